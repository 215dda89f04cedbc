/*
 * Shows a timed choice between crossing to the server named in a CrossingAskS2C message and
 * staying. The constructor fixes an absolute deadline from the message timeout. m_88315_ draws on
 * a fixed 360 by 208 canvas that tf fits to the window, and m_6375_ maps presses back through the
 * same tf before testing the two buttons. A button press, the countdown ending in m_86600_, or
 * m_7379_ while unanswered sends a CrossingReplyC2S with the message token. The answered flag
 * stops any later path from sending a second reply.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.CrossingAskS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CrossingReplyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Tela de troca de servidor.
 *
 * Aparece quando o jogador chega na borda da regiao do servidor atual. Ele pode
 * atravessar para o outro servidor ou ficar no servidor atual. Se nao
 * escolher a tempo, permanece.
 */
public class CrossingScreen extends Screen {
    private static final int CANVAS_W = 360;
    private static final int CANVAS_H = 208;

    private static final int GUI_X = 10;
    private static final int GUI_Y = 24;
    private static final int GUI_W = 340;
    private static final int GUI_H = 168;

    private static final int BOX_X = 30;
    private static final int BOX_Y = 56;
    private static final int BOX_W = 300;
    private static final int BOX_H = 52;

    private static final int BTN_W = 130;
    private static final int BTN_H = 20;
    private static final int BTN_GAP = 16;
    private static final int BTN_Y = 160;
    /**
     * Centers both buttons and their gap: (360 - (2 * 130 + 16)) / 2 = 42, so CROSS spans 42 to
     * 172 and STAY starts at 42 + 130 + 16 = 188, leaving 42 units on the right too.
     */
    private static final int BTN_CROSS_X = (CANVAS_W - (BTN_W * 2 + BTN_GAP)) / 2;
    private static final int BTN_STAY_X = BTN_CROSS_X + BTN_W + BTN_GAP;

    /**
     * Canvas-to-window transform; m_6375_ reuses whatever compute set during the last draw instead
     * of computing it again.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    private final CrossingAskS2C data;
    private final long deadlineMs;
    private boolean answered;

    public CrossingScreen(CrossingAskS2C data) {
        super(Component.m_237113_("Change Server"));
        this.data = data;
        // Math.max forces at least one second, so a timeout of 0 or below still gives a 1000 ms
        // window, while a timeout of 15 puts the deadline 15000 ms ahead.
        this.deadlineMs = System.currentTimeMillis() + Math.max(1, data.timeoutSeconds) * 1000L;
    }

    private int secondsLeft() {
        // Adding 999 rounds the remaining time up: 1500 ms shows 2 and 1 ms shows 1, so 0 appears
        // only after the deadline; Math.max clamps cases like -2000 ms, whose quotient is -1.
        return (int) Math.max(0, (deadlineMs - System.currentTimeMillis() + 999) / 1000);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        if (!answered && secondsLeft() <= 0) {
            reply(false); // expirou: fica no servidor atual
        }
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Sem fundo padrao; o escurecimento e desenhado no render.
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        tf.compute(f_96543_, f_96544_);
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        tf.begin(g);

        KitUi.drawPanel(g, GUI_X, GUI_Y, GUI_W, GUI_H);
        KitUi.drawPlate(g, f_96547_, ClientLang.t("CHANGE SERVER?"), CANVAS_W / 2, 9);
        KitUi.strC(g, f_96547_, ClientLang.t("YOU REACHED THE EDGE OF THIS SERVER'S REGION."), CANVAS_W / 2, 42, KitUi.TEXT_SECONDARY);

        // Bloco do destino
        g.m_280509_(BOX_X, BOX_Y, BOX_X + BOX_W, BOX_Y + BOX_H, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, BOX_X, BOX_Y, BOX_W, BOX_H, KitUi.BORDER);
        KitUi.strC(g, f_96547_, ClientLang.t("SERVER"), CANVAS_W / 2, 61, KitUi.TEXT_MUTED);
        scaledC(g, data.destination, CANVAS_W / 2, 72, 2.0f, KitUi.AMARELO);
        String where = data.direction == 1
                ? ClientLang.t("TOWARDS THE CENTER OF THE WORLD")
                : ClientLang.t("TOWARDS THE EDGE OF THE WORLD");
        KitUi.strC(g, f_96547_, where, CANVAS_W / 2, 94, KitUi.TEXT_DIM);

        KitUi.strC(g, f_96547_, ClientLang.t("YOUR CHARACTER AND YOUR ITEMS GO WITH YOU."), CANVAS_W / 2, 118, KitUi.TEXT_SECONDARY);
        KitUi.strC(g, f_96547_, ClientLang.t("THE GAME RECONNECTS BY ITSELF."), CANVAS_W / 2, 128, KitUi.TEXT_SECONDARY);
        KitUi.strC(g, f_96547_, ClientLang.t("STAYING IN") + " " + secondsLeft() + "S", CANVAS_W / 2, 142, KitUi.TEXT_MUTED);

        KitUi.drawSmallButton(g, f_96547_, BTN_CROSS_X, BTN_Y, BTN_W, BTN_H, ClientLang.t("CROSS"), mx, my, KitUi.LARANJA);
        KitUi.drawSmallButton(g, f_96547_, BTN_STAY_X, BTN_Y, BTN_W, BTN_H, ClientLang.t("STAY"), mx, my, KitUi.VERMELHO);

        tf.end(g);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only button 0 before an answer is handled here; other buttons, later presses and presses
        // outside both buttons go to the superclass.
        if (btn == 0 && !answered) {
            int lx = tf.localXi(mx), ly = tf.localYi(my);
            if (hit(lx, ly, BTN_CROSS_X, BTN_Y)) {
                KitUi.playClick();
                reply(true);
                return true;
            }
            if (hit(lx, ly, BTN_STAY_X, BTN_Y)) {
                KitUi.playClick();
                reply(false);
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    /**
     * Half-open test in canvas units: the CROSS button accepts x from 42 to 171 and y from 160 to
     * 179.
     */
    private static boolean hit(int mx, int my, int x, int y) {
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    @Override
    public void m_7379_() {
        // Closing without an answer counts as staying; answered is set first, so a repeated call
        // sends nothing more.
        if (!answered) {
            answered = true;
            ZenkaiNet.sendToServer(new CrossingReplyC2S(data.token, false));
        }
        super.m_7379_();
    }

    private void reply(boolean cross) {
        // Set before sending and before f_96541_ clears the screen, so m_7379_ finds the choice
        // already made if it runs afterwards.
        answered = true;
        ZenkaiNet.sendToServer(new CrossingReplyC2S(data.token, cross));
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    private void scaledC(GuiGraphics g, String s, int cx, int y, float scale, int color) {
        // Unscaled width times scale gives the drawn width, so a 40-unit name at scale 2 starts 40
        // units left of cx; translating before scaling keeps x and y in unscaled units.
        float x = cx - KitUi.w(f_96547_, s) * scale / 2f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        KitUi.str(g, f_96547_, s, 0, 0, color);
        g.m_280168_().m_85849_();
    }
}
