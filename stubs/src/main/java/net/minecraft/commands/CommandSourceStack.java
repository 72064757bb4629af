package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft 1.20.1's CommandSourceStack (net.minecraft.commands): who runs a command,
 * where, facing which way, with what permission level; feedback goes to its CommandSource.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    @Nullable
    private final ServerLevel level;
    private final int permissionLevel;
    @Nullable
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, @Nullable ServerLevel level,
                              int permissionLevel, String textName, Component displayName,
                              @Nullable MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, @Nullable ServerLevel level,
                               int permissionLevel, @Nullable MinecraftServer server, @Nullable Entity entity,
                               boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** withSuppressedOutput(): a copy that sends no feedback or failures. */
    public CommandSourceStack m_81324_() {
        return silent ? this : new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, server,
                entity, true);
    }

    /** hasPermission(level): true when this source's permission level is at least level. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPosition(). */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getRotation(): x = pitch, y = yaw. */
    public Vec2 m_81376_() {
        return rotation;
    }

    /** getLevel(). */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getServer(). */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getEntity(), or null (e.g. the server console). */
    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayerOrException(): the player, or "A player is required to run this command here". */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) {
            return p;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /** sendSuccess(message, allowLogging): feedback to the source unless silent or unwanted. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (!silent && source.acceptsSuccess()) {
            source.m_213846_(message.get());
        }
    }

    /** sendFailure(message): the message in red to the source unless silent or unwanted. */
    public void m_81352_(Component message) {
        if (!silent && source.acceptsFailure()) {
            source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }
}
