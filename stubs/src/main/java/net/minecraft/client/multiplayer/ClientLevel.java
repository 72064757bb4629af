package net.minecraft.client.multiplayer;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft 1.20.1's ClientLevel (net.minecraft.client.multiplayer): the client's
 * view of the integrated server's level. It shares that level's world state (entities, times,
 * weather, blocks, recorded sounds and particles); entity lookups by the player's id or UUID
 * return the client's LocalPlayer instead of the server's player.
 */
public class ClientLevel extends Level {
    /** Glue: a client level seeing the server level's world. */
    public ClientLevel(ServerLevel shared) {
        super(shared, true);
    }

    @Nullable
    private static LocalPlayer localPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null ? null : mc.f_91074_;
    }

    /** getEntity(id): the local player for its own id or its server player's id. */
    @Nullable
    @Override
    public Entity m_6815_(int id) {
        LocalPlayer player = localPlayer();
        if (player != null && player.m_19879_() == id) {
            return player;
        }
        Entity e = super.m_6815_(id);
        if (player != null && e instanceof Player && e.m_20148_().equals(player.m_20148_())) {
            return player;
        }
        return e;
    }

    /** The entity with this UUID; the local player for the player's UUID. */
    @Nullable
    @Override
    public Entity getEntityByUuid(UUID uuid) {
        LocalPlayer player = localPlayer();
        if (player != null && player.m_20148_().equals(uuid)) {
            return player;
        }
        return super.getEntityByUuid(uuid);
    }

    /** setDayTime(time). */
    public void m_104746_(long time) {
        setDayTime(time);
    }
}
