/*
 * Shows a crate-opening window on the client and animates a spin that lands on a prize the server
 * picked. An OpenCrateS2C message (constructor or setData) builds a 40-card strip with the winner
 * at index 34. A spin then eases the reel from index 2 to index 34. Clicks send CrateActionC2S
 * with the session id: action 0 to claim, 1 to reroll, 2 when the player closes the window.
 * Replies come back through onResult, and a waiting state blocks new clicks until a reply or a
 * watchdog timeout. Everything is drawn in a fixed logical space that CrateMenuLayout.Window
 * scales, and a Halloween-named crate swaps frame, buttons and palette.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.CrateActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.CrateResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenCrateS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Tela de abertura de caixa.
 *
 * A fita gira para criar suspense e para com o prêmio real
 * no card CENTRAL.
 */
public class CrateScreen extends Screen {

    private static final ResourceLocation BG = new ResourceLocation("zenkaismp", "textures/gui/crate_bg.png");

    /**
     * Source size of the background texture, passed as both region and texture size so the whole
     * image is stretched over the art panel.
     */
    private static final int TEX_W = 632;
    private static final int TEX_H = 272;

    // Largura base da janela (escalada por CrateMenuLayout no init).
    private static final int WIN_W = 460;

    private static final int BAND_H = 50;
    private static final int CLOSE_S = 14;

    private static final ResourceLocation TITLE = RewardMenuFrame.texture("rewards/title-crates.png");

    /**
     * Declared here but not read anywhere in this class; the reel's vertical position comes from
     * CrateMenuLayout.REEL_Y instead.
     */
    private static final float REEL_FRAC = 0.455f;
    private static final int REEL_H = 66;
    private static final int CARD_W = 56;
    private static final int CARD_H = 52;
    /**
     * Horizontal distance between card origins; with CARD_W 56 this leaves a 4-pixel gap between
     * neighbouring cards.
     */
    private static final int STEP = 60;
    private static final int STRIP_LEN = 40;
    /**
     * The strip is built so that STRIP_LEN exceeds WINNER_INDEX, which exceeds START_INDEX; a spin
     * travels 32 cards, from index 2 to index 34.
     */
    private static final int WINNER_INDEX = 34;
    private static final int START_INDEX = 2;

    private static final int BTN_H = 24;
    private static final int BTN_GAP = 8;

    private static final int SCRIM = 0x52000000;
    // Anti-spam de clique CLIENT-SIDE (janela mínima entre envios).
    private static final long SEND_COOLDOWN_MS = 400;
    // Watchdog: se o servidor não responder (mensagem perdida), libera o botão.
    private static final long CLAIM_TIMEOUT_MS  = 3_000;
    /**
     * A reroll gets a longer timeout than a claim; prazo picks between these two by the action
     * code.
     */
    private static final long REROLL_TIMEOUT_MS = 8_000;

    private OpenCrateS2C data;
    private final Random rng = new Random();
    private final List<ItemStack> strip = new ArrayList<>();

    /**
     * Never null: it starts as the empty stack and is replaced only by message winners, so isEmpty
     * checks on it are enough.
     */
    private ItemStack premio = ItemStack.f_41583_;
    private long custoReroll;
    private int rerolls;
    private int animMs;
    private boolean girando;
    /**
     * A value of 0 means the spin has not sampled its start time yet; avancarGiro fills it on the
     * first frame it draws.
     */
    private long girouEmMs;
    /**
     * Starts at -1 so the first card reached in a spin always plays a tick sound.
     */
    private int ultimoCard = -1;
    /**
     * Fractional strip index shown under the centre marker; the card at index i is offset (i -
     * pos) * STEP pixels from centre.
     */
    private float pos = 2f;

