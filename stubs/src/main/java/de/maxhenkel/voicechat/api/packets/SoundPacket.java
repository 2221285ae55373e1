/* Stand-in for the voice chat plugin API's SoundPacket and its Builder: a voice frame on a channel, from a sender. */
package de.maxhenkel.voicechat.api.packets;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * An abstract class with an abstract Builder here; the voice chat API declares SoundPacket and its
 * Builder as interfaces.
 */
public abstract class SoundPacket {
    private final UUID channelId;
    private final UUID sender;
    private final byte[] opusEncodedData;
    private final String category;

    protected SoundPacket(UUID channelId, UUID sender, byte[] opusEncodedData, @Nullable String category) {
        this.channelId = channelId;
        this.sender = sender;
        this.opusEncodedData = opusEncodedData;
        this.category = category;
    }

    public UUID getChannelId() {
        return this.channelId;
    }

    public UUID getSender() {
        return this.sender;
    }

    public byte[] getOpusEncodedData() {
        return this.opusEncodedData;
    }

    public @Nullable String getCategory() {
        return this.category;
    }

    /** Starts from the sender's own channel, with no category. */
    public abstract static class Builder<T extends Builder<T, P>, P extends SoundPacket> {
        protected final UUID sender;
        protected final byte[] opusEncodedData;
        protected UUID channelId;
        protected String category;

        protected Builder(UUID sender, byte[] opusEncodedData) {
            this.sender = sender;
            this.opusEncodedData = opusEncodedData;
            this.channelId = sender;
        }

        public T channelId(UUID channelId) {
            this.channelId = channelId;
            return this.self();
        }

        public T category(@Nullable String category) {
            this.category = category;
            return this.self();
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public abstract P build();
    }
}
