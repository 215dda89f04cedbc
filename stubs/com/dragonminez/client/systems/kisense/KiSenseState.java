// Stand-in for DragonMineZ's com.dragonminez.client.systems.kisense.KiSenseState.
package com.dragonminez.client.systems.kisense;

public class KiSenseState {
    private static boolean search;

    public static boolean isSearch() { return search; }
}
