/*
 * Schedules the follow-up cutscene named by a cutscene's next field and plays it once the current
 * one's duration has passed. onPlay records a pending entry for the player, and onServerTick
 * checks these entries at the end of each server tick and fires the ones that are due through
 * CinematicsApi.playChained. Each player has at most one pending entry, because every onPlay and
 * every logout first drops that player's entry. Chain depth is carried along so that self-linking
 * cutscenes cannot chain forever.
 */
package dev.pellatec.lumiera.cinematics;

import dev.pellatec.lumiera.Lumiera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public enum CutsceneChainer {
	INSTANCE;

	/**
	 * A chain stops once the depth passed to onPlay reaches this value, which caps how many
	 * follow-ups can be scheduled.
	 */
	private static final int MAX_CHAIN_DEPTH = 16;

	/**
	 * anchorEntityId keeps the numeric entity id and not the entity itself, so the anchor is
	 * looked up again when the entry fires. fireAtGameTime is compared against the same level time
	 * reading that onPlay used to compute it.
	 */
	private record PendingChain(UUID playerUUID, ResourceLocation nextId, int anchorEntityId, long fireAtGameTime,
								int depth) {}

	/**
	 * Entries leave this list only when they fire, when their player can no longer be found, or
	 * when cancelForPlayer removes them.
	 */
	private final List<PendingChain> pending = new ArrayList<>();

	public void onPlay(ServerPlayer player, CinematicCutscene cutscene, int anchorEntityId, int depth) {
		// Clearing first means a newly started cutscene replaces any follow-up still waiting from
		// an earlier one, even when the new cutscene has no next of its own.
		cancelForPlayer(player.m_20148_());
		if (cutscene.next == null || cutscene.next.isBlank()) {
			return;
		}
		ResourceLocation nextId = ResourceLocation.m_135820_(cutscene.next);
		if (nextId == null) {
			Lumiera.LOGGER.warn("Cutscene '{}' has invalid next id: '{}'", cutscene.id, cutscene.next);
			return;
		}
		// For example, a cutscene played at depth 15 schedules its successor at depth 16, and an
		// onPlay call made with depth 16 only logs a warning and schedules nothing.
		if (depth >= MAX_CHAIN_DEPTH) {
			Lumiera.LOGGER.warn("Cutscene chain from '{}' reached depth limit ({}), stopping", cutscene.id,
					MAX_CHAIN_DEPTH);
			return;
		}
		// The entry becomes due once the player's level time reaches the current reading plus
		// durationTicks, so a duration of 0 fires on the next end-of-tick pass.
		long fireAt = player.m_284548_().m_46467_() + cutscene.durationTicks;
		pending.add(new PendingChain(player.m_20148_(), nextId, anchorEntityId, fireAt, depth + 1));
	}

	/**
	 * Runs only in the END phase and returns early when nothing is pending or no server is
	 * available.
	 */
	public void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		if (pending.isEmpty()) {
			return;
		}
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			return;
		}

		List<PendingChain> due = null;
		// The first pass only removes entries: those whose player is offline are dropped and those
		// that are due are moved into due. Firing waits until the iterator is finished, so a
		// change that firing makes to pending cannot interfere with this iteration.
		Iterator<PendingChain> it = pending.iterator();
		while (it.hasNext()) {
			PendingChain chain = it.next();
			ServerPlayer player = server.m_6846_().m_11259_(chain.playerUUID());
			if (player == null) {
				it.remove();
				continue;
			}
			if (player.m_284548_().m_46467_() < chain.fireAtGameTime()) {
				continue;
			}
			it.remove();
			if (due == null) {
				due = new ArrayList<>();
			}
			due.add(chain);
		}

		if (due == null) {
			return;
		}

		// The player is looked up again before firing, and an entry whose player is no longer
		// found is skipped quietly.
		for (PendingChain chain : due) {
			ServerPlayer player = server.m_6846_().m_11259_(chain.playerUUID());
			if (player != null) {
				fireChain(server, player, chain);
			}
		}
	}

	/**
	 * Static so it can be registered as an event handler directly. Only server-side players have
	 * anything pending.
	 */
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer sp) {
			INSTANCE.cancelForPlayer(sp.m_20148_());
		}
	}

	void cancelForPlayer(UUID uuid) {
		pending.removeIf(c -> c.playerUUID().equals(uuid));
	}

	/**
	 * If the next id is no longer in the registry, the entry is dropped after a warning and the
	 * chain ends there. The anchor may resolve to null, and that null is passed on to playChained.
	 */
	private void fireChain(MinecraftServer server, ServerPlayer player, PendingChain chain) {
		CinematicCutscene next = CinematicsRegistry.get(chain.nextId());
		if (next == null) {
			Lumiera.LOGGER.warn("Chained cutscene '{}' not found in registry, skipping", chain.nextId());
			return;
		}
		Entity anchor = resolveAnchor(server, chain.anchorEntityId());
		CinematicsApi.playChained(player, chain.nextId(), anchor, chain.depth());
	}

	/**
	 * A negative id means the chain has no anchor. Otherwise every level of the server is
	 * searched, and the first entity found with that id is returned.
	 */
	@Nullable
	private Entity resolveAnchor(MinecraftServer server, int entityId) {
		if (entityId < 0) {
			return null;
		}
		for (ServerLevel level : server.m_129785_()) {
			Entity e = level.m_6815_(entityId);
			if (e != null) {
				return e;
			}
		}
		return null;
	}
}
