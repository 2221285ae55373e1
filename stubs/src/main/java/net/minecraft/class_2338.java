/* Stand-in for Minecraft's BlockPos (intermediary class_2338): a block position. */
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public int method_10263() {
        return this.x;
    }

    public int method_10264() {
        return this.y;
    }

    public int method_10260() {
        return this.z;
    }

    public class_243 method_46558() {
        return new class_243(this.x + 0.5, this.y + 0.5, this.z + 0.5);
    }
}
