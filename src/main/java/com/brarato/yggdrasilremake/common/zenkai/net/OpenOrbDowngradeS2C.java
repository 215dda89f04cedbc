/*
 * Server-to-client message that opens the orb downgrade menu with the source orb, a quantidade and
 * up to 8 target orbs. Each Orbe writes and reads its own five fields in a fixed order: key,
 * itemId, nome, tp, rank. The outer encode and decode place the source first, then the quantity,
 * then the capped target list. Handle passes the result to ClientMenuHandler.openOrbDowngrade on
 * the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre no cliente o menu de downgrade de orbe. */
public class OpenOrbDowngradeS2C {
/**
 * Orbe's encode and decode must keep the same order and limits (96, 96, 256, a double, 32), or
 * every field read after them is misaligned.
 */
public record Orbe(String key, String itemId, String nome, double tp, String rank) {
void encode(FriendlyByteBuf buf) { buf.m_130072_(key, 96); buf.m_130072_(itemId, 96); buf.m_130072_(nome, 256); buf.writeDouble(tp); buf.m_130072_(rank, 32); }
static Orbe decode(FriendlyByteBuf buf) { return new Orbe(buf.m_130136_(96), buf.m_130136_(96), buf.m_130136_(256), buf.readDouble(), buf.m_130136_(32)); }
}

    public final Orbe origem;
    public final int quantidade;
    public final List<Orbe> alvos;

    public OpenOrbDowngradeS2C(Orbe origem, int quantidade, List<Orbe> alvos) {
        this.origem = origem;
        this.quantidade = quantidade;
        // alvos must be non-null with no null elements, since List.copyOf rejects both.
        this.alvos = List.copyOf(alvos);
    }

    public static void encode(OpenOrbDowngradeS2C msg, FriendlyByteBuf buf) {
        // origem is written first and dereferenced directly, so it must be non-null.
        msg.origem.encode(buf);
        buf.m_130130_(msg.quantidade);
        // The count sent is min(8, size), so 12 targets send a count of 8 and 8 orbs.
        buf.m_130130_(Math.min(8, msg.alvos.size()));
        for (int i = 0; i < msg.alvos.size() && i < 8; i++) msg.alvos.get(i).encode(buf);
    }

    public static OpenOrbDowngradeS2C decode(FriendlyByteBuf buf) {
        Orbe origem = Orbe.decode(buf);
        int quantidade = buf.m_130242_();
        // The received count is clamped to 8, matching encode.
        int n = Math.min(8, buf.m_130242_());
        List<Orbe> alvos = new ArrayList<>(n);
        for (int i = 0; i < n; i++) alvos.add(Orbe.decode(buf));
        return new OpenOrbDowngradeS2C(origem, quantidade, alvos);
    }

    public static void handle(OpenOrbDowngradeS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openOrbDowngrade(msg)));
        ctx.setPacketHandled(true);
    }
}
