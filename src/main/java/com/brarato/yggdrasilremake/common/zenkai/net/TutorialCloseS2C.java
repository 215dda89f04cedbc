/*
 * Empty server-to-client message: `encode` writes nothing and `decode` just creates a new
 * instance. When it is received, `handle` queues `fechar` on the client only, and `fechar` passes
 * null to `m_91152_` when `f_91080_` is set.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C que fecha a tela aberta no cliente.
 */
public class TutorialCloseS2C
{
    public static void encode(TutorialCloseS2C msg, FriendlyByteBuf buf) { }
    public static TutorialCloseS2C decode(FriendlyByteBuf buf) { return new TutorialCloseS2C(); }

    public static void handle(TutorialCloseS2C msg, CustomPayloadEvent.Context ctx)
    {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> TutorialCloseS2C::fechar));
        ctx.setPacketHandled(true);
    }

    private static void fechar()
    {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing when `f_91080_` is null.
        if (mc.f_91080_ != null)
            mc.m_91152_(null);
    }
}
