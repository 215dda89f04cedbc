/*
 * Carries a set of shop screens from server to client, plus the id of the menu to open first and a
 * balance. Each Menu bundles a background, a slot Grade, buttons, text lines, packages and an item
 * catalogue. encode caps every list and writes each count before its elements. decode reads every
 * element the count announces but keeps only those under the same caps, so later fields stay
 * aligned. The balance is shifted by one on the wire so that -1 travels as 0, and handle opens the
 * screen on the client.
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
 * S→C abre uma tela de loja. Cada menu tem fundo, grade, botoes, linhas de
 * texto, pacotes e um catalogo de itens; {@link #inicial} indica o menu aberto
 * primeiro.
 */
public class OpenShopMenuS2C {

    /** Um botao da tela; acao e enviada como texto. */
    public record Botao(String id, int x, int y, int largura, int altura,
                        String sprite, String spriteHover, String spriteClicado,
                        String acao, String titulo, List<String> lore, String rodape) {}

    /** Um produto do catalogo deste menu. */
    public record Item(String cat, String prod, String icone, String titulo, List<String> lore,
                       long custo, boolean pode) {}

    /** Um pacote exibido na tela, com quantidade de gemas e valor em centavos. */
    public record Pacote(String id, long gemas, int centavos, int x, int y, int largura, int altura) {}

    /** Grade de slots: posicao, dimensoes em colunas/linhas, espaco entre slots e tamanho de cada slot. */
    public record Grade(int x, int y, int colunas, int linhas, int espaco, int tamanho, String moldura) {
        /** Tela sem grade: colunas e linhas 0 fazem vazia() ser verdadeiro. */
        public static final Grade NENHUMA = new Grade(0, 0, 0, 0, 0, 16, "");

        public boolean vazia() {
            return colunas <= 0 || linhas <= 0;
        }

        public int porPagina() {
            // Never below 1, so an empty grid still reports one slot per page.
            return Math.max(1, colunas * linhas);
        }

        /** Pixel de canto do slot i. */
        public int slotX(int i) {
            // The column is i modulo colunas. For example, with x=10, colunas=4, tamanho=16 and
            // espaco=2, slot 5 is in column 1, at 10 + 1*18 = 28. Math.max keeps a zero-column
            // grid from dividing by zero.
            return x + (i % Math.max(1, colunas)) * (tamanho + espaco);
        }

        public int slotY(int i) {
            // The row is i divided by colunas. Slot 5 in a 4-column grid is row 1, so with the
            // same sizes it sits at y + 18.
            return y + (i / Math.max(1, colunas)) * (tamanho + espaco);
        }
    }

    /** Uma tela da loja. */
    public record Menu(String id, String fundo, int largura, int altura, String titulo,
                       Grade grade, List<Item> itens, List<String> linhas, List<Pacote> pacotes, List<Botao> botoes) {
        /** Quantidade de conteudo: as linhas, se houver, senao os itens. */
        public int conteudo() {
            return linhas.isEmpty() ? itens.size() : linhas.size();
        }

        public Pacote pacote(String id) {
            // Linear search by id that returns the first match, or null when no package matches.
            for (Pacote p : pacotes) if (p.id().equals(id)) return p;
            return null;
        }
    }

    public final List<Menu> menus;
    /**
     * Id of the menu shown first. menu(inicial) falls back to the first menu when it matches none.
     */
    public final String inicial;
    public final long saldo; // -1 = nao informado

    public OpenShopMenuS2C(List<Menu> menus, String inicial, long saldo) {
        this.menus = menus;
        this.inicial = inicial;
        this.saldo = saldo;
    }

    /**
     * Returns the first menu whose id equals the argument, otherwise the first menu. A null id
     * never matches, and the result is null only when there are no menus.
     */
    public Menu menu(String id) {
        for (Menu m : menus) if (m.id().equals(id)) return m;
        return menus.isEmpty() ? null : menus.get(0);
    }

    /**
     * These caps are shared by encode and decode. MAX_BOTOES also bounds packages, and MAX_ITENS
     * bounds both text lines and items.
     */
    private static final int MAX_MENUS = 32;
    private static final int MAX_BOTOES = 64;
    private static final int MAX_ITENS = 512;
    private static final int MAX_LORE = 48;
    /**
     * Length limit for most strings; ids, categories and products use 64 instead.
     */
    private static final int LEN = 256;

