package dev.pellatec.lumiera.client;

import dev.pellatec.lumiera.cinematics.CinematicsSequencer;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.client.actor.ActorStage;
import dev.pellatec.lumiera.client.gui.overlay.CinematicsOverlay;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;

import org.joml.Vector3f;

/**
 * Plays the path being edited ({@link CameraAnimIdeCache#getPath()}) in the editor: a playhead
 * that plays, pauses, loops and scrubs, the path's events run as the playhead passes them, and
 * the editor's actors on {@link ActorStage} as {@link ActorStage.Owner#EDITOR}. Events that
 * change the server's world (commands, blocks, mobs, entity freezing) are not run in the preview.
 */
public final class PreviewAnimator {

    public static final PreviewAnimator INSTANCE = new PreviewAnimator();

    private static final Set<String> WORLD_EVENTS = Set.of("run_command", "set_block", "spawn_mob",
            "freeze_entities");

    private int time;
    /** The playhead while not playing; it may lie between ticks. */
    private float scrubTime;
    private boolean playing;
    private boolean loop;
    /** Events at ticks up to this one have run. */
    private int firedUpTo = -1;
    /** The actor list last handed to the stage, to notice when the editor's list changes. */
    private List<CinematicActor> staged = List.of();

    private PreviewAnimator() {}

    public boolean isPlaying() {
        return playing;
    }

    /** Plays from the playhead, or from the start once the end was reached. */
    public void play() {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        if (time >= path.getLength()) {
            clearPreviewEffects();
            time = 0;
        }
        firedUpTo = time - 1;
        playing = true;
    }

    public void pause() {
        playing = false;
        scrubTime = time;
    }

    /** Stops and goes back to the start, clearing effects and the editor's actors. */
    public void reset() {
        playing = false;
        time = 0;
        scrubTime = 0F;
        firedUpTo = -1;
        clearPreviewEffects();
        ActorStage.INSTANCE.clear(ActorStage.Owner.EDITOR);
        staged = List.of();
    }

    public boolean isLoop() {
        return loop;
    }

    public PreviewAnimator setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public int getTime() {
        return time;
    }

    /** Moves the playhead to a tick; events there run when playing resumes. */
    public void setTime(int tick) {
        time = Math.max(0, tick);
        scrubTime = time;
        firedUpTo = time - 1;
    }

    /** The playhead in ticks: between ticks while playing, the scrub position otherwise. */
    public float getDisplayTime() {
        if (playing && !CinematicsSequencer.INSTANCE.isHitstop()) {
            return Math.max(0F, time - 1 + Minecraft.m_91087_().m_91296_());
        }
        return scrubTime;
    }

    /** Moves the playhead to a fractional tick. */
    public void setScrubTime(float tick) {
        scrubTime = Math.max(0F, tick);
        time = (int) Math.floor(scrubTime);
        firedUpTo = time - 1;
    }

    /**
     * Once per client tick while the editor shows a path: keeps the editor's actors on the stage
     * and, while playing, runs the events due and moves the playhead on.
     */
    public void tick() {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        syncActors();
        if (playing && !CinematicsSequencer.INSTANCE.isHitstop()) {
            fireEvents(path, time);
            // A hit-stop begun by this tick's events holds this tick too.
            if (!CinematicsSequencer.INSTANCE.isHitstop()) {
                if (time < path.getLength()) {
                    time++;
                } else if (loop) {
                    clearPreviewEffects();
                    time = 0;
                    firedUpTo = -1;
                } else {
                    playing = false;
                }
                scrubTime = time;
            }
        }
        boolean moving = playing && !CinematicsSequencer.INSTANCE.isHitstop();
        ActorStage.INSTANCE.setPlayback(ActorStage.Owner.EDITOR, moving, moving ? 0F : scrubTime - time);
        ActorStage.INSTANCE.update(ActorStage.Owner.EDITOR, time);
    }

    /**
     * Rebuilds the lasting visual effects of the path's events (fades, letterbox, HUD, time,
     * weather, vignette, fog, camera effects) as they are at {@code tick}, for a paused preview.
     */
    public void seekVisualEffects(int tick) {
        GlobalCameraPath path = CameraAnimIdeCache.getPath();
        clearPreviewEffects();
        CinematicsSequencer.INSTANCE.replayVisualEffects(
                Animator.eventsBetween(path, Integer.MIN_VALUE, Integer.MAX_VALUE), tick, true, path.getId());
    }

    /** Clears what the preview's events left behind; the HUD stays as the editor set it. */
    public void clearPreviewEffects() {
        boolean hudHidden = CinematicsOverlay.INSTANCE.isHudHidden();
        CinematicsSequencer.INSTANCE.resetEffects();
        CinematicsOverlay.INSTANCE.setHudHidden(hudHidden);
    }

    /** Writes the pose at the playhead, with the same contract as {@link Animator}. */
    public boolean prepareCameraInfo(Vector3f pos, Vector3f rot, float[] fov) {
        // The path is edited live, so segment tables are not kept between frames.
        return Animator.sample(CameraAnimIdeCache.getPath(), getDisplayTime(), null, pos, rot, fov);
    }

    private void fireEvents(GlobalCameraPath path, int upTo) {
        if (upTo <= firedUpTo) return;
        List<CutsceneEvent> due = Animator.eventsBetween(path, firedUpTo, upTo);
        firedUpTo = upTo;
        for (CutsceneEvent event : due) {
            if (!WORLD_EVENTS.contains(event.type())) {
                CinematicsSequencer.INSTANCE.fire(event, path.getId(), null);
            }
        }
    }

    /** Hands the editor's actors to the stage again when the list or the stage's state changed. */
    private void syncActors() {
        List<CinematicActor> actors = CameraAnimIdeCache.getActors();
        boolean same = actors.size() == staged.size();
        for (int i = 0; same && i < actors.size(); i++) {
            same = actors.get(i) == staged.get(i);
        }
        // An empty stage with actors to show means another owner cleared it in between.
        if (!same || (ActorStage.INSTANCE.isEmpty() && !actors.isEmpty())) {
            ActorStage.INSTANCE.beginEditor(ActorStage.Owner.EDITOR, actors);
            staged = new ArrayList<>(actors);
        }
    }
}
