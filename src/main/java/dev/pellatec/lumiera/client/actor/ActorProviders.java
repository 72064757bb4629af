/*
 * Builds the model provider for a spec by switching on its kind; the entity and armor-stand kinds
 * share one provider class.
 */
package dev.pellatec.lumiera.client.actor;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;

/**
 * Factory mapping a model spec's kind to its provider.
 */
public final class ActorProviders {

	/**
	 * Static factory only; the class cannot be instantiated.
	 */
	private ActorProviders() {}

	public static ActorModelProvider create(ActorModelSpec spec) {
		return switch (spec.kind) {
			case ITEM -> new ItemActorProvider(spec);
			case PARTICLE -> new ParticleActorProvider(spec);
			case BLOCK -> new BlockActorProvider(spec);
			case ENTITY, ARMOR_STAND -> new EntityActorProvider(spec);
			case PLAYER -> new PlayerActorProvider(spec);
		};
	}
}
