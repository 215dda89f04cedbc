// Stand-in for DragonMineZ's com.dragonminez.client.util.TextureCounter (plain; no game logic).
package com.dragonminez.client.util;

public class TextureCounter {
    public static int getMaxEyesTypes(String a0) { return 0; }
    public static int getMaxNoseTypes(String a0) { return 0; }
    public static int getMaxMouthTypes(String a0) { return 0; }

}
