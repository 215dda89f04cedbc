/*
 * Plays the music and sound effects of the transformation scene on the client, all without
 * distance attenuation, and keeps every instance it starts in one shared list so they can be
 * stopped together. iniciar clears the previous set, picks a music track from the current scene
 * flags and starts it along with a tickable charge loop; the effect helpers add short one-shot
 * sounds while the scene runs. Three tickable classes recompute volume each tick from scene time,
 * and the charge loop also recomputes pitch, so the sound follows the script. parar stops what the
 * list holds and empties it, optionally sparing the music track.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj3Script;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Trilhas e efeitos sonoros da cena, tocados sem atenuação.
 */
public final class TransformCinemaAudio {

    /**
     * Every instance started here since the last parar; entries are only removed by parar, which
     * clears the whole list at once.
     */
    private static final List<SoundInstance> SONS = new ArrayList<>();
    /**
     * The music started by iniciar, remembered so that parar(true) can leave it playing; it is
     * null after any parar.
     */
    private static SoundInstance trilha;

    /** Se o som é da trilha ou efeito desta cena. */
    public static boolean daCena(SoundInstance som) {
        // True only for instances started through this class since the last parar, so callers can
        // tell scene sounds from all others.
        return SONS.contains(som);
    }

    /**
     * Faixa alternativa do ritmo, se houver; senão a faixa pedida.
     */
    static String faixa(String trilha) {
        // The rhythm class's track wins whenever it returns non-null; the result is used as a path
        // in the zenkaismp namespace.
        String alternativa = TransformCinemaRitmo.trilha();
        return alternativa != null ? alternativa : trilha;
    }

    public static void iniciar() {
        // Stops and forgets the sounds of an earlier scene first, so a restart never leaves two
        // music tracks or two charge loops playing.
        parar();
        // Som de início de aura, exceto no SSJ4, no SSJ3 sem visual e nas
        // cenas de Cell e superforms.
        if (!TransformCinemaClient.ssj4()
                && !(TransformCinemaClient.ssj3() && TransformCinemaSsj3.visual() <= 0)
                && !(TransformCinemaClient.arcos() && (TransformCinemaArcos.cell()
                        || TransformCinemaArcos.perfeito()
                        || TransformCinemaArcos.superPerfeito()
                        || TransformCinemaArcos.superforms()))) {
            tocar(MainSounds.AURA_START.get(), 0.7f, 0.85f);
        }

        // Para a música ambiente.
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91397_().m_120186_();

        // The music is chosen in order: the SSJ4 theme, then the time-varying superforms track,
        // then a fixed track named from the scene flags; only the last two pass through faixa, the
        // SSJ4 theme never does.
        SoundInstance musica;
        if (TransformCinemaClient.ssj4()) {
            musica = new Ssj4Theme();
        } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.superforms()
                && (TransformCinemaSuperforms.ssj4() || TransformCinemaSuperforms.gt()
                    || TransformCinemaSuperforms.saiyajin())) {
            // Superforms SSJ4/GT/saiyajin: trilha com volume variável no tempo.
            musica = new TrilhaSsj4(TransformCinemaSuperforms.variante());
        } else {
            String trilhaNome;
            if (TransformCinemaClient.arcos()) {
                // For superforms the name is cinema_ plus the TRILHA entry at variante; otherwise
                // the first true flag in this order wins, so super perfect is checked before
                // perfect and cell, and cinema_arcos_second is the fallback.
                trilhaNome = TransformCinemaArcos.superforms()
                        ? "cinema_" + TransformCinemaSuperformsPlanos.TRILHA[TransformCinemaSuperforms.variante()]
                        : TransformCinemaArcos.superPerfeito() ? "cinema_cell_super"
                        : TransformCinemaArcos.perfeito() ? "cinema_cell_perfeito"
                        : TransformCinemaArcos.cell() ? "cinema_cell_semi"
                        : TransformCinemaArcos.fullPower() ? "cinema_arcos_fullpower"
                        : TransformCinemaArcos.finalForma() ? "cinema_arcos_final"
                        : TransformCinemaArcos.terceira() ? "cinema_arcos_third"
                        : "cinema_arcos_second";
            } else {
                // For SSJ3 the phase picks the suffix: phase 5 gives cinema_ssj3_ssj1, phase 6
                // gives cinema_ssj3_ssj2, and any other phase gives cinema_ssj3_base.
                trilhaNome = TransformCinemaClient.ssj3() ? "cinema_ssj3_"
                        + switch (TransformCinemaClient.faseSsj3()) {
                            case 5 -> "ssj1";
                            case 6 -> "ssj2";
                            default -> "base";
                        }
                        : TransformCinemaClient.ssj2() ? "cinema_ssj2" : "cinema_ssj1";
            }
            // Non-looping music at volume 0.85 and pitch 1.0 with no attenuation; the final true
            // makes it relative to the listener, as with every instance built here.
            musica = new SimpleSoundInstance(
                    new ResourceLocation("zenkaismp", faixa(trilhaNome)),
                    SoundSource.MUSIC, 0.85f, 1.0f, RandomSource.m_216327_(),
                    false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        }
        // Recorded before it plays so parar(true) can tell it apart from the effects in the same
        // list.
        trilha = musica;
        SONS.add(musica);
        mc.m_91106_().m_120367_(musica);

        // Loop de carga de força que acompanha a cena.
        Carga loop = new Carga();
        // Tracked like the music so parar stops it too; it also stops itself on a tick once the
        // scene ends.
        SONS.add(loop);
        Minecraft.m_91087_().m_91106_().m_120367_(loop);
    }

