// Stand-in for DragonMineZ's com.dragonminez.common.network.C2S.FlightModeC2S (toggles flight mode).
package com.dragonminez.common.network.C2S;

public class FlightModeC2S {
    public FlightModeC2S() { }
}
