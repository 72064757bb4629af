/*
 * Edits the list of cutscene events attached to one tick of the camera path held by
 * CameraAnimIdeCache, keeping a working copy in events until Save writes it back. The constructor
 * copies the tick's existing events. m_7856_ lays out a left column of event rows with an Add
 * Event dropdown and, for the row in selected, a right-column inspector that buildInspector builds
 * from the event's Kind. Each inspector stores a commit lambda in inspectorCommit that turns the
 * typed field text back into a payload. syncInspector runs that lambda before actions that change
 * the list or the selection, so typed values are folded into events first. saveToPath replaces the
 * tick's event point with the working list, dropping blank commands and deleting the point when
 * nothing remains.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.EventPayload;
import dev.pellatec.lumiera.cinematics.event.TextPreset;
import dev.pellatec.lumiera.cinematics.event.payload.FadePayload;
import dev.pellatec.lumiera.cinematics.event.payload.FovPunchPayload;
import dev.pellatec.lumiera.cinematics.event.payload.FreezeEntitiesPayload;
import dev.pellatec.lumiera.cinematics.event.payload.HideHudPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ImpactFramePayload;
import dev.pellatec.lumiera.cinematics.event.payload.LetterboxPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ParticleSpawnerPayload;
import dev.pellatec.lumiera.cinematics.event.payload.PlaySoundPayload;
import dev.pellatec.lumiera.cinematics.event.payload.RunCommandPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SetTimePayload;
import dev.pellatec.lumiera.cinematics.event.payload.ShakeCameraPayload;
import dev.pellatec.lumiera.cinematics.event.payload.ShowTextPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SpawnMobPayload;
import dev.pellatec.lumiera.cinematics.event.payload.SpawnParticlePayload;
import dev.pellatec.lumiera.cinematics.event.payload.WeatherSetPayload;
import dev.pellatec.lumiera.cinematics.event.payload.WeatherType;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.widget.Dropdown;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedToggle;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathSamplingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Multi-event inspector for the IDE's global-path event ticks. One event list per
 * tick; the payload editor adapts per event type. Edits are buffered in
 * {@link #events} and only applied to the path on save.
 *
 * <p>A newly-added {@link ParticleSpawnerPayload} anchors at the camera position
 * sampled at the event tick (or above the player when sampling fails), offset
 * along X for each spawner already on the tick so they fan out instead of stacking.
 *
 * <p>Row picking in the event list is direct hit-testing; there is no scrolling.
 */
public class PathEventScreen extends EditorScreenBase {

    // Accent color for the list row stripe.
    private static final int ACCENT = 0xFF95E1D3;

    // ==================== event kinds ====================

    /** All event kinds, with type ids + labels + payload defaults. */
    private enum Kind {
        /**
         * The first string of each constant is the event type id stored in each CutsceneEvent and
         * compared against literal ids elsewhere in this class, such as "particle_spawner" and
         * "run_command". The second string is the display label. Declaration order is the order
         * both pickers list the kinds in.
         */
        FADE("fade", "Fade"),
        LETTERBOX("letterbox", "Letterbox"),
        HIDE_HUD("hide_hud", "Hide HUD"),
        SHOW_TEXT("show_text", "Show Text"),
        ACTIONBAR("actionbar", "Actionbar"),
        PLAY_SOUND("play_sound", "Play Sound"),
        SPAWN_PARTICLE("spawn_particle", "Spawn Particle"),
        SHAKE_CAMERA("shake_camera", "Shake Camera"),
        SET_TIME("set_time", "Set Time"),
        RUN_COMMAND("run_command", "Run Command"),
        WEATHER_SET("weather_set", "Weather Set"),
        PARTICLE_SPAWNER("particle_spawner", "Particle Spawner"),
        IMPACT_FRAME("impact_frame", "Impact Frame"),
        FOV_PUNCH("fov_punch", "FOV Punch"),
        SPAWN_MOB("spawn_mob", "Spawn Mob"),
        FREEZE_ENTITIES("freeze_entities", "Freeze Entities");

        /**
         * Must stay equal to the literal passed to commit for the same kind, since buildInspector
         * and the list labels look the kind up again from the stored id.
         */
        final String type;
        final String label;

        Kind(String type, String label) {
            this.type = type;
            this.label = label;
        }

        /**
         * Linear scan over the constants; an id that matches none yields FADE. Callers that must
         * tell unknown ids apart compare the returned constant's type with the input, as
         * buildInspector does.
         */
        static Kind of(String type) {
            for (Kind k : values()) {
                if (k.type.equals(type)) {
                    return k;
                }
            }
            return FADE;
        }

        /** Kinds offered by the Add Event and type pickers. */
        static List<Kind> selectable() {
            // Returns an unmodifiable list of every constant in declaration order.
            return List.of(values());
        }

        /**
         * Builds a new payload on each call, so the Add Event handler can move the returned
         * spawner's position vector without touching any other event's payload. The IMPACT_FRAME
         * branch differs: it returns the instance stored in the ANIME preset.
         */
        EventPayload defaultPayload() {
            return switch (this) {
                case FADE -> new FadePayload(0.0f, 1.0f, 20, 0);
                case LETTERBOX -> new LetterboxPayload(true, 15);
                case HIDE_HUD -> new HideHudPayload(true);
                case SHOW_TEXT -> new ShowTextPayload("", TextPreset.CENTER, 60);
                case ACTIONBAR -> new ShowTextPayload("", TextPreset.SUBTITLE, 40);
                case PLAY_SOUND -> new PlaySoundPayload(SoundEvent.m_262824_(ResourceLocation.withDefaultNamespace("block.note_block.pling")), SoundSource.MASTER, 1.0f, 1.0f, true, 0.0, 0.0, 0.0);
                case SPAWN_PARTICLE -> new SpawnParticlePayload(ParticleTypes.f_123759_, 10, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, true);
                case SHAKE_CAMERA -> new ShakeCameraPayload(0.8f, 1.5f, 20, true);
                case SET_TIME -> new SetTimePayload(6000L);
                case RUN_COMMAND -> new RunCommandPayload("", false);
                case WEATHER_SET -> new WeatherSetPayload(WeatherType.CLEAR);
                // The new Vector3f starts at the origin; the Add Event handler overwrites it with
                // the sampled or player-based anchor.
                case PARTICLE_SPAWNER -> new ParticleSpawnerPayload(new Vector3f(), ParticleTypes.f_123744_, 60, 2, 4, 0.2f, 0.2f, 0.2f, 0.0f, 0.02f, 0.0f, 0.02f);
                case IMPACT_FRAME -> ImpactPreset.ANIME.payload(); // default preset; the inspector preset picker can override
                case FOV_PUNCH -> new FovPunchPayload(20.0f, 0, 0, 8);
                case SPAWN_MOB -> new SpawnMobPayload("minecraft:zombie", 0.0, 0.0, 0.0);
                case FREEZE_ENTITIES -> new FreezeEntitiesPayload(true, 16.0);
            };
        }
    }

