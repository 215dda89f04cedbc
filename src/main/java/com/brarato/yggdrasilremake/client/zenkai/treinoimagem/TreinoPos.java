/*
 * Builds a set of shader uniforms for each frame from whichever training phase is active, then
 * draws a full-screen pass that samples a copy of the colour and depth already rendered for that
 * frame. onRender drives the work across the level render stages. AFTER_SKY and AFTER_ENTITIES
 * bracket the OlhosDoModelo frame, AFTER_PARTICLES stores the projection and view matrices, and
 * AFTER_LEVEL calls montar and then desenhar only if matrices were stored earlier in the same
 * frame. The shared static state is the shader, the reusable copy target and the reserva flag,
 * which reserva() reports so callers can fall back to the fog.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Pós de tela cheia do treino: copia o quadro já renderizado (cor + profundidade) e o recompõe
 * com o shader treino_mente. Sem shader carregado ou com qualquer falha de composição, fica a
 * névoa da v3.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoPos {

    /**
     * Null until the registration callback fires, and set back to null by a failed blit or
     * composition. After that, desenhar returns false on every frame until shaders are registered
     * again.
     */
    private static ShaderInstance shader;

    /**
     * Listens on the MOD bus because RegisterShadersEvent is fired there, while the outer class
     * listens on the FORGE bus.
     */
    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registro {
        private Registro() {}
        @SubscribeEvent
        public static void registrar(RegisterShadersEvent e) {
            // Cleared first, so a reload that throws leaves reserva() true instead of keeping a
            // shader from an earlier load.
            shader = null;
            try {
                // The ShaderInstance constructor can throw IOException while reading the program.
                // The callback stores the instance only once the event accepts it.
                e.registerShader(
                    new ShaderInstance(e.getResourceProvider(),
                        new ResourceLocation("zenkaismp", "treino_mente"),
                        DefaultVertexFormat.f_85817_),
                    s -> shader = s);
            } catch (IOException | RuntimeException ex) {
                // shader que não carrega não derruba o jogo: fica a névoa da v3
                ZenkaiCore.LOGGER.warn("[TreinoImagem] O pós do treino (treino_mente) não carregou; fica a névoa da v3.", ex);
            }
        }
    }

    /** true = o pós não está disponível e vale a névoa da v3. */
    static boolean reserva() { return shader == null || reserva; }

    /** Um quadro de uniforms, pronto pra empurrar pro shader. */
    static final class Quadro {
        float desfoque, desfoqueDe = 2.5F;
        // espelho abaixo do chão
        float vazio;
        double chaoY;
        float reflexo;
        float ondaK;
        // ondas do espelho: cada uma [x, z absolutos, fase, força]
        List<float[]> ondas = List.of();
        // duas luzes pontuais
        Vec3 luz0, luz1;
        float luzF0, luzF1;
        /**
         * Default light colours; only a light that gets a position and a positive force is sent to
         * the shader (see luz).
         */
        float[] luzCor0 = TreinoCor.TRACO, luzCor1 = TreinoCor.LEMBRANCA;
        // esfera branca da saída
        float branco, brancoR, cortina = -1F;
        Vec3 brancoC = Vec3.f_82478_;
        /**
         * These large radii are the defaults. Only meditacao and despertar replace them with
         * values taken from MeditacaoClient.
         */
        float dreno, drenoR = 100_000F, tintaR = 100_000F;
        float volta;
        Vec3 drenoC = Vec3.f_82478_;
        float[] borda = TreinoCor.TRACO;
        // pintura do espaço vazio
        float tinta;
        float[] tintaCor = TreinoCor.ESCURO;
        float esp = 1.3F;
        float tintaLonge = 10000F;
        float aro, aroEsp = 5F;
        float[] aroCor = TreinoCor.TRACO;
        float lento;
        float negativo;
        float[] negativoFundo = {0F, 0F, 0F};

    }

    /** Monta o quadro do momento atual. null = nada a fazer neste quadro. */
    static Quadro montar(float parcial) {
        // Phases are tested in a fixed order and the first match wins. For example, if the outward
        // meditation and the exit were both active, the meditation frame would be built.
        Minecraft mc = Minecraft.m_91087_();
        // With that client field null, no frame is built and onRender skips the pass.
        if (mc.f_91074_ == null) return null;
        float[] aura = TreinoCor.aura();
        if (MeditacaoClient.meditandoIda()) return meditacao(parcial, aura);
        if (MeditacaoClient.despertando()) return despertar(parcial, aura);
        if (SaidaEspaco.ativa()) return saida(parcial, aura);
        if (ClientTreinoImagem.escondeChao() && ClientTreinoImagem.centro != null) return espaco(mc, parcial, aura);
        return null;
    }

    /** A ida da meditação. */
    private static Quadro meditacao(float parcial, float[] aura) {
        Quadro q = new Quadro();
        float u = MeditacaoClient.u(parcial);
        int plano = MeditacaoClient.planoEm(u);
        // Plans 1 and 5 count as close-ups, which change the stroke width, reach and ring width
        // below.
        boolean close = plano == 1 || plano == 5;
        float vz = MeditacaoClient.vazio(parcial);
        q.tinta = MeditacaoClient.traco(parcial); q.tintaCor = TreinoCor.mistura(TreinoCor.ESCURO, TreinoCor.TRACO, vz);
        // Close-up wins over the void: plano 5 with vz 0.8 gives 1.6, plano 3 with vz 0.8 gives
        // 1.5, and plano 3 with vz 0.2 gives 1.25.
        q.esp = close ? 1.6F : vz > 0.5F ? 1.5F : 1.25F;
        // Here the void wins over the close-up: vz above 0.5 always gives 10000. Otherwise a
        // close-up gives 4, plano 2 gives 12 and any other plan gives 9, before the size scaling
        // below.
        q.tintaLonge = vz > 0.5F ? 10000F : close ? 4F : plano == 2 ? 12F : 9F;
        q.aro = MeditacaoClient.aro(parcial); q.aroCor = aura;
        q.aroEsp = vz > 0.5F ? 6F : close ? 5F : 4F;
        q.dreno = MeditacaoClient.dreno(parcial);
        q.drenoC = MeditacaoClient.base;
        q.drenoR = MeditacaoClient.drenoRaio(parcial);
        q.tintaR = MeditacaoClient.tintaRaio(parcial);
        q.borda = TreinoCor.escala(aura, 0.8F);
        q.desfoque = MeditacaoClient.desfoque(parcial);
        // The blur reach follows the same size factor as tintaLonge, so 2.5 becomes 5 when tam
        // returns 2.
        q.desfoqueDe = 2.5F * MeditacaoClient.tam();
        // no vazio a distância da pintura não escala
        q.tintaLonge *= vz > 0.5F ? 1F : MeditacaoClient.tam();
        // Until the void starts (vz of 0), vazio, reflexo and light 0 keep their zero defaults and
        // no mirror is drawn.
        if (vz > 0F) seus(q, MeditacaoClient.base, vz, 0.38F, aura, parcial);
        return q;
    }

    /** O despertar, a volta da meditação. */
    private static Quadro despertar(float parcial, float[] aura) {
        Quadro q = new Quadro();
        float vz = MeditacaoClient.vazio(parcial);
        float s = MeditacaoClient.s(parcial);
        q.tinta = MeditacaoClient.traco(parcial); q.tintaCor = vz > 0.5F ? TreinoCor.TRACO : TreinoCor.ESCURO;
        q.esp = 1.3F; q.tintaLonge = vz > 0.5F ? 10000F : 9F;
        q.aro = MeditacaoClient.aro(parcial); q.aroCor = aura;
        q.dreno = MeditacaoClient.dreno(parcial);
        q.drenoC = MeditacaoClient.base;
        q.drenoR = MeditacaoClient.drenoRaio(parcial);
        q.tintaR = MeditacaoClient.tintaRaio(parcial);
        // o verso da folha: 0 antes de s=2.4, depois 1 e some suave entre 5.6 e 6.4
        q.volta = s < 2.4F ? 0F : (1F - MeditacaoClient.suave(MeditacaoClient.faixa(s, 5.6F, 6.4F)));
        q.borda = TreinoCor.escala(aura, 0.9F);
        // Same gate as in meditacao, but with a weaker reflection of 0.3 instead of 0.38.
        if (vz > 0F) seus(q, MeditacaoClient.base, vz, 0.3F, aura, parcial);
        return q;
    }

    /** A saída do espaço: o branco cresce a partir do centro. */
    private static Quadro saida(float parcial, float[] aura) {
        Quadro q = new Quadro();
        Vec3 c = SaidaEspaco.centro();
        float br = SaidaEspaco.brancoRaio(parcial);
        q.tinta = 1F;
        // Once the white radius passes 1.2, the paint switches from the stroke colour to the dark
        // one.
        q.tintaCor = br > 1.2F ? TreinoCor.ESCURO : TreinoCor.TRACO; q.esp = 1.3F;
        q.aro = 0.6F; q.aroCor = aura;
        // o reflexo some conforme o raio do branco vai de 0 a 3
        seus(q, c, 1F, 0.3F * (1F - MeditacaoClient.faixa(br, 0F, 3F)), aura, parcial);
        // The white sphere is centred on the same point as the mirror, so both grow from the exit
        // centre.
        q.branco = 1F; q.brancoC = c; q.brancoR = br;
        q.cortina = SaidaEspaco.cortina(parcial);
        return q;
    }

    /** Dentro do espaço do treino. */
    private static Quadro espaco(Minecraft mc, float parcial, float[] aura) {
        Quadro q = new Quadro();
        // Inside the space the paint is always full, with the widest stroke of all the phases
        // (1.7).
        q.tinta = 1F; q.tintaCor = TreinoCor.TRACO; q.esp = 1.7F;
        q.aro = 0.85F; q.aroCor = aura; q.aroEsp = 5F;
        // The mirror height comes from the space centre, but its X and Z follow the player, so
        // light 0 stays 0.9 times tam above wherever the player stands.
        seus(q, new Vec3(mc.f_91074_.m_20185_(), ClientTreinoImagem.centro.f_82480_, mc.f_91074_.m_20189_()), 1F, 0.32F, aura, parcial);
        // Set after seus so that it overrides the value seus derived from gotaRecente.
        q.ondaK = 0.7F;
        // a luz 1 vai na criatura viva (não jogador) mais perto, até 40 blocos
        Entity perto = null; double melhor = 40D * 40D;
        // Without a world the list is empty, so light 1 stays null and luz sends zeros.
        var leitura = mc.f_91073_ != null ? mc.f_91073_.m_104735_() : List.<Entity>of();
        for (Entity e : leitura) {
            if (e instanceof LivingEntity && !(e instanceof Player) && e.m_6084_()) {
                double d = e.m_20280_(mc.f_91074_);
                if (d < melhor) { melhor = d; perto = e; }
            }
        }
        if (perto != null) {
            // The light sits on the interpolated position, raised by 0.55 times the value from
            // m_20206_.
            q.luz1 = perto.m_20318_(parcial).m_82520_(0, perto.m_20206_() * 0.55, 0);
            q.luzF1 = 0.2F; q.luzCor1 = TreinoCor.LEMBRANCA;
        }
        q.lento = MomentoTreino.lentoNoPos(parcial);
        q.negativo = MomentoTreino.negativoNoPos();
        // The background colour is fetched only while negativo is positive; otherwise it stays
        // black.
        if (q.negativo > 0F) q.negativoFundo = MomentoTreino.fundoNegativo();
        return q;
    }

    /** O espelho do chão na altura de `pe`, com as ondas e a luz da aura acima dele. */
    private static void seus(Quadro q, Vec3 pe, float vz, float reflexo, float[] aura, float parcial) {
        q.vazio = vz; q.chaoY = pe.f_82480_; q.reflexo = reflexo;
        // The ripple constant is 0.55 plus 0.3 times gotaRecente. For example, a value of 0.5
        // gives 0.7.
        q.ondaK = 0.55F + 0.3F * TreinoVfx.gotaRecente(parcial);
        q.ondas = TreinoVfx.ondas(parcial);
        // The light height scales with tam: 0.9 blocks when tam is 1, 1.8 when tam is 2.
        q.luz0 = pe.m_82520_(0, 0.9 * MeditacaoClient.tam(), 0); q.luzF0 = 0.16F; q.luzCor0 = aura;
    }

    /** AFTER_PARTICLES guarda as matrizes; AFTER_LEVEL compõe o pós com tudo já desenhado. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRender(RenderLevelStageEvent e) {
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            OlhosDoModelo.abrirQuadro(e.getPoseStack().m_85850_().m_252922_(), e.getCamera().m_90583_());
            return;
        }
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            OlhosDoModelo.fecharQuadro();
            return;
        }
        // Matrices are stored only during the cutscene or inside the space. In any other state
        // AFTER_LEVEL returns at once, which also skips montar.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            if (CutsceneTreino.ativa() || ClientTreinoImagem.noEspaco()) {
                PROJ.set(e.getProjectionMatrix());
                VISTA.set(e.getPoseStack().m_85850_().m_252922_());
                temMatrizes = true;
            }
            return;
        }
        // The flag is consumed on every frame, so matrices stored in an earlier frame are never
        // reused with a later camera.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || !temMatrizes) return;
        temMatrizes = false;
        Quadro q = montar(e.getPartialTick());
        if (q == null) return;
        // A null frame leaves reserva unchanged. Otherwise reserva becomes true whenever desenhar
        // did not compose.
        reserva = !desenhar(q, e.getCamera().m_90583_(), e.getPartialTick());
    }

    /**
     * Copied out of the event at AFTER_PARTICLES so they are still available at AFTER_LEVEL.
     */
    private static final Matrix4f PROJ = new Matrix4f(), VISTA = new Matrix4f();
    private static boolean temMatrizes, reserva;
    /**
     * Reused across frames, resized when the main target changes size, and released in onEntrar.
     */
    private static TextureTarget copia;

    /** O blit main→cópia + o pós, com o estado GL restaurado na volta. false = não compôs. */
    private static boolean desenhar(Quadro q, Vec3 cam, float parcial) {
        if (shader == null) return false;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        // Both bindings are read straight from GL so the finally block can put back exactly what
        // was bound.
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        // só compõe quando o alvo atual é o framebuffer principal com profundidade
        if (draw != main.f_83920_ || main.m_83980_() <= 0) return false;
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST), blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE), zw = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        ShaderInstance anterior = RenderSystem.getShader();
        // Cloned so the saved tint cannot change when the shader colour is set to white below.
        float[] tinta = RenderSystem.getShaderColor().clone();
        try {
            // Created with a depth attachment (the true argument), because the depth is blitted
            // and sampled as well.
            if (copia == null) copia = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            else if (copia.f_83915_ != main.f_83915_ || copia.f_83916_ != main.f_83916_)
                copia.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            // Gives the copy a stencil whenever the main target has one, so the depth/stencil
            // formats can line up for the blit.
            if (main.isStencilEnabled() && !copia.isStencilEnabled()) copia.enableStencil();
            // limpa erros GL antigos, pra o teste abaixo só ver os do blit
            for (int ge = 0; ge < 16 && GL11.glGetError() != GL11.GL_NO_ERROR; ge++) { }
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copia.f_83920_);
            // Both targets are the same size, so this is a 1:1 copy. GL requires NEAREST filtering
            // whenever the depth bit is included in a blit.
            GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, copia.f_83915_, copia.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // A blit error disables the pass for good. Setting shader to null means later frames
            // return false at the first check.
            if (GL11.glGetError() != GL11.GL_NO_ERROR) {
                // formato incompatível: desliga o pós
                shader = null;
                ZenkaiCore.LOGGER.warn("[TreinoImagem] Cópia do quadro falhou (formato do framebuffer); fica a névoa da v3.");
                return false;
            }
            main.m_83947_(false);
            // The full-screen quad must not be depth-tested or culled. With blending off, the
            // shader output fully replaces the frame pixels.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            RenderSystem.setShader(() -> shader);
            // Uniforms and both samplers are set before the quad is drawn, so the draw call sees
            // this frame's values.
            uniformes(q, cam, parcial, main.f_83915_, main.f_83916_);
            shader.m_173350_("SceneSampler", copia.m_83975_());
            shader.m_173350_("DepthSampler", copia.m_83980_());
            // The four corners span clip space from -1 to 1, with UV from 0 to 1, in the vertex
            // format the shader was registered with.
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            b.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
            b.m_5483_(1, -1, 0).m_7421_(1, 0).m_5752_();
            b.m_5483_(1, 1, 0).m_7421_(1, 1).m_5752_();
            b.m_5483_(-1, 1, 0).m_7421_(0, 1).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
            return true;
        } catch (RuntimeException ex) {
            // qualquer falha na composição desliga o pós; fica a névoa da v3
            shader = null;
            ZenkaiCore.LOGGER.warn("[TreinoImagem] O pós do treino não pôde ser composto; fica a névoa da v3.", ex);
            return false;
        } finally {
            // This runs on every exit from the try, including the blit-failure return and the
            // exception path, so GL and RenderSystem state is always restored.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            RenderSystem.depthMask(zw);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShaderColor(tinta[0], tinta[1], tinta[2], tinta[3]);
            RenderSystem.setShader(() -> anterior);
        }
    }

    private static void uniformes(Quadro q, Vec3 cam, float parcial, int w, int h) {
        // For a 1440-pixel-high window px is about 1.333, so the 1.7 stroke width inside the space
        // becomes about 2.27.
        float px = h / 1080F; // escala em pixels relativa a 1080p
        // VP is PROJ times VISTA, and InvVP is its inverse, for mapping from clip space back to
        // camera-relative positions.
        Matrix4f vp = new Matrix4f(PROJ).mul(VISTA);
        Matrix4f inv = new Matrix4f(vp).invert();
        shader.m_173356_("Texel").m_7971_(1F / w, 1F / h);
        shader.m_173356_("VP").m_5679_(vp);
        shader.m_173356_("InvVP").m_5679_(inv);
        // Ticks are converted to seconds and wrapped at 600. For example, relogio 12010 with
        // parcial 0.5 gives 600.525, which wraps to 0.525.
        shader.m_173356_("Tempo").m_5985_((TreinoVfx.relogio() + parcial) / 20F % 600F);
        shader.m_173356_("Desfoque").m_5985_(q.desfoque * px);
        shader.m_173356_("DesfoqueDe").m_5985_(q.desfoqueDe);
        shader.m_173356_("Vazio").m_5985_(q.vazio);
        // Every position uniform is sent relative to the camera; here only the height difference
        // is needed.
        shader.m_173356_("Chao").m_5985_((float) (q.chaoY - cam.f_82480_));
        shader.m_173356_("Reflexo").m_5985_(q.reflexo);
        // as 10 ondas do espelho; as que sobram vão zeradas
        for (int i = 0; i < 10; i++) {
            // Slots without a wave are zeroed; waves beyond the tenth are never sent.
            AbstractUniform u = shader.m_173356_("Onda" + i);
            if (i < q.ondas.size()) {
                float[] o = q.ondas.get(i);
                // X and Z become camera-relative, and a negative force is clamped to 0.
                u.m_5805_((float) (o[0] - cam.f_82479_), (float) (o[1] - cam.f_82481_), o[2], Math.max(0F, o[3]));
            } else u.m_5805_(0, 0, 0, 0);
        }
        shader.m_173356_("OndaK").m_5985_(q.ondaK);
        luz(q.luz0, q.luzF0, q.luzCor0, "Luz0", "LuzCor0", cam);
        luz(q.luz1, q.luzF1, q.luzCor1, "Luz1", "LuzCor1", cam);
        shader.m_173356_("Branco").m_5985_(q.branco);
        shader.m_173356_("BrancoC").m_5889_((float) (q.brancoC.f_82479_ - cam.f_82479_), (float) (q.brancoC.f_82480_ - cam.f_82480_), (float) (q.brancoC.f_82481_ - cam.f_82481_));
        shader.m_173356_("BrancoR").m_5985_(q.brancoR);
        shader.m_173356_("Cortina").m_5985_(q.cortina);
        shader.m_173356_("Dreno").m_5985_(q.dreno);
        shader.m_173356_("DrenoC").m_5889_((float) (q.drenoC.f_82479_ - cam.f_82479_), (float) (q.drenoC.f_82480_ - cam.f_82480_), (float) (q.drenoC.f_82481_ - cam.f_82481_));
        shader.m_173356_("DrenoR").m_5985_(q.drenoR);
        shader.m_173356_("TintaR").m_5985_(q.tintaR);
        shader.m_173356_("BordaCor").m_5889_(q.borda[0], q.borda[1], q.borda[2]);
        shader.m_173356_("Volta").m_5985_(q.volta);
        shader.m_173356_("Tinta").m_5985_(q.tinta);
        shader.m_173356_("TintaCor").m_5889_(q.tintaCor[0], q.tintaCor[1], q.tintaCor[2]);
        shader.m_173356_("Esp").m_5985_(q.esp * px);
        shader.m_173356_("TintaLonge").m_5985_(q.tintaLonge);
        shader.m_173356_("Aro").m_5985_(q.aro);
        shader.m_173356_("AroCor").m_5889_(q.aroCor[0], q.aroCor[1], q.aroCor[2]);
        shader.m_173356_("AroEsp").m_5985_(q.aroEsp * px);
        shader.m_173356_("Lento").m_5985_(q.lento);
        shader.m_173356_("Negativo").m_5985_(q.negativo);
        shader.m_173356_("NegativoFundo").m_5889_(q.negativoFundo[0], q.negativoFundo[1], q.negativoFundo[2]);
    }

    /** Luz relativa à câmera com a força em w; sem posição ou força, vai tudo zerado. */
    private static void luz(Vec3 p, float forca, float[] cor, String nome, String nomeCor, Vec3 cam) {
        // When zeroed, the colour uniform is left untouched; the shader receives a force of 0 in w
        // instead.
        if (p == null || forca <= 0F) { shader.m_173356_(nome).m_5805_(0, 0, 0, 0); return; }
        shader.m_173356_(nome).m_5805_((float) (p.f_82479_ - cam.f_82479_), (float) (p.f_82480_ - cam.f_82480_), (float) (p.f_82481_ - cam.f_82481_), forca);
        shader.m_173356_(nomeCor).m_5889_(cor[0], cor[1], cor[2]);
    }

    /** Ao entrar num mundo: libera a cópia do quadro e volta a tentar o pós. */
    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        // Released here and created again on the next desenhar, at the new world's size.
        if (copia != null) { copia.m_83930_(); copia = null; }
        // This does not bring back a shader that was disabled by a failure. reserva() stays true
        // until shader registration succeeds again.
        reserva = false;
        temMatrizes = false;
    }

    private TreinoPos() {}
}
