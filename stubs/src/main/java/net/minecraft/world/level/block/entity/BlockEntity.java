package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft 1.20.1's BlockEntity (net.minecraft.world.level.block.entity): the extra
 * data of a block (chest contents, skull owner …). The stand-in keeps none of it.
 */
public class BlockEntity {
    public BlockEntity(BlockPos pos, BlockState state) {
    }

    /** load(tag). */
    public void m_142466_(CompoundTag tag) {
    }
}
