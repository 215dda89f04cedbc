/*
 * Client screen that shows the gem shop sent in an OpenGemShopS2C packet. It lays out a category
 * rail on the left, a scrollable list of the chosen category's products, a detail panel with
 * quantity controls and a buy button, and a footer link to the online store. m_7856_ computes the
 * layout into fields that both drawing and the mouse handlers read, and the click handler repeats
 * the draw coordinates so hit areas match what is painted. Category index, selected product id,
 * quantity, scroll offset and the local balance are shared by every part. A purchase sends
 * GemShopBuyC2S and lowers the balance locally, and atualizarSaldo can overwrite that balance
 * later.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.GemShopBuyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenGemShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Tela da Gem Shop: trilho de categorias, lista de itens com rolagem e um painel de detalhe largo.
 *  O rodapé tem o link pra abrir a loja online ("get more gems"). */
public class GemShopScreen extends Screen {
    /**
     * Packet snapshot read on every frame and click; a product belongs to a category when its
     * cat() equals that category's id().
     */
    private final OpenGemShopS2C dados;

    /**
     * Pixel sizes of the header, the rail width, the footer and the detail panel; the click
     * handler reuses them, so changing one moves both the drawing and the hit areas.
     */
    private static final int HEADER = 28, RAIL = 118, RODAPE = 18, DETALHE = 66;
    /**
     * Cards are 28 px tall and placed every 31 px, which leaves a 3 px gap; MAX_QTD caps the
     * quantity set by the buttons and the wheel.
     */
    private static final int CARTAO_ALT = 28, PASSO = 31, MAX_QTD = 64;
    private static final int MOLDURA = 0xFF1B2A6B, CHROME_TOPO = 0xFF1E2C6E, CHROME_BASE = 0xFF121C4C,
            POCO = 0xFF0A1330, CARTAO = 0xFF1B2758, CARTAO_HOVER = 0xFF22315F, CARTAO_SEL = 0xFF2C3E86,
            TEXTO = 0xFFF4F6FF, TEXTO_FRACO = 0xFFB9C2DC, TEXTO_APAGADO = 0xFF8A93A6, OURO = 0xFFFFAA00,
            VERDE = 0xFF2FBF57, VERMELHO = 0xFFE04545, TINTA = 0xFF3A2400;

    /**
     * Set in m_7856_; detY is the top of the detail panel, and the list height listaA stops 6 px
     * above it.
     */
    private int larg, alt, x0, y0, listaX, listaY, listaL, listaA, detY;
    /**
     * cat indexes dados.cats; rolagem is the list scroll offset in pixels and is clamped on every
     * frame in lista.
     */
    private int cat, rolagem;
    /**
     * Starts from the packet value, drops locally after a purchase and is replaced by
     * atualizarSaldo.
     */
    private long saldo;
    /**
     * An empty id means nothing is selected, so selecionado() returns null, the detail panel stays
     * empty and buying is impossible.
     */
    private String selId = "";
    private int qtd = 1;
    /**
     * True from a left press on the scrollbar zone until the left button is released; arrastoOff
     * holds the distance from the thumb top to the grab point, so the thumb stays under the cursor
     * while dragging.
     */
    private boolean arrastando;
    private int arrastoOff;

    /**
     * Built once, in the same order as dados.cats, so trilho reads icon i for category i.
     */
    private final List<ItemStack> iconeCat = new ArrayList<>();

    public GemShopScreen(OpenGemShopS2C dados) {
        super(Component.m_237113_("Gem Shop"));
        this.dados = dados;
        this.saldo = dados.saldo;
        // One icon stack per category, parsed from its icon spec.
        for (OpenGemShopS2C.Cat c : dados.cats) iconeCat.add(item(c.icone()));
    }

    /** Atualiza o saldo ao vivo, sem reabrir a tela nem recriar widgets. */
    public void atualizarSaldo(long novo) { this.saldo = novo; }

