/*
 * Changes how DMZPlayerArmorLayer picks armour items for bones on a Hakaishin player. A HEAD
 * injection can cancel the lookup for the chest bone, returning no item so that this layer skips
 * the piece that the custom armour layer already draws with the race model. A redirect forces the
 * "human" model family for the race and leaves other races unchanged. Both hooks use require = 0.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZPlayerArmorLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.brarato.yggdrasilremake.client.zenkai.racas.ArmaduraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Armadura do Hakaishin no layer de armadura do jogador do DMZ: usa a família "human" e cala o
 * peitoral quando o outro layer já o desenha com o modelo próprio.
 */
@Mixin(value = DMZPlayerArmorLayer.class, remap = false)
public abstract class HakaishinArmaduraMixin {

    /**
     * Makes the chest-bone decision log only once per run.
     */
    @Unique private static boolean zenkairacas$avisou;

    /**
     * Devolve null para o osso do peitoral quando o modelo próprio é usado e o outro layer cobre a
     * peça, para ela não ser desenhada duas vezes.
     */
    @Inject(method = "getArmorItemForBone(Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$peitoralVemDoModeloProprio(GeoBone bone, AbstractClientPlayer animatable,
                                                        CallbackInfoReturnable<ItemStack> cir) {
        // A null bone becomes an empty name, which matches neither chest-bone name and so leaves
        // the method unchanged.
        String nome = bone == null ? "" : bone.getName();
        // Both spellings of the chest-bone name are accepted. Every other bone returns at once and
        // runs the original code.
        if (!"armorBody".equals(nome) && !"armor_body".equals(nome)) {
            return;
        }
        if (!ClientHakaishin.ehRaca(animatable)) {
            return;
        }
        boolean proprio = ArmaduraHakaishin.usaModeloProprio(animatable);
        boolean cobre = ArmaduraHakaishin.oOutroLayerDesenha(animatable);
        if (!zenkairacas$avisou) {
            zenkairacas$avisou = true;
            ZenkaiCore.LOGGER.info(
                    "[Hakaishin] Layer escalado: modelo proprio={} o outro cobre={} -> cala o peitoral={}",
                    proprio, cobre, proprio && cobre);
        }
        // The lookup is cancelled only when both checks hold. In every other case the original
        // method runs and returns its usual item.
        if (proprio && cobre) {
            cir.setReturnValue(null);
        }
    }

    /**
     * Replaces the family lookup inside getArmorItemForBone. Non-Hakaishin players still get
     * SkinGathererProvider's own result.
     */
    @Redirect(method = "getArmorItemForBone(Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/world/item/ItemStack;",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/util/SkinGathererProvider;modelFamily(Ljava/lang/String;)Ljava/lang/String;"),
            require = 0, expect = 1)
    private String zenkairacas$familiaParaArmadura(String logicKey, GeoBone bone, AbstractClientPlayer animatable) {
        if (ClientHakaishin.ehRaca(animatable)) {
            return "human";
        }
        return SkinGathererProvider.modelFamily(logicKey);
    }
}
