/*
 * Carries a crate roll from server to client, with the winning stack already chosen and a pool of
 * stacks for the animation. encode writes every field in a fixed order, and decode must read them
 * back in exactly that order. handle then queues the client screen opening, and it runs only on
 * the client. The pool is limited to MAX entries on both ends.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Abre o overlay da rolagem. O cliente anima até parar na recompensa (winner)
 * já escolhida pelo servidor.
 */
public class OpenCrateS2C {

    /**
     * Cap on the pool stacks sent and accepted. A 30-stack pool is sent as its first 24, and a
     * larger count read from the buffer is clamped to 24.
     */
    public static final int MAX = 24;

    public final String crateName;
    public final long   sessionId;
    public final int    animMs;
    public final boolean spin;
    public final long   rerollCost;
    public final int    rerolls;
    public final ItemStack winner;
    public final List<ItemStack> pool;

    public OpenCrateS2C(String crateName, long sessionId, int animMs, boolean spin, long rerollCost,
                        int rerolls, ItemStack winner, List<ItemStack> pool) {
        this.crateName = crateName; this.sessionId = sessionId; this.animMs = animMs;
        this.spin = spin; this.rerollCost = rerollCost; this.rerolls = rerolls;
        this.winner = winner; this.pool = pool;
    }

    public static void encode(OpenCrateS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.crateName, 96);
        buf.writeLong(msg.sessionId);
        // Negative durations and reroll counts are written as 0, so encode never puts a value
        // below zero in these two fields.
        buf.m_130130_(Math.max(0, msg.animMs));
        buf.writeBoolean(msg.spin);
        buf.writeLong(msg.rerollCost);
        buf.m_130130_(Math.max(0, msg.rerolls));
        buf.writeItemStack(msg.winner, false);
        // The count written next must be the size of this trimmed list, so decode reads the same
        // number of stacks as were written.
        List<ItemStack> lista = msg.pool.size() > MAX ? msg.pool.subList(0, MAX) : msg.pool;
        buf.m_130130_(lista.size());
        for (ItemStack s : lista) buf.writeItemStack(s, false);
    }

    public static OpenCrateS2C decode(FriendlyByteBuf buf) {
        String crateName = buf.m_130136_(96);
        long sessionId = buf.readLong();
        int animMs = buf.m_130242_();
        boolean spin = buf.readBoolean();
        long rerollCost = buf.readLong();
        int rerolls = buf.m_130242_();
        ItemStack winner = buf.m_130267_();
        // Clamps the received count to the range 0 to MAX, so a negative count yields an empty
        // pool.
        int n = Math.max(0, Math.min(buf.m_130242_(), MAX));
        List<ItemStack> pool = new ArrayList<>(n);
        for (int i = 0; i < n; i++) pool.add(buf.m_130267_());
        return new OpenCrateS2C(crateName, sessionId, animMs, spin, rerollCost, rerolls, winner, pool);
    }

    public static void handle(OpenCrateS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork defers the screen opening to the main thread, and DistExecutor keeps the
        // client-only handler from running on a dedicated server.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientMenuHandler.openCrate(msg)));
        ctx.setPacketHandled(true);
    }
}