    public static void encode(OpenShopMenuS2C msg, FriendlyByteBuf buf) {
        int nm = Math.min(msg.menus.size(), MAX_MENUS);
        buf.m_130130_(nm);
        for (int k = 0; k < nm; k++) {
            Menu m = msg.menus.get(k);
            buf.m_130072_(m.id(), 64);
            buf.m_130072_(m.fundo(), LEN);
            buf.m_130130_(m.largura());
            buf.m_130130_(m.altura());
            buf.m_130072_(m.titulo(), LEN);
            // A null grid is sent as NENHUMA, so every decoded Menu has a non-null Grade with 0
            // columns and rows.
            Grade g = m.grade() == null ? Grade.NENHUMA : m.grade();
            buf.m_130130_(g.x()); buf.m_130130_(g.y());
            buf.m_130130_(g.colunas()); buf.m_130130_(g.linhas());
            buf.m_130130_(g.espaco()); buf.m_130130_(g.tamanho());
            buf.m_130072_(g.moldura(), LEN);
            // Each count is written as the capped size, and exactly that many elements follow,
            // keeping count and payload consistent.
            int n = Math.min(m.botoes().size(), MAX_BOTOES);
            buf.m_130130_(n);
            for (int i = 0; i < n; i++) {
                Botao b = m.botoes().get(i);
                buf.m_130072_(b.id(), 64);
                buf.m_130130_(b.x()); buf.m_130130_(b.y());
                buf.m_130130_(b.largura()); buf.m_130130_(b.altura());
                buf.m_130072_(b.sprite(), LEN);
                buf.m_130072_(b.spriteHover(), LEN);
                buf.m_130072_(b.spriteClicado(), LEN);
                buf.m_130072_(b.acao(), LEN);
                buf.m_130072_(b.titulo(), LEN);
                int nl = Math.min(b.lore().size(), MAX_LORE);
                buf.m_130130_(nl);
                for (int j = 0; j < nl; j++) buf.m_130072_(b.lore().get(j), LEN);
                buf.m_130072_(b.rodape(), LEN);
            }
            // Packages reuse the button cap of 64.
            int np = Math.min(m.pacotes().size(), MAX_BOTOES);
            buf.m_130130_(np);
            for (int i = 0; i < np; i++) {
                Pacote pc = m.pacotes().get(i);
                buf.m_130072_(pc.id(), 64);
                // Negative gem counts, cents and item costs are clamped to 0 before writing.
                buf.m_130103_(Math.max(0L, pc.gemas()));
                buf.m_130130_(Math.max(0, pc.centavos()));
                buf.m_130130_(pc.x()); buf.m_130130_(pc.y());
                buf.m_130130_(pc.largura()); buf.m_130130_(pc.altura());
            }
            int nt = Math.min(m.linhas().size(), MAX_ITENS);
            buf.m_130130_(nt);
            for (int i = 0; i < nt; i++) buf.m_130072_(m.linhas().get(i), LEN);
            int ni = Math.min(m.itens().size(), MAX_ITENS);
            buf.m_130130_(ni);
            for (int i = 0; i < ni; i++) {
                Item it = m.itens().get(i);
                buf.m_130072_(it.cat(), 64);
                buf.m_130072_(it.prod(), 64);
                buf.m_130072_(it.icone(), LEN);
                buf.m_130072_(it.titulo(), LEN);
                int nl = Math.min(it.lore().size(), MAX_LORE);
                buf.m_130130_(nl);
                for (int j = 0; j < nl; j++) buf.m_130072_(it.lore().get(j), LEN);
                buf.m_130103_(Math.max(0L, it.custo()));
                buf.writeBoolean(it.pode());
            }
        }
        buf.m_130072_(msg.inicial, 64);
        // A balance of 500 goes out as 501. Any value below -1 is also clamped to 0 and therefore
        // decodes as -1.
        buf.m_130103_(Math.max(0L, msg.saldo + 1L)); // -1 (desconhecido) vira 0
    }

