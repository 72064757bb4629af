package dev.pellatec.lumiera.client.actor;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;

import net.minecraft.world.phys.AABB;

/**
 * The strategy that realizes one actor model kind (block, item, particle, entity, player) for
 * {@link ActorStage}. Coordinates are local to the actor's origin, after its rotation and scale.
 */
public interface ActorModelProvider {

    /**
     * Outline used by models without a size of their own: a unit cube centred on the origin, the
     * space the block and item models are drawn in.
     */
    AABB UNIT_OUTLINE = new AABB(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5);

    /** Switches to another model of the same kind, keeping any running state. */
    void setModel(ActorModelSpec spec);

    /** Draws the model for one frame at the pose held by the context. */
    void render(ActorRenderContext ctx);

    /** The editor's selection box around the model, in local coordinates. */
    default AABB outlineBox() {
        return UNIT_OUTLINE;
    }

    /** Releases whatever the provider built; called once, when the stage drops it. */
    default void dispose() {
    }
}
