/*
 * For a female Glind outside the Oozaru form with the armor option off, this answers the armor
 * layer's per-bone item lookup for the chest bone with no item, before the original lookup runs.
 * Every other bone, race or state falls through to the original method.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZPlayerArmorLayer;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientGlind;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Peitoral da Glind fêmea: no osso {@code armorBody}/{@code armor_body}, fora do Oozaru e sem a
 * opção de armadura ligada, a camada de armadura não recebe item nenhum para o peito.
 */
@Mixin(value = DMZPlayerArmorLayer.class, remap = false)
public abstract class GlindArmaduraMixin {

    @Inject(method = "getArmorItemForBone(Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            expect = 1)
    private void zenkaiglind$peitoralDaFemea(GeoBone osso, AbstractClientPlayer player, CallbackInfoReturnable<ItemStack> cir) {
        // A null bone becomes an empty name, which matches neither chest name, so the method
        // returns at the next check.
        String nome = osso == null ? "" : osso.getName();
        if (!"armorBody".equals(nome) && !"armor_body".equals(nome)) return;
        StatsData d = ClientGlind.dados(player);
        if (!ClientGlind.ehRaca(d)) return;
        com.dragonminez.common.stats.character.Character c = d.getCharacter();
        // Gender is compared ignoring case, so "Female" also counts. A character in the cached
        // Oozaru form keeps the normal chest lookup.
        if (!"female".equalsIgnoreCase(c.getGender()) || c.isOozaruCached()) return;
        if (!c.getArmored()) cir.setReturnValue(null);
    }
}
