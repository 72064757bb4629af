package dev.pellatec.lumiera.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathSamplingUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Optional debug drawing of the path as playback samples it: the line coloured by speed (blue
 * slow, red fast, relative to the fastest stretch of the path) and chevrons pointing the way of
 * travel every {@link #TICK_SPACING} ticks. Geometry is emitted relative to the camera position.
 */
public final class PathDebugRenderer {
    private PathDebugRenderer() {}

    /** Colour the sampled line by speed. */
    public static boolean showVelocityColor = false;
    /** Draw direction chevrons along the line. */
    public static boolean showDirectionTicks = false;

    /** Samples per tick. */
    private static final int STEPS_PER_TICK = 2;
    /** Ticks between two direction chevrons. */
    private static final int TICK_SPACING = 10;
    private static final float CHEVRON_LENGTH = 0.25F;
    private static final float CHEVRON_WIDTH = 0.15F;
    private static final int PLAIN_COLOR = 0xFFFFFFFF;
    private static final int CHEVRON_COLOR = 0xFFFFD27A;

    public static void render(GlobalCameraPath path, PoseStack.Pose pose, MultiBufferSource.BufferSource buffers,
            Vec3 cameraPos) {
        if (path.getEntries().size() < 2) return;
        int start = path.getEntries().iterator().next().getIntKey();
        int end = path.getLength();
        Vector3f camera = new Vector3f((float) cameraPos.f_82479_, (float) cameraPos.f_82480_, (float) cameraPos.f_82481_);

        // Camera-relative samples from the first to the last keyframe, and the speed of each step.
        List<Vector3f> points = new ArrayList<>();
        for (int i = start * STEPS_PER_TICK; i <= end * STEPS_PER_TICK; i++) {
            Vector3f p = new Vector3f();
            if (PathSamplingUtil.samplePosition(path, i / (float) STEPS_PER_TICK, p)) points.add(p.sub(camera));
        }
        if (points.size() < 2) return;
        float[] speed = new float[points.size() - 1];
        float maxSpeed = 1.0e-6F;
        for (int i = 0; i < speed.length; i++) {
            speed[i] = points.get(i).distance(points.get(i + 1)) * STEPS_PER_TICK;
            maxSpeed = Math.max(maxSpeed, speed[i]);
        }

        VertexConsumer buffer = buffers.m_6299_(RenderType.f_110371_);
        for (int i = 0; i < speed.length; i++) {
            int color = showVelocityColor ? speedColor(speed[i] / maxSpeed) : PLAIN_COLOR;
            line(buffer, pose, points.get(i), points.get(i + 1), color);
            if (showDirectionTicks && i > 0 && i % (TICK_SPACING * STEPS_PER_TICK) == 0) {
                chevron(buffer, pose, points.get(i), new Vector3f(points.get(i + 1)).sub(points.get(i)));
            }
        }
        buffers.m_109912_(RenderType.f_110371_);
    }

    /** Blue at rest through green to red at the path's top speed. */
    private static int speedColor(float f) {
        float r = Math.max(0, Math.min(1, 2 * f - 1));
        float b = Math.max(0, Math.min(1, 1 - 2 * f));
        float g = 1 - r - b;
        return 0xFF000000 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }

    /** Two strokes meeting at {@code p}, opening backwards along the direction of travel. */
    private static void chevron(VertexConsumer buffer, PoseStack.Pose pose, Vector3f p, Vector3f dir) {
        if (dir.lengthSquared() < 1.0e-10F) return;
        dir.normalize();
        Vector3f side = new Vector3f(dir).cross(0, 1, 0);
        if (side.lengthSquared() < 1.0e-6F) side.set(1, 0, 0);
        side.normalize(CHEVRON_WIDTH);
        Vector3f back = new Vector3f(p).sub(dir.mul(CHEVRON_LENGTH));
        line(buffer, pose, new Vector3f(back).add(side), p, CHEVRON_COLOR);
        line(buffer, pose, new Vector3f(back).sub(side), p, CHEVRON_COLOR);
    }

    private static void line(VertexConsumer buffer, PoseStack.Pose pose, Vector3f a, Vector3f b, int color) {
        Vector3f n = new Vector3f(b).sub(a);
        if (n.lengthSquared() > 0) n.normalize();
        buffer.m_252986_(pose.m_252922_(), a.x, a.y, a.z).m_193479_(color).m_252939_(pose.m_252943_(), n.x, n.y, n.z).m_5752_();
        buffer.m_252986_(pose.m_252922_(), b.x, b.y, b.z).m_193479_(color).m_252939_(pose.m_252943_(), n.x, n.y, n.z).m_5752_();
    }
}
