// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.SkillsMenuScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class SkillsMenuScreen extends com.dragonminez.client.gui.character.util.BaseMenuScreen {
    /** Skill list categories of the skills menu. */
    public enum SkillCategory { SKILLS, KI, STACKS, FORMS }

    private static final int SKILL_ITEM_HEIGHT = 20;
    private static final int MAX_VISIBLE_SKILLS = 8;
    private SkillCategory currentCategory = SkillCategory.SKILLS;
    private boolean isBinding;
    private float currentScroll;
    private float targetScroll;
    private float maxScroll;
    private boolean isDraggingMainScroll;
    private int currentLeftX;
    private int currentRightX;
    private net.minecraft.client.gui.components.Button kiButton;
    private net.minecraft.client.gui.components.Button stacksButton;

    /** Names of the rows the list shows for the current category (the unlocked techniques for KI). */
    private java.util.List<String> getVisibleSkillNames() {
        if (statsData == null) return new java.util.ArrayList<>();
        if (currentCategory == SkillCategory.KI) return new java.util.ArrayList<>(statsData.getTechniques().getUnlockedTechniques().keySet());
        return new java.util.ArrayList<>();
    }

    private String getDisplayNameForEntry(String entry) { return entry; }

    public SkillsMenuScreen() {
        super(Component.m_237115_("gui.dragonminez.skills"));
    }

    public com.dragonminez.common.stats.StatsData statsData;
    public String selectedSkill;
    public void renderTechniqueDetails() { }
    public void renderFormsTree() { }
    public int getUpgradeCostForTargetLevel(String a0, int a1) { return 0; }
    public void initBindButtons() { }
    public void m_7856_() { }
    public void renderPlayerModel(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2, int a3, float a4, float a5, boolean a6) { }

}
