/*
 * Registers three HUD overlays with Forge during its overlay registration event, each named by a
 * lumiera resource location.
 */
package dev.pellatec.lumiera.client.register;

import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.client.gui.overlay.CutsceneFadeOverlay;
import dev.pellatec.lumiera.client.gui.overlay.ModifyModeOverlay;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

public final class ModOverlays {
    public static final ResourceLocation CINEMATICS_LAYER =
            new ResourceLocation("lumiera", "cinematics_overlay");
    public static final ResourceLocation MODIFY_MODE_LAYER =
            new ResourceLocation("lumiera", "modify_mode_overlay");
    public static final ResourceLocation FADE_LAYER =
            new ResourceLocation("lumiera", "cutscene_fade_overlay");

    private ModOverlays() {
    }

    public static void register(RegisterGuiOverlaysEvent event) {
        // The cinematics layer goes just below the vanilla hotbar; only the location's path string
        // is passed as the overlay id.
        event.registerBelow(VanillaGuiOverlay.HOTBAR.id(), CINEMATICS_LAYER.m_135815_(), CinematicsOverlay.INSTANCE);
        event.registerAboveAll(MODIFY_MODE_LAYER.m_135815_(), ModifyModeOverlay.INSTANCE);
        // Registered after the modify-mode layer, so the fade layer is drawn over it and over all
        // other overlays.
        event.registerAboveAll(FADE_LAYER.m_135815_(), CutsceneFadeOverlay.INSTANCE);
    }
}
