package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rift.RiftClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Inicia ({@link #START}) ou limpa ({@link #STOP}) o QTE da barra segurada no
 * cliente; o cliente responde com um {@link RiftQteC2S}.
 */
public class RiftQteS2C {

    public static final byte START = 0;
    public static final byte STOP = 1;

    public final byte action;
    /** Duracao total da barra segurada, em ticks. */
    public final int holdTicks;
    /** Chaves do QTE, em ordem (no maximo 8 sao enviadas). */
    public final List<String> keys;
    /** Pose usada durante o QTE. */
    public final String pose;

    public RiftQteS2C(byte action, int holdTicks, List<String> keys, String pose) {
        this.action = action;
        this.holdTicks = holdTicks;
        // A null keys list or pose becomes an empty value, so encode never meets null.
        this.keys = keys == null ? List.of() : keys;
        this.pose = pose == null ? "" : pose;
    }

    public static RiftQteS2C start(int holdTicks, List<String> keys, String pose) {
        return new RiftQteS2C(START, holdTicks, keys, pose);
    }

    public static RiftQteS2C stop() {
        return new RiftQteS2C(STOP, 0, List.of(), "");
    }

    public static void encode(RiftQteS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.m_130130_(msg.holdTicks);
        // At most 8 keys are sent, and the count goes first so decode knows how many strings
        // follow. Example: 10 keys send n = 8, and only the first 8 keys.
        int n = Math.min(8, msg.keys.size());
        buf.m_130130_(n);
        // Decode reads each key with the same 16, so both sides must change together.
        for (int i = 0; i < n; i++) buf.m_130072_(msg.keys.get(i), 16);
        // The pose is written last, which lets decode treat its absence as an empty pose.
        buf.m_130072_(msg.pose, 64);
    }

    public static RiftQteS2C decode(FriendlyByteBuf buf) {
        byte action = buf.readByte();
        int holdTicks = buf.m_130242_();
        // The count is capped at 8 again on read, matching the cap in encode.
        int n = Math.min(8, buf.m_130242_());
        List<String> keys = new ArrayList<>(n);
        for (int i = 0; i < n; i++) keys.add(buf.m_130136_(16));
        // Pacotes sem pose ainda sao aceitos.
        String pose = buf.isReadable() ? buf.m_130136_(64) : "";
        return new RiftQteS2C(action, holdTicks, keys, pose);
    }

    public static void handle(RiftQteS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RiftClient.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
