package com.brarato.yggdrasilremake.common.zenkai.charges;

import com.brarato.yggdrasilremake.common.zenkai.items.ChargeRemoverItem;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Mesa de trabalho: armadura com charge junto do {@link ChargeRemoverItem}
 * (qualquer slot) resulta na MESMA armadura sem charges — normal, super
 * charge e rebirth. Os cristais removidos voltam na grade.
 */
public class ChargeRemoveRecipe extends CustomRecipe {

    public ChargeRemoveRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean m_5818_(CraftingContainer inv, Level level) {
        return findPair(inv) != null;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer inv, RegistryAccess access) {
        int[] p = findPair(inv);
        if (p == null) return ItemStack.f_41583_;
        // Only the armor is copied; the remover is not read for output.
        ItemStack out = inv.m_8020_(p[0]).m_255036_(1);
        // All three kinds are cleared, so the result carries none of its previous charges.
        ChargeData.write(out, Map.of());        // limpa NBT + Lore dos normais
        SuperChargeData.write(out, Map.of());   // idem dos super charges
        RebirthChargeData.write(out, null);     // rebirth também é removível
        return out;
    }

    @Override
    public NonNullList<ItemStack> m_7457_(CraftingContainer inv) {
        // Crystals are computed from the armor still in the grid, before its charges are cleared
        // from the output.
        NonNullList<ItemStack> sobra = super.m_7457_(inv);   // sobras padrão
        int[] p = findPair(inv);
        if (p == null) return sobra;
        List<ItemStack> cristais = cristaisDevolvidos(inv.m_8020_(p[0]));
        if (cristais.isEmpty()) return sobra;
        // cada cristal devolvido ocupa uma casa livre da grade.
        // Ordem de preferência: slot do armor → demais vazios (esq→dir) → slot do remover (fallback).
        List<Integer> casas = new java.util.ArrayList<>();
        // The armor slot comes first because its default leftover is empty once the armor is
        // consumed.
        casas.add(p[0]);
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (i == p[0] || i == p[1]) continue;
            if (inv.m_8020_(i).m_41619_()) casas.add(i);
        }
        // The remover slot comes last so that it is used only when no other free cell remains.
        casas.add(p[1]);
        int c = 0;
        for (ItemStack cristal : cristais) {
            while (c < casas.size() && !sobra.get(casas.get(c)).m_41619_()) c++;   // pula slot já ocupado
            // With more crystals than free cells, the remaining crystals are dropped.
            if (c >= casas.size()) break;
            sobra.set(casas.get(c), cristal);
            c++;
        }
        return sobra;
    }

    /**
     * Cristais que voltam quando essa armadura perde suas charges por aqui:
     * a composição normal (2+ atributos, só sem {@code allowRestack}) vira um
     * cristal "Double Charge"; super charge e rebirth voltam um cristal cada.
     */
    public static List<ItemStack> cristaisDevolvidos(ItemStack out) {
        // Holds at most three crystals: one normal, one super and one rebirth.
        List<ItemStack> cristais = new java.util.ArrayList<>(3);
        if (out == null || out.m_41619_()) return cristais;
        java.util.Map<ChargeAttribute, Double> normal = ChargeData.read(out);
        var cfg = com.brarato.yggdrasilremake.common.zenkai.charges.ChargesConfig.get();
        boolean restack = cfg != null && cfg.allowRestack;
        // A single normal charge returns nothing. With restack enabled, no normal crystal comes
        // back at all.
        if (normal.size() >= 2 && !restack) {
            // composição completa: devolve ela inteira num cristal só
            ItemStack dupla = cristalNormal(normal);
            if (!dupla.m_41619_()) cristais.add(dupla);
        }
        java.util.Map<ChargeAttribute, Double> sup = SuperChargeData.read(out);
        if (!sup.isEmpty()) {
            // The crystal item follows the first attribute in map order, but it still receives the
            // whole super map.
            ItemStack cristal = cristalComItem(sup.keySet().iterator().next());
            if (!cristal.m_41619_()) { SuperChargeData.write(cristal, sup); SuperChargeData.nomear(cristal); cristais.add(cristal); }
        }
        // rebirth: 1 cristal devolvido com o tipo original
        com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.Charge rc = com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.read(out);
        if (rc != null) {
            // The rebirth crystal keeps the type, the owner and the owner name of the removed
            // charge.
            ItemStack re = com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.criarCristal(rc.tipo(), rc.dono(), rc.donoNome());
            if (!re.m_41619_()) cristais.add(re);
        }
        return cristais;
    }

    /** Cristal nomeado "Double Charge" com a composição completa. */
    private static ItemStack cristalNormal(java.util.Map<ChargeAttribute, Double> data) {
        // The base item is chosen by the first attribute, and the whole map is written onto it.
        ItemStack cristal = cristalComItem(data.keySet().iterator().next());
        if (cristal.m_41619_()) return cristal;
        ChargeData.write(cristal, data);
        // For example, two attributes give the name "Double Charge (<ATTR1> + <ATTR2>)".
        String nome = String.join(" + ", data.keySet().stream().map(Enum::name).toList());
        cristal.m_41714_(Component.m_237113_("Double Charge (" + nome + ")")
            .m_130938_(s -> s.m_131155_(false).m_131136_(true).m_178520_(0x55FFFF)));
        return cristal;
    }

    /** Item-cristal correspondente a um atributo, ou EMPTY se o attr não tem item. */
    private static ItemStack cristalComItem(ChargeAttribute attr) {
        net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> ro = ZenkaiItems.CHARGES.get(attr);
        // Returns EMPTY when the attribute has no registered crystal or its entry is not present.
        if (ro == null || !ro.isPresent()) return ItemStack.f_41583_;
        return new ItemStack(ro.get());
    }

    /** int[]{slotDaArma, slotDoRemover} ou null. */
    private static int[] findPair(CraftingContainer inv) {
        int arma = -1, remover = -1;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack st = inv.m_8020_(i);
            if (st.m_41619_()) continue;
            // A second remover fails the match.
            if (st.m_41720_() instanceof ChargeRemoverItem) { if (remover >= 0) return null; remover = i; }
            else if (st.m_41720_() instanceof ArmorItem) { if (arma >= 0 || !temAlgumaCharge(st)) return null; arma = i; }
            else return null;                                              // item estranho
        }
        return (arma < 0 || remover < 0) ? null : new int[] { arma, remover };
    }

    private static boolean temAlgumaCharge(ItemStack s) {
        return ChargeData.hasCharge(s) || SuperChargeData.has(s) || com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.has(s);
    }

    @Override public boolean m_8004_(int w, int h) { return w * h >= 2; }
    @Override public RecipeSerializer<?> m_7707_() { return ZenkaiItems.CHARGE_REMOVE.get(); }

}
