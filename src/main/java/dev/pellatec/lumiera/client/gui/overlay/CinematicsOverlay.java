/*
 * Drives client-side cinematic effects: a full-screen colour fade, top and bottom letterbox bars,
 * an edge vignette, timed text lines, HUD hiding, and overrides of the client world's time and
 * weather. Callers set targets through the start and set methods. The static tick handler advances
 * every transition once per client tick, and render draws the current values, so both work on the
 * single INSTANCE's fields. Time and weather overrides are reapplied on every tick, even while
 * frozen. Transitions and text timers advance only when not frozen, or through advanceOneTick.
 */
package dev.pellatec.lumiera.client.gui.overlay;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pellatec.lumiera.client.cinematics.ParticleSpawnerManager;
import dev.pellatec.lumiera.client.register.ModOverlays;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;

public final class CinematicsOverlay implements IGuiOverlay {

    /**
     * The only instance; the static event handlers and every caller work on it, so a new effect
     * replaces the same effect started elsewhere.
     */
    public static final CinematicsOverlay INSTANCE = new CinematicsOverlay();

    private float fadeAlpha = 0f;
    private float fadeFrom = 0f;
    private float fadeTo = 0f;
    /**
     * Durations are kept at least 1 so the tick/duration fractions never divide by zero.
     */
    private int fadeDuration = 1;
    private int fadeTick = 0;
    private int fadeColor = 0;
    private int fadeToColor = 0;

    private float letterboxAmount = 0f;
    private float letterboxStart = 0f;
    private float letterboxTarget = 0f;
    private int letterboxDuration = 1;
    private int letterboxTick = 0;
    private int letterboxColor = 0;

    private boolean hudHidden = false;
    private boolean frozen = false;

    /**
     * -1 means no override; any value of 0 or more is written to the client world each tick.
     */
    private long timeOverride = -1L;
    private long timeRampFrom;
    private long timeRampTo;
    private int timeRampDuration = 1;
    /**
     * -1 means no ramp is running; otherwise this is the step index into the ramp.
     */
    private int timeRampTick = -1;

    // Vignette
    private float vignetteAmount = 0f;      // current (envelope-modulated) strength
    private float vignetteIntensity = 0f;   // target intensity
    private int vignetteIn = 1;
    private int vignetteHold = 0;
    private int vignetteOut = 1;
    /**
     * -1 means the vignette is off; otherwise it counts ticks through the in, hold and out phases.
     */
    private int vignetteTick = -1;
    private int vignetteColor = 0x000000;

    // ──────────────────────────────────────────────────────────────────
    // Weather override
    // ──────────────────────────────────────────────────────────────────
    private float weatherRain = -1f;        // -1 = no override
    private float weatherThunder = -1f;
    /**
     * World values captured when an override begins and written back by clearWeatherOverride; -1
     * means nothing was captured.
     */
    private float savedRain = -1f;
    private float savedThunder = -1f;

    /**
     * Active text lines in insertion order, so later lines are drawn over earlier ones;
     * tickInternal removes expired lines.
     */
    private final List<TextOverlay> overlays = new ArrayList<>();

    private CinematicsOverlay() {}

    /**
     * Restarts at fromAlpha at once, so a running fade is replaced rather than continued; color is
     * the tint at the start and toColor the tint at the end, blended in renderOverlay.
     */
    public void startFade(float fromAlpha, float toAlpha, int durationTicks, int color, int toColor) {
        this.fadeFrom = fromAlpha;
        this.fadeTo = toAlpha;
        this.fadeAlpha = fromAlpha;
        this.fadeDuration = Math.max(1, durationTicks);
        this.fadeTick = 0;
        this.fadeColor = color;
        this.fadeToColor = toColor;
    }

    public void showLetterbox(int durationTicks) {
        // Always switches the bar colour back to black.
        setLetterbox(1f, durationTicks, 0x000000);
    }

    public void hideLetterbox(int durationTicks) {
        // Keeps the current bar colour so the bars do not change tint while closing.
        setLetterbox(0f, durationTicks, letterboxColor);
    }

