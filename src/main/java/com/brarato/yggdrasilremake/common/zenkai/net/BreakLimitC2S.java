/*
 * An empty client-to-server request to attempt a limit break, so encode writes nothing and decode
 * just builds a new instance. On the server it passes the inbound rate check and is ignored
 * without DragonMineZ. On the server thread it is then charged to the sender's action rate before
 * LimitBreakManager.tryBreak runs.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.limitbreak.LimitBreakManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Cliente -> servidor: quebrar o limite. */
public class BreakLimitC2S {

  public static void encode(BreakLimitC2S msg, FriendlyByteBuf buf) {}

  public static BreakLimitC2S decode(FriendlyByteBuf buf) {
    return new BreakLimitC2S();
  }

  public static void handle(BreakLimitC2S msg, CustomPayloadEvent.Context ctx) {
    if (!PacketRate.inbound(ctx)) return; // anti-flood
    // Sem DragonMineZ nao ha limit break.
    if (!ModList.get().isLoaded("dragonminez")) {
      ctx.setPacketHandled(true);
      return;
    }
    ctx.enqueueWork(() -> {
      ServerPlayer sender = ctx.getSender();
      if (sender == null) return;
      if (!PacketRate.acao(sender, "BreakLimitC2S")) return;
      LimitBreakManager.tryBreak(sender);
    });
    ctx.setPacketHandled(true);
  }
}
