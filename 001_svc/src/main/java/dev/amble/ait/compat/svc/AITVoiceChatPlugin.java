/*
 * Hooks the mod into the voice chat API. Every microphone packet is relayed through portal and
 * door links, then handed to TARDIS comms and phone speakers, and finally sent to broadcast
 * listeners. Only an active broadcast cancels normal delivery. On server start it stores the API,
 * installs playMessage as the comms playback hook and registers two volume categories; on stop it
 * drops the API and all broadcast state. Relayed packets carry AITVoiceChannels IDs so the client
 * handlers in AITVoiceFilters can recognise them, and recorded messages play on one daemon thread
 * at one frame every 20 ms.
 */
package dev.amble.ait.compat.svc;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import dev.amble.ait.AITMod;
import dev.amble.ait.compat.portal.PortalsAPI;
import dev.amble.ait.core.tardis.comms.TardisComms;
import dev.amble.ait.core.tardis.comms.TardisPhones;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class AITVoiceChatPlugin implements VoicechatPlugin {
    /**
     * Used both as the registered volume category IDs and as the category of relayed packets and
     * playback channels.
     */
    public static String TARDIS_BROADCAST = "tardis_broadcast";
    public static String TARDIS_COMMS = "tardis_comms";

    /**
     * A muffled door makes each path 1.6 times longer, so with a range of 48 a listener is reached
     * only when mouth-to-door plus door-to-listener is at most 30.
     */
    private static final double CLOSED_DOOR_PATH_FACTOR = 1.6;

    @Override
    public String getPluginId() {
        return "ait_plugin";
    }

    private static final class_2960 CATEGORY_ICON = AITMod.id("textures/item/phone");
    /**
     * Serves both as the audible distance of speaker packets and as the radius used to find
     * hearers around each speaker.
     */
    private static final float EARPIECE_REACH = 4.0F;

    /**
     * Set on voice chat server start and cleared on stop. playMessage copies it into a local once,
     * so a stop during setup cannot null it midway.
     */
    private static @Nullable VoicechatServerApi serverApi;

    /**
     * One daemon thread runs every playback, so concurrent messages interleave their frames on it
     * and it does not hold the JVM open.
     */
    private static final ScheduledExecutorService PLAYBACK = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "AIT Comms Playback");
        thread.setDaemon(true);
        return thread;
    });

    public static @Nullable VoicechatServerApi getServerApi() {
        return serverApi;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
        registration.registerEvent(VoicechatServerStoppedEvent.class, event -> {
            serverApi = null;
            AITVoiceChatBroadcast.clear();
        });
        registration.registerEvent(PlayerDisconnectedEvent.class, event -> AITVoiceChatBroadcast.stop(event.getPlayerUuid()));
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);

        // The sound filter handlers are registered only in a client environment; a dedicated
        // server skips them.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            registration.registerEvent(ClientReceiveSoundEvent.StaticSound.class, AITVoiceFilters::onStaticSound);
            registration.registerEvent(ClientReceiveSoundEvent.LocationalSound.class, AITVoiceFilters::onLocationalSound);
        }
    }

    private void onMicrophonePacket(MicrophonePacketEvent event) {
        // Packets without a sender connection are ignored entirely, so none of the relays run for
        // them.
        if (event.getSenderConnection() == null) return;

        UUID senderId = event.getSenderConnection().getPlayer().getUuid();
        // The link, comms and earpiece relays run for every packet and leave normal delivery in
        // place.
        this.relayThroughLinks(event, event.getSenderConnection(), senderId);
        this.relayComms(event, senderId);
        this.relayEarpieces(event, event.getSenderConnection(), senderId);

        List<UUID> listeners = AITVoiceChatBroadcast.listenersFor(senderId);
        if (listeners.isEmpty()) return;

        VoicechatServerApi api = event.getVoicechat();
        // One packet is built and reused for every listener. Its channel ID is derived only from
        // the sender, so each broadcaster keeps the same BROADCAST-tagged channel across packets.
        StaticSoundPacket packet = event.getPacket().staticSoundPacketBuilder()
                .channelId(AITVoiceChannels.tag(AITVoiceChannels.Kind.BROADCAST, senderId))
                .category(TARDIS_BROADCAST)
                .build();

        for (UUID listener : listeners) {
            // The broadcaster is in their own TARDIS world's list and is skipped so they do not
            // hear themselves.
            if (listener.equals(senderId)) continue;

            VoicechatConnection connection = api.getConnectionOf(listener);
            // Listeners with no connection, a disconnected one or voice chat disabled are skipped
            // silently.
            if (connection != null && connection.isConnected() && !connection.isDisabled()) {
                api.sendStaticSoundPacketTo(connection, packet);
            }
        }

        // While broadcasting, the voice is not also delivered the normal way.
        if (event.isCancellable()) {
            event.cancel();
        }
    }

    private void relayComms(MicrophonePacketEvent event, UUID senderId) {
        // Every packet is handed to the comms recorder, whether or not anyone is listening.
        TardisComms.record(senderId, event.getPacket().getOpusEncodedData());

        // routeFor decides who hears the sender over comms. An empty route stops here, after the
        // packet has already been recorded.
        List<UUID> listeners = TardisComms.routeFor(senderId);
        if (listeners.isEmpty()) return;

        VoicechatServerApi api = event.getVoicechat();
        StaticSoundPacket packet = event.getPacket().staticSoundPacketBuilder()
                .channelId(AITVoiceChannels.tag(AITVoiceChannels.Kind.COMMS, senderId))
                .category(TARDIS_COMMS)
                .build();

        for (UUID listener : listeners) {
            if (listener.equals(senderId)) continue;

            VoicechatConnection connection = api.getConnectionOf(listener);
            if (connection != null && connection.isConnected() && !connection.isDisabled()) {
                api.sendStaticSoundPacketTo(connection, packet);
            }
        }
    }

    // Plays the sender's voice at each of their phone speakers, to players within earpiece reach of it.
    private void relayEarpieces(MicrophonePacketEvent event, VoicechatConnection sender, UUID senderId) {
        List<TardisPhones.Speaker> speakers = TardisComms.speakersFor(senderId);
        // The sender must be a server player to reach the server; any other sender gets no
        // earpiece relay.
        if (speakers.isEmpty() || !(sender.getPlayer().getPlayer() instanceof class_3222 player)) return;

        MinecraftServer server = player.method_5682();
        if (server == null) return;

        VoicechatServerApi api = event.getVoicechat();

        for (TardisPhones.Speaker speaker : speakers) {
            class_3218 world = server.method_3847(speaker.world());
            // Speakers whose world is not present on this server are skipped.
            if (world == null) continue;

            Position position = api.createPosition(speaker.pos().field_1352, speaker.pos().field_1351, speaker.pos().field_1350);
            LocationalSoundPacket packet = event.getPacket().locationalSoundPacketBuilder()
                    .position(position)
                    .distance(EARPIECE_REACH)
                    .channelId(AITVoiceChannels.tag(AITVoiceChannels.Kind.EARPIECE, senderId))
                    .category(TARDIS_COMMS)
                    .build();

            // Hearers are found with the same reach the packet uses, and the sender is excluded
            // even when standing near their own speaker.
            for (ServerPlayer hearer : api.getPlayersInRange(api.fromServerLevel(world), position, EARPIECE_REACH)) {
                if (hearer.getUuid().equals(senderId)) continue;

                VoicechatConnection connection = api.getConnectionOf(hearer.getUuid());
                if (connection != null && connection.isConnected() && !connection.isDisabled()) {
                    api.sendLocationalSoundPacketTo(connection, packet);
                }
            }
        }
    }

    /**
     * Gives each recipient a fresh COMMS-tagged static channel with a random source UUID, so no
     * two playbacks or recipients share a channel. Recipients without a usable connection, or
     * whose channel cannot be created, are skipped. With no frames, no API or no recipients left,
     * nothing is scheduled.
     */
    private static void playMessage(List<UUID> to, List<byte[]> frames) {
        VoicechatServerApi api = serverApi;
        if (api == null || frames.isEmpty()) return;

        List<StaticAudioChannel> channels = new ArrayList<>();
        for (UUID id : to) {
            VoicechatConnection connection = api.getConnectionOf(id);
            if (connection == null || !connection.isConnected() || connection.isDisabled()) continue;

            StaticAudioChannel channel = api.createStaticAudioChannel(AITVoiceChannels.tag(AITVoiceChannels.Kind.COMMS, UUID.randomUUID()),
                    connection.getPlayer().getServerLevel(), connection);
            if (channel == null) continue;

            channel.setCategory(TARDIS_COMMS);
            channels.add(channel);
        }

        if (channels.isEmpty()) return;

        // Sends one recorded frame every 20 ms, then flushes the channels and stops.
        AtomicInteger index = new AtomicInteger();
        // The task cancels itself, so its future must be reachable from inside the lambda. The
        // reference is filled after scheduling, and the null check covers a run that starts before
        // that.
        AtomicReference<ScheduledFuture<?>> task = new AtomicReference<>();
        task.set(PLAYBACK.scheduleAtFixedRate(() -> {
            int i = index.getAndIncrement();
            // With 3 frames, the runs at 20, 40 and 60 ms send frames 0 to 2, and the run at 80 ms
            // flushes every channel and cancels the task.
            if (i >= frames.size()) {
                channels.forEach(AudioChannel::flush);
                ScheduledFuture<?> self = task.get();
                if (self != null) self.cancel(false);
                return;
            }

            for (StaticAudioChannel channel : channels) {
                // A channel closed during playback is skipped, while the others keep playing.
                if (!channel.isClosed()) channel.send(frames.get(i));
            }
        }, 20, 20, TimeUnit.MILLISECONDS));
    }

    private void relayThroughLinks(MicrophonePacketEvent event, VoicechatConnection sender, UUID senderId) {
        // The portal links are copied into a new list, so adding the door links leaves the shared
        // list unchanged.
        List<VoiceLink> links = new ArrayList<>(PortalsAPI.VOICE_LINKS.get());
        links.addAll(AITVoiceDoors.links());
        if (links.isEmpty() || !(sender.getPlayer().getPlayer() instanceof class_3222 player)) return;

        MinecraftServer server = player.method_5682();
        if (server == null) return;

        VoicechatServerApi api = event.getVoicechat();
        // The voice chat range limits both how far the mouth may be from a link's entrance and how
        // far the relayed sound carries.
        double range = api.getVoiceChatDistance();
        class_243 mouth = player.method_33571();
        class_5321<class_1937> dimension = player.method_37908().method_27983();
        // Each listener hears the voice through at most one link.
        Set<UUID> reached = new HashSet<>();

        for (VoiceLink link : links) {
            // Only links whose entrance is in the sender's dimension and within range of the mouth
            // position are used.
            if (!link.fromDim().equals(dimension)) continue;

            double toDoor = mouth.method_1022(link.from());
            if (toDoor > range) continue;

            class_3218 target = server.method_3847(link.toDim());
            if (target == null) continue;

            // A link without an exit point maps the mouth through its transform and plays the
            // voice there at full range, without setting a channel ID.
            if (link.exit() == null) {
                class_243 source = link.transform().apply(mouth);
                Position position = api.createPosition(source.field_1352, source.field_1351, source.field_1350);
                LocationalSoundPacket packet = event.getPacket().locationalSoundPacketBuilder()
                        .position(position)
                        .distance((float) range)
                        .build();

                for (ServerPlayer hearer : api.getPlayersInRange(api.fromServerLevel(target), position, range)) {
                    sendLocational(api, hearer.getUuid(), senderId, reached, packet);
                }
            } else {
                this.relayThroughDoor(event, api, link, target, senderId, toDoor, range, reached);
            }
        }
    }

    /**
     * Relays the voice through a door link. The path to each listener is mouth to door plus door to listener,
     * stretched by CLOSED_DOOR_PATH_FACTOR when the link is muffled; listeners whose path exceeds the voice chat
     * range hear nothing.
     */
    private void relayThroughDoor(MicrophonePacketEvent event, VoicechatServerApi api, VoiceLink link, class_3218 target,
                                  UUID senderId, double toDoor, double range, Set<UUID> reached) {
        class_243 exit = link.exit();
        double factor = link.muffle() == VoiceLink.Muffle.NONE ? 1.0D : CLOSED_DOOR_PATH_FACTOR;
        // Listeners farther than this from the exit cannot fit within range. With range 48, factor
        // 1.6 and the mouth 10 from the door, only players within 20 of the exit are searched; a
        // non-positive reach means the door alone uses up the range.
        double listenerReach = range / factor - toDoor;
        if (listenerReach <= 0) return;

        Position door = api.createPosition(exit.field_1352, exit.field_1351, exit.field_1350);
        // Unmuffled links set no channel ID, so only muffled doors are tagged for the client
        // filters, with the tag distinguishing the inside from the outside.
        AITVoiceChannels.Kind kind = switch (link.muffle()) {
            case NONE -> null;
            case INSIDE -> AITVoiceChannels.Kind.MUFFLED;
            case OUTSIDE -> AITVoiceChannels.Kind.MUFFLED_OUTSIDE;
        };

        for (ServerPlayer hearer : api.getPlayersInRange(api.fromServerLevel(target), door, listenerReach)) {
            Position at = hearer.getPosition();
            class_243 ear = new class_243(at.getX(), at.getY(), at.getZ());

            // The sound is placed on the line from the listener through the door, at the full path distance from the listener.
            class_243 toward = exit.method_1020(ear);
            double fromDoor = toward.method_1033();
            double total = (toDoor + fromDoor) * factor;
            if (total > range) continue;

            // When the listener is almost on the exit, a fixed vector replaces dividing by a
            // near-zero length.
            class_243 direction = fromDoor < 0.001D ? class_243.field_1353 : toward.method_1021(1.0 / fromDoor);
            // For a door 10 from the mouth and a listener 5 from the exit, unmuffled, the total is
            // 15. The sound is placed 10 past the exit on the side away from the listener, 15 from
            // them; muffled, the total is 24 and it sits 19 past the exit.
            class_243 source = exit.method_1019(direction.method_1021(total - fromDoor));

            LocationalSoundPacket.Builder<?> builder = event.getPacket().locationalSoundPacketBuilder()
                    .position(api.createPosition(source.field_1352, source.field_1351, source.field_1350))
                    .distance((float) range);
            if (kind != null) builder.channelId(AITVoiceChannels.tag(kind, senderId));

            this.sendLocational(api, hearer.getUuid(), senderId, reached, builder.build());
        }
    }

    // Listeners reachable through more than one link hear the voice once, over the first link that reaches them.
    private void sendLocational(VoicechatServerApi api, UUID to, UUID from, Set<UUID> reached, LocationalSoundPacket packet) {
        // reached is shared by all links of one packet. A listener is marked reached even when
        // their connection turns out unusable, so a later link does not retry them.
        if (to.equals(from) || !reached.add(to)) return;

        VoicechatConnection connection = api.getConnectionOf(to);
        if (connection != null && connection.isConnected() && !connection.isDisabled()) {
            api.sendLocationalSoundPacketTo(connection, packet);
        }
    }

    public void onServerStarted(VoicechatServerStartedEvent event) {
        VoicechatServerApi api = event.getVoicechat();
        serverApi = api;
        TardisComms.PLAYBACK = AITVoiceChatPlugin::playMessage;

        // Both categories share this icon, which is null when the texture is missing, unreadable
        // or not 16 by 16.
        int[][] icon = icon(CATEGORY_ICON);

        VolumeCategory tardisBroadcast = api.volumeCategoryBuilder().setId(TARDIS_BROADCAST)
                .setName("TARDIS Broadcast")
                .setNameTranslationKey("voicechat.ait.category.tardis_broadcast")
                .setDescription("The volume of TARDIS broadcastings.")
                .setDescriptionTranslationKey("voicechat.ait.category.tardis_broadcast.description")
                .setIcon(icon).build();

        VolumeCategory tardisComms = api.volumeCategoryBuilder().setId(TARDIS_COMMS)
                .setName("TARDIS Comms")
                .setNameTranslationKey("voicechat.ait.category.tardis_comms")
                .setDescription("The volume of TARDIS communications.")
                .setDescriptionTranslationKey("voicechat.ait.category.tardis_comms.description")
                .setIcon(icon).build();

        api.registerVolumeCategory(tardisBroadcast);
        api.registerVolumeCategory(tardisComms);
    }

    /**
     * Reads the texture from the classpath as a 16 by 16 array of ARGB ints indexed [x][y]. A
     * missing resource, an undecodable image or any other size gives null, and only I/O errors are
     * logged.
     */
    private static int @Nullable [][] icon(class_2960 texture) {
        // A namespace ns with path p becomes /assets/ns/p.png, the same layout resource packs use.
        String path = "/assets/" + texture.method_12836() + "/" + texture.method_12832() + ".png";
        try (InputStream stream = AITVoiceChatPlugin.class.getResourceAsStream(path)) {
            if (stream == null) return null;

            BufferedImage image = ImageIO.read(stream);
            if (image == null || image.getWidth() != 16 || image.getHeight() != 16) return null;

            int[][] pixels = new int[16][16];

            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    pixels[x][y] = image.getRGB(x, y);
                }
            }

            return pixels;
        } catch (IOException e) {
            AITMod.LOGGER.warn("Failed to read voice chat icon {}", path, e);
            return null;
        }
    }
}
