package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for Forge 1.20.1's IEventBus (net.minecraftforge.eventbus.api): listeners in, events out. */
public interface IEventBus {
    /**
     * Adds a listener; the event class it receives is read from the listener's own parameter type
     * (a typed lambda or a method reference).
     */
    <T extends Event> void addListener(Consumer<T> listener);

    /**
     * Hands the event to every listener whose event class accepts it, in registration order.
     * Once the event is cancelled the remaining listeners are skipped, as Forge skips listeners
     * that do not receive cancelled events. Returns whether the event ended up cancelled.
     */
    boolean post(Event event);
}
