/*
 * Draws the player's character into a GUI rectangle of the ESC tablet. It renders a detached copy
 * of the player into an off-screen texture the size of the main framebuffer, then draws the
 * matching region back as one textured quad. The public render call creates a delegate on first
 * use: a DragonMineZ-aware subclass when that mod is loaded, the plain base otherwise. On a
 * runtime or linkage failure it tears the delegate down, remembers the level, player UUID and
 * resource generation, and returns false so the caller can use the native preview. Each delegate
 * call first syncs the copy with the real player. When an appearance key or the resource
 * generation changes, it measures a bounding envelope again, then fits that envelope into the
 * rectangle and draws. close frees the texture and the copy's caches, so owners must call it.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.dragonminez.client.render.compat.CosmeticArmorCompat;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Status;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.shaders.BlendMode;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

/**
 * Renders the character preview inside the ESC tablet.
 *
 * <p>When DragonMineZ is installed, the preview shows the character's appearance and active forms,
 * including cosmetic armour and accessories.
 */
public final class EscPlayerPresentation implements AutoCloseable {
    /**
     * Yaw in degrees given to the twin's position, body, head and rotation fields, so the portrait
     * keeps one heading whatever the real player faces.
     */
    private static final float PORTRAIT_YAW = 210.0f;

    /**
     * Created on the first render after construction or close, and dropped by close; which
     * subclass is used is decided at that moment from the mod list.
     */
    private Presentation delegate;
    /**
     * These four fields remember the context of the last failed build. They are only read while
     * failed is true, which is why close does not need to reset failedResources.
     */
    private boolean failed;
    private ClientLevel failedLevel;
    private UUID failedSubject;
    private int failedResources;

    public boolean render(GuiGraphics guiGraphics, int x, int y, int width, int height, float partialTick) {
        // Presents the player held by the Minecraft instance; when that player is null, the guard
        // in the main overload returns false.
        return render(guiGraphics, x, y, width, height, partialTick, Minecraft.m_91087_().f_91074_);
    }

