/*
 * Turns one script clock into the whole client presentation of a transformation cinematic.
 * configurar picks a variant index, which selects rows in the TransformCinemaSuperformsPlanos
 * tables and the form predicates of TransformCinemaSuperformsScript. Each tick advances the clock,
 * holds it at the troca mark until confirmar, marks the reveal, places the camera, and fires
 * sounds and tremors once per crossed mark by comparing with the previous tick's time. fov, roll,
 * hora and overlay read the same clock through cena() to shape field of view, roll, world time and
 * screen overlays. All state is static, so iniciar or limpar reset it between runs.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Dados e efeitos dos vídeos de transformação: eventos, câmera, FOV, hora do mundo e overlays,
 * todos em função do tempo do vídeo.
 */
final class TransformCinemaSuperforms {
    /** Variante atual desta sessão. */
    private static int varianteAtual;

    /**
     * Lets the clock run past troca. Until it is set, cena() clamps to troca and tick keeps adding
     * pause ticks, so the scene waits at the transformation moment.
     */
    private static boolean confirmado;
    /**
     * Set once, in tick, on the first confirmed tick whose time reaches troca. It gates rev,
     * completa, pretoSsj2 and impactoSsj2, and only iniciar or limpar clear it.
     */
    private static boolean revelado;
    /**
     * Recomputed on every tick. It is true only while the scene is unconfirmed and the raw time
     * has gone past troca.
     */
    private static boolean pausado;
    /** Ticks gastos pausados, descontados do relógio da cena. */
    private static int pausa;
    /** Índice do último plano de câmera aplicado (troca de plano = corte seco). */
    private static int plano = -1;
    /** Tempo-de-vídeo do tick anterior, para disparar os eventos exatamente uma vez. */
    private static float ultimo = -1F;

    /**
     * Column indices into one DAIMA_MARCAS row, read through marcaDaima. Every index passed for a
     * Daima variant must exist in that variant's row, or the array read throws.
     */
    static final int DM_ROSTO = 0;
    static final int DM_CRESCE = 1;
    static final int DM_CARGA = 2;
    static final int DM_GRITO = 3;
    static final int DM_TROCA = 4;
    static final int DM_PARTE = 5;
    static final int DM_OLHOS = 6;
    static final int DM_FINAL = 7;
    static final int DM_FIM = 8;
    static final int DM_X1 = 9;
    static final int DM_X2 = 10;
    static final int DM_X3 = 11;

    /**
     * Static holder only; every member works on the shared session fields above.
     */
    private TransformCinemaSuperforms() {}

    /**
     * No range check here. Every table read below indexes by this value, so a variant outside the
     * tables throws on the first lookup, not here.
     */
    static void configurar(int roteiro) {
        varianteAtual = roteiro;
    }

    static int variante() {
        return varianteAtual;
    }

    // ---- predicados por forma ----

    static boolean ssj4() {
        return TransformCinemaSuperformsScript.ssj4(varianteAtual);
    }

    static boolean gt() {
        return TransformCinemaSuperformsScript.gt(varianteAtual);
    }

    static boolean saiyajin() {
        return TransformCinemaSuperformsScript.saiyajin(varianteAtual);
    }

    static boolean ssj3() {
        return TransformCinemaSuperformsScript.ssj3(varianteAtual);
    }

    /** Marca SSJ3 da variante atual; -1 fora das variantes SSJ3. */
    static float marcaSsj3(int indice) {
        // Returns -1 for non-SSJ3 variants so that passou and soco treat the mark as absent and
        // nothing fires or adds FOV.
        if (!ssj3()) {
            return -1F;
        }
        // SSJ3 rows start at variant 20. Variant 20 reads row 0 and variant 21 reads row 1;
        // legendaSsj3 uses the same offset.
        int camada = varianteAtual - 18 - 2;
        return TransformCinemaSuperformsPlanos.SSJ3_MARCAS[camada][indice];
    }

    static boolean divina() {
        return TransformCinemaSuperformsScript.divina(varianteAtual);
    }

    static boolean daima() {
        return TransformCinemaSuperformsScript.daima(varianteAtual);
    }

    static boolean daimaSsj4() {
        return varianteAtual == 31;
    }

    static boolean daimaCarmesim() {
        return varianteAtual == 37;
    }

    static boolean daimaDarkKing() {
        return varianteAtual == 39;
    }

    static boolean daimaSeal() {
        return varianteAtual == 36;
    }

    static boolean daimaShenlong() {
        return varianteAtual == 32;
    }

    static boolean daimaRuptura() {
        return varianteAtual == 38;
    }

    /** Marca Daima da variante atual; -1 fora das variantes Daima. */
    static float marcaDaima(int indice) {
        // -1 outside Daima keeps callers such as silencioDaima and the generic Daima tremors inert
        // for other forms.
        if (!daima()) {
            return -1F;
        }
        // Daima rows start at variant 31, so variant 31 reads row 0 and variant 39 reads row 8.
        int camada = varianteAtual - 31;
        return TransformCinemaSuperformsPlanos.DAIMA_MARCAS[camada][indice];
    }

    static float silencioDaima() {
        // Only variant 39 has a silence window, starting at its DM_X1 mark. Every other variant
        // gets -1, which congelado reads as no window.
        return varianteAtual == 39 ? marcaDaima(DM_X1) : -1F;
    }

    static boolean quinta() {
        // True for the GT script only when its race is frostdemon. tick uses it to skip turning on
        // the target's aura at the reveal.
        return gt() && "frostdemon".equals(raca());
    }

    static String raca() {
        // Race string per variant. eventosGt, fov, hora, ceu and overlay branch on it by exact
        // text.
        return TransformCinemaSuperformsScript.RACAS[varianteAtual];
    }

    // ---- tempos da variante atual (leitura da tabela) ----

    static float troca() {
        // Each TEMPOS row holds three times: [0] troca (the transformation moment), [1] tFinal
        // (start of the closing beat), [2] fim (end of the scene).
        return TransformCinemaSuperformsPlanos.TEMPOS[varianteAtual][0];
    }

    static float tFinal() {
        return TransformCinemaSuperformsPlanos.TEMPOS[varianteAtual][1];
    }

    static float fim() {
        return TransformCinemaSuperformsPlanos.TEMPOS[varianteAtual][2];
    }

    static float marco(int indice) {
        // Generic per-variant marks. Their meaning depends on the variant (for example index 8 is
        // the charge for variant 4), so the index must match the branch that reads it.
        return TransformCinemaSuperformsPlanos.MARCOS[varianteAtual][indice];
    }

    static float carga() {
        // Charge start: marco(4) for variant 0, marco(8) for variant 4, marco(0) otherwise.
        // eventos uses it to scale step tremors and as the default start of the continuous rumble.
        return varianteAtual == 0 ? marco(4) : (varianteAtual == 4 ? marco(8) : marco(0));
    }

    // =========================================================================
    //  Ciclo de vida do esboço.
    // =========================================================================

    /** Reinicia tempo, pausa e último evento e posiciona a câmera no tempo 0. */
    static void iniciar() {
        // Full reset. Setting ultimo to -1 lets a mark at time 0 fire on the first tick. Setting
        // plano to -1 makes camera(0F) count as a shot change, so the scene opens on a hard cut.
        pausado = false;
        revelado = false;
        confirmado = false;
        pausa = 0;
        plano = -1;
        ultimo = -1F;
        camera(0F);
    }

    /** Zera os flags de estado sem mexer na câmera. */
    static void limpar() {
        // Unlike iniciar, ultimo and the camera are kept, so the next tick still compares against
        // the last time seen before this call.
        pausado = false;
        revelado = false;
        confirmado = false;
        pausa = 0;
        plano = -1;
    }

    static void confirmar() {
        confirmado = true;
    }

    static boolean revelado() {
        return revelado;
    }

    static boolean pausado() {
        return pausado;
    }

    // =========================================================================
    //  Relógio do esboço.
    // =========================================================================

    /** Segundos decorridos do esboço, já com o tempo pausado descontado. */
    static float cena() {
        // Pause ticks are converted to seconds (20 per second) and removed before the rhythm
        // mapping. Example: segundos 10 with pausa 40 feeds 8 s into TransformCinemaRitmo.cena.
        float autoral = TransformCinemaRitmo.cena(TransformCinemaClient.segundos() - pausa / 20F);
        // Sem confirmação o tempo para na troca.
        return confirmado ? autoral : Math.min(autoral, troca());
    }

    /** Tempo desde a troca; -1 antes da revelação. */
    static float rev() {
        // Example: revealed with cena 9 and troca 7.5 gives 1.5. The max keeps it at 0, not
        // negative, in case the clock reads slightly below troca after the reveal.
        return revelado ? Math.max(0F, cena() - troca()) : -1F;
    }

    static boolean completa() {
        // The scene counts as complete 0.4 s before fim, and only after the reveal, so an
        // unconfirmed scene held at troca never completes.
        return revelado && cena() >= fim() - 0.4F;
    }

    static boolean isolarCenario() {
        // True for a fixed set of Daima variants plus 33 and 34 for the whole scene, and for
        // variant 19 only inside its black window. overlay uses it to drop the Saiyan speed lines.
        return pretoSsj2(cena()) || daimaSsj4() || daimaCarmesim() || daimaDarkKing()
                || daimaSeal() || daimaShenlong() || daimaRuptura()
                || varianteAtual == 33 || varianteAtual == 34;
    }

    static boolean pretoSsj2(float t) {
        // Black window of variant 19, [6, 8.06) s, and only before the reveal, so once confirmed
        // past troca it cannot return.
        return varianteAtual == 19 && !revelado && t >= 6F && t < 8.06F;
    }

    static boolean impactoSsj2() {
        return varianteAtual == 19 && !revelado;
    }

    // =========================================================================
    //  Pulsos, passos e congelamento por vídeo.
    // =========================================================================

    /** Intensidade do pulso mais forte ativo (decai em 0.28s). */
    static float pulso(float t) {
        // Each pulse starts at 1 and falls quadratically to 0 over 0.28 s. Overlapping pulses take
        // the maximum rather than adding. Example: 0.14 s after a pulse gives (1 - 0.5)² = 0.25.
        float p = 0F;
        for (float b : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
            float idade = t - b;
            if (idade >= 0F && idade < 0.28F) {
                p = Math.max(p, (1F - idade / 0.28F) * (1F - idade / 0.28F));
            }
        }
        return p;
    }

    /** Intensidade do passo mais forte ativo (decai em 0.5s). */
    static float passo(float t) {
        // Same shape as pulso but over 0.5 s, read from PASSOS. Example: 0.25 s after a step gives
        // 0.25. An empty PASSOS row yields 0.
        float p = 0F;
        for (float b : TransformCinemaSuperformsPlanos.PASSOS[varianteAtual]) {
            float idade = t - b;
            if (idade >= 0F && idade < 0.5F) {
                p = Math.max(p, (1F - idade / 0.5F) * (1F - idade / 0.5F));
            }
        }
        return p;
    }

    /**
     * Counts the steps already reached at t. overlay adds it to the majin line seed, so the line
     * layout changes on each new step.
     */
    static int passos(float t) {
        int n = 0;
        for (float b : TransformCinemaSuperformsPlanos.PASSOS[varianteAtual]) {
            if (t >= b) {
                n++;
            }
        }
        return n;
    }

    /** Curva de passagem amostrada por tick, interpolada linearmente. */
    static float passagem(float t) {
        // With fewer than two samples there is nothing to interpolate, so the curve is flat 0.
        float[] c = TransformCinemaSuperformsPlanos.PASSAGEM[varianteAtual];
        if (c.length < 2) {
            return 0F;
        }
        // The curve holds one sample per tick, so seconds times 20 gives a fractional sample
        // position. Negative times clamp to the first sample.
        float x = Math.max(0F, t * 20F);
        // Clamping i to length-2 and u to 1 holds the last sample once time runs past the curve.
        // Example: t = 0.125 gives x = 2.5, i = 2, u = 0.5, the midpoint of c[2] and c[3].
        int i = Math.min((int) x, c.length - 2);
        float u = Math.min(1F, x - i);
        return c[i] + (c[i + 1] - c[i]) * u;
    }

