/*
 * Builds channel IDs with tag and reads them back with kindOf, which returns null for any UUID
 * that lacks the magic prefix.
 */
package dev.amble.ait.compat.svc;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

// Tags our audio channels so client listeners can tell the special ones from everything else sharing a category. Tagged channels carry
// the magic in the top 32 bits, then the kind and the low 16 bits of the source's most significant bits, over the source's least significant bits.
public final class AITVoiceChannels {
    private static final long MAGIC = 0xA17C0DE500000000L;
    private static final long MAGIC_MASK = 0xFFFFFFFF00000000L;

    /**
     * Ordinals are stored inside channel IDs, so reordering or inserting constants changes which
     * kind an existing tag decodes to.
     */
    public enum Kind {
        BROADCAST,
        COMMS,
        MUFFLED,
        EARPIECE,
        MUFFLED_OUTSIDE
    }

    private AITVoiceChannels() {
    }

    public static UUID tag(Kind kind, UUID source) {
        long high = MAGIC | ((long) kind.ordinal() << 16) | (source.getMostSignificantBits() & 0xFFFF);
        return new UUID(high, source.getLeastSignificantBits());
    }

    public static @Nullable Kind kindOf(UUID channel) {
        long high = channel.getMostSignificantBits();
        if ((high & MAGIC_MASK) != MAGIC) return null;

        // The kind sits in bits 16 to 31 of the high word. An ordinal past the enum yields null
        // instead of throwing.
        int ordinal = (int) ((high >>> 16) & 0xFFFF);
        Kind[] kinds = Kind.values();
        return ordinal < kinds.length ? kinds[ordinal] : null;
    }
}
