// Stand-in for DragonMineZ's com.dragonminez.common.stats.character.Character (race, class, looks and forms, held for real).
package com.dragonminez.common.stats.character;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.hair.CustomHair;
import com.dragonminez.common.stats.extras.FormMasteries;
import net.minecraft.nbt.CompoundTag;

public class Character {

    private String race = "human";
    private String gender = "male";
    private String characterClass = "warrior";
    private int bodyType;
    private int eyesType;
    private int noseType;
    private int mouthType;
    private int hairId;
    private String hairColor = "#000000";
    private String bodyColor = "#FFD7B0";
    private String bodyColor2 = "#FFD7B0";
    private String bodyColor3 = "#FFD7B0";
    private String eye1Color = "#000000";
    private String eye2Color = "#000000";
    private String auraColor = "#FFFFFF";
    private String activeHeadBone = "hair";
    private boolean armored;
    private float boobScale = 1.0F;
    private Float[] modelScaling = {0.9375F, 0.9375F, 0.9375F};
    private String activeForm = "";
    private String activeFormGroup = "";
    private String activeStackForm = "";
    private String activeStackFormGroup = "";
    private String selectedForm = "";
    private String selectedFormGroup = "";
    private String selectedStackForm = "";
    private String selectedStackFormGroup = "";
    private boolean oozaruCached;
    private CustomHair hairBase = new CustomHair();
    private final FormMasteries formMasteries = new FormMasteries();
    private final FormMasteries stackFormMasteries = new FormMasteries();

    public String getRace() { return race; }
    public String getRaceName() { return race; }
    public String getGender() { return gender; }
    public String getCharacterClass() { return characterClass; }
    public int getBodyType() { return bodyType; }
    public int getEyesType() { return eyesType; }
    public int getNoseType() { return noseType; }
    public int getMouthType() { return mouthType; }
    public int getHairId() { return hairId; }
    public CustomHair getHairBase() { return hairBase; }
    public String getActiveHeadBone() { return activeHeadBone; }
    public void setActiveHeadBone(String v) { activeHeadBone = v; }
    public boolean getArmored() { return armored; }
    public float getBoobScale() { return boobScale; }
    public boolean isOozaruCached() { return oozaruCached; }

    public String getHairColor() { return hairColor; }
    public void setHairColor(String v) { hairColor = v; }
    public void setBodyColor(String v) { bodyColor = v; }
    public String getBodyColor2() { return bodyColor2; }
    public void setBodyColor2(String v) { bodyColor2 = v; }
    public void setBodyColor3(String v) { bodyColor3 = v; }
    public String getEye1Color() { return eye1Color; }
    public void setEye1Color(String v) { eye1Color = v; }
    public String getEye2Color() { return eye2Color; }
    public void setEye2Color(String v) { eye2Color = v; }
    public String getAuraColor() { return auraColor; }
    public void setAuraColor(String v) { auraColor = v; }
    public float[] getRgbHairColor() { return rgb(hairColor); }
    public float[] getRgbBodyColor() { return rgb(bodyColor); }
    public float[] getRgbBodyColor2() { return rgb(bodyColor2); }
    public float[] getRgbBodyColor3() { return rgb(bodyColor3); }
    public float[] getRgbEye1Color() { return rgb(eye1Color); }
    public float[] getRgbEye2Color() { return rgb(eye2Color); }
    public float[] getRgbAuraColor() { return rgb(auraColor); }

    /** "#RRGGBB" to {r, g, b} in 0..1. */
    static float[] rgb(String hex) {
        int c = 0;
        try {
            if (hex != null && !hex.isEmpty()) c = Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
        } catch (NumberFormatException ignored) { }
        return new float[]{((c >> 16) & 255) / 255F, ((c >> 8) & 255) / 255F, (c & 255) / 255F};
    }

    public Float[] getResolvedModelScaling() {
        FormConfig.FormData f = getActiveFormData();
        if (f != null && f.getModelScaling() != null) return f.getModelScaling();
        return modelScaling.clone();
    }

    /** Key that picks body/skin logic: the race, or the form's custom model when it has one. */
    public String getRenderLogicKey() {
        String custom = getResolvedCustomModel();
        return custom == null || custom.isEmpty() ? race : custom;
    }

    public String getResolvedCustomModel() {
        FormConfig.FormData f = getActiveFormData();
        if (f != null && Boolean.TRUE.equals(f.hasCustomModel())) return f.getCustomModel();
        return "";
    }

    public String getActiveForm() { return activeForm; }
    public String getActiveFormGroup() { return activeFormGroup; }
    public String getActiveStackForm() { return activeStackForm; }
    public String getActiveStackFormGroup() { return activeStackFormGroup; }
    public boolean hasActiveForm() { return activeForm != null && !activeForm.isEmpty(); }
    public boolean hasActiveStackForm() { return activeStackForm != null && !activeStackForm.isEmpty(); }

    public void setActiveForm(String group, String form) {
        activeFormGroup = group == null ? "" : group;
        activeForm = form == null ? "" : form;
    }
    public void setActiveStackForm(String group, String form) {
        activeStackFormGroup = group == null ? "" : group;
        activeStackForm = form == null ? "" : form;
    }
    public void clearActiveForm() { setActiveForm("", ""); }
    public void clearActiveStackForm() { setActiveStackForm("", ""); }

