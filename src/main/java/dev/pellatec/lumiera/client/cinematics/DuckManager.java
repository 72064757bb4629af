/*
 * Keeps a per-SoundSource volume multiplier that duck and restore move toward a target over a
 * number of ticks. tick advances each running fade linearly, and multiplierFor reads the result.
 * Five EnumMaps hold the state: target, current value, fade start, fade length and ticks done. A
 * fade counts as running only while its fadeTotal entry is positive. A new fade always starts from
 * the current value, so interrupting a fade continues from the partial level without a jump, while
 * a length of zero or less applies the target at once.
 */
package dev.pellatec.lumiera.client.cinematics;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.sounds.SoundSource;

/**
 * Smoothly fades volumes for a set of SoundSources to a target level over N ticks,
 * then restores. Tracks only what it touched, so untouched sources keep a
 * multiplier of 1.0.
 */
public final class DuckManager {

    public static final DuckManager INSTANCE = new DuckManager();

    /** Per-source target volume multiplier. Missing entries are clean. */
    private final EnumMap<SoundSource, Float> targets = new EnumMap<>(SoundSource.class);
    /** Per-source current volume multiplier. */
    private final EnumMap<SoundSource, Float> current = new EnumMap<>(SoundSource.class);
    /**
     * Value each running fade starts from, captured from current when duck or restore is called.
     */
    private final EnumMap<SoundSource, Float> from = new EnumMap<>(SoundSource.class);
    /**
     * Length of each running fade in ticks; tick skips sources without a positive entry.
     */
    private final EnumMap<SoundSource, Integer> fadeTotal = new EnumMap<>(SoundSource.class);
    /**
     * Interpolation steps already applied to each running fade, from 0 up to its fadeTotal.
     */
    private final EnumMap<SoundSource, Integer> fadeTick = new EnumMap<>(SoundSource.class);

    private DuckManager() {}

    /**
     * With fadeTicks of zero or less, current jumps to the target and the fade entries are
     * dropped, but the targets entry stays, so the source still counts as ducked.
     */
    public void duck(List<SoundSource> sources, float targetVolume, int fadeTicks) {
        for (SoundSource src : sources) {
            float start = this.current.getOrDefault(src, 1.0F);
            this.targets.put(src, targetVolume);
            this.from.put(src, start);
            this.fadeTotal.put(src, fadeTicks);
            this.fadeTick.put(src, 0);
            if (fadeTicks <= 0) {
                this.current.put(src, targetVolume);
                this.from.remove(src);
                this.fadeTotal.remove(src);
                this.fadeTick.remove(src);
            }
        }
    }

    /**
     * Mirrors duck with a target of 1.0, but an instant restore also drops the targets entry,
     * leaving only a current entry of 1.0.
     */
    public void restore(List<SoundSource> sources, int fadeTicks) {
        for (SoundSource src : sources) {
            float start = this.current.getOrDefault(src, 1.0F);
            this.targets.put(src, 1.0F);
            this.from.put(src, start);
            this.fadeTotal.put(src, fadeTicks);
            this.fadeTick.put(src, 0);
            if (fadeTicks <= 0) {
                this.current.put(src, 1.0F);
                this.targets.remove(src);
                this.from.remove(src);
                this.fadeTotal.remove(src);
                this.fadeTick.remove(src);
            }
        }
    }

    /**
     * Drops all tracking at once, so every multiplier returns to 1.0 with no fade.
     */
    public void reset() {
        this.targets.clear();
        this.current.clear();
        this.from.clear();
        this.fadeTotal.clear();
        this.fadeTick.clear();
    }

    /** Tick the fade interpolation. Call once per client tick. */
    public void tick() {
        for (SoundSource src : SoundSource.values()) {
            Integer total = this.fadeTotal.get(src);
            if (total == null || total <= 0) continue;
            int t = this.fadeTick.getOrDefault(src, 0);
            // Completion runs on the call after the last step: with total 4, calls one to four set
            // fractions 0.25, 0.5, 0.75 and 1.0, and the fifth call lands here.
            if (t >= total) {
                // Fade complete.
                float target = this.targets.getOrDefault(src, 1.0F);
                this.current.put(src, target);
                // A target of 1.0 or more marks a restore, so both entries go and multiplierFor
                // falls back to 1.0; a duck keeps current at its target until restored.
                if (target >= 1.0F) {
                    // Restoration finished -- drop tracking.
                    this.targets.remove(src);
                    this.current.remove(src);
                }
                this.fadeTotal.remove(src);
                this.fadeTick.remove(src);
                this.from.remove(src);
                continue;
            }
            // From 1.0 toward 0.2 over 4 ticks, the first call has t 0, so f is 0.25 and current
            // becomes 1.0 + (0.2 - 1.0) * 0.25 = 0.8.
            float f = (float) (t + 1) / total;
            float startVol = this.from.getOrDefault(src, 1.0F);
            float endVol = this.targets.getOrDefault(src, 1.0F);
            this.current.put(src, startVol + (endVol - startVol) * f);
            this.fadeTick.put(src, t + 1);
        }
    }

    /** Returns multiplier for the given source; defaults to 1.0 (no duck). */
    public float multiplierFor(SoundSource source) {
        return this.current.getOrDefault(source, 1.0F);
    }
}
