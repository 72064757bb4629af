package net.pellatec.emberstextapi.immersivemessages.api;

/**
 * Stand-in for EmbersTextAPI's ImmersiveMessage: an on-screen text shown for a number of ticks,
 * configured fluently (each setter changes this message and returns it). Defaults: white, no
 * background, MIDDLE anchor, no offset, scale 1, no fades (the align is not kept).
 */
public class ImmersiveMessage {
    private final float duration;
    private final String text;
    private int color = 0xFFFFFF;
    private int bgColor;
    private boolean background;
    private TextAnchor anchor = TextAnchor.MIDDLE;
    private float offsetX;
    private float offsetY;
    private float scale = 1f;
    private int fadeIn;
    private int fadeOut;

    private ImmersiveMessage(float duration, String text) {
        this.duration = duration;
        this.text = text;
    }

    /** A message showing {@code text} for {@code durationTicks} ticks (fades included). */
    public static ImmersiveMessage builder(float durationTicks, String text) {
        return new ImmersiveMessage(durationTicks, text);
    }

    /** Text colour, 0xRRGGBB. */
    public ImmersiveMessage color(int rgb) {
        this.color = rgb;
        return this;
    }

    /** Background box colour, 0xAARRGGBB. */
    public ImmersiveMessage bgColor(int argb) {
        this.bgColor = argb;
        this.background = true;
        return this;
    }

    public ImmersiveMessage anchor(TextAnchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public ImmersiveMessage align(TextAlign align) {
        return this;
    }

    /** Shift from the anchor point, in GUI pixels. */
    public ImmersiveMessage offset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public ImmersiveMessage scale(float scale) {
        this.scale = scale;
        return this;
    }

    public ImmersiveMessage fadeInTicks(int ticks) {
        this.fadeIn = ticks;
        return this;
    }

    public ImmersiveMessage fadeOutTicks(int ticks) {
        this.fadeOut = ticks;
        return this;
    }

    /** Glue: the text. */
    public String text() {
        return text;
    }

    /** Glue: the lifetime in ticks. */
    public float duration() {
        return duration;
    }

    /** Glue: the text colour (0xRRGGBB). */
    public int textColor() {
        return color;
    }

    /** Glue: the background colour, or null when none was set. */
    public Integer background() {
        return background ? bgColor : null;
    }

    /** Glue: the anchor. */
    public TextAnchor anchorPoint() {
        return anchor;
    }

    /** Glue: the offset x. */
    public float offsetX() {
        return offsetX;
    }

    /** Glue: the offset y. */
    public float offsetY() {
        return offsetY;
    }

    /** Glue: the scale. */
    public float textScale() {
        return scale;
    }

    /**
     * Glue: opacity 0..1 in the frame after {@code age} ticks, ramping up over the fade-in (so a
     * new message is already faintly visible) and down over the fade-out.
     */
    public float alphaAt(float age) {
        float alpha = 1f;
        if (fadeIn > 0 && age + 1 < fadeIn) {
            alpha = Math.min(alpha, (age + 1) / fadeIn);
        }
        float left = duration - age;
        if (fadeOut > 0 && left < fadeOut) {
            alpha = Math.min(alpha, left / fadeOut);
        }
        return Math.max(0f, Math.min(1f, alpha));
    }

    @Override
    public String toString() {
        return "ImmersiveMessage{'" + text + "', " + duration + " ticks, " + anchor + "}";
    }
}
