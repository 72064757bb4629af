package dev.pellatec.lumiera.client.gui.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

/** J12: the ramps of the fade, fade_ramp, letterbox and vignette events, as the overlay draws them. */
class CinematicsOverlayTest {
    private static final CinematicsOverlay OVERLAY = CinematicsOverlay.INSTANCE;

    /** The fills of one frame at 427x240, after stepping the overlay the given ticks. */
    private static List<String> frameAfter(int ticks) {
        for (int i = 0; i < ticks; i++) {
            OVERLAY.advanceOneTick();
        }
        GuiGraphics g = new GuiGraphics(null);
        OVERLAY.render(null, g, 1F, 427, 240);
        return new ArrayList<>(g.fillList());
    }

    @Test
    void fadesStepFromTheirStartAndHoldTheirEnd() {
        OVERLAY.clearAll();
        OVERLAY.startFade(0F, 1F, 4, 0xFF0000, 0xFF0000);
        assertEquals(List.of(), frameAfter(1));
        assertEquals(List.of("0,0,427,240 #3FFF0000"), frameAfter(1));
        assertEquals(List.of("0,0,427,240 #BFFF0000"), frameAfter(2));
        assertEquals(List.of("0,0,427,240 #FFFF0000"), frameAfter(5));

        // A ramp blends its colour on the same clock as its alpha and ends on the second colour.
        OVERLAY.startFade(1F, 0.5F, 2, 0x000000, 0x0000FF);
        assertEquals(List.of("0,0,427,240 #FF00007F"), frameAfter(1));
        assertEquals(List.of("0,0,427,240 #7F0000FF"), frameAfter(3));
        OVERLAY.clearAll();
        assertEquals(List.of(), frameAfter(0));
    }

    @Test
    void textIsLeftOutWhileItsAlphaIsBelowWhatTheFontDraws() throws Exception {
        TestGame game = TestGame.start();
        OVERLAY.clearAll();
        // After one tick a 1000-tick text has alpha 2 of 255, which the font would draw opaque.
        OVERLAY.showText("Hello", CinematicsOverlay.TextPreset.CENTER, 1000);
        assertFalse(game.run("tick").contains("[hud] Hello"));
        assertTrue(game.run("tick").contains("[hud] Hello"));
        OVERLAY.clearAll();
    }

    @Test
    void letterboxRetargetsFromWhereItIs() {
        OVERLAY.clearAll();
        OVERLAY.showLetterbox(4);
        frameAfter(2);
        assertEquals(List.of("0,0,427,10 #FF000000", "0,230,427,240 #FF000000"), frameAfter(0));
        OVERLAY.hideLetterbox(2);
        assertEquals(List.of("0,0,427,10 #FF000000", "0,230,427,240 #FF000000"), frameAfter(1));
        assertEquals(List.of("0,0,427,5 #FF000000", "0,235,427,240 #FF000000"), frameAfter(1));
        assertEquals(List.of(), frameAfter(1));
    }

    @Test
    void vignetteRisesHoldsAndFallsOverItsPhases() {
        OVERLAY.clearAll();
        OVERLAY.startVignette(1F, 0x00FF00, 2, 1, 2);
        assertEquals(List.of(), frameAfter(0));
        // The outermost strip carries the vignette's strength as its alpha.
        assertEquals("0,0,427,1 #7F00FF00", frameAfter(1).get(0));
        assertEquals("0,0,427,1 #FF00FF00", frameAfter(1).get(0));
        assertEquals("0,0,427,1 #FF00FF00", frameAfter(1).get(0));
        assertEquals("0,0,427,1 #7F00FF00", frameAfter(1).get(0));
        assertEquals(List.of(), frameAfter(1));

        OVERLAY.startVignette(1F, 0, 0, 0, 0);
        assertEquals("0,0,427,1 #FF000000", frameAfter(0).get(0), "no in-phase starts at full strength");
        assertEquals(List.of(), frameAfter(1), "an empty envelope ends at once");
    }
}
