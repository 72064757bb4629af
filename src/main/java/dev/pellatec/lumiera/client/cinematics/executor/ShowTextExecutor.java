package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.ShowTextPayload;
import dev.pellatec.lumiera.client.cinematics.CinematicCaptions;

import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.api.TextAlign;
import net.pellatec.emberstextapi.immersivemessages.api.TextAnchor;

/**
 * {@code show_text} executor. Builds an {@link ImmersiveMessage} from the
 * payload's preset selection and the duration, then hands it to
 * {@link CinematicCaptions} for lifetime management.
 *
 * <p>Preset styling is intentionally minimal — each preset snaps to a fixed
 * anchor + scale.</p>
 */
public final class ShowTextExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        ShowTextPayload p = (ShowTextPayload) event.payload();
        // Each fade is a sixth of the duration, clamped to 1..10 ticks: 30 ticks gives 5, 120
        // gives 10, 3 gives 1.
        int fade = Math.max(1, Math.min(10, p.durationTicks() / 6));
        var msg = ImmersiveMessage.builder(p.durationTicks(), p.text())
                .align(TextAlign.CENTER)
                .fadeInTicks(fade)
                .fadeOutTicks(fade);
        // Preset styling — title anchors top-centre and scales up, center anchors
        // dead-centre with bigger scale, subtitle anchors bottom-centre with normal
        // scale and a light-grey tint so it reads as secondary text beside a title.
        switch (p.preset()) {
            case TITLE -> msg.anchor(TextAnchor.TOP_CENTER).scale(2.0f).offset(0f, 40f);
            case CENTER -> msg.anchor(TextAnchor.MIDDLE).scale(1.4f);
            case SUBTITLE -> msg.anchor(TextAnchor.BOTTOM_CENTER).scale(1.0f)
                    .color(0xDDDDDD).offset(0f, -24f);
        }
        CinematicCaptions.show(msg);
    }

    @Override
    public void onAbort(CutsceneEvent event, CinematicContext context) {
        // clear takes no argument, so aborting one show_text event removes every caption
        // CinematicCaptions holds, not just this event's.
        CinematicCaptions.clear();
    }
}
