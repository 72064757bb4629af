package dev.pellatec.lumiera.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Timeline easing presets. Each preset with points is a cubic Bezier given by
 * its two control points ({@code lx, ly}) and ({@code rx, ry}).
 *
 * <p>{@link #CUSTOM} stands for any hand-tuned handle combination that matches
 * no preset.</p>
 *
 * <p>The "Back" family reaches outside {@code [0,1]} for anticipation and
 * overshoot.</p>
 */
public enum EasePreset {
	// Straight line, no handles
	LINEAR("Linear", "Constant speed, no easing", false, 0f, 0f, 0f, 0f),
	// Starts slow, ends fast
	EASE_IN("Ease In", "Starts slow, then speeds up", true, 0.42f, 0f, 1f, 1f),
	// Starts fast, ends slow
	EASE_OUT("Ease Out", "Starts fast, then slows down", true, 0f, 0f, 0.58f, 1f),
	// Slow at both ends
	EASE_IN_OUT("Ease In-Out", "Slow start and slow end", true, 0.42f, 0f, 0.58f, 1f),
	// CSS ease shape
	EASY("Easy", "Gentle ease with a soft start", true, 0.25f, 0.1f, 0.25f, 1f),
	// Mild acceleration from zero slope
	EASE_IN_SINE("Ease In Sine", "Gentle acceleration from zero", true, 0.12f, 0f, 0.39f, 0f),
	// Mild decelerate to zero slope
	EASE_OUT_SINE("Ease Out Sine", "Gentle deceleration to zero", true, 0.61f, 1f, 0.88f, 1f),
	// Symmetric mild ease
	EASE_IN_OUT_SINE("Ease In-Out Sine", "Gentle acceleration then deceleration", true, 0.37f, 0f, 0.63f, 1f),
	/**
	 * "In" rows keep both handles at y 0 for a flat start, and "Out" rows keep them at y 1 for a
	 * flat end; the Circ rows differ.
	 */
	EASE_IN_QUAD("Ease In Quad", "Accelerates from zero (quadratic)", true, 0.11f, 0f, 0.5f, 0f),
	EASE_OUT_QUAD("Ease Out Quad", "Decelerates to zero (quadratic)", true, 0.5f, 1f, 0.89f, 1f),
	EASE_IN_OUT_QUAD("Ease In-Out Quad", "Quad acceleration then deceleration", true, 0.45f, 0f, 0.55f, 1f),
	EASE_IN_CUBIC("Ease In Cubic", "Accelerates from zero (cubic)", true, 0.32f, 0f, 0.67f, 0f),
	EASE_OUT_CUBIC("Ease Out Cubic", "Decelerates to zero (cubic)", true, 0.33f, 1f, 0.68f, 1f),
	EASE_IN_OUT_CUBIC("Ease In-Out Cubic", "Cubic acceleration then deceleration", true, 0.65f, 0f, 0.35f, 1f),
	EASE_IN_QUART("Ease In Quart", "Accelerates from zero (quartic)", true, 0.5f, 0f, 0.75f, 0f),
	EASE_OUT_QUART("Ease Out Quart", "Decelerates to zero (quartic)", true, 0.25f, 1f, 0.5f, 1f),
	EASE_IN_OUT_QUART("Ease In-Out Quart", "Quartic acceleration then deceleration", true, 0.76f, 0f, 0.24f, 1f),
	EASE_IN_QUINT("Ease In Quint", "Accelerates from zero (quintic)", true, 0.64f, 0f, 0.78f, 0f),
	EASE_OUT_QUINT("Ease Out Quint", "Decelerates to zero (quintic)", true, 0.22f, 1f, 0.36f, 1f),
	EASE_IN_OUT_QUINT("Ease In-Out Quint", "Quintic acceleration then deceleration", true, 0.83f, 0f, 0.17f, 1f),
	EASE_IN_EXPO("Ease In Expo", "Accelerates from zero (exponential)", true, 0.7f, 0f, 0.84f, 0f),
	EASE_OUT_EXPO("Ease Out Expo", "Decelerates to zero (exponential)", true, 0.16f, 1f, 0.3f, 1f),
	EASE_IN_OUT_EXPO("Ease In-Out Expo", "Exponential acceleration then deceleration", true, 0.87f, 0f, 0.13f, 1f),
	EASE_IN_CIRC("Ease In Circ", "Accelerates from zero (circular)", true, 0.55f, 0f, 1f, 0.45f),
	EASE_OUT_CIRC("Ease Out Circ", "Decelerates to zero (circular)", true, 0f, 0.55f, 0.45f, 1f),
	EASE_IN_OUT_CIRC("Ease In-Out Circ", "Circular acceleration then deceleration", true, 0.85f, 0f, 0.15f, 1f),
	// Anticipation dip / overshoot past the target
	EASE_IN_BACK("Ease In Back", "Slight overshoot at the start", true, 0.36f, 0f, 0.66f, -0.56f),
	/**
	 * A handle y above 1 makes the curve overshoot the target before settling.
	 */
	EASE_OUT_BACK("Ease Out Back", "Slight overshoot at the end", true, 0.34f, 1.56f, 0.64f, 1f),
	EASE_IN_OUT_BACK("Ease In-Out Back", "Overshoot at both ends", true, 0.68f, -0.6f, 0.32f, 1.6f),
	// Any non-matching hand-tuned handle combination
	CUSTOM("Custom", "Drag the handles to shape your own curve", false, 0f, 0f, 0f, 0f);

	public final String label;
	public final String desc;
	/**
	 * False for LINEAR and CUSTOM, whose zero values are not handles and are never matched.
	 */
	public final boolean hasPoints;

	/** First control point of the Bezier. */
	public final float lx;
	public final float ly;
	/** Second control point of the Bezier. */
	public final float rx;
	public final float ry;

	EasePreset(String label, String desc, boolean hasPoints,
			   float lx, float ly, float rx, float ry) {
		this.label = label;
		this.desc = desc;
		this.hasPoints = hasPoints;
		this.lx = lx;
		this.ly = ly;
		this.rx = rx;
		this.ry = ry;
	}

	public Component display() {
		return Component.m_237113_(this.label);
	}

	public Component tooltip() {
		return Component.m_237113_(this.desc);
	}

	/**
	 * Finds the preset whose control points match the given ones (within a
	 * tolerance), or {@link #CUSTOM} when none do.
	 */
	public static EasePreset match(float lx, float ly, float rx, float ry) {
		// Checks presets in declaration order, and the first match wins. All-zero handles give
		// CUSTOM, not LINEAR, because LINEAR has no points.
		for (EasePreset p : values()) {
			if (p.hasPoints
					&& close(p.lx, lx) && close(p.ly, ly)
					&& close(p.rx, rx) && close(p.ry, ry)) {
				return p;
			}
		}
		return CUSTOM;
	}

	private static boolean close(float a, float b) {
		// The bound is exclusive; e.g. 0.415 matches 0.42, but 0.435 does not.
		return Math.abs(a - b) < 0.01f;
	}
}
