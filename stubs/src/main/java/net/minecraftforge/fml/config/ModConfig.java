package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Forge 1.20.1's ModConfig (net.minecraftforge.fml.config): one registered config of
 * a mod, bound to a TOML file {@code <modid>-<type>.toml} in the config folder.
 */
public class ModConfig {
    private static final Logger LOGGER = LogManager.getLogger("ModConfig");

    /** Where a config applies: both sides, the client only, or the server only. */
    public enum Type {
        COMMON, CLIENT, SERVER;

        /** The file-name suffix, e.g. "client". */
        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final IConfigSpec<?> spec;
    private final String fileName;
    private Path fullPath;
    private CommentedConfig data;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.extension() + ".toml";
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Glue: reads {@code configDir/fileName} (written with the defaults and comments first when
     * absent), corrects it against the spec, writes it back if anything was corrected, and hands
     * it to the spec. A file that is not valid TOML fails loading, as in Forge.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        CommentedConfig cfg = TomlFormat.newConfig(LinkedHashMap::new);
        boolean exists = Files.exists(file);
        if (exists) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                new TomlParser().parse(reader, cfg, ParsingMode.REPLACE);
            } catch (IOException e) {
                throw new UncheckedIOException("Failed reading config file " + file, e);
            } catch (ParsingException e) {
                throw new IllegalStateException("Failed loading config file " + fileName + ": " + e.getMessage(), e);
            }
        }
        this.fullPath = file;
        this.data = cfg;
        if (!spec.isCorrect(cfg)) {
            if (exists) {
                LOGGER.warn("Configuration file {} is not correct. Correcting", file);
            }
            spec.correct(cfg);
            save();
        }
        spec.acceptConfig(cfg);
    }

    /** Writes the live data to the file. */
    public void save() {
        if (data == null || fullPath == null) {
            throw new IllegalStateException("Config " + fileName + " is not loaded");
        }
        try {
            Files.createDirectories(fullPath.getParent());
            try (Writer writer = Files.newBufferedWriter(fullPath, StandardCharsets.UTF_8)) {
                new TomlWriter().write(data, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed writing config file " + fullPath, e);
        }
    }
}
