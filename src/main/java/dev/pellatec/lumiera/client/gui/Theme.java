package dev.pellatec.lumiera.client.gui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared visual style for the editor screens
 *
 * <p>One place to read/tune palette, spacing & panel drawing so every
 * screen keeps a consistent look</p>
 */
public final class Theme {
	private Theme() {
	}

	/** Space kept around a panel */
	public static final int PANEL_MARGIN = 8;
	/** Space between a panel edge and its content */
	public static final int PANEL_PADDING = 6;
	/** Vertical distance between stacked lines */
	public static final int LINE_HEIGHT = 10;

	// Surfaces
	/**
	 * Colors are ARGB with alpha in the top byte; 0x90 is about 56% opacity.
	 */
	public static final int PANEL_BACKGROUND = 0x90000000;
	public static final int PANEL_BORDER = 0xA0FFFFFF;

	// Text
	public static final int TITLE = 0xFFEBCB8B;
	public static final int TEXT = 0xFFFFFFFF;
	public static final int MUTED = 0xFFB0B0B0;

	// Accents & feedback
	public static final int ACCENT = 0xFF90EE90;
	public static final int WARNING = 0xFFFFD27A;

	/** Draws a filled panel with a thin light border */
	public static void panel(GuiGraphics g, int x, int y, int width, int height) {
		// The fill goes first so the border is drawn on top of it.
		g.m_280509_(x, y, x + width, y + height, PANEL_BACKGROUND);
		border(g, x, y, width, height, PANEL_BORDER);
	}

	/** Draws a single-pixel rectangle outline */
	public static void border(GuiGraphics g, int x, int y, int width, int height, int color) {
		// All four strips lie inside the rectangle, so the outline does not grow its footprint.
		g.m_280509_(x, y, x + width, y + 1, color);
		g.m_280509_(x, y + height - 1, x + width, y + height, color);
		g.m_280509_(x, y, x + 1, y + height, color);
		g.m_280509_(x + width - 1, y, x + width, y + height, color);
	}

	/** Draws an input-field background, accent-bordered while active */
	public static void field(GuiGraphics g, int x, int y, int width, int height, boolean active) {
		// Fully opaque, so panel content behind the field does not show through.
		g.m_280509_(x, y, x + width, y + height, 0xFF1A1A1A);
		border(g, x, y, width, height, active ? ACCENT : 0xFF555555);
	}

	/** Dims the whole screen behind a modal dialog */
	public static void dim(GuiGraphics g, int width, int height) {
		// Alpha 0xD0 is about 82%, so the screen behind stays faintly visible.
		g.m_280509_(0, 0, width, height, 0xD0101010);
	}
}
