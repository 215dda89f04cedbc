/*
 * Holds fixed look settings for the legendary form: colors, the charge animation name and the
 * outline shader. It also reads the grade-3 model scale from the form config, with a fallback.
 * recibo and avisar log each key only once, so repeated hooks or failures do not flood the log.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashSet;
import java.util.Set;

public final class FormaLendaria {

    public static final String COR_RAIO = "#B9FFA6";

    public static final String HEX_ESCURO = "#33AE57";

    private FormaLendaria() {}

    /**
     * These are the same components as HEX_ESCURO, written as 0..1 floats.
     */
    public static final float[] VERDE_ESCURO = {
            0x33 / 255f,   // R
            0xAE / 255f,   // G
            0x57 / 255f    // B
    };

    public static final String ANIMACAO_CARGA = "transf.berserker";

    private static final String CONTORNO_BORDA = "#84E088";

    private static final String CONTORNO_MIOLO = "#D8FFC4";

    private static final double CONTORNO_ESPESSURA = 3.5;

    private static final Float[] GRAU3_PADRAO = {1.2f, 1.2f, 1.2f};

    public static boolean lendo() {
        return lendo;
    }

    /**
     * The lendo flag blocks re-entry: a nested call made while the config is being read gets the
     * default at once. Only a full three-value scale with a Y above 0.1 is accepted. Every return
     * value is a new array, so callers may change it.
     */
    public static Float[] escalaGrau3() {
        if (lendo) return GRAU3_PADRAO.clone();
        lendo = true;
        try {
            FormConfig grupo = ConfigManager.getFormGroup("saiyan", "ssgrades");
            FormConfig.FormData forma = (grupo == null) ? null : grupo.getForm("supersaiyangrade3");
            Float[] s = (forma == null) ? null : forma.getModelScaling();
            if (s != null && s.length >= 3 && s[0] != null && s[1] != null && s[2] != null
                    && s[1] > 0.1f) {
                return new Float[]{s[0], s[1], s[2]};
            }
        } catch (RuntimeException e) {
            avisar("escala do Grau 3", e);
        } finally {
            lendo = false;
        }
        return GRAU3_PADRAO.clone();
    }

    private static boolean lendo = false;

    private static FormConfig.FormData.OutlineShaderConfig contorno;
    /**
     * Built on first use and cached, so every caller gets the same shared instance. Changing it
     * affects all of them.
     */
    public static FormConfig.FormData.OutlineShaderConfig contorno() {
        FormConfig.FormData.OutlineShaderConfig c = contorno;
        if (c == null) {
            c = new FormConfig.FormData.OutlineShaderConfig();
            c.setEnabled(Boolean.TRUE);
            c.setPrimaryColor(CONTORNO_BORDA);
            c.setSecondaryColor(CONTORNO_MIOLO);
            c.setOutlineThickness(CONTORNO_ESPESSURA);
            contorno = c;
        }
        return c;
    }

    /**
     * A null or empty model name falls back to "buffed".
     */
    public static String modelo(String original) {
        return (original == null || original.isEmpty()) ? "buffed" : original;
    }

    private static final Set<String> RECIBOS = new HashSet<>();
    /**
     * The set keeps every hook name for the life of the class, so each name is logged once.
     */
    public static void recibo(String gancho) {
        if (RECIBOS.add(gancho)) {
            ZenkaiCore.LOGGER
                    .info("[Lendario] gancho ativo: {}", gancho);
        }
    }

    private static final Set<String> AVISOS = new HashSet<>();

    /**
     * Keyed by location, not by exception type, so a second, different failure at the same place
     * is not logged.
     */
    public static void avisar(String onde, Throwable t) {
        if (AVISOS.add(onde)) {
            ZenkaiCore.LOGGER
                    .warn("[Lendario] {} falhou (efeito desligado so ai): {}", onde, t.toString());
        }
    }
}
