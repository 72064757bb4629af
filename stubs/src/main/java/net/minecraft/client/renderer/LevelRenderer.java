package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Stand-in for Minecraft 1.20.1's LevelRenderer (net.minecraft.client.renderer): the static draw
 * helpers, drawing nothing; it keeps the list of models the entity, item and block renderers were
 * asked to draw in the world, for the launcher.
 */
public class LevelRenderer {
    /** Full block and sky light, packed. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final List<String> DRAWN = new ArrayList<>();

    /**
     * Glue: records a model drawn in the world as "what @ x y z": the pose's origin moved by
     * (x, y, z), in world space (the world is drawn relative to the main camera).
     */
    public static void recordDraw(String what, PoseStack pose, double x, double y, double z) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition((float) x, (float) y, (float) z, new Vector3f());
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        DRAWN.add(String.format(Locale.ROOT, "%s @ %.2f %.2f %.2f", what, at.x + cam.f_82479_, at.y + cam.f_82480_,
                at.z + cam.f_82481_));
    }

    /** Glue: the models drawn since the last call. */
    public static List<String> takeDrawn() {
        List<String> out = new ArrayList<>(DRAWN);
        DRAWN.clear();
        return out;
    }

    /** getLightColor(level, pos): packed light (always full here). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    /** renderLineBox(pose, consumer, minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a). */
    public static void m_109608_(PoseStack pose, VertexConsumer consumer, double minX, double minY, double minZ,
                                 double maxX, double maxY, double maxZ, float r, float g, float b, float a) {
    }
}
