package dev.pellatec.lumiera.cinematics.actor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Mutable, renderable pose for one actor at one instant. */
public final class ActorPose {
    public final Vector3f pos = new Vector3f();
    public final Vector3f rot = new Vector3f();
    public final Vector3f scale = new Vector3f(1f, 1f, 1f);

    public boolean lookActive;
    public float bodyYaw;
    public float headYaw;
    public float headPitch;

    public boolean walking;
    public PoseState poseState = PoseState.STANDING;

    public boolean baby;
    public String heldItem = "";

    /** The model override from the active keyframe, or null to inherit. */
    @Nullable
    public ActorModelSpec modelOverride;

    @Nullable
    public BlockActorData block;
}
