package com.brarato.yggdrasilremake.client.market;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Tooltips enriquecidos para os itens do mercado: encantamentos e o conteúdo real das
 * shulker boxes, construídos a partir do {@link ItemStack} recebido.
 */
final class MarketTooltip {

    private MarketTooltip() {}

    /** Tooltip para o hover, ou null se não houver linhas. */
    static List<Component> build(ItemStack stack) {
        // A null or empty stack gives null, the same as a tooltip with no lines.
        if (stack == null || stack.m_41619_()) return null;

        // 1) Base = o tooltip vanilla real, coberto por try/catch; se falhar,
        //    constrói-se à mão o equivalente.
        Minecraft mc = Minecraft.m_91087_();
        List<Component> lines;
        try {
            // The flag follows a client option and picks one of the two default TooltipFlag modes.
            lines = new ArrayList<>(stack.m_41651_(mc.f_91074_,
                    mc.f_91066_.f_92125_ ? TooltipFlag.Default.f_256730_ : TooltipFlag.Default.f_256752_));
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.debug("[Market] tooltip vanilla falhou, usando o fallback", t);
            lines = new ArrayList<>();
            lines.add(stack.m_41786_().m_6881_());
            addEnchantments(stack, lines);
        }

        // Item renomeado: mostra o nome original entre parênteses, logo abaixo do título.
        if (stack.m_41788_() && !lines.isEmpty()) {
            lines.add(1, Component.m_237113_("(" + Component.m_237115_(stack.m_41778_()).getString() + ")")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // 2) Remove a linha-prévia de conteúdo do vanilla para a substituir pela versão
        //    detalhada que vem a seguir.
        lines.removeIf(MarketTooltip::previaDeShulkerDoVanilla);

        // 3) Conteúdo de shulker boxes / nested items.
        addContents(stack, lines);

        return lines.isEmpty() ? null : lines;
    }

    /**
     * Linhas-prévias do vanilla: as chaves {@code container.shulkerBox.itemCount}
     * e {@code container.shulkerBox.more}.
     */
    private static boolean previaDeShulkerDoVanilla(Component c) {
        if (c.m_214077_() instanceof TranslatableContents tc) {
            String k = tc.m_237508_();
            return k.equals("container.shulkerBox.itemCount") || k.equals("container.shulkerBox.more");
        }
        return false;
    }

    /** Fallback dos encantamentos quando o tooltip vanilla falha. */
    private static void addEnchantments(ItemStack stack, List<Component> lines) {
        // The copy is needed so book enchantments can be merged in. An enchantment present in both
        // takes the book's level.
        Map<Enchantment, Integer> ench = new LinkedHashMap<>(EnchantmentHelper.m_44831_(stack));
        if (stack.m_41720_() instanceof EnchantedBookItem) {
            ench.putAll(EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(stack)));
        }
        if (ench.isEmpty()) return;
        List<Component> names = new ArrayList<>();
        ench.forEach((e, lvl) -> names.add(e.m_44700_(lvl)));
        // Sorting by display text keeps the order stable whatever the map order is.
        names.sort(Comparator.comparing(Component::getString));
        if (!lines.isEmpty()) lines.add(Component.m_237119_());
        lines.add(Component.m_237113_(ClientLang.t("Enchantments:")).m_130940_(ChatFormatting.GRAY));
        int shown = 0;
        for (Component n : names) {
            // At most 12 are listed; for example, 15 enchantments show 12 lines plus "+ 3
            // more...".
            if (shown >= 12) {
                lines.add(Component.m_237113_("  + " + (names.size() - shown) + ClientLang.t(" more..."))
                        .m_130940_(ChatFormatting.DARK_GRAY));
                break;
            }
            lines.add(Component.m_237113_("  ").m_7220_(n.m_6881_().m_130940_(ChatFormatting.AQUA)));
            shown++;
        }
    }

    /** Lista o conteúdo guardado num shulker box / nested item, com o nome e a quantidade de cada item. */
    private static void addContents(ItemStack stack, List<Component> lines) {
        CompoundTag beTag = stack.m_41737_("BlockEntityTag");
        // 9 = lista, 10 = compound
        if (beTag == null || !beTag.m_128425_("Items", 9)) return;

        ListTag itemsTag = beTag.m_128437_("Items", 10);
        List<ItemStack> contents = new ArrayList<>();
        for (int i = 0; i < itemsTag.size(); i++) {
            ItemStack s = ItemStack.m_41712_(itemsTag.m_128728_(i));
            // Empty stacks are skipped, so they count neither toward the limit nor in the "more"
            // total.
            if (!s.m_41619_()) contents.add(s);
        }
        if (contents.isEmpty()) return;

        if (!lines.isEmpty()) lines.add(Component.m_237119_());
        lines.add(Component.m_237113_(ClientLang.t("Contents:")).m_130940_(ChatFormatting.GRAY));

        // For example, 27 non-empty items show 18 lines plus "+ 9 more...".
        final int max = 18;
        int shown = 0;
        for (ItemStack s : contents) {
            if (shown >= max) {
                lines.add(Component.m_237113_("  + " + (contents.size() - shown) + ClientLang.t(" more..."))
                        .m_130940_(ChatFormatting.DARK_GRAY));
                break;
            }
            // Nome renomeado em itálico branco; senão só branco.
            Component name = s.m_41788_()
                    ? s.m_41786_().m_6881_().m_130944_(ChatFormatting.ITALIC, ChatFormatting.WHITE)
                    : s.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE);
            // Only counts above 1 get the count prefix; single items get the same indentation so
            // the names stay aligned.
            Component prefix = s.m_41613_() > 1
                    ? Component.m_237113_(ClientLang.t("  x") + s.m_41613_() + " ").m_130940_(ChatFormatting.DARK_GRAY)
                    : Component.m_237113_("  ");
            lines.add(prefix.m_6881_().m_7220_(name));
            shown++;
        }
    }
}
