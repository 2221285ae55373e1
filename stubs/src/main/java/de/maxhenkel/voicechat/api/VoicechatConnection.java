/* Stand-in for the voice chat plugin API's VoicechatConnection: one player's connection and the packets it received. */
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.packets.SoundPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicechatConnection {
    public final List<SoundPacket> received = new CopyOnWriteArrayList<>();
    public boolean connected = true;
    public boolean disabled;
    private final ServerPlayer player;

    public VoicechatConnection(ServerPlayer player) {
        this.player = player;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }
}
