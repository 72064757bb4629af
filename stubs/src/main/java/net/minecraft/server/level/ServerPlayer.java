package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft 1.20.1's ServerPlayer (net.minecraft.server.level): the server's side of
 * a connected player. Its command permission level is set by the host (glue
 * {@link #setPermissionLevel}); the system messages it gets are handed to the one-process
 * client's chat (or action bar).
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** serverLevel(): the level the player is in. */
    public ServerLevel m_284548_() {
        return (ServerLevel) level();
    }

    /** Glue: the player's command permission level (0..4; 2 and up may cheat, 4 is owner). */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** sendSystemMessage(message): into the client's chat. */
    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** displayClientMessage(message, actionBar): into the client's chat, or its action bar. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return;
        }
        if (actionBar) {
            mc.f_91065_.m_93063_(message, false);
        } else {
            mc.f_91065_.m_93076_().m_93785_(message);
        }
    }
}
