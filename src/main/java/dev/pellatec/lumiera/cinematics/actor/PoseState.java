package dev.pellatec.lumiera.cinematics.actor;

/**
 * Coarse pose override for an actor, identified by a stable index. {@link #STANDING} is
 * the default.
 */
public enum PoseState {
    STANDING(0),

    CROUCHING(1),

    SITTING(2),

    SWIMMING(3),

    SLEEPING(4),

    FALL_FLYING(5);

    /**
     * This index is the stable identifier, so renumbering an existing constant changes which state
     * a stored index selects.
     */
    public final int index;

    PoseState(int index) {
        this.index = index;
    }

    /** Looks up a state by index, falling back to {@link #STANDING} for unknown values. */
    public static PoseState fromIndex(int index) {
        // Any unknown index, including a negative one, falls back to STANDING.
        for (PoseState s : values()) if (s.index == index) return s;
        return STANDING;
    }

    public String getDisplayNameKey() {
        // The key follows the constant name, for example "cinematic_actor.pose_state.fall_flying".
        // Renaming a constant changes its key.
        return "cinematic_actor.pose_state." + this.name().toLowerCase();
    }
}
