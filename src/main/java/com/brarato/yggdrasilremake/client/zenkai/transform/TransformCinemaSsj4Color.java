/*
 * Blends a colour channel between the configured oozaru and golden oozaru forms according to the
 * cinematic's golden mix at time t. The original colour is returned whenever the form group,
 * either form or the golden colour is missing.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

/** Mistura as cores do oozaru com as do oozaru dourado ao longo da cinemática. */
public final class TransformCinemaSsj4Color {

    public static float[] misturar(float[] original, int canal, float t) {
        FormConfig group = ConfigManager.getFormGroup("saiyan", "oozaru");
        if (group == null) return original;
        FormConfig.FormData base = group.getForm("oozaru");
        FormConfig.FormData gold = group.getForm("goldenoozaru");
        if (base == null || gold == null) return original;
        // Channel 0 is body colour 1, channel 1 is body colour 2, and any other value picks the
        // aura colour.
        float[] baseColor = canal == 0 ? base.getRgbBodyColor1()
                : canal == 1 ? base.getRgbBodyColor2() : base.getRgbAuraColor();
        float[] goldColor = canal == 0 ? gold.getRgbBodyColor1()
                : canal == 1 ? gold.getRgbBodyColor2() : gold.getRgbAuraColor();
        return misturarHerdada(original, baseColor, goldColor, TransformCinemaSsj4Script.goldenMix(t));
    }

    public static float[] misturarHerdada(float[] original, float[] base, float[] golden, float mix) {
        // With no golden colour there is nothing to blend toward; a missing base colour starts the
        // blend from the original instead.
        if (golden == null) return original;
        return TransformCinemaColor.misturar(base == null ? original : base, golden, mix);
    }
}
