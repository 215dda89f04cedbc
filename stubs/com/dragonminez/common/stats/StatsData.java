// Stand-in for DragonMineZ's com.dragonminez.common.stats.StatsData (holds a player's DMZ data for real; no game logic).
package com.dragonminez.common.stats;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.config.FormConfig.FormData;
import com.dragonminez.common.quest.PlayerQuestData;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Skills;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.common.stats.techniques.Techniques;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class StatsData {
    private final Player player;
    private final Character character = new Character();
    private final Stats stats = new Stats();
    private final Status status = new Status();
    private final Resources resources = new Resources();
    private final Skills skills = new Skills();
    private final Techniques techniques = new Techniques();
    private final PlayerQuestData playerQuestData = new PlayerQuestData();
    private int level = 1;

    public StatsData(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
    public Character getCharacter() { return character; }
    public Stats getStats() { return stats; }
    public Status getStatus() { return status; }
    public Resources getResources() { return resources; }
    public Skills getSkills() { return skills; }
    public Techniques getTechniques() { return techniques; }
    public PlayerQuestData getPlayerQuestData() { return playerQuestData; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    /** Sum of the six stats, as a plain stand-in for DMZ's level formula. */
    public double getBattlePowerExact() {
        return (stats.getStrength() + stats.getStrikePower() + stats.getResistance()
                + stats.getVitality() + stats.getKiPower() + stats.getEnergy()) * getTotalMultiplier("PWR");
    }
    public long getBattlePower() { return (long) getBattlePowerExact(); }
    public float getKiDamage() { return (float) (stats.getKiPower() * getTotalMultiplier("PWR")); }
    public float getStrikeDamage() { return (float) (stats.getStrikePower() * getTotalMultiplier("SKP")); }
    public int getMaxEnergy() { return (int) Math.min(Integer.MAX_VALUE, stats.getEnergy() * 10L); }
    public float getMaxHealth() { return (float) (stats.getVitality() * getTotalMultiplier("VIT")); }
    public Double getStatScaling(String stat) { return 1.0; }

    public double getTotalMultiplier(String statName) {
        return getFormMultiplier(statName) * getStackFormMultiplier(statName);
    }

    public double getFormMultiplier(String statName) {
        if (!character.hasActiveForm()) return 1.0;
        FormData f = character.getActiveFormData();
        if (f == null) return 1.0;
        double m = getMasteryAdjustedMultiplier(f, statName, f.getMaxMastery() == null ? 100.0 : f.getMaxMastery());
        return applyMutantFormPowerModifier(character.getActiveFormGroup(), m);
    }

    public double getStackFormMultiplier(String statName) {
        if (!character.hasActiveStackForm()) return 1.0;
        FormData f = character.getActiveStackFormData();
        if (f == null) return 1.0;
        return getMasteryAdjustedMultiplier(f, statName, f.getMaxMastery() == null ? 100.0 : f.getMaxMastery());
    }

    private double getMasteryAdjustedMultiplier(FormData formData, String statName, double masteryCoefficient) {
        if (formData == null) return 1.0;
        double base = multiplierOf(formData, statName);
        return applyMasteryStatBonus(base, masteryCoefficient);
    }

    private static double multiplierOf(FormData f, String stat) {
        Double v = switch (stat == null ? "" : stat) {
            case "STR" -> f.getStrMultiplier();
            case "SKP" -> f.getSkpMultiplier();
            case "DEF", "RES" -> f.getDefMultiplier();
            case "STM" -> f.getStmMultiplier();
            case "VIT" -> f.getVitMultiplier();
            case "PWR" -> f.getPwrMultiplier();
            case "ENE" -> f.getEneMultiplier();
            default -> 1.0;
        };
        return v == null ? 1.0 : v;
    }

    private double applyMasteryStatBonus(double base, double masteryCoefficient) {
        double ratio = Math.min(1.0, masteryCoefficient <= 0 ? 0 : 0.0 / masteryCoefficient);
        return base * (1.0 + 0.0 * ratio);
    }

    private double applyMutantFormPowerModifier(String groupName, double value) {
        return value;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Level", level);
        tag.m_128365_("Character", character.save());
        tag.m_128365_("Stats", stats.save());
        tag.m_128365_("Status", status.save());
        tag.m_128365_("Resources", resources.save());
        tag.m_128365_("Skills", skills.save());
        tag.m_128365_("Techniques", techniques.save());
        return tag;
    }

    public void load(CompoundTag tag) throws ClassNotFoundException {
        if (tag == null) return;
        if (tag.m_128441_("Level")) level = tag.m_128451_("Level");
        if (tag.m_128441_("Character")) character.load(tag.m_128469_("Character"));
        if (tag.m_128441_("Stats")) stats.load(tag.m_128469_("Stats"));
        if (tag.m_128441_("Status")) status.load(tag.m_128469_("Status"));
        if (tag.m_128441_("Resources")) resources.load(tag.m_128469_("Resources"));
        if (tag.m_128441_("Skills")) skills.load(tag.m_128469_("Skills"));
        if (tag.m_128441_("Techniques")) techniques.load(tag.m_128469_("Techniques"));
    }

    public void copyFrom(StatsData other) {
        if (other == null || other == this) return;
        try {
            load(other.save());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
