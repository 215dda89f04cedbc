package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Trava o movimento do jogador enquanto uma cena o prende. Quando ha cena ativa, zeramos a
 * velocidade e cancelamos o deslocamento, entao o jogador para no lugar; olhar em volta
 * continua funcionando, pois a camera nao passa por aqui.
 */
@Mixin(Entity.class)
public abstract class CenaMovimentoMixin {

    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void zenkai$pararNaCena(MoverType tipo, Vec3 deslocamento, CallbackInfo ci) {
        // Entity.move runs for every entity, so this identity check limits the lock to the local
        // player. With no local player the check fails and movement runs as usual.
        if ((Object) this != Minecraft.m_91087_().f_91074_) {
            return;
        }
        if (!ClientCena.ativa()) {
            return;
        }
        Entity jogador = (Entity) (Object) this;
        // The velocity is cleared as well as the move cancelled, so no momentum carries over once
        // the scene ends.
        jogador.m_20256_(Vec3.f_82478_);
        jogador.f_19789_ = 0.0F;
        ci.cancel();
    }
}
