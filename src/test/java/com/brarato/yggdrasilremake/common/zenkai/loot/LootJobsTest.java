/*
 * Checks that ReplaceWithTableModifier throws away the incoming loot and returns the output of a
 * named loot table, split into stacks of at most 16, and that it keeps the incoming loot when the
 * id does not resolve to that table. The context helper builds a LootContext whose resolver
 * returns the given table for TABLE and LootTable.f_79105_ for every other id. Both scenarios
 * share one table instance but use separate modifiers and fresh lists.
 */
package com.brarato.yggdrasilremake.common.zenkai.loot;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataResolver;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import org.junit.jupiter.api.Test;

/** Tower loot replaced by a whole table; a missing table keeps the original drops. */
class LootJobsTest extends Hosted {
    /**
     * The only id the resolver recognises; every other id gets LootTable.f_79105_, which the
     * missing-table scenario relies on.
     */
    private static final ResourceLocation TABLE = new ResourceLocation("zenkaismp", "tower/floor_1");

    /** A loot context whose resolver knows one table, as the server's loot data would. */
    private static LootContext context(LootTable table) {
        return new LootContext(host.serverPlayer.m_284548_()) {
            @Override public LootDataResolver m_278643_() {
                return new LootDataResolver() {
                    // Lookup uses equals, not identity, so a separately constructed
                    // ResourceLocation with the same namespace and path still finds the table.
                    @Override public LootTable m_278676_(ResourceLocation id) { return id.equals(TABLE) ? table : LootTable.f_79105_; }
                };
            }
        };
    }

    @Test
    void towerLootIsReplacedAndOversizedStacksSplit() {
        ReplaceWithTableModifier mod = new ReplaceWithTableModifier(new LootItemCondition[0], TABLE);
        // The table ignores the context and emits 40 of one item followed by a single key, so 40
        // split at 16 gives 16, 16 and 8 at indices 0 to 2, with the key at index 3.
        LootTable table = new LootTable() {
            @Override public void m_79131_(LootContext c, Consumer<ItemStack> out) {
                out.accept(new ItemStack(ZenkaiItems.CELL_MAX_BRAIN.get(), 40));
                out.accept(new ItemStack(ZenkaiItems.DUNGEON_KEY.get(), 1));
            }
        };
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        loot.add(new ItemStack(ZenkaiItems.PUDDING.get()));
        // The pudding given as input must not survive: the table output replaces the list rather
        // than being appended to it.
        ObjectArrayList<ItemStack> out = mod.apply(loot, context(table));
        assertEquals(4, out.size(), "16 + 16 + 8 brains and the key; the pudding is gone");
        assertEquals(16, out.get(0).m_41613_());
        assertEquals(8, out.get(2).m_41613_());
        assertTrue(out.get(3).m_150930_(ZenkaiItems.DUNGEON_KEY.get()));

        // "nope" is unknown to the resolver, so the modifier gets LootTable.f_79105_ and the
        // single input stack must remain.
        ReplaceWithTableModifier missing = new ReplaceWithTableModifier(new LootItemCondition[0], new ResourceLocation("zenkaismp", "nope"));
        ObjectArrayList<ItemStack> keep = new ObjectArrayList<>();
        keep.add(new ItemStack(ZenkaiItems.PUDDING.get()));
        assertEquals(1, missing.apply(keep, context(table)).size(), "a missing table keeps the original loot");
        // The instance's codec must be the very object the CODEC supplier yields, compared by
        // identity.
        assertSame(ReplaceWithTableModifier.CODEC.get(), mod.codec());
    }
}
