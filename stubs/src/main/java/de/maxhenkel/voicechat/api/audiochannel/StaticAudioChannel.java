/* Stand-in for the voice chat plugin API's StaticAudioChannel: sends each frame to one connection as a static sound packet. */
package de.maxhenkel.voicechat.api.audiochannel;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class StaticAudioChannel implements AudioChannel {
    public volatile boolean closed;
    public volatile boolean flushed;
    private final UUID id;
    private final VoicechatConnection connection;
    private String category;

    public StaticAudioChannel(UUID id, VoicechatConnection connection) {
        this.id = id;
        this.connection = connection;
    }

    @Override
    public void send(byte[] opusData) {
        // Records the packet on the connection, whereas the voice chat mod's channel sends it to
        // that player's client.
        this.connection.received.add(new StaticSoundPacket(this.id, this.id, opusData, this.category));
    }

    @Override
    public void flush() {
        this.flushed = true;
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void setCategory(@Nullable String category) {
        this.category = category;
    }
}
