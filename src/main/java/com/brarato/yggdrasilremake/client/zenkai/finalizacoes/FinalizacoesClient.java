package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiros;
import com.brarato.yggdrasilremake.common.zenkai.net.FinalizacoesPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * CLIENT-SIDE das finalizações.
 *
 * Três responsabilidades:
 *  1. Guardar o estado que o servidor mandou (ofertas de finisher, folêgos, sessões).
 *  2. Interceptar o botão direito para virar "finalizar com a técnica equipada" quando
 *     há uma oferta ativa por perto.
 *  3. Conduzir a CENA LOCAL de cada sessão: prender o jogador na pose do roteiro,
 *     tocar os sons e disparar os VFX pelo tempo do roteiro.
 */
public final class FinalizacoesClient {

    private FinalizacoesClient() {}

    // ---------- estado vindo do servidor ----------

    public static final class Sessao {
        public final FinRoteiro r;
        public final FinRoteiro.Quadro q;
        public final int quem, alvo;
        public final long inicio;
        public final boolean alvoJogador, minha;
        public boolean parceiro;            // o alvo não recebe os clipes do roteiro nem some da cena
        final boolean[] sons, disparados;
        double wAnterior = -1;

        Sessao(FinRoteiro r, FinRoteiro.Quadro q, int quem, int alvo, long inicio,
               boolean alvoJogador, boolean minha) {
            this.r = r;
            this.q = q;
            this.quem = quem;
            this.alvo = alvo;
            this.inicio = inicio;
            this.alvoJogador = alvoJogador;
            this.minha = minha;
            this.sons = new boolean[r.sons.size()];
            this.disparados = new boolean[r.vfx.size()];
        }