    // ── Estado de espera ao servidor + feedback ──
    private byte esperando = -1;          // -1 livre, 0 claim, 1 reroll
    private long esperaDesdeMs;
    private long ultimoEnvioMs;
    private String rodape = "";           // mensagem de status/erro (rodapé da janela)
    private boolean fechadoPeloServer;    // evita reenviar close se a tela fechou no servidor
    private boolean avisouFechamento;
    // Geometria da janela em espaço lógico (topo-esquerda)
    private int winX, winY, winW, winH;
    // Fullscreen auto-fit (escala uniforme)
    private CrateMenuLayout.Window window;
    private int artY, artH;

    public CrateScreen(OpenCrateS2C data) {
        super(Component.m_237113_("Crate"));
        aplicar(data);
    }

    public long sessionId() { return data.sessionId; }

    public void setData(OpenCrateS2C msg) { aplicar(msg); }

    /**
     * The previous prize is captured before premio is overwritten, so the new strip can show it at
     * START_INDEX and the reel appears to continue from where it last stopped. data must be
     * assigned before montarFita, because montarFita reads data.pool.
     */
    private void aplicar(OpenCrateS2C msg) {
        ItemStack anterior = premio;
        data = msg;
        premio = msg.winner;
        custoReroll = msg.rerollCost;
        rerolls = msg.rerolls;
        animMs = msg.animMs;
        // Any incoming open message also clears a pending claim or reroll wait.
        esperando = -1; // qualquer resposta do servidor encerra a espera
        montarFita(msg.winner, anterior);

        // A spin runs only when the server asks for it and gives a positive duration; otherwise
        // the reel snaps straight to the winner and the footer prompts the player.
        if (msg.spin && msg.animMs > 0) {
            girando = true;
            girouEmMs = 0;
            ultimoCard = -1;
        } else {
            girando = false;
            pos = WINNER_INDEX;
            rodape = ClientLang.t("§eYour reward is waiting.");
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // Auto-fit fullscreen via helper canônico — escala uniforme.
        // Geometria interna segue em espaço lógico e é transformada para
        // coordenadas de tela ao desenhar.
        window = CrateMenuLayout.fit(this.f_96543_, this.f_96544_);
        // The logical geometry is fixed regardless of screen size; only the fit window changes,
        // and it maps this 460-wide layout onto the screen with a uniform scale.
        winX = 0; winY = 0; winW = WIN_W; winH = 321;
        artH = 195; artY = 50;
    }

    public void onResult(CrateResultS2C msg) {
        // Replies for another session, for example a stale reply after the window was reopened
        // with new data, are ignored entirely.
        if (msg.sessionId != data.sessionId) return;
        esperando = -1; // libera o botão em TODOS os caminhos
        rodape = msg.message == null ? "" : msg.message;
        custoReroll = msg.rerollCost;
        rerolls = msg.rerolls;
        Minecraft mc = Minecraft.m_91087_();

        if (!msg.ok) {
            // Falha: só toca um aviso; o jogador pode tentar de novo.
            if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12507_, 0.8f, 1.0f);
        } else if (msg.action == 1 && !msg.winner.m_41619_()) {
            // Reroll válido: nova fita e novo giro
            ItemStack anterior = premio;
            premio = msg.winner;
            montarFita(msg.winner, anterior);
            // Clamped to at least 1 ms so a zero duration still finishes the spin on the next
            // frame instead of dividing by zero.
            animMs = Math.max(1, msg.animMs);
            girando = true;
            girouEmMs = 0;
            ultimoCard = -1;
        }

        if (msg.close) {
            if (f_96541_ != null && f_96541_.f_91074_ != null
                    && msg.message != null && !msg.message.isEmpty()) {
                f_96541_.f_91074_.m_5661_(Component.m_237113_(msg.message), false);
            }
            // Set before closing, so the close handler does not send action 2 for a session the
            // server already ended.
            fechadoPeloServer = true;
            m_7379_();
        }
    }

