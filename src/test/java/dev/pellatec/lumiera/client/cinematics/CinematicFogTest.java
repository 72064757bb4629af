/*
 * Drives CinematicFog directly through its client-tick and fog-event handlers, with no game
 * running. start sets a target, each START/END tick pair advances the ease, and the render and
 * colour events read the current blend.
 */
package dev.pellatec.lumiera.client.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

/** J33: the fog event eases the fog planes and colour in, holds them, and lets go when cleared. */
class CinematicFogTest {

    /**
     * Each loop pass is one full client tick, START then END; the RenderFog fired afterwards comes
     * in at near 0 and far 192, so a handled event shows the blend away from those planes.
     */
    private static ViewportEvent.RenderFog fogAfter(int endTicks) {
        for (int i = 0; i < endTicks; i++) {
            CinematicFog.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            CinematicFog.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(null, 1.0, 0F, 192F);
        CinematicFog.onRenderFog(fog);
        return fog;
    }

    @Test
    void fogEasesInHoldsAndClears() {
        // Black fog toward near 8 and far 24, eased over 4 ticks.
        CinematicFog.INSTANCE.start(0x000000, 8F, 24F, 4);
        assertFalse(fogAfter(0).isCanceled(), "nothing applies before the first tick");
        // Smoothstep: a quarter of the way in gives 0.15625, halfway 0.5.
        assertEquals(192F + (24F - 192F) * 0.15625F, fogAfter(1).getFarPlaneDistance(), 1e-4);
        // Two ticks of four is halfway: near 0 + 8 * 0.5 = 4 and far 192 + (24 - 192) * 0.5 = 108.
        ViewportEvent.RenderFog half = fogAfter(1);
        assertTrue(half.isCanceled(), "Forge applies the planes only when the event is cancelled");
        assertEquals(4F, half.getNearPlaneDistance(), 1e-4);
        assertEquals(108F, half.getFarPlaneDistance(), 1e-4);
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(null, 1.0, 1F, 1F, 1F);
        CinematicFog.onFogColor(color);
        // A white fog colour blended halfway to black gives 0.5.
        assertEquals(0.5F, color.getRed(), 1e-6);
        assertEquals(24F, fogAfter(10).getFarPlaneDistance(), 1e-4);

        CinematicFog.INSTANCE.clear();
        ViewportEvent.RenderFog cleared = fogAfter(0);
        assertFalse(cleared.isCanceled());
        assertEquals(192F, cleared.getFarPlaneDistance());
    }
}
