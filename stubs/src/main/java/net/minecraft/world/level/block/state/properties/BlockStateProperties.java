package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** Stand-in for Minecraft 1.20.1's BlockStateProperties: the shared block-state properties the stand-in's blocks use. */
public final class BlockStateProperties {
    /**
     * The game defines facing as a direction property; here it is a plain enum property over the
     * four horizontal directions.
     */
    public static final EnumProperty<Direction> HORIZONTAL_FACING = new EnumProperty<>("facing", Direction.class,
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<Direction.Axis> AXIS = new EnumProperty<>("axis", Direction.Axis.class);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new EnumProperty<>("half", DoubleBlockHalf.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = new EnumProperty<>("hinge", DoorHingeSide.class);
    public static final BooleanProperty OPEN = new BooleanProperty("open");
    public static final BooleanProperty LIT = new BooleanProperty("lit");
    public static final BooleanProperty SNOWY = new BooleanProperty("snowy");
    public static final BooleanProperty WATERLOGGED = new BooleanProperty("waterlogged");
    public static final BooleanProperty POWERED = new BooleanProperty("powered");

    private BlockStateProperties() {
    }
}
