// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate (plain; no game logic).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * placeInWorld places nothing and returns true, whereas Minecraft returns false for a template
 * with no blocks.
 */
public class StructureTemplate {
    /**
     * Size stays zero because load ignores the tag; Minecraft reads the size from it.
     */
    private Vec3i size = Vec3i.f_123288_;
    public StructureTemplate() { }
    /** getSize */
    public Vec3i m_163801_() { return size; }
    /** getSize(rotation) */
    public Vec3i m_163808_(Rotation r) { return r == Rotation.CLOCKWISE_90 || r == Rotation.COUNTERCLOCKWISE_90 ? new Vec3i(size.m_123343_(), size.m_123342_(), size.m_123341_()) : size; }
    /** getBoundingBox */
    public BoundingBox m_74633_(StructurePlaceSettings s, BlockPos p) { Vec3i v = m_163808_(s.m_74404_()); return new BoundingBox(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + v.m_123341_() - 1, p.m_123342_() + v.m_123342_() - 1, p.m_123343_() + v.m_123343_() - 1); }
    /** placeInWorld */
    public boolean m_230328_(ServerLevelAccessor l, BlockPos pos, BlockPos pivot, StructurePlaceSettings s, RandomSource r, int flags) { return true; }
    /** filterBlocks */
    public List<StructureBlockInfo> m_74603_(BlockPos pos, StructurePlaceSettings s, net.minecraft.world.level.block.Block b) { return List.of(); }
    /** load */
    public void m_248008_(net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block> g, CompoundTag t) { }
    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {
        /** pos */ public BlockPos f_74675_() { return f_74675_; }
        /** state */ public BlockState f_74676_() { return f_74676_; }
        /** nbt */ public CompoundTag f_74677_() { return f_74677_; }
    }
}
