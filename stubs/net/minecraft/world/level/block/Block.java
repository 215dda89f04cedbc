// Stand-in for Minecraft's net.minecraft.world.level.block.Block (default state held; no game logic).
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.HashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps one default state, with each property at its first value, unlike Minecraft, which builds
 * every combination of property values.
 */
public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private Item item;
    public Block(BlockBehaviour.Properties p) {
        super(p);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        this.m_7926_(b);
        this.f_49792_ = b.build();
        Map<Property<?>, Comparable<?>> vals = new HashMap<>();
        for (Property<?> prop : f_49792_.m_61092_()) if (!prop.m_6908_().isEmpty()) vals.put(prop, prop.m_6908_().iterator().next());
        this.defaultState = new BlockState(this, vals);
    }
    /** box */
    protected static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { return Shapes.m_83048_(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D); }
    /** createBlockStateDefinition */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { }
    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }
    /** animateTick */
    public void m_214162_(BlockState s, net.minecraft.world.level.Level l, BlockPos p, net.minecraft.util.RandomSource r) { }
    /** propagatesSkylightDown */
    public boolean m_7420_(BlockState s, net.minecraft.world.level.BlockGetter l, BlockPos p) { return false; }
    /** getDescriptionId */
    public String m_7705_() {
        net.minecraft.resources.ResourceLocation id = null;
        try { id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(this); } catch (RuntimeException ignored) { }
        // An unregistered block or a failed lookup gives block. plus the lower-case class name
        // here, where Minecraft uses the registry key alone.
        return id == null ? "block." + getClass().getSimpleName().toLowerCase() : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
    @Override public Item m_5456_() { if (item == null) item = Item.f_41373_.get(this); return item == null ? net.minecraft.world.item.Items.f_41852_ : item; }
    @Override public String toString() { return "Block{" + m_7705_() + "}"; }
}
