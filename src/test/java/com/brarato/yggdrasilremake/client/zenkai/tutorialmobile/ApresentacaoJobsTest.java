/*
 * Exercises the tutorial presentation state machine ApresentacaoR2 directly, passing plain
 * millisecond timestamps so every deadline is reached without waiting. The handshake runs PREPARE,
 * READY, card withdrawal, COMMIT and VISIBLE, falls back with REVOKE after silence, and retries
 * after growing delays. Each reply is checked against the current generation and the frame stamp
 * Carimbo. NucleoMobile is driven through a stub Porta that records published JSON and returns a
 * status the test can set. The last test checks how RoteiroMobile sends step codes to an app
 * intent and target, or keeps them in Minecraft.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ApresentacaoR2.Dono;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ApresentacaoR2.Fase;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ApresentacaoR2.Pedido;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** The handshake deciding whether the Minecraft screen or the Android card shows the tutorial; the envelope it publishes. */
class ApresentacaoJobsTest extends Hosted {
    /**
     * Frame stamp shared by the handshake tests. A reply carrying a stamp with 2 in place of the
     * third value belongs to another frame and is ignored.
     */
    private final Carimbo c = new Carimbo("e", 1, 1, "goku", "stats");

    @Test
    void handOverToAndroidAndBackOffWhenItGoesSilent() {
        ApresentacaoR2 a = new ApresentacaoR2();
        // The false flag leaves the feature switched on. The first update with ANDROID wanted
        // opens PREPARANDO and asks for a PREPARE publication, while the Minecraft card may still
        // be drawn.
        a.atualizar(c, false, Dono.ANDROID, 0);
        assertEquals(Fase.PREPARANDO, a.fase());
        assertTrue(a.aPublicar() && a.pedido() == Pedido.PREPARE);
        assertTrue(a.podeDesenharCartaoMinecraft() && !a.telaDoJogoPodeAbrir());
        a.publicado();

        // Generation minus one stands for a reply to an earlier request.
        a.aoResposta("READY", c, a.geracao() - 1, 100);
        assertEquals(Fase.PREPARANDO, a.fase(), "stale generation ignored");
        a.aoResposta("READY", new Carimbo("e", 1, 2, "goku", "stats"), a.geracao(), 100);
        assertEquals(Fase.PREPARANDO, a.fase(), "other frame's ack ignored");
        a.aoResposta("READY", c, a.geracao(), 100);
        assertEquals(Fase.RETIRANDO, a.fase());
        assertFalse(a.podeDesenharCartaoMinecraft(), "Minecraft card withdrawn");
        // Two frames are drawn without the Minecraft card before the update at 200 moves to
        // CONFIRMANDO and asks for COMMIT.
        a.aoFrame();
        a.aoFrame();
        a.atualizar(c, false, Dono.ANDROID, 200);
        assertEquals(Fase.CONFIRMANDO, a.fase());
        assertEquals(Pedido.COMMIT, a.pedido());
        a.aoResposta("VISIBLE", c, a.geracao(), 300);
        assertEquals(Fase.ANDROID, a.fase());

        // The alive signal at 3000 restarts the silence clock: 5999 is 2999 ms later and keeps the
        // card, while 6000 reaches 3000 ms and revokes.
        a.aoSinal(c, 3000);
        a.atualizar(c, false, Dono.ANDROID, 5999);
        assertEquals(Fase.ANDROID, a.fase(), "alive signal keeps the card");
        a.atualizar(c, false, Dono.ANDROID, 6000);
        assertEquals(Fase.REVOGANDO, a.fase(), "3 s of silence revokes");
        assertEquals(Pedido.REVOKE, a.pedido());
        a.aoResposta("HIDDEN", c, a.geracao(), 6100);
        assertEquals(Fase.MINECRAFT, a.fase());

        // Retries are timed from the fallback: 6000 + 5000 = 11000 for the first. That attempt
        // falls back at 12500 with no READY, and 12500 + 10000 = 22500 for the second, so the wait
        // grows from 5 s to 10 s.
        long g = a.geracao();
        a.atualizar(c, false, Dono.ANDROID, 10_999);
        assertEquals(g, a.geracao(), "first retry waits 5 s");
        a.atualizar(c, false, Dono.ANDROID, 11_000);
        assertEquals(Fase.PREPARANDO, a.fase());
        a.atualizar(c, false, Dono.ANDROID, 12_500);
        assertEquals(Fase.MINECRAFT, a.fase(), "no READY in 1.5 s: straight back to Minecraft");
        a.atualizar(c, false, Dono.ANDROID, 22_499);
        assertEquals(Fase.MINECRAFT, a.fase(), "second retry waits 10 s");
        a.atualizar(c, false, Dono.ANDROID, 22_500);
        assertEquals(Fase.PREPARANDO, a.fase());
    }

