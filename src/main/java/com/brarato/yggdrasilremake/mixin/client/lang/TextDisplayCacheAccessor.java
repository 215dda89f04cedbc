package com.brarato.yggdrasilremake.mixin.client.lang;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Expõe o cache de renderização do TextDisplay (clientDisplayCache) para que
 * possa ser substituído ou zerado, forçando a re-tradução do texto.
 */
@Mixin(Display.TextDisplay.class)
public interface TextDisplayCacheAccessor {

    /**
     * Mixin generates this setter for the private field. Replacing or clearing the stored lines
     * makes the renderer split the text again, and the translation below then runs again.
     */
    @Accessor("clientDisplayCache")
    void zenkaiextra$setClientDisplayCache(Display.TextDisplay.CachedInfo value);
}
