package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class TutorialMenuClient {
    private TutorialMenuClient() {
    }

    /**
     * Passa a sessão de tutorial oferecida à tela de missões, se ela estiver aberta.
     */
    public static void offered(UUID nonce) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The nonce is delivered only when f_91074_ is non-null and f_91080_ is a MissionsScreen;
        // otherwise it is dropped, not kept.
        if (!(minecraft.f_91074_ == null || !(minecraft.f_91080_ instanceof MissionsScreen screen))) screen.setTutorialSession(nonce);
    }
}
