package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaOnyx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Aura Onyx do DARK KING: a aura vira uma única camada kakarot na cor da TransformCinemaDaimaOnyx, com
 * escala, fase e ondas próprias, sem bloom, e virada de frente pra câmera. Só roda na cena
 * (TransformCinemaDaimaOnyx.auraDaCena).
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class TransformCinemaOnyxAuraMixin {

    /**
     * Must match drawSinglePulseInstance's descriptor exactly. Index 8 in the hooks below is its
     * last float argument.
     */
    private static final String ONDA = "Lcom/dragonminez/client/render/effects/AuraRenderer;drawSinglePulseInstance(Lnet/minecraft/world/entity/player/Player;Lcom/dragonminez/client/render/effects/AuraRenderer$CachedAuraData;Lcom/dragonminez/client/render/effects/AuraRenderer$AuraLayer;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/Minecraft;Lorg/joml/Matrix4f;FFF)V";

    /**
     * All hooks below act only while this is true. It is set at the HEAD of drawShaderAura and
     * cleared at its RETURN.
     */
    @Unique private static boolean zenkai$onyxDesenho;      // true enquanto o drawShaderAura atual desenha a aura da cena.
    @Unique private static ClientAuraHakaishin.Ctx zenkai$onyxEstilo; // estilo Hakaishin salvo entre o HEAD e o RETURN do drawShaderAura.
    /**
     * Written in executeAuraShaderDraw and read later in applyAxisBillboard.
     */
    @Unique private static float zenkai$onyxMeio; // altura do centro usada pelo applyAxisBillboard.

    // 1) troca as camadas por uma só kakarot na cor Onyx (nenhuma se o alfa é quase zero).
    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true)
    private static void zenkai$onyxCamadas(Player p, StatsData stats, float partial, boolean use3D,
            CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        if (!TransformCinemaDaimaOnyx.auraDaCena(p)) return;
        float a = TransformCinemaDaimaOnyx.alfaDaAura();
        // An alpha of 0.003 or less returns an empty list, so nothing is drawn.
        if (a <= 0.003f) { ci.setReturnValue(List.of()); return; } // sem aura
        // clone() keeps later edits to the layer color from changing COR_AURA.
        AuraRenderer.AuraLayer camada = new AuraRenderer.AuraLayer("kakarot", 0, TransformCinemaDaimaOnyx.COR_AURA.clone(), a);
        List<AuraRenderer.AuraLayer> base = ci.getReturnValue();
        // Reuses the style of the first original layer when there is one.
        if (base != null && !base.isEmpty()) camada.style = base.get(0).style;
        List<AuraRenderer.AuraLayer> lunar = new ArrayList<>(1); lunar.add(camada); ci.setReturnValue(lunar);
    }

    // 2) (HEAD) vira a aura INTEIRA em kakarot-Onyx, com alfa e crescimento plenos.
    @Inject(method = "drawShaderAura", at = @At("HEAD"))
    private static void zenkai$onyxInteira(Player p, @Coerce Object data,
                                           List<AuraRenderer.AuraLayer> layers, Vec3 origem, float partial,
                                           PoseStack pose, Minecraft mc, Matrix4f proj, CallbackInfo ci) {
        zenkai$onyxDesenho = TransformCinemaDaimaOnyx.auraDaCena(p);
        if (!zenkai$onyxDesenho) return;
        // The cast requires data to implement TransformCinemaCarmesimAuraDados.
        TransformCinemaCarmesimAuraDados d = (TransformCinemaCarmesimAuraDados) data;
        d.zenkai$carmesimAlfa(1.0f);
        d.zenkai$carmesimCrescimento(1.0f); // aura CHEIA (sem a animação de crescer).
        // mantém só a primeira camada.
        if (layers.size() > 1 && layers instanceof ArrayList) layers.subList(1, layers.size()).clear();
        float a = TransformCinemaDaimaOnyx.alfaDaAura();
        for (AuraRenderer.AuraLayer l : layers) {
            l.type = "kakarot"; l.layerId = 0;
            l.color = TransformCinemaDaimaOnyx.COR_AURA.clone();
            l.alpha = a;
        }
        float e = TransformCinemaDaimaOnyx.escalaDaAura();
        d.zenkai$carmesimTamanhoX(e); d.zenkai$carmesimTamanhoY(e); d.zenkai$carmesimTamanhoZ(e);
        // salva o estilo Hakaishin e desliga durante o desenho; restaurado no RETURN.
        zenkai$onyxEstilo = ClientAuraHakaishin.ctxAtual();
        ClientAuraHakaishin.porContexto(null);
    }

    // 2b) (RETURN) restaura o estilo Hakaishin salvo no HEAD.
    @Inject(method = "drawShaderAura", at = @At("RETURN"))
    private static void zenkai$onyxDesenhou(CallbackInfo ci) {
        // Restores only when this call switched the style off. Both fields are reset either way.
        if (zenkai$onyxDesenho) ClientAuraHakaishin.porContexto(zenkai$onyxEstilo);
        zenkai$onyxEstilo = null;
        zenkai$onyxDesenho = false;
    }

    // 3) (HEAD) escreve as cores direto nos uniforms do shader em vez das cores da forma.
    @Inject(method = "applyAuraColors", at = @At("HEAD"), cancellable = true)
    private static void zenkai$onyxCores(ShaderInstance shader, float[] cor, CallbackInfo ci) {
        if (!zenkai$onyxDesenho) return;
        // Each slot scales the Onyx color from bright to dark (1.6, 1.3, 1, 0.75) with alpha
        // falling to 0.65. Cancelling skips the form colors.
        shader.m_173356_("color1").m_5805_(cor[0] * 1.6f, cor[1] * 1.6f, cor[2] * 1.6f, 1.0f);
        shader.m_173356_("color2").m_5805_(cor[0] * 1.3f, cor[1] * 1.3f, cor[2] * 1.3f, 1.0f);
        shader.m_173356_("color3").m_5805_(cor[0],        cor[1],        cor[2],        0.85f);
        shader.m_173356_("color4").m_5805_(cor[0] * 0.75f, cor[1] * 0.75f, cor[2] * 0.75f, 0.65f);
        ci.cancel();
    }

    // 4) não desenha no buffer de bloom.
    @Inject(method = "captureAuraBloom", at = @At("HEAD"), cancellable = true)
    private static void zenkai$onyxSemBloom(CallbackInfo ci) {
        if (zenkai$onyxDesenho) ci.cancel();
    }

    // 5a) a fase da aura segue a idade da aura da cena.
    @Inject(method = "auraPhase", at = @At("RETURN"), cancellable = true)
    private static void zenkai$onyxChamas(Player p, float parcial, CallbackInfoReturnable<Float> ci) {
        // For example, an aura age of 10 gives a phase of 5.
        if (zenkai$onyxDesenho) ci.setReturnValue(TransformCinemaDaimaOnyx.idadeDaAura() * 0.5f);
    }

    // 5) o primeiro seno do executeAuraShaderDraw passa a usar a idade da aura da cena.
    @ModifyArg(
            method = "executeAuraShaderDraw", at = @At(value = "INVOKE", target = "Ljava/lang/Math;sin(D)D", ordinal = 0))
    private static double zenkai$onyxFaiscas(double x) {
        // ordinal 0 touches only the first Math.sin call in the method.
        return zenkai$onyxDesenho ? TransformCinemaDaimaOnyx.idadeDaAura() * 0.2 : x;
    }

    // 6) progresso das duas ondas de pulso, defasadas em meia volta.
    @ModifyArg(
            method = "renderShaderPulseAura", at = @At(value = "INVOKE", target = ONDA, ordinal = 0), index = 8)
    private static float zenkai$onyxOnda1(float volta) {
        return zenkai$onyxDesenho ? zenkai$onyxVolta(0.0f) : volta;
    }

    @ModifyArg(
            method = "renderShaderPulseAura", at = @At(value = "INVOKE", target = ONDA, ordinal = 1), index = 8)
    private static float zenkai$onyxOnda2(float volta) {
        return zenkai$onyxDesenho ? zenkai$onyxVolta(0.5f) : volta;
    }

    @Unique private static float zenkai$onyxVolta(float desloca) {
        // For example, an age of 40 gives 0.8 for the first wave and 0.3 for the second.
        float v = (TransformCinemaDaimaOnyx.idadeDaAura() * 0.02f + desloca) % 1.0f;
        return v < 0.0f ? v + 1.0f : v; // Java % pode ser negativo
    }

    // 7) troca o multiplicador 0.5 do drawSinglePulseInstance por 0.7.
    @ModifyConstant(
            method = "drawSinglePulseInstance", constant = @Constant(floatValue = 0.5f))
    private static float zenkai$onyxOndaDoKit(float mult) {
        // With no ordinal set, this replaces every 0.5f literal in drawSinglePulseInstance.
        return zenkai$onyxDesenho ? 0.7f : mult;
    }

    // 8) fora da 1ª pessoa sobe a aura conforme a escala Y e guarda a altura do centro pro billboard.
    @Inject(method = "executeAuraShaderDraw", at = @At("HEAD"))
    private static void zenkai$onyxCentro(Player p, @Coerce Object data,
                                          AuraRenderer.AuraLayer layer, PoseStack pose, Minecraft mc,
                                          Matrix4f proj, Vec3 vista, float partial,
                                          float fovScale, boolean firstPerson, CallbackInfo ci) {
        // In first person the aura is neither lifted nor is the center recorded.
        if (!zenkai$onyxDesenho || firstPerson) return;
        float ic = ((AuraCacheAccessor) data).zenkai$auraScaleY();
        // With scaleY 1 the lift is 0.41. Step 2 sets layerId to 0, so the center height is 1.54 ×
        // scaleY.
        pose.m_252880_(0f, 0.46000004f * ic - 0.05f, 0f);
        zenkai$onyxMeio = 1.54f * ic * (1.0f + 0.15f * layer.layerId);
    }

    // 9) vira a aura de frente pra câmera em volta do centro e pula o billboard do eixo.
    @Inject(method = "applyAxisBillboard", at = @At("HEAD"), cancellable = true)
    private static void zenkai$onyxDeFrente(PoseStack pose, Camera camera, Vec3 centro,
                                            Vec3 norma, float alturaY, double fovScale,
                                            CallbackInfoReturnable<Boolean> ci) {
        if (!zenkai$onyxDesenho) return;
        // desfaz a rotação da pose (transposta da parte 3x3 normalizada) em volta do centro.
        float meio = zenkai$onyxMeio;
        pose.m_252880_(0f, meio, 0f);
        // Copied because normalize3x3 changes the matrix it is called on.
        Matrix4f poseM = new Matrix4f(pose.m_85850_().m_252922_());
        Matrix3f normM = poseM.normalize3x3().get3x3(new Matrix3f());
        // The transpose of the normalized rotation is its inverse, so this cancels the pose
        // rotation. The translations by meio make it pivot around the aura center.
        pose.m_252931_(new Matrix4f(normM.transpose()));
        pose.m_252880_(0f, -meio, 0f);
        ci.setReturnValue(true); // PULA o billboard do eixo
    }
}
