package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Medi-Bug pareado: ao usar (clique direito) divide-se em 2 besouros com o mesmo numero de par,
 * que vao para o inventario. Fora do criativo, o item do par e consumido. */
public class MediBugParItem extends Item {

    private final Supplier<Item> besouro;

    public MediBugParItem(Supplier<Item> besouro) {
        super(new Properties().m_41487_(1)); // nao-empilhavel: divide sempre de uma unidade por vez
        this.besouro = besouro;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player jogador, InteractionHand mao) {
        ItemStack par = jogador.m_21120_(mao);
        // Only the server creates the beetles. The client only returns the result.
        if (!level.f_46443_) {
            // Numero de par aleatorio de 6 digitos, carimbado nos dois besouros.
            int numero = 100000 + level.f_46441_.m_188503_(900000);
            // Both beetles get the same number, which is what links them.
            for (int i = 0; i < 2; i++) {
                ItemStack b = new ItemStack(besouro.get());
                MediBugBesouroItem.par(b, numero);
                if (!jogador.m_36356_(b)) jogador.m_36176_(b, false); // inventario cheio: solta no chao
            }
            // The pair is consumed only after both beetles have been handed out.
            if (!jogador.m_150110_().f_35937_) par.m_41774_(1);
        }
        // Returns the held stack, which is one smaller outside creative.
        return InteractionResultHolder.m_19092_(par, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> linhas, TooltipFlag flag) {
        linhas.add(Component.m_237115_("tooltip.zenkaismp.medi_bug_beetle_pair.split").m_130940_(ChatFormatting.GRAY));
        linhas.add(Component.m_237115_("tooltip.zenkaismp.medi_bug_beetle_pair.fuse").m_130940_(ChatFormatting.GRAY));
        linhas.add(Component.m_237115_("tooltip.zenkaismp.medi_bug_beetle.duration").m_130940_(ChatFormatting.GRAY));
        super.m_7373_(stack, level, linhas, flag);
    }
}
