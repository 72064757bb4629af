/*
 * Runs the mod without the real game. It builds a client and an integrated server side by side,
 * constructs the mod class by reflection and posts the loading events, then turns each input line
 * into a command, ticks, a frame or an input event. After each step it prints only what changed
 * since the last report. Everything happens on the calling thread, while the game runs its
 * integrated server on a thread of its own and renders frames independently of ticks. Fields such
 * as chatPrinted, lastCamera, lastFog and lastEntities hold the previous report, so each printer
 * must run after the step that may change what it reports.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.pellatec.emberstextapi.client.ClientMessageManager;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the host's part of starting the game (what Minecraft and Forge do): creates the
 * client and the integrated server in one process with one operator player in a flat world,
 * constructs the {@code @Mod} class as Forge would, posts the loading events, then reads the
 * player's input one line at a time and prints what the player would see.
 *
 * <p>Options: {@code --gamedir DIR} (config/ and cinematics/ live there; default {@code run}),
 * {@code --datapacks DIR} (a data-pack folder holding {@code data/<ns>/<folder>/}, or a folder of
 * such packs), {@code --op-level N} (the player's permission level, default 4).
 */
public final class Launcher {
    /** The mod class Forge would find through its {@code @Mod} annotation. */
    static final String MOD_CLASS = "dev.pellatec.lumiera.forge.LumieraForge";
    /** The fog of a frame that no listener changed: planes 0..192, a sky-blue colour. */
    static final String FOG_DEFAULT = "near=0.0 far=192.0 color=0.60,0.70,1.00";

    private final PrintStream out;
    private final Path gameDir;
    private final Path dataPacks;
    private final IEventBus modBus = new EventBus();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public final MinecraftServer server;
    public final ServerPlayer serverPlayer;
    public final Minecraft minecraft;
    public final LocalPlayer player;
    /** The mod instance, or null when the mod class is not in the build. */
    public Object mod;

    private ForgeGui forgeGui;
    private int chatPrinted;
    private String lastActionBar = "";
    private String lastCamera = "";
    private Set<String> lastHudTexts = new LinkedHashSet<>();
    private List<String> lastScreenTexts = List.of();
    private List<String> lastScreenFills = List.of();
    private int soundsPrinted;
    private int particlesPrinted;
    private int effectsPrinted;
    private long lastDayTime = -1;
    private String lastWeather = "";
    private String lastFog = FOG_DEFAULT;
    private final Map<SoundSource, Float> lastVolumes = new EnumMap<>(SoundSource.class);
    private int lastHiddenOverlays;
    private List<String> lastFills = List.of();
    private Map<String, String> lastDrawn = new LinkedHashMap<>();
    private Map<Integer, String> lastEntities = new LinkedHashMap<>();
    private double mouseX;
    private double mouseY;
    private boolean running = true;

    public Launcher(Path gameDir, Path dataPacks, int opLevel, PrintStream out) throws IOException {
        this.out = out;
        this.gameDir = gameDir.toAbsolutePath();
        this.dataPacks = dataPacks;
        Files.createDirectories(this.gameDir);
        FMLPaths.setGameDir(this.gameDir);
        FMLEnvironment.dist = Dist.CLIENT;

        server = new MinecraftServer(this.gameDir);
        ServerLifecycleHooks.setCurrentServer(server);
        minecraft = new Minecraft(this.gameDir);
        ServerLevel overworld = server.overworld();
        ClientLevel clientLevel = new ClientLevel(overworld);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        serverPlayer = new ServerPlayer(server, overworld, profile);
        serverPlayer.setPermissionLevel(opLevel);
        serverPlayer.m_7678_(0.5, -60.0, 0.5, 0.0F, 0.0F);
        overworld.m_7967_(serverPlayer);
        server.m_6846_().add(serverPlayer);
        player = new LocalPlayer(minecraft, clientLevel, profile);
        player.m_20234_(serverPlayer.m_19879_());
        player.m_7678_(0.5, -60.0, 0.5, 0.0F, 0.0F);
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = player;
        // The player's connection: commands it sends run on the server as the player; chat goes to everyone.
        player.f_108617_.setCommandHandler(command -> server.m_129892_().m_230957_(serverPlayer.m_20203_(), command));
        player.f_108617_.setChatHandler(message -> serverPlayer.m_213846_(Component.m_237113_("<" + profile.getName() + "> " + message)));
    }

