package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutors;
import dev.pellatec.lumiera.cinematics.event.EventPayload;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/** The sequencer's pause, seek, skip and abort branches, seen through a recording executor. */
class CinematicsSequencerTest {

    private record Mark(String name) implements EventPayload {
    }

    private static final List<String> LOG = new ArrayList<>();

    private static CutsceneEvent mark(int tick, String name) {
        return new CutsceneEvent(tick, "test:mark", new Mark(name));
    }

    @Test
    void pauseSeekSkipAndAbortRunAndUndoTheRightEvents() throws Exception {
        TestGame game = TestGame.start();
        CutsceneEventExecutors.register("test:mark", new CutsceneEventExecutor() {
            @Override
            public void execute(CutsceneEvent event, CinematicContext context) {
                LOG.add("run " + ((Mark) event.payload()).name());
            }

            @Override
            public void onAbort(CutsceneEvent event, CinematicContext context) {
                LOG.add("undo " + ((Mark) event.payload()).name());
            }
        });
        CinematicCutscene cutscene = new CinematicCutscene("test:seq", 20, new GlobalCameraPath("test:seq"),
                List.of(mark(2, "a"), mark(5, "b"), mark(10, "c")), CinematicCutscene.CameraPositionMode.ABSOLUTE,
                new CutsceneSettings(false, true, false, false, 4, 4));
        CinematicsSequencer seq = CinematicsSequencer.INSTANCE;

        seq.start(cutscene, null);
        game.run("tick 3");
        assertEquals(List.of("run a"), LOG);
        seq.pause();
        game.run("tick 5");
        assertEquals(List.of("run a"), LOG);
        seq.resume();
        game.run("tick 3");
        assertEquals(List.of("run a", "run b"), LOG);

        // Forward: what ran is undone, latest first; what lies before the tick is not run, the
        // event at the tick runs on the next tick.
        LOG.clear();
        seq.seek(10);
        assertEquals(List.of("undo b", "undo a"), LOG);
        game.run("tick 1");
        assertEquals(List.of("undo b", "undo a", "run c"), LOG);
        // Backward: the later event comes again.
        LOG.clear();
        seq.seek(4);
        game.run("tick 2");
        assertEquals(List.of("undo c", "run b"), LOG);

        // Skip: undone, ended (c never runs), and the settings' fade back from black starts.
        LOG.clear();
        seq.requestSkip();
        String skipped = game.run("tick 12");
        assertEquals(List.of("undo b"), LOG);
        assertTrue(skipped.contains("0,0,427,240 #FF000000"), skipped);

        // Abort: undone and ended with no fade.
        LOG.clear();
        seq.start(cutscene, null);
        game.run("tick 3");
        seq.requestAbort();
        String aborted = game.run("tick 12");
        assertEquals(List.of("run a", "undo a"), LOG);
        assertFalse(aborted.contains("#FF000000"), aborted);
    }
}
