// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.TechniqueDraft (plain; no game logic).
package com.dragonminez.client.gui.character;

public class TechniqueDraft {
    public com.dragonminez.common.stats.techniques.KiAttackData.SecondaryEffectType secondaryType;
    public int secondaryIntensity;
    public void recompute() { }
    public void adjustIntensity(boolean a0, boolean a1) { }

}
