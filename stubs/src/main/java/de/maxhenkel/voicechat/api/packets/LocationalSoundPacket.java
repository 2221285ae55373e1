/* Stand-in for the voice chat plugin API's LocationalSoundPacket: heard from a position, up to a distance. */
package de.maxhenkel.voicechat.api.packets;

import de.maxhenkel.voicechat.api.Position;

import java.util.UUID;

/**
 * A class with a concrete builder here; the voice chat API declares both as interfaces.
 */
public class LocationalSoundPacket extends SoundPacket {
    private final Position position;
    private final float distance;

    private LocationalSoundPacket(Builder<?> builder) {
        super(builder.channelId, builder.sender, builder.opusEncodedData, builder.category);
        this.position = builder.position;
        this.distance = builder.distance;
    }

    public Position getPosition() {
        return this.position;
    }

    public float getDistance() {
        return this.distance;
    }

    public static class Builder<T extends Builder<T>> extends SoundPacket.Builder<T, LocationalSoundPacket> {
        private Position position;
        private float distance;

        Builder(UUID sender, byte[] opusEncodedData) {
            super(sender, opusEncodedData);
        }

        public T position(Position position) {
            this.position = position;
            return this.self();
        }

        public T distance(float distance) {
            this.distance = distance;
            return this.self();
        }

        @Override
        public LocationalSoundPacket build() {
            return new LocationalSoundPacket(this);
        }
    }
}
