/*
 * Server-to-client description of a rectangular area (x0/z0 to x1/z1) plus a corner point, a
 * blocked flag, a short reason text, a manual flag and a step byte. The client receives it through
 * `ClientMenuHandler`. `encode` and `decode` handle the fields in the same order, and the reason
 * uses a length limit of 16 on both sides. `igual` compares every field, and `DESLIGA` is a shared
 * all-zero inactive instance.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C com a prévia da área de claim do tutorial, desenhada pelo cliente.
 */
public class TutorialClaimPreviewS2C
{
    /**
     * Inactive instance with zero coordinates and an empty reason. Through the shorter constructor
     * it also has manual false and step 0.
     */
    public static final TutorialClaimPreviewS2C DESLIGA =
            new TutorialClaimPreviewS2C(false, 0, 0, 0, 0, 0, 0, false, "");

    public final boolean ativo;
    public final int x0, z0, x1, z1;
    public final int cantoX, cantoZ;
    public final boolean bloqueado;
    public final boolean manual;
    public final byte passo;
    public final String motivo;

    /**
     * Defaults `manual` to false and `passo` to 0.
     */
    public TutorialClaimPreviewS2C(boolean ativo, int x0, int z0, int x1, int z1,
                                   int cantoX, int cantoZ, boolean bloqueado, String motivo)
    { this(ativo, x0, z0, x1, z1, cantoX, cantoZ, bloqueado, motivo, false, (byte) 0); }

    public TutorialClaimPreviewS2C(boolean ativo, int x0, int z0, int x1, int z1,
                                   int cantoX, int cantoZ, boolean bloqueado, String motivo,
                                   boolean manual, byte passo)
    {
        this.ativo = ativo;
        this.x0 = x0; this.z0 = z0; this.x1 = x1; this.z1 = z1;
        this.cantoX = cantoX; this.cantoZ = cantoZ;
        this.bloqueado = bloqueado;
        // A null reason becomes an empty string, so `igual` can call `equals` on it and `encode`
        // always writes a string.
        this.motivo = motivo == null ? "" : motivo;
        this.manual = manual;
        this.passo = passo;
    }

    /**
     * Returns true only when every field matches, including the reason text. A null argument gives
     * false.
     */
    public boolean igual(TutorialClaimPreviewS2C o)
    {
        return o != null && o.ativo == ativo
            && o.x0 == x0 && o.z0 == z0 && o.x1 == x1 && o.z1 == z1
            && o.cantoX == cantoX && o.cantoZ == cantoZ
            && o.bloqueado == bloqueado && o.motivo.equals(motivo)
            && o.manual == manual && o.passo == passo;
    }

    public static void encode(TutorialClaimPreviewS2C m, FriendlyByteBuf buf)
    {
        buf.writeBoolean(m.ativo);
        buf.m_130130_(m.x0);
        buf.m_130130_(m.z0);
        buf.m_130130_(m.x1);
        buf.m_130130_(m.z1);
        buf.m_130130_(m.cantoX);
        buf.m_130130_(m.cantoZ);
        buf.writeBoolean(m.bloqueado);
        // The limit of 16 here must match the one in `decode`.
        buf.m_130072_(m.motivo, 16);
        buf.writeBoolean(m.manual);
        // The step is written as one raw byte and read back with `readByte`, so it keeps its
        // signed byte value.
        buf.writeByte(m.passo);
    }

    public static TutorialClaimPreviewS2C decode(FriendlyByteBuf buf)
    {
        boolean ativo = buf.readBoolean();
        int x0 = buf.m_130242_();
        int z0 = buf.m_130242_();
        int x1 = buf.m_130242_();
        int z1 = buf.m_130242_();
        int cx = buf.m_130242_();
        int cz = buf.m_130242_();
        boolean bloqueado = buf.readBoolean();
        String motivo = buf.m_130136_(16);
        boolean manual = buf.readBoolean();
        byte passo = buf.readByte();
        return new TutorialClaimPreviewS2C(ativo, x0, z0, x1, z1, cx, cz, bloqueado, motivo,
                                           manual, passo);
    }

    public static void handle(TutorialClaimPreviewS2C msg, CustomPayloadEvent.Context ctx)
    {
        // The nested supplier keeps the `ClientMenuHandler` reference inside code that runs only
        // on the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.acceptTutorialClaimPreview(msg)));
        ctx.setPacketHandled(true);
    }
}
