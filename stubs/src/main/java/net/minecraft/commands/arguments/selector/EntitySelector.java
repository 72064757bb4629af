package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft 1.20.1's EntitySelector (net.minecraft.commands.arguments.selector): a
 * parsed selector, resolved against a command source when the command runs.
 */
public class EntitySelector {
    /** How matches are ordered before the limit applies. */
    public enum Order { ARBITRARY, NEAREST, FURTHEST, RANDOM }

    private final int maxResults;
    private final boolean includesEntities;
    private final boolean currentEntity;
    private final boolean usesSelector;
    private final Order order;
    /** The [options] test, given the entity and the command source position. */
    private final BiPredicate<Entity, Vec3> filter;
    @Nullable
    private final String playerName;
    @Nullable
    private final UUID entityUuid;

    public EntitySelector(int maxResults, boolean includesEntities, boolean currentEntity, boolean usesSelector,
                          Order order, BiPredicate<Entity, Vec3> filter, @Nullable String playerName, @Nullable UUID entityUuid) {
        this.maxResults = maxResults;
        this.includesEntities = includesEntities;
        this.currentEntity = currentEntity;
        this.usesSelector = usesSelector;
        this.order = order;
        this.filter = filter;
        this.playerName = playerName;
        this.entityUuid = entityUuid;
    }

    public int getMaxResults() {
        return maxResults;
    }

    /** True when the selector may match non-player entities. */
    public boolean includesEntities() {
        return includesEntities;
    }

    /** True for @s. */
    public boolean isSelfSelector() {
        return currentEntity;
    }

    private void checkPermissions(CommandSourceStack source) throws CommandSyntaxException {
        if (usesSelector && !source.m_6761_(2)) {
            throw EntityArgument.ERROR_SELECTORS_NOT_ALLOWED.create();
        }
    }

    /** The entities selected (possibly none). */
    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        if (!includesEntities) {
            return findPlayers(source);
        }
        checkPermissions(source);
        List<Entity> candidates = new ArrayList<>();
        if (currentEntity) {
            if (source.m_81373_() != null) {
                candidates.add(source.m_81373_());
            }
        } else {
            // Every level is searched, and players at 674 come from the whole player list, even
            // when a distance option is given. Minecraft limits such a selector to the source's
            // own level. Here the distance test compares against the source position regardless of
            // the level an entity is in.
            MinecraftServer server = source.m_81377_();
            if (server != null) {
                for (ServerLevel level : server.m_129785_()) {
                    candidates.addAll(level.entities());
                }
            }
        }
        return choose(candidates, source);
    }

    /** The players selected (possibly none). */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        checkPermissions(source);
        List<ServerPlayer> candidates = new ArrayList<>();
        if (currentEntity) {
            if (source.m_81373_() instanceof ServerPlayer p) {
                candidates.add(p);
            }
        } else if (source.m_81377_() != null) {
            candidates.addAll(source.m_81377_().m_6846_().m_11314_());
        }
        return choose(candidates, source);
    }

    /** The one entity selected: "No entity was found" when none. */
    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.isEmpty()) {
            throw EntityArgument.NO_ENTITIES_FOUND.create();
        }
        if (found.size() > 1) {
            throw EntityArgument.ERROR_NOT_SINGLE_ENTITY.create();
        }
        return found.get(0);
    }

    /** The one player selected: "No player was found" unless exactly one. */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.size() != 1) {
            throw EntityArgument.NO_PLAYERS_FOUND.create();
        }
        return found.get(0);
    }

    /** Filters by name / UUID / options, orders and limits. */
    private <T extends Entity> List<T> choose(List<T> candidates, CommandSourceStack source) {
        List<T> out = new ArrayList<>();
        Vec3 from = source.m_81371_();
        for (T e : candidates) {
            boolean named = playerName == null
                    || (e instanceof ServerPlayer p && p.m_36316_().getName().equalsIgnoreCase(playerName));
            boolean uuid = entityUuid == null || e.m_20148_().equals(entityUuid);
            if (named && uuid && filter.test(e, from)) {
                out.add(e);
            }
        }
        switch (order) {
            case NEAREST -> out.sort(Comparator.comparingDouble(e -> e.m_20182_().distanceToSqr(from)));
            case FURTHEST -> out.sort(Comparator.<T>comparingDouble(e -> e.m_20182_().distanceToSqr(from)).reversed());
            case RANDOM -> Collections.shuffle(out);
            default -> {
            }
        }
        return out.size() > maxResults ? new ArrayList<>(out.subList(0, maxResults)) : out;
    }
}
