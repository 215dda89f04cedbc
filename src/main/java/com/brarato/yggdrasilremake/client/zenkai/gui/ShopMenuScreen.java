package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.nametags.AnimatedGlyph;
import com.brarato.yggdrasilremake.client.zenkai.hud.CardDeTela;
import com.brarato.yggdrasilremake.client.zenkai.hud.GuiaContextos;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.NucleoMobile;
import com.brarato.yggdrasilremake.common.zenkai.net.GemShopBuyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenShopMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ShopMetricC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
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
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

/**
 * Tela de loja desenhada a partir do menu enviado pelo servidor: fundo, botoes,
 * grade de produtos e texto. O saldo de gemas vem do servidor e se atualiza ao vivo.
 */
public final class ShopMenuScreen extends Screen {

    private static final int LARANJA = 0xFFFC9C00;
    private static final int LARANJA_ESC = 0xFFF57E01;
    private static final int SOMBRA = 0xFF762005;
    private static final int FUNDO_LORE = 0xFF12110F;
    private static final int TXT_LORE = 0xFFB9B2A6;
    private static final int CLARO = 0xFFFFAA60;
    private static final int REALCE = 0x50FFFFFF;
    // produto sem gemas suficientes: um leve tom avermelhado na moldura
    private static final float[] TINTA_SEM_GRANA = {1f, 0.82f, 0.82f};
    private static final String SEC = String.valueOf('\u00A7');
    private static final int VERDE = 0xFF55FF55;
    private static final int VERMELHO = 0xFFFF5555;
    private static final int CIANO = 0xFF55FFFF;
    private static final int APAGADO = 0xFF555555;
    private static final ResourceLocation ICO_GEMA = new ResourceLocation("zenkaismp", "textures/gui/shop/gem.png");
    private static final ResourceLocation ICO_MOUSE_ESQ =
            new ResourceLocation("zenkaismp", "textures/gui/shop/mouse_left.png");
    // quantidade comprada por clique com SHIFT
    private static final int LOTE = 10;
    // teto de unidades de cada pacote no carrinho
    private static final int MAX_PACOTE = 64;

    private final OpenShopMenuS2C dados;
    private OpenShopMenuS2C.Menu atual;
    private final ArrayDeque<String> voltar = new ArrayDeque<>();
    private final Map<String, Integer> paginas = new HashMap<>();
    private final Map<String, Integer> quantidades = new HashMap<>(); // chave "menu/pacote"

    /** Uma linha ja quebrada para desenhar. Quando {@link #tabela} vem, a linha e
     *  no formato "nome|seta|valor" e nao e quebrada por largura. */
    private record LinhaVis(String tabela, FormattedCharSequence texto) {}
    private final Map<String, List<LinhaVis>> visuais = new HashMap<>();
    private long saldo;

    private int esq;
    private int topo;
    private int pressionado = -1; // botao sendo clicado (afunda enquanto o mouse segura)
    private int slotSob = -1;     // indice do produto sob o cursor (-1 = nenhum)

    /** Id do menu inicial, ou vazio. */
    public String menuInicial() {
        return dados == null || dados.inicial == null ? "" : dados.inicial;
    }

    public ShopMenuScreen(OpenShopMenuS2C dados) {
        super(Component.m_237113_("Shop"));
        this.dados = dados;
        this.saldo = dados.saldo;
        this.atual = dados.menu(dados.inicial);
    }

    /** Atualiza o saldo ao vivo. */
    public void atualizarSaldo(long novo) {
        // Live updates clamp to 0. Once a real balance arrives, the screen never returns to the
        // unknown state.
        this.saldo = Math.max(0L, novo);
    }

    private void abrir(String id, boolean guardarVolta) {
        OpenShopMenuS2C.Menu m = dados.menu(id);
        if (m == null) return;
        if (guardarVolta && atual != null) voltar.push(atual.id());
        atual = m;
        pressionado = -1; // nao copia o estado clicado/hover do menu anterior
        centralizar();
    }

    private void centralizar() {
        esq = (this.f_96543_ - (atual == null ? 0 : atual.largura())) / 2;
        topo = (this.f_96544_ - (atual == null ? 0 : atual.altura())) / 2;
    }

    @Override
    public boolean m_7043_() {
        return false; // menu de compras nao pausa o jogo
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // sem blur; o escurecimento e desenhado em m_88315_ para ficar embaixo do menu
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        centralizar();
    }

    // --- paginacao e quantidades por pacote ---

    private int pagina() {
        return atual == null ? 0 : paginas.getOrDefault(atual.id(), 0);
    }

    private int paginas() {
        if (atual == null || atual.grade().vazia()) return 1;
        int porPag = atual.grade().porPagina();
        // texto conta as linhas ja quebradas, nao as linhas cruas
        int total = atual.linhas().isEmpty() ? atual.itens().size() : linhasVisuais().size();
        // Ceiling division. Example: 25 entries at 12 per page gives 3 pages. An empty menu still
        // has one page.
        return Math.max(1, (total + porPag - 1) / porPag);
    }

    /** As linhas do texto ja quebradas na largura da coluna, guardadas por menu
     *  para nao quebrar a cada quadro. */
    private List<LinhaVis> linhasVisuais() {
        if (atual == null) return List.of();
        // The cache is keyed by menu id and built with the column width at the time of the first
        // build.
        return visuais.computeIfAbsent(atual.id(), id -> {
            List<LinhaVis> out = new ArrayList<>();
            int util = larguraUtilTexto();
            for (String l : atual.linhas()) {
                int a = l.indexOf('|');
                // A line is a table row only when it has two '|' characters, for example
                // "Speed|+2|10". A single '|' is wrapped as normal text.
                if (a >= 0 && l.indexOf('|', a + 1) > 0) {
                    out.add(new LinhaVis(l, null)); // coluna: nao quebra por largura
                    continue;
                }
                List<FormattedCharSequence> partes = this.f_96547_.m_92923_(comp(l), util);
                // A line that wraps to nothing still takes one blank row, so blank lines keep
                // their place and are counted in paging.
                if (partes.isEmpty()) out.add(new LinhaVis(null, FormattedCharSequence.f_13691_));
                else for (FormattedCharSequence parte : partes) out.add(new LinhaVis(null, parte));
            }
            return out;
        });
    }

