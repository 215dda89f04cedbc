/*
 * Sends server-to-client and client-to-server packets of the invasion, arena, ritual, aura, Ultra
 * Instinct and training features through ZenkaiNet. It then checks the client state holders, the
 * current screen, the sound history, and the ServerLog record of server calls. Tests that switch
 * client state on send a clearing packet in finally, so later tests start from a clear client.
 * Assertion messages carry Loopback.errors() or ServerLog.lines(), so a failure shows decode
 * errors or what the server actually received.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.VovoMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaAgarrao;
import com.brarato.yggdrasilremake.client.zenkai.transform.RitualCinema;
import com.brarato.yggdrasilremake.client.zenkai.treino.ClientTreino;
import com.brarato.yggdrasilremake.client.zenkai.treino.TreinoScreen;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraHakaishinParams;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Invasion + Janemba QTE, Baba arena, ritual, Hakaishin aura, Ultra Instinct, divine training. */
class ArenaJobsTest extends Hosted {

    /** The Janemba grab on its victim's client: the scene starts and the client tells the boss it is ready (QTE 0). */
    @Test
    void janembaGrabStartsAndReportsReady() {
        try {
            // Targets the local player's own entity id, so this client is the victim and starts
            // the grab scene.
            ZenkaiNet.sendTo(host.serverPlayer, new BossFxS2C(BossFxS2C.JANEMBA_AGARRA, 0, 64, 0, host.player.m_19879_(), 1, 0f, 1f, 0, "s"));
            assertTrue(JanembaAgarrao.ativo(), Loopback.errors().toString());
            // Each boss QTE call logs the reported value as its second argument; a single entry
            // holding byte 0 means the client replied "ready" exactly once.
            assertEquals(List.of((byte) 0), ServerLog.entries("InvasaoChefe.qte").stream().map(e -> e.args().get(1)).toList(), ServerLog.lines().toString());
        } finally {
            // The same effect with target 0 and empty values ends the scene, as the check after
            // the finally block confirms.
            ZenkaiNet.sendTo(host.serverPlayer, new BossFxS2C(BossFxS2C.JANEMBA_AGARRA, 0, 64, 0, 0, 0, 0f, 0f, 0, ""));
        }
        assertFalse(JanembaAgarrao.ativo());
    }

    @Test
    void invasionHudFollowsServerAndJanembaQteReachesBoss() {
        try {
            // The HUD data (phase 1, wave 2) is stored even though ClientInvasao.ativo() stays
            // false outside the invasion dimension.
            ZenkaiNet.sendTo(host.serverPlayer, new InvasaoHudS2C((byte) 1, 2, 5, "Wave", 30, 50, 100, 3, 10, 1.5f, 12, -1, 0f, "",
                    0, 64, 0, 40f, List.of()));
            assertEquals(1, ClientInvasao.hud().fase, Loopback.errors().toString());
            assertEquals(2, ClientInvasao.hud().onda);
            assertFalse(ClientInvasao.ativo(), "outside the invasion dimension nothing shows");
            // This effect packet is only checked for decoding and handling without errors.
            ZenkaiNet.sendTo(host.serverPlayer, new InvasaoFxS2C((byte) 0, 0, 64, 0, 1, 64, 1, "", "", 0xFFFFFF));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        } finally {
            // InvasaoHudS2C.fora() brings the phase back to 0.
            ZenkaiNet.sendTo(host.serverPlayer, InvasaoHudS2C.fora());
        }
        assertEquals(0, ClientInvasao.hud().fase);
        // The QTE reply still reaches the boss after the HUD is cleared, logged with its byte as
        // the second argument.
        ZenkaiNet.sendToServer(new JanembaQteC2S((byte) 1));
        assertEquals(1, ServerLog.entries("InvasaoChefe.qte").size(), ServerLog.lines().toString());
        assertEquals((byte) 1, ServerLog.entries("InvasaoChefe.qte").get(0).args().get(1));
    }

