/*
 * Client-to-server message carrying a training action: an action code byte, a string argument and
 * an int value. `encode` and `decode` must write and read these three fields in the same order. On
 * the server, `handle` drops messages that fail `PacketRate.inbound`, then on the queued task
 * applies a per-action menu limit and passes the fields to the registered `tratador`.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** C2S das ações do Treino Divino. */
public final class TreinoAcaoC2S
{
    public static final byte ABRIR = 1;
    public static final byte COMECAR_TRILHA = 2;
    public static final byte SPARRING = 3;
    public static final byte MINIGAME_INICIO = 4;
    public static final byte MINIGAME_FIM = 5;
    public static final byte PULAR = 6;

    public interface Tratador { void tratar(ServerPlayer jogador, byte acao, String arg, int valor); }
    /**
     * Static hook set from outside this class. While it is null, every received action is ignored.
     */
    public static volatile Tratador tratador;

    public final byte acao;
    public final String arg;
    public final int valor;

    public TreinoAcaoC2S(byte acao, String arg, int valor)
    {
        this.acao = acao;
        // A null argument becomes an empty string, so `encode` always has a string to write.
        this.arg = arg == null ? "" : arg;
        this.valor = valor;
    }

    public static void encode(TreinoAcaoC2S m, FriendlyByteBuf b)
    {
        b.writeByte(m.acao);
        // Both sides use a length limit of 32 for the argument.
        b.m_130072_(m.arg, 32);
        b.m_130130_(m.valor);
    }

    public static TreinoAcaoC2S decode(FriendlyByteBuf b)
    {
        return new TreinoAcaoC2S(b.readByte(), b.m_130136_(32), b.m_130242_());
    }

    public static void handle(TreinoAcaoC2S m, CustomPayloadEvent.Context ctx)
    {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() ->
        {
            ServerPlayer p = ctx.getSender();
            // Read once into a local, so a reassignment between the null check and the call cannot
            // change which handler runs.
            Tratador t = tratador;
            // The rate key includes the action code, so each action is limited separately.
            if (p != null && t != null && PacketRate.menu(p, "treino_divino_" + m.acao)) t.tratar(p, m.acao, m.arg, m.valor);
        });
        ctx.setPacketHandled(true);
    }
}
