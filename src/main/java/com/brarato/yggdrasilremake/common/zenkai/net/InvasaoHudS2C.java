/*
 * Carries the invasion state that the client HUD and renderer read: fase, onda counters, segundos,
 * domo HP, player counts, chefe data, a centre and raio, fendas points and a rank list. The
 * constructors turn null strings and a null rank into empty values. cabe trims text so that encode
 * can write every field in a fixed order that decode mirrors. handle passes the result to
 * ClientInvasao.hud, and igual compares two snapshots on what the HUD shows.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Estado de la invasión para el HUD y el render del cliente. */
public class InvasaoHudS2C {
    /**
     * A length bound shared by the cabe calls in encode and the m_130136_ reads in decode, for
     * nomeOnda and chefeNome.
     */
    public static final int NOME_MAX = 64;

    /** Entrada del ranking de la invasión. */
    public record Rank(UUID id, String nome, float fatia, float mult) {}

    public static final byte FORA = 0;
    public static final byte ESPERA = 1;
    public static final byte INTERVALO = 2;
    public static final byte ONDA = 3;
    public static final byte CHEFE = 4;
    public static final byte VITORIA = 5;
    public static final byte DERROTA = 6;

    public final byte fase;
    public final int onda;
    public final int ondasTotal;
    public final int segundos;
    public final double domoHp, domoMax;
    public final int jogadores;
    public final int maxJogadores;
    public final float multMoedas;
    public final int restantes;
    public final String nomeOnda;
    public final int chefeId;               // -1 = sin chefe
    public final float chefePct;
    public final String chefeNome;
    public final double cx, cy, cz;
    public final float raio;
    /**
     * Each element is written as f[0], f[1] and f[2], so every array must hold at least three
     * values.
     */
    public final List<double[]> fendas;         // [x,y,z]
    public final List<Rank> rank;

    /**
     * Trims s to at most max chars and returns "" for null. If the cut would end on a high
     * surrogate, it steps back one char. With max 3 and a string whose third and fourth chars form
     * a pair, fim drops to 2 and two chars are returned. With max 0 the result is empty.
     */
    public static String cabe(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        int fim = max;                      // nunca cortar pareja surrogate
        if (fim > 0 && Character.isHighSurrogate(s.charAt(fim - 1))) fim--;
        return s.substring(0, fim);
    }

    /**
     * Delegates with List.of(), so encode still writes a rank count, which is zero.
     */
    public InvasaoHudS2C(byte fase, int onda, int ondasTotal, String nomeOnda, int segundos,
                         double domoHp, double domoMax, int jogadores, int maxJogadores, float multMoedas,
                         int restantes, int chefeId, float chefePct, String chefeNome,
                         double cx, double cy, double cz, float raio, List<double[]> fendas) {
        this(fase, onda, ondasTotal, nomeOnda, segundos, domoHp, domoMax, jogadores, maxJogadores, multMoedas,
                restantes, chefeId, chefePct, chefeNome, cx, cy, cz, raio, fendas, List.of());
    }

    public InvasaoHudS2C(byte fase, int onda, int ondasTotal, String nomeOnda, int segundos,
                         double domoHp, double domoMax, int jogadores, int maxJogadores, float multMoedas,
                         int restantes, int chefeId, float chefePct, String chefeNome,
                         double cx, double cy, double cz, float raio,
                         List<double[]> fendas, List<Rank> rank) {
        this.fase = fase;
        this.onda = onda;
        this.ondasTotal = ondasTotal;
        this.nomeOnda = nomeOnda == null ? "" : nomeOnda;
        this.segundos = segundos;
        this.domoHp = domoHp;
        this.domoMax = domoMax;
        this.jogadores = jogadores;
        this.maxJogadores = maxJogadores;
        this.multMoedas = multMoedas;
        this.restantes = restantes;
        this.chefeId = chefeId;
        this.chefePct = chefePct;
        this.chefeNome = chefeNome == null ? "" : chefeNome;
        this.cx = cx; this.cy = cy; this.cz = cz;
        this.raio = raio;
        this.fendas = fendas;
        this.rank = rank == null ? List.of() : rank;
    }

    /**
     * A fixed snapshot with fase FORA, chefeId -1, multMoedas 1.0, domoMax 1, and empty names and
     * lists.
     */
    public static InvasaoHudS2C fora() {
        return new InvasaoHudS2C(FORA, 0, 0, "", 0, 0, 1, 0, 0, 1.0f, 0, -1, 0f, "", 0, 0, 0, 0, List.of());
    }

