/* Stand-in for the voice chat plugin API's MicrophonePacket: a frame a player spoke, convertible to sound packets. */
package de.maxhenkel.voicechat.api.packets;

import java.util.UUID;

public class MicrophonePacket {
    private final UUID sender;
    private final byte[] opusEncodedData;

    public MicrophonePacket(UUID sender, byte[] opusEncodedData) {
        this.sender = sender;
        this.opusEncodedData = opusEncodedData;
    }

    public byte[] getOpusEncodedData() {
        return this.opusEncodedData;
    }

    public StaticSoundPacket.Builder staticSoundPacketBuilder() {
        return new StaticSoundPacket.Builder(this.sender, this.opusEncodedData);
    }

    public LocationalSoundPacket.Builder<?> locationalSoundPacketBuilder() {
        return new LocationalSoundPacket.Builder<>(this.sender, this.opusEncodedData);
    }
}
