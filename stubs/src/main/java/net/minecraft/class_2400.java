/* Stand-in for Minecraft's DefaultParticleType (intermediary class_2400): a named particle. */
package net.minecraft;

public record class_2400(String name) implements class_2394 {
}