    /**
     * Impact-frame styles, keyed by the payload's mode value. The mode-specific fields
     * the inspector exposes depend on the selected style.
     */
    private enum ImpactStyle {
        /**
         * The int is the value kept in ImpactFramePayload's mode, and the inspector decides from
         * it which style-specific fields to show.
         */
        NONE("None", 0),
        MONOCHROME("Monochrome", 1),
        NEGATIVE("Negative", 2),
        DESATURATE("Desaturate", 3),
        FLASH("Flash", 4);

        final String label;
        final int mode;

        ImpactStyle(String label, int mode) {
            this.label = label;
            this.mode = mode;
        }

        /**
         * Any mode without a matching constant, for example 9, maps to MONOCHROME, so such a
         * payload opens with the threshold, edge and invert fields shown.
         */
        static ImpactStyle of(int mode) {
            for (ImpactStyle s : values()) if (s.mode == mode) return s;
            return MONOCHROME;
        }
    }

    /** One-click impact-frame presets: a style mode plus composition and timing values. */
    private enum ImpactPreset {
        /**
         * The first argument of each payload is the style mode, matching ImpactStyle: ANIME uses 1
         * (Monochrome), NEGATIVE 2, FLASH 4, HEAVY and SUBTLE 3 (Desaturate) and SHOCKWAVE 0
         * (None). FLASH is the only preset with a non-zero flash amount.
         */
        ANIME("Anime", new ImpactFramePayload(1, 1.0f, 1.0f, false, 0xFFFFFF, 0.0f, 0.30f, 0.012f, 0.35f, 3, 3, 1.2f, 2.5f, 10)),
        NEGATIVE("Negative", new ImpactFramePayload(2, 1.0f, 1.0f, false, 0xFFFFFF, 0.0f, 0.25f, 0.03f, 0.30f, 2, 2, 1.0f, 3.0f, 8)),
        FLASH("Flash", new ImpactFramePayload(4, 1.0f, 1.0f, false, 0xFFFFFF, 0.85f, 0.12f, 0.02f, 0.20f, 3, 2, 1.0f, 3.0f, 8)),
        HEAVY("Heavy Hit", new ImpactFramePayload(3, 1.0f, 1.0f, false, 0xFFFFFF, 0.0f, 0.45f, 0.04f, 0.50f, 4, 4, 2.0f, 2.0f, 14)),
        SHOCKWAVE("Shockwave", new ImpactFramePayload(0, 1.0f, 1.0f, false, 0xFFFFFF, 0.0f, 0.60f, 0.06f, 0.45f, 4, 1, 1.6f, 2.0f, 12)),
        SUBTLE("Subtle", new ImpactFramePayload(3, 1.0f, 1.0f, false, 0xFFFFFF, 0.0f, 0.15f, 0.015f, 0.25f, 2, 1, 0.6f, 2.5f, 8));

        final String label;
        /**
         * One instance per preset, created with the enum; payload() hands out that same object on
         * every call.
         */
        private final ImpactFramePayload payload;

        ImpactPreset(String label, ImpactFramePayload payload) {
            this.label = label;
            this.payload = payload;
        }

        ImpactFramePayload payload() {
            return payload;
        }
    }

    /** Same composition/timing with a different shader style selected. */
    private static ImpactFramePayload withMode(ImpactFramePayload s, int mode) {
        // Entering Flash with no amount would be a silent no-op — default it visible,
        // but keep an amount the user had already set.
        float flash = mode == ImpactStyle.FLASH.mode && s.flashAmount() <= 0.0f ? 0.85f : s.flashAmount();
        // Every field except the mode and the flash amount is copied from s. Switching to Flash
        // (mode 4) from a payload with flashAmount 0 gives 0.85, while a flashAmount of 0.4 is
        // kept as 0.4. Switching to any other mode keeps the amount as it was, even 0.
        return new ImpactFramePayload(mode, s.threshold(), s.thresholdLerp(), s.invert(), s.flashColor(),
                flash, s.radialBlur(), s.chromAberration(), s.vignette(),
                s.duration(), s.freezeTicks(), s.shakeIntensity(), s.shakeFrequency(), s.shakeTicks());
    }

    // ==================== instance state ====================

    /** Pending per-tick event list (applied to the path on save). */
    private final ArrayList<CutsceneEvent> events = new ArrayList<>();
    /**
     * Active inspector's commit — writes the panel fields into {@link #events} so
     * edits survive widget rebuilds.
     */
    private Runnable inspectorCommit;
    /**
     * Index into events of the row shown in the inspector, or -1 for none. The add, remove and
     * row-click paths keep it below events.size(), and commit and m_7856_ still bounds-check it
     * before use.
     */
    private int selected = -1;

    /**
     * Screen to return to when this one closes; null means the base class close behaviour is used
     * instead.
     */
    private final Screen parent;

