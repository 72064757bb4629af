/*
 * Registers only a few of the game's blocks, and gives each an English name at registration, where
 * the game reads its names from language files.
 */
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Stand-in for Minecraft 1.20.1's Blocks (net.minecraft.world.level.block): the built-in blocks
 * the stand-in registers (a useful handful of the game's), with their English names.
 */
public final class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new Block(SoundType.STONE, false));
    /** STONE. */
    public static final Block f_50069_ = register("stone", new Block(SoundType.STONE, true));

    static {
        register("granite", new Block(SoundType.STONE, true));
        register("cobblestone", new Block(SoundType.STONE, true));
        register("bedrock", new Block(SoundType.STONE, true));
        // Dirt and sand both get grass sounds here, while the game gives dirt gravel sounds and
        // sand its own sand sounds.
        register("dirt", new Block(SoundType.GRASS, true));
        register("grass_block", new Block(SoundType.GRASS, true, BlockStateProperties.SNOWY));
        register("sand", new Block(SoundType.GRASS, true));
        register("oak_planks", new Block(SoundType.WOOD, true));
        register("oak_log", new Block(SoundType.WOOD, true, BlockStateProperties.AXIS)
                .withDefault(BlockStateProperties.AXIS, Direction.Axis.Y));
        register("oak_door", new Block(SoundType.WOOD, false, BlockStateProperties.HORIZONTAL_FACING,
                BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.DOOR_HINGE, BlockStateProperties.OPEN,
                BlockStateProperties.POWERED).withDefault(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        register("glass", new Block(SoundType.GLASS, false));
        register("glowstone", new Block(SoundType.GLASS, true));
        register("gold_block", new Block(SoundType.STONE, true));
        register("diamond_block", new Block(SoundType.STONE, true));
        register("redstone_lamp", new Block(SoundType.GLASS, true, BlockStateProperties.LIT));
        register("furnace", new Block(SoundType.STONE, true, BlockStateProperties.HORIZONTAL_FACING,
                BlockStateProperties.LIT));
        // This chest lacks the game's chest-type property and gets a plain block entity rather
        // than a chest block entity.
        register("chest", new WithEntity(SoundType.WOOD, BlockEntity::new, BlockStateProperties.HORIZONTAL_FACING,
                BlockStateProperties.WATERLOGGED));
        register("player_head", new WithEntity(SoundType.STONE, SkullBlockEntity::new));
    }

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        ResourceLocation id = new ResourceLocation(path);
        Language.defineDefault("block.minecraft." + path, Language.englishName(path));
        return Registry.register(BuiltInRegistries.f_256975_, id, block);
    }

    /** Glue: loads the class so its blocks are registered. */
    public static void bootstrap() {
    }

    /** A non-solid block that has a block entity. */
    private static final class WithEntity extends Block implements EntityBlock {
        private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

        WithEntity(SoundType sound, BiFunction<BlockPos, BlockState, BlockEntity> factory, Property<?>... properties) {
            super(sound, false, properties);
            this.factory = factory;
        }

        /** newBlockEntity(pos, state). */
        @Nullable
        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return factory.apply(pos, state);
        }
    }
}
