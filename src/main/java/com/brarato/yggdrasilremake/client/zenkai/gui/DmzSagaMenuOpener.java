/*
 * Opens the DragonMineZ saga menu, checking the player's state first. If the player has not
 * created a character yet, the race selection screen opens instead. If the client saga lock is
 * set, a locked screen showing its reason opens. Otherwise the quest tree opens, and a failure
 * there is logged and reported in chat.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.client.gui.character.RaceSelectionScreen;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.ClientSagaLock;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class DmzSagaMenuOpener {

    private DmzSagaMenuOpener() {}

    /**
     * Returns true only when it has opened race selection; with no player, no stats data, an
     * existing character or any exception it returns false so open continues.
     */
    private static boolean semPersonagem(Minecraft mc) {
        if (mc.f_91074_ == null) return false;
        try {
            StatsData data = StatsProvider.get(StatsCapability.INSTANCE, mc.f_91074_).resolve().orElse(null);
            if (data == null || data.getStatus().isHasCreatedCharacter()) return false;
            mc.m_91152_(new RaceSelectionScreen(data.getCharacter()));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void open(Minecraft mc) {
        if (mc == null) return;

        // Character creation comes before the lock check, so a player without a character always
        // sees race selection, even when sagas are locked.
        if (semPersonagem(mc)) return;

        if (ClientSagaLock.locked()) {
            // The current screen is passed as the parent of the locked screen.
            mc.m_91152_(new SagaLockedScreen(mc.f_91080_, ClientSagaLock.reason()));
            return;
        }
        try {
            mc.m_91152_(new QuestTreeScreen());
        } catch (Throwable t) {
            // Any Throwable from building or showing the quest tree is caught; it is logged and,
            // if a player exists, a red chat message is shown.
            ZenkaiCore.LOGGER.warn("[Missions] Nao consegui abrir o menu de sagas do DMZ.", t);
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237113_(ClientLang.t("§cThe DragonMineZ saga menu is not available here.")), false);
            }
        }
    }
}
