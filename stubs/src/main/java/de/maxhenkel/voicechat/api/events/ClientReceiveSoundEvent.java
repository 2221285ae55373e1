/* Stand-in for the voice chat plugin API's ClientReceiveSoundEvent: a sound the client is about to play, as raw 16-bit audio. */
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class ClientReceiveSoundEvent extends Event {
    private final UUID id;
    private short[] rawAudio;

    protected ClientReceiveSoundEvent(UUID id, short[] rawAudio) {
        super(null, false);
        this.id = id;
        this.rawAudio = rawAudio;
    }

    public UUID getId() {
        return this.id;
    }

    public short[] getRawAudio() {
        return this.rawAudio;
    }

    public void setRawAudio(@Nullable short[] rawAudio) {
        this.rawAudio = rawAudio;
    }

    public static class StaticSound extends ClientReceiveSoundEvent {
        public StaticSound(UUID id, short[] rawAudio) {
            super(id, rawAudio);
        }
    }

    public static class LocationalSound extends ClientReceiveSoundEvent {
        public LocationalSound(UUID id, short[] rawAudio) {
            super(id, rawAudio);
        }
    }
}
