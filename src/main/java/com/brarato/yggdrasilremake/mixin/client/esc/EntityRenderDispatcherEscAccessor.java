/*
 * Read-only accessors for the dispatcher's shadow-rendering flag and its current level; callers
 * cast an EntityRenderDispatcher to this interface to read both.
 */
package com.brarato.yggdrasilremake.mixin.client.esc;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Flag de sombra do dispatcher e level atual. */
@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderDispatcherEscAccessor {

    @Accessor("shouldRenderShadow")
    boolean zenkai$shouldRenderShadow();

    @Accessor("level")
    Level zenkai$level();
}
