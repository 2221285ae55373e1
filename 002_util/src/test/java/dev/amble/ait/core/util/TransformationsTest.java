/*
 * Checks that Transformations.CODEC fills unset fields from DEFAULT, round-trips a value through
 * encode and decode, and rejects JSON that is not an object. It also checks that apply() moves a
 * matrix stack by the offset with y negated before rotating.
 */
package dev.amble.ait.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;

import net.minecraft.class_243;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class TransformationsTest {
    @Test
    void codecFillsDefaultsRoundTripsAndRefusesNonObjects() {
        // Only offset is given, so scale and rotation must equal DEFAULT's.
        Transformations decoded = Transformations.CODEC.decode(JsonParser.parseString("{\"offset\":[1,2,3]}"));
        assertEquals(new Transformations(new class_243(1, 2, 3), Transformations.DEFAULT.scale(), Transformations.DEFAULT.rotation()), decoded);
        assertEquals(Transformations.DEFAULT, Transformations.CODEC.decode(JsonParser.parseString("{}")));
        assertEquals(decoded, Transformations.CODEC.decode(Transformations.CODEC.encode(decoded)));
        // A JSON array is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Transformations.CODEC.decode(JsonParser.parseString("[1,2,3]")));
    }

    @Test
    void applyTranslatesWithYNegatedThenRotates() {
        class_4587 stack = new class_4587();
        // Unit scale and a 90 degree turn about y, so only the offset and that one rotation shape
        // the matrix.
        new Transformations(new class_243(1, 2, 3), new class_243(1, 1, 1), new class_243(0, 90, 0)).apply(stack);
        Matrix4f matrix = stack.method_23760().method_23761();

        // The origin lands at (1,-2,3): the offset with y negated, untouched by the rotation
        // because translation comes first.
        Vector3f origin = matrix.transformPosition(new Vector3f());
        assertEquals(new Vector3f(1, -2, 3), origin);
        // Directions ignore translation, so the x axis must turn exactly as a plain 90 degree y
        // rotation turns it; y is not compared.
        Vector3f xAxis = matrix.transformDirection(new Vector3f(1, 0, 0));
        Vector3f expected = new Matrix4f().rotateY((float) Math.toRadians(90)).transformDirection(new Vector3f(1, 0, 0));
        assertEquals(expected.x, xAxis.x, 1e-6);
        assertEquals(expected.z, xAxis.z, 1e-6);
    }
}
