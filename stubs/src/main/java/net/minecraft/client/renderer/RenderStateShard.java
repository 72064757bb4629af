package net.minecraft.client.renderer;

import java.util.OptionalDouble;

/**
 * Stand-in for Minecraft 1.20.1's RenderStateShard (net.minecraft.client.renderer): a named piece
 * of GL state with setup/clear actions (not run: no GL here), and the shared shards.
 */
public abstract class RenderStateShard {
    private static final Runnable NONE = () -> { };

    /** RENDERTYPE_LINES_SHADER. */
    protected static final ShaderStateShard f_173095_ = new ShaderStateShard("rendertype_lines");
    /** VIEW_OFFSET_Z_LAYERING. */
    protected static final LayeringStateShard f_110119_ = new LayeringStateShard("view_offset_z_layering");
    /** TRANSLUCENT_TRANSPARENCY. */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    /** ITEM_ENTITY_TARGET. */
    protected static final OutputStateShard f_110129_ = new OutputStateShard("item_entity_target");
    /** COLOR_WRITE. */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");
    /** NO_DEPTH_TEST. */
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("no_depth_test");
    /** NO_CULL. */
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");

    private final String name;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A shader choice. */
    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    /** A line width (empty: the default). */
    protected static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            super("line_width", NONE, NONE);
        }
    }

    /** A polygon offset / layering. */
    protected static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    /** A blend mode. */
    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    /** A render target. */
    protected static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    /** Color/depth write masks. */
    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    /** A depth test. */
    protected static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    /** Face culling. */
    protected static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name) {
            super(name, NONE, NONE);
        }
    }
}
