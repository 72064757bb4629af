package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Stand-in for Forge 1.20.1's event bus implementation (net.minecraftforge.eventbus): a plain list
 * of listeners, each keyed by the event class resolved from the listener with TypeResolver.
 */
public class EventBus implements IEventBus {
    /** One registered listener and the event class it takes. */
    private record Listener(Class<?> eventType, Consumer<Event> handler) {
    }

    /** Copy-on-write, so a listener may add listeners while an event is being posted. */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == null || type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Failed to resolve the event type of listener " + listener
                    + "; use a typed lambda or a method reference");
        }
        listeners.add(new Listener(type, (Consumer<Event>) (Consumer<?>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled()) {
                break;
            }
            if (l.eventType().isInstance(event)) {
                l.handler().accept(event);
            }
        }
        return event.isCanceled();
    }
}
