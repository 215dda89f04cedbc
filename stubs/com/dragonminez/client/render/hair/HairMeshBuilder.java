// Stand-in for DragonMineZ's com.dragonminez.client.render.hair.HairMeshBuilder (plain; no game logic).
package com.dragonminez.client.render.hair;

public class HairMeshBuilder {
    public void emitStrand() { }

}
