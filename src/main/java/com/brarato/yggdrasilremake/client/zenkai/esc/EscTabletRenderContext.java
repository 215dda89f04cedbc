package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.dragonminez.mixin.client.CompositeRenderTypeAccessor;
import com.dragonminez.mixin.client.CompositeStateAccessor;
import com.dragonminez.mixin.client.TextureStateShardInvoker;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.mixin.client.esc.EscBufferBuilderAccessor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryUtil;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

/**
 * Explicit ownership for the ESC tablet's GeckoLib pose.
 *
 * <p>For one off-world player this context snapshots every animated bone, armor part
 * and mask state before they are changed, restores them when the scope closes, records
 * the bounds of the emitted vertices and adds local screen light to the face and hands.</p>
 */
public final class EscTabletRenderContext {

    /**
     * The single scope that all static hooks consult. A scope opened while another is active keeps
     * the older one in its previous field and reinstates it on close, so scopes stack.
     */
    private static Scope active;

    private EscTabletRenderContext() {}

    /** True only for the exact player instance protected by the currently-open scope. */
    public static boolean uses(Entity entity) {
        // Delegates to matches, so it is false for a closed scope, for a different object with the
        // same UUID, or for the same object whose UUID has changed.
        return active != null && active.matches(entity);
    }

    /** True after the scope is open, even before the first Gecko callback provides bounds. */
    public static boolean active() {
        return active != null && active.open;
    }

    /** Render-state attached to GeckoLib's shared buffer source. */
    public interface MaskBufferAccess {
        /**
         * Fills the given state from this source. snapshotMask calls it at most once per source
         * per open scope, before anything is changed.
         */
        void zenkai$saveMaskState(MaskState state);

        /**
         * Scope.close calls this in reverse order of the first snapshots and then marks the state
         * unsaved.
         */
        void zenkai$restoreMaskState(MaskState state);

        void zenkai$blockEscMask();
    }

    /** Saved mask payload of a {@link MaskBufferAccess}. */
    public static final class MaskState {
        public MultiBufferSource delegate;
        public boolean captureEnabled;
        public boolean includeOriginal;
        public boolean forceAll;
        public boolean blocked;
        public int red;
        public int green;
        public int blue;
        /**
         * Set after the first save in a scope and cleared when the scope restores it. A second
         * snapshot in the same scope therefore cannot overwrite the original values with ones that
         * have already changed.
         */
        private boolean saved;
    }

    /** Save the mask state of a possibly shared GeckoLib source once per open ESC scope. */
    public static void snapshotMask(MaskBufferAccess source) {
        var scope = active;
        if (scope == null || !scope.open) return;
        // One MaskState is kept per source object for the whole session, keyed by identity.
        // Distinct sources get separate slots, and later scopes reuse the same state object.
        MaskState state = scope.owner.savedMasks.computeIfAbsent(source, key -> new MaskState());
        if (state.saved) return;
        source.zenkai$saveMaskState(state);
        state.saved = true;
        // The touched list records first-save order, which close walks backwards.
        scope.owner.touchedMasks.add(source);
    }

    /** Capture an armor/vanilla part before DM/Gecko can change its shared state. */
    public static void snapshotArmorPart(ModelPart part) {
        var scope = active;
        if (scope == null || !scope.open) return;
        // The same rule as for masks applies: the first capture in a scope wins. Later calls for
        // the same part object return here without touching the saved values.
        PartState state = scope.owner.savedParts.computeIfAbsent(part, PartState::new);
        if (state.saved) return;
        state.capture();
        scope.owner.touchedParts.add(state);
    }

