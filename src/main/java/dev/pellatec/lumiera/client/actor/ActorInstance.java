package dev.pellatec.lumiera.client.actor;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ActorPose;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;

/**
 * One live cinematic actor: its definition, the model provider currently
 * realizing it, and the pose scratch reused every frame.
 */
public final class ActorInstance {

	public final CinematicActor actor;
	public final ActorPose pose = new ActorPose();

	private ActorModelProvider provider;
	private ActorModelSpec currentSpec;

	/** Tick of the last processed trigger (fire-once scheduling); MIN until the actor is first driven. */
	public int lastTriggerTick = Integer.MIN_VALUE;

	/** Smoothed head rotation for the lookAt mode. */
	public float lookYaw, lookPitch;
	/**
	 * While false, the next look-at resolve snaps straight to the target instead of turning toward
	 * it.
	 */
	public boolean hasLook;

	public ActorInstance(final CinematicActor actor) {
		this.actor = actor;
		// Starts from the definition's own model, matching what create builds.
		this.currentSpec = actor.model;
		this.provider = ActorProviders.create(actor.model);
	}

	public ActorModelProvider provider() {
		return provider;
	}

	/** Swap the realized model when a sample carries a new override; same-kind swaps reuse the provider. */
	public void ensureModel(ActorModelSpec desired) {
		// No override means the definition's model.
		if (desired == null) desired = actor.model;
		// Only kind, id and count decide a swap. Other spec fields changing alone keep the current
		// model.
		if (currentSpec == null || desired.kind != currentSpec.kind || !desired.id.equals(currentSpec.id)
				|| desired.count != currentSpec.count) {
			// Same kind keeps the provider and its running state. A kind change disposes the old
			// provider before building the new one.
			if (currentSpec != null && desired.kind == currentSpec.kind) {
				this.provider.setModel(desired);
			} else {
				this.provider.dispose();
				this.provider = ActorProviders.create(desired);
			}
			this.currentSpec = desired;
		}
	}
}
