/*
 * Two corner blocks given in any order; getBox turns them into an axis box that covers both blocks
 * whole.
 */
package dev.amble.ait.data;

import net.minecraft.class_2338;
import net.minecraft.class_238;

/**
 * Two opposite corner blocks of a region, both inside it.
 */
public record Corners(class_2338 first, class_2338 second) {
    /**
     * Takes the lesser coordinate as the low face and adds one to the greater, since each block
     * spans one unit; corners (-16,60,-16) and (16,80,16) give a box from -16,60,-16 to 17,81,17.
     */
    public class_238 getBox() {
        return new class_238(Math.min(this.first.method_10263(), this.second.method_10263()),
                Math.min(this.first.method_10264(), this.second.method_10264()),
                Math.min(this.first.method_10260(), this.second.method_10260()),
                Math.max(this.first.method_10263(), this.second.method_10263()) + 1,
                Math.max(this.first.method_10264(), this.second.method_10264()) + 1,
                Math.max(this.first.method_10260(), this.second.method_10260()) + 1);
    }
}
