package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaima;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaimaAnim;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

/**
 * Modelo e clipes das formas Daima no modelo de jogador do DMZ.
 */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class FormasDaimaModeloMixin {

    /**
     * Para formas do catalogo, garante o controlador de animacao e, fora do efeito
     * CANDY, troca o geo quando o DMZ nao o encontra.
     */
    @Inject(method = "getModelResource(Lnet/minecraft/client/player/AbstractClientPlayer;)" +
                    "Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkai$modeloDaFormaDaima(AbstractClientPlayer player,
                                           CallbackInfoReturnable<ResourceLocation> cir) {
        // A null player or missing stats leaves DMZ's model resolution untouched.
        if (player == null) return;
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        if (stats == null) return;
        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        String chave = FormasDaima.chave(c);
        // Only keys from this catalog are handled. Every other character goes through DMZ
        // unchanged.
        if (!FormasDaima.ehNossa(chave)) return;

        // The controller is ensured before the CANDY check, so it exists even when DMZ keeps the
        // model.
        FormasDaimaAnim.garantirControlador(player, chave);

        // Com o efeito CANDY o modelo fica a cargo do DMZ.
        if (player.m_21023_(MainEffects.CANDY.get())) return;

        // geoQueODmzNaoAcha returns null when DMZ can find the geo itself. DMZ's value then
        // stands.
        ResourceLocation geo = FormasDaima.geoQueODmzNaoAcha(chave, c);
        if (geo != null) cir.setReturnValue(geo);
    }

    /**
     * Clip lookup: DMZ's getAnimation is cancelled only when the catalog has the clip.
     */
    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;" +
                    "Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkai$clipeDaFormaDaima(AbstractClientPlayer player, String nome,
                                          CallbackInfoReturnable<Animation> cir) {
        // Names without the "zenkai_daima." prefix never reach the catalog lookup.
        if (nome == null || !nome.startsWith("zenkai_daima.")) return;
        // Clipe nao encontrado no catalogo: segue a resolucao normal do DMZ.
        Animation a = FormasDaimaAnim.procurar(nome);
        if (a != null) cir.setReturnValue(a);
    }
}
