/*
 * Holds one keyframe of an actor's animation: a position, a rotation and a scale, one path
 * interpolator and one time interpolator per channel with Bezier handles for each, and the actor's
 * pose, held item, optional model override and optional block data. Both copy and fromNBT use the
 * private all-fields constructor and then set the pose fields one by one. toNBT and fromNBT are
 * written as a pair, so their keys must stay in step.
 */
package dev.pellatec.lumiera.cinematics.actor;

import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.animation.TimeBezierController;
import dev.pellatec.lumiera.common.animation.TimeInterpolator;
import dev.pellatec.lumiera.common.animation.Vec3BezierController;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class ActorKeyframe {
	/**
	 * Each getter returns these vectors themselves, so a caller that edits a returned vector
	 * changes this keyframe.
	 */
	private final Vector3f pos;
	private final Vector3f rot;
	private final Vector3f scale;
	private PathInterpolator pathType;
	/**
	 * The Bezier controllers are final and exist from construction. Callers edit the handles in
	 * place rather than replacing a controller.
	 */
	private final Vec3BezierController pathBezier;
	private TimeInterpolator posType;
	private final TimeBezierController posBezier;
	private TimeInterpolator rotType;
	private final TimeBezierController rotBezier;
	private TimeInterpolator scaleType;
	private final TimeBezierController scaleBezier;

	private float bodyYaw;
	private float headYaw;
	private float headPitch;
	private boolean walking;
	private PoseState poseState = PoseState.STANDING;
	private boolean baby;
	/**
	 * Starts as an empty string, and setHeldItem turns null into empty, so code that goes through
	 * this class never puts null here.
	 */
	private String heldItem = "";
	@Nullable
	private ActorModelSpec modelOverride;
	@Nullable
	private BlockActorData block;

	/**
	 * New keyframes use linear timing on all three channels, and each Bezier controller starts
	 * with fresh zero handles.
	 */
	public ActorKeyframe(Vector3f pos, Vector3f rot, Vector3f scale, PathInterpolator pathType) {
		this.pos = pos;
		this.rot = rot;
		this.scale = scale;
		this.pathType = pathType;
		this.posType = TimeInterpolator.LINEAR;
		this.rotType = TimeInterpolator.LINEAR;
		this.scaleType = TimeInterpolator.LINEAR;

		this.pathBezier = new Vec3BezierController(new Vector3f(), new Vector3f());
		this.posBezier = new TimeBezierController();
		this.rotBezier = new TimeBezierController();
		this.scaleBezier = new TimeBezierController();
	}

	public ActorKeyframe(Vector3f pos, Vector3f rot, Vector3f scale) {
		this(pos, rot, scale, PathInterpolator.LINEAR);
	}

	/**
	 * The objects passed in are stored as they are, without copies, so callers must pass instances
	 * that no other keyframe uses.
	 */
	private ActorKeyframe(
			Vector3f pos,
			Vector3f rot,
			Vector3f scale,
			PathInterpolator pathType,
			Vec3BezierController pathBezier,
			TimeInterpolator posType,
			TimeBezierController posBezier,
			TimeInterpolator rotType,
			TimeBezierController rotBezier,
			TimeInterpolator scaleType,
			TimeBezierController scaleBezier) {
		this.pos = pos;
		this.rot = rot;
		this.scale = scale;
		this.pathType = pathType;
		this.pathBezier = pathBezier;
		this.posType = posType;
		this.posBezier = posBezier;
		this.rotType = rotType;
		this.rotBezier = rotBezier;
		this.scaleType = scaleType;
		this.scaleBezier = scaleBezier;
	}

	public Vector3f getPos() {
		return pos;
	}

	public Vector3f getRot() {
		return rot;
	}

	public Vector3f getScale() {
		return scale;
	}

	public PathInterpolator getPathInterpolator() {
		return pathType;
	}

	public void setPathInterpolator(PathInterpolator type) {
		this.pathType = type;
	}

	public Vec3BezierController getPathBezier() {
		return pathBezier;
	}

	public TimeBezierController getPosBezier() {
		return posBezier;
	}

	public TimeBezierController getRotBezier() {
		return rotBezier;
	}

	public TimeBezierController getScaleBezier() {
		return scaleBezier;
	}

	public TimeInterpolator getPosTimeInterpolator() {
		return posType;
	}

	public TimeInterpolator getRotTimeInterpolator() {
		return rotType;
	}

	public TimeInterpolator getScaleTimeInterpolator() {
		return scaleType;
	}

	public void setPosTimeInterpolator(TimeInterpolator type) {
		this.posType = type;
	}

	public void setRotTimeInterpolator(TimeInterpolator type) {
		this.rotType = type;
	}

	public void setScaleTimeInterpolator(TimeInterpolator type) {
		this.scaleType = type;
	}

	public float getBodyYaw() { return bodyYaw; }
	public void setBodyYaw(float v) { this.bodyYaw = v; }
	public float getHeadYaw() { return headYaw; }
	public void setHeadYaw(float v) { this.headYaw = v; }
	public float getHeadPitch() { return headPitch; }
	public void setHeadPitch(float v) { this.headPitch = v; }
	public boolean isWalking() { return walking; }
	public void setWalking(boolean v) { this.walking = v; }
	public PoseState getPoseState() { return poseState; }
	public void setPoseState(PoseState v) { this.poseState = v; }
	public boolean isBaby() { return baby; }
	public void setBaby(boolean v) { this.baby = v; }
	public String getHeldItem() { return heldItem; }
	public void setHeldItem(String v) { this.heldItem = v == null ? "" : v; }

	@Nullable
	public ActorModelSpec getModelOverride() { return modelOverride; }
	public void setModelOverride(@Nullable ActorModelSpec spec) { this.modelOverride = spec; }

	@Nullable
	public BlockActorData getBlock() { return block; }
	public void setBlock(@Nullable BlockActorData block) { this.block = block; }

	/**
	 * Produces a keyframe that shares no mutable state with this one. Every vector and Bezier
	 * handle is copied into a new object, and the model override and the block are copied through
	 * their own copy methods. Enum values and the held-item string are shared, and in Java neither
	 * can be changed.
	 */
	public ActorKeyframe copy() {
		ActorKeyframe c = new ActorKeyframe(
				new Vector3f(pos),
				new Vector3f(rot),
				new Vector3f(scale),
				pathType,
				new Vec3BezierController(new Vector3f(pathBezier.getLeft()), new Vector3f(pathBezier.getRight())),
				posType,
				new TimeBezierController(new Vector2f(posBezier.getLeft()), new Vector2f(posBezier.getRight())),
				rotType,
				new TimeBezierController(new Vector2f(rotBezier.getLeft()), new Vector2f(rotBezier.getRight())),
				scaleType,
				new TimeBezierController(new Vector2f(scaleBezier.getLeft()), new Vector2f(scaleBezier.getRight())));
		c.bodyYaw = bodyYaw;
		c.headYaw = headYaw;
		c.headPitch = headPitch;
		c.walking = walking;
		c.poseState = poseState;
		c.baby = baby;
		c.heldItem = heldItem;
		c.modelOverride = modelOverride == null ? null : modelOverride.copy();
		c.block = block == null ? null : block.copy();
		return c;
	}

	/**
	 * Interpolators and the pose state are stored as their integer index. Vectors are stored as
	 * three-element lists through vec3.
	 */
	public static CompoundTag toNBT(ActorKeyframe k) {
		CompoundTag root = new CompoundTag();
		root.m_128365_("pos", vec3(k.pos));
		root.m_128365_("rot", vec3(k.rot));
		root.m_128365_("scale", vec3(k.scale));
		root.m_128405_("pathType", k.pathType.index);
		root.m_128405_("posType", k.posType.index);
		root.m_128405_("rotType", k.rotType.index);
		root.m_128405_("scaleType", k.scaleType.index);
		root.m_128365_("pathBezier", Vec3BezierController.toNBT(k.pathBezier));
		root.m_128365_("posBezier", TimeBezierController.toNBT(k.posBezier));
		root.m_128365_("rotBezier", TimeBezierController.toNBT(k.rotBezier));
		root.m_128365_("scaleBezier", TimeBezierController.toNBT(k.scaleBezier));

		root.m_128350_("bodyYaw", k.bodyYaw);
		root.m_128350_("headYaw", k.headYaw);
		root.m_128350_("headPitch", k.headPitch);
		root.m_128379_("walking", k.walking);
		root.m_128405_("poseState", k.poseState.index);
		root.m_128379_("baby", k.baby);
		root.m_128359_("heldItem", k.heldItem);
		// The model override and the block are written only when they are set. fromNBT restores
		// them only if the key is present, so a null value comes back as null.
		if (k.modelOverride != null) {
			root.m_128365_("modelOverride", k.modelOverride.toNBT());
		}
		if (k.block != null) {
			root.m_128365_("block", k.block.toNBT());
		}
		return root;
	}

	/**
	 * Builds the keyframe in the same order the private constructor expects, then fills in the
	 * pose fields.
	 */
	public static ActorKeyframe fromNBT(CompoundTag root) {
		ActorKeyframe k = new ActorKeyframe(
				readVec3(root, "pos"),
				readVec3(root, "rot"),
				root.m_128441_("scale") ? readVec3(root, "scale") : new Vector3f(1, 1, 1),
				PathInterpolator.fromIndex(root.m_128451_("pathType")),
				Vec3BezierController.fromNBT(root.m_128437_("pathBezier", 5)),
				TimeInterpolator.fromIndex(root.m_128451_("posType")),
				TimeBezierController.fromNBT(root.m_128437_("posBezier", 5)),
				TimeInterpolator.fromIndex(root.m_128451_("rotType")),
				TimeBezierController.fromNBT(root.m_128437_("rotBezier", 5)),
				TimeInterpolator.fromIndex(root.m_128451_("scaleType")),
				TimeBezierController.fromNBT(root.m_128437_("scaleBezier", 5)));
		k.bodyYaw = root.m_128457_("bodyYaw");
		k.headYaw = root.m_128457_("headYaw");
		k.headPitch = root.m_128457_("headPitch");
		k.walking = root.m_128471_("walking");
		k.poseState = PoseState.fromIndex(root.m_128451_("poseState"));
		k.baby = root.m_128471_("baby");
		k.heldItem = root.m_128461_("heldItem");
		if (root.m_128441_("modelOverride")) {
			k.modelOverride = ActorModelSpec.fromNBT(root.m_128469_("modelOverride"));
		}
		if (root.m_128441_("block")) {
			k.block = BlockActorData.fromNBT(root.m_128469_("block"));
		}
		return k;
	}

	private static ListTag vec3(Vector3f v) {
		ListTag list = new ListTag();
		list.add(FloatTag.m_128566_(v.x));
		list.add(FloatTag.m_128566_(v.y));
		list.add(FloatTag.m_128566_(v.z));
		return list;
	}

	/**
	 * Expects the list layout written by vec3, with x, y and z at indices 0, 1 and 2.
	 */
	private static Vector3f readVec3(CompoundTag tag, String key) {
		ListTag list = tag.m_128437_(key, 5);
		return new Vector3f(list.m_128775_(0), list.m_128775_(1), list.m_128775_(2));
	}
}
