package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Medi-Bug: item comestivel, empilhavel ate 64.
 *
 * As dicas (varargs de chaves de tooltip) vao no construtor: cada variante carrega as proprias,
 * sem if por item. */
public class MediBugItem extends Item {

    private final List<String> dicas;

    public MediBugItem(String... dicas) {
        // Each variant starts from fresh Properties.
        this(new Properties(), dicas);
    }

    /** Construtor base que aceita Properties custom. */
    protected MediBugItem(Properties propriedades, String... dicas) {
        // Stacks to 64. Eating restores 2 nutrition with a 1.2 saturation modifier.
        super(propriedades.m_41487_(64)
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(2).m_38758_(1.2f).m_38757_().m_38765_().m_38767_()));
        // List.of copies the keys into an immutable list and throws on a null key.
        this.dicas = List.of(dicas);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> linhas, TooltipFlag flag) {
        for (String dica : dicas) {
            linhas.add(Component.m_237115_(dica).m_130940_(ChatFormatting.GRAY));
        }
        super.m_7373_(stack, level, linhas, flag);
    }
}
