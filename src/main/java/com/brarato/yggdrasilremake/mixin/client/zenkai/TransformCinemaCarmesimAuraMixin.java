package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaArcosActor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaCarmesim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Aura da transformacao carmesim: uma camada so, do tipo "kakarot", com escala, altura e
 * alfa proprios da cena, alinhada de frente para a camera.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class TransformCinemaCarmesimAuraMixin {

    /** Escala do corpo calculada pelo DMZ. */
    @Shadow private static float[] getBodyScale(StatsData stats) { throw new AssertionError(); }

    /** Passa o jogador do getAuraLayers pro prepareShaderAura (que nao recebe o player). */
    @Unique private static Player zenkai$carmesimClone;
    /** Verdadeiro enquanto o drawShaderAura desenha a aura da cena. */
    @Unique private static boolean zenkai$carmesimDesenho;
    /** Contexto do ClientAuraHakaishin guardado durante o desenho e restaurado no RETURN. */
    @Unique private static ClientAuraHakaishin.Ctx zenkai$carmesimEstilo;
    /** Altura do pivo usado no billboard da aura. */
    @Unique private static float zenkai$carmesimMeio;

    /** Troca as camadas do DMZ por uma camada so, com a cor da primeira e o alfa da cena. Com alfa ~0 nada e desenhado. */
    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true)
    private static void zenkai$carmesimCamadas(Player jogador, StatsData stats, float partial, boolean use3D,
                                               CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        // Cleared on every call so that prepareShaderAura never picks up a player left over from
        // an earlier call.
        zenkai$carmesimClone = null;
        if (!TransformCinemaDaimaCarmesim.auraDaCena(jogador)) return;
        float alfa = TransformCinemaDaimaCarmesim.alfaDaAura(jogador);
        List<AuraRenderer.AuraLayer> dmz = ci.getReturnValue();
        // Alpha at or below 0.003 counts as invisible. The empty list draws nothing and leaves the
        // handoff null, so the height offset is not applied either.
        if (alfa <= 0.003f || dmz == null || dmz.isEmpty()) { ci.setReturnValue(List.of()); return; }
        AuraRenderer.AuraLayer base = dmz.get(0);
        // Cloned so the edit below does not change the color array of DMZ's own layer.
        float[] cor = base.color.clone();
        // No ator B a cor vem de AURA_B.
        if (TransformCinemaArcosActor.isB(jogador)) System.arraycopy(TransformCinemaDaimaCarmesim.AURA_B, 0, cor, 0, 3);
        AuraRenderer.AuraLayer camada = new AuraRenderer.AuraLayer("kakarot", 0, cor, alfa);
        camada.style = base.style;
        List<AuraRenderer.AuraLayer> lista = new ArrayList<>(1);
        lista.add(camada);
        // Set only after the layer is built. prepareShaderAura reads it and clears it once.
        zenkai$carmesimClone = jogador;
        ci.setReturnValue(lista);
    }

    /** Escala da aura da cena multiplicada pela escala do corpo. */
    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true)
    private static void zenkai$carmesimTamanho(Player jogador, StatsData stats, CallbackInfoReturnable<float[]> ci) {
        if (!TransformCinemaDaimaCarmesim.auraDaCena(jogador)) return;
        float escala = TransformCinemaDaimaCarmesim.escalaDaAura(jogador);
        float[] corpo = getBodyScale(stats);
        // Example: escala 1.5 with a body scale of {1, 2, 1} gives {1.5, 3, 1.5}.
        ci.setReturnValue(new float[]{escala * corpo[0], escala * corpo[1], escala * corpo[2]});
    }

    /** Sobe a posicao da aura pela altura da cena. */
    @ModifyVariable(method = "prepareShaderAura", at = @At("STORE"), ordinal = 0)
    private static Vec3 zenkai$carmesimAltura(Vec3 posicao) {
        Player jogador = zenkai$carmesimClone;
        // One-shot handoff: it is consumed here so a later call without getAuraLayers does not
        // reuse the player.
        zenkai$carmesimClone = null;
        if (jogador == null || !TransformCinemaDaimaCarmesim.auraDaCena(jogador)) return posicao;
        return posicao.m_82520_(0.0, TransformCinemaDaimaCarmesim.alturaDaAura(), 0.0);
    }

    /** Forca alfa 1, crescimento 1, uma camada so do tipo kakarot e a escala da cena no cache, e tira o contexto do Hakaishin durante o desenho. */
    @Inject(method = "drawShaderAura", at = @At("HEAD"))
    private static void zenkai$carmesimInteira(Player p, @Coerce Object dados, List<AuraRenderer.AuraLayer> camadas,
            Vec3 posicao, float parcial, PoseStack pilha, Minecraft mc, Matrix4f projecao, CallbackInfo ci) {
        // This flag gates the other injections, which act only between this HEAD and the RETURN
        // below.
        zenkai$carmesimDesenho = TransformCinemaDaimaCarmesim.auraDaCena(p);
        if (!zenkai$carmesimDesenho) return;

        TransformCinemaCarmesimAuraDados aura = (TransformCinemaCarmesimAuraDados) dados;
        aura.zenkai$carmesimAlfa(1f);
        aura.zenkai$carmesimCrescimento(1f);

        // Uma camada so: corta as camadas extras.
        if (camadas.size() > 1 && camadas instanceof ArrayList<AuraRenderer.AuraLayer> lista)
            lista.subList(1, lista.size()).clear();
        // This changes the layer objects themselves, not copies.
        for (AuraRenderer.AuraLayer camada : camadas) camada.type = "kakarot";

        float escala = TransformCinemaDaimaCarmesim.escalaDaAura(p);
        aura.zenkai$carmesimTamanhoX(escala * aura.zenkai$carmesimCorpoX());
        aura.zenkai$carmesimTamanhoY(escala * aura.zenkai$carmesimCorpoY());
        aura.zenkai$carmesimTamanhoZ(escala * aura.zenkai$carmesimCorpoZ());

        // Guarda o contexto atual e desliga-o enquanto a aura da cena e desenhada.
        zenkai$carmesimEstilo = ClientAuraHakaishin.ctxAtual();
        // Must pair with the RETURN injection, which restores the saved context.
        ClientAuraHakaishin.porContexto(null);
    }

    @Inject(method = "drawShaderAura", at = @At("RETURN"))
    private static void zenkai$carmesimDesenhou(Player p, @Coerce Object dados, List<AuraRenderer.AuraLayer> camadas,
            Vec3 posicao, float parcial, PoseStack pilha, Minecraft mc, Matrix4f projecao, CallbackInfo ci) {
        // Restaura o contexto guardado no HEAD.
        if (zenkai$carmesimDesenho) ClientAuraHakaishin.porContexto(zenkai$carmesimEstilo);
        // Reset even when the scene aura was not drawn, so no state carries into the next draw.
        zenkai$carmesimEstilo = null;
        zenkai$carmesimDesenho = false;
    }

    /** Em terceira pessoa, desloca a aura para cima e calcula o pivo do billboard pela escala Y e pela camada. */
    @Inject(method = "executeAuraShaderDraw", at = @At("HEAD"))
    private static void zenkai$carmesimCentro(Player p, @Coerce Object dados, AuraRenderer.AuraLayer camada,
            PoseStack pilha, Minecraft mc, Matrix4f projecao, Vec3 deslocamento, float parcial, float alfa,
            boolean primeiraPessoa, CallbackInfo ci) {
        if (!zenkai$carmesimDesenho || primeiraPessoa) return;
        float escalaY = ((AuraCacheAccessor) dados).zenkai$auraScaleY();
        // Example: an escalaY of 2 raises the pose by 0.16 * 2 - 0.05 = 0.27.
        pilha.m_85837_(0.0, 0.16 * escalaY - 0.05, 0.0);
        // Example: an escalaY of 2 gives a pivot of 3.08 for layerId 0 and 3.542 for layerId 1.
        zenkai$carmesimMeio = 1.54f * escalaY * (1f + 0.15f * camada.layerId);
    }

    /** Substitui o billboard por eixo: desfaz a rotacao da pilha em torno do pivo, deixando a aura de frente pra camera. */
    @Inject(method = "applyAxisBillboard", at = @At("HEAD"), cancellable = true)
    private static void zenkai$carmesimDeFrente(PoseStack pilha, Camera camera, Vec3 eixo, Vec3 olhar, float inclina,
            double desloca, CallbackInfoReturnable<Boolean> ci) {
        if (!zenkai$carmesimDesenho) return;
        float meio = zenkai$carmesimMeio;
        // Translating to the pivot, rotating, and then translating back makes the rotation turn
        // around the pivot instead of the origin.
        pilha.m_252880_(0, meio, 0);
        // normalize3x3 removes scale and leaves only rotation, so the transpose below is its
        // inverse.
        Matrix3f vista = new Matrix4f(pilha.m_85850_().m_252922_()).normalize3x3().get3x3(new Matrix3f());
        pilha.m_252931_(new Matrix4f(vista.transpose())); // transposta = inversa (so rotacao): alinha os eixos
        pilha.m_252880_(0, -meio, 0);
        // Cancelling with true skips DMZ's own axis billboard.
        ci.setReturnValue(true);
    }

    /** Troca o piso 0.4 do esmaecer de perto por -1000 enquanto a aura da cena e desenhada. */
    @ModifyConstant(method = "executeAuraShaderDraw", constant = @Constant(floatValue = 0.4f))
    private static float zenkai$carmesimSemEsmaecer(float piso) {
        // @Constant matches every 0.4f in executeAuraShaderDraw, so any other use of that value
        // there is changed too.
        return zenkai$carmesimDesenho ? -1000f : piso;
    }
}
