package dev.pellatec.lumiera.common.security;

import dev.pellatec.lumiera.ServerConf;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Blocks incoming damage to a player while a cutscene is active (+grace). */
public enum DamageGuard {
    INSTANCE;

    /**
     * Values are absolute game times, in ticks, read from the player's current level.
     */
    private final HashMap<UUID, Long> protectedUntil = new HashMap<>();

    /** Call when you start a cutscene for this player. 'durationTicks' is the animation length. */
    public void beginCutscene(ServerPlayer player, int durationTicks) {
        final long now = player.m_284548_().m_46467_();
        // For example, at time 1000 with 200 ticks and a grace of 20, the player is protected
        // through tick 1220 inclusive.
        protectedUntil.put(player.m_20148_(), now + durationTicks + grace());
    }

    /** Call if you cancel/stop early. Protection still lasts for the grace period. */
    public void endCutscene(ServerPlayer player) {
        final long now = player.m_284548_().m_46467_();
        // This overwrites any later end time, so stopping early cuts protection down to the grace
        // period alone.
        protectedUntil.put(player.m_20148_(), now + grace());
    }

    /** Cancels attacks and hurt events on protected players. */
    public static void onAttack(LivingAttackEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (INSTANCE.isProtected(sp)) e.setCanceled(true);
    }

    public static void onHurt(LivingHurtEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (INSTANCE.isProtected(sp)) e.setCanceled(true);
    }

    /** Clean up on logout to avoid stale entries. */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        INSTANCE.protectedUntil.remove(sp.m_20148_());
    }

    private boolean isProtected(ServerPlayer sp) {
        // With the config toggle off nothing is protected, but stored end times are kept.
        if (!ServerConf.CUTSCENE_INVULNERABLE.get()) return false;
        Long until = protectedUntil.get(sp.m_20148_());
        if (until == null) return false;
        long now = sp.m_284548_().m_46467_();
        if (now <= until) return true;
        // auto-clean expired entries lazily
        protectedUntil.remove(sp.m_20148_());
        return false;
    }

    private static int grace() {
        return ServerConf.CUTSCENE_POST_GRACE_TICKS.get();
    }
}
