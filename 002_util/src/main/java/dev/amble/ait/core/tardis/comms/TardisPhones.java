package dev.amble.ait.core.tardis.comms;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/**
 * TARDIS phones, whose speakers play a comms voice aloud.
 */
public final class TardisPhones {
    private TardisPhones() {
    }

    public record Speaker(class_5321<class_1937> world, class_243 pos) {
    }
}
