package dev.pellatec.lumiera.client.actor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.BlockActorData;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Renders a single block: its baked model plus, when the block carries saved block-entity NBT,
 * that block entity's renderer. The block is centred on the actor-local origin.
 */
public final class BlockActorProvider implements ActorModelProvider {

    /**
     * The block named by the model id; air when the id is not in the block registry.
     */
    private Block baseBlock = Blocks.f_50016_;
    @Nullable
    private BlockActorData baseData;
    private BlockState state = Blocks.f_50016_.m_49966_();
    private String beNbt = "";
    /**
     * Signature of the block data last applied; render compares against it so the state is rebuilt
     * only when the properties or the block-entity NBT change.
     */
    private String appliedSig = "";
    @Nullable
    private BlockEntity blockEntity;

    /**
     * Passed to the model renderer together with the fixed seed 42 in render.
     */
    private final RandomSource random = RandomSource.m_216327_();

    /** Last rendered world position, used to tell whether the block has moved since the previous frame. */
    private final Vector3f lastPos = new Vector3f(Float.NaN);

    public BlockActorProvider(ActorModelSpec spec) {
        setModel(spec);
    }

    @Override
    public void setModel(ActorModelSpec spec) {
        this.baseBlock = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_135820_(spec.id)).orElse(Blocks.f_50016_);
        this.baseData = spec.block;
        // Builds the state at once, so the first frame only rebuilds if per-frame data differs
        // from the spec.
        applyState(baseData);
    }

    /**
     * Always starts from the block's default state, so properties missing from the data go back to
     * defaults. Also drops the cached block entity so it is rebuilt from the new NBT.
     */
    private void applyState(@Nullable BlockActorData data) {
        BlockState next = baseBlock.m_49966_();
        if (data != null) {
            // Unknown property names and unparsable values are skipped, and that entry leaves the
            // state unchanged.
            for (Map.Entry<String, String> e : data.properties.entrySet()) {
                next = applyProperty(next, e.getKey(), e.getValue());
            }
        }
        this.state = next;
        this.beNbt = data != null ? data.blockEntityNbt : "";
        this.blockEntity = null;
        this.appliedSig = sigOf(data);
    }

    private static String sigOf(@Nullable BlockActorData data) {
        // Null data gives "", the same as the initial signature. Data with no properties and empty
        // NBT still differs, because it gives the map's text plus "|".
        return data == null ? "" : data.properties + "|" + data.blockEntityNbt;
    }

    @Override
    public void render(ActorRenderContext ctx) {
        // Per-frame block data takes precedence over the static model.
        BlockActorData data = ctx.pose().block != null ? ctx.pose().block : baseData;
        if (!sigOf(data).equals(appliedSig)) applyState(data);
        // Returns before the pose stack is translated, so a skipped state leaves the stack
        // untouched.
        if (state.m_60795_()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Centre the unit-cube model on the actor origin.
        ctx.poseStack().m_85837_(-0.5, -0.5, -0.5);

        if (mc.f_91073_ != null) {
            BlockPos pos = BlockPos.m_274561_(ctx.pose().pos.x, ctx.pose().pos.y, ctx.pose().pos.z);
            BakedModel model = mc.m_91289_().m_110910_(state);
            VertexConsumer vc = ctx.buffers().m_6299_(ItemBlockRenderTypes.m_109293_(state));
            // Cull faces only when the block has not moved since the last frame and is unscaled.
            Vector3f p = ctx.pose().pos;
            // lastPos starts as NaN, and any distance to NaN compares false, so the first frame is
            // never at rest. The threshold 1e-8 on squared distance means a move of 1e-4 blocks.
            boolean atRest = p.distanceSquared(lastPos) < 1.0e-8f;
            // Updated on every frame that has a level, so movement is always measured against the
            // previous frame.
            lastPos.set(p);
            Vector3f scale = ctx.pose().scale;
            boolean cull = atRest && scale.x == 1f && scale.y == 1f && scale.z == 1f;
            // Otherwise light the block with the actor's packed light instead of the level's light at its position.
            int packed = ctx.packedLight();
            // Packed light keeps sky light in bits 20-23 and block light in bits 4-7. For example,
            // 0x00F000F0 gives sky 15 and block 15.
            BlockAndTintGetter view = cull ? mc.f_91073_ : new MovingLightView(mc.f_91073_, (packed >> 20) & 0xF, (packed >> 4) & 0xF);
            mc.m_91289_().m_110937_().m_234379_(
                    view, model, state, pos, ctx.poseStack(), vc, cull, random, 42L, OverlayTexture.f_118083_);
        } else {
            // Without a level, the actor's packed light is used directly and nothing is culled.
            mc.m_91289_().m_110912_(state, ctx.poseStack(), ctx.buffers(),
                    ctx.packedLight(), OverlayTexture.f_118083_);
        }

        // Blocks with saved block-entity NBT also render through their block-entity renderer,
        // in the same local space as the model.
        BlockEntity be = blockEntity();
        if (be != null) {
            BlockEntityRenderer<BlockEntity> renderer = mc.m_167982_().m_112265_(be);
            if (renderer != null) {
                renderer.m_6922_(be, ctx.partialTick(), ctx.poseStack(), ctx.buffers(), ctx.packedLight(), OverlayTexture.f_118083_);
            }
        }
    }

    /** Builds (once) and caches the block entity for this provider's state + saved NBT. */
    @Nullable
    private BlockEntity blockEntity() {
        // Checked before the cache, so clearing the NBT also stops the block-entity render.
        if (beNbt.isEmpty()) return null;
        if (blockEntity != null) return blockEntity;
        Minecraft mc = Minecraft.m_91087_();
        // Needs a level and a block that implements EntityBlock. Otherwise no block entity is
        // made.
        if (mc.f_91073_ == null || !(state.m_60734_() instanceof EntityBlock eb)) return null;
        BlockEntity be = eb.m_142194_(BlockPos.f_121853_, state);
        if (be == null) return null;
        try {
            CompoundTag tag = TagParser.m_129359_(beNbt);
            be.m_142466_(tag);
        } catch (Exception e) {
            // Reported once: the NBT is dropped here, so it is not parsed again every frame.
            Lumiera.LOGGER.warn("Block actor NBT could not be loaded: {}", e.getMessage());
            this.beNbt = "";
            return null;
        }
        this.blockEntity = be;
        return be;
    }

    private static BlockState applyProperty(BlockState state, String name, String value) {
        Property<?> prop = state.m_60734_().m_49965_().m_61081_(name);
        return prop == null ? state : withValue(state, prop, value);
    }

    /**
     * The type parameter ties the wildcard property to its value type so the value can be set. An
     * unparsable value returns the state unchanged.
     */
    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> prop, String value) {
        return prop.m_6215_(value).map(v -> state.m_61124_(prop, v)).orElse(state);
    }

    /**
     * A {@link BlockAndTintGetter} view that reports a fixed sky/block light and delegates
     * everything else to the real level.
     */
    private record MovingLightView(BlockAndTintGetter delegate, int skyLight, int blockLight)
            implements BlockAndTintGetter {

        @Override
        public int m_45517_(LightLayer layer, BlockPos pos) {
            // Every position reports the same light, so the whole block is lit evenly wherever it
            // sits.
            return layer == LightLayer.SKY ? skyLight : blockLight;
        }

        @Override
        public float m_7717_(Direction direction, boolean shade) {
            return delegate.m_7717_(direction, shade);
        }

        @Override
        public LevelLightEngine m_5518_() {
            return delegate.m_5518_();
        }

        @Override
        public int m_6171_(BlockPos pos, ColorResolver resolver) {
            return delegate.m_6171_(pos, resolver);
        }

        @Override
        public BlockState m_8055_(BlockPos pos) {
            return delegate.m_8055_(pos);
        }

        @Override
        public FluidState m_6425_(BlockPos pos) {
            return delegate.m_6425_(pos);
        }

        @Override
        @Nullable
        public BlockEntity m_7702_(BlockPos pos) {
            return delegate.m_7702_(pos);
        }

        @Override
        public int m_141928_() {
            return delegate.m_141928_();
        }

        @Override
        public int m_141937_() {
            return delegate.m_141937_();
        }
    }
}
