// Stand-in for DragonMineZ's com.dragonminez.common.config.GeneralUserConfig (client options, held for real).
package com.dragonminez.common.config;

public class GeneralUserConfig {
    private Boolean alternativeHud = Boolean.FALSE;
    private Boolean aura3DPersonal = Boolean.FALSE;
    private String aura3DStyle = "DEFAULT";
    private Integer xenoverseHudPosX = 0;
    private Integer xenoverseHudPosY = 0;
    private Float xenoverseHudScale = 1.0F;
    private Boolean transformationOutlines = Boolean.TRUE;

    public Boolean getAlternativeHud() { return alternativeHud; }
    public Boolean getAura3DPersonal() { return aura3DPersonal; }
    public void setAura3DPersonal(Boolean v) { aura3DPersonal = v; }
    public String getAura3DStyle() { return aura3DStyle; }
    public void setAura3DStyle(String v) { aura3DStyle = v; }
    public Integer getXenoverseHudPosX() { return xenoverseHudPosX; }
    public Integer getXenoverseHudPosY() { return xenoverseHudPosY; }
    public Float getXenoverseHudScale() { return xenoverseHudScale; }
    public Boolean getTransformationOutlines() { return transformationOutlines; }
}
