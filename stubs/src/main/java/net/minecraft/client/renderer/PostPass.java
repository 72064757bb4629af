package net.minecraft.client.renderer;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for Minecraft 1.20.1's PostPass (net.minecraft.client.renderer): one pass of a post chain; processes nothing. */
public class PostPass {
    private final EffectInstance effect;

    /** Glue: a pass running the named program, loaded through the client's resources. */
    public PostPass(ResourceManager resources, String name) throws IOException {
        this.effect = new EffectInstance(resources, name);
    }

    /** getEffect(). */
    public EffectInstance m_110074_() {
        return effect;
    }
}
