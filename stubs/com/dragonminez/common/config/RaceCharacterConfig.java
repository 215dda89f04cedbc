// Stand-in for DragonMineZ's com.dragonminez.common.config.RaceCharacterConfig.
package com.dragonminez.common.config;

public class RaceCharacterConfig {
    private FormConfig.Aura3DStyle aura3DStyle = FormConfig.Aura3DStyle.DEFAULT;
    private String auraType = "";
    private String racialSkill = "";
    private Boolean useVanillaSkin = Boolean.FALSE;

    public FormConfig.Aura3DStyle getAura3DStyle() { return aura3DStyle; }
    public void setAura3DStyle(FormConfig.Aura3DStyle v) { aura3DStyle = v; }
    public String getAuraType() { return auraType; }
    public String getRacialSkill() { return racialSkill; }
    public Boolean getUseVanillaSkin() { return useVanillaSkin; }
}
