// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.RaceSelectionScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class RaceSelectionScreen extends com.dragonminez.client.gui.character.util.ScaledScreen {
    protected com.dragonminez.common.stats.character.Character character;

    public RaceSelectionScreen(com.dragonminez.common.stats.character.Character character) {
        super(Component.m_237115_("gui.dragonminez.race_selection"));
        this.character = character;
    }

    public void applyRaceDefaults(java.lang.String a0) { }
    public net.minecraft.client.renderer.PanoramaRenderer getPanorama(String a0) { return null; }
    /**
     * Null in this stub; the real screen returns the selectable races.
     */
    public java.util.List<String> getAvailableRaces() { return null; }

}
