/* Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player who joins a server world. */
package net.minecraft;

public class class_3222 extends class_1657 {
    /** Joins the world's server and stands in the world at pos. */
    public class_3222(class_3218 world, String name, class_243 pos) {
        super(world, name, pos);
        world.players.add(this);
        world.method_8503().method_3760().players.add(this);
    }

    public class_3218 method_51469() {
        return (class_3218) this.world;
    }

    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        this.method_51469().players.remove(this);
        target.players.add(this);
        this.world = target;
        this.pos = new class_243(x, y, z);
    }
}
