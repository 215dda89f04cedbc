/*
 * Serializes a help book made of sections, pages and lines, where a line holds texts and coloured
 * cards, plus a book title, a footer and the id to open at. encode walks the tree depth first,
 * writing each level's count clipped to its MAX_ constant and then that many items. decode walks
 * the same tree in the same order and consumes every item the stream declares, keeping only the
 * first max at each level, so the read position stays aligned with the fields that follow. handle
 * queues opening of the help screen on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C: abre o livro de ajuda, com seções, páginas e linhas montadas no servidor.
 */
public class OpenHelpS2C {

    // Tipos de linha
    public static final int TEXTO = 0;
    /**
     * These are the values for Linha.tipo; encode sends the int as it is, and decode does not
     * check it against this set.
     */
    public static final int TITULO = 1;
    public static final int DESTAQUE = 2;
    public static final int TABELA = 3;
    public static final int COMANDO = 4;
    public static final int LINK = 5;
    public static final int QUADRO = 6;
    public static final int RECEITA = 7;
    public static final int CARDS = 8;

    /** Página do livro: id, título e linhas. */
    public record Pagina(String id, String titulo, List<Linha> linhas) {}

    /**
     * Linha do livro: tipo, lista de textos, cards e flag.
     */
    public record Linha(int tipo, List<String> textos, List<Card> cards, boolean flag) {
        public static Linha de(int tipo, List<String> textos) {
            return new Linha(tipo, textos, List.of(), false);
        }
        /**
         * An out-of-range index returns an empty string instead of throwing; texto(2) on a
         * two-item list gives "".
         */
        public String texto(int i) { return i < textos.size() ? textos.get(i) : ""; }
    }

    /** Card colorido: nome, cor, resumo e detalhes. */
    public record Card(String nome, int cor, String resumo, java.util.List<String> detalhes) {}

    /** Seção do livro: id, título, ícone e páginas. */
    public record Secao(String id, String titulo, String icone, List<Pagina> paginas) {}

    /**
     * Caps are applied per level on write and on read; LEN is the length limit for body strings
     * such as texts, card summaries and card details.
     */
    private static final int MAX_SECOES = 48;
    private static final int MAX_PAGINAS = 24;
    private static final int MAX_LINHAS = 192;
    public static final int MAX_TEXTOS = 48;
    private static final int MAX_CARDS = 24;
    private static final int MAX_DETALHES = 32;
    private static final int LEN = 512;

    public final List<Secao> secoes;
    public final String titulo;
    public final String rodape;
    public final String abrirEm;

    public OpenHelpS2C(List<Secao> secoes, String titulo, String rodape, String abrirEm) {
        this.secoes = secoes;
        this.titulo = titulo;
        this.rodape = rodape;
        this.abrirEm = abrirEm;
    }

    private static void escreverTextos(FriendlyByteBuf buf, List<String> textos, int max) {
        // Writes min(size, max) and then exactly that many strings; 50 texts with max 48 send a
        // count of 48 followed by 48 strings.
        int n = Math.min(textos.size(), max);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130072_(textos.get(i), LEN);
    }

    // Lê todos os textos enviados, mas guarda só os primeiros max.
    private static List<String> lerTextos(FriendlyByteBuf buf, int max) {
        // The initial capacity is capped at max so a large count does not pre-allocate; a count of
        // 60 with max 48 reads all 60 strings and returns 48.
        int n = buf.m_130242_();
        List<String> r = new ArrayList<>(Math.min(n, max));
        for (int i = 0; i < n; i++) {
            String s = buf.m_130136_(LEN);
            if (i < max) r.add(s);
        }
        return r;
    }

