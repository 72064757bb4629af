/*
 * Provides a dialog that creates a new actor or edits an existing one. Kind-independent values
 * such as name, timing, snap and look are kept in draft fields, while seedSpec supplies the
 * starting values for the kind-specific widgets. Choosing a new type calls captureCommon, then
 * seedDefaultsForKind, then rebuilds, so the common draft survives and the model fields restart
 * from defaults. On OK, captureCommon and buildSpec read the widgets, the name and despawn values
 * are resolved, and either the existing actor is changed in place after an undo push or a new one
 * is made with a unique id. The result goes to onConfirm and the screen closes.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.cinematics.actor.ActorLookAt;
import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.ActorNames;
import dev.pellatec.lumiera.cinematics.actor.BlockActorData;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.actor.ParticleActorData;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.widget.Dropdown;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedToggle;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Add / edit a {@link CinematicActor}. A Type dropdown picks the {@link ActorModelSpec}
 * kind: each branch shows the relevant model controls (player→you/username, entity→id,
 * item→id+count, block→minecraft block id), as inline-editable boxes. A shared "Name" box
 * doubles as the on-track label (defaulting to a readable name from the spec).
 *
 * Type switches keep the shared draft (name, spawn/despawn, snap, look) and reset only the
 * kind-specific controls (full widget rebuild). The kind-specific field widgets are
 * cleared at the top of init so a rebuild never leaks stale references.
 *
 * Editing an existing actor keeps the same actor instance (and its id),
 * swapping in the edited model/name/timing.
 */
public class ActorDefinitionScreen extends EditorScreenBase {

    /**
     * Sets the order of the entries in the Type dropdown.
     */
    private static final ActorModelSpec.Kind[] KIND_ORDER = {
            ActorModelSpec.Kind.PLAYER, ActorModelSpec.Kind.ENTITY, ActorModelSpec.Kind.ARMOR_STAND,
            ActorModelSpec.Kind.BLOCK, ActorModelSpec.Kind.ITEM, ActorModelSpec.Kind.PARTICLE };

    private final Screen parent;
    /** Non-null when editing this actor in place; null when creating a new one. */
    @Nullable
    private final CinematicActor existing;
    private final Consumer<CinematicActor> onConfirm;

    // Draft (survives type-switch rebuilds)
    private ActorModelSpec.Kind kind;
    /**
     * For an existing actor this is a copy, so building the fields never reads from or writes to
     * the live model before OK.
     */
    private ActorModelSpec seedSpec; // source of initial field values; reset on kind switch
    private String draftName;
    /**
     * In the draft, a despawn of -1 means never; the actor itself stores Integer.MAX_VALUE for
     * that case, and the constructor and confirm() convert between the two.
     */
    private int draftSpawn, draftDespawn;
    private ActorLookAt draftLook;
    private boolean draftSnap;

    // Common widgets
    private ThemedEditBox nameBox;
    private ThemedEditBox idBox;             // Player username / Entity id / block id (kind-dependent label)
    private ThemedToggle usePlayingPlayer;   // Player only
    private ThemedToggle snapToggle;         // non-particle kinds only
    private NumberEditBox countBox;          // Item only
    private ThemedEditBox stateBox, nbtBox;  // Block only
    /**
     * Slot order is count, interval, spread x/y/z, velocity x/y/z, velSpread; buildSpec reads the
     * same indices.
     */
    private NumberEditBox[] particleFields;  // Particle only
    private Dropdown<ActorLookAt.Kind> lookDropdown;
    private NumberEditBox spawnBox, despawnBox;

