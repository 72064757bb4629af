/*
 * Builds an editor for one actor keyframe and, on Save, writes the edited values back onto that
 * keyframe, or onto the actor's model for particle emitters. m_7856_ always lays out the transform
 * rows and the path dropdown. It then builds at most one kind-specific section, picked from
 * actor.model.kind: humanoid, block or particle. Fields of sections that were not built stay null,
 * and save() checks those nulls to decide what to write. save() pushes an EditHistory entry first
 * and stops with an error if a transform or humanoid number fails to parse. Otherwise it finishes
 * through m_7379_.
 */
package dev.pellatec.lumiera.client.gui.screen;

import dev.pellatec.lumiera.cinematics.actor.ActorKeyframe;
import dev.pellatec.lumiera.cinematics.actor.ActorModelSpec;
import dev.pellatec.lumiera.cinematics.actor.BlockActorData;
import dev.pellatec.lumiera.cinematics.actor.CinematicActor;
import dev.pellatec.lumiera.cinematics.actor.ParticleActorData;
import dev.pellatec.lumiera.cinematics.actor.PoseState;
import dev.pellatec.lumiera.client.CameraAnimIdeCache;
import dev.pellatec.lumiera.client.EditHistory;
import dev.pellatec.lumiera.client.gui.widget.Dropdown;
import dev.pellatec.lumiera.client.gui.widget.NumberEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedButton;
import dev.pellatec.lumiera.client.gui.widget.ThemedEditBox;
import dev.pellatec.lumiera.client.gui.widget.ThemedToggle;
import dev.pellatec.lumiera.common.animation.PathInterpolator;

import java.util.List;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/**
 * Edit one {@link ActorKeyframe} of one actor: a transform block shared by all actor
 * kinds, then the {@link PoseState} and equipment of a humanoid, the block-state
 * PROPERTIES of a block display, or the emission of a particle emitter. Values write
 * through on Save.
 */
public class ActorKeyframeScreen extends EditorScreenBase {

    /**
     * Shared labels and the error text, built once per class instead of on every layout pass.
     */
    private static final Component POS = Component.m_237113_("Pos");
    private static final Component ROT = Component.m_237113_("Rot");
    private static final Component SCALE = Component.m_237113_("Scale");
    private static final Component PATH = Component.m_237113_("Path");
    private static final Component BODY = Component.m_237113_("Body");
    private static final Component HEAD = Component.m_237113_("Head");
    private static final Component POSE = Component.m_237113_("Pose");
    private static final Component HELD = Component.m_237113_("Held");
    private static final Component WALK = Component.m_237113_("Walk");
    private static final Component BABY = Component.m_237113_("Baby");
    private static final Component STATE = Component.m_237113_("State");
    private static final Component NBT = Component.m_237113_("Block NBT");
    private static final Component SAVE = Component.m_237113_("Save");
    private static final Component ERROR = Component.m_237113_("Invalid number");

    private final Screen parent;
    /**
     * The keyframe that save writes into, through the vectors its getters return and through its
     * setters.
     */
    private final ActorKeyframe keyframe;
    /**
     * Supplies model.kind, which picks the kind-specific section, and model.particle, which save
     * replaces for particle emitters.
     */
    private final CinematicActor actor;

    /**
     * Each transform array holds the x, y and z boxes in that order, and save parses them by the
     * same indices.
     */
    private NumberEditBox[] posXyz;
    private NumberEditBox[] rotXyz;
    private NumberEditBox[] scaleXyz;
    private Dropdown<PathInterpolator> pathDropdown;
    /**
     * Humanoid-only; null for other kinds. save checks only bodyYaw and then reads headYaw and
     * headPitch too, because all three are created together.
     */
    private NumberEditBox bodyYaw;
    private NumberEditBox headYaw;
    private NumberEditBox headPitch;
    private ThemedToggle walking;
    private ThemedToggle baby;
    private Dropdown<PoseState> poseDropdown;
    private ThemedEditBox heldItem;
    /**
     * Block-only, and created together with blockNbt, so save reads blockNbt whenever blockState
     * is non-null.
     */
    private ThemedEditBox blockState;
    private ThemedEditBox blockNbt;
    private ThemedEditBox particleId;
    /**
     * Indices: 0 count, 1 interval, 2 to 4 spread x/y/z, 5 to 7 velocity x/y/z, 8 velocity spread.
     * save and the layout must keep this mapping in step.
     */
    private NumberEditBox[] particleFields;
    /**
     * Empty after layout; only save writes to it, with the invalid-number message.
     */
    private StringWidget info;

