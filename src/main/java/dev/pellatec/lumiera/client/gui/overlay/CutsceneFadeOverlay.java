package dev.pellatec.lumiera.client.gui.overlay;

import dev.pellatec.lumiera.Lumiera;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;

/**
 * The full-screen black fade that covers the switch into a camera-path playback: the screen fades
 * out, the callback runs once it is fully covered, and the screen fades back in. It is separate
 * from the event-driven fade of {@link CinematicsOverlay}.
 */
public final class CutsceneFadeOverlay implements IGuiOverlay {

    public static final CutsceneFadeOverlay INSTANCE = new CutsceneFadeOverlay();

    private static final int OUT_TICKS = 10;
    private static final int HOLD_TICKS = 2;
    private static final int IN_TICKS = 15;

    private enum Phase { IDLE, OUT, HOLD, IN }

    private Phase phase = Phase.IDLE;
    private int phaseTick;
    private Runnable onCovered;
    /** Alpha at the previous and at the current tick; frames blend between them. */
    private float prevAlpha;
    private float alpha;

    private CutsceneFadeOverlay() {}

    /**
     * Fades the screen out, runs {@code onCovered} once it is black and fades back in. A call
     * while a sequence runs fades out again from the current darkness, and its callback replaces
     * one that has not run yet.
     */
    public static void startEnterSequence(Runnable onCovered) {
        CutsceneFadeOverlay o = INSTANCE;
        o.onCovered = onCovered;
        o.phase = Phase.OUT;
        // Continue from the current darkness: half covered resumes halfway through the fade-out.
        o.phaseTick = Math.round(o.alpha * OUT_TICKS);
    }

    /** Drops the callback that has not run yet; the fade itself goes on. */
    public static void cancelEnterSequence() {
        INSTANCE.onCovered = null;
    }

    /** Steps the sequence once per client tick, in the END phase. */
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        INSTANCE.step();
    }

    private void step() {
        prevAlpha = alpha;
        switch (phase) {
            case IDLE -> alpha = 0F;
            case OUT -> {
                phaseTick++;
                alpha = Math.min(1F, phaseTick / (float) OUT_TICKS);
                if (phaseTick >= OUT_TICKS) {
                    runCallback();
                    phase = Phase.HOLD;
                    phaseTick = 0;
                }
            }
            case HOLD -> {
                alpha = 1F;
                if (++phaseTick >= HOLD_TICKS) {
                    phase = Phase.IN;
                    phaseTick = 0;
                }
            }
            case IN -> {
                phaseTick++;
                alpha = Math.max(0F, 1F - phaseTick / (float) IN_TICKS);
                if (phaseTick >= IN_TICKS) {
                    phase = Phase.IDLE;
                    phaseTick = 0;
                }
            }
        }
    }

    /** Runs the pending callback once; a failing callback is logged and the fade goes on. */
    private void runCallback() {
        Runnable r = onCovered;
        onCovered = null;
        if (r == null) return;
        try {
            r.run();
        } catch (RuntimeException e) {
            Lumiera.LOGGER.error("Cutscene fade callback failed", e);
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        float a = Mth.m_14179_(partialTick, prevAlpha, alpha);
        if (a <= 0.001F) return;
        int argb = Mth.m_14045_((int) (a * 255F), 0, 255) << 24;
        graphics.m_280509_(0, 0, width, height, argb);
    }
}
