package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's Options (net.minecraft.client): the few settings the game reads. */
public class Options {
    /** hideGui (F1). */
    public boolean f_92062_;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** fov(): field of view in degrees (30..110, default 70). */
    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    /** getCameraType(). */
    public CameraType m_92176_() {
        return cameraType;
    }

    /** setCameraType(type). */
    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }
}
