/* Stand-in for DataFixerUpper's RecordCodecBuilder: a JSON object codec built from three fields. */
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return new Codec<>() {
                @Override
                public O decode(JsonElement json) {
                    // Bad input throws here, whereas DataFixerUpper reports it as an error result.
                    if (!json.isJsonObject()) throw new IllegalArgumentException("Not a JSON object: " + json);
                    JsonObject object = json.getAsJsonObject();
                    return constructor.apply(P3.this.a.read(object), P3.this.b.read(object), P3.this.c.read(object));
                }

                @Override
                public JsonElement encode(O value) {
                    JsonObject object = new JsonObject();
                    P3.this.a.write(object, value);
                    P3.this.b.write(object, value);
                    P3.this.c.write(object, value);
                    return object;
                }
            };
        }
    }

    private F read(JsonObject object) {
        return object.has(this.field.name()) ? this.field.codec().decode(object.get(this.field.name())) : this.field.fallback();
    }

    private void write(JsonObject object, O value) {
        // Writes every field, even one equal to its fallback; DataFixerUpper's optionalFieldOf
        // leaves such a field out.
        object.add(this.field.name(), this.field.codec().encode(this.getter.apply(value)));
    }
}
