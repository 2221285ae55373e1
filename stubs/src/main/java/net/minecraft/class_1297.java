/* Stand-in for Minecraft's Entity (intermediary class_1297): identity, world, position, velocity and sounds heard. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    public boolean field_6037;
    /** Sounds played at this entity or to this player, in order. */
    public final List<class_3414> sounds = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    class_1937 world;
    class_243 pos;
    private class_243 velocity = class_243.field_1353;

    protected class_1297(class_1937 world, String name, class_243 pos) {
        this.world = world;
        this.name = name;
        this.pos = pos;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(this.name);
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public MinecraftServer method_5682() {
        return this.world.method_8503();
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        this.sounds.add(sound);
    }

    public class_243 method_18798() {
        return this.velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public class_243 method_19538() {
        return this.pos;
    }

    /** A player's standing eye height. */
    public class_243 method_33571() {
        return this.pos.method_1031(0, 1.62, 0);
    }

    public class_1937 method_37908() {
        return this.world;
    }
}
