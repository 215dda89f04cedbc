/*
 * Covers combat training and mental image training over the loopback. Server pushes open
 * TelaBoneco or TelaTreinoImagem. Client requests reach TreinoCombate or TreinoImagemServidor with
 * their values limited by the codecs, and packets that break those limits are counted as decode
 * errors instead of being delivered. The later cases click the mental-training canvas through
 * clicar, and tick a scripted punch event, to check the difficulty choice and where the puppet
 * stops.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.CenaTreinoImagem;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.MomentoTreino;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.TelaTreinoImagem;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Combat training (dummy/Gohan) and mental (image) training. */
class TrainingJobsTest extends Hosted {

    @Test
    void combatTrainingScreenOpensAndActionsReachServer() {
        // TELA_BONECO selects the dummy screen; the remaining fields are zero or empty apart from
        // the values 50, 1 and 100.
        ZenkaiNet.sendTo(host.serverPlayer, new TreinoCombatePacotes.TelaS2C(TreinoCombatePacotes.TELA_BONECO, 0, 50, 1, 100, 0,
                List.of(), List.of(), ""));
        assertNotNull(host.mc.f_91080_, Loopback.errors().toString());
        assertEquals("TelaBoneco", host.mc.f_91080_.getClass().getSimpleName());
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S(TreinoCombatePacotes.SALVAR, 1, 75, "cfg"));
        // Action byte 8 is outside the accepted actions, so this packet never reaches the handler.
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 8, 0, 0, ""));
        List<ServerLog.Entry> got = ServerLog.entries("TreinoCombate.receber");
        assertEquals(1, got.size(), ServerLog.lines().toString());
        assertEquals(new TreinoCombatePacotes.TreinoC2S(TreinoCombatePacotes.SALVAR, 1, 75, "cfg"), got.get(0).args().get(1));
        // Exactly one loopback error, coming from the action-8 packet, while the SALVAR packet
        // arrives equal to what was sent.
        assertEquals(1, Loopback.errors().size(), "action 8 fails to decode");
    }

    @Test
    void mentalTrainingMenuOpensAndActionsReachServer() {
        ZenkaiNet.sendTo(host.serverPlayer, new TreinoImagemPacotes.MenuS2C(true, List.of(), List.of(), List.of(), List.of(),
                3, 0f, 0L, 0, ""));
        assertInstanceOf(TelaTreinoImagem.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.AcaoC2S(TreinoImagemPacotes.COMECAR, List.of("raditz", "nappa"), "hard"));
        // The third value, 70, is above the codec's limit and arrives as 64.
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.MomentoC2S(5, 2, 70));
        // Four memories are one more than decoding accepts, so only the first AcaoC2S is logged.
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.AcaoC2S(TreinoImagemPacotes.COMECAR, List.of("a", "b", "c", "d"), ""));
        TreinoImagemPacotes.AcaoC2S acao = (TreinoImagemPacotes.AcaoC2S) ServerLog.entries("TreinoImagemServidor.acao").get(0).args().get(1);
        assertEquals(List.of("raditz", "nappa"), acao.lembrancas());
        assertEquals("hard", acao.dificuldade());
        TreinoImagemPacotes.MomentoC2S m = (TreinoImagemPacotes.MomentoC2S) ServerLog.entries("TreinoImagemServidor.momento").get(0).args().get(1);
        assertEquals(new TreinoImagemPacotes.MomentoC2S(5, 2, 64), m, "value clamped to 64 on the wire");
        assertEquals(1, ServerLog.entries("TreinoImagemServidor.acao").size());
        assertEquals(1, Loopback.errors().size(), "more than 3 memories fail to decode");
        // This pins AcaoC2S to client-to-server index 197.
        assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #197 AcaoC2S"), Loopback.sent().toString());
    }

    /** Clicks the menu at a point of its 936x504 canvas, mapped to the screen as the menu maps it. */
    static void clicar(TelaTreinoImagem s, int x, int y) throws ReflectiveOperationException {
        // tela is private, so its telaX and telaY mappers are read by reflection. Adding 0.5 aims
        // at the centre of the canvas pixel before it is mapped to screen coordinates.
        Field f = TelaTreinoImagem.class.getDeclaredField("tela");
        f.setAccessible(true);
        Object tela = f.get(s);
        Method tx = tela.getClass().getDeclaredMethod("telaX", double.class);
        Method ty = tela.getClass().getDeclaredMethod("telaY", double.class);
        tx.setAccessible(true);
        ty.setAccessible(true);
        s.m_6375_((double) tx.invoke(tela, x + 0.5), (double) ty.invoke(tela, y + 0.5), 0);
    }

    @Test
    void mentalTrainingClickBelowTheThreeDifficultiesKeepsTheChosenOne() throws Exception {
        List<TreinoImagemPacotes.DificuldadeMenu> difs = new ArrayList<>();
        // Four difficulties are sent; the test name and the click below speak of the menu's three
        // rows.
        for (int i = 0; i < 4; i++) difs.add(new TreinoImagemPacotes.DificuldadeMenu("d" + i, "D" + i, 1f, 1f, 1f, true, ""));
        ZenkaiNet.sendTo(host.serverPlayer, new TreinoImagemPacotes.MenuS2C(true,
                List.of(new TreinoImagemPacotes.Cartao("raditz", "Raditz", "Saiyan", "", true, false, "", "", List.of(), List.of())),
                difs, List.of("S", "A"), List.of(2f, 1.5f), 1, 0f, 0L, 0, ""));
        TelaTreinoImagem s = assertInstanceOf(TelaTreinoImagem.class, host.mc.f_91080_, Loopback.errors().toString());
        s.m_88315_(new GuiGraphics(host.mc, null), 0, 0, 0f);   // lays out the canvas
        clicar(s, CenaTreinoImagem.GRADE_X + 20, CenaTreinoImagem.GRADE_Y + 20);       // the memory
        clicar(s, CenaTreinoImagem.DIR_X + 20, CenaTreinoImagem.NOTAS_Y - 12);         // "Reward by grade", below the three rows
        clicar(s, CenaTreinoImagem.BOTAO.x() + 20, CenaTreinoImagem.BOTAO.y() + 10);   // hold to meditate
        // The meditate hold is timed in real time, so the thread sleeps 1.2 s. The render call
        // that follows is what lets the screen act on the finished hold before the log is read.
        Thread.sleep(1200);
        s.m_88315_(new GuiGraphics(host.mc, null), 0, 0, 0f);
        List<ServerLog.Entry> got = ServerLog.entries("TreinoImagemServidor.acao");
        assertEquals(1, got.size(), ServerLog.lines().toString());
        TreinoImagemPacotes.AcaoC2S acao = (TreinoImagemPacotes.AcaoC2S) got.get(0).args().get(1);
        assertEquals(List.of("raditz"), acao.lembrancas());
        // d0 is the difficulty still chosen, so the click below the rows did not change the
        // selection.
        assertEquals("d0", acao.dificuldade());
    }

    @Test
    void mentalTrainingPunchLocksThePuppetWhereItReachedAtTheResult() throws Exception {
        // Only the indices set below matter here; every other entry of the 27-float array is 0.
        float[] f = new float[27];
        f[2] = 10;      // the puppet starts 10 blocks off the player
        f[9] = 2;       // and runs in to 2 blocks
        f[22] = 0.5f;   // corte
        f[23] = 0.5f;   // lento: arrives at 1 s
        f[24] = 1.2f;   // abre
        f[25] = 1.4f;   // fecha: no press, so the window times out
        host.tick(1);   // the first tick in a world clears leftovers of the last one
        try {
            // Event 14 carries the int and float arrays and the "x|soco" text.
            ZenkaiNet.sendTo(host.serverPlayer, new TreinoImagemPacotes.EventoS2C(14, new int[] {7, 0, -1, 1}, f, "x|soco", ""));
            // 30 ticks are 1.5 s at 20 ticks per second, past both the 1 s arrival and the 1.4 s
            // close of the window.
            host.tick(30);
            Field trava = MomentoTreino.class.getDeclaredField("pTrava");
            trava.setAccessible(true);
            // The locked point is (0, 0, 2), matching the 2-block distance set in f[9], so the
            // puppet is held where it had reached.
            assertEquals(new Vec3(0, 0, 2), trava.get(null), Loopback.errors().toString());
        } finally {
            // limparMundo clears the training state even if an assertion failed.
            MomentoTreino.limparMundo();
        }
    }
}
