/*
 * Server-to-client victory screen data: a damage ranking, reward items, money, coins with their
 * display name, and a seconds value. encode writes each list as a count followed by its entries,
 * then the scalar fields. decode reads the same order, and handle opens the screen through
 * ClientMenuHandler.openDungeonVictory on the client.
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

public class DungeonVictoryS2C {

    /** Linha do ranking: nome + dano causado. */
    public record TopEntry(String name, double damage) {}

    public final List<TopEntry> top;
    /** Prêmios exibidos na tela de vitória. */
    public final List<ItemStack> drops;
    public final long money;
    public final long coins;
    /** Nome da moeda exibido ao jogador. */
    public final String coinName;
    public final int secondsLeft;

    /**
     * Lists and coinName are stored as given; encode calls size() on both lists and writes
     * coinName, so none may be null.
     */
    public DungeonVictoryS2C(List<TopEntry> top, List<ItemStack> drops, long money, long coins, String coinName, int secondsLeft) {
        this.top = top;
        this.drops = drops;
        this.money = money;
        this.coins = coins;
        this.coinName = coinName;
        this.secondsLeft = secondsLeft;
    }

    public static void encode(DungeonVictoryS2C m, FriendlyByteBuf buf) {
        buf.m_130130_(m.top.size());
        for (TopEntry e : m.top) {
            buf.m_130072_(e.name(), 64);
            buf.writeDouble(e.damage());
        }
        buf.m_130130_(m.drops.size());
        // Each stack is written whole; decode reads one stack per counted entry.
        for (ItemStack s : m.drops) buf.m_130055_(s);
        buf.writeLong(m.money);
        buf.writeLong(m.coins);
        buf.m_130072_(m.coinName, 64);
        buf.m_130130_(m.secondsLeft);
    }

    public static DungeonVictoryS2C decode(FriendlyByteBuf buf) {
        int tn = buf.m_130242_();
        List<TopEntry> top = new ArrayList<>(tn);
        // Each entry reads its name before its damage, because the constructor arguments are
        // evaluated left to right.
        for (int i = 0; i < tn; i++) top.add(new TopEntry(buf.m_130136_(64), buf.readDouble()));
        int dn = buf.m_130242_();
        List<ItemStack> drops = new ArrayList<>(dn);
        for (int i = 0; i < dn; i++) drops.add(buf.m_130267_());
        // Left-to-right evaluation yields money, then coins, then the name, then secondsLeft,
        // matching encode; reordering these arguments would swap the two longs.
        return new DungeonVictoryS2C(top, drops, buf.readLong(), buf.readLong(), buf.m_130136_(64), buf.m_130242_());
    }

    public static void handle(DungeonVictoryS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openDungeonVictory(m)));
        ctx.setPacketHandled(true);
    }
}
