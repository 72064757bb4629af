/*
 * Runs a post-process effect for a count of client ticks. trigger stores the uniform values and
 * restarts the countdown, and tick decrements it. While the countdown is positive, onRenderLevel
 * uploads the uniforms every frame at the AFTER_LEVEL stage and runs the chain. The chain is built
 * on first use and resized whenever the main render target changes size. A load failure sets
 * failed, which keeps the effect off from then on. Calling trigger again replaces all parameters
 * and restarts the countdown.
 */
package dev.pellatec.lumiera.client.cinematics;

import com.mojang.blaze3d.pipeline.RenderTarget;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.util.ResourceLocationUtil;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Runs the {@code lumiera:impact_frame} post-process chain over the
 * framebuffer for a short number of ticks, using the uniform values
 * passed to {@link #trigger}.
 */
public final class ImpactFrameShader {

    private static final ResourceLocation SHADER =
            ResourceLocationUtil.create("lumiera", "shaders/post/impact_frame.json");

    /**
     * Built by ensureChain the first time a frame needs it.
     */
    private static PostChain chain;
    /**
     * The -1 starting size forces a resize on first use.
     */
    private static int chainW = -1;
    private static int chainH = -1;
    /**
     * Once set, ensureChain returns null without retrying, so later triggers only count down.
     */
    private static boolean failed;

    /**
     * Frames render the effect only while this is positive.
     */
    private static int ticksLeft;
    /**
     * Never below 1, so the life fraction in onRenderLevel never divides by zero.
     */
    private static int duration = 1;

    // Uniform values kept from the last trigger() and uploaded on each render.
    private static float mode = 1f;
    private static float threshold = 1f;
    private static float thresholdLerp = 1f;
    private static float invert = 0f;
    private static float flashR = 1f;
    private static float flashG = 1f;
    private static float flashB = 1f;
    private static float flashAmount = 0f;
    private static float vignette = 0.35f;
    private static float radialBlur = 0.3f;
    private static float chromAberration = 0.012f;

    private ImpactFrameShader() {}

    /** Fire the Impact with the supplied parameters. */
    public static void trigger(int mode, float threshold, float thresholdLerp,
            boolean invert, int flashColor, float flashAmount,
            float radialBlur, float chromAberration, float vignette,
            int durationTicks) {
        // The int mode is kept as a float because setUniform only takes floats.
        ImpactFrameShader.mode = mode;
        ImpactFrameShader.threshold = threshold;
        // Zero or negative values become 0.0001, so the uniform stays strictly positive.
        ImpactFrameShader.thresholdLerp = Math.max(0.0001f, thresholdLerp);
        ImpactFrameShader.invert = invert ? 1f : 0f;
        // flashColor is read as 0xRRGGBB with the top byte ignored; 0xFF8000 gives 1.0, about
        // 0.502 and 0.0.
        ImpactFrameShader.flashR = ((flashColor >> 16) & 0xFF) / 255f;
        ImpactFrameShader.flashG = ((flashColor >> 8) & 0xFF) / 255f;
        ImpactFrameShader.flashB = (flashColor & 0xFF) / 255f;
        ImpactFrameShader.flashAmount = flashAmount;
        ImpactFrameShader.radialBlur = radialBlur;
        ImpactFrameShader.chromAberration = chromAberration;
        ImpactFrameShader.vignette = vignette;
        ImpactFrameShader.duration = Math.max(1, durationTicks);
        ImpactFrameShader.ticksLeft = ImpactFrameShader.duration;
    }

    /** Drop any active freeze immediately. */
    public static void clear() {
        // Only the countdown resets; the stored uniforms and the loaded chain stay for the next
        // trigger.
        ImpactFrameShader.ticksLeft = 0;
    }

    /** Advance the freeze timer. Call once per client tick. */
    public static void tick() {
        if (ImpactFrameShader.ticksLeft > 0) {
            ImpactFrameShader.ticksLeft--;
        }
    }

    /** Render-stage hook -- runs the chain if any freeze is active. */
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires at several stages, and only AFTER_LEVEL runs the effect.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (ImpactFrameShader.ticksLeft <= 0) return;

        Minecraft mc = Minecraft.m_91087_();
        PostChain c = ensureChain(mc);
        if (c == null) return;

        // Strength stays at 1 for most of the freeze and ramps down to 0
        // over the last 40% of it; the flash amount fades across the whole
        // duration.
        float life = (float) ImpactFrameShader.ticksLeft / ImpactFrameShader.duration;
        // With duration 10: ticksLeft 10 or 4 gives strength 1, ticksLeft 2 gives life 0.2 and
        // strength 0.5, and ticksLeft 1 gives 0.25.
        float strength = Math.min(1f, life / 0.4f);

        setUniform(c, "Mode", ImpactFrameShader.mode);
        setUniform(c, "Threshold", ImpactFrameShader.threshold);
        setUniform(c, "ThresholdLerp", ImpactFrameShader.thresholdLerp);
        setUniform(c, "Invert", ImpactFrameShader.invert);
        setUniform(c, "FlashR", ImpactFrameShader.flashR);
        setUniform(c, "FlashG", ImpactFrameShader.flashG);
        setUniform(c, "FlashB", ImpactFrameShader.flashB);
        // With flashAmount 0.8 over 10 ticks, the uploaded value is 0.8 at first and 0.4 once
        // ticksLeft reaches 5.
        setUniform(c, "FlashAmount", ImpactFrameShader.flashAmount * life);
        setUniform(c, "Vignette", ImpactFrameShader.vignette);
        setUniform(c, "RadialBlur", ImpactFrameShader.radialBlur);
        setUniform(c, "ChromAberration", ImpactFrameShader.chromAberration);
        setUniform(c, "Strength", strength);

        // Runs only after every uniform has been set for this frame.
        c.m_110023_(event.getPartialTick());
    }

    private static void setUniform(PostChain chain, String name, float value) {
        // The value is written into every pass in f_110009_, not just the first.
        for (PostPass pass : chain.f_110009_) {
            pass.m_110074_().m_108960_(name).m_5985_(value);
        }
    }

    /** Lazily loads the chain and keeps it sized to the main render target. */
    private static PostChain ensureChain(Minecraft mc) {
        // After one failure the load is never retried.
        if (ImpactFrameShader.failed) return null;
        RenderTarget main = mc.m_91385_();

        if (ImpactFrameShader.chain == null) {
            try {
                ImpactFrameShader.chain =
                        new PostChain(mc.m_91097_(), mc.m_91098_(), main, SHADER);
            } catch (IOException | RuntimeException e) {
                // Both load errors and runtime errors during construction disable the effect
                // instead of propagating into the render stage.
                Lumiera.LOGGER.error("Failed to load impact_frame post shader", e);
                ImpactFrameShader.failed = true;
                return null;
            }
            // Makes the size check below resize the freshly built chain.
            ImpactFrameShader.chainW = -1;
        }

        // Resizes only when the main target's f_83915_ or f_83916_ differs from the last size
        // applied.
        if (main.f_83915_ != ImpactFrameShader.chainW || main.f_83916_ != ImpactFrameShader.chainH) {
            ImpactFrameShader.chain.m_110025_(main.f_83915_, main.f_83916_);
            ImpactFrameShader.chainW = main.f_83915_;
            ImpactFrameShader.chainH = main.f_83916_;
        }
        return ImpactFrameShader.chain;
    }
}
