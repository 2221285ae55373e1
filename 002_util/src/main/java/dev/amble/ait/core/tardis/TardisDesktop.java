/*
 * Keeps an interior's layout as given: corner bounds, console positions and door position, each
 * returned as the same reference passed in. ServerTardis builds the default one, and the door
 * voice links read getDoorPos.
 */
package dev.amble.ait.core.tardis;

import dev.amble.ait.data.Corners;

import java.util.Set;

import net.minecraft.class_2338;

/**
 * The interior's layout: its bounds, its consoles and its door.
 */
public class TardisDesktop {
    private final Corners corners;
    private final Set<class_2338> consoles;
    private final class_2338 doorPos;

    public TardisDesktop(Corners corners, Set<class_2338> consoles, class_2338 doorPos) {
        this.corners = corners;
        this.consoles = consoles;
        this.doorPos = doorPos;
    }

    public Corners getCorners() {
        return this.corners;
    }

    public Set<class_2338> getConsolePos() {
        return this.consoles;
    }

    public class_2338 getDoorPos() {
        return this.doorPos;
    }
}
