/*
 * Edits the center of the shared camera path. m_7856_ fills the boxes with the position, the y
 * component of the center rotation as yaw, and the snap flag, all read from
 * CameraAnimIdeCache.getPath(). save() parses the four numbers, pushes an EditHistory entry and
 * writes them through setCenter. Parsing comes before the push, so invalid input only shows a
 * message.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedToggle;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/**
 * Sets the editor center: its position, yaw and grid snapping.
 */
public class CenterSettingScreen extends EditorScreenBase {

    private NumberEditBox xBox, yBox, zBox, yawBox;
    private ThemedToggle snapToggle;
    private StringWidget info;

    public CenterSettingScreen() {
        super(Component.m_237113_("Center"));
    }

    @Override
    protected void m_7856_() {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        Vector3f pos = path.getCenterPos();
        // Only the y rotation is edited, because setCenter takes a single yaw.
        float yaw = path.getCenterRot().y;

        final int labelW = 44;
        final int boxW = 70;
        final int rowH = 16;
        final int gap = 8;

        beginLayout(panelX + 8, panelY + 8, rowH, gap);

        label(Component.m_237113_("Pos"), labelW);
        xBox = numberField(boxW, pos.x, Component.m_237113_("x"));
        yBox = numberField(boxW, pos.y, Component.m_237113_("y"));
        zBox = numberField(boxW, pos.z, Component.m_237113_("z"));
        nextRow();
        label(Component.m_237113_("Yaw"), labelW);
        yawBox = numberField(boxW, yaw, Component.m_237113_("yaw"));
        nextRow();
        label(Component.m_237113_("Snap grid"), labelW);
        snapToggle = addInline(new ThemedToggle(0, 0, 60, rowH, path.isCenterSnap()), 60);

        nextRow();
        info = new StringWidget(0, 0, 200, 9, Component.m_237113_(""), f_96547_);
        addInline(info, 200);

        nextRow();
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Save"), b -> save()), 70);
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Cancel"), b -> m_7379_()), 70);
    }

    private void save() {
        // The path is fetched again at click time rather than kept from layout.
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        float x, y, z, yaw;
        // All four values are parsed before anything is written, so one bad box leaves the center
        // untouched.
        try {
            x = Float.parseFloat(xBox.m_94155_());
            y = Float.parseFloat(yBox.m_94155_());
            z = Float.parseFloat(zBox.m_94155_());
            yaw = Float.parseFloat(yawBox.m_94155_());
        } catch (NumberFormatException e) {
            info.m_93666_(Component.m_237113_("Numbers only"));
            return;
        }
        // Pushed only after parsing succeeds, immediately before setCenter.
        EditHistory.push();
        path.setCenter(x, y, z, yaw, snapToggle.getValue());
        m_7379_();
    }
}
