package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Esfera Dragao Makai de N estrelas. Carimbada pelo invocador (tag ZenkaiMakaiBall com id e nome do
 * dono); nunca some quando largada no chao. */
public class EsferaMakaiItem extends Item {

    public static final String TAG = "ZenkaiMakaiBall";

    private final int estrela;

    public EsferaMakaiItem(int estrela) {
        // Stack size 1 with epic rarity.
        super(new Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
        this.estrela = estrela;
    }

    public int estrela() {
        return estrela;
    }

    /** Carimbo da esfera, ou null se ainda nao foi carimbada. */
    @Nullable
    public static CompoundTag carimbo(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // 10 is the NBT compound type id. A value of another type under TAG counts as not stamped.
        if (tag == null || !tag.m_128425_(TAG, 10)) return null;
        return tag.m_128469_(TAG);
    }

    /** Id do invocador, ou "" se ainda nao carimbada. */
    public static String id(ItemStack stack) {
        CompoundTag c = carimbo(stack);
        // A stamp with no "id" also yields "".
        return c == null ? "" : c.m_128461_("id");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> linhas, TooltipFlag flag) {
        linhas.add(Component.m_237115_("item.zenkaismp.makai_dball.lore1").m_130940_(ChatFormatting.GRAY));
        linhas.add(Component.m_237115_("item.zenkaismp.makai_dball.lore2").m_130940_(ChatFormatting.GRAY));
        CompoundTag c = carimbo(stack);
        // The owner line appears only for a stamped ball whose donoNome is not blank.
        if (c != null && !c.m_128461_("donoNome").isBlank()) {
            linhas.add(Component.m_237110_("item.zenkaismp.makai_dball.bound", c.m_128461_("donoNome"))
                    .m_130940_(ChatFormatting.DARK_RED));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // sempre com brilho de encantamento
    }

    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        return Integer.MAX_VALUE; // no chao nao some por tempo
    }

    // Nao cabe dentro de itens-conteiner.
    @Override
    public boolean m_142095_() {
        return false;
    }
}
