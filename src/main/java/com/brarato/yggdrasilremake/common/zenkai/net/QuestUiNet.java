/*
 * Runs a request and reply exchange for quest details on its own channel. The client sends a
 * Request with a quest key, and the server replies to that same player with a Detail. On a
 * dedicated server the Detail comes from SagaOverlay.questDetail. Otherwise the reply is a
 * placeholder with present false, no stats and an empty description. A Detail carries one double
 * per name in QuestUiMath.STATS, in list order, so both sides need the same list. Received Details
 * reach QuestUiDetails.accept only on the client dist.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.questui.QuestUiDetails;
import com.brarato.yggdrasilremake.common.zenkai.questui.QuestUiMath;
import com.brarato.yggdrasilremake.server.zenkai.sagas.SagaOverlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class QuestUiNet {
    private QuestUiNet() {}
    /**
     * Null until register runs; the Request handler also sends its reply through it.
     */
    public static SimpleChannel CHANNEL;
    public record Request(String questKey) {}
    public record Detail(String questKey, boolean present, Map<String, Double> reference, String description) {
        /**
         * Map.copyOf rejects a null map, key or value and makes the record's map unmodifiable.
         */
        public Detail { reference = Map.copyOf(reference); }
    }

    public static void register() {
        CHANNEL = ChannelBuilder.named(new ResourceLocation("zenkaismp", "quest_ui"))
                .networkProtocolVersion(1).clientAcceptedVersions((s, v) -> true).serverAcceptedVersions((s, v) -> true).simpleChannel();
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER).encoder((m, b) -> b.m_130072_(m.questKey(), 256))
                .decoder(b -> new Request(b.m_130136_(256))).consumerNetworkThread((m, ctx) -> { if (!PacketRate.inbound(ctx)) return;
                    // A missing sender, a menu cooldown hit or an absent dragonminez mod ends the
                    // request with no reply, so the client hears nothing back.
                    ctx.enqueueWork(() -> { ServerPlayer player = ctx.getSender(); if (player == null || !PacketRate.menu(player, "QuestUi") || !ModList.get().isLoaded("dragonminez")) return;
                        Detail detail = FMLEnvironment.dist == Dist.DEDICATED_SERVER ? SagaOverlay.questDetail(m.questKey()) : new Detail(m.questKey(), false, Map.of(), "");
                        CHANNEL.send(detail, PacketDistributor.PLAYER.with(player)); });
                    ctx.setPacketHandled(true); }).add();
        CHANNEL.messageBuilder(Detail.class, 1, NetworkDirection.PLAY_TO_CLIENT).encoder(QuestUiNet::encode).decoder(QuestUiNet::decode)
                .consumerNetworkThread((m, ctx) -> { ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> QuestUiDetails.accept(m))); ctx.setPacketHandled(true); }).add();
    }
    private static void encode(Detail m, FriendlyByteBuf b) { b.m_130072_(m.questKey(), 256); b.writeBoolean(m.present());
        // A missing stat is sent as 0, which decode then drops, so a zero value and an absent one
        // look the same to the receiver.
        for (String stat : QuestUiMath.STATS) b.writeDouble(m.reference().getOrDefault(stat, 0D)); b.m_130072_(m.description(), 24_000); }
    private static Detail decode(FriendlyByteBuf b) { String key = b.m_130136_(256); boolean present = b.readBoolean(); Map<String, Double> stats = new LinkedHashMap<>();
        // Only finite positive values are kept. Reading 12.5, 0 and -3 for three stats keeps only
        // 12.5, and NaN or infinity is dropped too.
        for (String stat : QuestUiMath.STATS) { double n = b.readDouble(); if (Double.isFinite(n) && n > 0) stats.put(stat, n); }
        return new Detail(key, present, stats, b.m_130136_(24_000)); }
}
