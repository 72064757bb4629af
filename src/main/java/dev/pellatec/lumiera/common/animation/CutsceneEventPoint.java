/*
 * Groups cutscene events that fire at one non-negative timeline tick. Every event added through
 * the point carries the point's own tick. Events are rebuilt with the new tick when added at a
 * different tick or when the point moves. The point round-trips through an NBT compound holding
 * the tick and a list of event compounds.
 */
package dev.pellatec.lumiera.common.animation;

import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventNbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Container for events that fire at a specific timeline tick.
 */
public class CutsceneEventPoint {
    private int tick;
    /**
     * getEvents returns this list itself, so events added through it skip the tick rewrite that
     * addEvent performs.
     */
    private final List<CutsceneEvent> events = new ArrayList<>();

    public CutsceneEventPoint(int tick) {
        this.tick = Math.max(0, tick);
    }

    public int getTick() {
        return this.tick;
    }

    /**
     * Clamps first, then rebuilds each event whose tick differs, keeping its type and payload. For
     * example, setTick(-5) stores 0 and turns an event at tick 7 into one at tick 0.
     */
    public void setTick(int tick) {
        int newTick = Math.max(0, tick);
        this.tick = newTick;
        for (int i = 0; i < this.events.size(); i++) {
            CutsceneEvent existing = this.events.get(i);
            if (existing.tick() != newTick) {
                this.events.set(i, new CutsceneEvent(newTick, existing.type(), existing.payload()));
            }
        }
    }

    public List<CutsceneEvent> getEvents() {
        return this.events;
    }

    /**
     * A null event is ignored. An event with a different tick is replaced by a copy at this
     * point's tick, so adding an event at 12 to a point at 30 stores it at 30.
     */
    public void addEvent(CutsceneEvent event) {
        if (event == null) {
            return;
        }
        CutsceneEvent scheduled = event.tick() == this.tick ? event : new CutsceneEvent(this.tick, event.type(), event.payload());
        this.events.add(scheduled);
    }

    public void clearEvents() {
        this.events.clear();
    }

    public boolean isEmpty() {
        return this.events.isEmpty();
    }

    /**
     * Only the list is new; both points hold the same event objects.
     */
    public CutsceneEventPoint copy() {
        CutsceneEventPoint copy = new CutsceneEventPoint(this.tick);
        copy.events.addAll(this.events);
        return copy;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("tick", this.tick);
        ListTag list = new ListTag();
        for (CutsceneEvent event : this.events) {
            list.add(CutsceneEventNbt.write(event));
        }
        tag.m_128365_("events", list);
        return tag;
    }

    /**
     * Events the reader returns as null are dropped. The rest pass through addEvent, which forces
     * them to the stored tick, and a negative stored tick becomes 0.
     */
    public static CutsceneEventPoint fromNBT(CompoundTag tag) {
        CutsceneEventPoint point = new CutsceneEventPoint(tag.m_128451_("tick"));
        // 10 is the compound tag type id
        ListTag list = tag.m_128437_("events", 10);
        for (int i = 0; i < list.size(); i++) {
            CutsceneEvent event = CutsceneEventNbt.read(list.m_128728_(i));
            if (event != null) {
                point.addEvent(event);
            }
        }
        return point;
    }
}
