package net.minecraft.client.sounds;

/** Stand-in for Minecraft 1.20.1's SoundManager (net.minecraft.client.sounds): owns the sound engine; plays nothing. */
public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();

    /** Glue: the sound engine. */
    public SoundEngine engine() {
        return soundEngine;
    }
}
