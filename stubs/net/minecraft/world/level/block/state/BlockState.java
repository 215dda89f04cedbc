// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (owner block and property values held).
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }
    @Override protected BlockState copyWith(Map<Property<?>, Comparable<?>> v) { return new BlockState(f_61112_, v); }
    /**
     * Compares owner and values, whereas Minecraft states are shared instances compared by
     * identity.
     */
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.f_61112_ == f_61112_ && s.values.equals(values); }
    @Override public int hashCode() { return System.identityHashCode(f_61112_) * 31 + values.hashCode(); }
    @Override public String toString() { return "Block{" + f_61112_ + "}" + values; }
    public static final com.mojang.serialization.Codec<BlockState> f_61039_ = new com.mojang.serialization.Codec<>() { };
    /** rotate */
    public BlockState m_60717_(net.minecraft.world.level.block.Rotation r) { return this; }
}
