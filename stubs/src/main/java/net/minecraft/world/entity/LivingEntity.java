package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft 1.20.1's LivingEntity (net.minecraft.world.entity): an entity with
 * health, a body and head yaw, a hurt animation and a walk animation.
 */
public abstract class LivingEntity extends Entity {
    /** yBodyRot. */
    public float f_20883_;
    /** yBodyRotO: the body yaw of the previous tick. */
    public float f_20884_;
    /** yHeadRot. */
    public float f_20885_;
    /** yHeadRotO: the head yaw of the previous tick. */
    public float f_20886_;
    /** hurtTime: ticks left of the red hurt flash. */
    public int f_20916_;
    /** hurtDuration: the length of the hurt flash. */
    public int f_20917_;
    /** walkAnimation. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /** getYHeadRot(). */
    @Override
    public float m_6080_() {
        return f_20885_;
    }

    /** setYHeadRot(yaw). */
    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    /** getHealth(). */
    public float m_21223_() {
        return health;
    }

    /** setHealth(health): clamped to [0, max health]. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** getMaxHealth(): 20 (ten hearts). */
    public float m_21233_() {
        return 20.0F;
    }

    /** setItemSlot(slot, stack). */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
    }

    /** swing(hand): starts the arm-swing animation. */
    public void m_6674_(InteractionHand hand) {
    }
}
