package net.minecraft.sounds;

/** Stand-in for Minecraft 1.20.1's SoundSource (net.minecraft.sounds): the volume categories. */
public enum SoundSource {
    MASTER("master"),
    MUSIC("music"),
    RECORDS("record"),
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient"),
    VOICE("voice");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    /** getName(): the lower-case category name (e.g. "player" for PLAYERS). */
    public String m_12676_() {
        return name;
    }
}