    // layout (panel origin in panelX/panelY)
    private int listX;
    /**
     * listTop is the y of the first event row. Rendering and click hit-testing both derive row
     * positions from this value and listRowH.
     */
    private int listTop;
    /**
     * Fixed sizes shared by layout, rendering and hit-testing, so changing listRowH moves the
     * drawn rows and the clickable rows together.
     */
    private final int listW = 150, listRowH = 16;
    private int insColX;
    /**
     * Each inspector row is a label insLabelW wide followed by a field insFieldW wide, and insRowH
     * is the vertical step after each row.
     */
    private final int insLabelW = 64, insFieldW = 150, insRowH = 20;
    private int insX; // field row start
    /**
     * buildInspector resets this to the inspector top, and every field helper advances it by
     * insRowH, so fields stack in the order they are created.
     */
    private int insY; // running y while laying out a section

    // ==================== lifecycle ====================

    public PathEventScreen(int eventTick) {
        // Opens without a parent screen, so closing falls back to the base class behaviour.
        this(eventTick, null);
    }

    public PathEventScreen(int eventTick, Screen parent) {
        super(Component.m_237113_("Path Event"));
        this.parent = parent;
        // A negative tick is clamped to 0 before it is used to look up the event point.
        this.eventTick = Math.max(0, eventTick);

        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        // getEventPoint may return null when the tick has no events yet; the list then starts
        // empty.
        CutsceneEventPoint existing = path.getEventPoint(this.eventTick);
        if (existing != null) {
            // The event references are copied into this screen's own list. Adding, removing or
            // replacing entries here therefore leaves the path's point unchanged until saveToPath
            // runs.
            events.addAll(existing.getEvents());
        }
        // Preselects the first event, so the inspector opens on it when the tick already has
        // events.
        if (!events.isEmpty()) selected = 0;
    }

    /**
     * Declared after the constructors but assigned in the two-argument one before any use, which
     * Java allows for a final field.
     */
    private final int eventTick;

    @Override
    public void m_7379_() {
        // Both Save and Cancel end here. With a parent set, the parent screen is passed to
        // m_91152_ and the base close does not run.
        if (parent != null) {
            this.f_96541_.m_91152_(parent);
        } else {
            super.m_7379_();
        }
    }

    /**
     * Builds every widget from the current events and selected. The panel uses a fixed origin:
     * with panelX 12 the list starts at x 20 and the inspector column at 20 + 150 + 16 = 186.
     */
    @Override
    protected void m_7856_() {
        // Dropdowns from a previous layout are cleared and the old commit lambda dropped, because
        // that lambda captured widgets from the earlier build. buildInspector installs a new one.
        clearDropdowns();
        inspectorCommit = null;

        panelX = 12;
        panelY = 12;
        listX = panelX + 8;
        listTop = panelY + 26;
        insColX = listX + listW + 16;

        // left column: event list + Add Event dropdown
        int addY = listTop + Math.max(events.size(), 1) * listRowH + 6;
        // The Add Event dropdown sits under the rows and always leaves room for at least one row.
        // With three events it lands at y 38 + 3 * 16 + 6 = 92; with none, at 38 + 16 + 6 = 60.
        addDropdown(new Dropdown<>(listX, addY, listW, 18, Kind.selectable(), k -> Component.m_237113_(k.label))
                .withPlaceholder(Component.m_237113_("+ Add Event")).onSelect(v -> {
                    // Folds the current inspector's typed values into events before the new event
                    // is appended and the selection moves to it.
                    syncInspector();
                    EventPayload payload = v.defaultPayload();
                    if (payload instanceof ParticleSpawnerPayload sp) {
                        // Anchor at the camera sampled at this tick; offset per existing spawner so
                        // they fan out.
                        Vector3f anchor = new Vector3f();
                        // samplePosition writes the camera position at eventTick into anchor and
                        // reports success. When it fails and a player exists, the anchor is the
                        // player's position raised by 1 on y; with neither, the spawner stays at
                        // the origin.
                        if (PathSamplingUtil.samplePosition(CameraAnimIdeCache.getPath(), eventTick, anchor)) {
                            sp.pos().set(anchor);
                        } else if (this.f_96541_.f_91074_ != null) {
                            Vec3 pp = this.f_96541_.f_91074_.m_20182_();
                            sp.pos().set((float) pp.f_82479_, (float) pp.f_82480_ + 1.0f, (float) pp.f_82481_);
                        }
                        // Counts spawners already on this tick by their stored type id, so each
                        // new one is shifted further along x. With two existing spawners, the new
                        // anchor moves by 2 * 0.6 = 1.2.
                        int existing = 0;
                        for (CutsceneEvent e : events)
                            if (e.type().equals("particle_spawner")) existing++;
                        sp.pos().add(existing * 0.6f, 0, 0);
                    } else if (payload instanceof SpawnMobPayload sm && this.f_96541_.f_91074_ != null) {
                        Vec3 pp = this.f_96541_.f_91074_.m_20182_();
                        // A new mob event takes the player's current position instead of the
                        // default zeros; without a player, the default payload is kept.
                        payload = new SpawnMobPayload(sm.entity(), pp.f_82479_, pp.f_82480_, pp.f_82481_);
                    }
                    // The event is stamped with this screen's tick and the chosen kind's id, then
                    // becomes the selected row so the inspector opens on it.
                    events.add(new CutsceneEvent(eventTick, v.type, payload));
                    selected = events.size() - 1;
                    m_232761_();
                }));
        // y just below the Add Event dropdown, whose height is 18.
        int addBottom = addY + 18;

        // right column: type dropdown + adaptive payload + remove
        int insBottom = panelY + 26;
        // Without a valid selection no inspector is built, and insBottom stays at the inspector
        // top.
        if (selected >= 0 && selected < events.size()) {
            insBottom = buildInspector(events.get(selected));
        }

        // Save and Cancel go 10 below whichever column ends lower.
        int saveY = Math.max(addBottom, insBottom) + 10;
        // Syncs first so the open inspector's typed values reach events, then writes to the path,
        // then closes.
        m_142416_(new ThemedButton(panelX + 8, saveY, 80, 20, Component.m_237113_("Save"), b -> {
            syncInspector();
            saveToPath();
            m_7379_();
        }));
        // Closes without calling saveToPath, so the working list is discarded and the path keeps
        // its earlier events.
        m_142416_(new ThemedButton(panelX + 96, saveY, 80, 20,
                Component.m_237113_("Cancel"), b -> m_7379_()));

        // The width reaches the right edge of the inspector fields, e.g. 186 + 64 + 150 = 400; the
        // height ends at the bottom of the Save and Cancel row.
        resizePanelTo(insColX + insLabelW + insFieldW, saveY + 20);
    }

