// Stand-in for DragonMineZ's com.dragonminez.common.config.FormConfig (a form group and its forms, held for real).
package com.dragonminez.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormConfig {
    public enum Aura3DStyle { DEFAULT, SMOOTH, FLAME, SPIKY, NONE }

    private String groupName = "";
    private final Map<String, FormData> forms = new LinkedHashMap<>();

    public FormConfig() { }
    public FormConfig(String groupName) { this.groupName = groupName; }

    public FormData getForm(String name) { return name == null ? null : forms.get(name); }
    public Map<String, FormData> getForms() { return forms; }

    public static class FormData {
        public static class OutlineShaderConfig {
            private Boolean enabled = Boolean.FALSE;
            private Double outlineThickness = 1.0;
            private String primaryColor = "#FFFFFF";
            private String secondaryColor = "#FFFFFF";
            public OutlineShaderConfig() { }
            public Boolean isEnabled() { return enabled; }
            public void setEnabled(Boolean v) { enabled = v; }
            public void setOutlineThickness(Double v) { outlineThickness = v; }
            public void setPrimaryColor(String v) { primaryColor = v; }
            public void setSecondaryColor(String v) { secondaryColor = v; }
        }

        private String name = "";
        private String hairColor = "";
        private String bodyColor1 = "";
        private String bodyColor2 = "";
        private String bodyColor3 = "";
        private String eye1Color = "";
        private String eye2Color = "";
        private String auraColor = "";
        private String auraType = "";
        private String extraAuraType = "";
        private String extraAuraColor = "";
        private String lightningColor = "";
        private String customModel = "";
        private String transformationAnimation = "";
        private Double strMultiplier = 1.0;
        private Double skpMultiplier = 1.0;
        private Double defMultiplier = 1.0;
        private Double stmMultiplier = 1.0;
        private Double vitMultiplier = 1.0;
        private Double pwrMultiplier = 1.0;
        private Double eneMultiplier = 1.0;
        private Integer auraLayer = 0;
        private Integer extraAuraLayer = 0;
        private Boolean hasLightnings = Boolean.FALSE;
        private Boolean hairColorOverride = Boolean.FALSE;
        private Double maxMastery = 100.0;
        private Float[] modelScaling;
        private OutlineShaderConfig outlineShader = new OutlineShaderConfig();

        public FormData() { }
        public FormData(String name) { this.name = name; }

        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public String getHairColor() { return hairColor; }
        public void setHairColor(String v) { hairColor = v; }
        public String getBodyColor2() { return bodyColor2; }
        public void setBodyColor2(String v) { bodyColor2 = v; }
        public void setBodyColor3(String v) { bodyColor3 = v; }
        public String getEye1Color() { return eye1Color; }
        public void setEye1Color(String v) { eye1Color = v; }
        public String getEye2Color() { return eye2Color; }
        public void setEye2Color(String v) { eye2Color = v; }
        public String getAuraColor() { return auraColor; }
        public void setAuraColor(String v) { auraColor = v; }
        public String getAuraType() { return auraType; }
        public String getExtraAuraType() { return extraAuraType; }
        public String getExtraAuraColor() { return extraAuraColor; }
        public String getLightningColor() { return lightningColor; }
        public void setLightningColor(String v) { lightningColor = v; }
        public String getCustomModel() { return customModel; }
        public String getTransformationAnimation() { return transformationAnimation; }
        public Double getStrMultiplier() { return strMultiplier; }
        public Double getSkpMultiplier() { return skpMultiplier; }
        public Double getDefMultiplier() { return defMultiplier; }
        public Double getStmMultiplier() { return stmMultiplier; }
        public Double getVitMultiplier() { return vitMultiplier; }
        public Double getPwrMultiplier() { return pwrMultiplier; }
        public Double getEneMultiplier() { return eneMultiplier; }
        public float[] getRgbHairColor() { return rgb(hairColor); }
        public float[] getRgbBodyColor1() { return rgb(bodyColor1); }
        public float[] getRgbBodyColor2() { return rgb(bodyColor2); }
        public float[] getRgbBodyColor3() { return rgb(bodyColor3); }
        public float[] getRgbEye1Color() { return rgb(eye1Color); }
        public float[] getRgbEye2Color() { return rgb(eye2Color); }
        public float[] getRgbAuraColor() { return rgb(auraColor); }
        public float[] getRgbExtraAuraColor() { return rgb(extraAuraColor); }
        public Integer getAuraLayer() { return auraLayer; }
        public Integer getExtraAuraLayer() { return extraAuraLayer; }
        public Boolean hasExtraAura() { return extraAuraType != null && !extraAuraType.isEmpty(); }
        public Boolean getHasLightnings() { return hasLightnings; }
        public Boolean hasHairColorOverride() { return hairColorOverride || (hairColor != null && !hairColor.isEmpty()); }
        public Boolean hasCustomModel() { return customModel != null && !customModel.isEmpty(); }
        public Boolean hasTransformationAnimation() { return transformationAnimation != null && !transformationAnimation.isEmpty(); }
        public Double getMaxMastery() { return maxMastery; }
        public Float[] getModelScaling() { return modelScaling; }
        public OutlineShaderConfig getOutlineShader() { return outlineShader; }

        /** "#RRGGBB" to {r, g, b} in 0..1; null for an empty colour. */
        static float[] rgb(String hex) {
            if (hex == null || hex.isEmpty()) return null;
            int c;
            try { c = Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16); } catch (NumberFormatException e) { return null; }
            return new float[]{((c >> 16) & 255) / 255F, ((c >> 8) & 255) / 255F, (c & 255) / 255F};
        }
    }
}
