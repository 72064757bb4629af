/*
 * Builds a Brigadier command tree under a caller-chosen root literal and handles each subcommand.
 * The subcommands list, inspect and play camera paths, stop or reset cameras, manage saved paths,
 * run datapack cutscenes and bind a per-player "center" mob for editing. Path lookups go through
 * CameraPathService, camera playback and control go out through ServerPayloadSender, and cutscenes
 * go through CinematicsRegistry and CinematicsApi. Center-mob bindings live in one static map
 * keyed by the owner's UUID, which the bind, clear and resolve helpers share. A center load only
 * succeeds after a center spawn or set has stored an entry there.
 */
package dev.pellatec.lumiera.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.pellatec.lumiera.cinematics.CinematicsApi;
import dev.pellatec.lumiera.cinematics.CinematicsRegistry;
import dev.pellatec.lumiera.commandutil.CameraPathService;
import dev.pellatec.lumiera.commandutil.CinematicLibrary;
import dev.pellatec.lumiera.commandutil.CommandUtils;
import dev.pellatec.lumiera.common.animation.CameraKeyframe;
import dev.pellatec.lumiera.common.animation.CutsceneEventPoint;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;
import dev.pellatec.lumiera.common.animation.PathInterpolator;
import dev.pellatec.lumiera.common.network.ServerPayloadSender;
import dev.pellatec.lumiera.network.CutsceneControlPayload;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Brigadier command tree for Lumiera.
 * <p>
 * Grammar:
 * /{root} help
 * /{root} list [saved|datapack|all]
 * /{root} info <id>
 * /{root} play <id> [speed] [targets] [center-target]
 * /{root} stop [target]
 * /{root} reset [target]
 * /{root} delete|rename|interpolation <saved>
 * /{root} center spawn|set|clear|load
 * /{root} cutscene play|stop|pause|resume|skip|seek|list
 * /{root} reload
 */
public class CameraCommand {

