/*
 * Holds the identity and desktop a TARDIS is built with, plus one Door and one Alarm that each
 * TARDIS creates for itself. It hands these out by reference, so callers change that TARDIS's
 * state through them. Subclasses supply the uuid and desktop through the protected constructor.
 */
package dev.amble.ait.core.tardis;

import java.util.UUID;

/**
 * A TARDIS: its identity, its desktop, its doors and its alarm.
 */
public abstract class Tardis {
    private final UUID uuid;
    private final TardisDesktop desktop;
    private final Door door = new Door();
    private final Alarm alarm = new Alarm();

    protected Tardis(UUID uuid, TardisDesktop desktop) {
        this.uuid = uuid;
        this.desktop = desktop;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public TardisDesktop getDesktop() {
        return this.desktop;
    }

    public Door door() {
        return this.door;
    }

    public Alarm alarm() {
        return this.alarm;
    }

    /**
     * Open and locked are kept apart: closeDoors leaves locked as it is, and openDoors opens even
     * while locked, so callers check isLocked themselves.
     */
    public static final class Door {
        private boolean open;
        private boolean locked;

        public void openDoors() {
            this.open = true;
        }

        public void closeDoors() {
            this.open = false;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public boolean isOpen() {
            return this.open;
        }

        public boolean isLocked() {
            return this.locked;
        }
    }

    /**
     * The alarm starts off, and enable() can only switch it on.
     */
    public static final class Alarm {
        private boolean enabled;

        public void enable() {
            this.enabled = true;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
