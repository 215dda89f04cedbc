/*
 * Server-to-client list of unlocked race ids, plus an "all unlocked" flag, handed to
 * `ClientTreino` on the client. The flag is written first, then a count and the strings, each with
 * a limit of 64. `decode` reads at most 32 ids.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.treino.ClientTreino;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C com as raças liberadas no treino. */
public final class TreinoRacasS2C
{
    public final List<String> liberadas;
    public final boolean todas;

    public TreinoRacasS2C(List<String> liberadas, boolean todas)
    {
        this.liberadas = liberadas;
        this.todas = todas;
    }

    public static void encode(TreinoRacasS2C m, FriendlyByteBuf b)
    {
        b.writeBoolean(m.todas);
        b.m_130130_(m.liberadas.size());
        for (String s : m.liberadas) b.m_130072_(s, 64);
    }

    public static TreinoRacasS2C decode(FriendlyByteBuf b)
    {
        boolean todas = b.readBoolean();
        // The count is clamped to 32. This bounds both the list allocation and the number of
        // strings read, even when a larger count arrives.
        int n = Math.min(b.m_130242_(), 32);
        List<String> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) l.add(b.m_130136_(64));
        return new TreinoRacasS2C(l, todas);
    }

    public static void handle(TreinoRacasS2C m, CustomPayloadEvent.Context ctx)
    {
        // The nested supplier means `ClientTreino` is only touched when running on the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientTreino.racas(m)));
        ctx.setPacketHandled(true);
    }
}
