package dev.pellatec.lumiera.cinematics.actor;

import net.minecraft.nbt.CompoundTag;

/**
 * An actor-channel trigger: a one-off event at an absolute timeline tick on the
 * target actor.
 *
 * <p>{@code arg} carries an optional id: a sound event for {@link Type#SOUND}, a
 * particle id for {@link Type#PARTICLE}; empty when unused. Serialized with the track.
 */
public record ActorTrigger(int tick, ActorTrigger.Type type, String arg) {
    /** Trigger kinds; {@code index} is the serialized value. */
    public enum Type {
        SWING(0), HURT(1), JUMP(2), ATTACK(3), BREAK_BLOCK(4), DEATH(5), SOUND(6), PARTICLE(7);

        public final int index;

        Type(final int index) {
            this.index = index;
        }

        /** Unknown indices fall back to {@link #SWING}. */
        public static Type fromIndex(final int index) {
            for (final Type t : values()) {
                if (t.index == index) return t;
            }
            return SWING;
        }
    }

    public ActorTrigger(final int tick, final Type type) {
        this(tick, type, "");
    }

    public ActorTrigger {
        if (arg == null) arg = "";
    }

    public CompoundTag toNBT() {
        final CompoundTag tag = new CompoundTag();
        tag.m_128405_("tick", tick);
        tag.m_128405_("type", type.index);
        if (!arg.isEmpty()) tag.m_128359_("arg", arg);
        return tag;
    }

    public static ActorTrigger fromNBT(final CompoundTag tag) {
        return new ActorTrigger(tag.m_128451_("tick"), Type.fromIndex(tag.m_128451_("type")), tag.m_128461_("arg"));
    }
}
