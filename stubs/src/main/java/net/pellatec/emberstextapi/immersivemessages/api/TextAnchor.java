package net.pellatec.emberstextapi.immersivemessages.api;

/**
 * Stand-in for EmbersTextAPI's TextAnchor: the screen point a message is placed at, as fractions
 * of the screen width and height.
 */
public enum TextAnchor {
    TOP_CENTER(0.5f, 0f),
    MIDDLE(0.5f, 0.5f),
    BOTTOM_CENTER(0.5f, 1f);

    /** Horizontal position, 0 = left edge, 1 = right edge. */
    public final float fx;
    /** Vertical position, 0 = top edge, 1 = bottom edge. */
    public final float fy;

    TextAnchor(float fx, float fy) {
        this.fx = fx;
        this.fy = fy;
    }
}
