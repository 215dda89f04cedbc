package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.sagas.SagaCancel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Cliente -> servidor: cancela a missao {@code questKey} do jogador; chave vazia abre a tela de
 * cancelamento. Detalhes em {@code server.zenkai.sagas.SagaCancel}.
 */
public class CancelQuestC2S {

  public final String questKey; // chave da quest clicada; vazia = abrir a tela de cancelamento

  public CancelQuestC2S(String questKey) {
    // The key is stored as given. encode writes it directly, so send "" rather than null to open
    // the screen.
    this.questKey = questKey;
  }

  public static void encode(CancelQuestC2S msg, FriendlyByteBuf buf) {
    // The key is not trimmed before writing; it must fit the 256 limit that decode also uses.
    buf.m_130072_(msg.questKey, 256);
  }

  public static CancelQuestC2S decode(FriendlyByteBuf buf) {
    return new CancelQuestC2S(buf.m_130136_(256));
  }

  public static void handle(CancelQuestC2S msg, CustomPayloadEvent.Context ctx) {
    if (!PacketRate.inbound(ctx)) return; // anti-flood
    ctx.enqueueWork(() -> {
      ServerPlayer sender = ctx.getSender();
      if (sender == null) return;
      // Sem DragonMineZ nao ha progresso de quest pra cancelar.
      if (!ModList.get().isLoaded("dragonminez")) return;
      // abrir usa o rate de menu; cancelar uma quest usa o rate de acao.
      boolean abrir = msg.questKey == null || msg.questKey.isBlank();
      if (abrir ? !PacketRate.menu(sender, "CancelQuestC2S") : !PacketRate.acao(sender, "CancelQuestC2S")) return;
      if (abrir) {
        SagaCancel.abrir(sender);
      } else {
        SagaCancel.cancelar(sender, msg.questKey);
      }
    });
    ctx.setPacketHandled(true);
  }
}
