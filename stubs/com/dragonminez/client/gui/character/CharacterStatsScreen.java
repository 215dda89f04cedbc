// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.CharacterStatsScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class CharacterStatsScreen extends com.dragonminez.client.gui.character.util.BaseMenuScreen {
    public CharacterStatsScreen() {
        super(Component.m_237115_("gui.dragonminez.character_stats"));
    }

    public com.dragonminez.common.stats.StatsData statsData;
    public java.text.NumberFormat numberFormatter;
    public java.text.DecimalFormat fullTpsFormatter;
    public void renderStatsInfo(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderStatisticsInfoList(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderBattlePowerInfo(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderGravityInfo(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderTpMultiplierInfo(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderStatisticsInfoHexagon(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void m_7856_() { }
    public void renderPlayerModel(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2, int a3, float a4, float a5) { }
    public void renderPlayerInfo(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2, int a3) { }

}
