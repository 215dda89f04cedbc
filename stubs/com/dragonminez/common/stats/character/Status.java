// Stand-in for DragonMineZ's com.dragonminez.common.stats.character.Status (state flags, held for real).
package com.dragonminez.common.stats.character;

import com.dragonminez.common.stats.extras.ActionMode;
import net.minecraft.nbt.CompoundTag;

public class Status {
    private boolean actionCharging;
    private boolean androidUpgraded;
    private boolean auraActive;
    private boolean blocking;
    private boolean chargingKi;
    private boolean fused;
    private boolean fusionLeader;
    private boolean hasCreatedCharacter;
    private boolean knockedDown;
    private boolean permanentAura;
    private boolean descending;
    private boolean flying;
    private boolean transforming;
    private String backWeapon = "";
    private String kiWeaponType = "none";
    private String pothalaColor = "";
    private int flightMode;
    private ActionMode selectedAction = ActionMode.FORM;
    private CompoundTag originalAppearance = new CompoundTag();

    public boolean isActionCharging() { return actionCharging; }
    public void setActionCharging(boolean v) { actionCharging = v; }
    public boolean isAndroidUpgraded() { return androidUpgraded; }
    public boolean isAuraActive() { return auraActive; }
    public void setAuraActive(boolean v) { auraActive = v; }
    public boolean isBlocking() { return blocking; }
    public void setBlocking(boolean v) { blocking = v; }
    public boolean isChargingKi() { return chargingKi; }
    public void setChargingKi(boolean v) { chargingKi = v; }
    public boolean isFused() { return fused; }
    public boolean isFusionLeader() { return fusionLeader; }
    public boolean isHasCreatedCharacter() { return hasCreatedCharacter; }
    public void setHasCreatedCharacter(boolean v) { hasCreatedCharacter = v; }
    public boolean isKnockedDown() { return knockedDown; }
    public void setKnockedDown(boolean v) { knockedDown = v; }
    public boolean isPermanentAura() { return permanentAura; }
    public void setPermanentAura(boolean v) { permanentAura = v; }
    public void setDescending(boolean v) { descending = v; }
    public boolean isFlying() { return flying; }
    public String getBackWeapon() { return backWeapon; }
    public String getKiWeaponType() { return kiWeaponType; }
    public void setKiWeaponType(String v) { kiWeaponType = v; }
    public String getPothalaColor() { return pothalaColor; }
    public int getFlightMode() { return flightMode; }
    public ActionMode getSelectedAction() { return selectedAction; }
    public CompoundTag getOriginalAppearance() { return originalAppearance; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("actionCharging", actionCharging);
        t.m_128379_("androidUpgraded", androidUpgraded);
        t.m_128379_("auraActive", auraActive);
        t.m_128379_("blocking", blocking);
        t.m_128379_("chargingKi", chargingKi);
        t.m_128379_("fused", fused);
        t.m_128379_("fusionLeader", fusionLeader);
        t.m_128379_("hasCreatedCharacter", hasCreatedCharacter);
        t.m_128379_("knockedDown", knockedDown);
        t.m_128379_("permanentAura", permanentAura);
        t.m_128379_("descending", descending);
        t.m_128379_("flying", flying);
        t.m_128379_("transforming", transforming);
        t.m_128359_("backWeapon", backWeapon == null ? "" : backWeapon);
        t.m_128359_("kiWeaponType", kiWeaponType == null ? "" : kiWeaponType);
        t.m_128359_("pothalaColor", pothalaColor == null ? "" : pothalaColor);
        t.m_128405_("flightMode", flightMode);
        t.m_128359_("selectedAction", selectedAction.name());
        if (originalAppearance != null) t.m_128365_("originalAppearance", originalAppearance);
        return t;
    }

    public void load(CompoundTag t) {
        actionCharging = t.m_128471_("actionCharging");
        androidUpgraded = t.m_128471_("androidUpgraded");
        auraActive = t.m_128471_("auraActive");
        blocking = t.m_128471_("blocking");
        chargingKi = t.m_128471_("chargingKi");
        fused = t.m_128471_("fused");
        fusionLeader = t.m_128471_("fusionLeader");
        hasCreatedCharacter = t.m_128471_("hasCreatedCharacter");
        knockedDown = t.m_128471_("knockedDown");
        permanentAura = t.m_128471_("permanentAura");
        descending = t.m_128471_("descending");
        flying = t.m_128471_("flying");
        transforming = t.m_128471_("transforming");
        backWeapon = t.m_128461_("backWeapon");
        kiWeaponType = t.m_128461_("kiWeaponType");
        pothalaColor = t.m_128461_("pothalaColor");
        flightMode = t.m_128451_("flightMode");
        try { selectedAction = ActionMode.valueOf(t.m_128461_("selectedAction")); } catch (IllegalArgumentException e) { selectedAction = ActionMode.FORM; }
        originalAppearance = t.m_128469_("originalAppearance");
    }
}
