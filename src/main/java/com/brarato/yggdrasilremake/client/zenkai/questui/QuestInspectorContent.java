/*
 * Turns quest data into plain strings and small records for a quest inspector screen. It covers
 * per-objective progress, a single location summary taken from the prerequisites, indented
 * requirement lines, the reward list filtered by type and difficulty, and a label/amount pair per
 * reward. Every method is static, keeps no state and returns new lists built from the quest or
 * prerequisite tree it is given. When there is no player data, objectives fall back to each
 * objective's own required count and zero progress.
 */
package com.brarato.yggdrasilremake.client.zenkai.questui;

import com.dragonminez.common.quest.Difficulty;
import com.dragonminez.common.quest.PlayerQuestData;
import com.dragonminez.common.quest.Quest;
import com.dragonminez.common.quest.QuestObjective;
import com.dragonminez.common.quest.QuestPrerequisites;
import com.dragonminez.common.quest.QuestReward;
import com.dragonminez.common.quest.QuestTextFormatter;
import com.dragonminez.common.quest.rewards.KiTechniqueReward;
import com.dragonminez.common.quest.rewards.SkillReward;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class QuestInspectorContent {

    private QuestInspectorContent() {}

    /**
     * An objective is complete once current reaches required, so 3 of 3 gives complete() true and
     * progress() "3/3", and a required count of 0 is complete even at 0.
     */
    public record Objective(String label, int current, int required) {
        public boolean complete() { return current >= required; }
        public String progress() { return current + "/" + required; }
    }

    /**
     * The key identifies the quest inside the player data, and the loop index ties each progress
     * value to the objective at that position.
     */
    public static List<Objective> objectives(Quest quest, PlayerQuestData data, String key) {
        List<Objective> result = new ArrayList<>();
        for (int i = 0; i < quest.getObjectives().size(); i++) {
            QuestObjective objective = quest.getObjectives().get(i);
            // With player data, the required count comes from the quest's own lookup with that
            // data, key and index, so it can differ from the objective's base value.
            int required = data == null ? objective.getRequired() : quest.getObjectiveRequired(data, key, i);
            int current = data == null ? 0 : data.getObjectiveProgress(key, i);
            result.add(new Objective(
                    QuestTextFormatter.describeObjective(objective).getString(), current, required));
        }
        return result;
    }

    /**
     * Returns the collected places joined by " / " in first-seen order with duplicates removed, or
     * "" when the tree cannot be summarised. For example, AND(dimension A, biome B, dimension A)
     * gives "A / B". A null or empty tree succeeds with no places, which also yields "".
     */
    public static String location(QuestPrerequisites requirements) {
        List<String> places = new ArrayList<>();
        return collectLocations(requirements, places)
                ? String.join(" / ", places.stream().distinct().toList())
                : "";
    }

    /**
     * Succeeds only for trees made of AND groups whose leaves are dimension or biome conditions.
     * Any other operator, a null condition or another condition type returns false. Places added
     * before that point stay in the list, but the caller then ignores it. Nested groups are
     * checked by the same rules and add to the same list.
     */
    private static boolean collectLocations(QuestPrerequisites group, List<String> places) {
        if (group == null || group.conditions().isEmpty()) return true;
        if (group.operator() != QuestPrerequisites.Operator.AND) return false;
        for (QuestPrerequisites.Condition condition : group.conditions()) {
            if (condition == null) return false;
            if (condition.isNestedGroup()) {
                if (!collectLocations(condition.getNested(), places)) return false;
            } else if (condition.getType() == QuestPrerequisites.ConditionType.DIMENSION) {
                places.add(QuestTextFormatter.resolveDimensionName(condition.getDimensionId()).getString());
            } else if (condition.getType() == QuestPrerequisites.ConditionType.BIOME) {
                places.add(QuestTextFormatter.resolveBiomeName(condition.getBiomeId()).getString());
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Flattens the prerequisite tree into display lines, with each nesting level indented two more
     * spaces.
     */
    public static List<String> requirements(QuestPrerequisites group,
                                            QuestTextFormatter.RequirementContext context) {
        List<String> lines = new ArrayList<>();
        requirements(group, context, "", lines);
        return lines;
    }

    private static void requirements(QuestPrerequisites group,
                                     QuestTextFormatter.RequirementContext context,
                                     String indent, List<String> lines) {
        if (group == null || group.conditions().isEmpty()) return;
        // A header is added only for groups with more than one condition, and any operator other
        // than OR is shown as "All of:". A single-condition group emits just its line, indented
        // two spaces past its level.
        if (group.conditions().size() > 1) {
            lines.add(indent + (group.operator() == QuestPrerequisites.Operator.OR ? "Any of:" : "All of:"));
        }
        for (QuestPrerequisites.Condition condition : group.conditions()) {
            // Null conditions are skipped here, while collectLocations treats them as failure.
            if (condition == null) continue;
            if (condition.isNestedGroup()) {
                // A nested group starts two spaces deeper, so its own header lines up with its
                // sibling leaves. For example: "All of:", "  X", "  Any of:", "    Y", "    Z".
                requirements(condition.getNested(), context, indent + "  ", lines);
            } else {
                lines.add(indent + "  " + QuestTextFormatter.describeRequirement(condition, context).getString());
            }
        }
    }

    /**
     * Keeps the quest's reward order. It drops ITEM, GENERIC_ITEM and COMMAND rewards and any
     * reward not unlocked for the given difficulty. The list returned by toList cannot be
     * modified.
     */
    public static List<QuestReward> rewards(Quest quest, Difficulty difficulty) {
        return quest.getRewards().stream()
                .filter(reward -> switch (reward.getType()) {
                    case ITEM, GENERIC_ITEM, COMMAND -> false;
                    default -> true;
                })
                .filter(reward -> reward.isUnlockedFor(difficulty))
                .toList();
    }

    public record Reward(String label, String amount) {}

    /**
     * Skill rewards get a name translated from the key "skill.dragonminez.<skill>" and an amount
     * like "Lv. 3". Ki techniques get their template name and "Tech". Any other reward uses the
     * caller's description with an empty amount.
     */
    public static Reward reward(QuestReward reward, String nativeDescription) {
        if (reward instanceof SkillReward skill) {
            return new Reward(Component.m_237115_("skill.dragonminez." + skill.getSkill()).getString(),
                    "Lv. " + skill.getLevel());
        }
        if (reward instanceof KiTechniqueReward technique) {
            return new Reward(technique.getTemplate().getName(), "Tech");
        }
        return new Reward(nativeDescription, "");
    }
}
