package dev.pellatec.lumiera.client.actor;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ActorPose;
import dev.pellatec.lumiera.cinematics.actor.PoseState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/**
 * Renders a single client-side entity (never added to the level) at the actor's origin, posed
 * from the actor pose in {@link #applyPose(ActorPose)}. The ARMOR_STAND kind uses an armor stand,
 * which is also the fallback when the entity cannot be created.
 */
public final class EntityActorProvider extends AbstractActorProvider {

    /**
     * Null when there was no level at the last setModel. Every method checks for this.
     */
    private Entity entity;

    public EntityActorProvider(ActorModelSpec spec) {
        setModel(spec);
    }

    @Override
    public void setModel(ActorModelSpec spec) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing can be created without a level. The entity stays null until setModel is called
        // again.
        if (mc.f_91073_ == null) {
            this.entity = null;
            return;
        }
        if (spec.kind == ActorModelSpec.Kind.ARMOR_STAND) {
            this.entity = new ArmorStand(mc.f_91073_, 0.0D, 0.0D, 0.0D);
        } else {
            EntityType<?> type = BuiltInRegistries.f_256780_
                    .m_6612_(ResourceLocation.m_135820_(spec.id))
                    .orElse(EntityType.f_20529_);
            Entity created = type.m_20615_(mc.f_91073_);
            this.entity = created != null ? created : new ArmorStand(mc.f_91073_, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Applies the pose to the entity: body/head yaw and pitch, crouch/swim flags, pose, walk
     * weight and held item. With look active the yaws are used as given; otherwise they are
     * relative to the actor's yaw.
     */
    public void applyPose(ActorPose pose) {
        if (entity == null) return;

        float bodyYaw;
        float headYaw;
        float pitch;
        if (pose.lookActive) {
            bodyYaw = pose.bodyYaw;
            headYaw = pose.headYaw;
            pitch = pose.headPitch;
        } else {
            // Body yaw is an offset from the actor's yaw, and head yaw is an offset from the body.
            // For example, rot.y 90, bodyYaw 10 and headYaw 20 give a body of 100 and a head of
            // 120.
            bodyYaw = pose.rot.y + pose.bodyYaw;
            headYaw = bodyYaw + pose.headYaw;
            pitch = pose.headPitch;
        }

        // Keep the entity at the origin; the pose stack places it.
        entity.m_6034_(0.0D, 0.0D, 0.0D);
        entity.m_146922_(bodyYaw);
        // Each rotation value is copied into a paired field. Keep both assignments of each pair in
        // step when changing either.
        entity.f_19859_ = bodyYaw;
        entity.m_146926_(pitch);
        entity.f_19860_ = pitch;

        entity.m_20260_(pose.poseState == PoseState.CROUCHING);
        entity.m_20282_(pose.poseState == PoseState.SWIMMING);

        if (entity instanceof LivingEntity living) {
            // Body + head yaw (lets heads turn independently of the torso).
            living.f_20883_ = bodyYaw;
            living.f_20885_ = headYaw;
            // Same pairing for body and head yaw: each value is written twice.
            living.f_20884_ = bodyYaw;
            living.f_20886_ = headYaw;

            living.m_20124_(mapPose(pose.poseState));
            // Walk weight only; tickWalk advances the walk animation.
            living.f_267362_.m_267771_(pose.walking ? 1f : 0f);
            living.m_8061_(EquipmentSlot.MAINHAND, resolveItem(pose.heldItem));
        }
    }

    @Override
    public void tickWalk(boolean walking) {
        if (entity instanceof LivingEntity living) {
            // Sets the walk weight, then advances it using 0.4. PlayerActorProvider uses the same
            // steps.
            living.f_267362_.m_267771_(walking ? 1.0f : 0.0f);
            living.f_267362_.m_267566_(walking ? 1.0f : 0.0f, 0.4f);
        }
    }

    /** The rendered entity, or null when there was no level. */
    public Entity entity() {
        return entity;
    }

    @Override
    public AABB outlineBox() {
        if (entity == null) return UNIT_OUTLINE;
        float w = entity.m_20205_() * 0.5f;
        // Box is centred on X/Z and runs from the feet up. For example, width 0.6 gives ±0.3.
        return new AABB(-w, 0.0D, -w, w, entity.m_20206_(), w);
    }

    @Override
    public void triggerSwing() {
        if (entity instanceof LivingEntity living) living.m_6674_(InteractionHand.MAIN_HAND);
    }

    @Override
    public void triggerHurt() {
        if (entity instanceof LivingEntity living) {
            // Both counters are set to 10 together, matching PlayerActorProvider.
            living.f_20917_ = 10;
            living.f_20916_ = 10;
        }
    }

    @Override
    public void render(ActorRenderContext ctx) {
        if (entity == null) return;
        applyPose(ctx.pose());
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        dispatcher.m_114473_(false);
        PoseStack ps = ctx.poseStack();
        // The push/pop pair keeps the action transform from leaking into later draws on the same
        // stack.
        ps.m_85836_();
        applyActionTransform(ps, ctx.partialTick());
        // Drawn at the local origin with yaw 0. Rotation comes only from the fields set in
        // applyPose.
        dispatcher.m_114384_(entity, 0.0D, 0.0D, 0.0D, 0.0f, ctx.partialTick(), ps, ctx.buffers(), ctx.packedLight());
        dispatcher.m_114473_(true);
        ps.m_85849_();
    }
}
