// Stand-in for DragonMineZ's com.dragonminez.client.gui.MastersSkillsScreen (plain; no game logic).
package com.dragonminez.client.gui;

import net.minecraft.network.chat.Component;

public class MastersSkillsScreen extends net.minecraft.client.gui.screens.Screen {
    public MastersSkillsScreen() {
        super(Component.m_237115_("gui.dragonminez.masters_skills"));
    }

    public com.dragonminez.common.stats.StatsData statsData;
    public String selectedSkill;
    public void renderKiTechniqueDetails() { }
    public void renderStrikeTechniqueDetails() { }

}