    public ActorKeyframeScreen(Screen parent, ActorKeyframe keyframe, CinematicActor actor) {
        super(Component.m_237113_("Actor Keyframe"));
        this.parent = parent;
        this.keyframe = keyframe;
        this.actor = actor;
    }

    @Override
    public void m_7379_() {
        // Returns to the parent screen when one was given, otherwise falls back to the base
        // behaviour; save also ends here.
        if (parent != null) f_96541_.m_91152_(parent);
        else super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        final int labelW = 44;
        final int boxW = 70;
        final int rowH = 16;
        final int gap = 8;
        final int ddW = 210;

        Vector3f pos = keyframe.getPos();
        Vector3f rot = keyframe.getRot();
        Vector3f scale = keyframe.getScale();

        // The label, field, addInline and nextRow calls below run in the same order as the widgets
        // and rows they build.
        beginLayout(panelX + 8, panelY + 8, rowH, gap);

        // Transform - identical rows for every kind.
        label(POS, labelW);
        posXyz = new NumberEditBox[] {
                numberField(boxW, pos.x, Component.m_237113_("x")),
                numberField(boxW, pos.y, Component.m_237113_("y")),
                numberField(boxW, pos.z, Component.m_237113_("z")),
        };
        nextRow();
        label(ROT, labelW);
        rotXyz = new NumberEditBox[] {
                numberField(boxW, rot.x, Component.m_237113_("xRot")),
                numberField(boxW, rot.y, Component.m_237113_("yRot")),
                numberField(boxW, rot.z, Component.m_237113_("zRot")),
        };
        nextRow();
        label(SCALE, labelW);
        scaleXyz = new NumberEditBox[] {
                numberField(boxW, scale.x, Component.m_237113_("xScale")),
                numberField(boxW, scale.y, Component.m_237113_("yScale")),
                numberField(boxW, scale.z, Component.m_237113_("zScale")),
        };

        // How this keyframe's SEGMENT travels toward it.
        nextRow();
        label(PATH, labelW);
        // Offers every PathInterpolator constant and preselects the keyframe's current one. save
        // writes the choice back for every actor kind.
        pathDropdown = dropdown(ddW, List.of(PathInterpolator.values()),
                PathInterpolator::getDisplayName)
                .withInitial(keyframe.getPathInterpolator());

        // Everything below is kind-specific: a humanoid animates its pose and gear, a
        // block display sets its BlockState properties, a particle emitter sets its
        // emission, and nothing kinematic exists for the rest.
        if (isHumanoid()) {
            nextRow();
            label(BODY, labelW);
            // Body yaw and both head angles share one row.
            bodyYaw = numberField(boxW, keyframe.getBodyYaw(), Component.m_237113_("bodyYaw"));
            label(HEAD, labelW);
            headYaw = numberField(boxW, keyframe.getHeadYaw(), Component.m_237113_("headYaw"));
            headPitch = numberField(boxW, keyframe.getHeadPitch(), Component.m_237113_("headPitch"));

            nextRow();
            label(POSE, labelW);
            poseDropdown = dropdown(ddW, List.of(PoseState.values()),
                    p -> Component.m_237115_(p.getDisplayNameKey()))
                    .withInitial(keyframe.getPoseState());

            nextRow();
            label(WALK, labelW);
            // The toggles start from the keyframe's stored flags; the 60 passed to addInline
            // matches the toggle's own width.
            walking = addInline(new ThemedToggle(0, 0, 60, rowH, keyframe.isWalking()), 60);
            label(BABY, labelW);
            baby = addInline(new ThemedToggle(0, 0, 60, rowH, keyframe.isBaby()), 60);

            nextRow();
            label(HELD, labelW);
            // Free text; save trims it and stores it without further checks.
            heldItem = new ThemedEditBox(f_96547_, 0, 0, 210, rowH, HELD);
            heldItem.m_94199_(256);
            heldItem.m_94144_(keyframe.getHeldItem());
            addInline(heldItem, 210);
        } else if (actor.model.kind == ActorModelSpec.Kind.BLOCK) {
            // A keyframe may have no block data, so both boxes fall back to an empty string when
            // getBlock() is null.
            BlockActorData data = keyframe.getBlock();
            nextRow();
            label(STATE, labelW);
            blockState = new ThemedEditBox(f_96547_, 0, 0, 220, rowH, STATE);
            blockState.m_94199_(256);
            blockState.m_94144_(data != null ? BlockActorData.formatProperties(data.properties) : "");
            addInline(blockState, 220);

            nextRow();
            label(NBT, labelW);
            blockNbt = new ThemedEditBox(f_96547_, 0, 0, 220, rowH, NBT);
            blockNbt.m_94199_(1024);
            blockNbt.m_94144_(data != null ? data.blockEntityNbt : "");
            addInline(blockNbt, 220);
        } else if (actor.model.kind == ActorModelSpec.Kind.PARTICLE) {
            // Emitter settings live on the actor's model, not the keyframe, so every keyframe of
            // this actor shows and edits the same values. A model without them shows a fresh
            // ParticleActorData's defaults.
            ParticleActorData p = actor.model.particle != null ? actor.model.particle
                    : new ParticleActorData();
            nextRow();
            label(Component.m_237113_("Particle"), labelW);
            particleId = new ThemedEditBox(f_96547_, 0, 0, 210, rowH, Component.m_237113_("particle"));
            particleId.m_94199_(256);
            particleId.m_94144_(p.particle);
            addInline(particleId, 210);

            particleFields = new NumberEditBox[9];
            nextRow();
            label(Component.m_237113_("Count"), labelW);
            particleFields[0] = numberField(60, p.count, Component.m_237113_("count"));
            label(Component.m_237113_("Every"), labelW);
            particleFields[1] = numberField(60, p.interval, Component.m_237113_("interval"));
            nextRow();
            label(Component.m_237113_("Spread"), labelW);
            particleFields[2] = numberField(60, p.spreadX, Component.m_237113_("sx"));
            particleFields[3] = numberField(60, p.spreadY, Component.m_237113_("sy"));
            particleFields[4] = numberField(60, p.spreadZ, Component.m_237113_("sz"));
            nextRow();
            label(Component.m_237113_("Vel"), labelW);
            particleFields[5] = numberField(60, p.vx, Component.m_237113_("vx"));
            particleFields[6] = numberField(60, p.vy, Component.m_237113_("vy"));
            particleFields[7] = numberField(60, p.vz, Component.m_237113_("vz"));
            nextRow();
            label(Component.m_237113_("Vel +/-"), labelW);
            particleFields[8] = numberField(60, p.velSpread, Component.m_237113_("velSpread"));
        }

        nextRow();
        // Starts blank so the Save row keeps its place until an error is shown.
        info = new StringWidget(0, 0, 260, 9, Component.m_237113_(""), f_96547_);
        addInline(info, 260);

        nextRow();
        addInline(new ThemedButton(0, 0, 100, 20, SAVE, b -> save()), 100);
    }

