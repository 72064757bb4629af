package dev.pellatec.lumiera.client.network;

import dev.pellatec.lumiera.client.Animator;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.ClientUtil;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.overlay.CutsceneFadeOverlay;
import dev.pellatec.lumiera.client.gui.screen.InfoScreen;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.network.CameraControlPayload;
import dev.pellatec.lumiera.network.LoadCameraPathPayload;
import dev.pellatec.lumiera.network.LoadCenteredPathPayload;
import dev.pellatec.lumiera.network.PlayCameraPathPayload;
import dev.pellatec.lumiera.network.PlayNativePathPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Single shared instance; the static handlers decode each payload and forward it here.
 */
public class ClientPayloadManager {
    public static final ClientPayloadManager INSTANCE = new ClientPayloadManager();

    private static final Component GET_GLOBAL_PATH_SUCCESS = Component.m_237115_("gui.camera_anim.client_payload_manager.get_global_path_success");
    private static final Component GET_GLOBAL_PATH_FAILURE = Component.m_237115_("gui.camera_anim.client_payload_manager.get_global_path_failure");
    private static final Component GET_GLOBAL_PATH_CENTERED_SUCCESS = Component.m_237115_("gui.camera_anim.client_payload_manager.get_global_path_centered_success");

    /**
     * Called from packet handler when the server sends {@link LoadCameraPathPayload}.
     * <br>
     * Will initialize the editor with the path.
     *
     * @param payload received data
     */
    public static void handleLoad(LoadCameraPathPayload payload) {
        // A null path is passed on, so loadEditor shows the failure screen rather than ignoring
        // the packet.
        GlobalCameraPath path = payload.path() == null
                ? null : GlobalCameraPath.fromNBT(payload.path());
        ClientPayloadManager.INSTANCE.loadEditor(path);
    }

    /**
     * Called from packet handler when the server sends {@link LoadCenteredPathPayload}.
     * Loads the path centered on the anchor entity's position and yaw, or on the player
     * if no anchor entity is given.
     *
     * @param payload received data
     */
    public static void handleLoadCentered(LoadCenteredPathPayload payload) {
        GlobalCameraPath path = payload.path() == null
                ? null : GlobalCameraPath.fromNBT(payload.path());
        // A negative anchor id means "no anchor", and the path is then centered on the player.
        boolean anchored = payload.anchorEntityId() >= 0;
        Entity center = null;
        // The entity is looked up only when anchored and f_91073_ is non-null. Otherwise center
        // stays null, and an anchored load reports failure.
        if (anchored && Minecraft.m_91087_().f_91073_ != null) {
            center = Minecraft.m_91087_().f_91073_.m_6815_(payload.anchorEntityId());
        }
        ClientPayloadManager.INSTANCE.loadCentered(path, anchored, center);
    }

    /**
     * Called from packet handler when the server sends {@link PlayCameraPathPayload}.
     * <br>
     * Will start playing the path on the client.
     *
     * @param payload received data
     */
    public static void handlePlay(PlayCameraPathPayload payload) {
        GlobalCameraPath path = payload.path() == null
                ? null : GlobalCameraPath.fromNBT(payload.path());
        ClientPayloadManager.INSTANCE.startPlayback(path, payload.anchorPos(), payload.anchorYaw(), payload.loop(), payload.autoReset());
    }

    /**
     * Called from packet handler when the server sends {@link PlayNativePathPayload}.
     * <p>
     * This is used only for 'native' mode paths.
     *
     * @param payload received data
     */
    public static void handlePlayNative(PlayNativePathPayload payload) {
        // Needs both a path and a non-negative center id. Otherwise playNativePath receives
        // succeed=false and does nothing.
        boolean succeed = payload.path() != null && payload.centerEntityId() >= 0;
        GlobalCameraPath path = null;
        Entity entity = null;
        if (succeed) {
            path = GlobalCameraPath.fromNBT(payload.path());
            entity = Minecraft.m_91087_().f_91073_.m_6815_(payload.centerEntityId());
        }
        ClientPayloadManager.INSTANCE.playNativePath(path, entity, succeed);
    }

    /**
     * Called from packet handler when the server sends {@link CameraControlPayload}.
     *
     * @param payload received data
     */
    public static void handleControl(CameraControlPayload payload) {
        // Any other op is ignored.
        switch (payload.op()) {
            case STOP -> ClientPayloadManager.INSTANCE.stopCamera();
            case RESET -> ClientPayloadManager.INSTANCE.resetCamera();
        }
    }

