// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings (settings held).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE; private Mirror mirror = Mirror.NONE; private BoundingBox boundingBox; private boolean ignoreEntities;
    public StructurePlaceSettings() { }
    /** setRotation */
    public StructurePlaceSettings m_74379_(Rotation r) { this.rotation = r; return this; }
    /** setMirror */
    public StructurePlaceSettings m_74377_(Mirror m) { this.mirror = m; return this; }
    /** setBoundingBox */
    public StructurePlaceSettings m_74381_(BoundingBox b) { this.boundingBox = b; return this; }
    /** setIgnoreEntities */
    public StructurePlaceSettings m_74392_(boolean b) { this.ignoreEntities = b; return this; }
    /** getRotation */
    public Rotation m_74404_() { return rotation; }
    private net.minecraft.core.BlockPos rotationPivot = net.minecraft.core.BlockPos.f_121853_;
    /** setRotationPivot */
    public StructurePlaceSettings m_74385_(net.minecraft.core.BlockPos p) { this.rotationPivot = p; return this; }
}
