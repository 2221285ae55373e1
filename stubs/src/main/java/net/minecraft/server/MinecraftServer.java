/* Stand-in for Minecraft's server: its worlds (an overworld from the start), players and ticks. */
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    private static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));
    private final Map<class_5321<class_1937>, class_3218> worlds = new ConcurrentHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    public MinecraftServer() {
        this.addWorld(new class_3218(this, OVERWORLD));
    }

    public void addWorld(class_3218 world) {
        this.worlds.put(world.method_27983(), world);
    }

    /** One server tick, which ends by firing ServerTickEvents.END_SERVER_TICK. */
    public void tick() {
        // This stub's tick only bumps the counter and fires END_SERVER_TICK, unlike a real server
        // under Fabric, which also ticks its worlds and fires START_SERVER_TICK first.
        this.ticks++;
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    public int method_3780() {
        return this.ticks;
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return this.worlds.get(key);
    }

    public class_3218 method_30002() {
        return this.worlds.get(OVERWORLD);
    }
}
