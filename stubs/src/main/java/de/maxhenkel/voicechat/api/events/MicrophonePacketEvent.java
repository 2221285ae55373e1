/* Stand-in for the voice chat plugin API's MicrophonePacketEvent: a player spoke; cancelling stops normal delivery. */
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import org.jetbrains.annotations.Nullable;

/**
 * A class built directly here; in the voice chat API, an interface the server fires.
 */
public class MicrophonePacketEvent extends Event {
    private final MicrophonePacket packet;
    private final VoicechatConnection sender;

    public MicrophonePacketEvent(VoicechatServerApi api, MicrophonePacket packet, @Nullable VoicechatConnection sender) {
        super(api, true);
        this.packet = packet;
        this.sender = sender;
    }

    public MicrophonePacket getPacket() {
        return this.packet;
    }

    public @Nullable VoicechatConnection getSenderConnection() {
        return this.sender;
    }
}