    /** Owns the scope and the saved state of one ESC tablet render. */
    public static final class Session implements AutoCloseable {
        /**
         * Each session owns one Scope, reopened by every begin. The maps below serve that scope
         * and survive between scopes until the session closes.
         */
        private final Scope scope = new Scope();
        /**
         * Identity-keyed bone states kept across scopes. Restore clears their saved flags, and the
         * next scope reuses the objects.
         */
        private final IdentityHashMap<GeoBone, BoneState> savedBones = new IdentityHashMap<>();
        /**
         * One wrapper per bone, reconfigured by every lightBuffer call rather than rebuilt.
         */
        private final IdentityHashMap<GeoBone, LightConsumer> lightConsumers = new IdentityHashMap<>();
        /**
         * One recording wrapper per consumer handed out by the delegate, so repeated requests for
         * a layer return the same wrapper.
         */
        private final IdentityHashMap<VertexConsumer, BoundsConsumer> boundsConsumers =
                new IdentityHashMap<>();
        private final IdentityHashMap<MaskBufferAccess, MaskState> savedMasks = new IdentityHashMap<>();
        private final ArrayList<MaskBufferAccess> touchedMasks = new ArrayList<>();
        private final IdentityHashMap<ModelPart, PartState> savedParts = new IdentityHashMap<>();
        private final ArrayList<PartState> touchedParts = new ArrayList<>();
        /**
         * Bones captured in the current scope, in capture order. Parents come before children
         * because snapshot recurses depth-first from the top-level bones.
         */
        private final ArrayList<BoneState> touched = new ArrayList<>();
        // Sink used when no delegate is supplied; it only records bounds.
        private final BoundsConsumer measuring = new BoundsConsumer(scope, null);
        // Wraps the delegate supplied by the current callback and records the bounds
        // of every vertex written through it.
        private final BoundsSource source = new BoundsSource();
        /**
         * The origin is copied by captureModelOrigin, with its normal matrix. The inverse brings
         * camera-space vertices back into model space and is refreshed only when the origin is
         * invertible and a profile was detected.
         */
        private final Matrix4f origin = new Matrix4f();
        private final Matrix3f originNormal = new Matrix3f();
        private final Matrix4f inverseOrigin = new Matrix4f();
        /**
         * Screen-light position in model space. LightConsumer measures each inverse-transformed
         * vertex against it.
         */
        private final Vector3f screenLight = new Vector3f();
        private LocalLightSource localLights;
        private EscTabletLightTarget lightTarget;

        public Session() {
            // Back-reference so static hooks that hold only the scope can reach the session's
            // maps.
            scope.owner = this;
        }

        private final class BoundsSource implements MultiBufferSource {
            private MultiBufferSource delegate;

            /**
             * Without a delegate every layer shares the measuring sink, so vertices are measured
             * but drawn nowhere. With a delegate, each consumer it returns is wrapped once and
             * then reused.
             */
            @Override
            public VertexConsumer m_6299_(RenderType type) {
                if (delegate == null) return measuring;
                VertexConsumer target = delegate.m_6299_(type);
                return boundsConsumers.computeIfAbsent(target, consumer -> new BoundsConsumer(scope, consumer));
            }
        }

        private VertexConsumer localLight(RenderType type) {
            // The local light source and its builders are created only when a head or arm vertex
            // first needs illumination.
            if (localLights == null) localLights = new LocalLightSource();
            return localLights.m_6299_(type);
        }

        /** Open the scope for an off-world stand-in whose UUID and id are not used in the world. */
        public Scope begin(AbstractClientPlayer player, double seconds) {
            if (player == null) {
                throw new IllegalArgumentException("O sósia do ESC é obrigatório");
            }
            AbstractClientPlayer actualViewer = Minecraft.m_91087_().f_91074_;
            boolean viewerInstance = player == actualViewer
                    || actualViewer != null
                    && (player.m_20148_().equals(actualViewer.m_20148_())
                    || player.m_19879_() == actualViewer.m_19879_());
            if (viewerInstance
                    || player.m_9236_().m_6815_(player.m_19879_()) != null
                    || player.m_9236_().m_6907_().stream()
                    .anyMatch(other -> player.m_20148_().equals(other.m_20148_()))) {
                throw new IllegalArgumentException(
                        "O tablet do ESC exige um sósia fora do mundo com UUID/id exclusivos");
            }
            if (scope.open) {
                throw new IllegalStateException("A sessão do ESC já está renderizando");
            }
            scope.player = player;
            scope.uuid = player.m_20148_();
            // A NaN or infinite time becomes 0.0, so the pose applied later always receives a
            // finite value.
            scope.seconds = Double.isFinite(seconds) ? seconds : 0.0;
            scope.previous = active;
            scope.profile = EscTabletPose.Profile.NONE;
            scope.renderModel = null;
            // Minimums start at positive infinity and maximums at negative infinity, so the
            // envelope stays empty until the first finite vertex. For example, a first vertex at
            // (1, 2, 3) sets both corners to that point.
            scope.minX = scope.minY = scope.minZ = Double.POSITIVE_INFINITY;
            scope.maxX = scope.maxY = scope.maxZ = Double.NEGATIVE_INFINITY;
            scope.modelCaptured = false;
            scope.tabletRendered = false;
            scope.open = true;
            // The scope is published last, so hooks ignore the player until every field above has
            // been reset.
            active = scope;
            return scope;
        }

        @Override
        public void close() {
            // A leaked/aborted callback must never preserve this transform. close is
            // idempotent at the scope level and runs every cleanup in finally blocks.
            try {
                scope.close();
            } finally {
                try {
                    // The inner finally closes the light target even when closing the local light
                    // buffers throws. The outer finally drops both references and clears every
                    // map, so the next begin starts with no cached wrappers or saved state.
                    try {
                        if (localLights != null) localLights.close();
                    } finally {
                        if (lightTarget != null) lightTarget.close();
                    }
                } finally {
                    localLights = null;
                    lightTarget = null;
                    savedBones.clear();
                    lightConsumers.clear();
                    boundsConsumers.clear();
                    savedMasks.clear();
                    touchedMasks.clear();
                    savedParts.clear();
                    touchedParts.clear();
                    touched.clear();
                }
            }
        }
    }

