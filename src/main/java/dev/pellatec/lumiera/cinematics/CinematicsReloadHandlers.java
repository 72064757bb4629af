/*
 * Adds a fresh CinematicsRegistry and CameraPathRegistry listener to each AddReloadListenerEvent
 * it receives.
 */
package dev.pellatec.lumiera.cinematics;

import dev.pellatec.lumiera.camera.CameraPathRegistry;

import net.minecraftforge.event.AddReloadListenerEvent;

public final class CinematicsReloadHandlers {
    public static void onAddReloadListeners(AddReloadListenerEvent e) {
        e.addListener(new CinematicsRegistry());
        e.addListener(new CameraPathRegistry());
    }
}
