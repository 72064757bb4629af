/*
 * Registers a fixed list of sound ids in the built-in sound registry on class load; six are kept
 * as constants, the others reachable only through the registry.
 */
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's SoundEvents (net.minecraft.sounds): the built-in sounds the
 * stand-in registers (a useful handful; the game has many more).
 */
public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent NOTE_BLOCK_PLING = register("block.note_block.pling");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent GRASS_BREAK = register("block.grass.break");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");

    static {
        for (String id : new String[] {"ui.button.click", "entity.experience_orb.pickup", "block.bell.use",
                "block.note_block.harp", "block.note_block.bell", "block.anvil.land", "block.chest.open",
                "ambient.cave", "music.game", "entity.generic.explode", "entity.lightning_bolt.thunder",
                "entity.ender_dragon.growl", "entity.wither.spawn", "entity.zombie.ambient", "entity.pig.ambient",
                "entity.villager.ambient", "item.totem.use", "block.portal.trigger"}) {
            register(id);
        }
    }

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation(path);
        return Registry.register(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }

    /** Glue: loads the class so its sounds are registered. */
    public static void bootstrap() {
    }
}
