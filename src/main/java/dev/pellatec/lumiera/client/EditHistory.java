/*
 * Keeps bounded undo and redo stacks of NBT snapshots of the edited camera path, its actors and
 * the selected point's time. Callers run push before each mutation. Undo and redo each save the
 * current state onto the opposite stack before restoring, so states move between stacks instead of
 * being lost. All state is static and shared by the client.
 */
package dev.pellatec.lumiera.client;

import dev.pellatec.lumiera.client.listener.EditorEditKeys;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.nbt.CompoundTag;

public final class EditHistory {
    private EditHistory() {}

    /**
     * Each stack holds at most 64 snapshots; adding a 65th drops the oldest from the front.
     */
    private static final int CAP = 64;
    private static final Deque<Snapshot> UNDO = new ArrayDeque<>();
    private static final Deque<Snapshot> REDO = new ArrayDeque<>();

    private record Snapshot(CompoundTag path, int selectedPoint) {}

    private static Snapshot snapshot() {
        // sync actors into path before serializing it
        CameraAnimIdeCache.getPath().setActors(CameraAnimIdeCache.getActors());
        return new Snapshot(GlobalCameraPath.toNBT(CameraAnimIdeCache.getPath()),
                CameraAnimIdeCache.getSelectedPoint().getPointTime());
    }

    /** Call BEFORE a mutation. Clears the redo stack. */
    public static void push() {
        UNDO.addLast(snapshot());
        if (UNDO.size() > CAP) UNDO.removeFirst();
        // A new edit branches away from the undone states, so redoing them afterwards would
        // overwrite it.
        REDO.clear();
        EditorEditKeys.endNudgeRun();
    }

    public static boolean undo() {
        if (UNDO.isEmpty()) return false;
        REDO.addLast(snapshot());
        if (REDO.size() > CAP) REDO.removeFirst();
        restore(UNDO.removeLast());
        return true;
    }

    public static boolean redo() {
        if (REDO.isEmpty()) return false;
        UNDO.addLast(snapshot());
        if (UNDO.size() > CAP) UNDO.removeFirst();
        restore(REDO.removeLast());
        return true;
    }

    public static void clear() {
        UNDO.clear();
        REDO.clear();
    }

    private static void restore(Snapshot snap) {
        GlobalCameraPath restored = GlobalCameraPath.fromNBT(snap.path);
        CameraAnimIdeCache.setPath(restored);
        // sync actors from deserialized path to cache
        CameraAnimIdeCache.replaceActors(restored.getActors());
        // A negative time, or one with no point in the restored path, leaves the selection
        // unchanged.
        if (snap.selectedPoint >= 0 && CameraAnimIdeCache.getPath().getPoint(snap.selectedPoint) != null) {
            CameraAnimIdeCache.getSelectedPoint().setSelected(snap.selectedPoint);
        }
    }
}