    private void virar(int passo) {
        // No page turns while conteudo() is 0.
        if (atual == null || atual.grade().vazia() || atual.conteudo() == 0) return;
        int nova = pagina() + passo;
        if (nova < 0 || nova >= paginas()) return; // primeiro/ultimo clampam aqui
        paginas.put(atual.id(), nova);
    }

    /**
     * Counts are kept per menu. The same pack id in two menus has separate counts, and counts
     * survive navigating away and back.
     */
    private String chaveQtd(String pacote) {
        return atual.id() + "/" + pacote;
    }

    private int qtd(String pacote) {
        return quantidades.getOrDefault(chaveQtd(pacote), 0);
    }

    /** Muda a contagem de um pacote entre 0 e {@link #MAX_PACOTE}; so toca som
     *  quando a contagem muda de fato. */
    private void mudarQtd(String pacote, int passo) {
        int antes = qtd(pacote);
        // Example: 60 + 10 is capped to 64. At 64, another +1 leaves the count unchanged and plays
        // no sound.
        int novo = Math.max(0, Math.min(MAX_PACOTE, antes + passo));
        if (novo == antes) return;
        quantidades.put(chaveQtd(pacote), novo);
        som(SoundEvents.f_12490_.m_203334_(), 0.4f, novo > antes ? 1.6f : 1.2f);
    }

    private long totalCentavos() {
        long t = 0L;
        // The cast to long happens before the multiply, so large counts times prices cannot
        // overflow int.
        for (OpenShopMenuS2C.Pacote p : atual.pacotes()) t += (long) qtd(p.id()) * p.centavos();
        return t;
    }

    private long totalGemas() {
        long t = 0L;
        for (OpenShopMenuS2C.Pacote p : atual.pacotes()) t += qtd(p.id()) * p.gemas();
        return t;
    }

    private static String dinheiro(long centavos) {
        // Examples: 123456 becomes "1,234.56" and 5 becomes "0.05".
        return String.format(Locale.US, "%,d.%02d", centavos / 100, centavos % 100);
    }

    /** Os produtos da pagina atual; vazio quando o menu nao tem grade. */
    private List<OpenShopMenuS2C.Item> visiveis() {
        if (atual == null || atual.grade().vazia()) return List.of();
        int porPag = atual.grade().porPagina();
        int ini = pagina() * porPag;
        List<OpenShopMenuS2C.Item> todos = atual.itens();
        // A page past the end yields nothing instead of throwing from subList.
        if (ini >= todos.size()) return List.of();
        return todos.subList(ini, Math.min(todos.size(), ini + porPag));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // escurecimento por baixo do menu
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xB4000000);
        // A missing menu closes the screen on the first frame.
        if (atual == null) { m_7379_(); return; }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        desenhar(g, atual.fundo(), esq, topo, atual.largura(), atual.altura());

        // botoes acima do fundo; afundam 1px enquanto o mouse segura o clique
        g.m_280168_().m_85836_();
        // Buttons go up to depth 1 so they draw over the background at the same coordinates.
        g.m_280168_().m_252880_(0, 0, 1);
        OpenShopMenuS2C.Botao sob = null;
        int alvo = botaoSob(mouseX, mouseY);
        for (int i = 0; i < atual.botoes().size(); i++) {
            OpenShopMenuS2C.Botao b = atual.botoes().get(i);
            int x = esq + b.x(), y = topo + b.y();
            boolean hover = i == alvo;
            boolean clicando = pressionado == i;
            // arte propria do estado clicado/hover substitui o sprite base
            String sprite = b.sprite();
            boolean temEstado = false;
            if (clicando && !b.spriteClicado().isEmpty()) { sprite = b.spriteClicado(); temEstado = true; }
            else if (hover && !b.spriteHover().isEmpty()) { sprite = b.spriteHover(); temEstado = true; }
            // sem arte do estado, o botao so escurece ou clareia
            float t = 1f;
            if (!temEstado && clicando) t = 0.82f;   // aperta
            else if (!temEstado && hover) t = 1.18f; // acende
            if (t != 1f) RenderSystem.setShaderColor(t, t, t, 1f);
            int dy = clicando ? 1 : 0;
            desenhar(g, sprite, x, y + dy, b.largura(), b.altura());
            // The shader color is restored right away, or the tint would leak into everything
            // drawn after it.
            if (t != 1f) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            if (hover && !b.titulo().isEmpty()) sob = b;
        }
        g.m_280168_().m_85849_();
        RenderSystem.disableBlend();

        // a grade fica entre o fundo e o texto
        OpenShopMenuS2C.Item itemSob = desenharGrade(g, mouseX, mouseY);

        // conteudo em texto e depois os textos dos botoes por cima
        desenharConteudoTexto(g);
        desenharTexto(g);

        // destaque do botao de rtp para o overworld quando o guia pede
        desenharGuiaOverworld(g, sob != null || itemSob != null);

