/*
 * Registers the fusion network channel with its twelve message types, and gives server and client
 * one-call helpers for sending on it. register() must run first: it builds CHANNEL and binds each
 * record to a fixed discriminator (0 to 11), a direction, a field-by-field codec and a handler.
 * The server-bound messages Ola, Escolha, Clique and Tecla pass PacketRate checks. They then reach
 * FusaoModulo, FusaoNpc or FusaoQte on the main thread with the sending player. Client-bound
 * messages reach ClientFusao, FusaoEstatuas, FusaoQteHud or TransformCinemaClient only on the
 * client side, and list decoders clamp the counts they read.
 */
package com.brarato.yggdrasilremake.common.zenkai.fusao;

import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoEstatuas;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoQteHud;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.server.zenkai.fusao.FusaoModulo;
import com.brarato.yggdrasilremake.server.zenkai.fusao.FusaoNpc;
import com.brarato.yggdrasilremake.server.zenkai.fusao.FusaoQte;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Canal de rede da fusão (Dança/Potara, com jogador ou NPC). As listas recebidas
 * são limitadas no decode.
 */
public final class FusaoNet {

    private FusaoNet() {}

    public static final int VERSAO = 4;

    /** Tipos de fusão: bit0 = potara, bit1 = com NPC. */
    public static final int DANCA = 0, POTARA = 1, DANCA_NPC = 2, POTARA_NPC = 3;

    /**
     * Uses equality tests, not bit masks, so only the defined codes count: potara(1) and potara(3)
     * are true, while potara(0), potara(2) and any other value are false.
     */
    public static boolean potara(int tipo) { return tipo == POTARA || tipo == POTARA_NPC; }

    /**
     * Follows the same scheme for the NPC bit: comNpc(2) and comNpc(3) are true, while 0, 1 and
     * out-of-range values give false.
     */
    public static boolean comNpc(int tipo) { return tipo == DANCA_NPC || tipo == POTARA_NPC; }

    /**
     * These are the codes for the four keys, carried as plain ints in Tecla.tecla.
     */
    public static final int W = 0, A = 1, S = 2, D = 3;
    public static final int QTE_JOGANDO = 0, QTE_CERTO = 1,  // estado do QTE
            QTE_ERROU = 2, QTE_TEMPO = 3;

    public static final String MEIO = "meio";

    /**
     * Stays null until register() runs; enviar and aoServidor test for null and then do nothing,
     * so messages sent earlier are dropped without notice.
     */
    public static SimpleChannel CHANNEL;

