/*
 * Drives the voice chat plugin against a started VoicechatServer, one MinecraftServer and one
 * TARDIS whose exterior stands at 0,64,0 in the overworld. Each test joins players with join(),
 * makes one speak or play a message, then reads heard() to check which connections got packets and
 * each packet's kind tag, category, position and range. JUnit builds a new instance per test, so
 * the server and TARDIS fields are fresh each time. stop() self-destructs the TARDIS so it leaves
 * ServerTardis.all(), which the door links are built from.
 */
package dev.amble.ait.compat.svc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.voicechat.VoicechatServer;
import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.SoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import dev.amble.ait.compat.portal.PortalsAPI;
import dev.amble.ait.core.tardis.ServerTardis;
import dev.amble.ait.core.tardis.comms.TardisComms;
import dev.amble.ait.core.tardis.comms.TardisPhones;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceChatPluginTest {
    /**
     * Any payload serves where only delivery is checked; the recording test sends its own distinct
     * frames instead.
     */
    private static final byte[] FRAME = {1, 2, 3};

    private final MinecraftServer server = new MinecraftServer();
    private final class_3218 overworld = this.server.method_30002();
    private final ServerTardis tardis = ServerTardis.create(this.overworld, new class_2338(0, 64, 0));
    /**
     * The two door ends of this TARDIS are its exterior block 0,64,0 and its default desktop door
     * 0,64,10, each offset by half a block; the door test measures its path distances from these.
     */
    private final class_243 exteriorDoor = new class_243(0.5, 64.5, 0.5);
    private final class_243 interiorDoor = new class_243(0.5, 64.5, 10.5);
    private VoicechatServer voice;

    @BeforeEach
    void start() {
        // Runs as a server environment, which the entrypoint test relies on when it expects the
        // client filter handlers to stay out.
        FabricLoader.launch(EnvType.SERVER);
        // A voice range of 48, the figure the portal packet reports and the reach that keeps
        // players placed far away from hearing speech directly.
        this.voice = new VoicechatServer(48);
        this.voice.start();
    }

    @AfterEach
    void stop() {
        this.voice.stop();
        this.tardis.selfDestruct().boom();
    }

    /**
     * Connects the player to voice chat so it has a connection whose received list heard() reads.
     */
    private class_3222 join(class_3218 world, class_243 pos) {
        class_3222 player = new class_3222(world, "Player", pos);
        this.voice.connect(player);
        return player;
    }

    /**
     * Returns the packets delivered so far to the player's connection, in arrival order, looked up
     * by the UUID from method_5667.
     */
    private List<SoundPacket> heard(class_3222 player) {
        return this.voice.getConnectionOf(player.method_5667()).received;
    }

    /**
     * Throws on an empty action bar list, so call it only after something has shown the player a
     * message.
     */
    private static class_5250 lastActionBar(class_3222 player) {
        return (class_5250) player.actionBar.get(player.actionBar.size() - 1);
    }

    /**
     * Gives the straight distance from a packet's position to a point; callers compare it with a
     * 1e-6 tolerance.
     */
    private static double distance(Position position, class_243 pos) {
        return new class_243(position.getX(), position.getY(), position.getZ()).method_1022(pos);
    }

    @Test
    void everyKindReadsBackFromItsTagAndOthersReadNull() {
        for (AITVoiceChannels.Kind kind : AITVoiceChannels.Kind.values()) {
            assertEquals(kind, AITVoiceChannels.kindOf(AITVoiceChannels.tag(kind, UUID.randomUUID())));
        }
        // Neither a UUID without a tag nor the one built from the constant with 7 shifted in may
        // read as a kind.
        assertNull(AITVoiceChannels.kindOf(new UUID(0L, 5L)));
        assertNull(AITVoiceChannels.kindOf(new UUID(0xA17C0DE500000000L | (7L << 16), 5L)));
    }

    @Test
    void broadcastReachesTheTardisWorldInsteadOfNormalDelivery() {
        class_3222 broadcaster = this.join(this.tardis.world(), new class_243(0, 64, 0));
        class_3222 listener = this.join(this.tardis.world(), new class_243(3, 64, 0));
        class_3222 outsider = this.join(this.overworld, new class_243(100, 64, 100));

        // The outsider stands in the overworld, not the TARDIS world, and toggling puts nothing on
        // its action bar.
        AITVoiceChatBroadcast.toggle(outsider, this.tardis);
        assertTrue(outsider.actionBar.isEmpty());

        AITVoiceChatBroadcast.toggle(broadcaster, this.tardis);
        assertEquals("Broadcasting to the TARDIS", lastActionBar(broadcaster).getString());
        assertEquals(class_124.field_1065, lastActionBar(broadcaster).formatting);
        // Listeners are the players in the TARDIS world in join order, with the broadcaster
        // included, yet the broadcaster still gets no copy of its own voice.
        assertEquals(List.of(broadcaster.method_5667(), listener.method_5667()), AITVoiceChatBroadcast.listenersFor(broadcaster.method_5667()));

        // The listener 3 blocks away gets exactly one packet, a static one, so the broadcast
        // replaces the locational packet it would otherwise receive.
        this.voice.speak(broadcaster, FRAME);
        SoundPacket packet = heard(listener).get(0);
        assertEquals(1, heard(listener).size());
        assertInstanceOf(StaticSoundPacket.class, packet);
        assertEquals(AITVoiceChannels.Kind.BROADCAST, AITVoiceChannels.kindOf(packet.getChannelId()));
        assertEquals("tardis_broadcast", packet.getCategory());
        assertTrue(heard(broadcaster).isEmpty());
        assertTrue(heard(outsider).isEmpty());

        // A second toggle ends the broadcast, and the next frame arrives untagged at index 1 as
        // normal delivery.
        AITVoiceChatBroadcast.toggle(broadcaster, this.tardis);
        assertEquals("Broadcast ended", lastActionBar(broadcaster).getString());
        assertEquals(class_124.field_1080, lastActionBar(broadcaster).formatting);
        this.voice.speak(broadcaster, FRAME);
        assertNull(AITVoiceChannels.kindOf(heard(listener).get(1).getChannelId()));
    }

    @Test
    void serverTickEndsTheBroadcastsOfPlayersWhoLeftAndRebuildsTheListeners() {
        class_3222 leaving = this.join(this.tardis.world(), new class_243(0, 64, 0));
        class_3222 goingOffline = this.join(this.tardis.world(), new class_243(1, 64, 0));
        AITVoiceChatBroadcast.toggle(leaving, this.tardis);
        AITVoiceChatBroadcast.toggle(goingOffline, this.tardis);
        // late joins after both broadcasts started, so it can appear in a list only once the tick
        // rebuilds the listeners.
        class_3222 late = this.join(this.tardis.world(), new class_243(2, 64, 0));

        this.server.tick();
        assertTrue(AITVoiceChatBroadcast.listenersFor(leaving.method_5667()).contains(late.method_5667()));

        // One broadcaster leaves the TARDIS world and the other leaves the server, and a single
        // tick must end both broadcasts; only leaving, still online, is checked for the message.
        leaving.method_14251(this.overworld, 50, 64, 50, 0, 0);
        this.server.method_3760().remove(goingOffline);
        this.server.tick();
        assertEquals("Broadcast ended", lastActionBar(leaving).getString());
        assertEquals(class_124.field_1080, lastActionBar(leaving).formatting);
        assertTrue(AITVoiceChatBroadcast.listenersFor(leaving.method_5667()).isEmpty());
        assertTrue(AITVoiceChatBroadcast.listenersFor(goingOffline.method_5667()).isEmpty());
    }

    @Test
    void pluginIsFoundThroughItsEntrypointAndSkipsClientHandlersOnAServer() {
        // The plugin must be the first one found, under the id ait_plugin.
        assertEquals("ait_plugin", this.voice.plugins.get(0).getPluginId());
        short[] audio = {0, 10000, -10000, 10000};
        // On a client a MUFFLED tag would be filtered, so assertSame proves the very same array
        // came back untouched on the server.
        ClientReceiveSoundEvent event = new ClientReceiveSoundEvent.StaticSound(AITVoiceChannels.tag(AITVoiceChannels.Kind.MUFFLED, UUID.randomUUID()), audio);
        this.voice.events.fire(event);
        assertSame(audio, event.getRawAudio());
    }

    @Test
    void serverStartRegistersCategoriesAndStopOrDisconnectEndsBroadcasts() {
        assertSame(this.voice, AITVoiceChatPlugin.getServerApi());
        // Exactly two categories are registered, tardis_broadcast and tardis_comms, each with a 16
        // by 16 icon.
        assertEquals(2, this.voice.categories.size());
        for (String id : List.of("tardis_broadcast", "tardis_comms")) {
            int[][] icon = this.voice.categories.get(id).getIcon();
            assertEquals(16, icon.length);
            assertEquals(16, icon[0].length);
        }

        class_3222 disconnecting = this.join(this.tardis.world(), new class_243(0, 64, 0));
        class_3222 staying = this.join(this.tardis.world(), new class_243(1, 64, 0));
        AITVoiceChatBroadcast.toggle(disconnecting, this.tardis);
        AITVoiceChatBroadcast.toggle(staying, this.tardis);
        // Disconnecting one broadcaster ends only that broadcast and leaves the other one running.
        this.voice.disconnect(disconnecting);
        assertTrue(AITVoiceChatBroadcast.listenersFor(disconnecting.method_5667()).isEmpty());
        assertFalse(AITVoiceChatBroadcast.listenersFor(staying.method_5667()).isEmpty());

        // Stopping clears the server API and ends any broadcast still running.
        this.voice.stop();
        assertNull(AITVoiceChatPlugin.getServerApi());
        assertTrue(AITVoiceChatBroadcast.listenersFor(staying.method_5667()).isEmpty());
    }

    @Test
    void commsVoiceReachesTheSendersRoute() {
        // The listener is 200 blocks off, past the range of 48, so its single packet can only come
        // through the route.
        class_3222 sender = this.join(this.overworld, new class_243(0, 64, -30));
        class_3222 listener = this.join(this.overworld, new class_243(200, 64, 0));
        TardisComms.openRoute(sender.method_5667(), List.of(listener.method_5667()));

        this.voice.speak(sender, FRAME);
        assertEquals(1, heard(listener).size());
        SoundPacket packet = heard(listener).get(0);
        assertInstanceOf(StaticSoundPacket.class, packet);
        assertEquals(AITVoiceChannels.Kind.COMMS, AITVoiceChannels.kindOf(packet.getChannelId()));
        assertEquals("tardis_comms", packet.getCategory());
    }

    @Test
    void phoneSpeakersPlayTheVoiceToPlayersWithinFourBlocks() {
        // The speaker at 50,64,0 has near 3 blocks away and far 5 blocks away, on either side of
        // the 4-block reach the packet carries. The sender is about 61 blocks from near, out of
        // direct range.
        class_3222 sender = this.join(this.overworld, new class_243(0, 64, -30));
        class_3222 near = this.join(this.overworld, new class_243(53, 64, 0));
        class_3222 far = this.join(this.overworld, new class_243(55, 64, 0));
        TardisComms.placeSpeaker(sender.method_5667(), new TardisPhones.Speaker(this.overworld.method_27983(), new class_243(50, 64, 0)));

        this.voice.speak(sender, FRAME);
        LocationalSoundPacket packet = assertInstanceOf(LocationalSoundPacket.class, heard(near).get(0));
        assertEquals(1, heard(near).size());
        assertEquals(AITVoiceChannels.Kind.EARPIECE, AITVoiceChannels.kindOf(packet.getChannelId()));
        assertEquals(4.0F, packet.getDistance());
        assertTrue(heard(far).isEmpty());
    }

    @Test
    void doorLinkPlaysTheVoiceInsideAtThePathDistanceMuffledWhileShut() {
        // The -1.62 drop on y puts the speaker's mouth 10 blocks east of the exterior door. The
        // listener stands 5 blocks inside the interior door, and pastRange stands 21 blocks the
        // other way.
        class_3222 speaker = this.join(this.overworld, this.exteriorDoor.method_1031(10, -1.62, 0));
        class_3222 listener = this.join(this.tardis.world(), this.interiorDoor.method_1031(0, 0, -5));
        class_3222 pastRange = this.join(this.tardis.world(), this.interiorDoor.method_1031(0, 0, 21));

        this.tardis.door().openDoors();
        this.voice.speak(speaker, FRAME);
        LocationalSoundPacket open = (LocationalSoundPacket) heard(listener).get(0);
        assertNull(AITVoiceChannels.kindOf(open.getChannelId()));
        // With the doors open the voice sits at the path length: 10 blocks to the exterior door
        // plus 5 from the interior door, giving 15.
        assertEquals(15, distance(open.getPosition(), listener.method_19538()), 1e-6);
        assertEquals(1, heard(pastRange).size());

        this.tardis.door().closeDoors();
        this.voice.speak(speaker, FRAME);
        LocationalSoundPacket shut = (LocationalSoundPacket) heard(listener).get(1);
        // With the doors shut the voice comes tagged MUFFLED and is placed 24 blocks from the
        // listener, farther than the open 15, and pastRange gets no second packet.
        assertEquals(AITVoiceChannels.Kind.MUFFLED, AITVoiceChannels.kindOf(shut.getChannelId()));
        assertEquals(24, distance(shut.getPosition(), listener.method_19538()), 1e-6);
        assertEquals(1, heard(pastRange).size());
    }

    @Test
    void portalLinkPlaysWhereItsTransformMapsTheMouthAndEachListenerHearsOneLink() {
        class_3222 speaker = this.join(this.overworld, this.exteriorDoor.method_1031(10, -1.62, 0));
        class_3222 listener = this.join(this.tardis.world(), this.interiorDoor.method_1031(0, 0, -5));
        // This portal link has no exit, so the voice plays where the transform moves the mouth,
        // shifted by (-10,0,5).
        PortalsAPI.VOICE_LINKS.set(List.of(new VoiceLink(this.overworld.method_27983(), this.exteriorDoor,
                this.tardis.world().method_27983(), null, mouth -> mouth.method_1031(-10, 0, 5), VoiceLink.Muffle.NONE)));
        // VOICE_LINKS is static, so the finally block resets it even if speaking throws, which
        // keeps the portal out of later tests.
        try {
            this.voice.speak(speaker, FRAME);
        } finally {
            PortalsAPI.VOICE_LINKS.set(List.of());
        }

        // Doors start shut, so a muffled door link also exists, yet the listener gets one packet
        // from the portal: untagged, at the mapped mouth, with range 48.
        assertEquals(1, heard(listener).size());
        LocationalSoundPacket packet = (LocationalSoundPacket) heard(listener).get(0);
        assertNull(AITVoiceChannels.kindOf(packet.getChannelId()));
        assertEquals(0, distance(packet.getPosition(), speaker.method_33571().method_1031(-10, 0, 5)), 1e-6);
        assertEquals(48.0F, packet.getDistance());
    }

    @Test
    void recordedMessagePlaysFrameByFrameOnItsOwnChannelThenFlushes() throws InterruptedException {
        class_3222 sender = this.join(this.overworld, new class_243(0, 64, -30));
        class_3222 recipient = this.join(this.overworld, new class_243(200, 64, 0));
        class_3222 disabled = this.join(this.overworld, new class_243(-200, 64, 0));
        // This disabled connection must receive nothing from the message.
        this.voice.getConnectionOf(disabled.method_5667()).disabled = true;

        TardisComms.startRecording(sender.method_5667());
        // Three one-byte frames, 0, 1 and 2, are recorded as they are spoken; playing the
        // recording sends them to recipient and disabled.
        for (byte i = 0; i < 3; i++) this.voice.speak(sender, new byte[]{i});
        TardisComms.playRecording(sender.method_5667(), List.of(recipient.method_5667(), disabled.method_5667()));

        // Playback finishes later, so the test polls up to 100 times at 20 ms intervals, about 2
        // seconds, for the single channel to flush.
        assertEquals(1, this.voice.channels.size());
        for (int i = 0; i < 100 && !this.voice.channels.get(0).flushed; i++) Thread.sleep(20);
        assertTrue(this.voice.channels.get(0).flushed);
        // recipient is 200 blocks from the sender and heard none of the live speech, so its three
        // frames are the recording, in order and on one COMMS channel.
        List<SoundPacket> frames = heard(recipient);
        assertEquals(3, frames.size());
        for (byte i = 0; i < 3; i++) {
            assertArrayEquals(new byte[]{i}, frames.get(i).getOpusEncodedData());
            assertEquals(AITVoiceChannels.Kind.COMMS, AITVoiceChannels.kindOf(frames.get(i).getChannelId()));
            assertEquals(frames.get(0).getChannelId(), frames.get(i).getChannelId());
            assertEquals("tardis_comms", frames.get(i).getCategory());
        }
        assertTrue(heard(disabled).isEmpty());
    }

    @Test
    void clientFiltersChangeMuffledAndCommsSoundsAndLeaveUntaggedOnes() {
        // As a client the filters are registered, and the alternating samples of plus and minus
        // 10000 must come out changed.
        FabricLoader.launch(EnvType.CLIENT);
        VoicechatServer client = new VoicechatServer(48);
        short[] audio = {0, 10000, -10000, 10000, -10000, 10000};

        for (AITVoiceChannels.Kind kind : List.of(AITVoiceChannels.Kind.MUFFLED, AITVoiceChannels.Kind.COMMS)) {
            // Each event gets a clone so the original audio stays available for comparison.
            ClientReceiveSoundEvent tagged = new ClientReceiveSoundEvent.StaticSound(AITVoiceChannels.tag(kind, UUID.randomUUID()), audio.clone());
            client.events.fire(tagged);
            assertFalse(Arrays.equals(audio, tagged.getRawAudio()));
        }

        // An untagged locational sound must keep its audio exactly.
        ClientReceiveSoundEvent untagged = new ClientReceiveSoundEvent.LocationalSound(UUID.randomUUID(), audio.clone());
        client.events.fire(untagged);
        assertArrayEquals(audio, untagged.getRawAudio());
    }
}
