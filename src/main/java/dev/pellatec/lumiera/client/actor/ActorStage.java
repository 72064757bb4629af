package dev.pellatec.lumiera.client.actor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.pellatec.lumiera.cinematics.actor.ActorLookAt;
import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ActorPose;
import dev.pellatec.lumiera.cinematics.actor.ActorSampling;
import dev.pellatec.lumiera.cinematics.actor.ActorTrack;
import dev.pellatec.lumiera.cinematics.actor.ActorTrigger;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.render.OverlayRenderTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * Stateful client-side actor manager: realizes timeline actors into live instances,
 * drives their per-definition models, fires triggers, and renders.
 * <p>
 * <b>Owner contract.</b> Playback and editor preview share this singleton.
 * {@link #beginEditor} is ignored while playback owns the stage; {@link #begin} always
 * takes over. Every other call is ignored unless made by the current owner (or while
 * the stage is unowned).
 * <p>
 * <b>Coordinates.</b> Camera-track actors are converted to world space ONCE in
 * {@link #begin}; editor actors are taken as-is. Sampling, look-at resolution and
 * rendering are then uniformly world-space.
 */
public final class ActorStage {

	public static final ActorStage INSTANCE = new ActorStage();

	/** Who drives the stage; heterogeneous callers must not trample each other. */
	public enum Owner { PLAYBACK, EDITOR }

	private static final Random RANDOM = new Random();

	/** Body-turn speed cap for "face target" (degrees per tick). */
	private static final float MAX_TURN_DEG_PER_TICK = 30F;

	private final List<ActorInstance> instances = new ArrayList<>();
	private @Nullable Entity anchor;
	private int currentTick;

	/* Playback mode: smooth live ticking, or a frozen fraction while paused. */
	private boolean smooth = true;
	private float frozenFraction = 0F;
	private @Nullable Owner owner = null;

	private ActorStage() {
	}

	/** Switch playback mode (smooth live ticks vs frozen pause scrubbing). */
	public void setPlayback(final Owner caller, final boolean smooth, final float frozenFraction) {
		// An unowned stage accepts any caller.
		if (this.owner != null && this.owner != caller) return;
		this.smooth = smooth;
		this.frozenFraction = frozenFraction;
	}

	/**
	 * Realize camera-track actors into world space from a scene origin and yaw.
	 * A {@code POINT} look target is rotated and offset into the same world basis.
	 *
	 * @param origin the scene origin in world space.
	 * @param nativeYaw the scene yaw in degrees.
	 * @param anchor the anchor entity for {@code ANCHOR} look-at.
	 */
	public void begin(final Owner caller, final List<CinematicActor> actors, final Vec3 origin, final float nativeYaw,
					  final @Nullable Entity anchor) {
		// Takes over regardless of the current owner. The previous owner's providers are disposed
		// first.
		this.clearInternal();
		this.owner = caller;
		this.anchor = anchor;
		this.smooth = true;
		this.frozenFraction = 0F;
		this.currentTick = 0;

		final Vector3f originF = origin.m_252839_();
		// Degrees to radians.
		final Matrix3f rot = new Matrix3f().rotateY((360F - nativeYaw) * 0.017453292F);
		for (final CinematicActor a : actors) {
			final ActorTrack worldTrack = a.track.fromNative(originF, nativeYaw);

			ActorLookAt lookAt = a.lookAt;
			if (lookAt.kind == ActorLookAt.Kind.POINT) {
				// Copies the point before transforming, because JOML's transform writes into its
				// argument and would change the source actor.
				final Vector3f worldPoint = rot.transform(new Vector3f(lookAt.point)).add(originF);
				lookAt = new ActorLookAt(lookAt.kind, worldPoint, lookAt.actorId);
			}

			// Sorts a copy, so the caller's list is untouched. Triggers in one update window then
			// fire in tick order.
			final List<ActorTrigger> triggers = new ArrayList<>(a.triggers);
			triggers.sort(Comparator.comparingInt(ActorTrigger::tick));

			// Builds a new actor, so the definitions passed in stay in their original coordinates.
			final CinematicActor worldActor = new CinematicActor(a.id, a.model, worldTrack, a.spawnTick, a.despawnTick,
					lookAt, triggers);
			this.instances.add(new ActorInstance(worldActor));
		}
	}

	/**
	 * Realize editor preview actors as-is, without coordinate conversion.
	 */
	public void beginEditor(final Owner caller, final List<CinematicActor> actors) {
		// Blocks only when playback holds the stage. An existing editor session is replaced.
		if (this.owner != null && this.owner != Owner.EDITOR) return;
		this.clearInternal();
		this.owner = caller;
		this.anchor = null;
		this.smooth = true;
		this.frozenFraction = 0F;
		for (final CinematicActor a : actors) this.instances.add(new ActorInstance(a));
	}

	/** Advance the timeline to {@code currentTick}: sample poses, swap models, emit effects. */
	public void update(final Owner caller, final int currentTick) {
		if (this.owner != null && this.owner != caller) return;
		this.currentTick = currentTick;
		for (final ActorInstance inst : this.instances) {
			if (!inst.actor.isAliveAt(currentTick)) continue;

			final ActorPose pose = inst.pose;
			ActorSampling.sample(inst.actor.track, currentTick, pose);

			final ActorModelSpec spec = pose.modelOverride != null ? pose.modelOverride : inst.actor.model;
			inst.ensureModel(spec);

			// Ambient particle emission for particle-kind models.
			if (inst.provider() instanceof ParticleActorProvider particle) {
				particle.emit(new Vec3(pose.pos.x, pose.pos.y, pose.pos.z), currentTick);
			}

			// Fire-once triggers in the (lastTick, currentTick] window. A backward scrub
			// (currentTick < lastTick) fires nothing and resets running entity actions.
			if (inst.lastTriggerTick == Integer.MIN_VALUE) inst.lastTriggerTick = currentTick - 1;
			// On the first drive the tick is seeded to currentTick − 1, so a trigger at the
			// starting tick fires and earlier ones do not. Repeating the same tick gives an empty
			// window and fires nothing.
			if (currentTick < inst.lastTriggerTick) {
				if (inst.provider() instanceof EntityActorLike entity) entity.resetActions();
			} else {
				for (final ActorTrigger trig : inst.actor.triggers) {
					if (trig.tick() > inst.lastTriggerTick && trig.tick() <= currentTick) {
						this.fireTrigger(inst, trig, pose);
					}
				}
			}
			// Recorded on every path, including a backward scrub, so the next forward step starts
			// from here.
			inst.lastTriggerTick = currentTick;

			// Live play only: walk animation + action decay.
			if (this.smooth && inst.provider() instanceof EntityActorLike entity) {
				entity.tickWalk(pose.walking);
				entity.tickActions();
			}
		}
	}

	/** Dispatch one trigger: entity types drive animations, side effects use the pose. */
	private void fireTrigger(final ActorInstance inst, final ActorTrigger trig, final ActorPose pose) {
		// Entity-animation types drive the provider's swing / hurt / jump / death.
		if (inst.provider() instanceof EntityActorLike entity) {
			// A trigger type can match both this switch and the side-effect switch below. Each
			// match runs.
			switch (trig.type()) {
				case SWING, ATTACK -> entity.triggerSwing();
				case HURT -> entity.triggerHurt();
				case JUMP -> entity.triggerJump();
				case DEATH -> entity.triggerDeath();
				default -> {
				}
			}
		}

		// Side-effect types run at the resolved world position.
		switch (trig.type()) {
			case BREAK_BLOCK -> breakBlock(pose, trig.arg());
			case SOUND -> playSound(pose, trig.arg());
			case PARTICLE -> burstParticle(pose, trig.arg());
			default -> {
			}
		}
	}

	private static void playSound(final ActorPose pose, final String arg) {
		final Minecraft mc = Minecraft.m_91087_();
		// A missing level, an empty id, or an id that cannot be turned into a key or found plays
		// nothing.
		if (mc.f_91073_ == null || arg.isEmpty()) return;
		final ResourceLocation key = ResourceLocation.m_135820_(arg);
		if (key == null) return;
		final SoundEvent sound = BuiltInRegistries.f_256894_.m_6612_(key).orElse(null);
		if (sound == null) return;
		mc.f_91073_.m_7785_(pose.pos.x, pose.pos.y, pose.pos.z, sound, SoundSource.MASTER,
				1F, 1F, false);
	}

	/** Short burst of 16 of the given particle around the actor. */
	private static void burstParticle(final ActorPose pose, final String arg) {
		final Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return;
		final ParticleOptions opt = resolveParticle(arg);
		for (int i = 0; i < 16; i++) {
			// Offsets are ±0.3 horizontally and 0..0.6 upward, with a slight upward speed of 0.02.
			final double ox = (RANDOM.nextDouble() * 2 - 1) * 0.3;
			final double oy = RANDOM.nextDouble() * 0.6;
			final double oz = (RANDOM.nextDouble() * 2 - 1) * 0.3;
			mc.f_91073_.m_7106_(opt, pose.pos.x + ox, pose.pos.y + oy, pose.pos.z + oz, 0, 0.02, 0);
		}
	}

	/** Block-break particles plus the block's break sound at the actor — the world is not changed. */
	private static void breakBlock(final ActorPose pose, final String arg) {
		final Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return;
		final Block block = arg.isEmpty() ? Blocks.f_50069_
				: BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_135820_(arg)).orElse(Blocks.f_50069_);
		final BlockState state = block.m_49966_();
		// The effect is placed at the block cell containing the actor.
		final BlockPos bp = BlockPos.m_274561_(pose.pos.x, pose.pos.y, pose.pos.z);
		mc.f_91061_.m_107355_(bp, state);
		final SoundType st = state.m_60827_();
		mc.f_91073_.m_7785_(pose.pos.x, pose.pos.y, pose.pos.z, st.m_56775_(), SoundSource.BLOCKS,
				st.m_56773_(), st.m_56774_(), false);
	}

	private static ParticleOptions resolveParticle(final String id) {
		final ResourceLocation key = ResourceLocation.m_135820_(id);
		// Unparsable ids, and types that are not themselves ParticleOptions, use the default
		// particle.
		if (key == null) return ParticleTypes.f_123759_;
		final Object type = BuiltInRegistries.f_257034_.m_6612_(key).orElse(null);
		return type instanceof ParticleOptions opt ? opt : ParticleTypes.f_123759_;
	}

	/** Render every live actor with a fresh light sample — call inside the camera-relative pass. */
	public void render(final PoseStack poseStack, final MultiBufferSource buffers, final Camera camera,
					   final float partialTick) {
		final Minecraft mc = Minecraft.m_91087_();
		final Vec3 camPos = camera.m_90583_();
		// When paused, the frozen fraction replaces partialTick, so the scrubbed frame stays still
		// between ticks.
		final float frac = this.smooth ? partialTick : this.frozenFraction;
		final float time = this.currentTick + frac;
		for (final ActorInstance inst : this.instances) {
			// Clearing hasLook makes a respawned actor snap to its target instead of turning from
			// a stale facing.
			if (!inst.actor.isAliveAt(this.currentTick)) {
				inst.hasLook = false;
				continue;
			}

			final ActorPose pose = inst.pose;
			// Resamples at fractional time, overwriting the whole-tick pose from update. If
			// sampling fails, the actor is skipped.
			if (!ActorSampling.sample(inst.actor.track, time, pose)) continue;
			this.resolveLookAt(inst, camera, mc, camPos);

			BlockPos lightPos = BlockPos.m_274561_(pose.pos.x, pose.pos.y, pose.pos.z);
			// When the actor's own cell passes this block-state check, light is read from the
			// neighbouring cell instead.
			if (mc.f_91073_.m_8055_(lightPos).m_60804_(mc.f_91073_, lightPos)) lightPos = lightPos.m_7494_();
			final int light = LevelRenderer.m_109541_(mc.f_91073_, lightPos);

			poseStack.m_85836_();
			// World position minus camera position, since this pass is camera-relative.
			poseStack.m_85837_(pose.pos.x - camPos.f_82479_, pose.pos.y - camPos.f_82480_, pose.pos.z - camPos.f_82481_);

			if (inst.provider() instanceof EntityActorLike) {
				// Entity-like models get pitch/roll only; their yaw comes from the pose's
				// body/head channels.
				poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.rot.x));
				poseStack.m_252781_(Axis.f_252403_.m_252977_(pose.rot.z));
			} else if (inst.provider() instanceof BlockActorProvider) {
				// Blocks turn by the plain yaw, without the 180-degree offset.
				poseStack.m_252781_(Axis.f_252436_.m_252977_(-pose.rot.y));
				poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.rot.x));
				poseStack.m_252781_(Axis.f_252403_.m_252977_(pose.rot.z));
			} else {
				// Other models are turned by 180 − yaw.
				poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - pose.rot.y));
				poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.rot.x));
				poseStack.m_252781_(Axis.f_252403_.m_252977_(pose.rot.z));
			}
			// Scale comes after rotation, so it acts on the model's local axes. The outline box is
			// scaled the same way.
			poseStack.m_85841_(pose.scale.x, pose.scale.y, pose.scale.z);

			// Faint selection box in the editor (never during full preview).
			if (CameraAnimIdeCache.EDIT && !CameraAnimIdeCache.PREVIEW) {
				final AABB box = inst.provider().outlineBox();
				// A faint see-through pass plus a normal depth-tested pass, so the box
				// stays visible when the actor is occluded.
				LevelRenderer.m_109608_(poseStack, buffers.m_6299_(OverlayRenderTypes.LINES_THROUGH),
						box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_, 0.3F, 0.85F, 1.0F, 0.3F);
				LevelRenderer.m_109608_(poseStack, buffers.m_6299_(RenderType.m_110504_()),
						box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_, 0.3F, 0.85F, 1.0F, 0.9F);
			}

			// Passes frac rather than partialTick, so providers also freeze while paused.
			final ActorRenderContext ctx = new ActorRenderContext(poseStack, buffers, light, frac, pose);
			inst.provider().render(ctx);
			// Every path after the push reaches this pop.
			poseStack.m_85849_();
		}
	}

	/** Release an owner's handoff (no-op when the stage is currently owned by someone else). */
	public void clear(final Owner caller) {
		// A non-owner cannot release another owner's stage.
		if (this.owner != null && this.owner != caller) return;
		this.clearInternal();
		this.owner = null;
	}

	private void clearInternal() {
		// Providers are disposed before the list is dropped. Nothing else releases them.
		for (final ActorInstance inst : this.instances) inst.provider().dispose();
		this.instances.clear();
		this.anchor = null;
	}

	public boolean isEmpty() {
		return this.instances.isEmpty();
	}

	/**
	 * Resolve the look-at target and feed the smoothed facing into {@code pose}
	 * (head + body turn, speed-capped so cuts and teleports never snap).
	 */
	private void resolveLookAt(final ActorInstance inst, final Camera camera, final Minecraft mc, final Vec3 camPos) {
		final ActorLookAt lookAt = inst.actor.lookAt;
		if (lookAt.kind == ActorLookAt.Kind.NONE) {
			inst.hasLook = false;
			return;
		}

		final Vector3f target = new Vector3f();
		switch (lookAt.kind) {
			case POINT -> target.set(lookAt.point);
			case CAMERA -> target.set((float) camPos.f_82479_, (float) camPos.f_82480_, (float) camPos.f_82481_);
			case ANCHOR -> {
				// A missing target leaves the pose and look state unchanged. When the target
				// returns, smoothing resumes from the old facing.
				if (this.anchor == null) return;
				final Vec3 a = this.anchor.m_20182_();
				target.set((float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_);
			}
			case PLAYER -> {
				if (mc.f_91074_ == null) return;
				final Vec3 a = mc.f_91074_.m_20182_();
				target.set((float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_);
			}
			case ACTOR -> {
				final ActorInstance sibling = this.findActor(lookAt.actorId);
				if (sibling == null) return;
				// Siblings earlier in the list have this frame's pose. Later ones still hold last
				// frame's pose.
				target.set(sibling.pose.pos);
			}
			default -> {
				return;
			}
		}

		final ActorPose pose = inst.pose;
		final float dx = target.x - pose.pos.x;
		final float dy = target.y - pose.pos.y;
		final float dz = target.z - pose.pos.z;
		// Radians to degrees.
		final float horizontal = Mth.m_14116_(dx * dx + dz * dz);
		final float targetYaw = (float) (Mth.m_14136_(-dx, dz) * 57.2957763671875);
		final float targetPitch = -(float) (Mth.m_14136_(dy, horizontal) * 57.2957763671875);

		final float smoothedYaw;
		final float smoothedPitch;
		if (!inst.hasLook) {
			smoothedYaw = targetYaw;
			smoothedPitch = targetPitch;
			inst.hasLook = true;
		} else {
			// The step scales with frame time, so a dtTicks of 0.5 allows 15 degrees this frame.
			final float dtTicks = Minecraft.m_91087_().m_91297_();
			final float maxStep = MAX_TURN_DEG_PER_TICK * dtTicks;
			final float deltaYaw = Mth.m_14177_(targetYaw - inst.lookYaw);
			// Pitch is clamped by the same step, not wrapped.
			final float deltaPitch = Mth.m_14036_(targetPitch - inst.lookPitch, -maxStep, maxStep);
			smoothedYaw = inst.lookYaw + Mth.m_14036_(deltaYaw, -maxStep, maxStep);
			smoothedPitch = inst.lookPitch + deltaPitch;
		}
		inst.lookYaw = Mth.m_14177_(smoothedYaw);
		inst.lookPitch = smoothedPitch;

		pose.lookActive = true;
		// Body and head share the smoothed yaw, so the whole actor faces the target.
		pose.bodyYaw = smoothedYaw;
		pose.headYaw = smoothedYaw;
		pose.headPitch = smoothedPitch;
	}

	private @Nullable ActorInstance findActor(final String id) {
		for (final ActorInstance inst : this.instances) {
			if (inst.actor.id.equals(id)) return inst;
		}
		return null;
	}

	/** Current world position of a live actor (null when absent/dead). */
	public @Nullable Vec3 getActorPosition(final String actorId) {
		final ActorInstance inst = this.findActor(actorId);
		// Position is only reported while the actor is alive at the current tick.
		if (inst == null || !inst.actor.isAliveAt(this.currentTick)) return null;
		final Vector3f p = inst.pose.pos;
		return new Vec3(p.x, p.y, p.z);
	}
}