    /**
     * Starts from whatever amount is shown now, so retargeting midway carries on without a jump;
     * only the low 24 bits of color are kept, and render adds full opacity.
     */
    public void setLetterbox(float targetAmount, int durationTicks, int color) {
        this.letterboxStart = letterboxAmount;
        this.letterboxTarget = Mth.m_14036_(targetAmount, 0f, 1f);
        this.letterboxDuration = Math.max(1, durationTicks);
        this.letterboxTick = 0;
        this.letterboxColor = color & 0xFFFFFF;
    }

    public void setHudHidden(boolean hidden) {
        this.hudHidden = hidden;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isHudHidden() {
        return hudHidden;
    }

    public void showText(String text, TextPreset preset, int durationTicks) {
        this.overlays.add(new TextOverlay(text, preset, durationTicks));
    }

    public void showCaption(String text, int color, int bgColor, int durationTicks) {
        // Captions use a fixed preset at 82% of the screen height with scale 1 and shadow;
        // bgColor's alpha byte sets background opacity, and 0 means no background.
        this.overlays.add(new TextOverlay(text, new TextPreset(1f, 0.82f, color, true), durationTicks, bgColor));
    }

    /**
     * Blends each 8-bit channel separately and truncates toward zero; bits above 24 are ignored,
     * and the result has no alpha byte. Example: 0x000000 to 0xFF0000 at t = 0.5 gives red 127, so
     * 0x7F0000.
     */
    private static int lerpRgb(int from, int to, float t) {
        if (from == to) {
            return from;
        }
        int fr = (from >> 16) & 0xFF;
        int fg = (from >> 8) & 0xFF;
        int fb = from & 0xFF;
        int tr = (to >> 16) & 0xFF;
        int tg = (to >> 8) & 0xFF;
        int tb = to & 0xFF;
        int r = (int) (fr + (tr - fr) * t);
        int g = (int) (fg + (tg - fg) * t);
        int b = (int) (fb + (tb - fb) * t);
        return (r << 16) | (g << 8) | b;
    }

    public void clearText() {
        this.overlays.clear();
    }

    public void setTimeOverride(long time) {
        this.timeOverride = time;
    }

    /**
     * Also stops any ramp, since otherwise the next tick would write a ramp value back into
     * timeOverride.
     */
    public void clearTimeOverride() {
        this.timeOverride = -1L;
        this.timeRampTick = -1;
    }

    public boolean isTimeControlled() {
        return timeOverride >= 0;
    }

    /**
     * Sets timeOverride to from at once, so the override applies on the very next tick while
     * tickInternal steps it toward to.
     */
    public void startTimeRamp(long from, long to, int durationTicks) {
        this.timeRampFrom = from;
        this.timeRampTo = to;
        this.timeRampDuration = Math.max(1, durationTicks);
        this.timeRampTick = 0;
        this.timeOverride = from;
    }

    /**
     * Negative phase lengths count as zero; with no fade-in the full intensity shows at once,
     * otherwise the amount starts at 0 and rises from the next tick.
     */
    public void startVignette(float intensity, int color, int inTicks, int holdTicks, int outTicks) {
        this.vignetteIntensity = Mth.m_14036_(intensity, 0f, 1f);
        this.vignetteColor = color & 0xFFFFFF;
        this.vignetteIn = Math.max(0, inTicks);
        this.vignetteHold = Math.max(0, holdTicks);
        this.vignetteOut = Math.max(0, outTicks);
        this.vignetteTick = 0;
        this.vignetteAmount = vignetteIn <= 0 ? vignetteIntensity : 0f;
    }

    public void clearVignette() {
        this.vignetteTick = -1;
        this.vignetteAmount = 0f;
    }

    /** Smoothstep easing for the vignette envelope and the sequencer's FOV punch. */
    public static float smoothEnv(float x) {
        // The polynomial x*x*(3 - 2x) goes from 0 at 0 to 1 at 1 with flat ends; at x = 0.5 it
        // gives 0.5*0.5*2 = 0.5.
        x = Mth.m_14036_(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    // ──────────────────────────────────────────────────────────────────
    // Weather override
    // ──────────────────────────────────────────────────────────────────

    public void setWeatherOverride(float rain, float thunder) {
        Minecraft mc = Minecraft.m_91087_();
        // Captures the world's values only when no override is active yet, so chained overrides
        // still restore the weather from before the first one; with no world loaded nothing is
        // captured, and clear cannot restore.
        if (this.weatherRain < 0f && mc.f_91073_ != null) {
            this.savedRain = mc.f_91073_.m_46722_(1f);
            this.savedThunder = mc.f_91073_.m_46661_(1f);
        }
        this.weatherRain = rain;
        this.weatherThunder = thunder;
    }

    public void clearWeatherOverride() {
        Minecraft mc = Minecraft.m_91087_();
        // Writes back only when values were captured; the four fields return to -1 either way.
        if (this.weatherRain >= 0f && this.savedRain >= 0f && mc.f_91073_ != null) {
            mc.f_91073_.m_46734_(this.savedRain);
            mc.f_91073_.m_46707_(this.savedThunder);
        }
        this.weatherRain = -1f;
        this.weatherThunder = -1f;
        this.savedRain = -1f;
        this.savedThunder = -1f;
    }

    private void applyWeatherOverride() {
        // Runs every client tick, including while frozen, so the override is written again each
        // tick rather than once.
        if (this.weatherRain < 0f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            mc.f_91073_.m_46734_(this.weatherRain);
            mc.f_91073_.m_46707_(this.weatherThunder);
        }
    }

    private void applyTimeOverride() {
        if (timeOverride < 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            mc.f_91073_.m_104746_(timeOverride);
        }
    }

    /**
     * Resets fade and letterbox instantly with no transition, clears text, HUD hiding, time,
     * weather and the vignette, and empties ParticleSpawnerManager; the frozen flag is left as it
     * is.
     */
    public void clearAll() {
        this.fadeAlpha = 0f;
        this.fadeFrom = 0f;
        this.fadeTo = 0f;
        this.fadeDuration = 1;
        this.fadeTick = 0;
        this.fadeColor = 0;
        this.fadeToColor = 0;
        this.letterboxAmount = 0f;
        this.letterboxStart = 0f;
        this.letterboxTarget = 0f;
        this.letterboxDuration = 1;
        this.letterboxTick = 0;
        this.letterboxColor = 0;
        clearText();
        setHudHidden(false);
        clearTimeOverride();
        clearWeatherOverride();
        clearVignette();
        ParticleSpawnerManager.INSTANCE.clear();
    }

    public static void tick(TickEvent.ClientTickEvent event) {
        // Handles only the END phase so each client tick is processed once; the overrides come
        // before the freeze check so they hold even while frozen.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        INSTANCE.applyWeatherOverride();
        INSTANCE.applyTimeOverride();
        if (INSTANCE.frozen) {
            return;
        }
        INSTANCE.tickInternal();
    }

    /**
     * Steps every transition once whatever frozen says, so a frozen sequence can be advanced tick
     * by tick; it does not apply the time or weather overrides.
     */
    public void advanceOneTick() {
        tickInternal();
    }

    private void tickInternal() {
        // The fraction is taken before incrementing, so a 20-tick fade uses fractions 0, 0.05
        // through 0.95 on its first 20 calls, and only the 21st call sets fadeTo exactly.
        if (fadeTick < fadeDuration) {
            float t = (float) fadeTick / fadeDuration;
            fadeAlpha = Mth.m_14179_(t, fadeFrom, fadeTo);
            fadeTick++;
        } else {
            fadeAlpha = fadeTo;
        }

        if (timeRampTick >= 0) {
            // A ramp of duration 10 writes steps 0 to 9 as fractions 0 to 0.9, then on the 11th
            // tick sets to and ends; the cast to long truncates.
            if (timeRampTick >= timeRampDuration) {
                timeOverride = timeRampTo;
                timeRampTick = -1;
            } else {
                float tr = (float) timeRampTick / timeRampDuration;
                timeOverride = (long) Mth.m_14179_(tr, timeRampFrom, timeRampTo);
                timeRampTick++;
            }
        }

        if (vignetteTick >= 0) {
            int total = vignetteIn + vignetteHold + vignetteOut;
            // A total of zero, or a finished envelope, falls to the reset branch, which switches
            // the vignette off.
            if (total > 0 && vignetteTick < total) {
                if (vignetteTick < vignetteIn) {
                    // Uses tick + 1 so the first tick is already visible and the last fade-in tick
                    // reaches full strength: with vignetteIn = 4 the fractions are 0.25, 0.5, 0.75
                    // and 1.
                    vignetteAmount = vignetteIntensity * smoothEnv((float) (vignetteTick + 1) / vignetteIn);
                    vignetteTick++;
                } else if (vignetteTick < vignetteIn + vignetteHold) {
                    vignetteAmount = vignetteIntensity;
                    vignetteTick++;
                } else {
                    // o is the index within the fade-out; (o + 1)/vignetteOut reaches 1 on its
                    // last tick, so the amount ends at 0 before the reset branch runs.
                    int o = vignetteTick - vignetteIn - vignetteHold;
                    vignetteAmount = vignetteIntensity
                            * (1f - smoothEnv((float) (o + 1) / Math.max(1, vignetteOut)));
                    vignetteTick++;
                }
            } else {
                vignetteAmount = 0f;
                vignetteTick = -1;
            }
        }

        if (letterboxTick < letterboxDuration) {
            float t = (float) letterboxTick / letterboxDuration;
            letterboxAmount = Mth.m_14179_(t, letterboxStart, letterboxTarget);
            letterboxTick++;
        } else {
            letterboxAmount = letterboxTarget;
        }

        // Removes through the iterator, so expired lines can be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<TextOverlay> it = overlays.iterator();
        while (it.hasNext()) {
            TextOverlay overlay = it.next();
            overlay.tick();
            if (overlay.isExpired()) {
                it.remove();
            }
        }
        ParticleSpawnerManager.INSTANCE.tick();
    }

    public static void onRenderOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // While the HUD is hidden, every GUI layer is cancelled except this mod's cinematics and
        // fade layers and any layer from emberstextapi, so cinematic output and that library's
        // text stay visible.
        if (!INSTANCE.hudHidden) {
            return;
        }
        ResourceLocation id = event.getOverlay().id();
        if (ModOverlays.CINEMATICS_LAYER.equals(id)
                || ModOverlays.FADE_LAYER.equals(id)) {
            return;
        }
        if ("emberstextapi".equals(id.m_135827_())) {
            return;
        }
        event.setCanceled(true);
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        renderOverlay(graphics, width, height, partialTick);
    }

    private void renderOverlay(GuiGraphics graphics, int sw, int sh, float partialTick) {
        if (letterboxAmount > 0.001f) {
            // Each bar takes up to 16.67% of the height: with sh = 480 and amount 1 each bar is 80
            // px, and at amount 0.5 it is 40 px.
            int barHeight = (int) ((sh * 0.1667f) * letterboxAmount);
            int color = 0xFF000000 | (letterboxColor & 0xFFFFFF);
            graphics.m_280509_(0, 0, sw, barHeight, color);
            graphics.m_280509_(0, sh - barHeight, sw, sh, color);
        }

        if (fadeAlpha > 0.001f) {
            int a = Mth.m_14045_((int) (fadeAlpha * 255f), 0, 255);
            // The colour uses the same tick fraction that drives the fade, so the tint reaches
            // toColor as the fade completes.
            float cf = fadeDuration <= 0 ? 1f : Mth.m_14036_(fadeTick / (float) fadeDuration, 0f, 1f);
            int color = (a << 24) | (lerpRgb(fadeColor, fadeToColor, cf) & 0xFFFFFF);
            graphics.m_280509_(0, 0, sw, sh, color);
        }

        if (vignetteAmount > 0.001f) {
            int rgb = vignetteColor & 0xFFFFFF;
            float amt = Math.min(1f, vignetteAmount);
            // Built from one-pixel strips at distance i from each edge, out to half the shorter
            // side, with opacity falling with the square of distance. Example: amount 1, band 240,
            // i = 120 gives edgeF 0.5 and alpha 63. Strips on adjacent edges overlap, so the
            // corners come out darker.
            int band = (int) (Math.min(sw, sh) * 0.5f);
            for (int i = 0; i < band; i++) {
                float edgeF = 1f - (float) i / band;
                int alpha = (int) (amt * edgeF * edgeF * 255f);
                if (alpha <= 0) {
                    continue;
                }
                int col = (alpha << 24) | rgb;
                graphics.m_280509_(0, i, sw, i + 1, col);
                graphics.m_280509_(0, sh - i - 1, sw, sh - i, col);
                graphics.m_280509_(i, 0, i + 1, sh, col);
                graphics.m_280509_(sw - i - 1, 0, sw - i, sh, col);
            }
        }

        if (overlays.isEmpty()) {
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        for (TextOverlay overlay : overlays) {
            overlay.render(graphics, font, sw, sh);
        }
    }

    /**
     * scale multiplies text size, yRatio places the text's top at that fraction of screen height,
     * and only the RGB of color is used, since alpha is computed each frame.
     */
    public record TextPreset(float scale, float yRatio, int color, boolean shadow) {
        public static final TextPreset TITLE = new TextPreset(2.0f, 0.25f, 0xFFFFFFFF, true);
        public static final TextPreset CENTER = new TextPreset(1.2f, 0.5f, 0xFFFFFFFF, true);
        public static final TextPreset SUBTITLE = new TextPreset(1.0f, 0.75f, 0xFFDDDDDD, true);
    }

    /**
     * One timed text line; tick counts ticks since it was added and drives both its expiry and its
     * fade in and out.
     */
    private static final class TextOverlay {
        private final String text;
        private final TextPreset preset;
        private final int duration;
        private final int bgColor;
        private int tick;

        private TextOverlay(String text, TextPreset preset, int duration) {
            this(text, preset, duration, 0);
        }

        private TextOverlay(String text, TextPreset preset, int duration, int bgColor) {
            this.text = text;
            this.preset = preset;
            // At least one tick, so computeAlpha's division is defined.
            this.duration = Math.max(1, duration);
            this.bgColor = bgColor;
        }

        void tick() {
            tick++;
        }

        boolean isExpired() {
            return tick >= duration;
        }

        void render(GuiGraphics graphics, Font font, int sw, int sh) {
            float alpha = computeAlpha();
            int a = Mth.m_14045_((int) (alpha * 255f), 0, 255);
            int color = (a << 24) | (preset.color() & 0xFFFFFF);

            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            float scale = preset.scale();
            pose.m_85841_(scale, scale, 1f);

            int textWidth = font.m_92895_(text);
            // Positions are in scaled units, so the screen size is divided by scale: with sw =
            // 480, scale 2 and text 100 wide, x = (240 - 100)/2 = 70, which lands at 140 screen
            // pixels.
            int x = (int) ((sw / scale - textWidth) / 2f);
            int y = (int) ((sh / scale) * preset.yRatio());
            if (bgColor != 0) {
                // The background's own alpha byte is scaled by the text's current fade: 0x80 with
                // text alpha 0.5 gives 128/255*0.5*255 = 64, and the box pads the text by 4 px
                // left and right.
                int bgA = Mth.m_14045_((int) (((bgColor >>> 24) / 255f) * alpha * 255f), 0, 255);
                int bg = (bgA << 24) | (bgColor & 0xFFFFFF);
                graphics.m_280509_(x - 4, y - 3, x + textWidth + 4, y + font.f_92710_ + 2, bg);
            }
            // The font draws alpha below 4 as opaque, so such text is left out.
            if (a >= 4) graphics.m_280056_(font, text, x, y, color, preset.shadow());
            // Pops the pose pushed above so the scale does not carry into later drawing.
            pose.m_85849_();
        }

        private float computeAlpha() {
            // Linear ramps over the first and last 10% of the lifetime: with duration 100, tick 5
            // gives 0.5, tick 50 gives 1 and tick 95 gives 0.5; a line rendered before its first
            // tick gets alpha 0.
            float t = (float) tick / duration;
            float fade = 0.1f;
            if (t < fade) {
                return t / fade;
            }
            if (t > 1f - fade) {
                return (1f - t) / fade;
            }
            return 1f;
        }
    }
}
