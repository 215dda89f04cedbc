/*
 * Acts as a MultiBufferSource wrapped around a real destination. For one announced player at a
 * time, every qualifying draw is also copied into the silhouette mask with a flat color whose red
 * and green channels carry the aura thickness. anunciar selects the player and measures the
 * thickness, which opens a body in ComposicaoAura. envolver installs the destination, m_6299_
 * splits matching buffers between the original and a Chapado that writes to NOSSO, and fechar
 * logs, closes the body and clears the player and destination. descarregar flushes NOSSO, and
 * interessa with substituiAAntiga decides whether a player gets the new aura instead of the old
 * one.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.dragonminez.client.render.util.IrisCompat;
import com.dragonminez.common.hair.HairManager;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;
import com.brarato.yggdrasilremake.client.zenkai.ritual.RitualAuraClient;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class CapturaAnjo extends MultiBufferSource.BufferSource {

    /**
     * All static entry points change this one shared instance, so only one player is captured at a
     * time.
     */
    private static final CapturaAnjo INSTANCIA = new CapturaAnjo();

    /**
     * Separate buffer source that receives the mask copies; only descarregar flushes it.
     */
    private static final MultiBufferSource.BufferSource NOSSO =
            MultiBufferSource.m_109898_(new BufferBuilder(2048));

    /**
     * Real destination set by envolver; m_6299_ uses a fallback source when it is null.
     */
    private MultiBufferSource delegado;

    private AbstractClientPlayer alvo;

    /**
     * Vertices ended through Chapado since anunciar; fechar reads it only to decide whether to
     * log.
     */
    private int vertices;

    private final Set<String> tipos = new LinkedHashSet<>();

    /**
     * Thickness values in pixels, each 0..255, written as the red and green of every mask vertex.
     */
    private int corBase;
    private int corVar;

    private CapturaAnjo() {
        super(new BufferBuilder(256), new HashMap<>());
    }

    @Override
    public void m_109911_() {
        // Flushes are forwarded only when the delegate is itself a BufferSource; otherwise these
        // calls do nothing.
        if (delegado instanceof MultiBufferSource.BufferSource bs) {
            bs.m_109911_();
        }
    }

    @Override
    public void m_109912_(RenderType tipo) {
        if (delegado instanceof MultiBufferSource.BufferSource bs) {
            bs.m_109912_(tipo);
        }
    }

    @Override
    public void m_173043_() {
        if (delegado instanceof MultiBufferSource.BufferSource bs) {
            bs.m_173043_();
        }
    }

    public static void anunciar(AbstractClientPlayer jogador) {
        INSTANCIA.alvo = jogador;
        // Per-player state is cleared first so that nothing from the previous player carries over.
        INSTANCIA.vertices = 0;
        INSTANCIA.tipos.clear();
        INSTANCIA.corBase = 0;
        INSTANCIA.corVar = 0;
        if (jogador != null) {
            medirEspessura(jogador);
        }

        // If measuring bailed out, both values are still 0, and clearing alvo makes m_6299_ pass
        // every buffer through untouched.
        if (INSTANCIA.corBase + INSTANCIA.corVar <= 0) {
            INSTANCIA.alvo = null;
        }
    }

    /**
     * 9*8+24 = 96 px, the cap on base plus varia.
     */
    private static final float TETO_RAIO = 9.0f * 8 + 24.0f;

    public static boolean interessa(AbstractClientPlayer jogador) {

        if (jogador == null || jogador.m_5833_() || jogador.m_20145_()) return false;

        // Any shaderpack in use turns the new aura off entirely.
        if (shaderpack) return false;

        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, jogador).orElse(null);
        if (stats == null || !ClientAngel.ehRaca(stats)) return false;

        // Players whose aura the ritual replaces are left to RitualAuraClient.
        if (RitualAuraClient.substituiAuraNativa(jogador)) return false;

        return stats.getStatus().isAuraActive() || stats.getStatus().isPermanentAura();
    }

    public static boolean substituiAAntiga(AbstractClientPlayer jogador) {
        // Requires both shaders to be loaded, so the old aura stays whenever desenhar would have
        // no brilho shader.
        return ShadersAura.brilho() != null && ShadersAura.mascara() != null && interessa(jogador);
    }

    public static void reciboAntigaSuprimida(String onde) {
        // Logs once for each distinct location string.
        if (!ANTIGA_AVISADA.add(onde)) return;
        ZenkaiCore.LOGGER.info(
                "[Anjo] Aura antiga suprimida em {}: quem desenha agora e a silhueta nova.", onde);
    }
    private static final Set<String> ANTIGA_AVISADA =
            ConcurrentHashMap.newKeySet();

    private static volatile boolean shaderpack;

    public static void lerShaderpack() {
        boolean agora;
        // Any failure while querying IrisCompat counts as no shaderpack, and the log line is
        // written only when the state changes.
        try {
            agora = IrisCompat.isShaderPackInUse();
        } catch (Throwable ignorado) {
            agora = false;
        }
        if (agora != shaderpack) {
            shaderpack = agora;
            ZenkaiCore.LOGGER.info(
                    "[Anjo] Shaderpack {}: a aura nova {} e a antiga {}.",
                    agora ? "LIGADO" : "desligado",
                    agora ? "desliga" : "liga",
                    agora ? "volta" : "sai do caminho");
        }
    }

    public static MultiBufferSource envolver(MultiBufferSource destino) {
        INSTANCIA.delegado = destino;
        return INSTANCIA;
    }

    // Estima a altura do jogador em pixels na tela e dela tira a espessura da aura.
    private static void medirEspessura(AbstractClientPlayer p) {
        // Any throwable is swallowed; one thrown before the two values are set leaves the
        // thickness at 0, which switches capture off.
        try {
            float alturaTela = AlvoSilhueta.altura();
            // A mask height of 0 means garantir has not succeeded yet, so the thickness stays 0.
            if (alturaTela < 1) return;

            Minecraft mc = Minecraft.m_91087_();
            Camera cam = mc.f_91063_.m_109153_();

            Vec3 centro = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0)
                    .m_82546_(cam.m_90583_());
            Vector3f olhar = cam.m_253058_();
            // Depth is measured along the view direction. If that is under 0.2 the straight
            // distance is used instead, and if that is also under 0.2 no size can be derived.
            double prof = centro.f_82479_ * olhar.x() + centro.f_82480_ * olhar.y() + centro.f_82481_ * olhar.z();
            if (prof < 0.2) prof = centro.m_82553_();
            if (prof < 0.2) return;
            float profundidade = (float) prof;

            float m11 = RenderSystem.getProjectionMatrix().m11();

            // Projected height through the m11 scale. With m11 = 1.5, a 1000 px tall mask, player
            // height 1.8 and depth 5, the result is 1.8*1.5*0.5*1000/5 = 270 px.
            float alturaPx = p.m_20206_() * m11 * 0.5f * alturaTela / profundidade;

            // Sizes under 4 px or taller than four screens are discarded, leaving the thickness at
            // 0.
            if (alturaPx < 4f || alturaPx > alturaTela * 4f) return;

            // For 270 px this gives base 12.42 and varia 14.04, which round below to 12 and 14.
            float base = alturaPx * 0.046f;
            float varia = alturaPx * 0.052f;

            float total = base + varia;
            // Both values shrink by the same factor, so their ratio is kept. For 2000 px, 92 + 104
            // = 196, k = 96/196, and the result is 45 and 51.
            if (total > TETO_RAIO) {
                float k = TETO_RAIO / total;
                base *= k;
                varia *= k;
            }
            // Clamped to 255 because each value becomes one color byte.
            INSTANCIA.corBase = Math.min(255, Math.round(base));
            INSTANCIA.corVar = Math.min(255, Math.round(varia));
            // Opens the body that the following captured vertices will extend.
            ComposicaoAura.abrirCorpo(INSTANCIA.corBase, INSTANCIA.corVar);
            ultimaProfundidade = profundidade;
            avisarSeMudou(alturaPx, INSTANCIA.corBase, INSTANCIA.corVar);
        } catch (Throwable e) {
        }
    }

    private static float ultimaAvisada = -1f;
    private static long ultimoAviso;
    private static float ultimaProfundidade;

    private static void avisarSeMudou(float alturaPx, int base, int varia) {
        long agora = System.currentTimeMillis();
        // At most one log per second, and only on a change of 25% or more; with 200 px last
        // logged, anything from 151 to 249 stays silent.
        if (agora - ultimoAviso < 1000) return;
        if (ultimaAvisada > 0 && Math.abs(alturaPx - ultimaAvisada) < ultimaAvisada * 0.25f) return;
        ultimoAviso = agora;
        ultimaAvisada = alturaPx;
        ZenkaiCore.LOGGER.info(
                "[Anjo] Altura projetada: {} px (profundidade {}) -> espessura {}..{} px",
                Math.round(alturaPx),
                String.format("%.1f", ultimaProfundidade),
                base, base + varia);
    }

    public static void fechar() {
        AbstractClientPlayer p = INSTANCIA.alvo;
        // Logs once per player UUID, and only if the capture produced vertices.
        if (p != null && INSTANCIA.vertices > 0 && JA_LOGADO.add(p.m_20148_())) {
            String cabelo = "?";
            try {
                com.dragonminez.common.stats.character.Character ficha =
                        StatsProvider.get(
                                        StatsCapability.INSTANCE, p)
                                .map(dados -> ((StatsData) dados).getCharacter())
                                .orElse(null);
                cabelo = ficha == null ? "sem ficha"
                        : "hairId=" + ficha.getHairId()
                                + " canUseHair=" + HairManager.canUseHair(ficha);
            } catch (Throwable ignorado) {
            }
            ZenkaiCore.LOGGER.info(
                    "[Anjo] Captura da silhueta: {} vertices, {} RenderType, cabelo {}, espessura {}..{} px",
                    INSTANCIA.vertices, INSTANCIA.tipos.size(), cabelo,
                    INSTANCIA.corBase, INSTANCIA.corBase + INSTANCIA.corVar);
            for (String t : INSTANCIA.tipos) ZenkaiCore.LOGGER.info("[Anjo]   {}", t);
        }
        // Runs on every call, so a body that received points is counted even when nothing is
        // logged.
        ComposicaoAura.fecharCorpo();
        INSTANCIA.delegado = null;
        INSTANCIA.alvo = null;
    }

    public static void descarregar() {
        try {

            // If the flush throws, the error is logged and voltarParaTela is called, the same step
            // limpar takes after clearing.
            NOSSO.m_109911_();
        } catch (Throwable e) {
            ZenkaiCore.LOGGER.error("[Anjo] Falha descarregando a silhueta.", e);
            AlvoSilhueta.voltarParaTela();
        }
    }

    @Override
    public VertexConsumer m_6299_(RenderType tipo) {
        MultiBufferSource d = delegado;
        if (d == null) d = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer original = d.m_6299_(tipo);

        // With no player announced this is a plain pass-through.
        if (alvo == null) return original;
        // Only QUADS buffers in exactly the f_85812_ format are copied. Other buffers, and types
        // for which TiposAura.silhueta returns null, go only to the original.
        if (tipo.m_173186_() != VertexFormat.Mode.QUADS
                || !DefaultVertexFormat.f_85812_.equals(tipo.m_110508_())) {
            return original;
        }

        RenderType silhueta = TiposAura.silhueta(tipo);
        if (silhueta == null) return original;

        // Only the first copied buffer since the last ComposicaoAura.zerar stores matrices; later
        // calls keep those.
        ComposicaoAura.guardarMatrizes();
        tipos.add(nome(tipo));
        // Desenha o mesmo modelo na mascara e no destino original ao mesmo tempo.
        return VertexMultiConsumer.m_86168_(new Chapado(NOSSO.m_6299_(silhueta)), original);
    }

    private static String nome(RenderType tipo) {

        // Shortens the RenderType text for logs. For "RenderType[abc:... Optional[tex] ..." it
        // returns "abc <- tex"; when there is no ':' after position 0, the whole text is kept.
        String s = String.valueOf(tipo);
        int fim = s.indexOf(':');
        String curto = fim > 0 ? s.substring("RenderType[".length(), fim) : s;
        int a = s.indexOf("Optional[");
        if (a < 0) return curto;
        int b = s.indexOf(']', a);
        return curto + " <- " + s.substring(a + "Optional[".length(), b < 0 ? s.length() : b);
    }

    // Repassa os vertices para a mascara com cor fixa: vermelho e verde levam a espessura da aura.
    private final class Chapado implements VertexConsumer {

        private final VertexConsumer d;

        private Chapado(VertexConsumer d) {
            this.d = d;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {

            // Every position also grows the open body's box in ComposicaoAura.
            ComposicaoAura.somarPonto(x, y, z);
            d.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // The incoming color is ignored, and corBase and corVar are read from the outer
            // instance at call time.
            d.m_6122_(corBase, corVar, 0, 255);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            d.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            // Incoming values are replaced by constants, so the mask copy does not depend on them.
            d.m_7122_(0, 10);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {

            // Replaced by constants in the same way as the call above.
            d.m_7120_(240, 240);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            d.m_5601_(x, y, z);
            return this;
        }

        /**
         * Dropped: the mask copy takes nothing from this call or the next one.
         */
        @Override
        public void m_7404_(int r, int g, int b, int a) {

        }

        @Override
        public void m_141991_() {

        }

        @Override
        public void m_5752_() {
            d.m_5752_();
            // Counted so that fechar knows whether the capture produced anything.
            vertices++;
        }
    }

    /**
     * Players already logged by fechar, kept for the life of the session.
     */
    private static final Set<UUID> JA_LOGADO =
            ConcurrentHashMap.newKeySet();
}
