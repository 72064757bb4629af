package net.minecraft.client.renderer;

/** Stand-in for Minecraft 1.20.1's PostPass (net.minecraft.client.renderer): one pass of a post chain; processes nothing. */
public class PostPass {
    private final String name;
    private final EffectInstance effect;

    /** Glue: a pass running the named program. */
    public PostPass(String name) {
        this.name = name;
        this.effect = new EffectInstance(name);
    }

    /** getEffect(). */
    public EffectInstance m_110074_() {
        return effect;
    }
}
