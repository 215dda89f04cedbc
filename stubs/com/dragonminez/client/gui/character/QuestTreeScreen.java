// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.QuestTreeScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class QuestTreeScreen extends com.dragonminez.client.gui.character.util.BaseMenuScreen {
    public QuestTreeScreen() {
        super(Component.m_237115_("gui.dragonminez.quests"));
    }

    public com.dragonminez.common.stats.StatsData statsData;
    public java.util.List<com.dragonminez.common.quest.Saga> availableSagas = new java.util.ArrayList<>();
    public int currentSagaIndex;
    public com.dragonminez.common.quest.Quest selectedQuest;
    public com.dragonminez.client.gui.quest.QuestTreeLayoutHelper.TreeLayout currentLayout;
    public java.util.Map<com.dragonminez.common.quest.Quest, Object> nodeVisibilityCache = new java.util.HashMap<>();
    public java.util.Map<com.dragonminez.common.quest.Quest, Object> nodeStatusCache = new java.util.HashMap<>();
    public com.dragonminez.client.gui.buttons.TexturedTextButton actionButton;
    public com.dragonminez.client.gui.buttons.TexturedTextButton claimAllButton;
    public com.dragonminez.client.gui.buttons.TexturedTextButton partyPrimaryButton;
    public com.dragonminez.client.gui.buttons.TexturedTextButton partySecondaryButton;
    public java.util.List<net.minecraft.network.chat.Component> actionButtonTooltip = new java.util.ArrayList<>();
    public boolean invitePopupOpen;
    public boolean confirmOverlayOpen;
    public boolean shouldShowDifficultySelect() { return false; }
    public void renderInvitePopup(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderConfirmOverlay(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderDifficultySelectOverlay(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    /**
     * Leaves availableSagas empty in this stub; the real screen fills it with sagas.
     */
    public void loadAvailableSagas() { }
    public void rebuildLayout() { }
    public void invalidateNodeCaches() { }
    public void rebuildTreeRenderData() { }
    public void refreshButtons() { }
    public void selectQuest(com.dragonminez.common.quest.Quest a0, boolean a1) { }
    public boolean isSagaUnlockedByPreviousCompletion(com.dragonminez.common.quest.Saga a0) { return false; }
    public net.minecraft.network.chat.Component getSagaLockTooltip(com.dragonminez.common.quest.Saga a0) { return null; }
    public String getSagaDisplayName(com.dragonminez.common.quest.Saga a0) { return null; }
    public String questProgressKey(com.dragonminez.common.quest.Saga a0, com.dragonminez.common.quest.Quest a1) { return null; }
    public net.minecraft.network.chat.Component rewardDescription(com.dragonminez.common.quest.QuestReward a0) { return null; }
    public String buildPartyMemberSummary() { return null; }
    public boolean isLocalPartyLeader() { return false; }
    public static java.util.List SAGA_CATALOG = new java.util.ArrayList<>(java.util.List.of(
            new SagaCatalogEntry("movies_saga", "Movies Saga", true),
            new SagaCatalogEntry("daima_saga", "Daima Saga", true),
            new SagaCatalogEntry("gt_saga", "GT Saga", true)));
    public static java.util.Map<String, Integer> SAGA_UI_ORDER = new java.util.LinkedHashMap<>(java.util.Map.of());
    static {
        for (Object e : SAGA_CATALOG) SAGA_UI_ORDER.put(((SagaCatalogEntry) e).id(), SAGA_UI_ORDER.size());
    }

    public enum NodeVisibility { VISIBLE, LOCKED, HIDDEN }

    private float panX;
    private float panY;
    private float zoom = 1.0F;
    private boolean isAnimatingPan;
    private boolean isDraggingTree;
    private float leftPanelRevealProgress;

    private PanelRect getLeftPanelRect() { return new PanelRect(0, 0, 150, this.f_96544_); }
    private PanelRect getRightPanelRect() { return new PanelRect(this.f_96543_ - 150, 0, 150, this.f_96544_); }
    private NodeVisibility getNodeVisibility(com.dragonminez.common.quest.Quest quest) {
        Object v = nodeVisibilityCache.get(quest);
        return v instanceof NodeVisibility nv ? nv : NodeVisibility.VISIBLE;
    }
    private void slideToNode(com.dragonminez.client.gui.quest.QuestTreeLayoutHelper.NodePosition node) {
        if (node == null) return;
        panX = (float) -node.getPixelX();
        panY = (float) -node.getPixelY();
    }

    public record PanelRect(int x, int y, int width, int height) { }
    public record SagaCatalogEntry(String id, String label, boolean builtIn) { }
}
