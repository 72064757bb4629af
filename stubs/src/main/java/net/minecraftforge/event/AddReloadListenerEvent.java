package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 1.20.1's AddReloadListenerEvent (net.minecraftforge.event): collects data-pack reload listeners. */
public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public AddReloadListenerEvent() {
    }

    /** Adds a listener, run after the vanilla ones whenever data packs (re)load. */
    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Glue: the listeners added, in order. */
    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
