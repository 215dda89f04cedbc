package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * O rosto das formas: jogo de texturas próprio e um modelo reduzido à cabeça.
 */
public final class FormasHakaishinRosto {

    private FormasHakaishinRosto() {
    }

    /** Jogo de texturas de rosto usado pelas formas. */
    public static final String JOGO = "hakaishin_formas";

    /** Filhos da cabeça que continuam visíveis; os demais são escondidos. */
    private static final Set<String> CABECA_BASE = Set.of(
            "hat_layer", "armorHead", "right_ear", "left_ear", "hakaishin_earring",
            "right_brow", "left_brow", "muzzle");

    /** O que a última chamada escondeu, pra devolver na próxima. */
    private static final List<GeoBone> ESCONDIDOS = new ArrayList<>();
    /**
     * Parallel to ESCONDIDOS: index i holds the children-hidden flag of bone i from before it was
     * hidden. Both lists always grow and clear together.
     */
    private static final List<Boolean> FILHOS_ANTES = new ArrayList<>();

    private static boolean AVISOU = false;

    /**
     * Com forma ativa, esconde todos os ossos fora do caminho até a cabeça e os
     * filhos da cabeça que não estão em {@link #CABECA_BASE}.
     */
    public static void soACabeca(
            software.bernie.geckolib.cache.object.BakedGeoModel modelo,
            com.dragonminez.common.stats.character.Character c) {
        // Começa sempre limpo: desfaz o que a chamada anterior escondeu.
        devolver();
        // devolver() has already run, so a null model or an inactive form still undoes the
        // previous hiding.
        if (modelo == null || ClientHakaishin.formaAtiva(c) == null) {
            return;
        }

        GeoBone head = modelo.getBone("head").orElse(null);
        if (head == null) {
            return;
        }
        // Sobe pela cadeia: em cada nível, os irmãos do caminho somem.
        GeoBone no = head;
        // At each level only the node on the path to head stays visible. After the loop, no is the
        // top-level bone that contains head.
        for (GeoBone pai = head.getParent(); pai != null; pai = pai.getParent()) {
            for (GeoBone irmao : pai.getChildBones()) {
                if (irmao != no) {
                    esconder(irmao);
                }
            }
            no = pai;
        }
        // No topo, esconde as outras raízes.
        for (GeoBone topo : modelo.topLevelBones()) {
            if (topo != no) {
                esconder(topo);
            }
        }
        // E dentro da cabeça: a casca fica, o resto some.
        for (GeoBone b : head.getChildBones()) {
            if (!CABECA_BASE.contains(b.getName())) {
                esconder(b);
            }
        }
    }

    /**
     * Restores every bone hidden by the last soACabeca call. It does nothing when the lists are
     * empty.
     */
    public static void devolver() {
        for (int i = 0; i < ESCONDIDOS.size(); i++) {
            GeoBone b = ESCONDIDOS.get(i);
            b.setHidden(false);
            b.setChildrenHidden(FILHOS_ANTES.get(i));
        }
        ESCONDIDOS.clear();
        FILHOS_ANTES.clear();
    }

    private static void esconder(GeoBone b) {
        // Bones that were already hidden are not recorded, so devolver never reveals what
        // something else hid, and no bone is listed twice.
        if (b.isHidden()) {
            return; // já escondido
        }
        ESCONDIDOS.add(b);
        // The children flag is saved before hiding because devolver sets it back explicitly after
        // unhiding.
        FILHOS_ANTES.add(b.isHidingChildren());
        b.setHidden(true);
    }

    /**
     * Troca o jogo de rostos pelo {@link #JOGO} quando a chave é o modelo de
     * uma forma; senão devolve a chave como veio.
     */
    public static String jogoDeRostos(String faceKey) {
        // Keys that are not a form's model pass through unchanged.
        if (FormasHakaishin.porModelo(faceKey) == null) {
            return faceKey;
        }
        if (!AVISOU) {
            AVISOU = true;
            ZenkaiCore.LOGGER.info("[Hakaishin] Rosto do jogador na forma: {} -> {}.",
                    faceKey, JOGO);
        }
        return JOGO;
    }
}