    public static OpenShopMenuS2C decode(FriendlyByteBuf buf) {
        // Counts are taken as sent. Only the capacity hints are capped, and each loop still reads
        // every announced element so the next field lines up.
        int nm = buf.m_130242_();
        List<Menu> menus = new ArrayList<>(Math.min(nm, MAX_MENUS));
        for (int k = 0; k < nm; k++) {
            String mid = buf.m_130136_(64);
            String fundo = buf.m_130136_(LEN);
            int largura = buf.m_130242_();
            int altura = buf.m_130242_();
            String titulo = buf.m_130136_(LEN);
            // Arguments evaluate left to right: x, y, colunas, linhas, espaco, tamanho and then
            // moldura, matching the write order in encode.
            Grade grade = new Grade(buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130136_(LEN));
            int n = buf.m_130242_();
            List<Botao> botoes = new ArrayList<>(Math.min(n, MAX_BOTOES));
            for (int i = 0; i < n; i++) {
                String id = buf.m_130136_(64);
                int x = buf.m_130242_(), y = buf.m_130242_();
                int w = buf.m_130242_(), h = buf.m_130242_();
                String sp = buf.m_130136_(LEN), sph = buf.m_130136_(LEN), spc = buf.m_130136_(LEN);
                String acao = buf.m_130136_(LEN);
                String tit = buf.m_130136_(LEN);
                int nl = buf.m_130242_();
                List<String> lore = new ArrayList<>(Math.min(nl, MAX_LORE));
                // Lore strings past MAX_LORE are read and discarded.
                for (int j = 0; j < nl; j++) { String s = buf.m_130136_(LEN); if (j < MAX_LORE) lore.add(s); }
                String rodape = buf.m_130136_(LEN);
                // Buttons past MAX_BOTOES are fully read but not kept.
                if (i < MAX_BOTOES) botoes.add(new Botao(id, x, y, w, h, sp, sph, spc, acao, tit, lore, rodape));
            }
            int np = buf.m_130242_();
            List<Pacote> pacotes = new ArrayList<>(Math.min(np, MAX_BOTOES));
            for (int i = 0; i < np; i++) {
                // The reads run left to right in encode's order: id, gems, cents, then position
                // and size.
                Pacote pc = new Pacote(
                    buf.m_130136_(64),
                    buf.m_130258_(),
                    buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_());
                if (i < MAX_BOTOES) pacotes.add(pc);
            }
            int nt = buf.m_130242_();
            List<String> linhas = new ArrayList<>(Math.min(nt, MAX_ITENS));
            // Text lines past MAX_ITENS are consumed but dropped.
            for (int i = 0; i < nt; i++) { String l = buf.m_130136_(LEN); if (i < MAX_ITENS) linhas.add(l); }
            int ni = buf.m_130242_();
            List<Item> itens = new ArrayList<>(Math.min(ni, MAX_ITENS));
            for (int i = 0; i < ni; i++) {
                String cat = buf.m_130136_(64), prod = buf.m_130136_(64);
                String icone = buf.m_130136_(LEN), tit = buf.m_130136_(LEN);
                int nl = buf.m_130242_();
                List<String> lore = new ArrayList<>(Math.min(nl, MAX_LORE));
                for (int j = 0; j < nl; j++) { String s = buf.m_130136_(LEN); if (j < MAX_LORE) lore.add(s); }
                long custo = buf.m_130258_();
                boolean pode = buf.readBoolean();
                // Items past MAX_ITENS are read through their lore, cost and flag, but not added.
                if (i < MAX_ITENS) itens.add(new Item(cat, prod, icone, tit, lore, custo, pode));
            }
            // Menus past MAX_MENUS are fully read but not kept, so inicial and saldo below are
            // read from the right position.
            if (k < MAX_MENUS) menus.add(new Menu(mid, fundo, largura, altura, titulo,
                grade, itens, linhas, pacotes, botoes));
        }
        String inicial = buf.m_130136_(64);
        // Undoes the +1 shift, so 0 becomes -1 (unknown) and 501 becomes 500.
        long saldo = buf.m_130258_() - 1L;
        return new OpenShopMenuS2C(menus, inicial, saldo);
    }

    public static void handle(OpenShopMenuS2C msg, CustomPayloadEvent.Context ctx) {
        // Runs on the main thread and only on the client dist, where ClientMenuHandler builds the
        // shop screen from this message.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openShopMenu(msg)));
        ctx.setPacketHandled(true);
    }
}
