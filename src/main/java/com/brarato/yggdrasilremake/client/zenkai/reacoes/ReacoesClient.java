/*
 * Keeps the client-side reaction timeline for each entity and a shared camera shake. receber turns
 * server ReacaoS2C messages into Estado changes, effects, sounds and shakes, and the public
 * tocarClipe and acabarClipe let other client code drive clips directly. tick advances the tick
 * counter, swaps queued clips in, ends faded clips and drops idle states, while ReacoesAplicador
 * reads estado, agora and peso to pose models. All state is static and is wiped by limpar on login
 * and logout.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.common.zenkai.net.ReacaoS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ReacoesClient {

    private ReacoesClient() {
    }

    /**
     * Fade-in and fade-out lengths in seconds for peso; SAI also sets how long tick keeps a clip
     * past fim.
     */
    private static final float ENTRA = 0.06f;
    private static final float SAI = 0.15f;
    private static final float ESPERA_MAX = 3.0f;


    /**
     * Per-entity state with all times in agora seconds; fim at Float.MAX_VALUE means no end is
     * scheduled, and entrou at -1 means no fade-in.
     */
    public static final class Estado {
        String clipe;
        float inicio;
        String proximo;
        float proximoEm;
        float entrou = -1f;
        float fim = Float.MAX_VALUE;
        float ultimoEvento;
        float velocidade = 1f;
        /**
         * Each entry is {start time, side}; ladoAlterna is flipped for hits without a fixed side.
         */
        final ArrayList<float[]> leves = new ArrayList<>(2);
        int ladoAlterna = 1;
    }

    private static final Map<Integer, Estado> ESTADOS = new HashMap<>();

    /**
     * Counts END-phase client ticks; limpar does not reset it, and every stored time derives from
     * it.
     */
    private static long relogio;


    // Client time in seconds, interpolated with the partial tick
    public static float agora() {
        // E.g. relogio 100 with partial tick 0.5 gives 5.025 s.
        return (relogio + Minecraft.m_91087_().getPartialTick()) / 20f;
    }

    public static Estado estado(int entidade) {
        return ESTADOS.isEmpty() ? null : ESTADOS.get(entidade);
    }

    // Blend weight: fades in after entrou and out after fim
    static float peso(Estado st, float t) {
        // entra ramps 0→1 over ENTRA after entrou and sai drops 1→0 over SAI after fim; with fim
        // 2.0 and t 2.075, sai = 0.5, and the smaller value, clamped to [0, 1], is returned.
        float entra = st.entrou < 0 ? 1f : Math.min(1f, (t - st.entrou) / ENTRA);
        float sai = st.fim == Float.MAX_VALUE ? 1f : 1f - (t - st.fim) / SAI;
        return Math.max(0f, Math.min(entra, Math.min(1f, sai)));
    }


    public static void receber(ReacaoS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        // Events 9 and 10 only spawn a sumico effect and run before the feature toggle and the
        // entity lookup, so they play even with reactions off.
        if (m.evento == 9 || m.evento == 10) {
            ReacoesEfeitos.sumico(new Vec3(m.x, m.y, m.z), m.evento == 9);
            return;
        }
        if (!ZenkaiFeatureOptions.reacoesGolpe()) {
            return;
        }
        Entity ent = mc.f_91073_.m_6815_(m.entidade);
        if (!(ent instanceof LivingEntity e)) {
            return;
        }
        float t = agora();
        // The state is created before the switch, so any event that passes the checks above
        // refreshes ultimoEvento.
        Estado st = ESTADOS.computeIfAbsent(m.entidade, k -> new Estado());
        st.ultimoEvento = t;
        boolean euApanhei = mc.f_91074_ != null && e == mc.f_91074_;
        boolean euBati = mc.f_91074_ != null && m.atacante == mc.f_91074_.m_19879_();
        // Effect origin at 60% of the entity's height above its position.
        Vec3 pivo = e.m_20182_().m_82520_(0, e.m_20206_() * 0.6, 0);
        switch (m.evento) {
            case 2 -> {
                String clipe = clipeDaRegiao(m.tipo);
                tocarClipe(st, clipe, t);
                // fim is at least 0.3 s after the start even for short or unknown clips; marcas
                // bit 8 raises the shake amplitude.
                st.fim = t + Math.max(0.3f, ReacoesClipes.duracao(clipe));
                ReacoesEfeitos.estouro(pivo, false);
                if (euApanhei) {
                    tremer(0.15f, (m.marcas & 8) != 0 ? 0.55f : 0.3f);
                }
            }
            case 1 -> {
                // tipo 4 and 5 fix the side; any other value flips ladoAlterna and uses the
                // result, so from the start state hits alternate beginning at -1.
                float lado = m.tipo == 4 ? -1
                        : m.tipo == 5 ? 1
                        : (st.ladoAlterna = -st.ladoAlterna);
                st.leves.add(new float[]{t, lado});
                if (euApanhei) {
                    tremer(0.10f, 0.18f);
                }
            }
            case 3 -> {
                if (m.tipo == 1) {
                    tocarClipe(st, "warriors.lancado_cima", t);
                } else if (m.tipo == 2 && (m.marcas & 0x10) != 0) {
                    tocarClipe(st, "warriors.agd_erguido", t);
                    // Moving inicio back one full clip length makes playback start that far into
                    // the clip.
                    st.inicio = t - ReacoesClipes.duracao("warriors.agd_erguido");
                } else if (m.tipo == 2) {
                    tocarClipe(st, "warriors.cravado_baixo", t);
                } else {
                    tocarClipe(st, "warriors.lancado_tras", t);
                    agendarClipe(st, "warriors.voo_lancado", t + ReacoesClipes.duracao("warriors.lancado_tras"));
                }
                // tocarClipe resets fim to Float.MAX_VALUE, so every case sets fim after calling
                // it.
                st.fim = t + 3f;
                ReacoesEfeitos.estouro(pivo, true);
                if (euApanhei || euBati) {
                    tremer(0.22f, 0.9f);
                }
            }
            case 4 -> {
                tocarClipe(st, "warriors.parede", t);
                agendarClipe(st, "warriors.parede_escorrega", t + ReacoesClipes.duracao("warriors.parede"));
                st.fim = t + 3f;
                Vec3 porta = new Vec3(m.x, m.y, m.z);
                // The colour is sampled 0.6 blocks from the contact point, against the normal (nx,
                // nz).
                int cor = corDaSuperficie(BlockPos.m_274561_(
                        m.x - m.nx * 0.6, m.y, m.z - m.nz * 0.6));
                ReacoesEfeitos.parede(porta, m.nx, m.nz, cor);
                ReacoesEfeitos.estouro(porta.m_82520_(m.nx * 0.2, 0, m.nz * 0.2), true);
                som(porta, true);
                if (euApanhei || euBati) {
                    tremer(0.20f, 0.8f);
                }
            }
            case 5 -> {
                Vec3 p = new Vec3(m.x, m.y, m.z);
                int cor = corDaSuperficie(BlockPos.m_274561_(m.x, m.y - 0.5, m.z));
                // marcas bit 1 chooses heavy effects; bit 4 plays the skid clip, bit 2 only
                // schedules an end, and otherwise a crater clip is followed by lying down.
                boolean tremor = (m.marcas & 1) != 0;
                if ((m.marcas & 4) != 0) {
                    tocarClipe(st, "warriors.pouso_derrapa", t);
                    st.fim = t + ReacoesClipes.duracao("warriors.pouso_derrapa");
                } else if ((m.marcas & 2) != 0) {
                    st.fim = t + 3f;
                } else {
                    tocarClipe(st, "warriors.cratera", t);
                    agendarClipe(st, "warriors.deitado", t + ReacoesClipes.duracao("warriors.cratera"));
                    st.fim = t + 3f;
                }
                if (tremor) {
                    ReacoesEfeitos.cratera(p, cor);
                    ReacoesEfeitos.estouro(p.m_82520_(0, 0.4, 0), true);
                    som(p, true);
                    if (euApanhei || euBati) {
                        tremer(0.25f, 1.0f);
                    }
                } else {
                    ReacoesEfeitos.poeira(p, cor, 0.7f);
                    som(p, false);
                }
            }
            case 6 -> {
                String clipe = "warriors.levanta_limpa";
                if ((m.marcas & 2) != 0) {
                    clipe = "warriors.levanta_frente_limpa";
                }
                tocarClipe(st, clipe, t);
                st.fim = t + ReacoesClipes.duracao(clipe);
            }
            case 7 -> {
                tocarClipe(st, "warriors.recupera_ar", t);
                st.fim = t + ReacoesClipes.duracao("warriors.recupera_ar");
            }
            default ->
                st.fim = Math.min(st.fim, t);
        }
    }

    public static void tocarClipe(int entidade, String clipe, String depois) {
        tocarClipe(entidade, clipe, depois, 1f);
    }

    public static void tocarClipe(int entidade, String clipe, String depois, float vel) {
        float t = agora();
        Estado st = ESTADOS.computeIfAbsent(entidade, k -> new Estado());
        st.ultimoEvento = t;
        tocarClipe(st, clipe, t);
        // Speeds of 0.05 or below fall back to 1; the follow-up is queued after duration divided
        // by speed, e.g. a 1.2 s clip at speed 2 queues depois 0.6 s later.
        st.velocidade = vel > 0.05f ? vel : 1f;
        if (depois != null) {
            agendarClipe(st, depois, t + ReacoesClipes.duracao(clipe) / st.velocidade);
        }
    }

    /**
     * Only shortens: fim becomes the earlier of its current value and now plus daquiA, with
     * negatives treated as 0; an unknown entity is ignored.
     */
    public static void acabarClipe(int entidade, float daquiA) {
        Estado st = ESTADOS.get(entidade);
        if (st == null) {
            return;
        }
        st.ultimoEvento = agora();
        st.fim = Math.min(st.fim, agora() + Math.max(0f, daquiA));
    }


    /**
     * Unlisted values, including 0, fall back to rea_rosto.
     */
    private static String clipeDaRegiao(byte r) {
        return switch (r) {
            case 1 -> "warriors.rea_barriga";
            case 2 -> "warriors.rea_queixo";
            case 3 -> "warriors.rea_costas";
            case 4 -> "warriors.rea_flanco_esq";
            case 5 -> "warriors.rea_flanco_dir";
            case 6 -> "warriors.rea_cima";
            default -> "warriors.rea_rosto";
        };
    }


    private static void tocarClipe(Estado st, String clipe, float t) {
        // A new fade-in starts only when nothing is playing or the last clip is past its end, so a
        // clip replacing a running one does not fade up from zero.
        if (st.clipe == null || st.fim < t) {
            st.entrou = t;
        }
        st.clipe = clipe;
        st.inicio = t;
        st.velocidade = 1f;
        st.proximo = null;
        st.fim = Float.MAX_VALUE;
    }

    private static void agendarClipe(Estado st, String clipe, float quando) {
        st.proximo = clipe;
        st.proximoEm = quando;
    }


    /**
     * Uses the block below pos when the first state passes the m_60795_ check, and 0x7a6a5a when
     * the colour value is 0 or any lookup throws.
     */
    private static int corDaSuperficie(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        try {
            BlockState bs = mc.f_91073_.m_8055_(pos);
            if (bs.m_60795_()) {
                bs = mc.f_91073_.m_8055_(pos.m_7495_());
            }
            int c = bs.m_284242_(mc.f_91073_, pos).f_283871_;
            return c == 0 ? 0x7a6a5a : c;
        } catch (Throwable t) {
            return 0x7a6a5a;
        }
    }

    /**
     * forte plays the first sound at full volume and lower pitch plus a block sound; otherwise
     * only the first, at half volume.
     */
    private static void som(Vec3 p, boolean forte) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        mc.f_91073_.m_7785_(p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11908_,
                SoundSource.PLAYERS, forte ? 1f : 0.5f, forte ? 0.7f : 1f, false);
        if (forte) {
            mc.f_91073_.m_7785_(p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_12442_,
                    SoundSource.BLOCKS, 0.9f, 0.6f, false);
        }
    }


    /**
     * Shared camera shake: end time, full length and peak amplitude.
     */
    private static float tremorAte;
    private static float tremorDur;
    private static float tremorAmp;

    static void tremer(float dur, float amp) {
        if (!ZenkaiFeatureOptions.tremorImpacto()) {
            return;
        }
        float t = agora();
        // A shake replaces the current one only if it ends later or is stronger; a 0.3 shake
        // ending later than a running 0.9 one gets max(0.3, 0.45) = 0.45.
        if (t + dur > tremorAte || amp > tremorAmp) {
            // Half of a still-running shake carries over
            boolean ativo = t < tremorAte;
            tremorAte = t + dur;
            tremorDur = dur;
            tremorAmp = Math.max(amp, ativo ? tremorAmp * 0.5f : 0f);
        }
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles e) {
        float t = agora();
        if (t >= tremorAte || tremorDur <= 0) {
            return;
        }
        // k falls from 1 to 0 over the shake and the amplitude follows k squared, so halfway it is
        // a quarter; three sines at different rates jitter pitch, yaw and roll, with roll at 60%.
        float k = (tremorAte - t) / tremorDur;
        float a = tremorAmp * k * k;
        e.setPitch(e.getPitch() + a * (float) Math.sin(t * 97.0));
        e.setYaw(e.getYaw() + a * (float) Math.sin(t * 71.0 + 1.0));
        e.setRoll(e.getRoll() + a * 0.6f * (float) Math.sin(t * 83.0 + 2.0));
    }


    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so relogio advances once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        relogio++;
        if (ESTADOS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        float t = relogio / 20f;
        Iterator<Map.Entry<Integer, Estado>> it = ESTADOS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Estado> en = it.next();
            Estado st = en.getValue();
            // Switch to the queued clip, keeping the current end time
            if (st.proximo != null && t >= st.proximoEm) {
                String c = st.proximo;
                st.proximo = null;
                float fim = st.fim;
                st.clipe = c;
                // inicio is set to the scheduled time rather than t, so the new clip's local time
                // does not lag when the tick comes late.
                st.inicio = st.proximoEm;
                st.velocidade = 1f;
                st.fim = fim;
            }
            // Entries older than 0.4 s are removed; aplicar already ignores them after 0.35 s.
            st.leves.removeIf(l -> t - l[0] > 0.4f);
            // Once the fade-out has fully passed, the clip and any queued clip are dropped.
            if (st.fim != Float.MAX_VALUE && t > st.fim + SAI) {
                st.clipe = null;
                st.proximo = null;
            }
            // A state is removed when its entity is gone, when nothing is playing, or 8 s after
            // its last event whatever is playing.
            boolean sumiu = mc.f_91073_ == null
                    || mc.f_91073_.m_6815_(en.getKey()) == null;
            if (sumiu || ((st.clipe == null && st.leves.isEmpty())
                    || t - st.ultimoEvento > 8f)) {
                it.remove();
            }
        }
    }


    /**
     * Resets states, the shake, effects and applicator snapshots; bones are not restored, and
     * errors from the applicator are ignored.
     */
    public static void limpar() {
        ESTADOS.clear();
        tremorAte = 0f;
        ReacoesEfeitos.limpar();
        try {
            ReacoesAplicador.limpar();
        } catch (Throwable ignorado) {
        }
    }

    /**
     * Login and logout both clear everything so no state carries across sessions.
     */
    @SubscribeEvent
    public static void entrou(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
    }

    @SubscribeEvent
    public static void saiu(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }
}
