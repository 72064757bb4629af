package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft 1.20.1's BlockEntity (net.minecraft.world.level.block.entity): the extra
 * data of a block (chest contents, skull owner …). The stand-in keeps the last loaded NBT.
 */
public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    /** load(tag): reads the block entity's data from NBT. */
    public void m_142466_(CompoundTag tag) {
        this.data = tag;
    }
}