    @Override
    protected void m_7856_() {
        // The panel is capped at 428x240 and keeps at least 8 px of margin on each side; x0 and y0
        // center it. With a 500x300 screen: larg 428, alt 240, x0 36, y0 30.
        larg = Math.min(428, f_96543_ - 16);
        alt = Math.min(240, f_96544_ - 16);
        x0 = (f_96543_ - larg) / 2;
        y0 = (f_96544_ - alt) / 2;

        listaX = x0 + RAIL;
        listaY = y0 + HEADER + 6;
        // List width is what remains after the rail and 10 px of right padding.
        listaL = larg - RAIL - 6 - 4;
        // Counted up from the bottom: footer, detail panel, then a 4 px gap. With alt 240 and y0
        // 30: detY = 30+240-18-66-4 = 182, listaY = 64, listaA = 182-6-64 = 112.
        detY = y0 + alt - RODAPE - DETALHE - 4;
        listaA = detY - 6 - listaY;

        // Only the first init picks a product; a later re-init (such as a resize) keeps the
        // current selection.
        if (selId.isEmpty()) selecionarPrimeiro();
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Paints ARGB 0x4D000000, a partly transparent black, over the whole screen.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x4D000000);
    }

    /**
     * Keeps packet order; an out-of-range cat, such as when there are no categories, yields an
     * empty list.
     */
    private List<OpenGemShopS2C.Prod> daCategoria() {
        List<OpenGemShopS2C.Prod> out = new ArrayList<>();
        if (cat < 0 || cat >= dados.cats.size()) return out;
        String id = dados.cats.get(cat).id();
        for (OpenGemShopS2C.Prod p : dados.prods) if (p.cat().equals(id)) out.add(p);
        return out;
    }

    /**
     * No range check; callers pass indices taken from dados.cats.
     */
    private int quantosNa(int i) {
        String id = dados.cats.get(i).id();
        int n = 0;
        for (OpenGemShopS2C.Prod p : dados.prods) if (p.cat().equals(id)) n++;
        return n;
    }

    /**
     * Searches only the current category, so an id left over from another category gives null.
     */
    private OpenGemShopS2C.Prod selecionado() {
        for (OpenGemShopS2C.Prod p : daCategoria()) if (p.id().equals(selId)) return p;
        return null;
    }

    private void selecionarPrimeiro() {
        List<OpenGemShopS2C.Prod> l = daCategoria();
        // Also resets the quantity, so each new selection starts at 1.
        selId = l.isEmpty() ? "" : l.get(0).id();
        qtd = 1;
    }

    /**
     * Spec is a resource id, optionally followed by "#n" for CustomModelData;
     * "minecraft:diamond#5" gives id "minecraft:diamond" and cmd 5. h > 0 means a leading '#' is
     * not treated as a separator. A null lookup result, Items.f_41852_, a bad number or any other
     * exception falls back to Items.f_42516_. Called on every frame for each visible card and for
     * the detail icon.
     */
    private static ItemStack item(String spec) {
        try {
            String id = spec; int cmd = -1; int h = spec.indexOf('#');
            if (h > 0) { id = spec.substring(0, h); cmd = Integer.parseInt(spec.substring(h + 1).trim()); }
            Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
            ItemStack st = new ItemStack(it != null && it != Items.f_41852_ ? it : Items.f_42516_);
            if (cmd > 0) st.m_41784_().m_128405_("CustomModelData", cmd);
            return st;
        } catch (Exception e) { return new ItemStack(Items.f_42516_); }
    }

    /**
     * Removes section-sign format codes (0-9, a-f, k-o, r) in either case, so widths are measured
     * on plain text.
     */
    private static String limpo(Component c) { return c.getString().replaceAll("(?i)§[0-9a-fk-or]", ""); }

    /**
     * Unit cost times a quantity of at least 1; no selection gives 0. A cost of 250 with qtd 3
     * gives 750.
     */
    private long total() { OpenGemShopS2C.Prod p = selecionado(); return p == null ? 0 : p.custo() * Math.max(1, qtd); }

    /**
     * True only when the selected product is buyable but the balance cannot cover the total; it
     * lights the footer link.
     */
    private boolean falta() { OpenGemShopS2C.Prod p = selecionado(); return p != null && p.compravel() && saldo < total(); }

    /** Altura total do conteúdo da categoria (pra calcular o scroll). */
    private int alturaConteudo() { return Math.max(0, daCategoria().size() * PASSO - (PASSO - CARTAO_ALT)); }

    /**
     * Content is n*31 - 3 px because the last card has no trailing gap; 6 cards give 183, so with
     * listaA 112 the maximum scroll is 71.
     */
    private int rolagemMax() { return Math.max(0, alturaConteudo() - listaA); }

    /** Altura do "polegar" da barra de rolagem da lista: proporcional ao quanto do conteúdo cabe no trilho. */
    private int alturaPolegar() {
        // When the content fits, the thumb fills the track; otherwise it is listaA²/content with
        // an 18 px minimum, e.g. 112*112/183 = 68.
        int c = alturaConteudo();
        if (c <= listaA) return listaA;
        return Math.max(18, (listaA * listaA) / c);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background, frame and sections are drawn first, and widgets go last so they sit on top.
        m_280273_(g, mouseX, mouseY, partialTick);
        g.m_280509_(x0 - 1, y0 - 1, x0 + larg + 1, y0 + alt + 1, MOLDURA);
        ZenkaiUi.roundedGradient(g, x0, y0, larg, alt, CHROME_TOPO, CHROME_BASE, 5);
        // Thin translucent white highlight under the top edge of the frame.
        g.m_280509_(x0 + 5, y0 + 1, x0 + larg - 5, y0 + 2, 0x30FFFFFF);

        cabecalho(g);
        trilho(g, mouseX, mouseY);
        lista(g, mouseX, mouseY);
        detalhe(g, mouseX, mouseY);
        rodape(g, mouseX, mouseY);

        ZenkaiUi.widgets(this, g, mouseX, mouseY, partialTick);
    }

    private void cabecalho(GuiGraphics g) {
        ZenkaiUi.roundedGradient(g, x0, y0, larg, HEADER, CARTAO_SEL, CHROME_TOPO, 5);
        g.m_280509_(x0, y0 + HEADER - 1, x0 + larg, y0 + HEADER, OURO);

        ZenkaiUi.title(g, f_96547_, ClientLang.t("GEM SHOP"), x0 + 12, y0 + 7, 1.6f, OURO, 0xFF2A2005);

        // "%,d" adds grouping separators for the default locale.
        String rot = ClientLang.t("YOUR GEMS"), s = String.format("%,d", saldo);
        // The pill is as wide as the label plus the number plus 34 px for padding and the gem, and
        // it is right-aligned 10 px from the panel edge.
        int w = f_96547_.m_92895_(rot) + f_96547_.m_92895_(s) + 34;
        int px = x0 + larg - w - 10;
        ZenkaiUi.pill(g, px, y0 + 6, w, 16, 0xFF060B22);
        g.m_280056_(f_96547_, rot, px + 9, y0 + 10, TEXTO_APAGADO, false);
        gema(g, px + f_96547_.m_92895_(rot) + 14, y0 + 10);
        g.m_280056_(f_96547_, s, px + f_96547_.m_92895_(rot) + 26, y0 + 10, OURO, true);
    }

    /** Gema pequena: losango achatado. */
    private static void gema(GuiGraphics g, int x, int y) {
        // Eight rows: half-width grows 1..4 over rows 0-3 and shrinks 4..1 over rows 4-7; rows 0-2
        // are lightest, 3-4 mid and 5-7 darkest, and a 2x1 highlight is added at the end.
        for (int i = 0; i < 8; i++) {
            int meia = i < 4 ? i + 1 : 8 - i;
            int cor = i < 3 ? 0xFF8FF0FF : i < 5 ? 0xFF4FC4EE : 0xFF2E9BD6;
            g.m_280509_(x + 4 - meia, y + i, x + 4 + meia, y + i + 1, cor);
        }
        g.m_280509_(x + 2, y + 2, x + 4, y + 3, 0xFFEFFCFF);
    }

    // ---------- rail de categorias ----------
    private void trilho(GuiGraphics g, int mouseX, int mouseY) {
        // n of at least 1 avoids division by zero when there are no categories; row height
        // listaA/n is clamped to 16..24 (112/5 = 22). Rows keep 16 px even when they then run past
        // listaA, and m_6375_ uses the same formula so clicks match rows.
        int n = Math.max(1, dados.cats.size());
        int altLinha = Math.max(16, Math.min(24, listaA / n));
        for (int i = 0; i < dados.cats.size(); i++) {
            int cy = listaY + i * altLinha, h = altLinha - 2;
            boolean sel = i == cat, hov = dentro(mouseX, mouseY, x0 + 8, cy, RAIL - 16, h);
            ZenkaiUi.roundedGradient(g, x0 + 8, cy, RAIL - 16, h,
                    sel ? CARTAO_SEL : hov ? CARTAO_HOVER : CARTAO,
                    sel ? CARTAO_HOVER : hov ? CARTAO : 0xFF141D40, 3);
            if (sel) g.m_280509_(x0 + 8, cy, x0 + 10, cy + h, OURO);
            g.m_280480_(iconeCat.get(i), x0 + 14, cy + (h - 16) / 2);
            String nome = limpo(dados.cats.get(i).nome()).toUpperCase();
            String cont = String.valueOf(quantosNa(i));
            // fim is 6 px inside the card's right edge and esq is where text starts after the
            // icon; reserva keeps room for the product count.
            int fim = x0 + 8 + RAIL - 16 - 6;
            int esq = x0 + 34;
            int reserva = f_96547_.m_92895_(cont) + 6;
            // An over-long name is cut 6 px shorter than the room and gets ".." appended.
            if (f_96547_.m_92895_(nome) > fim - esq - reserva)
                nome = f_96547_.m_92834_(nome, fim - esq - reserva - 6) + "..";
            g.m_280056_(f_96547_, nome, esq, cy + (h - 8) / 2, sel ? TEXTO : TEXTO_FRACO, sel);
            g.m_280056_(f_96547_, cont, fim - f_96547_.m_92895_(cont), cy + (h - 8) / 2, sel ? OURO : TEXTO_APAGADO, false);
        }
    }

    // ---------- lista de itens (com rolagem) ----------
    private void lista(GuiGraphics g, int mouseX, int mouseY) {
        List<OpenGemShopS2C.Prod> l = daCategoria();
        ZenkaiUi.rounded(g, listaX, listaY, listaL, listaA, POCO, 4);
        g.m_280509_(listaX + 3, listaY, listaX + listaL - 3, listaY + 1, 0x35000000);

        // Clamping every frame keeps the offset valid after the content shrinks, such as after a
        // category change.
        rolagem = Math.max(0, Math.min(rolagemMax(), rolagem));
        // Reserva espaço APENAS do lado direito pra barra (que será desenhada fora do conteúdo).
        boolean temBarra = rolagemMax() > 0;
        // With a bar, 9 px stay free on the right for the 4 px bar placed 6 px from the list edge;
        // without one, only 4 px.
        int larguraUtil = listaL - (temBarra ? 9 : 4);
        g.m_280588_(listaX, listaY, listaX + listaL, listaY + listaA);
        for (int i = 0; i < l.size(); i++) {
            // 2 px of top padding plus index*31 minus scroll; with i=2 and rolagem 40 the card top
            // is listaY+24.
            int py = listaY + 2 + i * PASSO - rolagem;
            // Cards wholly above or below the list are skipped; partly visible ones are still
            // drawn.
            if (py + CARTAO_ALT < listaY || py > listaY + listaA) continue;
            OpenGemShopS2C.Prod p = l.get(i);
            int cx = listaX + 2;
            // Hover also requires the cursor inside the list's vertical range, the same check the
            // click handler uses, so the hidden part of a cut card never highlights.
            boolean sel = p.id().equals(selId), hov = dentro(mouseX, mouseY, cx, py, larguraUtil, CARTAO_ALT)
                    && mouseY >= listaY && mouseY < listaY + listaA;
            // Compares against a single unit's cost, so the list price turns green whenever one
            // unit is affordable, whatever qtd is.
            boolean pode = p.compravel() && saldo >= p.custo();
            ZenkaiUi.roundedGradient(g, cx, py, larguraUtil, CARTAO_ALT,
                    sel ? CARTAO_SEL : hov ? CARTAO_HOVER : CARTAO,
                    sel ? CARTAO_HOVER : hov ? CARTAO : 0xFF141D40, 3);
            if (sel) g.m_280509_(cx, py, cx + 2, py + CARTAO_ALT, OURO);

            ZenkaiUi.slot(g, cx + 7, py + 6, 16);
            g.m_280480_(item(p.icone()), cx + 7, py + 6);
            String preco = String.format("%,d", p.custo());
            // Pill width is the price text plus 22 px for the gem and padding; it sits 6 px from
            // the card's right edge.
            int pw = f_96547_.m_92895_(preco) + 22;
            int ppx = cx + larguraUtil - pw - 6;
            String nome = limpo(p.nome());
            // Room for the name runs from the 30 px icon column to 8 px before the price pill.
            int limite = ppx - (cx + 30) - 8;
            if (f_96547_.m_92895_(nome) > limite) nome = f_96547_.m_92834_(nome, limite - 8) + "...";
            g.m_280056_(f_96547_, nome, cx + 30, py + 10, sel ? TEXTO : TEXTO_FRACO, sel);
            // Grey when not buyable, green when one unit is affordable, red otherwise.
            int cor = !p.compravel() ? 0xFF6A7086 : pode ? VERDE : VERMELHO;
            ZenkaiUi.pill(g, ppx, py + 7, pw, 14, cor);
            gema(g, ppx + 5, py + 10);
            g.m_280056_(f_96547_, preco, ppx + 17, py + 11, TINTA, false);
        }
        g.m_280618_();

        // barra de rolagem do lado direito (aparece só quando há rolagem)
        if (temBarra) {
            int bx = listaX + listaL - 6;
            ZenkaiUi.pill(g, bx, listaY + 2, 4, listaA - 4, 0x50000000);
            int polegar = alturaPolegar();
            int livre = (listaA - 4) - polegar;
            // The thumb top maps rolagem linearly onto the free travel: livre 40 (108-68) and
            // rolagem 35 of 71 give an offset of 40*35/71 = 19.
            int py = listaY + 2 + (rolagemMax() == 0 ? 0 : (livre * rolagem) / rolagemMax());
            // Same 8 px zone, starting 2 px left of the bar, that starts a drag; the thumb stays
            // gold while dragging.
            boolean hov = arrastando || dentro(mouseX, mouseY, bx - 2, listaY, 8, listaA);
            ZenkaiUi.pill(g, bx, py, 4, polegar, hov ? OURO : 0x60FFFFFF);
        }
        if (l.isEmpty()) {
            String v = ClientLang.t("Nothing here yet.");
            g.m_280056_(f_96547_, v, listaX + (listaL - f_96547_.m_92895_(v)) / 2, listaY + listaA / 2 - 4, TEXTO_APAGADO, false);
        }
    }

    // ---------- painel de detalhe ----------
    private void detalhe(GuiGraphics g, int mouseX, int mouseY) {
        int dx = x0 + 8, dw = larg - 16;
        ZenkaiUi.roundedGradient(g, dx, detY, dw, DETALHE, 0xFF17224A, POCO, 4);
        g.m_280509_(dx + 4, detY, dx + dw - 4, detY + 1, 0x30FFFFFF);

        OpenGemShopS2C.Prod p = selecionado();
        // Without a selection only the empty panel is drawn.
        if (p == null) return;

        // início do bloco do LADO DIREITO (qty + botão); nome e lore param antes dele.
        int qx = dx + dw - 132;
        // ícone à esquerda, dentro do slot, antes do nome.
        ZenkaiUi.slot(g, dx + 9, detY + 12, 26);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(dx + 14, detY + 17, 0);
        g.m_280168_().m_85841_(1f, 1f, 1f);
        // Offsets dx+14, detY+17 sit 5 px inside the 26 px slot at dx+9, detY+12, which centers a
        // 16 px icon ((26-16)/2 = 5).
        g.m_280480_(item(p.icone()), 0, 0);
        g.m_280168_().m_85849_();

        String nome = limpo(p.nome());
        // largura útil do nome: do início do texto até logo antes do bloco do qty/botão (não deixa chegar nele).
        int espacoNome = qx - (dx + 44) - 8;
        // Starts at 1.35; a name 120 px wide with 140 px of room would need 162, so the scale
        // drops to 140/120 = 1.17. The floor of 1 lets very long names still run past, and
        // Math.max(1, width) avoids dividing by zero for an empty name.
        float escala = 1.35f;
        // Se não couber, reduz a escala, mas nunca abaixo de 1.
        if (f_96547_.m_92895_(nome) * escala > espacoNome)
            escala = Math.max(1f, (float) espacoNome / Math.max(1, f_96547_.m_92895_(nome)));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(dx + 44, detY + 9, 0);
        g.m_280168_().m_85841_(escala, escala, 1f);
        g.m_280056_(f_96547_, nome, 0, 0, TEXTO, true);
        g.m_280168_().m_85849_();

        // lore (descrição), quebrando em linhas, limitada à largura ANTES do bloco do qty/botão
        // (assim não invade a área dos botões à direita).
        int ly = detY + 26, larguraTexto = qx - (dx + 44) - 10, linhas = 0;
        for (Component c : p.lore()) {
            for (FormattedCharSequence seq : f_96547_.m_92923_(c, larguraTexto)) {
                // The fourth line pushes linhas to 4 and breaks; the outer check then stops the
                // remaining components.
                if (linhas++ >= 3) break;
                g.m_280649_(f_96547_, seq, dx + 44, ly, TEXTO_FRACO, false);
                ly += 11;
            }
            if (linhas >= 3) break;
        }

        // QTY [ - ] 00 [ + ]
        g.m_280056_(f_96547_, ClientLang.t("QTY"), qx, detY + 12, TEXTO_APAGADO, false);
        // The enabled flags only change the look; the click handler checks the same conditions
        // (qtd > 1, qtd < MAX_QTD) on its own.
        botaoQtd(g, qx + 26, detY + 8, "-", mouseX, mouseY, qtd > 1);
        // A 26 px quantity box sits between the two 16 px buttons.
        ZenkaiUi.rounded(g, qx + 44, detY + 8, 26, 16, 0xFF060B22, 3);
        String q = String.valueOf(qtd);
        g.m_280056_(f_96547_, q, qx + 44 + (26 - f_96547_.m_92895_(q)) / 2, detY + 12, TEXTO, false);
        botaoQtd(g, qx + 74, detY + 8, "+", mouseX, mouseY, qtd < MAX_QTD);

        // botão COMPRAR: mostra o total, "LOCKED" ou quanto falta.
        long t = total();
        // Unlike the list card, this compares the balance with the full total for qtd.
        boolean pode = p.compravel() && saldo >= t;
        boolean hov = dentro(mouseX, mouseY, qx, detY + 30, 124, 26);
        // Muted grey when locked, gold when affordable, dark grey when short.
        int cor = !p.compravel() ? 0xFF6A7086 : pode ? OURO : 0xFF313A4C;
        ZenkaiUi.pillButton(g, qx, detY + 30, 124, 26, cor, hov && p.compravel());
        if (!p.compravel()) {
            centro(g, ClientLang.t("LOCKED"), qx, detY + 39, 124, TINTA);
        } else if (pode) {
            String txt = String.format("%,d", t);
            // Width of the group is BUY + 6 px gap + 8 px gem + 3 px gap + the number, centered in
            // the 124 px button.
            int w = f_96547_.m_92895_(ClientLang.t("BUY")) + 6 + 8 + 3 + f_96547_.m_92895_(txt);
            int bx = qx + (124 - w) / 2;
            g.m_280056_(f_96547_, ClientLang.t("BUY"), bx, detY + 39, TINTA, false);
            gema(g, bx + f_96547_.m_92895_(ClientLang.t("BUY")) + 6, detY + 39);
            g.m_280056_(f_96547_, txt, bx + f_96547_.m_92895_(ClientLang.t("BUY")) + 17, detY + 39, TINTA, false);
        } else {
            // Shows the shortfall; a total of 750 with a balance of 500 shows 250 after the
            // translated prefix.
            centro(g, ClientLang.t("NEED +") + String.format("%,d", t - saldo), qx, detY + 39, 124,
                    0xFFFFD2D2);
        }
    }

    /**
     * Centers s horizontally in a box of width w starting at x.
     */
    private void centro(GuiGraphics g, String s, int x, int y, int w, int cor) {
        g.m_280056_(f_96547_, s, x + (w - f_96547_.m_92895_(s)) / 2, y, cor, false);
    }

    private void botaoQtd(GuiGraphics g, int x, int y, String s, int mx, int my, boolean ativo) {
        // Hover counts only when active, so a disabled button never lights up.
        boolean hov = ativo && dentro(mx, my, x, y, 16, 16);
        ZenkaiUi.roundedGradient(g, x, y, 16, 16, hov ? CARTAO_SEL : CARTAO_HOVER, hov ? CARTAO_HOVER : CARTAO, 3);
        g.m_280056_(f_96547_, s, x + (16 - f_96547_.m_92895_(s)) / 2, y + 4, ativo ? TEXTO : TEXTO_APAGADO, false);
    }

    // ---------- rodapé ----------
    private void rodape(GuiGraphics g, int mouseX, int mouseY) {
        int fy = y0 + alt - RODAPE;
        g.m_280509_(x0 + 1, fy, x0 + larg - 1, fy + 1, 0x40000000);

        // link pra loja online
        String cta = ClientLang.t("Get more gems: ") + dados.loja;
        // The hit box starts at the gem and is the text width plus 14 px; the click handler tests
        // the same rectangle.
        boolean hov = dentro(mouseX, mouseY, x0 + 10, fy + 4, f_96547_.m_92895_(cta) + 14, 12);
        // While the balance falls short, the link is drawn gold with a shadow.
        boolean acende = falta();
        gema(g, x0 + 10, fy + 5);
        g.m_280056_(f_96547_, cta, x0 + 24, fy + 5, hov || acende ? OURO : TEXTO_APAGADO, acende);

        OpenGemShopS2C.Prod p = selecionado();
        // The unit breakdown is shown only for quantities above 1.
        if (p != null && qtd > 1) {
            String u = qtd + ClientLang.t(" x ") + String.format("%,d", p.custo()) + ClientLang.t(" each");
            g.m_280056_(f_96547_, u, x0 + larg - 10 - f_96547_.m_92895_(u), fy + 5, TEXTO_APAGADO, false);
        }
    }

    // ---------- input ----------
    private static boolean dentro(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count and the right and bottom do not, so
        // adjacent boxes never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_6375_(double mx, double my, int botao) {
        // Non-left buttons go straight to super. Left clicks are tested in order: scrollbar,
        // categories, list, quantity and buy, footer link; the first hit consumes the click.
        if (botao != 0) return super.m_6375_(mx, my, botao);
        // arrastar a barra de rolagem da lista (fica do lado direito do trilho).
        // Clicar na barra pula o polegar pra onde clicou e já permite arrastar daí (sem o salto do primeiro clique).
        if (rolagemMax() > 0) {
            int bx = listaX + listaL - 6;
            if (dentro(mx, my, bx - 2, listaY, 8, listaA)) {
                int polegar = alturaPolegar();
                int livre = (listaA - 4) - polegar;
                // Same thumb position formula as lista, so the press is tested against where the
                // thumb is drawn.
                int py = listaY + 2 + (livre * rolagem) / Math.max(1, rolagemMax());
                if (my >= py && my < py + polegar) {
                    arrastoOff = (int) my - py; // clicou em cima do polegar: mantém a pressão de onde agarrou
                } else {
                    arrastoOff = polegar / 2;   // clicou no trilho: pula o polegar pra cá, centralizado
                    moverPolegar(my);
                }
                // Both branches start the drag, so the thumb can be moved right after the press.
                arrastando = true;
                return true;
            }
        }
        // categorias
        int n = Math.max(1, dados.cats.size()), altLinha = Math.max(16, Math.min(24, listaA / n));
        for (int i = 0; i < dados.cats.size(); i++) {
            if (dentro(mx, my, x0 + 8, listaY + i * altLinha, RAIL - 16, altLinha - 2)) {
                // Switching category resets the scroll to the top and selects its first product.
                cat = i; rolagem = 0; selecionarPrimeiro(); clique(); return true;
            }
        }
        // lista
        List<OpenGemShopS2C.Prod> l = daCategoria();
        boolean temBarra = rolagemMax() > 0;
        int larguraUtil = listaL - (temBarra ? 9 : 4);
        // só dentro da região visível da lista contabiliza o clique (evita clicar em item invisível/cortado).
        if (my >= listaY && my < listaY + listaA) {
            for (int i = 0; i < l.size(); i++) {
                int py = listaY + 2 + i * PASSO - rolagem;
                if (dentro(mx, my, listaX + 2, py, larguraUtil, CARTAO_ALT)) {
                    // Selecting a product resets the quantity to 1.
                    selId = l.get(i).id(); qtd = 1; clique(); return true;
                }
            }
        }
        // painel de detalhe: qty e botão comprar (posições replicadas do desenho)
        int dx = x0 + 8, qx = dx + (larg - 16) - 132;
        OpenGemShopS2C.Prod p = selecionado();
        if (p != null) {
            if (qtd > 1 && dentro(mx, my, qx + 26, detY + 8, 16, 16)) { qtd--; clique(); return true; }
            if (qtd < MAX_QTD && dentro(mx, my, qx + 74, detY + 8, 16, 16)) { qtd++; clique(); return true; }
            // Locked products and totals above the balance only play the deny sound. Otherwise
            // GemShopBuyC2S carries category, product id and quantity, and the total is taken off
            // saldo at once so repeated clicks before a reply are refused; a later atualizarSaldo
            // call replaces this local value.
            if (dentro(mx, my, qx, detY + 30, 124, 26)) {
                long t = total();
                if (!p.compravel()) { negado(); return true; }
                if (saldo < t) { negado(); return true; }
                // compra num clique: desconta o saldo local na hora pra não dar pra gastar as mesmas gemas de novo.
                ZenkaiNet.sendToServer(new GemShopBuyC2S(p.cat(), p.id(), qtd));
                saldo -= t;
                comprou();
                return true;
            }
        }
        // rodapé: link pra loja online
        int fy = y0 + alt - RODAPE;
        String cta = ClientLang.t("Get more gems: ") + dados.loja;
        // Clicking the footer text opens the store.
        if (dentro(mx, my, x0 + 10, fy + 4, f_96547_.m_92895_(cta) + 14, 12)) { abrirLoja(); return true; }
        return super.m_6375_(mx, my, botao);
    }

    /** Abre a URL da loja no navegador padrão do jogador. Se falhar, copia o link pra área de transferência
     *  e avisa na barra de ação. */
    private void abrirLoja() {
        String url = dados.loja.startsWith("http") ? dados.loja : "https://" + dados.loja;
        boolean abriu = true;
        try {
            Util.m_137581_().m_137646_(url);
        } catch (Exception ignore) {
            abriu = false;
            // fallback: copia pra a área de transferência
            if (f_96541_ != null) f_96541_.f_91068_.m_90911_(url);
        }
        // The notice is sent only when f_96541_ and its f_91074_ are non-null; its text depends on
        // whether the open call threw.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237113_(abriu
                            ? ClientLang.t("Opening the store in your browser...")
                            : ClientLang.t("Store link copied: ") + url)
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        clique();
    }

    /** Move o polegar da rolagem pra posição Y do mouse (com o ponto de pressão atual), alinhando a rolagem. */
    private void moverPolegar(double my) {
        // frac is the thumb top (cursor minus grab offset) relative to the track start, divided by
        // the free travel and clamped to 0..1, then scaled to the maximum. With livre 40, max 71,
        // cursor 30 px into the track and arrastoOff 10: 20/40 = 0.5, and 35.5 rounds to 36.
        int max = rolagemMax();
        if (max <= 0) return;
        int livre = (listaA - 4) - alturaPolegar();
        // livre is zero or less when the thumb fills the track; returning early avoids dividing by
        // zero.
        if (livre <= 0) return;
        double frac = ((my - listaY - 2) - arrastoOff) / (double) livre;
        rolagem = (int) Math.round(Math.max(0, Math.min(1, frac)) * max);
    }

    @Override
    public boolean m_7979_(double mx, double my, int botao, double ax, double ay) {
        // The drag follows the cursor even after it leaves the bar, until the left button is
        // released.
        if (botao == 0 && arrastando) {
            moverPolegar(my);
            return true;
        }
        return super.m_7979_(mx, my, botao, ax, ay);
    }

    @Override
    public boolean m_6348_(double mx, double my, int botao) {
        // Releasing the left button ends any drag.
        if (botao == 0) arrastando = false;
        return super.m_6348_(mx, my, botao);
    }

    @Override
    public boolean m_6050_(double mx, double my, double ax, double ay) {
        // Over the list, each wheel event moves one card step (31 px) whatever its magnitude;
        // positive ay scrolls up, clamped to 0..rolagemMax.
        if (dentro(mx, my, listaX, listaY, listaL, listaA)) {
            rolagem = Math.max(0, Math.min(rolagemMax(), rolagem - (int) Math.signum(ay) * PASSO));
            return true;
        }
        // Anywhere at or below detY, including the footer and at any x, the wheel changes the
        // quantity within 1..MAX_QTD; without a selection the event goes to super.
        if (my >= detY) {
            if (selecionado() == null) return super.m_6050_(mx, my, ax, ay);
            qtd = Math.max(1, Math.min(MAX_QTD, qtd + (int) Math.signum(ay)));
            return true;
        }
        return super.m_6050_(mx, my, ax, ay);
    }

    private void clique() { som(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.4f); }
    private void comprou() { som(SoundEvents.f_11871_, 0.7f, 1.2f); }
    private void negado() { som(SoundEvents.f_12507_, 0.5f, 1.2f); }
    /**
     * Sounds play only when f_96541_ and its f_91074_ are non-null; each caller passes its own
     * volume and pitch.
     */
    private void som(SoundEvent s, float vol, float pitch) {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5496_(s, vol, pitch);
    }
}
