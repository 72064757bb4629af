package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Stand-in for Forge 1.20.1's ModLoadingContext (net.minecraftforge.fml): the mod being loaded
 * (its namespace) and the configs it registers. The stand-in loads one mod, so there is one
 * context.
 */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "lumiera";

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod id of the mod being loaded. */
    public String getActiveNamespace() {
        return activeNamespace;
    }

    /** Registers a config with the file name {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        add(new ModConfig(type, spec, activeNamespace));
    }

    /** A config for a file already registered replaces the old one (the game started again in one JVM). */
    private void add(ModConfig config) {
        configs.removeIf(c -> c.getFileName().equals(config.getFileName()));
        configs.add(config);
    }

    /**
     * Glue: loads every registered config from {@code configDir} (writing missing files with
     * their defaults) and posts {@link ModConfigEvent.Loading} for each on the mod bus.
     */
    public void loadConfigs(Path configDir, IEventBus modBus) {
        for (ModConfig config : configs) {
            config.load(configDir);
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }
}