    /**
     * Renders the live avatar. A failed build is not retried for the same world and player until
     * the loaded resources change.
     *
     * @return whether the dedicated portrait was presented; false means the caller should use
     *         the native character preview.
     */
    public boolean render(GuiGraphics guiGraphics, int x, int y, int width, int height, float partialTick,
            AbstractClientPlayer subject) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A missing level, a subject from another level or an empty rectangle releases the
        // delegate and clears the failure memory, so the next valid call starts fresh.
        if (minecraft.f_91073_ == null || subject == null || subject.m_9236_() != minecraft.f_91073_
                || width <= 0 || height <= 0) {
            close();
            return false;
        }
        // Example: after a failure for player A in level L at generation 3, every later call with
        // A, L and 3 returns false at once without logging again; player B or a reload that moves
        // to generation 4 triggers a retry.
        if (failed && failedLevel == minecraft.f_91073_
                && Objects.equals(failedSubject, subject.m_20148_())
                && failedResources == EscPresentationResources.generation()) {
            return false;
        }
        // Cleared before the attempt, so that a success leaves no stale failure flag.
        failed = false;
        try {
            if (delegate == null) {
                delegate = ModList.get().isLoaded("dragonminez") ? new DmzPresentation() : new Presentation();
            }
            delegate.render(minecraft, guiGraphics, x, y, width, height, partialTick, subject);
            return true;
        } catch (RuntimeException | LinkageError exception) {
            // close must run before the failure fields are written, because close resets them.
            close();
            failed = true;
            failedLevel = minecraft.f_91073_;
            failedSubject = subject.m_20148_();
            failedResources = EscPresentationResources.generation();
            ZenkaiCore.LOGGER.error("Could not render the character tablet; using the native character preview", exception);
            return false;
        }
    }

    /**
     * Safe to call repeatedly; with no delegate it only clears the failure memory.
     */
    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
            delegate = null;
        }
        failed = false;
        failedLevel = null;
        failedSubject = null;
    }

    /**
     * Presentation-only twin of a player. It is never added to the level; it only serves as the
     * entity handed to the renderers.
     */
    private static final class Sosia extends RemotePlayer {
        /**
         * Ids are handed out counting down from a large negative start; the constructor loop still
         * skips any id that is in use in the level or belongs to the real player.
         */
        private static final AtomicInteger IDS = new AtomicInteger(-1_500_000_000);
        private final UUID realUuid;

        Sosia(ClientLevel level, AbstractClientPlayer real) {
            // A random UUID keeps the twin apart from the real player in UUID-keyed caches, while
            // realUuid keeps the link needed for player-info lookup.
            super(level, new GameProfile(UUID.randomUUID(), real.m_36316_().getName()));
            this.realUuid = real.m_20148_();
            int ownId;
            // getAndDecrement is atomic, so twins built concurrently never draw the same candidate
            // id.
            do {
                ownId = IDS.getAndDecrement();
            } while (level.m_6815_(ownId) != null || ownId == real.m_19879_());
            m_20234_(ownId);
            // Takes the real player's coordinates but a fixed yaw and zero pitch.
            m_7678_(real.m_20185_(), real.m_20186_(), real.m_20189_(), PORTRAIT_YAW, 0.0f);
            m_146867_();
            m_6853_(true);
        }

        @Override
        protected PlayerInfo m_108558_() {
            ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
            return connection == null ? null : connection.m_104949_(realUuid);
        }

        @Override
        public boolean m_6052_() {
            return false;
        }
    }

    /**
     * Base delegate that owns the twin, the off-screen target and the fitted envelope. Subclasses
     * customise it through onCreated, onAppearanceChanged, synchronize, measure and renderActor.
     */
    private static class Presentation implements AutoCloseable {
        private static final BlendMode OPAQUE = new BlendMode();
        private static final BlendMode GUI_BLEND = new BlendMode(770, 771, 32774);
        /**
         * INVENTORY_POSE is a half turn about Z, applied to the pose stack in renderAt;
         * INVENTORY_CAMERA is its conjugate, handed to the entity dispatcher as the camera
         * orientation.
         */
        private static final Quaternionf INVENTORY_POSE = new Quaternionf().rotateZ((float) Math.PI);
        private static final Quaternionf INVENTORY_CAMERA = new Quaternionf(INVENTORY_POSE).conjugate();

        private final EscRenderState state = new EscRenderState();
        private final Matrix4f presentationScale = new Matrix4f();
        protected Sosia sosia;
        private TextureTarget target;
        private EscPortraitFit.Envelope envelope;
        /**
         * Long.MIN_VALUE and the generation of -1 are reset values from close, so a rebuilt twin
         * is measured again unless its key happens to equal the sentinel.
         */
        private long appearance = Long.MIN_VALUE;
        /**
         * changedAt marks the last appearance or resource change; openedAt marks twin creation and
         * is the origin of the climate time passed to renderAt.
         */
        private long changedAt;
        private long openedAt = Util.m_137550_();
        private int generation = -1;
        /**
         * While true, one more measurement is due once 650 ms have passed since changedAt.
         */
        private boolean settlePending;

        void render(Minecraft minecraft, GuiGraphics guiGraphics, int x, int y, int width, int height,
                float partialTick, AbstractClientPlayer subject) {
            // The twin is rebuilt when it is missing, belongs to another level or mirrors a
            // different player; close runs first, so the subclass can release the old twin's
            // caches.
            if (sosia == null || sosia.m_9236_() != minecraft.f_91073_ || !sosia.realUuid.equals(subject.m_20148_())) {
                close();
                sosia = new Sosia(minecraft.f_91073_, subject);
                openedAt = Util.m_137550_();
                onCreated();
            }
            // synchronize runs every frame, before the key comparison, so the key always reflects
            // the current state of the twin.
            long key = synchronize(minecraft, subject);
            int resourceGeneration = EscPresentationResources.generation();
            // A change discards the envelope, so it is measured this frame, and settlePending
            // schedules one later measurement to catch poses that are still moving.
            if (key != appearance || generation != resourceGeneration) {
                appearance = key;
                generation = resourceGeneration;
                envelope = null;
                changedAt = Util.m_137550_();
                settlePending = true;
                onAppearanceChanged();
            }

            // The target matches the whole main framebuffer, so GUI coordinates multiplied by the
            // GUI scale address texels directly, for the scissor and in compose.
            int fbWidth = minecraft.m_91385_().f_83915_;
            int fbHeight = minecraft.m_91385_().f_83916_;
            // A zero-sized framebuffer draws nothing but returns normally, so the outer render
            // still reports true.
            if (fbWidth <= 0 || fbHeight <= 0) return;

            guiGraphics.m_280262_();
            // Captured before any GL change; the restore in the outer finally returns this state
            // even when rendering throws.
            state.capture(minecraft);
            try {
                if (target == null) {
                    // Built on first use and resized whenever the framebuffer size changes, rather
                    // than recreated.
                    target = new TextureTarget(fbWidth, fbHeight, true, Minecraft.f_91002_);
                    target.m_83931_(0.0f, 0.0f, 0.0f, 0.0f);
                } else if (target.f_83915_ != fbWidth || target.f_83916_ != fbHeight) {
                    target.m_83941_(fbWidth, fbHeight, Minecraft.f_91002_);
                }
                // Scissor and stencil are switched off and depth and colour writes switched on
                // first, so state left by the surrounding GUI cannot limit what the following
                // target calls write.
                RenderSystem.disableScissor();
                GL11.glDisable(GL11.GL_STENCIL_TEST);
                RenderSystem.depthMask(true);
                RenderSystem.colorMask(true, true, true, true);
                target.m_83954_(Minecraft.f_91002_);
                target.m_83947_(true);
                RenderSystem.enableDepthTest();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                // Setting both fog bounds to Float.MAX_VALUE keeps any fog out of reach of the
                // model.
                RenderSystem.setShaderFogStart(Float.MAX_VALUE);
                RenderSystem.setShaderFogEnd(Float.MAX_VALUE);

                EntityRenderDispatcher dispatcher = minecraft.m_91290_();
                dispatcher.m_252923_(INVENTORY_CAMERA);
                dispatcher.m_114468_(false);
                dispatcher.m_114473_(false);
                Lighting.m_166384_();
                // Example: a change at t=0 measures on that frame. Frames before t=650 reuse that
                // envelope. The first frame at or after 650 ms measures again, merges the result
                // and clears settlePending.
                if (envelope == null || settlePending && Util.m_137550_() - changedAt >= 650L) {
                    EscPortraitFit.Envelope measured = measure(minecraft, guiGraphics, partialTick);
                    // union only grows the box, so a wider pose seen while settling never gets
                    // clipped later.
                    envelope = envelope == null ? measured : envelope.union(measured);
                    if (Util.m_137550_() - changedAt >= 650L) settlePending = false;
                }
                EscPortraitFit.Placement fit = EscPortraitFit.fit(envelope, x, y, width, height);
                // A null fit means no valid envelope; throwing sends the outer render to its
                // fallback path.
                if (fit == null) throw new IllegalStateException("Envelope vazio do personagem do ESC");

                // Scissor values are framebuffer pixels with the origin at the bottom, so Y is
                // flipped. Example: scale 2, fbHeight 1000, y 100, height 200 gives bottom 400,
                // top 800 and a height of 400. Every edge is clamped to the framebuffer.
                double guiScale = minecraft.m_91268_().m_85449_();
                int left = Math.max(0, (int) Math.floor(x * guiScale));
                int right = Math.min(fbWidth, (int) Math.ceil((x + width) * guiScale));
                int bottom = Math.max(0, fbHeight - (int) Math.ceil((y + height) * guiScale));
                int top = Math.min(fbHeight, fbHeight - (int) Math.floor(y * guiScale));
                RenderSystem.enableScissor(left, bottom, Math.max(0, right - left), Math.max(0, top - bottom));
                // Draws at the fitted position, with elapsed seconds since the twin was created as
                // climate time; the returned envelope is ignored here.
                renderAt(minecraft, guiGraphics, fit.x(), fit.y(), fit.scale(), partialTick,
                        (Util.m_137550_() - openedAt) / 1000.0, false);
                guiGraphics.m_280262_();
                state.restoreDestination();
                // compose runs after the destination is restored and samples the finished target
                // as a texture.
                compose(guiGraphics, x, y, width, height, guiScale);
            } finally {
                try {
                    guiGraphics.m_280262_();
                } finally {
                    state.restore(minecraft);
                }
            }
        }

        /**
         * Hook called right after a new twin is built; the base does nothing.
         */
        protected void onCreated() {}

        /**
         * Hook called after a key or generation change and before the envelope is measured again;
         * the base does nothing.
         */
        protected void onAppearanceChanged() {}

        /**
         * Copies the subject's tick count and equipment onto the twin, puts it in the portrait pose
         * and returns a key describing its appearance.
         */
        protected long synchronize(Minecraft minecraft, AbstractClientPlayer real) {
            // The key is 31 times the hash of real.m_294544_() plus the value returned by
            // EscPresentationEquipment.synchronize, which receives one method reference on the
            // real player and two on the twin.
            sosia.f_19797_ = real.f_19797_;
            // All four yaw fields get the same value, so there is no turn between previous and
            // current yaw.
            sosia.f_20883_ = sosia.f_20884_ = sosia.f_20885_ = sosia.f_20886_ = PORTRAIT_YAW;
            sosia.m_146922_(PORTRAIT_YAW);
            sosia.m_146926_(0f);
            sosia.m_6853_(true);
            return 31L * real.m_294544_().hashCode()
                    + EscPresentationEquipment.synchronize(real::m_6844_,
                    sosia::m_6844_, sosia::m_8061_);
        }

        protected EscPortraitFit.Envelope measure(Minecraft minecraft, GuiGraphics guiGraphics, float partialTick) {
            // The box spans plus and minus m_20205_ horizontally and runs from 1.10 times m_20206_
            // above the origin down to 0, with Y negative upward. Example: 0.6 and 1.8 give (-0.6,
            // -1.98, 0.6, 0).
            return new EscPortraitFit.Envelope(-sosia.m_20205_(), -sosia.m_20206_() * 1.10, sosia.m_20205_(), 0);
        }

        /** Renders the actor at the given GUI position and scale. */
        protected final EscPortraitFit.Envelope renderAt(Minecraft minecraft, GuiGraphics guiGraphics, float x, float y,
                float scale, float partialTick, double climateSeconds, boolean measuringBounds) {
            // The push and pop pair in try/finally keeps the pose stack balanced when the actor
            // render throws.
            guiGraphics.m_280168_().m_85836_();
            try {
                // Order: translate, then scale (with Z mirrored), then rotate; model units are
                // multiplied by scale around the placement point, which is what fit assumes.
                guiGraphics.m_280168_().m_252880_(x, y, 50.0f);
                guiGraphics.m_280168_().m_252931_(presentationScale.scaling(scale, scale, -scale));
                guiGraphics.m_280168_().m_252781_(INVENTORY_POSE);
                // The portrait context stays open only while the actor renders and is closed even
                // on failure.
                try (var portrait = TabletPortraitContext.abrirContextoRetrato()) {
                    return renderActor(minecraft, guiGraphics, partialTick,
                            climateSeconds, measuringBounds);
                }
            } finally {
                guiGraphics.m_280168_().m_85849_();
            }
        }

        protected EscPortraitFit.Envelope renderActor(Minecraft minecraft, GuiGraphics guiGraphics,
                float partialTick, double climateSeconds, boolean measuringBounds) {
            // The base draws into GuiGraphics's buffer source and returns null, so its measurement
            // comes only from measure and not from rendering.
            draw(minecraft, guiGraphics, guiGraphics.m_280091_(), partialTick);
            return null;
        }

        protected void draw(Minecraft minecraft, GuiGraphics guiGraphics, MultiBufferSource buffers,
                float partialTick) {
            // Draws at the origin, since the pose stack already holds the position, scale and
            // rotation.
            RenderSystem.runAsFancy(() -> minecraft.m_91290_().m_114384_(sosia,
                    0.0, 0.0, 0.0, 0.0f, partialTick, guiGraphics.m_280168_(), buffers, 15728880));
        }

        /**
         * Draws one quad over the GUI rectangle, textured with the matching region of the target;
         * depth and culling are off so the quad always shows.
         */
        private void compose(GuiGraphics guiGraphics, int x, int y, int width, int height, double guiScale) {
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderTexture(0, target.m_83975_());
            // Both blend modes are applied in turn before the explicit blendFuncSeparate, which
            // uses the same factors for colour and alpha.
            OPAQUE.m_85526_();
            GUI_BLEND.m_85526_();
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(1, 771, 1, 771);
            // Example: x 100, width 50, scale 2, target width 1000 gives u from 0.2 to 0.3. With y
            // 100, height 200 and target height 1000, v0 is 0.8 and v1 is 0.4, because texture
            // rows start at the bottom.
            float u0 = (float) (x * guiScale / target.f_83915_);
            float u1 = (float) ((x + width) * guiScale / target.f_83915_);
            float v0 = 1f - (float) (y * guiScale / target.f_83916_);
            float v1 = 1f - (float) ((y + height) * guiScale / target.f_83916_);
            Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // Corners go bottom-left, bottom-right, top-right, top-left, matching the flipped v
            // values.
            b.m_252986_(matrix, x, y + height, 0).m_7421_(u0, v1).m_5752_();
            b.m_252986_(matrix, x + width, y + height, 0).m_7421_(u1, v1).m_5752_();
            b.m_252986_(matrix, x + width, y, 0).m_7421_(u1, v0).m_5752_();
            b.m_252986_(matrix, x, y, 0).m_7421_(u0, v0).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        }

        @Override
        public void close() {
            if (target != null) {
                target.m_83930_();
                target = null;
            }
            sosia = null;
            envelope = null;
            appearance = Long.MIN_VALUE;
            generation = -1;
        }
    }

    /**
     * Extends the base with DragonMineZ stats copying, a tablet render session, accessory
     * mirroring and cache release for the twin.
     */
    private static final class DmzPresentation extends Presentation {
        private EscTabletRenderContext.Session session;
        /**
         * Integer.MIN_VALUE means no full copy has been made yet, which forces one on the next
         * synchronize.
         */
        private int syncedAt = Integer.MIN_VALUE;
        /**
         * Appearance hash kept between full copies, so frames without a copy still produce the
         * same key.
         */
        private long cosmetics;
        private boolean loggedUnsupported;
        private final EscAccessoryMirror accessories = new EscAccessoryMirror();
        /**
         * Incremented whenever the accessory mirror reports a change, feeding the key.
         */
        private long accessoryVersion;

        @Override
        protected void onCreated() {
            // Each new twin gets its own session, and the reset of syncedAt makes sure it receives
            // a full stats copy.
            session = new EscTabletRenderContext.Session();
            syncedAt = Integer.MIN_VALUE;
        }

        @Override
        protected void onAppearanceChanged() {
            if (session != null) session.close();
            // Reset so that the unsupported-rig warning can be logged once again for the new
            // appearance.
            loggedUnsupported = false;
        }

        @Override
        protected long synchronize(Minecraft minecraft, AbstractClientPlayer subject) {
            // The base sync runs first, so tick count and pose are set before stats are copied.
            long hash = super.synchronize(minecraft, subject);
            StatsData real = StatsProvider.get(StatsCapability.INSTANCE, subject).orElse(null);
            StatsData copy = StatsProvider.get(StatsCapability.INSTANCE, sosia).orElse(null);
            // Stats can be missing on either entity; throwing sends render to its fallback, which
            // retries only after the level, player or resources change.
            if (real == null || copy == null) {
                throw new IllegalStateException("Stats do personagem ainda indispon\u00edveis");
            }
            com.dragonminez.common.stats.character.Character character = real.getCharacter();
            com.dragonminez.common.stats.character.Character previous = copy.getCharacter();
            // Compares the real player with the twin's last copy; any difference in forms or race
            // forces an immediate full copy.
            boolean determinantsChanged = !Objects.equals(character.getActiveForm(), previous.getActiveForm())
                    || !Objects.equals(character.getActiveFormGroup(), previous.getActiveFormGroup())
                    || !Objects.equals(character.getActiveStackForm(), previous.getActiveStackForm())
                    || !Objects.equals(character.getActiveStackFormGroup(), previous.getActiveStackFormGroup())
                    || !Objects.equals(character.getRaceName(), previous.getRaceName());
            // Without such a change, full copies are throttled by the subject's tick count.
            // Example: a copy at tick 100 means the next one comes at tick 110.
            if (determinantsChanged || syncedAt == Integer.MIN_VALUE || subject.f_19797_ - syncedAt >= 10) {
                copy.copyFrom(real);
                // The twin is never ticked, so transient states copied from the subject are cleared here.
                Status status = copy.getStatus();
                status.setBlocking(false);
                status.setKnockedDown(false);
                status.setDescending(false);
                status.setAuraActive(false);
                status.setPermanentAura(false);
                status.setKiWeaponType("none");
                syncedAt = subject.f_19797_;
                CompoundTag appearance = new CompoundTag();
                character.saveAppearance(appearance);
                // Folds the saved appearance tag, the model scaling, the custom model and the
                // cosmetic armour fingerprint into one value, using a factor of 31.
                cosmetics = appearance.hashCode();
                cosmetics = 31L * cosmetics
                        + Arrays.hashCode(character.getResolvedModelScaling());
                cosmetics = 31L * cosmetics + Objects.hashCode(character.getResolvedCustomModel());
                cosmetics = 31L * cosmetics + EscCosmeticAppearance.armorFingerprint(
                        slot -> CosmeticArmorCompat.getCosmeticStack(subject, slot));
                // Accessories are mirrored only during full copies, like the rest of the stats.
                if (accessories.sync(subject, sosia)) accessoryVersion++;
            }
            // A change in any part of the key, including race, forms or accessory version,
            // triggers a new measurement in render.
            hash = 31L * hash + cosmetics;
            hash = 31L * hash + Objects.hashCode(character.getRaceName());
            hash = 31L * hash + Objects.hashCode(character.getActiveFormGroup());
            hash = 31L * hash + Objects.hashCode(character.getActiveForm());
            hash = 31L * hash + Objects.hashCode(character.getActiveStackFormGroup());
            hash = 31L * hash + Objects.hashCode(character.getActiveStackForm());
            return 31L * hash + accessoryVersion;
        }

        @Override
        protected EscPortraitFit.Envelope measure(Minecraft minecraft, GuiGraphics guiGraphics, float partialTick) {
            // Takes 17 samples at the origin with scale 1, with climate time running from 0 to 3.6
            // seconds in steps of 0.225. Valid bounds are unioned; if none are valid, it returns
            // null, and a first measurement then fails the fit.
            EscPortraitFit.Envelope result = null;
            for (int i = 0; i <= 16; i++) {
                EscPortraitFit.Envelope sample = super.renderAt(minecraft, guiGraphics, 0f, 0f, 1f,
                        partialTick, 3.6 * i / 16.0, true);
                if (sample != null && sample.valid()) result = result == null ? sample : result.union(sample);
            }
            return result;
        }

        @Override
        protected EscPortraitFit.Envelope renderActor(Minecraft minecraft, GuiGraphics guiGraphics,
                float partialTick, double climateSeconds, boolean measuringBounds) {
            // One scope per actor render, closed even on failure; while measuring, null is passed
            // instead of the GUI buffer source.
            try (EscTabletRenderContext.Scope scope = session.begin(sosia, climateSeconds)) {
                draw(minecraft, guiGraphics, scope.bufferSource(measuringBounds ? null : guiGraphics.m_280091_()),
                        partialTick);
                // Local light is flushed only on visible draws, not on measuring passes.
                if (!measuringBounds) {
                    guiGraphics.m_280262_();
                    scope.flushLocalLight();
                }
                // A rig with no profile is drawn anyway and warned about once per appearance; a
                // rig with a profile whose tablet pass did not run throws, so render falls back.
                if (scope.profile() == EscTabletPose.Profile.NONE && !loggedUnsupported) {
                    loggedUnsupported = true;
                    ZenkaiCore.LOGGER.warn("ESC: rig sem perfil de tablet; exibindo a forma real em pose neutra segura. {}",
                            scope.rigDescription());
                } else if (scope.profile() != EscTabletPose.Profile.NONE && !scope.tabletRendered()) {
                    throw new IllegalStateException("O passe efetivo do tablet do ESC não foi executado");
                }
                // The scope's bounds are returned for measure; the visible draw path ignores them.
                EscTabletRenderContext.Bounds bounds = scope.envelope();
                return new EscPortraitFit.Envelope(bounds.minX(), bounds.minY(), bounds.maxX(), bounds.maxY());
            }
        }

        @Override
        public void close() {
            // The caches are released while sosia is still set, because super.close then drops the
            // twin.
            if (session != null) {
                session.close();
                session = null;
            }
            accessories.close();
            if (sosia != null) {
                EscPresentationCache.release(sosia);
                sosia.invalidateCaps();
            }
            syncedAt = Integer.MIN_VALUE;
            super.close();
        }
    }
}
