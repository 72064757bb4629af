package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Stand-in for Minecraft 1.20.1's PostChain (net.minecraft.client.renderer): reads the chain's
 * JSON through the client resource manager (the classpath's assets/&lt;namespace&gt;/&lt;path&gt;) and
 * builds one PostPass per entry of "passes" (loading its program); a missing or malformed file
 * throws IOException as in the game. Processing draws nothing; it is recorded for the launcher.
 */
public class PostChain {
    private static final List<String> PROCESSED = new ArrayList<>();

    /** passes (private in the game, public here as the mod reads it). */
    public final List<PostPass> f_110009_ = new ArrayList<>();
    private final String name;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget,
                     ResourceLocation location) throws IOException {
        this.name = location.toString();
        try (Reader reader = resources.getResourceOrThrow(location).openAsReader()) {
            load(resources, reader);
        }
    }

    private void load(ResourceManager resources, Reader reader) throws IOException {
        try {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("passes")) {
                for (JsonElement pass : root.getAsJsonArray("passes")) {
                    String program = pass.getAsJsonObject().get("name").getAsString();
                    f_110009_.add(new PostPass(resources, program));
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new IOException("Invalid post chain " + name + ": " + e.getMessage(), e);
        }
    }

    /** process(partialTick). */
    public void m_110023_(float partialTick) {
        StringJoiner passes = new StringJoiner(", ", name + ": ", "");
        for (PostPass pass : f_110009_) {
            passes.add(pass.m_110074_().describe());
        }
        PROCESSED.add(passes.toString());
    }

    /** Glue: the chains processed since the last call (name and each pass's program and uniforms). */
    public static List<String> takeProcessed() {
        List<String> out = new ArrayList<>(PROCESSED);
        PROCESSED.clear();
        return out;
    }

    /** resize(width, height). */
    public void m_110025_(int width, int height) {
    }
}
