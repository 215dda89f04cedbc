package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.extras.ActionMode;
import com.dragonminez.common.util.TransformationsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import software.bernie.geckolib.cache.GeckoLibCache;

/**
 * O ESTADO VIVO da transformação — tick global, uma entrada por jogador observado, e as consultas que
 * o resto das classes lê. Carga, batidas, verde, sequência e aura são derivados dos dados sincronizados
 * (carga de ação + forma ativa).
 */
public final class TransformacaoLendaria {
    /** Tick que representa "ainda não aconteceu" — bem no PASSADO para que os tempos derivados sejam enormes. */
    private static final long NUNCA = Long.MIN_VALUE / 4L;

    private TransformacaoLendaria() {}

    /** Estado de uma transformação, por jogador. Criado na primeira vez que o holder é visto. */
    static final class Estado {
        final UUID id;

        // ── carga ──────────────────────────────────────────────────────────────
        boolean carregando;
        String alvo = "";
        /** A origem ESTAVA verde? Carregar daqui não muda o corpo nem doura o cabelo. */
        boolean origemVerde;
        /** Último valor de carga recebido, ou -1. */
        int valor = -1;
        long tickValor;
        /** Avanço previsto da carga por segundo: 10 + maestria×0,2, até 25. */
        float incremento = 10f;
        /** Carga mostrada — só cresce enquanto a carga dura. */
        float cargaVis;
        /** Batidas dadas na carga atual. */
        int batidas;

        // ── marcos no tempo (todos no MESMO eixo, em ticks) ────────────────────
        long tickBatida = NUNCA;
        long tickInicioCarga = NUNCA;
        long tickLiberacao = NUNCA;

        // ── por onde passamos ──────────────────────────────────────────────────
        boolean sequencia;
        String formaAtiva = "";
        boolean ativaVerde;
        long ultimoVisto;

        Estado(UUID id) { this.id = id; }
    }

    private static final Map<UUID, Estado> ESTADOS = new HashMap<>();
    private static long tick;

    private static final String HUMANO = "geo/entity/races/human.geo.json";

    // ── o eixo do tempo ────────────────────────────────────────────────────────


    public static float agora(float partialTick) { return tick + partialTick; }
    public static long tickAtual() { return tick; }

