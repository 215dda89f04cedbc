/*
 * Carries the full rebirth-menu state from server to client: level counters, per-level bonuses, a
 * can-rebirth flag with its reason, three lists (requirements, levels, shop items) and a notice.
 * The constructor swaps null strings and lists for empty ones, so encode can call size() and cut
 * without checks. encode caps every list at its MAX_ value and every string through cut; decode
 * reads fields in exactly the same order and rejects list counts outside 0..MAX_, so a new field
 * must be added at the same spot in both. handle hands the decoded message to ClientRebirth.accept
 * on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.rebirth.ClientRebirth;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Servidor -> cliente: o estado inteiro do renascimento pra montar o menu,
 *  com os textos de cada linha ja montados no servidor. */
public class RebirthMenuS2C {

    /**
     * Caps on list length: encode sends only the first entries, so 15 requisitos go out as the
     * first 12, and decode throws on any larger count.
     */
    public static final int MAX_REQS = 12;
    public static final int MAX_NIVEIS = 8;
    public static final int MAX_LOJA = 8;

    /**
     * Character limits for ids, short labels and long texts; each one is passed both to cut and to
     * the matching read.
     */
    public static final int MAX_ID = 32;
    public static final int MAX_ROTULO = 64;
    public static final int MAX_TEXTO = 200;

    public final boolean carregado;        // false = so o "carregando..."
    public final boolean abrir;

    public final int nivel, maxNivel, pontos;
    public final double tpPorNivel, danoPorNivel, maestriaPorNivel;
    public final int moneyPorNivel;
    public final boolean podeRenascer;
    public final String motivo;
    public final List<Requisito> requisitos;

    public final List<Nivel> niveis;

    public final List<ItemLoja> loja;

    public final String aviso;
    public final boolean avisoErro;

    public record Requisito(String rotulo, String valor, boolean ok) {}
    public record Nivel(int nivel, String titulo, int cor, int pontos, String recompensa, String recomeco, long em) {}
    public record ItemLoja(String id, String nome, String efeito, int cor, int compradas, int teto, int preco) {}

    /**
     * moneyPorNivel sits between tpPorNivel and danoPorNivel in the parameters, which is also
     * where it travels on the wire.
     */
    public RebirthMenuS2C(boolean carregado, boolean abrir, int nivel, int maxNivel, int pontos,
                          double tpPorNivel, int moneyPorNivel, double danoPorNivel, double maestriaPorNivel,
                          boolean podeRenascer, String motivo, List<Requisito> requisitos,
                          List<Nivel> niveis, List<ItemLoja> loja, String aviso, boolean avisoErro) {
        this.carregado = carregado;
        this.abrir = abrir;
        this.nivel = nivel;
        this.maxNivel = maxNivel;
        this.pontos = pontos;
        this.tpPorNivel = tpPorNivel;
        this.moneyPorNivel = moneyPorNivel;
        this.danoPorNivel = danoPorNivel;
        this.maestriaPorNivel = maestriaPorNivel;
        this.podeRenascer = podeRenascer;
        this.motivo = motivo == null ? "" : motivo;
        this.requisitos = requisitos == null ? List.of() : requisitos;
        this.niveis = niveis == null ? List.of() : niveis;
        this.loja = loja == null ? List.of() : loja;
        this.aviso = aviso == null ? "" : aviso;
        this.avisoErro = avisoErro;
    }

    /**
     * Not-loaded state: carregado false, every number zero, lists and texts empty; only abrir is
     * taken from the caller.
     */
    public static RebirthMenuS2C carregando(boolean abrir) {
        return new RebirthMenuS2C(false, abrir, 0, 0, 0, 0, 0, 0, 0, false, "",
                List.of(), List.of(), List.of(), "", false);
    }