    // ==================== per-tick event inspector ====================

    /**
     * Build the adaptive inspector for one event: a type dropdown plus one labelled
     * edit box / toggle per payload field, initialised from the payload record. Each
     * kind registers an {@link #inspectorCommit} that writes its fields back into
     * {@link #events}. Returns the y just below the Remove button.
     */
    private int buildInspector(CutsceneEvent event) {
        // Both cursors restart at the top of the right column on every build.
        insX = insColX;
        insY = panelY + 26;
        Kind kind = Kind.of(event.type());
        // Kind.of maps unknown ids to FADE, so a mismatch between the returned kind's id and the
        // stored id marks an unrecognised type. Such an event gets only a label, with no commit
        // lambda and no Remove button.
        if (!kind.type.equals(event.type())) {
            insLabel("Unsupported"); // unknown event type: no editable fields
            insY += insRowH;
            return insY + 18;
        }

        // --- type ---
        insLabel("Type");
        // Choosing another kind replaces the selected event with that kind's default payload, so
        // the old payload's values are not carried over.
        addDropdown(new Dropdown<>(insX + insLabelW, insY, insFieldW, 16, Kind.selectable(), k -> Component.m_237113_(k.label))
                .withInitial(kind).onSelect(v -> {
                    syncInspector(); // keep pending field edits of the old kind
                    events.set(selected, new CutsceneEvent(eventTick, v.type, v.defaultPayload()));
                    m_232761_();
                }));
        insY += insRowH;

        // Each case casts the payload to the class defaultPayload creates for that kind, so the
        // cast depends on the stored type id and the payload class agreeing.
        EventPayload p = event.payload();
        switch (kind) {
            case FADE -> {
                FadePayload f = (FadePayload) p;
                var from = numField("From", f.fromAlpha());
                var to = numField("To", f.toAlpha());
                var ticks = intField("Ticks", f.durationTicks());
                var color = textField("Color", formatColor(f.color()), "#000000");
                // Text that fails to parse falls back to the value the inspector opened with.
                // Alphas are clamped to 0..1 and the duration to at least 1, so a typed "1.7"
                // becomes 1.0 and "0" ticks becomes 1.
                inspectorCommit = () -> commit("fade", new FadePayload(
                        clamp(parseFloat(from.m_94155_(), f.fromAlpha()), 0f, 1f),
                        clamp(parseFloat(to.m_94155_(), f.toAlpha()), 0f, 1f),
                        Math.max(1, parseInt(ticks.m_94155_(), f.durationTicks())),
                        parseColor(color.m_94155_(), f.color())));
            }
            case LETTERBOX -> {
                LetterboxPayload l = (LetterboxPayload) p;
                var show = toggleField("Show", l.show());
                var ticks = intField("Ticks", l.durationTicks());
                inspectorCommit = () -> commit("letterbox", new LetterboxPayload(show.getValue(),
                        Math.max(1, parseInt(ticks.m_94155_(), l.durationTicks()))));
            }
            case HIDE_HUD -> {
                HideHudPayload h = (HideHudPayload) p;
                var hide = toggleField("Hide HUD", h.hide());
                inspectorCommit = () -> commit("hide_hud", new HideHudPayload(hide.getValue()));
            }
            // Show Text and Actionbar share one payload class and differ only in their default
            // preset and duration, so the commit uses kind.type to keep the event's own id.
            case SHOW_TEXT, ACTIONBAR -> {
                ShowTextPayload s = (ShowTextPayload) p;
                var text = textField("Text", s.text(), "Hello");
                var preset = enumField("Preset", List.of(TextPreset.values()), s.preset(), t -> Component.m_237113_(presetName(t)));
                var ticks = intField("Ticks", s.durationTicks());
                inspectorCommit = () -> commit(kind.type, new ShowTextPayload(text.m_94155_(), preset.getValue(),
                        Math.max(1, parseInt(ticks.m_94155_(), s.durationTicks()))));
            }
            case PLAY_SOUND -> {
                PlaySoundPayload s = (PlaySoundPayload) p;
                // The sound is edited as its id string, and resolveSound turns the text back into
                // a SoundEvent on commit.
                var sound = textField("Sound", s.sound().m_11660_().toString(), "minecraft:...");
                var source = enumField("Source", List.of(SoundSource.values()), s.source(), src -> Component.m_237113_(src.m_12676_()));
                var volume = numField("Volume", s.volume());
                var pitch = numField("Pitch", s.pitch());
                var camRel = toggleField("Cam Rel", s.relativeToCamera());
                var x = numField("Off X", (float) s.x());
                var y = numField("Off Y", (float) s.y());
                var z = numField("Off Z", (float) s.z());
                // Volume is floored at 0 and pitch clamped to 0.01..4, so a typed pitch of 10 is
                // stored as 4. The offsets are parsed as floats and widened back to double.
                inspectorCommit = () -> commit("play_sound", new PlaySoundPayload(
                        resolveSound(sound.m_94155_(), s.sound()), source.getValue(),
                        Math.max(0f, parseFloat(volume.m_94155_(), s.volume())),
                        clamp(parseFloat(pitch.m_94155_(), s.pitch()), 0.01f, 4f), camRel.getValue(),
                        parseFloat(x.m_94155_(), (float) s.x()), parseFloat(y.m_94155_(), (float) s.y()),
                        parseFloat(z.m_94155_(), (float) s.z())));
            }
            case SPAWN_PARTICLE -> {
                SpawnParticlePayload s = (SpawnParticlePayload) p;
                // Shows the particle's registry id, or particleId's fixed fallback id when the
                // type has no registry key.
                var particle = textField("Particle", particleId(s.options()), "minecraft:...");
                var count = intField("Count", s.count());
                var x = numField("X", (float) s.x());
                var y = numField("Y", (float) s.y());
                var z = numField("Z", (float) s.z());
                var sx = numField("Spread X", (float) s.spreadX());
                var sy = numField("Spread Y", (float) s.spreadY());
                var sz = numField("Spread Z", (float) s.spreadZ());
                var camRel = toggleField("Cam Rel", s.relativeToCamera());
                // The velocity values have no inspector boxes, so vx, vy and vz are carried over
                // unchanged from the payload the inspector opened with.
                inspectorCommit = () -> commit("spawn_particle", new SpawnParticlePayload(
                        resolveParticle(particle.m_94155_(), s.options()),
                        Math.max(1, parseInt(count.m_94155_(), s.count())),
                        parseFloat(x.m_94155_(), (float) s.x()), parseFloat(y.m_94155_(), (float) s.y()),
                        parseFloat(z.m_94155_(), (float) s.z()),
                        parseFloat(sx.m_94155_(), (float) s.spreadX()),
                        parseFloat(sy.m_94155_(), (float) s.spreadY()),
                        parseFloat(sz.m_94155_(), (float) s.spreadZ()),
                        s.vx(), s.vy(), s.vz(), camRel.getValue()));
            }
            case SHAKE_CAMERA -> {
                ShakeCameraPayload s = (ShakeCameraPayload) p;
                var intensity = numField("Intensity", s.intensity());
                var frequency = numField("Frequency", s.frequency());
                var ticks = intField("Ticks", s.durationTicks());
                var decay = toggleField("Decay", s.decay());
                inspectorCommit = () -> commit("shake_camera", new ShakeCameraPayload(
                        parseFloat(intensity.m_94155_(), s.intensity()),
                        parseFloat(frequency.m_94155_(), s.frequency()),
                        Math.max(1, parseInt(ticks.m_94155_(), s.durationTicks())), decay.getValue()));
            }
            case SET_TIME -> {
                SetTimePayload s = (SetTimePayload) p;
                // Restore on means the payload stores a null time; the Time box then shows 6000 as
                // a starting value.
                var restore = toggleField("Restore", s.time() == null);
                var time = intField("Time", (int) (s.time() == null ? 6000L : s.time()));
                // A Time entry that fails to parse becomes 6000, not the previous time. The value
                // is parsed as an int and widened to long, so the box can't enter times beyond int
                // range.
                inspectorCommit = () -> commit("set_time", new SetTimePayload(
                        restore.getValue() ? null : (long) parseInt(time.m_94155_(), 6000)));
            }
            case RUN_COMMAND -> {
                RunCommandPayload s = (RunCommandPayload) p;
                var command = textField("Command", s.command(), "/say Hello");
                var asChat = toggleField("As Chat", s.asChat());
                inspectorCommit = () -> commit("run_command",
                        new RunCommandPayload(command.m_94155_(), asChat.getValue()));
            }
            case WEATHER_SET -> {
                WeatherSetPayload s = (WeatherSetPayload) p;
                var weather = enumField("Weather", List.of(WeatherType.values()), s.weather(), w -> Component.m_237113_(weatherLabel(w)));
                inspectorCommit = () -> commit("weather_set", new WeatherSetPayload(weather.getValue()));
            }
            case PARTICLE_SPAWNER -> {
                ParticleSpawnerPayload s = (ParticleSpawnerPayload) p;
                // The spawner's position is read straight from the payload's Vector3f components.
                var particle = textField("Particle", particleId(s.particle()), "minecraft:flame");
                var x = numField("X", s.pos().x);
                var y = numField("Y", s.pos().y);
                var z = numField("Z", s.pos().z);
                var dur = intField("Duration", s.durationTicks());
                var interval = intField("Interval", s.interval());
                var count = intField("Count", s.count());
                var sx = numField("Spread X", s.spreadX());
                var sy = numField("Spread Y", s.spreadY());
                var sz = numField("Spread Z", s.spreadZ());
                var vx = numField("Vel X", s.vx());
                var vy = numField("Vel Y", s.vy());
                var vz = numField("Vel Z", s.vz());
                var vspr = numField("Vel Spread", s.velSpread());
                // Duration, interval and count are each floored at 1. A new Vector3f is built for
                // the position from the parsed boxes, and each axis falls back to its opened
                // value.
                inspectorCommit = () -> commit("particle_spawner", new ParticleSpawnerPayload(
                        new Vector3f(parseFloat(x.m_94155_(), s.pos().x), parseFloat(y.m_94155_(), s.pos().y),
                                parseFloat(z.m_94155_(), s.pos().z)),
                        resolveParticle(particle.m_94155_(), s.particle()),
                        Math.max(1, parseInt(dur.m_94155_(), s.durationTicks())),
                        Math.max(1, parseInt(interval.m_94155_(), s.interval())),
                        Math.max(1, parseInt(count.m_94155_(), s.count())),
                        parseFloat(sx.m_94155_(), s.spreadX()), parseFloat(sy.m_94155_(), s.spreadY()),
                        parseFloat(sz.m_94155_(), s.spreadZ()),
                        parseFloat(vx.m_94155_(), s.vx()), parseFloat(vy.m_94155_(), s.vy()),
                        parseFloat(vz.m_94155_(), s.vz()), parseFloat(vspr.m_94155_(), s.velSpread())));
            }
            case IMPACT_FRAME -> {
                ImpactFramePayload s = (ImpactFramePayload) p;
                // Preset picker: replaces the whole payload.
                insLabel("Preset");
                // Applying a preset replaces the selected event's whole payload with the preset's
                // instance. It does not call syncInspector, so values typed in this inspector are
                // not kept.
                addDropdown(new Dropdown<>(insX + insLabelW, insY, insFieldW, 16, List.of(ImpactPreset.values()), pr -> Component.m_237113_(pr.label))
                        .withPlaceholder(Component.m_237113_("Apply preset...")).onSelect(pr -> {
                            events.set(selected, new CutsceneEvent(eventTick, "impact_frame", pr.payload()));
                            m_232761_();
                        }));
                insY += insRowH;

                // Style picker commits immediately (swaps the selected event's style, re-shows
                // only the relevant tunables).
                insLabel("Style");
                // Unlike the other fields, a style change is written to events at once: the
                // handler syncs first, then rebuilds the payload through withMode from the synced
                // entry.
                addDropdown(new Dropdown<>(insX + insLabelW, insY, insFieldW, 16, List.of(ImpactStyle.values()), st -> Component.m_237113_(st.label))
                        .withInitial(ImpactStyle.of(s.mode())).onSelect(st -> {
                            syncInspector(); // keep other pending edits
                            EventPayload latest = events.get(selected).payload(); // current, not the stale open-time snapshot
                            if (latest instanceof ImpactFramePayload cur) {
                                events.set(selected, new CutsceneEvent(eventTick, "impact_frame", withMode(cur, st.mode)));
                            }
                            m_232761_();
                        }));
                insY += insRowH;

                // The style is taken from the payload the inspector opened with. A style change
                // goes through the dropdown above, which writes the new mode into events before
                // m_232761_ is called.
                ImpactStyle style = ImpactStyle.of(s.mode());
                NumberEditBox threshold = null, edge = null, flashAmount = null;
                ThemedToggle invert = null;
                ThemedEditBox flashColor = null;
                // Threshold, edge and invert exist only for Monochrome, and flash color and amount
                // only for Flash. For other styles these stay null and the commit copies the
                // opened values.
                if (style == ImpactStyle.MONOCHROME) {
                    threshold = numField("Threshold", s.threshold());
                    edge = numField("Edge", s.thresholdLerp());
                    invert = toggleField("Invert", s.invert());
                } else if (style == ImpactStyle.FLASH) {
                    flashColor = textField("Flash Color", formatColor(s.flashColor()), "#FFFFFF");
                    flashAmount = numField("Flash Amount", s.flashAmount());
                }
                var blur = numField("Radial Blur", s.radialBlur());
                var aberration = numField("Aberration", s.chromAberration());
                var vignette = numField("Vignette", s.vignette());
                var duration = intField("Duration", s.duration());
                var freeze = intField("Freeze", s.freezeTicks());
                var intensity = numField("Shake Int", s.shakeIntensity());
                var frequency = numField("Shake Freq", s.shakeFrequency());
                var shakeTicks = intField("Shake Ticks", s.shakeTicks());
                // Effectively final copies are needed because the lambda below may capture only
                // variables that are never reassigned, and the five originals are assigned inside
                // the if branches.
                var fThreshold = threshold;
                var fEdge = edge;
                var fFlashAmount = flashAmount;
                var fInvert = invert;
                var fFlashColor = flashColor;
                // The mode is copied from the opened payload; only the Style dropdown changes it.
                // Threshold, flash amount and vignette are clamped to 0..1, shake frequency to at
                // least 0.01, duration to at least 1, and freeze and shake ticks to at least 0.
                inspectorCommit = () -> commit("impact_frame", new ImpactFramePayload(
                        s.mode(),
                        fThreshold != null ? clamp(parseFloat(fThreshold.m_94155_(), s.threshold()), 0f, 1f) : s.threshold(),
                        fEdge != null ? Math.max(0f, parseFloat(fEdge.m_94155_(), s.thresholdLerp())) : s.thresholdLerp(),
                        fInvert != null ? fInvert.getValue() : s.invert(),
                        fFlashColor != null ? parseColor(fFlashColor.m_94155_(), s.flashColor()) : s.flashColor(),
                        fFlashAmount != null ? clamp(parseFloat(fFlashAmount.m_94155_(), s.flashAmount()), 0f, 1f) : s.flashAmount(),
                        Math.max(0f, parseFloat(blur.m_94155_(), s.radialBlur())),
                        Math.max(0f, parseFloat(aberration.m_94155_(), s.chromAberration())),
                        clamp(parseFloat(vignette.m_94155_(), s.vignette()), 0f, 1f),
                        Math.max(1, parseInt(duration.m_94155_(), s.duration())),
                        Math.max(0, parseInt(freeze.m_94155_(), s.freezeTicks())),
                        Math.max(0f, parseFloat(intensity.m_94155_(), s.shakeIntensity())),
                        Math.max(0.01f, parseFloat(frequency.m_94155_(), s.shakeFrequency())),
                        Math.max(0, parseInt(shakeTicks.m_94155_(), s.shakeTicks()))));
            }
            case FOV_PUNCH -> {
                FovPunchPayload s = (FovPunchPayload) p;
                var zoom = numField("Zoom", s.zoom());
                var in = intField("In Ticks", s.inTicks());
                var hold = intField("Hold Ticks", s.holdTicks());
                var out = intField("Out Ticks", s.outTicks());
                // Zoom is not clamped. The three phase lengths are floored at 0, so all three may
                // be 0.
                inspectorCommit = () -> commit("fov_punch", new FovPunchPayload(
                        parseFloat(zoom.m_94155_(), s.zoom()),
                        Math.max(0, parseInt(in.m_94155_(), s.inTicks())),
                        Math.max(0, parseInt(hold.m_94155_(), s.holdTicks())),
                        Math.max(0, parseInt(out.m_94155_(), s.outTicks()))));
            }
            case SPAWN_MOB -> {
                SpawnMobPayload s = (SpawnMobPayload) p;
                var entity = textField("Entity", s.entity(), "minecraft:zombie");
                var x = numField("X", (float) s.x());
                var y = numField("Y", (float) s.y());
                var z = numField("Z", (float) s.z());
                // The entity id is stored exactly as typed, without any check.
                inspectorCommit = () -> commit("spawn_mob", new SpawnMobPayload(
                        entity.m_94155_(), parseFloat(x.m_94155_(), (float) s.x()),
                        parseFloat(y.m_94155_(), (float) s.y()), parseFloat(z.m_94155_(), (float) s.z())));
            }
            case FREEZE_ENTITIES -> {
                FreezeEntitiesPayload s = (FreezeEntitiesPayload) p;
                var freeze = toggleField("Freeze", s.freeze());
                var radius = numField("Radius", (float) s.radius());
                // The radius goes through a float box and back to double, then is floored at 0.
                inspectorCommit = () -> commit("freeze_entities", new FreezeEntitiesPayload(
                        freeze.getValue(), Math.max(0.0, parseFloat(radius.m_94155_(), (float) s.radius()))));
            }
        }

        // Remove button under the last field.
        insY += 4;
        // Removing drops the selected entry without syncing and clears the commit lambda, so
        // nothing later writes to the removed index.
        m_142416_(new ThemedButton(insColX, insY, 80, 18, Component.m_237113_("Remove"), b -> {
            events.remove(selected);
            inspectorCommit = null;
            // Keeps the same index when possible: removing row 2 of 3 leaves 2 rows and selects
            // min(2, 1) = 1, while removing the only row gives -1.
            selected = Math.min(selected, events.size() - 1);
            m_232761_();
        }));
        return insY + 18;
    }

