package dev.pellatec.lumiera.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.commandutil.CinematicLibrary;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.testing.TestGame;
import org.junit.jupiter.api.Test;

/** J30: a server load result shows an info notice over the world; its button closes it. */
class InfoScreenTest {

    @Test
    void centeredLoadShowsANoticeThatClosesOnOk() throws Exception {
        TestGame game = TestGame.start();
        game.run("key G", "key N", "key G");
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        path.setNativeMode(true);
        CinematicLibrary.save(path);

        String shown = game.run("/lumiera center spawn minecraft:pig", "/lumiera center load untitled", "screen");
        assertTrue(shown.contains("[screen] dev.pellatec.lumiera.client.gui.screen.InfoScreen")
                && shown.contains("[text] Loaded cinematic centered on selected mob."), shown);
        assertTrue(shown.contains("[widget] ThemedButton \"Done\" at 173,120 80x20"), shown);
        // The screen draws its own background: the dimmed world, then the panel.
        assertTrue(shown.contains(": 0,0,427,240 #80000000; 67,90,359,150 #90000000; "), shown);
        assertTrue(game.run("click 213 130", "screen").contains("[screen] none"));
    }
}