    /** A callback-safe scope. External render callbacks can only borrow it inside {@link Session}. */
    public static final class Scope implements AutoCloseable {
        private Session owner;
        private Scope previous;
        private AbstractClientPlayer player;
        private UUID uuid;
        private double seconds;
        private boolean open;
        private boolean modelCaptured;
        private boolean tabletRendered;
        private EscTabletPose.Profile profile = EscTabletPose.Profile.NONE;
        private BakedGeoModel renderModel;
        private double minX;
        private double minY;
        private double minZ;
        private double maxX;
        private double maxY;
        private double maxZ;

        private Scope() {}

        /** Wraps {@code delegate} so every vertex written through it widens the envelope. */
        public MultiBufferSource bufferSource(MultiBufferSource delegate) {
            // The session has one shared BoundsSource, so each call replaces the delegate from the
            // previous call. Close sets it back to null, and lightBuffer returns targets unwrapped
            // while it is null.
            owner.source.delegate = delegate;
            return owner.source;
        }

        /** Bounds of every finite vertex recorded since the scope was opened. */
        public Bounds envelope() {
            // With no finite vertex recorded the result is empty, because each minimum is still
            // above its maximum.
            return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
        }

        public EscTabletPose.Profile profile() {
            return profile;
        }

        public String rigDescription() {
            // renderModel is set by afterAnimations and cleared on close, so after close this
            // reports that no model was captured.
            return renderModel == null ? "modelo não capturado" : EscTabletPose.describeRig(renderModel);
        }

        /**
         * Set by renderTablet after a successful draw and reset by the next begin.
         */
        public boolean tabletRendered() {
            return tabletRendered;
        }

        /** Draws the queued local screen light through the light target. */
        public void flushLocalLight() {
            // Nothing is drawn when the scope is closed, no illumination was requested, or nothing
            // is pending. The light target is created on the first real flush and receives the
            // local source's m_109911_ as its drawing callback.
            if (!open || owner.localLights == null) return;
            if (!owner.localLights.hasPending()) return;
            if (owner.lightTarget == null) owner.lightTarget = new EscTabletLightTarget();
            owner.lightTarget.draw(owner.localLights::m_109911_);
        }

        private boolean matches(Entity entity) {
            // Identity alone is not enough: the UUID must still equal the one taken by begin, and
            // a closed scope matches nothing.
            return open && entity == player && uuid.equals(entity.m_20148_());
        }

        private void vertex(double x, double y, double z) {
            // NaN or infinite coordinates are dropped, so one bad vertex cannot make the envelope
            // infinite or NaN.
            if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }

        @Override
        public void close() {
            // A second close, or a close on a scope that was never opened, does nothing.
            if (!open) return;
            // Restore in reverse order so a later mutation cannot be overwritten by an
            // earlier entry. State is restored whether the overall cleanup is normal or
            // exceptional.
            try {
                // Parts are restored first, then masks, then bones, each list from last to first.
                for (int i = owner.touchedParts.size() - 1; i >= 0; i--) {
                    owner.touchedParts.get(i).restore();
                }
                for (int i = owner.touchedMasks.size() - 1; i >= 0; i--) {
                    MaskBufferAccess source = owner.touchedMasks.get(i);
                    MaskState state = owner.savedMasks.get(source);
                    source.zenkai$restoreMaskState(state);
                    // Clearing saved lets the next scope save this source again instead of reusing
                    // old values.
                    state.saved = false;
                }
                for (int i = owner.touched.size() - 1; i >= 0; i--) {
                    owner.touched.get(i).restore();
                }
            } finally {
                try {
                    // A callback can fail after queuing illumination but before it is
                    // flushed. Discard unsubmitted local vertices; successful frames are
                    // already empty after flushLocalLight.
                    if (owner.localLights != null) owner.localLights.discardPending();
                } finally {
                    // Only the touched lists are emptied here. The identity maps and their state
                    // objects stay in the session, with saved flags already cleared by restore.
                    owner.touchedMasks.clear();
                    owner.touchedParts.clear();
                    owner.touched.clear();
                    open = false;
                    player = null;
                    uuid = null;
                    renderModel = null;
                    owner.source.delegate = null;
                    // The previous scope is reinstated only if this scope is still the active one,
                    // so closing out of order leaves a newer active scope in place.
                    if (active == this) active = previous;
                    previous = null;
                }
            }
        }
    }

