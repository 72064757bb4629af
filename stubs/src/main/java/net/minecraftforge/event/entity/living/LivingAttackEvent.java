package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for Forge 1.20.1's LivingAttackEvent (net.minecraftforge.event.entity.living): posted
 * when an entity is about to be attacked; cancelling it stops the attack.
 */
public class LivingAttackEvent extends LivingEvent {
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
