package dev.amble.ait.core.tardis;

import dev.amble.ait.core.blockentities.ExteriorBlockEntity;
import dev.amble.ait.core.world.TardisServerWorld;
import dev.amble.ait.data.Corners;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * A TARDIS on the server: its interior world, its exterior and its self-destruct. create() is the one
 * place that makes a TARDIS, and all() lists the live ones.
 */
public class ServerTardis extends Tardis {
    private static final List<ServerTardis> LIVE = new CopyOnWriteArrayList<>();
    private static final float SELF_DESTRUCT_POWER = 6.0F;

    private final TardisServerWorld world;
    private final class_3218 exteriorWorld;
    private final class_2338 exteriorPos;
    private final SelfDestruct selfDestruct = new SelfDestruct();
    private boolean removed;

    private ServerTardis(UUID uuid, class_3218 exteriorWorld, class_2338 exteriorPos) {
        // The default desktop: one console in the middle, the door 10 blocks south of it.
        super(uuid, new TardisDesktop(new Corners(new class_2338(-16, 60, -16), new class_2338(16, 80, 16)),
                Set.of(new class_2338(0, 64, 0)), new class_2338(0, 64, 10)));
        MinecraftServer server = exteriorWorld.method_8503();
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, new class_2960("ait", uuid.toString()));
        this.world = new TardisServerWorld(server, key, this);
        this.exteriorWorld = exteriorWorld;
        this.exteriorPos = exteriorPos;
        server.addWorld(this.world);
    }

    /**
     * Creates a TARDIS whose exterior stands at exteriorPos: its interior world joins the server and its
     * exterior block entity is placed in exteriorWorld.
     */
    public static ServerTardis create(class_3218 exteriorWorld, class_2338 exteriorPos) {
        ServerTardis tardis = new ServerTardis(UUID.randomUUID(), exteriorWorld, exteriorPos);
        exteriorWorld.method_8438(new ExteriorBlockEntity(exteriorPos, tardis));
        LIVE.add(tardis);
        return tardis;
    }

    public static List<ServerTardis> all() {
        return LIVE;
    }

    public boolean hasWorld() {
        return this.world != null;
    }

    public TardisServerWorld world() {
        return this.world;
    }

    public class_3218 exteriorWorld() {
        return this.exteriorWorld;
    }

    public class_2338 exteriorPos() {
        return this.exteriorPos;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public SelfDestruct selfDestruct() {
        return this.selfDestruct;
    }

    public final class SelfDestruct {
        /**
         * Goes off at the exterior and removes the TARDIS: its exterior block entity and its place among the live ones.
         */
        public void boom() {
            class_243 at = exteriorPos.method_46558();
            exteriorWorld.method_8437(null, at.field_1352, at.field_1351, at.field_1350, SELF_DESTRUCT_POWER, class_1937.class_7867.field_40889);
            exteriorWorld.method_8544(exteriorPos);
            removed = true;
            LIVE.remove(ServerTardis.this);
        }
    }
}
