// Stand-in for DragonMineZ's com.dragonminez.common.quest.QuestPrerequisites (a group of start conditions).
package com.dragonminez.common.quest;

import java.util.ArrayList;
import java.util.List;

public class QuestPrerequisites {
    public enum Operator { AND, OR }
    public enum ConditionType { BIOME, DIMENSION, LEVEL, QUEST, RACE, NESTED }

    public static class Condition {
        private final ConditionType type;
        private final String value;
        private final QuestPrerequisites nested;

        public Condition(ConditionType type, String value) {
            this.type = type;
            this.value = value;
            this.nested = null;
        }

        public Condition(QuestPrerequisites nested) {
            this.type = ConditionType.NESTED;
            this.value = "";
            this.nested = nested;
        }

        public ConditionType getType() { return type; }
        public String getBiomeId() { return value; }
        public String getDimensionId() { return value; }
        public String getValue() { return value; }
        public boolean isNestedGroup() { return nested != null; }
        public QuestPrerequisites getNested() { return nested; }
    }

    private final Operator operator;
    private final List<Condition> conditions = new ArrayList<>();

    public QuestPrerequisites() { this(Operator.AND); }
    public QuestPrerequisites(Operator operator) { this.operator = operator; }

    public Operator operator() { return operator; }
    public List<Condition> conditions() { return conditions; }
    public QuestPrerequisites add(Condition c) { conditions.add(c); return this; }
    public boolean isEmpty() { return conditions.isEmpty(); }
}
