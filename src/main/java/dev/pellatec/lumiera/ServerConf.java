package dev.pellatec.lumiera;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server settings, registered as the SERVER config (lumiera-server.toml). DamageGuard reads both
 * values.
 */
public final class ServerConf {
    public static final ForgeConfigSpec SPEC;

    /** Whether a player takes no damage while a cutscene plays. */
    public static final ForgeConfigSpec.BooleanValue CUTSCENE_INVULNERABLE;

    /** Ticks the protection lasts after a cutscene ends or is stopped. */
    public static final ForgeConfigSpec.IntValue CUTSCENE_POST_GRACE_TICKS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("cutscene");
        CUTSCENE_INVULNERABLE = builder
                .comment("Players take no damage while a cutscene plays.")
                .define("invulnerable", true);
        CUTSCENE_POST_GRACE_TICKS = builder
                .comment("Ticks the protection lasts after a cutscene ends or is stopped.")
                .defineInRange("postGraceTicks", 20, 0, 1200);
        builder.pop();
        SPEC = builder.build();
    }

    private ServerConf() {
    }
}
