/* Stand-in for the voice chat plugin API's StaticSoundPacket: heard without a position. */
package de.maxhenkel.voicechat.api.packets;

import java.util.UUID;

/**
 * Has a public constructor here; in the voice chat API, StaticSoundPacket is an interface.
 */
public class StaticSoundPacket extends SoundPacket {
    public StaticSoundPacket(UUID channelId, UUID sender, byte[] opusEncodedData, String category) {
        super(channelId, sender, opusEncodedData, category);
    }

    public static class Builder extends SoundPacket.Builder<Builder, StaticSoundPacket> {
        Builder(UUID sender, byte[] opusEncodedData) {
            super(sender, opusEncodedData);
        }

        @Override
        public StaticSoundPacket build() {
            return new StaticSoundPacket(this.channelId, this.sender, this.opusEncodedData, this.category);
        }
    }
}
