package dev.pellatec.lumiera.client.gui.screen;

import static dev.pellatec.lumiera.client.gui.screen.TimelineScreenTest.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/**
 * The timeline's rules for selecting, moving and deleting keyframes: a drag never lands on an
 * unselected keyframe (it stops a tick short) and is one undo step, a click without a move is none;
 * a marquee selects the keyframes in its tick range and a drag moves them together; Delete removes
 * the selection; Duplicate takes the first free tick after the source.
 */
class TimelineSelectionTest {

    @Test
    void dragMarqueeDeleteAndDuplicateFollowTheSelection() throws Exception {
        TestGame game = TestGame.start();
        game.run("key key.lumiera.edit_mode", "move 0 -60 0", "key key.lumiera.add_keyframe", "move 5 -60 0",
                "key key.lumiera.add_keyframe", "move 10 -60 0", "key key.lumiera.add_keyframe");
        assertEquals(List.of(0, 20, 40), ticks());
        EditHistory.clear();

        game.run("key key.lumiera.open_timeline", "click 304 144", "release 304 144");
        assertFalse(EditHistory.undo());
        // (A click on another keyframe first, so the next one is not taken for a double-click.)
        game.run("click 184 144", "release 184 144", "click 304 144", "drag 250 144", "drag 184 144", "release 184 144");
        assertEquals(List.of(0, 20, 21), ticks());
        game.run("click 410 110", "key ctrl+Z");
        assertEquals(List.of(0, 20, 40), ticks());
        assertFalse(EditHistory.undo());

        // A marquee from tick 15 to 46 takes 20 and 40; dragging 20 five ticks on moves both.
        game.run("key key.lumiera.open_timeline", "click 154 144", "drag 340 160", "release 340 160",
                "click 184 144", "drag 214 144", "release 214 144");
        assertEquals(List.of(0, 25, 45), ticks());
        game.run("key DELETE");
        assertEquals(List.of(0), ticks());

        // The keyframe menu: Edit, Duplicate, Move, Delete.
        game.run("click 64 144 1", "click 70 162", "click 64 144 1", "click 70 162");
        assertEquals(List.of(0, 1, 2), ticks());
        game.run("click 76 144 1", "click 80 190");
        assertEquals(List.of(0, 1), ticks());
    }
}
