// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeModificationEvent (records added attributes per type).
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> added = new LinkedHashMap<>();
    private final List<EntityType<? extends LivingEntity>> types = new ArrayList<>();

    public EntityAttributeModificationEvent() {
    }

    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) {
        this.types.addAll(types);
    }

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute, double value) {
        added.computeIfAbsent(entityType, t -> new LinkedHashMap<>()).put(attribute, value);
    }

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
        // Stores NaN where Forge uses the attribute's default value.
        add(entityType, attribute, Double.NaN);
    }

    public boolean has(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
        // Only attributes added through this event count; Forge also counts the entity type's
        // default attributes.
        Map<Attribute, Double> m = added.get(entityType);
        return m != null && m.containsKey(attribute);
    }
}
