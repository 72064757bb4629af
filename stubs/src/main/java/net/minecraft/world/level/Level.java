package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for Minecraft 1.20.1's Level (net.minecraft.world.level): one world. It holds the
 * entities (by id and by UUID), the game and day time, the rain and thunder levels and a block
 * map over a superflat terrain (bedrock at y -64, dirt -63..-62, grass -61, air above and where
 * nothing was set). It records the sounds and particles it was asked to play, as text.
 * A client level made with {@link #Level(Level, boolean)} shares all of this with the server's.
 */
public abstract class Level implements BlockAndTintGetter {
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    /** isClientSide. */
    public final boolean f_46443_;
    private final World world;

    /** A new world called dimension (e.g. minecraft:overworld). */
    protected Level(ResourceLocation dimension, boolean clientSide) {
        this.world = new World(dimension);
        this.f_46443_ = clientSide;
    }

    /** A level seeing the same world as shared (entities, times, weather, blocks, records). */
    protected Level(Level shared, boolean clientSide) {
        this.world = shared.world;
        this.f_46443_ = clientSide;
    }

    /** The dimension id, e.g. minecraft:overworld. */
    public ResourceLocation dimensionId() {
        return world.dimension;
    }

    /** The server, or null for a client level. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    // ---- entities ----

    /** getEntity(id), or null. */
    @Nullable
    public Entity m_6815_(int id) {
        return world.byId.get(id);
    }

    /** The entity with this UUID, or null. */
    @Nullable
    public Entity getEntityByUuid(UUID uuid) {
        for (Entity e : world.byId.values()) {
            if (e.m_20148_().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    /** addFreshEntity(entity): adds it; false when its id or UUID is already present. */
    public boolean m_7967_(Entity entity) {
        if (world.byId.containsKey(entity.m_19879_()) || getEntityByUuid(entity.m_20148_()) != null) {
            return false;
        }
        entity.setLevel(this);
        world.byId.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes the entity out of the world (discard calls this). */
    public void removeEntity(Entity entity) {
        world.byId.remove(entity.m_19879_(), entity);
    }

    /** All entities, in the order they were added. */
    public Collection<Entity> entities() {
        return Collections.unmodifiableCollection(world.byId.values());
    }

    /** getEntitiesOfClass(type, box): the entities of that class whose boxes overlap box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : world.byId.values()) {
            if (type.isInstance(e) && e.m_20191_().intersects(box)) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    // ---- time and weather ----

    /** getGameTime(): ticks since the world began. */
    public long m_46467_() {
        return world.gameTime;
    }

    /** The time of day in ticks (24000 per day). */
    public long getDayTime() {
        return world.dayTime;
    }

    public void setDayTime(long time) {
        world.dayTime = time;
    }

    /** Advances game and day time by one tick. */
    public void tickTime() {
        world.gameTime++;
        world.dayTime++;
    }

    /** getRainLevel(partialTick): 0 (clear) to 1 (raining). */
    public float m_46722_(float partialTick) {
        return world.rainLevel;
    }

    /** getThunderLevel(partialTick): the thunder level, which only shows while it rains (times the rain level). */
    public float m_46661_(float partialTick) {
        return world.thunderLevel * m_46722_(partialTick);
    }

    /** setRainLevel(level), clamped to [0, 1]. */
    public void m_46734_(float level) {
        world.rainLevel = Math.max(0.0F, Math.min(1.0F, level));
    }

    /** setThunderLevel(level), clamped to [0, 1]. */
    public void m_46707_(float level) {
        world.thunderLevel = Math.max(0.0F, Math.min(1.0F, level));
    }

    // ---- blocks ----

    /** getBlockState(pos): what was set there, else the flat terrain, else air. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = world.blocks.get(pos);
        if (set != null) {
            return set;
        }
        int y = pos.getY();
        if (y == MIN_Y) {
            return Terrain.BEDROCK;
        } else if (y == MIN_Y + 1 || y == MIN_Y + 2) {
            return Terrain.DIRT;
        } else if (y == MIN_Y + 3) {
            return Terrain.GRASS;
        }
        return Blocks.f_50016_.m_49966_();
    }

    /** Sets the block at pos (with a fresh block entity for blocks that have one); false outside the build height. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (pos.getY() < MIN_Y || pos.getY() >= MIN_Y + HEIGHT) {
            return false;
        }
        world.blocks.put(pos, state);
        world.blockEntities.remove(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.m_142194_(pos, state);
            if (be != null) {
                world.blockEntities.put(pos, be);
            }
        }
        return true;
    }

    /** getFluidState(pos): the stand-in has no fluids. */
    @Override
    public FluidState m_6425_(BlockPos pos) {
        return FluidState.EMPTY;
    }

    /** getBlockEntity(pos), or null. */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return world.blockEntities.get(pos);
    }

    /** getHeight(): 384 layers. */
    @Override
    public int m_141928_() {
        return HEIGHT;
    }

    /** getMinBuildHeight(): -64. */
    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    /** getShade(face, shade): the overworld's face shading (top 1, bottom 0.5, north/south 0.8, east/west 0.6). */
    @Override
    public float m_7717_(Direction direction, boolean shade) {
        if (!shade) {
            return 1.0F;
        }
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }

    /** getLightEngine(). */
    @Override
    public LevelLightEngine m_5518_() {
        return world.lightEngine;
    }

    /** getBlockTint(pos, resolver): the stand-in has no biomes, so no tint (white). */
    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return 0xFFFFFF;
    }

    // ---- sounds and particles (recorded) ----

    /** addParticle(options, x, y, z, dx, dy, dz): recorded as "id @ x y z". */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(options.m_6012_());
        world.particles.add(String.format(Locale.ROOT, "%s @ %.2f %.2f %.2f", id, x, y, z));
    }

    /** playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay): recorded as "id @ x y z". */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        world.sounds.add(String.format(Locale.ROOT, "%s @ %.2f %.2f %.2f", sound.m_11660_(), x, y, z));
    }

    /** Glue: the sounds played so far, oldest first. */
    public List<String> playedSounds() {
        return world.sounds;
    }

    /** Glue: the particles added so far, oldest first. */
    public List<String> addedParticles() {
        return world.particles;
    }

    /** The flat terrain's default states, looked up in the block registry on first use. */
    private static final class Terrain {
        static final BlockState BEDROCK = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("bedrock")).m_49966_();
        static final BlockState DIRT = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("dirt")).m_49966_();
        static final BlockState GRASS = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("grass_block")).m_49966_();
    }

    /** The world state one or more Level objects look at. */
    private static final class World {
        final ResourceLocation dimension;
        final Map<Integer, Entity> byId = new LinkedHashMap<>();
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final LevelLightEngine lightEngine = new LevelLightEngine();
        final List<String> sounds = new ArrayList<>();
        final List<String> particles = new ArrayList<>();
        long gameTime;
        long dayTime;
        float rainLevel;
        float thunderLevel;

        World(ResourceLocation dimension) {
            this.dimension = dimension;
        }
    }
}
