package com.brarato.yggdrasilremake.client.zenkai.hud;

/**
 * Pure decision core of the zenkai guide: given one observation of the
 * skills screen, returns the next step to show, the screen element to point
 * at and the slot in play. Zero Minecraft/Forge imports, so it can be tested
 * on plain arrays.
 *
 * <p>Resolution order: equipped slot → skills tab → the tech's category →
 * the tech's row (scroll until it is fully inside the list, then highlight
 * it) → select → bind to a free slot.
 */
public final class PlanoTecnicas {

    private PlanoTecnicas() {
    }

    public static final int SLOTS = 8;
    public static final int SLOTS_CELULAR = 4;

    /** Valid activation slot: the first four on cellular, all eight otherwise. */
    public static boolean disparavel(int slot, boolean celular) {
        // On cellular only slots 0 to 3 count, so slot 5 fires on desktop but not on cellular.
        // Negative slots, including the -1 "none" value, never fire.
        return slot >= 0 && slot < (celular ? SLOTS_CELULAR : SLOTS);
    }

    /** How much of the technique row the list currently shows. */
    public enum Linha {
        INTEIRA, CORTADA, FORA, AUSENTE
    }

    public enum Alvo {
        NENHUM, ABA, CATEGORIA, LINHA, ROLAGEM, BIND, SLOT, GRUPO_SLOTS
    }

    /**
     * One observation of the screen state.
     * {@code ocupados} may be null; a null {@code linha} counts as AUSENTE.
     */
    public record Observacao(
            boolean telaSkills,
            boolean desbloqueada,
            boolean categoriaCerta,
            Linha linha,
            boolean rolando,
            boolean selecionada,
            boolean vinculando,
            boolean bindPresente,
            boolean slotsPresentes,
            int equipadaEm,
            boolean[] ocupados,
            boolean esperando,
            boolean celular
    ) {}

    /**
     * @param passo the decided step (null only for a null observation)
     * @param alvo  the screen element to point at
     * @param slot  the slot in play: the equipped one in FECHAR and SLOT_ALTO,
     *              the free one in SLOT_LIVRE, otherwise -1
     */
    public record Plano(GuiaMenuTextos.Passo passo, Alvo alvo, int slot) {}

    /**
     * Decide the next action for one observation. Priority order: equipped
     * slot → done; waiting → wait; otherwise tab → category → selection and
     * binding, or the row; FORA and CORTADA lead to scrolling the list.
     */
    public static Plano decidir(Observacao o) {
        return decidir(o, false);
    }

    /**
     * {@code bindPendente}: the bind is not confirmed yet, so an equipped
     * slot does not end the guide.
     */
    public static Plano decidir(Observacao o, boolean bindPendente) {
        // A null observation gives a null step, which the Plano record allows only in this case.
        if (o == null) {
            return new Plano(null, Alvo.NENHUM, -1);
        }
        // An equipped, firing slot ends the guide before the waiting and tab checks. While the
        // bind is pending this is skipped, so a slot that appears before confirmation does not
        // close the guide.
        if (!bindPendente && disparavel(o.equipadaEm(), o.celular())) {
            return new Plano(GuiaMenuTextos.Passo.FECHAR, Alvo.NENHUM, o.equipadaEm());
        }
        if (o.esperando()) {
            return new Plano(GuiaMenuTextos.Passo.ESPERAR, Alvo.NENHUM, -1);
        }
        if (!o.telaSkills()) {
            return new Plano(GuiaMenuTextos.Passo.ABA_SKILLS, Alvo.ABA, -1);
        }
        if (!o.desbloqueada()) {
            return new Plano(GuiaMenuTextos.Passo.NAO_DESBLOQUEADA, Alvo.NENHUM, -1);
        }
        if (!o.categoriaCerta()) {
            return new Plano(GuiaMenuTextos.Passo.CATEGORIA, Alvo.CATEGORIA, -1);
        }
        if (o.selecionada()) {
            if (o.vinculando()) {
                if (!o.slotsPresentes()) {
                    return new Plano(GuiaMenuTextos.Passo.SLOT_ESCOLHER, Alvo.NENHUM, -1);
                }
                // A null or fully occupied array gives -1, which falls to SLOTS_OCUPADOS.
                int livre = slotLivre(o.ocupados(), o.celular());
                return livre >= 0
                        ? new Plano(GuiaMenuTextos.Passo.SLOT_LIVRE, Alvo.SLOT, livre)
                        : new Plano(GuiaMenuTextos.Passo.SLOTS_OCUPADOS, Alvo.GRUPO_SLOTS, -1);
            }
            // On cellular only the first four slots fire; a selected tech bound
            // above them gets SLOT_ALTO (carrying that slot) instead of BIND.
            boolean alto = o.celular() && o.equipadaEm() >= SLOTS_CELULAR;
            GuiaMenuTextos.Passo passo = alto
                    ? GuiaMenuTextos.Passo.SLOT_ALTO : GuiaMenuTextos.Passo.BIND;
            // The step is still returned when the bind button is absent, just with nothing
            // highlighted.
            return new Plano(passo, o.bindPresente() ? Alvo.BIND : Alvo.NENHUM,
                    alto ? o.equipadaEm() : -1);
        }
        // Treating a null row as AUSENTE means a missing row reads as "not unlocked".
        Linha l = o.linha() == null ? Linha.AUSENTE : o.linha();
        return switch (l) {
            case AUSENTE -> new Plano(GuiaMenuTextos.Passo.NAO_DESBLOQUEADA, Alvo.NENHUM, -1);
            // While rolando is set, the step stays the same but nothing is pointed at.
            case INTEIRA -> o.rolando()
                    ? new Plano(GuiaMenuTextos.Passo.LINHA, Alvo.NENHUM, -1)
                    : new Plano(GuiaMenuTextos.Passo.LINHA, Alvo.LINHA, -1);
            // A partly visible row is handled like one outside the list, so only a fully visible
            // row is ever highlighted.
            case CORTADA, FORA -> o.rolando()
                    ? new Plano(GuiaMenuTextos.Passo.LISTA_ROLAR, Alvo.NENHUM, -1)
                    : new Plano(GuiaMenuTextos.Passo.LISTA_ROLAR, Alvo.ROLAGEM, -1);
        };
    }

    /** First free slot ({@code celular} → only the first four count), or -1. */
    public static int slotLivre(boolean[] ocupados, boolean celular) {
        if (ocupados == null) {
            return -1;
        }
        int limite = celular ? SLOTS_CELULAR : SLOTS;
        // The loop also stops at the array length. On cellular with slots 0 to 3 taken this gives
        // -1, even if slots 4 to 7 are free.
        for (int i = 0; i < limite && i < ocupados.length; i++) {
            if (!ocupados[i]) {
                return i;
            }
        }
        return -1;
    }
}
