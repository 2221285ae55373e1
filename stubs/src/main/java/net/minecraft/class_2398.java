/* Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particles this project spawns. */
package net.minecraft;

/**
 * Unregistered records here, unlike Minecraft; same-named ones compare equal.
 */
public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400("end_rod");
    public static final class_2400 field_11214 = new class_2400("portal");
    public static final class_2400 field_11237 = new class_2400("large_smoke");
    public static final class_2400 field_11239 = new class_2400("lava");
    public static final class_2400 field_11240 = new class_2400("flame");
    public static final class_2400 field_11251 = new class_2400("smoke");
    public static final class_2400 field_17430 = new class_2400("campfire_cosy_smoke");
}
