/*
 * Checks the pure lookup functions of the transformation cinema scripts, with no hosted client.
 * The superforms tables must be parallel and must map race, group, form and origin to a row and
 * back. Family predicates and capability flags are checked per row, including indices outside the
 * table. The SSJ3 entries must share one timeline, and the SSJ4 path, beats, scale and shots are
 * checked at fixed times. Arc and Cell swap times are checked against their confirm ticks. Times
 * are in seconds and PREPARO, offsets and durations are in ticks, so many checks multiply or
 * divide by 20.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * The cinema phase tables (SSJ3, SSJ4, arcs, Cell, superforms): the timelines the
 * client watchdog and the server's phase-2/phase-0 ticks are read from.
 */
class TransformCinemaScriptJobsTest {

    @Test
    void superformsRowsArePickedByRaceGroupFormAndOrigin() {
        // Every per-row table must have as many entries as FORMAS, or a row index would point at
        // mismatched data.
        for (int[] len : new int[][] { {RACAS.length}, {GRUPOS.length}, {ORIGENS.length}, {CAP.length},
                {PREPARO.length}, {TOTAL.length}, {T_TROCA.length}, {T_FIM.length} })
            assertEquals(FORMAS.length, len[0], "parallel tables");
        // The superforms phases cover 15 through 54 inclusive.
        assertTrue(fase(15) && fase(54) && !fase(14) && !fase(55));
        for (int v = 0; v < FORMAS.length; v++) {
            // In every row the swap comes before the end, and the preparation is shorter than the
            // total.
            assertTrue(T_TROCA[v] < T_FIM[v] && PREPARO[v] < TOTAL[v], "row " + v);
            // Looking up each row's own race, group, form and origin must return that row, so no
            // two rows share a key.
            assertEquals(v, variante(RACAS[v], GRUPOS[v], FORMAS[v], ORIGENS[v]), "each row is reached from its own origin: " + v);
        }
        // SSJ3 rows 20-22 by origin, SSJ4 rows 10-12 by origin.
        assertEquals(20, variante("saiyan", "supersaiyan", "supersaiyan3", "base"));
        assertEquals(21, variante("saiyan", "supersaiyan", "supersaiyan3", "supersaiyangrade2"));
        assertEquals(21, variante("saiyan", "supersaiyan", "supersaiyan3", "supersaiyanmastered"));
        assertEquals(22, variante("saiyan", "supersaiyan", "supersaiyan3", "supersaiyan2"));
        assertEquals(11, variante("saiyan", "oozaru", "supersaiyan4", "oozaru"));
        assertEquals(12, variante("saiyan", "oozaru", "supersaiyan4", "goldenoozaru"));
        assertEquals(31, variante("saiyan", "supersaiyan", "supersaiyan4", "oozaru"), "Daima SSJ4 takes no origin offset");
        assertEquals(10, variante("saiyan", "supersaiyan4"), "two-key lookup gives the first row");
        // An unknown form gives -1.
        assertEquals(-1, variante("saiyan", "oozaru", "nope", "oozaru"));
    }

