/*
 * Moves a player into the TARDIS's exterior world at the point method_46558 gives for the exterior
 * block, with both rotation arguments zero.
 */
package dev.amble.ait.core.tardis.util;

import dev.amble.ait.core.tardis.ServerTardis;

import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class TardisUtil {
    private TardisUtil() {
    }

    /**
     * Sends the player to the TARDIS's exterior.
     */
    public static void teleportOutside(ServerTardis tardis, class_3222 player) {
        // This is the same point the door voice links use for the exterior end.
        class_243 at = tardis.exteriorPos().method_46558();
        player.method_14251(tardis.exteriorWorld(), at.field_1352, at.field_1351, at.field_1350, 0.0F, 0.0F);
    }
}
