package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.20.1's ParticleEngine (net.minecraft.client.particle): records the effects asked for; draws nothing. */
public class ParticleEngine {
    private final List<String> added = new ArrayList<>();

    /** destroy(pos, state): the block-break particles. */
    public void m_107355_(BlockPos pos, BlockState state) {
        added.add("destroy " + state + " @ " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    /** Glue: the effects added so far, as text. */
    public List<String> added() {
        return Collections.unmodifiableList(added);
    }
}
