package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.TelaTreinoImagem;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Jobs 85-86: combat training (dummy/Gohan) and mental (image) training. */
class TrainingJobsTest extends Hosted {

    @Test
    void combatTrainingScreenOpensAndActionsReachServer() {   // job 85
        ZenkaiNet.sendTo(host.serverPlayer, new TreinoCombatePacotes.TelaS2C(TreinoCombatePacotes.TELA_BONECO, 0, 50, 1, 100, 0,
                List.of(), List.of(), ""));
        assertNotNull(host.mc.f_91080_, Loopback.errors().toString());
        assertEquals("TelaBoneco", host.mc.f_91080_.getClass().getSimpleName());
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S(TreinoCombatePacotes.SALVAR, 1, 75, "cfg"));
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 8, 0, 0, ""));
        List<ServerLog.Entry> got = ServerLog.entries("TreinoCombate.receber");
        assertEquals(1, got.size(), ServerLog.lines().toString());
        assertEquals(new TreinoCombatePacotes.TreinoC2S(TreinoCombatePacotes.SALVAR, 1, 75, "cfg"), got.get(0).args().get(1));
        assertEquals(1, Loopback.errors().size(), "action 8 fails to decode");
    }

    @Test
    void mentalTrainingMenuOpensAndActionsReachServer() {   // job 86
        ZenkaiNet.sendTo(host.serverPlayer, new TreinoImagemPacotes.MenuS2C(true, List.of(), List.of(), List.of(), List.of(),
                3, 0f, 0L, 0, ""));
        assertInstanceOf(TelaTreinoImagem.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.AcaoC2S(TreinoImagemPacotes.COMECAR, List.of("raditz", "nappa"), "hard"));
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.MomentoC2S(5, 2, 70));
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.AcaoC2S(TreinoImagemPacotes.COMECAR, List.of("a", "b", "c", "d"), ""));
        TreinoImagemPacotes.AcaoC2S acao = (TreinoImagemPacotes.AcaoC2S) ServerLog.entries("TreinoImagemServidor.acao").get(0).args().get(1);
        assertEquals(List.of("raditz", "nappa"), acao.lembrancas());
        assertEquals("hard", acao.dificuldade());
        TreinoImagemPacotes.MomentoC2S m = (TreinoImagemPacotes.MomentoC2S) ServerLog.entries("TreinoImagemServidor.momento").get(0).args().get(1);
        assertEquals(new TreinoImagemPacotes.MomentoC2S(5, 2, 64), m, "value clamped to 64 on the wire");
        assertEquals(1, ServerLog.entries("TreinoImagemServidor.acao").size());
        assertEquals(1, Loopback.errors().size(), "more than 3 memories fail to decode");
        assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #197 AcaoC2S"), Loopback.sent().toString());
    }
}
