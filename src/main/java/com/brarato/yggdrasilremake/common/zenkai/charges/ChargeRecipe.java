package com.brarato.yggdrasilremake.common.zenkai.charges;

import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Mesa de trabalho: uma armadura permitida junto de um único item com charge
 * (normal, super ou rebirth) resulta na armadura com as charges aplicadas.
 * Receita dinâmica ({@link CustomRecipe}).
 */
public class ChargeRecipe extends CustomRecipe {

    public ChargeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean m_5818_(CraftingContainer inv, Level level) {
        // Matching and assembling both run the same scan, so any grid that matches is guaranteed a
        // pair in assemble.
        return findPair(inv) != null;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer inv, RegistryAccess access) {
        ItemStack[] pair = findPair(inv);
        // Returns the empty stack when the grid no longer forms a pair.
        if (pair == null) return ItemStack.f_41583_;
        ItemStack out = pair[0].m_255036_(1);
        // funde as charges do item com o que a armadura já tinha (o mesmo atributo é sobrescrito)
        java.util.Map<ChargeAttribute, Double> add = ChargeData.read(pair[1]);
        // Merge rule: attributes already on the armor are kept and a crystal attribute with the
        // same name replaces the armor's value. Nothing is written when the crystal has no normal
        // charge.
        if (!add.isEmpty()) { java.util.Map<ChargeAttribute, Double> cur = ChargeData.read(out); cur.putAll(add); ChargeData.write(out, cur); }
        java.util.Map<ChargeAttribute, Double> addSup = SuperChargeData.read(pair[1]);
        if (!addSup.isEmpty()) { java.util.Map<ChargeAttribute, Double> cur = SuperChargeData.read(out); cur.putAll(addSup); SuperChargeData.write(out, cur); }
        // A rebirth charge is written whole, not merged; findPair already rejects armor that has
        // one.
        com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.Charge rc = com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.read(pair[1]);
        if (rc != null) com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.write(out, rc);
        return out;
    }

    /** [0] = armadura, [1] = item com charge — ou null. */
    private static ItemStack[] findPair(CraftingContainer inv) {
        // One armor plus one charged item is the only accepted grid. Empty slots are ignored, and
        // any other item fails the match.
        ItemStack armor = null, comb = null;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            // A second armor or an armor that is not allowed fails the whole match instead of
            // being skipped.
            if (s.m_41720_() instanceof ArmorItem) { if (armor != null || !armaduraPermitida(s)) return null; armor = s; }
            else if (ChargeData.hasCharge(s) || SuperChargeData.has(s) || com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.has(s)) {
                if (comb != null) return null;            // só uma composição por vez
                comb = s;
            }
            else return null;                              // tem item estranho
        }
        // A grid with only one of the two parts does not match.
        if (armor == null || comb == null) return null;
        var cfg = com.brarato.yggdrasilremake.common.zenkai.charges.ChargesConfig.get();
        // With no config loaded, restacking counts as disabled.
        boolean restack = cfg != null && cfg.allowRestack;
        // With restack enabled, this check is skipped and assemble merges the new normal charges
        // into the existing ones.
        if (ChargeData.hasCharge(comb) && !restack && ChargeData.hasCharge(armor)) return null;   // normal evita sobrescrever (se não permitir re-stack)
        // A crystal carrying several kinds passes only if every kind it carries is still free on
        // the armor.
        if (SuperChargeData.has(comb) && SuperChargeData.has(armor)) return null;                 // super charge só uma vez
        if (com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.has(comb)) {
            com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.Charge c = com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.read(comb);
            if (c == null) return null;                                                            // cristal rebirth vazio não é funcional
            if (com.brarato.yggdrasilremake.common.zenkai.rebirth.RebirthChargeData.has(armor)) return null; // rebirth também só uma vez
        }
        return new ItemStack[] { armor, comb };
    }

    private static boolean armaduraPermitida(ItemStack s) {
        var cfg = com.brarato.yggdrasilremake.common.zenkai.charges.ChargesConfig.get();
        // ZenkaiNbArmorItem sempre; + namespaces configurados em ChargesConfig.armorNamespaces
        if (s.m_41720_() instanceof com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiNbArmorItem) return true;
        var id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(s.m_41720_());
        if (id == null) return false;
        // These namespaces are used only when no config is loaded; a configured list replaces them
        // entirely.
        List<String> ns = cfg != null ? cfg.armorNamespaces : List.of("dragonminez", "zenkaismp");
        return ns.contains(id.m_135827_());
    }

    /**
     * At least two slots are needed to hold the armor and the charged item.
     */
    @Override public boolean m_8004_(int w, int h) { return w * h >= 2; }
    @Override public RecipeSerializer<?> m_7707_() { return ZenkaiItems.CHARGE_APPLY.get(); }

}
