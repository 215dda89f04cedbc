// Stand-in for DragonMineZ's com.dragonminez.common.config.RaceStatsConfig.
package com.dragonminez.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class RaceStatsConfig {
    public static class StatScaling {
        private Double strengthScaling = 1.0, strikePowerScaling = 1.0, defenseScaling = 1.0, staminaScaling = 1.0,
                vitalityScaling = 1.0, kiPowerScaling = 1.0, energyScaling = 1.0;
        public Double getStrengthScaling() { return strengthScaling; }
        public Double getStrikePowerScaling() { return strikePowerScaling; }
        public Double getDefenseScaling() { return defenseScaling; }
        public Double getStaminaScaling() { return staminaScaling; }
        public Double getVitalityScaling() { return vitalityScaling; }
        public Double getKiPowerScaling() { return kiPowerScaling; }
        public Double getEnergyScaling() { return energyScaling; }
    }

    public static class ClassStats {
        private final StatScaling statScaling = new StatScaling();
        public StatScaling getStatScaling() { return statScaling; }
    }

    private final Map<String, ClassStats> classes = new LinkedHashMap<>();

    public Map<String, ClassStats> getClasses() { return classes; }
}
