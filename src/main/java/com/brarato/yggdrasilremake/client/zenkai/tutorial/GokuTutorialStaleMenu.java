package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.client.zenkai.gui.FarmMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrbTradeScreen;
import com.brarato.yggdrasilremake.client.zenkai.questui.ZenkaiQuestScreen;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;

import net.minecraft.client.gui.screens.Screen;

/** Classifica menus auxiliares que podem ficar abertos acima da etapa atual sem ser o dono dela. */
public final class GokuTutorialStaleMenu {
    private GokuTutorialStaleMenu() {}

    /**
     * Maps a menu to the stage that owns it, or null for other screens.
     */
    static String owner(Screen screen) {
        if (screen instanceof MissionsScreen) return "missoes";
        if (screen instanceof FarmMenuScreen) return "ir_pra_farm";
        if (screen instanceof OrbTradeScreen) return "orb_e_tp";
        if (screen instanceof ZenkaiQuestScreen) return "quest_aceitar";
        if (GokuTutorialAnchors.kitsMenu(screen)) return "kits";
        return null;
    }

    /** Null quando o menu é da aula atual ou ainda não há tutorial ativo. */
    public static String hint(Screen current, TutorialCourseNet.Frame frame, boolean touchControls) {
        if (current == null || frame == null || !frame.active()) return null;
        return hint(owner(current), frame.stage(), touchControls);
    }

    /** Null também quando o menu não tem dono conhecido. */
    public static String hint(String owner, String currentStage, boolean touchControls) {
        // A hint appears only when the open menu belongs to a different stage.
        if (owner == null || currentStage == null || owner.equals(currentStage)) return null;
        return touchControls
                ? "Tap Close to close this menu, then continue."
                : "Press Esc to close this menu, then continue.";
    }
}
