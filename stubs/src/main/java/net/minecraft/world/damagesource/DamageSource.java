package net.minecraft.world.damagesource;

/** Stand-in for Minecraft 1.20.1's DamageSource (net.minecraft.world.damagesource): what caused some damage, by its type name. */
public class DamageSource {
    private final String msgId;

    /** Glue: a source of the named damage type, e.g. "generic". */
    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
