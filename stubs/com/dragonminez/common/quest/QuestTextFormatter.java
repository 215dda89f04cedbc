// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestTextFormatter (plain text for objectives and requirements).
package com.dragonminez.common.quest;

import com.dragonminez.common.quest.objectives.KillObjective;
import com.dragonminez.common.stats.StatsData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class QuestTextFormatter {
    public record RequirementContext(StatsData stats, Player player, String questKey) { }

    public static Component describeObjective(QuestObjective objective) {
        if (objective instanceof KillObjective k) return Component.m_237113_("Defeat " + k.getEntityId());
        return Component.m_237113_("Objective");
    }

    public static Component describeRequirement(QuestPrerequisites.Condition condition, RequirementContext context) {
        return switch (condition.getType()) {
            case BIOME -> resolveBiomeName(condition.getBiomeId());
            case DIMENSION -> resolveDimensionName(condition.getDimensionId());
            default -> Component.m_237113_(condition.getType().name() + " " + condition.getValue());
        };
    }

    public static Component resolveBiomeName(String biomeId) { return Component.m_237113_(String.valueOf(biomeId)); }

    public static Component resolveDimensionName(String dimensionId) { return Component.m_237113_(String.valueOf(dimensionId)); }
}
