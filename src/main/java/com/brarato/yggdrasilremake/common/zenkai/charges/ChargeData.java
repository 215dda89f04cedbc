package com.brarato.yggdrasilremake.common.zenkai.charges;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * NBT + lore da mecanica de Charge.
 *
 * <pre>
 *   NBT   ZenkaiCharge = [ { Attr:"STR", Mult:3.17 }, { Attr:"CRIT_CHANCE", Mult:0.08 }, ... ]
 *   Lore  Bonus ➡ str: 3.17                 (atributos comuns)
 *         &lt;icone&gt; 8% Critical Hit Chance   (atributos de critico)
 * </pre>
 */
public final class ChargeData {

    public static final String TAG = "ZenkaiCharge";
    private static final String LORE_PREFIX = "§aBonus §7➡ ";

    // Icones de critico (caracteres de uso privado), com a cor das linhas de critico.
    private static final char ICON_CRIT_CHANCE = '\uE012';
    private static final char ICON_CRIT_DAMAGE = '\uE013';
    private static final int CRIT_COLOR = 16761856;

    private ChargeData() {
    }

    /**
     * Locale.US forces a dot as the decimal separator on any system locale, e.g. 3.0 -> "3.0",
     * 3.17 -> "3.17", 3.14159 -> "3.142".
     */
    private static final DecimalFormat MULT_FMT =
            new DecimalFormat("0.0##", DecimalFormatSymbols.getInstance(Locale.US));
    private static final DecimalFormat PERCENT_FMT =
            new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    /** Le os atributos carregados. Mapa vazio se o item nao tem charge. */
    public static Map<ChargeAttribute, Double> read(ItemStack stack) {
        // LinkedHashMap keeps the NBT list order, so the lore lines are rebuilt in the stored
        // order.
        Map<ChargeAttribute, Double> out = new LinkedHashMap<>();
        if (stack == null || stack.m_41619_()) {
            return out;
        }
        CompoundTag tag = stack.m_41783_();
        // 9 = lista, 10 = compound
        if (tag == null || !tag.m_128425_(TAG, 9)) {
            return out;
        }
        ListTag list = tag.m_128437_(TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ChargeAttribute attr = ChargeAttribute.parse(entry.m_128461_("Attr"));
            double mult = entry.m_128459_("Mult");
            // Entries with an unknown name or a missing or non-positive Mult are dropped, and a
            // repeated attribute keeps its last value.
            if (attr != null && mult > 0) {
                out.put(attr, mult);
            }
        }
        return out;
    }

    /** True se o item ja carrega ao menos um atributo de charge. */
    public static boolean hasCharge(ItemStack stack) {
        return !read(stack).isEmpty();
    }