    /** Constructs the mod and posts the loading events, as Forge does at start. */
    public void start() {
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            Constructor<?> ctor = modClass.getConstructor(FMLJavaModLoadingContext.class);
            mod = ctor.newInstance(new FMLJavaModLoadingContext(modBus));
        } catch (ClassNotFoundException e) {
            out.println("[launcher] the mod class " + MOD_CLASS + " is not in the build yet; the game runs without it");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("constructing the mod failed", e.getCause() != null ? e.getCause() : e);
        }
        // Mod bus: configs, key mappings, GUI overlays.
        ModLoadingContext.get().loadConfigs(gameDir.resolve("config"), modBus);
        modBus.post(new RegisterKeyMappingsEvent());
        RegisterGuiOverlaysEvent overlayEvent = RegisterGuiOverlaysEvent.withVanilla();
        modBus.post(overlayEvent);
        overlays.addAll(overlayEvent.getOverlays());
        forgeGui = new ForgeGui(minecraft);
        // Game bus: commands (with the host's own reload command) and data-pack reload listeners.
        Commands commands = server.m_129892_();
        // Unlike the game's /reload, this runs the listeners at once, on this thread, over the
        // --datapacks folders only.
        commands.m_82094_().register(LiteralArgumentBuilder.<CommandSourceStack>literal("reload")
                .requires(s -> s.m_6761_(2))
                .executes(ctx -> {
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
                    reloadDataPacks();
                    return 1;
                }));
        // The game's summon and setblock (entity or block id, no NBT or block states), which cutscene events send.
        commands.m_82094_().register(LiteralArgumentBuilder.<CommandSourceStack>literal("summon")
                .requires(s -> s.m_6761_(2))
                .then(RequiredArgumentBuilder.<CommandSourceStack, ResourceLocation>argument("entity", ResourceLocationArgument.m_106984_())
                        .then(RequiredArgumentBuilder.<CommandSourceStack, Coordinates>argument("pos", Vec3Argument.m_120841_())
                                .executes(ctx -> summon(ctx.getSource(), ResourceLocationArgument.m_107011_(ctx, "entity"),
                                        Vec3Argument.m_120844_(ctx, "pos"))))));
        commands.m_82094_().register(LiteralArgumentBuilder.<CommandSourceStack>literal("setblock")
                .requires(s -> s.m_6761_(2))
                .then(RequiredArgumentBuilder.<CommandSourceStack, Coordinates>argument("pos", Vec3Argument.m_120841_())
                        .then(RequiredArgumentBuilder.<CommandSourceStack, ResourceLocation>argument("block", ResourceLocationArgument.m_106984_())
                                .executes(ctx -> setBlock(ctx.getSource(), Vec3Argument.m_120844_(ctx, "pos"),
                                        ResourceLocationArgument.m_107011_(ctx, "block"))))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        AddReloadListenerEvent reloadEvent = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reloadEvent);
        reloadListeners.addAll(reloadEvent.getListeners());
        reloadDataPacks();
        drain();
        printNews();
    }

