package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Forge 1.20.1's VanillaGuiOverlay (net.minecraftforge.client.gui.overlay): the
 * game's own HUD layers, in render order, with ids {@code minecraft:<name>}. Their drawing is
 * the engine's part, so here they draw nothing.
 */
public enum VanillaGuiOverlay {
    VIGNETTE,
    SPYGLASS,
    HELMET,
    FROSTBITE,
    PORTAL,
    HOTBAR,
    CROSSHAIR,
    BOSS_EVENT_PROGRESS,
    PLAYER_HEALTH,
    ARMOR_LEVEL,
    FOOD_LEVEL,
    AIR_LEVEL,
    MOUNT_HEALTH,
    JUMP_BAR,
    EXPERIENCE_BAR,
    ITEM_NAME,
    SLEEP_FADE,
    POTION_ICONS,
    DEBUG_TEXT,
    FPS_GRAPH,
    RECORD_OVERLAY,
    TITLE_TEXT,
    SUBTITLES,
    SCOREBOARD,
    CHAT_PANEL,
    PLAYER_LIST;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));
    private final NamedGuiOverlay type = new NamedGuiOverlay(id, (gui, graphics, partialTick, w, h) -> { });

    /** The overlay's id, e.g. minecraft:hotbar. */
    public ResourceLocation id() {
        return id;
    }

    /** The overlay as it sits in the overlay list. */
    public NamedGuiOverlay type() {
        return type;
    }
}