    /** Intensidade do congelamento antes da troca (0 fora dele). */
    static float congelado(float t) {
        // The window is [a, troca - 0.12). Its start is the variant 39 silence mark when present,
        // marco(3) for variant 2, 9 s for 26 and 11.4 s for the remaining case, 30.
        float silencio = silencioDaima();
        if (varianteAtual != 2 && varianteAtual != 26 && varianteAtual != 30 && silencio < 0F) {
            return 0F;
        }
        float a = silencio >= 0F ? silencio : varianteAtual == 2 ? marco(3) : varianteAtual == 26 ? 9F : 11.4F;
        float b = troca() - 0.12F;
        if (t >= a && t < b) {
            // Ramps in over 0.08 s and out over the last 0.1 s. Example: a = 9, troca 12 gives b =
            // 11.88; at t = 9.04 this is min(1, 0.5, 28.4) = 0.5.
            return Math.min(1F, Math.min((t - a) / 0.08F, (b - t) / 0.1F));
        }
        return 0F;
    }

    static void tick(int tick) {
        // Uses the caller's tick count instead of segundos(). Pause ticks are subtracted so that,
        // once pausing starts, the raw time stops advancing.
        float t = TransformCinemaRitmo.cena((tick - pausa) / 20F);
        // Strict greater-than. The first tick past troca starts the pause, and each paused tick
        // adds one to pausa, so tick - pausa stays constant while unconfirmed.
        pausado = !confirmado && t > troca();
        if (pausado) {
            pausa++;
            // Camera and events see exactly troca during the pause, so marks at troca can fire
            // while later marks wait for confirmation.
            t = troca();
        }
        // The reveal happens at most once per run, on the first confirmed tick at or after troca.
        // TransformCinemaArcosActor.revelar runs before the aura check.
        if (!revelado && confirmado && t >= troca()) {
            revelado = true;
            TransformCinemaArcosActor.revelar();
            if (varianteAtual != 4 && varianteAtual != 7 && varianteAtual != 8 && !ssj4() && !quinta()
                    && !daimaSsj4() && !daimaCarmesim() && !daimaSeal()
                    && varianteAtual != 35 && varianteAtual != 33 && varianteAtual != 34) {
                TransformCinemaArcosActor.ligarAuraDoAlvo();
            }
        }
        // The camera is placed before the events so that event code on the same tick runs with the
        // camera already set for t.
        camera(t);
        eventos(t);
    }

    /** Verdadeiro no tick em que o tempo cruza a marca (marcas negativas nunca disparam). */
    private static boolean passou(float t, float ult, float tempo) {
        // Fires for marks in the half-open span (ult, t], so each mark fires on exactly one tick
        // while time moves forward. Example: ult 3.2, t 3.25 fires a mark at 3.24; the next tick
        // has ult 3.25 and does not. If one tick skips over several marks, all of them fire on
        // that tick.
        return tempo >= 0F && t >= tempo && ult < tempo;
    }

    private static void som(SoundEvent evento, float volume, float tom) {
        TransformCinemaAudio.efeito(evento, volume, tom);
    }

    private static void tremor(int ticks, float intensidade) {
        // Tremors go through ClientCinema as a CinemaS2C tremor message built locally, so script
        // shakes and network shakes take the same path.
        ClientCinema.aceitar(CinemaS2C.tremor(ticks, intensidade));
    }

    // =========================================================================
    //  Eventos (sons e tremores) disparados pelo tempo-de-vídeo.
    // =========================================================================

    private static void eventos(float t) {
        // ultimo is replaced before any check, so the crossing span for this tick is (previous t,
        // t] even when a Daima branch returns early.
        float a = ultimo;
        ultimo = t;
        float troca = troca();
        float carga = carga();
        // The shared charge cue plays only for variants 1, 2, 3, 5 and 6 (not 0 or 4, and below
        // 7). Variant 3 swaps in the spirit bomb sound and variant 5 lowers the pitch.
        if (varianteAtual != 0 && varianteAtual != 4 && varianteAtual < 7 && passou(t, a, marco(0))) {
            som(varianteAtual == 3 ? MainSounds.KI_SPIRITBOMB_CHARGE.get() : MainSounds.AURA_START.get(),
                    0.55F, varianteAtual == 5 ? 0.75F : 0.85F);
            TransformCinemaArcosActor.ligarAuraDaOrigem();
            tremor(8, 0.5F);
        }
        // Sounds for the low variants that have no form family of their own. The form-specific
        // handlers further down run in addition to this switch.
        switch (varianteAtual) {
            case 0:
                if (passou(t, a, marco(4))) {
                    som(MainSounds.OOZARU_HEARTBEAT.get(), 0.7F, 0.8F);
                }
                break;
            case 2:
                if (passou(t, a, marco(1))) {
                    som(SoundEvents.f_12090_, 0.6F, 0.8F);
                }
                if (passou(t, a, marco(3))) {
                    som(MainSounds.OOZARU_HEARTBEAT.get(), 0.6F, 0.5F);
                }
                break;
            case 4:
                if (passou(t, a, marco(8))) {
                    som(MainSounds.OOZARU_HEARTBEAT.get(), 0.7F, 0.6F);
                }
                if (passou(t, a, tFinal())) {
                    som(MainSounds.OOZARU_GROWL_PLAYER.get(), 0.85F, 1.05F);
                }
                break;
            case 5:
                if (passou(t, a, marco(8))) {
                    som(MainSounds.ABSORB1.get(), 0.6F, 0.8F);
                }
                break;
            case 6:
                if (passou(t, a, marco(1))) {
                    som(MainSounds.KI_SPARKS.get(), 0.5F, 0.8F);
                }
                break;
            case 7:
                if (passou(t, a, TransformCinemaSuperformsPlanos.PASSOS[7][0])) {
                    som(MainSounds.ABSORB2.get(), 0.6F, 1F);
                }
                if (passou(t, a, 6.77F)) {
                    som(SoundEvents.f_12388_, 0.7F, 0.7F);
                }
                break;
            case 8:
                if (passou(t, a, 0.6F)) {
                    som(SoundEvents.f_11937_, 0.35F, 0.6F);
                }
                if (passou(t, a, 7.54F)) {
                    som(MainSounds.OOZARU_HEARTBEAT.get(), 0.6F, 0.6F);
                }
                break;
            case 9:
                if (passou(t, a, 3.24F)) {
                    som(MainSounds.KIBLAST_ATTACK.get(), 0.7F, 1.2F);
                }
                if (passou(t, a, 3.69F)) {
                    som(SoundEvents.f_11773_, 0.9F, 0.8F);
                }
                if (passou(t, a, 6.18F)) {
                    som(SoundEvents.f_11912_, 0.8F, 1F);
                }
                break;
            case 10:
                // The growl starts 0.1 s before the fourth growth step so that it leads the step's
                // camera punch.
                if (passou(t, a, TransformCinemaSuperformsPlanos.SSJ4_CRESCE[3] - 0.1F)) {
                    som(MainSounds.OOZARU_GROWL_PLAYER.get(), 0.8F, 0.9F);
                }
                if (passou(t, a, 6.89F)) {
                    TransformCinemaAudio.trilhaCurta("cinema_ssj4gt_rugido_golden", 0.9F);
                }
                break;
            case 11:
                if (passou(t, a, 0.77F)) {
                    TransformCinemaAudio.trilhaCurta("cinema_ssj4gt_rugido_oozaru", 0.95F);
                }
                if (passou(t, a, 6.89F)) {
                    TransformCinemaAudio.trilhaCurta("cinema_ssj4gt_rugido_golden", 0.9F);
                }
                break;
            case 12:
                if (passou(t, a, 0.77F)) {
                    TransformCinemaAudio.trilhaCurta("cinema_ssj4gt_rugido_golden", 0.95F);
                }
                break;
            default:
                break;
        }
        // Troca cue. Volume is 0.6 for SSJ4 and Daima SSJ4, 0.7 for GT, Saiyan and Daima, 0.9 for
        // the rest. Pitch drops to 0.7 only for variant 4.
        if (passou(t, a, troca)) {
            som(MainSounds.TRANSFORM_ON.get(),
                    ssj4() || daimaSsj4() ? 0.6F : gt() || saiyajin() || daima() ? 0.7F : 0.9F,
                    varianteAtual == 4 ? 0.7F : 0.85F);
            if (varianteAtual == 2) {
                som(SoundEvents.f_12089_, 0.6F, 0.8F);
            }
            if (!daimaSsj4() && !daimaCarmesim() && !daimaDarkKing() && !daimaSeal() && !daimaShenlong()
                    && !daimaRuptura() && varianteAtual != 35 && varianteAtual != 33 && varianteAtual != 34) {
                // The duration is in ticks: 20 for SSJ4, 26 divine, 22 Daima, 18 otherwise, that
                // is 0.9 to 1.3 s. The strength chain is checked in the same order, so an SSJ4
                // variant gets 1.5 even if another predicate also holds.
                tremor(ssj4() ? 20 : divina() ? 26 : daima() ? 22 : 18,
                        ssj4() ? 1.5F
                                : varianteAtual == 26 || varianteAtual == 30 ? 2F
                                : divina() || daima() ? 1.6F
                                : varianteAtual == 4 ? 1.5F : 1.4F);
            }
        }
        if (ssj4()) {
            eventosSsj4(t, a);
        }
        if (divina()) {
            eventosDivinas(t, a, troca);
        }
        if (gt()) {
            eventosGt(t, a);
        }
        if (saiyajin()) {
            eventosSaiyajin(t, a);
        }
        if (daima()) {
            eventosDaima(t, a, troca);
        }
        // Generic marco(1) shake, skipped for the Daima variants whose own handlers script every
        // tremor.
        if (!daimaCarmesim() && !daimaDarkKing() && !daimaSeal() && !daimaShenlong() && !daimaRuptura()
                && varianteAtual != 35 && varianteAtual != 33 && varianteAtual != 34 && passou(t, a, marco(1))) {
            tremor(14, 1F);
        }
        if (varianteAtual == 0) {
            for (float b : TransformCinemaSuperformsPlanos.PULSOS[0]) {
                if (passou(t, a, b)) {
                    // Variant 0 pulse strength rises linearly from 0.25 at marco(4) to 0.75 at
                    // troca. Example: a pulse halfway between them shakes at 0.5.
                    tremor(5, 0.25F + 0.5F * Math.min(1F, (b - marco(4)) / (troca - marco(4))));
                }
            }
        }
        if (!daima()) {
            for (float b : TransformCinemaSuperformsPlanos.PASSOS[varianteAtual]) {
                if (passou(t, a, b)) {
                    // Step tremors grow from 0.45 at carga to 1.05 at troca. The divisor is at
                    // least 0.5 s so a short charge cannot blow up the scale. Example: carga 4,
                    // troca 10, step at 7 gives 0.75.
                    tremor(6, 0.45F + 0.6F * Math.min(1F, (b - carga) / Math.max(0.5F, troca - carga)));
                }
            }
        }
        if (varianteAtual == 4 && passou(t, a, tFinal())) {
            tremor(24, 1.1F);
        }
        if (varianteAtual == 4 && passou(t, a, marco(9))) {
            tremor(12, 1.4F);
        }
        if (varianteAtual == 6 && passou(t, a, marco(10))) {
            tremor(8, 0.7F);
        }
        if (varianteAtual == 6 && passou(t, a, tFinal())) {
            tremor(10, 0.8F);
        }
        if (varianteAtual == 7 && passou(t, a, 6.77F)) {
            tremor(10, 1F);
        }
        if (varianteAtual == 7 && passou(t, a, 11.03F)) {
            tremor(6, 0.6F);
        }
        if (varianteAtual == 8 && passou(t, a, 5.75F)) {
            tremor(10, 0.6F);
        }
        if (varianteAtual == 9 && passou(t, a, 3.24F)) {
            tremor(6, 0.5F);
        }
        if (varianteAtual == 9 && passou(t, a, 9.28F)) {
            tremor(20, 1.3F);
        }
        // ronco contínuo entre a carga e a troca, a cada 6 ticks
        int tick = Math.round(t * 20F);
        // In the cocoon stretch of SSJ4 (from 10.41 s) and human GT (from 11.29 s) the rumble is
        // muted.
        boolean casulo = ssj4() && t >= 10.41F || gt() && "human".equals(raca()) && t >= 11.29F;
        // Rumble start per variant. -1 disables it, 25 and 28 use fixed times, and the rest start
        // at carga.
        float ronco = daimaCarmesim() || daimaDarkKing() || daimaSeal() || daimaShenlong() || daimaRuptura()
                || varianteAtual == 34 ? -1F
                : varianteAtual == 25 ? 8.11F
                : varianteAtual == 27 || varianteAtual == 35 || varianteAtual == 33 ? -1F
                : varianteAtual == 28 ? 4.6F : carga;
        // congelado must be zero so the frozen window stays still.
        if (ronco >= 0F && t > ronco && t < troca && !casulo && congelado(t) == 0F && tick % 6 == 0) {
            // Strength rises linearly from 0.2 to 0.55 across the window. Example: ronco 8.11,
            // troca 12.11, t 10.11 gives 0.375.
            tremor(5, 0.2F + 0.35F * (t - ronco) / (troca - ronco));
        }
    }

