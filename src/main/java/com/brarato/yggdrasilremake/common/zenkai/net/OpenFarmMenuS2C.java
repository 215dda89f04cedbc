/*
 * Sends the farm menu contents to the client: the player's rank, a remoto flag and a list of
 * chapters, each with a colour, an unlocked flag and its rooms. encode walks the chapters and
 * their rooms in nested order, and decode rebuilds them with the same nesting, so field order must
 * match on both sides. handle opens the menu on the client thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre o menu de farm: rank do jogador e os capítulos com suas salas. */
public class OpenFarmMenuS2C {

    /**
     * tp must hold at least seven values. encode sends exactly indices 0 to 6 and decode always
     * builds a seven-element array, so extra values are dropped and a shorter array makes encode
     * throw.
     */
    public record Sala(String id, String nome, long vida, long[] tp,
                       int ocupadas, int total) {}

    /**
     * cor is written with writeInt as a fixed four-byte value, so any int survives the trip
     * unchanged, including negative ones with the high bits set.
     */
    public record Capitulo(String id, String nome, int cor,
                           boolean destravada, List<Sala> salas) {}

    public final int rank;
    public final boolean remoto;
    public final List<Capitulo> capitulos;

    public OpenFarmMenuS2C(int rank, boolean remoto, List<Capitulo> capitulos) {
        this.rank = rank;
        this.remoto = remoto;
        this.capitulos = capitulos;
    }

    public static void encode(OpenFarmMenuS2C m, FriendlyByteBuf buf) {
        buf.m_130130_(m.rank);
        buf.writeBoolean(m.remoto);
        buf.m_130130_(m.capitulos.size());
        for (Capitulo c : m.capitulos) {
            buf.m_130072_(c.id(), 32);
            buf.m_130072_(c.nome(), 48);
            buf.writeInt(c.cor());
            buf.writeBoolean(c.destravada());
            buf.m_130130_(c.salas().size());
            for (Sala s : c.salas()) {
                buf.m_130072_(s.id(), 48);
                buf.m_130072_(s.nome(), 64);
                buf.m_130103_(s.vida());
                for (int i = 0; i < 7; i++) buf.m_130103_(s.tp()[i]);
                buf.m_130130_(s.ocupadas());
                buf.m_130130_(s.total());
            }
        }
    }

    public static OpenFarmMenuS2C decode(FriendlyByteBuf buf) {
        int rank = buf.m_130242_();
        boolean remoto = buf.readBoolean();
        int nc = buf.m_130242_();
        // Chapter and room counts are taken exactly as sent, with no upper bound, and each list is
        // pre-sized to its count.
        List<Capitulo> caps = new ArrayList<>(nc);
        for (int i = 0; i < nc; i++) {
            String id = buf.m_130136_(32);
            String nome = buf.m_130136_(48);
            int cor = buf.readInt();
            boolean destravada = buf.readBoolean();
            int ns = buf.m_130242_();
            List<Sala> salas = new ArrayList<>(ns);
            for (int j = 0; j < ns; j++) {
                String sid = buf.m_130136_(48);
                String snome = buf.m_130136_(64);
                long vida = buf.m_130258_();
                long[] tp = new long[7];
                for (int k = 0; k < 7; k++) tp[k] = buf.m_130258_();
                int oc = buf.m_130242_();
                int tot = buf.m_130242_();
                salas.add(new Sala(sid, snome, vida, tp, oc, tot));
            }
            caps.add(new Capitulo(id, nome, cor, destravada, salas));
        }
        return new OpenFarmMenuS2C(rank, remoto, caps);
    }

    public static void handle(OpenFarmMenuS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openFarmMenu(m)));
        ctx.setPacketHandled(true);
    }
}
