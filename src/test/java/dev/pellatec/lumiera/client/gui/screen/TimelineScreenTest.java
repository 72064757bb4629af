package dev.pellatec.lumiera.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.cinematics.actor.ActorTrigger;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/**
 * J27: the timeline opened by its key. Its transport plays the preview; the mouse and the context
 * menu add, move and delete keyframes and events; the keyframe inspector, the event screen and the
 * actor screens write what they edit; closing gives the player's view back. At the default zoom a
 * tick is 6 px, tick 0 at x 64; the camera lane's keyframe row is at y 144, its event row at y 155,
 * the first actor lane's rows at y 171 and 182.
 */
class TimelineScreenTest {

    static List<Integer> ticks() {
        List<Integer> ticks = new ArrayList<>();
        CameraAnimIdeCache.getPath().getEntries().forEach(e -> ticks.add(e.getIntKey()));
        return ticks;
    }

    @Test
    void editsThePathEventsAndActorsWithTheMouse() throws Exception {
        TestGame game = TestGame.start();
        game.run("key key.lumiera.edit_mode", "move 0 -60 0 0 0", "key key.lumiera.add_keyframe",
                "move 5 -60 0 90 0", "key key.lumiera.add_keyframe", "key key.lumiera.open_timeline");
        String out = game.run("screen");
        assertTrue(out.contains("[screen] dev.pellatec.lumiera.client.gui.screen.TimelineScreen")
                && out.contains("[text] 0 / 20  0.00s") && out.contains("[text] Camera")
                && out.contains(": 6,102,421,234 #90000000; "), out);
        // Play, ten ticks, pause: the preview camera is half way to the second keyframe.
        out = game.run("click 60 110", "tick 10", "click 60 110", "screen");
        assertTrue(out.contains("[camera] pos=2.50,-58.38,0.00 rot=45.0,0.0,0.0") && out.contains("[text] 10 / 20  0.50s"), out);

        // Right-click an empty tick of the keyframe row, "Add keyframe here"; drag it 5 ticks on.
        assertTrue(game.run("click 124 144 1", "screen").contains("[text] Add keyframe here"));
        game.run("click 130 150");
        assertEquals(List.of(0, 10, 20), ticks());
        game.run("click 124 144", "drag 154 144", "release 154 144");
        assertEquals(List.of(0, 15, 20), ticks());
        // A double-click opens the inspector; Save writes the typed x.
        assertTrue(game.run("click 154 144", "release 154 144", "click 154 144", "screen")
                .contains("[screen] dev.pellatec.lumiera.client.gui.screen.PointSettingScreen"));
        game.run("click 82 50", "key ctrl+A", "type 2.5", "click 30 220");
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        assertEquals(2.5F, path.getPoint(15).getPos().x);

        // The event screen draws its panel; its Add Event list offers the particle spawner (a page
        // down the list); Escape leaves it unsaved.
        out = game.run("click 94 155 1", "click 100 160", "click 50 65", "click 167 200", "click 50 140", "screen");
        assertTrue(out.contains(": 12,12,412,") && out.contains("[text] Edit: Particle Spawner"), out);
        game.run("key ESCAPE");
        // "Add event here" on the event row opens the event screen; it adds a fade and saves.
        game.run("click 94 155 1", "click 100 160", "click 50 65", "click 50 85", "click 40 175");
        assertEquals("fade", path.getEventPoint(5).getEvents().get(0).type());
        // The event's menu: Edit, Duplicate, Delete.
        game.run("click 94 155 1", "click 100 188");
        assertNull(path.getEventPoint(5));
        // A selected keyframe goes with the Delete key (another keyframe is clicked first, so the
        // click on 15 is not taken for a double-click).
        game.run("click 184 144", "release 184 144", "click 154 144", "release 154 144", "key DELETE");
        assertEquals(List.of(0, 20), ticks());

        // "+ Actor" defines an actor with a keyframe at 0; the lane's menu adds a keyframe and an action.
        game.run("click 30 127", "click 100 50", "type Bob", "click 40 170");
        CinematicActor bob = CameraAnimIdeCache.getActors().get(0);
        assertEquals("Bob", bob.name);
        game.run("click 184 171 1", "click 190 176");
        assertEquals(List.of(0, 20), List.copyOf(bob.track.getKeyframes().keySet()));
        game.run("click 184 171", "release 184 171", "click 184 171", "click 74 26", "key ctrl+A", "type 7.5", "click 30 238");
        assertEquals(7.5F, bob.track.getPoint(20).getPos().x);
        game.run("click 124 182 1", "click 130 187", "click 40 74");
        assertEquals(List.of(new ActorTrigger(10, ActorTrigger.Type.SWING, "")), bob.triggers);

        // The close button gives back the player's camera.
        out = game.run("click 410 110", "tick 1");
        assertTrue(out.contains("[camera] pos=5.00,-58.38,0.00 rot=90.0,0.0,0.0"), out);
        assertFalse(CameraAnimIdeCache.PREVIEW);
    }
}