    @Test
    void superformsFamiliesAndCapabilities() {
        assertTrue(namek(4) && !namek(13) && !namek(32), "GT and Daima namekian rows are not namek");
        assertTrue(majin(7) && !majin(16) && !majin(33));
        assertTrue(gt(13) && gt(17) && !gt(18));
        assertTrue(daima(31) && daima(39) && !daima(10));
        // Row 10 is SSJ4 but not the oozaru SSJ4, while row 11 is both; the Daima row 31 is not
        // SSJ4.
        assertTrue(ssj4(10) && ssj4(12) && !ssj4(31) && !ssj4Oozaru(10) && ssj4Oozaru(11));
        assertTrue(saiyajin(18) && !saiyajin(31) && ssj3(20) && !ssj3(19));
        assertTrue(hakaishin(23) && !hakaishin(38) && angel(27) && !angel(37) && divina(30));
        assertTrue(qualquerOrigem(31) && qualquerOrigem(13) && !qualquerOrigem(0));
        // Divine rows map to distinct flags: 0x40 for row 38, 0x04 for row 23 and 0x08 for row 27.
        // The non-divine row 0 gives 0.
        assertEquals(0x40, capacidadeDivina(38));
        assertEquals(0x04, capacidadeDivina(23));
        assertEquals(0x08, capacidadeDivina(27));
        assertEquals(0, capacidadeDivina(0));
        // capacidade gives the handshake flag a client must announce for a row to play.
        assertEquals(ZenkaiHelloV2C2S.CAP_TRANSFORM_CINEMA_HUMANO, capacidade(0));
        assertEquals(ZenkaiHelloV2C2S.CAP_TRANSFORM_CINEMA_SSJ4, capacidade(12));
        assertEquals(ZenkaiHelloV2C2S.CAP_TRANSFORM_CINEMA_GT_FROST_QUINTA, capacidade(14));
        assertEquals(ZenkaiHelloV2C2S.CAP_TRANSFORM_CINEMA_SAIYAJIN_SSJ3, capacidade(22));
        assertEquals(0, capacidade(-1));
        assertEquals(0, capacidade(40));
        // Indices outside the table, such as -1 and 40, give 0 or false instead of throwing.
        assertFalse(namek(-1) || gt(40) || ssj4(40) || hakaishin(-1));
    }

    @Test
    void ssj3EntriesShareOneTimeline() {
        assertTrue(TransformCinemaSsj3Script.fase(4) && TransformCinemaSsj3Script.fase(6) && !TransformCinemaSsj3Script.fase(7));
        for (int f = 4; f <= 6; f++) {
            int off = TransformCinemaSsj3Script.offset(f);
            // phase 2 arrives at the 75 s reveal of the shared script, phase 0 15 s later.
            assertEquals(TransformCinemaSsj3Script.REVEAL * 20, off + TransformCinemaSsj3Script.PREPARO[f - 4], 0.001);
            // 300 ticks is 15 s at 20 ticks per second.
            assertEquals(TransformCinemaSsj3Script.duracao(f), TransformCinemaSsj3Script.PREPARO[f - 4] + 300);
        }
        assertEquals(0, TransformCinemaSsj3Script.offset(9));
        // Phase 9 is outside the shared range, so it gets no offset and a fixed 1,800 ticks, which
        // is 90 s.
        assertEquals(1_800, TransformCinemaSsj3Script.duracao(9));
        assertTrue(TransformCinemaSsj3Script.offset(5) / 20f > TransformCinemaSsj3Script.SSJ1);
        // The entries for phases 5 and 6 start past the SSJ1 and SSJ2 moments respectively,
        // counted in seconds as offset / 20.
        assertTrue(TransformCinemaSsj3Script.offset(6) / 20f > TransformCinemaSsj3Script.SSJ2);
        assertEquals(0, TransformCinemaSsj3Script.visual(5.9f, false));
        assertEquals(2, TransformCinemaSsj3Script.visual(14f, false));
        // The second argument being true gives visual 3 no matter the time.
        assertEquals(3, TransformCinemaSsj3Script.visual(0f, true));
        assertEquals(0.91f, TransformCinemaSsj3Script.esforco(70f), 0.01f);
        assertEquals(1f, TransformCinemaSsj3Script.esforco(80f));
        // legenda shows the Super Saiyan line at 8 s when the second time is -1; with a second
        // time of 1 it shows nothing.
        assertEquals("And this is a Super Saiyan.", TransformCinemaSsj3Script.legenda(8f, -1f));
        assertEquals("", TransformCinemaSsj3Script.legenda(8f, 1f));
        assertEquals("So this is a Super Saiyan 3.", TransformCinemaSsj3Script.legenda(0f, 7f));
    }

