/* Stand-in for Minecraft's Registry (intermediary class_2378): entries by identifier. */
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new ConcurrentHashMap<>();

    /**
     * This stub never freezes, unlike Minecraft, which rejects registration after freezing.
     */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.entries.putIfAbsent(id, entry) != null) throw new IllegalStateException("Already registered: " + id);
        return entry;
    }

    public T method_10223(class_2960 id) {
        return this.entries.get(id);
    }
}
