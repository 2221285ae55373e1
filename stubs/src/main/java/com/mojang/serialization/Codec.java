/* Stand-in for DataFixerUpper's Codec: decodes from and encodes to Gson's JsonElement. */
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    /** Throws IllegalArgumentException when the input does not hold an A. */
    A decode(JsonElement json);

    JsonElement encode(A value);

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return new MapCodec<>(name, this, fallback);
    }
}
