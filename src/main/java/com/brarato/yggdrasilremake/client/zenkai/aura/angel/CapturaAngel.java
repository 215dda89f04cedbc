/*
 * Intercepts the buffers an Angel-race player's model is drawn through and copies each eligible
 * quad into an aura silhouette pass. The vertex colour of that pass encodes aura thickness. For
 * each player, anunciar chooses the target and measures thickness from its projected screen
 * height, and envolver wraps the real buffer source in the single shared instance. Each buffer
 * request then returns a consumer that feeds both the original buffer and a silhouette buffer, and
 * fechar logs and detaches. Without a shaderpack, silhouettes go to an immediate buffer flushed by
 * descarregar. With one, they are stored per type with the frame's first matrices and replayed by
 * desenharAdiada, while abrirQuadro drops leftovers. The state is static or on the singleton, so
 * anunciar, envolver, drawing and fechar must run for one player at a time.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.angel;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.client.zenkai.ritual.RitualAuraClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaCarmesim;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public final class CapturaAngel extends MultiBufferSource.BufferSource {

    /**
     * Single shared instance. Its overridden flush and buffer requests go to delegado, not to the
     * buffers handed to super.
     */
    private static final CapturaAngel INSTANCIA = new CapturaAngel();
    /**
     * Players whose capture summary has been logged; each UUID is logged once for the life of the
     * class.
     */
    private static final Set<UUID> JA_LOGADO = ConcurrentHashMap.newKeySet();

    /**
     * Immediate silhouette buffer, used only when no shaderpack is active.
     */
    private static final MultiBufferSource.BufferSource NOSSO =
            MultiBufferSource.m_109898_(new BufferBuilder(2048));

    /**
     * Deferred silhouette geometry, one builder per silhouette type. Insertion order makes replay
     * follow the order in which the types were first used.
     */
    private static final Map<RenderType, BufferBuilder> ADIADA = new java.util.LinkedHashMap<>();

    /**
     * When null, buffer requests fall back to the game's global buffer source.
     */
    private MultiBufferSource delegado;
    /**
     * Null disables duplication, so requests pass through untouched.
     */
    private AbstractClientPlayer alvo;
    private int vertices;
    private final Set<String> tipos = new LinkedHashSet<>();

    /**
     * Upper bound, in pixels, for base plus variation; larger sums are scaled down proportionally.
     */
    private static final float TETO_RAIO = 96f;
    private int corBase;
    private int corVar;

    private CapturaAngel() {
        super(new BufferBuilder(256), new HashMap<>());
    }

    /**
     * Flushes reach the wrapped source only if it is itself a buffer source; otherwise they do
     * nothing.
     */
    @Override
    public void m_109911_() {
        if (delegado instanceof BufferSource fonte) fonte.m_109911_();
    }

    @Override
    public void m_109912_(RenderType tipo) {
        if (delegado instanceof BufferSource fonte) fonte.m_109912_(tipo);
    }

    @Override
    public void m_173043_() {
        if (delegado instanceof BufferSource fonte) fonte.m_173043_();
    }

    public static void anunciar(AbstractClientPlayer jogador) {
        CapturaAngel captura = INSTANCIA;

        // With a shaderpack active, capture only happens in its main pass; other passes draw the
        // player without a silhouette.
        if (shaderpack && !DepoisDoShaderpack.passoPrincipal()) jogador = null;
        captura.alvo = jogador;
        captura.vertices = 0;
        captura.tipos.clear();
        captura.corBase = 0;
        captura.corVar = 0;
        if (jogador != null) medirEspessura(jogador);

        // Zero thickness, including when measurement gave up early, disables capture for this
        // player.
        if (captura.corBase + captura.corVar <= 0) captura.alvo = null;
    }

    /**
     * Qualifies only visible, non-spectator Angel-race players whose aura is active or permanent.
     * It declines when RitualAuraClient or TransformCinemaDaimaCarmesim claim the aura.
     */
    public static boolean interessa(AbstractClientPlayer jogador) {
        if (jogador == null || jogador.m_5833_() || jogador.m_20145_()) return false;
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, jogador).orElse(null);
        if (stats == null) return false;
        if (!ClientAngel.ehRaca(stats)) return false;

        if (RitualAuraClient.substituiAuraNativa(jogador)) return false;

        if (TransformCinemaDaimaCarmesim.auraDaCena(jogador)) return false;

        return stats.getStatus().isAuraActive() || stats.getStatus().isPermanentAura();
    }

    /**
     * The old aura is replaced only when both aura shaders loaded; if either is missing, the old
     * aura keeps drawing.
     */
    public static boolean substituiAAntiga(AbstractClientPlayer jogador) {
        return ShadersAura.brilho() != null
                && ShadersAura.mascara() != null
                && interessa(jogador);
    }

    public static void reciboAntigaSuprimida(String onde) {
        // Logs each call site once, keyed by the onde string.
        if (!ANTIGA_AVISADA.add(onde)) return;
        ZenkaiCore.LOGGER.info("[Angel] Aura antiga suprimida em {}: quem desenha agora e a "
                + "silhueta nova.", onde);
    }

    private static final Set<String> ANTIGA_AVISADA = ConcurrentHashMap.newKeySet();

    /**
     * Refreshed by lerShaderpack, which logs only when the value flips.
     */
    private static volatile boolean shaderpack;

    public static void lerShaderpack() {
        boolean agora = DepoisDoShaderpack.ligado();
        if (agora == shaderpack) return;
        shaderpack = agora;
        ZenkaiCore.LOGGER.info("[Angel] Shaderpack {}: a silhueta {}.",
                agora ? "LIGADO" : "desligado",
                agora ? "e desenhada no AFTER_LEVEL, depois do passe final do pack"
                      : "e desenhada na hora");
    }

    public static boolean shaderpack() { return shaderpack; }

    private static final org.joml.Matrix4f PROJ_CAPTURA = new org.joml.Matrix4f();
    private static final org.joml.Matrix4f MV_CAPTURA = new org.joml.Matrix4f();
    /**
     * True once the frame's first captured quad stored the matrices; later captures in the same
     * frame reuse them.
     */
    private static boolean temMatrizCaptura;

    /**
     * Frame start: forgets the captured matrices and discards any deferred geometry that was never
     * drawn.
     */
    public static void abrirQuadro() {
        temMatrizCaptura = false;
        for (BufferBuilder buffer : ADIADA.values()) {
            if (buffer.m_85732_()) buffer.m_231175_();
        }
    }

    public static void desenharAdiada() {
        boolean alguma = false;
        for (BufferBuilder buffer : ADIADA.values()) alguma |= buffer.m_85732_();
        if (!alguma) return;
        // Geometry with no stored matrices cannot be placed, so it is discarded instead of drawn.
        if (!temMatrizCaptura) {
            abrirQuadro();
            return;
        }
        // The projection, the sorting and a pushed model-view entry are kept so that finally
        // restores exactly the caller's state.
        org.joml.Matrix4f projAntes = new org.joml.Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting ordemAntes = RenderSystem.getVertexSorting();
        com.mojang.blaze3d.vertex.PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        try {
            // Restaura as matrizes guardadas no momento da captura.
            mv.m_85850_().m_252922_().set(MV_CAPTURA);
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(new org.joml.Matrix4f(PROJ_CAPTURA),
                    VertexSorting.f_276450_);

            // A negative polygon offset pulls silhouette depth toward the viewer, so copies of the
            // model's faces are not rejected by depth testing against the model itself.
            RenderSystem.enablePolygonOffset();
            RenderSystem.polygonOffset(-1.0F, -10.0F);
            for (Map.Entry<RenderType, BufferBuilder> entrada : ADIADA.entrySet()) {
                if (entrada.getValue().m_85732_()) {
                    entrada.getKey().m_276775_(entrada.getValue(), RenderSystem.getVertexSorting());
                }
            }
        } catch (Throwable erro) {
            ZenkaiCore.LOGGER.error("[Angel] Falha desenhando a silhueta guardada.", erro);
            // On failure, every deferred buffer is discarded so broken geometry is not replayed
            // next frame.
            abrirQuadro();
        } finally {

            RenderSystem.polygonOffset(0.0F, 0.0F);
            RenderSystem.disablePolygonOffset();
            mv.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projAntes, ordemAntes);
            // Rebinds the main screen target, whatever the replay left bound.
            AlvoSilhueta.voltarParaTela();
        }
    }

    private static VertexConsumer adiada(RenderType tipo) {
        BufferBuilder buffer = ADIADA.computeIfAbsent(tipo,
                chave -> new BufferBuilder(2048));

        // A builder is started lazily with the silhouette type's mode and format, and only when it
        // is not already building, so a frame's quads collect in one batch.
        if (!buffer.m_85732_()) buffer.m_166779_(tipo.m_173186_(), tipo.m_110508_());
        return buffer;
    }

    public static MultiBufferSource envolver(MultiBufferSource destino) {
        // Only stores the destination. The wrapper returned is the shared singleton, so wrapping a
        // second source replaces the first.
        INSTANCIA.delegado = destino;
        return INSTANCIA;
    }

    private static void medirEspessura(AbstractClientPlayer jogador) {
        try {

            float alturaTela = AlvoSilhueta.altura();
            // Needs the mask height, so nothing is measured before AlvoSilhueta has created its
            // target.
            if (alturaTela < 1f) return;

            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            net.minecraft.client.Camera cam = mc.f_91063_.m_109153_();

            net.minecraft.world.phys.Vec3 centro = jogador.m_20182_()
                    .m_82520_(0, jogador.m_20206_() * 0.5, 0)
                    .m_82546_(cam.m_90583_());

            org.joml.Vector3f olhar = cam.m_253058_();
            // Depth along the camera's view direction. If the centre is behind or too near the
            // camera plane, straight-line distance is used instead; below 0.2 measurement stops.
            double prof = centro.f_82479_ * olhar.x() + centro.f_82480_ * olhar.y()
                    + centro.f_82481_ * olhar.z();
            if (prof < 0.2) prof = centro.m_82553_();
            if (prof < 0.2) return;
            float profundidade = (float) prof;

            float m11 = RenderSystem.getProjectionMatrix().m11();

            // Altura do jogador projetada na tela, em pixels.
            float alturaPx = jogador.m_20206_() * m11 * 0.5f * alturaTela / profundidade;

            // Rejects projections under 4 px or over four screen heights, leaving thickness 0 so
            // that anunciar drops the target.
            if (alturaPx < 4f || alturaPx > alturaTela * 4f) return;

            // At 278 px this gives base 12.8 and variation 14.4, rounded below to 13 and 14.
            float base = alturaPx * 0.046f;
            float varia = alturaPx * 0.052f;

            float total = base + varia;
            // Example: at 2000 px, 92 + 104 = 196 exceeds 96. Both are scaled by about 0.49, to 45
            // and 51, keeping their ratio.
            if (total > TETO_RAIO) {
                float k = TETO_RAIO / total;
                base *= k;
                varia *= k;
            }
            // Capped at 255 because they are written as colour channels.
            INSTANCIA.corBase = Math.min(255, Math.round(base));
            INSTANCIA.corVar = Math.min(255, Math.round(varia));

            ComposicaoAura.abrirCorpo(INSTANCIA.corBase, INSTANCIA.corVar);
            ultimaProfundidade = profundidade;
            avisarSeMudou(alturaPx, INSTANCIA.corBase, INSTANCIA.corVar);
        } catch (Throwable ignored) {
        }
    }

    private static float ultimaAvisada = -1f;
    private static long ultimoAviso;
    private static float ultimaProfundidade;

    private static void avisarSeMudou(float alturaPx, int base, int varia) {
        long agora = System.currentTimeMillis();
        // Logs at most once per second, and only when the height moved at least 25% from the last
        // logged value. From 200 px, 240 is skipped and 250 is logged.
        if (agora - ultimoAviso < 1000) return;
        if (ultimaAvisada > 0f && Math.abs(alturaPx - ultimaAvisada) < ultimaAvisada * 0.25f) return;
        ultimoAviso = agora;
        ultimaAvisada = alturaPx;
        ZenkaiCore.LOGGER.info("[Angel] Altura projetada: {} px (profundidade {}) -> espessura {}..{} px",
                Math.round(alturaPx), String.format("%.1f", ultimaProfundidade), base, base + varia);
    }

    public static void fechar() {
        CapturaAngel captura = INSTANCIA;
        AbstractClientPlayer jogador = captura.alvo;
        // Logs only when this player produced silhouette vertices, and only the first time for its
        // UUID.
        if (jogador != null && captura.vertices > 0 && JA_LOGADO.add(jogador.m_20148_())) {

            String cabelo = "?";
            try {
                com.dragonminez.common.stats.character.Character ficha =
                        StatsProvider.get(StatsCapability.INSTANCE, jogador)
                                .map(dado -> ((StatsData) dado).getCharacter())
                                .orElse(null);
                // Hair details are best effort; any failure leaves "?" in the log.
                cabelo = ficha == null ? "sem ficha"
                        : "hairId=" + ficha.getHairId()
                        + " canUseHair=" + com.dragonminez.common.hair.HairManager.canUseHair(ficha);
            } catch (Throwable ignored) {
            }
            ZenkaiCore.LOGGER.info("[Angel] Captura da silhueta: {} vertices, {} RenderType, cabelo {}, "
                            + "espessura {}..{} px",
                    captura.vertices, captura.tipos.size(), cabelo,
                    captura.corBase, captura.corBase + captura.corVar);
            for (String tipo : captura.tipos) {
                ZenkaiCore.LOGGER.info("[Angel]   {}", tipo);
            }
        }
        // Runs on every call, logged or not, so delegado and alvo never carry over into the next
        // player's rendering.
        ComposicaoAura.fecharCorpo();
        captura.delegado = null;
        captura.alvo = null;
    }

    public static void descarregar() {
        try {
            NOSSO.m_109911_();
        } catch (Throwable erro) {
            // On failure the main target is rebound so the mask does not stay bound for drawing.
            ZenkaiCore.LOGGER.error("[Angel] Falha descarregando a silhueta.", erro);

            AlvoSilhueta.voltarParaTela();
        }
    }

    @Override
    public VertexConsumer m_6299_(RenderType tipo) {
        MultiBufferSource fonte = delegado;
        // Without a wrapped source, the global buffer source still serves the request.
        if (fonte == null) fonte = net.minecraft.client.Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer original = fonte.m_6299_(tipo);
        if (alvo == null) return original;

        // Only quads in the standard entity vertex format that have a matching silhouette type are
        // duplicated; everything else passes through.
        if (tipo.m_173186_() != VertexFormat.Mode.QUADS) return original;

        if (!DefaultVertexFormat.f_85812_.equals(tipo.m_110508_())) return original;
        RenderType silhueta = TiposAura.silhueta(tipo);
        if (silhueta == null) return original;

        ComposicaoAura.guardarMatrizes();
        tipos.add(nome(tipo));

        // With a shaderpack, geometry is deferred, and the frame's first matrices are kept for
        // replay. Otherwise it goes straight into the immediate buffer.
        if (shaderpack) {

            if (!temMatrizCaptura) {
                PROJ_CAPTURA.set(RenderSystem.getProjectionMatrix());
                MV_CAPTURA.set(RenderSystem.getModelViewMatrix());
                temMatrizCaptura = true;
            }
            // Each vertex goes first to the silhouette through Chapado and then to the original
            // consumer.
            return VertexMultiConsumer.m_86168_(new Chapado(adiada(silhueta)), original);
        }
        return VertexMultiConsumer.m_86168_(new Chapado(NOSSO.m_6299_(silhueta)), original);
    }

    /**
     * Builds a short log label: the text between the "RenderType[" prefix and the first colon,
     * plus the contents of the first Optional[...] if present. Without a colon past position 0,
     * the whole text is used.
     */
    private static String nome(RenderType tipo) {

        String texto = String.valueOf(tipo);
        int fim = texto.indexOf(':');
        String curto = fim > 0 ? texto.substring("RenderType[".length(), fim) : texto;
        int inicio = texto.indexOf("Optional[");
        if (inicio < 0) return curto;
        int fimColchete = texto.indexOf(']', inicio);
        return curto + " <- "
                + texto.substring(inicio + "Optional[".length(),
                        fimColchete < 0 ? texto.length() : fimColchete);
    }

    /**
     * Rewrites attributes for the silhouette. Position, texture coordinates and normal are kept,
     * colour becomes the thickness, overlay and light are fixed, and each finished vertex is
     * counted.
     */
    private final class Chapado implements VertexConsumer {

        private final VertexConsumer destino;

        private Chapado(VertexConsumer destino) {
            this.destino = destino;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {

            // Each position is also reported to ComposicaoAura before being forwarded.
            ComposicaoAura.somarPonto(x, y, z);
            destino.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {

            // A cor carrega a espessura da aura: vermelho = base, verde = variacao.
            destino.m_6122_(corBase, corVar, 0, 255);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            destino.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            // Fixed no-tint overlay and full-bright light, so the silhouette ignores hit flashes
            // and world lighting.
            destino.m_7122_(0, 10);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            destino.m_7120_(240, 240);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            destino.m_5601_(x, y, z);
            return this;
        }

        /**
         * Default-colour requests are ignored; silhouette colour only comes through the per-vertex
         * colour call.
         */
        @Override
        public void m_7404_(int r, int g, int b, int a) {
        }

        @Override
        public void m_141991_() {
        }

        @Override
        public void m_5752_() {
            destino.m_5752_();
            // fechar uses this count to decide whether to log the capture.
            vertices++;
        }

    }
}
