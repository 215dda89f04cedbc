package com.brarato.yggdrasilremake.common.zenkai.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Substitui o loot original pelo sorteado de UMA loot table inteira.
 *
 * <p>Uso no JSON:</p>
 * <pre>
 * { "type": "zenkaismp:replace_with_table",
 *   "table": "...",
 *   "conditions": [ ... ] }
 * </pre>
 *
 * <p>Se a tabela não existir, o loot original é mantido.</p>
 */
public class ReplaceWithTableModifier extends LootModifier {

    /**
     * memoize builds the codec on the first get() and returns that same instance afterwards, both
     * to the registry and to codec().
     */
    public static final Supplier<Codec<ReplaceWithTableModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst)
                    .and(ResourceLocation.f_135803_.fieldOf("table")
                            .forGetter(m -> m.table))
                    .apply(inst, ReplaceWithTableModifier::new)));

    private final ResourceLocation table;
    /** Log de diagnóstico: só na primeira aplicação desta instância. */
    private boolean logged;

    /**
     * Called by the codec's apply with the decoded conditions and the "table" field, in that
     * order.
     */
    protected ReplaceWithTableModifier(LootItemCondition[] conditions, ResourceLocation table) {
        super(conditions);
        this.table = table;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // The table is looked up on every application. The result is compared by identity with
        // LootTable.f_79105_, the value the log reports as "NAO ENCONTRADA".
        LootTable ours = context.m_278643_().m_278676_(table);
        // Logs once per instance, on the first application only, together with whether the table
        // resolved.
        if (!logged) {
            logged = true;
            ZenkaiLootModifiers.LOG.info("Loot da torre ATIVO: '{}' -> '{}' (tabela {})",
                    context.getQueriedLootTableId(), table,
                    ours == LootTable.f_79105_ ? "NAO ENCONTRADA" : "ok");
        }
        if (ours == LootTable.f_79105_) {
            // Tabela ausente: mantém o loot original.
            ZenkaiLootModifiers.LOG.error(
                    "Loot table '{}' nao existe — mantendo o loot original de '{}'",
                    table, context.getQueriedLootTableId());
            // Returns the list untouched, so the original drops stay.
            return loot;
        }
        // Clearing happens only after the table is confirmed. Clearing before the check would
        // leave an empty drop whenever the table is missing.
        loot.clear();
        ours.m_79131_(context, stack -> {
            // Stacks acima do tamanho máximo do item são fatiadas em partes válidas.
            int left = stack.m_41613_();
            if (left <= stack.m_41741_()) {
                loot.add(stack);
                return;
            }
            // Splits an oversized stack into parts of at most the limit. For example, a count of
            // 100 against a limit of 64 yields parts of 64 and 36.
            while (left > 0) {
                ItemStack part = stack.m_41777_();
                part.m_41764_(Math.min(left, stack.m_41741_()));
                left -= part.m_41613_();
                loot.add(part);
            }
        });
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
