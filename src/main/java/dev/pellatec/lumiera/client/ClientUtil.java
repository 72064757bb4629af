package dev.pellatec.lumiera.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/**
 * Thin helpers over the client's state: pause, options, player, GUI layers and key modifiers.
 */
public final class ClientUtil {

    /**
     * The camera type toThirdView replaced, kept until resetCameraType puts it back. Null while no
     * switch is pending, so a second toThirdView keeps the first original.
     */
    private static CameraType savedCameraType;

    private ClientUtil() {}

    public static boolean gamePaused() {
        return Minecraft.m_91087_().m_91104_();
    }

    /** True while the GUI is hidden (F1). */
    public static boolean hideGui() {
        return Minecraft.m_91087_().f_91066_.f_92062_;
    }

    /** Opens the screen above the current one; closing it returns to the one below. */
    public static void pushGuiLayer(Screen screen) {
        Minecraft.m_91087_().pushGuiLayer(screen);
    }

    public static LocalPlayer player() {
        return Minecraft.m_91087_().f_91074_;
    }

    public static float playerYHeadRot() {
        return player().m_6080_();
    }

    /** Switches to third-person back view, remembering the view to return to. */
    public static void toThirdView() {
        Minecraft mc = Minecraft.m_91087_();
        if (savedCameraType == null) {
            savedCameraType = mc.f_91066_.m_92176_();
        }
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
    }

    /** Undoes toThirdView; does nothing when no switch is pending. */
    public static void resetCameraType() {
        if (savedCameraType != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(savedCameraType);
            savedCameraType = null;
        }
    }

    public static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    public static boolean shiftDown() {
        return Screen.m_96638_();
    }

    public static boolean altDown() {
        return Screen.m_96639_();
    }
}
