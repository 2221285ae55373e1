/* Stand-in for the voice chat plugin API's VoicechatServerApi: the members this project calls. */
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface VoicechatServerApi {
    Position createPosition(double x, double y, double z);

    ServerLevel fromServerLevel(Object level);

    VolumeCategory.Builder volumeCategoryBuilder();

    double getVoiceChatDistance();

    void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet);

    void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet);

    @Nullable VoicechatConnection getConnectionOf(UUID player);

    Collection<ServerPlayer> getPlayersInRange(ServerLevel level, Position position, double range);

    @Nullable StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection);

    void registerVolumeCategory(VolumeCategory category);
}
