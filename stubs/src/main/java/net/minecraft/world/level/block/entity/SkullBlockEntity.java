package net.minecraft.world.level.block.entity;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.20.1's SkullBlockEntity (net.minecraft.world.level.block.entity): a player head. */
public class SkullBlockEntity extends BlockEntity {
    public SkullBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * updateGameprofile(profile, callback): completes a profile (skin) and hands it to callback.
     * The stand-in is offline, so the profile is complete as given and the callback runs at once.
     */
    public static void m_155738_(GameProfile profile, Consumer<GameProfile> callback) {
        callback.accept(profile);
    }
}
