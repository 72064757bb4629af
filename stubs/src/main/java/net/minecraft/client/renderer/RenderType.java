package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Stand-in for Minecraft 1.20.1's RenderType (net.minecraft.client.renderer): a named render
 * state; nothing is drawn. Abstract with no abstract methods, so mods extend it to
 * reach the protected shards and the create factory.
 */
public abstract class RenderType extends RenderStateShard {
    /** LINES (private in the game, public here as the mod reads it). */
    public static final RenderType f_110371_ = m_173209_("lines", DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.LINES, 256, CompositeState.m_110628_()
                    .m_173292_(f_173095_)
                    .m_110673_(new LineStateShard(OptionalDouble.empty()))
                    .m_110691_(false));
    private static final RenderType DEBUG_FILLED_BOX = m_173209_("debug_filled_box",
            DefaultVertexFormat.f_166851_, VertexFormat.Mode.TRIANGLE_STRIP, 131072,
            CompositeState.m_110628_().m_110685_(f_110139_).m_110691_(false));
    private static final RenderType DEBUG_QUADS = m_173209_("debug_quads",
            DefaultVertexFormat.f_166851_, VertexFormat.Mode.QUADS, 131072,
            CompositeState.m_110628_().m_110685_(f_110139_).m_110661_(f_110110_).m_110691_(false));

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    /** create(name, format, mode, bufferSize, state). */
    public static CompositeRenderType m_173209_(String name, VertexFormat format, VertexFormat.Mode mode,
                                                int bufferSize, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, state);
    }

    /** lines(). */
    public static RenderType m_110504_() {
        return f_110371_;
    }

    /** debugFilledBox(). */
    public static RenderType m_269313_() {
        return DEBUG_FILLED_BOX;
    }

    /** debugQuads(). */
    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    /** A render type made of state shards. */
    public static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            CompositeState state) {
            super(name, format, mode, bufferSize, false, false, () -> { }, () -> { });
        }
    }

    /** The state of a composite render type; its shards are not kept. */
    public static final class CompositeState {
        CompositeState(List<RenderStateShard> shards) {
        }

        /** builder(). */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }
    }

    /** Collects the shards of a composite state. */
    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> shards = new ArrayList<>();

        private CompositeStateBuilder add(RenderStateShard shard) {
            shards.add(shard);
            return this;
        }

        /** setShaderState(shard). */
        public CompositeStateBuilder m_173292_(ShaderStateShard shard) {
            return add(shard);
        }

        /** setLineState(shard). */
        public CompositeStateBuilder m_110673_(LineStateShard shard) {
            return add(shard);
        }

        /** setLayeringState(shard). */
        public CompositeStateBuilder m_110669_(LayeringStateShard shard) {
            return add(shard);
        }

        /** setTransparencyState(shard). */
        public CompositeStateBuilder m_110685_(TransparencyStateShard shard) {
            return add(shard);
        }

        /** setOutputState(shard). */
        public CompositeStateBuilder m_110675_(OutputStateShard shard) {
            return add(shard);
        }

        /** setWriteMaskState(shard). */
        public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) {
            return add(shard);
        }

        /** setDepthTestState(shard). */
        public CompositeStateBuilder m_110663_(DepthTestStateShard shard) {
            return add(shard);
        }

        /** setCullState(shard). */
        public CompositeStateBuilder m_110661_(CullStateShard shard) {
            return add(shard);
        }

        /** createCompositeState(outline). */
        public CompositeState m_110691_(boolean outline) {
            return new CompositeState(List.copyOf(shards));
        }
    }
}
