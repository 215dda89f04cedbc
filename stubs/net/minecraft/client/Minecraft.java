// Stand-in for Minecraft's net.minecraft.client.Minecraft (one instance: player, level, screen, font, window, options; setScreen runs init).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft implements java.util.concurrent.Executor {
    /** ON_OSX */
    public static final boolean f_91002_ = false;

    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** options */
    public Options f_91066_;
    /** screen */
    public Screen f_91080_;
    /** font */
    public Font f_91062_ = new Font();
    /** gameRenderer */
    public GameRenderer f_91063_;
    /** gui */
    public Gui f_91065_;
    /** hitResult */
    public HitResult f_91077_;
    /** crosshairPickEntity */
    public Entity f_91076_;
    /** mouseHandler */
    public MouseHandler f_91067_ = new MouseHandler(this);
    /** keyboardHandler */
    public KeyboardHandler f_91068_ = new KeyboardHandler(this);
    /** particleEngine */
    public ParticleEngine f_91061_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** levelRenderer */
    public LevelRenderer f_91060_;

    private Window window = new Window();
    private Entity cameraEntity;
    private Overlay overlay;
    private ClientPacketListener connection;
    private ServerData currentServer;
    private boolean paused;
    private float frameTime;
    private boolean windowActive = true;
    private final User user = new User("Player", java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()));
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final SkinManager skinManager = new SkinManager();
    private final ReportingContext reportingContext = new ReportingContext();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final ModelManager modelManager = new ModelManager();

    public Minecraft() {
        instance = this;
        this.f_91066_ = new Options(this, null);
        this.f_91065_ = new Gui(this);
    }

    /** getInstance: one instance, made on first use. */
    public static Minecraft m_91087_() {
        if (instance == null) new Minecraft();
        return instance;
    }

    /**
     * setScreen, as Forge patches it: posts ScreenEvent.Opening (cancel keeps the old screen, a
     * listener may swap the new one), ScreenEvent.Closing and removed() for the old screen, then
     * added() and init with the window's scaled size for the new one. A null screen stays null.
     */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            this.f_91067_.m_91602_();
            KeyMapping.m_90847_();
            screen.m_274333_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            this.f_91067_.m_91601_();
        }
    }

    /** tick: ticks the open screen and the playing sounds (the host posts Forge's ClientTickEvent around it). */
    public void m_91398_() {
        if (this.f_91080_ != null) this.f_91080_.m_86600_();
        this.soundManager.m_120389_(this.paused);
    }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getFrameTime */
    public float m_91296_() { return frameTime; }
    /** isPaused */
    public boolean m_91104_() { return paused; }
    /** isWindowActive */
    public boolean m_91302_() { return windowActive; }

    /** getCameraEntity */
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }
    /** setCameraEntity */
    public void m_91118_(Entity e) { this.cameraEntity = e; }

    /** getOverlay */
    public Overlay m_91265_() { return overlay; }
    /** setOverlay */
    public void m_91150_(Overlay o) { this.overlay = o; }

    /** getConnection */
    public ClientPacketListener m_91403_() { return connection; }
    /** host side */
    public void setConnection(ClientPacketListener c) { this.connection = c; }
    /** getCurrentServer */
    public ServerData m_91089_() { return currentServer; }
    /** host side */
    public void setCurrentServer(ServerData s) { this.currentServer = s; }
    /** hasSingleplayerServer */
    public boolean m_91090_() { return false; }
    /** isLocalServer */
    public boolean m_91091_() { return false; }
    /** allowsMultiplayer / online check */
    public boolean m_91400_() { return true; }
    /** getUser */
    public User m_91094_() { return user; }

    /** disconnect(Screen) */
    public void m_294188_(Screen next) {
        this.f_91073_ = null;
        this.f_91074_ = null;
        m_91152_(next);
    }
    /** disconnect() */
    public void m_293444_() { m_294188_(null); }

    /** execute: runs the task at once (one thread here). */
    public void m_6937_(Runnable task) { task.run(); }
    /** execute (Executor): runs the task at once. */
    @Override
    public void execute(Runnable task) { task.run(); }
    /** Forge: getPartialTick */
    public float getPartialTick() { return frameTime; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }
    /** getMusicManager */
    public MusicManager m_91397_() { return musicManager; }
    /** getLanguageManager */
    public LanguageManager m_91102_() { return languageManager; }
    /** getSkinManager */
    public SkinManager m_91109_() { return skinManager; }
    /** getReportingContext */
    public ReportingContext m_239211_() { return reportingContext; }
    /** getDebugOverlay */
    public DebugScreenOverlay m_293199_() { return debugOverlay; }

    /** renderBuffers */
    public RenderBuffers m_91269_() { return null; }
    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** getItemRenderer */
    public ItemRenderer m_91291_() { return null; }
    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() { return null; }
    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }
    private final TextureManager textureManager = new TextureManager();
    /** getEntityModels */
    public EntityModelSet m_167973_() { return null; }
    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return null; }
    /** getResourceManager */
    public ResourceManager m_91098_() { return null; }
    /** getResourcePackRepository */
    public PackRepository m_91099_() { return null; }
    /** getModelManager */
    public ModelManager m_91304_() { return modelManager; }
    /** getTextureAtlas */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) { return id -> null; }
    /** reloadResourcePacks */
    public CompletableFuture<Void> m_91391_() { return CompletableFuture.completedFuture(null); }
}
