package net.minecraft.server.level;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's ServerLevel (net.minecraft.server.level): a level run by the server. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** Glue: the server's level for dimension (e.g. minecraft:overworld). */
    public ServerLevel(MinecraftServer server, ResourceLocation dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** getEntity(uuid), or null. */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        return getEntityByUuid(uuid);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimensionId() + "]";
    }
}
