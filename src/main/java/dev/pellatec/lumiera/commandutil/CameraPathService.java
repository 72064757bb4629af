/*
 * Lists, resolves and edits camera paths from two sources: JSON files kept by CinematicLibrary
 * (saved) and paths held by CameraPathRegistry (datapack). The merged listings feed both id sets
 * through a LinkedHashSet, so an id found in both sources appears once, then sort it
 * case-insensitively. Saved-path operations trim names before they reach the library.
 * resolvePlayable turns a spec into a location and picks a source. createPlaybackPath builds a
 * time-scaled copy of a path for playback at another speed.
 */
package dev.pellatec.lumiera.commandutil;

import dev.pellatec.lumiera.camera.CameraPathRegistry;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class CameraPathService {
    public enum PathSource {
        SAVED,
        DATAPACK
    }

    public record ResolvedPath(PathSource source, String id, GlobalCameraPath path) {}

    public static List<String> listSaved(ServerLevel level) {
        List<String> ids = new ArrayList<>();
        for (CinematicLibrary.Entry e : CinematicLibrary.list()) {
            ids.add(e.id());
        }
        ids.sort(String::compareToIgnoreCase);
        return ids;
    }

    public static List<String> listDatapack() {
        List<String> ids = new ArrayList<>(CameraPathRegistry.all().keySet());
        ids.sort(String::compareToIgnoreCase);
        return ids;
    }

    public static List<String> listAll(ServerLevel level) {
        LinkedHashSet<String> ids = new LinkedHashSet<>(listSaved(level));
        ids.addAll(listDatapack());
        List<String> out = new ArrayList<>(ids);
        out.sort(String::compareToIgnoreCase);
        return out;
    }

    public static List<String> listAnySuggestions(ServerLevel level) {
        LinkedHashSet<String> out = new LinkedHashSet<>(listSaved(level));
        out.addAll(listDatapack());
        List<String> sorted = new ArrayList<>(out);
        sorted.sort(String::compareToIgnoreCase);
        return sorted;
    }

    public static List<String> listSavedSuggestions(ServerLevel level) {
        return listSaved(level);
    }

    public static boolean create(ServerLevel level, String name) {
        String id = normalizeSavedId(name);
        if (CinematicLibrary.exists(id)) return false;
        // Returns false rather than overwrite when the trimmed id already exists; otherwise it
        // saves an empty path built with a null second argument.
        return CinematicLibrary.save(new GlobalCameraPath(id, null));
    }

    public static boolean delete(ServerLevel level, String name) {
        String id = normalizeSavedId(name);
        if (!CinematicLibrary.exists(id)) return false;
        return CinematicLibrary.delete(id);
    }

    public static boolean rename(ServerLevel level, String oldName, String newName) {
        String fromId = normalizeSavedId(oldName);
        String toId = normalizeSavedId(newName);
        // Checking the target first means renaming "intro" to "intro" returns false, because the
        // target exists. The old file is deleted only after the new one has saved, so a failed
        // save leaves the original in place.
        if (CinematicLibrary.exists(toId)) return false;

        GlobalCameraPath path = CinematicLibrary.load(fromId);
        if (path == null) return false;
        if (!CinematicLibrary.save(path.resetID(toId))) return false;
        CinematicLibrary.delete(fromId);
        return true;
    }

    public static GlobalCameraPath getSavedPath(ServerLevel level, String name) {
        return CinematicLibrary.load(normalizeSavedId(name));
    }

    public static ResolvedPath resolvePlayable(ServerLevel level, String pathSpec) {
        // A null, empty or whitespace-only spec yields null before any parsing.
        String raw = pathSpec == null ? "" : pathSpec.trim();
        if (raw.isEmpty()) return null;

        ResourceLocation rl = ResourceLocation.m_135820_(raw);
        if (rl == null) return null;

        // When m_135827_() is anything but "minecraft", only the registry is consulted, keyed by
        // the full string form. Otherwise m_135815_() is first tried as a saved id, and that
        // shorter id is what the ResolvedPath carries.
        if (!rl.m_135827_().equals("minecraft")) {
            return resolveDatapack(rl.toString());
        }

        GlobalCameraPath saved = CinematicLibrary.load(rl.m_135815_());
        if (saved != null) {
            return new ResolvedPath(PathSource.SAVED, rl.m_135815_(), saved);
        }

        return resolveDatapack(rl.toString());
    }

    private static ResolvedPath resolveDatapack(String id) {
        GlobalCameraPath path = CameraPathRegistry.get(id);
        return path == null ? null : new ResolvedPath(PathSource.DATAPACK, id, path);
    }

    public static GlobalCameraPath createPlaybackPath(GlobalCameraPath source, float speed) {
        if (source == null) {
            return null;
        }

        // Speeds below 0.05 are raised to 0.05, so the slowdown is capped at 20x. A speed within
        // 0.0001 of 1 returns the source object itself, not a copy.
        float safeSpeed = Math.max(0.05f, speed);
        if (Math.abs(safeSpeed - 1.0f) < 0.0001f) {
            return source;
        }

        List<Int2ObjectMap.Entry<CameraKeyframe>> keyframes = new ArrayList<>();
        for (Int2ObjectMap.Entry<CameraKeyframe> entry : source.getEntries()) {
            keyframes.add(entry);
        }
        // Keyframes are sorted by tick so that the collision step below sees ascending ticks.
        keyframes.sort(Comparator.comparingInt(Int2ObjectMap.Entry::getIntKey));

        GlobalCameraPath scaled = new GlobalCameraPath(source.getId());
        scaled.setNativeMode(source.isNativeMode());
        scaled.setVersion(source.getVersion());
        scaled.setLastModifier(source.getLastModifier());
        scaled.setActors(source.getActors());

        // Each tick is divided by the speed and rounded, then pushed one past the previous tick so
        // that no two keyframes share a tick. At speed 2, ticks 0, 1 and 2 become 0, then 1 (0.5
        // rounds up), then 1 bumped to 2.
        int lastTick = Integer.MIN_VALUE;
        for (int i = 0; i < keyframes.size(); i++) {
            Int2ObjectMap.Entry<CameraKeyframe> entry = keyframes.get(i);
            // Clamping to 0 keeps negative source ticks from producing negative scaled ticks.
            int tick = Math.max(0, Math.round(entry.getIntKey() / safeSpeed));
            if (i > 0 && tick <= lastTick) {
                tick = lastTick + 1;
            }

            scaled.add(tick, entry.getValue().copy());
            lastTick = tick;
        }

        List<CutsceneEventPoint> points = new ArrayList<>(source.getEventPoints());
        points.sort(Comparator.comparingInt(CutsceneEventPoint::getTick));
        // Event ticks are only kept from going backwards, so several may land on the same tick and
        // be merged through getOrCreateEventPoint. At speed 4, events at ticks 0 and 1 both map to
        // 0 and end up in one point.
        lastTick = Integer.MIN_VALUE;

        for (CutsceneEventPoint point : points) {
            int tick = Math.max(0, Math.round(point.getTick() / safeSpeed));
            if (tick < lastTick) {
                tick = lastTick;
            }

            CutsceneEventPoint out = scaled.getOrCreateEventPoint(tick);
            for (CutsceneEvent event : point.getEvents()) {
                out.addEvent(event);
            }
            lastTick = tick;
        }

        return scaled;
    }

    /**
     * Null becomes "", which fileFor rejects, so create, delete and getSavedPath fail or return
     * null for a null name.
     */
    private static String normalizeSavedId(String raw) {
        return raw == null ? "" : raw.trim();
    }
}
