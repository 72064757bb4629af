package net.minecraft.client.renderer;

/** Stand-in for Minecraft 1.20.1's RenderBuffers (net.minecraft.client.renderer): holds the main buffer source. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource(). */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
