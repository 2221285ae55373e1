package dev.amble.ait.compat.svc;

import java.util.function.UnaryOperator;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * A way for voice to pass from a point in one world into another world. A portal has no exit and maps
 * the mouth through transform; a door plays the voice past its exit, muffled while it is shut.
 */
public record VoiceLink(class_5321<class_1937> fromDim, class_243 from, class_5321<class_1937> toDim,
                        @Nullable class_243 exit, UnaryOperator<class_243> transform, Muffle muffle) {
    public enum Muffle {
        NONE,
        INSIDE,
        OUTSIDE
    }
}
