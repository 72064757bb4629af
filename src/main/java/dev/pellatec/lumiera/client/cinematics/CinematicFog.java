package dev.pellatec.lumiera.client.cinematics;

import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Cinematic-scoped fog overrides.
 *
 * <p>While active, blends the world fog toward a flat colour and linear near/far planes, easing in
 * over the given tick duration and holding until {@link #clear()} is called.
 *
 * <p>Hooks into {@link ViewportEvent.RenderFog} (plane distances) and
 * {@link ViewportEvent.ComputeFogColor} (colour tint).
 */
public final class CinematicFog {
    public static final CinematicFog INSTANCE = new CinematicFog();

    private boolean active;
    private int color;
    private float near;
    private float far;
    private int duration;
    private int tick;

    private CinematicFog() {}

    /** Begin overriding fog. A duration of 0 applies the fog at full strength immediately. */
    public void start(int color, float near, float far, int durationTicks) {
        this.color = color;
        this.near = near;
        this.far = far;
        // Negative durations clamp to 0, so factor() returns full strength on the very first
        // frame.
        this.duration = Math.max(0, durationTicks);
        this.tick = 0;
        this.active = true;
    }

    public void clear() {
        this.active = false;
        this.tick = 0;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Forge posts the tick event at START and END; counting only END steps once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        CinematicFog fog = INSTANCE;
        // The counter stops at duration, so a long hold cannot overflow it. With duration 0 it
        // never advances, which is fine because factor() ignores tick then.
        if (fog.active && fog.tick < fog.duration) {
            fog.tick++;
        }
    }

    /**
     * Blend strength in [0, 1]: 0 when inactive, otherwise easing in from 0 to 1 over the duration
     * with a smoothstep (3t² - 2t³), then holding at 1.
     */
    private float factor() {
        if (!active) {
            return 0.0F;
        }
        if (duration <= 0) {
            return 1.0F;
        }
        // Example: duration 20, tick 5 gives t = 0.25 and a factor of 0.0625 * 2.5 = 0.15625. Tick
        // 10 gives 0.5, and tick 20 gives 1.
        float t = Mth.clamp(tick / (float) duration, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    public static void onRenderFog(ViewportEvent.RenderFog event) {
        CinematicFog fog = INSTANCE;
        float strength = fog.factor();
        // At strength 0 the event is left untouched and not cancelled, so the normal fog applies.
        if (strength <= 0.0F) {
            return;
        }
        // Blend from the current planes toward the cinematic ones.
        event.setNearPlaneDistance(Mth.lerp(strength, event.getNearPlaneDistance(), fog.near));
        event.setFarPlaneDistance(Mth.lerp(strength, event.getFarPlaneDistance(), fog.far));
        // Forge only applies the changed plane distances if the event is cancelled.
        event.setCanceled(true);
    }

    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        CinematicFog fog = INSTANCE;
        float strength = fog.factor();
        if (strength <= 0.0F) {
            return;
        }
        // The colour is read as 0xRRGGBB. Any bits above the low 24 are ignored.
        int r = (fog.color >> 16) & 0xFF;
        int g = (fog.color >> 8) & 0xFF;
        int b = fog.color & 0xFF;
        event.setRed(Mth.lerp(strength, event.getRed(), r / 255.0F));
        event.setGreen(Mth.lerp(strength, event.getGreen(), g / 255.0F));
        event.setBlue(Mth.lerp(strength, event.getBlue(), b / 255.0F));
    }
}
