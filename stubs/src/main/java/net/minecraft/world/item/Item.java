package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/** Stand-in for Minecraft 1.20.1's Item (net.minecraft.world.item): a kind of item. */
public class Item implements ItemLike {
    /** Glue: an item stacking up to maxStackSize (not kept). */
    public Item(int maxStackSize) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** getDescription(): the translated item name, e.g. "Diamond". */
    public Component m_41466_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** The translation key, "item.<namespace>.<path>". */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(this).m_135815_();
    }
}
