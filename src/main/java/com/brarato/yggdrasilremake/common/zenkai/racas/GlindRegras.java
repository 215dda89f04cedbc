package com.brarato.yggdrasilremake.common.zenkai.racas;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.GeneralServerConfig;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.TransformationsHelper;

/**
 * Regras compartilhadas da Glind: passiva racial e detecção de forma divina.
 */
public final class GlindRegras {

    private GlindRegras() {
    }

    /** true se o jogador é Glind, as skills raciais estão ativas e a skill racial configurada é "glind". */
    public static boolean racaComPassiva(StatsData data) {
        if (data == null) return false;
        String raca = data.getCharacter().getRaceName();
        if (!FormasGlind.ehRaca(raca)) return false;
        try {
            GeneralServerConfig.RacialSkillsConfig racial =
                    ConfigManager.getServerConfig().getRacialSkills();
            // A missing racial-skills config does not block the passive. When the config is
            // present, a flag that is false or null disables it.
            if (racial != null && !Boolean.TRUE.equals(racial.getEnableRacialSkills())) return false;
            RaceCharacterConfig rc = ConfigManager.getRaceCharacter(raca);
            // The race's configured racial skill must equal "glind" exactly, with case mattering.
            return rc != null && "glind".equals(rc.getRacialSkill());
        } catch (Throwable t) {
            // Any failure while reading config counts as no passive.
            return false;
        }
    }

    /** true se o jogador tem a skill godforms ou uma forma divina ativa. */
    public static boolean formaDivina(StatsData quem) {
        if (quem == null) return false;
        // The godforms skill alone is enough, and the helper is then skipped.
        if (quem.getSkills().getSkillLevel("godforms") >= 1) return true;
        try {
            return TransformationsHelper.hasGodFormActive(quem);
        } catch (Throwable t) {
            // A failure inside the helper counts as no divine form.
            return false;
        }
    }
}
