/*
 * Carries a bounty-panel request from client to server as an action byte plus an optional player
 * UUID, then runs it on the server thread. Handling returns early without queuing work when
 * DragonMineZ is absent, then requires a sender and a ready database, charges OPEN to the menu
 * rate and every other action to the action rate, and either opens the menu or cancels the
 * target's bounty.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.db.Db;
import com.brarato.yggdrasilremake.server.zenkai.bounty.BountyManager;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Cliente -> servidor: acoes da tela do painel de recompensas (abrir o menu / cancelar um bounty). */
public class BountyActionC2S {

  public static final byte OPEN = 0;        // abrir o menu
  public static final byte CANCEL = 1;      // cancelar o bounty de "target"

  public final byte action;
  public final UUID target;

  public BountyActionC2S(byte action, UUID target) {
    this.action = action;
    this.target = target;
  }

  public static void encode(BountyActionC2S msg, FriendlyByteBuf buf) {
    buf.writeByte(msg.action);
    // The presence flag must come before the UUID, because decode reads the flag first to decide
    // whether a UUID follows.
    buf.writeBoolean(msg.target != null);
    if (msg.target != null) buf.m_130077_(msg.target);
  }

  public static BountyActionC2S decode(FriendlyByteBuf buf) {
    byte a = buf.readByte();
    return new BountyActionC2S(a, buf.readBoolean() ? buf.m_130259_() : null);
  }

  public static void handle(BountyActionC2S msg, CustomPayloadEvent.Context ctx) {
    if (!PacketRate.inbound(ctx)) return; // anti-flood
    // Sem DragonMineZ nao ha bounty.
    if (!ModList.get().isLoaded("dragonminez")) {
      ctx.setPacketHandled(true);
      return;
    }
    ctx.enqueueWork(() -> {
      ServerPlayer sender = ctx.getSender();
      if (sender == null || !Db.ready()) return;
      boolean abrir = msg.action == OPEN; // abrir o menu (OPEN) vs cancelar um bounty (CANCEL)
      if (abrir ? !PacketRate.menu(sender, "BountyActionC2S") : !PacketRate.acao(sender, "BountyActionC2S")) return;
      if (abrir) {
        BountyManager.abrirMenu(sender);
      } else if (msg.action == CANCEL && msg.target != null) {
        UUID alvo = msg.target;
        // Cancelling and then reopening run in one Db.run body in that order, so the menu is built
        // after the cancellation.
        Db.run(() -> { BountyManager.cancelar(sender, alvo); BountyManager.abrirMenu(sender); });
      }
    });
    ctx.setPacketHandled(true);
  }
}