    /**
     * @param parent     screen to return to on cancel/close
     * @param existing   actor to edit in place, or null to create a new one
     * @param onConfirm  invoked with the new/updated actor on OK
     */
    public ActorDefinitionScreen(Screen parent, @Nullable CinematicActor existing,
                                 Consumer<CinematicActor> onConfirm) {
        super(Component.m_237113_("Actor"));
        this.parent = parent;
        this.existing = existing;
        this.onConfirm = onConfirm;
        if (existing != null) {
            this.kind = existing.model.kind;
            this.seedSpec = existing.model.copy();
            this.draftName = existing.name;
            this.draftSpawn = existing.spawnTick;
            this.draftDespawn = existing.despawnTick == Integer.MAX_VALUE ? -1 : existing.despawnTick;
            this.draftLook = existing.lookAt.copy();
            this.draftSnap = existing.snap;
        } else {
            this.kind = ActorModelSpec.Kind.ENTITY;
            this.seedSpec = ActorModelSpec.entity("");
            this.draftName = "";
            this.draftSpawn = 0;
            this.draftDespawn = -1;
            // captureCommon builds a new ActorLookAt instead of mutating this shared NONE value.
            this.draftLook = ActorLookAt.NONE;
            // New actors snap by default.
            this.draftSnap = true;
        }
    }

