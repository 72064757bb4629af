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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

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
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageSource;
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
        commands.m_82094_().register(LiteralArgumentBuilder.<CommandSourceStack>literal("reload")
                .requires(s -> s.m_6761_(2))
                .executes(ctx -> {
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
                    reloadDataPacks();
                    return 1;
                }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        AddReloadListenerEvent reloadEvent = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reloadEvent);
        reloadListeners.addAll(reloadEvent.getListeners());
        reloadDataPacks();
        drain();
        printNews();
    }

    /** Runs every reload listener over the data packs given on the command line. */
    void reloadDataPacks() {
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
        for (Path pack : packs) {
            ResourceManager manager = ResourceManager.ofFolder(pack);
            for (PreparableReloadListener listener : reloadListeners) {
                listener.reloadNow(manager);
            }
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
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tickLevels();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            ClientMessageManager.tick();
            drain();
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
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, partialTick, 0.0F, 192.0F));
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, 0.6F, 0.7F, 1.0F));
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY,
                RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, camera, partialTick));
        }
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(partialTick));

        String cam = String.format(Locale.ROOT, "pos=%.2f,%.2f,%.2f rot=%.1f,%.1f,%.1f fov=%.1f",
                camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_,
                camera.m_90590_(), camera.m_90589_(), camera.roll(), fov.getFOV());
        if (!cam.equals(lastCamera)) {
            out.println("[camera] " + cam);
            lastCamera = cam;
        }

        int w = minecraft.m_91268_().m_85445_();
        int h = minecraft.m_91268_().m_85446_();
        GuiGraphics hud = new GuiGraphics(minecraft);
        if (!minecraft.f_91066_.f_92062_) {
            for (NamedGuiOverlay overlay : overlays) {
                if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(minecraft.m_91268_(), hud, partialTick, overlay))) {
                    overlay.overlay().render(forgeGui, hud, partialTick, w, h);
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), hud, partialTick, overlay));
                }
            }
        }
        ClientMessageManager.render(hud, w, h);
        Set<String> hudTexts = new LinkedHashSet<>(hud.texts());
        for (String text : hudTexts) {
            if (!lastHudTexts.contains(text)) {
                out.println("[hud] " + text);
            }
        }
        lastHudTexts = hudTexts;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            GuiGraphics g = new GuiGraphics(minecraft);
            screen.m_88315_(g, (int) mouseX, (int) mouseY, partialTick);
            lastScreenTexts = g.texts();
        } else {
            lastScreenTexts = List.of();
        }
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

    /** Mouse input: 0 click, 1 release, 2 drag, 3 scroll, in GUI coordinates. */
    void mouse(String[] parts, int kind) {
        double x = Double.parseDouble(parts[1]);
        double y = Double.parseDouble(parts[2]);
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            switch (kind) {
                case 0 -> screen.m_6375_(x, y, 0);
                case 1 -> screen.m_6348_(x, y, 0);
                case 2 -> screen.m_7979_(x, y, 0, dx, dy);
                default -> screen.m_6050_(x, y, Double.parseDouble(parts[3]));
            }
        } else if (kind == 3) {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(Double.parseDouble(parts[3]), false, false, false, x, y));
        } else if (kind != 2) {
            int action = kind == 0 ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
            if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(0, action, 0))) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(0, action, 0));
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