    @Test
    void switchedOffOrUnavailableStaysOnMinecraft() {
        ApresentacaoR2 a = new ApresentacaoR2();
        // True switches the feature off. The target becomes MINECRAFT even though ANDROID is asked
        // for, and a REVOKE is still requested.
        a.atualizar(c, true, Dono.ANDROID, 0);
        assertEquals(Dono.MINECRAFT, a.alvo(), "switched off means Minecraft");
        assertEquals(Pedido.REVOKE, a.pedido(), "the native side is still told");
        assertTrue(a.telaDoJogoPodeAbrir());

        a.atualizar(c, false, Dono.ANDROID, 10);
        // UNAVAILABLE sends the phase straight back to MINECRAFT.
        a.aoResposta("UNAVAILABLE", c, a.geracao(), 20);
        assertEquals(Fase.MINECRAFT, a.fase());
        // While the launcher reports a wait, not even a minute later starts a retry. Clearing the
        // wait at 60001 lets the update at that same time retry.
        a.aoEsperaDoLauncher(true, 30);
        a.atualizar(c, false, Dono.ANDROID, 60_000);
        assertEquals(Fase.MINECRAFT, a.fase(), "no retry while the launcher waits");
        a.aoEsperaDoLauncher(false, 60_001);
        a.atualizar(c, false, Dono.ANDROID, 60_001);
        assertEquals(Fase.PREPARANDO, a.fase(), "the end of the wait retries at once");
        // After aoLimpo there is no stamp and nothing to publish, and the game's own screen may
        // open.
        a.aoLimpo(60_002);
        assertTrue(a.telaDoJogoPodeAbrir() && a.carimbo() == null && !a.aPublicar());
    }

    /** A HUD frame ends, then a guide arrives: the envelope published to the launcher carries the HUD layout. */
    @Test
    void guideEnvelopeCarriesTheHudLayout() {
        // The HUD render end fires first, so a HUD layout exists when the guide arrives.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(host.mc.m_91268_(), new GuiGraphics(host.mc, null), 0f));
        NucleoMobile n = new NucleoMobile();
        n.aoGuia(new NucleoMobile.Guia(NucleoMobile.VERSAO_GUIA, "e", 1, 1, "stats", "STAT", "STR", "", "", 10, "", ""), 0);
        List<String> publicados = new ArrayList<>();
        // The stub's publish returns the result of adding to an ArrayList, which is always true,
        // so every publish counts as sent. The status stays empty.
        n.tick(0, Dono.ANDROID, -1, -1, -1, "en_us", new NucleoMobile.Porta() {
            public boolean publicar(String json) { return publicados.add(json); }
            public String status() { return ""; }
        }, k -> k);
        assertEquals(1, publicados.size());
        assertTrue(JsonParser.parseString(publicados.get(0)).getAsJsonObject().has("layout"), publicados.get(0));
    }

