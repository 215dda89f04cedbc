/*
 * Carries the radar HUD state from server to client: an open flag, radar level, pinned
 * destinations, upgrade costs and known planet drops. encode writes the fields in a fixed order,
 * each list prefixed by its size, and decode reads them back in that same order, so the two must
 * change together. Nested item lists go through writeStacks and readStacks. handle queues delivery
 * to ClientAstroRadar on the main thread and runs it only on the client dist.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientAstroRadar;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Server → client: estado da HUD do radar — nível, pins, custos de
 * melhoria e loot conhecido dos planetas. Entregue a
 * {@link ClientAstroRadar#accept}.
 */
public class AstroRadarOpenS2C {

    public final boolean open;
    /** Nível do radar. */
    public final int level;
    public final List<String> pins;
    /** Custos de melhoria, uma lista de itens por entrada. */
    public final List<List<Stack>> upgrades;

    /** Loot conhecido dos planetas. */
    public final List<Drop> drops;

    /** Item com quantidade. */
    public record Stack(String item, int amount) {}

    public record Drop(String planetId, List<Stack> items) {}

    public AstroRadarOpenS2C(boolean open, int level,
                             List<String> pins, List<List<Stack>> upgrades,
                             List<Drop> drops) {
        this.open = open;
        this.level = level;
        // Null lists become empty lists so encode can always take their size and iterate them.
        this.pins = pins == null ? List.of() : pins;
        this.upgrades = upgrades == null ? List.of() : upgrades;
        this.drops = drops == null ? List.of() : drops;
    }

    public static void encode(AstroRadarOpenS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.open);
        buf.m_130130_(msg.level);
        // Each list goes out as its size followed by its elements; decode uses that prefix to know
        // how many elements to read.
        buf.m_130130_(msg.pins.size());
        for (String pin : msg.pins) {
            buf.m_130072_(pin, 64);
        }
        buf.m_130130_(msg.upgrades.size());
        for (List<Stack> cost : msg.upgrades) {
            writeStacks(buf, cost);
        }
        buf.m_130130_(msg.drops.size());
        for (Drop drop : msg.drops) {
            buf.m_130072_(drop.planetId(), 64);
            writeStacks(buf, drop.items());
        }
    }

    public static AstroRadarOpenS2C decode(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        int level = buf.m_130242_();
        int pinCount = buf.m_130242_();
        List<String> pins = new ArrayList<>(pinCount);
        for (int i = 0; i < pinCount; i++) {
            pins.add(buf.m_130136_(64));
        }
        int upgradeCount = buf.m_130242_();
        List<List<Stack>> upgrades = new ArrayList<>(upgradeCount);
        for (int i = 0; i < upgradeCount; i++) {
            upgrades.add(readStacks(buf));
        }
        int dropCount = buf.m_130242_();
        List<Drop> drops = new ArrayList<>(dropCount);
        for (int i = 0; i < dropCount; i++) {
            // Arguments are evaluated left to right, so the planet id is read before its stacks,
            // matching the order in encode.
            drops.add(new Drop(buf.m_130136_(64), readStacks(buf)));
        }
        return new AstroRadarOpenS2C(open, level, pins, upgrades, drops);
    }

    /**
     * Each stack is written as its item string (limit 128) then its amount; an empty list writes
     * only the size 0, and readStacks must use the same limit.
     */
    private static void writeStacks(FriendlyByteBuf buf, List<Stack> stacks) {
        buf.m_130130_(stacks.size());
        for (Stack stack : stacks) {
            buf.m_130072_(stack.item(), 128);
            buf.m_130130_(stack.amount());
        }
    }

    private static List<Stack> readStacks(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Stack> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(new Stack(buf.m_130136_(128), buf.m_130242_()));
        }
        return out;
    }

    /**
     * DistExecutor keeps ClientAstroRadar from being touched on a dedicated server; the work is
     * queued, so accept runs later on the main thread.
     */
    public void handle(CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAstroRadar.accept(this)));
        ctx.setPacketHandled(true);
    }
}