    /** Overwrite {@link #events}'s [selected] entry with the given type + payload. */
    private void commit(String type, EventPayload payload) {
        // An out-of-range selection, such as -1 after the last row is removed, makes this a no-op.
        if (selected < 0 || selected >= events.size()) return;
        // Replaces the entry with a new event at this screen's tick rather than changing the
        // existing object.
        events.set(selected, new CutsceneEvent(eventTick, type, payload));
    }

    // ==================== inspector field helpers ====================

    private void insLabel(String text) {
        // The label is placed 3 lower than the field's y, so its text lines up inside the 16-high
        // field on the same row.
        m_169394_(new StringWidget(insX, insY + 3, insLabelW, 9, Component.m_237113_(text), this.f_96547_));
    }

    /**
     * Same layout as intField; the two differ only in whether NumberEditBox receives a float or an
     * int value.
     */
    private NumberEditBox numField(String label, float value) {
        insLabel(label);
        NumberEditBox box = new NumberEditBox(this.f_96547_, insX + insLabelW, insY, insFieldW, 16, value, Component.m_237113_(label));
        m_142416_(box);
        insY += insRowH;
        return box;
    }

    private NumberEditBox intField(String label, int value) {
        insLabel(label);
        NumberEditBox box = new NumberEditBox(this.f_96547_, insX + insLabelW, insY, insFieldW, 16, value, Component.m_237113_(label));
        m_142416_(box);
        insY += insRowH;
        return box;
    }