    /** The game's /summon: a fresh entity of that type at pos. */
    int summon(CommandSourceStack source, ResourceLocation id, Vec3 pos) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(id).orElse(null);
        Entity entity = type == null ? null : type.m_20615_(server.overworld());
        if (entity == null) {
            source.m_81352_(Component.m_237113_("Unable to summon entity"));
            return 0;
        }
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        server.overworld().m_7967_(entity);
        source.m_288197_(() -> Component.m_237113_("Summoned new ").m_7220_(entity.getName()), true);
        return 1;
    }

    /** The game's /setblock: the block's default state at the block holding pos. */
    int setBlock(CommandSourceStack source, Vec3 pos, ResourceLocation id) {
        Block block = BuiltInRegistries.f_256975_.m_6612_(id).orElse(null);
        BlockPos at = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        if (block == null || !server.overworld().setBlockAndUpdate(at, block.m_49966_())) {
            source.m_81352_(Component.m_237113_("Could not set the block"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Changed the block at " + at.getX() + ", " + at.getY() + ", " + at.getZ()), true);
        return 1;
    }

    /** Runs every reload listener over the data packs given on the command line. */
    void reloadDataPacks() {
        // With no --datapacks, no listener ever runs, not even at start.
        if (dataPacks == null) {
            return;
        }
        List<Path> packs = new ArrayList<>();
        if (Files.isDirectory(dataPacks.resolve("data"))) {
            packs.add(dataPacks);
        } else if (Files.isDirectory(dataPacks)) {
            try (var list = Files.list(dataPacks)) {
                list.filter(p -> Files.isDirectory(p.resolve("data"))).sorted().forEach(packs::add);
            } catch (IOException e) {
                out.println("[launcher] cannot read data packs: " + e.getMessage());
            }
        }
        ResourceManager manager = ResourceManager.ofFolders(packs);
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reloadNow(manager);
        }
    }

    /** Handles one input line. Returns false once the game has ended. */
    public boolean handle(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return running;
        }
        String[] parts = trimmed.split("\\s+");
        try {
            if (trimmed.startsWith("/")) {
                server.m_129892_().m_230957_(serverPlayer.m_20203_(), trimmed);
            } else {
                switch (parts[0]) {
                    case "tick" -> tick(parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
                    case "key" -> key(parts[1]);
                    case "click" -> mouse(parts, 0);
                    case "release" -> mouse(parts, 1);
                    case "drag" -> mouse(parts, 2);
                    case "scroll" -> mouse(parts, 3);
                    case "type" -> type(trimmed.substring(trimmed.indexOf(' ') + 1));
                    case "screen" -> printScreen();
                    case "move" -> move(parts);
                    case "hurt" -> hurt(Float.parseFloat(parts[1]));
                    case "quit" -> quit();
                    default -> out.println("[launcher] unknown line: " + trimmed);
                }
            }
        } catch (RuntimeException e) {
            out.println("[launcher] error: " + e);
            e.printStackTrace(out);
        }
        drain();
        printNews();
        return running;
    }

    /** Runs N game ticks, each followed by one frame. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Client and server events alternate here in one fixed order: client START, server
            // START, level tick, server END, client END. In the game the two sides tick on
            // separate threads, so there is no such interleaving.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            long dayTime = server.overworld().getDayTime();
            server.tickLevels();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            ClientMessageManager.tick();
            drain();
            long now = server.overworld().getDayTime();
            if (now != dayTime + 1 && now != lastDayTime) {
                out.println("[time] day time " + now);
                lastDayTime = now;
            }
            // Exactly one frame follows each tick, always with partialTick 1.0. The game renders
            // as many frames as it can, with partial ticks between 0 and 1.
            frame(1.0F);
            printNews();
        }
    }

    /** One rendered frame: camera, viewport events, level stages, hand, overlays, the open screen. */
    void frame(float partialTick) {
        Camera camera = minecraft.f_91063_.m_109153_();
        camera.setup(player, partialTick);
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.m_90590_(), camera.m_90589_(), camera.roll());
        MinecraftForge.EVENT_BUS.post(angles);
        camera.m_90572_(angles.getYaw(), angles.getPitch());
        camera.setRoll(angles.getRoll());
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, partialTick,
                minecraft.f_91066_.m_231837_().m_231551_().doubleValue(), true);
        MinecraftForge.EVENT_BUS.post(fov);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(camera, partialTick, 0.0F, 192.0F);
        // As in Forge, the fog planes a listener set apply only when it cancels the event.
        boolean fogSet = MinecraftForge.EVENT_BUS.post(fog);
        ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(camera, partialTick, 0.6F, 0.7F, 1.0F);
        MinecraftForge.EVENT_BUS.post(fogColor);
        String fogText = String.format(Locale.ROOT, "near=%.1f far=%.1f color=%.2f,%.2f,%.2f",
                fogSet ? fog.getNearPlaneDistance() : 0.0F, fogSet ? fog.getFarPlaneDistance() : 192.0F,
                fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue());
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY,
                RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, camera, partialTick));
        }
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(partialTick));
        for (String chain : PostChain.takeProcessed()) {
            out.println("[post] " + chain);
        }
        printDrawn();

        String cam = String.format(Locale.ROOT, "pos=%.2f,%.2f,%.2f rot=%.1f,%.1f,%.1f fov=%.1f",
                camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_,
                camera.m_90590_(), camera.m_90589_(), camera.roll(), fov.getFOV());
        if (!cam.equals(lastCamera)) {
            out.println("[camera] " + cam);
            lastCamera = cam;
        }
        if (!fogText.equals(lastFog)) {
            out.println("[fog] " + fogText);
            lastFog = fogText;
        }

        int w = minecraft.m_91268_().m_85445_();
        int h = minecraft.m_91268_().m_85446_();
        GuiGraphics hud = new GuiGraphics(minecraft);
        int hidden = 0;
        if (!minecraft.f_91066_.f_92062_) {
            for (NamedGuiOverlay overlay : overlays) {
                if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(minecraft.m_91268_(), hud, partialTick, overlay))) {
                    overlay.overlay().render(forgeGui, hud, partialTick, w, h);
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), hud, partialTick, overlay));
                } else {
                    hidden++;
                }
            }
        }
        if (hidden != lastHiddenOverlays) {
            out.println("[hud] " + hidden + " of " + overlays.size() + " overlays hidden");
            lastHiddenOverlays = hidden;
        }
        ClientMessageManager.render(hud, w, h);
        Set<String> hudTexts = new LinkedHashSet<>(hud.texts());
        for (String text : hudTexts) {
            if (!lastHudTexts.contains(text)) {
                out.println("[hud] " + text);
            }
        }
        lastHudTexts = hudTexts;
        if (!hud.fillList().equals(lastFills)) {
            out.println(fillsLine(hud.fillList()));
            lastFills = new ArrayList<>(hud.fillList());
        }
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            GuiGraphics g = new GuiGraphics(minecraft);
            screen.m_88315_(g, (int) mouseX, (int) mouseY, partialTick);
            lastScreenTexts = g.texts();
            lastScreenFills = g.fillList();
        } else {
            lastScreenTexts = List.of();
            lastScreenFills = List.of();
        }
    }

    /** "[fills] N: the first four; (+M more)". */
    private static String fillsLine(List<String> fills) {
        String shown = String.join("; ", fills.subList(0, Math.min(4, fills.size())));
        return "[fills] " + fills.size() + (fills.isEmpty() ? "" : ": " + shown)
                + (fills.size() > 4 ? "; (+" + (fills.size() - 4) + " more)" : "");
    }

    /** Presses and releases a key: a GLFW key name (A, KP_8, ESCAPE, ctrl+Z) or a key mapping's id. */
    void key(String name) {
        int mods = 0;
        String keyName = name;
        while (keyName.contains("+") && keyName.length() > 1) {
            String mod = keyName.substring(0, keyName.indexOf('+')).toLowerCase(Locale.ROOT);
            keyName = keyName.substring(keyName.indexOf('+') + 1);
            mods |= switch (mod) {
                case "shift" -> GLFW.GLFW_MOD_SHIFT;
                case "ctrl", "control" -> GLFW.GLFW_MOD_CONTROL;
                case "alt" -> GLFW.GLFW_MOD_ALT;
                default -> throw new IllegalArgumentException("unknown modifier " + mod);
            };
        }
        KeyMapping mapping = KeyMapping.byName(keyName);
        int key = mapping != null ? mapping.getKeyCode() : InputConstants.keyCode(keyName);
        // The modifier keys count as held only for this one key. Press and release arrive back to
        // back with no tick or frame between them, which real input never does.
        int[] held = {GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_LEFT_ALT};
        int[] bits = {GLFW.GLFW_MOD_SHIFT, GLFW.GLFW_MOD_CONTROL, GLFW.GLFW_MOD_ALT};
        for (int i = 0; i < held.length; i++) {
            InputConstants.setKeyDown(held[i], (mods & bits[i]) != 0);
        }
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_7933_(key, 0, mods);
            if (minecraft.f_91080_ == screen) {
                screen.m_7920_(key, 0, mods);
            }
        } else {
            KeyMapping.click(key);
            KeyMapping.set(key, true);
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_PRESS, mods));
            KeyMapping.set(key, false);
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_RELEASE, mods));
        }
        for (int heldKey : held) {
            InputConstants.setKeyDown(heldKey, false);
        }
    }

    /** Mouse input: 0 click, 1 release, 2 drag, 3 scroll, in GUI coordinates; click/release take an optional button (0 left, 1 right, 2 middle). */
    void mouse(String[] parts, int kind) {
        double x = Double.parseDouble(parts[1]);
        double y = Double.parseDouble(parts[2]);
        // A drag always passes button 0, whatever button was clicked. The game passes the button
        // being held.
        int button = kind < 2 && parts.length > 3 ? Integer.parseInt(parts[3]) : 0;
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            switch (kind) {
                case 0 -> screen.m_6375_(x, y, button);
                case 1 -> screen.m_6348_(x, y, button);
                case 2 -> screen.m_7979_(x, y, 0, dx, dy);
                default -> screen.m_6050_(x, y, Double.parseDouble(parts[3]));
            }
        } else if (kind == 3) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(Double.parseDouble(parts[3]), false, false, false, x, y));
        } else if (kind != 2) {
            int action = kind == 0 ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
            if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0))) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, 0));
            }
        }
        frame(1.0F);
    }

    void type(String text) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            out.println("[launcher] no screen is open");
            return;
        }
        for (char c : text.toCharArray()) {
            screen.m_5534_(c, 0);
        }
        frame(1.0F);
    }

    void printScreen() {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            out.println("[screen] none");
            return;
        }
        frame(1.0F);
        out.println("[screen] " + screen.getClass().getName());
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget w) {
                String value = w instanceof EditBox box ? " value=\"" + box.m_94155_() + "\"" : "";
                out.printf(Locale.ROOT, "[widget] %s \"%s\"%s at %d,%d %dx%d%n", w.getClass().getSimpleName(),
                        w.m_6035_().getString(), value, w.m_252754_(), w.m_252907_(), w.m_5711_(), w.m_93694_());
            }
        }
        for (String text : lastScreenTexts) {
            out.println("[text] " + text);
        }
        out.println(fillsLine(lastScreenFills));
    }

    void move(String[] parts) {
        double x = Double.parseDouble(parts[1]);
        double y = Double.parseDouble(parts[2]);
        double z = Double.parseDouble(parts[3]);
        float yaw = parts.length > 4 ? Float.parseFloat(parts[4]) : player.m_146908_();
        float pitch = parts.length > 5 ? Float.parseFloat(parts[5]) : player.m_146909_();
        player.m_7678_(x, y, z, yaw, pitch);
        serverPlayer.m_7678_(x, y, z, yaw, pitch);
    }

    void hurt(float amount) {
        DamageSource source = new DamageSource("generic");
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(serverPlayer, source, amount))) {
            out.println("[damage] attack cancelled");
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(serverPlayer, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            out.println("[damage] hurt cancelled");
            return;
        }
        // Health drops by exactly the amount the listeners left. This skips the armour, absorption
        // and invulnerability-time steps the game applies after LivingHurtEvent.
        serverPlayer.m_21153_(serverPlayer.m_21223_() - hurt.getAmount());
        out.printf(Locale.ROOT, "[damage] took %.1f, health %.1f%n", hurt.getAmount(), serverPlayer.m_21223_());
    }

    void quit() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        server.m_6846_().remove(serverPlayer);
        drain();
        out.println("[launcher] the game ended");
        running = false;
    }

    /** Runs the tasks both sides queued (network handlers, scheduled work) until none is left. */
    void drain() {
        // The single | makes both sides run their queues every round, even when the server already
        // had work. The cap of 100 rounds leaves work that keeps requeueing itself for the next
        // drain, whereas the game runs queued tasks once per tick.
        for (int i = 0; i < 100 && (server.runAllTasks() | minecraft.runAllTasks()); i++) {
            // keep going: a handler may queue work on the other side
        }
    }

    /** Prints chat lines and the action bar text that appeared since the last call. */
    void printNews() {
        List<Component> lines = minecraft.f_91065_.m_93076_().lines();
        for (; chatPrinted < lines.size(); chatPrinted++) {
            out.println("[chat] " + lines.get(chatPrinted).getString());
        }
        String actionBar = minecraft.f_91065_.actionBarText();
        if (!actionBar.equals(lastActionBar)) {
            if (!actionBar.isEmpty()) {
                out.println("[actionbar] " + actionBar);
            }
            lastActionBar = actionBar;
        }
        ClientLevel level = minecraft.f_91073_;
        for (; soundsPrinted < level.playedSounds().size(); soundsPrinted++) {
            out.println("[sound] " + level.playedSounds().get(soundsPrinted));
        }
        for (; particlesPrinted < level.addedParticles().size(); particlesPrinted++) {
            out.println("[particle] " + level.addedParticles().get(particlesPrinted));
        }
        for (; effectsPrinted < minecraft.f_91061_.added().size(); effectsPrinted++) {
            out.println("[particle] " + minecraft.f_91061_.added().get(effectsPrinted));
        }
        String weather = String.format(Locale.ROOT, "rain=%.2f thunder=%.2f", level.m_46722_(1.0F), level.m_46661_(1.0F));
        if (!weather.equals(lastWeather)) {
            if (!lastWeather.isEmpty()) {
                out.println("[weather] " + weather);
            }
            lastWeather = weather;
        }
        StringBuilder volumes = new StringBuilder();
        for (SoundSource source : SoundSource.values()) {
            float volume = minecraft.m_91106_().engine().getVolume(source);
            Float last = lastVolumes.put(source, volume);
            if (last != null && last != volume) {
                volumes.append(String.format(Locale.ROOT, " %s=%.2f", source.m_12676_(), volume));
            }
        }
        if (volumes.length() > 0) {
            out.println("[volume]" + volumes);
        }
        printEntities();
    }

    /** Prints the server level's entities that came, went or changed (a mob's NoAI) since the last call. */
    void printEntities() {
        if (!running) {
            return;
        }
        Map<Integer, String> entities = new LinkedHashMap<>();
        for (Entity e : server.overworld().entities()) {
            String noAi = e instanceof Mob mob && mob.m_21525_() ? " NoAI" : "";
            entities.put(e.m_19879_(), EntityType.getKey(e.m_6095_()) + " #" + e.m_19879_() + noAi);
        }
        if (!lastEntities.isEmpty()) {
            entities.forEach((id, text) -> {
                String last = lastEntities.get(id);
                if (last == null) {
                    Vec3 pos = server.overworld().m_6815_(id).m_20182_();
                    out.printf(Locale.ROOT, "[entity] + %s @ %.2f %.2f %.2f%n", text, pos.f_82479_, pos.f_82480_, pos.f_82481_);
                } else if (!last.equals(text)) {
                    out.println("[entity] " + text);
                }
            });
            lastEntities.forEach((id, text) -> {
                if (!entities.containsKey(id)) {
                    out.println("[entity] - " + text);
                }
            });
        }
        lastEntities = entities;
    }

    /** Prints the models drawn in the world this frame that are new, moved or gone since the last frame. */
    void printDrawn() {
        Map<String, String> drawn = new LinkedHashMap<>();
        for (String line : LevelRenderer.takeDrawn()) {
            String what = line.substring(0, line.indexOf(" @ "));
            int n = 1;
            while (drawn.containsKey(what + " #" + n)) {
                n++;
            }
            drawn.put(what + " #" + n, line);
        }
        drawn.forEach((key, line) -> {
            if (!line.equals(lastDrawn.get(key))) {
                out.println("[world] " + line);
            }
        });
        lastDrawn.forEach((key, line) -> {
            if (!drawn.containsKey(key)) {
                out.println("[world] gone: " + line.substring(0, line.indexOf(" @ ")));
            }
        });
        lastDrawn = drawn;
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("run");
        Path dataPacks = null;
        int opLevel = 4;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gamedir" -> gameDir = Path.of(args[++i]);
                case "--datapacks" -> dataPacks = Path.of(args[++i]);
                case "--op-level" -> opLevel = Integer.parseInt(args[++i]);
                default -> {
                    System.err.println("usage: Launcher [--gamedir DIR] [--datapacks DIR] [--op-level N]");
                    System.exit(2);
                }
            }
        }
        Launcher launcher = new Launcher(gameDir, dataPacks, opLevel, System.out);
        launcher.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("> " + line);
            if (!launcher.handle(line)) {
                break;
            }
        }
        if (launcher.running) {
            launcher.quit();
        }
    }
}
