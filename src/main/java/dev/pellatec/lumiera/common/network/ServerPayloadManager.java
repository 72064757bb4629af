package dev.pellatec.lumiera.common.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Server-side handling of command execution and mob freezing requested by players.
 *
 * Freeze policy: frozen mobs get NoAI=true. We track the prior NoAI state per player
 * and restore it on unfreeze or logout.
 */
public class ServerPayloadManager {

    /**
     * The shared instance is the one the static logout handler uses, so freeze records must be
     * made through it to be restored on logout.
     */
    public static final ServerPayloadManager INSTANCE = new ServerPayloadManager();

    private static final double MAX_FREEZE_RADIUS = 64.0;

    /** Per-player record of which mobs we have frozen, and whether they were previously NoAI. */
    private final Map<UUID, Map<UUID, Boolean>> frozen = new HashMap<>();

    /** Execute a server command on behalf of a player. Requires permission level 2. */
    public void executeServerCommand(String command, ServerPlayer sender) {
        if (sender == null) return;

        // A null command is treated as empty, so it returns before the permission check.
        String raw = command == null ? "" : command.trim();
        if (raw.isEmpty()) return;

        // SECURITY: require permission level 2 before executing ANY command.
        if (!sender.m_20310_(2)) {
            return;
        }

        if (raw.startsWith("/")) {
            raw = raw.substring(1);
        }
        // A lone "/" is empty after the slash is stripped, so this second check stops an empty
        // command from being dispatched.
        if (raw.isEmpty()) return;

        MinecraftServer server = sender.m_20194_();
        if (server == null) return;

        server.m_129892_().m_230957_(
                sender.m_20203_().m_81324_(),
                raw
        );
    }

    /** Freeze or unfreeze all other Mob entities near the player. */
    public void freezeEntities(boolean freeze, double radius, ServerPlayer sender) {
        if (sender == null) return;
        // SECURITY: radius-based freezing is a power operation.
        if (!sender.m_20310_(2)) {
            return;
        }

        ServerLevel level = sender.m_284548_();

        if (freeze) {
            Map<UUID, Boolean> record =
                    frozen.computeIfAbsent(sender.m_20148_(), k -> new HashMap<>());

            // The requested radius is clamped to 0..64. For example, 200 becomes 64 and -5 becomes
            // 0.
            double r = Mth.m_14008_(radius, 0.0, MAX_FREEZE_RADIUS);
            AABB box = sender.m_20191_().m_82400_(r);

            for (Mob mob : level.m_45976_(Mob.class, box)) {
                // A mob already in this player's record is skipped. Otherwise a repeat freeze
                // would overwrite the saved prior state with the frozen state.
                if (record.containsKey(mob.m_20148_())) continue;

                // A mob another player holds frozen keeps that record's prior state, not its
                // frozen one.
                boolean wasNoAi = mob.m_21525_();
                for (Map<UUID, Boolean> other : frozen.values()) {
                    if (other != record && other.containsKey(mob.m_20148_())) wasNoAi = other.get(mob.m_20148_());
                }
                record.put(mob.m_20148_(), wasNoAi);

                // Freeze: NoAI.
                mob.m_21557_(true);

                // Ensure no residual motion while frozen
                mob.m_20256_(Vec3.f_82478_);
            }
        } else {
            // Unfreezing ignores the radius and restores every mob this player has recorded.
            unfreezePlayer(sender.m_20148_(), sender.m_20194_());
        }
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        INSTANCE.unfreezePlayer(sp.m_20148_(), sp.m_20194_());
    }

    /**
     * Restore each recorded mob's NoAI state to what it was before the freeze.
     */
    private void unfreezePlayer(UUID playerUUID, MinecraftServer server) {
        // The record is removed before anything else, so a second unfreeze or logout for the same
        // player does nothing.
        Map<UUID, Boolean> record = frozen.remove(playerUUID);
        if (record == null || server == null) return;

        for (Map.Entry<UUID, Boolean> e : record.entrySet()) {
            // The mob may now be in another level, so every level is searched, stopping at the
            // first match. A mob found in no level is left as it is.
            for (ServerLevel lvl : server.m_129785_()) {
                Entity ent = lvl.m_8791_(e.getKey());
                if (ent instanceof Mob mob) {
                    boolean prevNoAi = e.getValue();
                    mob.m_21557_(prevNoAi);
                    break;
                }
            }
        }
    }
}