    /** Efeito curto da cinemática do SSJ4. */
    public static void ssj4Som(String id, float volume) {
        // The id is appended to cinema_ssj4_, so an id of x plays zenkaismp:cinema_ssj4_x at the
        // given volume and pitch 1.0.
        SimpleSoundInstance s = new SimpleSoundInstance(
                new ResourceLocation("zenkaismp", "cinema_ssj4_" + id), SoundSource.PLAYERS, volume, 1.0f,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        SONS.add(s);
        Minecraft.m_91087_().m_91106_().m_120367_(s);
    }

    /** Som de disparo Kamehameha na cena do SSJ4. */
    public static void ssj4Disparo() {
        tocar(MainSounds.KI_KAME_FIRE.get(), 0.6f, 1.0f);
    }

    public static void trilhaCurta(String nome, float volume) {
        // Takes a full path inside zenkaismp with no faixa substitution, and registers the sound
        // for parar.
        SimpleSoundInstance s = new SimpleSoundInstance(
                new ResourceLocation("zenkaismp", nome), SoundSource.PLAYERS, volume, 1.0f,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        SONS.add(s);
        Minecraft.m_91087_().m_91106_().m_120367_(s);
    }

    /**
     * Music of the SSJ4 scene; it stops itself once the scene is inactive and dips its volume over
     * two stretches of scene seconds.
     */
    private static final class Ssj4Theme extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {

        Ssj4Theme() {
            super(SoundEvent.m_262824_(
                    new ResourceLocation("zenkaismp", "cinema_ssj4_theme")), SoundSource.MUSIC,
                    RandomSource.m_216327_());
            // Relative, unattenuated and starting at 0.85, the same level as the fixed music
            // tracks.
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.85f;
        }

        @Override
        public void m_7788_() {
            if (!TransformCinemaClient.ativa()) {
                this.m_119609_();
                return;
            }
            float t = TransformCinemaClient.segundos();
            // A trilha abaixa em dois trechos da cena e depois volta ao normal.
            float down = TransformCinemaSsj4Script.ease(t, 49.0f, 50.0f);
            float up = TransformCinemaSsj4Script.ease(t, 63.05f, 65.0f);
            float firstDown = TransformCinemaSsj4Script.ease(t, 8.4f, 8.95f);
            float firstUp = TransformCinemaSsj4Script.ease(t, 22.0f, 23.5f);
            // Volume is 0.85 minus 0.55 times the stronger of the two dips, each dip being its
            // down value times one minus its up value; with down at 1 and up at 0 the volume is
            // 0.30, and once up is 1 that dip adds nothing.
            this.f_119573_ = 0.85f - 0.55f * Math.max(down * (1.0f - up), firstDown * (1.0f - firstUp));
        }
    }

    /** Trilha das superforms; abaixa perto de cada início de coração no SSJ4. */
    private static final class TrilhaSsj4 extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {

        /**
         * Selects both the track name and the row of heart-start times used on each tick.
         */
        private final int variante;

        TrilhaSsj4(int variante) {
            // The name goes through faixa like the fixed tracks, so a rhythm override replaces
            // this track as well.
            super(SoundEvent.m_262824_(new ResourceLocation("zenkaismp",
                            TransformCinemaAudio.faixa(
                                    "cinema_" + TransformCinemaSuperformsPlanos.TRILHA[variante]))),
                    SoundSource.MUSIC, RandomSource.m_216327_());
            this.variante = variante;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.85f;
        }

        @Override
        public void m_7788_() {
            if (!TransformCinemaClient.ativa() || !TransformCinemaClient.arcos()) {
                // Outside an active arcos scene the track is not stopped; its volume climbs 0.02
                // per tick back to 0.85, so from 0.425 it takes about 22 ticks.
                this.f_119573_ = Math.min(0.85f, this.f_119573_ + 0.02f);
                return;
            }
            if (!TransformCinemaSuperformsScript.ssj4(variante)) {
                // Variants that are not SSJ4 stay at full volume.
                this.f_119573_ = 0.85f;
                return;
            }
            // Abaixa até a metade em torno de cada início de coração.
            float t = TransformCinemaArcos.tempoCena();
            float abaixa = 0.0f;
            // The row is variante minus 10 clamped into the table, so variante 12 uses row 2 when
            // the table has more than two rows, and any variante below 10 uses row 0.
            for (float ini : TransformCinemaSuperformsPlanos.CORACAO_INICIO_SSJ4[Math.max(0, Math.min(
                    TransformCinemaSuperformsPlanos.CORACAO_INICIO_SSJ4.length - 1, variante - 10))]) {
                float x = t - ini;
                // x is the time relative to one heart start; the dip spans 0.25 s before to 3.6 s
                // after it, ramping in over 0.25 s and out over the last 0.4 s.
                if (x > -0.25f && x < 3.6f) {
                    // For example x = -0.125 gives 0.5, x = 0 gives min(1, 9) = 1 and x = 3.4
                    // gives 0.5; where windows overlap the largest value is kept.
                    abaixa = Math.max(abaixa,
                            Math.min(1.0f, Math.min((x + 0.25f) / 0.25f, (3.6f - x) / 0.4f)));
                }
            }
            // abaixa of 1 halves the volume to 0.425, and abaixa of 0.5 gives 0.6375.
            this.f_119573_ = 0.85f * (1.0f - 0.5f * abaixa);
        }
    }

    /** Som de corte da cena do SSJ2. */
    public static void corteSsj2() {
        SimpleSoundInstance sound = new SimpleSoundInstance(
                new ResourceLocation("zenkaismp", "cinema_ssj2_slash"),
                SoundSource.PLAYERS, 0.85f, 1.0f, RandomSource.m_216327_(),
                false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        SONS.add(sound);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
    }

    public static void demonstracao() { tocar(MainSounds.TRANSFORM_ON.get(), 0.7f, 1.0f); }

    public static void efeito(SoundEvent som, float volume, float pitch) {
        // Routes any event through the shared one-shot path so it is tracked for parar.
        tocar(som, volume, pitch);
    }

    /** Som curto de faíscas de ki. */
    public static void centelha() {
        tocar(MainSounds.KI_SPARKS.get(), 0.38f, 1.05f);
    }

    /**
     * Every one-shot effect passes through here: built from the event's location as a non-looping,
     * relative, unattenuated player sound, added to SONS, then played.
     */
    private static void tocar(SoundEvent som, float volume, float pitch) {
        SimpleSoundInstance s = new SimpleSoundInstance(
                som.m_11660_(), SoundSource.PLAYERS, volume, pitch, RandomSource.m_216327_(),
                false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        SONS.add(s);
        Minecraft.m_91087_().m_91106_().m_120367_(s);
    }

    public static void parar() {
        parar(false);
    }

    /** @param manterTrilha se a trilha atual continua tocando. */
    public static void parar(boolean manterTrilha) {
        SoundManager manager = Minecraft.m_91087_().m_91106_();
        for (SoundInstance s : SONS) {
            // With manterTrilha set, only the recorded music is skipped; every other tracked sound
            // is stopped.
            if (manterTrilha && s == trilha) {
                continue;
            }
            manager.m_120399_(s);
        }
        // The list and the music reference are cleared in both cases, so a track kept by
        // parar(true) is no longer tracked: daCena returns false for it and a later parar does not
        // stop it.
        SONS.clear();
        trilha = null;
    }

    /** Loop de acúmulo de força, com volume e tom ajustados por cena. */
    private static final class Carga extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {

        Carga() {
            super(MainSounds.KI_CHARGE_LOOP.get(), SoundSource.PLAYERS, RandomSource.m_216327_());
            // Looping with zero delay, relative and unattenuated, starting at volume 0.18 and
            // pitch 0.8 until the first tick overwrites them.
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.18f;
            this.f_119574_ = 0.8f;
        }

        @Override
        public void m_7788_() {
            // Stops itself when the scene ends or when there is no local player.
            if (!TransformCinemaClient.ativa() || Minecraft.m_91087_().f_91074_ == null) {
                this.m_119609_();
                return;
            }
            float t = TransformCinemaClient.tempo();
            // O esforço cresce com o tempo até a explosão; depois o som decai.
            float burst = TransformCinemaClient.explosao();
            float effort = Math.min(1.0f, t / 100.0f);
            // Before the burst (burst below zero) effort grows with tempo up to 100 and then
            // holds; at t = 50 effort is 0.5, giving volume 0.22 and pitch 0.925. After the burst
            // the volume falls from 0.22 to 0 over 65 units, e.g. 0.11 at burst 32.5, while pitch
            // stays at 0.93.
            this.f_119573_ = burst < 0.0f ? (0.12f + 0.20f * effort) : (0.22f * Math.max(0.0f, 1.0f - burst / 65.0f));
            this.f_119574_ = burst < 0.0f ? (0.80f + 0.25f * effort) : 0.93f;
            // The blocks below overwrite these base values, and the SSJ3 block at the end
            // overwrites all of them, so the last matching assignment wins. For SSJ4 the volume is
            // 0.20 from 12 s to 22 s, 0.25 from 30 s to 36 s and 0 otherwise, with pitch left at
            // the base value.
            if (TransformCinemaClient.ssj4()) {
                float time = TransformCinemaClient.segundos();
                this.f_119573_ = time >= 12.0f && time < 22.0f ? 0.20f
                        : time >= 30.0f && time < 36.0f ? 0.25f : 0.0f;
            }
            // Superforms: a carga cresce do início até a troca e decai depois.
            if (TransformCinemaClient.arcos() && TransformCinemaArcos.superforms()) {
                float time = TransformCinemaArcos.tempoCena();
                float troca = TransformCinemaSuperforms.troca();
                float ini = TransformCinemaSuperforms.carga();
                // The rise is the fraction of the way from carga to troca, with the span floored
                // at 0.5 s so it never divides by zero; with ini 2 and troca 6, time 4 gives 0.5
                // and volume 0.08 scaled by one minus congelado. After troca it fades from 0.06
                // over 0.8 s, e.g. 0.03 at 0.4 s past.
                this.f_119573_ = time < ini ? 0.0f
                        : time < troca
                        ? (0.04f + 0.08f * Math.min(1.0f, (time - ini)
                                / Math.max(0.5f, troca - ini)))
                                * (1.0f - TransformCinemaSuperforms.congelado(time))
                        : 0.06f * Math.max(0.0f, 1.0f - (time - troca) / 0.8f);
                // Pitch rises from 0.72 by the same fraction, so the example gives 0.92, then
                // holds at 0.9 after the swap.
                this.f_119574_ = time < troca
                        ? 0.72f + 0.4f * Math.min(1.0f, Math.max(0.0f, time - ini)
                                / Math.max(0.5f, troca - ini))
                        : 0.9f;
                // Majin: sem som de carga.
                if (TransformCinemaSuperformsScript.majin(TransformCinemaSuperforms.variante()) || "majin".equals(
                        TransformCinemaSuperforms.raca())) {
                    this.f_119573_ = 0.0f;
                }
                // Humano no GT: sem som de carga a partir de 11.29s.
                if (TransformCinemaSuperformsScript.gt(TransformCinemaSuperforms.variante())
                        && "human".equals(TransformCinemaSuperforms.raca()) && time >= 11.29f) {
                    this.f_119573_ = 0.0f;
                }
            } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.superPerfeito()) {
                // Sobe de 4.98s a 14.808s, silencia até 19.762s e decai após 20.995s.
                float time = TransformCinemaArcos.tempoCena();
                // At 9.73 s the fraction is 4.75 / 9.5 = 0.5, so volume is 0.08 + 0.13 = 0.21;
                // from 20.995 s it fades from 0.16 to 0 over 4 s.
                this.f_119573_ = time < 4.98f ? 0.0f : time < 14.808f ? (0.08f + 0.26f * Math.min(1.0f, (time - 4.98f) / 9.50f)) : time < 19.762f ? 0.0f : time < 20.995f ? 0.30f : (0.16f * Math.max(0.0f, 1.0f - (time - 20.995f) / 4.00f));
                this.f_119574_ = time < 14.808f ? 0.72f + 0.40f * Math.min(1.0f, Math.max(0.0f, time - 4.98f) / 9.50f) : 0.90f;
            } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.perfeito()) {
                // Sobe de 9.64s ao pico em 11.78s e decai após 12.1s.
                float time = TransformCinemaArcos.tempoCena();
                // At 10.64 s the fraction is 1 / 2 = 0.5, giving 0.10 + 0.11 = 0.21; it holds at
                // 0.32 up to 12.1 s, then fades from 0.12 over 1.5 s.
                this.f_119573_ = time < 9.64f ? 0.0f : time < 11.78f ? (0.10f + 0.22f * Math.min(1.0f, (time - 9.64f) / 2.0f)) : time < 12.10f ? 0.32f : (0.12f * Math.max(0.0f, 1.0f - (time - 12.10f) / 1.5f));
                this.f_119574_ = time < 11.78f ? 0.72f + 0.35f * Math.min(1.0f, Math.max(0.0f, time - 9.64f) / 2.1f) : 0.95f;
            } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.cell()) {
                // Sobe de 7.3s ao pico em 10.1s e decai após 10.4s.
                float time = TransformCinemaArcos.tempoCena();
                // At 8.5 s the fraction is 1.2 / 2.4 = 0.5, giving 0.08 + 0.11 = 0.19; pitch ramps
                // over 2.8 s, a longer span than the volume uses.
                this.f_119573_ = time < 7.30f ? 0.0f : time < 10.10f ? (0.08f + 0.22f * Math.min(1.0f, (time - 7.30f) / 2.4f)) : time < 10.40f ? 0.30f : (0.12f * Math.max(0.0f, 1.0f - (time - 10.40f) / 1.5f));
                this.f_119574_ = time < 10.10f ? 0.70f + 0.35f * Math.min(1.0f, Math.max(0.0f, time - 7.30f) / 2.8f) : 0.95f;
            } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.fullPower()) {
                // Sobe até 8.36s, fica estável até 11.52s e decai.
                float time = TransformCinemaArcos.tempoCena();
                // Before 1.3 s the volume is a flat 0.06; at 4.3 s the fraction is 3 / 6 = 0.5,
                // giving 0.22, then 0.18 until 11.52 s and a 2 s fade from 0.10.
                this.f_119573_ = time < 1.30f ? 0.06f : time < 8.36f ? (0.12f + 0.20f * Math.min(1.0f, (time - 1.30f) / 6.0f)) : time < 11.52f ? 0.18f : (0.10f * Math.max(0.0f, 1.0f - (time - 11.52f) / 2.0f));
                this.f_119574_ = time < 8.36f ? 0.75f + 0.35f * Math.min(1.0f, time / 8.36f) : 0.90f;
            } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.finalForma()) {
                // Pico até 5.5s, nova subida até 8.66s, pausa e decaimento após 9.83s.
                float time = TransformCinemaArcos.tempoCena();
                // The second rise is measured from 5.9 s over 2.7 s, so 7.25 s gives 0.5 and
                // volume 0.12 + 0.07 = 0.19; between 8.66 s and 9.83 s it drops to 0.02.
                this.f_119573_ = time < 3.95f ? (0.08f + 0.08f * Math.min(1.0f, time / 3.95f)) : time < 5.50f ? 0.28f : time < 8.66f ? (0.12f + 0.14f * Math.min(1.0f, (time - 5.90f) / 2.7f)) : time < 9.83f ? 0.02f : (0.14f * Math.max(0.0f, 1.0f - (time - 9.83f) / 1.2f));
                this.f_119574_ = time < 5.50f ? 0.80f + 0.20f * Math.min(1.0f, time / 5.5f) : time < 8.66f ? 0.90f + 0.20f * Math.min(1.0f, (time - 5.9f) / 2.7f) : 0.95f;
            } else if (TransformCinemaClient.arcos() && TransformCinemaArcos.terceira()) {
                // Com rev >= 0 a carga decai; senão cresce com o tempo da cena.
                float time = TransformCinemaArcos.tempoCena();
                float rev = TransformCinemaArcos.rev();
                if (rev >= 0) {
                    // rev 2.25 gives 0.20 × 0.5 = 0.10, reaching 0 at rev 4.5; otherwise time 2
                    // gives volume 0.10 + 0.09 = 0.19.
                    this.f_119573_ = 0.20f * Math.max(0.0f, 1.0f - rev / 4.5f);
                    this.f_119574_ = 0.95f;
                } else {
                    this.f_119573_ = 0.10f + 0.18f * Math.min(1.0f, time / 4.0f);
                    this.f_119574_ = 0.80f + 0.25f * Math.min(1.0f, time / 8.8f);
                }
            } else if (TransformCinemaClient.arcos()) {
                // Com rev >= 0 a carga decai; senão cresce do baixo ao alto.
                float time = TransformCinemaClient.segundos();
                float rev = TransformCinemaArcos.rev();
                if (rev >= 0) {
                    // This fallback uses client seconds rather than scene time; during rev the
                    // volume holds 0.22 below 0.63, then fades from 0.18 over 0.9, e.g. 0.09 at
                    // rev 1.08.
                    this.f_119573_ = rev < 0.63f ? 0.22f : (0.18f * Math.max(0.0f, 1.0f - (rev - 0.63f) / 0.9f));
                    this.f_119574_ = 0.92f;
                } else if (TransformCinemaArcos.preto()) {
                    this.f_119573_ = 0.05f;
                    this.f_119574_ = 0.70f;
                } else {
                    // close pins the volume at 0.26; otherwise it rises from 0.10 to 0.26 over 1.6
                    // s while pitch rises from 0.78 over 3.8 s.
                    this.f_119573_ = TransformCinemaArcos.close() ? 0.26f : (0.10f + 0.16f * Math.min(1.0f, time / 1.6f));
                    this.f_119574_ = 0.78f + 0.25f * Math.min(1.0f, time / 3.8f);
                }
            }
            if (TransformCinemaClient.ssj3()) {
                float power = TransformCinemaSsj3Script.esforco(TransformCinemaClient.roteiro());
                // SSJ3 replaces the volume alone, keeping whatever pitch was set above; before the
                // burst it is 0.24 times the script's effort, and after it the volume falls from
                // 0.20 to 0 over 55 units, e.g. 0.10 at burst 27.5.
                this.f_119573_ = burst < 0 ? 0.24f * power : 0.20f * Math.max(0, 1 - burst / 55f);
            }
        }
    }
}
