// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (registry entry; Builder as the registrations call it).
package net.minecraft.world.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = new EntityType<>(null, MobCategory.MISC, EntityDimensions.m_20395_(0.6F, 1.8F), "player");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = new EntityType<>(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, EntityDimensions.m_20395_(0.25F, 0.25F), "item");
    public static final EntityType<net.minecraft.world.entity.ExperienceOrb> f_20570_ = new EntityType<>(net.minecraft.world.entity.ExperienceOrb::new, MobCategory.MISC, EntityDimensions.m_20395_(0.5F, 0.5F), "experience_orb");
    public static final EntityType<Display.TextDisplay> f_268607_ = new EntityType<>(Display.TextDisplay::new, MobCategory.MISC, EntityDimensions.m_20395_(0.0F, 0.0F), "text_display");
    public static final EntityType<Display.ItemDisplay> f_268643_ = new EntityType<>(Display.ItemDisplay::new, MobCategory.MISC, EntityDimensions.m_20395_(0.0F, 0.0F), "item_display");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    /**
     * Holds the raw id passed to the constructor or to build, such as "player"; the game instead
     * derives a translation key from the registry name, and its getDescription and toString use
     * that key.
     */
    private final String descriptionId;
    private final boolean fireImmune;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dims, String id) { this(factory, category, dims, id, false); }
    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dims, String id, boolean fireImmune) {
        this.factory = factory; this.category = category; this.dimensions = dims; this.descriptionId = id; this.fireImmune = fireImmune;
    }
    /** create */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    /** getDimensions */
    public EntityDimensions m_20680_() { return dimensions; }
    /** getDescription */
    public net.minecraft.network.chat.Component m_20676_() { return net.minecraft.network.chat.Component.m_237113_(descriptionId); }
    @Override public String toString() { return descriptionId; }

    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    /**
     * noSave, noSummon and the tracking range, update interval and velocity update setters store
     * nothing here; the game's builder keeps these settings on the type it builds.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        /** sized */
        public Builder<T> m_20699_(float w, float h) { this.dimensions = EntityDimensions.m_20395_(w, h); return this; }
        /** noSave */
        public Builder<T> m_20698_() { return this; }
        /** noSummon */
        public Builder<T> m_20716_() { return this; }
        /** fireImmune */
        public Builder<T> m_20719_() { this.fireImmune = true; return this; }
        /** clientTrackingRange */
        public Builder<T> m_20702_(int r) { return this; }
        /** updateInterval */
        public Builder<T> m_20717_(int i) { return this; }
        /** setTrackingRange (Forge) */
        public Builder<T> setTrackingRange(int r) { return this; }
        /** setUpdateInterval (Forge) */
        public Builder<T> setUpdateInterval(int i) { return this; }
        /** setShouldReceiveVelocityUpdates (Forge) */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean b) { return this; }
        /** build */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, id, fireImmune); }
    }
    public static final EntityType<Marker> f_147036_ = new EntityType<>(Marker::new, MobCategory.MISC, EntityDimensions.m_20395_(0.0F, 0.0F), "marker");
    /** byString */
    public static java.util.Optional<EntityType<?>> m_20632_(String id) {
        try { return java.util.Optional.ofNullable(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(id))); } catch (RuntimeException e) { return java.util.Optional.empty(); }
    }
    /** getKey */
    public static net.minecraft.resources.ResourceLocation m_20613_(EntityType<?> t) { return net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(t); }
    /** toShortString */
    public String m_147048_() { net.minecraft.resources.ResourceLocation k = m_20613_(this); return k == null ? descriptionId : k.m_135815_(); }
}