    /**
     * Fills STRIP_LEN slots with random pool entries, or with the winner when the pool is empty,
     * then forces the previous prize at START_INDEX (only if non-empty) and the winner at
     * WINNER_INDEX. The winner is set last, so it always occupies index 34.
     */
    private void montarFita(ItemStack vencedor, ItemStack anterior) {
        strip.clear();
        List<ItemStack> pool = data.pool;
        for (int i = 0; i < STRIP_LEN; i++) {
            strip.add(pool.isEmpty() ? vencedor : pool.get(rng.nextInt(pool.size())));
        }
        if (anterior != null && !anterior.m_41619_()) {
            strip.set(START_INDEX, anterior);
        }
        strip.set(WINNER_INDEX, vencedor);
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Escurece a tela inteira atrás da janela.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x4D000000);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long agora = System.currentTimeMillis();

        // Watchdog: espera presa além do prazo → libera o botão (msg perdida).
        if (esperando >= 0 && agora - esperaDesdeMs > prazo(esperando)) {
            esperando = -1;
            rodape = ClientLang.t("§eNo answer from the server. Try again.");
        }

        m_280273_(g, mouseX, mouseY, partialTick);
        // Mouse coordinates are converted into the window's logical space for every hit test; the
        // raw values are kept for tooltips, which are drawn after the pose is popped.
        int mx = (int) window.localX(mouseX), my = (int) window.localY(mouseY);

        // Push, translate and scale wrap all window drawing; the matching pop before the tooltips
        // keeps tooltips at their normal screen size.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(window.x(), window.y(), 0.0f);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1.0f);

        if (halloween()) {
            // Temática Halloween → moldura e cena próprias.
            HalloweenCrateChrome.frame(g, winW, winH, (agora % 60000L) / 1000f);
            HalloweenCrateChrome.scene(g, winW);
        } else {
            RewardMenuFrame.frame(g, winX, winY, winW, winH);
            // Painel da arte, escurecido para o título repousar sobre ela.
            g.m_280411_(BG, winX + 4, artY, winW - 8, artH, 0.0f, 0.0f, TEX_W, TEX_H, TEX_W, TEX_H);
            g.m_280509_(winX + 4, artY, winX + winW - 4, artY + artH, SCRIM);
            RewardMenuFrame.title(g, TITLE, winX, winY, winW, 130);
        }
        desenharTitulo(g);
        RewardMenuFrame.close(g, winX + winW - 26, winY + 34, hover(mx, my, winX + winW - 26, winY + 34, CLOSE_S, CLOSE_S));
        if (rerolls > 0) {
            String tag = ClientLang.t("Reroll #") + rerolls;
            desenhar(g, tag, winX + 12, winY + 37, 0.65f, 0xFFA99D8A, false);
        }

        // The spin position is advanced before the strip is drawn, so each frame shows the current
        // eased position.
        avancarGiro(agora);

        ItemStack sobreOMouse = desenharFita(g, mx, my);
        desenharBotoes(g, mx, my);

