/* Stand-in for Minecraft's Vec3d (intermediary class_243): the members this project calls. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);
    /** A JSON array of three numbers. */
    public static final Codec<class_243> field_38277 = new Codec<>() {
        @Override
        public class_243 decode(JsonElement json) {
            // Malformed input throws here, while a Minecraft codec reports it as an error result
            // instead of throwing.
            if (!json.isJsonArray() || json.getAsJsonArray().size() != 3) {
                throw new IllegalArgumentException("Not an array of three numbers: " + json);
            }
            JsonArray array = json.getAsJsonArray();
            return new class_243(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
        }

        @Override
        public JsonElement encode(class_243 value) {
            JsonArray array = new JsonArray();
            array.add(value.field_1352);
            array.add(value.field_1351);
            array.add(value.field_1350);
            return array;
        }
    };

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1019(class_243 other) {
        return this.method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1020(class_243 other) {
        return this.method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1021(double factor) {
        return new class_243(this.field_1352 * factor, this.field_1351 * factor, this.field_1350 * factor);
    }

    public double method_1022(class_243 other) {
        return this.method_1020(other).method_1033();
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(this.field_1352 + x, this.field_1351 + y, this.field_1350 + z);
    }

    public double method_1033() {
        return Math.sqrt(this.field_1352 * this.field_1352 + this.field_1351 * this.field_1351 + this.field_1350 * this.field_1350);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_243 vec && Double.compare(vec.field_1352, this.field_1352) == 0
                && Double.compare(vec.field_1351, this.field_1351) == 0 && Double.compare(vec.field_1350, this.field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.field_1352, this.field_1351, this.field_1350);
    }

    @Override
    public String toString() {
        return "(" + this.field_1352 + ", " + this.field_1351 + ", " + this.field_1350 + ")";
    }
}
