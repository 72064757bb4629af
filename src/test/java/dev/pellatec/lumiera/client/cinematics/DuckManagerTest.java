/*
 * Steps DuckManager by hand and reads its per-source multipliers, then checks that
 * SoundEngine.getVolume returns them. A duck moves a source linearly from its current multiplier
 * to the target over the given ticks. restore moves it back to 1 the same way, and reset puts
 * ducked sources back at 1.
 */
package dev.pellatec.lumiera.client.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.Test;

/** J22: the duck fades and the multiplier SoundEngineMixin applies to the sound engine's volume. */
class DuckManagerTest {
    private static final DuckManager DUCK = DuckManager.INSTANCE;

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            DUCK.tick();
        }
    }

    @Test
    void duckFadesToItsTargetAndRestoreContinuesFromWhereItIs() {
        DUCK.reset();
        // Music and ambient fall from 1.0 to 0.2 over 4 ticks, 0.2 per tick; nothing changes
        // before the first tick.
        DUCK.duck(List.of(SoundSource.MUSIC, SoundSource.AMBIENT), 0.2F, 4);
        assertEquals(1.0F, DUCK.multiplierFor(SoundSource.MUSIC));
        ticks(1);
        assertEquals(0.8F, DUCK.multiplierFor(SoundSource.MUSIC), 1e-6);
        ticks(1);
        assertEquals(0.6F, DUCK.multiplierFor(SoundSource.AMBIENT), 1e-6);
        assertEquals(1.0F, DUCK.multiplierFor(SoundSource.RECORDS), "an untouched source");

        // Music restores from 0.6 to 1.0 over 2 ticks, 0.2 per tick, while ambient keeps going on
        // its own duck toward 0.2.
        DUCK.restore(List.of(SoundSource.MUSIC), 2);
        ticks(1);
        assertEquals(0.8F, DUCK.multiplierFor(SoundSource.MUSIC), 1e-6);
        assertEquals(0.4F, DUCK.multiplierFor(SoundSource.AMBIENT), 1e-6);
        ticks(5);
        assertEquals(1.0F, DUCK.multiplierFor(SoundSource.MUSIC));
        assertEquals(0.2F, DUCK.multiplierFor(SoundSource.AMBIENT), 1e-6, "a finished duck holds");

        DUCK.duck(List.of(SoundSource.WEATHER), 0.5F, 0);
        assertEquals(0.5F, DUCK.multiplierFor(SoundSource.WEATHER), "no fade applies at once");
        DUCK.reset();
        assertEquals(1.0F, DUCK.multiplierFor(SoundSource.AMBIENT));
        assertEquals(1.0F, DUCK.multiplierFor(SoundSource.WEATHER));
    }

    @Test
    void soundEngineVolumeIsScaledExceptMasterAndNull() {
        DUCK.reset();
        // Master is ducked too, yet getVolume leaves it at 1, as it does for a null source and an
        // unducked one.
        DUCK.duck(List.of(SoundSource.MUSIC, SoundSource.MASTER), 0.25F, 0);
        SoundEngine engine = new SoundEngine();
        assertEquals(0.25F, engine.getVolume(SoundSource.MUSIC));
        assertEquals(1.0F, engine.getVolume(SoundSource.MASTER));
        assertEquals(1.0F, engine.getVolume(null));
        assertEquals(1.0F, engine.getVolume(SoundSource.HOSTILE));
        DUCK.reset();
    }
}