        /** Tempo de cena em segundos, no tempo do mundo com a fração de render dentro. */
        public double w(float parcial) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) {
                return 0;
            }
            return (mc.f_91073_.m_46467_() - inicio + parcial) / 20.0;
        }
    }

    /** Oferta crua recebida do servidor — a resta é derivada do ate() contra o relógio local. */
    private record Oferta(long ate, boolean pvp, byte marcas) {}

    private static final java.util.Map<Integer, Oferta> OFERTAS = new java.util.HashMap<>();
    private static final java.util.Map<Integer, Long> FOLEGOS = new java.util.HashMap<>();
    private static final java.util.Map<Integer, Sessao> SESSOES = new java.util.HashMap<>();
    private static long liberadas = 0;
    private static java.util.List<String> motivos = new java.util.ArrayList<>();
    private static boolean ativo = true;
    private static String equipada;
    /** Distância máxima, em blocos, para oferecer a finalização. */
    public static final int ALCANCE = 24;

    // ---------- prompt e botão ----------

    public static void receber(FinalizacoesPacotes.FinalizacoesS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        long agora = mc.f_91073_.m_46467_();
        switch (m.evento) {
            case 1 -> {
                if (m.ticks <= 0) {
                    // A tick count of zero or less withdraws the offer instead of storing one that
                    // has already run out.
                    OFERTAS.remove(m.alvo);
                } else {
                    // The deadline is turned into local world time on arrival. With the clock at
                    // 1000 and 120 ticks, ate is 1120. Bit 1 of marcas is also stored on its own
                    // as pvp.
                    OFERTAS.put(m.alvo,
                            new Oferta(agora + m.ticks, (m.marcas & 1) != 0, m.marcas));
                }
            }
            case 2 -> {
                // Stores the server's start tick, which restaDoPrompt uses as the start of the
                // countdown bar.
                FOLEGOS.put(m.alvo, m.inicio);
                Entity e = mc.f_91073_.m_6815_(m.alvo);
                if (e != null) {
                    FinalizacoesVfx.estouroDoFolego(e.m_20182_().m_82520_(0, e.m_20206_() * 0.55, 0));
                    som("dragonminez:aura_start", e.m_20182_(), 0.9f, 1.0f);
                    som("dragonminez:knockback_character", e.m_20182_(), 0.8f, 1.0f);
                }
            }
            case 3 -> {
                FOLEGOS.remove(m.alvo);
                OFERTAS.remove(m.alvo);
            }
            case 4 -> {
                FinRoteiro r = FinRoteiros.get(m.roteiro);
                // A second start for a quem that already has a session is dropped, so a repeated
                // packet cannot restart a running scene.
                if (r == null || SESSOES.containsKey(m.quem)) {
                    return; // roteiro desconhecido no cliente ou sessão já em curso
                }
                // Bit 1 marks a player target and bit 2 a partner. Either one keeps the target's
                // own position, and a partner is never given the clips or hidden.
                boolean alvoJogador = (m.marcas & 1) != 0;
                FinRoteiro.Quadro q = new FinRoteiro.Quadro(m.T, m.F, m.A0, m.pontos, alvoJogador);
                boolean minha = mc.f_91074_ != null && m.quem == mc.f_91074_.m_19879_();
                Sessao s = new Sessao(r, q, m.quem, m.alvo, m.inicio, alvoJogador, minha);
                s.parceiro = (m.marcas & 2) != 0;
                SESSOES.put(m.quem, s);
                // Once a scene starts, the target's folego and offer are dropped, so the prompt
                // and the folego animation stop at once.
                FOLEGOS.remove(m.alvo);
                OFERTAS.remove(m.alvo);
                if (minha) {
                    FinalizacoesCena.comecar(s);
                }
            }
            case 5 -> {
                Sessao s = SESSOES.remove(m.quem);
                if (s != null && s.minha) {
                    FinalizacoesCena.terminar(s);
                }
            }
            case 6 -> {
                ativo = m.ativo;
                liberadas = m.liberadas;
                // The server's list is copied into a new list, so motivo never reads the packet's
                // own list.
                motivos = new java.util.ArrayList<>(m.motivos);
            }
            default -> {}
        }
    }

    /** Se as finalizações estão ativas, segundo o último estado do servidor. */
    public static boolean ativo() {
        return ativo;
    }

    public static boolean liberada(int i) {
        // A bit mask of up to 64 scripts. For example, i = 3 tests bit value 8. Any index outside
        // 0..63, including -1, counts as locked.
        return i >= 0 && i < 64 && (liberadas & (1L << i)) != 0;
    }

    public static String motivo(int i) {
        return i >= 0 && i < motivos.size() ? motivos.get(i) : "";
    }

    /** Pede o estado ao servidor, no máximo uma vez a cada 3 segundos. */
    private static long estadoPedidoEm;

    public static void pedirEstado() {
        long t = System.currentTimeMillis();
        // Calls within 3000 ms of the last request that went out are dropped. The timestamp is set
        // only when a request is sent.
        if (t - estadoPedidoEm < 3000) {
            return;
        }
        estadoPedidoEm = t;
        try {
            ZenkaiNet.sendToServer(new FinalizacoesPacotes.FinalizacoesC2S(
                    (byte) 2, -1, ""));
        } catch (Throwable ignorar) {}
    }

    /** A finalização equipada pelo jogador. Fica num TXT na pasta do config do cliente,
        em config/zenkaiextra-finalizacao.txt, com o id dentro. */
    private static java.nio.file.Path arquivoEquipada() {
        return net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get()
                .resolve("zenkaiextra-finalizacao.txt");
    }

    public static String equipada() {
        // Read from disk only once per run. Later calls use the cached id until equipar changes
        // it.
        if (equipada == null) {
            String lido = "";
            try {
                java.nio.file.Path a = arquivoEquipada();
                if (java.nio.file.Files.exists(a)) {
                    lido = java.nio.file.Files.readString(a,
                            java.nio.charset.StandardCharsets.UTF_8).trim();
                }
            } catch (Exception ignorar) {}
            // An empty, missing, unreadable or unknown id falls back to the first script. If no
            // scripts are loaded, it falls back to "".
            equipada = FinRoteiros.get(lido) != null ? lido
                    : (FinRoteiros.todos().isEmpty() ? "" : FinRoteiros.todos().get(0).id);
        }
        return equipada;
    }

    public static void equipar(String id) {
        // Unknown ids are ignored, so the cached choice always names a loaded script.
        if (FinRoteiros.get(id) == null) {
            return;
        }
        // The cache is updated before the write, so the choice holds for this run even if saving
        // fails.
        equipada = id;
        try {
            java.nio.file.Files.writeString(arquivoEquipada(), id,
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ZenkaiCore.LOGGER.warn("[Finalizacoes] não salvou a finalização equipada", ex);
        }
        Minecraft mc = Minecraft.m_91087_();
        FinRoteiro r = FinRoteiros.get(id);
        if (mc.f_91074_ != null && r != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(
                    "§6Finisher equipped: §f" + r.nome), true);
        }
    }

    /**
     * A entidade viva com oferta ativa mais perto do jogador (até ALCANCE blocos), ou null.
     * Também null enquanto o jogador já está numa sessão.
     */
    public static LivingEntity alvoDoPrompt() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || OFERTAS.isEmpty()) {
            return null;
        }
        // Only one session can exist per quem, so a player who is already in a scene gets no
        // prompt.
        if (SESSOES.containsKey(mc.f_91074_.m_19879_())) {
            return null;
        }
        long agora = mc.f_91073_.m_46467_();
        LivingEntity melhor = null;
        double md = Double.MAX_VALUE;
        for (java.util.Map.Entry<Integer, Oferta> en : OFERTAS.entrySet()) {
            // Expired offers are skipped here at once, even though tick keeps them up to 20 more
            // ticks.
            if (en.getValue().ate() < agora) { // oferta vencida
                continue;
            }
            Entity e = mc.f_91073_.m_6815_(en.getKey());
            if (!(e instanceof LivingEntity l) || !l.m_6084_()) {
                continue;
            }
            double d = l.m_20280_(mc.f_91074_);
            // d is compared with 24 * 24 = 576, so it is a squared distance and needs no square
            // root.
            if (d > (ALCANCE * ALCANCE)) {
                continue; // longe demais para iniciar
            }
            // Strictly closer wins, so on a tie the entry met first in map order is kept.
            if (d >= md) {
                continue;
            }
            md = d;
            melhor = l;
        }
        return melhor;
    }

    /** As marcas da oferta da entidade, ou 0 sem oferta. */
    public static byte marcasDoPrompt(LivingEntity l) {
        Oferta o = l == null ? null : OFERTAS.get(l.m_19879_());
        return o == null ? 0 : o.marcas();
    }

    /**
     * Quanto da oferta ainda resta, de 1.0 a 0, pelo relógio LOCAL contra o ate().
     * O total conta desde o início do folêgo; sem folêgo conhecido, 120 ticks.
     */
    public static float restaDoPrompt(LivingEntity l, float parcial) {
        Minecraft mc = Minecraft.m_91087_();
        Oferta o = OFERTAS.get(l.m_19879_());
        Long ini = FOLEGOS.get(l.m_19879_());
        if (o == null || mc.f_91073_ == null) {
            return 0;
        }
        // Without a known folego, the bar assumes 120 ticks. Max(1, ...) stops a zero or negative
        // total. Example: ini 1000, ate 1120, clock 1060 gives (1120 − 1060) / 120 = 0.5.
        double total = ini != null ? Math.max(1, o.ate() - ini) : 120.0;
        return (float) Math.max(0, Math.min(1, (o.ate() - mc.f_91073_.m_46467_() - parcial) / total));
    }

    /**
     * Pede ao servidor a finalização do alvo com a técnica equipada; se ela estiver
     * trancada, usa a primeira liberada.
     */
    private static void finalizar(LivingEntity alvo) {
        String id = equipada();
        int i = FinRoteiros.indice(id);
        Minecraft mc = Minecraft.m_91087_();
        // If no script is unlocked, the loop finds nothing and the locked equipped id is sent as
        // is.
        if (!liberada(i)) { // equipada trancada → cai na primeira liberada
            for (int k = 0; k < FinRoteiros.todos().size(); k++) {
                if (liberada(k)) {
                    id = FinRoteiros.todos().get(k).id;
                    break;
                }
            }
        }
        // The local tela is told before the packet goes out. A failed send is swallowed, so the
        // click is still used up.
        FinalizacoesTela.apertou(alvo.m_19879_());
        try {
            ZenkaiNet.sendToServer(new FinalizacoesPacotes.FinalizacoesC2S((byte) 1, alvo.m_19879_(), id));
        } catch (Throwable ignorar) {}
        if (mc.f_91074_ != null) {
            som("dragonminez:lockon", mc.f_91074_.m_20182_(), 0.7f, 1.3f);
        }
    }

    /** Pede ao servidor para pular a minha cena. */
    static void pedirPular(Sessao s) {
        if (s == null || !s.minha) {
            return;
        }
        try {
            // Skipping reuses action 1 with "#skip" in place of a script id, aimed at this
            // session's target.
            ZenkaiNet.sendToServer(new FinalizacoesPacotes.FinalizacoesC2S((byte) 1, s.alvo, "#skip"));
        } catch (Throwable ignorar) {}
    }

    /**
     * Highest priority, so the click is cancelled before other listeners act on it.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void mouse(net.minecraftforge.client.event.InputEvent.MouseButton.Pre e) {
        if (e.getAction() != org.lwjgl.glfw.GLFW.GLFW_PRESS || e.getButton() != org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }
        // During my own scene every right press is eaten, even when no target is offered.
        if (minhaSessao() != null) {
            e.setCanceled(true); // durante a cena o botão direito não faz nada
            return;
        }
        LivingEntity alvo = alvoDoPrompt();
        if (alvo == null) {
            return;
        }
        finalizar(alvo);
        e.setCanceled(true);
    }

    /** Bloqueia os cliques durante a minha cena e usa o "usar item" para finalizar. */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void clique(net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }
        // In a scene, attack and use are both cancelled and the hand does not swing. Outside one,
        // only "use item" can start a finisher.
        if (minhaSessao() != null) { // no meio da cena nenhum clique vale
            e.setCanceled(true);
            e.setSwingHand(false);
            return;
        }
        if (!e.isUseItem()) {
            return;
        }
        LivingEntity alvo = alvoDoPrompt();
        if (alvo == null) {
            return;
        }
        finalizar(alvo);
        e.setCanceled(true);
        e.setSwingHand(false);
    }

    // ---------- cena local ----------

    public static Sessao minhaSessao() {
        Minecraft mc = Minecraft.m_91087_();
        // Sessions are keyed by the quem entity id, so this finds the session where the local
        // player is the one finishing.
        return mc.f_91074_ == null || SESSOES.isEmpty() ? null : SESSOES.get(mc.f_91074_.m_19879_());
    }

    /** Todas as sessões em curso neste mundo. */
    public static Iterable<Sessao> sessoes() {
        return SESSOES.values();
    }

    public static java.util.Map<Integer, Long> folegos() {
        return FOLEGOS;
    }

    /**
     * O tempo de cena de uma sessão. Na minha, com a cena ativa, o roteiro converte
     * o tempo do mundo (mundoDaCena); nas dos outros vale o tempo do mundo.
     */
    public static double wDe(Sessao s, float parcial) {
        double w = s.w(parcial);
        // Only my own session, while its scene is active, goes through the script's time mapping.
        // Everyone else's runs on plain world time.
        return s.minha && FinalizacoesCena.ativa() ? s.r.mundoDaCena((float) w) : w;
    }

    /**
     * Um clipe tocado por cima da animação base da entidade.
     */
    public record Camada(String clipe, float tempo, boolean repete, String base, float baseTempo) {}

    public static Camada camada(int entidade) {
        // Fast exit for the common case, called per entity.
        if (SESSOES.isEmpty() && FOLEGOS.isEmpty()) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        float parcial = mc.getPartialTick();
        // The first session that lists the entity decides its layer, and the folego fallback below
        // is not reached.
        for (Sessao s : SESSOES.values()) {
            List<FinRoteiro.Clipe> lista = entidade == s.quem ? s.r.clipesQuem
                    : (entidade == s.alvo && !s.alvoJogador && !s.parceiro ? s.r.clipesAlvo : null);
            if (lista == null) {
                continue;
            }
            double w = wDe(s, parcial);
            FinRoteiro.Clipe c = FinRoteiro.clipe(lista, w);
            if (c == null || c.clipe() == null) {
                // This returns rather than continuing. A session with no clip at this moment hides
                // any folego layer of the same entity.
                return null; // sem clipe agora: fica a animação normal
            }
            // `parado` segura o clipe no instante de início
            float t = c.de() + (c.parado() ? 0 : (float) (w - c.t()));
            return new Camada(c.clipe(), t, c.loop(), c.base(), (float) w);
        }
        // de folêgo: estouro, cai de joelho, depois cansado em laço
        Long ini = FOLEGOS.get(entidade);
        if (ini != null && mc.f_91073_ != null) {
            // Seconds since the folego began: burst for 0 to 0.55 s, then kneel with its own clock
            // starting at 0. For example, t = 0.8 plays the kneel at 0.25. After 1.15 s the tired
            // loop runs on the full t.
            float t = (float) ((mc.f_91073_.m_46467_() - ini + parcial) / 20.0);
            if (t < 0.55f) {
                return new Camada("warriors.fin_estouro", t, false, null, 0);
            }
            if (t < 1.15f) {
                return new Camada("warriors.fin_cai_joelho", t - 0.55f, false, null, 0);
            }
            return new Camada("warriors.fin_cansado", t, true, null, 0);
        }
        return null;
    }

    /** Se a entidade é quem ou alvo de alguma sessão. */
    public static boolean ator(Entity e) {
        if (SESSOES.isEmpty() || e == null) {
            return false;
        }
        for (Sessao s : SESSOES.values()) {
            if (e.m_19879_() == s.quem || e.m_19879_() == s.alvo) {
                return true;
            }
        }
        return false;
    }

    /** A entidade deve SUMIR: quem, quando o roteiro o deixa invisível; o alvo comum,
        a partir de alvoSomeEm(). */
    public static boolean esconde(Entity e) {
        if (SESSOES.isEmpty() || e == null) {
            return false;
        }
        float parcial = Minecraft.m_91087_().getPartialTick();
        for (Sessao s : SESSOES.values()) {
            if (e.m_19879_() == s.quem) {
                return !s.r.quem(s.q, wDe(s, parcial)).visivel();
            }
            // Player and partner targets never vanish. An ordinary target vanishes from alvoSomeEm
            // onward.
            if (e.m_19879_() == s.alvo && !s.alvoJogador && !s.parceiro) {
                return wDe(s, parcial) >= s.r.alvoSomeEm();
            }
        }
        return false;
    }

    /**
     * Posição de QUEM: na minha sessão, a do roteiro; nas dos outros, a da entidade
     * se ela está carregada, senão a do roteiro.
     */
    public static Vec3 posQuem(Sessao s, double w, float parcial) {
        Minecraft mc = Minecraft.m_91087_();
        if (s.minha) {
            return s.r.quem(s.q, w).pos();
        }
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(s.quem);
        // Another player's quem follows its real entity when loaded, so server movement wins over
        // the script.
        return e != null ? e.m_20318_(parcial) : s.r.quem(s.q, w).pos();
    }

    /**
     * Posição real do alvo enquanto ele está em cena (ou é jogador); depois, ou se
     * a entidade não está carregada, a do roteiro.
     */
    public static Vec3 posAlvo(Sessao s, double w, float parcial) {
        Minecraft mc = Minecraft.m_91087_();
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(s.alvo);
        // A player target is always drawn where it really is. A mob target uses its real position
        // only until it vanishes, then the script's.
        if (e != null && (s.alvoJogador || w < s.r.alvoSomeEm())) {
            return e.m_20318_(parcial);
        }
        return s.r.alvo(s.q, w);
    }

    /** Altura da entidade, entre 0.6 e 8; 1.8 se a entidade ainda não carregou neste mundo. */
    public static float alturaDe(int id) {
        Minecraft mc = Minecraft.m_91087_();
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
        // Examples: a height of 20 returns 8, and 0.3 returns 0.6.
        return e == null ? 1.8f : Math.max(0.6f, Math.min(8.0f, e.m_20206_()));
    }

    /** A cada quadro de render, prende o jogador na pose do roteiro da minha cena,
        sem velocidade, sem queda e sem gravidade. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void quadro(net.minecraftforge.event.TickEvent.RenderTickEvent e) {
        // Runs at frame start, so the pose is set before this frame's world is drawn.
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.START) {
            return;
        }
        Sessao s = minhaSessao();
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (s == null || p == null) {
            return;
        }
        double w = wDe(s, e.renderTickTime);
        FinRoteiro.Estado st = s.r.quem(s.q, w);
        Vec3 v = st.pos();
        p.m_6034_(v.f_82479_, v.f_82480_, v.f_82481_);
        // Both fields of each pair get the same coordinate as the position set above, so every
        // copy of x, y and z agrees with the script point.
        p.f_19854_ = p.f_19790_ = v.f_82479_;
        p.f_19855_ = p.f_19791_ = v.f_82480_;
        p.f_19856_ = p.f_19792_ = v.f_82481_;
        p.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        p.f_19789_ = 0;
        p.m_146922_(st.yaw());
        p.f_19859_ = st.yaw();
        p.f_20885_ = st.yaw();
        p.f_20886_ = st.yaw();
        p.f_20883_ = st.yaw();
        p.f_20884_ = st.yaw();
        // The flag records that this class turned gravity off. Only then does tick turn it back
        // on, leaving a player who was already without gravity untouched.
        if (!p.m_20068_()) { // gravidade desligada durante a cena; o tick a devolve
            p.m_20242_(true);
            tirouGravidade = true;
        }
    }

    private static boolean tirouGravidade;

    /**
     * Zera o movimento do jogador durante a minha cena.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void andar(net.minecraftforge.client.event.MovementInputUpdateEvent e) {
        if (minhaSessao() == null) {
            return;
        }
        net.minecraft.client.player.Input entrada = e.getInput();
        entrada.f_108567_ = 0;
        entrada.f_108566_ = 0;
        entrada.f_108571_ = false;
        entrada.f_108570_ = false;
        entrada.f_108569_ = false;
        entrada.f_108568_ = false;
        entrada.f_108572_ = false;
        entrada.f_108573_ = false;
    }

    // ---------- relógio ----------

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void tick(net.minecraftforge.event.TickEvent.ClientTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            if (!SESSOES.isEmpty() || !OFERTAS.isEmpty()) {
                limpar();
            }
            return;
        }
        long agora = mc.f_91073_.m_46467_();

        // a sessão acabou: gravidade de volta
        if (tirouGravidade && minhaSessao() == null && mc.f_91074_ != null) {
            mc.f_91074_.m_20242_(false);
            tirouGravidade = false;
        }

        // ofertas vencidas saem; folêgos vencidos (ou do mob que sumiu) idem
        OFERTAS.values().removeIf(o -> o.ate() < agora - 20);
        FOLEGOS.entrySet().removeIf(en -> agora - en.getValue() > 800
                || mc.f_91073_.m_6815_(en.getKey()) == null);

        Iterator<Sessao> it = SESSOES.values().iterator();
        while (it.hasNext()) {
            Sessao s = it.next();
            double w = wDe(s, 0);
            // Sessions end 3 s past the scene length even without an end event, and my own scene
            // is closed too.
            if (w > s.r.duracaoCena() + 3.0) { // folga caso o fim não chegue do servidor
                if (s.minha) {
                    FinalizacoesCena.terminar(s);
                }
                it.remove();
                continue;
            }
            sons(s, w);
            // wAnterior starts at −1, so the first call covers the window from before the scene
            // start up to w.
            FinalizacoesVfx.disparar(s, s.wAnterior, w);
            s.wAnterior = w;
        }
        FinalizacoesCena.tick();
        FinalizacoesVfx.tick();
    }

    private static void sons(Sessao s, double w) {
        for (int i = 0; i < s.r.sons.size(); i++) {
            // One flag per sound entry, index-aligned with r.sons, so each sound plays at most
            // once per session.
            if (s.sons[i]) {
                continue;
            }
            JsonObject o = s.r.sons.get(i).getAsJsonObject();
            double t = FinRoteiro.num(o, "t", 0);
            if (w < t) {
                continue;
            }
            // Marked before the lateness check, so a sound that is skipped for being late is never
            // retried.
            s.sons[i] = true;
            // A sound more than 0.5 s late is skipped. Example: with t 2.0, w 2.4 plays and w 2.6
            // is silent.
            if (w > t + 0.5) {
                continue; // passou atrasado demais — não toca
            }
            // In my own session, sounds are not placed at quem's scripted position.
            Vec3 onde = s.minha ? Minecraft.m_91087_().f_91063_.m_109153_().m_90583_() : posQuem(s, w, 0);
            som(FinRoteiro.str(o, "som", ""), onde, (float) FinRoteiro.num(o, "vol", 1), (float) FinRoteiro.num(o, "tom", 1));
        }
    }

    /** Toca um som registrado num ponto qualquer do mundo; ids vazios ou desconhecidos
        são ignorados. */
    static void som(String id, Vec3 onde, float vol, float tom) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || id == null || id.isEmpty()) {
            return;
        }
        try {
            net.minecraft.sounds.SoundEvent ev = net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
                    .getValue(new net.minecraft.resources.ResourceLocation(id));
            if (ev != null) {
                // Always the PLAYERS category, with no distance delay.
                mc.f_91073_.m_7785_(onde.f_82479_, onde.f_82480_, onde.f_82481_, ev, net.minecraft.sounds.SoundSource.PLAYERS,
                        vol, tom, false);
            }
        } catch (Throwable ignorar) {}
    }

    // ---------- mundo ----------

    private static Vec3 camera = Vec3.f_82478_;
    private static org.joml.Matrix4f vp;

    /** Guarda a posição da câmera e a matriz de projeção para naTela e desenha os VFX. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void mundo(net.minecraftforge.client.event.RenderLevelStageEvent e) {
        // The matrices are captured at every AFTER_ENTITIES stage, even with nothing active, so
        // naTela also works for the prompt.
        if (e.getStage() == net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            camera = e.getCamera().m_90583_();
            vp = new org.joml.Matrix4f(e.getProjectionMatrix()).mul(e.getPoseStack().m_85850_().m_252922_());
        }
        if (SESSOES.isEmpty() && FOLEGOS.isEmpty()) {
            return;
        }
        FinalizacoesVfx.desenhar(e);
    }

    /** Projeta um ponto do mundo em coordenadas da tela escalada da GUI.
        Null = atrás da câmera ou matriz ainda não capturada. */
    public static float[] naTela(Vec3 p) {
        if (vp == null) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        org.joml.Vector4f c = vp.transform(new org.joml.Vector4f(
                (float) (p.f_82479_ - camera.f_82479_),
                (float) (p.f_82480_ - camera.f_82480_),
                (float) (p.f_82481_ - camera.f_82481_), 1));
        // Points behind the camera, or almost on its plane, give no screen position. This also
        // avoids dividing by a w near zero.
        if (c.w <= 0.05f) {
            return null;
        }
        float w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        // The result runs from 0 to the scaled width and height, with y flipped because screen y
        // grows downward. x/w = 0 lands at the centre.
        return new float[]{(c.x / c.w * 0.5f + 0.5f) * w, (1 - (c.y / c.w * 0.5f + 0.5f)) * h};
    }

    /** Desenha a tela da cena, ou o prompt fora dela; erros de desenho são engolidos. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void gui(RenderGuiEvent.Post e) {
        // Drawing errors are swallowed so the GUI frame goes on drawing.
        try {
            if (FinalizacoesCena.ativa()) {
                FinalizacoesCena.desenharTela(e.getGuiGraphics(), e.getPartialTick());
            } else {
                FinalizacoesTela.prompt(e.getGuiGraphics(), e.getPartialTick());
            }
        } catch (Throwable ignorar) {}
    }

    /**
     * Zera ofertas, folêgos e sessões, encerrando a minha cena se houver uma.
     */
    public static void limpar() {
        OFERTAS.clear();
        FOLEGOS.clear();
        // My session is looked up before the map is cleared, so my scene is closed properly.
        Sessao s = minhaSessao();
        if (s != null) {
            FinalizacoesCena.terminar(s);
        }
        SESSOES.clear();
        FinalizacoesVfx.limpar();
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void entrou(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn e) {
        // limpar keeps the unlock state. Only a new login also clears the unlocks and reasons.
        limpar();
        // estado novo a cada servidor: o próximo pedirEstado sai na hora
        liberadas = 0;
        motivos = new java.util.ArrayList<>();
        estadoPedidoEm = 0;
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void saiu(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }

    static double n(com.google.gson.JsonElement el, double padrao) {
        // Anything that is not a JSON number gives padrao: null, JSON null, objects, and strings
        // such as "1".
        return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber()
                ? el.getAsDouble() : padrao;
    }
}
