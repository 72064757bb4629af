/*
 * Immutable holder of the anchor entity, player, level, tick and cutscene id for one moment of a
 * cutscene; it only stores these values and hands them back.
 */
package dev.pellatec.lumiera.cinematics;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CinematicContext {
    @Nullable
    private final Entity anchorEntity;
    private final Player player;
    private final Level level;
    private final int tick;
    private final String cutsceneId;

    /**
     * Only the anchor entity is declared nullable; the other arguments are stored as given,
     * without checks.
     */
    public CinematicContext(@Nullable Entity anchorEntity, Player player, Level level, int tick, String cutsceneId) {
        this.anchorEntity = anchorEntity;
        this.player = player;
        this.level = level;
        this.tick = tick;
        this.cutsceneId = cutsceneId;
    }

    /** Anchor entity (may be null). */
    @Nullable
    public Entity getAnchorEntity() {
        return anchorEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public int getTick() {
        return tick;
    }

    public String getCutsceneId() {
        return cutsceneId;
    }
}
