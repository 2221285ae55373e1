/* Stand-in for Fabric API's Event: the listeners registered for one hook. */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        this.listeners.add(listener);
    }

    /** Host: the listeners, in the order they registered. */
    public List<T> listeners() {
        return this.listeners;
    }
}
