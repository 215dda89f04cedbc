/*
 * Sends the combat client-to-server packets (grab, melee, counter, finisher intent and chase,
 * finishing moves) and compares what ReacoesServidor and FinalizacoesServidor receive, as logged
 * in ServerLog. Invalid action or direction bytes fail to decode and show up in Loopback.errors()
 * instead of reaching the server. It also covers a hit reaction applied on the client and the
 * DanoFlutuanteS2C wire format.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesClient;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Grab, melee exchange/counter/clash, finisher follow-up, hit reactions, finishing moves. */
class CombatJobsTest extends Hosted {

    /**
     * Keeps the log entries whose member starts with the prefix, rendered as text so they can be
     * compared with expected call strings.
     */
    static List<String> server(String prefix) {
        return ServerLog.entries().stream().filter(e -> e.member().startsWith(prefix)).map(ServerLog.Entry::toString).toList();
    }

    @Test
    void grabActionsReachServerAndTouchBurstIsCapped() {
        // PEGAR is logged as action 1 on target 42.
        ZenkaiNet.sendToServer(new AgarraoPacotes.AgarraoC2S(AgarraoPacotes.PEGAR, 42));
        // Of the six back-to-back TOQUE packets only four pass, giving five calls in all with
        // PEGAR.
        for (int i = 0; i < 6; i++) ZenkaiNet.sendToServer(new AgarraoPacotes.AgarraoC2S(AgarraoPacotes.TOQUE, 42));
        List<String> got = server("ReacoesServidor.agarrao");
        assertEquals("ReacoesServidor.agarrao(player Dev, 1, 42)", got.get(0));
        assertEquals(1 + 4, got.size(), "a burst of touches passes 4 at once");
        // Byte 9 is not a grab action, so decoding fails once and the call count stays at 5.
        ZenkaiNet.sendToServer(new AgarraoPacotes.AgarraoC2S((byte) 9, 42));
        assertEquals(1, Loopback.errors().size(), "an unknown grab action fails to decode");
        assertEquals(5, server("ReacoesServidor.agarrao").size());
        assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #179 AgarraoC2S"), Loopback.sent().toString());
    }

    @Test
    void meleeAndCounterReachServerWithDelayClamped() {
        // CARGA_INICIA is logged as action 2.
        ZenkaiNet.sendToServer(new CombatePacotes.CombateC2S(CombatePacotes.CARGA_INICIA));
        // The delay is clamped on the way in: 99999 becomes 5000, and the -5 on the next line
        // becomes 0.
        ZenkaiNet.sendToServer(new ContraPacotes.ContraC2S(ContraPacotes.CONTRA, 3, 99999));
        ZenkaiNet.sendToServer(new ContraPacotes.ContraC2S(ContraPacotes.CEDO, 4, -5));
        assertEquals(List.of("ReacoesServidor.combate(player Dev, 2)",
                "ReacoesServidor.contra(player Dev, 1, 3, 5000)",
                "ReacoesServidor.contra(player Dev, 2, 4, 0)"), server("ReacoesServidor."));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void finisherFollowUpIntentAndChaseReachServer() {
        ZenkaiNet.sendToServer(new FinalizadorPacotes.IntencaoC2S(FinalizadorPacotes.CIMA));
        ZenkaiNet.sendToServer(new FinalizadorPacotes.SeguirC2S());
        // Direction 0 is rejected while decoding, so only the CIMA intent (1) and the chase are
        // logged.
        ZenkaiNet.sendToServer(new FinalizadorPacotes.IntencaoC2S((byte) 0));
        assertEquals(List.of("ReacoesServidor.intencao(player Dev, 1)", "ReacoesServidor.seguir(player Dev)"),
                server("ReacoesServidor."));
        assertEquals(1, Loopback.errors().size(), "direction 0 fails to decode");
    }

    @Test
    void hitReactionOnThePlayerIsTracked() {
        int me = host.player.m_19879_();
        // Aimed at the local player's own entity id, so this client tracks the reaction.
        ZenkaiNet.sendTo(host.serverPlayer, new ReacaoS2C(ReacaoS2C.LEVE, me, -1, ReacaoS2C.BARRIGA, 0, 0f, 65f, 0f, 0f, 0f, 1f));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertNotNull(ReacoesClient.estado(me), "the hit player gets a reaction state");
        assertTrue(Loopback.sent().contains("S2C zenkaismp:limitbreak #169 ReacaoS2C"), Loopback.sent().toString());
        // limpar clears the client reaction state so later tests start empty.
        ReacoesClient.limpar();
    }

    @Test
    void finishingMoveRequestReachesServer() {
        ZenkaiNet.sendToServer(new FinalizacoesPacotes.FinalizacoesC2S(FinalizacoesPacotes.FINALIZAR, 42, "kamehameha"));
        // A null name is logged as an empty string.
        ZenkaiNet.sendToServer(new FinalizacoesPacotes.FinalizacoesC2S(FinalizacoesPacotes.ESTADO, 0, null));
        assertEquals(List.of("FinalizacoesServidor.pedido(player Dev, 1, 42, \"kamehameha\")",
                "FinalizacoesServidor.pedido(player Dev, 2, 0, \"\")"), server("FinalizacoesServidor."));
    }

    @Test
    void damageNumbersKeepKillAndPercentFlagsAndDropInvalidValues() {
        io.netty.buffer.ByteBuf raw = io.netty.buffer.Unpooled.buffer();
        net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf(raw);
        // Three hits: a kill shown as a percentage with fraction 0.5, a NaN amount, and an unknown
        // type 5 with fraction 2.
        DanoFlutuanteS2C.encode(new DanoFlutuanteS2C(List.of(
                new DanoFlutuanteS2C.Acerto(7, 120f, DanoFlutuanteS2C.KI, true, 0.5f, true),
                new DanoFlutuanteS2C.Acerto(8, Float.NaN, DanoFlutuanteS2C.GOLPE, false, 1f, false),
                new DanoFlutuanteS2C.Acerto(9, 3f, (byte) 5, false, 2f, false))), buf);
        List<DanoFlutuanteS2C.Acerto> back = DanoFlutuanteS2C.decode(buf).acertos;
        assertEquals(2, back.size(), "a NaN hit is dropped");
        DanoFlutuanteS2C.Acerto a = back.get(0);
        assertEquals(DanoFlutuanteS2C.KI, a.tipo());
        assertTrue(a.abate() && a.porcento());
        // The fraction travels as one byte out of 255: 0.5 × 255 = 127.5 becomes 128 and decodes
        // as 128/255.
        assertEquals(128 / 255f, a.fracao(), 1e-6);
        // The unknown type 5 decodes as GOLPE and the fraction of 2 comes back as 1.
        assertEquals(new DanoFlutuanteS2C.Acerto(9, 3f, DanoFlutuanteS2C.GOLPE, false, 1f, false), back.get(1));
    }
}
