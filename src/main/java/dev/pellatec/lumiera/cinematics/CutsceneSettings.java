/*
 * Bundles the presentation options of a cutscene, meaning the fade, UI hiding and letterbox flags
 * and their durations in ticks, and converts them to and from an NBT compound. DEFAULT turns on
 * every effect, with a 20-tick fade and a 15-tick letterbox.
 */
package dev.pellatec.lumiera.cinematics;

import net.minecraft.nbt.CompoundTag;

public record CutsceneSettings(
		boolean fadeIn,
		boolean fadeOut,
		boolean hideUi,
		boolean letterbox,
		int fadeDurationTicks,
		int letterboxDurationTicks) {

	public static final CutsceneSettings DEFAULT = new CutsceneSettings(true, true, true, true, 20, 15);

	public CompoundTag toNBT() {
		CompoundTag t = new CompoundTag();
		t.m_128379_("fadeIn", fadeIn);
		t.m_128379_("fadeOut", fadeOut);
		t.m_128379_("hideUi", hideUi);
		t.m_128379_("letterbox", letterbox);
		// The stored key names for both durations omit the "Ticks" suffix, so fromNBT has to read
		// these exact keys.
		t.m_128405_("fadeDuration", fadeDurationTicks);
		t.m_128405_("letterboxDuration", letterboxDurationTicks);
		return t;
	}

	/**
	 * Only the six keys written by toNBT are read. Nothing here checks for missing keys or fills
	 * in DEFAULT values.
	 */
	public static CutsceneSettings fromNBT(CompoundTag t) {
		return new CutsceneSettings(
				t.m_128471_("fadeIn"),
				t.m_128471_("fadeOut"),
				t.m_128471_("hideUi"),
				t.m_128471_("letterbox"),
				t.m_128451_("fadeDuration"),
				t.m_128451_("letterboxDuration"));
	}
}