    /** Axis-aligned bounds; empty when any maximum is below its minimum. */
    public record Bounds(double minX, double minY, double minZ, double maxX,
                         double maxY, double maxZ) {
        /**
         * Written as a negated >= so that a NaN bound also counts as empty, as do the infinite
         * starting values of a freshly opened scope.
         */
        public boolean empty() {
            return !(maxX >= minX) || !(maxY >= minY) || !(maxZ >= minZ);
        }

        public double width() {
            // For example, minX -0.5 and maxX 0.5 give 1.0. An empty box gives 0.0 rather than a
            // negative width.
            return empty() ? 0.0 : maxX - minX;
        }

        public double height() {
            return empty() ? 0.0 : maxY - minY;
        }

        /**
         * An empty or null box leaves the other unchanged. For example, x ranges [0, 1] and [2, 3]
         * give [0, 3].
         */
        public Bounds union(Bounds other) {
            if (other == null || other.empty()) return this;
            if (empty()) return other;
            return new Bounds(Math.min(minX, other.minX), Math.min(minY, other.minY),
                    Math.min(minZ, other.minZ), Math.max(maxX, other.maxX),
                    Math.max(maxY, other.maxY), Math.max(maxZ, other.maxZ));
        }
    }

    /** Save every bone currently mutated by GeckoLib/DM for the protected player. */
    public static void snapshot(Entity player, BakedGeoModel model) {
        Scope scope = active;
        // Calls with no scope, a closed scope or another entity return without saving anything.
        if (scope == null || !scope.matches(player)) return;
        for (GeoBone bone : model.topLevelBones()) snapshot(scope, bone);
    }

    private static void snapshot(Scope scope, GeoBone bone) {
        // Children are visited even when the parent was already saved, so bones added under a
        // saved parent are still captured before they change.
        BoneState state = scope.owner.savedBones.computeIfAbsent(bone, BoneState::new);
        if (!state.saved) {
            state.capture();
            scope.owner.touched.add(state);
        }
        for (GeoBone child : bone.getChildBones()) snapshot(scope, child);
    }

    /** Detect the tablet profile on the fully animated model and apply its pose. */
    public static void afterAnimations(Entity player, BakedGeoModel model) {
        Scope scope = active;
        if (scope == null || !scope.matches(player)) return;
        // Snapshot again so bones not saved yet are covered before the pose is applied.
        snapshot(player, model);
        // The model is kept for rigDescription. The detected profile also gates
        // captureModelOrigin, renderTablet and lightBuffer.
        scope.renderModel = model;
        scope.profile = EscTabletPose.detect(model);
        // The pose is applied only after every bone is saved, so close restores the values
        // GeckoLib had before the tablet pose.
        EscTabletPose.apply(scope.profile, model, scope.seconds);
    }

    /** Capture Gecko's model-to-camera matrix after pose/scale/translate are applied. */
    public static void captureModelOrigin(Entity player, BakedGeoModel model, PoseStack poses) {
        Scope scope = active;
        if (scope == null || !scope.matches(player)) return;
        scope.owner.origin.set(poses.m_85850_().m_252922_());
        scope.owner.originNormal.set(poses.m_85850_().m_252943_());
        // A determinant near zero means the origin cannot be inverted reliably. For example, a
        // zero scale on any axis gives a determinant of 0, which leaves modelCaptured false, and
        // renderTablet and lightBuffer then skip this scope.
        float determinant = scope.owner.origin.determinant();
        scope.modelCaptured = Float.isFinite(determinant)
                && Math.abs(determinant) > 1.0e-12F;
        // The inverse and the screen-light point are refreshed only when there is a profile.
        // Without a waist bone the screen light keeps its previous value.
        if (scope.modelCaptured && scope.profile != EscTabletPose.Profile.NONE) {
            scope.owner.inverseOrigin.set(scope.owner.origin).invert();
            model.getBone("waist").ifPresent(waist -> scope.owner.screenLight.set(
                    EscTabletProp.screenLight(scope.profile, EscTabletProp.waistMatrix(waist))));
        }
    }

