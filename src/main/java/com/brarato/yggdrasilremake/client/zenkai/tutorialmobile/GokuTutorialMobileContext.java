package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

/**
 * Completa a guia do curso com o contexto da guia antiga (legado) da mesma etapa: stat,
 * técnica e variante que o quadro do curso não trouxe.
 */
public final class GokuTutorialMobileContext {

    private GokuTutorialMobileContext() {}

    /** A guia do curso com os campos vazios preenchidos pelo legado; a identidade é a do curso. */
    public static NucleoMobile.Guia enrich(NucleoMobile.Guia curso, NucleoMobile.Guia legado) {
        if (curso == null || legado == null) return curso;
        return new NucleoMobile.Guia(curso.versao(), curso.epoch(), curso.revisao(), curso.estado(),
                curso.stageId(), curso.guideCode(),
                ou(curso.stat(), legado.stat()),
                ou(curso.tecnica(), legado.tecnica()),
                ou(curso.variante(), legado.variante()),
                curso.percent(), curso.hint(), curso.detalhe());
    }

    private static String ou(String a, String b) {
        return a == null || a.isBlank() ? b : a;
    }
}
