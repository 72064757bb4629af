package net.minecraft.util;

/** Stand-in for Minecraft 1.20.1's StringRepresentable (net.minecraft.util): a value with a serialized name. */
public interface StringRepresentable {
    /** The lower-case name used in ids and block-state strings. */
    String getSerializedName();
}
