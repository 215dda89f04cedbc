// Stand-in for DragonMineZ's com.dragonminez.common.init.sounds.AuraLoopSound (plain; no game logic).
package com.dragonminez.common.init.sounds;

public class AuraLoopSound extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {
    public AuraLoopSound(net.minecraft.world.entity.player.Player player) {
        super(com.dragonminez.common.init.MainSounds.KI_CHARGE_LOOP.get(), net.minecraft.sounds.SoundSource.PLAYERS, net.minecraft.util.RandomSource.m_216327_());
        this.player = player;
    }

    public net.minecraft.world.entity.player.Player player;
    public void m_7788_() { }

}
