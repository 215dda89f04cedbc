package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Arte das skins de armadura do Guarda-Roupa. Uma peça de armadura com a tag {@code ZenkaiSkin}
 * (id do catálogo) e o {@code CustomModelData} da entrada ganha a textura da skin no corpo e o
 * modelo da skin como ícone.
 */
public final class ArmorSkinArt {

    private ArmorSkinArt() {}

    /** Textura usada quando a entrada não define a camada pedida (arte ausente). */
    private static final String SEM_ARTE = "zenkaismp:textures/armor/halloween_transparent.png";

    /** Modelos de ícone de todas as skins de armadura do catálogo (os que definem um modelo). */
    public static Iterable<ResourceLocation> iconModels() {
        List<ResourceLocation> out = new ArrayList<>();
        for (WardrobeCatalog.Entry e : WardrobeCatalog.entries().values()) {
            if (slotDoTipo(e.type()) == null) continue;
            ResourceLocation rl = modelo(e);
            if (rl != null) out.add(rl);
        }
        return out;
    }

    /** Modelo de ícone da skin da pilha, ou null sem skin (ou sem modelo). */
    public static ResourceLocation iconModel(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ArmorItem armadura)) return null;
        WardrobeCatalog.Entry e = of(stack, armadura.m_40402_());
        return e == null ? null : modelo(e);
    }

    /**
     * Entrada da skin vestida nesta peça, ou null. Vale só com o tipo da entrada batendo com o
     * slot e o CustomModelData igual ao da entrada.
     */
    public static WardrobeCatalog.Entry of(ItemStack stack, EquipmentSlot slot) {
        if (stack == null || stack.m_41619_() || stack.m_41783_() == null || slot == null) return null;
        if (!stack.m_41783_().m_128441_("ZenkaiSkin")) return null;
        WardrobeCatalog.Entry e = WardrobeCatalog.find(stack.m_41783_().m_128461_("ZenkaiSkin"));
        if (e == null || slotDoTipo(e.type()) != slot) return null;
        if (stack.m_41783_().m_128451_("CustomModelData") != e.cmd()) return null;
        return e;
    }

    /** Textura da skin: camada 2 nas calças, camada 1 nas demais peças. */
    public static String texture(WardrobeCatalog.Entry e, EquipmentSlot slot) {
        String t = slot == EquipmentSlot.LEGS ? e.armorLayer2() : e.armorLayer1();
        return t == null || t.isEmpty() ? SEM_ARTE : t;
    }

    /**
     * Peitoral com skin que não é uma armadura vanilla vira um peitoral de ferro com a mesma tag,
     * para a camada de armadura customizada da DMZ desenhar a skin pelo caminho vanilla. Sem skin,
     * devolve a mesma instância.
     */
    public static ItemStack vanillaStandIn(ItemStack stack) {
        if (of(stack, EquipmentSlot.CHEST) == null) return stack;
        if (stack.m_41720_() instanceof ArmorItem && stack.m_41720_().getClass() == ArmorItem.class) return stack;
        ItemStack substituto = new ItemStack(Items.f_42469_);
        substituto.m_41751_(stack.m_41783_().m_6426_());
        return substituto;
    }

    private static EquipmentSlot slotDoTipo(String tipo) {
        if (tipo == null) return null;
        return switch (tipo) {
            case "helmet" -> EquipmentSlot.HEAD;
            case "chestplate" -> EquipmentSlot.CHEST;
            case "leggings" -> EquipmentSlot.LEGS;
            case "boots" -> EquipmentSlot.FEET;
            default -> null;
        };
    }

    private static ResourceLocation modelo(WardrobeCatalog.Entry e) {
        String m = e.model();
        return m == null || m.isEmpty() ? null : ResourceLocation.m_135820_(m);
    }
}
