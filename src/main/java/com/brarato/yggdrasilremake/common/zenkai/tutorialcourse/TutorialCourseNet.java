/*
 * Carries the Goku tutorial course over its own Forge channel. The client sends Event messages,
 * which the server hands first to TutorialGokuLessons and, if that does not take them, to
 * CharacterTutorialController. The server pushes Frame messages, which the client passes to
 * GokuTutorialClient. CHANNEL stays null until register runs, so send does nothing before that.
 * register also sets up the waypoint channel.
 */
package com.brarato.yggdrasilremake.common.zenkai.tutorialcourse;

import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.server.zenkai.tutorial.TutorialGokuLessons;
import com.brarato.yggdrasilremake.server.zenkai.tutorial.character.CharacterTutorialController;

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

/** Network channel for the scripted Goku tutorial course. */
public final class TutorialCourseNet {
    private TutorialCourseNet() {}

    public static SimpleChannel CHANNEL;
    public static final UUID EMPTY_NONCE = new UUID(0L, 0L);

    /** One teaching frame; text fields are capped to fit the encoder limits. */
    public record Frame(UUID nonce, long revision, String stage, int index, int total, String channel, String family,
                        String anchor, String target, String title, String text, String touchText, String footer,
                        String button, boolean confirmable, boolean active, boolean worldTarget, double targetX,
                        double targetY, double targetZ, String guideCode, String keySymbol, int targetEntityId) {
        /**
         * Caps are applied before the budget is computed, so the budget sees trimmed lengths, and
         * null inputs for these five fields become empty strings. Example: title 100, footer 200
         * and button 20 leave 3776. Text then keeps at most 1888 chars, and if text is only 500
         * long, touchText may use up to 3276. With all three at their caps the budget is 3360, so
         * text gets at most 1680.
         */
        public Frame {
            title = capped(title, 160); footer = capped(footer, 512); button = capped(button, 64);
            // One logical 4 KiB envelope is shared between the two text panes.
            int budget = 4096 - title.length() - footer.length() - button.length();
            text = capped(text, budget / 2); touchText = capped(touchText, budget - text.length());
        }
    }
    /**
     * Keeps the first maximum chars. From Frame the maximum is never negative, because the budget
     * is at least 3360.
     */
    private static String capped(String value, int maximum) {
        if (value == null) return "";
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }

    public record Event(UUID nonce, long revision, String stage, long sequence, String action, String value) {}

    /**
     * Registers the waypoint channel first. This channel then uses id 0 for Event (to server) and
     * id 1 for Frame (to client). Both version predicates return true, so no peer is rejected by
     * protocol version.
     */
    public static void register() {
        TutorialWaypointNet.register();
        CHANNEL = ChannelBuilder.named(new ResourceLocation("zenkaismp", "tutorial_course"))
            .networkProtocolVersion(1).clientAcceptedVersions((status, version) -> true)
            .serverAcceptedVersions((status, version) -> true).simpleChannel();
        CHANNEL.messageBuilder(Event.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder((event, buffer) -> {
                buffer.m_130077_(event.nonce()); buffer.writeLong(event.revision());
                buffer.m_130072_(event.stage(), 96); buffer.writeLong(event.sequence());
                buffer.m_130072_(event.action(), 32); buffer.m_130072_(event.value(), 128);
            }).decoder(buffer -> new Event(buffer.m_130259_(), buffer.readLong(), buffer.m_130136_(96),
                buffer.readLong(), buffer.m_130136_(32), buffer.m_130136_(128)))
            .consumerNetworkThread((event, context) -> {
                // Packets failing the inbound check are dropped before any work is queued.
                if (!PacketRate.inbound(context)) return;
                context.enqueueWork(() -> {
                    ServerPlayer player = context.getSender();
                    // Runs on the server thread, where the sender is looked up and the per-player
                    // limit keyed TutorialCourseEvent with 100 is checked.
                    // CharacterTutorialController only sees the event when
                    // TutorialGokuLessons.receber returns false.
                    if (player != null && PacketRate.ok(player, "TutorialCourseEvent", 100L)
                            && !TutorialGokuLessons.receber(player, event))
                        CharacterTutorialController.receber(player, event);
                });
                context.setPacketHandled(true);
            }).add();
        CHANNEL.messageBuilder(Frame.class, 1, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(TutorialCourseNet::encode).decoder(TutorialCourseNet::decode)
            .consumerNetworkThread((frame, context) -> {
                // DistExecutor runs the handler only on the client, so GokuTutorialClient is never
                // touched on a dedicated server.
                context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GokuTutorialClient.accept(frame)));
                context.setPacketHandled(true);
            }).add();
    }

    /** Sends a frame to the player; send failures are ignored. */
    public static void send(ServerPlayer player, Frame frame) {
        // Any runtime exception from sending is swallowed, so callers never see it.
        try { if (CHANNEL != null) CHANNEL.send(frame, PacketDistributor.PLAYER.with(player)); }
        catch (RuntimeException ignored) {}
    }
    /**
     * The stream carries no field names, so this order and each numeric argument must match decode
     * exactly; change both together.
     */
    private static void encode(Frame frame, FriendlyByteBuf buffer) {
        buffer.m_130077_(frame.nonce()); buffer.writeLong(frame.revision());
        buffer.m_130072_(frame.stage(), 96); buffer.m_130130_(frame.index());
        buffer.m_130130_(frame.total()); buffer.m_130072_(frame.channel(), 16);
        buffer.m_130072_(frame.family(), 32); buffer.m_130072_(frame.anchor(), 128);
        buffer.m_130072_(frame.target(), 128); buffer.m_130072_(frame.title(), 160);
        buffer.m_130072_(frame.text(), 4096); buffer.m_130072_(frame.touchText(), 4096);
        buffer.m_130072_(frame.footer(), 512); buffer.m_130072_(frame.button(), 64);
        buffer.writeBoolean(frame.confirmable()); buffer.writeBoolean(frame.active());
        buffer.writeBoolean(frame.worldTarget());
        buffer.writeDouble(frame.targetX()); buffer.writeDouble(frame.targetY());
        buffer.writeDouble(frame.targetZ()); buffer.m_130072_(frame.guideCode(), 64);
        buffer.m_130072_(frame.keySymbol(), 64); buffer.m_130130_(frame.targetEntityId());
    }
    /**
     * The record is built through the compact constructor, so the caps apply again on the
     * receiving side.
     */
    private static Frame decode(FriendlyByteBuf buffer) {
        return new Frame(buffer.m_130259_(), buffer.readLong(), buffer.m_130136_(96), buffer.m_130242_(),
            buffer.m_130242_(), buffer.m_130136_(16), buffer.m_130136_(32), buffer.m_130136_(128),
            buffer.m_130136_(128), buffer.m_130136_(160), buffer.m_130136_(4_096), buffer.m_130136_(4_096),
            buffer.m_130136_(512), buffer.m_130136_(64), buffer.readBoolean(), buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.m_130136_(64),
            buffer.m_130136_(64), buffer.m_130242_());
    }
}
