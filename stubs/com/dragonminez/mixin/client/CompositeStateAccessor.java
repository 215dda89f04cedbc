// Stand-in for DragonMineZ's com.dragonminez.mixin.client.CompositeStateAccessor (plain; no game logic).
package com.dragonminez.mixin.client;

public interface CompositeStateAccessor {
    net.minecraft.client.renderer.RenderStateShard.EmptyTextureStateShard dmz$textureState();

}
