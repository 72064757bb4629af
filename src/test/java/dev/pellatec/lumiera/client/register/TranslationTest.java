package dev.pellatec.lumiera.client.register;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import dev.pellatec.lumiera.cinematics.actor.PoseState;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.commandutil.CinematicLibrary;
import dev.pellatec.lumiera.testing.TestGame;
import net.minecraft.client.KeyMapping;
import net.minecraft.locale.Language;
import org.junit.jupiter.api.Test;

/**
 * B1: the mod's en_us.json names every key mapping and its category, the pose states, and the
 * texts the library screen and its dialogs draw, so the screens show words rather than keys.
 */
class TranslationTest {

    @Test
    void keyMappingsPosesAndScreensShowWords() throws Exception {
        TestGame game = TestGame.start();
        Language lang = Language.getInstance();
        for (Field f : ModKeyMapping.class.getFields()) {
            KeyMapping key = (KeyMapping) ((Supplier<?>) f.get(null)).get();
            assertTrue(lang.has(key.m_90860_()) && lang.has(key.m_90858_()), f.getName());
        }
        for (PoseState pose : PoseState.values()) {
            assertTrue(lang.has(pose.getDisplayNameKey()), pose.name());
        }

        game.run("key G", "key N", "key G");
        CinematicLibrary.save(CameraAnimIdeCache.getPath());
        // The library, its save dialog, then the delete confirm of the saved entry.
        String screens = game.run("key B", "screen", "click 345 20", "screen", "key ESCAPE",
                "click 30 80", "click 345 210", "screen");
        assertTrue(screens.contains("[text] Cinematic Library") && screens.contains("[text] Save Cinematic")
                && screens.contains("[text] Delete 'untitled'?"), screens);
        assertFalse(screens.contains("gui.camera_anim"), screens);
    }
}
