package com.brarato.yggdrasilremake.client.zenkai.formasdaima;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.client.zenkai.formasgt.GtFormasRosto;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Daima face layers through the given painter.
 */
public final class FormasDaimaRosto {

    private FormasDaimaRosto() {}

    private static boolean recibo;

    /** A forma Daima humana tem o rosto desenhado fora da skin. */
    public static boolean rostoForaDaSkin(StatsData stats) {
        return stats != null && FormasDaima.HUMAN.equals(FormasDaima.chave(stats.getCharacter()));
    }

    /**
     * 0xE80E24 unpacks to about {0.910, 0.055, 0.141}.
     */
    private static final float[] VERMELHO = hex(0xE80E24);

    /**
     * Desenha o rosto da forma, se houver um: só o humano e o majin têm. Nas outras não faz nada.
     */
    public static void desenhar(String chave, Character c, float[] pele, float[] cabelo, GtFormasRosto.Pintor p) {
        // The default case returns early, so the log below runs only after a face was actually
        // drawn.
        switch (chave.toLowerCase(Locale.ROOT)) {
            case FormasDaima.MAJIN  -> majin(c, p);
            case FormasDaima.HUMAN -> humano(c, pele, cabelo, p);
            default -> { return; }   // sem rosto próprio pra esta forma
        }
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info("[FormasDaima] Rosto da forma Daima desenhado pela primeira vez ({}, olho {}).",
                    chave.toLowerCase(Locale.ROOT), c.getEyesType());
        }
    }

    /**
     * A textura validada de um caminho {@code textures/...}, com reserva caso o caminho não abra.
     */
    private static String seguro(String caminho, String reserva) {
        // Uses the fallback path when the first texture is unavailable. Only the path string is
        // handed back, for the painter.
        return DMZSkinLayer.getSafeTexture(
                new ResourceLocation("dragonminez", caminho),
                new ResourceLocation("dragonminez", reserva)).m_135815_();
    }

    // ------------------------------------------------------------------
    // Humano em forma Daima
    // ------------------------------------------------------------------

    /**
     * Olho, nariz e boca do humano, com as texturas de rosto humansaiyan.
     */
    private static void humano(Character c, float[] pele, float[] cabelo, GtFormasRosto.Pintor p) {
        String raca  = "textures/entity/races/humansaiyan/faces/";
        // The eye type picks the file. For example, eye 3, layer 1 is humansaiyan_eye_3_1.png,
        // with humansaiyan_eye_0_1.png as the fallback.
        String olho  = raca + "humansaiyan_eye_" + c.getEyesType();
        // As camadas 0 a 2 do olho saem em VERMELHO; a reserva é o olho 0.
        for (int i = 0; i <= 2; i++) {
            p.camada(seguro(olho + "_" + i + ".png", raca + "humansaiyan_eye_0_" + i + ".png"), VERMELHO, false);
        }
        // A camada 3, na cor do CABELO.
        p.camada(seguro(olho + "_3.png", raca + "humansaiyan_eye_0_3.png"), cabelo, false);
        // Nose and mouth take the skin color.
        p.camada(raca + "humansaiyan_nose_" + c.getNoseType() + ".png", pele, false);
        p.camada(raca + "humansaiyan_mouth_" + c.getMouthType() + ".png", pele, false);
    }

    // ------------------------------------------------------------------
    // Majin em forma Daima
    // ------------------------------------------------------------------

    /**
     * Só a camada 0 do olho, em VERMELHO.
     */
    private static void majin(Character c, GtFormasRosto.Pintor p) {
        String raca = "textures/entity/races/majin/faces/daima_majin/";
        // For example, eye type 2 gives majin_eye_2_0.png, falling back to majin_eye_0_0.png.
        p.camada(seguro(raca + "majin_eye_" + c.getEyesType() + "_0.png", raca + "majin_eye_0_0.png"), VERMELHO, false);
    }

    /**
     * Unpacks 0xRRGGBB into three floats from 0 to 1. Bits above the low 24 are ignored.
     */
    private static float[] hex(int rgb) {
        return new float[]{((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f};
    }
}