    @Override
    public void m_7379_() {
        if (parent != null) f_96541_.m_91152_(parent);
        else super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        // Drop last build's field refs so a rebuild never reads a disposed widget.
        idBox = null; usePlayingPlayer = null; snapToggle = null; countBox = null;
        stateBox = null; nbtBox = null; particleFields = null; lookDropdown = null;

        int labelW = 70, boxW = 150, rowH = 16, gap = 8;
        beginLayout(panelX + 8, panelY + 8, rowH, gap);

        label(Component.m_237113_("Type"), labelW);
        dropdown(boxW, List.of(KIND_ORDER), k -> Component.m_237113_(kindName(k)))
                .withInitial(kind)
                .onSelect(k -> {
                    if (k == kind) return;
                    captureCommon();
                    this.kind = k;
                    seedDefaultsForKind();   // new kind starts from a sensible spec
                    m_232761_();             // full rebuild; common draft (name/spawn/…) survives
                });
        nextRow();

        label(Component.m_237113_("Name"), labelW);
        // nameBox is not cleared with the kind fields because every build reassigns it.
        nameBox = inlineEdit(boxW, draftName, "name");

        // Type-specific model fields (resets to seed defaults when the type is switched)
        initTypeFields(labelW, boxW, rowH);

        // The look control exists only for player, entity and armor stand kinds; for any other
        // kind lookDropdown stays null and captureCommon leaves draftLook unchanged.
        if (supportsLook(kind)) {
            nextRow();
            label(Component.m_237113_("Look at"), labelW);
            lookDropdown = dropdown(boxW, List.of(ActorLookAt.Kind.values()), k -> Component.m_237113_(lookName(k)))
                    .withInitial(draftLook.kind);
        }
        if (snapApplies(kind)) {
            nextRow();
            label(Component.m_237113_(snapLabel(kind)), labelW);
            // The label reads "Snap grid" for block and item kinds and "Snap ground" otherwise;
            // particles get no toggle at all.
            snapToggle = addInline(new ThemedToggle(0, 0, 60, rowH, draftSnap), 60);
        }

        nextRow();
        label(Component.m_237113_("Spawn tick"), labelW);
        spawnBox = numberField(70, draftSpawn, Component.m_237113_("spawn"));
        label(Component.m_237113_("Despawn"), 60);
        despawnBox = numberField(70, draftDespawn, Component.m_237113_("despawn")); // -1 = never

        nextRow();
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("OK"), b -> confirm()), 70);
        addInline(new ThemedButton(0, 0, 70, 20, Component.m_237113_("Cancel"), b -> m_7379_()), 70);
    }

    /** Branch-specific model controls, as inline editable widgets. */
    private void initTypeFields(int labelW, int boxW, int rowH) {
        switch (kind) {
            case PLAYER -> {
                nextRow();
                label(Component.m_237113_("Use you"), labelW);
                // The toggle starts on when the seed id is empty, so a freshly chosen player kind
                // defaults to the viewing player.
                usePlayingPlayer = addInline(new ThemedToggle(0, 0, 60, rowH, seedSpec.id.isEmpty()), 60);
                nextRow();
                label(Component.m_237113_("Username"), labelW);
                idBox = inlineEdit(boxW, seedSpec.id, "username");
            }
            case ENTITY -> {
                nextRow();
                label(Component.m_237113_("Entity"), labelW);
                idBox = inlineEdit(boxW, seedSpec.id, "minecraft:zombie");
            }
            case ARMOR_STAND -> { /* no model id — the label alone identifies it */ }
            case ITEM -> {
                nextRow();
                label(Component.m_237113_("Item"), labelW);
                idBox = inlineEdit(boxW, seedSpec.id, "minecraft:diamond");
                nextRow();
                label(Component.m_237113_("Count"), labelW);
                countBox = numberField(70, seedSpec.count, Component.m_237113_("count"));
            }
            case BLOCK -> {
                nextRow();
                label(Component.m_237113_("Block"), labelW);
                idBox = inlineEdit(boxW, seedSpec.id, "minecraft:oak_door");
                nextRow();
                label(Component.m_237113_("State"), labelW);
                stateBox = inlineEdit(220, blockStateString(seedSpec.block), "open=true,half=upper");
                nextRow();
                label(Component.m_237113_("Block NBT"), labelW);
                // A block with no block data starts with an empty NBT box.
                nbtBox = inlineEdit(220, seedSpec.block != null ? seedSpec.block.blockEntityNbt : "", "{...}");
            }
            case PARTICLE -> {
                // A fresh ParticleActorData supplies the field values when the seed carries no
                // particle data.
                ParticleActorData p = seedSpec.particle != null ? seedSpec.particle : new ParticleActorData();
                particleFields = new NumberEditBox[9];
                nextRow();
                label(Component.m_237113_("Particle"), labelW);
                idBox = inlineEdit(boxW, p.particle, "minecraft:flame");
                nextRow();
                label(Component.m_237113_("Count"), labelW);
                particleFields[0] = numberField(60, p.count, Component.m_237113_("count"));
                label(Component.m_237113_("Interval"), 56);
                particleFields[1] = numberField(60, p.interval, Component.m_237113_("interval"));
                nextRow();
                label(Component.m_237113_("Spread"), labelW);
                particleFields[2] = numberField(60, p.spreadX, Component.m_237113_("sx"));
                particleFields[3] = numberField(60, p.spreadY, Component.m_237113_("sy"));
                particleFields[4] = numberField(60, p.spreadZ, Component.m_237113_("sz"));
                nextRow();
                label(Component.m_237113_("Velocity"), labelW);
                particleFields[5] = numberField(60, p.vx, Component.m_237113_("vx"));
                particleFields[6] = numberField(60, p.vy, Component.m_237113_("vy"));
                particleFields[7] = numberField(60, p.vz, Component.m_237113_("vz"));
                nextRow();
                label(Component.m_237113_("Vel spread"), labelW);
                particleFields[8] = numberField(60, p.velSpread, Component.m_237113_("velSpread"));
            }
        }
    }

    // ---- Draft capture / commit ----

    /** Persist current widget values into the kind-independent draft fields. */
    private void captureCommon() {
        // The name is stored untrimmed; confirm() trims it or replaces a blank one.
        if (nameBox != null) draftName = nameBox.m_94155_();
        if (snapToggle != null) draftSnap = snapToggle.getValue();
        if (spawnBox != null) draftSpawn = parseInt(spawnBox, 0);
        // Unparseable despawn text falls back to -1, which means never.
        if (despawnBox != null) draftDespawn = parseInt(despawnBox, -1);
        if (lookDropdown != null) {
            // Only the look kind comes from the dropdown; the point and actorId are carried over
            // from the previous draft because no widget here edits them.
            draftLook = new ActorLookAt(lookDropdown.getValue(), draftLook.point, draftLook.actorId);
        }
    }

    /** Reset model controls to a sensible starting spec for the freshly-selected kind. */
    private void seedDefaultsForKind() {
        this.seedSpec = switch (kind) {
            case PLAYER -> ActorModelSpec.player("");          // default: you (empty id)
            case ENTITY -> ActorModelSpec.entity("");          // user picks id
            case ARMOR_STAND -> ActorModelSpec.armorStand();
            case ITEM -> ActorModelSpec.item("", 1);
            case BLOCK -> ActorModelSpec.block("");
            case PARTICLE -> ActorModelSpec.particle();
        };
    }

    /** Build the {@link ActorModelSpec} from the active kind controls. */
    private ActorModelSpec buildSpec() {
        // The id is trimmed, and it is empty for kinds that build no id box, such as armor stand.
        String id = idBox != null ? idBox.m_94155_().trim() : "";
        return switch (kind) {
            case PLAYER -> {
                boolean you = usePlayingPlayer != null && usePlayingPlayer.getValue();
                // With "you" on, the player id is forced empty and any typed username is ignored.
                yield ActorModelSpec.player(you ? "" : id);
            }
            case ENTITY -> ActorModelSpec.entity(id);
            case ARMOR_STAND -> ActorModelSpec.armorStand();
            // A count of "3.9" becomes 3, and unparseable text gives 1.
            case ITEM -> ActorModelSpec.item(id, parseInt(countBox, 1));
            case BLOCK -> {
                ActorModelSpec s = ActorModelSpec.block(id);
                BlockActorData bd = new BlockActorData();
                if (stateBox != null) parseBlockState(stateBox.m_94155_(), bd.properties);
                if (nbtBox != null) bd.blockEntityNbt = nbtBox.m_94155_().trim();
                // Block data is attached only when bd.isEmpty() reports false, so a plain block id
                // leaves s.block as the factory set it.
                if (!bd.isEmpty()) s.block = bd;
                yield s;
            }
            case PARTICLE -> {
                ActorModelSpec s = ActorModelSpec.particle();
                // The factory's particle data object is filled in place, field by field.
                ParticleActorData p = s.particle;
                // An empty particle id falls back to minecraft:flame.
                p.particle = id.isEmpty() ? "minecraft:flame" : id;
                // Count and interval are truncated from float, with defaults of 4 and 2 when the
                // text does not parse.
                p.count = (int) parseF(particleFields[0], 4f);
                p.interval = (int) parseF(particleFields[1], 2f);
                p.spreadX = parseF(particleFields[2], 0.2f);
                p.spreadY = parseF(particleFields[3], 0.2f);
                p.spreadZ = parseF(particleFields[4], 0.2f);
                p.vx = parseF(particleFields[5], 0f);
                p.vy = parseF(particleFields[6], 0f);
                p.vz = parseF(particleFields[7], 0f);
                p.velSpread = parseF(particleFields[8], 0.02f);
                yield s;
            }
        };
    }

    private void confirm() {
        captureCommon();
        ActorModelSpec spec = buildSpec();
        // A blank name is replaced by a name derived from the spec; any other name is trimmed.
        String name = draftName.isBlank() ? ActorNames.defaultName(spec) : draftName.trim();
        // Any negative despawn, not only -1, becomes Integer.MAX_VALUE.
        int despawn = draftDespawn < 0 ? Integer.MAX_VALUE : draftDespawn;

        CinematicActor actor;
        if (existing != null) {
            // Edit in place: keep id, swap in the edited config.
            EditHistory.push();
            existing.model = spec;
            existing.name = name;
            existing.spawnTick = draftSpawn;
            existing.despawnTick = despawn;
            // Kinds without a look control always get NONE, so a look set under an earlier kind is
            // not kept.
            existing.lookAt = supportsLook(kind) ? draftLook : ActorLookAt.NONE;
            existing.snap = draftSnap;
            actor = existing;
        } else {
            // The id comes from the resolved name; for example, "Old Man" becomes "old_man", or
            // "old_man_1" if that id is already taken.
            actor = CinematicActor.create(uniqueId(name), spec);
            actor.name = name;
            actor.spawnTick = draftSpawn;
            actor.despawnTick = despawn;
            actor.lookAt = supportsLook(kind) ? draftLook : ActorLookAt.NONE;
            actor.snap = draftSnap;
        }
        // The callback runs before the screen closes and receives the same instance for an edit.
        onConfirm.accept(actor);
        m_7379_();
    }

    // ---- Helpers ----

    /** Build a short inline-labeled edit box and register it in the left-to-right row. */
    private ThemedEditBox inlineEdit(int w, String value, String hint) {
        ThemedEditBox box = new ThemedEditBox(this.f_96547_, 0, 0, w, 16, Component.m_237113_(hint));
        box.m_94199_(256);
        // A null seed value, for example a missing id, shows as an empty box.
        box.m_94144_(value == null ? "" : value);
        return addInline(box, w);
    }

    private static boolean snapApplies(ActorModelSpec.Kind kind) {
        return kind != ActorModelSpec.Kind.PARTICLE;
    }

    private static String snapLabel(ActorModelSpec.Kind kind) {
        return (kind == ActorModelSpec.Kind.BLOCK || kind == ActorModelSpec.Kind.ITEM) ? "Snap grid" : "Snap ground";
    }

    private static boolean supportsLook(ActorModelSpec.Kind kind) {
        return kind == ActorModelSpec.Kind.ENTITY || kind == ActorModelSpec.Kind.ARMOR_STAND || kind == ActorModelSpec.Kind.PLAYER;
    }

    private static String blockStateString(@Nullable BlockActorData bd) {
        // Returns an empty string when there is no block data or it has no properties.
        if (bd == null || bd.properties.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (var e : bd.properties.entrySet()) {
            // Entries are joined as key=value with commas in the map's iteration order, for
            // example "open=true,half=upper", which parseBlockState reads back.
            if (sb.length() > 0) sb.append(',');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Parts with no '=' or a leading '=' are skipped, and empty keys or values are dropped, so "
     * open = true ,=x,half" yields only open=true; a repeated key keeps its last value.
     */
    private static void parseBlockState(String text, Map<String, String> out) {
        if (text == null || text.isBlank()) return;
        for (String part : text.split(",")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String k = part.substring(0, eq).trim();
            String v = part.substring(eq + 1).trim();
            if (!k.isEmpty() && !v.isEmpty()) out.put(k, v);
        }
    }

    private static String uniqueId(String base) {
        // For example, "Zombie #2!" is lowercased, runs of other characters become "_" giving
        // "zombie_2_", and the edge underscores are stripped to give "zombie_2".
        String slug = base.toLowerCase().replaceAll("[^a-z0-9_]+", "_").replaceAll("^_+|_+$", "");
        if (slug.isEmpty()) slug = "actor";
        String id = slug;
        int n = 1;
        while (idExists(id)) id = slug + "_" + (n++);
        return id;
    }

    private static boolean idExists(String id) {
        // A linear scan over the cached actors, called only when creating a new actor, because an
        // edit keeps its id.
        for (CinematicActor a : CameraAnimIdeCache.getActors()) if (a.id.equals(id)) return true;
        return false;
    }

    private static int parseInt(NumberEditBox box, int def) {
        if (box == null) return def;
        // The text is parsed as a float and truncated toward zero, so "-0.5" gives 0 and
        // unparseable text gives def.
        try { return (int) Float.parseFloat(box.m_94155_()); } catch (NumberFormatException e) { return def; }
    }

    private static float parseF(NumberEditBox box, float def) {
        if (box == null) return def;
        try { return Float.parseFloat(box.m_94155_()); } catch (NumberFormatException e) { return def; }
    }

    private static String kindName(ActorModelSpec.Kind kind) {
        return switch (kind) {
            case PLAYER -> "Player";
            case ENTITY -> "Entity";
            case ARMOR_STAND -> "Armor Stand";
            case ITEM -> "Item";
            case BLOCK -> "Block";
            case PARTICLE -> "Particles";
        };
    }

    private static String lookName(ActorLookAt.Kind kind) {
        return switch (kind) {
            case NONE -> "None";
            case POINT -> "Point";
            case CAMERA -> "Camera";
            case ANCHOR -> "Anchor";
            case PLAYER -> "Player";
            case ACTOR -> "Actor";
        };
    }
}
