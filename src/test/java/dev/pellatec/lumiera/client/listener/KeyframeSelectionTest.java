package dev.pellatec.lumiera.client.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/**
 * The editor keys' rules for where a keyframe goes, which one previous/next selects, and what
 * delete removes: the first keyframe at tick 0, later ones at the free playhead else 20 ticks
 * after the last; stepping from the playhead when nothing is selected; a selected keyframe
 * deleted before a selected event; undo brings a deleted keyframe back.
 */
class KeyframeSelectionTest {

    private static List<Integer> ticks() {
        List<Integer> ticks = new ArrayList<>();
        CameraAnimIdeCache.getPath().getEntries().forEach(e -> ticks.add(e.getIntKey()));
        return ticks;
    }

    private static int selected() {
        return CameraAnimIdeCache.getSelectedPoint().getPointTime();
    }

    @Test
    void addStepAndDeleteFollowThePlayheadAndSelection() throws Exception {
        TestGame game = TestGame.start();
        PreviewAnimator.INSTANCE.setTime(7);
        game.run("key G", "key N");
        assertEquals(List.of(0), ticks());
        game.run("key N", "key N");
        assertEquals(List.of(0, 7, 27), ticks());
        assertEquals(27, selected());

        game.run("key DELETE");
        assertEquals(List.of(0, 7), ticks());
        assertEquals(-1, selected());
        game.run("key LEFT");
        assertEquals(0, selected());
        game.run("key RIGHT", "key RIGHT");
        assertEquals(7, selected());

        // With a keyframe and an event both selected, the keyframe goes first, then the event.
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        path.getOrCreateEventPoint(3);
        CameraAnimIdeCache.setSelectedEventTick(3);
        game.run("key DELETE");
        assertEquals(List.of(0), ticks());
        assertNotNull(path.getEventPoint(3));
        game.run("key DELETE");
        assertNull(path.getEventPoint(3));
        assertEquals(-1, CameraAnimIdeCache.getSelectedEventTick());

        game.run("key ctrl+Z", "key ctrl+Z");
        assertEquals(List.of(0, 7), ticks());
        assertEquals(7, selected());
    }
}