    // ── o tick: onde os tempos SÃO gravados ────────────────────────────────────

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent evt) {
        // Runs only in the END phase, so the tick advances once per client tick.
        if (evt.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // When mc.f_91073_ is null, all states are dropped and nothing below runs.
        if (mc.f_91073_ == null || !ESTADOS.isEmpty()) { if (mc.f_91073_ == null) ESTADOS.clear(); }
        if (mc.f_91073_ == null) return;
        // While paused the tick does not advance, so every derived time freezes in place.
        if (mc.m_91104_()) return;
        tick++;

        for (Player p : mc.f_91073_.m_6907_()) {
            // A failure drops only that player's state; it is recreated from scratch on the next
            // tick and the others keep going.
            try { atualizar(p); } catch (RuntimeException e) { ESTADOS.remove(p.m_20148_()); FormaLendaria.avisar("estado da transformacao", e); }
        }

        // Some com quem não é visto há mais de 100 ticks
        ESTADOS.entrySet().removeIf(e -> tick - e.getValue().ultimoVisto > 100);

        // Cada camada marca os próprios instantes aqui, em ordem fixa.
        SomLendario.tick(mc);
        TelaLendaria.tick(mc);
        VfxLendario.tick(mc);
    }

    private static void atualizar(Player p) {
        UUID id = p.m_20148_();
        if (!ClientLegendary.isHolder(p)) {
            // The sound is stopped only if the player had a state.
            if (ESTADOS.remove(id) != null) SomLendario.parar(id);
            return;
        }

        StatsData st = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
        if (st == null) return;
        Character ch = st.getCharacter();

        // No active form is stored as "", so comparing against formaAtiva never sees null.
        String forma = ch.hasActiveForm() && ch.getActiveForm() != null ? ch.getActiveForm() : "";
        boolean verdeAgora = ClientLegendary.isGreenForm(forma);

        Estado e = ESTADOS.get(id);
        // A new state starts with the current form, so a player first seen already green does not
        // fire a sequence.
        if (e == null) { e = new Estado(id); e.formaAtiva = forma; e.ativaVerde = verdeAgora; ESTADOS.put(id, e); }
        e.ultimoVisto = tick;
        boolean animar = ClientLegendary.animacaoLigada();

        // ── a forma em si: a chegada ao verde É a sequência ────────────────────
        if (!Objects.equals(forma, e.formaAtiva)) {
            // Só vira sequência se a forma verde chegou durante uma carga ou vindo de uma forma não verde;
            // a troca direta entre duas formas verdes sem carga não dispara nada.
            boolean subiu = e.carregando || !e.ativaVerde;
            if (verdeAgora && animar && subiu) {
                e.tickLiberacao = tick;
                e.sequencia = true;
                // Tells the VFX whether the charge started from green or the previous form was
                // already green.
                VfxLendario.liberou(p, e.origemVerde || e.ativaVerde);
                SomLendario.liberou(p);
                TelaLendaria.liberou(p);
            } else if (!verdeAgora) {
                e.sequencia = false;
                e.tickLiberacao = NUNCA;
            }
            e.formaAtiva = forma;
            e.ativaVerde = verdeAgora;
        }

        // Com aura ativa, a sequência fica presa em 6,40 s (tickLiberacao volta 128 ticks);
        // sem aura, ela termina em 7,40 s.
        if (e.sequencia) {
            float s = segundos(tick - e.tickLiberacao);
            // 128 ticks / 20 = 6.40 s, so while the aura lasts s stays pinned at 6.40; once it
            // drops, 20 more ticks reach 7.40 and end the sequence.
            if (s >= 6.40f && auraAtiva(st)) e.tickLiberacao = tick - 128L;
            else if (s >= 7.40f) e.sequencia = false;
        }

        // ── a carga ────────────────────────────────────────────────────────────
        boolean segurando = st.getStatus().isActionCharging()
                && st.getStatus().getSelectedAction() == ActionMode.FORM;
        // The next form is only looked up while the form action is being held.
        FormConfig.FormData proxima = segurando ? TransformationsHelper.getNextAvailableForm(st) : null;
        boolean cargaLendaria = animar && proxima != null && ClientLegendary.isGreenForm(proxima.getName());

        int v = st.getResources().getActionCharge();

        // Recomeçar sobre uma carga sem ter parado: a forma alvo mudou, ou o valor recebido voltou para baixo.
        boolean recomecou = e.carregando && cargaLendaria
                && (!proxima.getName().equals(e.alvo) || (e.valor >= 0 && v < e.valor));

        // Resetting valor to -1 makes previsto return 0 until a value is recorded, which happens
        // in this same tick below.
        if (cargaLendaria && (!e.carregando || recomecou)) {
            e.carregando = true;
            e.alvo = proxima.getName();
            e.origemVerde = verdeAgora;
            e.valor = -1;
            e.cargaVis = 0f;
            e.batidas = 0;
            e.tickBatida = NUNCA;
            e.tickInicioCarga = tick;
            // The rate is read once per charge and does not change mid-charge.
            e.incremento = incremento(st, proxima);
            SomLendario.comecou(p);
            VfxLendario.comecou(p);
        } else if (!cargaLendaria && e.carregando) {
            // Desistiu, apagou a forma, ou largou a carga pra outra forma: tudo corta.
            e.carregando = false;
            // Only cargaVis is cleared; batidas and valor linger, but every query is gated by
            // carregando and the next start resets them.
            e.cargaVis = 0f;
            SomLendario.soltou(id);
        }

        if (e.carregando) {
            // Guarda o último valor recebido; a carga mostrada nunca recua, e cada batida nova dispara efeitos.
            if (v != e.valor) { e.valor = v; e.tickValor = tick; }
            float c = previsto(e, 0f);
            // Taking the max means a lower value received later never pulls the displayed charge
            // back.
            e.cargaVis = Math.max(e.cargaVis, c);
            int n = LinhaLendaria.batidasPassadas(e.cargaVis);
            // If several beats are crossed in one tick, effects fire once with the latest count.
            if (n > e.batidas) { e.batidas = n; e.tickBatida = tick; VfxLendario.batida(p, n); TelaLendaria.batida(p); }
        }
    }

    /** Avanço por segundo: 10 + maestria×0,2, até 25, na forma alvo; 10 se a leitura falhar. */
    private static float incremento(StatsData st, FormConfig.FormData alvo) {
        try {
            // A maestria é lida pelo grupo de transformação alvo.
            String grupo = TransformationsHelper.getTransformTargetGroup(st);
            int maestria = (int) st.getCharacter().getFormMasteries().getMastery(grupo, alvo.getName());
            // Truncated after multiplying: mastery 37 gives 7.4, then 7, for 17 per second;
            // mastery 75 or more hits the cap of 25.
            return 10f + Math.min(15f, (int) (maestria * 0.2f));
        } catch (RuntimeException e) {
            return 10f;
        }
    }

    /** Carga já avançada pelo tempo — o que se mostra entre os números recebidos. */
    private static float previsto(Estado e, float pt) {
        // -1 means nothing received yet for this charge.
        if (e.valor < 0) return 0f;
        float desde = (tick + pt - e.tickValor) / 20f;
        // Extrapolation is clamped to one second past the last value: value 50, rate 18, 0.5 s
        // later gives 59, shown as 0.59.
        float v = e.valor + e.incremento * Math.max(0f, Math.min(1f, desde));
        return Math.max(0f, Math.min(1f, v / 100f));
    }

    private static float segundos(float ticks) { return ticks / 20f; }

    /** Tem aura? A permanente conta. */
    static boolean auraAtiva(StatsData st) {
        return st != null && (st.getStatus().isAuraActive() || st.getStatus().isPermanentAura());
    }

    // ── tradução: estado → shader/atributos ────────────────────────────────────

    private static Estado de(Player p) { return p == null ? null : ESTADOS.get(p.m_20148_()); }
    private static StatsData stats(Player p) {
        return p == null ? null : StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
    }

    public static boolean carregando(Player p) { Estado e = de(p); return e != null && e.carregando; }

    /** 0..1 no tempo; 0 fora da carga. */
    public static float carga(Player p, float pt) {
        Estado e = de(p);
        // The max with the partial-tick prediction keeps the value smooth between ticks without
        // dropping below what was already shown.
        return e != null && e.carregando ? Math.max(e.cargaVis, previsto(e, pt)) : 0f;
    }

    /** Segundos desde o início da carga; -1 se não está carregando. */
    public static float desdeInicio(Player p, float pt) {
        Estado e = de(p);
        return e != null && e.carregando ? segundos(tick + pt - e.tickInicioCarga) : -1f;
    }

    /** A origem da carga atual estava VERDE. */
    public static boolean origemVerde(Player p) { Estado e = de(p); return e != null && e.carregando && e.origemVerde; }

    /** Segundos desde a última batida da carga atual; -1 se ainda não bateu nenhuma. */
    public static float desdeBatida(Player p, float pt) {
        Estado e = de(p);
        // Zero beats means tickBatida is still NUNCA, so -1 is returned instead of a huge time.
        return e != null && e.carregando && e.batidas != 0 ? segundos(tick + pt - e.tickBatida) : -1f;
    }

    public static float desdeLiberacao(Player p, float pt) {
        Estado e = de(p);
        return e != null && e.sequencia ? segundos(tick + pt - e.tickLiberacao) : -1f;
    }

    public static boolean emSequencia(Player p) { Estado e = de(p); return e != null && e.sequencia; }

    /** Forma verde ATIVA agora — pelo estado, ou pelos stats se o jogador ainda não tem estado. */
    public static boolean formaVerdeAtiva(Player p) {
        if (p == null || !ClientLegendary.isHolder(p)) return false;
        Estado e = de(p);
        if (e != null) return e.ativaVerde;
        StatsData st = stats(p);
        if (st == null) return false;
        Character ch = st.getCharacter();
        return ch.hasActiveForm() && ClientLegendary.isGreenForm(ch.getActiveForm());
    }

    /** Aura ativa (ou permanente). */
    public static boolean auraAtiva(Player p) { return auraAtiva(stats(p)); }

    /**
     * O corpo indo para o Grau 3 durante a carga: a cada batida passa do valor da batida anterior ao da
     * atual em 0,14 s. Zero sem carga, com origem verde ou antes da primeira batida.
     */
    public static float morph(Player p, float pt) {
        Estado e = de(p);
        // With at least one beat, the blend goes from the previous beat's value to the current
        // one's.
        if (e == null || !e.carregando || e.origemVerde || e.batidas == 0) return 0f;
        float inicio = LinhaLendaria.morphPorBatidas(e.batidas - 1);
        float fim = LinhaLendaria.morphPorBatidas(e.batidas);
        // 0.14 s is 2.8 ticks, so the step completes within about three ticks of the beat.
        float k = LinhaLendaria.rampa(segundos(tick + pt - e.tickBatida), 0f, 0.14f);
        return inicio + (fim - inicio) * k;
    }

    /** O GRAU em que o corpo está agora (0..7). */
    public static int degrau(Player p) {
        Estado e = de(p);
        if (e == null || !e.carregando || e.origemVerde) return 0;
        // Capped at 7, matching the eight slots of CORPOS; index 0 is never used because 0 means
        // keep the original.
        return Math.min(7, e.batidas);
    }

    /** Pulso do corpo após uma batida ou na liberação. */
    public static float pulso(Player p, float pt) {
        return LinhaLendaria.pulsoCorpo(desdeBatida(p, pt), desdeLiberacao(p, pt));
    }

    public static float vermelho(Player p, float pt) {
        if (!carregando(p) || origemVerde(p)) return 0f;
        float c = carga(p, pt);
        return LinhaLendaria.rampa(c, 0.29f, 0.45f) * (1f - LinhaLendaria.rampa(c, 0.78f, 0.88f));
    }

    public static float racha(Player p, float pt) {
        if (!carregando(p) || origemVerde(p)) return 0f;
        return LinhaLendaria.rampa(carga(p, pt), 0.62f, 0.78f);
    }

    /** Branco: cheio com forma verde ativa ou origem verde; na carga comum, sobe no fim. */
    public static float branco(Player p, float pt, boolean formaVerdeAtiva) {
        if (formaVerdeAtiva) return 1f;
        if (!carregando(p)) return 0f;
        if (origemVerde(p)) return 1f;
        return LinhaLendaria.rampa(carga(p, pt), 0.78f, 0.88f);
    }

    /** 0 = dourado, 1 = verde. */
    public static float verdeCabelo(Player p, float pt) {
        if (!carregando(p)) return 0f;
        if (origemVerde(p)) return 1f;   // o mesmo tom de quando a forma já tá ativa
        return LinhaLendaria.rampa(carga(p, pt), 0.34f, 0.86f);
    }

    public static boolean cabeloDourado(Player p) { return carregando(p) && !origemVerde(p); }

    /** Carga do cabelo, considerando a carga atual e a liberação. */
    public static float cargaCabelo(Player p, float pt) {
        Estado e = de(p);
        return e == null ? 0f : LinhaLendaria.cargaCabelo(e.carregando, carga(p, pt), desdeLiberacao(p, pt));
    }

    /** Multiplicador da aura nativa durante a carga; 1 fora dela. */
    public static float escalaAuraNativa(Player p, float pt) {
        if (!carregando(p)) return 1f;
        return LinhaLendaria.escalaAuraCarga(carga(p, pt), desdeBatida(p, pt));
    }

    // ── o geo por grau: a FORMA da carga ───────────────────────────────────────

    private static final ResourceLocation[] CORPOS = new ResourceLocation[8];

    /**
     * O geo do grau atual da carga, ou null para manter o original. Só substitui o geo humano do
     * dragonminez, e só enquanto carrega.
     */
    public static ResourceLocation geoDaCarga(Player p, ResourceLocation original) {
        if (original == null
                || !"dragonminez".equals(original.m_135827_())
                || !HUMANO.equals(original.m_135815_())) return null;
        int k = degrau(p);
        if (k <= 0) return null;
        ResourceLocation geo = CORPOS[k];
        // Built lazily and cached per grade; the bake check below still runs on every call.
        if (geo == null) CORPOS[k] = geo = new ResourceLocation("zenkaismp", "geo/lendario/corpo_" + k + ".geo.json");
        // um grau que não foi carregado não substitui nada: fica o humano
        return GeckoLibCache.getBakedModels().containsKey(geo) ? geo : null;
    }

    /**
     * A escala do corpo na carga: mistura a base com a escala do Grau 3 pelo morph e aplica o pulso.
     * Null = mantém a base.
     */
    public static Float[] escalaDoCorpo(Player p, Character ch, Float[] base, float pt) {
        if (p == null || base == null || base.length < 3) return null;
        StatsData st = stats(p);
        // Applies only when the Character passed in is this player's own.
        if (st == null || st.getCharacter() != ch) return null;
        float m = morph(p, pt);
        float pulso = pulso(p, pt);
        if (m <= 0f && pulso <= 0f) return null;
        // The first three values are copied so the caller's base array is not written to.
        Float[] s = new Float[]{base[0], base[1], base[2]};
        if (m > 0f) {
            Float[] alvo = FormaLendaria.escalaGrau3();
            for (int i = 0; i < 3; i++) s[i] = s[i] + (alvo[i] - s[i]) * m;
        }
        // O pulso multiplica a escala já misturada.
        if (pulso > 0f) for (int i = 0; i < 3; i++) s[i] = s[i] * (1f + pulso);
        return s;
    }

    /**
     * Fator da aura nativa para o holder: a escala da carga, corrigida pela razão entre a altura do
     * modelo lendário resolvido e a do modelo dado, e ampliada com a forma verde ativa. 1 para os demais.
     */
    public static float fatorAuraNativa(StatsData st, float[] escalaModelo, float pt) {
        Player p = st == null ? null : st.getPlayer();
        if (p == null || !ClientLegendary.isHolder(p)) return 1f;
        float k = escalaAuraNativa(p, pt);
        // The 0.05 floor avoids dividing by a near-zero height: legendary 1.2 over model 0.9
        // multiplies k by about 1.33.
        if (escalaModelo != null && escalaModelo.length > 1 && escalaModelo[1] > 0.05f) {
            // The context is popped in finally so a throw while resolving the scaling cannot leave
            // it pushed.
            ClientLegendary.pushCtx(p);
            try {
                Float[] lend = st.getCharacter().getResolvedModelScaling();
                if (lend != null && lend.length > 1 && lend[1] != null)
                    k *= lend[1] / escalaModelo[1];
            } finally {
                ClientLegendary.popCtx();
            }
        }
        if (formaVerdeAtiva(p)) {
            k *= 1.32f;
        }
        return k;
    }

    @SubscribeEvent
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn evt) {
        // A new connection starts with no states and stops every sound, screen effect and VFX left
        // from before.
        ESTADOS.clear();
        SomLendario.pararTudo();
        TelaLendaria.limpar();
        VfxLendario.limpar();
    }

}