        if (itemSob != null) {
            g.m_280168_().m_85836_();
            // Depth 300 puts the box above the text layers at depth 250.
            g.m_280168_().m_252880_(0, 0, 300);
            desenharLoreItem(g, itemSob, mouseY);
            g.m_280168_().m_85849_();
        } else if (sob != null) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 300); // hover acima de todo texto da tela
            desenharLore(g, sob, mouseY);
            g.m_280168_().m_85849_();
        }
    }

    /** Contorna o botao de rtp para o overworld quando o guia do tutorial pede o
     *  overworld; sem lore aberta, mostra tambem o cartao com o aviso. */
    private void desenharGuiaOverworld(GuiGraphics g, boolean loreAberta) {
        if (this.f_96541_.m_293199_().m_294516_()) return;
        NucleoMobile.Guia guia = ClientTutorialMobile.guiaAtual();
        if (guia == null || atual == null) return;
        // The highlight only applies when the screen was opened on an "rtp" menu.
        if (!menuInicial().startsWith("rtp")) return;
        if (!GuiaContextos.pedeOverworld(guia.guideCode(), guia.hint())) return;
        if (ClientTutorialMobile.cartaoMinecraftSai()) return;
        for (OpenShopMenuS2C.Botao b : atual.botoes()) {
            if (!"rtp_overworld".equals(b.id())) continue;
            if (!"servidor:rtpmenu:overworld".equals(b.acao())) continue;
            int x = esq + b.x(), y = topo + b.y();
            int r = x + b.largura(), baixo = y + b.altura();
            int cor = 0xFFFFCE6A;
            g.m_280168_().m_85836_();
            try {
                g.m_280168_().m_252880_(0, 0, 5);
                g.m_280509_(x - 2, y - 2, r + 2, y, cor);
                g.m_280509_(x - 2, baixo, r + 2, baixo + 2, cor);
                g.m_280509_(x - 2, y, x, baixo, cor);
                g.m_280509_(r, y, r + 2, baixo, cor);
                // The break still runs the finally block, so the pose is always popped.
                if (loreAberta) break; // com a caixa de descricao aberta, o cartao nao aparece
                String txt = ClientLang.t(GuiaContextos.textoOverworld(ClientTutorialMobile.noCelular()));
                CardDeTela.desenhar(g, "rtp", txt, txt,
                        List.of(CardDeTela.ret(
                                esq, topo, esq + atual.largura(), topo + atual.altura(), 4f)),
                        esq, topo + atual.altura() + 8);
            } finally {
                g.m_280168_().m_85849_();
            }
            break;
        }
    }

    /** Desenha a pagina atual da grade de produtos e devolve o item sob o cursor. */
    private OpenShopMenuS2C.Item desenharGrade(GuiGraphics g, int mouseX, int mouseY) {
        // This is reset every frame, so a click only sees a slot that was under the cursor in the
        // last drawn frame.
        slotSob = -1;
        OpenShopMenuS2C.Grade gr = atual.grade();
        if (gr.vazia()) return null;
        List<OpenShopMenuS2C.Item> itens = visiveis();
        if (itens.isEmpty()) return null;
        OpenShopMenuS2C.Item sob = null;
        // The 16px icon is centered in the cell. Example: a 22px cell gives an inset of 3. Cells
        // under 16px give 0.
        int lado = gr.tamanho(), inset = Math.max(0, (lado - 16) / 2);
        if (!gr.moldura().isEmpty()) {
            RenderSystem.enableBlend();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 2);
            for (int i = 0; i < itens.size(); i++) {
                OpenShopMenuS2C.Item it = itens.get(i);
                // An unknown balance (negative) never tints a slot. Only rank locks or a known
                // shortfall do.
                boolean caro = !it.pode() || (saldo >= 0 && saldo < it.custo());
                if (caro) RenderSystem.setShaderColor(
                        TINTA_SEM_GRANA[0], TINTA_SEM_GRANA[1], TINTA_SEM_GRANA[2], 1f);
                desenhar(g, gr.moldura(), esq + gr.slotX(i), topo + gr.slotY(i), lado, lado);
                if (caro) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
            g.m_280168_().m_85849_();
            RenderSystem.disableBlend();
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 3);
        for (int i = 0; i < itens.size(); i++) {
            int x = esq + gr.slotX(i), y = topo + gr.slotY(i);
            if (dentro(mouseX, mouseY, x, y, lado, lado)) {
                g.m_280509_(x + 1, y + 1, x + lado - 1, y + lado - 1, 0x50FFFFFF);
                slotSob = i;
                sob = itens.get(i);
            }
        }
        g.m_280168_().m_85849_();
        for (int i = 0; i < itens.size(); i++) {
            g.m_280168_().m_85836_();
            // Icons sit at depth 4, above the frames (2) and the hover highlight (3).
            g.m_280168_().m_252880_(esq + gr.slotX(i) + inset, topo + gr.slotY(i) + inset, 4);
            // icone 16x16 centrado na celula
            g.m_280480_(pilha(itens.get(i).icone()), 0, 0);
            g.m_280168_().m_85849_();
        }
        return sob;
    }

    /** Linhas de texto do menu, paginadas como a grade. */
    private void desenharConteudoTexto(GuiGraphics g) {
        if (atual.linhas().isEmpty() || atual.grade().vazia()) return;
        List<LinhaVis> todas = linhasVisuais(); // quebradas uma vez so, nao a cada quadro
        OpenShopMenuS2C.Grade gr = atual.grade();
        int porPag = gr.porPagina();
        int ini = pagina() * porPag;
        if (ini >= todas.size()) return;
        int dir = esq + gr.x() + larguraUtilTexto(); // borda direita da coluna
        int y = topo + gr.y();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250);
        for (LinhaVis lv : todas.subList(ini, Math.min(todas.size(), ini + porPag))) {
            if (lv.tabela() != null) {
                // o VALOR ancora na borda direita e o NOME enche o que sobrou.
                String l = lv.tabela();
                int a = l.indexOf('|'), b = l.indexOf('|', a + 1);
                // Example: "Speed|+2|10" gives name "Speed", arrow text "+2 > " and value "10".
                // The value and the arrow are right-aligned to the column edge.
                String depois = l.substring(b + 1), seta = l.substring(a + 1, b) + " > ";
                int wd = this.f_96547_.m_92852_(comp(depois));
                g.m_280614_(this.f_96547_, comp(l.substring(0, a)), esq + gr.x(), y, 0xFFB9B2A6, true);
                g.m_280614_(this.f_96547_, comp(depois), dir - wd, y, 0xFFFFFFFF, true);
                g.m_280614_(this.f_96547_, comp(seta), dir - wd - this.f_96547_.m_92852_(comp(seta)),
                        y, APAGADO, true);
            } else {
                g.m_280649_(this.f_96547_, lv.texto(), esq + gr.x(), y, 0xFFB9B2A6, true);
            }
            y += gr.tamanho();
        }
        g.m_280168_().m_85849_();
    }

    private int larguraUtilTexto() {
        // mesma margem dos dois lados da caixa
        int folga = atual.grade().x();
        // Example: a width of 176 with grid x 8 leaves a 160px text column.
        return atual.largura() - folga * 2;
    }

    /** Textos por cima da imagem: contadores dos pacotes, rotulos dos botoes,
     *  saldo, total do carrinho, pagina e titulo. */
    private void desenharTexto(GuiGraphics g) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250); // numero do contador acima do botao -/+
        for (OpenShopMenuS2C.Pacote p : atual.pacotes()) {
            String t = String.valueOf(qtd(p.id()));
            int cor = qtd(p.id()) > 0 ? 0xFFFFFFFF : 0xFF8A8A8A;
            g.m_280614_(this.f_96547_, comp(t),
                    esq + p.x() + (p.largura() - this.f_96547_.m_92852_(comp(t))) / 2,
                    topo + p.y() + (p.altura() - 8) / 2, cor, true);
        }
        for (OpenShopMenuS2C.Botao b : atual.botoes()) {
            String acao = b.acao();
            // rotulo opcional depois de '^' no sprite, centrado no botao
            int rotulo = b.sprite().lastIndexOf('^');
            if (rotulo > 0) {
                String txt = b.sprite().substring(rotulo + 1);
                if (!txt.isEmpty()) {
                    g.m_280614_(this.f_96547_, comp(txt),
                            esq + b.x() + (b.largura() - this.f_96547_.m_92852_(comp(txt))) / 2,
                            topo + b.y() + (b.altura() - 8) / 2, 0xFFFFFFFF, true);
                }
            }
            if (acao.equals("saldo")) {
                if (saldo < 0) continue; // saldo negativo = desconhecido
                String t = numero(saldo);
                g.m_280614_(this.f_96547_, comp(t),
                        esq + b.x() + b.largura() - 4 - this.f_96547_.m_92852_(comp(t)),
                        topo + b.y() + (b.altura() - 8) / 2, 0xFF3A2A0A, false);
            } else if (acao.equals("total")) {
                // total do carrinho em dinheiro, com as gemas a esquerda
                long c = totalCentavos();
                String t = "$" + dinheiro(c);
                // The gem count is shown only when the cart has a cost.
                String gemas = c > 0 ? numero(totalGemas()) + " gems  " : "";
                int x = esq + b.x() + b.largura() - 4 - this.f_96547_.m_92852_(comp(t));
                g.m_280614_(this.f_96547_, comp(t),
                        x, topo + b.y() + (b.altura() - 8) / 2,
                        c > 0 ? 0xFF3A2A0A : 0xFF8A7A4A, false);
                if (!gemas.isEmpty()) {
                    g.m_280614_(this.f_96547_, comp(gemas),
                            x - this.f_96547_.m_92852_(comp(gemas)),
                            topo + b.y() + (b.altura() - 8) / 2, 0xFF6A5A2A, false);
                }
            } else if (acao.startsWith("saldo:")) {
                // nada alem do rotulo
            } else if (acao.startsWith("comprar:")) {
                String txt = b.rodape();
                if (!txt.isEmpty()) {
                    g.m_280614_(this.f_96547_, comp(txt),
                            esq + b.x() + (b.largura() - this.f_96547_.m_92852_(comp(txt))) / 2,
                            topo + b.y() + (b.altura() - 8) / 2, 0xFFFFFFFF, true);
                }
            } else if (acao.equals("pagina:atual")) {
                // Pages are shown 1-based, for example "1/3".
                String txt = (pagina() + 1) + "/" + paginas();
                g.m_280614_(this.f_96547_, comp(txt),
                        esq + b.x() + (b.largura() - this.f_96547_.m_92852_(comp(txt))) / 2,
                        topo + b.y() + (b.altura() - 8) / 2, 0xFFFFE9C7, true);
            }
        }
        if (!atual.titulo().isEmpty()) {
            String t = atual.titulo().replace('&', '\u00A7');
            g.m_280614_(this.f_96547_, comp(t),
                    esq + (atual.largura() - this.f_96547_.m_92852_(comp(t))) / 2, topo + 34,
                    0xFFFFFFFF, true);
        }
        g.m_280168_().m_85849_();
    }

    private void desenhar(GuiGraphics g, String textura, int x, int y, int w, int h) {
        if (textura == null || textura.isEmpty()) return; // botao sem arte: nao desenha nada
        // '^texto' no fim e rotulo, nao faz parte da textura
        int rotulo = textura.lastIndexOf('^');
        // The '^' label is stripped before the '|' fraction, so "tex|0.65^OK" still draws at 0.65.
        if (rotulo > 0) textura = textura.substring(0, rotulo);
        // '|fracao' no fim ('|0.65') desenha so essa fracao da largura
        float frac = 1f;
        int corte = textura.lastIndexOf('|');
        if (corte > 0) {
            // A fraction that cannot be parsed falls back to full width. Values are clamped to
            // 0..1.
            try { frac = Float.parseFloat(textura.substring(corte + 1).trim()); } catch (NumberFormatException ignored) { frac = 1f; }
            frac = Math.max(0f, Math.min(1f, frac));
            textura = textura.substring(0, corte);
        }
        // Example: w 100 at 0.65 draws 65px. A fraction of 0 draws nothing.
        int visivel = Math.round(w * frac);
        if (visivel <= 0) return; // nada visivel
        try {
            // a textura mantem a largura total; so o recorte visivel e desenhado
            g.m_280163_(new ResourceLocation(textura), x, y, 0f, 0f, visivel, h, w, h);
        } catch (Exception ignored) {
            // recurso invalido: deixa o botao sem arte em vez de derrubar a tela
        }
    }

    // --- caixas de lore ---

    /** Caixa de descricao do produto sob o cursor: icone, nome, descricao, preco,
     *  saldo e a acao de compra (e o lote com SHIFT quando o saldo cobre). */
    private void desenharLoreItem(GuiGraphics g, OpenShopMenuS2C.Item it, int mouseY) {
        boolean temSaldo = saldo >= 0;
        // With an unknown balance, only the rank flag decides whether the item can be bought.
        boolean pode = it.pode() && (!temSaldo || saldo >= it.custo());
        // The long cast keeps custo times 10 from overflowing int.
        boolean lote = pode && temSaldo && saldo >= it.custo() * (long) LOTE;
        List<String> desc = it.lore();
        String precoLbl = ClientLang.t("Price: ");
        String saldoLbl = ClientLang.t("You have ");
        String shiftLbl = ClientLang.t(" (shift)");
        String precoTxt = precoLbl + numero(it.custo());
        String saldoTxt = saldoLbl + numero(Math.max(0, saldo));
        // custo 0: sem preco nem acao de compra
        boolean semGema = it.custo() <= 0;
        String acao = semGema ? ""
                : !it.pode() ? ClientLang.t("Locked for your rank")
                : pode ? ClientLang.t("Buy")
                : ClientLang.t("Not enough gems");
        String acaoLote = ClientLang.t("Buy ")
                + LOTE;
        int larg = 20 + this.f_96547_.m_92852_(comp(it.titulo()));
        for (String l : desc) larg = Math.max(larg, this.f_96547_.m_92852_(comp(l)));
        if (!semGema) {
            larg = Math.max(larg, this.f_96547_.m_92852_(comp(precoTxt)) + 12);
            if (temSaldo) larg = Math.max(larg, this.f_96547_.m_92852_(comp(saldoTxt)) + 12);
            larg = Math.max(larg, 11 + this.f_96547_.m_92852_(comp(acao)));
            if (lote) larg = Math.max(larg, 11 + this.f_96547_.m_92895_(acaoLote + shiftLbl));
        }
        larg += 10;
        // cabecalho + descricao e, com preco, a secao de compra
        int alt = semGema
                ? 28 + desc.size() * 9 + 5
                : 28 + desc.size() * 9 + 4 + 9 + (temSaldo ? 9 : 0) + 4 + 9 + (lote ? 9 : 0) + 5;
        // The box opens to the right of the menu. If it would cross the screen edge it flips to
        // the left, and it is kept at least 4px from the left edge.
        int x = esq + atual.largura() + 6;
        if (x + larg > this.f_96543_ - 4) x = esq - 6 - larg;
        if (x < 4) x = 4;
        // The box follows the mouse but stays 4px inside the top and bottom of the screen.
        int y = Math.max(4, Math.min(mouseY - 12, this.f_96544_ - alt - 4));
        moldura(g, x, y, larg, alt);
        int cx = x + 5, cy = y + 5;
        RenderSystem.enableBlend();
        g.m_280480_(pilha(it.icone()), cx, cy);
        g.m_280614_(this.f_96547_, comp(it.titulo()), cx + 20, cy + 4, 0xFFFFFF, true);
        cy += 19;
        g.m_280509_(cx, cy, x + larg - 5, cy + 1, LARANJA); // separador, metade direita mais escura
        g.m_280509_(cx + (larg - 10) / 2, cy, x + larg - 5, cy + 1, 0xFFF57E01);
        cy += 4;
        for (String l : desc) {
            g.m_280614_(this.f_96547_, comp(l), cx, cy, 0xFFB9B2A6, true);
            cy += 9;
        }
        if (!semGema) {
            cy += 4;
            g.m_280614_(this.f_96547_, comp(precoLbl), cx, cy, 0xFFB9B2A6, true);
            g.m_280614_(this.f_96547_, comp(numero(it.custo())), cx + this.f_96547_.m_92852_(comp(precoLbl)), cy, 0xFF55FFFF, true);
            gema(g, cx + this.f_96547_.m_92852_(comp(precoTxt)) + 3, cy);
            cy += 9;
            if (temSaldo) {
                g.m_280614_(this.f_96547_, comp(saldoLbl), cx, cy, 0xFF555555, true);
                g.m_280614_(this.f_96547_, comp(numero(Math.max(0, saldo))), cx + this.f_96547_.m_92852_(comp(saldoLbl)),
                        cy, pode ? 0xFF55FF55 : 0xFFFF5555, true);
                gema(g, cx + this.f_96547_.m_92852_(comp(saldoTxt)) + 3, cy);
                cy += 9;
            }
            cy += 4;
            g.m_280163_(ICO_MOUSE_ESQ, cx, cy - 1, 0, 0, 7, 9, 7, 9);
            g.m_280614_(this.f_96547_, comp(acao), cx + 11, cy, pode ? 0xFFFFAA60 : 0xFFFF5555, true);
            if (lote) {
                cy += 9;
                g.m_280163_(ICO_MOUSE_ESQ, cx, cy - 1, 0, 0, 7, 9, 7, 9);
                int wl = this.f_96547_.m_92852_(comp(acaoLote));
                g.m_280614_(this.f_96547_, comp(acaoLote), cx + 11, cy, 0xFFAAAAAA, true);
                g.m_280614_(this.f_96547_, comp(shiftLbl), cx + 11 + wl, cy, 0xFF555555, true);
            }
        }
        RenderSystem.disableBlend();
    }

    /** Icone de gema 8x8. */
    private void gema(GuiGraphics g, int x, int y) {
        g.m_280163_(ICO_GEMA, x, y, 0, 0, 8, 8, 8, 8);
    }

    /** Caixa com sombra externa, borda laranja e fundo escuro. */
    private void moldura(GuiGraphics g, int x, int y, int larg, int alt) {
        g.m_280509_(x - 2, y - 2, x + larg + 2, y + alt + 2, SOMBRA);
        g.m_280509_(x - 1, y - 1, x + larg + 1, y + alt + 1, LARANJA);
        g.m_280509_(x, y, x + larg, y + alt, FUNDO_LORE);        // interior escuro
    }

    /** A lore do botao: saldo antes da lore nos botoes "saldo:", resumo do
     *  carrinho no checkout, ou a lore propria. */
    private List<String> loreDe(OpenShopMenuS2C.Botao b) {
        if (b.acao().startsWith("saldo:")) {
            List<String> out = new java.util.ArrayList<>();
            // The '&' codes are turned into color codes by comp when drawn.
            if (saldo >= 0) out.add("&7You have &b" + numero(saldo) + "&7 gems");
            out.addAll(b.lore());
            return out;
        }
        // The checkout summary replaces the button's own lore only in menus that have packs.
        if (atual != null && !atual.pacotes().isEmpty() && b.acao().startsWith("checkout:")) {
            int itens = 0;
            for (OpenShopMenuS2C.Pacote pc : atual.pacotes()) itens += qtd(pc.id());
            long c = totalCentavos();
            List<String> out = new java.util.ArrayList<>();
            out.add("&7Cart items: &f" + itens);
            out.add("&7Total cost: &a$" + dinheiro(c));
            out.add("");
            out.add(itens > 0 ? "&e> &7Click to build your cart" : "&8Pick a pack first");
            out.add("&8Your payment link arrives in chat");
            return out;
        }
        return b.lore();
    }

    private void desenharLore(GuiGraphics g, OpenShopMenuS2C.Botao b, int mouseY) {
        List<String> linhas = loreDe(b);
        int larg = this.f_96547_.m_92852_(comp(b.titulo()));
        for (String l : linhas) larg = Math.max(larg, this.f_96547_.m_92852_(comp(l)));
        if (!b.rodape().isEmpty()) larg = Math.max(larg, this.f_96547_.m_92895_(b.rodape()));
        larg += 10;
        // Header (16) plus 9px per line, one extra row for the footer, and 4px of padding.
        int alt = 16 + linhas.size() * 9 + (b.rodape().isEmpty() ? 0 : 9) + 4;
        int x = esq + atual.largura() + 6;
        if (x + larg > this.f_96543_ - 4) x = esq - 6 - larg;
        if (x < 4) x = 4;
        int y = Math.max(4, Math.min(mouseY - 12, this.f_96544_ - alt - 4));
        moldura(g, x, y, larg, alt);
        int ty = y + 4;
        g.m_280614_(this.f_96547_, comp(b.titulo()), x + 5, ty, 0xFFFFFF, true);
        ty += 9;
        g.m_280509_(x + 5, ty, x + larg - 5, ty + 1, LARANJA); // separador, metade direita mais escura
        g.m_280509_(x + 5 + (larg - 10) / 2, ty, x + larg - 5, ty + 1, LARANJA_ESC);
        ty += 3;
        for (String l : linhas) {
            g.m_280614_(this.f_96547_, comp(l), x + 5, ty, 0xFFB9B2A6, true);
            ty += 9;
        }
        if (!b.rodape().isEmpty()) g.m_280614_(this.f_96547_, comp(b.rodape()), x + 5, ty, 0xFFFFAA60, true);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // clique direito volta ao menu anterior
        if (button == 1 && !voltar.isEmpty()) { abrir(voltar.pop(), false); return true; }
        if (atual == null) return super.m_6375_(mouseX, mouseY, button);
        // A grid click buys at once, on press, using the slot found by the last drawn frame, so it
        // never sets pressionado and never goes through the release path.
        if (button == 0 && slotSob >= 0) { comprar(slotSob); return true; }
        int alvo = botaoSob((int) mouseX, (int) mouseY);
        // Buttons only record the press here. The action runs on release, and only if the cursor
        // is still inside the same button, so dragging off a button cancels it.
        if (alvo >= 0) { pressionado = alvo; return true; } // a acao decide no soltar
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Motivo do fechamento enviado na metrica "close"; Esc quando nenhuma acao fechou a tela. */
    private String motivoSaida = "esc";
    private boolean fechamentoAvisado = false;

    /** Conta cliques em botoes que abrem outro menu, ignorando os prefixos
     *  "saldo:" e "comprar:" na frente da acao. */
    private void reportarNavegacao(String acao) {
        if (acao == null) return;
        String a = acao;
        // Prefixes can stack. "saldo:comprar:abrir:vip" is reduced to "abrir:vip" and reports
        // "vip".
        while (a.startsWith("saldo:") || a.startsWith("comprar:")) {
            a = a.substring(a.indexOf(':') + 1);
        }
        if (!a.startsWith("abrir:")) return;
        metrica("cat",a.substring("abrir:".length()),"");
    }

    private void metrica(String acao, String alvo, String motivo) {
        try {
            // For "click" the reason is prefixed with the current menu id, for example
            // "gems_main|sent". Any failure while sending is swallowed so a metric never breaks
            // the UI.
            ZenkaiNet.sendToServer(new ShopMetricC2S(acao, alvo==null?"":alvo,
                    acao.equals("click")? (atual==null?"":atual.id())+"|"+motivo : motivo));
        } catch (Exception ignored) {}
    }

    @Override
    public void m_7379_() {
        // This screen can be closed from several paths (checkout, "comando", "servidor", "voltar",
        // and every frame while atual is null). The flag makes sure the "close" metric is sent
        // once.
        if (!fechamentoAvisado) {
            fechamentoAvisado = true;
            metrica("close","",motivoSaida);
        }
        super.m_7379_();
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (pressionado >= 0 && atual != null) {
            OpenShopMenuS2C.Botao b = atual.botoes().get(pressionado);
            pressionado = -1; // solta: executa a acao e libera o afundar
            // The bounds are checked again on release. Pressing one button and releasing over
            // another runs neither.
            if (dentro((int) mouseX, (int) mouseY, esq + b.x(), topo + b.y(), b.largura(), b.altura())) {
                reportarNavegacao(b.acao());
                executar(b.acao());
                return true;
            }
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /** Compra pela grade: clique compra 1; com SHIFT, o lote quando o saldo cobre. */
    private void comprar(int slot) {
        List<OpenShopMenuS2C.Item> itens = visiveis();
        if (slot < 0 || slot >= itens.size()) return;
        OpenShopMenuS2C.Item it = itens.get(slot);
        // SHIFT buys LOTE only when the known balance covers 10 times the cost. With an unknown
        // balance (negative) it always buys 1.
        int qtd = m_96638_() && saldo >= it.custo() * (long) LOTE ? LOTE : 1;
        // With an unknown balance the request is sent anyway, and only it.pode() is checked here.
        if (it.pode() && (saldo < 0 || saldo >= it.custo() * (long) qtd)) {
            som(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.4f);
            metrica("click",it.prod(),"sent");
            ZenkaiNet.sendToServer(new GemShopBuyC2S(it.cat(), it.prod(), qtd));
            return;
        }
        // sem gemas ou bloqueado pelo rank: aviso na barra de acao
        som(SoundEvents.f_12507_, 0.5f, 1.2f);
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Example: a cost of 500 with a balance of 120 shows "380" missing. An unknown balance
            // counts as 0.
            String falta = numero(it.custo() - Math.max(0L, saldo));
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_(it.pode()
                    ? SEC + ClientLang.t("cYou need ") + SEC + "f" + falta + SEC + ClientLang.t("c more gems.")
                    : SEC + ClientLang.t("cYour rank does not unlock this.")), true);
        }
        metrica("click",it.prod(),it.pode()?"gems":"rank");
    }

    /**
     * Fecha o carrinho: manda pelo chat o comando <code>tebexcart</code> com os
     * pacotes escolhidos (<code>id:qtd,id:qtd</code>) e o total em centavos.
     * Sem como mandar o comando, abre o link dado, se houver.
     */
    private void checkout(String url) {
        long c = totalCentavos();
        // An empty cart returns early and keeps the screen open, so the player can still pick
        // packs.
        if (c <= 0) {
            // carrinho vazio: som de recusa e o aviso, sem fechar a tela.
            som(SoundEvents.f_12507_, 0.5f, 1.2f);
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(Component.m_237113_(
                        SEC + "cPick at least one pack first."), true);
            }
            return;
        }
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_(
                    SEC + "b" + numero(totalGemas()) + SEC + "7 gems for " + SEC + "f$" + dinheiro(c)),
                    false);
        }
        som(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.4f);
        // monta o carrinho id:qtd,id:qtd a partir do que o player ajustou
        StringBuilder lista = new StringBuilder();
        for (OpenShopMenuS2C.Pacote pc : atual.pacotes()) {
            int q = qtd(pc.id());
            if (q <= 0) continue;
            if (lista.length() > 0) lista.append(',');
            lista.append(pc.id()).append(':').append(q);
        }
        // When c > 0 some pack has a count above zero, so lista is not empty. The link fallback
        // below is reached only when there is no client player.
        if (lista.length() > 0 && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            metrica("cart", lista.toString(), "");
            // fecha a tela antes de mandar o comando
            motivoSaida = "checkout";
            m_7379_();
            // The command carries the cart and the total in cents, for example "tebexcart carrinho
            // gold:2,vip:1 total:1598".
            this.f_96541_.f_91074_.f_108617_.m_246623_("tebexcart carrinho " + lista + " total:" + c);
            return;
        }
        if (url.isEmpty()) return;
        executar("link:" + url);
    }

    /** Executa a acao de um botao, no formato "tipo:valor". Links passam pela
     *  tela de confirmacao do jogo antes de abrir. */
    private void executar(String acao) {
        if (acao == null || acao.isBlank()) return;
        Minecraft mc = Minecraft.m_91087_();
        int i = acao.indexOf(':');
        String tipo = i < 0 ? acao : acao.substring(0, i);
        String valor = i < 0 ? "" : acao.substring(i + 1);
        switch (tipo) {
            case "link", "comprar" -> {
                if (valor.isEmpty()) break;
                // valor que nao e URL e outra acao
                if (!valor.startsWith("http")) { executar(valor); break; }
                // Whatever the player answers in the confirmation, this same screen instance is
                // shown again afterwards, with its history and cart intact.
                mc.m_91152_(new ConfirmLinkScreen(ok -> {
                    if (ok) Util.m_137581_().m_137646_(valor);
                    mc.m_91152_(this);
                }, valor, true));
            }
            case "saldo" -> {
                // com URL abre o link; senao, executa o valor como acao
                if (valor.isEmpty()) break;
                executar(valor.startsWith("http") ? "link:" + valor : valor);
            }
            case "comando" -> {
                motivoSaida = "comando";
                m_7379_();
                if (mc.f_91074_ != null)
                    // tira a barra inicial, se vier
                    mc.f_91074_.f_108617_.m_246623_(valor.startsWith("/") ? valor.substring(1) : valor);
            }
            case "servidor" -> {
                // "catalogo:produto": compra feita no servidor, fechando a tela
                int c = valor.indexOf(':');
                // Both parts must be non-empty. "cat:" and ":prod" are ignored and the screen
                // stays open.
                if (c <= 0 || c == valor.length() - 1) break;
                motivoSaida = "servidor";
                // The screen closes before the buy packet is sent.
                m_7379_();
                ZenkaiNet.sendToServer(new GemShopBuyC2S(valor.substring(0, c), valor.substring(c + 1), 1));
            }
            case "abrir" -> {
                // abre outro menu do mesmo pacote, guardando o atual para voltar
                if (dados.menus.stream().anyMatch(m -> m.id().equals(valor)) && !valor.equals(atual.id())) abrir(valor, true);
                else if (mc.f_91074_ != null)
                    mc.f_91074_.m_5661_(Component.m_237113_("\u00A76[Shop] \u00A77O menu \u00A7f" + valor
                            + "\u00A77 ainda nao foi desenhado."), true);
            }
            case "pagina" -> // vira a pagina local
                    { if (valor.equals("proxima")) virar(1); else if (valor.equals("anterior")) virar(-1); }
            case "qtd" -> { // pacote:passo
                // The last ':' separates the step, so pack ids may contain ':'. For example,
                // "a:b:-1" means pack "a:b", step -1.
                int c = valor.lastIndexOf(':');
                if (c > 0 && atual.pacote(valor.substring(0, c)) != null) {
                    try {
                        mudarQtd(valor.substring(0, c), Integer.parseInt(valor.substring(c + 1)));
                    } catch (NumberFormatException ignored) {}
                }
            }
            case "checkout" -> checkout(valor);
            // With an empty history, "voltar" closes the screen.
            case "voltar" -> { if (!voltar.isEmpty()) abrir(voltar.pop(), false); else m_7379_(); }
            default -> { /* outros tipos sao ignorados */ }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC volta ao menu anterior antes de fechar a tela
        if (keyCode == 256 && !voltar.isEmpty()) { abrir(voltar.pop(), false); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void som(net.minecraft.sounds.SoundEvent s, float vol, float pitch) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
            this.f_96541_.f_91074_.m_5496_(s, vol, pitch);
    }

    private static final java.util.Map<String, ItemStack> PILHAS = new java.util.HashMap<>();

    /** Pilha do icone a partir de "id[#cmd][@pocao]", guardada em cache. */
    private static ItemStack pilha(String spec) {
        // The cache is static and shared by every screen. A null spec is cached under "".
        return PILHAS.computeIfAbsent(spec == null ? "" : spec, s -> {
            try {
                // formato: id[#cmd][@potion]
                String id = s, pocao = null; int cmd = -1;
                // Example specs: "minecraft:paper#1001" and
                // "minecraft:potion@minecraft:swiftness". The '@' and '#' markers are ignored at
                // index 0.
                int a = s.indexOf('@'); if (a > 0) { id = s.substring(0, a); pocao = s.substring(a + 1).trim(); }
                int h = id.indexOf('#'); if (h > 0) { cmd = Integer.parseInt(id.substring(h + 1).trim()); id = id.substring(0, h); }
                Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
                // Unknown ids fall back to the same stack that is used when parsing fails.
                ItemStack st = new ItemStack(it == null || it == Items.f_41852_ ? Items.f_42516_ : it);
                // Only a positive CustomModelData value is written.
                if (cmd > 0) st.m_41784_().m_128405_("CustomModelData", cmd);
                // pocao: aplica o Potion (fica colorida no icone)
                if (pocao != null && !pocao.isEmpty()) {
                    Potion p = BuiltInRegistries.f_256980_.m_7745_(new ResourceLocation(pocao));
                    if (p != Potions.f_43598_) PotionUtils.m_43549_(st, p);
                }
                return st;
            } catch (Exception e) { return new ItemStack(Items.f_42516_); }
        });
    }

    /** 1234567 -> "1,234,567". */
    private static String numero(long v) { return String.format(Locale.US, "%,d", v); }

    // --- hit-testing dos botoes ---

    /** Indice do botao sob o cursor, ou -1 (so botoes de verdade: decoracao passa). */
    private int botaoSob(int mx, int my) {
        if (atual == null) return -1;
        List<OpenShopMenuS2C.Botao> bs = atual.botoes();
        // The list is scanned from last to first because later buttons are drawn on top, so
        // overlapping buttons resolve to the visible one.
        for (int i = bs.size() - 1; i >= 0; i--) { // ultimo desenhado fica por cima
            OpenShopMenuS2C.Botao b = bs.get(i);
            if (decoracao(b)) continue;            // decoracao nao captura o clique
            if (dentro(mx, my, esq + b.x(), topo + b.y(), b.largura(), b.altura())) return i;
        }
        return -1;
    }

    /** Botao sem acao nem titulo: so enfeite. */
    private static boolean decoracao(OpenShopMenuS2C.Botao b) {
        // A button with neither an action nor a title is ignored by the hit test.
        return b.acao().isEmpty() && b.titulo().isEmpty();
    }

    private static boolean dentro(int mx, int my, int x, int y, int w, int h) {
        // The hit test is half-open. Example: x 10, w 20 covers 10..29.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Fonte propria do menu. */
    static final ResourceLocation FONTE_MENU = new ResourceLocation("zenkaiextra", "claim");

    /** Glifos que existem em {@link #FONTE_MENU}. */
    private static final String GLIFOS_MENU =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:!?/-\u00C7\u00C1\u00C0\u00C2\u00C3\u00C9\u00CA"
            + "\u00CD\u00D3\u00D4\u00D5\u00DA,;'\"()+=%&*<>_[]|~@#$ ";

    /**
     * Monta o componente de um texto do menu, com '&amp;' como codigo de cor, na
     * fonte do menu.
     *
     * @param s o texto.
     * @return o componente pronto para desenhar.
     */
    private static Component comp(String s) {
        if (s == null) return Component.m_237119_();
        String t = s.replace('&', '\u00A7');
        // arte na area de uso privado (U+E000..U+F8FF) nao passa pela troca de
        // glifos, que a viraria "?"
        if (temArte(t)) return AnimatedGlyph.animar(
                Component.m_237113_(t));
        return Component.m_237113_(paraFonteDoMenu(t))
                .m_130938_(st -> st.m_131150_(FONTE_MENU));
    }

    private static boolean temArte(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0xE000 && c <= 0xF8FF) return true;
        }
        return false;
    }

    /** Passa o texto para os glifos de {@link #FONTE_MENU}: maiusculas, acento
     *  removido quando o glifo acentuado nao existe e '?' para o resto. Os codigos
     *  de cor (dois caracteres) passam intactos.
     *
     * @param s o texto.
     * @return o texto so com glifos da fonte do menu.
     */
    static String paraFonteDoMenu(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The '§' and the following character pass through unchanged. A '§' at the very end of
            // the text becomes '?'.
            if (c == '\u00A7' && i + 1 < s.length()) { out.append(c).append(s.charAt(++i)); continue; }
            char up = Character.toUpperCase(c);
            if (GLIFOS_MENU.indexOf(up) >= 0) { out.append(up); continue; }
            // Example: 'ñ' becomes 'Ñ', which has no glyph, so it becomes 'N'. 'é' becomes 'É',
            // which exists, so it is kept.
            String sem = Normalizer.normalize(String.valueOf(up),
                    Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            char alvo = sem.isEmpty() ? '?' : sem.charAt(0);
            out.append(GLIFOS_MENU.indexOf(alvo) >= 0 ? alvo : '?');
        }
        return out.toString();
    }

    /** Tira os codigos de cor e formato (com '&amp;' ou '§'). */
    private static String limpo(String s) {
        // Only '&' or '§' followed by a single color or format letter is removed. Other text stays
        // as it is.
        return s == null ? "" : s.replaceAll("[&§][0-9a-fk-orA-FK-OR]", "");
    }
}
