package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/**
 * Stand-in for Minecraft 1.20.1's MinecraftServer (net.minecraft.server): the integrated server.
 * It has one flat level (minecraft:overworld), the player list, the command dispatcher and a
 * task queue the host drains on its single thread.
 */
public class MinecraftServer implements Executor {
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    /** Glue: a server for the game folder gameDir. */
    public MinecraftServer(Path gameDir) {
        ResourceLocation overworldId = new ResourceLocation("overworld");
        this.overworld = new ServerLevel(this, overworldId);
        levels.put(overworldId, overworld);
        this.playerList = new PlayerList(this);
    }

    /** getCommands(). */
    public Commands m_129892_() {
        return commands;
    }

    /** getPlayerList(). */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getAllLevels(). */
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** overworld(). */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** Mojang name of overworld(). */
    public ServerLevel overworld() {
        return m_129783_();
    }

    /** Queues a task for the server thread (run by {@link #runAllTasks}). */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Glue: runs queued tasks, including ones they queue, until none is left; true when any ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }

    /** Glue: one server tick of the levels: game and day time advance by one. */
    public void tickLevels() {
        for (ServerLevel level : levels.values()) {
            level.tickTime();
        }
    }
}
