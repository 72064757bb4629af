package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Stand-in for Forge 1.20.1's RegisterGuiOverlaysEvent (net.minecraftforge.client.event): mod-bus
 * event that places mod overlays in the ordered list of GUI overlays (first renders first, i.e.
 * lowest). Ids get the active mod namespace.
 */
public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public RegisterGuiOverlaysEvent() {
    }

    /** Glue: an event whose list already holds the vanilla overlays, in their render order. */
    public static RegisterGuiOverlaysEvent withVanilla() {
        RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent();
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            event.overlays.add(v.type());
        }
        return event;
    }

    /** Glue: the overlays in render order. */
    public List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** Renders just below the overlay {@code other}. */
    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        insert(indexOf(other), id, overlay);
    }

    /** Renders above every other overlay. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        insert(overlays.size(), id, overlay);
    }

    private int indexOf(ResourceLocation other) {
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i).id().equals(other)) {
                return i;
            }
        }
        throw new IllegalStateException("Attempted to order against an unregistered overlay: " + other);
    }

    private void insert(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay o : overlays) {
            if (o.id().equals(key)) {
                throw new IllegalStateException("Overlay already registered: " + key);
            }
        }
        overlays.add(index, new NamedGuiOverlay(key, overlay));
    }
}
