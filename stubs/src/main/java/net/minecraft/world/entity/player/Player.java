package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft 1.20.1's Player (net.minecraft.world.entity.player): a living entity
 * for a game profile; its UUID is the profile's id and its name the profile's name.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        if (gameProfile.getId() != null) {
            setUUID(gameProfile.getId());
        }
    }

    /** getGameProfile(). */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** The player's name. */
    @Override
    public Component getName() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** getEyeHeight(): 1.62 standing, 1.27 crouching, 0.4 swimming. */
    @Override
    public float m_20192_() {
        if (getPose() == Pose.CROUCHING || isShiftKeyDown()) {
            return 1.27F;
        }
        return getPose() == Pose.SWIMMING ? 0.4F : 1.62F;
    }

    /** displayClientMessage(message, actionBar): shows a message in chat or above the hotbar; nothing for a plain player. */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
