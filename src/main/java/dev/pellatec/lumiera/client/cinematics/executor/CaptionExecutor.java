package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.CaptionPayload;
import dev.pellatec.lumiera.client.cinematics.CinematicCaptions;

import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.api.TextAlign;
import net.pellatec.emberstextapi.immersivemessages.api.TextAnchor;

/**
 * Shows a lower-third caption via EMT {@link ImmersiveMessage}, anchored at the bottom center
 * of the screen for the caption's duration.
 */
public final class CaptionExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        CaptionPayload p = (CaptionPayload) event.payload();

        // Fade in/out over a sixth of the duration, clamped to 1..10 ticks.
        int fade = Math.max(1, Math.min(10, p.durationTicks() / 6));

        ImmersiveMessage msg = ImmersiveMessage.builder(p.durationTicks(), p.text())
                .color(p.color())
                .anchor(TextAnchor.BOTTOM_CENTER)
                .align(TextAlign.CENTER)
                .offset(0f, -24f)  // raise above the bottom edge
                .fadeInTicks(fade)
                .fadeOutTicks(fade);

        // Only draw a background when its alpha is non-zero.
        if ((p.bgColor() >>> 24) != 0) {
            msg.bgColor(p.bgColor());
        }

        CinematicCaptions.show(msg);
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // Clears all captions shown through CinematicCaptions, not only this event's.
        CinematicCaptions.clear();
    }
}
