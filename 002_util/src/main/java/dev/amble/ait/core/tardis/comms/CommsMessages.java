/*
 * Sends the given text to one player through method_7353 with its flag set to true.
 */
package dev.amble.ait.core.tardis.comms;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class CommsMessages {
    private CommsMessages() {
    }

    public static void actionBar(class_3222 player, class_2561 text) {
        player.method_7353(text, true);
    }
}
