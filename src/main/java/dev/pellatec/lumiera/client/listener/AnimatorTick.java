/*
 * Advances client animation state once per tick at the END phase, and skips it while the game is
 * paused. It steps the shader, duck manager and sequencer first, then either the playing Animator
 * or, if view or edit mode has keyframes, the preview animator. syncPreviewView then applies the
 * preview-mode camera and HUD changes once when preview starts and undoes them once when it stops,
 * tracked by two static flags.
 */
package dev.pellatec.lumiera.client.listener;

import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.client.Animator;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.ClientUtil;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.client.cinematics.DuckManager;
import dev.pellatec.lumiera.client.cinematics.ImpactFrameShader;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;

public final class AnimatorTick {
    /**
     * Set only when this class switched to third view, so the reset on exit never undoes a view it
     * did not set.
     */
    private static boolean thirdViewApplied;
    private static boolean hudHiddenApplied;

    private AnimatorTick() {}

    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ClientUtil.gamePaused()) return;
        ImpactFrameShader.tick();
        DuckManager.INSTANCE.tick();
        CinematicsSequencer.INSTANCE.tick();
        if (Animator.INSTANCE.isPlaying()) {
            // Third-person back is set again on every tick of playback, so any change the player
            // makes is overridden on the next tick. It is set before the step, so the view the
            // Animator gives back when the path ends stays.
            Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            Animator.INSTANCE.tick();
        } else if ((CameraAnimIdeCache.VIEW || CameraAnimIdeCache.EDIT)
                && !CameraAnimIdeCache.getPath().getPoints().isEmpty()) {
            PreviewAnimator.INSTANCE.tick();
        }
        // Runs even during playback, so preview changes are undone as soon as the preview
        // conditions fail.
        syncPreviewView();
    }

    private static void syncPreviewView() {
        boolean active = CameraAnimIdeCache.PREVIEW
                && (CameraAnimIdeCache.EDIT || CameraAnimIdeCache.VIEW)
                && !CameraAnimIdeCache.getPath().getPoints().isEmpty();
        if (active) {
            // Options are read each tick: enabling one mid-preview applies it on the next tick,
            // but disabling it leaves the change in place until preview ends.
            if (!thirdViewApplied && ModConf.PREVIEW_SHOW_PLAYER.get()) {
                ClientUtil.toThirdView();
                thirdViewApplied = true;
            }
            if (!hudHiddenApplied && ModConf.PREVIEW_HIDE_UI.get()) {
                CinematicsOverlay.INSTANCE.setHudHidden(true);
                hudHiddenApplied = true;
            }
        } else {
            if (thirdViewApplied) {
                ClientUtil.resetCameraType();
                thirdViewApplied = false;
            }
            if (hudHiddenApplied) {
                CinematicsOverlay.INSTANCE.setHudHidden(false);
                hudHiddenApplied = false;
            }
        }
    }
}
