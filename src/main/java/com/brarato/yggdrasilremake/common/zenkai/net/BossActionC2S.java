package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.bosses.BossManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/** Cliente -> servidor: acao de raid boss ({@link #SUMMON} invocacao manual, {@link #REFRESH} atualiza a tela). */
public class BossActionC2S {

  public static final byte SUMMON = 0;
  public static final byte REFRESH = 1;

  public final byte action;
  public final String bossId;

  public BossActionC2S(byte action, String bossId) {
    this.action = action;
    // A null id becomes "" so encode never has to handle null; an empty id still goes over the
    // wire.
    this.bossId = bossId == null ? "" : bossId;
  }

  public static void encode(BossActionC2S msg, FriendlyByteBuf buf) {
    buf.writeByte(msg.action);
    // The id is cut to 64 characters, the same limit decode reads with. Change both numbers
    // together.
    buf.m_130072_(msg.bossId.length() <= 64 ? msg.bossId : msg.bossId.substring(0, 64), 64);
  }

  public static BossActionC2S decode(FriendlyByteBuf buf) {
    return new BossActionC2S(buf.readByte(), buf.m_130136_(64));
  }

  public static void handle(BossActionC2S msg, CustomPayloadEvent.Context ctx) {
    if (!PacketRate.inbound(ctx)) return; // anti-flood
    // Sem DragonMineZ nao ha boss a invocar.
    if (!ModList.get().isLoaded("dragonminez")) {
      ctx.setPacketHandled(true);
      return;
    }
    ctx.enqueueWork(() -> {
      ServerPlayer player = ctx.getSender();
      if (player == null) return;
      // SUMMON usa o rate de acao; REFRESH tem um rate proprio de 800 ms.
      boolean ok = msg.action == SUMMON ? PacketRate.acao(player, "boss") : PacketRate.ok(player, "bossrefresh", 800L);
      if (!ok) return;
      BossManager.handleAction(player, msg.action, msg.bossId);
    });
    ctx.setPacketHandled(true);
  }
}
