/*
 * Reshapes AuraRenderer output during transformation cinemas: getAuraScale results are multiplied
 * by per-scene factors, getAuraLayers results are rebuilt with new colour or alpha, the head of
 * getAuraLayers supplies a whole layer list for the cinema owner, and first-person aura handling
 * is switched off while a cinema is active. Result hooks build new float arrays or AuraLayer
 * objects instead of editing the returned ones, copying style separately after construction. Scene
 * state is read from static calls on TransformCinemaClient and the Daima scene classes; no state
 * is kept here.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaArcosActor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaDarkKing;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaKuuPalco;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaRuptura;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj2;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj3;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj4Actor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj4Color;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AuraRenderer.class, remap = false)
public class TransformCinemaAuraMixin {

    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true)
    private static void escalaSsj4(Player p, StatsData stats, CallbackInfoReturnable<float[]> ci) {
        // The actor is taken from stats.getPlayer() here, while douradoSsj4 tests the p argument.
        if (TransformCinemaClient.ativa() && TransformCinemaClient.ssj4()
                && TransformCinemaSsj4Actor.isActor(stats.getPlayer())) {
            // Each axis of the original scale is multiplied by the script's factor for the current
            // second, e.g. a factor of 1.5 turns 2, 2, 2 into 3, 3, 3.
            float size = TransformCinemaSsj4Script.auraScale(TransformCinemaClient.segundos(),
                    TransformCinemaClient.explosao() >= 0.0F);
            float[] scale = ci.getReturnValue();
            ci.setReturnValue(new float[]{scale[0] * size, scale[1] * size, scale[2] * size});
        }
    }

    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true)
    private static void douradoSsj4(Player p, StatsData stats, float partial, boolean use3D,
                                    CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        if (TransformCinemaClient.ativa() && TransformCinemaClient.ssj4()
                && TransformCinemaSsj4Actor.isActor(p)) {
            float t = TransformCinemaClient.segundos();
            // An SSJ4 aura the script marks invisible yields an empty layer list.
            if (!TransformCinemaSsj4Script.auraVisivel(t, TransformCinemaClient.explosao() >= 0.0F)) {
                ci.setReturnValue(List.of());
                return;
            }
            // Mistura dourada só entre os segundos 30 e 36 da cena.
            if (t < 30.0F || t >= 36.0F) return;
            List<AuraRenderer.AuraLayer> result = new ArrayList<>();
            // Each layer is copied with its colour passed through
            // TransformCinemaSsj4Color.misturar at time t; type, layerId, alpha and style are
            // kept.
            for (AuraRenderer.AuraLayer layer : ci.getReturnValue()) {
                AuraRenderer.AuraLayer nova = new AuraRenderer.AuraLayer(layer.type, layer.layerId,
                        TransformCinemaSsj4Color.misturar(layer.color, 2, t), layer.alpha);
                nova.style = layer.style;
                result.add(nova);
            }
            ci.setReturnValue(result);
        }
    }

    // Palco do Kuu: escala da aura pelo fator do palco.
    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true)
    private static void escalaKuu(Player p, StatsData stats, CallbackInfoReturnable<float[]> ci) {
        float k = TransformCinemaDaimaKuuPalco.escalaDaAura(p);
        // A factor of exactly 1 leaves the original array in place.
        if (k == 1.0F) return;
        float[] scale = ci.getReturnValue();
        ci.setReturnValue(new float[]{scale[0] * k, scale[1] * k, scale[2] * k});
    }

    // Palco do Kuu: alfa de cada camada multiplicado pelo fator do palco.
    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true)
    private static void alfaKuu(Player p, StatsData stats, float partial, boolean use3D,
                                CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        float k = TransformCinemaDaimaKuuPalco.alfaDaAura(p);
        // A factor of 1 or more, or a null list, leaves the result untouched; otherwise every
        // layer's alpha is scaled, e.g. k 0.5 takes alpha 0.8 to 0.4.
        if (k >= 1.0F || ci.getReturnValue() == null) return;
        List<AuraRenderer.AuraLayer> result = new ArrayList<>();
        for (AuraRenderer.AuraLayer layer : ci.getReturnValue()) {
            AuraRenderer.AuraLayer nova = new AuraRenderer.AuraLayer(layer.type, layer.layerId,
                    layer.color, layer.alpha * k);
            nova.style = layer.style;
            result.add(nova);
        }
        ci.setReturnValue(result);
    }

    // Dark King: alfa da aura do ator B segue a curva da cena.
    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true)
    private static void darkKing(Player p, StatsData stats, float partial, boolean use3D,
                                 CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        // Applies only while the Dark King scene runs and only to the player
        // TransformCinemaArcosActor.isB accepts; unlike alfaKuu this path has no null check on the
        // list.
        if (!TransformCinemaDaimaDarkKing.ativo() || !TransformCinemaArcosActor.isB(p)) return;
        float k = TransformCinemaDaimaDarkKing.alfaDaAura();
        List<AuraRenderer.AuraLayer> result = new ArrayList<>();
        for (AuraRenderer.AuraLayer layer : ci.getReturnValue()) {
            AuraRenderer.AuraLayer nova = new AuraRenderer.AuraLayer(layer.type, layer.layerId,
                    layer.color, layer.alpha * k);
            nova.style = layer.style;
            result.add(nova);
        }
        ci.setReturnValue(result);
    }

    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true)
    private static void escalaDarkKing(Player p, StatsData stats, CallbackInfoReturnable<float[]> ci) {
        if (!TransformCinemaDaimaDarkKing.ativo() || !TransformCinemaArcosActor.isB(p)) return;
        // Same scene and actor test as darkKing, with each axis multiplied by escalaDaAura.
        float k = TransformCinemaDaimaDarkKing.escalaDaAura();
        float[] scale = ci.getReturnValue();
        ci.setReturnValue(new float[]{scale[0] * k, scale[1] * k, scale[2] * k});
    }

    // Ruptura: o clone recebe a cor (rgb) e o fator de alfa definidos pela cena.
    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true)
    private static void ruptura(Player p, StatsData stats, float partial, boolean use3D,
                                CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        // A null result leaves the layers as they are; otherwise entries 0 to 2 are the rgb and
        // entry 3 multiplies alpha.
        float[] clone = TransformCinemaDaimaRuptura.auraDoClone(p);
        if (clone == null || ci.getReturnValue() == null) return;
        ArrayList<AuraRenderer.AuraLayer> torcida = new ArrayList<>();
        for (AuraRenderer.AuraLayer layer : ci.getReturnValue()) {
            if (layer == null) continue;
            // The colour is copied to at least three entries, so the original array is never
            // written and a null colour still gets rgb slots; entries past the third are kept. For
            // example, clone values 1, 0, 0, 0.5 on a layer with alpha 0.8 give red at 0.4.
            float[] cor = layer.color == null ? new float[3]
                : Arrays.copyOf(layer.color, Math.max(3, layer.color.length));
            cor[0] = clone[0]; cor[1] = clone[1]; cor[2] = clone[2];
            AuraRenderer.AuraLayer nova = new AuraRenderer.AuraLayer(layer.type, layer.layerId,
                cor, layer.alpha * clone[3]);
            nova.style = layer.style;
            torcida.add(nova);
        }
        ci.setReturnValue(torcida);
    }

    @ModifyVariable(method = "processThirdPersonAuras", at = @At("HEAD"),
        argsOnly = true, ordinal = 0)
    private static boolean cameraExterna(boolean firstPerson) {
        // While a cinema is active the firstPerson argument is forced to false for the whole of
        // processThirdPersonAuras.
        return TransformCinemaClient.ativa() ? false : firstPerson;
    }

    @Inject(method = "processFirstPersonAuras", at = @At("HEAD"), cancellable = true)
    private static void semAuraNaLente(CallbackInfo ci) {
        if (TransformCinemaClient.ativa()) {
            // The first-person queue is emptied before cancelling, so those entries are dropped
            // rather than left queued.
            PlayerEffectQueue.getAndClearFirstPersonAuras();
            ci.cancel();
        }
    }

    @Inject(method = "getAuraLayers", at = @At("HEAD"), cancellable = true)
    private static void cores(Player p, StatsData stats, float partial, boolean use3D,
                              CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        // Only the cinema owner, compared by reference with dono, gets a replacement list; other
        // players keep the normal computation.
        if (!TransformCinemaClient.ativa() || p != TransformCinemaClient.dono()) return;
        // SSJ4 and arcos scenes, SSJ2 scenery isolation and SSJ3 visual 0 each return an empty
        // list from the head, so the original layer code does not run.
        if (TransformCinemaClient.ssj4() || TransformCinemaClient.arcos()) {
            ci.setReturnValue(List.of());
            return;
        }
        if (TransformCinemaSsj2.isolarCenario()) {
            ci.setReturnValue(List.of());
            return;
        }
        if (TransformCinemaClient.ssj3() && TransformCinemaSsj3.visual() == 0) {
            ci.setReturnValue(List.of());
            return;
        }

        // SSJ3 scenes read the group and form from TransformCinemaSsj3's visual values, other
        // scenes from the cinema's own group and form, all under saiyan; a missing group or form
        // falls back to the original method.
        FormConfig group = ConfigManager.getFormGroup("saiyan",
            TransformCinemaClient.ssj3() ? TransformCinemaSsj3.grupoVisual()
                : TransformCinemaClient.grupo());
        FormConfig.FormData form = group == null ? null : group.getForm(
            TransformCinemaClient.ssj3() ? TransformCinemaSsj3.formaVisual()
                : TransformCinemaClient.forma());
        if (form == null) return;

        // A cor vai da aura base do personagem até a da forma conforme a cena avança.
        float u = TransformCinemaClient.ssj3() ? 1.0F
            : Math.min(1.0F, TransformCinemaClient.tempo() / 65.0F);
        // Outside SSJ3, u is tempo over 65 capped at 1 and intensity rises from 0.45 to 1.0 with
        // it; at tempo 32.5, u is 0.5 and intensity 0.725. SSJ3 fixes u at 1 and takes intensity
        // from TransformCinemaSsj3.aura.
        float intensity = TransformCinemaClient.ssj3()
            ? TransformCinemaSsj3.aura() : 0.45F + 0.55F * u;
        float[] base = stats.getCharacter().getRgbAuraColor();
        float[] gold = form.getRgbAuraColor();
        // Each channel is a linear blend, so with u at 0.5 a base of 0.2 and a form value of 1.0
        // give 0.6.
        float[] color = {
            base[0] + (gold[0] - base[0]) * u,
            base[1] + (gold[1] - base[1]) * u,
            base[2] + (gold[2] - base[2]) * u
        };
        String type = form.getAuraType();
        // A null or blank form aura type falls back to kakarot, and a null aura layer falls back
        // to 0.
        if (type == null || type.isBlank()) type = "kakarot";
        List<AuraRenderer.AuraLayer> layers = new ArrayList<>();
        layers.add(new AuraRenderer.AuraLayer(type, form.getAuraLayer() == null ? 0
            : form.getAuraLayer(), color, intensity));
        // The extra aura layer takes u as its alpha, so it fades in along with the colour blend.
        if (form.hasExtraAura()) {
            layers.add(new AuraRenderer.AuraLayer(form.getExtraAuraType(),
                form.getExtraAuraLayer(), form.getRgbExtraAuraColor(), u));
        }
        ci.setReturnValue(layers);
    }
}
