/*
 * Tracks a jump and a death action per actor as tick counters and turns them into pose-stack
 * transforms, with static helpers to resolve an item id and map a pose state. The trigger methods
 * set a counter to 0, tickActions advances it once per tick, applyActionTransform reads it each
 * frame with the partial tick, and resetActions returns both to idle.
 */
package dev.pellatec.lumiera.client.actor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.pellatec.lumiera.cinematics.actor.PoseState;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared jump/death action state and helpers for the entity-like actor providers.
 */
abstract class AbstractActorProvider implements ActorModelProvider, EntityActorLike {

	/** Jump arc: a 12-tick hop started by the trigger. */
	private static final int JUMP_TICKS = 12;
	private static final float JUMP_HEIGHT = 0.6F;
	/** Death: a 16-tick action (falls over). */
	private static final int DEATH_TICKS = 16;

	/** -1 = idle, otherwise ticks since the trigger fired. */
	private int jump = -1;
	/** -1 = alive, otherwise ticks since the death action started. */
	private int death = -1;

	@Override
	public void triggerJump() {
		jump = 0;
	}

	@Override
	public void triggerDeath() {
		death = 0;
		triggerHurt();
	}

	@Override
	public void tickActions() {
		// Jump counts 0 to 12, then clears to -1 on the next tick; death stops at 16, so the actor
		// stays fallen until reset.
		if (jump >= 0 && ++jump > JUMP_TICKS) jump = -1;
		if (death >= 0 && death < DEATH_TICKS) death++;
	}

	@Override
	public void resetActions() {
		jump = -1;
		death = -1;
	}

	void applyActionTransform(PoseStack ps, float partial) {
		if (jump >= 0) {
			float p = Math.min(jump + partial, JUMP_TICKS) / JUMP_TICKS;
			// Height is 0.6 times 4p(1-p): zero at both ends and peaking at 0.6 when p = 0.5,
			// which is tick 6.
			ps.m_252880_(0, JUMP_HEIGHT * 4 * p * (1 - p), 0);
		}
		if (death >= 0) {
			float p = Math.min(death + partial, DEATH_TICKS) / DEATH_TICKS;
			// Tips over by 90*p degrees; at death 8 with partial 0, p = 0.5 gives 45 degrees.
			ps.m_252781_(Axis.f_252403_.m_252977_(90 * p));
		}
	}

	protected static ItemStack resolveItem(String id) {
		// Null, empty and unregistered ids all yield the empty stack; a registry miss falls back
		// to the item compared on return.
		if (id == null || id.isEmpty()) return ItemStack.f_41583_;
		Item item = BuiltInRegistries.f_257033_.m_6612_(ResourceLocation.m_135820_(id)).orElse(Items.f_41852_);
		return item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
	}

	protected static net.minecraft.world.entity.Pose mapPose(PoseState s) {
		return switch (s) {
			case CROUCHING -> net.minecraft.world.entity.Pose.CROUCHING;
			case SWIMMING -> net.minecraft.world.entity.Pose.SWIMMING;
			case SLEEPING -> net.minecraft.world.entity.Pose.SLEEPING;
			case FALL_FLYING -> net.minecraft.world.entity.Pose.FALL_FLYING;
			case SITTING -> net.minecraft.world.entity.Pose.SITTING;
			default -> net.minecraft.world.entity.Pose.STANDING;
		};
	}
}
