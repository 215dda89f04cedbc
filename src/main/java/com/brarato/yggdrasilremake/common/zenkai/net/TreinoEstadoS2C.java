/*
 * Server-to-client snapshot of training state: flags, a goal, the active track id, two counted
 * lists of tracks and tasks, day, skip price, remaining skips and sparring flags. `encode` writes
 * the fields in a fixed order, and `decode` must read them in exactly that order. `encode` sends
 * negative longs and a negative remaining-skip count as 0. On receipt, `handle` passes the decoded
 * message to the client menu handler, on the client side only.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C com o estado do Treino Divino. */
public final class TreinoEstadoS2C
{
    public final boolean abrir;
    public final int meta;
    public final String ativa;
    public final List<Trilha> trilhas;
    public final List<Tarefa> tarefas;
    public final int dia;
    public final boolean prova;
    public final long msProximo;
    public final long precoPulo;
    public final int pulosRestantes;
    public final boolean sparringAtivo;
    public final boolean sparringAqui;

    public record Trilha(String id, int dias, int pulos, boolean concluida) { }
    /**
     * A task counts as done once its progress reaches its goal, so a goal of 0 is always done.
     */
    public record Tarefa(String id, long progresso, long meta) { public boolean feita() { return progresso >= meta; } }

    public TreinoEstadoS2C(boolean abrir, int meta, String ativa, List<Trilha> trilhas, List<Tarefa> tarefas,
                           int dia, boolean prova, long msProximo, long precoPulo, int pulosRestantes,
                           boolean sparringAtivo, boolean sparringAqui)
    {
        this.abrir = abrir;
        this.meta = meta;
        this.ativa = ativa;
        this.trilhas = trilhas;
        this.tarefas = tarefas;
        this.dia = dia;
        this.prova = prova;
        this.msProximo = msProximo;
        this.precoPulo = precoPulo;
        this.pulosRestantes = pulosRestantes;
        this.sparringAtivo = sparringAtivo;
        this.sparringAqui = sparringAqui;
    }

    public static void encode(TreinoEstadoS2C m, FriendlyByteBuf b)
    {
        b.writeBoolean(m.abrir);
        b.m_130130_(m.meta);
        b.m_130072_(m.ativa, 32);
        b.m_130130_(m.trilhas.size());
        // Each track is written as id, days, skips and completed, matching the constructor
        // argument order used in `decode`.
        for (Trilha t : m.trilhas) { b.m_130072_(t.id(), 32); b.m_130130_(t.dias()); b.m_130130_(t.pulos()); b.writeBoolean(t.concluida()); }
        b.m_130130_(m.tarefas.size());
        // Progress and goal are clamped at 0 before writing, so a negative value on the server
        // arrives as 0.
        for (Tarefa t : m.tarefas) { b.m_130072_(t.id(), 32); b.m_130103_(Math.max(0L, t.progresso())); b.m_130103_(Math.max(0L, t.meta())); }
        b.m_130130_(m.dia);
        b.writeBoolean(m.prova);
        b.m_130103_(Math.max(0L, m.msProximo));
        b.m_130103_(Math.max(0L, m.precoPulo));
        b.m_130130_(Math.max(0, m.pulosRestantes));
        b.writeBoolean(m.sparringAtivo);
        // Written last, so `decode` can treat it as an optional trailing byte.
        b.writeBoolean(m.sparringAqui);
    }

    public static TreinoEstadoS2C decode(FriendlyByteBuf b)
    {
        boolean abrir = b.readBoolean();
        int meta = b.m_130242_();
        String ativa = b.m_130136_(32);
        // The list's initial size is capped at 8 so it stays bounded whatever the count
        // says.
        int nt = b.m_130242_();
        List<Trilha> trilhas = new ArrayList<>(Math.min(nt, 8));
        // Java evaluates constructor arguments left to right, so the reads happen in the order
        // `encode` wrote them. The loop still runs the full `nt` times.
        for (int i = 0; i < nt; i++) trilhas.add(new Trilha(b.m_130136_(32), b.m_130242_(), b.m_130242_(), b.readBoolean()));
        int nf = b.m_130242_();
        List<Tarefa> tarefas = new ArrayList<>(Math.min(nf, 8));
        for (int i = 0; i < nf; i++) tarefas.add(new Tarefa(b.m_130136_(32), b.m_130258_(), b.m_130258_()));
        int dia = b.m_130242_();
        boolean prova = b.readBoolean();
        long msProximo = b.m_130258_();
        long precoPulo = b.m_130258_();
        int pulosRestantes = b.m_130242_();
        boolean sparringAtivo = b.readBoolean();
        // campo opcional: sem o byte, vale true
        boolean sparringAqui = !b.isReadable() || b.readBoolean();
        return new TreinoEstadoS2C(abrir, meta, ativa, trilhas, tarefas, dia, prova, msProximo, precoPulo,
                                   pulosRestantes, sparringAtivo, sparringAqui);
    }

    public static void handle(TreinoEstadoS2C m, CustomPayloadEvent.Context ctx)
    {
        // The inner supplier is only evaluated on the client, so `ClientMenuHandler` is referenced
        // only there.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openTreinoDivino(m)));
        ctx.setPacketHandled(true);
    }
}
