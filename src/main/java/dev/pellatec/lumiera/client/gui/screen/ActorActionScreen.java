/*
 * Provides a dialog that adds or edits one scheduled trigger on an actor. The constructor seeds
 * the draft type, tick and argument from the trigger being edited or from defaults. m_7856_ builds
 * the widgets from those draft fields and narrows the type list by the actor's model kind. A type
 * change first copies the widget values back into the draft and then rebuilds the widgets, so the
 * optional argument row appears or disappears. On OK the draft is captured and history is pushed.
 * Any trigger at the same tick and type is replaced, the list is re-sorted by tick and the screen
 * closes.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ActorTrigger;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.widget.Dropdown;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedEditBox;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Small dialog for adding a scheduled {@link ActorTrigger} to an actor's track.
 * The action list is narrowed by the actor's model {@link ActorModelSpec.Kind} (a player swings /
 * plays sounds, a block only plays sounds / particles / breaks). An optional
 * string argument (sound / particle / block id) is shown only where relevant. The
 * trigger is added to / replaced on the actor in place.
 */
public class ActorActionScreen extends EditorScreenBase {

    private final Screen parent;
    private final CinematicActor actor;
    /** Non-null = editing this trigger (replaced on OK); null = adding new. */
    @Nullable
    private final ActorTrigger existing;

    /**
     * Draft values outlive each widget rebuild; capture() is the only place that copies widget
     * text back into them.
     */
    private ActorTrigger.Type draftType;
    private int draftTick;
    private String draftArg;

    private Dropdown<ActorTrigger.Type> typeDropdown;
    private NumberEditBox tickBox;
    private ThemedEditBox argBox;

    /**
     * A new trigger starts as SWING with defaultTick clamped to zero or above, so a defaultTick of
     * -5 becomes tick 0.
     */
    public ActorActionScreen(Screen parent, CinematicActor actor, @Nullable ActorTrigger existing, int defaultTick) {
        super(Component.m_237113_("Actor Action"));
        this.parent = parent;
        this.actor = actor;
        this.existing = existing;
        if (existing != null) {
            this.draftType = existing.type();
            this.draftTick = existing.tick();
            this.draftArg = existing.arg();
        } else {
            this.draftType = ActorTrigger.Type.SWING;
            this.draftTick = Math.max(0, defaultTick);
            this.draftArg = "";
        }
    }

    @Override
    public void m_7379_() {
        if (parent != null) f_96541_.m_91152_(parent);
        else super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        int labelW = 60, boxW = 150, rowH = 16, gap = 8;
        // Cleared so capture() cannot read a box from the previous build when the newly chosen
        // type takes no argument.
        argBox = null;

        beginLayout(panelX + 8, panelY + 8, rowH, gap);

        List<ActorTrigger.Type> allowed = actionsFor(actor.model.kind);
        // The default SWING is not offered for block-like kinds, so on such an actor the draft
        // falls back to the first allowed entry, SOUND.
        if (!allowed.contains(draftType)) draftType = allowed.get(0);

        label(Component.m_237113_("Type"), labelW);
        typeDropdown = dropdown(boxW, allowed, t -> Component.m_237113_(typeName(t)))
                .withInitial(draftType)
                .onSelect(t -> {
                    if (t == draftType) return;
                    // Capture must run before the rebuild, or the typed tick and argument would be
                    // lost with the old widgets.
                    capture();
                    draftType = t;
                    m_232761_(); // add/remove the optional arg field for the new type
                });
        nextRow();

        label(Component.m_237113_("Tick"), labelW);
        tickBox = numberField(80, draftTick, Component.m_237113_("tick"));

        if (usesArg(draftType)) {
            nextRow();
            label(Component.m_237113_(argLabel(draftType)), labelW);
            argBox = new ThemedEditBox(this.f_96547_, 0, 0, 200, rowH, Component.m_237113_(argHint(draftType)));
            argBox.m_94199_(256);
            argBox.m_94144_(draftArg);
            addInline(argBox, 200);
        }

        nextRow();
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("OK"), b -> confirm()), 70);
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Cancel"), b -> m_7379_()), 70);
    }

    private void capture() {
        if (tickBox != null) {
            // Parsed as a float and truncated, so "12.7" gives tick 12 and "-3" gives 0;
            // unparseable text keeps the previous draftTick.
            try { draftTick = Math.max(0, (int) Float.parseFloat(tickBox.m_94155_())); } catch (NumberFormatException ignored) {}
        }
        if (argBox != null) draftArg = argBox.m_94155_().trim();
    }

    private void confirm() {
        capture();
        // History is pushed before any change to the trigger list, so one undo step covers both
        // the removal and the add.
        EditHistory.push();
        // Removing the edited trigger first means a change of its tick or type moves it instead of
        // leaving a copy behind.
        if (existing != null) actor.triggers.remove(existing);
        // Adding at an existing (tick, type) replaces rather than duplicates.
        actor.triggers.removeIf(t -> t.tick() == draftTick && t.type() == draftType);
        // The argument is stored only for types that use it, so text left over from an earlier
        // type choice is dropped.
        actor.triggers.add(new ActorTrigger(draftTick, draftType, usesArg(draftType) ? draftArg : ""));
        // List.sort is stable, so triggers that share a tick keep their relative order.
        actor.triggers.sort(Comparator.comparingInt(ActorTrigger::tick));
        CameraAnimIdeCache.bumpActorsVersion();
        m_7379_();
    }

    // ---- Actor-kind-aware action list ----

    private static List<ActorTrigger.Type> actionsFor(ActorModelSpec.Kind kind) {
        return switch (kind) {
            // Player, entity and armor stand actors get all eight types; every other kind gets
            // only the three argument-taking types.
            case PLAYER, ENTITY, ARMOR_STAND -> List.of(
                    ActorTrigger.Type.SWING, ActorTrigger.Type.ATTACK, ActorTrigger.Type.HURT,
                    ActorTrigger.Type.JUMP, ActorTrigger.Type.DEATH, ActorTrigger.Type.SOUND,
                    ActorTrigger.Type.PARTICLE, ActorTrigger.Type.BREAK_BLOCK);
            default -> List.of(ActorTrigger.Type.SOUND, ActorTrigger.Type.PARTICLE, ActorTrigger.Type.BREAK_BLOCK);
        };
    }

    /**
     * These are the three types that every actor kind is offered.
     */
    private static boolean usesArg(ActorTrigger.Type t) {
        return t == ActorTrigger.Type.SOUND || t == ActorTrigger.Type.PARTICLE || t == ActorTrigger.Type.BREAK_BLOCK;
    }

    private static String argLabel(ActorTrigger.Type t) {
        return switch (t) {
            case SOUND -> "Sound id";
            case PARTICLE -> "Particle id";
            case BREAK_BLOCK -> "Block id";
            default -> "Arg";
        };
    }

    private static String argHint(ActorTrigger.Type t) {
        return switch (t) {
            // Shown only as the box hint text; an empty box still stores an empty argument.
            case SOUND -> "minecraft:entity.player.levelup";
            case PARTICLE -> "minecraft:flame";
            case BREAK_BLOCK -> "minecraft:stone";
            default -> "";
        };
    }

    private static String typeName(ActorTrigger.Type t) {
        return switch (t) {
            case SWING -> "Swing";
            case HURT -> "Hurt";
            case JUMP -> "Jump";
            case ATTACK -> "Attack";
            case DEATH -> "Death";
            case SOUND -> "Sound";
            case PARTICLE -> "Particle";
            case BREAK_BLOCK -> "Break block";
        };
    }
}
