/*
 * Accessor and invoker interface that Mixin applies to QuestTreeScreen, so code holding the screen
 * can cast it to this type and then read or write its private fields and call its private methods.
 * It exposes saga and quest selection, the layout and node caches, the action and party buttons
 * and the overlay flags. It also reaches the methods that load sagas, rebuild layout and caches,
 * refresh buttons and draw overlays. Each method maps one-to-one onto the named member and adds no
 * logic of its own.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.client.gui.quest.QuestTreeLayoutHelper;
import com.dragonminez.common.quest.Quest;
import com.dragonminez.common.quest.QuestReward;
import com.dragonminez.common.quest.Saga;
import com.dragonminez.common.stats.StatsData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Acessores da árvore de quests. */
@Mixin(value = QuestTreeScreen.class, remap = false)
public interface QuestTreeAccess {
    @Accessor("statsData") StatsData zenkai$stats();
    @Accessor("availableSagas") List<Saga> zenkai$sagas();
    @Accessor("currentSagaIndex") int zenkai$sagaIndex();
    /**
     * The setter writes currentSagaIndex directly without running any of the screen's own refresh.
     * Loading sagas, rebuilding and refreshing buttons are the separate invokers further down.
     */
    @Accessor("currentSagaIndex") void zenkai$sagaIndex(int index);
    @Accessor("selectedQuest") Quest zenkai$selected();
    /**
     * Writing selectedQuest this way only changes the field, whereas zenkai$select calls the
     * screen's own selectQuest with its zoom flag.
     */
    @Accessor("selectedQuest") void zenkai$selected(Quest quest);
    @Accessor("currentLayout") QuestTreeLayoutHelper.TreeLayout zenkai$layout();
    /**
     * The cache values are typed with a wildcard, so callers can read entries and remove or check
     * keys, but Java lets them put only null as a value.
     */
    @Accessor("nodeVisibilityCache") Map<Quest, ?> zenkai$visibility();
    @Accessor("nodeStatusCache") Map<Quest, ?> zenkai$status();
    @Accessor("actionButton") TexturedTextButton zenkai$action();
    @Accessor("claimAllButton") TexturedTextButton zenkai$claimAll();
    @Accessor("partyPrimaryButton") TexturedTextButton zenkai$partyPrimary();
    @Accessor("partySecondaryButton") TexturedTextButton zenkai$partySecondary();
    @Accessor("actionButtonTooltip") List<Component> zenkai$actionTooltip();
    @Accessor("invitePopupOpen") boolean zenkai$inviteOpen();
    @Accessor("confirmOverlayOpen") boolean zenkai$confirmOpen();
    /**
     * Although grouped with the overlay flags, this one calls shouldShowDifficultySelect instead
     * of reading a field.
     */
    @Invoker("shouldShowDifficultySelect") boolean zenkai$difficultyOpen();
    @Invoker("renderInvitePopup") void zenkai$renderInvite(GuiGraphics graphics, int mouseX, int mouseY);
    @Invoker("renderConfirmOverlay") void zenkai$renderConfirm(GuiGraphics graphics, int mouseX, int mouseY);
    @Invoker("renderDifficultySelectOverlay") void zenkai$renderDifficulty(GuiGraphics graphics, int mouseX, int mouseY);
    @Invoker("loadAvailableSagas") void zenkai$loadSagas();
    @Invoker("rebuildLayout") void zenkai$rebuild();
    @Invoker("invalidateNodeCaches") void zenkai$invalidate();
    @Invoker("rebuildTreeRenderData") void zenkai$cacheNodes();
    @Invoker("refreshButtons") void zenkai$buttons();
    @Invoker("selectQuest") void zenkai$select(Quest quest, boolean zoom);
    @Invoker("isSagaUnlockedByPreviousCompletion") boolean zenkai$unlocked(Saga saga);
    @Invoker("getSagaLockTooltip") Component zenkai$lockTooltip(Saga saga);
    @Invoker("getSagaDisplayName") String zenkai$sagaName(Saga saga);
    @Invoker("questProgressKey") String zenkai$key(Saga saga, Quest quest);
    @Invoker("rewardDescription") Component zenkai$rewardDescription(QuestReward reward);
    @Invoker("buildPartyMemberSummary") String zenkai$members();
    @Invoker("isLocalPartyLeader") boolean zenkai$leader();
}
