package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft 1.20.1's ClientPacketListener (net.minecraft.client.multiplayer): the
 * player's connection. Chat and commands sent are handed to the handlers the
 * launcher sets (e.g. running the command on the integrated server as the player).
 */
public class ClientPacketListener {
    private Consumer<String> chatHandler = s -> { };
    private Consumer<String> commandHandler = s -> { };

    /** sendChat(message). */
    public void m_246175_(String message) {
        chatHandler.accept(message);
    }

    /** sendCommand(command): without the leading slash. */
    public void m_246623_(String command) {
        commandHandler.accept(command);
    }

    /** Glue: receives each chat message sent. */
    public void setChatHandler(Consumer<String> handler) {
        this.chatHandler = handler;
    }

    /** Glue: receives each command sent (without the slash). */
    public void setCommandHandler(Consumer<String> handler) {
        this.commandHandler = handler;
    }
}