    private static void eventosDivinas(float t, float a, float troca) {
        switch (varianteAtual) {
            case 23:
                if (passou(t, a, 0.12F)) {
                    som(SoundEvents.f_11700_, 0.7F, 0.5F);
                }
                if (passou(t, a, 7.12F)) {
                    som(MainSounds.KI_SPIRITBOMB_CHARGE.get(), 0.45F, 1.3F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11736_, 0.9F, 0.7F);
                }
                if (passou(t, a, 12.57F)) {
                    tremor(10, 0.8F);
                }
                break;
            case 24:
                if (passou(t, a, 2.12F)) {
                    som(SoundEvents.f_11738_, 0.7F, 0.6F);
                }
                if (passou(t, a, 6F)) {
                    som(SoundEvents.f_215762_, 0.9F, 0.8F);
                }
                break;
            case 25:
                if (passou(t, a, 5.62F)) {
                    som(SoundEvents.f_144243_, 0.9F, 0.6F);
                }
                if (passou(t, a, 9.62F)) {
                    som(SoundEvents.f_11739_, 0.6F, 0.7F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11860_, 0.45F, 1.2F);
                }
                if (passou(t, a, 14.99F)) {
                    tremor(10, 0.7F);
                }
                break;
            case 26:
                if (passou(t, a, 0.29F)) {
                    som(SoundEvents.f_12090_, 0.7F, 0.7F);
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                }
                if (passou(t, a, 9F)) {
                    som(SoundEvents.f_215762_, 1F, 0.6F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11913_, 0.6F, 0.5F);
                }
                break;
            case 27:
                if (passou(t, a, 4F)) {
                    som(SoundEvents.f_11767_, 0.8F, 1F);
                    tremor(10, 0.5F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11893_, 0.6F, 1.5F);
                }
                break;
            case 28:
                if (passou(t, a, 0.31F)) {
                    som(SoundEvents.f_11874_, 0.6F, 0.7F);
                }
                if (passou(t, a, 4.6F)) {
                    som(SoundEvents.f_11705_, 0.45F, 0.6F);
                    tremor(10, 0.7F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11893_, 0.7F, 1.2F);
                }
                break;
            case 29:
                if (passou(t, a, 0.56F)) {
                    som(SoundEvents.f_12515_, 0.9F, 0.7F);
                }
                if (passou(t, a, 7.5F)) {
                    som(SoundEvents.f_12519_, 0.6F, 0.8F);
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_12521_, 0.5F, 1F);
                }
                break;
            case 30:
                if (passou(t, a, 0.05F)) {
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                }
                if (passou(t, a, 1.8F)) {
                    som(SoundEvents.f_11880_, 0.45F, 0.7F);
                    tremor(10, 0.7F);
                }
                if (passou(t, a, 5.5F)) {
                    TransformCinemaArcosActor.desligarAuraDaOrigem();
                    tremor(28, 1.3F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11983_, 1F, 0.5F);
                }
                break;
            default:
                break;
        }
        // For 29 and 30, only pulses more than 0.05 s after troca shake, so no pulse doubles the
        // troca tremor fired in eventos.
        if (varianteAtual == 29 || varianteAtual == 30) {
            for (float b : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
                if (b > troca + 0.05F && passou(t, a, b)) {
                    tremor(6, 0.5F);
                }
            }
        }
    }

    private static void eventosDaima(float t, float a, float troca) {
        // Variants with their own script class take over all their events and return, so the
        // generic Daima code below runs only for the variants left over.
        if (daimaSsj4()) {
            eventosDaimaSsj4(t, a);
            return;
        }
        if (varianteAtual == 35) {
            TransformCinemaCrimsonFrost.eventos(t, a);
            return;
        }
        if (daimaCarmesim()) {
            eventosDaimaCarmesim(t, a);
            return;
        }
        if (daimaDarkKing()) {
            TransformCinemaDaimaDarkKing.eventos(t, a, marcaDaima(DM_CARGA), marcaDaima(DM_ROSTO), troca);
            return;
        }
        if (daimaSeal()) {
            TransformCinemaCrimsonSeal.eventos(t, a);
            return;
        }
        if (daimaShenlong()) {
            TransformCinemaDaimaShenlong.eventos(t, a);
            return;
        }
        if (varianteAtual == 34) {
            TransformCinemaDaimaOnyx.eventos(t, a);
            return;
        }
        if (daimaRuptura()) {
            TransformCinemaDaimaRuptura.eventos(t, a);
            return;
        }
        float carga = marcaDaima(DM_CARGA);
        // Generic Daima charge cue at the DM_CARGA mark: aura sound, origin aura and a light
        // shake. A -1 mark makes passou skip it.
        if (varianteAtual != 33 && passou(t, a, carga)) {
            som(MainSounds.AURA_START.get(), 0.5F, varianteAtual == 39 ? 0.7F : 0.85F);
            TransformCinemaArcosActor.ligarAuraDaOrigem();
            tremor(8, 0.55F);
        }
        switch (varianteAtual) {
            case 32:
                if (passou(t, a, marcaDaima(DM_CRESCE))) {
                    som(SoundEvents.f_11890_, 0.3F, 1.35F);
                }
                if (passou(t, a, marcaDaima(DM_X2))) {
                    som(MainSounds.ABSORB1.get(), 0.6F, 0.8F);
                    tremor(12, 1F);
                }
                break;
            case 33:
                TransformCinemaDaimaKuu.eventos(t, a);
                return;
            case 34:
                if (passou(t, a, marcaDaima(DM_X1))) {
                    tremor(10, 0.7F);
                }
                if (passou(t, a, marcaDaima(DM_CRESCE))) {
                    som(SoundEvents.f_144053_, 0.8F, 0.6F);
                }
                if (passou(t, a, marcaDaima(DM_X2))) {
                    som(SoundEvents.f_144050_, 1F, 0.5F);
                    tremor(14, 1F);
                }
                if (passou(t, a, marcaDaima(DM_PARTE))) {
                    som(SoundEvents.f_11893_, 0.45F, 1.1F);
                }
                if (passou(t, a, marcaDaima(DM_X3))) {
                    som(SoundEvents.f_11983_, 0.9F, 0.55F);
                    tremor(16, 1.2F);
                }
                break;
            case 35:
                if (passou(t, a, marcaDaima(DM_X3))) {
                    som(SoundEvents.f_11983_, 0.7F, 0.5F);
                    tremor(10, 0.8F);
                }
                if (passou(t, a, marcaDaima(DM_PARTE))) {
                    som(SoundEvents.f_12012_, 0.6F, 0.6F);
                }
                break;
            case 37:
                if (passou(t, a, marcaDaima(DM_X1))) {
                    som(SoundEvents.f_11738_, 0.6F, 0.6F);
                    tremor(8, 0.6F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11893_, 0.6F, 1.3F);
                }
                break;
            case 39:
                if (passou(t, a, marcaDaima(DM_ROSTO))) {
                    som(SoundEvents.f_11738_, 0.6F, 0.45F);
                }
                if (passou(t, a, troca)) {
                    som(SoundEvents.f_11913_, 0.5F, 0.5F);
                }
                if (passou(t, a, marcaDaima(DM_X2))) {
                    tremor(12, 0.9F);
                }
                break;
            default:
                break;
        }
        // pulsos que não coincidem com a troca nem com o grito
        float grito = marcaDaima(DM_GRITO);
        for (float b : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
            // Pulses within 0.05 s of troca or of the shout are skipped. The others shake at 0.4
            // before troca and 0.5 after.
            if (Math.abs(b - troca) >= 0.05F && Math.abs(b - grito) >= 0.05F && passou(t, a, b)) {
                tremor(5, b < troca ? 0.4F : 0.5F);
            }
        }
        if (passou(t, a, marcaDaima(DM_PARTE))) {
            tremor(6, 0.45F);
        }
        if (passou(t, a, marcaDaima(DM_FINAL))) {
            tremor(8, 0.55F);
        }
    }

    private static void eventosDaimaSsj4(float t, float a) {
        // Fixed Daima SSJ4 timeline: origin aura on at 0.05 s, charge on at 3.39, charge and aura
        // off at 16.78, target aura on at 35.88.
        if (passou(t, a, 0.05F)) {
            TransformCinemaArcosActor.ligarAuraDaOrigem();
        }
        if (passou(t, a, 3.39F)) {
            TransformCinemaArcosActor.carregarOrigem(true);
        }
        if (passou(t, a, 16.78F)) {
            TransformCinemaArcosActor.carregarOrigem(false);
            TransformCinemaArcosActor.desligarAuraDaOrigem();
        }
        if (passou(t, a, 35.88F)) {
            TransformCinemaArcosActor.ligarAuraDoAlvo();
        }
        for (float[] m : TREMORES_D4) {
            if (passou(t, a, m[0])) {
                // Table durations are seconds, converted to ticks with a floor of 1 so that a very
                // short entry cannot divide by zero below.
                int ticks = Math.max(1, Math.round(m[1] * 20F));
                // Strength is scaled by 1.1 × 20 / ticks, so shorter entries shake harder per
                // tick. Example: {0.82, 0.3, 0.55} gives 6 ticks at 0.55 × 1.1 × 20 / 6 ≈ 2.02.
                tremor(ticks, m[2] * 1.1F * 20F / ticks);
            }
        }
    }

    private static void eventosDaimaCarmesim(float t, float a) {
        // Crimson timeline: origin aura from 12.5 s to 13.83 s, two cue sounds, then the target
        // aura at 21.79 s just before the aura start sound.
        if (passou(t, a, 12.5F)) {
            TransformCinemaArcosActor.ligarAuraDaOrigem();
        }
        if (passou(t, a, 13.83F)) {
            TransformCinemaArcosActor.desligarAuraDaOrigem();
        }
        if (passou(t, a, 14.15F)) {
            som(SoundEvents.f_11893_, 0.7F, 1.05F);
        }
        if (passou(t, a, 17.99F)) {
            som(SoundEvents.f_11893_, 0.8F, 0.85F);
        }
        if (passou(t, a, 21.789999F)) {
            TransformCinemaArcosActor.ligarAuraDoAlvo();
        }
        if (passou(t, a, 21.89F)) {
            som(MainSounds.AURA_START.get(), 0.5F, 0.8F);
        }
    }

    static float tremorD4(float t) {
        // Continuous envelope of the same tremor table: each entry peaks at its force and decays
        // by soco over its duration, and the strongest entry wins. Example: at 14.18 s it returns
        // 1.5.
        float f = 0F;
        for (float[] m : TREMORES_D4) {
            f = Math.max(f, soco(t, m[0], m[1]) * m[2]);
        }
        return f;
    }

    static int faseD4(float t) {
        // Phases 0 to 4 split at 12.78 s, 16.78 s, troca and 30.34 s. Phase 2 exists only if troca
        // falls between 16.78 and 30.34.
        if (t < 12.78F) {
            return 0;
        }
        if (t < 16.78F) {
            return 1;
        }
        if (t < troca()) {
            return 2;
        }
        if (t < 30.34F) {
            return 3;
        }
        return 4;
    }

    /** Tremores do Daima SSJ4: {marca, duração, força}. */
    private static final float[][] TREMORES_D4 = {{0.82F, 0.3F, 0.55F}, {2.22F, 0.3F, 0.55F}, {8.76F, 0.25F, 0.25F},
            {11.25F, 0.4F, 0.8F}, {14.18F, 0.8F, 1.5F}, {14.48F, 0.4F, 0.6F}, {16.29F, 0.4F, 0.8F}, {16.4F, 0.4F, 0.7F},
            {17.43F, 0.3F, 0.4F}, {18.33F, 0.8F, 1.2F}, {19.29F, 0.35F, 0.5F}, {23.95F, 0.3F, 0.5F},
            {24.2F, 0.45F, 1.0F}, {27.74F, 0.4F, 0.5F}, {31.1F, 0.45F, 0.7F}, {35.88F, 0.8F, 1.4F}, {39.5F, 0.5F, 0.8F}};

    private static void eventosSsj4(float t, float a) {
        // The burst time, also used by fov and overlay for the SSJ4 punch and speed lines.
        float explode = 12.79F;
        // Every SSJ4 variant except 12 turns gold at 6.95 s with a strong shake.
        if (varianteAtual != 12 && passou(t, a, 6.95F)) {
            TransformCinemaArcosActor.virarDourado();
            tremor(16, 1.2F);
        }
        // SSJ4 rows start at variant 10. Each start time in the row replays the heartbeat track
        // once.
        for (float ini : TransformCinemaSuperformsPlanos.CORACAO_INICIO_SSJ4[varianteAtual - 10]) {
            if (passou(t, a, ini)) {
                TransformCinemaAudio.trilhaCurta("cinema_ssj4gt_coracao", 1F);
            }
        }
        for (float[] b : TransformCinemaSuperformsPlanos.CORACAO_SSJ4[varianteAtual - 10]) {
            // Each beat shakes in proportion to its weight b[1]. Beats within 0.05 s of troca are
            // skipped because the troca tremor already covers them.
            if (Math.abs(b[0] - troca()) > 0.05F && passou(t, a, b[0])) {
                tremor(4, 0.45F * b[1]);
            }
        }
        if (passou(t, a, explode)) {
            tremor(14, 0.9F);
        }
        // The 0.83 s hit is strong for every SSJ4 variant except 10, which gets a soft 0.3 shake
        // and a strong one at 3.34 s instead.
        if (varianteAtual != 10 && passou(t, a, 0.83F)) {
            tremor(14, 0.9F);
        }
        if (varianteAtual == 10 && passou(t, a, 0.83F)) {
            tremor(6, 0.3F);
        }
        if (varianteAtual == 10) {
            if (passou(t, a, 3.34F)) {
                tremor(16, 1.3F);
            }
            float[] cresce = TransformCinemaSuperformsPlanos.SSJ4_CRESCE;
            // Growth steps from index 1 shake at 0.5 + 0.2·i, so step 1 gives 0.7 and step 3 gives
            // 1.1. Step 0 has no shake here but still adds FOV in fov.
            for (int i = 1; i < cresce.length; i++) {
                if (passou(t, a, cresce[i])) {
                    tremor(8, 0.5F + 0.2F * i);
                }
            }
        }
        if (varianteAtual == 11) {
            for (float b : new float[]{3.34F, 4.06F}) {
                if (passou(t, a, b)) {
                    tremor(10, 0.9F);
                }
            }
        }
        if (passou(t, a, 7.32F)) {
            tremor(10, 0.8F);
        }
    }

    private static void eventosGt(float t, float a) {
        // raca() must not be null for GT variants, since a switch on a null String throws
        // NullPointerException.
        switch (raca()) {
            case "namekian":
                if (passou(t, a, 9.06F)) {
                    som(MainSounds.ABSORB1.get(), 0.5F, 0.9F);
                    tremor(6, 0.5F);
                }
                if (passou(t, a, 9.74F)) {
                    tremor(6, 0.6F);
                }
                if (passou(t, a, 11.1F)) {
                    som(MainSounds.AURA_START.get(), 0.5F, 0.85F);
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                    tremor(8, 0.6F);
                }
                if (passou(t, a, 17.79F)) {
                    tremor(8, 0.6F);
                }
                if (passou(t, a, tFinal())) {
                    tremor(8, 0.5F);
                }
                break;
            case "frostdemon":
                if (passou(t, a, 5.05F)) {
                    som(MainSounds.AURA_START.get(), 0.5F, 0.8F);
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                    tremor(10, 0.7F);
                }
                if (passou(t, a, 2F)) {
                    tremor(4, 0.25F);
                }
                // Three fast hits share one tremor strength. At most one tremor fires per tick
                // even if two marks are crossed together.
                if (passou(t, a, 8.56F) || passou(t, a, 8.96F) || passou(t, a, 9.34F)) {
                    tremor(7, 0.55F);
                }
                if (passou(t, a, 10.4F)) {
                    som(SoundEvents.f_12442_, 0.8F, 0.6F);
                    tremor(12, 0.9F);
                }
                if (passou(t, a, 11F)) {
                    tremor(14, 1F);
                }
                for (float b : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
                    // Only pulses between troca and 14.17 s shake; fov adds the same window as
                    // small punches.
                    if (b > troca() && b < 14.17F && passou(t, a, b)) {
                        tremor(5, 0.4F);
                    }
                }
                if (passou(t, a, 14.17F) || passou(t, a, 15.33F)) {
                    tremor(5, 0.35F);
                }
                if (passou(t, a, 17.64F)) {
                    tremor(6, 0.4F);
                }
                if (passou(t, a, 25.39F)) {
                    som(SoundEvents.f_12011_, 0.7F, 1.6F);
                    tremor(4, 0.3F);
                }
                break;
            case "bioandroid":
                if (passou(t, a, 4.26F)) {
                    som(SoundEvents.f_11874_, 0.6F, 0.7F);
                    tremor(8, 0.6F);
                }
                if (passou(t, a, 6.84F)) {
                    tremor(6, 0.45F);
                }
                if (passou(t, a, 7.99F)) {
                    som(MainSounds.AURA_START.get(), 0.5F, 0.8F);
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                    tremor(6, 0.5F);
                }
                if (passou(t, a, 12.83F)) {
                    tremor(8, 0.6F);
                }
                if (passou(t, a, 14.55F)) {
                    tremor(14, 1F);
                }
                if (passou(t, a, tFinal())) {
                    tremor(8, 0.6F);
                }
                break;
            case "majin":
                if (passou(t, a, TransformCinemaSuperformsPlanos.SOPROS_MAJIN[0])) {
                    som(SoundEvents.f_11937_, 0.4F, 0.6F);
                }
                if (passou(t, a, 13.38F)) {
                    som(SoundEvents.f_11937_, 0.45F, 0.8F);
                    tremor(8, 0.6F);
                }
                for (float b : TransformCinemaSuperformsPlanos.SOPROS_MAJIN) {
                    if (passou(t, a, b)) {
                        tremor(4, 0.3F);
                    }
                }
                if (passou(t, a, 5.13F)) {
                    tremor(6, 0.5F);
                }
                if (passou(t, a, 12.7F)) {
                    tremor(8, 0.6F);
                }
                if (passou(t, a, 14.49F)) {
                    tremor(14, 1F);
                }
                if (passou(t, a, tFinal())) {
                    tremor(8, 0.5F);
                }
                break;
            case "human":
                if (passou(t, a, 4.1F)) {
                    som(MainSounds.AURA_START.get(), 0.45F, 0.9F);
                    TransformCinemaArcosActor.ligarAuraDaOrigem();
                    tremor(4, 0.3F);
                }
                if (passou(t, a, 10.1F)) {
                    tremor(8, 0.5F);
                }
                // The break leaves the switch, so on the tick that crosses 13.1 s (or 15.1 s) the
                // later checks and the pulse loop are not evaluated for that tick.
                if (passou(t, a, 13.1F)) {
                    tremor(14, 1.1F);
                    break;
                }
                if (passou(t, a, 15.1F)) {
                    tremor(12, 0.9F);
                    break;
                }
                // Human GT pulses shake only after troca. fov instead punches only for pulses more
                // than 1.5 s past troca.
                for (float b : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
                    if (b > troca() && passou(t, a, b)) {
                        tremor(4, 0.35F);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void eventosSaiyajin(float t, float a) {
        if (varianteAtual == 18) {
            if (passou(t, a, 3F)) {
                som(SoundEvents.f_12090_, 0.5F, 0.8F);
                tremor(8, 0.5F);
            }
            if (passou(t, a, 4.87F) || passou(t, a, 7.15F)) {
                tremor(8, 0.6F);
            }
            if (passou(t, a, 7.3F)) {
                som(MainSounds.AURA_START.get(), 0.5F, 0.85F);
                TransformCinemaArcosActor.ligarAuraDaOrigem();
                TransformCinemaArcosActor.carregarOrigem(true);
                tremor(6, 0.5F);
            }
            // cada piscada mostra a forma por 0.12s e volta
            for (float b : TransformCinemaSuperformsPlanos.PISCAS_SSJ1) {
                if (passou(t, a, b)) {
                    TransformCinemaArcosActor.virarForma("ssgrades", "supersaiyan");
                    tremor(5, 0.5F);
                }
                if (passou(t, a, b + 0.12F)) {
                    TransformCinemaArcosActor.voltarForma();
                }
            }
            if (passou(t, a, 14.09F)) {
                tremor(6, 0.4F);
            }
            if (passou(t, a, tFinal())) {
                tremor(6, 0.4F);
            }
        } else if (varianteAtual == 19) {
            if (passou(t, a, 4.38F)) {
                som(MainSounds.AURA_START.get(), 0.45F, 0.9F);
                TransformCinemaArcosActor.ligarAuraDaOrigem();
                tremor(4, 0.3F);
            }
            if (passou(t, a, 6.83F)) {
                // corteSsj2 runs together with the origin charge at 6.83 s, just before
                // pretoSsj2's window at 6 to 8.06 s ends.
                TransformCinemaAudio.corteSsj2();
                TransformCinemaArcosActor.carregarOrigem(true);
            }
            if (passou(t, a, 7.74F)) {
                tremor(8, 0.7F);
            }
            if (passou(t, a, 8.06F)) {
                som(MainSounds.KI_SPARKS.get(), 0.5F, 0.9F);
            }
            float[] s = TransformCinemaSuperformsPlanos.SURTOS_SSJ2;
            for (int i = 0; i < s.length; i++) {
                if (passou(t, a, s[i])) {
                    // The first surge shakes for 12 ticks at 0.9. Later surges shake for 6 ticks
                    // at 0.5 + 0.08·i, so surge 2 gives 0.66.
                    tremor(i == 0 ? 12 : 6, i == 0 ? 0.9F : 0.5F + 0.08F * i);
                }
            }
            if (passou(t, a, 14.79F)) {
                tremor(8, 0.6F);
            }
            if (passou(t, a, tFinal())) {
                tremor(6, 0.5F);
            }
        } else {
            // SSJ3 marks in order: 0 steps to supersaiyan, 1 to supersaiyan2, 2 starts the charge.
            // Marks 3 to 5 shake at 0.8, 0.9 and 1.0, mark 6 is the big hit and mark 8 a light
            // one.
            if (passou(t, a, marcaSsj3(0))) {
                TransformCinemaArcosActor.virarForma("ssgrades", "supersaiyan");
                TransformCinemaArcosActor.ligarAuraDaOrigem();
                som(MainSounds.TRANSFORM_ON.get(), 0.45F, 1F);
                tremor(10, 0.8F);
            }
            if (passou(t, a, marcaSsj3(1))) {
                TransformCinemaArcosActor.virarForma("supersaiyan", "supersaiyan2");
                TransformCinemaArcosActor.ligarAuraDaOrigem();
                som(MainSounds.TRANSFORM_ON.get(), 0.45F, 1.1F);
                tremor(10, 0.9F);
            }
            if (passou(t, a, marcaSsj3(2))) {
                som(MainSounds.AURA_START.get(), 0.5F, 0.8F);
                TransformCinemaArcosActor.ligarAuraDaOrigem();
                TransformCinemaArcosActor.carregarOrigem(true);
                tremor(16, 1.2F);
            }
            for (int i = 3; i <= 5; i++) {
                if (passou(t, a, marcaSsj3(i))) {
                    tremor(10, 0.8F + 0.1F * (i - 3));
                }
            }
            if (passou(t, a, marcaSsj3(6))) {
                tremor(20, 1.2F);
            }
            if (passou(t, a, marcaSsj3(8))) {
                tremor(4, 0.3F);
            }
            if (passou(t, a, tFinal())) {
                tremor(8, 0.6F);
            }
        }
    }

    /** Legenda SSJ3 ativa no tempo; cada fala traz um bitmask das variantes em que aparece. */
    static String legendaSsj3(float t) {
        // Empty text for non-SSJ3 variants, and also when no line covers the time.
        if (!ssj3()) {
            return "";
        }
        int i = varianteAtual - 18 - 2;
        // Subtitle times are on a shared track, so each variant adds its own start offset to the
        // scene time before comparing.
        float faixa = TransformCinemaSuperformsPlanos.SSJ3_INICIO_FAIXA[i] + t;
        float[][] f = TransformCinemaSuperformsPlanos.FALAS_SSJ3;
        for (int k = 0; k < f.length; k++) {
            // Bit i of a line's mask enables it for SSJ3 row i. Example: variant 21 is row 1, so a
            // line with mask 3 shows for rows 0 and 1. The first matching line wins.
            if ((((int) f[k][2]) & (1 << i)) != 0 && faixa >= f[k][0] && faixa < f[k][1]) {
                return TransformCinemaSuperformsPlanos.FALAS_SSJ3_TEXTO[k];
            }
        }
        return "";
    }

    /** Batida cardíaca do SSJ4: subida em 0.05s e queda quadrática em 0.32s. */
    static float coracao(float t) {
        // Zero outside SSJ4. The table row is variant - 10, the same offset used by eventosSsj4.
        if (!ssj4()) {
            return 0F;
        }
        float p = 0F;
        for (float[] b : TransformCinemaSuperformsPlanos.CORACAO_SSJ4[varianteAtual - 10]) {
            float x = t - b[0];
            if (x >= 0F && x < 0.05F) {
                // Linear rise to the beat weight over 0.05 s. Example: 0.025 s in gives half the
                // weight.
                p = Math.max(p, b[1] * x / 0.05F);
            } else if (x >= 0.05F && x < 0.37F) {
                // Quadratic fall over the following 0.32 s. Example: 0.21 s after the beat gives
                // (1 - 0.5)² = 0.25 of the weight. Overlapping beats keep the maximum.
                p = Math.max(p, b[1] * (1F - (x - 0.05F) / 0.32F) * (1F - (x - 0.05F) / 0.32F));
            }
        }
        return p;
    }

    // =========================================================================
    //  Câmera. A configuração vive na tabela de planos; aqui só o mecanismo que a lê.
    // =========================================================================

    /** Índice do plano pelo tempo-de-trabalho: cada plano segura até o próximo (corte). */
    private static int indice(float tempo) {
        // Each shot's first value (p[k][0][0]) is its start time. The scan keeps the last shot
        // whose start has been reached, so shots must be sorted by start, and times before the
        // first start use shot 0.
        float[][][] p = TransformCinemaSuperformsPlanos.PLANOS[varianteAtual];
        int i = 0;
        for (int k = 0; k < p.length; k++) {
            if (tempo >= p[k][0][0]) i = k;
        }
        return i;
    }

    /** Lê uma coluna do plano ativo no tempo autoral. */
    private static float coluna(float t, int col) {
        // Columns of a shot row: 1 to 3 are the eye offset, 4 to 6 the target offset, 7 the FOV, 8
        // the roll and 9 the fixed lens scale. Each is sampled by TransformCinemaSsj2Motion.sample
        // at t.
        return TransformCinemaSsj2Motion.sample(TransformCinemaSuperformsPlanos.PLANOS[varianteAtual][indice(t)], t, col);
    }

    /** Posiciona a câmera relativa ao actor a partir do plano ativo. */
    private static void camera(float t) {
        // Without an origin actor nothing is placed and plano stays as it was, so the first call
        // after the actor exists still reports a shot change.
        if (TransformCinemaArcosActor.origem() == null) return;
        int i = indice(t);
        // Compared before plano is updated, so mudou is true only on the first call within a new
        // shot.
        boolean mudou = i != plano;
        plano = i;
        float vis = TransformCinemaArcosActor.escalaVisual(t);
        float fixa = coluna(t, 9); // escala fixa da lente; <= 0 usa a escala visual
        float k = vis / 16F;
        // Offsets are authored at scale 16. The target always follows the visual scale, while the
        // eye uses the fixed scale when column 9 is positive. Example: vis 32 with fixa 16 doubles
        // target offsets but leaves eye offsets unchanged.
        float kl = (fixa > 0 ? fixa : vis) / 16F;
        Vec3 olho = TransformCinemaArcosActor.local(coluna(t, 1) * kl, coluna(t, 2) * kl,
                coluna(t, 3) * kl);
        Vec3 alvo = TransformCinemaArcosActor.local(coluna(t, 4) * k, coluna(t, 5) * k,
                coluna(t, 6) * k);
        // Both points are converted to world positions relative to the actor. The mudou flag tells
        // enquadrarLocal whether the shot index changed since the last call.
        ClientCena.enquadrarLocal(olho, alvo, mudou);
    }

    /** Intensidade de um soco: 1 na marca, queda quadrática até zero na duração. */
    static float soco(float t, float marca, float duracao) {
        float idade = t - marca;
        // Negative marks return 0, so the -1 results of marcaSsj3 and marcaDaima add nothing to
        // FOV or overlays.
        if (marca < 0F || idade < 0F || idade >= duracao) {
            return 0F;
        }
        float u = 1F - idade / duracao;
        // Example: halfway through the duration, u = 0.5 and the punch is 0.25.
        return u * u;
    }

    /** FOV da cena: base do plano mais os socos e pulsos de cada vídeo. */
    static double fov() {
        float t = cena();
        // Base FOV comes from column 7 of the active shot. The special Daima variants then return
        // base plus their own extras and skip the shared punches below.
        double base = coluna(t, 7);
        if (daimaCarmesim()) {
            return base + 3F * pulso(t) + TransformCinemaDaimaCarmesim.fovExtra(t);
        }
        if (varianteAtual == 33) {
            return base + 10F * soco(t, troca(), 0.5F) + TransformCinemaDaimaKuu.fov(t);
        }
        if (daimaDarkKing()) {
            return base + TransformCinemaDaimaDarkKing.fovExtra(t);
        }
        if (daimaSeal()) {
            return base + TransformCinemaCrimsonSeal.fovExtra(t);
        }
        if (daimaShenlong()) {
            return base + 10F * soco(t, troca(), 0.5F) + 3F * pulso(t)
                    + TransformCinemaDaimaShenlong.fovExtra(t);
        }
        if (varianteAtual == 34) {
            return base + TransformCinemaDaimaOnyx.fovExtra(t);
        }
        if (daimaRuptura()) {
            return base + TransformCinemaDaimaRuptura.fovExtra(t);
        }
        // Shared punches for everything else: +10 at troca fading over 0.5 s, plus 4 × pulso.
        // Example: exactly at troca with no pulse, base + 10.
        base += 10F * soco(t, troca(), 0.5F) + 4F * pulso(t);
        if (varianteAtual == 0) {
            base += 4F * soco(t, marco(4), 0.4F) + 5F * soco(t, marco(5), 0.4F);
        } else if (varianteAtual == 4) {
            base += 6F * soco(t, tFinal(), 0.5F) + 7F * soco(t, marco(9), 0.45F);
        } else if (varianteAtual == 7) {
            base += 6F * soco(t, 6.77F, 0.45F);
        } else if (varianteAtual == 9) {
            base += 4F * soco(t, 3.24F, 0.35F) + 8F * soco(t, 9.28F, 0.5F);
        } else if (ssj4()) {
            if (varianteAtual != 10) {
                base += 6F * soco(t, 0.83F, 0.5F);
            } else {
                base += 8F * soco(t, 3.34F, 0.5F);
                for (float p : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) {
                    // The punches are summed, not maxed, so close marks stack. Example: two steps
                    // 0.1 s apart with duration 0.35 give 4 × (0.714² + 1) ≈ 6.04 at the second
                    // step.
                    base += 4F * soco(t, p, 0.35F); // cada degrau de crescimento aperta o quadro
                }
            }
            base += 6F * soco(t, 6.95F, 0.45F) + 5F * soco(t, 12.79F, 0.6F) + 2.5F * coracao(t);
        } else if (saiyajin()) {
            base += 6F * soco(t, marco(1), 0.45F);
            if (varianteAtual == 18) {
                base += 4F * soco(t, 3.0F, 0.5F) + 5F * soco(t, 4.87F, 0.4F)
                        + 5F * soco(t, 7.15F, 0.4F) + 3F * soco(t, 14.09F, 0.5F)
                        + 4F * soco(t, tFinal(), 0.5F);
                for (float pisca : TransformCinemaSuperformsPlanos.PISCAS_SSJ1) {
                    base += 3F * soco(t, pisca, 0.3F);
                }
            } else if (varianteAtual == 19) {
                for (float onda : TransformCinemaSuperformsPlanos.SURTOS_SSJ2) {
                    base += 4F * soco(t, onda, 0.4F);
                }
                base += 5F * soco(t, 7.74F, 0.35F);
                base += 4F * soco(t, 14.79F, 0.45F) + 4F * soco(t, tFinal(), 0.5F);
            } else {
                // SSJ3 marks 0 to 5 each punch, with mark 2 (the charge) strongest at 8. Absent
                // marks read -1 and add nothing.
                base += 5F * soco(t, marcaSsj3(0), 0.45F) + 5F * soco(t, marcaSsj3(1), 0.45F)
                        + 8F * soco(t, marcaSsj3(2), 0.5F) + 5F * soco(t, marcaSsj3(3), 0.45F)
                        + 5F * soco(t, marcaSsj3(4), 0.45F) + 5F * soco(t, marcaSsj3(5), 0.45F)
                        + 4F * soco(t, tFinal(), 0.5F);
            }
        } else if (divina()) {
            if (varianteAtual == 23) {
                base += 6F * soco(t, 12.57F, 0.5F);
            } else if (varianteAtual == 25) {
                base += 6F * soco(t, 14.99F, 0.5F);
            } else if (varianteAtual == 26) {
                base += 8F * soco(t, troca(), 0.7F);
            } else if (varianteAtual == 27) {
                base += 3F * soco(t, 4F, 0.6F);
            } else if (varianteAtual == 28) {
                base += 5F * soco(t, 4.6F, 0.5F);
            } else if (varianteAtual == 30) {
                base += 6F * soco(t, 5.5F, 0.6F) + 8F * soco(t, troca(), 0.7F);
            } else {
                base += 6F * soco(t, marco(1), 0.45F);
            }
        } else if (gt()) {
            base += 6F * soco(t, marco(1), 0.45F);
            if ("namekian".equals(raca())) {
                base += 4F * soco(t, 9.06F, 0.4F) + 4F * soco(t, 9.74F, 0.4F)
                        + 4F * soco(t, 11.1F, 0.4F) + 4F * soco(t, 17.79F, 0.4F)
                        + 3F * soco(t, tFinal(), 0.5F);
            }
            if ("frostdemon".equals(raca())) {
                base += 3F * soco(t, 8.56F, 0.35F) + 3F * soco(t, 8.96F, 0.35F)
                        + 4F * soco(t, 9.34F, 0.35F) + 5F * soco(t, 10.4F, 0.4F)
                        + 3F * soco(t, 14.17F, 0.4F) + 3F * soco(t, 15.33F, 0.4F)
                        + 2F * soco(t, 25.39F, 0.4F);
                for (float px : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
                    // Only pulses between troca and 14.17 s add small punches, matching the tremor
                    // window in eventosGt.
                    if (px > troca() && px < 14.17F) base += 2F * soco(t, px, 0.3F);
                }
            }
            if ("bioandroid".equals(raca())) {
                base += 4F * soco(t, 4.26F, 0.45F) + 3F * soco(t, 6.84F, 0.45F)
                        + 4F * soco(t, 12.83F, 0.45F) + 7F * soco(t, 14.55F, 0.5F)
                        + 4F * soco(t, tFinal(), 0.5F);
            }
            if ("human".equals(raca())) {
                base += 3F * soco(t, 4.1F, 0.5F) + 3F * soco(t, 7.1F, 0.5F)
                        + 5F * soco(t, 10.1F, 0.5F) + 7F * soco(t, 13.1F, 0.5F)
                        + 8F * soco(t, 15.1F, 0.5F) + 4F * soco(t, tFinal(), 0.5F);
                for (float px : TransformCinemaSuperformsPlanos.PULSOS[varianteAtual]) {
                    if (px > troca() + 1.5F) base += 2F * soco(t, px, 0.35F);
                }
            }
            if ("majin".equals(raca())) {
                for (float sopro : new float[]{5.13F, 5.36F, 5.59F, 7.34F}) {
                    base += 3F * soco(t, sopro, 0.35F);
                }
                base += 2.5F * passo(t) + 4F * soco(t, 12.7F, 0.45F)
                        + 7F * soco(t, 14.49F, 0.5F) + 4F * soco(t, tFinal(), 0.5F);
            }
        } else if (daima()) {
            // Daima variants not handled above use fovDaima.
            base += fovDaima(t);
        }
        else {
            base += 6F * soco(t, marco(1), 0.45F);
        }
        return base;
    }

    private static float fovDaima(float t) {
        if (daimaSsj4()) {
            // The negative weight at 8.76 s lowers the FOV briefly, the reverse of the other
            // punches. Marks match entries of TREMORES_D4.
            return -2.5F * soco(t, 8.76F, 0.6F) + 4F * soco(t, 17.43F, 0.35F)
                    + 6F * soco(t, 18.33F, 0.6F) + 3F * soco(t, 19.29F, 0.45F)
                    + 3F * soco(t, 24.2F, 0.4F) + 3F * soco(t, 31.1F, 0.5F)
                    + 5F * soco(t, 35.88F, 0.55F) + 3F * soco(t, 39.5F, 0.5F);
        }
        if (varianteAtual == 35) {
            return TransformCinemaCrimsonFrost.fov(t);
        }
        // Shared Daima punches at shout, part and final marks, plus per-variant extras. Marks at
        // -1 contribute nothing.
        float fov = 6F * soco(t, marcaDaima(DM_GRITO), 0.45F)
                + 3F * soco(t, marcaDaima(DM_PARTE), 0.5F)
                + 4F * soco(t, marcaDaima(DM_FINAL), 0.5F);
        switch (varianteAtual) {
            case 32 -> fov += 7F * soco(t, marcaDaima(DM_X2), 0.5F)
                    + 5F * soco(t, marcaDaima(DM_X3), 0.6F);
            case 33 -> fov += 5F * soco(t, marcaDaima(DM_X1), 0.45F)
                    - 2F * soco(t, marcaDaima(DM_X2), 0.8F);
            case 35 -> fov += 5F * soco(t, marcaDaima(DM_X3), 0.45F);
            case 37 -> fov += 4F * soco(t, marcaDaima(DM_X1), 0.5F);
            case 39 -> fov += 5F * soco(t, marcaDaima(DM_X2), 0.5F);
            default -> {
            }
        }
        return fov;
    }

    /** Roll da câmera lido do plano ativo. */
    static float roll() {
        // Roll is column 8 of the active shot at the current cena() time.
        return coluna(cena(), 8);
    }

    /** Hora do mundo durante a cena, aproximada por ease da hora real até o alvo de cada vídeo. */
    static long hora(long mundo) {
        float t = cena();
        if (ssj4()) {
            // leva a hora a 18000 e alinha o dia ao último com resto 4 num ciclo de 8 dias
            float f = Math.min(1F, t / 1.2F);
            f = f * f * (3F - 2F * f);
            long dia = Math.floorDiv(mundo, 24000L);
            // The day snaps to the latest day at or before the current one whose remainder mod 8
            // is 4, with no easing. Example: day 13 gives 12, day 3 gives -4.
            long alvo = dia - Math.floorMod(dia - 4, 8L);
            long s = Math.floorMod(mundo, 24000L);
            // Signed offset to time 18000 in [-12000, 12000). Example: time of day 20000 gives
            // -2000, so time winds back 2000 ticks.
            long d = Math.floorMod(18000L - s + 12000, 24000L) - 12000;
            // The day part comes from the snapped day and the time of day is wrapped into one
            // 24000-tick day, so the result stays on day alvo.
            return alvo * 24000L + Math.floorMod(s + Math.round(d * f), 24000L);
        }
        if (daima()) {
            return horaDaima(mundo, t);
        }
        float f;
        if (varianteAtual == 2) {
            // Variant 2 rises 0 to 1 between marco(0) and marco(1), holds until 1.2 s after troca,
            // then falls over 2 s to a floor of 0.3.
            f = t < marco(0) ? 0F
                    : t < marco(1) ? (t - marco(0)) / (marco(1) - marco(0))
                    : t < troca() + 1.2F ? 1F : Math.max(0.3F, 1F - (t - troca() - 1.2F) / 2F);
        } else if (varianteAtual == 3) {
            f = t < marco(0) ? 0F : t < marco(1) ? 0.8F * (t - marco(0)) / (marco(1) - marco(0))
                    : t < troca() ? 0.8F : Math.max(0F, 0.8F - (t - troca()) / 0.6F);
        } else if (varianteAtual == 6) {
            f = t < marco(1) - 1F ? 0F
                    : t < marco(1) ? 0.6F * (t - marco(1) + 1F)
                    : t < troca() + 1F ? 0.6F : Math.max(0F, 0.6F - (t - troca() - 1F) / 1.5F);
        } else if (gt() && "namekian".equals(raca())) {
            float sobe = 0.55F * Math.min(1F, t / 5.2F);
            // Namekian rises to 0.55 over 5.2 s and holds until 0.5 s after troca, then falls by
            // 0.35 over 2.5 s to a floor of 0.2.
            f = t < troca() + 0.5F ? sobe : Math.max(0.2F, 0.55F - 0.35F * ((t - troca()) - 0.5F) / 2.5F);
        } else if (saiyajin()) {
            float troca = troca();
            if (varianteAtual == 18) {
                float te = 3.0F;
                // Variant 18 eases to 0.15 by 3 s, climbs to 0.75 within 1.5 s more, then from 1 s
                // after troca falls by 0.45 over 2.5 s. The max with 0.30 also keeps the value at
                // 0.75 during the first second after troca.
                f = t < te ? 0.15F * t / te
                        : t < troca ? Math.min(0.75F, 0.15F + 0.60F * (t - te) / 1.5F)
                        : Math.max(0.30F, 0.75F - 0.45F * (t - troca - 1.0F) / 2.5F);
            } else if (varianteAtual == 19) {
                f = t < troca ? 0.5F * Math.min(1F, t / 6.83F)
                        : Math.max(0.25F, 0.5F - 0.25F * (t - troca) / 3F);
            } else {
                float su = marcaSsj3(2);
                // Other SSJ3 variants stay at 0 until the charge mark, rise to 0.6 over 3 s, then
                // drop by 0.35 over 3 s after troca to a floor of 0.25.
                f = t < su ? 0F
                        : t < troca ? 0.6F * Math.min(1F, (t - su) / 3F)
                        : Math.max(0.25F, 0.6F - 0.35F * (t - troca) / 3F);
            }
        } else {
            if (gt() && "human".equals(raca())) {
                float s = Math.min(1F, t / 10.1F);
                s = s * s * (3F - 2F * s);
                long alvo = 6000L;
                // Human GT aims at time 6000 with its own smoothstep over 10.1 s instead of the
                // shared 18000 path. Example: if the time of day is already 6000, d = 0 and the
                // world time is unchanged.
                long d = Math.floorMod(alvo - Math.floorMod(mundo, 24000) + 12000L, 24000) - 12000;
                return mundo + Math.round(d * s);
            }
            if (gt() && "bioandroid".equals(raca())) {
                // Capping at 0.9 before the smoothstep stops short of the target: 0.81 × 1.2 =
                // 0.972 of the way to 12800.
                float s = 0.9F * Math.min(1F, t / 7.99F);
                s = s * s * (3F - 2F * s);
                long alvo = 12800L;
                long d = Math.floorMod(alvo - Math.floorMod(mundo, 24000) + 12000L, 24000) - 12000;
                return mundo + Math.round(d * s);
            }
            if (divina()) {
                f = horaDivina(t);
            } else if (varianteAtual == 8) {
                float vapor = 0.6F;
                f = t < vapor ? 0F
                        : t < vapor + 3F ? 0.7F * (t - vapor) / 3F
                        : t < troca() + 1.5F ? 0.7F : Math.max(0F, 0.7F - (t - troca() - 1.5F) / 2F);
            } else f = 0F;
        }
        // Every branch that reaches here gets one smoothstep on its fraction, so linear ramps
        // arrive and leave smoothly.
        f = f * f * (3F - 2F * f);
        // caminho mais curto até a hora 18000
        long d = Math.floorMod(18000 - Math.floorMod(mundo, 24000) + 12000, 24000) - 12000;
        return mundo + Math.round(d * f);
    }

    /** Fração do caminho até a noite em cada forma divina. */
    private static float horaDivina(float t) {
        return switch (varianteAtual) {
            // Variant 27 holds 0.4 until 4 s, then falls to 0 over 2.5 s.
            case 27 -> t < 4F ? 0.4F : Math.max(0F, 0.4F - 0.4F * (t - 4F) / 2.5F);
            case 23 -> Math.min(0.5F, 0.5F * t / 3F);
            case 24 -> {
                float inicioNeoite = 2.12F;
                float fimNeoite    = 6.0F;
                // Variant 24 moves 0 to 1 between 2.12 s and 6 s.
                yield t < inicioNeoite ? 0F : Math.min(1F, (t - inicioNeoite) / (fimNeoite - inicioNeoite));
            }
            case 25 -> Math.min(1F, 0.5F + t / 3F);
            case 28 -> 0.45F;
            case 26 -> Math.min(0.75F, 0.75F * t / 4F);
            case 29 -> 0.3F;
            case 30 -> {
                float bocaNoite = 1.8F;
                float noiteCheia = 5.5F;
                // Variant 30 ramps between 1.8 s and 5.5 s and is capped at 0.9, so it never
                // reaches the full target.
                float v = t < bocaNoite ? 0F : Math.min(1F, (t - bocaNoite) / (noiteCheia - bocaNoite));
                yield Math.min(0.9F, 0.9F * v);
            }
            default -> 0F;
        };
    }

    private static long horaDaima(long mundo, float t) {
        if (varianteAtual == 33) {
            return TransformCinemaDaimaKuu.hora(mundo, t);
        }
        troca();
        // The Daima variants listed here, and variant 33, get their time from their own handling
        // and never reach the generic ease.
        if (!daimaSsj4() && !daimaCarmesim() && !daimaDarkKing() && !daimaSeal()
                && !daimaShenlong() && !daimaRuptura() && varianteAtual != 34) {
            if (varianteAtual == 35) {
                return TransformCinemaCrimsonFrost.hora(mundo, t);
            }
            long alvo = switch (varianteAtual) {
                case 33 -> 11800L;
                case 34 -> 15500L;
                case 39 -> 18000L;
                default -> 12700L;
            };
            // The ease spans DM_ROSTO to DM_CARGA, with at least 0.5 s between them. Example:
            // rosto 2 and carga 2.2 give 2 to 2.5 s. A -1 rosto clamps to 0.
            float ini = Math.max(0F, marcaDaima(DM_ROSTO));
            float fim = Math.max(ini + 0.5F, marcaDaima(DM_CARGA));
            if (varianteAtual == 34) {
                ini = 0F;
                fim = Math.max(0.5F, marcaDaima(DM_X1));
            }
            float u = Math.min(1F, Math.max(0F, (t - ini) / (fim - ini)));
            // Clamped to [0, 1] before the smoothstep, so times outside the span hold the start or
            // the target.
            u = u * u * (3F - 2F * u);
            long d = Math.floorMod(alvo - Math.floorMod(mundo, 24000L) + 12000L, 24000L)
                    - 12000L;
            return mundo + Math.round(d * u);
        }
        // The listed Daima variants leave the world time as it is.
        return mundo;
    }

    /** Se a variante atual controla o céu. */
    static boolean ceu() {
        // Includes every form family whose hora path moves the clock, and GT only for the three
        // races that hora handles.
        return varianteAtual == 2 || varianteAtual == 3 || varianteAtual == 6
                || varianteAtual == 8 || ssj4() || saiyajin() || divina() || daima()
                || (gt() && ("namekian".equals(raca())
                        || "bioandroid".equals(raca()) || "human".equals(raca())));
    }

    // =========================================================================
    //  Overlays globais.
    // =========================================================================

    /** Desenha todos os overlays da cena. */
    static void overlay(GuiGraphics gui) {
        // The two values read from gui are used as the overlay width and height throughout.
        int w = gui.m_280182_();
        int h = gui.m_280206_();
        float t = cena();
        // Variant 0 shows pulse-driven lines only between its charge mark and troca. The seed is
        // 0, so the layout stays fixed.
        if (varianteAtual == 0 && t >= marco(4) && t < troca()) {
            linhas(gui, w, h, pulso(t), 0);
        }
        // The dark frame follows the freeze strength. Dark King is excluded even though its
        // silence mark drives congelado.
        if (congelado(t) > 0F && !daimaDarkKing()) {
            relogioParado(gui, w, h, congelado(t));
        }
        if (divina()) {
            faixasDeCinema(gui, w, h, t);
        }
        if (varianteAtual == 5 && t >= marco(8) && t < troca()) {
            float u = Math.min(1F, (t - marco(8)) / (troca() - marco(8)));
            // Variant 5 strength climbs from 0.3 to 0.7 over the charge and adds half the step
            // pulse, capped at 1. The seed changes every 0.1 s so the lines jump.
            linhas(gui, w, h, Math.min(1F, 0.3F + 0.4F * u + 0.5F * passo(t)),
                    1 + (int) (t * 10));
        }
        if (saiyajin()) {
            faixasDeCinema(gui, w, h, t);
            float bate = 0F;
            if (varianteAtual == 18) {
                for (float pisca : TransformCinemaSuperformsPlanos.PISCAS_SSJ1) {
                    bate = Math.max(bate, soco(t, pisca, 0.35F));
                }
            } else if (varianteAtual == 19) {
                for (float onda : TransformCinemaSuperformsPlanos.SURTOS_SSJ2) {
                    bate = Math.max(bate, soco(t, onda, 0.4F));
                }
            } else {
                // SSJ3 uses marks 2 to 5, the charge and the three shakes, and takes the
                // strongest.
                for (int disparo = 2; disparo <= 5; disparo++) {
                    bate = Math.max(bate, soco(t, marcaSsj3(disparo), 0.45F));
                }
            }
            // Saiyan hit lines appear only before troca and are hidden while isolarCenario holds.
            if (bate > 0F && t < troca() && !isolarCenario()) {
                linhas(gui, w, h, 0.55F * bate, 150 + (int) (t * 10));
            }
            if (ssj3()) {
                TransformCinemaArcos.legenda(gui, w, h, legendaSsj3(t));
            }
        }
        if (gt()) {
            faixasDeCinema(gui, w, h, t);
            if ("namekian".equals(raca())) {
                float bate = Math.max(soco(t, 9.06F, 0.45F), soco(t, 9.74F, 0.45F));
                if (bate > 0F) {
                    linhas(gui, w, h, 0.6F * bate, 70 + (int) (t * 10));
                }
            }
            if ("frostdemon".equals(raca())) {
                float bate = Math.max(Math.max(soco(t, 8.56F, 0.4F), soco(t, 8.96F, 0.4F)),
                        Math.max(soco(t, 9.34F, 0.4F), soco(t, 10.4F, 0.45F)));
                if (bate > 0F && t < troca()) {
                    linhas(gui, w, h, 0.55F * bate, 110 + (int) (t * 10));
                }
            }
            if ("bioandroid".equals(raca())) {
                float ruge = soco(t, 14.55F, 0.55F);
                if (ruge > 0F) {
                    linhas(gui, w, h, 0.6F * ruge, 90 + (int) (t * 12));
                }
            }
            if ("human".equals(raca())) {
                float bate = Math.max(soco(t, 13.1F, 0.5F), soco(t, 15.1F, 0.5F));
                if (bate > 0F) {
                    linhas(gui, w, h, 0.55F * bate, 130 + (int) (t * 12));
                }
            }
            if ("majin".equals(raca()) && t < troca()) {
                float tique = 9.57F;
                // Majin lines scale from 0.35 at 9.57 s up to 0.8 at troca and are multiplied by
                // the step pulse, so they flash on steps only.
                float g = t < tique ? 0F
                        : 0.35F + 0.45F * Math.min(1F, (t - tique) / (troca() - tique));
                if (passo(t) > 0F) {
                    linhas(gui, w, h, g * passo(t), 110 + passos(t));
                }
            }
        }
        if (ssj4()) {
            faixasDeCinema(gui, w, h, t);
            float en = 8.85F;
            float vao = 10.41F;
            // SSJ4 step lines appear only between 8.85 s and 10.41 s, the cocoon start used in
            // eventos.
            if (t >= en && t < vao) {
                linhas(gui, w, h, 0.7F * passo(t), 1 + (int) (t * 10));
            }
            if (varianteAtual == 10) {
                float degrau = 0F;
                for (float p : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) {
                    degrau = Math.max(degrau, soco(t, p, 0.45F));
                }
                if (degrau > 0F) {
                    linhas(gui, w, h, 0.6F * degrau, 30 + (int) (t * 10));
                }
            }
            float estouro = soco(t, 12.79F, 0.6F);
            if (estouro > 0F) {
                linhas(gui, w, h, 0.5F * estouro, 50 + (int) (t * 12));
            }
            float bat = coracao(t);
            // The 0.02 threshold skips the red border when the beat has almost faded.
            if (bat > 0.02F) {
                bordaDoCoracao(gui, w, h, bat);
            }
        }
        if (daima()) {
            overlayDaima(gui, w, h, t);
        }
    }

    private static int[] marcasComLinhas() {
        // Daima marks whose punches also flash lines, on top of DM_GRITO; other variants use the
        // shout alone.
        return switch (varianteAtual) {
            case 32 -> new int[]{DM_X2, DM_X3};
            case 33 -> new int[]{DM_X1};
            case 35 -> new int[]{DM_X3};
            case 39 -> new int[]{DM_X2};
            default -> new int[0];
        };
    }

    private static void overlayDaima(GuiGraphics gui, int w, int h, float t) {
        // Variants with their own screen classes draw everything themselves and return before the
        // shared bars and lines.
        if (varianteAtual == 33) {
            TransformCinemaDaimaKuu.tela(gui, w, h, t);
            return;
        }
        if (daimaDarkKing()) {
            TransformCinemaDaimaDarkKing.tela(gui, w, h, t);
            return;
        }
        if (daimaSeal()) {
            TransformCinemaCrimsonSeal.overlay(gui, w, h, t);
            return;
        }
        if (daimaShenlong()) {
            TransformCinemaDaimaShenlong.overlay(gui, w, h, t);
            return;
        }
        if (varianteAtual == 34) {
            TransformCinemaDaimaOnyx.overlay(gui, w, h, t);
            return;
        }
        if (daimaRuptura()) {
            TransformCinemaDaimaRuptura.tela(gui, w, h, t);
            return;
        }
        if (daimaCarmesim()) {
            float linhas = TransformCinemaDaimaCarmesim.linhas(t);
            if (linhas > 0F) {
                TransformCinemaDaimaCarmesim.linhasDaTela(gui, w, h, linhas,
                        170 + (int) (t * 12));
            }
            TransformCinemaDaimaCarmesim.desenharIris(gui, w, h, t);
            float preto = TransformCinemaDaimaCarmesim.preto(t);
            if (preto > 0F) {
                // Alpha in the top byte with zero colour bits gives a black layer of that opacity.
                int alfa = Math.round(255F * Math.min(1F, preto));
                gui.m_280509_(0, 0, w, h, alfa << 24);
            }
            return;
        }
        if (daimaSsj4()) {
            // The two bolts match the first two TREMORES_D4 marks. The seed px × 100 (82 and 222)
            // keeps each bolt's shape the same on every frame.
            final float[] raios = {0.82F, 2.22F};
            for (float px : raios) {
                float id = t - px;
                if (id >= 0F && id < 0.30F) {
                    raioNaTela(gui, w, h, id, Math.round(px * 100));
                }
            }
            float bate = Math.max(soco(t, 14.18F, 0.5F),
                    Math.max(soco(t, 18.33F, 0.55F), soco(t, 35.88F, 0.55F)));
            if (bate > 0F) {
                linhas(gui, w, h, 0.55F * bate, 170 + (int) (t * 12));
            }
            // Two sweeps: an additive one at 11.59 s and a normally blended one at 12.20 s, each
            // lasting 0.45 s.
            varredura(gui, w, h, t, 11.59F, 1.0F, 0.78F, 0.30F, 0.95F, true);
            varredura(gui, w, h, t, 12.20F, 0.55F, 0.02F, 0.06F, 0.75F, false);
            // fade do preto na abertura e no fim
            float preto = Math.max(t < 0.35F ? 1F - t / 0.35F : 0F,
                    Math.min(1F, (t - fim() + 0.45F) / 0.45F));
            if (preto > 0F) {
                gui.m_280509_(0, 0, w, h, Math.round(255F * Math.min(1F, preto)) << 24);
            }
            return;
        }
        if (varianteAtual == 35) {
            TransformCinemaCrimsonFrost.overlay(gui, w, h, t);
            return;
        }
        if (varianteAtual != 33) {
            faixasDeCinema(gui, w, h, t);
        }
        // Shout lines at full weight; the listed marks at 0.8. They are hidden while congelado is
        // positive so the freeze frame stays still.
        float bate = soco(t, marcaDaima(DM_GRITO), 0.5F);
        for (int assinalado : marcasComLinhas()) {
            bate = Math.max(bate, 0.8F * soco(t, marcaDaima(assinalado), 0.45F));
        }
        if (bate > 0F && congelado(t) <= 0F) {
            linhas(gui, w, h, 0.55F * bate, 190 + (int) (t * 12));
        }
    }

    /** Faixa diagonal de luz que cruza a tela em 0.45s, com alfa em sino. */
    private static void varredura(GuiGraphics gui, int w, int h, float t, float inicio,
            float pr, float pg, float pb, float forca, boolean aditiva) {
        // u runs 0 to 1 across 0.45 s and nothing is drawn outside it or on an empty screen.
        float u = (t - inicio) / 0.45F;
        if (u < 0F || u > 1F || w <= 0 || h <= 0) {
            return;
        }
        // The centre moves from -0.25 to 1.55 of the sweep space, so the band enters and leaves
        // beyond both edges, while its peak alpha falls to half.
        float centro = -0.25F + 1.8F * u;
        float amplitude = forca * (1F - 0.5F * u);
        gui.m_280262_();
        Matrix4f matriz = gui.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        if (aditiva) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE);
        } else {
            RenderSystem.defaultBlendFunc();
        }
        // Depth test and culling are turned off so the full-screen quads draw regardless of the
        // scene. Both are turned back on and the blend reset after the upload.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        final int repeticoes = 48;
        float esquerda = centro - 0.45F;
        // 48 strips cover a width of 0.9 centred on the band. Each strip edge takes its alpha from
        // sino, giving a smooth bell across the band.
        float passo = 0.9F / repeticoes;
        for (int i = 0; i < repeticoes; i++) {
            float a = esquerda + passo * i;
            float b = a + passo;
            float alfaA = amplitude * sino(a - centro);
            float alfaB = amplitude * sino(b - centro);
            // The bottom edge is shifted 0.45 left of the top, which slants the band, and dividing
            // by 0.85 stretches the 0..0.85 span across the width w.
            buf.m_252986_(matriz, a * w / 0.85F, 0F, 0F).m_85950_(pr, pg, pb, alfaA).m_5752_();
            buf.m_252986_(matriz, (a - 0.45F) * w / 0.85F, h, 0F)
                    .m_85950_(pr, pg, pb, alfaA).m_5752_();
            buf.m_252986_(matriz, (b - 0.45F) * w / 0.85F, h, 0F)
                    .m_85950_(pr, pg, pb, alfaB).m_5752_();
            buf.m_252986_(matriz, b * w / 0.85F, 0F, 0F)
                    .m_85950_(pr, pg, pb, alfaB).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private static float sino(float x) {
        float raio = 0.13F;
        // Gaussian with radius 0.13: 1 at the centre, about 0.37 at ±0.13.
        return (float) Math.exp(-(x / raio) * (x / raio));
    }

    /** Relâmpago de cima a baixo da tela, em três camadas, com dois galhos. */
    private static void raioNaTela(GuiGraphics gui, int w, int h, float id, int semente) {
        float vida = 0.30F;
        // The bolt fades linearly to nothing over 0.30 s.
        float a = Math.max(0F, 1F - id / vida);
        if (a <= 0F) {
            return;
        }
        int seg = 12;
        float[] xs = new float[seg + 1];
        float[] ys = new float[seg + 1];
        float origem = w * (0.25F + 0.5F * ruido(1, semente));
        float alvo = w * (0.15F + 0.7F * ruido(2, semente));
        for (int i = 0; i <= seg; i++) {
            float u = (float) i / seg;
            // Inner points wander by up to ±6% of the width. The end points stay fixed so the bolt
            // starts and ends where origem and alvo place it.
            float serp = (i == 0 || i == seg) ? 0F : (ruido(i + 3, semente) - 0.5F) * w * 0.12F;
            xs[i] = origem + (alvo - origem) * u + serp;
            // Runs from 4 px above the top to 4 px below the bottom so no end point is visible.
            ys[i] = -4F + (h + 8) * u;
        }
        for (int camada = 0; camada < 3; camada++) {
            // Three passes from a wide faint halo to a thin bright core, each at least 1 px thick.
            float esp = Math.max(1F, h * (camada == 0 ? 0.022F : camada == 1 ? 0.009F : 0.0035F));
            int cor = camada == 0 ? 0x9A55FF : camada == 1 ? 0xC79BFF : 0xFFF4FF; // halo, meio, núcleo
            int al = Math.round(255F * a * (camada == 0 ? 0.35F : camada == 1 ? 0.75F : 1F));
            for (int i = 0; i < seg; i++) {
                segmento(gui, xs[i], ys[i], xs[i + 1], ys[i + 1], esp, (al << 24) | cor);
            }
            for (int k = 0; k < 2; k++) {
                // Branches start at points 3 and 7 and reach down by 8% to 18% of the height.
                int de = 3 + k * 4;
                float gx = xs[de] + (ruido(20 + k, semente) - 0.5F) * w * 0.25F;
                float gy = ys[de] + h * (0.08F + 0.1F * ruido(30 + k, semente));
                segmento(gui, xs[de], ys[de], gx, gy, Math.max(1F, esp * 0.6F),
                        (Math.round(al * 0.8F) << 24) | cor);
            }
        }
    }

    /** Barra fina rotacionada em torno do ponto inicial. */
    private static void segmento(GuiGraphics gui, float ax, float ay, float bx, float by,
            float esp, int cor) {
        float dx = bx - ax;
        float dy = by - ay;
        float comp = (float) Math.hypot(dx, dy);
        // Segments under half a pixel are skipped.
        if (comp < 0.5F) {
            return;
        }
        // The pose is pushed and popped in finally so the stack stays balanced even if drawing
        // throws.
        PoseStack pose = gui.m_280168_();
        pose.m_85836_();
        try {
            pose.m_252880_(ax, ay, 0F);
            pose.m_252781_(Axis.f_252403_.m_252961_((float) Math.atan2(dy, dx)));
            // The bar starts at the rotated origin and is extended by half a thickness so joined
            // segments overlap at their corners.
            gui.m_280509_(0, Math.round(-esp / 2F), Math.round(comp + esp * 0.5F),
                    Math.max(1, Math.round(esp / 2F)), cor);
        } finally {
            pose.m_85849_();
        }
    }

    /** Ruído hash determinístico em [0, 1). */
    private static float ruido(int i, int semente) {
        // Sine hash: the same inputs give the same value each frame, so bolts stay stable.
        double v = Math.sin(i * 12.9898 + semente * 78.233) * 43758.5453;
        // Adding 1 before the second modulo maps negative remainders into [0, 1). Example: -2.3
        // gives -0.3, then 0.7.
        return (float) ((v % 1.0 + 1.0) % 1.0);
    }

    /** Linhas radiais brancas. {@code semente} varia as posições por momento. */
    private static void linhas(GuiGraphics gui, int w, int h, float forca, int semente) {
        linhas(gui, w, h, forca, semente, 0);
    }

    /** Linhas radiais a partir do centro da tela; {@code cor} é RGB. */
    static void linhas(GuiGraphics gui, int w, int h, float forca, int semente, int cor) {
        // Very weak strengths draw nothing, so fading punches end cleanly instead of leaving faint
        // lines.
        if (forca <= 0.05F) {
            return;
        }
        PoseStack ps = gui.m_280168_();
        int meia = (int) Math.hypot(w, h); // alcança toda a tela de qualquer ângulo
        // 24 lines spaced 15 apart, each turned by up to 9 more and given its own alpha and
        // thickness from the same hash as ruido.
        for (int i = 0; i < 24; i++) {
            float s = (float) ((Math.sin(i * 12.9898 + 3.7 + semente * 78.233) * 43758.5453 % 1.0 + 1.0) % 1.0);
            int a = Math.round(170F * forca * (0.5F + 0.5F * s));
            float esp = Math.max(1F, h * (0.003F + 0.006F * s));
            ps.m_85836_();
            try {
                ps.m_252880_(w / 2F, h / 2F, 0F);
                ps.m_252781_(Axis.f_252403_.m_252977_(i * 15 + s * 9.0F));
                // Each line starts between 42% and 52% of the diagonal from the centre and runs
                // out to the full diagonal, leaving the middle clear.
                gui.m_280509_(Math.round(meia * (0.42F + 0.1F * s)), Math.round(-esp),
                        meia, Math.round(esp), (a << 24) | (cor & 0xFFFFFF));
            } finally {
                ps.m_85849_();
            }
        }
    }

    /** Faixas pretas de cinema: fecham até a troca, abrem depois dela e voltam no final. */
    private static void faixasDeCinema(GuiGraphics gui, int w, int h, float t) {
        float troca = troca();
        float fim = tFinal();
        float ganho;
        // Bars close over the first 0.6 s, open over 0.4 s after troca, stay open until tFinal,
        // then close again over 0.8 s.
        if (t < troca) ganho = Math.min(1F, t / 0.6F);
        else if (t < troca + 0.4F) ganho = 1F - (t - troca) / 0.4F;
        else if (t < fim) ganho = 0F;
        else ganho = Math.min(1F, (t - fim) / 0.8F);
        ganho = ganho * ganho * (3F - 2F * ganho); // smoothstep
        // Bars reach 10% of the height. Example: h = 480 at full gain gives 48 px, and gain 0.5
        // gives 24 px.
        int alturaFaixa = Math.round(h * 0.10F * ganho);
        if (alturaFaixa <= 0) {
            return;
        }
        gui.m_280509_(0, 0, w, alturaFaixa, 0xFF000000);
        gui.m_280509_(0, h - alturaFaixa, w, h, 0xFF000000);
    }

    /** Escurecimento avermelhado nas bordas pulsando com a batida. */
    private static void bordaDoCoracao(GuiGraphics gui, int w, int h, float forca) {
        int passos = 6;
        // The border reaches at most 16% of the shorter side, and at least 4 px. Example: 800×480
        // at strength 1 gives 77 px, drawn as six bands of 12 px.
        int dentro = Math.max(4, Math.round(Math.min(w, h) * 0.16F * forca)); // até onde a borda avança
        for (int i = 0; i < passos; i++) {
            float u = (float) (i + 1) / passos;
            int at = Math.round(dentro * (1F - u));
            // Bands get more opaque toward the edge: the outermost, i = 5, sits at offset 0 with
            // alpha 70 × strength.
            int al = Math.round(70F * forca * u);
            int cor = (al << 24) | 0x3A0508;
            gui.m_280509_(0, at, w, at + Math.max(1, dentro / passos), cor);
            gui.m_280509_(0, h - at - Math.max(1, dentro / passos), w, h - at, cor);
            gui.m_280509_(at, 0, at + Math.max(1, dentro / passos), h, cor);
            gui.m_280509_(w - at - Math.max(1, dentro / passos), 0, w - at, h, cor);
        }
    }

    /** Moldura escura em cima e embaixo enquanto o tempo está congelado. */
    private static void relogioParado(GuiGraphics gui, int w, int h, float u) {
        // Alpha up to 120 and bar height up to 6% of the screen, never below 2 px while the freeze
        // is active.
        int a = Math.round(120F * u);
        int b = Math.max(2, Math.round(h * 0.06F * u));
        gui.m_280509_(0, 0, w, b, a << 24);
        gui.m_280509_(0, h - b, w, h, a << 24);
    }
}