    /**
     * Gating is by node. The level-2 permission check covers play, delete, rename, interpolation,
     * reload, center, cutscene and the target forms of stop and reset. Help, list, info and the
     * self forms of stop and reset have no requires and run for any source.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, String root) {
        // Under play, each deeper argument adds an executes. The bare id plays at speed 1.0, and
        // speed must lie between 0.05 and 10. Without targets the only viewer is the source
        // player. The anchor defaults to the runner, and explicitCenter is true only in the
        // center-entity and x y z forms.
        LiteralArgumentBuilder<CommandSourceStack> rootNode = Commands.m_82127_(root);

        rootNode.then(Commands.m_82127_("help")
                .executes(CameraCommand::help));

        // list
        rootNode.then(Commands.m_82127_("list")
                .executes(CameraCommand::listAll)
                .then(Commands.m_82127_("saved").executes(CameraCommand::listSaved))
                .then(Commands.m_82127_("datapack").executes(CameraCommand::listDatapack))
                .then(Commands.m_82127_("all").executes(CameraCommand::listAll)));

        // info <id>
        rootNode.then(Commands.m_82127_("info")
                .then(Commands.m_82129_("path", ResourceLocationArgument.m_106984_())
                        .suggests(PATH_ANY_SUGGESTER)
                        .executes(CameraCommand::info)));

        // play <id> [speed] [targets] [center]
        rootNode.then(Commands.m_82127_("play")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                        .suggests(PATH_ANY_SUGGESTER)
                        // play <id>  (self, center at runner)
                        .executes(c -> play(c, 1.0f, selfTargets(c), runnerAnchor(c), false))
                        .then(Commands.m_82129_("speed", FloatArgumentType.floatArg(0.05f, 10f))
                                .suggests(CameraCommand::suggestSpeeds)
                                // play <id> <speed>   (self, center at runner)
                                .executes(c -> play(c, getSpeed(c), selfTargets(c), runnerAnchor(c), false))
                                // play <id> <speed> <targets>   (native at runner’s spot)
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> play(c, getSpeed(c), EntityArgument.m_91477_(c, "targets"),
                                                runnerAnchor(c), false))
                                        // play <id> <speed> <targets> <center-entity>   (native at entity)
                                        .then(Commands.m_82129_("center", EntityArgument.m_91449_())
                                                .executes(c -> play(c, getSpeed(c), EntityArgument.m_91477_(c, "targets"),
                                                        entityAnchor(EntityArgument.m_91452_(c, "center")), true)))
                                        // play <id> <speed> <targets> <x y z>   (native at coordinates)
                                        .then(Commands.m_82129_("centerPos", Vec3Argument.m_120841_())
                                                .executes(c -> play(c, getSpeed(c), EntityArgument.m_91477_(c, "targets"),
                                                        locationAnchor(c), true)))))));

        // stop [target]
        rootNode.then(Commands.m_82127_("stop")
                .executes(CameraCommand::stopSelf)
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .requires(s -> CommandUtils.permCheck(s, 2))
                        .executes(CameraCommand::stopTarget)));

        // reset [target]
        rootNode.then(Commands.m_82127_("reset")
                .executes(CameraCommand::resetSelf)
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .requires(s -> CommandUtils.permCheck(s, 2))
                        .executes(CameraCommand::resetTarget)));

        // saved path management
        rootNode.then(Commands.m_82127_("delete")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .then(Commands.m_82129_("savedId", StringArgumentType.word())
                        .suggests(PATH_SAVED_SUGGESTER)
                        .executes(CameraCommand::deleteSaved)));

        // StringArgumentType.word() reads one unquoted word, so saved ids with spaces cannot be
        // typed here.
        rootNode.then(Commands.m_82127_("rename")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .then(Commands.m_82129_("savedId", StringArgumentType.word())
                        .suggests(PATH_SAVED_SUGGESTER)
                        .then(Commands.m_82129_("newId", StringArgumentType.word())
                                .executes(CameraCommand::renameSaved))));

        // The mode argument is a free word; only the suggestions limit it, and setInterpolation
        // rejects anything it does not map.
        rootNode.then(Commands.m_82127_("interpolation")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .then(Commands.m_82129_("savedId", StringArgumentType.word())
                        .suggests(PATH_SAVED_SUGGESTER)
                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                                .suggests(CameraCommand::suggestInterpolations)
                                .executes(CameraCommand::setInterpolation))));

        // Reload takes no arguments and is forwarded to the server's own reload handling.
        rootNode.then(Commands.m_82127_("reload")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .executes(CameraCommand::reloadDatapacks));

        // The center subtree has four branches. Spawn takes an entity type id, set takes one
        // existing entity and clear takes nothing. Load takes a path id and needs a binding made
        // by spawn or set first.
        rootNode.then(Commands.m_82127_("center")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                .executes(CameraCommand::centerSpawn)))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("entity", EntityArgument.m_91449_())
                                .executes(CameraCommand::centerSet)))
                .then(Commands.m_82127_("clear")
                        .executes(CameraCommand::centerClear))
                .then(Commands.m_82127_("load")
                        .then(Commands.m_82129_("path", ResourceLocationArgument.m_106984_())
                                .suggests(PATH_ANY_SUGGESTER)
                                .executes(CameraCommand::centerLoad))));

        // The cutscene subtree has three play forms. The self form anchors on the source player.
        // The targets form passes a null anchor, so cutscenePlay anchors each player on
        // themselves. The anchor form uses one entity for all targets. Seek needs a tick of 0 or
        // more, and pause, resume and skip pass 0 as an unused tick.
        rootNode.then(Commands.m_82127_("cutscene")
                .requires(s -> CommandUtils.permCheck(s, 2))
                .then(Commands.m_82127_("play")
                        .then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                                .suggests((ctx, b) -> SharedSuggestionProvider
                                        .m_82926_(CinematicsRegistry.all().keySet(), b))
                                // self, anchored at self
                                .executes(c -> cutscenePlay(c, List.of(c.getSource().m_81375_()),
                                        c.getSource().m_81375_()))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> cutscenePlay(c, EntityArgument.m_91477_(c, "targets"), null))
                                        .then(Commands.m_82129_("anchor", EntityArgument.m_91449_())
                                                .executes(c -> cutscenePlay(c, EntityArgument.m_91477_(c, "targets"),
                                                        EntityArgument.m_91452_(c, "anchor")))))))
                .then(Commands.m_82127_("stop")
                        // self
                        .executes(c -> cutsceneStop(c, List.of(c.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(c -> cutsceneStop(c, EntityArgument.m_91477_(c, "targets")))))
                // Playback controls (self default / targets)
                .then(Commands.m_82127_("pause")
                        .executes(c -> cutsceneControl(c, List.of(c.getSource().m_81375_()),
                                CutsceneControlPayload.Op.PAUSE, 0))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(c -> cutsceneControl(c, EntityArgument.m_91477_(c, "targets"),
                                        CutsceneControlPayload.Op.PAUSE, 0))))
                .then(Commands.m_82127_("resume")
                        .executes(c -> cutsceneControl(c, List.of(c.getSource().m_81375_()),
                                CutsceneControlPayload.Op.RESUME, 0))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(c -> cutsceneControl(c, EntityArgument.m_91477_(c, "targets"),
                                        CutsceneControlPayload.Op.RESUME, 0))))
                .then(Commands.m_82127_("skip")
                        .executes(c -> cutsceneControl(c, List.of(c.getSource().m_81375_()),
                                CutsceneControlPayload.Op.SKIP, 0))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(c -> cutsceneControl(c, EntityArgument.m_91477_(c, "targets"),
                                        CutsceneControlPayload.Op.SKIP, 0))))
                .then(Commands.m_82127_("seek")
                        .then(Commands.m_82129_("tick", IntegerArgumentType.integer(0))
                                .executes(c -> cutsceneControl(c, List.of(c.getSource().m_81375_()),
                                        CutsceneControlPayload.Op.SEEK, IntegerArgumentType.getInteger(c, "tick")))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> cutsceneControl(c, EntityArgument.m_91477_(c, "targets"),
                                                CutsceneControlPayload.Op.SEEK, IntegerArgumentType.getInteger(c, "tick"))))))
                .then(Commands.m_82127_("list")
                        .executes(CameraCommand::cutsceneList)));

        // The tree is registered once, after every branch has been attached to rootNode.
        dispatcher.register(rootNode);
    }

    /* ---------------- commands ---------------- */

