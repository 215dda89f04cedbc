/*
 * Replaces what FormConfig.FormData getters return once ClientLegendary.greenFor(getName())
 * accepts the form's name, covering colours, aura, extra aura, lightning, outline, model, scale
 * and charge animation. Every hook runs at RETURN, after the original getter has built its value.
 * Most hooks throw that value away; the extra-layer hook and the custom-model hook read it first.
 * The model, has-model and scale hooks step aside while FormaLendaria.lendo() is true, so
 * FormaLendaria sees the unmodified data. The hair and charge-animation hooks also depend on the
 * player returned by ClientLegendary.jogadorDoContexto(). With require = 0, a getter that is
 * missing from FormData skips its hook instead of failing the load.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.common.config.FormConfig;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;
import com.brarato.yggdrasilremake.client.zenkai.legendary.FormaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TransformacaoLendaria;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Troca os dados da forma pelos da forma Lendária quando
 * {@link ClientLegendary#greenFor} reconhece o nome da forma: cores, aura,
 * raios, contorno, modelo, escala e animação de carga.
 */
@Mixin(value = FormConfig.FormData.class, remap = false)
public abstract class LegendaryFormColorsMixin {

    /**
     * Shadow of FormData's own getName. Each hook uses it to test the name of the instance being
     * queried; Mixin binds this abstract declaration to the target method.
     */
    @Shadow public abstract String getName();

    // --- cores ---

    @Inject(method = "getRgbHairColor", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryHair(CallbackInfoReturnable<float[]> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // Hair keeps the getter's original colour when cabeloDourado is true for the context
        // player. Only otherwise is it swapped for ClientLegendary.rgb().
        if (TransformacaoLendaria.cabeloDourado(ClientLegendary.jogadorDoContexto())) return;
        cir.setReturnValue(ClientLegendary.rgb());
    }

    /**
     * The aura colour is overridden in both shapes, float[] here and a hex String below, so
     * callers of either getter agree.
     */
    @Inject(method = "getRgbAuraColor", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryAuraRgb(CallbackInfoReturnable<float[]> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue(ClientLegendary.rgbAura());
    }

    @Inject(method = "getAuraColor", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryAuraHex(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue(ClientLegendary.hexAura());
    }

    /**
     * Fur takes the same ClientLegendary.rgb() as hair but has no cabeloDourado check, so it
     * changes even when the hair colour stays.
     */
    @Inject(method = "getRgbBodyColor2", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryFur(CallbackInfoReturnable<float[]> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue(ClientLegendary.rgb());
    }

    @Inject(method = "getEye1Color", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryEye1(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // Both eye colour strings are replaced unconditionally for a matching name.
        cir.setReturnValue("");
    }

    @Inject(method = "getEye2Color", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryEye2(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue("");
    }

    // --- aura ---

    @Inject(method = "getAuraType", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryAuraType(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // A fixed aura type id replaces whatever type the form declares.
        cir.setReturnValue("lendaria");
    }

    @Inject(method = "getExtraAuraLayer", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryExtraLayer(CallbackInfoReturnable<Integer> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // The null check comes first because `atual < 1` unboxes the Integer and would throw on
        // null. For example, a declared 3 is kept, while 0, 7 or null become 1.
        Integer atual = cir.getReturnValue();
        // Mantém a camada declarada se for válida (1–6); senão usa 1.
        if (atual == null || atual < 1 || atual > 6) cir.setReturnValue(1);
    }

    // --- aura extra "kakarot" e raios ---

    @Inject(method = "hasExtraAura", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryHasExtra(CallbackInfoReturnable<Boolean> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // Forcing hasExtraAura to true lets the extra-aura type and colour overrides below be used
        // at all.
        cir.setReturnValue(true);
    }

    @Inject(method = "getExtraAuraType", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryExtraType(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue("kakarot");
    }

    @Inject(method = "getRgbExtraAuraColor", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryExtraRgb(CallbackInfoReturnable<float[]> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // clone() hands each caller a new array, so a caller writing into the result cannot alter
        // the shared FormaLendaria.VERDE_ESCURO array.
        cir.setReturnValue(FormaLendaria.VERDE_ESCURO.clone());
    }

    @Inject(method = "getExtraAuraColor", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryExtraHex(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue("#33AE57");
    }

    @Inject(method = "getHasLightnings", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryLightnings(CallbackInfoReturnable<Boolean> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // Lightning is switched on regardless of the form's setting, and its colour is fixed by
        // the next hook.
        cir.setReturnValue(true);
    }

    @Inject(method = "getLightningColor", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryLightningColor(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        cir.setReturnValue("#B9FFA6");
    }

    // --- contorno ---

    @Inject(method = "getOutlineShader", at = @At("RETURN"),
            cancellable = true, require = 0, expect = 1)
    private void zenkai$legendaryOutline(
            CallbackInfoReturnable<FormConfig.FormData.OutlineShaderConfig> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // The whole outline shader config is replaced by the object FormaLendaria.contorno()
        // returns.
        cir.setReturnValue(FormaLendaria.contorno());
    }

    // --- modelo (ignorado enquanto a própria FormaLendaria lê os dados) ---

    @Inject(method = "getCustomModel", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryModel(CallbackInfoReturnable<String> cir) {
        // While FormaLendaria is reading form data, this hook returns early and the getter's own
        // value passes through. Without the guard, FormaLendaria would read an already replaced
        // model.
        if (FormaLendaria.lendo()) return;
        if (!ClientLegendary.greenFor(getName())) return;
        String original = cir.getReturnValue();
        // The form's declared model string goes to FormaLendaria.modelo, which derives the
        // replacement from it.
        cir.setReturnValue(FormaLendaria.modelo(original));
    }

    @Inject(method = "hasCustomModel", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryHasModel(CallbackInfoReturnable<Boolean> cir) {
        if (FormaLendaria.lendo()) return;
        if (!ClientLegendary.greenFor(getName())) return;
        // This is kept consistent with getCustomModel, so a matching form always reports a custom
        // model outside lendo().
        cir.setReturnValue(true);
    }

    // --- escala Grau 3 do modelo ---

    @Inject(method = "getModelScaling", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryScale(CallbackInfoReturnable<Float[]> cir) {
        if (FormaLendaria.lendo()) return;
        if (!ClientLegendary.greenFor(getName())) return;
        // The model scaling array comes entirely from FormaLendaria.escalaGrau3(), ignoring the
        // configured scale.
        cir.setReturnValue(FormaLendaria.escalaGrau3());
    }

    // --- animação de carga enquanto a transformação está carregando ---

    @Inject(method = "getTransformationAnimation", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryChargeAnim(CallbackInfoReturnable<String> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        Player p = ClientLegendary.jogadorDoContexto();
        // The animation is replaced only while carregando(p) holds; otherwise the configured
        // value, possibly none, is returned untouched.
        if (TransformacaoLendaria.carregando(p)) cir.setReturnValue("transf.berserker");
    }

    @Inject(method = "hasTransformationAnimation", at = @At("RETURN"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$legendaryHasChargeAnim(CallbackInfoReturnable<Boolean> cir) {
        if (!ClientLegendary.greenFor(getName())) return;
        // This mirrors the hook above so that hasTransformationAnimation and
        // getTransformationAnimation agree during the charge. Outside it, the original answer
        // stands.
        if (TransformacaoLendaria.carregando(ClientLegendary.jogadorDoContexto()))
            cir.setReturnValue(true);
    }
}
