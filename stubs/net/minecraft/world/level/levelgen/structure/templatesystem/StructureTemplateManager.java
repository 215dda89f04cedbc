// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager (templates held by id).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/**
 * Nothing fills this map, so get always returns an empty Optional; Minecraft loads templates on
 * demand.
 */
public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();
    /** get */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return Optional.ofNullable(templates.get(id)); }
    /** readStructure */
    public StructureTemplate m_230404_(net.minecraft.nbt.CompoundTag t) { StructureTemplate s = new StructureTemplate(); s.m_248008_(null, t); return s; }
}
