package dev.pellatec.lumiera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * The editor's undo/redo rules: snapshots taken before each change, a new change drops the redo
 * steps, the selection comes back only where its keyframe exists, actors travel with the path,
 * and only the newest 64 steps are kept.
 */
class EditHistoryTest {

    private static List<Integer> ticks() {
        List<Integer> ticks = new ArrayList<>();
        CameraAnimIdeCache.getPath().getEntries().forEach(e -> ticks.add(e.getIntKey()));
        return ticks;
    }

    /** One undoable edit: a keyframe added at the tick and selected. */
    private static void add(int tick) {
        EditHistory.push();
        CameraAnimIdeCache.getPath().add(tick, new CameraKeyframe(new Vector3f(tick, 0, 0), new Vector3f(), 70F));
        CameraAnimIdeCache.getSelectedPoint().setSelected(tick);
    }

    @Test
    void undoRedoRestorePathSelectionAndActors() {
        CameraAnimIdeCache.setPath(new GlobalCameraPath("h"));
        EditHistory.clear();
        assertFalse(EditHistory.undo());
        assertFalse(EditHistory.redo());

        add(0);
        add(10);
        assertTrue(EditHistory.undo());
        assertEquals(List.of(0), ticks());
        assertEquals(0, CameraAnimIdeCache.getSelectedPoint().getPointTime());
        assertTrue(EditHistory.undo());
        assertEquals(List.of(), ticks());
        // The snapshot had no selection, so the current one stays.
        assertEquals(0, CameraAnimIdeCache.getSelectedPoint().getPointTime());
        assertFalse(EditHistory.undo());

        assertTrue(EditHistory.redo());
        assertTrue(EditHistory.redo());
        assertEquals(List.of(0, 10), ticks());
        assertFalse(EditHistory.redo());

        // A change after an undo drops the steps that could be redone.
        EditHistory.undo();
        add(5);
        assertFalse(EditHistory.redo());
        assertEquals(List.of(0, 5), ticks());

        // Actors live beside the path in the cache, yet undo and redo carry them.
        EditHistory.push();
        CameraAnimIdeCache.addActor(CinematicActor.create("pig", ActorModelSpec.entity("minecraft:pig")));
        EditHistory.undo();
        assertTrue(CameraAnimIdeCache.getActors().isEmpty());
        EditHistory.redo();
        assertEquals("pig", CameraAnimIdeCache.getActors().get(0).id);
    }

    @Test
    void onlyTheNewest64StepsAreKept() {
        CameraAnimIdeCache.setPath(new GlobalCameraPath("cap"));
        EditHistory.clear();
        for (int tick = 0; tick < 70; tick++) add(tick);
        int undone = 0;
        while (EditHistory.undo()) undone++;
        assertEquals(64, undone);
        assertEquals(6, ticks().size());
    }
}
