/* Stand-in for Minecraft's MatrixStack (intermediary class_4587): one JOML position matrix. */
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final class_4665 entry = new class_4665();

    public void method_22904(double x, double y, double z) {
        this.entry.matrix.translate((float) x, (float) y, (float) z);
    }

    /**
     * Scales only the position matrix; Minecraft's also adjusts the entry's normal matrix.
     */
    public void method_22905(float x, float y, float z) {
        this.entry.matrix.scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        this.entry.matrix.rotate(rotation);
    }

    public class_4665 method_23760() {
        return this.entry;
    }

    public static final class class_4665 {
        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f method_23761() {
            return this.matrix;
        }
    }
}