    /** Grava os atributos (substitui a lista) e reescreve so as linhas de charge do lore. */
    public static void write(ItemStack stack, Map<ChargeAttribute, Double> data) {
        // An empty map clears the charge, and the root tag is removed if nothing else is left in
        // it.
        if (data.isEmpty()) {
            // nada a gravar: remove os charges (e a NBT se ficou vazia).
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(TAG);
                if (tag.m_128456_()) {
                    stack.m_41751_(null);
                }
            }
            // This still runs so that old charge lines are stripped from the lore.
            rebuildLore(stack, data);
            return;
        }
        // The whole list is replaced, not merged, so callers must pass the complete final map.
        ListTag list = new ListTag();
        for (Map.Entry<ChargeAttribute, Double> e : data.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Attr", e.getKey().name());
            entry.m_128347_("Mult", e.getValue());
            list.add(entry);
        }
        stack.m_41784_().m_128365_(TAG, list);
        rebuildLore(stack, data);
    }

    /** Linha de lore de um atributo: comum ("Bonus ➡ str: 3") ou critico (icone + "8% Critical Hit ..."). */
    public static Component loreComponent(ChargeAttribute attr, double value) {
        if (attr.crit) {
            // Only two crit attributes exist, so any crit attribute that is not CRIT_CHANCE is
            // treated as damage.
            char icon = attr == ChargeAttribute.CRIT_CHANCE ? ICON_CRIT_CHANCE : ICON_CRIT_DAMAGE;
            String label = attr == ChargeAttribute.CRIT_CHANCE ? "Critical Hit Chance" : "Critical Hit Damage";
            return Component.m_237119_()
                    .m_7220_(Component.m_237113_(String.valueOf(icon))
                            .m_130938_(s -> s.m_131155_(false).m_178520_(0xFFFFFF)))
                    .m_7220_(Component.m_237113_(" " + formatPercent(value * 100) + "% " + label)
                            .m_130938_(s -> s.m_131155_(false).m_178520_(CRIT_COLOR)));
        }
        return Component.m_237113_(LORE_PREFIX + "§c" + attr.loreName + ": §f" + formatMult(value))
                .m_130938_(s -> s.m_131155_(false));
    }

    /** Formata o multiplicador (0.0##, ponto decimal, 3.17). */
    public static String formatMult(double mult) {
        return MULT_FMT.format(mult);
    }

    /** Formata a porcentagem de critico (#.##, 8). */
    public static String formatPercent(double value) {
        return PERCENT_FMT.format(value);
    }

    /** Reescreve as linhas de lore de charge (as "Bonus ➡" e as de critico com icone), preservando o resto. */
    private static void rebuildLore(ItemStack stack, Map<ChargeAttribute, Double> data) {
        ListTag oldLore = null;
        net.minecraft.nbt.CompoundTag display = stack.m_41737_("display");
        // 9 = lista, 8 = string
        if (display != null && display.m_128425_("Lore", 9)) {
            oldLore = display.m_128437_("Lore", 8);
        }

        // Foreign lines keep their relative order, and charge lines are always appended after them
        // in map order.
        ListTag newLore = new ListTag();
        if (oldLore != null) {
            for (int i = 0; i < oldLore.size(); i++) {
                String raw = oldLore.m_128778_(i);
                if (!isOurLine(raw)) {
                    newLore.add(StringTag.m_129297_(raw));
                }
            }
        }
        for (Map.Entry<ChargeAttribute, Double> e : data.entrySet()) {
            newLore.add(StringTag.m_129297_(
                    Component.Serializer.m_130703_(loreComponent(e.getKey(), e.getValue()))));
        }

        // When no lore is left, "Lore" is removed, then an empty "display", then an empty root
        // tag, so the stack ends up with no leftover empty compounds.
        if (newLore.isEmpty()) {
            if (display != null) {
                display.m_128473_("Lore");
                if (display.m_128456_()) {
                    CompoundTag tag = stack.m_41783_();
                    if (tag != null) {
                        tag.m_128473_("display");
                        if (tag.m_128456_()) {
                            stack.m_41751_(null);
                        }
                    }
                }
            }
        } else {
            stack.m_41698_("display").m_128365_("Lore", newLore);
        }
    }

    /** True se a linha e uma linha de charge nossa: comum ("Bonus ➡") ou de critico (icone no inicio). */
    private static boolean isOurLine(String rawJson) {
        // Lines are recognised by their rendered text, so changing LORE_PREFIX or the crit icons
        // leaves lines written under the old values unrecognised, and they stay on existing items.
        try {
            Component c = Component.Serializer.m_130701_(rawJson);
            if (c == null) {
                return false;
            }
            String plain = stripCodes(c.getString());
            if (plain.startsWith(stripCodes(LORE_PREFIX))) {
                return true;
            }
            return !plain.isEmpty() && (plain.charAt(0) == ICON_CRIT_CHANCE || plain.charAt(0) == ICON_CRIT_DAMAGE);
        } catch (Exception e) {
            return false;
        }
    }

    private static String stripCodes(String s) {
        // Removes each section sign together with the character after it, e.g. "§aBonus §7➡ "
        // becomes "Bonus ➡ ".
        return s.replaceAll("§.", "");
    }
}
