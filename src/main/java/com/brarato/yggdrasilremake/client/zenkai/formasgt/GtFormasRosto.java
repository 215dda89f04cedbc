package com.brarato.yggdrasilremake.client.zenkai.formasgt;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/**
 * Desenha o rosto (olhos, nariz e boca) das formas GT, camada por camada,
 * com as texturas da pasta {@code faces/<forma>/} de cada raca.
 *
 * <p>As camadas de olho caem na textura padrao via {@code getSafeTexture}
 * quando o tipo escolhido nao existe.
 */
public final class GtFormasRosto {
    private GtFormasRosto() {
    }

    private static final float[] BRANCO = {1f, 1f, 1f};
    private static final float[] CINZA_ESCURO = hex(0x383838);
    private static final float[] ESCLERA_FIFTH = hex(0xD11A11);

    /** O rosto GT ja foi desenhado (e registrado no log) alguma vez? */
    private static boolean recibo;

    /**
     * Desenha o rosto da forma de chave {@code chave}; nao faz nada se a chave
     * nao for de uma forma GT.
     *  <ul>
     *    <li>{@code olho1}/{@code olho2} — cores dos olhos;</li>
     *    <li>{@code pele} — cor do corpo;</li>
     *    <li>{@code cabelo} — nao usado aqui.</li>
     *  </ul>
     */
    public static void desenhar(String chave, Character c, float[] olho1, float[] olho2,
                                float[] pele, float[] cabelo, Pintor p) {
        // The key is lowercased so it matches the lowercase GtFormas constants used in the switch.
        String k = chave.toLowerCase(Locale.ROOT);
        switch (k) {
            case GtFormas.NAMEKIAN -> namekian(c, olho1, olho2, pele, p);
            case GtFormas.MAJIN -> majin(c, olho1, pele, p);
            case GtFormas.FROSTDEMON -> arcosiano(c, olho1, olho2, pele, p);
            // Bio-Android has no eye type, so it needs no Character.
            case GtFormas.BIOANDROID -> bioandroide(olho1, olho2, p);
            // Returns before the log, so recibo only turns true after a real GT face has been
            // drawn.
            default -> { return; } // não é forma GT
        }
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER
                    .info("[FormasGT] Rosto da forma GT desenhado pela primeira vez ({}).", k);
        }
    }

    /** Pasta de faces da forma dentro das texturas da raca. */
    private static String pasta(String raca, String chave) {
        return "textures/entity/races/" + raca + "/faces/" + chave + "/";
    }

    /**
     * Caminho de {@code caminho} se a textura existir, senao o de {@code reserva}
     * (via {@link DMZSkinLayer#getSafeTexture}).
     */
    private static String seguro(String caminho, String reserva) {
        return DMZSkinLayer
                .getSafeTexture(new ResourceLocation("dragonminez", caminho),
                        new ResourceLocation("dragonminez", reserva))
                .m_135815_();
    }

    /**
     * Namekian. namekian_eye_N_{0..3}.png (branco | olho1 | olho2 | pele). Nariz e
     * boca usam a cor do cabelo nos bodyType 1/2, senao a pele.
     */
    private static void namekian(Character c, float[] olho1, float[] olho2, float[] pele, Pintor p) {
        String dir = pasta("namekian", "gt_namekian");
        String olho = dir + "namekian_eye_" + c.getEyesType();
        // Call order is the stacking order. Each eye layer falls back to the same layer index of
        // eye type 0 when the chosen type's file is missing.
        p.camada(seguro(olho + "_0.png", dir + "namekian_eye_0_0.png"), BRANCO, false);
        p.camada(seguro(olho + "_1.png", dir + "namekian_eye_0_1.png"), olho1, false);
        p.camada(seguro(olho + "_2.png", dir + "namekian_eye_0_2.png"), olho2, false);
        p.camada(seguro(olho + "_3.png", dir + "namekian_eye_0_3.png"), pele, false);
        // Namekian uses the character's hair color, not the cabelo parameter.
        float[] detalhe = (c.getBodyType() == 1 || c.getBodyType() == 2) ? c.getRgbHairColor() : pele;
        // Nose and mouth have no fallback; their path is passed on as built.
        p.camada(dir + "namekian_nose_" + c.getNoseType() + ".png", detalhe, false);
        p.camada(dir + "namekian_mouth_" + c.getMouthType() + ".png", detalhe, false);
    }

    /**
     * Majin. Olho tipo 0 usa a pele no fundo e na camada 1; os demais usam cinza
     * escuro e olho1. Nariz e boca usam a cor 2 do corpo no bodyType 1, senao a pele.
     */
    private static void majin(Character c, float[] olho1, float[] pele, Pintor p) {
        String dir = pasta("majin", "gt_majin");
        int tipo = c.getEyesType();
        // Eye type 0 paints both the background and layer 1 with the skin color. Other types use
        // dark grey and olho1.
        float[] fundo = (tipo == 0) ? pele : CINZA_ESCURO;
        float[] camada1 = (tipo == 0) ? pele : olho1;
        String olho = dir + "majin_eye_" + tipo + "_";
        p.camada(seguro(olho + "0.png", dir + "majin_eye_0_0.png"), fundo, false);
        p.camada(seguro(olho + "1.png", dir + "majin_eye_0_1.png"), camada1, false);
        p.camada(seguro(olho + "2.png", dir + "majin_eye_0_2.png"), pele, false);
        float[] detalhe = (c.getBodyType() == 1) ? corpo2(c) : pele;
        p.camada(dir + "majin_nose_" + c.getNoseType() + ".png", detalhe, false);
        p.camada(dir + "majin_mouth_" + c.getMouthType() + ".png", detalhe, false);
    }

    /**
     * Arcosiano. Esclera na cor fixa da quinta forma, olho1/olho2 por cima e a
     * boca da quinta forma na pele, com a flag ligada.
     */
    private static void arcosiano(Character c, float[] olho1, float[] olho2, float[] pele, Pintor p) {
        String dir = pasta("frostdemon", "gt_frostdemon");
        String olho = dir + "frostdemon_eye_" + c.getEyesType();
        p.camada(seguro(olho + "_0.png", dir + "frostdemon_eye_0_0.png"), ESCLERA_FIFTH, false);
        p.camada(seguro(olho + "_1.png", dir + "frostdemon_eye_0_1.png"), olho1, false);
        p.camada(seguro(olho + "_2.png", dir + "frostdemon_eye_0_2.png"), olho2, false);
        // This is the only layer drawn with realce set to true.
        p.camada(dir + "frostdemon_fifth_mouth.png", pele, true);
    }

    /**
     * Bio-Android. Duas camadas de olho fixas, sem tipo de olho.
     */
    private static void bioandroide(float[] olho1, float[] olho2, Pintor p) {
        String dir = pasta("bioandroid", "gt_bioandroid");
        p.camada(dir + "base_eye_layer0.png", olho2, false); // camada de baixo
        p.camada(dir + "base_eye_layer1.png", olho1, false); // camada de cima
    }

    /** Hex RGB (0xRRGGBB) → float[3] 0-1. */
    private static float[] hex(int rgb) {
        // Bits above 24 are masked off. Example: 0x383838 gives 0x38 = 56 per channel, and 56/255
        // ≈ 0.22.
        return new float[]{
                ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f};
    }

    /** A cor 2 do corpo da forma ativa, senao a do personagem — usada no nariz e na boca do Majin. */
    private static float[] corpo2(Character c) {
        FormConfig.FormData forma = c.getActiveFormData();
        // An empty color 2 on the form counts as unset and falls back to the character's own.
        if (forma != null && !forma.getBodyColor2().isEmpty()) {
            return forma.getRgbBodyColor2();
        }
        return c.getRgbBodyColor2();
    }

    /** Recebe cada camada do rosto: textura, cor e uma flag por camada. */
    @FunctionalInterface
    public interface Pintor {
        void camada(String caminho, float[] cor, boolean realce);
    }

}
