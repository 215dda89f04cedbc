/*
 * Drives the client-side legendary sounds for every player in the level. Each tick decides,
 * through assume, whether this class voices a holder, and computes target volumes for a looping
 * aura sound and a looping ki-charge sound from charge and release timing. It keeps one Laco per
 * player in LACO_AURA, LACO_KI and ESTOURO, which eases toward those targets. comecou, soltou and
 * liberou play or fade sounds between ticks, while parar and pararTudo fade out and forget one
 * player or all of them.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public final class SomLendario {

    private SomLendario() {}

    private static final float VOL_BASE = 0.85F;

    private static final SoundEvent AURA =
            SoundEvent.m_262824_(new ResourceLocation("zenkaismp", "lendario.aura"));

    private static final SoundEvent EXPLOSAO =
            SoundEvent.m_262824_(new ResourceLocation("zenkaismp", "lendario.explosao"));

    /**
     * Entries are removed before their Laco is told to fade, so a later lookup starts a new
     * instance instead of reviving a fading one.
     */
    private static final Map<UUID, Laco> LACO_AURA = new HashMap<>();
    private static final Map<UUID, Laco> LACO_KI = new HashMap<>();
    private static final Map<UUID, Laco> ESTOURO = new HashMap<>();

    private static final Map<UUID, Long> PROXIMO_RAIO = new HashMap<>();

    /**
     * True for a holder that is charging or in sequence, or that has both the green form and aura
     * active; tick and estalo only voice aura, ki and unconditional sparks for such players.
     */
    public static boolean assume(Player p) {
        if (p == null || !ClientLegendary.isHolder(p)) return false;
        if (TransformacaoLendaria.carregando(p) || TransformacaoLendaria.emSequencia(p)) return true;
        return TransformacaoLendaria.formaVerdeAtiva(p) && TransformacaoLendaria.auraAtiva(p);
    }

    /**
     * One-shot sound at full volume and pitch, one block above the player's Y; it is not tracked
     * in any map.
     */
    public static void comecou(Player p) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(new SimpleSoundInstance(MainSounds.AURA_START.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F,
                SoundInstance.m_235150_(), p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_()));
    }

    public static void soltou(UUID id) {
        encerrar(LACO_KI, id);
    }

    /**
     * Fades any previous explosion first. The new one does not loop, starts at volume 1 and falls
     * by at most 0.04 per tick, so a full fade takes 25 ticks.
     */
    public static void liberou(Player p) {
        encerrar(ESTOURO, p.m_20148_());
        Laco l = new Laco(p, EXPLOSAO, false, 1.0F, 1.0F, 0.04F);
        l.alvo = 1.0F;
        ESTOURO.put(p.m_20148_(), l);
        Minecraft.m_91087_().m_91106_().m_120367_(l);
    }

    public static void tick(Minecraft mc) {
        if (mc.f_91073_ == null) {
            pararTudo();
            return;
        }
        long agora = TransformacaoLendaria.tickAtual();
        for (Player p : mc.f_91073_.m_6907_()) {
            UUID id = p.m_20148_();
            if (!ClientLegendary.isHolder(p)) {
                parar(id);
                continue;
            }

            estalo(mc, p, agora);

            // Not voiced: aura and ki fade, but a running explosion keeps its current target.
            if (!assume(p)) {
                encerrar(LACO_AURA, id);
                encerrar(LACO_KI, id);
                continue;
            }

            float aura, ki;
            float s = TransformacaoLendaria.desdeLiberacao(p, 0.0F);

            if (s >= 0.0F) {
                // After release the ki loop is silent, and the aura is VOL_BASE times rampa(s,
                // 2.5, 3.9); from s = 6.4 on, it is also multiplied by one minus rampa(s, 6.4,
                // 7.4).
                aura = VOL_BASE * LinhaLendaria.rampa(s, 2.5F, 3.9F);
                if (s >= 6.4F) aura *= 1.0F - LinhaLendaria.rampa(s, 6.4F, 7.4F);
                ki = 0.0F;

                Laco e = ESTOURO.get(id);
                if (e != null) {
                    // Linear from 1.0 at s = 0 to 0.85 at s = 2.3 (s = 1.15 gives 1 - 0.15 * 0.5 =
                    // 0.925), then VOL_BASE times one minus rampa(s, 2.3, 4.1).
                    float v = s < 2.3F ? 1.0F - 0.15F * (s / 2.3F)
                            : VOL_BASE * (1.0F - LinhaLendaria.rampa(s, 2.3F, 4.1F));
                    e.alvo = v;
                }
            } else if (TransformacaoLendaria.carregando(p)) {
                float c = TransformacaoLendaria.carga(p, 0.0F);
                float t = TransformacaoLendaria.desdeInicio(p, 0.0F);
                // At compr = 1 the ki term is multiplied by 0 and the aura by 1 - 0.78 = 0.22.
                float compr = LinhaLendaria.rampa(c, 0.93F, 0.96F);

                aura = (0.30F * LinhaLendaria.rampa(t, 0.0F, 0.35F)
                        + 0.20F * LinhaLendaria.rampa(c, 0.0F, 0.55F)
                        + 0.20F * LinhaLendaria.rampa(c, 0.55F, 0.91F))
                        * (1.0F - 0.78F * compr);

                ki = (0.50F * LinhaLendaria.rampa(t, 0.3F, 0.8F)
                        + 0.30F * LinhaLendaria.rampa(c, 0.0F, 0.91F))
                        * (1.0F - compr);
            } else {
                aura = VOL_BASE;
                ki = 0.0F;
            }

            // The aura eases up by 0.02 and down by 0.03 per tick, and ki by 0.03 and 0.06.
            laco(mc, LACO_AURA, p, AURA, 0.02F, 0.03F).alvo = aura;

            // A near-zero ki target fades the loop out and drops it, rather than keeping an
            // inaudible instance.
            if (ki > 0.001F) {
                laco(mc, LACO_KI, p, MainSounds.KI_CHARGE_LOOP.get(), 0.03F, 0.06F).alvo = ki;
            } else {
                encerrar(LACO_KI, id);
            }
        }
        // Pruned after the loop, so sounds that stopped themselves inside Laco are dropped too.
        limparParados(LACO_AURA);
        limparParados(LACO_KI);
        limparParados(ESTOURO);
    }

    private static void estalo(Minecraft mc, Player p, long agora) {
        UUID id = p.m_20148_();
        // Sparks need the green form plus either assume or no lightning flag on the active form;
        // otherwise the timer is cleared, so the next activation sparks at once.
        if (TransformacaoLendaria.formaVerdeAtiva(p)
                && (assume(p) || !raioNativo(p))) {
            long proximo = PROXIMO_RAIO.getOrDefault(id, 0L);
            if (agora < proximo) return;
            mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    MainSounds.KI_SPARKS.get(), SoundSource.PLAYERS,
                    0.30F, 0.90F + p.m_217043_().m_188501_() * 0.20F, false);
            // A spark at agora = 100 sets the next one to 160, and calls before then return early.
            PROXIMO_RAIO.put(id, agora + 60L);
        } else {
            PROXIMO_RAIO.remove(id);
        }
    }

    private static boolean raioNativo(Player p) {
        StatsData st = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
        if (st == null) return false;
        FormConfig.FormData f = st.getCharacter().hasActiveForm()
                ? st.getCharacter().getActiveFormData() : null;
        return f != null && Boolean.TRUE.equals(f.getHasLightnings());
    }

    private static Laco laco(Minecraft mc, Map<UUID, Laco> mapa, Player p, SoundEvent som,
                             float sobe, float desce) {
        Laco l = mapa.get(p.m_20148_());
        // Reuses the stored Laco unless it is absent, stopped, owned by another Player object with
        // the same UUID, or fails the sound manager's m_120403_ check. A replaced Laco is told to
        // fade, and the new loop starts at volume 0.
        if (l == null || l.m_7801_() || l.dono != p || !mc.m_91106_().m_120403_(l)) {
            if (l != null) l.encerrar();
            l = new Laco(p, som, true, 0.0F, sobe, desce);
            mapa.put(p.m_20148_(), l);
            mc.m_91106_().m_120367_(l);
        }
        return l;
    }

    private static void encerrar(Map<UUID, Laco> mapa, UUID id) {
        Laco l = mapa.remove(id);
        if (l != null) l.encerrar();
    }

    private static void limparParados(Map<UUID, Laco> mapa) {
        mapa.entrySet().removeIf(e -> e.getValue().m_7801_());
    }

    public static void parar(UUID id) {
        encerrar(LACO_AURA, id);
        encerrar(LACO_KI, id);
        encerrar(ESTOURO, id);
        PROXIMO_RAIO.remove(id);
    }

    /**
     * Fades every sound instead of cutting it; the instances keep playing, no longer tracked,
     * until they reach silence.
     */
    public static void pararTudo() {
        for (Laco l : LACO_AURA.values()) l.encerrar();
        for (Laco l : LACO_KI.values()) l.encerrar();
        for (Laco l : ESTOURO.values()) l.encerrar();
        LACO_AURA.clear();
        LACO_KI.clear();
        ESTOURO.clear();
        PROXIMO_RAIO.clear();
    }

    // Sound that follows its owner and eases its volume toward alvo, stopping once faded out after encerrar()
    static final class Laco extends AbstractTickableSoundInstance {

        final Player dono;
        float alvo;
        /**
         * atual is the volume actually applied, moving toward alvo by at most sobe up or desce
         * down per tick.
         */
        private float atual;
        private final float sobe;
        private final float desce;
        private boolean acabando;

        Laco(Player dono, SoundEvent som, boolean laco, float inicial, float sobe, float desce) {
            super(som, SoundSource.PLAYERS, SoundInstance.m_235150_());
            this.dono = dono;
            this.f_119578_ = laco;
            this.f_119579_ = 0;
            this.atual = inicial;
            this.alvo = inicial;
            this.f_119573_ = Math.max(0.0001F, inicial);
            this.f_119574_ = 1.0F;
            this.sobe = sobe;
            this.desce = desce;
            this.f_119575_ = dono.m_20185_();
            this.f_119576_ = dono.m_20186_() + 1.0;
            this.f_119577_ = dono.m_20189_();
        }

        @Override
        public boolean m_7784_() { return true; }

        @Override
        public void m_7788_() {
            if (dono.m_213877_()) {
                m_119609_();
                return;
            }
            this.f_119575_ = dono.m_20185_();
            this.f_119576_ = dono.m_20186_() + 1.0;
            this.f_119577_ = dono.m_20189_();

            // With sobe 0.02, atual 0.50 and alvo 0.85 gives 0.52; with desce 0.03 and alvo 0 it
            // gives 0.47.
            float d = alvo - atual;
            atual += d > 0.0F ? Math.min(d, sobe) : Math.max(d, -desce);
            this.f_119573_ = Math.max(0.0001F, atual);

            // Only a Laco marked by encerrar stops at 0.002; a zero alvo alone leaves it running
            // almost silent.
            if (acabando && atual <= 0.002F) m_119609_();
        }

        void encerrar() {
            acabando = true;
            alvo = 0.0F;
        }
    }
}
