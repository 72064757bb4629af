package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Stand-in for Minecraft 1.20.1's BlockGetter (net.minecraft.world.level): read access to blocks. */
public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockState(pos). */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState(pos). */
    FluidState m_6425_(BlockPos pos);

    /** getBlockEntity(pos), or null. */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);
}
