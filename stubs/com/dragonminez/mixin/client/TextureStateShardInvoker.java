// Stand-in for DragonMineZ's com.dragonminez.mixin.client.TextureStateShardInvoker (plain; no game logic).
package com.dragonminez.mixin.client;

public interface TextureStateShardInvoker {
    java.util.Optional<net.minecraft.resources.ResourceLocation> dmz$cutoutTexture();

}