    public static void encode(OpenHelpS2C msg, FriendlyByteBuf buf) {
        // Sections, pages, lines and cards each write a clipped count before their items, nested
        // in the order decode reads them.
        int nS = Math.min(msg.secoes.size(), MAX_SECOES);
        buf.m_130130_(nS);
        for (int s = 0; s < nS; s++) {
            Secao sec = msg.secoes.get(s);
            buf.m_130072_(sec.id(), 64);
            buf.m_130072_(sec.titulo(), 64);
            buf.m_130072_(sec.icone(), 128);
            int nP = Math.min(sec.paginas().size(), MAX_PAGINAS);
            buf.m_130130_(nP);
            for (int p = 0; p < nP; p++) {
                Pagina pag = sec.paginas().get(p);
                buf.m_130072_(pag.id(), 64);
                buf.m_130072_(pag.titulo(), 64);
                int nL = Math.min(pag.linhas().size(), MAX_LINHAS);
                buf.m_130130_(nL);
                for (int l = 0; l < nL; l++) {
                    Linha linha = pag.linhas().get(l);
                    // Each line writes its type, flag, texts and cards in that order, and decode
                    // reads the same four fields in the same order.
                    buf.m_130130_(linha.tipo());
                    buf.writeBoolean(linha.flag());
                    escreverTextos(buf, linha.textos(), MAX_TEXTOS);
                    int nC = Math.min(linha.cards().size(), MAX_CARDS);
                    buf.m_130130_(nC);
                    for (int c = 0; c < nC; c++) {
                        Card card = linha.cards().get(c);
                        buf.m_130072_(card.nome(), 64);
                        // Colour is written with writeInt and read back with readInt, a fixed
                        // four-byte int, unlike the counts around it.
                        buf.writeInt(card.cor());
                        buf.m_130072_(card.resumo(), LEN);
                        escreverTextos(buf, card.detalhes(), MAX_DETALHES);
                    }
                }
            }
        }
        // Book title, footer and start id follow the whole tree; decode reads them in its
        // constructor call after all the loops.
        buf.m_130072_(msg.titulo, 128);
        buf.m_130072_(msg.rodape, 128);
        buf.m_130072_(msg.abrirEm, 64);
    }

    public static OpenHelpS2C decode(FriendlyByteBuf buf) {
        int nS = buf.m_130242_();
        // The initial capacity min(nS, MAX_SECOES) keeps allocation bounded, while the loop still
        // runs nS times so every declared section is consumed.
        List<Secao> secoes = new ArrayList<>(Math.min(nS, MAX_SECOES));
        for (int s = 0; s < nS; s++) {
            String sid = buf.m_130136_(64);
            String stitulo = buf.m_130136_(64);
            String icone = buf.m_130136_(128);
            int nP = buf.m_130242_();
            List<Pagina> paginas = new ArrayList<>(Math.min(nP, MAX_PAGINAS));
            for (int p = 0; p < nP; p++) {
                String pid = buf.m_130136_(64);
                String ptitulo = buf.m_130136_(64);
                int nL = buf.m_130242_();
                List<Linha> linhas = new ArrayList<>(Math.min(nL, MAX_LINHAS));
                for (int l = 0; l < nL; l++) {
                    int tipo = buf.m_130242_();
                    boolean flag = buf.readBoolean();
                    List<String> textos = lerTextos(buf, MAX_TEXTOS);
                    int nC = buf.m_130242_();
                    List<Card> cards = new ArrayList<>(Math.min(nC, MAX_CARDS));
                    for (int c = 0; c < nC; c++) {
                        String nome = buf.m_130136_(64);
                        int cor = buf.readInt();
                        String resumo = buf.m_130136_(LEN);
                        List<String> detalhes = lerTextos(buf, MAX_DETALHES);
                        // Items past the cap are still read and then dropped, so their bytes are
                        // not taken as the next field.
                        if (c < MAX_CARDS) cards.add(new Card(nome, cor, resumo, detalhes));
                    }
                    if (l < MAX_LINHAS) linhas.add(new Linha(tipo, textos, cards, flag));
                }
                if (p < MAX_PAGINAS) paginas.add(new Pagina(pid, ptitulo, linhas));
            }
            if (s < MAX_SECOES) secoes.add(new Secao(sid, stitulo, icone, paginas));
        }
        // The three reads run left to right, giving titulo, rodape and abrirEm in the order encode
        // wrote them.
        return new OpenHelpS2C(secoes, buf.m_130136_(128), buf.m_130136_(128), buf.m_130136_(64));
    }

    /**
     * The screen opens later, on the main thread and only on the client dist; the packet is marked
     * handled immediately.
     */
    public static void handle(OpenHelpS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openHelp(msg)));
        ctx.setPacketHandled(true);
    }
}
