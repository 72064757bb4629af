/*
 * Keeps one client-side player for a player actor, rebuilds it when the bound name changes, and
 * each frame copies the actor pose onto it before drawing it through the entity render dispatcher.
 * The player is built from the level but never added to it. setModel and the asynchronous profile
 * callback both write player and username; the callback runs through the client's main-thread
 * executor and compares username first, so a late reply for an older name is dropped. The walk,
 * swing and hurt methods act on the same player between frames.
 */
package dev.pellatec.lumiera.client.actor;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ActorPose;
import dev.pellatec.lumiera.cinematics.actor.PoseState;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a player actor as a client-side {@link RemotePlayer} built from the username in the
 * model id. An empty id uses the local player's profile; otherwise the full profile is fetched
 * by name and the player is rebuilt once it arrives.
 */
public final class PlayerActorProvider extends AbstractActorProvider {

    @Nullable
    private AbstractClientPlayer player;
    @Nullable
    private String username;

    public PlayerActorProvider(ActorModelSpec spec) {
        setModel(spec);
    }

    @Override
    public void setModel(ActorModelSpec spec) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            player = null;
            return;
        }
        String name = spec.id == null ? "" : spec.id.trim();
        // Re-applying the same trimmed name keeps the current player, so no new placeholder is
        // built and no second profile fetch starts; a null id counts as the empty name.
        if (player != null && name.equals(username)) return;
        username = name;
        if (name.isEmpty()) {
            // No user bound: use the local player's profile.
            GameProfile profile = mc.f_91074_ != null
                    ? mc.f_91074_.m_36316_()
                    : new GameProfile(Util.f_137441_, "Player");
            player = makePlayer(level, profile);
            return;
        }
        // Placeholder until the full profile arrives.
        player = makePlayer(level, new GameProfile(Util.f_137441_, name));
        // Fetch the full profile by name and rebuild on the main thread, unless the name has
        // changed in the meantime.
        SkullBlockEntity.m_155738_(new GameProfile(Util.f_137441_, name), profile -> mc.execute(() -> {
            // The lambda captures name, so if setModel has since moved to another name, or the
            // level is gone, the reply is ignored.
            if (mc.f_91073_ != null && name.equals(username)) player = makePlayer(mc.f_91073_, profile);
        }));
    }

    private AbstractClientPlayer makePlayer(ClientLevel level, GameProfile profile) {
        return new RemotePlayer(level, profile);
    }

    /**
     * Without look active the yaws stack: rot.y 90, bodyYaw 10 and headYaw 20 give a body yaw of
     * 100 and a head yaw of 120; with look active the pose values are used unchanged.
     */
    public void applyPose(ActorPose pose) {
        if (player == null) return;
        float bodyYaw, headYaw, pitch;
        if (pose.lookActive) {
            bodyYaw = pose.bodyYaw;
            headYaw = pose.headYaw;
            pitch = pose.headPitch;
        } else {
            bodyYaw = pose.rot.y + pose.bodyYaw;
            headYaw = bodyYaw + pose.headYaw;
            pitch = pose.headPitch;
        }
        // The player stays at the origin so the caller's pose stack alone decides where it
        // appears.
        player.m_6034_(0.0, 0.0, 0.0);
        player.m_146922_(bodyYaw);
        player.f_19859_ = bodyYaw;
        player.m_146926_(pitch);
        player.f_19860_ = pitch;
        player.f_20883_ = bodyYaw;
        player.f_20885_ = headYaw;
        player.f_20884_ = bodyYaw;
        player.f_20886_ = headYaw;
        player.m_20124_(mapPose(pose.poseState));
        player.m_20260_(pose.poseState == PoseState.CROUCHING);
        player.m_20282_(pose.poseState == PoseState.SWIMMING);
        // Walk weight only; tickWalk advances the walk animation.
        player.f_267362_.m_267771_(pose.walking ? 1.0f : 0.0f);
        player.m_8061_(EquipmentSlot.MAINHAND, resolveItem(pose.heldItem));
    }

    @Override
    public AABB outlineBox() {
        // Without a player the box uses a width of 0.6 and a height of 1.8, giving a half-width of
        // 0.3; the box rests on the origin rather than being centred on it vertically.
        float w = (player != null ? player.m_20205_() : 0.6f) * 0.5f;
        float h = player != null ? player.m_20206_() : 1.8f;
        return new AABB(-w, 0.0, -w, w, h, w);
    }

    @Override
    public void tickWalk(boolean walking) {
        if (player == null) return;
        player.f_267362_.m_267771_(walking ? 1.0f : 0.0f);
        player.f_267362_.m_267566_(walking ? 1.0f : 0.0f, 0.4f);
    }

    @Override
    public void triggerSwing() {
        if (player != null) player.m_6674_(InteractionHand.MAIN_HAND);
    }

    @Override
    public void triggerHurt() {
        if (player != null) {
            player.f_20917_ = 10;
            player.f_20916_ = 10;
        }
    }

    @Override
    public void render(ActorRenderContext ctx) {
        if (player == null) return;
        applyPose(ctx.pose());
        EntityRenderDispatcher d = Minecraft.m_91087_().m_91290_();
        PoseStack ps = ctx.poseStack();
        // Push and pop bracket the action transform so it does not leak into later drawing on the
        // shared pose stack.
        ps.m_85836_();
        applyActionTransform(ps, ctx.partialTick());
        d.m_114384_(player, 0.0, 0.0, 0.0, 0f, ctx.partialTick(), ps,
                ctx.buffers(), ctx.packedLight());
        ps.m_85849_();
    }
}
