package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Minecraft 1.20.1's Language (net.minecraft.locale): the en_us translation table.
 * It is read from every {@code assets/<namespace>/lang/en_us.json} on the classpath (folders and
 * jars), on top of the English names the stand-in host defines for its own content
 * (see {@link #defineDefault}). A key with no entry translates to itself, as in the game.
 */
public class Language {
    private static final Logger LOGGER = LogManager.getLogger("Language");
    private static final Map<String, String> HOST_DEFAULTS = new HashMap<>();
    private static Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** The loaded language, read from the classpath on first use. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(loadClasspath());
        }
        return instance;
    }

    /** Glue: an English text the host gives for one of its own keys (e.g. "entity.minecraft.pig"). */
    public static synchronized void defineDefault(String key, String text) {
        HOST_DEFAULTS.put(key, text);
    }

    /** Glue: an English name made from an id path, e.g. "oak_planks" gives "Oak Planks". */
    public static String englishName(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.substring(path.lastIndexOf('/') + 1).split("_")) {
            if (!word.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    /** The translation of key, or the key itself. */
    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** The translation of key, or fallback. */
    public String getOrDefault(String key, String fallback) {
        String text = entries.get(key);
        if (text == null) {
            synchronized (Language.class) {
                text = HOST_DEFAULTS.get(key);
            }
        }
        return text != null ? text : fallback;
    }

    /** True when key has a translation. */
    public boolean has(String key) {
        return getOrDefault(key, null) != null;
    }

    private static Map<String, String> loadClasspath() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    readFolder(Paths.get(url.toURI()), map);
                } else if ("jar".equals(url.getProtocol())) {
                    readJar((JarURLConnection) url.openConnection(), map);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOGGER.error("Cannot scan the classpath for languages", e);
        }
        return map;
    }

    private static void readFolder(Path assets, Map<String, String> map) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path file = ns.resolve("lang/en_us.json");
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        readJson(in, file.toString(), map);
                    }
                }
            }
        }
    }

    private static void readJar(JarURLConnection connection, Map<String, String> map) throws IOException {
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        readJson(in, entry.getName(), map);
                    }
                }
            }
        }
    }

    private static void readJson(InputStream in, String name, Map<String, String> map) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (RuntimeException | IOException e) {
            LOGGER.warn("Skipping language file {}: {}", name, e.toString());
        }
    }
}
