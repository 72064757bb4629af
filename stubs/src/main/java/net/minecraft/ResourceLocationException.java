package net.minecraft;

/** Stand-in for Minecraft 1.20.1's ResourceLocationException (net.minecraft): an invalid id. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
