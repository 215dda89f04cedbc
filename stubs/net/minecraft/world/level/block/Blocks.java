// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (block constants (plain blocks)).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Every constant here is a plain Block with default properties, where Minecraft configures each
 * block separately; only air differs, having no collision and a fixed description id.
 */
public class Blocks {
    private static Block b() { return new Block(BlockBehaviour.Properties.m_284310_()); }
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_().m_60910_()) { @Override public String m_7705_() { return "block.minecraft.air"; } };
    public static final Block f_152470_ = b();
    public static final Block f_152490_ = b();
    public static final Block f_152549_ = b();
    public static final Block f_220838_ = b();
    public static final Block f_271115_ = b();
    public static final Block f_49990_ = b();
    public static final Block f_49992_ = b();
    public static final Block f_49993_ = b();
    public static final Block f_49994_ = b();
    public static final Block f_50034_ = b();
    public static final Block f_50035_ = b();
    public static final Block f_50050_ = b();
    public static final Block f_50051_ = b();
    public static final Block f_50052_ = b();
    public static final Block f_50053_ = b();
    public static final Block f_50054_ = b();
    public static final Block f_50055_ = b();
    public static final Block f_50069_ = b();
    public static final Block f_50092_ = b();
    public static final Block f_50125_ = b();
    public static final Block f_50126_ = b();
    public static final Block f_50127_ = b();
    public static final Block f_50136_ = b();
    public static final Block f_50334_ = b();
    public static final Block f_50354_ = b();
    public static final Block f_50359_ = b();
    public static final Block f_50360_ = b();
    public static final Block f_50440_ = b();
    public static final Block f_50450_ = b();
    public static final Block f_50493_ = b();
    public static final Block f_50546_ = b();
    public static final Block f_50568_ = b();
    public static final Block f_50677_ = b();
    public static final Block f_50730_ = b();
    public static final Block f_50752_ = b();
}