    private ThemedEditBox textField(String label, String value, String hint) {
        insLabel(label);
        ThemedEditBox box = new ThemedEditBox(this.f_96547_, insX + insLabelW, insY, insFieldW, 16, Component.m_237113_(label));
        // A null value becomes an empty box, and a non-null hint is passed to m_257771_.
        box.m_94144_(value == null ? "" : value);
        if (hint != null) box.m_257771_(Component.m_237113_(hint));
        m_142416_(box);
        insY += insRowH;
        return box;
    }

    private ThemedToggle toggleField(String label, boolean value) {
        insLabel(label);
        ThemedToggle toggle = new ThemedToggle(insX + insLabelW, insY, insFieldW, 16, value);
        m_142416_(toggle);
        insY += insRowH;
        return toggle;
    }

    private <T> Dropdown<T> enumField(String label, List<T> values, T initial, Function<T, Component> labelFn) {
        insLabel(label);
        // Registered through addDropdown like the other dropdowns, so it is cleared with them at
        // the start of m_7856_.
        Dropdown<T> d = addDropdown(new Dropdown<>(insX + insLabelW, insY, insFieldW, 16, values, labelFn).withInitial(initial));
        insY += insRowH;
        return d;
    }

    /** Commit the active inspector's pending field edits into {@link #events} so a widget
     *  rebuild preserves the panel's typed values. */
    private void syncInspector() {
        // Does nothing when no inspector is open or the selected type is unsupported, since
        // inspectorCommit is then null.
        if (inspectorCommit != null) inspectorCommit.run();
    }

