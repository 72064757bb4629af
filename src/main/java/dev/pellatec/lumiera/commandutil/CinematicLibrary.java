/*
 * Stores camera paths as pretty-printed JSON files, one per id, in a "cinematics" folder under the
 * game directory, converting each path through CinematicCodec. Every read, write and delete maps
 * its id through fileFor, which rejects empty ids and any id whose file would fall outside that
 * folder. Failures come back as null or false instead of exceptions. Saves write a temporary file
 * and then move it over the target.
 */
package dev.pellatec.lumiera.commandutil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import dev.pellatec.lumiera.cinematics.CinematicCodec;
import dev.pellatec.lumiera.common.animation.GlobalCameraPath;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

public final class CinematicLibrary {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private CinematicLibrary() {
    }

    public record Entry(String id, long lastModified) {}

    public static Path dir() {
        return FMLPaths.GAMEDIR.get().resolve("cinematics");
    }

    public static List<Entry> list() {
        List<Entry> out = new ArrayList<>();
        Path dir = dir();
        // A missing folder gives an empty list, and an I/O error while listing keeps whatever
        // entries were already collected.
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> s = Files.list(dir)) {
            s.filter(f -> f.toString().endsWith(".json"))
                    .forEach(f -> {
                        String name = f.getFileName().toString();
                        // This strips the five-character ".json" suffix, so "intro.json" lists as
                        // "intro". A file whose timestamp can't be read reports 0.
                        String id = name.substring(0, name.length() - 5);
                        long mtime;
                        try {
                            mtime = Files.getLastModifiedTime(f).toMillis();
                        } catch (IOException e) {
                            mtime = 0L;
                        }
                        out.add(new Entry(id, mtime));
                    });
        } catch (IOException ignored) {
        }
        return out;
    }

    @Nullable
    private static Path fileFor(String id) {
        if (id == null || id.isEmpty()) return null;
        // Both paths are normalized before the prefix check, so an id like "../x" resolves to a
        // file beside the folder, fails startsWith and yields null.
        Path base = dir().normalize();
        Path file = base.resolve(id + ".json").normalize();
        if (!file.startsWith(base)) return null;
        return file;
    }

    @Nullable
    public static GlobalCameraPath load(String id) {
        Path file = fileFor(id);
        if (file == null || !Files.isRegularFile(file)) return null;
        try {
            JsonObject obj = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
            // JSON that parses to null, and any exception from reading, parsing or decoding,
            // yields null, the same as a missing file.
            return obj == null ? null : CinematicCodec.read(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean exists(String id) {
        Path file = fileFor(id);
        return file != null && Files.isRegularFile(file);
    }

    public static boolean save(GlobalCameraPath path) {
        Path file;
        try {
            file = fileFor(path.getId());
            if (file == null) return false;
            Files.createDirectories(file.getParent());
            // Writing to a ".tmp" sibling first means a failed write leaves the previous file
            // untouched. If the filesystem refuses an atomic move, a plain replacing move is tried
            // instead.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(CinematicCodec.write(path)), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicFailed) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(String srcId, String dstId, boolean nativeMode) {
        GlobalCameraPath src = load(srcId);
        if (src == null) return false;
        GlobalCameraPath out = src.resetID(dstId);
        out.setNativeMode(nativeMode);
        // The version is stamped with the current wall-clock time in milliseconds.
        out.setVersion(System.currentTimeMillis());
        return save(out);
    }

    public static boolean rename(String srcId, String dstId, boolean nativeMode) {
        // With the same id, the file is rewritten in place, because copy-then-delete would delete
        // the file just saved.
        if (srcId.equals(dstId)) {
            GlobalCameraPath src = load(srcId);
            if (src == null) return false;
            src.setNativeMode(nativeMode);
            src.setVersion(System.currentTimeMillis());
            return save(src);
        }
        if (!copy(srcId, dstId, nativeMode)) return false;
        // The source is deleted only after the copy has saved.
        return delete(srcId);
    }

    public static boolean delete(String id) {
        Path file = fileFor(id);
        if (file == null) return false;
        try {
            // Returns false both when no file exists and on an I/O error.
            return Files.deleteIfExists(file);
        } catch (IOException e) {
            return false;
        }
    }
}
