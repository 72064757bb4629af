/*
 * Summary of a camera path made of its id, version and last modifier, converted to and from a
 * CompoundTag. toNBT writes under the keys id, version and lastModifier, and fromNBT reads those
 * same keys back, so the two must stay in step.
 */
package dev.pellatec.lumiera.common.data_entity;

import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record GlobalCameraPathInfo(String id, long version, UUID lastModifier)
{
    public static GlobalCameraPathInfo fromNBT(CompoundTag root)
    {
        return new GlobalCameraPathInfo(
                root.m_128461_("id"),
                root.m_128454_("version"),
                root.m_128342_("lastModifier")
        );
    }

    /**
     * Takes the full path but writes only these three fields; no keyframes go into the tag.
     */
    public static CompoundTag toNBT(GlobalCameraPath path)
    {
        CompoundTag root = new CompoundTag();

        root.m_128359_("id", path.getId());
        root.m_128356_("version", path.getVersion());
        root.m_128362_("lastModifier", path.getLastModifier());
        return root;
    }
}