    /**
     * Render the tablet once per scope from the captured model origin, so the prop does
     * not depend on matrices changed while the model's cubes were drawn.
     */
    public static void renderTablet(Entity player, BakedGeoModel model, PoseStack poses,
                                    MultiBufferSource buffers, int light) {
        Scope scope = active;
        // Draws at most once per scope, and only after a usable origin and a profile exist.
        if (scope == null || !scope.matches(player) || !scope.modelCaptured
                || scope.tabletRendered || scope.profile == EscTabletPose.Profile.NONE) return;
        GeoBone waist = model.getBone("waist").orElse(null);
        if (waist == null) return;
        // The finally makes m_85849_ run after m_85836_ even if the prop throws. Between them the
        // captured origin and normal matrices overwrite the ones returned by m_85850_, so the prop
        // is placed from the model origin.
        poses.m_85836_();
        try {
            poses.m_85850_().m_252922_().set(scope.owner.origin);
            poses.m_85850_().m_252943_().set(scope.owner.originNormal);
            EscTabletProp.render(scope.profile, waist, poses, buffers, light);
            // The flag is set only after the render returns, so a render that throws can be
            // attempted again by a later call in the same scope.
            scope.tabletRendered = true;
        } finally {
            poses.m_85849_();
        }
    }

    /**
     * Wrap the buffer of a head or arm bone so its face and hand vertices near the
     * tablet also emit screen light into the local light source. Other bones get the
     * target unchanged.
     */
    public static VertexConsumer lightBuffer(Entity player, GeoBone bone, PoseStack poses,
                                             VertexConsumer target, RenderType type,
                                             MultiBufferSource buffers) {
        Scope scope = active;
        if (scope == null || !scope.matches(player) || !scope.modelCaptured
                || scope.profile == EscTabletPose.Profile.NONE) return target;
        // A null delegate means bufferSource has not been called in this scope, or the scope has
        // closed.
        if (scope.owner.source.delegate == null) return target;
        GeoBone anchor = lightAnchor(bone);
        // Bones outside a head or arm chain are not lit.
        if (anchor == null) return target;
        ResourceLocation texture = texture(type);
        // Render types whose texture cannot be read through the accessors are left unlit.
        if (texture == null || buffers == null) return target;
        // The wrapper is cached per bone but reconfigured on every call, because the target, the
        // pose and the illumination consumer can differ between calls.
        LightConsumer consumer = scope.owner.lightConsumers.computeIfAbsent(bone, LightConsumer::new);
        consumer.configure(scope, poses, target,
                scope.owner.localLight(EscTabletRenderTypes.localLight(texture)));
        return consumer;
    }

    private static GeoBone lightAnchor(GeoBone bone) {
        // Walks from the bone up through its parents and returns the nearest head or arm bone, so
        // a child of an arm is lit relative to that arm. Returns null after passing the root.
        for (GeoBone current = bone; current != null; current = current.getParent()) {
            String name = current.getName();
            if (name.equals("head") || name.equals("left_arm") || name.equals("right_arm")) {
                return current;
            }
        }
        return null;
    }

    /** A small vanilla buffer source holding the local screen light of one ESC scope. */
    private static final class LocalLightSource extends MultiBufferSource.BufferSource implements AutoCloseable {
        LocalLightSource() {
            // The constructor-supplied builder is small, because every requested layer gets its
            // own builder in m_6299_.
            super(new BufferBuilder(256), new LinkedHashMap<>());
        }

        boolean hasPending() {
            // Pending means f_109907_ is non-empty. flushLocalLight uses this to skip an empty
            // draw.
            return !f_109907_.isEmpty();
        }

        @Override
        // Give every requested layer its own builder, allocated on first use.
        public VertexConsumer m_6299_(RenderType type) {
            // Capacity is the larger of 4096 and the type's m_110507_ value. Builders persist
            // across frames until close frees them.
            f_109905_.computeIfAbsent(type, key -> new BufferBuilder(Math.max(4096, key.m_110507_())));
            return super.m_6299_(type);
        }

        /** Leave no unsubmitted callback vertices behind a failed/aborted frame. */
        void discardPending() {
            // Every builder is reset even when an earlier one throws. Failures are chained by
            // collect, and the first is rethrown only after f_109907_ and f_109906_ have been
            // cleared.
            Throwable failure = null;
            try {
                for (BufferBuilder buffer : f_109905_.values()) {
                    try {
                        reset(buffer);
                    } catch (RuntimeException | Error ex) {
                        failure = collect(failure, ex);
                    }
                }
                try {
                    reset(f_109904_);
                } catch (RuntimeException | Error ex) {
                    failure = collect(failure, ex);
                }
            } finally {
                f_109907_.clear();
                f_109906_ = Optional.empty();
            }
            rethrow(failure);
        }

        // Ends and releases any batch still being built, then clears the builder.
        private static void reset(BufferBuilder buffer) {
            if (buffer.m_85732_()) {
                BufferBuilder.RenderedBuffer pending = buffer.m_231168_();
                if (pending != null) pending.m_231200_();
            }
            buffer.m_85730_();
        }

