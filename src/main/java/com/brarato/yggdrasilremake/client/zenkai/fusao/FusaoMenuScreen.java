/*
 * Shows the fusion menu on a fixed 504 by 382 canvas that KitCanvas scales to the window. The menu
 * sent through FusaoNet is stored by dados, which also rebuilds the race tabs, keeps the page in
 * range and drops cached portrait actors. Each frame clears the hit list, then refills it while
 * drawing tabs, cards and page buttons. The click handler tests clicks only against the rectangles
 * the last frame registered. Choosing a card sends an Escolha with the item id to the server and
 * closes the screen, and closing also empties the portrait cache.
 */
package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoTempos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Menu da fusão, desenhado em coordenadas fixas e escaladas juntas. Várias raças ganham abas;
 * com uma raça só não há abas.
 */
public final class FusaoMenuScreen extends Screen {

    // ── Geometria (escala única) ───────────────────────────────────────────
    private static final int CANVAS_W = 504;
    private static final int CANVAS_H = 382;
    private static final int GUI_X = 12;
    private static final int GUI_Y = 28;
    private static final int GUI_W = 480;
    private static final int GUI_H = 340;
    /**
     * The frame starts 12 above GUI_Y and is 12 taller, so its bottom still lands on GUI_Y +
     * GUI_H: 16 + 352 = 28 + 340 = 368.
     */
    private static final int FRAME_Y = GUI_Y - 12;
    private static final int FRAME_H = GUI_H + 12;

    /// Cartões por página, e o cartão do personagem.
    private static final int POR_PAGINA = 3;
    /**
     * Three cards plus two 12-pixel gaps take 456 of GUI_W's 480, which leaves 12 on each side.
     */
    private static final int CARD_W = 144;
    private static final int CARD_H = 214;
    private static final int RETRATO = 120;

    /**
     * Tabs sit at 68 and are 16 tall; the cards start at 90 below them, or at 74 when there are no
     * tabs.
     */
    private static final int ABA_Y = GUI_Y + 40;
    private static final int ABA_H = 16;

    /** Ordem em que as abas aparecem (raças conhecidas). Desconhecidas vão ao fim, na ordem dos dados. */
    private static final List<String> ORDEM = List.of(
            "human", "saiyan", "namekian", "frostdemon", "bioandroid", "majin",
            "hakaishin", "anjo", "glind");

