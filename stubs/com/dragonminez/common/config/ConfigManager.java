// Stand-in for DragonMineZ's com.dragonminez.common.config.ConfigManager (configs held in maps; what is registered is read back).
package com.dragonminez.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigManager {
    private static final Map<String, Map<String, FormConfig>> FORMS = new LinkedHashMap<>();
    private static final Map<String, FormConfig> STACK_FORMS = new LinkedHashMap<>();
    private static final Map<String, RaceCharacterConfig> RACE_CHARACTER = new LinkedHashMap<>();
    private static final Map<String, RaceStatsConfig> RACE_STATS = new LinkedHashMap<>();
    private static GeneralServerConfig serverConfig = new GeneralServerConfig();
    private static GeneralUserConfig userConfig = new GeneralUserConfig();
    private static int userConfigSaves;

    public static FormConfig getFormGroup(String race, String group) {
        if (race == null || group == null) return null;
        Map<String, FormConfig> m = FORMS.get(race.toLowerCase(java.util.Locale.ROOT));
        return m == null ? null : m.get(group);
    }

    public static Map<String, FormConfig> getAllFormsForRace(String race) {
        if (race == null) return new LinkedHashMap<>();
        return FORMS.getOrDefault(race.toLowerCase(java.util.Locale.ROOT), new LinkedHashMap<>());
    }

    public static FormConfig getStackFormGroup(String group) { return group == null ? null : STACK_FORMS.get(group); }

    public static RaceCharacterConfig getRaceCharacter(String race) { return race == null ? null : RACE_CHARACTER.get(race); }
    public static RaceStatsConfig getRaceStats(String race) { return race == null ? null : RACE_STATS.get(race); }

    public static GeneralServerConfig getServerConfig() { return serverConfig; }
    public static GeneralUserConfig getUserConfig() { return userConfig; }

    /** Counts saves so a run can see that the user config was written. */
    public static void saveGeneralUserConfig() { userConfigSaves++; }
    public static int userConfigSaves() { return userConfigSaves; }
}
