// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher (renderers by entity type; no drawing).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final EntityRenderer<Entity> fallback = new NoopRenderer<>(null);
    /** camera */
    public Camera f_114358_;
    /** crosshairPickEntity */
    public Entity f_114359_;
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean shouldRenderShadow = true;
    private boolean renderHitBoxes;
    private Level level;

    public EntityRenderDispatcher() {
    }

    /** Host side: the provider registered for one entity type (Forge's RegisterRenderers; EntityRenderers in the game). */
    public void register(EntityType<?> type, EntityRendererProvider<?> provider) {
        providers.put(type, provider);
        // Discards a renderer built from an earlier provider, so the next lookup uses this one.
        renderers.remove(type);
    }

    /** getRenderer: a type's renderer is made from its provider on first use, as the game makes them all on resource reload. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRenderer<?> r = entity == null ? null : renderers.computeIfAbsent(entity.m_6095_(), t -> {
            EntityRendererProvider<?> p = providers.get(t);
            Minecraft mc = Minecraft.m_91087_();
            return p == null ? null : p.m_174009_(new EntityRendererProvider.Context(this, mc.m_91291_(), mc.m_91289_(),
                    itemInHandRenderer, mc.m_91098_(), mc.m_167973_(), mc.f_91062_));
        });
        // No provider or a null entity gives a no-op renderer; the game has no such fallback and
        // picks player renderers by skin model.
        return r != null ? (EntityRenderer<? super T>) r : (EntityRenderer<? super T>) (EntityRenderer<?>) fallback;
    }

    /** render */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        // Only translates and delegates; the game also applies the render offset and draws fire,
        // shadow and hit boxes here.
        EntityRenderer<? super E> r = m_114382_(entity);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        r.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }

    /** getPackedLightCoords */
    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        return m_114382_(entity).m_114505_(entity, partialTick);
    }

    /** getItemInHandRenderer */
    public ItemInHandRenderer m_234586_() {
        return itemInHandRenderer;
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** overrideCameraOrientation */
    public void m_252923_(Quaternionf orientation) {
        this.cameraOrientation = orientation;
    }

    /** setRenderShadow */
    public void m_114468_(boolean render) {
        this.shouldRenderShadow = render;
    }

    /** setRenderHitBoxes */
    public void m_114473_(boolean render) {
        this.renderHitBoxes = render;
    }

    /** shouldRenderHitBoxes */
    public boolean m_114377_() {
        return renderHitBoxes;
    }

    /** setLevel */
    public void m_114406_(Level level) {
        this.level = level;
    }
}