        @Override
        // Discard pending vertices, then free every owned builder even if one release
        // fails, and rethrow the first failure.
        public void close() {
            Throwable failure;
            try {
                discardPending();
                failure = null;
            } catch (Throwable cleanupFailure) {
                Throwable freeFailure = null;
                try {
                    for (BufferBuilder buffer : f_109905_.values()) {
                        try {
                            freeOwned(buffer);
                        } catch (RuntimeException | Error ex) {
                            freeFailure = collect(freeFailure, ex);
                        }
                    }
                    try {
                        freeOwned(f_109904_);
                    } catch (RuntimeException | Error ex) {
                        freeFailure = collect(freeFailure, ex);
                    }
                } finally {
                    f_109905_.clear();
                }
                rethrow(freeFailure);
                throw cleanupFailure;
            }
            // On the normal path the same freeing loop runs with failures collected, then the map
            // is cleared so a second close finds nothing to free.
            try {
                for (BufferBuilder buffer : f_109905_.values()) {
                    try {
                        freeOwned(buffer);
                    } catch (RuntimeException | Error ex) {
                        failure = collect(failure, ex);
                    }
                }
                try {
                    freeOwned(f_109904_);
                } catch (RuntimeException | Error ex) {
                    failure = collect(failure, ex);
                }
            } finally {
                f_109905_.clear();
            }
            rethrow(failure);
        }

        /**
         * Keeps the first failure and attaches later ones as suppressed. The identity check avoids
         * adding a throwable to itself, which Throwable.addSuppressed rejects.
         */
        private static Throwable collect(Throwable previous, Throwable next) {
            if (previous == null) return next;
            if (previous != next) previous.addSuppressed(next);
            return previous;
        }

        /**
         * A null failure does nothing. Only RuntimeException and Error are ever collected, so
         * these two checks cover every non-null value.
         */
        private static void rethrow(Throwable failure) {
            if (failure instanceof RuntimeException runtime) throw runtime;
            if (failure instanceof Error error) throw error;
        }

        private static void freeOwned(BufferBuilder buffer) {
            EscBufferBuilderAccessor owned = (EscBufferBuilderAccessor) buffer;
            ByteBuffer memory = owned.zenkai$bufferMemory();
            // A null buffer means this builder's memory was already freed here, so freeing it
            // again is skipped.
            if (memory == null) return;
            // Free the builder's native memory directly and forget it.
            MemoryUtil.getAllocator(false).free(MemoryUtil.memAddress0(memory));
            // Clearing the reference after freeing is what lets the null check above stop a second
            // free.
            owned.zenkai$bufferMemory(null);
        }
    }

    private static ResourceLocation texture(RenderType type) {
        // Each step returns null when an accessor does not apply, so lightBuffer falls back to the
        // plain target instead of failing.
        if (!(type instanceof CompositeRenderTypeAccessor composite)) return null;
        RenderType.CompositeState state = composite.dmz$state();
        if (!((Object) state instanceof CompositeStateAccessor access)) return null;
        RenderStateShard.EmptyTextureStateShard shard = access.dmz$textureState();
        if (!(shard instanceof TextureStateShardInvoker texture)) return null;
        return texture.dmz$cutoutTexture().orElse(null);
    }

    private static final class BoneState {
        /**
         * Copy of one bone's rotation, position, scale, pivot, visibility, tracking, matrices and
         * change flags. saved is true between capture and restore.
         */
        final GeoBone bone;
        final Matrix4f model = new Matrix4f();
        final Matrix4f local = new Matrix4f();
        final Matrix4f world = new Matrix4f();
        final Matrix3f normal = new Matrix3f();
        Matrix3f originalNormal;
        float rx, ry, rz, px, py, pz, sx, sy, sz, pivotX, pivotY, pivotZ;
        boolean hidden, childrenHidden, tracking;
        boolean rotateChanged, positionChanged, scaleChanged, saved;

        BoneState(GeoBone bone) {
            this.bone = bone;
        }

        /**
         * Matrix values are copied into this object's own matrices, so later writes to the bone's
         * matrices do not alter the snapshot.
         */
        void capture() {
            rx = bone.getRotX();
            ry = bone.getRotY();
            rz = bone.getRotZ();
            px = bone.getPosX();
            py = bone.getPosY();
            pz = bone.getPosZ();
            sx = bone.getScaleX();
            sy = bone.getScaleY();
            sz = bone.getScaleZ();
            pivotX = bone.getPivotX();
            pivotY = bone.getPivotY();
            pivotZ = bone.getPivotZ();
            hidden = bone.isHidden();
            childrenHidden = bone.isHidingChildren();
            tracking = bone.isTrackingMatrices();
            rotateChanged = bone.hasRotationChanged();
            positionChanged = bone.hasPositionChanged();
            scaleChanged = bone.hasScaleChanged();
            model.set(bone.getModelSpaceMatrix());
            local.set(bone.getLocalSpaceMatrix());
            world.set(bone.getWorldSpaceMatrix());
            // The original normal object is kept so restore can hand that same object back, with
            // its saved values written into it.
            originalNormal = bone.getWorldSpaceNormal();
            if (originalNormal != null) normal.set(originalNormal);
            saved = true;
        }

