/*
 * A Medi-Bug that reads and writes a pair number in the stack's NBT under MediBugPar. Its tooltip
 * adds the paired, duration and pair-number lines only when that number is non-zero, then appends
 * the hint lines from MediBugItem.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Besouro Medi-Bug: metade de um par, identificado pelo numero de par gravado no stack. */
public class MediBugBesouroItem extends MediBugItem {

    /** Chave NBT do numero do par. */
    public static final String CHAVE_PAR = "MediBugPar";

    public MediBugBesouroItem() {
        // No hint keys are passed, so the inherited tooltip loop adds nothing of its own.
        super();
    }

    /** Numero do par deste besouro (0 = ainda nao carimbado). */
    public static int par(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag, or a tag without the key, reads as 0, the same as an unstamped
        // beetle.
        return tag != null ? tag.m_128451_(CHAVE_PAR) : 0;
    }

    public static void par(ItemStack stack, int par) {
        // Creates the tag if it is missing and overwrites any earlier pair number.
        stack.m_41784_().m_128405_(CHAVE_PAR, par);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> linhas, TooltipFlag flag) {
        int par = par(stack);
        if (par != 0) {
            linhas.add(Component.m_237115_("tooltip.zenkaismp.medi_bug_beetle.paired").m_130940_(ChatFormatting.GRAY));
            linhas.add(Component.m_237115_("tooltip.zenkaismp.medi_bug_beetle.duration").m_130940_(ChatFormatting.GRAY));
            linhas.add(Component.m_237110_("tooltip.zenkaismp.medi_bug.pair_id", Integer.toString(par))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        super.m_7373_(stack, level, linhas, flag);
    }
}
