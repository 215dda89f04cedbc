/*
 * Snapshot of in-world ranking panels sent from server to client. Each Quadro holds a board id,
 * title, colour, dimension, two corner positions, a face, its rows and the receiving player's own
 * position. encode cuts lists and strings to the MAX_ caps, and decode throws DecoderException on
 * a panel or row count outside them. The decoded lists are made unmodifiable with List.copyOf
 * before handle passes them to ClientQuadros.aplicar.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ranking.ClientQuadros;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Snapshot dos paineis de ranking, do servidor para o cliente.
 *
 * <p>Cada painel leva a posicao do proprio jogador em {@code minhaPosicao}, com os
 * sentinelas {@link #POSICAO_DEMO} e {@link #POSICAO_ESCONDIDO}.</p>
 */
public class RankingQuadrosS2C {

    public static final int TOPO = 100;
    /**
     * minhaPosicao goes over the wire with writeInt, so these negative sentinels arrive unchanged,
     * unlike Linha positions.
     */
    public static final int POSICAO_DEMO = -2;
    public static final int POSICAO_ESCONDIDO = -3;

    // Tetos do fio: o encode trunca, o decode rejeita o que passar.
    public static final int MAX_QUADROS = 64;
    public static final int MAX_LINHAS = 128;
    public static final int MAX_STR = 48;
    public static final int MAX_COR = 8;
    public static final int MAX_DIM = 64;

    public final List<Quadro> quadros;

    /** Uma linha do ranking. */
    public record Linha(int posicao, String nome, String valor) {
    }

    /** Um painel: canto {@code a} e {@code b}, face e as linhas. */
    public record Quadro(String board, String titulo, String cor, String dim,
                         BlockPos a, BlockPos b, int face,
                         List<Linha> linhas, int minhaPosicao) {
        /**
         * Mesmo painel, outra posicao.
         */
        public Quadro comPosicao(int posicao) {
            // Copies every other component as it stands, so the rows list is shared with the
            // original.
            return new Quadro(board, titulo, cor, dim, a, b, face, linhas, posicao);
        }
    }

    public RankingQuadrosS2C(List<Quadro> quadros) {
        // A null list becomes an empty immutable one, so encode can call size() unconditionally.
        this.quadros = quadros == null ? List.of() : quadros;
    }

    /** Payload vazio. */
    public static RankingQuadrosS2C vazio() {
        return new RankingQuadrosS2C(List.of());
    }

    public static void encode(RankingQuadrosS2C m, FriendlyByteBuf b) {
        // Seventy panels send only the first 64, with 64 as the count.
        int n = Math.min(MAX_QUADROS, m.quadros.size());
        b.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Quadro q = m.quadros.get(i);
            b.m_130072_(corta(q.board(), MAX_STR), MAX_STR);
            b.m_130072_(corta(q.titulo(), MAX_STR), MAX_STR);
            b.m_130072_(corta(q.cor(), MAX_COR), MAX_COR);
            b.m_130072_(corta(q.dim(), MAX_DIM), MAX_DIM);
            b.m_130064_(q.a());
            b.m_130064_(q.b());
            // Only the low byte is written, and readByte sign-extends it, so only a face within
            // -128..127 round-trips unchanged.
            b.writeByte(q.face());
            b.writeInt(q.minhaPosicao());
            int k = Math.min(MAX_LINHAS, q.linhas().size());
            b.m_130130_(k);
            for (int j = 0; j < k; j++) {
                Linha l = q.linhas().get(j);
                // Row positions are clamped at zero, e.g. -1 is sent as 0.
                b.m_130130_(Math.max(0, l.posicao()));
                b.m_130072_(corta(l.nome(), MAX_STR), MAX_STR);
                b.m_130072_(corta(l.valor(), MAX_STR), MAX_STR);
            }
        }
    }

    /**
     * Reads mirror encode: strings, the two corners, face, own position, then the rows.
     */
    public static RankingQuadrosS2C decode(FriendlyByteBuf b) {
        int n = b.m_130242_();
        if (n < 0 || n > MAX_QUADROS) {
            throw new DecoderException("RankingQuadrosS2C: " + n + " paineis");
        }
        List<Quadro> qs = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String board = b.m_130136_(MAX_STR);
            String titulo = b.m_130136_(MAX_STR);
            String cor = b.m_130136_(MAX_COR);
            String dim = b.m_130136_(MAX_DIM);
            BlockPos a = b.m_130135_();
            // Named c because b is the buffer; it fills the Quadro's b corner.
            BlockPos c = b.m_130135_();
            int face = b.readByte();
            int posicao = b.readInt();
            int k = b.m_130242_();
            if (k < 0 || k > MAX_LINHAS) {
                throw new DecoderException("RankingQuadrosS2C: " + k + " linhas");
            }
            List<Linha> linhas = new ArrayList<>(k);
            for (int j = 0; j < k; j++) {
                linhas.add(new Linha(b.m_130242_(), b.m_130136_(MAX_STR), b.m_130136_(MAX_STR)));
            }
            // List.copyOf gives each panel an unmodifiable row list.
            qs.add(new Quadro(board, titulo, cor, dim, a, c, face, List.copyOf(linhas), posicao));
        }
        return new RankingQuadrosS2C(List.copyOf(qs));
    }

    /**
     * Same trimming as PetMenuS2C.cut: null gives "" and longer text keeps its first max
     * characters.
     */
    private static String corta(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    /**
     * The panels are applied on the main thread, and only on the client distribution.
     */
    public static void handle(RankingQuadrosS2C m, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientQuadros.aplicar(m)));
        ctx.setPacketHandled(true);
    }
}
