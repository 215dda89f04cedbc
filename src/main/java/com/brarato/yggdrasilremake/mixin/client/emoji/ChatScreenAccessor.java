/*
 * Mixin accessor that lets callers cast a ChatScreen to this interface and read its private input
 * edit box.
 */
package com.brarato.yggdrasilremake.mixin.client.emoji;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the vanilla {@code ChatScreen.input} field.
 */
@Mixin(ChatScreen.class)
public interface ChatScreenAccessor {
    @Accessor("input")
    EditBox getInput();
}
