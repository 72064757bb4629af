package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Stand-in for Minecraft 1.20.1's MultiBufferSource (net.minecraft.client.renderer): hands out vertex consumers per render type. */
public interface MultiBufferSource {
    /** getBuffer(renderType). */
    VertexConsumer m_6299_(RenderType renderType);

    /** The batching buffer source; here every buffer records nothing and endBatch does nothing. */
    class BufferSource implements MultiBufferSource {
        /** getBuffer: a consumer recording nothing. */
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return VertexConsumer.NONE;
        }

        /** endBatch(renderType). */
        public void m_109912_(RenderType renderType) {
        }

        /** endBatch(). */
        public void m_109911_() {
        }
    }
}
