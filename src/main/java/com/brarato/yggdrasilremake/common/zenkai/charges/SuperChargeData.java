package com.brarato.yggdrasilremake.common.zenkai.charges;

import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * SUPER-CHARGE — variante do Charge normal ({@link ChargeData}): um
 * multiplicador por atributo não crítico, guardado no próprio item
 * (NBT {@code ZenkaiSuperCharge} + linhas no Lore).
 */
public final class SuperChargeData {

    public static final String TAG = "ZenkaiSuperCharge";
    /**
     * Both prefixes are also what isOurLine recognises once the formatting codes are stripped.
     */
    private static final String LORE_PREFIX = "§6Super Charge §7➡ ";
    private static final String LORE_REGRA = "§8Super Charge: ";

    private SuperChargeData() {}

    /** Multiplicadores gravados no item (críticos e valores não positivos são ignorados). */
    public static Map<ChargeAttribute, Double> read(ItemStack stack) {
        // Insertion order is kept, which fixes the order of the Lore lines, the crystal name and
        // the first-key item choice.
        Map<ChargeAttribute, Double> out = new java.util.LinkedHashMap<>();
        if (stack == null || stack.m_41619_()) return out;
        CompoundTag tag = stack.m_41783_();
        // A missing tag, or one stored under a different type, reads as no super charge.
        if (tag == null || !tag.m_128425_(TAG, 9)) return out;
        ListTag list = tag.m_128437_(TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            ChargeAttribute a = ChargeAttribute.parse(e.m_128461_("Attr"));
            double mult = e.m_128459_("Mult");
            // Unknown attributes, crit attributes and multipliers of zero or less are dropped, so
            // an item holding only such entries counts as having none.
            if (a != null && !a.crit && mult > 0) out.put(a, mult);
        }
        return out;
    }

    public static boolean has(ItemStack stack) {
        return !read(stack).isEmpty();
    }

    /** Grava o mapa (NBT + Lore). Mapa vazio limpa atributo + linhas de Lore. */
    public static void write(ItemStack stack, Map<ChargeAttribute, Double> data) {
        // An empty map removes the tag, and it drops the whole tag compound when nothing else
        // remains in it.
        if (data.isEmpty()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) { tag.m_128473_(TAG); if (tag.m_128456_()) stack.m_41751_(null); }
        } else {
            ListTag list = new ListTag();
            for (Map.Entry<ChargeAttribute, Double> e : data.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Attr", e.getKey().name());
                entry.m_128347_("Mult", e.getValue());
                list.add(entry);
            }
            stack.m_41784_().m_128365_(TAG, list);
        }
        // Lore is rebuilt in both branches, so an empty map also removes our Lore lines.
        rebuildLore(stack, data);
    }

    /** Componente de Lore:  §6Super Charge §7➡ §c<attr>: x0.47 §7hit damage */
    public static Component loreComponent(ChargeAttribute attr, double mult) {
        return Component.m_237113_(LORE_PREFIX + "§c" + attr.loreName + ": §fx" + ChargeData.formatMult(mult) + " §7hit damage")
            .m_130938_(s -> s.m_131155_(false));
    }

    /** Linha de regra (sempre no rodapé das linhas de super charge). */
    private static Component linhaDaRegra() {
        return Component.m_237113_(LORE_REGRA + "half vs players, up to 2 per stat")
            .m_130938_(s -> s.m_131155_(false));
    }

    // -------------------------------------------------------------------------
    //  Cristal de Super Charge
    // -------------------------------------------------------------------------

    /** Cria o cristal correspondente a um atributo: item base com o mapa
     *  (um atributo, um mult) gravado e nome "Super Charge (<ATTR>)" (dourado).
     *  Crítico não pode virar super charge — EMPTY. */
    public static ItemStack criarCristal(ChargeAttribute attr, double mult) {
        net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> ro = ZenkaiItems.CHARGES.get(attr);
        // A crit attribute never becomes a super charge crystal, even when it has an item.
        if (ro == null || !ro.isPresent() || attr.crit) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ro.get());
        java.util.Map<ChargeAttribute, Double> data = new java.util.LinkedHashMap<>();
        data.put(attr, mult);
        // The map must be written before nomear, which reads it back to build the name.
        write(stack, data);     // grava NBT + Lore
        nomear(stack);          // nome dourado "Super Charge (<ATTR>)"
        return stack;
    }

    /** Renomeia um item JÁ com o mapa gravado: "Super Charge (<ATTR1> + <ATTR2>)".
     *  Não mexe se não tem mapa, ou se o item já tem nome próprio. */
    public static void nomear(ItemStack stack) {
        java.util.Map<ChargeAttribute, Double> data = read(stack);
        // A stack that already has a custom name keeps it.
        if (data.isEmpty() || stack.m_41788_()) return;
        String nome = String.join(" + ", data.keySet().stream().map(Enum::name).toList());
        stack.m_41714_(Component.m_237113_("Super Charge (" + nome + ")")
            .m_130938_(s -> s.m_131155_(false).m_131136_(true).m_178520_(0xFFAA00)));
    }

    /** Recalcula as linhas "Super Charge ➡ ..." do Lore preservando as linhas
     *  que não são nossas. */
    private static void rebuildLore(ItemStack stack, Map<ChargeAttribute, Double> data) {
        ListTag oldLore = null;
        CompoundTag display = stack.m_41737_("display");
        if (display != null && display.m_128425_("Lore", 9)) {
            oldLore = display.m_128437_("Lore", 8);
        }
        ListTag newLore = new ListTag();
        // Lines not written by this class are kept in their original order, ahead of ours.
        if (oldLore != null) {
            for (int i = 0; i < oldLore.size(); i++) {
                String raw = oldLore.m_128778_(i);
                if (!isOurLine(raw)) newLore.add(StringTag.m_129297_(raw));
            }
        }
        for (Map.Entry<ChargeAttribute, Double> e : data.entrySet()) {
            newLore.add(StringTag.m_129297_(Component.Serializer.m_130703_(loreComponent(e.getKey(), e.getValue()))));
        }
        // The rule line goes after the attribute lines and only when at least one attribute
        // exists.
        if (!data.isEmpty()) newLore.add(StringTag.m_129297_(Component.Serializer.m_130703_(linhaDaRegra())));

        // When no Lore remains, the emptied display compound and then an emptied tag are removed
        // as well.
        if (newLore.isEmpty()) {
            if (display != null) {
                display.m_128473_("Lore");
                if (display.m_128456_()) {
                    CompoundTag tag = stack.m_41783_();
                    if (tag != null) { tag.m_128473_("display"); if (tag.m_128456_()) stack.m_41751_(null); }
                }
            }
        } else {
            stack.m_41698_("display").m_128365_("Lore", newLore);
        }
    }

    /** Linha de Lore gerada por nós: "§6Super Charge §7➡ ..." OU a linha de
     *  regra "§8Super Charge: half vs players...". */
    private static boolean isOurLine(String rawJson) {
        try {
            Component c = Component.Serializer.m_130701_(rawJson);
            // Formatting codes are stripped so matching works on the plain text shown by the
            // prefixes.
            String plano = c == null ? "" : c.getString().replaceAll("§.", "");
            return plano.startsWith("Super Charge ➡ ") || plano.startsWith("Super Charge: ");
        } catch (Exception e) {
            // Lore that fails to parse is treated as foreign and kept.
            return false;
        }
    }
}
