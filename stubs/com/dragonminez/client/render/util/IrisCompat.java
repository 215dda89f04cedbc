// Stand-in for DragonMineZ's com.dragonminez.client.render.util.IrisCompat (plain; no game logic).
package com.dragonminez.client.render.util;

public class IrisCompat {
    public static boolean isShaderPackInUse() { return false; }

    public static boolean isShaderPackInUse(long a0) { return false; }

}
