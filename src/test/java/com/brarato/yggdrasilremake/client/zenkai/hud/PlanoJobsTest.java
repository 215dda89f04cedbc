/*
 * Tests the tutorial guides' decision functions, which turn an observation record of screen state
 * into a plan naming a step, a target to highlight and, for skills, a slot. Each assertion changes
 * a few flags from the case before, tracing the order in which the guide chooses steps. The claim
 * preview is checked the same way: whether a result byte means created, the time and world window
 * in which borders show, and the bounds given from two corners.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.client.zenkai.hud.GuiaMenuTextos.Passo;
import com.brarato.yggdrasilremake.client.zenkai.hud.PlanoTecnicas.Linha;
import com.brarato.yggdrasilremake.Hosted;
import net.minecraft.client.multiplayer.ClientLevel;
import org.junit.jupiter.api.Test;

/** Tutorial guides: the pure decision cores the skills/quest guides and the claim preview draw from. */
class PlanoJobsTest extends Hosted {

    /**
     * Fixes two of the Observacao flags to true, so each case sets only the eleven inputs the
     * skills tests vary.
     */
    private static PlanoTecnicas.Observacao tec(boolean skills, boolean cat, Linha linha, boolean rolando, boolean sel,
            boolean vinc, boolean slots, int equipada, boolean[] ocupados, boolean esperando, boolean celular) {
        return new PlanoTecnicas.Observacao(skills, true, cat, linha, rolando, sel, vinc, true, slots, equipada,
                ocupados, esperando, celular);
    }

    /**
     * Compares the whole plan record, so step, target and slot must all match.
     */
    private static void is(Passo p, PlanoTecnicas.Alvo a, int slot, PlanoTecnicas.Plano plano) {
        assertEquals(new PlanoTecnicas.Plano(p, a, slot), plano);
    }

    @Test
    void skillsGuideWalksTabCategoryRowSelectBind() {
        // With the skills tab not shown and esperando set, the plan is FECHAR and carries the
        // equipped slot 5.
        is(Passo.FECHAR, PlanoTecnicas.Alvo.NENHUM, 5, PlanoTecnicas.decidir(tec(false, false, null, false, false, false, false, 5, null, true, false)));
        // The same observation passed with the extra true argument gives ESPERAR instead of
        // FECHAR.
        is(Passo.ESPERAR, PlanoTecnicas.Alvo.NENHUM, -1, PlanoTecnicas.decidir(tec(false, false, null, false, false, false, false, 5, null, true, false), true));
        is(Passo.ABA_SKILLS, PlanoTecnicas.Alvo.ABA, -1, PlanoTecnicas.decidir(tec(false, false, null, false, false, false, false, 5, null, false, true)));
        is(Passo.CATEGORIA, PlanoTecnicas.Alvo.CATEGORIA, -1, PlanoTecnicas.decidir(tec(true, false, Linha.INTEIRA, false, false, false, false, -1, null, false, false)));
        is(Passo.NAO_DESBLOQUEADA, PlanoTecnicas.Alvo.NENHUM, -1, PlanoTecnicas.decidir(tec(true, true, null, false, false, false, false, -1, null, false, false)));
        is(Passo.LINHA, PlanoTecnicas.Alvo.LINHA, -1, PlanoTecnicas.decidir(tec(true, true, Linha.INTEIRA, false, false, false, false, -1, null, false, false)));
        is(Passo.LINHA, PlanoTecnicas.Alvo.NENHUM, -1, PlanoTecnicas.decidir(tec(true, true, Linha.INTEIRA, true, false, false, false, -1, null, false, false)));
        // A row that is only partly visible (CORTADA) makes the guide point at the scroll area
        // before the row.
        is(Passo.LISTA_ROLAR, PlanoTecnicas.Alvo.ROLAGEM, -1, PlanoTecnicas.decidir(tec(true, true, Linha.CORTADA, false, false, false, false, -1, null, false, false)));
        is(Passo.BIND, PlanoTecnicas.Alvo.BIND, -1, PlanoTecnicas.decidir(tec(true, true, Linha.FORA, false, true, false, false, -1, null, false, false)));
        // With the last flag set and equipped slot 6, the bind step becomes SLOT_ALTO and keeps
        // slot 6.
        is(Passo.SLOT_ALTO, PlanoTecnicas.Alvo.BIND, 6, PlanoTecnicas.decidir(tec(true, true, Linha.FORA, false, true, false, false, 6, null, false, true)));
        is(Passo.SLOT_ESCOLHER, PlanoTecnicas.Alvo.NENHUM, -1, PlanoTecnicas.decidir(tec(true, true, null, false, true, true, false, -1, null, false, false)));
        boolean[] firstFourTaken = {true, true, true, true, false, false, false, false};
        // The first four of eight slots are taken, so the first free index is 4.
        is(Passo.SLOT_LIVRE, PlanoTecnicas.Alvo.SLOT, 4, PlanoTecnicas.decidir(tec(true, true, null, false, true, true, true, -1, firstFourTaken, false, false)));
        is(Passo.SLOTS_OCUPADOS, PlanoTecnicas.Alvo.GRUPO_SLOTS, -1, PlanoTecnicas.decidir(tec(true, true, null, false, true, true, true, -1, firstFourTaken, false, true)));
        // A one-element array whose slot is taken has no free slot, which comes back as -1.
        assertEquals(-1, PlanoTecnicas.slotLivre(new boolean[] {true}, false), "short array");
        // A null observation still returns a plan, with a null step.
        assertNull(PlanoTecnicas.decidir(null).passo());
    }

