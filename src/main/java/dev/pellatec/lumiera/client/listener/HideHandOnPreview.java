/*
 * Cancels rendering of the first-person hand on every frame while the preview flag is set.
 */
package dev.pellatec.lumiera.client.listener;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;

import net.minecraftforge.client.event.RenderHandEvent;

public class HideHandOnPreview {
    public static void onRenderHand(RenderHandEvent event) {
        if (CameraAnimIdeCache.PREVIEW) {
            event.setCanceled(true);
        }
    }
}
