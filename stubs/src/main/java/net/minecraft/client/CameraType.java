package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's CameraType (net.minecraft.client): first person, third person back or front. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
