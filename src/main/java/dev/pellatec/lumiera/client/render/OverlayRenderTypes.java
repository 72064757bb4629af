/*
 * Holds one shared line render type, built once as a static constant from a composite state and
 * handed to overlay drawing code. The class extends RenderType so that it can reach the protected
 * factory, composite-state builder and shard constants used to build that type.
 */
package dev.pellatec.lumiera.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * The private constructor only forwards to the superclass and is not called in this class, so no
 * instance is ever created here; only the static field is used.
 */
public final class OverlayRenderTypes extends RenderType {
    // Line render type used for overlays drawn on top of world geometry
    public static final RenderType LINES_THROUGH = RenderType.m_173209_(
            "embers_lines_through",
            DefaultVertexFormat.f_166851_,            // POSITION_COLOR_NORMAL
            VertexFormat.Mode.LINES,                  // draw lines
            1536,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderType.f_173095_)
                    .m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.empty()))
                    .m_110669_(RenderStateShard.f_110119_)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110675_(RenderStateShard.f_110129_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110663_(RenderStateShard.f_110111_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110691_(false)
    );
    private OverlayRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
