/*
 * Turns an actor model spec into a single item stack and draws it each frame with the client's
 * item renderer in the fixed display context, using the context's pose stack, buffers and packed
 * light. setModel runs from the constructor and may run again later to replace the stack, which
 * render only reads.
 */
package dev.pellatec.lumiera.client.actor;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Renders a single item at {@link net.minecraft.world.item.ItemDisplayContext#FIXED}. */
public final class ItemActorProvider implements ActorModelProvider {

    private ItemStack stack = ItemStack.f_41583_;

    public ItemActorProvider(ActorModelSpec spec) {
        setModel(spec);
    }

    @Override
    public void setModel(ActorModelSpec spec) {
        // An unknown or malformed id falls back to a default item.
        Item item = BuiltInRegistries.f_257033_.m_6612_(ResourceLocation.m_135820_(spec.id)).orElse(Items.f_41852_);
        // The count is clamped to at least 1, so a spec count of 0 or below still yields a
        // one-item stack.
        this.stack = new ItemStack(item, Math.max(1, spec.count));
    }

    @Override
    public void render(ActorRenderContext ctx) {
        if (stack.m_41619_()) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, ctx.packedLight(),
                OverlayTexture.f_118083_, ctx.poseStack(), ctx.buffers(), mc.f_91073_, 0);
    }
}
