/*
 * Handles client screen-opening events and matches the quest tree screen by its fully qualified
 * class name string, so only that exact class is replaced. The saga lock is checked before the
 * legacy GUI option, which means the lock screen appears even when that option is on. For any
 * other screen, the event is left untouched.
 */
package com.brarato.yggdrasilremake.client.zenkai.questui;

import com.brarato.yggdrasilremake.client.zenkai.ClientSagaLock;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.gui.SagaLockedScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces DMZ's quest tree screen with the saga lock screen or with our own
 * quest screen, unless the legacy DMZ GUI option is on.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT)
public final class QuestMenuReplacement {

    private QuestMenuReplacement() {}

    @SubscribeEvent
    public static void opening(ScreenEvent.Opening event) {
        // A null new screen means no screen is being opened, so there is nothing to replace.
        if (event.getNewScreen() == null) return;
        if (!event.getNewScreen().getClass().getName()
                .equals("com.dragonminez.client.gui.character.QuestTreeScreen")) {
            return;
        }

        boolean saga = ClientSagaLock.locked();
        if (saga) {
            // The lock screen receives the client's current screen together with the reason
            // reported by the saga lock.
            event.setNewScreen(new SagaLockedScreen(Minecraft.m_91087_().f_91080_, ClientSagaLock.reason()));
        } else if (!ZenkaiFeatureOptions.legacyDmzGui()) {
            event.setNewScreen(WithDmz.create());
        }
    }

    /**
     * The replacement screen is only constructed when create() is called from the event handler.
     */
    private static final class WithDmz {
        private static Screen create() {
            return new ZenkaiQuestScreen();
        }
    }
}
