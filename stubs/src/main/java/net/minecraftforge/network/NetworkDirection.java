package net.minecraftforge.network;

/** Stand-in for Forge 1.20.1's NetworkDirection (net.minecraftforge.network): which way a play packet travels. */
public enum NetworkDirection {
    /** Client to server. */
    PLAY_TO_SERVER,
    /** Server to client. */
    PLAY_TO_CLIENT
}
