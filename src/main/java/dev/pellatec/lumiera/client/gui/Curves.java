package dev.pellatec.lumiera.client.gui;

import dev.pellatec.lumiera.common.animation.PathInterpolator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

import org.joml.Vector2f;

/**
 * Draws easing curves as anti-aliased pixel runs (no font glyphs).
 * A curve maps a parameter {@code u} in {@code [0,1]} to a point in the unit
 * square, x being time and y being value.
 */
public final class Curves {
	private Curves() {
	}

	/** Maps a curve parameter to a (time, value) point */
	public interface Curve {
		/** {@code u} is the parameter in {@code [0,1]}; the point (value measured from the bottom) is written to {@code out} */
		void at(float u, Vector2f out);
	}

	/**
	 * Identity curve: value equals time, drawn as a straight diagonal.
	 */
	public static final Curve LINEAR = (u, out) -> out.set(u, u);

	/** The smoothstep (cubic Hermite) ease */
	public static final Curve SMOOTH = (u, out) -> out.set(u, u * u * (3f - 2f * u));

	/**
	 * Jumps at the midpoint; draw() bridges the jump with a vertical run because the two samples
	 * either side are far apart.
	 */
	public static final Curve STEP = (u, out) -> out.set(u, u < 0.5f ? 0f : 1f);

	/** A cosine S-curve */
	public static final Curve COSINE = (u, out) -> out.set(u, 0.5f - 0.5f * Mth.m_14089_(u * 3.1415927f));

	/** A CSS-style cubic Bezier from (0,0) to (1,1) */
	public static Curve bezier(float x1, float y1, float x2, float y2) {
		// Both coordinates follow the same u, so x is not linear in u and samples bunch where x
		// moves slowly. At u=0 every term is 0, and at u=1 only d=1 remains, so the ends stay at
		// (0,0) and (1,1).
		return (u, out) -> {
			float iv = 1f - u;
			float b = 3f * iv * iv * u;
			float c = 3f * iv * u * u;
			float d = u * u * u;
			out.set(b * x1 + c * x2 + d, b * y1 + c * y2 + d);
		};
	}

	/** The curve shape drawn for a path easing */
	public static Curve forPath(PathInterpolator type) {
		return switch (type) {
			case LINEAR -> LINEAR;
			case STEP -> STEP;
			case COSINE -> COSINE;
			case BEZIER -> bezier(0.42f, 0f, 0.58f, 1f);
			// Covers SMOOTH and every other interpolator not listed above.
			default -> SMOOTH;
		};
	}

	/**
	 * Draws {@code curve} into a {@code w x h} area at ({@code x, y}) (top
	 * left, in GUI units), joining samples that are far apart so steep regions
	 * stay continuous
	 */
	public static void draw(GuiGraphics g, Curve curve, int x, int y, int w, int h, int color) {
		// draw in real screen pixels by undoing the GUI scale, so samples land on
		// the screen grid instead of the coarser scaled GUI grid
		double s = Minecraft.m_91087_().m_91268_().m_85449_();
		float inv = (float) (1d / s);
		// Paired with the pop at the end of draw(), so the scale never leaks to later drawing.
		g.m_280168_().m_85836_();
		g.m_280168_().m_85841_(inv, inv, 1f);
		float X = (float) (x * s), Y = (float) (y * s);
		float W = (float) (w * s), H = (float) (h * s);
		Vector2f p = new Vector2f();
		// About one sample per screen pixel column, never fewer than 48; e.g. 100 GUI units at
		// scale 2 give 200 samples.
		int n = Math.max(48, (int) W);
		float px = 0f, py = 0f;
		for (int i = 0; i <= n; i++) {
			curve.at((float) i / n, p);
			float cx = X + Mth.m_14036_(p.x, 0f, 1f) * (W - 1f);
			// Screen y grows downward, so value is flipped. Using H-1 and W-1 makes value 1 land
			// on the last pixel row or column, not one past it.
			float cy = Y + (H - 1f) - Mth.m_14036_(p.y, 0f, 1f) * (H - 1f);
			if (i == 0) splat(g, cx, cy, color);
			else if (Math.max(Math.abs(cx - px), Math.abs(cy - py)) > 1.2f) segment(g, px, py, cx, cy, color);
			else splat(g, cx, cy, color);
			px = cx;
			py = cy;
		}
		g.m_280168_().m_85849_();
	}

	// Connects two samples that jumped more than a pixel with a dense run of
	// splats so the curve has no gaps
	private static void segment(GuiGraphics g, float x0, float y0, float x1, float y1, int color) {
		float dx = x1 - x0, dy = y1 - y0;
		// Ceil of the larger axis distance keeps splats at most 1px apart; e.g. a 7.3px drop gives
		// 8 steps and 9 splats. At least 1 step avoids dividing by zero when the points coincide.
		int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy))));
		for (int i = 0; i <= steps; i++) {
			float t = (float) i / steps;
			splat(g, x0 + dx * t, y0 + dy * t, color);
		}
	}

	// Anti-aliases one sample at a fractional position by spreading its alpha
	// across the four neighboring pixels (bilinear coverage)
	private static void splat(GuiGraphics g, float fx, float fy, int color) {
		int x0 = (int) Math.floor(fx), y0 = (int) Math.floor(fy);
		// The four weights always sum to 1; e.g. fx=3.25 gives 0.75 to column 3 and 0.25 to column
		// 4.
		float dx = fx - x0, dy = fy - y0;
		blend(g, x0, y0, color, (1f - dx) * (1f - dy));
		blend(g, x0 + 1, y0, color, dx * (1f - dy));
		blend(g, x0, y0 + 1, color, (1f - dx) * dy);
		blend(g, x0 + 1, y0 + 1, color, dx * dy);
	}

	private static void blend(GuiGraphics g, int x, int y, int color, float a) {
		// Coverage of 2% or less is skipped instead of drawn as an almost invisible pixel.
		if (a <= 0.02f) return;
		int alpha = (int) (((color >>> 24) & 0xFF) * a);
		if (alpha <= 0) return;
		// Only the alpha byte is scaled; the RGB of color is kept.
		g.m_280509_(x, y, x + 1, y + 1, (alpha << 24) | (color & 0xFFFFFF));
	}

	/** A plain 1px Bresenham line */
	public static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
		// dy is kept negative so one error term tracks both axes. Both endpoints are drawn, and
		// the loop ends only on the exact end pixel.
		int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
		int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
		int err = dx + dy;
		while (true) {
			g.m_280509_(x0, y0, x0 + 1, y0 + 1, color);
			if (x0 == x1 && y0 == y1) return;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x0 += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y0 += sy;
			}
		}
	}
}
