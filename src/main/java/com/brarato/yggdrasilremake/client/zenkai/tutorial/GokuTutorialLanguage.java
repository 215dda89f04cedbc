/*
 * Resolves tutorial text and stat labels for the client's current locale option. code and t pass
 * that locale to TutorialLanguage. statLabel and nativeLabels let TutorialNativeLabels resolve
 * keys through I18n.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialLanguage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

public final class GokuTutorialLanguage {
    private GokuTutorialLanguage() {}

    public static String code() {
        return TutorialLanguage.codeForLocale(Minecraft.m_91087_().f_91066_.f_92075_);
    }

    public static String t(String source) {
        // Translation happens first, and nativeLabels then runs on the translated text.
        return nativeLabels(TutorialLanguage.translate(Minecraft.m_91087_().f_91066_.f_92075_, source));
    }

    public static String statLabel(String canonicalId) {
        return TutorialNativeLabels.label(canonicalId, key -> I18n.m_118938_(key));
    }

    public static String nativeLabels(String displayText) {
        return TutorialNativeLabels.display(displayText, key -> I18n.m_118938_(key));
    }
}