    /** The launcher pauses the current frame, then reports it again with no reason: the wait ends. */
    @Test
    void statusWithoutReasonEndsTheLaunchersWait() {
        NucleoMobile n = new NucleoMobile();
        n.aoGuia(new NucleoMobile.Guia(NucleoMobile.VERSAO_GUIA, "e", 1, 1, "stats", "STAT", "STR", "", "", 10, "", ""), 0);
        List<String> publicados = new ArrayList<>();
        // A one-element array lets the anonymous Porta read a status that the test changes between
        // ticks.
        String[] status = {""};
        NucleoMobile.Porta porta = new NucleoMobile.Porta() {
            public boolean publicar(String json) { return publicados.add(json); }
            public String status() { return status[0]; }
        };
        n.tick(0, Dono.ANDROID, -1, -1, -1, "en_us", porta, k -> k);
        // The stamp is copied as raw JSON text from the published envelope, so the status names
        // exactly the frame that went out.
        String carimbo = JsonParser.parseString(publicados.get(0)).getAsJsonObject().get("carimbo").toString();
        // This stamp with motivo PAUSED_LOCAL puts both NucleoMobile and its R2 into the
        // launcher-wait state on the next tick.
        status[0] = "{\"carimbo\":" + carimbo + ",\"motivo\":\"PAUSED_LOCAL\"}";
        n.tick(50, Dono.ANDROID, -1, -1, -1, "en_us", porta, k -> k);
        assertTrue(n.pausaNoLauncher() && n.r2().esperaLauncher());
        // The same stamp with no motivo ends the wait.
        status[0] = "{\"carimbo\":" + carimbo + "}";
        n.tick(100, Dono.ANDROID, -1, -1, -1, "en_us", porta, k -> k);
        assertFalse(n.pausaNoLauncher() || n.r2().esperaLauncher(), "launcher no longer waiting");
    }

    /**
     * Builds a step entry with id s and technique kamehameha. Only the code, stat, hint, detail,
     * slot and last value vary between cases.
     */
    private static RoteiroMobile.Rota rota(String code, String stat, String hint, String detalhe, int slot, int travado) {
        return RoteiroMobile.rota(new RoteiroMobile.Entrada("s", code, stat, "kamehameha", "", hint, detalhe, slot, 0, travado));
    }

    @Test
    void stepsRouteToTheAppScreenOrStayOnMinecraft() {
        // A null entry and an unknown code both give no route.
        assertNull(RoteiroMobile.rota(null));
        assertNull(rota("NOPE", null, null, null, -1, 0));
        assertEquals(new RoteiroMobile.Rota("GUI", "status", "stats.str", "", ""), rota("STAT", "STR", null, null, -1, 0));
        assertEquals("OPEN_STATS", rota("STAT", "", null, null, -1, 0).intent());
        // The NO_TP hint turns even a routed stat step into text shown only in Minecraft.
        assertTrue(RoteiroMobile.soMinecraft(rota("STAT", "STR", "NO_TP", null, -1, 0)), "no TP: text only");
        // The last value picks the intent here: 1 gives ATTACK for QUEST_FIGHT, and 2 gives FOCUS
        // for DUNGEON_BOSS.
        assertEquals("ATTACK", rota("QUEST_FIGHT", null, null, null, -1, 1).intent());
        assertEquals("FOCUS", rota("DUNGEON_BOSS", null, null, null, -1, 2).intent());
        // Slot 7 becomes the target as text. Slot 8 instead opens the skills screen with the
        // technique named.
        assertEquals("7", rota("TECHNIQUE_FIRE", null, null, null, 7, 0).alvo());
        assertEquals(new RoteiroMobile.Rota("OPEN_SKILLS", "", "skills.ki_attacks", "kamehameha", ""), rota("TECHNIQUE_FIRE", null, null, null, 8, 0));
        // The leading # of the biome tag is dropped from the target.
        assertEquals("minecraft:is_forest", rota("QUEST_LOCATION", null, "WRONG_BIOME", "#minecraft:is_forest", -1, 0).alvo());
        // Each of these codes targets one of the entries in COMANDOS.
        for (String code : new String[] {"READ", "CLAIM_START", "CLAIM_CREATE", "KEYFORGE"})
            assertTrue(RoteiroMobile.COMANDOS.contains(rota(code, null, null, null, -1, 0).alvo()), code);
        assertEquals("dungeon_join", rota("DUNGEON_ENTER", null, "DUNGEON_BUSY", null, -1, 0).alvo());
        assertTrue(RoteiroMobile.soMinecraft(rota("DUNGEON_ENTER", null, null, null, -1, 0)), "world anchor: Minecraft shows it");
        assertFalse(RoteiroMobile.soMinecraft(rota("QUEST_START", null, null, null, -1, 0)), "stats anchor: the app shows it");
        assertFalse(RoteiroMobile.soMinecraft(rota("WARPS", null, null, null, -1, 0)));
    }
}