    private void save() {
        // Runs before any parsing, so it also runs when the numbers are invalid and save returns
        // early.
        EditHistory.push();
        try {
            // parse is strict: any box that is not a float throws NumberFormatException and lands
            // in the catch below.
            keyframe.getPos().set(parse(posXyz[0]), parse(posXyz[1]), parse(posXyz[2]));
            keyframe.getRot().set(parse(rotXyz[0]), parse(rotXyz[1]), parse(rotXyz[2]));
            keyframe.getScale().set(parse(scaleXyz[0]), parse(scaleXyz[1]), parse(scaleXyz[2]));
            // Non-null only for humanoid kinds.
            if (bodyYaw != null) {
                keyframe.setBodyYaw(parse(bodyYaw));
                keyframe.setHeadYaw(parse(headYaw));
                keyframe.setHeadPitch(parse(headPitch));
            }
        } catch (NumberFormatException e) {
            // Shows the error and returns without closing, so the user can correct the box and
            // press Save again.
            info.m_93666_(ERROR);
            return;
        }
        keyframe.setPathInterpolator(pathDropdown.getValue());
        if (walking != null) keyframe.setWalking(walking.getValue());
        if (poseDropdown != null) keyframe.setPoseState(poseDropdown.getValue());
        if (baby != null) keyframe.setBaby(baby.getValue());
        if (heldItem != null) keyframe.setHeldItem(heldItem.m_94155_().trim());
        // The block data is rebuilt from the text instead of edited, so properties missing from
        // the text are dropped. When isEmpty() is true the keyframe stores null instead of an
        // empty object.
        if (blockState != null) {
            BlockActorData data = new BlockActorData();
            BlockActorData.parseProperties(blockState.m_94155_(), data.properties);
            data.blockEntityNbt = blockNbt.m_94155_().trim();
            keyframe.setBlock(data.isEmpty() ? null : data);
        }
        if (particleFields != null) {
            // Unlike the transform, particle fields never stop a save. A blank id becomes
            // minecraft:flame and an unparsable box takes its default, e.g. a blank count gives 4
            // and a blank interval 2. count and interval are cast to int, so 3.9 becomes 3.
            ParticleActorData p = new ParticleActorData();
            String id = particleId.m_94155_().trim();
            p.particle = id.isEmpty() ? "minecraft:flame" : id;
            p.count = (int) parseOr(particleFields[0], 4f);
            p.interval = (int) parseOr(particleFields[1], 2f);
            p.spreadX = parseOr(particleFields[2], 0.2f);
            p.spreadY = parseOr(particleFields[3], 0.2f);
            p.spreadZ = parseOr(particleFields[4], 0.2f);
            p.vx = parseOr(particleFields[5], 0f);
            p.vy = parseOr(particleFields[6], 0f);
            p.vz = parseOr(particleFields[7], 0f);
            p.velSpread = parseOr(particleFields[8], 0.02f);
            // Replaces the emitter for the whole actor, not only this keyframe.
            actor.model.particle = p;
            // The actor itself is unchanged structurally, but its emitter definition is -
            // bump the version.
            CameraAnimIdeCache.bumpActorsVersion();
        }
        m_7379_();
    }

    /**
     * PLAYER, ENTITY and ARMOR_STAND get the pose and gear section; any other kind falls through
     * to the block, particle or empty branch.
     */
    private boolean isHumanoid() {
        ActorModelSpec.Kind kind = actor.model.kind;
        return kind == ActorModelSpec.Kind.PLAYER || kind == ActorModelSpec.Kind.ENTITY
                || kind == ActorModelSpec.Kind.ARMOR_STAND;
    }

    /**
     * Throws NumberFormatException on text that is not a float; save relies on that to abort.
     */
    private static float parse(NumberEditBox box) {
        return Float.parseFloat(box.m_94155_());
    }

    /**
     * Lenient counterpart of parse, used only for particle fields, where a bad box takes its
     * default instead of aborting.
     */
    private static float parseOr(NumberEditBox box, float def) {
        try {
            return Float.parseFloat(box.m_94155_());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