    private static PlanoQuest.Plano quest(boolean tela, boolean saga, boolean lista, boolean sel, boolean start, boolean busy, boolean no, boolean anim) {
        return PlanoQuest.decidir(new PlanoQuest.Observacao(tela, saga, lista, sel, start, busy, no, anim));
    }

    @Test
    void questGuideWalksSagaNodeStart() {
        // When the first flag (tela) is false, the guide shows nothing, whatever the other flags
        // say.
        assertEquals(new PlanoQuest.Plano(null, PlanoQuest.Alvo.NENHUM), quest(false, true, true, true, true, false, true, false));
        assertEquals(new PlanoQuest.Plano(Passo.SAGA_ABRIR_LISTA, PlanoQuest.Alvo.FAIXA_LISTA), quest(true, false, false, false, false, false, false, false));
        assertEquals(new PlanoQuest.Plano(Passo.SAGA_ESCOLHER, PlanoQuest.Alvo.FAIXA_LISTA), quest(true, false, true, false, false, false, false, false));
        assertEquals(new PlanoQuest.Plano(Passo.QUEST_NO, PlanoQuest.Alvo.NO), quest(true, true, false, false, false, false, true, false));
        assertEquals(new PlanoQuest.Plano(Passo.QUEST_ARRASTAR, PlanoQuest.Alvo.NENHUM), quest(true, true, false, false, false, false, true, true));
        // The busy flag outranks a ready start button, so the plan is to wait.
        assertEquals(new PlanoQuest.Plano(Passo.ESPERAR, PlanoQuest.Alvo.NENHUM), quest(true, true, false, true, true, true, true, false));
        assertEquals(new PlanoQuest.Plano(Passo.QUEST_START, PlanoQuest.Alvo.START), quest(true, true, false, true, true, false, true, false));
        assertNull(PlanoQuest.decidir(null).passo());
    }

    @Test
    void createdClaimShowsItsBordersForThirtySecondsInItsWorld() {
        ClientLevel here = host.mc.f_91073_;
        assertTrue(PlanoClaimCriada.criada((byte) 1) && !PlanoClaimCriada.criada((byte) 0));
        // 30,999 - 1000 = 29,999 ms is still inside the window; at 31,000 exactly 30,000 ms have
        // passed and it ends.
        assertTrue(PlanoClaimCriada.vigente(1000, 30_999, here, here));
        assertFalse(PlanoClaimCriada.vigente(1000, 31_000, here, here));
        // A current time earlier than the start counts as expired.
        assertFalse(PlanoClaimCriada.vigente(1000, 999, here, here), "clock went back");
        // The world is compared by identity, so any other object, or a null current world, ends
        // the preview.
        assertFalse(PlanoClaimCriada.vigente(1000, 2000, new Object(), here), "another world");
        assertFalse(PlanoClaimCriada.vigente(1000, 2000, here, null));
        // Corners (5,8) and (-3,2) give minima (-3,2); the maxima 5 and 8 come back as 6 and 9,
        // one past the larger coordinate.
        assertEquals(new PlanoClaimCriada.Limites(-3, 2, 6, 9), PlanoClaimCriada.limites(5, 8, -3, 2));
    }
}
