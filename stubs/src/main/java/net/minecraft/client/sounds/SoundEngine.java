package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.sounds.SoundSource;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stand-in for Minecraft 1.20.1's SoundEngine (net.minecraft.client.sounds): no audio; getVolume
 * computes the base volume of a sound source and then runs the mod's mixin handlers injected at
 * its RETURN (the stand-in's share of mixin loading): each class listed in the "mixins" and
 * "client" lists of the classpath resource lumiera.mixins.json whose @Mixin targets SoundEngine
 * has its @Inject(method = "getVolume", at = @At("RETURN")) methods called in turn.
 */
public class SoundEngine {
    private static final String MIXIN_CONFIG = "lumiera.mixins.json";
    private static final String MIXIN_DESC = "Lorg/spongepowered/asm/mixin/Mixin;";

    private List<Handler> volumeHandlers;

    /** getVolume(source): the base volume (1.0), then the RETURN handlers. */
    public float getVolume(SoundSource source) {
        // Fixed at 1.0 for every source; the game returns the options' volume for each source
        // other than null or MASTER.
        float value = 1.0f;
        for (Handler h : handlers()) {
            CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("getVolume", true, Float.valueOf(value));
            try {
                h.method.invoke(h.instance, source, cir);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) {
                    throw re;
                }
                throw new IllegalStateException(cause);
            }
            value = cir.getReturnValue();
        }
        return value;
    }

    private List<Handler> handlers() {
        // Handlers are found on the first getVolume call of each engine; real Mixin weaves them in
        // when the class is loaded.
        if (volumeHandlers == null) {
            volumeHandlers = loadHandlers();
        }
        return volumeHandlers;
    }

    private static List<Handler> loadHandlers() {
        List<Handler> out = new ArrayList<>();
        ClassLoader loader = SoundEngine.class.getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(MIXIN_CONFIG)) {
            if (in == null) {
                return out;
            }
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + MIXIN_CONFIG, e);
        }
        String pkg = config.has("package") ? config.get("package").getAsString() : "";
        for (String list : new String[] {"mixins", "client"}) {
            if (!config.has(list)) {
                continue;
            }
            JsonArray names = config.getAsJsonArray(list);
            for (JsonElement name : names) {
                String className = pkg.isEmpty() ? name.getAsString() : pkg + "." + name.getAsString();
                if (targetsSoundEngine(loader, className)) {
                    addHandlers(loader, className, out);
                }
            }
        }
        return out;
    }

    /** @Mixin is kept in the class file only, so its targets are read from the bytes. */
    private static boolean targetsSoundEngine(ClassLoader loader, String className) {
        String resource = className.replace('.', '/') + ".class";
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Mixin class not found: " + className);
            }
            boolean[] found = {false};
            String target = Type.getType(SoundEngine.class).getDescriptor();
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!MIXIN_DESC.equals(descriptor)) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return this;
                        }

                        @Override
                        public void visit(String name, Object value) {
                            if (value instanceof Type t && t.getDescriptor().equals(target)) {
                                found[0] = true;
                            } else if (value instanceof String s && s.equals(SoundEngine.class.getName())) {
                                found[0] = true;
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
            return found[0];
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mixin class " + className, e);
        }
    }

    private static void addHandlers(ClassLoader loader, String className, List<Handler> out) {
        try {
            Class<?> cls = Class.forName(className, true, loader);
            Object instance = null;
            for (Method m : cls.getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject == null || !targetsGetVolume(inject)) {
                    continue;
                }
                // Non-static handlers run on one new instance of the mixin class, made through its
                // no-argument constructor, while real Mixin merges them into SoundEngine so they
                // run on the engine itself.
                if (instance == null && !java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    Constructor<?> ctor = cls.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    instance = ctor.newInstance();
                }
                m.setAccessible(true);
                out.add(new Handler(m, instance));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load mixin " + className, e);
        }
    }

    private static boolean targetsGetVolume(Inject inject) {
        boolean method = false;
        for (String m : inject.method()) {
            // Only the plain name, or the name followed by a descriptor, matches here; real Mixin
            // selectors also accept other forms such as wildcards.
            method |= m.equals("getVolume") || m.startsWith("getVolume(");
        }
        boolean atReturn = false;
        for (At at : inject.at()) {
            atReturn |= at.value().equals("RETURN");
        }
        return method && atReturn;
    }

    /** One injected handler and the mixin instance it runs on. */
    private record Handler(Method method, Object instance) {
    }
}
