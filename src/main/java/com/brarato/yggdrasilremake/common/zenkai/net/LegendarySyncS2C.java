package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Syncs the legendary registry to the client: the holders (by UUID), the
 * Green's color and forms, the aura color and whether to animate.
 */
public class LegendarySyncS2C {

    /** Holders da credencial. */
    public final List<UUID> holders;
    /** Cor do Green. */
    public final int greenColor;
    /** Ids dos forms do Green. */
    public final List<String> greenForms;
    /** Cor da aura; no construtor curto, a mesma do Green. */
    public final int auraColor;
    /** Se o cliente anima a troca; no construtor curto, false. */
    public final boolean animar;

    public LegendarySyncS2C(List<UUID> holders, int greenColor,
                            List<String> greenForms) {
        // The short form uses the Green color for the aura and turns animation off, the same
        // result decode gives when those fields are absent.
        this(holders, greenColor, greenForms, greenColor, false);
    }

    public LegendarySyncS2C(List<UUID> holders, int greenColor,
                            List<String> greenForms, int auraColor, boolean animar) {
        this.holders = holders;
        this.greenColor = greenColor;
        this.greenForms = greenForms;
        this.auraColor = auraColor;
        this.animar = animar;
    }

    public static void encode(LegendarySyncS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.holders.size());
        for (UUID id : msg.holders) buf.m_130077_(id);
        buf.writeInt(msg.greenColor);
        buf.m_130130_(msg.greenForms.size());
        // Each form id is limited to 64, the same limit used when reading.
        for (String f : msg.greenForms) buf.m_130072_(f, 64);
        buf.writeInt(msg.auraColor);
        buf.writeBoolean(msg.animar);
    }

    public static LegendarySyncS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<UUID> holders = new ArrayList<>(n);
        for (int i = 0; i < n; i++) holders.add(buf.m_130259_());
        int color = buf.readInt();
        int fn = buf.m_130242_();
        List<String> forms = new ArrayList<>(fn);
        for (int i = 0; i < fn; i++) forms.add(buf.m_130136_(64));
        // pacote sem aura/animar: cai na cor do Green e sem animação
        int aura = buf.readableBytes() >= 4 ? buf.readInt() : color;
        // Short-circuit: with no byte left, animar is false and nothing is read.
        boolean animar = buf.isReadable() && buf.readBoolean();
        return new LegendarySyncS2C(holders, color, forms, aura, animar);
    }

    public static void handle(LegendarySyncS2C msg, CustomPayloadEvent.Context ctx) {
        // This runs only on the client dist, so ClientLegendary is never reached on a dedicated
        // server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientLegendary.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
