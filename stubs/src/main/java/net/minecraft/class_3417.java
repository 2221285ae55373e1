/* Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds this project plays. */
package net.minecraft;

/**
 * Bare names here, not registered in any registry as Minecraft's are.
 */
public final class class_3417 {
    public static final class_3414 field_14865 = new class_3414("entity.lightning_bolt.thunder");
    public static final class_3414 field_15006 = new class_3414("block.furnace.fire_crackle");
    public static final class_3414 field_15045 = new class_3414("block.beacon.ambient");
    public static final class_3414 field_15081 = new class_3414("block.glass.break");
    public static final class_3414 field_15152 = new class_3414("entity.generic.explode");
    public static final class_3414 field_17265 = new class_3414("block.bell.use");
}