        // Feedback sempre VISÍVEL: status, mensagem do servidor ou "pronto".
        if (!rodape.isEmpty()) {
            drawFooter(g, rodape);
        } else if (!girando && esperando < 0 && !premio.m_41619_()) {
            desenhar(g, ClientLang.t("Reward ready"), winW / 2f, winH - 34, 0.8f, 0xFFA99D8A, true);
        }
        g.m_280168_().m_85849_();
        // Tooltips em espaço de tela (fora da transformação da janela).
        if (!sobreOMouse.m_41619_()) {
            g.m_280153_(this.f_96547_, sobreOMouse, mouseX, mouseY);
        } else if (temReroll() && hover(mx, my, rerollX(), botaoY(), botaoW(), BTN_H)) {
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_(ClientLang.t("Reroll cost: $") + fmt(custoReroll))), mouseX, mouseY);
        } else if (hover(mx, my, 30, 34, winW - 60, 12)) {
            // Título completo de nomes longos
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_(semCodigos(data.crateName))), mouseX, mouseY);
        } else if (!rodape.isEmpty() && hover(mx, my, 12, winH - 38, winW - 24, 18)) {
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_(rodape)), mouseX, mouseY);
        }
    }

    /**
     * Widens the side margin when the reroll label is shown, so the centred name cannot overlap
     * it; for example, a label 60 pixels wide gives max(30, 20 + ceil(39)) = 59.
     */
    private void desenharTitulo(GuiGraphics g) {
        // A margem lateral reserva espaço para a etiqueta de reroll.
        int margin = 30;
        if (rerolls > 0) {
            int labelLen = f_96547_.m_92895_(ClientLang.t("Reroll #") + rerolls);
            margin = Math.max(margin, 20 + (int) Math.ceil(labelLen * 0.65f));
        }
        // Nome centralizado; a cor vem do primeiro código de cor claro do nome.
        String nome = OrangePixelUi.fit(f_96547_, semCodigos(data.crateName), winW - 2 * margin, 1.0f);
        desenhar(g, nome, winW / 2f, 35, 1.0f, corDaMarca(data.crateName), true);
    }

    // Rodapé: até 2 linhas centradas, em escala reduzida.
    private void drawFooter(GuiGraphics g, String message) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                Component.m_237113_(message), (int) ((winW - 32) / 0.72f));
        int count = Math.min(2, lines.size());
        // Sem fundo: texto nítido sem caixa atrás.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.72f, 0.72f, 1.0f);
        for (int i = 0; i < count; i++) {
            FormattedCharSequence line = lines.get(i);
            // Positions are divided by the scale because they are applied inside the 0.72 scale,
            // so the line ends up centred at winW / 2 in window space.
            int tx = (int) ((winW / 2f) / 0.72f - this.f_96547_.m_92724_(line) / 2f);
            int ty = (int) ((winH - 36 + i * 8) / 0.72f);
            g.m_280649_(this.f_96547_, line, tx, ty, 0xFFA99D8A, false);
        }
        g.m_280168_().m_85849_();
    }

    private static String semCodigos(String bruto) {
        // Strips '&' or '§' followed by any digit, a to f or k to r, in either case, so the title
        // and tooltip show plain text.
        return bruto == null ? "" : bruto.replaceAll("(?i)[&§][0-9a-fk-or]", "");
    }

    /** Cor do primeiro código de cor (&/§) claro do nome; senão, a cor padrão. */
    private static int corDaMarca(String bruto) {
        if (bruto == null) return 0xFFFC9C00;
        for (int i = 0; i + 1 < bruto.length(); i++) {
            char c = bruto.charAt(i);
            if (c == '&' || c == '§') {
                int idx = "0123456789abcdef".indexOf(Character.toLowerCase(bruto.charAt(i + 1)));
                if (idx < 0) continue;
                ChatFormatting f = ChatFormatting.m_126647_(idx);
                Integer rgb = f == null ? null : f.m_126665_();
                if (rgb == null) continue;
                int r = (rgb >> 16) & 0xFF, gg = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
                // The alpha byte is ORed in because the colour value carries only RGB and drawing
                // needs an opaque ARGB colour.
                if (r + gg + b >= 180) return 0xFF000000 | rgb; // pula tons escuros
            }
        }
        return 0xFFFC9C00;
    }

    // ------------------------------------------------------------------
    // Carrossel
    // ------------------------------------------------------------------

    private void avancarGiro(long agora) {
        // When idle, pos is pinned to the winner on every frame, but only once a strip exists.
        if (!girando) {
            if (!strip.isEmpty()) pos = WINNER_INDEX;
            return;
        }
        if (girouEmMs == 0) girouEmMs = agora;
        float t = Mth.m_14036_(
                (float) (agora - girouEmMs) / Math.max(1, animMs), 0f, 1f);
        // Ease-out quintic: t = 0.5 gives 1 - 0.5^5 = 0.96875, so pos = 2 + 0.96875 * 32 = 33,
        // meaning most of the travel happens early and the last card creeps in.
        float eased = 1f - (float) Math.pow(1f - t, 5);
        pos = START_INDEX + eased * (WINNER_INDEX - START_INDEX);

        // A tick plays each time the rounded position reaches a new card; the pitch rises from 0.9
        // at the start to 1.4 at the end.
        int cardAtual = Math.round(pos);
        Minecraft mc = Minecraft.m_91087_();
        if (cardAtual != ultimoCard) {
            ultimoCard = cardAtual;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_12215_.m_203334_(), 0.55f, 0.9f + 0.5f * t);
            }
        }
        // Finishing the spin clears the footer, so the "Reward ready" hint can appear and the
        // buttons unlock.
        if (t >= 1f) {
            girando = false;
            rodape = "";
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_12275_, 0.7f, 1.3f);
            }
        }
    }

    /** Desenha a fita; devolve o item sob o mouse (ou vazio). */
    private ItemStack desenharFita(GuiGraphics g, int mouseX, int mouseY) {
        int x = winX + 10;
        int y = winY + CrateMenuLayout.REEL_Y;
        int w = winW - 20;
        int centro = x + w / 2;
        int topo = y + 7;

        // Fundo + bordas da fita
        g.m_280509_(x, y, x + w, y + REEL_H, halloween() ? 0xF0140F1E : 0xDE12110F); // fundo translúcido
        g.m_280509_(x, y, x + w, y + 1, themed(0xFF322D25));
        g.m_280509_(x, y + REEL_H - 1, x + w, y + REEL_H, themed(0xFF322D25));

        // Cards da fita (clipados) + detecção de hover.
        ItemStack sobreOMouse = ItemStack.f_41583_;
        // Cards are hover-tested only while the mouse is inside the reel, since the clipped parts
        // of edge cards are invisible but still within their card rectangle.
        boolean dentroDoPoco = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + REEL_H;
        // The clip rectangle is computed in screen pixels by applying the window offset and scale
        // by hand; ceil on the top-left and floor on the bottom-right keep it inside the reel's
        // 2-pixel inset.
        g.m_280588_((int) Math.ceil(window.x() + (x + 2) * window.scale()),
                (int) Math.ceil(window.y() + (y + 2) * window.scale()),
                (int) Math.floor(window.x() + (x + w - 2) * window.scale()),
                (int) Math.floor(window.y() + (y + REEL_H - 2) * window.scale()));
        for (int i = 0; i < strip.size(); i++) {
            // Card i is centred when i equals pos; with pos = 34, card 33 sits one STEP (60 px) to
            // its left. Cards wholly outside the reel are skipped.
            int cx = centro - CARD_W / 2 + (int) ((i - pos) * STEP);
            if (cx + CARD_W < x || cx > x + w) continue;
            ItemStack card = strip.get(i);
            // The winner gets the highlighted card style only after the spin stops.
            desenharCard(g, card, cx, topo, !girando && i == WINNER_INDEX);
            if (dentroDoPoco && !card.m_41619_() && hover(mouseX, mouseY, cx, topo, CARD_W, CARD_H)) {
                sobreOMouse = card;
            }
        }
        g.m_280618_();

        // Estados vazios / decoração do centro (por cima da fita).
        if (data.pool.isEmpty() && premio.m_41619_()) {
            String sem = ClientLang.t("No prizes available.");
            g.m_280056_(f_96547_, sem, centro - f_96547_.m_92895_(sem) / 2, y + (REEL_H / 2) - 4, 0xFFA99D8A, false);
        }
        // Draws two small triangles pointing at the centre line, at the top and bottom edges, each
        // with rows 8, 6, 4 and 2 pixels wide.
        for (int i = 0; i < 4; i++) {
            int inset = 4 - i;
            g.m_280509_(centro - inset, y + i, centro + inset, y + i + 1, themed(0xFFFC9C00));
            g.m_280509_(centro - inset, y + REEL_H - i - 1, centro + inset, y + REEL_H - i, themed(0xFFFC9C00));
        }
        return sobreOMouse;
    }

    private void desenharCard(GuiGraphics g, ItemStack card, int x, int y, boolean selected) {
        g.m_280509_(x, y, x + CARD_W, y + CARD_H, selected ? themed(0xFFFC9C00) : themed(0xFF322D25));
        g.m_280509_(x + 1, y + 1, x + CARD_W - 1, y + CARD_H - 1,
                selected ? (halloween() ? 0xFF332043 : 0xFF302313) : themed(0xFF1C1914));
        g.m_280509_(x + 2, y + 1, x + CARD_W - 2, y + 2, selected ? themed(0xFFFFBC62) : themed(0xFF322D25));

        int itemSize = 22;
        int ix = x + (CARD_W - itemSize) / 2;
        // Empty cards still get their frame drawn above; only the icon and name are skipped.
        if (card.m_41619_()) return; // card vazio

        // Ícone do item com decorações e nome abreviado.
        g.m_280480_(card, ix + 3, y + 8);
        g.m_280370_(f_96547_, card, ix + 3, y + 8);
        String nome = card.m_41786_().getString();
        float ls = 0.55f;
        // Each pass drops two characters and adds an ellipsis (a net loss of one character from
        // the second pass on) until the name fits at 0.55 scale or is three characters or shorter.
        while (f_96547_.m_92895_(nome) * ls > CARD_W - 6 && nome.length() > 3) {
            nome = nome.substring(0, nome.length() - 2) + "…";
        }
        desenhar(g, nome, x + CARD_W / 2f, y + 34, ls, 0xFFF4F6FF, true);
    }

    // Barra de ações abaixo da fita.
    private boolean temReroll() { return custoReroll > 0; }
    private int botaoY() { return winY + 253; }
    /**
     * With a 460-wide window and reroll available, each button is min(116, 206) = 116, and claimX
     * is (460 - 240) / 2 = 110, so reroll starts at 234. Without reroll, one 150-wide button
     * starts at 155.
     */
    private int botaoW() {
        return temReroll() ? Math.min(116, (winW - 40 - BTN_GAP) / 2) : Math.min(150, winW - 40);
    }
    private int claimX() {
        int w = botaoW();
        return temReroll() ? winX + (winW - (w * 2 + BTN_GAP)) / 2 : winX + (winW - w) / 2;
    }
    private int rerollX() { return claimX() + botaoW() + BTN_GAP; }

    private void desenharBotoes(GuiGraphics g, int mouseX, int mouseY) {
        int w = botaoW();
        int y = botaoY();
        int bx = claimX();
        // Both buttons are enabled only when no spin is running and no reply is pending; the
        // labels show which of the two states blocks them.
        boolean livre = !girando && esperando < 0;

        // Rótulo conforme o estado: aguardando, girando ou livre.
        String lblClaim = esperando == 0 ? ClientLang.t("CLAIMING...")
                : (girando ? ClientLang.t("GOOD LUCK!")
                : (esperando >= 0 ? ClientLang.t("PLEASE WAIT...") : ClientLang.t("CLAIM")));
        drawButton(g, bx, y, w, livre, livre && hover(mouseX, mouseY, bx, y, w, BTN_H), true);
        desenhar(g, lblClaim, bx + w / 2f, y + 8, 0.9f, livre ? 0xFFFAF7F0 : 0xFFA99D8A, true);

        if (!temReroll()) return;
        int rx = rerollX();
        drawButton(g, rx, y, w, livre, livre && hover(mouseX, mouseY, rx, y, w, BTN_H), false);
        String lblRe = esperando == 1 ? ClientLang.t("CHARGING...")
                : (girando ? ClientLang.t("REROLL") : ClientLang.t("REROLL $") + OrangePixelUi.compact(custoReroll));
        lblRe = OrangePixelUi.fit(f_96547_, lblRe, w - 8, 0.82f);
        desenhar(g, lblRe, rx + w / 2f, y + 8, 0.82f, livre ? 0xFFFC9C00 : 0xFFA99D8A, true);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons and clicks outside the controls go to the
        // superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = (int) window.localX(mouseX), my = (int) window.localY(mouseY);
        // Fechar
        if (hover(mx, my, winX + winW - 26, winY + 34, CLOSE_S, CLOSE_S)) {
            click();
            m_7379_();
            return true;
        }
        int w = botaoW();
        int y = botaoY();
        if (hover(mx, my, claimX(), y, w, BTN_H)) {
            enviar((byte) 0);
            return true;
        }
        if (temReroll() && hover(mx, my, rerollX(), y, w, BTN_H)) {
            enviar((byte) 1);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * While spinning or waiting, a click only plays a warning sound. Within 400 ms of the last
     * send, it is silently dropped. Otherwise the waiting state and timestamps are set before the
     * message goes out, so the watchdog and the button labels take effect at once.
     */
    private void enviar(byte acao) {
        Minecraft mc = Minecraft.m_91087_();
        long agora = System.currentTimeMillis();
        // Durante o giro ou enquanto aguarda resposta, só toca um aviso.
        if (girando || esperando >= 0) {
            if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12507_, 0.8f, 1.0f);
            return;
        }
        // Anti-spam de clique.
        if (agora - ultimoEnvioMs < SEND_COOLDOWN_MS) return;
        esperando = acao;
        esperaDesdeMs = agora;
        ultimoEnvioMs = agora;
        rodape = "";
        ZenkaiNet.sendToServer(new CrateActionC2S(data.sessionId, acao));
        click();
    }

    @Override
    public void m_7861_() {
        // Fechou sem o servidor ter fechado → avisa o servidor (ação 2) uma única vez.
        if (!fechadoPeloServer && !avisouFechamento && data != null) {
            avisouFechamento = true;
            ZenkaiNet.sendToServer(new CrateActionC2S(data.sessionId, (byte) 2));
        }
        super.m_7861_();
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static long prazo(byte acao) {
        // Any code other than 1 gets the claim timeout.
        return acao == 1 ? REROLL_TIMEOUT_MS : CLAIM_TIMEOUT_MS;
    }

    private static String fmt(long valor) {
        // Groups thousands with commas regardless of the player's locale, e.g. 1234567 becomes
        // "1,234,567".
        return String.format(Locale.US, "%,d", valor);
    }

    private void desenhar(GuiGraphics g, String texto, float cx, float y, float escala, int cor, boolean centralizado) {
        // The width is measured after scaling, so when centred the text's middle lands exactly on
        // cx.
        int w = (int) (f_96547_.m_92895_(texto) * escala);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(centralizado ? cx - w / 2f : cx, y, 0f);
        g.m_280168_().m_85841_(escala, escala, 1f);
        g.m_280056_(f_96547_, texto, 0, 0, themed(cor), false);
        g.m_280168_().m_85849_();
    }

    private boolean halloween() {
        return HalloweenCrateChrome.applies(data.crateName);
    }

    /**
     * Swaps the base palette colours for Halloween ones only on Halloween crates; colours not in
     * the table pass through unchanged.
     */
    private int themed(int color) {
        if (!halloween()) return color;
        return switch (color) {
            case 0xFFFC9C00 -> 0xFFA75BD6;
            case 0xFF322D25 -> 0xFF3C2D4F;
            case 0xFFFFBC62 -> 0xFFD3A1F5;
            case 0xFF1C1914 -> 0xFF21152F;
            case 0xFFA99D8A -> 0xFFB4A2C2;
            default -> color;
        };
    }

    private void drawButton(GuiGraphics g, int x, int y, int w, boolean enabled, boolean hovered, boolean primary) {
        if (halloween()) HalloweenCrateChrome.button(g, x, y, w, BTN_H, enabled, hovered, primary);
        else OrangePixelUi.button(g, x, y, w, BTN_H, enabled, hovered, primary);
    }

    private static boolean hover(int mx, int my, int x, int y, int w, int h) {
        // Edges are inclusive, so a w-wide area accepts w + 1 columns.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private void click() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.0f);
    }
}
