package dev.amble.ait.compat.svc;

import dev.amble.ait.core.tardis.ServerTardis;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/**
 * The voice links through the door of every live TARDIS, one each way: from the exterior to the
 * interior door, heard inside, and back, heard outside. They are muffled while the doors are shut.
 */
public final class AITVoiceDoors {
    private AITVoiceDoors() {
    }

    public static List<VoiceLink> links() {
        List<VoiceLink> links = new ArrayList<>();
        for (ServerTardis tardis : ServerTardis.all()) {
            boolean open = tardis.door().isOpen();
            class_5321<class_1937> outside = tardis.exteriorWorld().method_27983();
            class_5321<class_1937> inside = tardis.world().method_27983();
            class_243 exterior = tardis.exteriorPos().method_46558();
            class_243 interior = tardis.getDesktop().getDoorPos().method_46558();

            links.add(new VoiceLink(outside, exterior, inside, interior, UnaryOperator.identity(),
                    open ? VoiceLink.Muffle.NONE : VoiceLink.Muffle.INSIDE));
            links.add(new VoiceLink(inside, interior, outside, exterior, UnaryOperator.identity(),
                    open ? VoiceLink.Muffle.NONE : VoiceLink.Muffle.OUTSIDE));
        }
        return links;
    }
}
