/*
 * Draws the cinematic camera editor's overlays into the level and drives two camera modifiers from
 * animator state, all from onRender at the AFTER_BLOCK_ENTITIES stage. Each frame it first points
 * PLAYER_MODIFIER at Animator's camera. While nothing plays, it points IDE_MODIFIER at
 * PreviewAnimator's camera and draws the editor path from CameraAnimIdeCache: keyframe curves,
 * handles, gizmos, event markers, spawners and actor tracks. It then renders ActorStage. Each
 * editor shape is built camera-relative by subtracting cameraCache, then sent in three passes:
 * lines twice (once dimmed through blocks, once depth-tested), then filled boxes, then quads. The
 * static scratch vectors are shared by nearly every helper, so which helper writes which one
 * decides what a caller may pass in.
 */
package dev.pellatec.lumiera.client.listener;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.pellatec.lumiera.CameraModifierManager;
import dev.pellatec.lumiera.ICameraModifier;
import dev.pellatec.lumiera.InterpolationMath;
import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.actor.ActorKeyframe;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.client.Animator;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.ClientUtil;
import dev.pellatec.lumiera.client.PreviewAnimator;
import dev.pellatec.lumiera.client.actor.ActorStage;
import dev.pellatec.lumiera.client.render.OverlayRenderTypes;
import dev.pellatec.lumiera.client.render.PathDebugRenderer;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.PathSamplingUtil;
import dev.pellatec.lumiera.common.animation.Vec3BezierController;
import dev.pellatec.lumiera.path.CatmullRom;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class OnLevelRender
{
    /**
     * Axis colors shared by the move lines, arrowheads, scale lines, rotation circles and bands,
     * and by the move-plane outlines, where each plane takes the color of its normal axis (the XY
     * outline uses Z_COLOR).
     */
    private static final int X_COLOR = 0xFFFF1242;
    private static final int Y_COLOR = 0xFF26EC45;
    private static final int Z_COLOR = 0xFF0894ED;

    /**
     * Each has the same low 24 bits as its opaque axis color, with 0x7F instead of 0xFF in the top
     * byte; only renderMoveSlice uses them, again coloring each plane by the axis it does not
     * contain.
     */
    private static final int X_COLOR_TRANSPARENT = 0x7FFF1242;
    private static final int Y_COLOR_TRANSPARENT = 0x7F26EC45;
    private static final int Z_COLOR_TRANSPARENT = 0x7F0894ED;

    /**
     * renderPathEvents picks the outline color and renderPathEventSpheres the fill color by
     * comparing each event tick with CameraAnimIdeCache.getSelectedEventTick().
     */
    private static final int EVENT_COLOR = 0xFFF6D55C;
    private static final int EVENT_SELECTED_COLOR = 0xFF3EC7FF;
    private static final int EVENT_FILL_COLOR = 0xFFD4B03F;
    private static final int EVENT_FILL_SELECTED_COLOR = 0xFF2AA8D8;
    /**
     * Scratch vectors reused across frames and helpers. addLine, addPoint, addSlice and
     * addArrowhead overwrite v_cache5; the curve helpers overwrite v_cache6 and v_cache7; the
     * event and leash renderers use v_cache7 and v_cache8; callers mostly use v_cache1 to v_cache4
     * for endpoints. A vector passed into a helper must not be one that the helper writes, or its
     * value changes mid-use.
     */
    private static final Vector3f v_cache1 = new Vector3f();
    private static final Vector3f v_cache2 = new Vector3f();
    private static final Vector3f v_cache3 = new Vector3f();
    private static final Vector3f v_cache4 = new Vector3f();
    private static final Vector3f v_cache5 = new Vector3f();
    private static final Vector3f v_cache6 = new Vector3f();
    private static final Vector3f v_cache7 = new Vector3f();
    private static final Vector3f v_cache8 = new Vector3f();
    /**
     * Camera position for the current frame, set at the start of renderCameraAnimIdePath; every
     * editor draw helper subtracts it, so all geometry reaches the buffers relative to the camera.
     */
    private static final Vector3f cameraCache = new Vector3f();
    /**
     * Rotation used by renderCamera and renderSelectedKeyframeViewCone; each rebuilds it fully
     * before use, so no value carries over between them.
     */
    private static final Quaternionf q_cache = new Quaternionf();

    /**
     * Entry point for the level-render event. It updates the playback camera, then the editor
     * overlay and preview camera, then the actors.
     */
    public static void onRender(RenderLevelStageEvent event)
    {
        // Every other stage returns untouched, so all the work runs once per frame at this stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES)
            return;

        // Runs first and on every frame, so PLAYER_MODIFIER is enabled or disabled before
        // renderCameraAnimIde bails out on isPlaying and leaves IDE_MODIFIER alone.
        setupPlayerCamera();
        renderCameraAnimIde(event);
        renderActors(event);
    }

    /**
     * Renders the actors on ActorStage with the event's pose stack, camera and partial tick, then
     * submits the buffered line types itself.
     */
    private static void renderActors(RenderLevelStageEvent event)
    {
        // With no actors, nothing is fetched or submitted.
        if (ActorStage.INSTANCE.isEmpty()) return;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_()
            .m_91269_().m_110104_();
        ActorStage.INSTANCE.render(poseStack, buffers, event.getCamera(), event.getPartialTick());
        // Depth testing is off only around the m_109912_ call for LINES_THROUGH, so those lines
        // show through blocks. It is switched back on before RenderType.m_110504_() is submitted,
        // which keeps that type and anything drawn afterwards occluded as usual.
        RenderSystem.disableDepthTest();
        buffers.m_109912_(OverlayRenderTypes.LINES_THROUGH);
        RenderSystem.enableDepthTest();
        buffers.m_109912_(RenderType.m_110504_());
        buffers.m_109911_();
    }

    /**
     * Gate for the editor. It releases the preview camera when the editor is neither viewing nor
     * editing, or when the path is empty, and otherwise updates the preview camera and draws the
     * path overlay.
     */
    private static void renderCameraAnimIde(RenderLevelStageEvent event)
    {
        // During real playback the editor draws nothing and does not touch IDE_MODIFIER, so it
        // cannot fight PLAYER_MODIFIER.
        if (Animator.INSTANCE.isPlaying()) return;
        if ((!CameraAnimIdeCache.VIEW && !CameraAnimIdeCache.EDIT) ||
            CameraAnimIdeCache.getPath().getPoints().isEmpty())
        {
            // Leaving the modes or emptying the path also lets go of the preview camera.
            IDE_MODIFIER.disable();
            return;
        }
        // While the game is paused the preview camera is not recomputed and IDE_MODIFIER keeps
        // whatever it was last set to.
        if (!ClientUtil.gamePaused())
        {
            setupCameraAnimIdeCamera();
        }

        // The overlay is skipped when the GUI is hidden or while PREVIEW is on, so the view
        // through the preview camera stays free of editor shapes.
        if (!ClientUtil.hideGui() && !CameraAnimIdeCache.PREVIEW)
        {
            renderCameraAnimIdePath(event);
        }
    }

    /**
     * Sets up the frame's camera offset and selection, then runs the optional debug overlay and
     * the three submission passes: lines, filled boxes, quads.
     */
    private static void renderCameraAnimIdePath(RenderLevelStageEvent event)
    {
        // CameraAnimIdeCache.tick() is driven from here, once per rendered frame, and only on
        // frames where the overlay is drawn.
        CameraAnimIdeCache.tick();
        PoseStack poseStack = event.getPoseStack();
        PoseStack.Pose last = poseStack.m_85850_();

        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_()
            .m_110104_();
        RenderSystem.enableDepthTest();

        Vec3 p = event.getCamera().m_90583_();
        // The double camera position is narrowed to floats; it must be set before renderLines and
        // the later passes, which all subtract it.
        cameraCache.set(p.f_82479_, p.f_82480_, p.f_82481_);
        CameraAnimIdeCache.SelectedPoint selected = CameraAnimIdeCache.getSelectedPoint();

        // The debug renderer takes the double-precision camera position p, not the float
        // cameraCache.
        if (PathDebugRenderer.showVelocityColor || PathDebugRenderer.showDirectionTicks)
        {
            PathDebugRenderer.render(CameraAnimIdeCache.getPath(), last, bufferSource, p);
        }

        // Pass order: the line pass submits its own two line types, then renderFilledBox and
        // renderQuads each build and submit one render type.
        renderLines(selected, bufferSource, last);

        renderFilledBox(selected, bufferSource, last);

        renderQuads(selected, bufferSource, last);

        RenderSystem.disableDepthTest();
    }

    /**
     * Camera modifier for the editor preview, with FOV, position, rotation and global mode
     * enabled. setupCameraAnimIdeCamera enables and feeds it; it is disabled when PREVIEW is off,
     * the editor is closed or the path is empty.
     */
    private static final ICameraModifier IDE_MODIFIER = CameraModifierManager
        .createModifier("lumiera_ide", false)
        .enableFov()
        .enablePos()
        .enableRotation()
        .enableGlobalMode();
    /**
     * Out parameters for PreviewAnimator.prepareCameraInfo; IDE_FOV is a one-element array so the
     * callee can write the float back. renderCamera also fills these and then rewrites IDE_ROT in
     * place, so they only hold a raw camera right after a prepareCameraInfo call.
     */
    private static final Vector3f IDE_POS = new Vector3f();
    private static final Vector3f IDE_ROT = new Vector3f();
    private static final float[] IDE_FOV = new float[1];

    /**
     * Feeds IDE_MODIFIER from the preview animator while PREVIEW is on, through the same
     * CinematicsSequencer adjustments as the playback camera.
     */
    private static void setupCameraAnimIdeCamera()
    {
        PreviewAnimator animator = PreviewAnimator.INSTANCE;
        // Outside PREVIEW the editor shows the normal view, so the modifier is released every
        // frame.
        if (!CameraAnimIdeCache.PREVIEW)
        {
            IDE_MODIFIER.disable();
            return;
        }

        // When the animator has no camera info, the modifier is left in its previous state rather
        // than disabled.
        if (!animator.prepareCameraInfo(IDE_POS, IDE_ROT, IDE_FOV)) return;

        // The sequencer adjusts the raw position and rotation before use. FOV is the base value
        // plus the punch and expression offsets; for example 70 + 5 + (-2) gives 73.
        Vector3f camPos = CinematicsSequencer.INSTANCE.cameraPos(IDE_POS.x, IDE_POS.y, IDE_POS.z);

        IDE_MODIFIER.enable()
            .setPos(camPos.x, camPos.y, camPos.z)
            .setRotationYXZ(CinematicsSequencer.INSTANCE.cameraRot(IDE_ROT.x, IDE_ROT.y, IDE_ROT.z))
            .setFov(IDE_FOV[0] +
                CinematicsSequencer.INSTANCE.fovPunchOffset() +
                CinematicsSequencer.INSTANCE.fovExprOffset());
    }

    /**
     * Camera modifier for real playback, created like IDE_MODIFIER but with true as the second
     * createModifier argument. setupPlayerCamera enables it while Animator plays and disables it
     * otherwise.
     */
    private static final ICameraModifier PLAYER_MODIFIER = CameraModifierManager
        .createModifier("lumiera_player", true)
        .enableFov()
        .enablePos()
        .enableRotation()
        .enableGlobalMode();
    /**
     * Out parameters for Animator.prepareCameraInfo, with the same one-element FOV array as the
     * editor set.
     */
    private static final Vector3f PLAYER_POS = new Vector3f();
    private static final Vector3f PLAYER_ROT = new Vector3f();
    private static final float[] PLAYER_FOV = new float[1];

    /**
     * Feeds PLAYER_MODIFIER from Animator on every frame of playback, using the same sequencer
     * pipeline as setupCameraAnimIdeCamera.
     */
    private static void setupPlayerCamera()
    {
        Animator animator = Animator.INSTANCE;
        // Disabled on every frame without playback, so the modifier is let go as soon as the
        // animation stops.
        if (!animator.isPlaying())
        {
            PLAYER_MODIFIER.disable();
            return;
        }

        // Without camera info for this frame, the modifier keeps its last position, rotation and
        // FOV.
        if (!animator.prepareCameraInfo(PLAYER_POS, PLAYER_ROT, PLAYER_FOV)) return;

        Vector3f camPos = CinematicsSequencer.INSTANCE.cameraPos(PLAYER_POS.x, PLAYER_POS.y,
            PLAYER_POS.z);

        PLAYER_MODIFIER.enable()
            .setPos(camPos.x, camPos.y, camPos.z)
            .setRotationYXZ(CinematicsSequencer.INSTANCE.cameraRot(PLAYER_ROT.x, PLAYER_ROT.y,
                PLAYER_ROT.z))
            .setFov(PLAYER_FOV[0] +
                CinematicsSequencer.INSTANCE.fovPunchOffset() +
                CinematicsSequencer.INSTANCE.fovExprOffset());
    }

    /**
     * Draws all overlay lines twice. The first pass goes into LINES_THROUGH with depth testing off
     * at shader alpha 0.3, which gives a faint copy visible through blocks. The second goes into
     * RenderType.f_110371_ with depth testing and full shader color. buildOverlayLines therefore
     * runs twice per frame.
     */
    private static void renderLines(CameraAnimIdeCache.SelectedPoint selected,
        MultiBufferSource.BufferSource bufferSource, PoseStack.Pose pose)
    {
        // render overlay lines
        buildOverlayLines(selected,
            bufferSource.m_6299_(OverlayRenderTypes.LINES_THROUGH),
            pose);
        // The shader color multiplier dims only the through-blocks pass.
        RenderSystem.setShaderColor(1, 1, 1, 0.3f);
        RenderSystem.disableDepthTest();
        bufferSource.m_109912_(OverlayRenderTypes.LINES_THROUGH);
        RenderSystem.enableDepthTest();
        // Restored before the second pass; left at 0.3, the depth-tested lines and everything
        // rendered after them would stay dimmed.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        buildOverlayLines(selected,
            bufferSource.m_6299_(RenderType.f_110371_),
            pose);
        bufferSource.m_109912_(RenderType.f_110371_);
    }

    /**
     * Adds every editor line shape to one consumer: path curves, event circles, actor tracks,
     * spawner leashes, Bezier handle lines, the gizmo for the current mode, the plane outline, the
     * view cone, the preview camera body and the native center marker.
     */
    private static void buildOverlayLines(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer, PoseStack.Pose pose)
    {
        renderTrackLine(selected, buffer, pose);
        renderPathEvents(buffer, pose);
        renderActorPaths(buffer, pose);
        renderSpawnerLeashes(buffer, pose);
        renderBezierLine(selected, buffer, pose);
        // Only MOVE, ROTATE and SCALE add a gizmo here; any other mode adds none.
        switch (CameraAnimIdeCache.getMode())
        {
            case MOVE -> renderMoveLine(selected, buffer, pose);
            case ROTATE -> renderRotateGizmo(selected, buffer, pose);
            case SCALE -> renderScaleGizmo(buffer, pose);
        }

        // The plane outline is a MOVE-only addition drawn on top of the move gizmo lines.
        if (CameraAnimIdeCache.getMode() == CameraAnimIdeCache.Mode.MOVE)
        {
            renderMovePlaneOutline(selected, buffer, pose);
        }
        renderSelectedKeyframeViewCone(selected, buffer, pose);

        renderCamera(pose, buffer);
        renderNativeCenter(pose, buffer);
    }

    /**
     * In native mode, marks the native center with a one-block square lifted 0.1 above its
     * position, plus both diagonals and a two-block line showing its yaw. The square is yellow-ish
     * when the center is selected, red-ish otherwise.
     */
    private static void renderNativeCenter(PoseStack.Pose pose, VertexConsumer buffer)
    {
        if (CameraAnimIdeCache.getPath().isNativeMode())
        {
            int outline = CameraAnimIdeCache.isCenterSelected() ? 0xFFFFF04A : 0xFFE76767;
            // Each getNativePos().add(x, y, z, dest) call writes the offset corner into v_cache3
            // or v_cache2 and leaves the stored position unchanged. The corners at ±0.5 in x and z
            // trace the square edge by edge.
            addLine(buffer, pose,
                CameraAnimIdeCache.getNativePos()
                    .add(0.5f, 0.1f, 0.5f, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(-0.5f, 0.1f, 0.5f, v_cache2).sub(cameraCache),
                outline);
            addLine(buffer, pose,
                CameraAnimIdeCache.getNativePos()
                    .add(-0.5f, 0.1f, 0.5f, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(-0.5f, 0.1f, -0.5f, v_cache2).sub(cameraCache),
                outline);
            addLine(buffer, pose, CameraAnimIdeCache.getNativePos()
                    .add(-0.5f, 0.1f, -0.5f, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(0.5f, 0.1f, -0.5f, v_cache2).sub(cameraCache),
                outline);
            addLine(buffer, pose, CameraAnimIdeCache.getNativePos()
                    .add(0.5f, 0.1f, -0.5f, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(0.5f, 0.1f, 0.5f, v_cache2).sub(cameraCache),
                outline);
            // The last two lines are the diagonals, joining opposite corners of the same square.
            addLine(buffer, pose, CameraAnimIdeCache.getNativePos()
                    .add(0.5f, 0.1f, 0.5f, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(-0.5f, 0.1f, -0.5f, v_cache2).sub(cameraCache),
                outline);
            addLine(buffer, pose, CameraAnimIdeCache.getNativePos()
                    .add(0.5f, 0.1f, -0.5f, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(-0.5f, 0.1f, 0.5f, v_cache2).sub(cameraCache),
                outline);
            // draw player rotation
            Vector3f rot =
                v_cache4.set(0, 0.1f, -2).rotateY(
                    (180.0F - CameraAnimIdeCache.getNativeRot().y) * ((float) Math.PI / 180F));
            // The arrow is (0, 0.1, -2) turned about Y by (180 - yaw) degrees. Yaw 0 gives a 180°
            // turn and the tip (0, 0.1, 2); yaw 90 gives a 90° turn and (-2, 0.1, 0).
            addLine(buffer, pose,
                CameraAnimIdeCache.getNativePos()
                    .add(0, 0.1f, 0, v_cache3).sub(cameraCache),
                CameraAnimIdeCache.getNativePos()
                    .add(rot, v_cache2).sub(cameraCache),
                0xFF00FF00
            );
        }
    }

    /**
     * Draws a wireframe of the preview camera at the animator's current pose while PREVIEW is off:
     * a small box body with a wider frame ahead of it on the local +Z side.
     */
    private static void renderCamera(PoseStack.Pose pose, VertexConsumer buffer)
    {
        // Drawn only outside PREVIEW and only when prepareCameraInfo has data, which also refills
        // IDE_POS, IDE_ROT and IDE_FOV just before IDE_ROT is changed in place below.
        PreviewAnimator animator = PreviewAnimator.INSTANCE;
        // render camera
        if (!CameraAnimIdeCache.PREVIEW &&
            animator.prepareCameraInfo(IDE_POS, IDE_ROT, IDE_FOV))
        {
            // render actual camera
            IDE_ROT.y *= -1f; // reverse the y rotation to sync in minecraft
            IDE_ROT.mul((float) Math.PI / 180F);   // radians
            // rotationYXZ replaces the quaternion's contents, applying the yaw, pitch and roll in
            // that order. The same sign flip on yaw is used in renderSelectedKeyframeViewCone.
            q_cache.set(0, 0, 0, 1) // reset quat
                .rotationYXZ(IDE_ROT.y, IDE_ROT.x, IDE_ROT.z);

            // bottom
            addLine(buffer, pose,
                v_cache1.set(-0.15f, -0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, -0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            // The body is a box 0.3 wide (x ±0.15), 0.2 tall (y ±0.1) and 0.1 deep (z from -0.1 to
            // 0). Each corner is rotated by q_cache, moved to IDE_POS and made camera-relative
            // before addLine, which reads v_cache1 and v_cache2 and only writes v_cache5.
            addLine(buffer, pose,
                v_cache1.set(-0.15f, -0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, -0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.15f, -0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.15f, -0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(0.15f, -0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, -0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            // top
            addLine(buffer, pose,
                v_cache1.set(-0.15f, 0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, 0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.15f, 0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, 0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.15f, 0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.15f, 0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(0.15f, 0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, 0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);

            // connecting lines
            addLine(buffer, pose,
                v_cache1.set(0.15f, -0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, 0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.15f, -0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.15f, 0.1f, -0.1f).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.15f, -0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.15f, 0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(0.15f, -0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, 0.1f, 0).rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);

            // frame
            addLine(buffer, pose,
                v_cache1.set(0.5f, 0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.5f, 0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            // The frame is a rectangle 1 wide by 0.5625 tall at local z 0.3; these three lines,
            // with the one before, close it.
            addLine(buffer, pose,
                v_cache1.set(-0.5f, -0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.5f, 0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(0.5f, -0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.5f, 0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(0.5f, -0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.5f, -0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            // These four lines join each frame corner to the matching corner of the body's z 0
            // face, giving a pyramid that opens toward local +Z.
            addLine(buffer, pose,
                v_cache1.set(0.5f, 0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, 0.1f, 0)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(0.5f, -0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(0.15f, -0.1f, 0)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.5f, 0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.15f, 0.1f, 0)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
            addLine(buffer, pose,
                v_cache1.set(-0.5f, -0.28125f, 0.3f)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                v_cache2.set(-0.15f, -0.1f, 0)
                    .rotate(q_cache).add(IDE_POS).sub(cameraCache),
                0xFF000000);
        }
    }

    /**
     * Draws the keyframe path one segment per adjacent pair of points. The interpolator of the
     * later keyframe p2 picks the segment's shape: Catmull-Rom variants, linear, Bezier, smooth,
     * step or cosine.
     */
    private static void renderTrackLine(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer,
        PoseStack.Pose last)
    {
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        ArrayList<CameraKeyframe> points = track.getPoints();
        // With fewer than two keyframes there is no segment to draw.
        if (points.size() < 2) return;

        final int c = points.size();
        for (int i = 1; i < c; i++)
        {
            CameraKeyframe p1 = points.get(i - 1);
            CameraKeyframe p2 = points.get(i);
            // v1 and v2 hold v_cache1 and v_cache2 for this pair only. The curve helpers write
            // v_cache5 to v_cache7 and never these, so the endpoints stay valid through the whole
            // segment.
            final Vector3f v1 = v_cache1.set(p1.getPos()).sub(cameraCache);
            final Vector3f v2 = v_cache2.set(p2.getPos()).sub(cameraCache);
            switch (p2.getPathInterpolator())
            {
                case CATMULL_UNIFORM, CATMULL_CHORDAL, CATMULL_CENTRIPETAL ->
                {
                    Vector3f v0;
                    // Missing neighbours are clamped to the segment's own end. With three points,
                    // segment i=1 uses (p0, p0, p1, p2) and segment i=2 uses (p0, p1, p2, p2).
                    if (i > 1)
                    {
                        CameraKeyframe p = points.get(i - 2);
                        v0 = v_cache3.set(p.getPos()).sub(cameraCache);
                    } else
                    {
                        v0 = v1; // clamp at start
                    }
                    Vector3f v3;
                    if (i < c - 1)
                    {
                        CameraKeyframe p = points.get(i + 1);
                        v3 = v_cache4.set(p.getPos()).sub(cameraCache);
                    } else
                    {
                        v3 = v2; // clamp at end
                    }
                    // The parameterization exponent passed to CatmullRom.eval: 0 for uniform, 1
                    // for chordal, 0.5 for centripetal.
                    float alpha = switch (p2.getPathInterpolator())
                    {
                        case CATMULL_UNIFORM -> 0.0f;
                        case CATMULL_CHORDAL -> 1.0f;
                        default -> 0.5f; // centripetal
                    };
                    addCatmullAlphaLine(buffer, last, v0, v1, v2, v3, alpha, 0xFFFFFFFF);
                }
                case LINEAR ->
                    addLine(buffer, last, v1, v2, 0xFFFFFFFF);
                case BEZIER ->
                {
                    // The Bezier controller belongs to p2, so its left and right handles shape the
                    // segment arriving at p2, drawn from v1 via left and right to v2.
                    Vec3BezierController controller = p2.getPathBezier();
                    addBezierLine(buffer, last, v1,
                        v_cache3.set(controller.getLeft()).sub(cameraCache),
                        v_cache4.set(controller.getRight()).sub(cameraCache), v2, 0xFFFFFFFF);
                }
                // Same neighbour clamping as the Catmull-Rom case, but the curve comes from
                // InterpolationMath.catmullRom, which takes no alpha.
                case SMOOTH ->
                {
                    Vector3f v0;
                    if (i > 1)
                    {
                        CameraKeyframe p = points.get(i - 2);
                        v0 = v_cache3.set(p.getPos()).sub(cameraCache);
                    } else
                    {
                        v0 = v1;
                    }
                    Vector3f v3;
                    if (i < c - 1)
                    {
                        CameraKeyframe p = points.get(i + 1);
                        v3 = v_cache4.set(p.getPos()).sub(cameraCache);
                    } else
                    {
                        v3 = v2;
                    }
                    addSmoothLine(buffer, last, v0, v1, v2, v3, 0xFFFFFFFF);
                }
                // A step segment is still drawn as a straight line between the two keyframes, only
                // in a different color from the other segment types.
                case STEP ->
                    addLine(buffer, last, v1, v2, 0xFF7F7F7F);
                case COSINE ->
                {
                    // sampling-based line for cosine easing
                    final float step = 0.05f;
                    // 20 samples at f = 0.05 to 1.0, each eased by (1 - cos(πf)) / 2 and lerped
                    // between v1 and v2. For example f = 0.25 gives about 0.146 and f = 0.5 gives
                    // 0.5, so points bunch up near both ends.
                    for (int t = 1; t <= 20; t++)
                    {
                        final float f = step * t;
                        final float e = (1F - (float) Math.cos(f * Math.PI)) / 2F;
                        v_cache3.set(v1).lerp(v2, e);
                        // The first piece starts from v1; after that v_cache4 holds the previous
                        // sample. v_cache3 and v_cache4 are free here because this case sets no
                        // neighbours.
                        addLine(buffer, last, t == 1 ? v1 : v_cache4, v_cache3, 0xFFFFFFFF);
                        v_cache4.set(v_cache3);
                    }
                    addLine(buffer, last, v_cache4, v2, 0xFFFFFFFF);
                }
            }
        }
    }

    /**
     * For the selected actor only, joins its keyframe positions in the map's iteration order and
     * marks each one with a small three-axis cross.
     */
    private static void renderActorPaths(VertexConsumer buffer, PoseStack.Pose pose)
    {
        var selId = CameraAnimIdeCache.getSelectedActorId();
        if (selId == null) return;
        // The first actor whose id equals the selection is used; an unknown id draws nothing.
        CinematicActor actor = CameraAnimIdeCache.getActors().stream().filter(a -> a.id.equals(selId)).findFirst().orElse(null);
        if (actor == null) return;
        // draw markers at keyframes, joined by lines
        Vector3f prev = null;
        for (Map.Entry<Integer, ActorKeyframe> e : actor.track.getKeyframes().entrySet())
        {
            // Fresh vectors here because prev must survive into the next iteration and addLine
            // overwrites v_cache5.
            Vector3f p = new Vector3f(e.getValue().getPos()).sub(cameraCache);
            if (prev != null)
            {
                addLine(buffer, pose, prev, p, 0xFF3EC7FF);
            }
            // Each cross arm runs s on either side of the keyframe, so 0.15 gives arms 0.3 long on
            // every axis.
            float s = 0.15f;
            addLine(buffer, pose, new Vector3f(p.x - s, p.y, p.z), new Vector3f(p.x + s, p.y, p.z), 0xFF3EC7FF);
            addLine(buffer, pose, new Vector3f(p.x, p.y - s, p.z), new Vector3f(p.x, p.y + s, p.z), 0xFF3EC7FF);
            addLine(buffer, pose, new Vector3f(p.x, p.y, p.z - s), new Vector3f(p.x, p.y, p.z + s), 0xFF3EC7FF);
            prev = p;
        }
    }

    /**
     * Marks each event on the path with three circles in the X, Y and Z planes, placed where the
     * path is sampled at the event's tick.
     */
    private static void renderPathEvents(VertexConsumer buffer, PoseStack.Pose pose)
    {
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        if (track.getEventPoints().isEmpty()) return;

        Vector3f world = v_cache8;
        Vector3f center = v_cache7;
        int selectedTick = CameraAnimIdeCache.getSelectedEventTick();
        for (CutsceneEventPoint eventPoint : track.getEventPoints())
        {
            // Null entries and ticks the sampler can't place on the path are skipped rather than
            // drawn at a stale position.
            if (eventPoint == null || !PathSamplingUtil.samplePosition(track, eventPoint.getTick(), world))
            {
                continue;
            }
            center.set(world).sub(cameraCache);
            int color = eventPoint.getTick() == selectedTick ? EVENT_SELECTED_COLOR : EVENT_COLOR;
            // The 0.22 circles sit just outside the 0.2 unselected fill sphere and just inside the
            // 0.24 selected one drawn by renderPathEventSpheres.
            float radius = 0.22f;
            addCircle(buffer, pose, center, radius, 'x', color);
            addCircle(buffer, pose, center, radius, 'y', color);
            addCircle(buffer, pose, center, radius, 'z', color);
        }
    }

    /**
     * Draws the move gizmo's three axis lines from the active gizmo position, each 1 block long;
     * the axis being moved grows to 1.6.
     */
    private static void renderMoveLine(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer,
        PoseStack.Pose last)
    {
        // render movement lines
        Vector3f p = CameraAnimIdeCache.activeGizmoPos();
        if (p == null) return;

        Vector3f pos = v_cache1.set(p);
        pos.sub(cameraCache);

        int xColor = X_COLOR;
        int yColor = Y_COLOR;
        int zColor = Z_COLOR;

        float lenX = 1.0F;
        float lenY = 1.0F;
        float lenZ = 1.0F;

        // Only the single-axis types change a length; plane and other types keep all three lines
        // at 1.0.
        switch (CameraAnimIdeCache.getMoveMode().getMoveType())
        {
            // highlight selected line with greater length
            case X -> lenX = 1.6F;
            case Y -> lenY = 1.6F;
            case Z -> lenZ = 1.6F;
        }

        // v is reset from pos before each axis, so the three lines share one scratch vector.
        Vector3f v = v_cache2.set(pos).add(lenX, 0, 0);
        addLine(buffer, last, pos, v, xColor);

        v.set(pos).add(0, lenY, 0);
        addLine(buffer, last, pos, v, yColor);

        v.set(pos).add(0, 0, lenZ);
        addLine(buffer, last, pos, v, zColor);
    }

    /**
     * Draws the scale gizmo: an axis line per axis from the gizmo position, each capped by a small
     * wire box; SX, SY or SZ lengthen the matching line from 1.0 to 1.4.
     */
    private static void renderScaleGizmo(VertexConsumer buffer, PoseStack.Pose last)
    {
        // Nothing to draw without an active gizmo scale
        if (CameraAnimIdeCache.activeGizmoScale() == null) return;

        // Draw three axis lines from the gizmo origin (active gizmo position)
        Vector3f c = CameraAnimIdeCache.activeGizmoPos();
        // The scale must exist and so must a gizmo position; either missing draws nothing.
        if (c == null) return;
        Vector3f center = v_cache1.set(c).sub(cameraCache);

        int xColor = X_COLOR, yColor = Y_COLOR, zColor = Z_COLOR;
        // Highlight the axis currently being edited
        CameraAnimIdeCache.MoveType mt = CameraAnimIdeCache.getMoveMode().getMoveType();
        float lenX = mt == CameraAnimIdeCache.MoveType.SX ? 1.4f : 1.0f;
        float lenY = mt == CameraAnimIdeCache.MoveType.SY ? 1.4f : 1.0f;
        float lenZ = mt == CameraAnimIdeCache.MoveType.SZ ? 1.4f : 1.0f;

        Vector3f tip = v_cache2;
        // tip (v_cache2) is moved to each line's end and then used as that box's center.
        addLine(buffer, last, center, tip.set(center).add(lenX, 0, 0), xColor);
        addWireBox(buffer, last, tip, 0.08f, xColor);
        addLine(buffer, last, center, tip.set(center).add(0, lenY, 0), yColor);
        addWireBox(buffer, last, tip, 0.08f, yColor);
        addLine(buffer, last, center, tip.set(center).add(0, 0, lenZ), zColor);
        addWireBox(buffer, last, tip, 0.08f, zColor);
    }

    /**
     * Draws the 12 edges of an axis-aligned cube centered on c with half-size h; h = 0.08 gives a
     * cube 0.16 on a side. c's components are read into x, y and z first, and the fresh a and b
     * carry the endpoints, so c itself is never written.
     */
    private static void addWireBox(VertexConsumer buffer, PoseStack.Pose pose, Vector3f c,
        float h, int color)
    {
        // Build a small axis-aligned box wire using Vector3f corners
        float x = c.x, y = c.y, z = c.z;
        // bottom ring
        Vector3f a = new Vector3f();
        Vector3f b = new Vector3f();
        addLine(buffer, pose, a.set(x - h, y - h, z - h), b.set(x + h, y - h, z - h),
            color); // bottom
        addLine(buffer, pose, a.set(x + h, y - h, z - h), b.set(x + h, y - h, z + h),
            color); // bottom
        addLine(buffer, pose, a.set(x + h, y - h, z + h), b.set(x - h, y - h, z + h),
            color); // bottom
        addLine(buffer, pose, a.set(x - h, y - h, z + h), b.set(x - h, y - h, z - h),
            color); // bottom
        // top ring
        addLine(buffer, pose, a.set(x - h, y + h, z - h), b.set(x + h, y + h, z - h),
            color); // top
        addLine(buffer, pose, a.set(x + h, y + h, z - h), b.set(x + h, y + h, z + h),
            color); // top
        addLine(buffer, pose, a.set(x + h, y + h, z + h), b.set(x - h, y + h, z + h),
            color); // top
        addLine(buffer, pose, a.set(x - h, y + h, z + h), b.set(x - h, y + h, z - h),
            color); // top
        // vertical edges
        addLine(buffer, pose, a.set(x - h, y - h, z - h), b.set(x - h, y + h, z - h),
            color); // vertical edge
        addLine(buffer, pose, a.set(x + h, y - h, z - h), b.set(x + h, y + h, z - h),
            color); // vertical edge
        addLine(buffer, pose, a.set(x + h, y - h, z + h), b.set(x + h, y + h, z + h),
            color); // vertical edge
        addLine(buffer, pose, a.set(x - h, y - h, z + h), b.set(x - h, y + h, z + h),
            color); // vertical edge
    }

    /**
     * Draws the Bezier handle lines of the selected keyframe: the right handle from the keyframe
     * itself and the left handle from the keyframe before it.
     */
    private static void renderBezierLine(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer,
        PoseStack.Pose last)
    {
        final int selectedTime = selected.getPointTime();
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        // Selection times of zero or below draw no handle lines.
        if (selectedTime <= 0) return;

        // draw right first
        CameraKeyframe selectedPoint = track.getPoint(selectedTime);
        if (selectedPoint == null) return;
        // Handle lines exist only for keyframes that use Bezier interpolation.
        if (selectedPoint.getPathInterpolator() != PathInterpolator.BEZIER)
            return;

        Vec3BezierController controller = selectedPoint.getPathBezier();
        Vector3f selectedPos = v_cache1.set(selectedPoint.getPos()).sub(cameraCache);
        int color = 0x7F98FB98;
        Vector3f right = v_cache2.set(controller.getRight()).sub(cameraCache);
        addLine(buffer, last, selectedPos, right, color);

        // The left handle pairs with the previous keyframe because the segment into the selected
        // keyframe runs pre, left, right, selected in renderTrackLine. Without a previous point
        // only the right line is drawn.
        CameraKeyframe pre = track.getPrePoint(selectedTime);
        if (pre == null) return;

        // Reusing v_cache1 and v_cache2 is fine here because the first addLine has finished with
        // them.
        Vector3f prePos = v_cache1.set(pre.getPos()).sub(cameraCache);
        Vector3f left = v_cache2.set(controller.getLeft()).sub(cameraCache);
        addLine(buffer, last, prePos, left, color);
    }

    /**
     * Builds every filled marker into RenderType.m_269313_() and submits it once: keyframe boxes,
     * spawner boxes, Bezier handle boxes, the selected-point box and, in MOVE mode, the
     * arrowheads.
     */
    private static void renderFilledBox(CameraAnimIdeCache.SelectedPoint selected,
        MultiBufferSource.BufferSource bufferSource, PoseStack.Pose last)
    {
        // render filled box
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_269313_());
        renderPoint(buffer, last);
        renderParticleSpawners(buffer, last);
        renderBezierPoint(selected, buffer, last);
        renderSelectedPoint(selected, buffer, last); // render actual selected point GUI one
        switch (CameraAnimIdeCache.getMode())
        {
            case MOVE -> renderArrowhead(selected, buffer, last);
        }
        bufferSource.m_109912_(RenderType.m_269313_());
    }

    /**
     * Puts a 0.1-size box on each keyframe.
     */
    private static void renderPoint(VertexConsumer buffer, PoseStack.Pose last)
    {
        // renders points
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        for (CameraKeyframe point : track.getPoints())
        {
            addPoint(buffer, last, v_cache1.set(point.getPos()).sub(cameraCache), 0.1f,
                0xFF000000);
        }
    }

    /**
     * Puts a 0.12-size box at the spawner position of each event; events without a spawner
     * position are skipped.
     */
    private static void renderParticleSpawners(VertexConsumer buffer, PoseStack.Pose last)
    {
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        if (track.getEventPoints().isEmpty()) return;

        final int spawnerColor = 0xCC2BD4B0;
        for (CutsceneEventPoint point : track.getEventPoints())
        {
            for (CutsceneEvent e : point.getEvents())
            {
                Vector3f pos = CameraAnimIdeCache.spawnerPosOfEvent(e);
                if (pos == null) continue;
                addPoint(buffer, last, v_cache1.set(pos).sub(cameraCache), 0.12f, spawnerColor);
            }
        }
    }

    /**
     * Draws a line from each event's place on the path to the spawner position of each of its
     * events.
     */
    private static void renderSpawnerLeashes(VertexConsumer buffer, PoseStack.Pose pose)
    {
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        if (track.getEventPoints().isEmpty()) return;

        final int leashColor = 0x882BD4B0;
        for (CutsceneEventPoint point : track.getEventPoints())
        {
            // A point with no spawner is skipped before the path is sampled.
            if (CameraAnimIdeCache.spawnerPosOf(point) == null) continue;
            if (!PathSamplingUtil.samplePosition(track, point.getTick(), v_cache8)) continue;
            // make v_cache8 relative to camera
            v_cache8.sub(cameraCache);
            for (CutsceneEvent e : point.getEvents())
            {
                Vector3f pos = CameraAnimIdeCache.spawnerPosOfEvent(e);
                if (pos == null) continue;
                v_cache7.set(pos).sub(cameraCache);
                addLine(buffer, pose, v_cache8, v_cache7, leashColor);
            }
        }
    }

    /**
     * Puts small boxes on both Bezier handles of the selected keyframe.
     */
    private static void renderBezierPoint(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer, PoseStack.Pose last)
    {
        final int selectedTime = selected.getPointTime();
        // For integer times this matches renderBezierLine's test against zero.
        if (selectedTime < 1)
            return;

        GlobalCameraPath track = CameraAnimIdeCache.getPath();

        CameraKeyframe selectedPoint = track.getPoint(selectedTime);
        if (selectedPoint == null) return;
        if (selectedPoint.getPathInterpolator() != PathInterpolator.BEZIER)
            return;

        CameraKeyframe prePoint = track.getPrePoint(selectedTime);
        // Without a previous keyframe no handle boxes are drawn, even though renderBezierLine
        // still draws the right handle line.
        if (prePoint == null) return;

        Vec3BezierController controller = selectedPoint.getPathBezier();
        addPoint(buffer, last, v_cache1.set(controller.getLeft()).sub(cameraCache), 0.05f,
            0x7F98FB98);
        addPoint(buffer, last, v_cache1.set(controller.getRight()).sub(cameraCache), 0.05f,
            0x7F98FB98);
    }

    /**
     * Highlights the current selection at its position: a larger box for a keyframe, a smaller one
     * for a Bezier handle.
     */
    private static void renderSelectedPoint(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer,
        PoseStack.Pose last)
    {
        Vector3f pos = selected.getPosition();
        if (pos == null) return;

        // The color comes from configuration with 127 as the argument; the view cone asks for the
        // same color with 255.
        int selectedColor = ModConf.getEditorViewShapeColorArgb(127);
        // NONE gives size 0.12 and LEFT or RIGHT give 0.07; any other control adds nothing.
        switch (selected.getControl())
        {
            case NONE ->
                addPoint(buffer, last, v_cache1.set(pos).sub(cameraCache), 0.12f,
                    selectedColor);

            case LEFT, RIGHT ->
                addPoint(buffer, last, v_cache1.set(pos).sub(cameraCache), 0.07f,
                    selectedColor);
        }
    }

    /**
     * Adds the move gizmo's arrowheads at the active gizmo position, enlarging the arrowhead of
     * the axis being moved by 1.6.
     */
    private static void renderArrowhead(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer,
        PoseStack.Pose last)
    {
        Vector3f pos = CameraAnimIdeCache.activeGizmoPos();
        if (pos == null) return;

        pos = v_cache1.set(pos).sub(cameraCache);
        int xColor = X_COLOR;
        int yColor = Y_COLOR;
        int zColor = Z_COLOR;

        float scaleX = 1f;
        float scaleY = 1f;
        float scaleZ = 1f;

        switch (CameraAnimIdeCache.getMoveMode().getMoveType())
        {
            // highlight selected line with greater length
            case X -> scaleX = 1.6F;
            case Y -> scaleY = 1.6F;
            case Z -> scaleZ = 1.6F;
        }

        // pos is v_cache1, which addArrowhead does not write; addArrowhead walks v_cache5 instead.
        addArrowhead(buffer, last, pos, xColor, yColor, zColor, scaleX, scaleY, scaleZ);
    }

    /**
     * Builds all quads into RenderType.m_269166_() and submits it once: event spheres, plus the
     * move slices in MOVE mode or the ring band in ROTATE mode.
     */
    private static void renderQuads(CameraAnimIdeCache.SelectedPoint selected,
        MultiBufferSource.BufferSource bufferSource, PoseStack.Pose last)
    {
        // render quads
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_269166_());
        renderPathEventSpheres(buffer, last);
        switch (CameraAnimIdeCache.getMode())
        {
            case MOVE -> renderMoveSlice(selected, buffer, last);
            case ROTATE -> renderRotateBand(selected, buffer, last);
        }
        bufferSource.m_109912_(RenderType.m_269166_());
    }

    /**
     * Fills a sphere at each event's sampled path position, using the same skips as
     * renderPathEvents.
     */
    private static void renderPathEventSpheres(VertexConsumer buffer, PoseStack.Pose pose)
    {
        GlobalCameraPath track = CameraAnimIdeCache.getPath();
        if (track.getEventPoints().isEmpty()) return;

        Vector3f world = v_cache8;
        Vector3f center = v_cache7;
        int selectedTick = CameraAnimIdeCache.getSelectedEventTick();
        for (CutsceneEventPoint eventPoint : track.getEventPoints())
        {
            if (eventPoint == null || !PathSamplingUtil.samplePosition(track, eventPoint.getTick(), world))
            {
                continue;
            }
            center.set(world).sub(cameraCache);
            boolean selected = eventPoint.getTick() == selectedTick;
            int fillColor = selected ? EVENT_FILL_SELECTED_COLOR : EVENT_FILL_COLOR;
            // The selected event gets both a different fill color and a larger radius, 0.24
            // instead of 0.2.
            addSolidSphere(buffer, pose, center, selected ? 0.24f : 0.2f, fillColor);
        }
    }

    /**
     * Draws the three translucent move planes next to the gizmo origin, each colored by the axis
     * it does not contain.
     */
    private static void renderMoveSlice(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer,
        PoseStack.Pose last)
    {
        // render move slice plane
        Vector3f pos = CameraAnimIdeCache.activeGizmoPos();
        if (pos == null) return;

        pos = v_cache1.set(pos).sub(cameraCache);

        int xyColor = Z_COLOR_TRANSPARENT;
        int yzColor = X_COLOR_TRANSPARENT;
        int xzColor = Y_COLOR_TRANSPARENT;

        addSlice(buffer, last, pos, xyColor, yzColor, xzColor);
    }

    /**
     * Adds one line to a line buffer as two vertices, one per endpoint, each with the color and
     * the same normalized direction from pos1 to pos2.
     */
    private static void addLine(VertexConsumer buffer, PoseStack.Pose pose, Vector3f pos1,
        Vector3f pos2,
        int color)
    {
        // This writes v_cache5, so neither endpoint may be v_cache5; if pos2 were v_cache5 its
        // coordinates would be replaced by the direction.
        Vector3f normalize = v_cache5.set(pos2).sub(pos1).normalize();
        Matrix3f matrix3f = pose.m_252943_();
        Matrix4f matrix4f = pose.m_252922_();
        buffer.m_252986_(matrix4f, pos1.x, pos1.y, pos1.z)
            .m_193479_(color)
            .m_252939_(matrix3f, normalize.x, normalize.y, normalize.z)
            .m_5752_();
        buffer.m_252986_(matrix4f, pos2.x, pos2.y, pos2.z)
            .m_193479_(color)
            .m_252939_(matrix3f, normalize.x, normalize.y, normalize.z)
            .m_5752_();
    }

    /**
     * Approximates the smooth segment from p1 to p2 with straight pieces, using pre and after as
     * the outer control points of InterpolationMath.catmullRom. It writes v_cache6 and v_cache7,
     * so no input may be one of those.
     */
    @SuppressWarnings("SameParameterValue")
    private static void addSmoothLine(VertexConsumer buffer, PoseStack.Pose pose,
        Vector3f pre, Vector3f p1, Vector3f p2, Vector3f after, int color)
    {
        // The float counter runs 1 to 20 exactly, giving samples at f = 0.05, 0.10 ... 1.0, each
        // joined to the one before starting from p1.
        final float step = 0.05f;
        Vector3f pos1 = v_cache6.set(p1);
        Vector3f pos2 = v_cache7.zero();
        for (float i = 1f; i <= 20f; i += 1f)
        {
            float f = step * i;
            InterpolationMath.catmullRom(f, pre, p1, p2, after, pos2);
            addLine(buffer, pose, pos1, pos2, color);
            pos1.set(pos2);
        }
        // A final piece from the last sample to p2 closes the curve onto the keyframe.
        addLine(buffer, pose, pos2, p2, color);
    }

    /**
     * Same sampling as addSmoothLine, but each point comes from CatmullRom.eval with the given
     * alpha, which selects the uniform, centripetal or chordal form.
     */
    @SuppressWarnings("SameParameterValue")
    private static void addCatmullAlphaLine(VertexConsumer buffer, PoseStack.Pose pose, Vector3f pre,
        Vector3f p1, Vector3f p2, Vector3f after, float alpha, int color)
    {
        final float step = 0.05f;
        Vector3f pos1 = v_cache6.set(p1);
        Vector3f pos2 = v_cache7.zero();
        for (int i = 1; i <= 20; i++)
        {
            float f = step * i;
            CatmullRom.eval(f, pre, p1, p2, after, alpha, pos2);
            addLine(buffer, pose, pos1, pos2, color);
            pos1.set(pos2);
        }
        addLine(buffer, pose, pos2, p2, color);
    }

    /**
     * Approximates the cubic segment from p1 through handles c1 and c2 to p2 with straight pieces.
     * It writes v_cache6 and v_cache7, so no input may be one of those.
     */
    @SuppressWarnings("SameParameterValue")
    private static void addBezierLine(VertexConsumer buffer, PoseStack.Pose pose, Vector3f p1,
        Vector3f c1,
        Vector3f c2, Vector3f p2, int color)
    {
        final float step = 0.05f;
        Vector3f pos1 = v_cache6.set(p1);
        Vector3f pos2 = v_cache7.zero();

        // Here the samples run at t = 0, 0.05 ... 0.95, and the closing piece below covers the
        // last step to p2.
        for (int i = 0; i < 20; i++)
        {
            float t = step * i;
            InterpolationMath.bezier(t, p1, c1, c2, p2, pos2);
            addLine(buffer, pose, pos1, pos2, color);
            pos1.set(pos2);
        }
        addLine(buffer, pose, pos2, p2, color);
    }

    /**
     * Adds a small filled marker around pos as 18 vertices, all corner offsets of ±size, so it
     * spans at most 2·size per axis: 0.1 gives 0.2. The order, repeats included, defines the
     * shape, so vertices can't be reordered or removed one by one.
     */
    private static void addPoint(VertexConsumer buffer, PoseStack.Pose pose, Vector3f pos,
        float size, int color)
    {
        // vec is v_cache5, so pos must not be v_cache5.
        Vector3f vec = v_cache5;
        Matrix4f matrix4f = pose.m_252922_();
        vec.set(pos).add(size, -size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, -size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, -size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, size, size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, -size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, -size, size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, -size, size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, size, size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, size, size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, -size, size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, -size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(size, -size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
        vec.set(pos).add(-size, size, -size);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(color)
            .m_5752_();
    }

    /**
     * Adds three square quads, one per coordinate plane through pos, each running from spacing to
     * half on both of its axes. With spacing 0.2 and half 0.5, each square is 0.3 on a side and
     * sits 0.2 away from the gizmo origin. renderMovePlaneOutline repeats these corners.
     */
    private static void addSlice(VertexConsumer buffer, PoseStack.Pose pose, Vector3f pos,
        int xyColor,
        int yzColor, int xzColor)
    {
        float spacing = 0.2f;
        float half = 0.3f + spacing;

        // vec is v_cache5 and is reset from pos before every vertex, so pos must not be v_cache5;
        // renderMoveSlice passes v_cache1.
        Vector3f vec = v_cache5;
        Matrix4f matrix4f = pose.m_252922_();

        // movement slices
        // y
        vec.set(pos).add(0, spacing, spacing);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(yzColor)
            .m_5752_();
        vec.set(pos).add(0, spacing, half);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(yzColor)
            .m_5752_();
        vec.set(pos).add(0, half, half);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(yzColor)
            .m_5752_();
        vec.set(pos).add(0, half, spacing);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(yzColor)
            .m_5752_();
        // x
        vec.set(pos).add(half, half, 0);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xyColor)
            .m_5752_();
        vec.set(pos).add(half, spacing, 0);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xyColor)
            .m_5752_();
        vec.set(pos).add(spacing, spacing, 0);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xyColor)
            .m_5752_();
        vec.set(pos).add(spacing, half, 0);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xyColor)
            .m_5752_();
        // z
        vec.set(pos).add(spacing, 0, spacing);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xzColor)
            .m_5752_();
        vec.set(pos).add(spacing, 0, half);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xzColor)
            .m_5752_();
        vec.set(pos).add(half, 0, half);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xzColor)
            .m_5752_();
        vec.set(pos).add(half, 0, spacing);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z)
            .m_193479_(xzColor)
            .m_5752_();
    }

    /**
     * Delegates with every scale at 1, so all three arrowheads get their base size.
     */
    private static void addArrowhead(VertexConsumer buffer,
        PoseStack.Pose pose, Vector3f pos, int xColor, int yColor,
        int zColor)
    {
        addArrowhead(buffer, pose, pos, xColor, yColor, zColor, 1f, 1f, 1f);
    }

    /**
     * This emits three cone-shaped arrowheads (14, 14, 13 vertices) at distance spacing along +Y, +X
     * and +Z. vec walks from tip to tip: +Y, then (+1, -1, 0) to reach +X, then (-1, 0, +1) to
     * reach +Z. The vertex order, repeats included, defines the shape.
     */
    private static void addArrowhead(VertexConsumer buffer,
        PoseStack.Pose pose, Vector3f pos, int xColor, int yColor,
        int zColor, float scaleX, float scaleY, float scaleZ)
    {
        // vec is v_cache5 and moves in place, so pos must not be v_cache5; the caller's pos vector
        // itself is left unchanged.
        Vector3f vec = v_cache5.set(pos);

        // Half-width 0.1 and height 0.35 at scale 1, each multiplied by the arrow's own scale.
        float baseSize = 0.1f;

        float baseHeight = 0.35f;
        float spacing = 1.0f;

        Matrix4f matrix4f = pose.m_252922_();

        // movement arrow
        // y
        float sizeY = baseSize * scaleY;
        // For a highlighted axis at scale 1.6 these become a 0.16 half-width and a 0.56 height.
        float heightY = baseHeight * scaleY;
        vec.add(0, spacing, 0);
        buffer.m_252986_(matrix4f, vec.x - sizeY, vec.y, vec.z - sizeY).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeY, vec.y, vec.z - sizeY).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeY, vec.y, vec.z - sizeY).m_193479_(yColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x + sizeY, vec.y, vec.z - sizeY).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeY, vec.y, vec.z + sizeY).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x + sizeY, vec.y, vec.z + sizeY).m_193479_(yColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x, vec.y + heightY, vec.z).m_193479_(yColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x + sizeY, vec.y, vec.z - sizeY).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeY, vec.y, vec.z - sizeY).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeY, vec.y, vec.z + sizeY).m_193479_(yColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x, vec.y + heightY, vec.z).m_193479_(yColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x, vec.y + heightY, vec.z).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y + heightY, vec.z).m_193479_(yColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y + heightY, vec.z).m_193479_(yColor).m_5752_();

        // x axis arrow
        float sizeX = baseSize * scaleX;
        // From here vec sits at pos + (1, 0, 0), so this tip points along +X.
        float heightX = baseHeight * scaleX;
        vec.add(spacing, -spacing, 0); // back down from the y arrow, out along x
        buffer.m_252986_(matrix4f, vec.x, vec.y - sizeX, vec.z - sizeX).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y - sizeX, vec.z - sizeX).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y - sizeX, vec.z - sizeX).m_193479_(xColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x, vec.y + sizeX, vec.z - sizeX).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y - sizeX, vec.z + sizeX).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y + sizeX, vec.z + sizeX).m_193479_(xColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x + heightX, vec.y, vec.z).m_193479_(xColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x, vec.y + sizeX, vec.z - sizeX).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y - sizeX, vec.z - sizeX).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y - sizeX, vec.z + sizeX).m_193479_(xColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x + heightX, vec.y, vec.z).m_193479_(xColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x + heightX, vec.y, vec.z).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x + heightX, vec.y, vec.z).m_193479_(xColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x + heightX, vec.y, vec.z).m_193479_(xColor).m_5752_();

        // z axis arrow
        float sizeZ = baseSize * scaleZ;
        // From here vec sits at pos + (0, 0, 1), so this tip points along +Z.
        float heightZ = baseHeight * scaleZ;
        vec.add(-spacing, 0, spacing);
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z + heightZ).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z + heightZ).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z + heightZ).m_193479_(zColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x - sizeZ, vec.y + sizeZ, vec.z).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeZ, vec.y - sizeZ, vec.z).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x + sizeZ, vec.y - sizeZ, vec.z).m_193479_(zColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x, vec.y, vec.z + heightZ).m_193479_(zColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x + sizeZ, vec.y + sizeZ, vec.z).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeZ, vec.y + sizeZ, vec.z).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x + sizeZ, vec.y - sizeZ, vec.z).m_193479_(zColor).m_5752_();

        buffer.m_252986_(matrix4f, vec.x - sizeZ, vec.y - sizeZ, vec.z).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeZ, vec.y - sizeZ, vec.z).m_193479_(zColor).m_5752_();
        buffer.m_252986_(matrix4f, vec.x - sizeZ, vec.y - sizeZ, vec.z).m_193479_(zColor).m_5752_();
    }

    /**
     * Draws the rotation gizmo as three circles of radius 1.2 around the gizmo position, one per
     * axis plane. The axis being rotated gets two more circles at 1.15 and 1.25 plus a second one
     * at 1.2, which thickens its ring.
     */
    private static void renderRotateGizmo(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer, PoseStack.Pose last)
    {
        // Both a gizmo rotation and a gizmo position are needed; either missing draws nothing.
        if (CameraAnimIdeCache.activeGizmoRot() == null) return;
        Vector3f p = CameraAnimIdeCache.activeGizmoPos();
        if (p == null) return;
        Vector3f center = v_cache1.set(p).sub(cameraCache);
        float r = 1.2f;

        int xColor = X_COLOR;
        int yColor = Y_COLOR;
        int zColor = Z_COLOR;

        addCircle(buffer, last, center, r, 'x', xColor);
        addCircle(buffer, last, center, r, 'y', yColor);
        addCircle(buffer, last, center, r, 'z', zColor);

        switch (CameraAnimIdeCache.getMoveMode().getMoveType())
        {
            case RX ->
            {
                addCircle(buffer, last, center, r - 0.05f, 'x', xColor);
                addCircle(buffer, last, center, r, 'x', xColor);
                addCircle(buffer, last, center, r + 0.05f, 'x', xColor);
            }
            case RY ->
            {
                addCircle(buffer, last, center, r - 0.05f, 'y', yColor);
                addCircle(buffer, last, center, r, 'y', yColor);
                addCircle(buffer, last, center, r + 0.05f, 'y', yColor);
            }
            case RZ ->
            {
                addCircle(buffer, last, center, r - 0.05f, 'z', zColor);
                addCircle(buffer, last, center, r, 'z', zColor);
                addCircle(buffer, last, center, r + 0.05f, 'z', zColor);
            }
        }
    }

    /**
     * For an active rotation axis only, fills a flat band along that axis's gizmo circle.
     */
    private static void renderRotateBand(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer, PoseStack.Pose last)
    {
        switch (CameraAnimIdeCache.getMoveMode().getMoveType())
        {
            case RX, RY, RZ ->
            {
                if (CameraAnimIdeCache.activeGizmoRot() == null) return;
                Vector3f p = CameraAnimIdeCache.activeGizmoPos();
                if (p == null) return;
                Vector3f center = v_cache1.set(p).sub(cameraCache);
                float r = 1.2f;
                // The band runs from 1.2 - 0.06 = 1.14 to 1.2 + 0.06 = 1.26, straddling the 1.2
                // circle from renderRotateGizmo.
                float halfWidth = 0.06f;
                char axis;
                int color;
                switch (CameraAnimIdeCache.getMoveMode().getMoveType())
                {
                    case RX ->
                    {
                        axis = 'x';
                        color = X_COLOR;
                    }
                    case RY ->
                    {
                        axis = 'y';
                        color = Y_COLOR;
                    }
                    // The outer switch allows only RX, RY and RZ, so default here is RZ.
                    default ->
                    {
                        axis = 'z';
                        color = Z_COLOR;
                    }
                }
                addRingBand(buffer, last, center, r, halfWidth, axis, color);
            }
        }
    }

    /**
     * Fills a flat ring of 64 quads in the plane chosen by axis, each quad joining the inner and
     * outer radius at two neighbouring angles.
     */
    private static void addRingBand(VertexConsumer buffer, PoseStack.Pose pose,
        Vector3f center,
        float radius, float halfWidth, char axis, int color)
    {
        final int segments = 64;
        Matrix4f m = pose.m_252922_();
        for (int i = 0; i < segments; i++)
        {
            // The step is 2π/64, about 0.098 rad; at i = 63, t1 reaches 2π, so the last quad meets
            // the first.
            float t0 = (float) (Math.PI * 2 * i / segments);
            float t1 = (float) (Math.PI * 2 * (i + 1) / segments);
            float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);

            // Four fresh vectors per segment, so this method touches none of the shared scratch
            // vectors.
            Vector3f i0 = new Vector3f(), o0 = new Vector3f(), o1 = new Vector3f(), i1 = new Vector3f();
            switch (axis)
            {
                case 'x' ->
                {
                    // inner/outer radii on Y-Z plane
                    i0.set(0, c0 * (radius - halfWidth), s0 * (radius - halfWidth)).add(center);
                    o0.set(0, c0 * (radius + halfWidth), s0 * (radius + halfWidth)).add(center);
                    o1.set(0, c1 * (radius + halfWidth), s1 * (radius + halfWidth)).add(center);
                    i1.set(0, c1 * (radius - halfWidth), s1 * (radius - halfWidth)).add(center);
                }
                case 'y' ->
                {
                    // X-Z plane
                    i0.set(c0 * (radius - halfWidth), 0, s0 * (radius - halfWidth)).add(center);
                    o0.set(c0 * (radius + halfWidth), 0, s0 * (radius + halfWidth)).add(center);
                    o1.set(c1 * (radius + halfWidth), 0, s1 * (radius + halfWidth)).add(center);
                    i1.set(c1 * (radius - halfWidth), 0, s1 * (radius - halfWidth)).add(center);
                }
                default ->
                {
                    // X-Y plane (z)
                    i0.set(c0 * (radius - halfWidth), s0 * (radius - halfWidth), 0).add(center);
                    o0.set(c0 * (radius + halfWidth), s0 * (radius + halfWidth), 0).add(center);
                    o1.set(c1 * (radius + halfWidth), s1 * (radius + halfWidth), 0).add(center);
                    i1.set(c1 * (radius - halfWidth), s1 * (radius - halfWidth), 0).add(center);
                }
            }
            // one quad per segment
            // v0 inner t0, v1 outer t0, v2 outer t1, v3 inner t1
            buffer.m_252986_(m, i0.x, i0.y, i0.z).m_193479_(color).m_5752_();
            buffer.m_252986_(m, o0.x, o0.y, o0.z).m_193479_(color).m_5752_();
            buffer.m_252986_(m, o1.x, o1.y, o1.z).m_193479_(color).m_5752_();
            buffer.m_252986_(m, i1.x, i1.y, i1.z).m_193479_(color).m_5752_();
        }
    }

    /**
     * Draws a circle of the given radius around center as 48 straight pieces. 'x' puts it in the
     * Y-Z plane, 'y' in the X-Z plane, and any other char in the X-Y plane.
     */
    private static void addCircle(VertexConsumer buffer, PoseStack.Pose last, Vector3f center,
        float radius, char axis, int color)
    {
        final int segments = 48;
        Vector3f prev = new Vector3f();
        Vector3f curr = new Vector3f();
        // Running i up to segments makes the last point, at 2π, land on the first, which closes
        // the loop with 48 lines.
        for (int i = 0; i <= segments; i++)
        {
            float t = (float) (Math.PI * 2 * i / segments);
            switch (axis)
            {
                case 'x' -> curr.set(0, (float) (Math.cos(t) * radius), (float) (Math.sin(t) * radius));
                case 'y' -> curr.set((float) (Math.cos(t) * radius), 0, (float) (Math.sin(t) * radius));
                default -> curr.set((float) (Math.cos(t) * radius), (float) (Math.sin(t) * radius), 0);
            }
            // The offset is built around the origin and moved to center only afterwards, so prev
            // and curr always hold final positions.
            curr.add(center);
            if (i > 0)
            {
                addLine(buffer, last, prev, curr, color);
            }
            prev.set(curr);
        }
    }

    /**
     * Fills a sphere of 8 latitude bands by 12 longitude slices, 96 quads in all, each given as
     * four corners going around the cell.
     */
    private static void addSolidSphere(VertexConsumer buffer, PoseStack.Pose pose, Vector3f center,
        float radius, int color)
    {
        Matrix4f matrix4f = pose.m_252922_();
        int latSegments = 8;
        int lonSegments = 12;

        for (int lat = 0; lat < latSegments; lat++)
        {
            // Latitude runs from -π/2 at the bottom to π/2 at the top. At lat = 0, v0 = -π/2 gives
            // y0 = -1 and r0 = 0, so that row's first two corners meet at the pole.
            float v0 = (float) (-Math.PI / 2.0 + Math.PI * lat / latSegments);
            float v1 = (float) (-Math.PI / 2.0 + Math.PI * (lat + 1) / latSegments);
            float y0 = (float) Math.sin(v0);
            float y1 = (float) Math.sin(v1);
            float r0 = (float) Math.cos(v0);
            float r1 = (float) Math.cos(v1);

            for (int lon = 0; lon < lonSegments; lon++)
            {
                float u0 = (float) (Math.PI * 2.0 * lon / lonSegments);
                float u1 = (float) (Math.PI * 2.0 * (lon + 1) / lonSegments);
                float cu0 = (float) Math.cos(u0);
                float su0 = (float) Math.sin(u0);
                float cu1 = (float) Math.cos(u1);
                float su1 = (float) Math.sin(u1);

                float x00 = r0 * cu0;
                float z00 = r0 * su0;
                float x01 = r0 * cu1;
                float z01 = r0 * su1;
                float x11 = r1 * cu1;
                float z11 = r1 * su1;
                float x10 = r1 * cu0;
                float z10 = r1 * su0;

                buffer.m_252986_(matrix4f, center.x + x00 * radius, center.y + y0 * radius, center.z + z00 * radius).m_193479_(color).m_5752_();
                buffer.m_252986_(matrix4f, center.x + x01 * radius, center.y + y0 * radius, center.z + z01 * radius).m_193479_(color).m_5752_();
                buffer.m_252986_(matrix4f, center.x + x11 * radius, center.y + y1 * radius, center.z + z11 * radius).m_193479_(color).m_5752_();
                buffer.m_252986_(matrix4f, center.x + x10 * radius, center.y + y1 * radius, center.z + z10 * radius).m_193479_(color).m_5752_();
            }
        }
    }

    /**
     * Outlines the active move plane on top of its translucent slice, at the same corners addSlice
     * uses.
     */
    private static void renderMovePlaneOutline(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer, PoseStack.Pose last)
    {
        // Only draw for pure plane modes
        switch (CameraAnimIdeCache.getMoveMode().getMoveType())
        {
            // Only the two-axis plane types continue; single-axis and other types return.
            case XY, XZ, YZ ->
            {
            }
            default ->
            {
                return;
            }
        }
        Vector3f pos = CameraAnimIdeCache.activeGizmoPos();
        if (pos == null) return;

        // Match the slice geometry drawn by addSlice
        Vector3f base = v_cache5.set(pos).sub(cameraCache);
        float spacing = 0.2f;
        float half = 0.3f + spacing;

        switch (CameraAnimIdeCache.getMoveMode().getMoveType())
        {
            case XY ->
            {
                // z-plane outline edges in Z color
                int color = Z_COLOR;
                // Each corner is a fresh copy of base because base is v_cache5, which every
                // addLine overwrites.
                Vector3f a = new Vector3f(base).add(spacing, spacing, 0);
                Vector3f b = new Vector3f(base).add(half, spacing, 0);
                Vector3f c = new Vector3f(base).add(half, half, 0);
                Vector3f d = new Vector3f(base).add(spacing, half, 0);
                addLine(buffer, last, a, b, color);
                addLine(buffer, last, b, c, color);
                addLine(buffer, last, c, d, color);
                addLine(buffer, last, d, a, color);
            }
            case YZ ->
            {
                // x-plane outline edges in X color
                int color = X_COLOR;
                Vector3f a = new Vector3f(base).add(0, spacing, spacing);
                Vector3f b = new Vector3f(base).add(0, spacing, half);
                Vector3f c = new Vector3f(base).add(0, half, half);
                Vector3f d = new Vector3f(base).add(0, half, spacing);
                addLine(buffer, last, a, b, color);
                addLine(buffer, last, b, c, color);
                addLine(buffer, last, c, d, color);
                addLine(buffer, last, d, a, color);
            }
            case XZ ->
            {
                // y-plane outline edges in Y color
                int color = Y_COLOR;
                Vector3f a = new Vector3f(base).add(spacing, 0, spacing);
                Vector3f b = new Vector3f(base).add(half, 0, spacing);
                Vector3f c = new Vector3f(base).add(half, 0, half);
                Vector3f d = new Vector3f(base).add(spacing, 0, half);
                addLine(buffer, last, a, b, color);
                addLine(buffer, last, b, c, color);
                addLine(buffer, last, c, d, color);
                addLine(buffer, last, d, a, color);
            }
        }
    }

    /**
     * Draws a view pyramid for the selected keyframe: four edges from its position to a square
     * base two blocks ahead along its view, plus the base outline.
     */
    private static void renderSelectedKeyframeViewCone(CameraAnimIdeCache.SelectedPoint selected,
        VertexConsumer buffer, PoseStack.Pose pose)
    {
        int selectedTime = selected.getPointTime();
        // Unlike the Bezier helpers, time 0 passes here, so a keyframe at tick 0 gets a cone.
        if (selectedTime < 0) return;

        // only for the keyframe itself, not its bezier handles
        switch (selected.getControl())
        {
            case NONE ->
            {
            }
            default ->
            {
                return;
            }
        }

        CameraKeyframe kf = CameraAnimIdeCache.getPath().getPoint(selectedTime);
        if (kf == null) return;

        // Build rotation from keyframe rotation (Y flipped like renderCamera)
        Vector3f rotDeg = kf.getRot();
        // Yaw is negated as in renderCamera; pitch and roll are only turned into radians.
        float yaw = -rotDeg.y * ((float) Math.PI / 180F);
        float pitch = (rotDeg.x) * ((float) Math.PI / 180F);
        float roll = (rotDeg.z) * ((float) Math.PI / 180F);
        q_cache.set(0, 0, 0, 1).rotationYXZ(yaw, pitch, roll);

        float length = 2f;
        // The base half-size is tan(fov / 2) × length. FOV 70 gives tan(35°) ≈ 0.70, so r ≈ 1.40,
        // and the base square is about 2.8 on a side.
        float r = (float) Math.tan(kf.getFov() * 0.5f * ((float) Math.PI / 180F)) * length;

        // Local frustum corners (forward +Z)
        Vector3f apex = v_cache1.set(0, 0, 0).rotate(q_cache).add(kf.getPos()).sub(cameraCache);
        Vector3f c1 = v_cache2.set(-r, -r, length).rotate(q_cache).add(kf.getPos()).sub(cameraCache);
        Vector3f c2 = v_cache3.set(r, -r, length).rotate(q_cache).add(kf.getPos()).sub(cameraCache);
        Vector3f c3 = v_cache4.set(r, r, length).rotate(q_cache).add(kf.getPos()).sub(cameraCache);
        // c4 gets a fresh vector because v_cache1 to v_cache4 already hold the other points and
        // addLine overwrites v_cache5.
        Vector3f c4 = new Vector3f(-r, r, length).rotate(q_cache).add(kf.getPos()).sub(cameraCache);

        int color = ModConf.getEditorViewShapeColorArgb(255);
        addLine(buffer, pose, apex, c1, color);
        addLine(buffer, pose, apex, c2, color);
        addLine(buffer, pose, apex, c3, color);
        addLine(buffer, pose, apex, c4, color);
        addLine(buffer, pose, c1, c2, color);
        addLine(buffer, pose, c2, c3, color);
        addLine(buffer, pose, c3, c4, color);
        addLine(buffer, pose, c4, c1, color);
    }

}
