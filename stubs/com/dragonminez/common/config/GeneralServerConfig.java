// Stand-in for DragonMineZ's com.dragonminez.common.config.GeneralServerConfig.
package com.dragonminez.common.config;

public class GeneralServerConfig {
    public static class RacialSkillsConfig {
        private Boolean enableRacialSkills = Boolean.TRUE;
        public Boolean getEnableRacialSkills() { return enableRacialSkills; }
    }

    private final RacialSkillsConfig racialSkills = new RacialSkillsConfig();

    public RacialSkillsConfig getRacialSkills() { return racialSkills; }
}
