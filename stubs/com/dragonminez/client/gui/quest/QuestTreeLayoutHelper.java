// Stand-in for DragonMineZ's com.dragonminez.client.gui.quest.QuestTreeLayoutHelper (lays a saga's quests out as a tree).
package com.dragonminez.client.gui.quest;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.common.quest.Quest;
import com.dragonminez.common.quest.Saga;

public class QuestTreeLayoutHelper {
    public static class NodePosition {
        private final Quest quest;
        private final double pixelX;
        private final double pixelY;
        private final boolean sidequest;

        public NodePosition(Quest quest, double pixelX, double pixelY, boolean sidequest) {
            this.quest = quest;
            this.pixelX = pixelX;
            this.pixelY = pixelY;
            this.sidequest = sidequest;
        }

        public Quest getQuest() { return quest; }
        public double getPixelX() { return pixelX; }
        public double getPixelY() { return pixelY; }
        public boolean isSidequest() { return sidequest; }
    }

    public static class Connection {
        private final NodePosition from;
        private final NodePosition to;

        public Connection(NodePosition from, NodePosition to) {
            this.from = from;
            this.to = to;
        }

        public NodePosition getFrom() { return from; }
        public NodePosition getTo() { return to; }
    }

    public static class TreeLayout {
        private final List<NodePosition> nodes = new ArrayList<>();
        private final List<Connection> connections = new ArrayList<>();

        public List<NodePosition> getNodes() { return nodes; }
        public List<Connection> getConnections() { return connections; }
    }

    /** Main quests in a row, side quests below the quest before them; each main quest links to the next. */
    public static TreeLayout layout(Saga saga) {
        TreeLayout t = new TreeLayout();
        NodePosition prev = null;
        int col = 0;
        for (Quest q : saga.getQuests()) {
            NodePosition n = q.isSideQuest()
                    ? new NodePosition(q, (col - 1) * 40.0, 40.0, true)
                    : new NodePosition(q, (col++) * 40.0, 0.0, false);
            t.getNodes().add(n);
            if (!q.isSideQuest()) {
                if (prev != null) t.getConnections().add(new Connection(prev, n));
                prev = n;
            }
        }
        return t;
    }
}
