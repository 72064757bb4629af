package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft 1.20.1's Entity (net.minecraft.world.entity): anything in the world with
 * an id (from a global counter), a random UUID, a position, a rotation and a pose.
 * Creating an entity does not add it to its level; {@link Level#m_7967_} does.
 */
public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    /** yRotO: the yaw of the previous tick. */
    public float f_19859_;
    /** xRotO: the pitch of the previous tick. */
    public float f_19860_;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getId(). */
    public int m_19879_() {
        return id;
    }

    /** setId(id). */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID(). */
    public UUID m_20148_() {
        return uuid;
    }

    /** Sets the UUID. */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** getType(). */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** The level the entity is in. */
    public Level level() {
        return level;
    }

    /** Moves the entity to another level object (it is not added there). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer(): the level's server, or null on the client. */
    @Nullable
    public MinecraftServer m_20194_() {
        return level == null ? null : level.getServer();
    }

    /** position(). */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getX(). */
    public double m_20185_() {
        return x;
    }

    /** getY(). */
    public double m_20186_() {
        return y;
    }

    /** getZ(). */
    public double m_20189_() {
        return z;
    }

    /** setPos(x, y, z). */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(x, y, z, yRot, xRot): places and turns the entity, previous-tick rotation included. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = this.yRot;
        f_19860_ = this.xRot;
    }

    /** getYRot(): the yaw in degrees (0 = facing +Z, south). */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot(yaw). */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    /** getXRot(): the pitch in degrees (positive = looking down). */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot(pitch): clamped to [-90, 90]. */
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    /** getYHeadRot(): plain entities have no separate head, 0. */
    public float m_6080_() {
        return 0.0F;
    }

    /** setYHeadRot(yaw): plain entities have no separate head. */
    public void m_5616_(float yHeadRot) {
    }

    /** setDeltaMovement(vec). */
    public void m_20256_(Vec3 motion) {
    }

    /** setDeltaMovement(x, y, z). */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** getBbWidth(): from the entity type. */
    public float m_20205_() {
        return type.getWidth();
    }

    /** getBbHeight(): from the entity type. */
    public float m_20206_() {
        return type.getHeight();
    }

    /** getEyeHeight(): the eye above the feet, 85% of the height. */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    /** getBoundingBox(): width x height box standing on the position. */
    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** setPose(pose). */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** The current pose. */
    public Pose getPose() {
        return pose;
    }

    /** setShiftKeyDown(down): sneaking. */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    /** setSwimming(swimming). */
    public void m_20282_(boolean swimming) {
    }

    /** The entity's name: its type's description unless overridden (players: their name). */
    public Component getName() {
        return type.m_20676_();
    }

    /** The name as shown in chat. */
    public Component getDisplayName() {
        return getName();
    }

    /** The command permission level; 0 for plain entities. */
    protected int getPermissionLevel() {
        return 0;
    }

    /** hasPermissions(level): true when the entity's permission level is at least level. */
    public boolean m_20310_(int level) {
        return getPermissionLevel() >= level;
    }

    /** createCommandSourceStack(): a command source at this entity, with its permission level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), new Vec2(xRot, yRot),
                level instanceof ServerLevel serverLevel ? serverLevel : null, getPermissionLevel(),
                getName().getString(), getDisplayName(), m_20194_(), this);
    }

    /** sendSystemMessage(message): plain entities ignore messages. */
    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + EntityType.getKey(type) + ", id=" + id + ", "
                + String.format(java.util.Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
