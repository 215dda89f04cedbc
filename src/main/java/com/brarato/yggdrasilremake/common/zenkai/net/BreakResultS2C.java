/*
 * Carries a limit-break outcome and a fresh menu snapshot from server to client. The wire format
 * is the success flag followed by the snapshot's own encoding, and decode reads them back in that
 * order. On receipt the work is queued and, only on the client side, passed to
 * ClientMenuHandler.breakResult.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Servidor -> cliente: resultado da quebra de limite + o snapshot novo do menu. */
public class BreakResultS2C {

  private final boolean success;
  private final MenuSnapshot snapshot;

  public BreakResultS2C(boolean success, MenuSnapshot snapshot) {
    this.success = success;
    this.snapshot = snapshot;
  }

  public static void encode(BreakResultS2C msg, FriendlyByteBuf buf) {
    buf.writeBoolean(msg.success);
    // The snapshot must be non-null, since encode is called on it directly.
    msg.snapshot.encode(buf);
  }

  public static BreakResultS2C decode(FriendlyByteBuf buf) {
    return new BreakResultS2C(buf.readBoolean(), MenuSnapshot.decode(buf));
  }

  public static void handle(BreakResultS2C msg, CustomPayloadEvent.Context ctx) {
    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientMenuHandler.breakResult(msg.success, msg.snapshot)));
    ctx.setPacketHandled(true);
  }
}
