/*
 * Cutscene definition with final fields that pairs a GlobalCameraPath with a tick-sorted event
 * list, a duration, a camera position mode, settings, actors and an optional follow-up id. The
 * shorter constructors chain to the full one and fill in default settings, an empty actor list and
 * no next cutscene. toNBT writes each part under its own key and hands the path, settings, events
 * and actors to their own serialisers. fromNBT reads them back and substitutes defaults for an
 * unknown mode and for a duration below 1.
 */
package dev.pellatec.lumiera.cinematics;

import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventNbt;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;

/**
 * Cinematic-owned cutscene definition. Bundles the camera path, events,
 * duration, position mode, settings, and actors.
 */
public final class CinematicCutscene {
    /**
     * Defines how camera path positions are interpreted.
     */
    public enum CameraPositionMode {
        /**
         * Camera positions are absolute world coordinates.
         */
        ABSOLUTE,
        /**
         * Camera positions are relative offsets from the anchor entity.
         */
        RELATIVE_TO_ANCHOR
    }

    public final String id;
    /**
     * Not checked by the constructors; only fromNBT clamps it to at least 1.
     */
    public final int durationTicks;
    public final GlobalCameraPath cameraPath;
    /**
     * A private copy sorted by tick. Events that share a tick keep their input order, because
     * List.sort is stable.
     */
    public final List<CutsceneEvent> events;
    public final CameraPositionMode cameraPositionMode;
    public final CutsceneSettings settings;
    public final List<CinematicActor> actors;

    /** Optional id of the cutscene that follows this one. */
    @Nullable
    public final String next;

    /**
     * Each shorter constructor adds one default: DEFAULT settings, then an empty actor list, then
     * no next cutscene.
     */
    public CinematicCutscene(String id, int durationTicks, GlobalCameraPath cameraPath,
                         List<CutsceneEvent> events, CameraPositionMode cameraPositionMode) {
        this(id, durationTicks, cameraPath, events, cameraPositionMode, CutsceneSettings.DEFAULT);
    }

    public CinematicCutscene(String id, int durationTicks, GlobalCameraPath cameraPath,
                         List<CutsceneEvent> events, CameraPositionMode cameraPositionMode,
                         CutsceneSettings settings) {
        this(id, durationTicks, cameraPath, events, cameraPositionMode, settings, List.of());
    }

    public CinematicCutscene(String id, int durationTicks, GlobalCameraPath cameraPath,
                         List<CutsceneEvent> events, CameraPositionMode cameraPositionMode,
                         CutsceneSettings settings, List<CinematicActor> actors) {
        this(id, durationTicks, cameraPath, events, cameraPositionMode, settings, actors, null);
    }

    /**
     * Copies events and actors into new lists, so later changes to the caller's lists do not reach
     * this cutscene. Null settings fall back to DEFAULT, but a null list throws when it is copied.
     */
    public CinematicCutscene(String id, int durationTicks, GlobalCameraPath cameraPath,
                         List<CutsceneEvent> events, CameraPositionMode cameraPositionMode,
                         CutsceneSettings settings, List<CinematicActor> actors, @Nullable String next) {
        this.id = id;
        this.durationTicks = durationTicks;
        this.cameraPath = cameraPath;
        this.events = new ArrayList<>(events);
        this.events.sort(Comparator.comparingInt(CutsceneEvent::tick));
        this.cameraPositionMode = cameraPositionMode;
        this.settings = settings != null ? settings : CutsceneSettings.DEFAULT;
        this.actors = new ArrayList<>(actors);
        this.next = next;
    }

    /**
     * Events whose tag from CutsceneEventNbt.write is null are left out of the list, and next is
     * added only when it is set.
     */
    public CompoundTag toNBT() {
        CompoundTag root = new CompoundTag();
        root.m_128359_("id", id);
        root.m_128405_("duration", durationTicks);
        root.m_128359_("mode", cameraPositionMode.name());
        root.m_128365_("path", GlobalCameraPath.toNBT(cameraPath));
        root.m_128365_("settings", settings.toNBT());

        ListTag eventList = new ListTag();
        for (CutsceneEvent e : events) {
            CompoundTag tag = CutsceneEventNbt.write(e);
            if (tag != null) eventList.add(tag);
        }
        root.m_128365_("events", eventList);

        ListTag actorList = new ListTag();
        for (CinematicActor a : actors) actorList.add(a.toNBT());
        root.m_128365_("actors", actorList);

        if (next != null) root.m_128359_("next", next);
        return root;
    }

    /**
     * Events whose reader returns null are dropped. The constructor sorts the rest by tick again,
     * so the stored order does not matter.
     */
    public static CinematicCutscene fromNBT(CompoundTag root) {
        GlobalCameraPath path = GlobalCameraPath.fromNBT(root.m_128469_("path"));

        // 10 = compound tag type
        List<CutsceneEvent> events = new ArrayList<>();
        ListTag eventList = root.m_128437_("events", 10);
        for (int i = 0; i < eventList.size(); i++) {
            CutsceneEvent e = CutsceneEventNbt.read(eventList.m_128728_(i));
            if (e != null) events.add(e);
        }

        List<CinematicActor> actors = new ArrayList<>();
        ListTag actorList = root.m_128437_("actors", 10);
        for (int i = 0; i < actorList.size(); i++) {
            actors.add(CinematicActor.fromNBT(actorList.m_128728_(i)));
        }

        CameraPositionMode mode;
        try {
            mode = CameraPositionMode.valueOf(root.m_128461_("mode"));
        } catch (IllegalArgumentException e) {
            mode = CameraPositionMode.RELATIVE_TO_ANCHOR; // unknown or missing mode
        }

        // Math.max turns a stored duration of 0 or less into 1 tick.
        return new CinematicCutscene(
            root.m_128461_("id"),
            Math.max(1, root.m_128451_("duration")),
            path,
            events,
            mode,
            CutsceneSettings.fromNBT(root.m_128469_("settings")),
            actors,
            root.m_128441_("next") ? root.m_128461_("next") : null
        );
    }
}
