/*
 * A server world that keeps a back reference to the one TARDIS it belongs to, so code holding the
 * world reaches that TARDIS through getTardis; ServerTardis makes one per TARDIS.
 */
package dev.amble.ait.core.world;

import dev.amble.ait.core.tardis.ServerTardis;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * The interior world of one TARDIS.
 */
public class TardisServerWorld extends class_3218 {
    private final ServerTardis tardis;

    public TardisServerWorld(MinecraftServer server, class_5321<class_1937> key, ServerTardis tardis) {
        super(server, key);
        this.tardis = tardis;
    }

    public ServerTardis getTardis() {
        return this.tardis;
    }
}
