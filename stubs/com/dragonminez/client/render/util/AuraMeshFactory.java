// Stand-in for DragonMineZ's com.dragonminez.client.render.util.AuraMeshFactory (plain; no game logic).
package com.dragonminez.client.render.util;

public class AuraMeshFactory {
    public static com.mojang.blaze3d.vertex.VertexBuffer getBillboardQuad() { return null; }

}
