package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Stand-in for Minecraft 1.20.1's Block (net.minecraft.world.level.block): a kind of block with
 * its properties, default state, sounds and whether it renders as a solid cube.
 */
public class Block {
    private final SoundType soundType;
    private final boolean solid;
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    /** Glue: a block with the given sounds, solidity and properties (each defaulting to its first value). */
    public Block(SoundType soundType, boolean solid, Property<?>... properties) {
        this.soundType = soundType;
        this.solid = solid;
        this.stateDefinition = new StateDefinition<>(this, properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().iterator().next());
        }
        this.defaultState = new BlockState(this, values);
    }

    /** Glue: makes value the default of property; returns this. */
    public <T extends Comparable<T>, V extends T> Block withDefault(Property<T> property, V value) {
        defaultState = defaultState.m_61124_(property, value);
        return this;
    }

    /** defaultBlockState(). */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** getStateDefinition(): the block's properties. */
    public StateDefinition<Block, BlockState> m_49965_() {
        return stateDefinition;
    }

    /** getName(): the translated block name, e.g. "Stone". */
    public MutableComponent m_49954_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** The translation key, "block.<namespace>.<path>". */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** Glue: the block's sounds. */
    public SoundType getSoundType() {
        return soundType;
    }

    /** Glue: true for full opaque cubes. */
    public boolean isSolid() {
        return solid;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