    // ── Texturas ───────────────────────────────────────────────────────────
    private static final ResourceLocation BAR = tex("orbtrade/bar.png");
    private static final ResourceLocation TOP = tex("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = tex("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITULO = tex("fusao/title-fusion.png");

    // ── Cores ─────────────────────────────────────────────────────────────
    private static final int CARD = KitUi.c(0x1D, 0x1A, 0x16);
    private static final int CARD_HOVER = KitUi.c(0x2A, 0x25, 0x1E);
    private static final int BORDA = KitUi.c(0x4A, 0x40, 0x33);
    private static final int TEXTO = KitUi.c(0xF0, 0xE8, 0xDC);
    private static final int TEXTO2 = KitUi.c(0xC9, 0xBC, 0xA8);
    private static final int APAGADO = KitUi.c(0x7D, 0x70, 0x60);
    private static final int OURO = KitUi.c(0xFF, 0xC8, 0x3C);
    private static final int BOM = KitUi.c(0x7C, 0xE8, 0x7C);
    private static final int BOTAO = KitUi.c(0xEE, 0x7A, 0x1C);

    /**
     * A rectangle in canvas coordinates, open on the right and bottom edges, so two touching
     * rectangles never both claim a point.
     */
    private record Hit(int x, int y, int w, int h, Runnable acao) {
        boolean dentro(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * compute must run with the current window size before localXi or localYi, which is why both
     * render and the click handler call it first.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    /**
     * Rebuilt on every frame; the first match wins, in drawing order: tabs, then cards, then page
     * buttons.
     */
    private final List<Hit> hits = new ArrayList<>();
    /** Um ator vivo por personagem, reaproveitado a cada quadro. */
    private final Map<String, LivingEntity> retratos = new HashMap<>();

    private FusaoNet.Menu dados;
    /** Quando os dados chegaram: a contagem dos tempos parte daí. */
    private long chegou;
    /**
     * Zero-based page index into the active tab's list, clamped in dados and moved only by page
     * buttons that are enabled while in range.
     */
    private int pagina;
    /** Abas na ordem certa; aparecem só com mais de uma raça. */
    private final List<String> racas = new ArrayList<>();
    /**
     * Can itself be an empty race, because items without an appearance fall under "".
     */
    private String aba = "";

    public FusaoMenuScreen(FusaoNet.Menu menu) {
        super(Component.m_237113_("Fusion"));
        dados(menu);
    }

    /** Recebe um menu novo. */
    void dados(FusaoNet.Menu menu) {
        this.dados = menu;
        this.chegou = System.currentTimeMillis();
        // Old actors are passed to FusaoAtor.limpar before the map is cleared, so the next frame
        // builds fresh actors from the new appearances.
        retratos.values().forEach(FusaoAtor::limpar);
        retratos.clear();
        // Uma aba por raça presente, na ordem conhecida primeiro. Com uma raça só não há abas.
        racas.clear();
        // Known races come first in ORDEM order, then unknown ones in order of first appearance;
        // the contains check prevents duplicates. For items glind, human, xeno, human the tabs
        // become human, glind, xeno.
        for (String r : ORDEM) {
            if (menu.itens().stream().anyMatch(i -> r.equals(raca(i)))) {
                racas.add(r);
            }
        }
        for (var i : menu.itens()) {
            if (!racas.contains(raca(i))) {
                racas.add(raca(i));
            }
        }
        // The open tab survives a refresh if its race is still present; otherwise the first tab
        // opens on page 0.
        if (!racas.contains(aba)) {
            aba = racas.isEmpty() ? "" : racas.get(0);
            pagina = 0;
        }
        // Clamps the page to the last one that exists: 7 items give (7 - 1) / 3 = 2. An empty list
        // gives (0 - 1) / 3, which Java truncates to 0.
        pagina = Math.min(pagina, Math.max(0, (itensDaAba().size() - 1) / POR_PAGINA));
    }

    private static String raca(FusaoNet.ItemMenu i) {
        return i.aparencia() == null ? "" : i.aparencia().m_128461_("raca");
    }

    /** Personagens da aba ativa. Sem abas, mostra todos. */
    private List<FusaoNet.ItemMenu> itensDaAba() {
        // With zero or one race the filter is skipped and every item shows.
        if (racas.size() < 2) {
            return dados.itens();
        }
        return dados.itens().stream().filter(i -> aba.equals(raca(i))).toList();
    }

    /** Nome da raça para a aba: traduz e tira o formatado do próprio jogo, e sobe maiúsculas. */
    private static String rotuloRaca(String raca) {
        // If the key has a translation, its formatting codes are stripped; if not, or if the
        // translation is blank, the raw race id is used. Locale.ROOT keeps the uppercasing
        // independent of the system locale.
        String chave = "race.dragonminez." + raca;
        String nome = I18n.m_118936_(chave)
                ? ChatFormatting.m_126649_(
                I18n.m_118938_(chave))
                : raca;
        if (nome == null || nome.isBlank()) {
            nome = raca;
        }
        return nome.toUpperCase(Locale.ROOT);
    }

    private static ResourceLocation tex(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics graphics, int mx, int my, float delta) {
        // vazio: a tela escurece sozinha lá no render
    }

    /* Os retratos são atores de verdade e seguem a contagem do jogo. */
    @Override
    public void m_86600_() {
        // Only actors already built by retrato advance here; after dados or closing, the map stays
        // empty until the next frame creates new ones.
        for (LivingEntity actor : retratos.values()) {
            actor.f_19797_++;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The dimming fills the whole window in screen coordinates before the canvas transform
        // begins.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0x00, 0x00, 0x00, 0xB4));
        tf.compute(this.f_96543_, this.f_96544_);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);

        tf.begin(graphics);
        // Cleared after begin and before any widget is drawn, so only this frame's widgets can
        // take clicks.
        hits.clear();
        moldura(graphics);

        // Tempos restantes, descontado o que passou desde a chegada dos dados.
        int passou = (int) ((System.currentTimeMillis() - chegou) / 1000);
        int ativa = Math.max(0, dados.ativaSeg() - passou);
        int recarga = Math.max(0, dados.recargaSeg() - passou);
        // An active fusion takes priority over recharge. Either one turns the header gold and
        // locks every card.
        String topo = ativa > 0 ? ClientLang.t("You are fused: ") + relogio(ativa)
                : recarga > 0 ? ClientLang.t("Fusion recharging: ") + relogio(recarga)
                : ClientLang.t("Choose an NPC to fuse with. Its power comes from your current saga.");
        KitUi.str(graphics, this.f_96547_, topo, GUI_X + 12, KitUi.textoY(ABA_Y - 18, 16),
                (ativa > 0 || recarga > 0) ? OURO : TEXTO2);

        boolean comAbas = racas.size() > 1;
        if (comAbas) {
            abas(graphics, mx, my);
        }

        List<FusaoNet.ItemMenu> itens = itensDaAba();
        if (itens.isEmpty()) {
            KitUi.strC(graphics, this.f_96547_,
                    ClientLang.t("NO FUSION NPCS ON THIS SERVER YET"),
                    GUI_X + GUI_W / 2, GUI_Y + GUI_H / 2 - 3, APAGADO);
        } else {
            // A full page spans 3 × 144 + 24 = 456, so x0 = 24. A lone card on the third page of 7
            // gives ini 6, n 1, total 144 and x0 = 12 + 168 = 180.
            int ini = pagina * POR_PAGINA;
            int n = Math.min(POR_PAGINA, itens.size() - ini);
            int total = n * CARD_W + (n - 1) * 12;
            int x0 = GUI_X + (GUI_W - total) / 2;
            // Sem abas, os cartões sobem.
            int y0 = comAbas ? ABA_Y + 22 : ABA_Y + 6;
            for (int i = 0; i < n; i++) {
                cartao(graphics, itens.get(ini + i), x0 + i * (CARD_W + 12), y0, mx, my,
                        delta, ativa > 0 || recarga > 0);
            }
            // Ceiling division, so 7 items give 3 pages.
            int paginas = (itens.size() + POR_PAGINA - 1) / POR_PAGINA;
            if (paginas > 1) {
                int py = GUI_Y + GUI_H - 50;
                String label = (pagina + 1) + " / " + paginas;
                KitUi.strC(graphics, this.f_96547_, label, GUI_X + GUI_W / 2, py, TEXTO2);
                // The enabled flags keep pagina inside 0 to paginas - 1, because a disabled button
                // registers no hit.
                botao(graphics, "<", GUI_X + GUI_W / 2 - 50, py - 4, 20, 14, mx, my,
                        pagina > 0, () -> pagina--);
                botao(graphics, ">", GUI_X + GUI_W / 2 + 30, py - 4, 20, 14, mx, my,
                        pagina < paginas - 1, () -> pagina++);
            }
        }

        // Aviso: a fusão segue o jogador para outros servidores.
        KitUi.strC(graphics, this.f_96547_,
                ClientLang.t("THE FUSION LASTS 15 MINUTES AND FOLLOWS YOU TO OTHER SERVERS"),
                GUI_X + GUI_W / 2, GUI_Y + GUI_H - 32, APAGADO);
        tf.end(graphics);
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    /** Abas de raça numa faixa só, centralizadas e cabendo na imagem mesmo entre raças largas. */
    private void abas(GuiGraphics graphics, int mx, int my) {
        // Tab widths come from the label text plus a padding on each side. The padding is the
        // spare width split evenly across both sides of every tab, clamped to 2 to 8. Labels of
        // 30, 40 and 50 give soma 126, and (456 - 126) / 6 = 55 caps at 8. Tab widths become 46,
        // 56 and 66, and x = 12 + (480 - 174) / 2 = 165.
        int n = racas.size();
        int gap = 3;
        int livre = GUI_W - 24;
        int[] texto = new int[n];
        int soma = gap * (n - 1);
        for (int i = 0; i < n; i++) {
            texto[i] = this.f_96547_.m_92895_(rotuloRaca(racas.get(i)));
            soma += texto[i];
        }
        // Folga uniforme: as larguras vêm do próprio texto, e cada aba leva o mesmo respiro.
        int folga = Math.max(2, Math.min(8, (livre - soma) / (2 * n)));
        int x = GUI_X + (GUI_W - (soma + 2 * folga * n)) / 2;
        for (int i = 0; i < n; i++) {
            String r = racas.get(i);
            int w = texto[i] + 2 * folga;
            boolean aberta = r.equals(aba);
            boolean sobre = mx >= x && mx < x + w && my >= ABA_Y && my < ABA_Y + ABA_H;
            graphics.m_280509_(x, ABA_Y, x + w, ABA_Y + ABA_H,
                    aberta ? BOTAO : BORDA);
            if (!aberta) {
                graphics.m_280509_(x + 1, ABA_Y + 1, x + w - 1, ABA_Y + ABA_H - 1,
                        sobre ? CARD_HOVER : CARD);
            }
            KitUi.strC(graphics, this.f_96547_, rotuloRaca(r), x + w / 2, KitUi.textoY(ABA_Y, ABA_H),
                    aberta ? KitUi.c(0x12, 0x11, 0x0F) : (sobre ? TEXTO : TEXTO2));
            // The open tab registers no hit, so clicking it does nothing.
            if (!aberta) {
                // The lambda captures this iteration's race; switching tabs always goes back to
                // page 0.
                hits.add(new Hit(x, ABA_Y, w, ABA_H, () -> {
                    aba = r;
                    pagina = 0;
                }));
            }
            x += w + gap;
        }
    }

    private void cartao(GuiGraphics graphics, FusaoNet.ItemMenu item, int x, int y,
                        int mx, int my, float delta, boolean travado) {
        boolean sobre = mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H;
        graphics.m_280509_(x, y, x + CARD_W, y + CARD_H, BORDA);
        graphics.m_280509_(x + 1, y + 1, x + CARD_W - 1, y + CARD_H - 1,
                sobre ? CARD_HOVER : CARD);

        KitUi.strC(graphics, this.f_96547_, item.nome().toUpperCase(), x + CARD_W / 2, y + 8, OURO);

        retrato(graphics, item, x + (CARD_W - RETRATO) / 2, y + 20, sobre, delta);

        int ty = y + 20 + RETRATO + 8;
        if (!item.ganho().isEmpty()) {
            KitUi.strC(graphics, this.f_96547_,
                    ClientLang.t("Power ") + item.ganho(), x + CARD_W / 2, ty, BOM);
        }
        KitUi.strC(graphics, this.f_96547_,
                ClientLang.t("Lasts ") + FusaoTempos.minutos(item.duracaoSeg()) + " min",
                x + CARD_W / 2, ty + 12, TEXTO2);

        // The button is enabled only when the server marked the item liberado and no fusion or
        // recharge is running. Otherwise the label shows the translated reason, or UNAVAILABLE
        // when the reason is empty.
        boolean pode = item.liberado() && !travado;
        String rotulo = pode ? ClientLang.t("FUSE")
                : (item.motivo().isEmpty() ? ClientLang.t("UNAVAILABLE") : ClientLang.t(item.motivo()).toUpperCase());
        botao(graphics, rotulo, x + 14, y + CARD_H - 30, CARD_W - 28, 18, mx, my, pode,
                () -> {
                    // The choice is sent first and the screen closes right after, which also
                    // clears the portrait actors.
                    FusaoNet.aoServidor(new FusaoNet.Escolha(item.id()));
                    this.m_7379_();
                });
    }

    private void botao(GuiGraphics graphics, String rotulo, int x, int y, int w, int h,
                       int mx, int my, boolean ativo, Runnable acao) {
        // Disabled buttons never highlight and register no hit.
        boolean sobre = ativo && mx >= x && mx < x + w && my >= y && my < y + h;
        graphics.m_280509_(x, y, x + w, y + h, ativo ? (sobre ? OURO : BOTAO) : BORDA);
        KitUi.strC(graphics, this.f_96547_, rotulo, x + w / 2, KitUi.textoY(y, h),
                ativo ? KitUi.c(0x12, 0x11, 0x0F) : APAGADO);
        if (ativo) {
            hits.add(new Hit(x, y, w, h, acao));
        }
    }

    /** Retrato encaixado: um ator de verdade girando; com o cursor em cima, dá meia-volta. */
    private void retrato(GuiGraphics graphics, FusaoNet.ItemMenu item, int x, int y,
                         boolean sobre, float delta) {
        // The dark square is drawn before the level check, so outside a world the portrait is an
        // empty box.
        graphics.m_280509_(x, y, x + RETRATO, y + RETRATO, KitUi.c(0x0F, 0x1A, 0x22));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        // One actor per item id, built on first draw and reused until dados or closing clears the
        // map.
        LivingEntity actor = retratos.computeIfAbsent(item.id(),
                id -> FusaoAtor.boneco(mc.f_91073_, item.aparencia()));
        // The clock is scaled by 1.2 before being wrapped to 360, so the angle runs 0..360.
        // Hovering adds 180 to show the back.
        float giro = (float) ((FusaoRelogio.agora() * 1.2) % 360.0) + (sobre ? 180F : 0F);
        actor.f_20886_ = giro;
        actor.f_20885_ = giro;
        actor.f_20884_ = giro;
        actor.f_20883_ = giro;
        actor.m_146922_(giro);
        actor.f_19859_ = giro;
        actor.m_146926_(0F);
        actor.f_19860_ = 0F;

        // Cabe no retrato até uns dois blocos de altura, ou encosta na borda para os bichos.
        int escala = (int) Math.max(20, Math.min(46,
                82.799995F / Math.max(1.8F, Math.max(actor.m_20206_(), actor.m_20205_() * 1.6F))));
        // Clipping is inset one pixel inside the portrait. The pose is pushed and shifted forward
        // by 100 so the actor draws in front of the card.
        tf.scissor(graphics, x + 1, y + 1, x + RETRATO - 1, y + RETRATO - 1);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0F, 0F, 100F);
        try {
            InventoryScreen.m_280432_(graphics, x + RETRATO / 2, y + RETRATO - 8, escala,
                    new Vector3f(), new Quaternionf().rotateZ((float) Math.PI), null, actor);
        } catch (Throwable falhou) {
            // A pose falhar não pode derrubar o menu.
        } finally {
            graphics.m_280168_().m_85849_();
            graphics.m_280618_();
        }
    }

    // ── Moldura ────────────────────────────────────────────────────────────
    private void moldura(GuiGraphics graphics) {
        int x = GUI_X;
        int y = FRAME_Y;
        int w = GUI_W;
        int h = FRAME_H;
        // A one-pixel border, then the inner fill inset by one.
        graphics.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        graphics.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        // The bars reach 4 pixels past each side of the frame: 30 tall over its top edge and 18
        // tall over its bottom edge.
        barra(graphics, x - 4, y, w + 8, 30);
        barra(graphics, x - 4, y + h - 18, w + 8, 18);
        graphics.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
        graphics.m_280163_(TITULO, x + (w - 130) / 2, y - 12, 0, 0, 130, 34, 130, 34);
    }

    private static void barra(GuiGraphics graphics, int x, int y, int w, int h) {
        // Three slices from a 267 by 23 texture: 6-pixel end caps drawn at fixed width, and the
        // 255-pixel middle stretched to w - 12.
        graphics.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        graphics.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        graphics.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private static String relogio(int s) {
        // Minutes are not wrapped into hours, so 3725 seconds shows as 62:05.
        return String.format("%d:%02d", s / 60, s % 60);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to the base class.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Recomputed because the window may have been resized since the frame that filled hits.
        tf.compute(this.f_96543_, this.f_96544_);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);
        // The first matching hit in registration order plays the click sound, runs its action and
        // consumes the event.
        for (Hit h : hits) {
            if (h.dentro(mx, my)) {
                KitUi.playClick();
                h.acao().run();
                return true;
            }
        }
        // A click with no hit inside the frame area plus a small margin (x 0 to 500, y 4 to 371)
        // goes to the base class; a click anywhere else closes the menu.
        if (mx >= 0 && mx < CANVAS_W - 3 && my >= FRAME_Y - 12 && my < FRAME_Y + FRAME_H + 4) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        this.m_7379_();
        return true;
    }

    @Override
    public void m_7379_() {
        // Closing by any path hands the cached actors to FusaoAtor.limpar and empties the map.
        retratos.values().forEach(FusaoAtor::limpar);
        retratos.clear();
        super.m_7379_();
    }
}
