package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.20.1's SharedSuggestionProvider (net.minecraft.commands): command-completion helpers. */
public interface SharedSuggestionProvider {
    /**
     * suggestResource(ids, builder): suggests each id whose text starts with what was typed, or
     * whose path does when the id is in the "minecraft" namespace (so "stone" finds minecraft:stone).
     */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : ids) {
            boolean matches = id.toString().startsWith(typed)
                    || (id.m_135827_().equals(ResourceLocation.DEFAULT_NAMESPACE) && id.m_135815_().startsWith(typed));
            if (matches) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }
}