    /**
     * The encoder and decoder of each message must write and read the same fields in the same
     * order, or every later field is taken from the wrong bytes.
     */
    public static void register() {
        // Both accepted-version predicates return true, so no peer is refused over the channel
        // protocol version (1 here). The Ola message carries its own version number to
        // FusaoModulo.ola.
        CHANNEL = ChannelBuilder.named(new ResourceLocation("zenkaismp", "fusao"))
                .networkProtocolVersion(1)
                .clientAcceptedVersions((s, v) -> true)
                .serverAcceptedVersions((s, v) -> true)
                .simpleChannel();

        CHANNEL.messageBuilder(Ola.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> b.m_130130_(m.versao()))
                .decoder(b -> new Ola(b.m_130242_()))
                .consumerNetworkThread((m, ctx) -> {
                    // Checked on the network thread before any work is queued. When the check
                    // fails, the handler returns without queuing work or marking the packet
                    // handled.
                    if (!PacketRate.inbound(ctx)) return;
                    // The player lookup and the game logic run later on the main server thread
                    // through enqueueWork, not on the network thread.
                    ctx.enqueueWork(() -> {
                        ServerPlayer p = ctx.getSender();
                        // getSender() can return null, so it is tested first. The per-player gate
                        // uses the key FusaoOla and passes 1000L to PacketRate.ok.
                        if (p != null && PacketRate.ok(p, "FusaoOla", 1000L))
                            FusaoModulo.ola(p, m.versao());
                    });
                    // The packet is marked handled at once, even though the queued work has not
                    // run yet.
                    ctx.setPacketHandled(true);
                }).add();

        // Uses the separate encVisuais/decVisuais methods because this payload carries a list.
        CHANNEL.messageBuilder(Visuais.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FusaoNet::encVisuais).decoder(FusaoNet::decVisuais)
                .consumerNetworkThread((m, ctx) -> {
                    // The nested supplier keeps ClientFusao out of the dedicated server: the inner
                    // lambda is only built and run when the side is Dist.CLIENT. Every
                    // client-bound handler below follows this pattern.
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> ClientFusao.visuais(m)));
                    ctx.setPacketHandled(true);
                }).add();

        CHANNEL.messageBuilder(Cena.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> {
                    // The wire order is id, tipo, esquerda, direita, inicio, npc tag, x, y, z,
                    // yaw. The decoder reads the same sequence straight into the Cena constructor,
                    // whose parameters follow that order.
                    b.m_130130_(m.id()); b.m_130130_(m.tipo());
                    b.m_130130_(m.esquerda()); b.m_130130_(m.direita());
                    b.writeLong(m.inicio()); b.m_130079_(m.npc());
                    b.writeDouble(m.x()); b.writeDouble(m.y()); b.writeDouble(m.z());
                    b.writeFloat(m.yaw());
                })
                .decoder(b -> new Cena(b.m_130242_(), b.m_130242_(), b.m_130242_(),
                        b.m_130242_(), b.readLong(), b.m_130260_(),
                        b.readDouble(), b.readDouble(), b.readDouble(), b.readFloat()))
                .consumerNetworkThread((m, ctx) -> {
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> ClientFusao.cena(m)));
                    ctx.setPacketHandled(true);
                }).add();

        CHANNEL.messageBuilder(Fim.class, 3, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> b.m_130130_(m.id()))
                .decoder(b -> new Fim(b.m_130242_()))
                .consumerNetworkThread((m, ctx) -> {
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> ClientFusao.fim(m)));
                    ctx.setPacketHandled(true);
                }).add();

        CHANNEL.messageBuilder(Menu.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FusaoNet::encMenu).decoder(FusaoNet::decMenu)
                .consumerNetworkThread((m, ctx) -> {
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> ClientFusao.menu(m)));
                    ctx.setPacketHandled(true);
                }).add();

        // The same 64 is passed to both the write and the read of the id, which keeps the two
        // sides in step.
        CHANNEL.messageBuilder(Escolha.class, 5, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> b.m_130072_(m.id(), 64))
                .decoder(b -> new Escolha(b.m_130136_(64)))
                .consumerNetworkThread((m, ctx) -> {
                    if (!PacketRate.inbound(ctx)) return;
                    ctx.enqueueWork(() -> {
                        ServerPlayer p = ctx.getSender();
                        // Gated by PacketRate.acao under the key FusaoEscolha. Clique below uses
                        // FusaoClique, so the two actions are counted under separate keys.
                        if (p != null && PacketRate.acao(p, "FusaoEscolha"))
                            FusaoNpc.escolher(p, m.id());
                    });
                    ctx.setPacketHandled(true);
                }).add();

        CHANNEL.messageBuilder(CinemaDono.class, 6, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> { b.m_130130_(m.fase()); b.m_130130_(m.dono()); })
                .decoder(b -> new CinemaDono(b.m_130242_(), b.m_130242_()))
                .consumerNetworkThread((m, ctx) -> {
                    // Goes to TransformCinemaClient.assistir with the phase and owner values
                    // exactly as sent, not through ClientFusao.
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> TransformCinemaClient.assistir(m.fase(), m.dono())));
                    ctx.setPacketHandled(true);
                }).add();

        // Estátuas dos NPCs: servidor → cliente.
        CHANNEL.messageBuilder(Estatuas.class, 7, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> {
                    // Writes the count first, then each statue's fields in constructor order; the
                    // decoder depends on this layout.
                    b.m_130130_(m.lista().size());
                    for (Estatua e : m.lista()) {
                        b.m_130072_(e.id(), 64);
                        b.m_130079_(e.aparencia());
                        b.m_130072_(e.mundo(), 128);
                        b.writeDouble(e.x()); b.writeDouble(e.y()); b.writeDouble(e.z());
                        b.writeFloat(e.yaw());
                    }
                })
                .decoder(b -> {
                    // Clamps the count read to 64: a count of 200 builds 64 statues, and a count
                    // of 10 builds 10.
                    int n = Math.min(64, b.m_130242_());
                    List<Estatua> l = new ArrayList<>(n);
                    for (int i = 0; i < n; i++)
                        l.add(new Estatua(b.m_130136_(64), b.m_130260_(),
                                b.m_130136_(128), b.readDouble(), b.readDouble(),
                                b.readDouble(), b.readFloat()));
                    return new Estatuas(l);
                })
                .consumerNetworkThread((m, ctx) -> {
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> FusaoEstatuas.receber(m)));
                    ctx.setPacketHandled(true);
                }).add();

        // ── Fusão por NPC ──
        // Clique num NPC: cliente → servidor.
        CHANNEL.messageBuilder(Clique.class, 8, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> b.m_130072_(m.id(), 64))
                .decoder(b -> new Clique(b.m_130136_(64)))
                .consumerNetworkThread((m, ctx) -> {
                    if (!PacketRate.inbound(ctx)) return;
                    ctx.enqueueWork(() -> {
                        ServerPlayer p = ctx.getSender();
                        if (p != null && PacketRate.acao(p, "FusaoClique"))
                            FusaoNpc.clicar(p, m.id());
                    });
                    ctx.setPacketHandled(true);
                }).add();

        // Sequência de teclas do QTE: servidor → cliente.
        CHANNEL.messageBuilder(Sequencia.class, 9, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> {
                    b.m_130130_(m.cena());
                    // teclas is written as a byte array, and the decoder passes 16 when reading it
                    // back.
                    b.m_130087_(m.teclas());
                    b.writeLong(m.abre()); b.writeLong(m.prazo());
                })
                .decoder(b -> new Sequencia(b.m_130242_(), b.m_130101_(16),
                        b.readLong(), b.readLong()))
                .consumerNetworkThread((m, ctx) -> {
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> FusaoQteHud.sequencia(m)));
                    ctx.setPacketHandled(true);
                }).add();

        // Uma tecla apertada — o servidor julga (indice, tecla).
        CHANNEL.messageBuilder(Tecla.class, 10, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    // Writes three ints in the order cena, indice, tecla. The decoder gets them
                    // back in that order because Java evaluates constructor arguments left to
                    // right.
                    b.m_130130_(m.cena()); b.m_130130_(m.indice());
                    b.m_130130_(m.tecla());
                })
                .decoder(b -> new Tecla(b.m_130242_(), b.m_130242_(), b.m_130242_()))
                .consumerNetworkThread((m, ctx) -> {
                    if (!PacketRate.inbound(ctx)) return;
                    ctx.enqueueWork(() -> {
                        ServerPlayer p = ctx.getSender();
                        // Tecla passes only the inbound check, with no per-action key.
                        // FusaoQte.tecla receives the cena, index and key exactly as the client
                        // sent them.
                        if (p != null) FusaoQte.tecla(p, m.cena(), m.indice(), m.tecla());
                    });
                    ctx.setPacketHandled(true);
                }).add();

        // Estado do QTE: progresso, acerto, erro, tempo.
        CHANNEL.messageBuilder(Qte.class, 11, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> {
                    b.m_130130_(m.cena()); b.m_130130_(m.entidade());
                    b.m_130130_(m.progresso()); b.m_130130_(m.estado());
                    // Worked example: a falha of -1 is written as 0, and the decoder's subtraction
                    // turns it back into -1. A falha of 2 travels as 3.
                    b.m_130130_(m.falha() + 1); // deslocado em 1; o decoder desfaz
                })
                .decoder(b -> new Qte(b.m_130242_(), b.m_130242_(), b.m_130242_(),
                        b.m_130242_(), b.m_130242_() - 1))
                .consumerNetworkThread((m, ctx) -> {
                    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> FusaoQteHud.qte(m)));
                    ctx.setPacketHandled(true);
                }).add();
    }

    /**
     * Sends to one player. If CHANNEL is still null nothing is sent, and any RuntimeException from
     * the send is swallowed, so callers get no sign that a message was lost.
     */
    public static void enviar(ServerPlayer p, Object msg) {
        try { if (CHANNEL != null) CHANNEL.send(msg, PacketDistributor.PLAYER.with(p)); }
        catch (RuntimeException ignored) {}
    }

    /** Só no cliente: envia ao servidor. */
    public static void aoServidor(Object msg) {
        // Makes the same null test and swallows RuntimeException like enviar, but the target is
        // the server connection.
        try { if (CHANNEL != null) CHANNEL.send(msg, PacketDistributor.SERVER.noArg()); }
        catch (RuntimeException ignored) {}
    }

    // ── messages / payloads (transporte puro) ──

    public record Ola(int versao) {}

    /** Aparência de um jogador (NBT). */
    public record Visual(UUID jogador, CompoundTag look, String nome) {}

    /** Lista de visuais (cheio = lista completa). */
    public record Visuais(boolean cheio, List<Visual> lista) {}

    /** Início da cena de fusão. */
    public record Cena(int id, int tipo, int esquerda, int direita, long inicio,
                       CompoundTag npc, double x, double y, double z, float yaw) {}

    public record Fim(int id) {}

    /** Um item do menu. */
    public record ItemMenu(String id, String nome, CompoundTag aparencia, String ganho,
                           int duracaoSeg, boolean liberado, String motivo) {}

    /** Menu de fusão com NPC. */
    public record Menu(List<ItemMenu> itens, int recargaSeg, int ativaSeg) {}
    public record Escolha(String id) {}

    public record CinemaDono(int fase, int dono) {}

    /** Clique num NPC. */
    public record Clique(String id) {}

    /** Sequência de teclas do QTE. */
    public record Sequencia(int cena, byte[] teclas, long abre, long prazo) {}

    /** Uma tecla apertada (tecla = W/A/S/D). */
    public record Tecla(int cena, int indice, int tecla) {}

    /** Estado do QTE. */
    public record Qte(int cena, int entidade, int progresso, int estado, int falha) {}

    /** Uma estátua de NPC. */
    public record Estatua(String id, CompoundTag aparencia, String mundo,
                          double x, double y, double z, float yaw) {}

    /** Lista de estátuas. */
    public record Estatuas(List<Estatua> lista) {}

    // ── codecs ──

    private static void encVisuais(Visuais m, FriendlyByteBuf b) {
        b.writeBoolean(m.cheio());
        b.m_130130_(m.lista().size());
        for (Visual v : m.lista()) {
            b.m_130077_(v.jogador());
            b.m_130079_(v.look());
            // A null nome is written as an empty string, so decoded Visual records never hold null
            // there.
            b.m_130072_(v.nome() == null ? "" : v.nome(), 64);
        }
    }

    private static Visuais decVisuais(FriendlyByteBuf b) {
        boolean cheio = b.readBoolean();
        // Clamps the count to 512 entries: a count of 600 builds 512 Visual records, and a count
        // of 3 builds 3.
        int n = Math.min(b.m_130242_(), 512);
        List<Visual> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The arguments read UUID, look tag, then name, in the order encVisuais wrote them.
            l.add(new Visual(b.m_130259_(), b.m_130260_(), b.m_130136_(64)));
        }
        return new Visuais(cheio, l);
    }

    /**
     * Writes the two second counters before the item count. This differs from the Menu record,
     * whose components start with itens.
     */
    private static void encMenu(Menu m, FriendlyByteBuf b) {
        b.m_130130_(m.recargaSeg());
        b.m_130130_(m.ativaSeg());
        b.m_130130_(m.itens().size());
        for (ItemMenu i : m.itens()) {
            b.m_130072_(i.id(), 64);
            b.m_130072_(i.nome(), 64);
            b.m_130079_(i.aparencia());
            b.m_130072_(i.ganho(), 64);
            b.m_130130_(i.duracaoSeg());
            b.writeBoolean(i.liberado());
            // motivo gets 128 where the other strings get 64; decMenu passes the same numbers at
            // the same positions.
            b.m_130072_(i.motivo(), 128);
        }
    }

    private static Menu decMenu(FriendlyByteBuf b) {
        // Read into locals because the wire order (recarga, ativa, then items) differs from the
        // Menu constructor order (itens, recarga, ativa).
        int recarga = b.m_130242_();
        int ativa = b.m_130242_();
        // Clamps the count to 64 items, as the statue decoder does.
        int n = Math.min(b.m_130242_(), 64);
        List<ItemMenu> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Left-to-right argument evaluation makes these reads follow exactly the field order
            // encMenu wrote.
            l.add(new ItemMenu(b.m_130136_(64), b.m_130136_(64), b.m_130260_(),
                    b.m_130136_(64), b.m_130242_(), b.readBoolean(), b.m_130136_(128)));
        }
        return new Menu(l, recarga, ativa);
    }
}
