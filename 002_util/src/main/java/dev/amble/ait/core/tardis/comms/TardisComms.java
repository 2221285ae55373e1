package dev.amble.ait.core.tardis.comms;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * TARDIS comms: who hears a player over comms (their route), the phone speakers that play their voice,
 * and recorded messages. PLAYBACK plays a message's frames to its recipients; the voice chat plugin
 * installs it, and without voice chat a message plays to no one.
 */
public final class TardisComms {
    public static BiConsumer<List<UUID>, List<byte[]>> PLAYBACK = (to, frames) -> {
    };

    private static final Map<UUID, List<UUID>> ROUTES = new ConcurrentHashMap<>();
    private static final Map<UUID, List<TardisPhones.Speaker>> SPEAKERS = new ConcurrentHashMap<>();
    private static final Map<UUID, List<byte[]>> RECORDINGS = new ConcurrentHashMap<>();

    private TardisComms() {
    }

    public static void openRoute(UUID sender, List<UUID> listeners) {
        ROUTES.put(sender, List.copyOf(listeners));
    }

    public static List<UUID> routeFor(UUID sender) {
        return ROUTES.getOrDefault(sender, List.of());
    }

    public static void placeSpeaker(UUID owner, TardisPhones.Speaker speaker) {
        SPEAKERS.computeIfAbsent(owner, key -> new CopyOnWriteArrayList<>()).add(speaker);
    }

    public static List<TardisPhones.Speaker> speakersFor(UUID owner) {
        return SPEAKERS.getOrDefault(owner, List.of());
    }

    /**
     * From now on, the sender's voice frames are kept until the message is played.
     */
    public static void startRecording(UUID sender) {
        RECORDINGS.put(sender, new CopyOnWriteArrayList<>());
    }

    /**
     * Keeps the frame when the sender is recording, and drops it otherwise.
     */
    public static void record(UUID sender, byte[] frame) {
        List<byte[]> recording = RECORDINGS.get(sender);
        if (recording != null) recording.add(frame);
    }

    /**
     * Ends the sender's recording and plays it to the recipients.
     */
    public static void playRecording(UUID sender, List<UUID> to) {
        List<byte[]> recording = RECORDINGS.remove(sender);
        if (recording != null) PLAYBACK.accept(to, List.copyOf(recording));
    }
}