    @Test
    void babaMenuOpensAndLineupReachesTheFight() {
        OpenVovoMenuS2C.Entry e = new OpenVovoMenuS2C.Entry("raditz", "dragonminez:raditz", "Raditz", "", 100, 5, false, "", true, 0);
        ZenkaiNet.sendTo(host.serverPlayer, new OpenVovoMenuS2C(List.of(e), 3, 3, 60, 8, new float[0], ""));
        VovoMenuScreen screen = assertInstanceOf(VovoMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // A second open packet with different numbers keeps the same VovoMenuScreen instance
        // instead of replacing it.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenVovoMenuS2C(List.of(e), 2, 3, 60, 8, new float[0], ""));
        assertSame(screen, host.mc.f_91080_);
        // The lineup is forwarded to VovoManager.requestFight unchanged and in order.
        ZenkaiNet.sendToServer(new VovoActionC2S(List.of("raditz", "nappa")));
        assertEquals(List.of("VovoManager.requestFight(player Dev, [raditz, nappa])"), ServerLog.lines());
    }

    @Test
    void ritualSceneStartsAndAnyOtherPhaseEndsIt() {
        try {
            // Phase byte 1 starts the scene; the packet sent in finally, with phase 0, stops it.
            ZenkaiNet.sendTo(host.serverPlayer, new RitualCinemaS2C((byte) 1, (byte) 0, 0, 64, 0, 0f, host.player.m_19879_(),
                    new int[] {-1, -1}, "Ritual", "of the gods"));
            assertTrue(RitualCinema.ativo(), Loopback.errors().toString());
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, new RitualCinemaS2C((byte) 0, (byte) 0, 0, 0, 0, 0f, -1, new int[0], "", ""));
        }
        assertFalse(RitualCinema.ativo());
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void hakaishinAuraChoiceReachesServerAndSyncIsShown() {
        // Seven identical requests in a row: the server lets six through and refuses the seventh.
        for (int i = 0; i < 7; i++) ZenkaiNet.sendToServer(new AuraHakaishinC2S(3, 1));
        assertEquals(6, ServerLog.entries("AuraHakaishinModule.aplicarPedido").size(), "burst of six, then refused");
        // The unfiltered ServerLog starts with the first aura request, so no other server call was
        // logged before it.
        assertEquals("AuraHakaishinModule.aplicarPedido(player Dev, 3, 1)", ServerLog.entries().get(0).toString());
        try {
            // Style 3 and ring 1 for this player, with the flag set to true.
            ZenkaiNet.sendTo(host.serverPlayer, new AuraHakaishinSyncS2C(AuraHakaishinParams.PADRAO,
                    List.of(new AuraHakaishinSyncS2C.Entrada(host.player.m_20148_(), 3, 1)), true));
            assertEquals(3, ClientAuraHakaishin.estiloDe(host.player), Loopback.errors().toString());
            assertEquals(1, ClientAuraHakaishin.argolaDe(host.player));
            // Style 12 is outside the accepted range and reads back as 0.
            ZenkaiNet.sendTo(host.serverPlayer, new AuraHakaishinSyncS2C(AuraHakaishinParams.PADRAO,
                    List.of(new AuraHakaishinSyncS2C.Entrada(host.player.m_20148_(), 12, 0)), false));
            assertEquals(0, ClientAuraHakaishin.estiloDe(host.player), "out-of-range style shows as 0");
        } finally {
            // An empty list with the flag set to true leaves no aura entry for later tests.
            ZenkaiNet.sendTo(host.serverPlayer, new AuraHakaishinSyncS2C(AuraHakaishinParams.PADRAO, List.of(), true));
        }
    }

    @Test
    void ultraInstinctPlaysTheNoteOnThatPlayer() {
        // Comparing the history length before and after counts only the sounds caused by this
        // packet.
        int before = host.mc.m_91106_().history().size();
        // Note byte 3 plays nota_04 and the last byte is the volume; the same packet at volume 0
        // adds nothing to the history.
        ZenkaiNet.sendTo(host.serverPlayer, new UltraInstintoS2C(host.player.m_19879_(), (byte) 0, (byte) 3, (byte) 100));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertEquals(before + 1, host.mc.m_91106_().history().size());
        assertEquals("zenkaismp:ultra_instinto.nota_04", host.mc.m_91106_().history().get(before).m_7904_().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new UltraInstintoS2C(host.player.m_19879_(), (byte) 0, (byte) 3, (byte) 0));
        assertEquals(before + 1, host.mc.m_91106_().history().size(), "volume 0 plays nothing");
    }

    @Test
    void divineTrainingOpensAndAsksForRefreshOnceWhenTheCountdownEnds() throws Exception {
        try {
            // With only "anjo" sent, filtrar drops "hakaishin" but keeps "saiyan" and "anjo", in
            // their input order.
            ZenkaiNet.sendTo(host.serverPlayer, new TreinoRacasS2C(List.of("anjo"), false));
            assertEquals(List.of("saiyan", "anjo"), ClientTreino.filtrar(List.of("saiyan", "hakaishin", "anjo")), Loopback.errors().toString());
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, new TreinoRacasS2C(List.of(), false));
        }
        // With the first flag false, the state is pushed but no screen opens.
        TreinoEstadoS2C hidden = new TreinoEstadoS2C(false, 3, "", List.of(), List.of(), 1, false, 0, 0, 0, false, false);
        ZenkaiNet.sendTo(host.serverPlayer, hidden);
        assertNull(host.mc.f_91080_, "a push without abrir opens nothing");
        // With the first flag true, TreinoScreen opens with one "ki" track; the sleep and ticks
        // that follow let its countdown run out.
        ZenkaiNet.sendTo(host.serverPlayer, new TreinoEstadoS2C(true, 3, "", List.of(new TreinoEstadoS2C.Trilha("ki", 2, 0, false)),
                List.of(), 1, false, 1, 0, 0, false, false));
        assertInstanceOf(TreinoScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The 5 ms sleep lets wall-clock time pass before ticking, and the two ticks show the
        // refresh request is sent once rather than on every tick after expiry.
        Thread.sleep(5);
        host.tick(1);
        host.tick(1);
        List<ServerLog.Entry> asked = ServerLog.entries("TreinoAcaoC2S.tratador.tratar");
        assertEquals(1, asked.size(), ServerLog.lines().toString());
        // The single refresh reaches the action handler with code 1, an empty string and 0.
        assertEquals("TreinoAcaoC2S.tratador.tratar(player Dev, 1, \"\", 0)", asked.get(0).toString());
    }
}
