// Stand-in for DragonMineZ's com.dragonminez.client.gui.hud.ScouterHUD (plain; no game logic).
package com.dragonminez.client.gui.hud;

public class ScouterHUD {
    public static void performSmartScan() { }
    public static String formatBP(double a0) { return null; }
    public static void renderCustomNumbers() { }

}
