/*
 * Sends the tutorial dungeon waypoint between client and server on its own Forge channel. The
 * client sends Ready with a token, which is rate-limited and passed to
 * TutorialDungeonWaypoint.ready. The server sends Snapshot, which the client hands to
 * GokuTutorialWaypoint. An inactive snapshot carries only token, revision and the flag. The
 * decoder rebuilds it with Snapshot.off, so the client sees fixed placeholder values for the other
 * fields.
 */
package com.brarato.yggdrasilremake.common.zenkai.tutorialcourse;

import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialWaypoint;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.server.zenkai.tutorial.TutorialDungeonWaypoint;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Network channel for the tutorial dungeon waypoint. */
public final class TutorialWaypointNet {
    private TutorialWaypointNet() {}

    public record Ready(UUID token) {}
    public record Snapshot(UUID token, long revision, boolean active, String dimension, String dungeon,
                           int entityId, UUID npcId,
                           double x, double y, double z, float height) {
        /**
         * Builds the inactive form. The entity id is -1, the strings are empty, the position is
         * zero and the height is 1.
         */
        public static Snapshot off(UUID token, long revision) {
            return new Snapshot(token, revision, false, "", "", -1, new UUID(0L, 0L), 0, 0, 0, 1f);
        }
    }

    public static SimpleChannel CHANNEL;

    public static void register() {
        // TutorialCourseNet.register calls this too, and this check makes any repeat call a no-op.
        if (CHANNEL != null) return;
        CHANNEL = ChannelBuilder.named(new ResourceLocation("zenkaismp", "tutorial_waypoint"))
            .networkProtocolVersion(1).clientAcceptedVersions((status, version) -> true)
            .serverAcceptedVersions((status, version) -> true).simpleChannel();
        CHANNEL.messageBuilder(Ready.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder((m, b) -> b.m_130077_(m.token())).decoder(b -> new Ready(b.m_130259_()))
            .consumerNetworkThread((m, ctx) -> {
                if (!PacketRate.inbound(ctx)) return;
                ctx.enqueueWork(() -> {
                    var player = ctx.getSender();
                    // Ready is limited per player under the key TutorialWaypointReady with 1000,
                    // and the token is passed on as received.
                    if (player != null && PacketRate.ok(player, "TutorialWaypointReady", 1_000L))
                        TutorialDungeonWaypoint.ready(player, m.token());
                });
                ctx.setPacketHandled(true);
            }).add();
        CHANNEL.messageBuilder(Snapshot.class, 1, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(TutorialWaypointNet::encode).decoder(TutorialWaypointNet::decode)
            .consumerNetworkThread((m, ctx) -> {
                ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GokuTutorialWaypoint.accept(m)));
                ctx.setPacketHandled(true);
            }).add();
    }
    public static void send(ServerPlayer player, Snapshot snapshot) {
        // Sending before register, or a runtime exception while sending, is silently ignored.
        if (CHANNEL == null) return;
        try { CHANNEL.send(snapshot, PacketDistributor.PLAYER.with(player)); }
        catch (RuntimeException ignored) {}
    }
    private static void encode(Snapshot snapshot, FriendlyByteBuf buffer) {
        buffer.m_130077_(snapshot.token()); buffer.writeLong(snapshot.revision());
        buffer.writeBoolean(snapshot.active());
        // An inactive snapshot stops after the flag, so decode must read the flag before deciding
        // whether any further fields follow.
        if (!snapshot.active()) return;
        buffer.m_130072_(snapshot.dimension(), 128); buffer.m_130072_(snapshot.dungeon(), 96);
        buffer.m_130130_(snapshot.entityId()); buffer.m_130077_(snapshot.npcId());
        buffer.writeDouble(snapshot.x()); buffer.writeDouble(snapshot.y()); buffer.writeDouble(snapshot.z());
        buffer.writeFloat(snapshot.height());
    }
    private static Snapshot decode(FriendlyByteBuf buffer) {
        UUID token = buffer.m_130259_(); long revision = buffer.readLong();
        // Mirrors encode: with the flag false, no further fields are read.
        if (!buffer.readBoolean()) return Snapshot.off(token, revision);
        return new Snapshot(token, revision, true, buffer.m_130136_(128), buffer.m_130136_(96),
            buffer.m_130242_(), buffer.m_130259_(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
            buffer.readFloat());
    }
}
