package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for Forge 1.20.1's LivingHurtEvent (net.minecraftforge.event.entity.living): posted
 * before damage is applied; listeners may change the amount or cancel the hurt.
 */
public class LivingHurtEvent extends LivingEvent {
    private float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.amount = amount;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /** The damage about to be applied. */
    public float getAmount() {
        return amount;
    }
}
