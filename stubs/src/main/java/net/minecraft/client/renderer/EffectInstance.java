package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Stand-in for Minecraft 1.20.1's EffectInstance (net.minecraft.client.renderer): a shader
 * program's uniforms (no GL program). As in the game (with Forge's namespaced program names), the
 * program "ns:name" is read from {@code ns:shaders/program/name.json}, whose vertex and fragment
 * shader files must exist; a missing or malformed file throws IOException. The game's own
 * programs (minecraft namespace) come with the game, which the stand-in does not ship: they are
 * taken as present, with no uniforms.
 */
public class EffectInstance {
    private final String name;
    /** The uniforms the program declares, in order. */
    private final Map<String, AbstractUniform> uniforms = new LinkedHashMap<>();
    /** The declared uniforms holding one float. */
    private final Map<String, AbstractUniform> scalars = new LinkedHashMap<>();

    /** Glue: loads the program by name through the client's resources. */
    public EffectInstance(ResourceManager resources, String name) throws IOException {
        this.name = name;
        ResourceLocation id = new ResourceLocation(name);
        if (ResourceLocation.DEFAULT_NAMESPACE.equals(id.m_135827_())) {
            return;
        }
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + ".json");
        try (Reader reader = resources.getResourceOrThrow(file).openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            requireShader(resources, root.get("vertex").getAsString(), ".vsh");
            requireShader(resources, root.get("fragment").getAsString(), ".fsh");
            if (root.has("uniforms")) {
                for (JsonElement e : root.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    AbstractUniform uniform = new AbstractUniform();
                    uniforms.put(u.get("name").getAsString(), uniform);
                    if ("float".equals(u.get("type").getAsString()) && u.get("count").getAsInt() == 1) {
                        scalars.put(u.get("name").getAsString(), uniform);
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new IOException("Invalid program " + file + ": " + e.getMessage(), e);
        }
    }

    private static void requireShader(ResourceManager resources, String shader, String extension) throws IOException {
        ResourceLocation id = new ResourceLocation(shader);
        if (!ResourceLocation.DEFAULT_NAMESPACE.equals(id.m_135827_())) {
            resources.getResourceOrThrow(new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + extension));
        }
    }

    /** safeGetUniform(name): the declared uniform, or (as in the game) a dummy that keeps nothing. */
    public AbstractUniform m_108960_(String uniform) {
        AbstractUniform u = uniforms.get(uniform);
        return u != null ? u : new AbstractUniform();
    }

    /** Glue: the program's name and its one-float uniforms, e.g. {@code ns:name{Mode=1.00}}. */
    public String describe() {
        StringJoiner values = new StringJoiner(",", "{", "}");
        scalars.forEach((n, u) -> values.add(String.format(Locale.ROOT, "%s=%.2f", n, u.value())));
        return scalars.isEmpty() ? name : name + values;
    }
}
