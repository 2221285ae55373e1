/* Stand-in for Minecraft's Explosion (intermediary class_1927): where it went off and how strong. */
package net.minecraft;

public record class_1927(class_243 pos, float power) {
}
