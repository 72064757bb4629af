/*
 * Forwards freeze or unfreeze requests for entities within a radius to ClientPayloadSender, and
 * sends an unfreeze on abort.
 */
package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.FreezeEntitiesPayload;
import dev.pellatec.lumiera.client.network.ClientPayloadSender;

/**
 * Requests freezing or unfreezing of entities within a radius via {@link ClientPayloadSender}.
 */
public final class FreezeEntitiesExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        FreezeEntitiesPayload p = (FreezeEntitiesPayload) event.payload();
        // Both the freeze flag and the radius come from the payload unchanged.
        ClientPayloadSender.freezeEntities(p.freeze(), p.radius());
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // The abort always sends an unfreeze with radius 0, whatever the original event asked for.
        ClientPayloadSender.freezeEntities(false, 0);
    }
}
