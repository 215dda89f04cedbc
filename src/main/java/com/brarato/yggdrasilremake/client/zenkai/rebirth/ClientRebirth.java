/*
 * Routes a rebirth menu message to an already open RebirthScreen, or otherwise opens a new one,
 * but only when the message's abrir flag is set.
 */
package com.brarato.yggdrasilremake.client.zenkai.rebirth;

import com.brarato.yggdrasilremake.common.zenkai.net.RebirthMenuS2C;

import net.minecraft.client.Minecraft;

public final class ClientRebirth {

    private ClientRebirth() {}

    public static void accept(RebirthMenuS2C msg) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof RebirthScreen tela) {
            tela.receber(msg);
        } else if (msg.abrir) {
            mc.m_91152_(new RebirthScreen(msg));
        }
    }
}
