package com.brarato.yggdrasilremake.client.zenkai.hud;

/**
 * Núcleo de decisão puro do guia de quests: dada uma observação da tela de quests, devolve o
 * passo a mostrar e o elemento da tela a apontar. Sem imports de Minecraft/Forge, como
 * {@link PlanoTecnicas}.
 *
 * <p>Ordem: saga certa (abrir a lista, escolher a saga) → achar o nó da quest (arrastar o mapa
 * até ele aparecer) → selecionar → START.
 */
public final class PlanoQuest {

    private PlanoQuest() {
    }

    public enum Alvo {
        NENHUM, FAIXA_LISTA, NO, START
    }

    /** Uma observação da tela de quests. */
    public record Observacao(
            boolean telaQuests,
            boolean sagaCerta,
            boolean listaAberta,
            boolean selecionada,
            boolean start,
            boolean acaoBusy,
            boolean temNo,
            boolean animando
    ) {}

    /**
     * @param passo o passo decidido (null = nada a mostrar)
     * @param alvo  o elemento da tela a apontar
     */
    public record Plano(GuiaMenuTextos.Passo passo, Alvo alvo) {}

    private static final Plano NADA = new Plano(null, Alvo.NENHUM);

    public static Plano decidir(Observacao o) {
        if (o == null || !o.telaQuests()) return NADA;
        // Saga errada: primeiro abrir a lista, depois escolher a saga nela.
        if (!o.sagaCerta()) {
            return o.listaAberta()
                    ? new Plano(GuiaMenuTextos.Passo.SAGA_ESCOLHER, Alvo.FAIXA_LISTA)
                    : new Plano(GuiaMenuTextos.Passo.SAGA_ABRIR_LISTA, Alvo.FAIXA_LISTA);
        }
        if (!o.selecionada()) {
            // Nó à vista: apontar. Fora da vista (ou o mapa ainda deslizando): arrastar o mapa.
            if (o.temNo() && !o.animando()) return new Plano(GuiaMenuTextos.Passo.QUEST_NO, Alvo.NO);
            return new Plano(GuiaMenuTextos.Passo.QUEST_ARRASTAR, Alvo.NENHUM);
        }
        // Selecionada: START, ou esperar a ação em curso.
        if (o.acaoBusy()) return new Plano(GuiaMenuTextos.Passo.ESPERAR, Alvo.NENHUM);
        if (o.start()) return new Plano(GuiaMenuTextos.Passo.QUEST_START, Alvo.START);
        return NADA;
    }
}
