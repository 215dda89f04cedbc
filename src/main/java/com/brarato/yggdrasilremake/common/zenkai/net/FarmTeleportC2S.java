/*
 * Client request to teleport to farm room salaId. After the inbound rate check and the mod check,
 * the server thread checks the sender, the per-player guard and TeleportGuard.blocked. It then
 * checks the chapter unlock through FarmMenuBuilder.podeEntrar, sending a chat message on refusal,
 * and finally calls FarmCommands.teleportar.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.homes.TeleportGuard;
import com.brarato.yggdrasilremake.server.lang.Lang;
import com.brarato.yggdrasilremake.server.zenkai.farm.FarmCommands;
import com.brarato.yggdrasilremake.server.zenkai.farm.FarmMenuBuilder;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class FarmTeleportC2S {
    private final String salaId;
    public FarmTeleportC2S(String salaId) { this.salaId = salaId; }
    /**
     * The 48 limit is repeated in decode.
     */
    public static void encode(FarmTeleportC2S m, FriendlyByteBuf buf) { buf.m_130072_(m.salaId, 48); }
    public static FarmTeleportC2S decode(FriendlyByteBuf buf) { return new FarmTeleportC2S(buf.m_130136_(48)); }

    public static void handle(FarmTeleportC2S m, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            if (!PacketRate.acao(p, "FarmTeleportC2S")) return;
            // Teleporte bloqueado pelo guard → ordem ignorada.
            if (TeleportGuard.blocked(p)) return;
            // O servidor confere o desbloqueio do capítulo (FarmMenuBuilder.podeEntrar).
            // O id da sala é "<capitulo>_<sala>" → o capítulo vem antes do "_".
            int u = m.salaId.indexOf('_');
            // e.g. "3_2" gives chapter "3", and "3_2_b" also gives "3" since indexOf finds the
            // first underscore. An id with no underscore is used whole as the chapter.
            String capitulo = u < 0 ? m.salaId : m.salaId.substring(0, u);
            if (!FarmMenuBuilder.podeEntrar(p, capitulo)) {
                // The message goes through Lang.t for this player before being sent, and the
                // teleport is skipped.
                p.m_213846_(Component.m_237113_(Lang.t(p, "§c[Farm] You have not unlocked this chapter yet.")));
                return;
            }
            FarmCommands.teleportar(p, m.salaId, -1);
        });
        ctx.setPacketHandled(true);
    }
}
