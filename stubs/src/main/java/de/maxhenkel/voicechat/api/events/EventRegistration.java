/* Stand-in for the voice chat plugin API's EventRegistration: handlers by event class, fired by the voice chat server. */
package de.maxhenkel.voicechat.api.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventRegistration {
    private final Map<Class<?>, List<Consumer<Event>>> handlers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void registerEvent(Class<T> type, Consumer<T> handler) {
        this.handlers.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add((Consumer<Event>) handler);
    }

    /** Host: hands the event to every handler registered for its class. */
    public void fire(Event event) {
        this.handlers.getOrDefault(event.getClass(), List.of()).forEach(handler -> handler.accept(event));
    }
}
