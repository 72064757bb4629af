/*
 * Scales the volume SoundEngine returns for a sound category by the multiplier DuckManager reports
 * for that category.
 */
package dev.pellatec.lumiera.mixin;

import dev.pellatec.lumiera.client.cinematics.DuckManager;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
public class SoundEngineMixin {
    /**
     * Injecting at RETURN multiplies the already-computed volume, and cancellable is required for
     * setReturnValue.
     */
    @Inject(method = "getVolume", at = @At("RETURN"), cancellable = true)
    private void lumiera$duckVolume(@Nullable SoundSource soundSource, CallbackInfoReturnable<Float> cir) {
        if (soundSource == null || soundSource == SoundSource.MASTER) {
            return;
        }

        float mult = DuckManager.INSTANCE.multiplierFor(soundSource);
        // With a multiplier of 1.0 the value is left untouched; 0.5 on a volume of 0.8 returns
        // 0.4.
        if (mult != 1.0f) {
            cir.setReturnValue(cir.getReturnValue() * mult);
        }
    }
}
