package com.brarato.yggdrasilremake.client.zenkai.memoria;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Reflexão fina pra soltar o {@code animatable} que um {@code GeoEntityRenderer} deixa preso,
 * pra ele não segurar o mundo anterior em memória.
 */
public final class FaxinaDmz {

    private FaxinaDmz() {}

    /** Campo {@code animatable} do {@code GeoEntityRenderer}. */
    private static Field animatable;
    private static boolean semCampo;

    /**
     * Solta o {@code animatable} de um renderer {@code software.bernie.geckolib}.
     * Se o campo não puder ser acessado, registra no log uma vez e não tenta de novo.
     */
    public static void soltar(GeoEntityRenderer<?> renderer) {
        // Once the field cannot be reached, semCampo stays true, so every later call returns here
        // without retrying the reflection or logging again.
        if (renderer == null || semCampo) return;
        try {
            // The Field is looked up once and cached. setAccessible lets set write it even when it
            // is not public.
            if (animatable == null) {
                animatable = GeoEntityRenderer.class.getDeclaredField("animatable");
                animatable.setAccessible(true);
            }
            animatable.set(renderer, null);
        } catch (ReflectiveOperationException | RuntimeException erro) {
            semCampo = true;
            LogUtils.getLogger().warn("[Faxina] não deu pra soltar o animatable do GeoEntityRenderer; "
                    + "o último ator pode manter o mundo anterior em memória", erro);
        }
    }
}