    public FormConfig.FormData getActiveFormData() {
        if (!hasActiveForm()) return null;
        FormConfig g = ConfigManager.getFormGroup(race, activeFormGroup);
        return g == null ? null : g.getForm(activeForm);
    }
    public FormConfig.FormData getActiveStackFormData() {
        if (!hasActiveStackForm()) return null;
        FormConfig g = ConfigManager.getStackFormGroup(activeStackFormGroup);
        if (g == null) g = ConfigManager.getFormGroup(race, activeStackFormGroup);
        return g == null ? null : g.getForm(activeStackForm);
    }

    public String getSelectedForm() { return selectedForm; }
    public String getSelectedFormGroup() { return selectedFormGroup; }
    public String getSelectedStackFormGroup() { return selectedStackFormGroup; }

    public FormMasteries getFormMasteries() { return formMasteries; }
    public FormMasteries getStackFormMasteries() { return stackFormMasteries; }

    /** Writes the looks (race, gender, colours, face, hair) into tag. */
    public void saveAppearance(CompoundTag t) {
        t.m_128359_("Race", race); t.m_128359_("Gender", gender);
        t.m_128405_("BodyType", bodyType); t.m_128405_("EyesType", eyesType);
        t.m_128405_("NoseType", noseType); t.m_128405_("MouthType", mouthType); t.m_128405_("HairId", hairId);
        t.m_128359_("HairColor", hairColor); t.m_128359_("BodyColor", bodyColor);
        t.m_128359_("BodyColor2", bodyColor2); t.m_128359_("BodyColor3", bodyColor3);
        t.m_128359_("Eye1Color", eye1Color); t.m_128359_("Eye2Color", eye2Color);
        t.m_128359_("AuraColor", auraColor); t.m_128359_("HeadBone", activeHeadBone);
        t.m_128365_("HairBase", hairBase.save());
    }

    public void loadAppearance(CompoundTag t) {
        if (t.m_128441_("Race")) race = t.m_128461_("Race");
        if (t.m_128441_("Gender")) gender = t.m_128461_("Gender");
        bodyType = t.m_128451_("BodyType"); eyesType = t.m_128451_("EyesType");
        noseType = t.m_128451_("NoseType"); mouthType = t.m_128451_("MouthType"); hairId = t.m_128451_("HairId");
        if (t.m_128441_("HairColor")) hairColor = t.m_128461_("HairColor");
        if (t.m_128441_("BodyColor")) bodyColor = t.m_128461_("BodyColor");
        if (t.m_128441_("BodyColor2")) bodyColor2 = t.m_128461_("BodyColor2");
        if (t.m_128441_("BodyColor3")) bodyColor3 = t.m_128461_("BodyColor3");
        if (t.m_128441_("Eye1Color")) eye1Color = t.m_128461_("Eye1Color");
        if (t.m_128441_("Eye2Color")) eye2Color = t.m_128461_("Eye2Color");
        if (t.m_128441_("AuraColor")) auraColor = t.m_128461_("AuraColor");
        if (t.m_128441_("HeadBone")) activeHeadBone = t.m_128461_("HeadBone");
        if (t.m_128441_("HairBase")) hairBase.load(t.m_128469_("HairBase"));
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        saveAppearance(t);
        t.m_128359_("Class", characterClass);
        t.m_128359_("ActiveForm", activeForm); t.m_128359_("ActiveFormGroup", activeFormGroup);
        t.m_128359_("ActiveStackForm", activeStackForm); t.m_128359_("ActiveStackFormGroup", activeStackFormGroup);
        t.m_128359_("SelectedForm", selectedForm); t.m_128359_("SelectedFormGroup", selectedFormGroup);
        t.m_128359_("SelectedStackForm", selectedStackForm); t.m_128359_("SelectedStackFormGroup", selectedStackFormGroup);
        t.m_128379_("Armored", armored);
        t.m_128365_("FormMasteries", formMasteries.save());
        t.m_128365_("StackFormMasteries", stackFormMasteries.save());
        return t;
    }

    public void load(CompoundTag t) {
        if (t == null) return;
        loadAppearance(t);
        if (t.m_128441_("Class")) characterClass = t.m_128461_("Class");
        activeForm = t.m_128461_("ActiveForm"); activeFormGroup = t.m_128461_("ActiveFormGroup");
        activeStackForm = t.m_128461_("ActiveStackForm"); activeStackFormGroup = t.m_128461_("ActiveStackFormGroup");
        selectedForm = t.m_128461_("SelectedForm"); selectedFormGroup = t.m_128461_("SelectedFormGroup");
        selectedStackForm = t.m_128461_("SelectedStackForm"); selectedStackFormGroup = t.m_128461_("SelectedStackFormGroup");
        armored = t.m_128471_("Armored");
        formMasteries.load(t.m_128469_("FormMasteries"));
        stackFormMasteries.load(t.m_128469_("StackFormMasteries"));
    }

    public void copyFrom(Character other) {
        if (other == null || other == this) return;
        load(other.save());
    }
}
