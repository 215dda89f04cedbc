/*
 * Opens a short client-side window in which the player can fire a tri beam follow-up. janela
 * stores the closing tick in fim, where -1 means closed, and records the starting button state.
 * aoTick runs at the end of each client tick, closes the window once the counter passes fim, and
 * sends one NeoTriBeamTiroC2S per fresh press.
 */
package com.brarato.yggdrasilremake.client.zenkai.tecnicas;

import com.brarato.yggdrasilremake.common.zenkai.net.NeoTriBeamTiroC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class NeoTriBeamCliente {

    private NeoTriBeamCliente() {}

    private static long fim = -1;
    private static boolean usoAntes;

    public static void janela(int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        // A non-positive length, or a null f_91073_, closes any open window instead of opening
        // one.
        if (ticks <= 0 || mc.f_91073_ == null) {
            fim = -1;
            return;
        }
        fim = mc.f_91073_.m_46467_() + ticks;
        // Seeding usoAntes here is what makes a button already held at opening fail the edge
        // check.
        usoAntes = mc.f_91066_.f_92095_.m_90857_();
        mc.f_91065_.m_93063_(
                Component.m_237115_("message.zenkaismp.tri_beam.follow_up").m_130940_(ChatFormatting.GOLD),
                false);
    }

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || fim < 0L) return;
        Minecraft mc = Minecraft.m_91087_();
        // The window is inclusive: opened at tick 100 with 20 ticks, presses still count at tick
        // 120 and stop at 121.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91073_.m_46467_() > fim) {
            fim = -1;
            return;
        }
        // borda de subida: so o toque ENQUANTO a janela esta aberta. Segurar o botao de uso
        // ao abrir a janela nao conta; soltar e apertar de novo conta.
        boolean uso = mc.f_91080_ == null && mc.f_91066_.f_92095_.m_90857_();
        if (uso && !usoAntes) {
            ZenkaiNet.sendToServer(new NeoTriBeamTiroC2S());
        }
        usoAntes = uso;
    }
}
