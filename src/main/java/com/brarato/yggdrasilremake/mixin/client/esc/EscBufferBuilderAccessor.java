/*
 * Getter and setter for the BufferBuilder's backing ByteBuffer, so a caller can read or swap the
 * memory that vertex data is written into.
 */
package com.brarato.yggdrasilremake.mixin.client.esc;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.nio.ByteBuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Acesso ao buffer de memória do BufferBuilder. */
@Mixin(BufferBuilder.class)
public interface EscBufferBuilderAccessor {

    @Accessor("buffer")
    ByteBuffer zenkai$bufferMemory();

    @Accessor("buffer")
    void zenkai$bufferMemory(ByteBuffer buffer);
}