    /**
     * The field order here is the wire format. A field that is added or moved must change at the
     * same spot in decode. The rank block has to stay last, because decode reads it only while
     * bytes remain.
     */
    public static void encode(InvasaoHudS2C m, FriendlyByteBuf b) {
        b.writeByte(m.fase);
        b.m_130130_(m.onda); b.m_130130_(m.ondasTotal);
        b.m_130072_(cabe(m.nomeOnda, NOME_MAX), NOME_MAX);
        b.m_130130_(m.segundos);
        b.writeDouble(m.domoHp); b.writeDouble(m.domoMax);
        b.m_130130_(m.jogadores); b.m_130130_(m.maxJogadores); b.writeFloat(m.multMoedas); b.m_130130_(m.restantes);
        b.writeInt(m.chefeId); b.writeFloat(m.chefePct); b.m_130072_(cabe(m.chefeNome, NOME_MAX), NOME_MAX);
        b.writeDouble(m.cx); b.writeDouble(m.cy); b.writeDouble(m.cz);
        b.writeFloat(m.raio);
        b.m_130130_(m.fendas.size());
        for (double[] f : m.fendas) { b.writeDouble(f[0]); b.writeDouble(f[1]); b.writeDouble(f[2]); }
        b.m_130130_(m.rank.size());
        for (Rank r : m.rank) { b.m_130077_(r.id()); b.m_130072_(cabe(r.nome(), 32), 32); b.writeFloat(r.fatia()); b.writeFloat(r.mult()); }
    }

    public static InvasaoHudS2C decode(FriendlyByteBuf b) {
        byte fase = b.readByte();
        int onda = b.m_130242_(), total = b.m_130242_();
        String nome = b.m_130136_(NOME_MAX);
        int seg = b.m_130242_();
        double hp = b.readDouble(), max = b.readDouble();
        int jog = b.m_130242_(), maxj = b.m_130242_();
        float mult = b.readFloat();
        int rest = b.m_130242_();
        int cid = b.readInt(); float cpct = b.readFloat(); String cnome = b.m_130136_(NOME_MAX);
        double cx = b.readDouble(), cy = b.readDouble(), cz = b.readDouble();
        float raio = b.readFloat();
        // The fendas count is capped at 64 before it sizes the list and bounds the loop.
        int n = Math.min(b.m_130242_(), 64);
        List<double[]> f = new ArrayList<>(n);
        for (int i = 0; i < n; i++) f.add(new double[]{b.readDouble(), b.readDouble(), b.readDouble()});
        List<Rank> rank = new ArrayList<>();
        if (b.isReadable()) { // bloque de rango (payload viejo sin él => lista vacía)
            // At most 8 entries are read, each as a UUID, a name of up to 32 chars and two floats,
            // in the order that encode writes them.
            int nr = Math.min(b.m_130242_(), 8);
            for (int i = 0; i < nr; i++) rank.add(new Rank(b.m_130259_(), b.m_130136_(32), b.readFloat(), b.readFloat()));
        }
        return new InvasaoHudS2C(fase, onda, total, nome, seg, hp, max, jog, maxj, mult, rest, cid, cpct, cnome, cx, cy, cz, raio, f, rank);
    }

    /** Igualdad de lo visible en el HUD, con tolerancia en HP y porcentajes.
     *  El centro, el raio, ondasTotal y multMoedas no se comparan. */
    public boolean igual(InvasaoHudS2C o) {
        // Returns false for null. domoHp counts as unchanged within 0.5, so 100.0 against 100.4 is
        // equal and 100.0 against 100.5 is not. fendas match on count alone, so moved points with
        // the same count still compare equal.
        return o != null
                && o.fase == fase && o.onda == onda && o.segundos == segundos
                && Math.abs(o.domoHp - domoHp) < 0.5
                && o.domoMax == domoMax && o.jogadores == jogadores && o.restantes == restantes
                && o.chefeId == chefeId && Math.abs(o.chefePct - chefePct) < 0.002f
                && o.fendas.size() == fendas.size() && o.nomeOnda.equals(nomeOnda)
                && o.chefeNome.equals(chefeNome) && o.maxJogadores == maxJogadores
                && rankIgual(o.rank, rank);
    }

    /**
     * Compares rank lists position by position, on id and fatia only. nome and mult are ignored,
     * and fatia may differ by up to 0.004. The same players in another order count as different.
     */
    private static boolean rankIgual(List<Rank> a, List<Rank> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++)
            if (!a.get(i).id().equals(b.get(i).id())
                    || Math.abs(a.get(i).fatia() - b.get(i).fatia()) > 0.004f) return false;
        return true;
    }

    public static void handle(InvasaoHudS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientInvasao.hud(msg)));
        ctx.setPacketHandled(true);
    }
}