    private void saveToPath() {
        // The history snapshot is taken before the path changes.
        EditHistory.push();
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        CutsceneEventPoint point = path.getOrCreateEventPoint(eventTick);
        // The point is cleared and refilled, so events removed in this screen also disappear from
        // the path.
        point.clearEvents();
        for (CutsceneEvent e : events) {
            // Skip not-yet-filled commands so adding a blank row doesn't litter the path.
            if (e.type().equals("run_command") && ((RunCommandPayload) e.payload()).command().isBlank()) continue;
            point.addEvent(e);
        }
        // When every event was removed or skipped, the point is deleted and the cached selected
        // event tick is set to -1. Otherwise the point is stored and this tick becomes the
        // selected one.
        if (point.isEmpty()) {
            path.removeEventPoint(eventTick);
            CameraAnimIdeCache.setSelectedEventTick(-1);
        } else {
            path.putEventPoint(point);
            CameraAnimIdeCache.setSelectedEventTick(eventTick);
        }
    }

    // ==================== render + input ====================

    @Override
    public void m_280273_(GuiGraphics g) {
        // The base draws first, so the list highlights and labels below are painted over it.
        super.m_280273_(g);
        // Mouse position in GUI-scaled coordinates, for the row hover highlight.
        Minecraft mc = Minecraft.m_91087_();
        // Converts the raw cursor position by the ratio of two window sizes read from m_91268_, so
        // the hover test below uses the same coordinates the rows are drawn in.
        int mouseX = (int) (mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_());
        int mouseY = (int) (mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_());

        // header: tick and time in seconds
        g.m_280056_(this.f_96547_, "Events @ tick " + eventTick + " ("
                + String.format("%.2f", eventTick / 20.0f) + "s)", panelX + 8, panelY + 8, 0xFFEBCB8B, false);

        // event list (direct hit-testing; no scroll)
        for (int i = 0; i < events.size(); i++) {
            // Row i is drawn at listTop + i * listRowH, the same formula m_6375_ inverts for
            // clicks.
            int ry = listTop + i * listRowH;
            // The selected row gets the stronger fill; the hover fill is drawn only on other rows.
            if (i == selected) {
                g.m_280509_(listX, ry, listX + listW, ry + listRowH, 0x5090EE90);
            } else if (mouseX >= listX && mouseX < listX + listW && mouseY >= ry && mouseY < ry + listRowH) {
                g.m_280509_(listX, ry, listX + listW, ry + listRowH, 0x3090EE90);
            }
            // An accent stripe 3 wide marks the left edge of every row.
            g.m_280509_(listX, ry, listX + 3, ry + listRowH, ACCENT);
            g.m_280056_(this.f_96547_, Kind.of(events.get(i).type()).label, listX + 8, ry + 4, 0xFFFFFFFF, false);
        }
        // The right column's heading names the selected event's kind, using the same Kind lookup
        // as the rows.
        if (selected >= 0 && selected < events.size()) {
            g.m_280056_(this.f_96547_, "Edit: " + Kind.of(events.get(selected).type()).label, insColX, panelY + 8, 0xFFEBCB8B, false);
        } else {
            g.m_280056_(this.f_96547_, "No event selected", insColX, panelY + 8, 0xFFB0B0B0, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first; only a click they don't claim is tested against the rows.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // No lower bound is needed on the row range because the index check below rejects rows
        // past the end of the list.
        if (mouseX >= listX && mouseX < listX + listW && mouseY >= listTop) {
            // Row index by integer division: with listTop 38 and rows 16 high, a click at y 70
            // gives (70 - 38) / 16 = 2, the third row.
            int i = (int) ((mouseY - listTop) / listRowH);
            if (i >= 0 && i < events.size()) {
                syncInspector(); // keep the old inspector's in-progress edits before switching
                selected = i;
                m_232761_();
                return true;
            }
        }
        return false;
    }

    // ==================== label + resolve helpers ====================

    private static String presetName(TextPreset preset) {
        // The switch covers every TextPreset constant with no default, so a new constant stops
        // this class compiling until a label is added.
        return switch (preset) {
            case TITLE -> "Title";
            case SUBTITLE -> "Subtitle";
            case CENTER -> "Center";
        };
    }

    /**
     * Same exhaustive switch as presetName, for WeatherType.
     */
    private static String weatherLabel(WeatherType weather) {
        return switch (weather) {
            case CLEAR -> "Clear";
            case RAIN -> "Rain";
            case THUNDER -> "Thunder";
        };
    }

    private static SoundEvent resolveSound(String raw, SoundEvent fallback) {
        // The text is trimmed before parsing. Null text, or text for which m_135820_ returns null,
        // keeps the fallback sound.
        ResourceLocation rl = raw == null ? null : ResourceLocation.m_135820_(raw.trim());
        return rl != null ? SoundEvent.m_262824_(rl) : fallback;
    }

    /**
     * Resolve a raw id to a ParticleOptions. Simple types resolve to themselves; a
     * type that can't be reconstructed from an id alone falls back to the existing
     * options.
     */
    private static ParticleOptions resolveParticle(String raw, ParticleOptions fallback) {
        ResourceLocation rl = raw == null ? null : ResourceLocation.m_135820_(raw.trim());
        if (rl == null) return fallback;
        // A SimpleParticleType is returned as its own options, and any other type that also
        // implements ParticleOptions is returned likewise. Every other lookup result keeps the
        // fallback.
        ParticleType<?> type = BuiltInRegistries.f_257034_.m_7745_(rl);
        if (type instanceof SimpleParticleType simple) return simple;
        if (type instanceof ParticleOptions options) return options;
        return fallback;
    }

    private static String particleId(ParticleOptions options) {
        // m_7981_ maps the options' type back to an id; when it gives null, the fixed
        // "minecraft:poof" id is shown instead.
        ResourceLocation rl = BuiltInRegistries.f_257034_.m_7981_(options.m_6012_());
        return rl != null ? rl.toString() : "minecraft:poof";
    }

    /**
     * Any exception yields the fallback, including the one Float.parseFloat throws for null, so an
     * empty or garbled box keeps the opened value.
     */
    private static float parseFloat(String raw, float fallback) {
        try {
            return Float.parseFloat(raw);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Decimal text such as "12.5", or digits with spaces around them, fails Integer.parseInt and
     * returns the fallback.
     */
    private static int parseInt(String raw, int fallback) {
        try {
            return Integer.parseInt(raw);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Accepts an optional "#" and then an optional "0x" prefix before the hex digits, so "#FF8800"
     * becomes 0xFF8800. Empty or unparseable text keeps the fallback.
     */
    private static int parseColor(String raw, int fallback) {
        if (raw == null) return fallback;
        String s = raw.trim();
        if (s.isEmpty()) return fallback;
        if (s.startsWith("#")) s = s.substring(1);
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        try {
            // parseUnsignedInt accepts up to 8 hex digits, and the mask keeps only the low 24
            // bits, so "12345678" gives 0x345678.
            return Integer.parseUnsignedInt(s, 16) & 0xFFFFFF;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static String formatColor(int rgb) {
        // Drops any bits above the low 24 and pads to six upper-case hex digits, so 0xFF gives
        // "#0000FF".
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    /**
     * Bounds value to min..max; the callers in this class always pass a min no greater than max.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