    private static int help(CommandContext<CommandSourceStack> ctx) {
        // Each call sends a separate chat line, and the text is fixed, so it names "/lumiera"
        // whatever root was passed to register.
        CommandUtils.msgInfo(ctx.getSource(), "Camera command quick reference:");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera list [saved|datapack|all]");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera info <id>");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera play <id> [speed] [targets] [center-target]  (center = entity | x y z; default: you)");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera stop [target]   /lumiera reset [target]");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera delete|rename|interpolation <savedName> ...");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera center spawn|set|clear|load ...  (editor center tools)");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera cutscene play|stop|list ...  (datapack event cutscenes)");
        CommandUtils.msgInfo(ctx.getSource(), "/lumiera reload");
        return 1;
    }

    /**
     * These three wrappers exist so each literal can use a method reference; a bare list behaves
     * the same as list all.
     */
    private static int listSaved(CommandContext<CommandSourceStack> ctx) { return listMode(ctx, "saved"); }
    private static int listDatapack(CommandContext<CommandSourceStack> ctx) { return listMode(ctx, "datapack"); }
    private static int listAll(CommandContext<CommandSourceStack> ctx) { return listMode(ctx, "all"); }

    /**
     * Mode is matched by exact string. Only the three wrappers call this, so every call prints at
     * least one section, and any other mode would print nothing and still return 1.
     */
    private static int listMode(CommandContext<CommandSourceStack> ctx, String mode) {
        ServerLevel level = CommandUtils.level(ctx.getSource());

        // In "all" mode both blocks run, with saved paths printed before datapack ones.
        if ("saved".equals(mode) || "all".equals(mode)) {
            // Saved paths are looked up through the current level, while datapack paths below need
            // no level.
            List<String> saved = CameraPathService.listSaved(level);
            // The count shows the full list size even when summarize cuts the names off at 25.
            CommandUtils.msgInfo(ctx.getSource(), "Saved (" + saved.size() + "): " + summarize(saved));
        }
        if ("datapack".equals(mode) || "all".equals(mode)) {
            List<String> datapack = CameraPathService.listDatapack();
            CommandUtils.msgInfo(ctx.getSource(), "Datapack (" + datapack.size() + "): " + summarize(datapack));
        }
        return 1;
    }

    /**
     * Reports one path's keyframe count, length, event totals, source and native flag, or returns
     * 0 when the id resolves to nothing.
     */
    private static int info(CommandContext<CommandSourceStack> ctx) {
        // The parsed ResourceLocation is turned back into text, so the service gets the namespaced
        // form even when the user typed only a path.
        String pathSpec = ResourceLocationArgument.m_107011_(ctx, "path").toString();
        ServerLevel level = CommandUtils.level(ctx.getSource());

        // resolvePlayable covers both saved and datapack paths, as the source label below shows;
        // null means no match.
        CameraPathService.ResolvedPath resolved =
                CameraPathService.resolvePlayable(level, pathSpec);

        if (resolved == null) {
            CommandUtils.msgError(ctx.getSource(), "Unknown path: '" + pathSpec + "'");
            return 0;
        }

        // Keyframes are counted as entries in the path's keyed map, one per key.
        int keyframes = resolved.path().getEntries().size();
        int durationTicks = resolved.path().getLength();
        // Length is in ticks at 20 per second, so 50 ticks prints as 2.50s with Locale.ROOT
        // keeping the dot separator.
        float durationSeconds = durationTicks / 20f;

        int pointCount = resolved.path().getEventPoints().size();
        // Actions are summed over all event points; for example, points holding 2, 0 and 1 events
        // give eventPoints=3 and actions=3.
        int actionCount = 0;
        for (CutsceneEventPoint p : resolved.path().getEventPoints()) {
            actionCount += p.getEvents().size();
        }

        // The source enum's constant name is lower-cased with Locale.ROOT, so the label does not
        // change with the server's locale.
        String sourceLabel =
                resolved.source().name().toLowerCase(Locale.ROOT);

        CommandUtils.msgInfo(ctx.getSource(), "Path '" + resolved.id()
                + "' [" + sourceLabel + "]"
                + " keyframes=" + keyframes
                + ", duration=" + durationTicks + "t"
                + " (" + String.format(Locale.ROOT, "%.2f", durationSeconds) + "s)"
                + ", eventPoints=" + pointCount
                + ", actions=" + actionCount
                + ", native=" + resolved.path().isNativeMode());
        return 1;
    }

    /**
     * The position and yaw a path is played relative to. {@code explicitCenter} on {@code play}
     * tells whether the anchor was given explicitly, for the non-native warning.
     */
    private record Anchor(Vector3f pos, float yaw) {}

    /**
     * Only the executes lambdas inside the speed branch call this, so the "speed" argument is
     * always present and within 0.05 to 10.
     */
    private static float getSpeed(CommandContext<CommandSourceStack> ctx) {
        return FloatArgumentType.getFloat(ctx, "speed");
    }

    /**
     * Throws CommandSyntaxException when the source is not a player, so the self forms of play
     * fail through Brigadier rather than returning 0.
     */
    private static Collection<ServerPlayer> selfTargets(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        return List.of(ctx.getSource().m_81375_());
    }

    /** The command source's position and yaw. */
    private static Anchor runnerAnchor(CommandContext<CommandSourceStack> ctx) {
        // The double-precision source position is stored as a float vector, which is the type the
        // payload sender takes.
        Vec3 p = ctx.getSource().m_81371_();
        // The yaw comes from the source's rotation, not from an entity, so a non-entity source
        // still yields an anchor.
        return new Anchor(p.m_252839_(), ctx.getSource().m_81376_().f_82471_);
    }

    /** An entity, anchored on its feet with its yaw. */
    private static Anchor entityAnchor(Entity entity) {
        // Uses the entity's own position and yaw, so a center entity's facing rotates non-native
        // playback just as the runner's does.
        return new Anchor(entity.m_20182_().m_252839_(), entity.m_146908_());
    }

    /** Explicit x y z coordinates, unrotated. */
    private static Anchor locationAnchor(CommandContext<CommandSourceStack> ctx) {
        Vec3 p = Vec3Argument.m_120844_(ctx, "centerPos");
        // Coordinates carry no facing, so yaw is fixed at 0.
        return new Anchor(p.m_252839_(), 0f);
    }

    /**
     * Resolves the id, adapts the path to the anchor, builds one speed-scaled playback path and
     * sends it to every target. It returns the viewer count, or 0 for an unknown id.
     */
    private static int play(CommandContext<CommandSourceStack> ctx, float speed, Collection<ServerPlayer> targets,
                            Anchor anchor, boolean explicitCenter) {
        ServerLevel level = CommandUtils.level(ctx.getSource());
        // Unlike info, the id is passed to the service as ResourceLocation text directly.
        ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "id");

        CameraPathService.ResolvedPath resolved =
                CameraPathService.resolvePlayable(level, id.toString());

        if (resolved == null) {
            CommandUtils.msgError(ctx.getSource(), "Unknown cinematic: '" + id + "'");
            return 0;
        }

        GlobalCameraPath source = resolved.path();
        // nativeMode decides both the rebasing below and whether the center warning is shown.
        boolean nativeMode = source.isNativeMode();

        Vector3f anchorPos = anchor.pos();
        float anchorYaw = anchor.yaw();

        // Native paths ignore the anchor's yaw; only its position is used, after the optional Y
        // adjustment.
        if (nativeMode) {
            // Native paths are rebased on their stored center and played unrotated.
            Vector3f center = source.getCenterPos();
            // With center snap, a stored center at y 70.5 moves an anchor at y 64.0 to 64.5, so
            // the anchor keeps the center's height within its block.
            if (source.isCenterSnap()) {
                // Keep the fractional part of the stored center's Y.
                anchorPos = new Vector3f(anchorPos.x, anchorPos.y + (center.y - Mth.m_14143_(center.y)), anchorPos.z);
            }
            // The path is rebased on its own stored center with zero rotation before the speed
            // copy is made, so the copy carries the native offsets.
            source = source.toNative(center, 0f);
            anchorYaw = 0f;
        }

        // One playback path is built per command and the same instance goes to every target.
        GlobalCameraPath playback = CameraPathService.createPlaybackPath(source, speed);

        for (ServerPlayer target : targets) {
            // Each target gets the anchor position and yaw. For non-native paths these are still
            // the runner's or the given center's values, unchanged.
            ServerPayloadSender.sendPlayback(playback, target, 2, anchorPos, anchorYaw);
        }

        // The warning appears only when the user named a center and the path is not native;
        // implicit runner anchors never warn.
        if (explicitCenter && !nativeMode) {
            CommandUtils.msgWarn(ctx.getSource(),
                    "'" + resolved.id() + "' is not native; center-target ignored (path uses world coords).");
        }

        CommandUtils.msgInfo(ctx.getSource(), "Playing '" + resolved.id()
                + "' for " + targets.size() + " viewer(s) (speed=" + speed + ")");
        // The return value is the number of viewers, so a command block or function reading the
        // result sees how many players were sent the path.
        return targets.size();
    }

    private static int stopSelf(CommandContext<CommandSourceStack> ctx) {
        try {
            // The catch below turns any exception in this block into "Player-only command.",
            // including one raised by stopCamera itself.
            ServerPlayer player = ctx.getSource().m_81375_();
            ServerPayloadSender.stopCamera(player);
            CommandUtils.msgInfo(ctx.getSource(), "Stopped camera for " + player.m_36316_().getName());
            return 1;
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Player-only command.");
            return 0;
        }
    }

    private static int stopTarget(CommandContext<CommandSourceStack> ctx) {
        try {
            // The "target" argument admits exactly one player, so stop never fans out to several
            // players.
            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
            ServerPayloadSender.stopCamera(target);
            CommandUtils.msgInfo(ctx.getSource(), "Stopped camera for " + target.m_36316_().getName());
            return 1;
        } catch (Exception e) {
            // Here the exception text is shown as is, unlike the fixed message in the self form.
            CommandUtils.msgError(ctx.getSource(), "Failed to stop target: " + e.getMessage());
            return 0;
        }
    }

    private static int resetSelf(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            // resetCamera is a separate payload from stopCamera. Apart from that, this mirrors
            // stopSelf step for step, including the blanket catch.
            ServerPayloadSender.resetCamera(player);
            CommandUtils.msgInfo(ctx.getSource(), "Reset camera for " + player.m_36316_().getName());
            return 1;
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Player-only command.");
            return 0;
        }
    }

    private static int resetTarget(CommandContext<CommandSourceStack> ctx) {
        try {
            // Like stopTarget, this acts on a single named player and reports the exception
            // message when it fails.
            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
            ServerPayloadSender.resetCamera(target);
            CommandUtils.msgInfo(ctx.getSource(), "Reset camera for " + target.m_36316_().getName());
            return 1;
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Failed to reset target: " + e.getMessage());
            return 0;
        }
    }

    /**
     * delete returns a boolean, and any false result is reported as an unknown id, whatever the
     * cause.
     */
    private static int deleteSaved(CommandContext<CommandSourceStack> ctx) {
        String savedId = StringArgumentType.getString(ctx, "savedId");
        if (!CameraPathService.delete(CommandUtils.level(ctx.getSource()), savedId)) {
            CommandUtils.msgError(ctx.getSource(), "Unknown saved path: '" + savedId + "'");
            return 0;
        }
        CommandUtils.msgInfo(ctx.getSource(), "Deleted saved path '" + savedId + "'.");
        return 1;
    }

    /**
     * Both ids are single words. A false result from rename covers both a missing source and a
     * destination already in use, as the message says.
     */
    private static int renameSaved(CommandContext<CommandSourceStack> ctx) {
        String savedId = StringArgumentType.getString(ctx, "savedId");
        String newId = StringArgumentType.getString(ctx, "newId");

        if (!CameraPathService.rename(CommandUtils.level(ctx.getSource()), savedId, newId)) {
            CommandUtils.msgError(ctx.getSource(), "Failed to rename. Ensure source exists and destination is free.");
            return 0;
        }
        CommandUtils.msgInfo(ctx.getSource(), "Renamed '" + savedId + "' -> '" + newId + "'.");
        return 1;
    }

    /**
     * Applies one interpolator to every keyframe of a saved path, refreshes each key's bezier data
     * and saves the path through CinematicLibrary. Only saved paths are accepted here.
     */
    private static int setInterpolation(CommandContext<CommandSourceStack> ctx) {
        String savedId = StringArgumentType.getString(ctx, "savedId");
        String mode = StringArgumentType.getString(ctx, "mode");

        ServerLevel level = CommandUtils.level(ctx.getSource());
        GlobalCameraPath path = CameraPathService.getSavedPath(level, savedId);
        if (path == null) {
            CommandUtils.msgError(ctx.getSource(), "Unknown saved path: '" + savedId + "'");
            return 0;
        }

        // Matching is case-insensitive, so "Bezier" selects BEZIER. The success message still
        // echoes the mode as typed.
        PathInterpolator interp = switch (mode.toLowerCase(Locale.ROOT)) {
            case "linear" -> PathInterpolator.LINEAR;
            case "smooth" -> PathInterpolator.SMOOTH;
            case "bezier" -> PathInterpolator.BEZIER;
            case "step" -> PathInterpolator.STEP;
            case "cosine" -> PathInterpolator.COSINE;
            case "catmull:uniform", "catmull_uniform" -> PathInterpolator.CATMULL_UNIFORM;
            case "catmull:centripetal", "catmull_centripetal" -> PathInterpolator.CATMULL_CENTRIPETAL;
            case "catmull:chordal", "catmull_chordal" -> PathInterpolator.CATMULL_CHORDAL;
            // Unmatched text maps to null so the following check can report it before any keyframe
            // is touched.
            default -> null;
        };

        if (interp == null) {
            CommandUtils.msgError(ctx.getSource(), "Unknown interpolation mode: '" + mode + "'");
            return 0;
        }

        // Each key's bezier data is recomputed right after that key's interpolator is set, in the
        // map's iteration order.
        for (Int2ObjectMap.Entry<CameraKeyframe> e : path.getEntries()) {
            e.getValue().setPathInterpolator(interp);
            path.updateBezier(e.getIntKey());
        }

        // The keyframes are changed before saving, so a failed save here reports an error after
        // the in-memory path was already altered.
        if (!CinematicLibrary.save(path)) {
            CommandUtils.msgError(ctx.getSource(), "Failed to save '" + savedId + "'.");
            return 0;
        }

        CommandUtils.msgInfo(ctx.getSource(), "Set interpolation for '" + savedId + "' to " + mode);
        return 1;
    }

    private static int reloadDatapacks(CommandContext<CommandSourceStack> ctx) {
        // The text "reload" is run as a command with this same source, so that command's own rules
        // and feedback apply.
        ctx.getSource().m_81377_().m_129892_().m_230957_(ctx.getSource(), "reload");
        // The message reports that a reload was started, not that it finished.
        CommandUtils.msgInfo(ctx.getSource(), "Triggered datapack reload.");
        return 1;
    }

    // --- editor center entity management ---

    private static int centerSpawn(CommandContext<CommandSourceStack> ctx) {
        // Spawns a mob of the given type at the player, then binds it as the player's center mob.
        // It returns 0 for a non-player source, an unknown or rejected type, a non-mob entity or a
        // failed spawn.
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Player-only command.");
            return 0;
        }

        // The argument is an entity type id, not an entity selector.
        ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "entity");
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        // The registry gives its default (the pig) for an unknown id, so presence is asked first;
        // the unknown id and the rejected type are both tested before any entity is created.
        if (!BuiltInRegistries.f_256780_.m_7804_(id) || type == EntityType.f_20532_) {
            CommandUtils.msgError(ctx.getSource(), "Invalid mob type: " + id);
            return 0;
        }

        // The entity is created in the player's current level before the mob check, so a valid
        // non-mob type fails here without being added to the world.
        Entity created = type.m_20615_(player.m_284548_());
        if (!(created instanceof Mob mob)) {
            CommandUtils.msgError(ctx.getSource(), "Entity must be a mob: " + id);
            return 0;
        }

        // The mob takes the player's exact coordinates and the player's rotation values.
        mob.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_6080_(), player.m_146909_());
        mob.m_21530_();
        // A false result from adding the mob to the level stops the command before any binding is
        // stored.
        if (!player.m_284548_().m_7967_(mob)) {
            CommandUtils.msgError(ctx.getSource(), "Failed to spawn mob: " + id);
            return 0;
        }

        // Binding happens only after a successful spawn, so a failed spawn leaves any earlier
        // binding in place.
        bindCenterMob(player, mob);
        CommandUtils.msgInfo(ctx.getSource(), "Spawned and set center mob: " + id + " (entityId=" + mob.m_19879_() + ")");
        return 1;
    }

    private static int centerSet(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Player-only command.");
            return 0;
        }

        Entity entity;
        try {
            // Selector parsing and matching failures are caught here and shown with their message,
            // instead of propagating to Brigadier.
            entity = EntityArgument.m_91452_(ctx, "entity");
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Invalid target entity: " + e.getMessage());
            return 0;
        }
        // Non-mob entities are refused because the binding changes mob-only state such as AI and
        // navigation.
        if (!(entity instanceof Mob mob)) {
            CommandUtils.msgError(ctx.getSource(), "Target must be a mob.");
            return 0;
        }

        // A set on a new mob replaces any existing binding, and bindCenterMob first restores the
        // old mob's AI.
        bindCenterMob(player, mob);
        CommandUtils.msgInfo(ctx.getSource(), "Set center mob to entityId=" + mob.m_19879_() + " ("
                + BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_()) + ")");
        return 1;
    }

    private static int centerClear(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Player-only command.");
            return 0;
        }

        // A true argument restores the mob's AI. A false result means nothing was bound, which is
        // reported as a warning and returns 0.
        if (!clearCenterBinding(player, true)) {
            CommandUtils.msgWarn(ctx.getSource(), "No center mob is set.");
            return 0;
        }
        CommandUtils.msgInfo(ctx.getSource(), "Cleared center mob.");
        return 1;
    }

    private static int centerLoad(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            CommandUtils.msgError(ctx.getSource(), "Player-only command.");
            return 0;
        }

        // This call also re-stills the mob, and it happens before the path is resolved, so even an
        // unknown path id leaves the mob stopped.
        Mob center = resolveCenterMob(player);
        if (center == null) {
            CommandUtils.msgError(ctx.getSource(), "No center mob is set. Use /lumiera center spawn or /lumiera center set.");
            return 0;
        }

        // The path id is parsed only after the binding check, so a missing center mob is reported
        // first.
        String pathSpec = ResourceLocationArgument.m_107011_(ctx, "path").toString();
        ServerLevel level = CommandUtils.level(ctx.getSource());
        CameraPathService.ResolvedPath resolved = CameraPathService.resolvePlayable(level, pathSpec);
        if (resolved == null) {
            CommandUtils.msgError(ctx.getSource(), "Unknown path: '" + pathSpec + "'");
            return 0;
        }
        // Only native paths can be placed on a mob; others are refused instead of being converted
        // here.
        if (!resolved.path().isNativeMode()) {
            CommandUtils.msgError(ctx.getSource(), "Path '" + resolved.id() + "' is not native. Convert/export it as native first.");
            return 0;
        }

        // A native path is stored in world coordinates around its centre, and the client places the
        // native form on the mob, so it goes out rebased on its own centre and yaw.
        GlobalCameraPath path = resolved.path();
        ServerPayloadSender.sendGlobalPath(
                path.toNative(path.getCenterPos(), path.getCenterRot().y),
                player,
                6,
                center
        );
        CommandUtils.msgInfo(ctx.getSource(), "Loaded '" + resolved.id() + "' centered on mob entityId=" + center.m_19879_() + ".");
        return 1;
    }

    // --- cutscene subsystem ---

    private static int cutscenePlay(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets,
                                    Entity anchor) throws CommandSyntaxException {
        // Plays a registered cutscene for each target, using the given anchor or, when it is null,
        // each player themselves. It returns the player count, or 0 for an unknown id.
        ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "id");
        // Registry presence is checked once, before any player is started.
        if (CinematicsRegistry.get(id) == null) {
            CommandUtils.msgError(ctx.getSource(), "Unknown cutscene: " + id);
            return 0;
        }
        for (ServerPlayer p : targets) {
            // A null anchor, from the targets-only form, makes each player their own anchor.
            CinematicsApi.play(p, id, anchor != null ? anchor : p);
        }
        CommandUtils.msgInfo(ctx.getSource(), "Playing '" + id + "' for " + targets.size() + " player(s)");
        return targets.size();
    }

    private static int cutsceneStop(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets) {
        // No id or registry check is needed; all targets go to CinematicsApi in a single call.
        CinematicsApi.stop(targets);
        CommandUtils.msgInfo(ctx.getSource(), "Stopped cutscene for " + targets.size() + " player(s)");
        return targets.size();
    }

    private static int cutsceneControl(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets,
                                       CutsceneControlPayload.Op op, int tick) {
        // The op is switched inside the loop, so each player gets the same control call in turn.
        for (ServerPlayer p : targets) {
            switch (op) {
                case PAUSE -> CinematicsApi.pause(p);
                case RESUME -> CinematicsApi.resume(p);
                case SKIP -> CinematicsApi.skip(p);
                // Only SEEK reads tick; the other ops are called with 0, which they ignore.
                case SEEK -> CinematicsApi.seek(p, tick);
            }
        }
        // The op's constant name, lower-cased, forms the verb in the message, such as "seek
        // cutscene for 2 player(s)".
        CommandUtils.msgInfo(ctx.getSource(), op.name().toLowerCase() + " cutscene for " + targets.size() + " player(s)");
        return targets.size();
    }

    private static int cutsceneList(CommandContext<CommandSourceStack> ctx) {
        // The key set is read live from the registry, so it reflects the last datapack load.
        Set<ResourceLocation> ids = CinematicsRegistry.all().keySet();
        if (ids.isEmpty()) {
            CommandUtils.msgInfo(ctx.getSource(), "No cutscenes loaded");
        } else {
            // Ids are sorted as strings and joined with ", "; the empty orElse cannot occur
            // because the empty case is handled above.
            String joined = ids.stream().map(ResourceLocation::toString).sorted()
                    .reduce((a, b) -> a + ", " + b).orElse("");
            CommandUtils.msgInfo(ctx.getSource(), "Cutscenes (" + ids.size() + "): " + joined);
        }
        // The result is the number of loaded cutscenes, which is 0 when none are loaded.
        return ids.size();
    }

    /**
     * Binds a mob as the owner's center mob and stops its AI and motion so the path can drive
     * it. Any previous binding of the owner is cleared first.
     */
    private static void bindCenterMob(ServerPlayer owner, Mob mob) {
        // Clearing first restores any earlier mob's AI. If the same mob is bound again, its
        // original AI flag is restored before being read below, so that flag is kept.
        clearCenterBinding(owner, true);

        // hadNoAi records the flag as it was before binding, so clearing puts back exactly this
        // state rather than always enabling AI.
        boolean hadNoAi = mob.m_21525_();
        if (!hadNoAi) {
            mob.m_21557_(true);
        }
        // These are the same three stilling steps that resolveCenterMob repeats on every later
        // lookup.
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
        mob.m_20334_(0.0, 0.0, 0.0);

        // Mobs are stored by UUID, not by reference, and one binding is kept per owner UUID.
        // Binding again for the same owner overwrites the earlier entry, which was already removed
        // above.
        CENTER_MOBS.put(owner.m_20148_(), new CenterMobBinding(mob.m_20148_(), hadNoAi));
    }

    /** Removes the given owner's center binding. If {@code restoreAi}, the mob's AI is restored if possible. */
    private static boolean clearCenterBinding(ServerPlayer owner, boolean restoreAi) {
        // The entry is removed before the mob is looked up, so the binding is gone even when the
        // mob no longer exists.
        CenterMobBinding binding = CENTER_MOBS.remove(owner.m_20148_());
        if (binding == null) {
            return false;
        }

        // Every call in this class passes true, so this early return is never taken here.
        if (!restoreAi) {
            return true;
        }

        // If the entity is missing or not a mob, nothing is restored, but the result is still true
        // because a binding existed.
        Entity entity = findEntityByUuid(owner, binding.entityUuid());
        if (entity instanceof Mob mob) {
            mob.m_21557_(binding.hadNoAi());
        }
        return true;
    }

    /** Returns the owner's live center mob (and re-asserts the "stand still" state), or null. */
    private static Mob resolveCenterMob(ServerPlayer owner) {
        // get rather than remove is used here, so a valid binding survives each lookup.
        CenterMobBinding binding = CENTER_MOBS.get(owner.m_20148_());
        if (binding == null) {
            return null;
        }

        Entity entity = findEntityByUuid(owner, binding.entityUuid());
        // A binding whose entity is gone, or is no longer a mob, is dropped here, so later lookups
        // report no center mob.
        if (!(entity instanceof Mob mob)) {
            CENTER_MOBS.remove(owner.m_20148_());
            return null;
        }

        // Keep the mob still: no target, no navigation, no motion.
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
        mob.m_20334_(0.0, 0.0, 0.0);
        return mob;
    }

    /** Finds a live entity by UUID across all server levels. */
    private static Entity findEntityByUuid(ServerPlayer owner, UUID uuid) {
        // The server can be absent, in which case nothing is searched and null is returned.
        MinecraftServer server = owner.m_20194_();
        if (server == null || uuid == null) {
            return null;
        }
        // Every level is scanned in the server's order, and the first level that has the UUID
        // wins.
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Holds the bound mob's UUID and its AI flag from before binding, so clearing can restore that
     * flag.
     */
    private record CenterMobBinding(UUID entityUuid, boolean hadNoAi) {}

    /**
     * A static HashMap kept only in memory, shared by every command run; bindings do not survive a
     * server restart.
     */
    private static final Map<UUID, CenterMobBinding> CENTER_MOBS = new HashMap<>();

    private static CompletableFuture<Suggestions> suggestSpeeds(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder b) {
        // Every suggested speed lies within the 0.05 to 10 range of the speed argument.
        return suggest(ctx, b, List.of("0.25", "0.5", "1.0", "1.5", "2.0", "3.0"));
    }

    private static CompletableFuture<Suggestions> suggestInterpolations(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder b) {
        // Only the underscore spellings are suggested; setInterpolation also maps colon spellings.
        return suggest(ctx, b, List.of(
                "linear",
                "smooth",
                "bezier",
                "step",
                "cosine",
                "catmull_uniform",
                "catmull_centripetal",
                "catmull_chordal"
        ));
    }

    /**
     * Suggests each value whose lower-cased form starts with the lower-cased remaining input. For
     * example, "CAT" yields the three catmull modes, and empty input yields every value.
     */
    private static CompletableFuture<Suggestions> suggest(CommandContext<CommandSourceStack> ctx,
                                                          SuggestionsBuilder b,
                                                          List<String> values) {
        // Lower-casing both sides makes the prefix match case-insensitive while keeping each
        // value's original spelling in the suggestion.
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(rem)) {
                b.suggest(value);
            }
        }
        return b.buildFuture();
    }

    /**
     * Joins ids with ", ", shows "(none)" for an empty list and caps the output at 25 names. For
     * example, 30 ids print the first 25 followed by "... (30 total)".
     */
    private static String summarize(List<String> ids) {
        if (ids.isEmpty()) {
            return "(none)";
        }
        int max = 25;
        if (ids.size() <= max) {
            return String.join(", ", ids);
        }
        // subList keeps the caller's order; no sorting happens here.
        return String.join(", ", ids.subList(0, max)) + " ... (" + ids.size() + " total)";
    }

    /**
     * The list is fetched from the service on every suggestion request, so newly saved paths
     * appear at once.
     */
    private static final SuggestionProvider<CommandSourceStack> PATH_ANY_SUGGESTER =
            (ctx, b) -> suggest(ctx, b, CameraPathService.listAnySuggestions(CommandUtils.level(ctx.getSource())));

    /**
     * Limited to saved paths, because delete, rename and interpolation act only on saved ones.
     */
    private static final SuggestionProvider<CommandSourceStack> PATH_SAVED_SUGGESTER =
            (ctx, b) -> suggest(ctx, b, CameraPathService.listSavedSuggestions(CommandUtils.level(ctx.getSource())));
}
