/*
 * Bootstraps the mod under Forge by initializing shared state, registering the server config spec
 * and the network channel, then attaching game-bus listeners that forward to static handlers in
 * DamageGuard, ServerPayloadManager, CutsceneChainer, CommandRegistry and
 * CinematicsReloadHandlers. Three separate logout listeners let each component drop its own
 * per-player state. Client setup runs only on the client distribution and uses the mod event bus,
 * not the game bus.
 */
package dev.pellatec.lumiera.forge;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.ServerConf;
import dev.pellatec.lumiera.cinematics.CinematicsReloadHandlers;
import dev.pellatec.lumiera.cinematics.CutsceneChainer;
import dev.pellatec.lumiera.client.ClientBootstrap;
import dev.pellatec.lumiera.commands.CommandRegistry;
import dev.pellatec.lumiera.common.ModNetwork;
import dev.pellatec.lumiera.common.network.ServerPayloadManager;
import dev.pellatec.lumiera.common.security.DamageGuard;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("lumiera")
public final class LumieraForge {

    public LumieraForge(FMLJavaModLoadingContext context) {
        Lumiera.init();

        // Registered as a SERVER config, so the ServerConf values DamageGuard reads are resolved
        // from the server-side config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConf.SPEC);

        ModNetwork.register();

        IEventBus forgeBus = MinecraftForge.EVENT_BUS;
        // Both the attack and the hurt stage are hooked, so damage to a protected player is
        // cancelled at whichever stage fires.
        forgeBus.addListener((LivingAttackEvent e) -> DamageGuard.onAttack(e));
        forgeBus.addListener((LivingHurtEvent e) -> DamageGuard.onHurt(e));
        forgeBus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> DamageGuard.onLogout(e));
        // Restores the NoAI state of mobs this player froze; without it those mobs would keep NoAI
        // after the player leaves.
        forgeBus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> ServerPayloadManager.onLogout(e));
        // Per-player cleanup for the cutscene chainer.
        forgeBus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> CutsceneChainer.onLogout(e));
        // Server tick hook for the cutscene chainer.
        forgeBus.addListener((TickEvent.ServerTickEvent e) -> CutsceneChainer.INSTANCE.onServerTick(e));
        forgeBus.addListener((RegisterCommandsEvent e) -> CommandRegistry.register(e.getDispatcher()));
        forgeBus.addListener((AddReloadListenerEvent e) ->
                CinematicsReloadHandlers.onAddReloadListeners(e));

        // The dist check keeps client-only classes from being loaded on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBootstrap.init(context.getModEventBus());
        }

        Lumiera.LOGGER.info("Lumiera Forge loaded");
    }
}