    private void loadEditor(@Nullable GlobalCameraPath path) {
        if (path == null) {
            ClientUtil.pushGuiLayer(new InfoScreen(GET_GLOBAL_PATH_FAILURE));
            return;
        }

        // Only native-mode paths are re-based through fromNative, using the player's current
        // position and head yaw. The same origin is then recorded with setNative.
        boolean wasNative = path.isNativeMode();
        Vector3f pos = null;
        // For non-native paths pos stays null and yaw 0; neither is used.
        float yaw = 0.0f;
        if (wasNative) {
            pos = ClientUtil.player().m_20182_().m_252839_();
            yaw = ClientUtil.playerYHeadRot();
            path = path.fromNative(pos, yaw);
        }

        CameraAnimIdeCache.setPath(path);
        if (wasNative) {
            CameraAnimIdeCache.setNative(pos, new Vector3f(0, yaw, 0));
        }

        // Actors come from the loaded path. History is cleared so that edits start from this path.
        CameraAnimIdeCache.replaceActors(path.getActors());
        EditHistory.clear();
        ClientUtil.pushGuiLayer(new InfoScreen(GET_GLOBAL_PATH_SUCCESS));
    }

    private void loadCentered(@Nullable GlobalCameraPath path, boolean anchored, @Nullable Entity centerEntity) {
        // Anchored requests never fall back to the player. A missing path or entity shows the
        // failure screen.
        if (anchored) {
            if (path != null && centerEntity != null) {
                Vector3f pos = centerEntity.m_20182_().m_252839_();
                float yRot = centerEntity.m_146908_();

                GlobalCameraPath centered = path.fromNative(pos, yRot);
                CameraAnimIdeCache.setPath(centered);
                // Rotation is kept as a yaw-only vector (0, yaw, 0).
                CameraAnimIdeCache.setNative(pos, new Vector3f(0, yRot, 0));
                CameraAnimIdeCache.replaceActors(centered.getActors());

                EditHistory.clear();
                ClientUtil.pushGuiLayer(new InfoScreen(Component.m_237113_("Loaded cinematic centered on selected mob.")));
            } else {
                ClientUtil.pushGuiLayer(new InfoScreen(GET_GLOBAL_PATH_FAILURE));
            }
            return;
        }

        if (path == null) {
            ClientUtil.pushGuiLayer(new InfoScreen(GET_GLOBAL_PATH_FAILURE));
            return;
        }

        // Unanchored loads always go through fromNative on the player's position and head yaw,
        // even when isNativeMode is false, unlike loadEditor.
        Vector3f pos = ClientUtil.player().m_20182_().m_252839_();
        float yRot = ClientUtil.playerYHeadRot();

        GlobalCameraPath centered = path.fromNative(pos, yRot);
        CameraAnimIdeCache.setPath(centered);
        CameraAnimIdeCache.setNative(pos, new Vector3f(0, yRot, 0));
        CameraAnimIdeCache.replaceActors(centered.getActors());

        EditHistory.clear();
        ClientUtil.pushGuiLayer(new InfoScreen(GET_GLOBAL_PATH_CENTERED_SUCCESS));
    }

    private void startPlayback(@Nullable GlobalCameraPath path, @Nullable Vector3f anchorPos, float anchorYaw,
                               boolean loop, boolean autoReset) {
        // A null path is dropped silently, with no info screen.
        if (path == null) {
            return;
        }
        // Playback only begins when the fade's enter sequence runs this callback, not when the
        // packet arrives.
        CutsceneFadeOverlay.startEnterSequence(() -> {
            Animator.INSTANCE.setLoop(loop).setAutoReset(autoReset)
                    .playWithActors(path, anchorPos, anchorYaw);
            ClientUtil.toThirdView();
        });
    }

    public void playNativePath(@Nullable GlobalCameraPath path, @Nullable Entity entity, boolean succeed) {
        if (succeed && path != null && entity != null) {
            CutsceneFadeOverlay.startEnterSequence(() -> {
                // The entity's position and yaw are read when the callback runs, so they can
                // differ from its state when the packet arrived.
                Animator.INSTANCE.setPathAndPlay(path, entity.m_20182_().m_252839_(),
                        new Vector3f(0, entity.m_146908_(), 0));
                ClientUtil.toThirdView();
            });
        }
    }

    public void stopCamera() {
        Animator.INSTANCE.stop();
    }

    public void resetCamera() {
        // Auto-reset stays true after this stop. startPlayback sets it again from its payload, but
        // playNativePath does not.
        Animator.INSTANCE.setAutoReset(true).stop();
    }
}
