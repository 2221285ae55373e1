/*
 * Stand-in for the voice chat mod's server: finds plugins through the "voicechat" entrypoint, fires
 * their events, keeps a connection per player and delivers voice. A microphone packet that no handler
 * cancels is delivered the normal way, to the players in voice distance of the speaker.
 */
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class VoicechatServer implements VoicechatServerApi {
    public final EventRegistration events = new EventRegistration();
    public final List<VoicechatPlugin> plugins = FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin.class);
    public final Map<String, VolumeCategory> categories = new ConcurrentHashMap<>();
    public final List<StaticAudioChannel> channels = new CopyOnWriteArrayList<>();
    private final Map<UUID, VoicechatConnection> connections = new ConcurrentHashMap<>();
    private final double distance;

    public VoicechatServer(double distance) {
        this.distance = distance;
        this.plugins.forEach(plugin -> plugin.registerEvents(this.events));
    }

    public void start() {
        this.events.fire(new VoicechatServerStartedEvent(this));
    }

    public void stop() {
        this.events.fire(new VoicechatServerStoppedEvent(this));
    }

    public VoicechatConnection connect(class_3222 player) {
        VoicechatConnection connection = new VoicechatConnection(new ServerPlayer(player));
        this.connections.put(player.method_5667(), connection);
        return connection;
    }

    public void disconnect(class_3222 player) {
        this.connections.remove(player.method_5667()).connected = false;
        this.events.fire(new PlayerDisconnectedEvent(this, player.method_5667()));
    }

    /** The player speaks one frame into their microphone. */
    public void speak(class_3222 player, byte[] frame) {
        MicrophonePacket packet = new MicrophonePacket(player.method_5667(), frame);
        MicrophonePacketEvent event = new MicrophonePacketEvent(this, packet, this.getConnectionOf(player.method_5667()));
        this.events.fire(event);
        if (event.isCancelled()) return;

        class_243 at = player.method_19538();
        Position position = this.createPosition(at.field_1352, at.field_1351, at.field_1350);
        LocationalSoundPacket normal = packet.locationalSoundPacketBuilder().position(position).distance((float) this.distance).build();
        for (ServerPlayer hearer : this.getPlayersInRange(this.fromServerLevel(player.method_51469()), position, this.distance)) {
            VoicechatConnection connection = this.getConnectionOf(hearer.getUuid());
            if (!hearer.getUuid().equals(player.method_5667()) && connection != null && connection.isConnected() && !connection.isDisabled()) {
                this.sendLocationalSoundPacketTo(connection, normal);
            }
        }
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Position(x, y, z);
    }

    @Override
    public ServerLevel fromServerLevel(Object level) {
        return new ServerLevel(level);
    }

    @Override
    public VolumeCategory.Builder volumeCategoryBuilder() {
        return new VolumeCategory.Builder();
    }

    /**
     * Fixed by the constructor here, whereas the voice chat mod reads this distance from its
     * server config.
     */
    @Override
    public double getVoiceChatDistance() {
        return this.distance;
    }

    /**
     * Only records the packet on the connection, whereas the voice chat mod sends it to the
     * player's client.
     */
    @Override
    public void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet) {
        connection.received.add(packet);
    }

    /**
     * Records only, as sendStaticSoundPacketTo does.
     */
    @Override
    public void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet) {
        connection.received.add(packet);
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID player) {
        return this.connections.get(player);
    }

    @Override
    public Collection<ServerPlayer> getPlayersInRange(ServerLevel level, Position position, double range) {
        class_243 center = new class_243(position.getX(), position.getY(), position.getZ());
        return ((class_3218) level.getServerLevel()).method_18456().stream()
                .filter(player -> player.method_19538().method_1022(center) <= range)
                .map(ServerPlayer::new).toList();
    }

    @Override
    public StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection) {
        StaticAudioChannel channel = new StaticAudioChannel(channelId, connection);
        this.channels.add(channel);
        return channel;
    }

    @Override
    public void registerVolumeCategory(VolumeCategory category) {
        this.categories.put(category.getId(), category);
    }
}