        void restore() {
            bone.setRotX(rx);
            bone.setRotY(ry);
            bone.setRotZ(rz);
            bone.setPosX(px);
            bone.setPosY(py);
            bone.setPosZ(pz);
            bone.setScaleX(sx);
            bone.setScaleY(sy);
            bone.setScaleZ(sz);
            bone.setPivotX(pivotX);
            bone.setPivotY(pivotY);
            bone.setPivotZ(pivotZ);
            bone.setHidden(hidden);
            bone.setChildrenHidden(childrenHidden);
            bone.setTrackingMatrices(tracking);
            bone.setModelSpaceMatrix(model);
            bone.setLocalSpaceMatrix(local);
            bone.setWorldSpaceMatrix(world);
            // A null original normal stays null, and the bone receives null again.
            if (originalNormal != null) originalNormal.set(normal);
            bone.setWorldSpaceNormal(originalNormal);
            // Restore GeckoLib's change flags exactly as they were captured.
            bone.resetStateChanges();
            if (rotateChanged) bone.markRotationAsChanged();
            if (positionChanged) bone.markPositionAsChanged();
            if (scaleChanged) bone.markScaleAsChanged();
            saved = false;
        }
    }

    private static final class PartState {
        final ModelPart part;
        float x, y, z, rx, ry, rz, sx, sy, sz;
        boolean visible, skip, saved;

        PartState(ModelPart part) {
            this.part = part;
        }

        /**
         * Copies the part's nine transform floats and its two flags. It runs once per part per
         * scope.
         */
        void capture() {
            x = part.f_104200_;
            y = part.f_104201_;
            z = part.f_104202_;
            rx = part.f_104203_;
            ry = part.f_104204_;
            rz = part.f_104205_;
            sx = part.f_233553_;
            sy = part.f_233554_;
            sz = part.f_233555_;
            visible = part.f_104207_;
            skip = part.f_233556_;
            saved = true;
        }

        void restore() {
            part.f_104200_ = x;
            part.f_104201_ = y;
            part.f_104202_ = z;
            part.f_104203_ = rx;
            part.f_104204_ = ry;
            part.f_104205_ = rz;
            part.f_233553_ = sx;
            part.f_233554_ = sy;
            part.f_233555_ = sz;
            part.f_104207_ = visible;
            part.f_233556_ = skip;
            saved = false;
        }
    }

    /** Forwards every call to the target when one is set. */
    private static class ForwardConsumer implements VertexConsumer {
        /**
         * A null target turns every call into a no-op, which is how the measuring sink records
         * bounds without drawing.
         */
        VertexConsumer target;

        ForwardConsumer(VertexConsumer target) {
            this.target = target;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            if (target != null) target.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            if (target != null) target.m_6122_(r, g, b, a);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            if (target != null) target.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            if (target != null) target.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            if (target != null) target.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            if (target != null) target.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            if (target != null) target.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            if (target != null) target.m_7404_(r, g, b, a);
        }

        @Override
        public void m_141991_() {
            if (target != null) target.m_141991_();
        }
    }

    private static final class BoundsConsumer extends ForwardConsumer {
        final Scope scope;

        BoundsConsumer(Scope scope, VertexConsumer target) {
            super(target);
            this.scope = scope;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // Positions written after the scope closes are forwarded but not recorded.
            if (scope.open) scope.vertex(x, y, z);
            return super.m_5483_(x, y, z);
        }
    }

    private static final class LightConsumer extends ForwardConsumer {
        final GeoBone bone;
        final GeoBone anchor;
        final Matrix4f inverseBone = new Matrix4f();
        final Vector3f point = new Vector3f();
        final Vector3f local = new Vector3f();
        VertexConsumer illumination;
        Scope scope;
        /**
         * handTop, faceFront and the face band are thresholds in anchor mesh space set by
         * configureMask. radius is the distance at which the light fades to zero, and contribution
         * holds the weight of the last position for the colour call that follows it.
         */
        float handTop;
        float faceFront;
        float radius;
        float contribution;
        /**
         * The infinite defaults leave the face band unbounded until configureMask narrows it.
         */
        float faceMinX = Float.NEGATIVE_INFINITY;
        float faceMaxX = Float.POSITIVE_INFINITY;
        float faceTop = Float.POSITIVE_INFINITY;

        LightConsumer(GeoBone bone) {
            super(null);
            this.bone = bone;
            // The anchor is fixed at construction. lightBuffer creates wrappers only for bones
            // whose anchor is not null.
            this.anchor = lightAnchor(bone);
        }