    /** Apara cada texto enviado nos mesmos limites que o decode aceita:
     *  {@code buf.m_130072_} lanca acima do teto. */
    public static String cut(String s, int max) {
        // Cuts by String.length(), counting UTF-16 chars rather than bytes: cut("abcdef", 4) gives
        // "abcd", and null gives "".
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static void encode(RebirthMenuS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.carregado);
        buf.writeBoolean(msg.abrir);
        buf.m_130130_(msg.nivel);
        buf.m_130130_(msg.maxNivel);
        buf.m_130130_(msg.pontos);
        // This order (tp, money, dano, maestria) must match decode, not the order the fields are
        // declared in.
        buf.writeDouble(msg.tpPorNivel);
        buf.m_130130_(msg.moneyPorNivel);
        buf.writeDouble(msg.danoPorNivel);
        buf.writeDouble(msg.maestriaPorNivel);
        buf.writeBoolean(msg.podeRenascer);
        buf.m_130072_(cut(msg.motivo, MAX_TEXTO), MAX_TEXTO);

        // The count written is the capped one, so it always equals the number of entries the loop
        // below writes.
        int nr = Math.min(MAX_REQS, msg.requisitos.size());
        buf.m_130130_(nr);
        for (int i = 0; i < nr; i++) {
            Requisito r = msg.requisitos.get(i);
            buf.m_130072_(cut(r.rotulo(), MAX_ROTULO), MAX_ROTULO);
            buf.m_130072_(cut(r.valor(), MAX_ROTULO), MAX_ROTULO);
            buf.writeBoolean(r.ok());
        }

        int nn = Math.min(MAX_NIVEIS, msg.niveis.size());
        buf.m_130130_(nn);
        for (int i = 0; i < nn; i++) {
            Nivel n = msg.niveis.get(i);
            buf.m_130130_(n.nivel());
            buf.m_130072_(cut(n.titulo(), MAX_ROTULO), MAX_ROTULO);
            buf.writeInt(n.cor());
            buf.m_130130_(n.pontos());
            // recompensa is the only Nivel text given the long MAX_TEXTO limit; titulo and
            // recomeco use MAX_ROTULO.
            buf.m_130072_(cut(n.recompensa(), MAX_TEXTO), MAX_TEXTO);
            buf.m_130072_(cut(n.recomeco(), MAX_ROTULO), MAX_ROTULO);
            buf.writeLong(n.em());
        }

        int nl = Math.min(MAX_LOJA, msg.loja.size());
        buf.m_130130_(nl);
        for (int i = 0; i < nl; i++) {
            ItemLoja l = msg.loja.get(i);
            buf.m_130072_(cut(l.id(), MAX_ID), MAX_ID);
            buf.m_130072_(cut(l.nome(), MAX_ROTULO), MAX_ROTULO);
            buf.m_130072_(cut(l.efeito(), MAX_TEXTO), MAX_TEXTO);
            buf.writeInt(l.cor());
            buf.m_130130_(l.compradas());
            buf.m_130130_(l.teto());
            buf.writeInt(l.preco());
        }

        buf.m_130072_(cut(msg.aviso, MAX_TEXTO), MAX_TEXTO);
        buf.writeBoolean(msg.avisoErro);
    }

    public static RebirthMenuS2C decode(FriendlyByteBuf buf) {
        boolean carregado = buf.readBoolean();
        boolean abrir = buf.readBoolean();
        int nivel = buf.m_130242_();
        int max = buf.m_130242_();
        int pontos = buf.m_130242_();
        double tp = buf.readDouble();
        int money = buf.m_130242_();
        double dano = buf.readDouble();
        double maestria = buf.readDouble();
        boolean pode = buf.readBoolean();
        String motivo = buf.m_130136_(MAX_TEXTO);

        int nr = buf.m_130242_();
        // Counts outside 0..MAX_REQS reject the whole packet before any list is allocated.
        if (nr < 0 || nr > MAX_REQS) throw new DecoderException("rebirth com " + nr + " requisitos");
        List<Requisito> reqs = new ArrayList<>(nr);
        // Java evaluates constructor arguments left to right, so rotulo, valor and ok are read in
        // the same order encode wrote them.
        for (int i = 0; i < nr; i++) reqs.add(new Requisito(buf.m_130136_(MAX_ROTULO), buf.m_130136_(MAX_ROTULO), buf.readBoolean()));

        int nn = buf.m_130242_();
        if (nn < 0 || nn > MAX_NIVEIS) throw new DecoderException("rebirth com " + nn + " niveis");
        List<Nivel> niveis = new ArrayList<>(nn);
        for (int i = 0; i < nn; i++) {
            // Same left-to-right reading: nivel, titulo, cor, pontos, recompensa, recomeco, em,
            // matching encode field by field.
            niveis.add(new Nivel(buf.m_130242_(), buf.m_130136_(MAX_ROTULO), buf.readInt(), buf.m_130242_(),
                    buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_ROTULO), buf.readLong()));
        }

        int nl = buf.m_130242_();
        if (nl < 0 || nl > MAX_LOJA) throw new DecoderException("rebirth com " + nl + " itens na loja");
        List<ItemLoja> loja = new ArrayList<>(nl);
        for (int i = 0; i < nl; i++) {
            loja.add(new ItemLoja(buf.m_130136_(MAX_ID), buf.m_130136_(MAX_ROTULO), buf.m_130136_(MAX_TEXTO),
                    buf.readInt(), buf.m_130242_(), buf.m_130242_(), buf.readInt()));
        }

        // aviso and avisoErro come last, so they are read only after all three lists are fully
        // consumed.
        String aviso = buf.m_130136_(MAX_TEXTO);
        boolean erro = buf.readBoolean();
        return new RebirthMenuS2C(carregado, abrir, nivel, max, pontos, tp, money, dano, maestria,
                pode, motivo, reqs, niveis, loja, aviso, erro);
    }

    public static void handle(RebirthMenuS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork runs the lambda on the main thread and DistExecutor limits it to the client
        // dist, so ClientRebirth is reached only there.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientRebirth.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
