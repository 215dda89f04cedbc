/*
 * Shows a fixed-size window, scaled to fit, where the player picks a new class from the list the
 * server sent in an OpenClassChangeS2C packet, with a detail panel for the selected class. Both
 * drawing and clicks call geometry() first and convert mouse positions into unscaled 420x266
 * window space, where every Rect constant lives. The selected class id is the one piece of
 * selection state: clicking a row changes it, and the confirm button sends it in a ClassChangeC2S
 * and closes the screen only when podeConfirmar allows. Detail text comes from
 * ZenkaiTutorialClasses, and per-point stat values come from the local player's race config.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceStatsConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialClasses;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.ClassChangeC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenClassChangeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Tela da troca de classe. A lista de classes vem do servidor; confirmar envia a classe escolhida
 * e so e possivel enquanto houver trocas. Nao fecha com escape.
 */
public class ClassChangeScreen extends Screen {

    /**
     * Unscaled window size; every Rect below is measured from the window's top-left corner in
     * these units.
     */
    private static final int WIDTH = 420;
    private static final int HEIGHT = 266;
    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE = new ResourceLocation(
            "zenkaiextra", "textures/gui/classchange/title-classchange.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE = new ResourceLocation(
            "zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE = new ResourceLocation(
            "zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    /**
     * The bars start at -4 and are 428 wide, so they overhang both window sides by 4 units; TITLE
     * and the nimbus clouds also reach outside the frame at y -12 and y 282.
     */
    private static final Rect HEADER = new Rect(-4, 0, 428, 30);
    private static final Rect FOOTER_BAR = new Rect(-4, 260, 428, 18);
    private static final Rect TITLE = new Rect(128, -12, 164, 34);
    private static final Rect NIMBUS_TOP = new Rect(388, -12, 41, 21);
    private static final Rect NIMBUS_BOTTOM = new Rect(-12, 261, 41, 21);
    private static final Rect CLOSE = new Rect(393, 31, 16, 16);

    // Lista de classes a esquerda, area de detalhe a direita.
    private static final int LIST_X = 12;
    private static final int LIST_Y = 50;
    private static final int LIST_W = 140;
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 3;
    private static final Rect DETAIL = new Rect(162, 50, 246, 184);
    private static final Rect CONFIRM = new Rect(162, 239, 246, 16);

    // Icone por classe canonica.
    private static final Map<String, ItemStack> ICONES = Map.of(
            "warrior", new ItemStack(Items.f_42383_),
            "berserker", new ItemStack(Items.f_42386_),
            "paladin", new ItemStack(Items.f_42740_),
            "spiritualist", new ItemStack(Items.f_42613_),
            "cleric", new ItemStack(Items.f_42436_),
            "martialartist", new ItemStack(Items.f_42585_),
            "tank", new ItemStack(Items.f_42469_),
            "unversed", new ItemStack(Items.f_42393_));

    /**
     * Server snapshot: the offered class ids, the current class (atual) and the remaining changes
     * (trocas); the screen never modifies it.
     */
    private final OpenClassChangeS2C data;
    /**
     * Can be null, and every use checks for that.
     */
    private String selecionada;
    private float uiScale = 1.0f;
    private float winX;
    private float winY;

    /**
     * With an empty list the current class is kept even though it can never be confirmed; a
     * current class missing from a non-empty list gives way to the first entry, e.g. list [tank,
     * cleric] with current warrior selects tank.
     */
    public ClassChangeScreen(OpenClassChangeS2C data) {
        super(Component.m_237113_("Class Change"));
        this.data = data;
        // Comeca na classe atual quando ela esta na lista.
        this.selecionada = data.classes.contains(data.atual) || data.classes.isEmpty()
                ? data.atual : data.classes.get(0);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Scale is the smaller of (width-32)/444 and (height-32)/298, clamped to [0.01, 1], so the
     * window never grows past full size and localX/localY never divide by zero; e.g. a 380x250
     * screen gives min(0.784, 0.732)=0.732, winX=(380-307.4)/2=36.3, winY=(250-194.7)/2=27.6.
     */
    private void geometry() {
        uiScale = Math.max(0.01f, Math.min(1.0f, Math.min((f_96543_ - 32f) / (WIDTH + 24f), (f_96544_ - 32f) / (HEIGHT + 32f))));
        winX = (f_96543_ - WIDTH * uiScale) / 2f;
        winY = (f_96544_ - HEIGHT * uiScale) / 2f;
    }

    /**
     * Inverts the translate-then-scale used in rendering so hit tests compare against Rect
     * constants; valid only after geometry() has run for the current screen size.
     */
    private double localX(double x) {
        return (x - winX) / uiScale;
    }

    private double localY(double y) {
        return (y - winY) / uiScale;
    }

    /**
     * Row i starts at 50 + 23*i, so row 7 spans y 211 to 231, just above CONFIRM at 239; this is
     * why both loops stop at 8 rows.
     */
    private static Rect linha(int i) {
        return new Rect(LIST_X, LIST_Y + i * (ROW_H + ROW_GAP), LIST_W, ROW_H);
    }

    /**
     * Confirming needs changes left, a selection that differs from the current class, and a
     * selection the server actually offered.
     */
    private boolean podeConfirmar() {
        return data.trocas > 0 && selecionada != null && !selecionada.equals(data.atual)
                && data.classes.contains(selecionada);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawn before the pose is pushed, so the background stays full-screen and unscaled.
        m_280273_(g, mouseX, mouseY, partialTick);
        // Recomputed every frame so a window resize takes effect at once.
        geometry();
        double mx = localX(mouseX);
        double my = localY(mouseY);
        // Everything from here to the pop below is drawn in window units; the pop must match this
        // push.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX, winY, 0.0f);
        g.m_280168_().m_85841_(uiScale, uiScale, 1.0f);
        frame(g);
        g.m_280163_(TITLE_TEXTURE, TITLE.x(), TITLE.y(), 0, 0, TITLE.w(), TITLE.h(), TITLE.w(), TITLE.h());
        OrangePixelUi.center(g, f_96547_,
                ClientLang.t("Pick your new class. Your stats, TP and skills stay."),
                WIDTH / 2f, 36f, 0.80f, 0xFFA99D8A);
        OrangePixelUi.close(g, CLOSE.x(), CLOSE.y(), CLOSE.w(), CLOSE.contains(mx, my));

        // Lista de classes.
        for (int i = 0; i < data.classes.size() && i < 8; i++) {
            desenharLinha(g, i, data.classes.get(i), mx, my);
        }

        // Contador de trocas, sempre visivel.
        String trocas = ClientLang.t("Class changes: ") + data.trocas;
        // Counter colour switches to a red tone when no changes remain.
        OrangePixelUi.text(g, f_96547_, trocas, LIST_X + 2, CONFIRM.y + 4, 0.80f,
                data.trocas > 0 ? 0xFFFFBC62 : 0xFFE98F80);

        desenharDetalhe(g);

        boolean ok = podeConfirmar();
        // Hover is only shown on an enabled button.
        boolean hover = ok && CONFIRM.contains(mx, my);
        OrangePixelUi.button(g, CONFIRM.x(), CONFIRM.y(), CONFIRM.w(), CONFIRM.h(), ok, hover, true);
        // With a null selection nome returns "", so the label reads just the CHANGE TO prefix.
        String rotulo = selecionada != null && selecionada.equals(data.atual)
                ? ClientLang.t("THIS IS YOUR CLASS")
                : ClientLang.t("CHANGE TO ") + nome(selecionada).toUpperCase(Locale.ROOT);
        OrangePixelUi.center(g, f_96547_, rotulo,
                CONFIRM.x() + CONFIRM.w() / 2f, CONFIRM.y() + 4, 0.85f, ok ? 0xFFFAF7F0 : 0xFFA99D8A);

        g.m_280168_().m_85849_();
    }

    private void desenharLinha(GuiGraphics g, int i, String id, double mx, double my) {
        Rect r = linha(i);
        boolean sel = id.equals(selecionada);
        boolean hover = r.contains(mx, my);
        boolean atual = id.equals(data.atual);
        // Outer fill acts as a 1-unit border: orange when selected, grey otherwise; the inner fill
        // inset by 1 also brightens on hover.
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), sel ? 0xFF863D06 : 0xFF322D25);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1,
                sel ? 0xFF2C2216 : (hover ? 0xFF221E17 : 0xFF1C1914));
        if (sel) {
            g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 2, 0xFFFC9C00);
        }
        g.m_280480_(icone(id), r.x() + 3, r.y() + 2);
        OrangePixelUi.text(g, f_96547_, nome(id), r.x() + 23, r.y() + 6, 0.90f,
                sel ? 0xFFFC9C00 : 0xFFFAF7F0);
        if (atual) {
            String tag = ClientLang.t("CURRENT");
            // Font width is measured unscaled and multiplied by the 0.65 draw scale to right-align
            // the tag 4 units inside the row.
            float w = f_96547_.m_92895_(tag) * 0.65f;
            OrangePixelUi.text(g, f_96547_, tag, r.right() - 4 - w, r.y() + 7, 0.65f, 0xFFB0D78C);
        }
    }

    /**
     * Draws the panel box even with no selection, then stacks sections downward with y as a
     * running cursor; passive, best stats and value-per-point sections are each skipped when their
     * data is blank, empty or null.
     */
    private void desenharDetalhe(GuiGraphics g) {
        Rect p = DETAIL;
        g.m_280509_(p.x(), p.y(), p.right(), p.bottom(), 0xFF322D25);
        g.m_280509_(p.x() + 1, p.y() + 1, p.right() - 1, p.bottom() - 1, 0xFF1C1914);
        if (selecionada == null) {
            return;
        }
        ZenkaiTutorialClasses.Classe c = ZenkaiTutorialClasses.de(selecionada);
        int x = p.x() + 8;
        int w = p.w() - 16;
        float y = p.y() + 7;

        g.m_280480_(icone(selecionada), x, (int) y);
        OrangePixelUi.text(g, f_96547_, nome(selecionada), x + 20, y + 3f, 1.25f, 0xFFFC9C00);
        if (selecionada.equals(data.atual)) {
            String tag = ClientLang.t("YOUR CLASS");
            float tw = f_96547_.m_92895_(tag) * 0.65f;
            OrangePixelUi.text(g, f_96547_, tag, p.right() - 8 - tw, y + 5f, 0.65f, 0xFFB0D78C);
        }
        y += 21f;

        // w is 246-16=230 units; the identity text is cut at 3 lines and the passive at 5.
        y = paragrafo(g, ClientLang.t(c.identidade()), x, y, w, 0.75f, 0xFFFAF7F0, 3);
        if (!c.passiva().isBlank()) {
            y += 4f;
            OrangePixelUi.text(g, f_96547_, ClientLang.t("PASSIVE"), x, y, 0.70f, 0xFFFFBC62);
            y += 8f;
            y = paragrafo(g, ClientLang.t(c.passiva()), x, y, w, 0.70f, 0xFFA99D8A, 5);
        }
        if (!c.foco().isEmpty()) {
            y += 4f;
            OrangePixelUi.text(g, f_96547_, ClientLang.t("BEST STATS"), x, y, 0.70f, 0xFFFFBC62);
            // Stat entries are placed inline after the label, each advancing by its scaled width
            // plus 8.
            float cx = x + f_96547_.m_92895_(ClientLang.t("BEST STATS")) * 0.70f + 6f;
            for (int i = 0; i < c.foco().size(); i++) {
                String s = (i + 1) + ". " + ZenkaiTutorialClasses.ROTULO.get(c.foco().get(i).stat());
                OrangePixelUi.text(g, f_96547_, s, cx, y, 0.70f, 0xFFFAF7F0);
                cx += f_96547_.m_92895_(s) * 0.70f + 8f;
            }
            y += 10f;
        }

        // Null when the player's race config cannot be read, which drops the whole value-per-point
        // section.
        RaceStatsConfig.StatScaling e = escala(selecionada);
        if (e != null) {
            y += 2f;
            OrangePixelUi.text(g, f_96547_, ClientLang.t("VALUE PER POINT"), x, y, 0.70f, 0xFFFFBC62);
            y += 9f;
            // Two rows of three columns; the RES entry shows both defense and stamina scaling.
            String[][] linhas = {
                    {"STR " + num(e.getStrengthScaling()), "SKP " + num(e.getStrikePowerScaling()),
                            "VIT " + num(e.getVitalityScaling())},
                    {"PWR " + num(e.getKiPowerScaling()), "ENE " + num(e.getEnergyScaling()),
                            "RES " + num(e.getDefenseScaling()) + " def / " + num(e.getStaminaScaling()) + " stm"}
            };
            for (String[] l : linhas) {
                float cx = x;
                for (String s : l) {
                    OrangePixelUi.text(g, f_96547_, s, cx, y, 0.68f, 0xFFFAF7F0);
                    // Each column is at least 58 units wide so short entries line up, while a
                    // longer entry pushes the next one right.
                    cx += Math.max(58f, f_96547_.m_92895_(s) * 0.68f + 8f);
                }
                y += 9f;
            }
        }
    }

    /** Quebra o texto em linhas e devolve o Y final. */
    private float paragrafo(GuiGraphics g, String texto, int x, float y, int w, float escala, int cor, int max) {
        // The wrap width is divided by the scale because lines are drawn scaled down, e.g. 230
        // units at 0.75 wrap at 306 font units.
        List<FormattedCharSequence> linhas =
                f_96547_.m_92923_(Component.m_237113_(OrangePixelUi.clean(texto)), (int) (w / escala));
        // Lines beyond max are dropped without an ellipsis; each line advances 10*escala+1, e.g.
        // 8.5 units at 0.75.
        for (int i = 0; i < linhas.size() && i < max; i++) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0.0f);
            g.m_280168_().m_85841_(escala, escala, 1.0f);
            g.m_280649_(f_96547_, linhas.get(i), 0, 0, cor, false);
            g.m_280168_().m_85849_();
            y += 10f * escala + 1f;
        }
        return y;
    }

    /**
     * The top cloud is drawn before the header bar, which overlaps it, and the bottom cloud is
     * drawn after the footer bar so it sits on top.
     */
    private void frame(GuiGraphics g) {
        g.m_280509_(0, 0, WIDTH, HEIGHT, 0xFF322D25);
        g.m_280509_(1, 1, WIDTH - 1, HEIGHT - 1, 0xFF12110F);
        cloud(g, NIMBUS_TOP_TEXTURE, NIMBUS_TOP);
        orangeBar(g, HEADER);
        orangeBar(g, FOOTER_BAR);
        cloud(g, NIMBUS_BOTTOM_TEXTURE, NIMBUS_BOTTOM);
    }

    /**
     * Three-slice draw from a 267x23 texture: 6-unit left cap at u 0, the 255-wide middle at u 6
     * stretched to w-12, and the right cap at u 261, so the ends never stretch.
     */
    private void orangeBar(GuiGraphics g, Rect r) {
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261, 0, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0, 0, r.w(), r.h(), r.w(), r.h());
    }

    /**
     * Null or unlisted ids get a fallback item icon.
     */
    private static ItemStack icone(String id) {
        ItemStack s = id == null ? null : ICONES.get(id);
        return s == null ? new ItemStack(Items.f_42517_) : s;
    }

    private static String nome(String id) {
        if (id == null) {
            return "";
        }
        ZenkaiTutorialClasses.Classe c = ZenkaiTutorialClasses.de(id);
        // Unknown ids are shown as the raw id passed through translation, while known ones use the
        // class display name.
        return ClientLang.t(ZenkaiTutorialClasses.conhecida(id) ? c.nome() : id);
    }

    /** Escala de atributo da classe para a raca do jogador; null se indisponivel. */
    private static RaceStatsConfig.StatScaling escala(String id) {
        // Any missing link (no player, no stats, no race config, no classes map or entry) or any
        // thrown error yields null, so drawing never fails here.
        try {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            StatsData d = p == null ? null : StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
            if (d == null) {
                return null;
            }
            RaceStatsConfig cfg = ConfigManager.getRaceStats(d.getCharacter().getRaceName());
            RaceStatsConfig.ClassStats cs = cfg == null || cfg.getClasses() == null
                    ? null : cfg.getClasses().get(id);
            return cs == null ? null : cs.getStatScaling();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Null or non-positive values print as "-"; below 1 they get three decimals, otherwise two,
     * with Locale.US forcing a dot, e.g. 0.125 gives 0.125 and 2.5 gives 2.50.
     */
    private static String num(Double v) {
        if (v == null || v <= 0.0) {
            return "-";
        }
        return v < 1.0 ? String.format(Locale.US, "%.3f", v) : String.format(Locale.US, "%.2f", v);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go to the default handling.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Recomputed so hit testing uses the same transform as the last drawn frame.
        geometry();
        double x = localX(mouseX);
        double y = localY(mouseY);
        if (CLOSE.contains(x, y)) {
            m_7379_();
            return true;
        }
        for (int i = 0; i < data.classes.size() && i < 8; i++) {
            if (linha(i).contains(x, y)) {
                selecionada = data.classes.get(i);
                clique();
                return true;
            }
        }
        // podeConfirmar is checked again so clicks on the disabled button do nothing.
        if (CONFIRM.contains(x, y) && podeConfirmar()) {
            clique();
            // Only the request is sent; the local data is not changed, and the server decides
            // whether the change happens.
            ZenkaiNet.sendToServer(new ClassChangeC2S(selecionada));
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static void clique() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    /**
     * contains is half-open: a point on the right or bottom edge is outside, e.g. row 0 covers y
     * 50 to 69.
     */
    private record Rect(int x, int y, int w, int h) {
        int right() {
            return x + w;
        }

        int bottom() {
            return y + h;
        }

        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }
}
