// Stand-in for DragonMineZ's com.dragonminez.mixin.client.CompositeRenderTypeAccessor (plain; no game logic).
package com.dragonminez.mixin.client;

public interface CompositeRenderTypeAccessor {
    net.minecraft.client.renderer.RenderType.CompositeState dmz$state();

}
