package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.20.1's Items (net.minecraft.world.item): the built-in items the
 * stand-in registers (a useful handful of the game's), with their English names.
 */
public final class Items {
    /** AIR. */
    public static final Item f_41852_ = register("air", 64);

    static {
        for (String id : new String[] {"stone", "dirt", "oak_planks", "stick", "torch", "apple", "bread", "diamond",
                "emerald", "oak_door", "gold_ingot", "iron_ingot", "compass", "clock", "map", "book", "feather", "lantern"}) {
            register(id, 64);
        }
        for (String id : new String[] {"diamond_sword", "iron_sword", "wooden_sword", "diamond_pickaxe", "bow",
                "crossbow", "trident", "shield", "fishing_rod", "spyglass", "totem_of_undying"}) {
            register(id, 1);
        }
    }

    private Items() {
    }

    private static Item register(String path, int maxStack) {
        Language.defineDefault("item.minecraft." + path, Language.englishName(path));
        return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation(path), new Item(maxStack));
    }

    /** Glue: loads the class so its items are registered. */
    public static void bootstrap() {
    }
}
