package com.brarato.yggdrasilremake.client.zenkai.aura;

import com.dragonminez.client.events.FlySkillEvent;
import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.shader.DMZShaders;
import com.dragonminez.client.render.util.AuraMeshFactory;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftCutsceneClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Desenha a aura do voo rápido como um quad alinhado ao eixo oposto ao olhar do jogador e voltado para a câmera,
 * com uma camada de faíscas por dentro.
 */
public final class AuraVooRapido {

    /**
     * Comprimento mínimo do eixo projetado na tela para definir a direção do quad; abaixo disso usa-se a última
     * direção válida.
     */
    private static final float LADO_FIRME = 0.2F;

    private AuraVooRapido() {
    }

    // última direção válida do eixo na tela
    private static final Vector3f ULTIMA_DIRECAO = new Vector3f(0F, -1F, 0F);

    // se o primeiro desenho já foi registrado no log
    private static boolean recibo;

    /**
     * Só em terceira pessoa, para o jogador local com a câmera nele, fora de cinemáticas e voando rápido.
     */
    public static boolean aplica(Player player, boolean primeiraPessoa) {
        if (primeiraPessoa || player == null) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || player != mc.f_91074_ || mc.m_91288_() != mc.f_91074_) {
            return false;
        }
        if (mc.f_91066_.m_92176_().m_90612_()) {
            return false;
        }
        if (BossCinematicClient.isActive() || RiftCutsceneClient.isActive()
                || TransformCinemaClient.ativa()) {
            return false;
        }
        return FlySkillEvent.getInstance().isFlyingFast(mc.f_91074_);
    }

    /**
     * Desenha a aura e as faíscas com o shader de aura, orientadas pelo eixo do corpo e pela câmera.
     */
    public static void desenhar(Player player, float escalaX, float escalaY, float escalaZ,
            AuraRenderer.AuraLayer camada, PoseStack pilha, Minecraft mc, Matrix4f projecao,
            float parcial, float alfaFade) {
        ShaderInstance shader = DMZShaders.auraShader;
        // An alpha of 0.001 or less skips drawing before any shader uniform is set.
        if (shader == null || alfaFade <= 0.001F) {
            return;
        }
        float alfa = alfaFade * camada.alpha;

        // A null or empty type falls back to "kakarot". Lowercasing with ROOT keeps the path
        // independent of the locale, so "Kakarot" gives kakarot_aura.png.
        String tipo = camada.type != null && !camada.type.isEmpty()
                ? camada.type.toLowerCase(Locale.ROOT) : "kakarot";
        ResourceLocation texAura = textura(tipo + "_aura");
        ResourceLocation texFaisca = textura("sparking_effects");
        float[] cor = camada.color;

        // At tick 100 with a partial of 0.5, this gives 50.25.
        float velocidade = (player.f_19797_ + parcial) * 0.5F;

        shader.m_173356_("speed").m_5985_(velocidade);
        shader.m_173356_("ProjMat").m_5679_(projecao);
        AuraRenderer.applyAuraColors(shader, cor);

        // Layer 0 gives 2.2, and layer 2 gives 2.2 × 1.3 = 2.86.
        float mult = 2.2F * (1F + camada.layerId * 0.15F);
        float sx = escalaX * mult;
        float sy = escalaY * mult;
        float sz = escalaZ * mult;

        // o eixo da aura aponta para trás do olhar
        Vec3 olhar = player.m_20252_(parcial);
        Vector3f eixo = new Vector3f((float) -olhar.f_82479_, (float) -olhar.f_82480_, (float) -olhar.f_82481_);
        // A zero vector cannot be normalized, so nothing is drawn.
        if (eixo.lengthSquared() < 1.0E-6F) {
            return;
        }
        eixo.normalize();

        // origem perto da sola, medida ao longo do eixo a partir do meio do corpo
        float meio = player.m_20206_() / 2F;
        // For a height of 1.8: meio is 0.9 and sola is -0.85, so the origin sits 0.85 from
        // mid-body, opposite to eixo.
        float sola = 0.05F - meio;
        float ox = eixo.x * sola;
        float oy = meio + eixo.y * sola;
        float oz = eixo.z * sola;

        // direção da câmera até a origem da aura
        Camera cam = mc.f_91063_.m_109153_();
        Vec3 posCam = cam.m_90583_();
        Vec3 pe = player.m_20318_(parcial);
        Vector3f frente = new Vector3f(
                (float) (pe.f_82479_ + ox - posCam.f_82479_),
                (float) (pe.f_82480_ + oy - posCam.f_82480_),
                (float) (pe.f_82481_ + oz - posCam.f_82481_));
        // When the camera is within 0.1 of the origin, the camera's own look vector is used
        // instead.
        if (frente.lengthSquared() < 1.0E-4F) {
            frente.set(cam.m_253058_());
        }
        frente.normalize();

        // projeta o eixo no plano da tela; se ficar curto demais, reaproveita a última direção válida
        float s = frente.dot(eixo);
        // This removes the part of eixo along the view direction. Its length is the sine of the
        // angle between them, so the 0.2 cutoff means within about 11.5 degrees.
        Vector3f naTela = new Vector3f(frente).mul(-s).add(eixo);
        float lado = naTela.length();
        if (lado >= LADO_FIRME) {
            naTela.div(lado);
            ULTIMA_DIRECAO.set(naTela);
        } else {
            // The last direction is projected onto the current screen plane so it stays
            // perpendicular to frente. If it vanishes too, the negated projected camera up is
            // used.
            naTela.set(ULTIMA_DIRECAO).sub(new Vector3f(frente).mul(ULTIMA_DIRECAO.dot(frente)));
            if (naTela.lengthSquared() < 1.0E-6F) {
                Vector3f cima = cam.m_253028_();
                naTela.set(cima).sub(new Vector3f(frente).mul(cima.dot(frente)));
                naTela.negate();
            }
            naTela.normalize();
        }

        // acima de 45 graus entre o eixo e a tela o quad é achatado
        float inclinacao = (float) Math.toDegrees(Math.asin(Math.min(1F, Math.abs(s))));
        // The factor falls from 1 at 45 degrees to 0.5 at 90 degrees. At 67.5 degrees it is 1 -
        // 0.5 × 0.25 = 0.875.
        float achata = inclinacao > 45F
                ? 1F - 0.5F * (float) Math.pow((inclinacao - 45F) / 45F, 2.0) : 1F;

        Vector3f z = new Vector3f(frente).negate();
        // naTela and z are unit and perpendicular, so x, naTela and z are orthonormal. The quad's
        // local Y then runs along the projected axis.
        Vector3f x = new Vector3f(naTela).cross(z);

        VertexBuffer quad = AuraMeshFactory.getBillboardQuad();
        pilha.m_85836_();
        pilha.m_252880_(ox, oy, oz);
        pilha.m_252781_(base(x, naTela, z));
        pilha.m_85841_(sx, sy * achata, sz);
        // The shift happens after scaling, so it is 0.7 in scaled local units along the axis.
        pilha.m_85837_(0, 0.7, 0);
        desenharQuad(shader, texAura, quad, pilha, projecao, alfa, cor, velocidade);

        // as faíscas ficam dentro da aura, com um pulso de 5%
        pilha.m_85836_();
        // The pulse stays between 0.95 and 1.05.
        float pulso = 1F + (float) Math.sin((player.f_19797_ + parcial) * 0.2F) * 0.05F;
        pilha.m_85841_(0.8F * pulso, 0.65F * pulso, 0.8F * pulso);
        pilha.m_85837_(0, -0.25, 0);
        desenharQuad(shader, texFaisca, quad, pilha, projecao, alfa * 0.8F, cor, velocidade);
        pilha.m_85849_();

        // These two pops match the two pushes above. The buffer and shader are unbound only after
        // both quads are drawn.
        pilha.m_85849_();
        VertexBuffer.m_85931_();
        shader.m_173362_();

        // The flag is static, so this logs once per run. The logged angle is 90 minus the tilt.
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info(
                    "[AuraVoo] Aura de voo rapido desenhada pela primeira vez (tipo {}, camada {}, angulo da camera {} graus fora do eixo): o gancho no executeAuraShaderDraw pegou.",
                    tipo, camada.layerId, Math.round(90F - inclinacao));
        }
    }

    /**
     * Desenha um quad com a textura dada e a pose atual da pilha.
     */
    private static void desenharQuad(ShaderInstance shader, ResourceLocation tex, VertexBuffer malha,
            PoseStack pilha, Matrix4f projecao, float alfa, float[] cor, float velocidade) {
        shader.m_173356_("alp1").m_5985_(alfa);
        shader.m_173356_("modelMatrix").m_5679_(pilha.m_85850_().m_252922_());
        RenderType tipo = AuraRenderer.auraType(tex);
        AuraRenderer.customSetup(tipo, tex, shader);
        AuraRenderer.captureAuraBloom(malha, tex, pilha.m_85850_().m_252922_(), projecao, cor, alfa, velocidade);
        malha.m_85921_();
        malha.m_253207_(pilha.m_85850_().m_252922_(), projecao, shader);
        AuraRenderer.customClear(tipo);
    }

    /**
     * A rotação cuja base são os eixos ortonormais dados.
     */
    private static Quaternionf base(Vector3f x, Vector3f y, Vector3f z) {
        // setFromNormalized expects an orthonormal matrix, which the caller's x, naTela and z
        // provide.
        return new Quaternionf().setFromNormalized(new Matrix3f(x, y, z));
    }

    /**
     * A textura de aura do DragonMineZ com o nome dado.
     */
    private static ResourceLocation textura(String nome) {
        return new ResourceLocation("dragonminez", "textures/entity/races/aura/" + nome + ".png");
    }
}