    @Test
    void ssj4TimelineEndsWhereItStarted() {
        // PREPARO ticks equal REVEAL seconds × 20, to within one tick.
        assertEquals(Math.round(TransformCinemaSsj4Script.REVEAL * 20), TransformCinemaSsj4Script.PREPARO, 1);
        // At 50 s the displacement is back to 0 on x and z, so the walk ends where it began. At 40
        // s it is at x -3, z 6.
        Vec3 end = TransformCinemaSsj4Script.deslocamento(50f);
        assertEquals(0, end.f_82479_, 1e-5);
        assertEquals(0, end.f_82481_, 1e-5);
        Vec3 mid = TransformCinemaSsj4Script.deslocamento(40f);
        assertEquals(-3, mid.f_82479_, 1e-5);
        assertEquals(6, mid.f_82481_, 1e-5);
        for (int i = 0; i < 500; i++) {
            // Samples run from 20 s to 44.95 s in 0.05 s steps. Wherever the position changes
            // within 0.01 s, caminhando must be true at the midpoint of that interval.
            float t = 20f + i * 0.05f;
            Vec3 d = TransformCinemaSsj4Script.deslocamento(t + 0.01f).m_82546_(TransformCinemaSsj4Script.deslocamento(t));
            boolean moving = Math.abs(d.f_82479_) + Math.abs(d.f_82481_) > 1e-6;
            if (moving) assertTrue(TransformCinemaSsj4Script.caminhando(t + 0.005f), "walks only while moving at " + t);
        }
        // The last pulse peaks at exactly 1 on REVEAL, and at 30 s the pulse is 0.
        assertEquals(1f, TransformCinemaSsj4Script.pulse(TransformCinemaSsj4Script.REVEAL), 1e-4f, "last beat lands on the reveal");
        assertEquals(0f, TransformCinemaSsj4Script.pulse(30f));
        assertTrue(TransformCinemaSsj4Script.ape(22f, false) && !TransformCinemaSsj4Script.ape(30f, true));
        assertEquals(1f, TransformCinemaSsj4Script.scale(60f, true));
        // Just before 22 s the figure is still at scale 3.4; at 60 s with the flag true it is at
        // 1.
        assertEquals(3.4f, TransformCinemaSsj4Script.scale(21.999f, false), 0.01f);
        assertFalse(TransformCinemaSsj4Script.auraVisivel(50f, false), "hidden behind the backdrop");
        assertEquals(1, TransformCinemaSsj4Script.shot(40f));
        // Time 40 s falls in shot 1, and shot 1 begins at 39 s.
        assertEquals(TransformCinemaSsj4Script.shotStart(1), 39f);
        assertEquals(23f, TransformCinemaSsj4Script.slashTime(51f));
    }

    @Test
    void arcAndCellSwapsMatchTheirConfirmTicks() {
        // Each arc's swap time converted to ticks matches its PREPARO within one tick, so the
        // visual swap lands on the confirm tick.
        for (int i = 0; i < TransformCinemaArcosScript.TOTAL.length; i++)
            assertEquals(Math.round(TransformCinemaArcosScript.T_TROCA[i] * 20), TransformCinemaArcosScript.PREPARO[i], 1, "arc " + i);
        for (int i = 0; i < TransformCinemaCellScript.TOTAL.length; i++)
            assertEquals(Math.round(TransformCinemaCellScript.T_TROCA[i] * 20), TransformCinemaCellScript.PREPARO[i], 1, "cell " + i);
        assertTrue(TransformCinemaArcosScript.fase(8) && TransformCinemaArcosScript.fase(11) && !TransformCinemaArcosScript.fase(12));
        assertTrue(TransformCinemaCellScript.fase(12) && TransformCinemaCellScript.fase(14) && !TransformCinemaCellScript.fase(15));
        // fpVisivel turns on between 7.70 s and 7.80 s.
        assertTrue(TransformCinemaArcosScript.fpVisivel(7.80f) && !TransformCinemaArcosScript.fpVisivel(7.70f));
        // pulso5 peaks at exactly 1 at 7.40 s.
        assertEquals(1f, TransformCinemaArcosScript.pulso5(7.40f), 1e-4f);
        assertEquals("This is my second form.", TransformCinemaArcosScript.legenda(0f, 2f));
        assertEquals("You should not have pushed me this far.", TransformCinemaArcosScript.legenda(1f, -1f));
        assertEquals("One hundred percent of my power!", TransformCinemaArcosScript.legenda5(12f));
    }
}
