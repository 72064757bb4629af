package dev.pellatec.lumiera.commands;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes saved camera paths by hand, in the CinematicCodec JSON form, into a game's cinematics/ folder. */
final class SavedPathFiles {
    private SavedPathFiles() {
    }

    /**
     * A linear path with one keyframe at each tick, moving along x; {@code extra} is spliced into
     * the root object (e.g. {@code "nativeMode": true,}).
     */
    static Path write(Path gameDir, String id, String extra, int... ticks) throws IOException {
        StringBuilder keys = new StringBuilder();
        for (int tick : ticks) {
            keys.append(keys.isEmpty() ? "" : ",").append("{\"time\":").append(tick)
                    .append(",\"pos\":{\"x\":").append(tick / 4).append(",\"y\":-58,\"z\":0}")
                    .append(",\"rot\":{\"pitch\":0,\"yaw\":").append(tick).append(",\"roll\":0},\"fov\":70,\"pathType\":\"linear\"}");
        }
        Path file = Files.createDirectories(gameDir.resolve("cinematics")).resolve(id + ".json");
        Files.writeString(file, "{\"schemaVersion\":1,\"id\":\"" + id + "\"," + extra + "\"keyframes\":[" + keys + "]}");
        return file;
    }
}
