/*
 * Holds an offset, scale and rotation as three class_243 triples, decodes them through CODEC with
 * absent keys filled from DEFAULT, and on the client replays them onto a class_4587 stack in a
 * fixed order.
 */
package dev.amble.ait.core.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

public record Transformations(class_243 offset, class_243 scale, class_243 rotation) {
    /**
     * Zero offset and rotation with unit scale; CODEC takes its fallbacks from these components.
     */
    public static final Transformations DEFAULT = new Transformations(new class_243(0, 0, 0),
            new class_243(1, 1, 1),
            new class_243(0, 0, 0));

    /**
     * Every component is Double.MAX_VALUE, so it never equals DEFAULT or a default-filled decode.
     */
    public static final Transformations MISSING = new Transformations(
            new class_243(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE),
            new class_243(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE),
            new class_243(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE)
    );

    /**
     * Each key is optional, so input with only "scale" decodes with offset (0,0,0) and rotation
     * (0,0,0).
     */
    public static final Codec<Transformations> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_243.field_38277.optionalFieldOf("offset", DEFAULT.offset()).forGetter(Transformations::offset),
            class_243.field_38277.optionalFieldOf("scale", DEFAULT.scale()).forGetter(Transformations::scale),
            class_243.field_38277.optionalFieldOf("rotation", DEFAULT.rotation()).forGetter(Transformations::rotation)
    ).apply(instance, Transformations::new));

    /**
     * Offset, then scale, then rotations; each call acts on the stack as left by the one before,
     * so reordering changes the result.
     */
    @Environment(EnvType.CLIENT)
    public void apply(class_4587 stack) {
        // The second offset component is negated, so 2 is passed as -2.
        stack.method_22904(this.offset.field_1352, this.offset.field_1351 * -1, this.offset.field_1350);
        stack.method_22905((float) this.scale.field_1352, (float) this.scale.field_1351, (float) this.scale.field_1350);
        // Three separate degree rotations, using the first, second and third components in turn.
        stack.method_22907(class_7833.field_40714.rotationDegrees((float) this.rotation.field_1352));
        stack.method_22907(class_7833.field_40716.rotationDegrees((float) this.rotation.field_1351));
        stack.method_22907(class_7833.field_40718.rotationDegrees((float) this.rotation.field_1350));
    }
}