        void configure(Scope scope, PoseStack poses, VertexConsumer target, VertexConsumer illumination) {
            this.scope = scope;
            this.target = target;
            this.illumination = illumination;
            // For example, a mount scale of 1.0 gives a fade radius of 1.75 in model space.
            radius = 1.75F * (float) EscTabletPose.mount(scope.profile).scale();
            configureMask(scope, poses);
        }

        private void configureMask(Scope scope, PoseStack poses) {
            // Inverse transform from camera space back into the anchor bone's mesh space,
            // so vertices can be tested against the anchor's cube extents.
            if (anchor == bone) {
                // When the wrapped bone is the anchor itself, the current pose already maps its
                // mesh. A child bone instead combines the captured origin with the anchor's
                // matrix, because the current pose belongs to the child.
                inverseBone.set(poses.m_85850_().m_252922_()).invert();
            } else {
                inverseBone.set(scope.owner.origin)
                        .mul(EscTabletProp.waistMatrix(anchor))
                        .invert();
            }
            float minX = Float.POSITIVE_INFINITY;
            float maxX = Float.NEGATIVE_INFINITY;
            float minY = Float.POSITIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            float minZ = Float.POSITIVE_INFINITY;
            float maxZ = Float.NEGATIVE_INFINITY;
            // With no cubes the extents stay infinite, so the thresholds below become NaN, every
            // test in m_5483_ fails and no light is added.
            for (GeoCube cube : anchor.getCubes()) {
                for (GeoQuad quad : cube.quads()) {
                    if (quad == null) continue;
                    for (GeoVertex vertex : quad.vertices()) {
                        minX = Math.min(minX, vertex.position().x);
                        maxX = Math.max(maxX, vertex.position().x);
                        minY = Math.min(minY, vertex.position().y);
                        maxY = Math.max(maxY, vertex.position().y);
                        minZ = Math.min(minZ, vertex.position().z);
                        maxZ = Math.max(maxZ, vertex.position().z);
                    }
                }
            }
            // Worked example: y from -12 to 0 gives a handTop of -8.4, and z from -4 to 4 gives a
            // faceFront of -1.2.
            handTop = minY + (maxY - minY) * 0.30F;
            faceFront = minZ + (maxZ - minZ) * 0.35F;

            // Face band: the front of the head, slightly wider than the cube and ending
            // just below its top.
            float faceWidthPadding = (maxX - minX) * 0.07F;
            faceMinX = minX - faceWidthPadding;
            faceMaxX = maxX + faceWidthPadding;
            faceTop = maxY - (maxY - minY) * 0.05F;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            point.set((float) x, (float) y, (float) z);
            // local is reused: first for the anchor-space mask test, then overwritten with the
            // model-space position, so the test must come first.
            inverseBone.transformPosition(point, local);
            boolean faceOrHands = anchor != null && (anchor.getName().equals("head")
                    // Head: only vertices inside the face band; arms: only the hand end.
                    ? local.z <= faceFront && local.y <= faceTop
                    && local.x >= faceMinX && local.x <= faceMaxX
                    : local.y <= handTop);
            scope.owner.inverseOrigin.transformPosition(point, local);
            float distance = local.distance(scope.owner.screenLight);
            // Linear falloff shaped by smoothstep. For example, distance 0.5 with radius 1.75
            // gives a falloff of 0.714 and a contribution of about 0.80, while any distance of
            // 1.75 or more gives 0.
            float falloff = Math.max(0.0F, 1.0F - distance / radius);
            contribution = faceOrHands
                    ? falloff * falloff * (3.0F - 2.0F * falloff) : 0.0F;
            // The same position goes to both the illumination buffer and the target, so the light
            // geometry overlaps the original surface.
            illumination.m_5483_(x, y, z);
            return super.m_5483_(x, y, z);
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // Cyan screen light at 3% of the vertex alpha, scaled by the contribution.
            illumination.m_6122_(Math.round(106F), Math.round(174F), Math.round(187F),
                    Math.round(a * 0.03F * contribution));
            return super.m_6122_(r, g, b, a);
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            // The remaining calls are mirrored so each illumination vertex receives the same
            // attributes as its original.
            illumination.m_7421_(u, v);
            return super.m_7421_(u, v);
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            illumination.m_7122_(u, v);
            return super.m_7122_(u, v);
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            illumination.m_7120_(u, v);
            return super.m_7120_(u, v);
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            illumination.m_5601_(x, y, z);
            return super.m_5601_(x, y, z);
        }

        @Override
        public void m_5752_() {
            // Ending the vertex in both consumers keeps the two vertex streams in step.
            illumination.m_5752_();
            super.m_5752_();
        }
    }
}
