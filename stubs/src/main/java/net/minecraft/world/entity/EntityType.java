package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft 1.20.1's EntityType (net.minecraft.world.entity): a kind of entity with
 * its size and a factory. The stand-in registers the player, the armor stand and a handful of
 * mobs (all PathfinderMobs here).
 */
public class EntityType<T extends Entity> {
    /** PLAYER: players are not created through their type. */
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6F, 1.8F);
    /** ARMOR_STAND. */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", ArmorStand::new, 0.5F, 1.975F);

    static {
        mob("pig", 0.9F, 0.9F);
        mob("cow", 0.9F, 1.4F);
        mob("sheep", 0.9F, 1.3F);
        mob("chicken", 0.4F, 0.7F);
        mob("wolf", 0.6F, 0.85F);
        mob("villager", 0.6F, 1.95F);
        mob("zombie", 0.6F, 1.95F);
        mob("skeleton", 0.6F, 1.99F);
        mob("creeper", 0.6F, 1.7F);
        mob("spider", 1.4F, 0.9F);
        mob("enderman", 0.6F, 2.9F);
        mob("iron_golem", 1.4F, 2.7F);
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    /** Glue: a type whose entities come from factory (null: cannot be created) with the given size. */
    public EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, @Nullable EntityFactory<T> factory,
                                                             float width, float height) {
        Language.defineDefault("entity.minecraft." + path, Language.englishName(path));
        return Registry.register(BuiltInRegistries.f_256780_, new ResourceLocation(path),
                new EntityType<>(factory, width, height));
    }

    private static void mob(String path, float width, float height) {
        register(path, PathfinderMob::new, width, height);
    }

    /** Glue: loads the class so its types are registered. */
    public static void bootstrap() {
    }

    /** The id of a type. */
    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    /** create(level): a new entity of this type (not yet added to the level), or null when the type cannot be made so. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getDescription(): the translated name, e.g. "Pig". */
    public Component m_20676_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** The translation key, "entity.<namespace>.<path>". */
    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "entity.minecraft." + getKey(this).m_135815_();
    }
}
