package dev.pellatec.lumiera.client.cinematics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.pellatec.emberstextapi.client.ClientMessageManager;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;

/**
 * Shows cutscene captions through Ember's Text API's
 * {@link ImmersiveMessage} pipeline.
 *
 * <p>Each {@link #show} call opens a fresh message id, so captions
 * stack rather than replacing one another.</p>
 */
public final class CinematicCaptions {

    /** Message ids opened so far; cleared by {@link #clear()}. */
    private static final List<UUID> active = new ArrayList<>();

    private CinematicCaptions() {}

    /** Open a caption message under a new id. The id is tracked so
     *  {@link #clear()} can close it later. */
    public static synchronized void show(ImmersiveMessage message) {
        // The id is recorded before opening, so clear() can reach it. Both methods are
        // synchronized because they share one list.
        UUID id = UUID.randomUUID();
        active.add(id);
        ClientMessageManager.open(id, message);
    }

    /** Close every caption opened through {@link #show}. */
    public static synchronized void clear() {
        for (UUID id : active) {
            ClientMessageManager.close(id);
        }
        // Ids are dropped once closed, so a second clear() closes nothing.
        active.clear();
    }
}
