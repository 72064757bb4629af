package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.20.1's EntityBlock (net.minecraft.world.level.block): a block that has a block entity. */
public interface EntityBlock {
    /** newBlockEntity(pos, state): a fresh block entity for the block at pos, or null. */
    @Nullable
    BlockEntity m_142194_(BlockPos pos, BlockState state);
}
