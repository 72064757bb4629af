package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Stand-in for Minecraft 1.20.1's SoundType (net.minecraft.world.level.block): the sounds of a block material. */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "block.stone.break");
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, "block.wood.break");
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, "block.grass.break");
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, "block.glass.break");

    private final float volume;
    private final float pitch;
    /**
     * Only a break sound is kept, while the game's sound types also carry step, place, hit and
     * fall sounds.
     */
    private final SoundEvent breakSound;

    public SoundType(float volume, float pitch, String breakSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = SoundEvent.m_262824_(new ResourceLocation(breakSound));
    }

    /** getVolume(). */
    public float m_56773_() {
        return volume;
    }

    /** getPitch(). */
    public float m_56774_() {
        return pitch;
    }

    /** getBreakSound(). */
    public SoundEvent m_56775_() {
        return breakSound;
    }
}
