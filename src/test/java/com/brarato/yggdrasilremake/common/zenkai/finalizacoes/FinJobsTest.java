/*
 * Tests finisher scenes. FinRoteiros loads them from the jar's roteiros.json and offers id lookup
 * plus the two pair scenes. FinalizacoesS2C.inicio packets sent over the loopback start client
 * sessions. FinRoteiro.ler fills in defaults, a scene clock and easing curves. A pause ('parada')
 * lengthens scene time without advancing world time, and mundoDaCena maps scene time back to world
 * time. The JanelaParry slack is a global setting, so its test clamps values and restores the old
 * one afterwards.
 */
package com.brarato.yggdrasilremake.common.zenkai.finalizacoes;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesClient;
import com.brarato.yggdrasilremake.common.zenkai.net.FinalizacoesPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.FinalizacoesPacotes.FinalizacoesS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.reacoes.JanelaParry;
import com.google.gson.JsonParser;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Finisher and pair scenes read from the jar's roteiros.json; scene timing, curves and the parry slack. */
class FinJobsTest extends Hosted {

    @Test
    void scenesAreReadFromTheJar() {
        FinRoteiro golpe = FinRoteiros.get("golpe");
        assertNotNull(golpe, "the finisher list from /data/zenkaismp/finalizacoes/roteiros.json");
        // indice returns the list position: 'golpe' is at 0, and an unknown id gives -1.
        assertEquals(0, FinRoteiros.indice("golpe"));
        assertEquals(-1, FinRoteiros.indice("nope"));
        assertNull(FinRoteiros.get(null));
        assertEquals(List.of(FinRoteiros.DUPLA_LIDER, FinRoteiros.DUPLA_PARCEIRO), FinRoteiros.duplas().stream().map(r -> r.id).toList());
        assertEquals(1, golpe.quem.size());
        assertEquals("Strike", golpe.menu, "menu falls back to nome");
    }

    @Test
    void pairScenesStartFromTheServersStart() {
        int eu = host.player.m_19879_();
        try {
            // The two packets share every argument except the scene id, the target (the local
            // player's entity id versus 77) and the flag (F_DUPLA versus F_PARCEIRO).
            ZenkaiNet.sendTo(host.serverPlayer, FinalizacoesS2C.inicio(FinRoteiros.DUPLA_LIDER, eu, 42, 0,
                    Vec3.f_82478_, new Vec3(0, 0, 1), Vec3.f_82478_, new Vec3[0], FinalizacoesPacotes.F_DUPLA));
            ZenkaiNet.sendTo(host.serverPlayer, FinalizacoesS2C.inicio(FinRoteiros.DUPLA_PARCEIRO, 77, 42, 0,
                    Vec3.f_82478_, new Vec3(0, 0, 1), Vec3.f_82478_, new Vec3[0], FinalizacoesPacotes.F_PARCEIRO));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
            assertEquals(FinRoteiros.DUPLA_LIDER, FinalizacoesClient.minhaSessao().r.id, "the leader's scene is the player's");
            FinalizacoesClient.Sessao par = null;
            // Sessions are matched by their quem field, so the partner's session is the one whose
            // quem is 77.
            for (FinalizacoesClient.Sessao s : FinalizacoesClient.sessoes()) if (s.quem == 77) par = s;
            assertEquals(FinRoteiros.DUPLA_PARCEIRO, par.r.id);
            assertTrue(par.parceiro, "the partner's target keeps its place");
        } finally {
            // Ending both sessions in finally keeps a running scene from reaching later tests even
            // if an assertion fails.
            ZenkaiNet.sendTo(host.serverPlayer, FinalizacoesS2C.fim(eu));
            ZenkaiNet.sendTo(host.serverPlayer, FinalizacoesS2C.fim(77));
        }
    }

    @Test
    void sceneDefaultsTimingAndCurves() {
        // Only id, parada and two points are given. nome falls back to the id and duracao to 3.0.
        // impacto is half the duration, 1.5, and the whole scene lasts 3.0 + 0.5 = 3.5.
        FinRoteiro r = FinRoteiro.ler(JsonParser.parseString(
                "{\"id\":\"x\",\"parada\":0.5,\"pontos\":{\"a\":{\"p\":[1,2,3]},\"b\":{\"p\":[0,0,0],\"tipo\":\"chao\"}}}").getAsJsonObject());
        assertEquals("x", r.nome);
        assertEquals(3.0f, r.duracao);
        assertEquals(1.5f, r.impacto, "half the duration");
        assertEquals(3.5f, r.duracaoCena());
        // Scene time 1.0 is before impact and maps to itself. 1.8 falls inside the pause from 1.5
        // to 2.0 and maps to 1.5. 2.4 is 0.4 past the pause, giving 1.5 + 0.4 = 1.9.
        assertEquals(1.0f, r.mundoDaCena(1.0f));
        assertEquals(1.5f, r.mundoDaCena(1.8f), 1e-6, "world time holds during the pause");
        assertEquals(1.9f, r.mundoDaCena(2.4f), 1e-6);
        // Points keep their declaration order, so 'b' is index 1. Point 'a' has no tipo, so it
        // defaults to 'ar' with a max of 16.0. With no quem in the JSON, the list is empty.
        assertEquals(1, r.indicePonto("b"));
        assertEquals("ar", r.pontos.get(0).tipo());
        assertEquals(16.0, r.pontos.get(0).max());
        assertTrue(r.quem.isEmpty());
        // At 0.5, 'entra' gives 0.25 and 'sai' gives 0.75. 'suave' clamps an input of 7 to 1, and
        // an unknown curve name returns its input unchanged.
        assertEquals(0.25, FinRoteiro.curva("entra", 0.5), 1e-9);
        assertEquals(0.75, FinRoteiro.curva("sai", 0.5), 1e-9);
        assertEquals(1.0, FinRoteiro.curva("suave", 7), 1e-9, "k is clamped");
        assertEquals(0.3, FinRoteiro.curva("?", 0.3), 1e-9);

        // The slack is global state, so its current value is saved here and put back in finally.
        int before = JanelaParry.folgaMs();
        try {
            // 1500 is cut to 1000 and -50 is raised to 0, which keeps the slack within 0..1000 ms.
            JanelaParry.folga(1500);
            assertEquals(1000, JanelaParry.folgaMs());
            JanelaParry.folga(-50);
            assertEquals(0, JanelaParry.folgaMs());
        } finally {
            JanelaParry.folga(before);
        }
    }
}
