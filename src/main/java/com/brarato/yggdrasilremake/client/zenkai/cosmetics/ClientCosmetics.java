/*
 * Client side of the cosmetics screen: abrir opens CosmeticsScreen and then calls pedir to ask the
 * server for data, while acao sends the player's other choices as action messages. Server replies
 * arrive in accept, which caches the latest one and passes it on to the screen if that screen is
 * still open.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.brarato.yggdrasilremake.common.zenkai.net.CosmeticActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenCosmeticsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

public final class ClientCosmetics {
    private ClientCosmetics() {}

    /**
     * Latest server reply, null until the first one arrives and kept after the screen closes.
     */
    private static OpenCosmeticsS2C ultima;

    public static OpenCosmeticsS2C ultima() { return ultima; }

    public static void pedir() {
        ZenkaiNet.sendToServer(new CosmeticActionC2S((byte) 0, (byte) 0, ""));
    }

    /** Abre a tela de cosméticos e pede os dados ao servidor. Sem a DragonMineZ instalada,
     *  apenas avisa o jogador no chat. */
    public static void abrir() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is nobody to show the screen or the chat warning to.
        if (mc.f_91074_ == null) return;
        if (!ModList.get().isLoaded("dragonminez")) {
            mc.f_91074_.m_5661_(Component.m_237113_("§cCharacter customization requires DragonMineZ."), false);
            return;
        }
        // The screen is set before the request, so the reply can find it as the current screen in
        // accept.
        mc.m_91152_(new CosmeticsScreen());
        pedir();
    }

    public static void acao(byte action, byte kind, String id) {
        ZenkaiNet.sendToServer(new CosmeticActionC2S(action, kind, id));
    }

    public static void accept(OpenCosmeticsS2C msg) {
        ultima = msg;
        // If another screen is current, the message is only cached and the screen is left
        // untouched.
        if (Minecraft.m_91087_().f_91080_ instanceof CosmeticsScreen tela) tela.receber(msg);
    }
}
