package dev.amble.ait.compat.svc;

import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client filters for the plugin's tagged sounds, chosen by the kind of the sound's channel: a muffling
 * low-pass for a voice heard through a shut door, a telephone band for comms, earpiece and broadcast
 * voices. Untagged sounds are left as they came.
 */
@Environment(EnvType.CLIENT)
public final class AITVoiceFilters {
    private static final double SAMPLE_RATE = 48000.0D;
    private static final double MUFFLED_CUTOFF = 600.0D;
    private static final double PHONE_LOW_CUTOFF = 300.0D;
    private static final double PHONE_HIGH_CUTOFF = 3400.0D;

    private AITVoiceFilters() {
    }

    public static void onStaticSound(ClientReceiveSoundEvent.StaticSound event) {
        filter(event);
    }

    public static void onLocationalSound(ClientReceiveSoundEvent.LocationalSound event) {
        filter(event);
    }

    private static void filter(ClientReceiveSoundEvent event) {
        AITVoiceChannels.Kind kind = AITVoiceChannels.kindOf(event.getId());
        short[] audio = event.getRawAudio();
        if (kind == null || audio == null) return;

        switch (kind) {
            case MUFFLED, MUFFLED_OUTSIDE -> event.setRawAudio(lowPass(audio, MUFFLED_CUTOFF));
            case COMMS, EARPIECE, BROADCAST -> event.setRawAudio(lowPass(highPass(audio, PHONE_LOW_CUTOFF), PHONE_HIGH_CUTOFF));
        }
    }

    // One-pole low-pass: each sample moves the output part of the way towards the input.
    private static short[] lowPass(short[] audio, double cutoff) {
        double alpha = 1.0D / (1.0D + SAMPLE_RATE / (2.0D * Math.PI * cutoff));
        short[] out = new short[audio.length];
        double level = 0.0D;
        for (int i = 0; i < audio.length; i++) {
            level += alpha * (audio[i] - level);
            out[i] = (short) Math.round(level);
        }
        return out;
    }

    // One-pole high-pass: keeps the changes between samples and lets the steady part decay.
    private static short[] highPass(short[] audio, double cutoff) {
        double alpha = 1.0D / (1.0D + 2.0D * Math.PI * cutoff / SAMPLE_RATE);
        short[] out = new short[audio.length];
        double level = 0.0D;
        double previous = 0.0D;
        for (int i = 0; i < audio.length; i++) {
            level = alpha * (level + audio[i] - previous);
            previous = audio[i];
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(level)));
        }
        return out;
    }
}
