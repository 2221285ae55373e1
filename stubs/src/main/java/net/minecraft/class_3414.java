/* Stand-in for Minecraft's SoundEvent (intermediary class_3414): a named sound. */
package net.minecraft;

public record class_3414(String name) {
}
