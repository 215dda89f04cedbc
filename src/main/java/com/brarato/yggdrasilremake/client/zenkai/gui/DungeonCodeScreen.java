/*
 * Modal prompt for a private raid code, opened either to create a raid (criar: pre-filled with a
 * random code and a RANDOM button) or to join one (entrar). Init centres the window from the
 * screen size, and every hit test and draw position derives from x0 and y0. Submitting upper-cases
 * the code, passes it to the caller's consumer and then closes all screens. Cancelling instead
 * returns to the screen passed in as voltar.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

public class DungeonCodeScreen extends Screen {

    private static final int WIDTH = 260;
    private static final int HEIGHT = 150;
    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/dungeoncode/title-privateraid.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    private static final int TITLE_W = 154;
    private static final int TITLE_H = 34;

    private static final String SORTEIO = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * Screen restored when this prompt is cancelled.
     */
    private final Screen voltar;
    private final boolean criando;
    /**
     * Receives the normalised code on submit.
     */
    private final Consumer<String> enviar;
    private EditBox input;
    /**
     * Error text shown under the field; it stays empty until a submit finds no code.
     */
    private String status = "";
    private int x0, y0;

    private static final int CAMPO_W = 200;
    private static final int CAMPO_H = 22;
    private static final int BOTAO_W = 200;
    private static final int BOTAO_H = 16;

    /**
     * Private, so instances are made only through criar or entrar, which fix the mode.
     */
    private DungeonCodeScreen(Screen voltar, boolean criando, Consumer<String> enviar) {
        super(Component.m_237113_(criando ? "Private Raid" : "Raid Code"));
        this.voltar = voltar;
        this.criando = criando;
        this.enviar = enviar;
    }

    public static DungeonCodeScreen criar(Screen voltar, Consumer<String> enviar) {
        return new DungeonCodeScreen(voltar, true, enviar);
    }

    public static DungeonCodeScreen entrar(Screen voltar, Consumer<String> enviar) {
        return new DungeonCodeScreen(voltar, false, enviar);
    }

    /**
     * Builds five characters, each drawn uniformly from 32, which gives 32^5 = 33,554,432 possible
     * codes.
     */
    private static String sortear() {
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) sb.append(SORTEIO.charAt(r.nextInt(SORTEIO.length())));
        return sb.toString();
    }

    private int campoX() { return x0 + 30; }

    private int campoY() { return y0 + 56; }

    private int botaoX() { return x0 + 30; }

    private int botaoY() { return y0 + 112; }

    /**
     * Puts the 46px RANDOM button inside the right end of the 200px field, at offset 150..196.
     * That is why the creating mode limits the edit box to 140px.
     */
    private int sortearX() { return campoX() + CAMPO_W - 50; }

    private int fecharX() { return x0 + WIDTH - 23; }

    private int fecharY() { return y0 + 33; }

    @Override
    protected void m_7856_() {
        // On re-init, for example after a resize, the typed text is carried over. Only the first
        // init in creating mode generates a random code.
        String antes = input == null ? (criando ? sortear() : "") : input.m_94155_();
        x0 = (f_96543_ - WIDTH) / 2;
        // The window sits 6px below true centre.
        y0 = (f_96544_ - HEIGHT) / 2 + 6;
        int largura = criando ? 140 : 188;
        input = new EditBox(f_96547_, campoX() + 6, campoY() + 7, largura, 12, Component.m_237113_("code"));
        input.m_94182_(false);
        input.m_94199_(16);
        input.m_94202_(0xFFFAF7F0);
        // Any edit that would add a character other than an ASCII letter or digit is rejected.
        // Lowercase is allowed here and upper-cased on submit.
        input.m_94153_(s -> s.matches("[A-Za-z0-9]*"));
        input.m_94144_(antes);
        m_142416_(input);
        m_264313_(input);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        // Frame, title and hint are drawn in window-local coordinates. The pop comes before the
        // close button and the field, which use absolute positions from the helpers.
        g.m_280168_().m_252880_(x0, y0, 0.0F);
        frame(g);
        // Centred horizontally at x=53, overhanging 12px above the frame.
        g.m_280163_(TITLE_TEXTURE, (WIDTH - TITLE_W) / 2, -12, 0.0F, 0.0F, TITLE_W, TITLE_H, TITLE_W, TITLE_H);

        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t(criando ? "Only players with this code can join your raid." : "This raid is private. Ask its owner for the code."),
                WIDTH / 2.0F, 38.0F, 0.75F, 0xFFA99D8A);
        g.m_280168_().m_85849_();
        OrangePixelUi.close(g, fecharX(), fecharY(), 14, OrangePixelUi.hover(mouseX, mouseY, fecharX(), fecharY(), 14, 14));

        boolean foco = input.m_93696_();
        g.m_280509_(campoX(), campoY(), campoX() + CAMPO_W, campoY() + CAMPO_H, foco ? 0xFFFC9C00 : 0xFF322D25);
        g.m_280509_(campoX() + 1, campoY() + 1, campoX() + CAMPO_W - 1, campoY() + CAMPO_H - 1, 0xFF0B0A08);
        // The placeholder shows only when the field is empty and unfocused, so it never overlaps
        // the cursor.
        if (input.m_94155_().isEmpty() && !foco) {
            OrangePixelUi.text(g, this.f_96547_, ClientLang.t("Type the code"), campoX() + 6, campoY() + 7, 1.0F, 0xFF797367);
        }

        if (criando) {
            boolean h = OrangePixelUi.hover(mouseX, mouseY, sortearX(), campoY() + 3, 46, 16);
            OrangePixelUi.button(g, sortearX(), campoY() + 3, 46, 16, true, h, false);
            OrangePixelUi.center(g, this.f_96547_, ClientLang.t("RANDOM"), sortearX() + 23, campoY() + 7, 0.75F, h ? 0xFFFAF7F0 : 0xFFFFBC62);
        }

        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("Letters and numbers, up to 16."), campoX(), campoY() + CAMPO_H + 4, 0.7F, 0xFFA99D8A);
        if (!status.isEmpty()) {
            OrangePixelUi.text(g, this.f_96547_, status, campoX(), campoY() + CAMPO_H + 14, 0.75F, 0xFFE98F80);
        }

        // The button only looks disabled when empty; a click still reaches submit, which then sets
        // the status message.
        boolean ok = !input.m_94155_().isBlank();
        boolean h = ok && OrangePixelUi.hover(mouseX, mouseY, botaoX(), botaoY(), BOTAO_W, BOTAO_H);
        OrangePixelUi.button(g, botaoX(), botaoY(), BOTAO_W, BOTAO_H, ok, h, true);
        OrangePixelUi.center(g, this.f_96547_, ClientLang.t(criando ? "START PRIVATE RAID" : "JOIN"), botaoX() + BOTAO_W / 2.0F, botaoY() + 4, 0.85F, ok ? 0xFFFAF7F0 : 0xFFA99D8A);

        // The edit box is drawn last so its text sits on top of the field background.
        input.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void frame(GuiGraphics g) {
        g.m_280509_(0, 0, WIDTH, HEIGHT, 0xFF322D25);
        g.m_280509_(1, 1, WIDTH - 1, HEIGHT - 1, 0xFF12110F);
        g.m_280163_(NIMBUS_TOP_TEXTURE, WIDTH - 32, -12, 0.0F, 0.0F, 41, 21, 41, 21);
        // The bars overhang the frame by 4px on each side: 30px tall at the top and 18px at the
        // bottom.
        orangeBar(g, -4, 0, WIDTH + 8, 30);
        orangeBar(g, -4, HEIGHT - 6, WIDTH + 8, 18);
        g.m_280163_(NIMBUS_BOTTOM_TEXTURE, -12, HEIGHT - 5, 0.0F, 0.0F, 41, 21, 41, 21);
    }

    /**
     * Draws a three-slice bar from a 267x23 texture: 6px end caps at their own width, with the
     * 255px middle stretched across w-12. For example, w=268 stretches it to 256.
     */
    private void orangeBar(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private void submit() {
        String code = input.m_94155_().trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) {
            status = ClientLang.t("Type a code first.");
            return;
        }
        clique();
        enviar.accept(code);
        // Setting no screen closes the UI entirely rather than returning to voltar.
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /**
     * Closing, including Escape, goes back to the previous screen instead of to the game.
     */
    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(voltar);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Checked in this order: submit, close, RANDOM, then a click more than 12px outside
            // the window cancels.
            if (OrangePixelUi.hover(mouseX, mouseY, botaoX(), botaoY(), BOTAO_W, BOTAO_H)) {
                submit();
                return true;
            }
            if (OrangePixelUi.hover(mouseX, mouseY, fecharX(), fecharY(), 14, 14)) {
                m_7379_();
                return true;
            }
            if (criando && OrangePixelUi.hover(mouseX, mouseY, sortearX(), campoY() + 3, 46, 16)) {
                clique();
                input.m_94144_(sortear());
                return true;
            }
            if (!OrangePixelUi.hover(mouseX, mouseY, x0 - 12, y0 - 12, WIDTH + 24, HEIGHT + 24)) {
                m_7379_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter ou Enter do teclado numérico
        if (keyCode == 257 || keyCode == 335) {
            submit();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static void clique() {
        // Plays a UI sound at pitch 1.0 through the sound manager.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }
}
