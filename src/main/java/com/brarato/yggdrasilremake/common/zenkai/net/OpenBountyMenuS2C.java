/*
 * Sends the contract board to the client: a preview flag, the open offers and then the closed
 * history, in this order in both encode and decode. Open offers carry the target UUID, names, skin
 * texture and signature, amount, remaining seconds and an own flag. History rows carry three
 * names, an amount, an OUT_* outcome, seconds ago and a REL_* bitmask. Null strings are written as
 * "" through s, and decode turns an empty skin or signature back into null. handle queues
 * ClientMenuHandler.openBounty on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Quadro de Contratos: snapshot das ofertas abertas mais o histórico de ofertas encerradas.
 */
public class OpenBountyMenuS2C {

    /** Desfecho de uma oferta encerrada. */
    public static final byte OUT_CLAIM = 0;
    /**
     * These values go in History.outcome as a single byte.
     */
    public static final byte OUT_CANCEL = 1;
    public static final byte OUT_EXPIRE = 2;

    /** Relação do jogador com o caso (bitmask). */
    public static final byte REL_I_PLACED = 1;
    /**
     * REL_* values are bits combined in History.relation: 1|4 = 5 means the player placed the
     * bounty and also collected it.
     */
    public static final byte REL_ON_ME = 2;
    public static final byte REL_I_COLLECTED = 4;

    /** Oferta aberta; skin e assinatura vazias chegam como null. */
    public record Entry(UUID target, String targetName, String skin, String skinSig,
                        String ownerName, long amount, int secondsLeft, boolean own) {}

    /** Caso encerrado. */
    public record History(String targetName, String ownerName, String collectorName,
                          long amount, byte outcome, int secondsAgo, byte relation) {}

    public final List<Entry> entries;
    public final List<History> history;
    /** Modo preview, repassado ao cliente. */
    public final boolean preview;

    /**
     * Lists are stored as given, and encode iterates both, so entries and history must be non-null
     * for encode.
     */
    public OpenBountyMenuS2C(List<Entry> entries, List<History> history, boolean preview) {
        this.entries = entries;
        this.history = history;
        this.preview = preview;
    }

    /**
     * Lets encode write any missing text as "".
     */
    private static String s(String v) { return v == null ? "" : v; }

    public static void encode(OpenBountyMenuS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.preview);
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130077_(e.target());
            buf.m_130072_(s(e.targetName()), 32);
            // Skin texture and signature are allowed up to 32767 characters, while names are
            // limited to 32.
            buf.m_130072_(s(e.skin()), 32767);
            buf.m_130072_(s(e.skinSig()), 32767);
            buf.m_130072_(s(e.ownerName()), 32);
            buf.m_130103_(e.amount());
            // Remaining seconds are floored at 0, but the amount is written as given.
            buf.m_130130_(Math.max(0, e.secondsLeft()));
            buf.writeBoolean(e.own());
        }
        buf.m_130130_(msg.history.size());
        for (History h : msg.history) {
            buf.m_130072_(s(h.targetName()), 32);
            buf.m_130072_(s(h.ownerName()), 32);
            buf.m_130072_(s(h.collectorName()), 32);
            buf.m_130103_(h.amount());
            buf.writeByte(h.outcome());
            buf.m_130130_(Math.max(0, h.secondsAgo()));
            buf.writeByte(h.relation());
        }
    }

    public static OpenBountyMenuS2C decode(FriendlyByteBuf buf) {
        boolean preview = buf.readBoolean();
        int n = buf.m_130242_();
        // Capacity uses max(0, n), so a negative count gives an empty list and the loop never
        // runs.
        List<Entry> ents = new ArrayList<>(Math.max(0, n));
        for (int i = 0; i < n; i++) {
            UUID alvo = buf.m_130259_();
            String nome = buf.m_130136_(32);
            String skin = buf.m_130136_(32767);
            String sig = buf.m_130136_(32767);
            String dono = buf.m_130136_(32);
            long valor = buf.m_130258_();
            int faltam = buf.m_130242_();
            boolean meu = buf.readBoolean();
            // An empty skin or signature becomes null, so a value sent as either null or ""
            // arrives as null.
            ents.add(new Entry(alvo, nome, skin.isEmpty() ? null : skin,
                    sig.isEmpty() ? null : sig, dono, valor, faltam, meu));
        }
        int m = buf.m_130242_();
        List<History> hist = new ArrayList<>(Math.max(0, m));
        for (int i = 0; i < m; i++) {
            // Arguments are read left to right, matching the write order: three names, amount,
            // outcome byte, seconds ago and relation byte.
            hist.add(new History(buf.m_130136_(32), buf.m_130136_(32), buf.m_130136_(32),
                    buf.m_130258_(), buf.readByte(), buf.m_130242_(), buf.readByte()));
        }
        return new OpenBountyMenuS2C(ents, hist, preview);
    }

    public static void handle(OpenBountyMenuS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openBounty(msg)));
        ctx.setPacketHandled(true);
    }
}
