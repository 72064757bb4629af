package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Stand-in for Minecraft 1.20.1's Minecraft (net.minecraft.client) with Forge's GUI layers: the
 * client singleton. Holds the level, player, options, HUD, open screen (plus the layers under it),
 * a 854x480 window at GUI scale 2 (GUI 427x240), the no-drawing renderers, and a task queue the
 * launcher drains once per tick.
 */
public class Minecraft {
    private static Minecraft instance;

    /** level: the client world, or null. */
    public ClientLevel f_91073_;
    /** player: the local player, or null. */
    public LocalPlayer f_91074_;
    /** gameRenderer. */
    public final GameRenderer f_91063_;
    /** options. */
    public final Options f_91066_;
    /** screen: the open screen, or null. */
    public Screen f_91080_;
    /** font. */
    public final Font f_91062_;
    /** particleEngine. */
    public final ParticleEngine f_91061_;
    /** mouseHandler. */
    public final MouseHandler f_91067_;
    /** gui: the HUD (Forge's ForgeGui). */
    public Gui f_91065_;

    private final Window window = new Window(854, 480, 2.0);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = ResourceManager.ofClasspath("assets");
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final Deque<Screen> guiLayers = new ArrayDeque<>();

    /** Glue: creates the client and makes it the singleton. */
    public Minecraft(Path gameDirectory) {
        instance = this;
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.f_91063_ = new GameRenderer(this);
        this.f_91061_ = new ParticleEngine();
        this.f_91067_ = new MouseHandler(this);
        this.f_91065_ = new ForgeGui(this);
    }

    /** getInstance(). */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** execute(task): queued for the next runAllTasks(). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Glue: runs the queued tasks, including ones queued meanwhile; true if any ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }

    /**
     * setScreen(screen): drops the GUI layers, calls removed() on the old screen, then opens
     * the new one at the GUI size (null closes).
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        while (!guiLayers.isEmpty()) {
            Screen layer = guiLayers.pop();
            if (layer != screen) {
                layer.m_7861_();
            }
        }
        if (old != null && old != screen) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** pushGuiLayer(screen) (Forge): opens screen over the current one, which is kept. */
    public void pushGuiLayer(Screen screen) {
        if (f_91080_ != null) {
            guiLayers.push(f_91080_);
        }
        f_91080_ = screen;
        screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** popGuiLayer() (Forge): closes the top screen and shows the one below, or none. */
    public void popGuiLayer() {
        if (guiLayers.isEmpty()) {
            m_91152_(null);
            return;
        }
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = guiLayers.pop();
    }

    /** isPaused(): a pause screen is open (single player). */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** getWindow(). */
    public Window m_91268_() {
        return window;
    }

    /** renderBuffers(). */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getBlockRenderer(). */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** getEntityRenderDispatcher(). */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getItemRenderer(). */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getBlockEntityRenderDispatcher(). */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getDeltaFrameTime(): ticks per frame (the launcher runs one frame per tick). */
    public float m_91297_() {
        return 1.0f;
    }

    /**
     * getFrameTime(): the partial tick of the frame being drawn. The launcher draws one frame at
     * the end of each tick, where it is 1.0.
     */
    public float m_91296_() {
        return 1.0f;
    }

    /** getMainRenderTarget(). */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** getTextureManager(). */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getResourceManager(). */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getSoundManager(). */
    public SoundManager m_91106_() {
        return soundManager;
    }
}
