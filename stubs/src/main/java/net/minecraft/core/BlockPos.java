package net.minecraft.core;

/** Stand-in for Minecraft 1.20.1's BlockPos (net.minecraft.core): the integer position of a block. */
public class BlockPos extends Vec3i {
    /** ZERO: (0, 0, 0). */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing(x, y, z): the block holding that point (coordinates floored). */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** above(): the block one higher. */
    public BlockPos m_7494_() {
        return relative(Direction.UP, 1);
    }

    /** The block n steps towards direction. */
    public BlockPos relative(Direction direction, int n) {
        return new BlockPos(getX() + direction.getStepX() * n, getY() + direction.getStepY() * n,
                getZ() + direction.getStepZ() * n);
    }
}
