/*
 * Draws the colony core screen on a fixed 596x420 KitCanvas that tf scales to the window, and
 * rebuilds all of it each frame from the ColonyOpenS2C snapshot held by ClientColony. The render
 * pass picks one view: the unowned or siege view, the outsider view, or, for the managing owner,
 * one of six tabs. Clicks are deferred: while drawing, each hovered enabled control stores its
 * action in cliquePendente, and the mouse handler runs that action, so a click acts on what the
 * last frame showed. Every change goes to the server as a ColonyActionC2S packet with a byte code.
 * Only vault picks and the typed number stay local.
 */
package com.brarato.yggdrasilremake.client.zenkai.colony;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.colony.MineradoraEntity;
import com.brarato.yggdrasilremake.common.zenkai.net.ColonyActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ColonyOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A tela do núcleo da colônia: visão geral, mineradora, cofre, defesa, recrutamento e nível.
 * só visão: toda ação vai ao servidor por ColonyActionC2S.
 */
public class ColonyScreen extends Screen {

    // canvas fixo de 596x420, com a moldura do conteúdo dentro dele.
    private static final int CANVAS_W = 596;
    private static final int CANVAS_H = 420;
    /**
     * The frame spans x 32..564 and y 14..390, which leaves 32 px on each side of the 596 px
     * canvas and 14 px above it.
     */
    private static final int GUI_W = 532;
    private static final int GUI_H = 376;
    private static final int GUI_X = 32;
    private static final int GUI_Y = 14;

    // abas logo abaixo do título; o corpo vem depois delas.
    private static final int ABA_Y = GUI_Y + 32;
    private static final int ABA_H = 16;
    private static final int ABA_GAP = 4;
    /**
     * The body is inset 12 px from each side of the frame, at x 44 and 508 px wide. Every tab
     * positions its content from BX and BW.
     */
    private static final int BX = GUI_X + 12;
    private static final int BW = GUI_W - 24;
    /**
     * The tabs sit at y 46..62, and 8 px of spacing follows them, so the body starts at y 70. At
     * 304 px tall it ends at 374, 16 px above the frame's bottom edge.
     */
    private static final int CORPO_Y = ABA_Y + ABA_H + 8;
    private static final int CORPO_H = 304;
    /**
     * Width of the centered level card in the overview. Its left edge is at 32 + (532 - 240) / 2 =
     * 178.
     */
    private static final int HOLO_W = 240;

    /**
     * The labels are lookup keys for ClientLang.t. A label's index in this array is the value kept
     * in aba and switched on in the render pass.
     */
    private static final String[] ABAS = {"OVERVIEW", "MINING", "VAULT", "DEFENSE", "RECRUIT", "UPGRADE"};
    /**
     * Integer division over the six tabs gives (508 - 5 * 4) / 6 = 81 px per tab, so the row is
     * 506 px wide and leaves 2 px spare at the right.
     */
    private static final int ABA_W = (BW - ABA_GAP * (ABAS.length - 1)) / ABAS.length;

    /**
     * a prévia 3D roda numa entidade de verdade, criada uma vez por id e guardada.
     */
    private static final Map<String, LivingEntity> PREVIA = new HashMap<>();

    /**
     * Converts between window and canvas coordinates. The render pass calls compute with the
     * window size before it converts the mouse position or starts drawing.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    /**
     * Selected tab index, 0..5. The render pass forces it back to 0 whenever the viewer is not the
     * managing owner.
     */
    private int aba;
    /**
     * Withdrawal picks keyed by item id. Only positive counts are kept, because ajusta and
     * confirmaDigitado remove an entry when it reaches 0.
     */
    private final Map<String, Integer> pedido = new HashMap<>();
    /**
     * Item id of the count field being typed into, or null when no field is being edited. The key
     * handlers touch bufferDigitado only while this is set.
     */
    private String digitando;
    /**
     * Digits typed so far. At most 6 are accepted, so the parsed value stays at or below 999999.
     */
    private String bufferDigitado = "";
    /**
     * Action of the control under the mouse in the last frame. It is cleared at the start of each
     * render and set by the tabs, buttons and count fields as they draw, so the last hovered
     * control drawn wins.
     */
    private Runnable cliquePendente;
    /**
     * trava do "Abandonar colônia": arma na primeira clicada e só passa na segunda, dentro de 5s.
     */
    private long confirmaAbandonoAte;

    public ColonyScreen() {
        // Opens on the overview tab.
        this((byte) 0);
    }

    public ColonyScreen(byte abaInicial) {
        super(Component.m_237113_("Colony Core"));
        // Clamps the requested tab into range: 9 opens UPGRADE (5), and a negative byte opens
        // OVERVIEW (0).
        this.aba = Math.max(0, Math.min(ABAS.length - 1, abaInicial));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // sem o fundo escuro padrão: o próprio render pinta o seu.
    @Override
    public void m_280273_(GuiGraphics g, int mx, int my, float parcial) {
    }

    @Override
    public void m_86600_() {
        // fora do planeta ou sem colônia no snapshot, a tela fecha.
        Minecraft mc = Minecraft.m_91087_();
        // The level is null-checked first, so the dimension is read only when a level exists.
        // Failing either condition closes the screen on this call.
        boolean noPlaneta = mc.f_91073_ != null && PlanetsDimension.isPlanets(mc.f_91073_.m_46472_());
        if (!ClientColony.temPlaneta() || !noPlaneta) this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        // The snapshot is read fresh on every frame, so each view reflects the latest packet that
        // ClientColony has stored.
        ColonyOpenS2C e = ClientColony.get();
        if (e.estado == 0) return; // ainda não chegou o primeiro snapshot: nada pra desenhar.

        // Dims the whole window with translucent black before the canvas transform applies, in
        // place of the default background that the empty override suppresses.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));

        // coordenadas do mouse convertidas pro canvas.
        tf.compute(this.f_96543_, this.f_96544_);
        // The mouse position is converted once into canvas space. Every hover test below compares
        // against these values, not the raw window coordinates.
        int amx = tf.localXi(mx);
        int amy = tf.localYi(my);
        tf.begin(g);
        // Resetting before any control draws means a click made after the cursor leaves every
        // control does nothing, instead of replaying an older action.
        cliquePendente = null;

        ColonyMenuChrome.draw(g, GUI_X, GUI_Y, GUI_W, GUI_H);

        // sem dono, ou sem ser dono, as abas de administração ficam apagadas.
        final boolean temDono = e.estado == 2;
        // estado 2 means the colony has an owner, and the admin tabs also need souDono. Any other
        // non-zero state, including the siege state 3 handled inside visaoSemDono, falls to the
        // unowned view.
        final boolean administra = temDono && e.souDono;

        // Tabs are drawn before the body, so a body control drawn later wins any overlap in
        // cliquePendente. With administra false the tabs never register a hover.
        desenhaAbas(g, amx, amy, administra);

        g.m_280509_(BX, CORPO_Y, BX + BW, CORPO_Y + CORPO_H, KitUi.SECTION_BG);
        KitUi.drawBorder(g, BX, CORPO_Y, BW, CORPO_H, KitUi.BORDER_DIM);

        if (!temDono) {
            // Resetting the tab here means the owner view opens on the overview once management
            // rights arrive in a later snapshot.
            aba = 0;
            visaoSemDono(g, e, amx, amy);
        } else if (!administra) {
            aba = 0;
            visaoDeInvasor(g, e, amx, amy);
        } else {
            switch (aba) {
                case 1 -> abaMineradora(g, e, amx, amy);
                case 2 -> abaCofre(g, e, amx, amy);
                case 3 -> abaDefesa(g, e, amx, amy);
                case 4 -> abaRecruta(g, e, amx, amy);
                case 5 -> abaNivel(g, e, amx, amy);
                // Index 0 shows the overview, and so does any value outside 1..5.
                default -> abaVisao(g, e, amx, amy);
            }
        }
        // Closes the begin call above. The estado 0 return happens before begin, so a frame
        // without a snapshot calls neither.
        tf.end(g);
    }

    private void desenhaAbas(GuiGraphics g, int mx, int my, boolean habilita) {
        // Tabs are laid out left to right from BX, each ABA_W wide with ABA_GAP between them.
        int x = BX;
        for (int i = 0; i < ABAS.length; i++) {
            boolean sel = i == aba;
            boolean hover = habilita && mx >= x && mx < x + ABA_W && my >= ABA_Y && my < ABA_Y + ABA_H;
            // Fill priority is selected, then hovered, then idle. Hover can only be true for
            // enabled tabs.
            g.m_280509_(x, ABA_Y, x + ABA_W, ABA_Y + ABA_H, sel ? KitUi.CARD_SEL : hover ? KitUi.CARD_HOVER : KitUi.PANEL_DARK);
            KitUi.drawBorder(g, x, ABA_Y, ABA_W, ABA_H, sel ? KitUi.LARANJA : KitUi.BORDER_DIM);
            // A 2 px orange strip along the bottom edge marks the selected tab.
            if (sel) g.m_280509_(x, ABA_Y + ABA_H - 2, x + ABA_W, ABA_Y + ABA_H, KitUi.LARANJA);
            KitUi.strC(g, f_96547_, ClientLang.t(ABAS[i]), x + ABA_W / 2, ABA_Y + 6, sel ? KitUi.BRANCO : habilita ? KitUi.TEXT_DIM : KitUi.TEXT_MUTED);
            if (hover) {
                // The loop index is copied into a final local because the lambda runs later, when
                // the click arrives.
                final int alvo = i;
                cliquePendente = () -> {
                    aba = alvo;
                    digitando = null; // trocar de aba derruba a edição do número.
                };
            }
            x += ABA_W + ABA_GAP;
        }
    }

    // ==================== ABA VISÃO GERAL ====================

    private void abaVisao(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        // Shares the planet title, the level card and the four modules with the outsider view.
        topoDaVisao(g, e);

        g.m_280509_(BX + 10, CORPO_Y + 152, BX + BW - 10, CORPO_Y + 153, KitUi.BORDER_DIM);
        // Names are appended after ClientLang.t, so only the fixed prefix is translated.
        KitUi.strC(g, f_96547_, ClientLang.t("COLONY OF ") + e.dono, GUI_X + GUI_W / 2, CORPO_Y + 164, KitUi.AMARELO);
        KitUi.strC(g, f_96547_, e.membrosNoPlaneta + ClientLang.t(" CLAN MEMBERS ON THE PLANET"), GUI_X + GUI_W / 2, CORPO_Y + 178, KitUi.TEXT_DIM);
        if (e.temMineradora()) {
            // The cycle countdown appears only when a rig exists, formatted by relogio as minutes
            // and seconds.
            KitUi.strC(g, f_96547_, ClientLang.t("NEXT RIG CYCLE IN ") + relogio(e.proximoCiclo), GUI_X + GUI_W / 2, CORPO_Y + 192, KitUi.TEXT_MUTED);
        }
        // abandonar: só o líder do clã vê. arma c/ segundo clique.
        if (!e.liderDoCla) return;
        int cx = GUI_X + GUI_W / 2;
        // The button stays armed while the current time is before the deadline set by the first
        // click. After 5 s the plain button returns, and no packet is sent.
        boolean armado = System.currentTimeMillis() < confirmaAbandonoAte;
        if (armado) {
            KitUi.strC(g, f_96547_, ClientLang.t("VAULT, RIG AND DEFENDERS ARE LOST. NO REFUND."), cx, CORPO_Y + 196, KitUi.VERMELHO_CLA);
            botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("CLICK AGAIN TO CONFIRM"), KitUi.VERMELHO_CLA, true, amx, amy, () -> {
                // The deadline is cleared first so the confirm state cannot linger. The lambda
                // then sends action 9 with no argument and closes the screen.
                confirmaAbandonoAte = 0L;
                manda((byte) 9, "", 0, true);
            });
        } else {
            botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("ABANDON COLONY"), KitUi.VERMELHO_CLA, true, amx, amy,
                    () -> confirmaAbandonoAte = System.currentTimeMillis() + 5000L);
        }
    }

    /**
     * a visão de quem não é dono de uma colônia com dono: mostra o que falta pra tomá-la.
     */
    private void visaoDeInvasor(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        // Checks run in a fixed order: no clan, then clan cooldown, then a standing shield. The
        // first check that fails shows its message with the take button disabled.
        topoDaVisao(g, e);
        g.m_280509_(BX + 10, CORPO_Y + 152, BX + BW - 10, CORPO_Y + 153, KitUi.BORDER_DIM);
        final int cx = GUI_X + GUI_W / 2;
        KitUi.strC(g, f_96547_, ClientLang.t("COLONY OF ") + e.dono, cx, CORPO_Y + 164, KitUi.AMARELO);
        // An empty meuCla string means the viewer has no clan.
        if (e.meuCla.isEmpty()) {
            KitUi.strC(g, f_96547_, ClientLang.t("YOU NEED A CLAN TO TAKE A COLONY."), cx, CORPO_Y + 178, KitUi.VERMELHO_CLA);
            // The disabled button gets a null action. botao never registers a hover for a disabled
            // button anyway.
            botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("TAKE THE COLONY"), KitUi.LARANJA, false, amx, amy, null);
            return;
        }
        if (e.cooldownSegundos > 0) {
            KitUi.strC(g, f_96547_, ClientLang.t("YOUR CLAN IS ON COOLDOWN HERE"), cx, CORPO_Y + 178, KitUi.VERMELHO_CLA);
            KitUi.strC(g, f_96547_, tempo(e.cooldownSegundos) + ClientLang.t(" LEFT"), cx, CORPO_Y + 190, KitUi.TEXT_PRIMARY);
            botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("TAKE THE COLONY"), KitUi.LARANJA, false, amx, amy, null);
            return;
        }
        if (e.escudo > 0f) {
            // com escudo de pé o botão fica apagado.
            KitUi.strC(g, f_96547_, ClientLang.t("BRING THE DOME DOWN FIRST."), cx, CORPO_Y + 178, KitUi.AZUL_CLARO);
            // escudo is a fraction truncated to a whole percent, so 0.456 shows 45%.
            KitUi.strC(g, f_96547_, ClientLang.t("SHOOT IT FROM OUTSIDE. SHIELD AT ") + (int) (e.escudo * 100) + "%", cx, CORPO_Y + 190, KitUi.TEXT_SECONDARY);
            botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("TAKE THE COLONY"), KitUi.LARANJA, false, amx, amy, null);
            return;
        }
        KitUi.strC(g, f_96547_, ClientLang.t("SHIELD DOWN. TAKE IT FOR ") + e.meuCla, cx, CORPO_Y + 178, KitUi.AZUL_CLARO);
        KitUi.strC(g, f_96547_, ClientLang.t("KILL EVERY DEFENDER, THEN HOLD THE SIEGE."), cx, CORPO_Y + 190, KitUi.VERMELHO_CLA);
        // Only when all three checks pass does the button send action 0 and close the screen.
        botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("TAKE THE COLONY"), KitUi.LARANJA, true, amx, amy, () -> manda((byte) 0, "", 0, true));
    }

    /**
     * topo da visão: nome do planeta, card c/ a silhueta e o nível, módulos nas laterais. reusada pela visão do dono e pela do invasor.
     */
    private void topoDaVisao(GuiGraphics g, ColonyOpenS2C e) {
        KitUi.strC(g, f_96547_, e.planetaNome.toUpperCase(Locale.ROOT), GUI_X + GUI_W / 2, CORPO_Y + 8, KitUi.AMARELO);
        int hw = HOLO_W;
        int hh = 118;
        int hx = GUI_X + (GUI_W - hw) / 2;
        int hy = CORPO_Y + 22;
        g.m_280509_(hx, hy, hx + hw, hy + hh, KitUi.c(13, 20, 30, 255));
        KitUi.drawBorder(g, hx, hy, hw, hh, KitUi.BORDER_DIM);
        KitUi.strC(g, f_96547_, ClientLang.t("LEVEL ") + e.nivel + ClientLang.t(" OF ") + e.nivelMaximo, hx + hw / 2, hy + 8, KitUi.ACCENT_CYAN);
        // The tower base sits 14 px above the card's bottom edge. The card bounds are passed so
        // the dome rings can be clipped to the card.
        silhueta(g, hx + hw / 2, hy + hh - 14, e.nivel, hx, hy, hw, hh);
        final int lx = GUI_X + 18;
        // The side modules sit 18 px inside the frame: the left one at x 50 and the right one at x
        // 448, each 98 px wide. They flank the 240 px card that starts at x 178.
        final int rx = GUI_X + GUI_W - 18 - 98;
        modulo(g, lx, hy + 2, ClientLang.t("SHIELD"), (int) (e.escudo * 100) + "%", KitUi.AZUL_CLARO, true);
        modulo(g, lx, hy + 46, ClientLang.t("MINING RIG"), e.temMineradora() ? ClientLang.t("LEVEL ") + e.rigNivel : ClientLang.t("NONE"), KitUi.ACCENT_CYAN, e.temMineradora());
        // The vault module is lit only when it holds at least one item.
        modulo(g, rx, hy + 2, ClientLang.t("VAULT"), String.valueOf(e.itensNoCofre()), KitUi.LARANJA, e.itensNoCofre() > 0);
        // Shows the garrison count and the used hire slots side by side, joined by a plus sign.
        modulo(g, rx, hy + 46, ClientLang.t("DEFENSE"), e.guardas + " + " + e.slotsUsados, KitUi.VERMELHO_CLA, true);
    }

    /**
     * a visão do planeta sem dono (ou em cerco): mesma casca apagada, com o botão de colonizar.
     */
    private void visaoSemDono(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        // Repeats the overview header layout with fixed offline values and a level 0 silhouette.
        // The colony's shield, rig, vault and defense figures are never shown here.
        KitUi.strC(g, f_96547_, e.planetaNome.toUpperCase(Locale.ROOT), GUI_X + GUI_W / 2, CORPO_Y + 8, KitUi.AMARELO);
        int hw = HOLO_W;
        int hh = 118;
        int hx = GUI_X + (GUI_W - hw) / 2;
        int hy = CORPO_Y + 22;

        g.m_280509_(hx, hy, hx + hw, hy + hh, KitUi.c(13, 20, 30, 255));
        KitUi.drawBorder(g, hx, hy, hw, hh, KitUi.BORDER_DIM);
        KitUi.strC(g, f_96547_, ClientLang.t("OFFLINE"), hx + hw / 2, hy + 8, KitUi.TEXT_MUTED);
        // Level 0 draws the tower at level 1 size in the muted color, with no dome rings.
        silhueta(g, hx + hw / 2, hy + hh - 14, 0, hx, hy, hw, hh);
        final int lx = GUI_X + 18;
        final int rx = GUI_X + GUI_W - 18 - 98;
        modulo(g, lx, hy + 2, ClientLang.t("SHIELD"), ClientLang.t("OFFLINE"), KitUi.AZUL_CLARO, false);
        modulo(g, lx, hy + 46, ClientLang.t("MINING RIG"), ClientLang.t("NONE"), KitUi.ACCENT_CYAN, false);
        modulo(g, rx, hy + 2, ClientLang.t("VAULT"), ClientLang.t("EMPTY"), KitUi.LARANJA, false);
        modulo(g, rx, hy + 46, ClientLang.t("DEFENSE"), ClientLang.t("NONE"), KitUi.VERMELHO_CLA, false);

        g.m_280509_(BX + 10, CORPO_Y + 152, BX + BW - 10, CORPO_Y + 153, KitUi.BORDER_DIM);
        final int cx = GUI_X + GUI_W / 2;
        // Siege (estado 3) is checked first, so the clan and cooldown messages never show during a
        // siege.
        if (e.estado == 3) {
            // em cerco: avisa de que lado o jogador está, botão apagado.
            KitUi.strC(g, f_96547_, ClientLang.t("THIS PLANET IS UNDER SIEGE."), cx, CORPO_Y + 166, KitUi.VERMELHO_CLA);
            // souDoCerco is tested before souDono, so a viewer flagged as both gets the sieging
            // message.
            String quem = e.souDoCerco ? ClientLang.t("YOUR CLAN IS SIEGING IT. HOLD ON.")
                    : e.souDono ? ClientLang.t("YOUR COLONY IS UNDER SIEGE. DEFEND THE CORE.")
                    : ClientLang.t("ANOTHER CLAN GOT HERE FIRST. WAIT FOR THE END.");
            KitUi.strC(g, f_96547_, quem, cx, CORPO_Y + 180, KitUi.TEXT_SECONDARY);
            botao(g, cx - 90, CORPO_Y + 204, 180, 26, ClientLang.t("COLONIZE"), KitUi.LARANJA, false, amx, amy, null);
            return;
        }
        if (e.meuCla.isEmpty()) {
            KitUi.strC(g, f_96547_, ClientLang.t("YOU NEED A CLAN TO COLONIZE A PLANET."), cx, CORPO_Y + 166, KitUi.VERMELHO_CLA);
            KitUi.strC(g, f_96547_, ClientLang.t("A COLONY IS DEFENDED BY A TEAM, NOT ONE PLAYER."), cx, CORPO_Y + 180, KitUi.TEXT_SECONDARY);
            botao(g, cx - 90, CORPO_Y + 204, 180, 26, ClientLang.t("COLONIZE"), KitUi.LARANJA, false, amx, amy, null);
            return;
        }
        if (e.cooldownSegundos > 0) {
            KitUi.strC(g, f_96547_, ClientLang.t("YOUR CLAN IS ON COOLDOWN HERE"), cx, CORPO_Y + 166, KitUi.VERMELHO_CLA);
            KitUi.strC(g, f_96547_, tempo(e.cooldownSegundos) + ClientLang.t(" LEFT"), cx, CORPO_Y + 182, KitUi.TEXT_PRIMARY);
            botao(g, cx - 90, CORPO_Y + 204, 180, 26, ClientLang.t("COLONIZE"), KitUi.LARANJA, false, amx, amy, null);
            return;
        }
        KitUi.strC(g, f_96547_, ClientLang.t("COLONIZE ON BEHALF OF ") + e.meuCla, cx, CORPO_Y + 164, KitUi.AZUL_CLARO);
        KitUi.strC(g, f_96547_, ClientLang.t("THE DOME SEALS, ENEMIES COME, ONLY YOUR CLAN GETS IN."), cx, CORPO_Y + 178, KitUi.TEXT_SECONDARY);
        KitUi.strC(g, f_96547_, ClientLang.t("DIE IN THERE AND THE WHOLE CLAN WAITS."), cx, CORPO_Y + 190, KitUi.VERMELHO_CLA);
        // With a clan and no cooldown the button is live. It sends action 0, the same code the
        // outsider view sends to take a colony, and then closes the screen.
        botao(g, cx - 90, CORPO_Y + 206, 180, 26, ClientLang.t("COLONIZE"), KitUi.LARANJA, true, amx, amy, () -> manda((byte) 0, "", 0, true));
    }

    /**
     * um módulo lateral: faixa na cor do dado (ou cinza, apagado), rótulo em cima e valor embaixo.
     */
    private void modulo(GuiGraphics g, int x, int y, String rotulo, String valor, int cor, boolean vivo) {
        // Each module is a 98x38 card. The dim variant also greys the label and the value.
        KitUi.drawCard(g, x, y, 98, 38, false, vivo);
        g.m_280509_(x, y, x + 3, y + 38, vivo ? cor : KitUi.BORDER_DIM);
        KitUi.str(g, f_96547_, rotulo, x + 10, y + 8, vivo ? KitUi.TEXT_PRIMARY : KitUi.TEXT_MUTED);
        KitUi.str(g, f_96547_, valor, x + 10, y + 20, vivo ? cor : KitUi.TEXT_MUTED);
    }

    /**
     * a silhueta do núcleo: torre que cresce com o nível, base e, com nível > 0, os anéis tracejados da cúpula.
     */
    private void silhueta(GuiGraphics g, int cx, int cy, int nivel, int hx, int hy, int hw, int hh) {
        int caixa = KitUi.lighten(KitUi.PANEL_BG, 24);
        int cortaco = nivel > 0 ? KitUi.ACCENT_CYAN : KitUi.TEXT_MUTED;
        // n is at least 1, so the unowned tower keeps a visible size. Each level adds 4 px of
        // height and 3 px of width, so level 5 gives a tower 50 px tall and 41 px wide.
        int n = Math.max(1, nivel);
        // torre central.
        int alt = 30 + n * 4;
        int larg = 26 + n * 3;
        g.m_280509_(cx - larg / 2, cy - alt, cx + larg / 2, cy, caixa);
        KitUi.drawBorder(g, cx - larg / 2, cy - alt, larg, alt, cortaco);
        // base.
        g.m_280509_(cx - larg / 2 - 6, cy - 6, cx + larg / 2 + 6, cy + 2, KitUi.lighten(KitUi.PANEL_BG, 8));
        // Draws a 10x10 square 8 px below the tower top, in the same color as the tower border.
        g.m_280509_(cx - 5, cy - alt + 8, cx + 5, cy - alt + 18, cortaco);
        if (nivel <= 0) return;
        // anéis da cúpula: duas elipses tracejadas, recortadas ao card.
        for (int[] anel : new int[][]{{40, 80}, {54, 44}}) {
            // A 2x1 dash every 6 degrees gives 60 dashes per ring, placed around a center 14 px
            // above the base line.
            for (int t = 0; t < 360; t += 6) {
                double rad = Math.toRadians(t);
                int px = cx + (int) (anel[0] * Math.cos(rad));
                int py = cy - 14 + (int) (anel[0] * 0.28 * Math.sin(rad));
                // The strict bounds test draws a dash only when it lies fully inside the card, so
                // no dash lands on the card border.
                if (px > hx && px < hx + hw - 1 && py > hy && py < hy + hh - 1) {
                    g.m_280509_(px, py, px + 2, py + 1, KitUi.c(73, 147, 232, anel[1]));
                }
            }
        }
    }

    // ==================== ABA MINERADORA ====================

    /**
     * sem mineradora a aba oferece a construção; com ela mostra o modelo, a trilha de níveis, a produção por minuto e o upgrade.
     */
    private void abaMineradora(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        int x0 = BX + 10;
        int y0 = CORPO_Y + 8;
        KitUi.str(g, f_96547_, ClientLang.t("PLANETARY MINING RIG"), x0, y0, KitUi.AMARELO);

        // Without a rig the tab shows only the build offer and returns.
        if (!e.temMineradora()) {
            constroiMineradora(g, e, x0, y0, amx, amy);
            return;
        }

        String lv = ClientLang.t("LEVEL ") + e.rigNivel + ClientLang.t(" OF ") + e.rigNivelMaximo;
        // Right-aligned by subtracting the text width from the body's right padding edge.
        KitUi.str(g, f_96547_, lv, BX + BW - 10 - KitUi.w(f_96547_, lv), y0, KitUi.ACCENT_CYAN);

        // The stage is 104 px tall. The rig model's base sits at y0 + 108, near the stage bottom,
        // and the model is scaled into an 84 px box.
        palco(g, x0, y0 + 14, BW - 20, 104);
        desenhaMineradora(g, e.rigNivel, GUI_X + GUI_W / 2, y0 + 108, 84);
        // The level track under the stage gets the rig level, the rig maximum and the cap that the
        // core allows.
        trilha(g, x0, y0 + 122, BW - 20, e.rigNivel, e.rigNivelMaximo, e.rigTetoNivel);

        boolean topo = e.rigNivel >= e.rigNivelMaximo;
        // travado means the rig has reached the cap the core allows but not its own maximum. For
        // example, with maximum 10 and cap 4, level 4 is locked, while level 10 is topo and never
        // locked.
        boolean travado = !topo && e.rigNivel >= e.rigTetoNivel;

        // tabela: agora, próximo nível e nível máximo, em itens por minuto.
        int col = 162;
        // Column headers are 162 px apart. Values are right-aligned 20 px before each column edge,
        // at x0 + 142, x0 + 304 and x0 + 466.
        KitUi.str(g, f_96547_, ClientLang.t("NOW"), x0, y0 + 140, KitUi.TEXT_MUTED);
        // The next-level column is left out at max level and greyed while the upgrade is locked.
        if (!topo) KitUi.str(g, f_96547_, ClientLang.t("LEVEL ") + (e.rigNivel + 1), x0 + col, y0 + 140, travado ? KitUi.TEXT_MUTED : KitUi.AMARELO);
        KitUi.str(g, f_96547_, ClientLang.t("AT LEVEL ") + e.rigNivelMaximo, x0 + col * 2, y0 + 140, KitUi.TEXT_MUTED);

        int i = 0;
        for (ColonyOpenS2C.Producao pr : e.producao) {
            // Each production entry gets one 12 px row, starting 14 px under the headers. The icon
            // is raised 3 px to line up with the text.
            int ly = y0 + 154 + i * 12;
            icone(g, pr.id(), x0, ly - 3);
            KitUi.str(g, f_96547_, nomeItem(pr.id()), x0 + 16, ly, KitUi.TEXT_SECONDARY);
            porMinuto(g, pr.agora(), e.cicloMinutos, x0 + col - 20, ly, KitUi.ACCENT_CYAN);
            if (!topo) porMinuto(g, pr.proximo(), e.cicloMinutos, x0 + col * 2 - 20, ly, travado ? KitUi.TEXT_MUTED : KitUi.AMARELO);
            porMinuto(g, pr.maximo(), e.cicloMinutos, x0 + col * 3 - 20, ly, KitUi.TEXT_MUTED);
            i++;
        }
        // capacidade do cofre.
        int ly = y0 + 154 + i * 12 + 4;
        // The storage row follows the last production row plus 4 px, with a 1 px rule above it.
        // Everything below is positioned from this ly.
        g.m_280509_(x0, ly - 4, x0 + BW - 20, ly - 3, KitUi.BORDER_DIM);
        KitUi.str(g, f_96547_, ClientLang.t("STORAGE"), x0 + 16, ly + 2, KitUi.TEXT_SECONDARY);
        // curto shortens large capacities, so 12345 shows as 12K.
        direita(g, curto(e.tetoCofre), x0 + col - 20, ly + 2, KitUi.ACCENT_CYAN);
        if (!topo) direita(g, curto(e.tetoCofreProximo), x0 + col * 2 - 20, ly + 2, travado ? KitUi.TEXT_MUTED : KitUi.AMARELO);

        // At max level a notice replaces the upgrade button. Otherwise the button sends action 2
        // and keeps the screen open, unless the upgrade is locked; then it reads RAISE THE CORE
        // FIRST and has no action.
        if (topo) {
            KitUi.strC(g, f_96547_, ClientLang.t("THE RIG IS AT MAX LEVEL."), GUI_X + GUI_W / 2, ly + 24, KitUi.ACCENT_CYAN);
        } else {
            // The line about what the next level adds appears only when the snapshot sends
            // non-empty text.
            if (!e.rigNovidade.isEmpty()) {
                KitUi.str(g, f_96547_, ClientLang.t("NEXT LEVEL ADDS"), x0 + 16, ly + 22, KitUi.TEXT_MUTED);
                KitUi.str(g, f_96547_, e.rigNovidade, x0 + 130, ly + 22, travado ? KitUi.TEXT_MUTED : KitUi.TEXT_PRIMARY);
            }
            // acima do teto do núcleo o upgrade fica travado.
            botao(g, GUI_X + GUI_W / 2 - 100, ly + 38, 200, 22,
                    travado ? ClientLang.t("RAISE THE CORE FIRST") : ClientLang.t("UPGRADE RIG   ") + e.precoRig,
                    KitUi.LARANJA, !travado, amx, amy, travado ? null : () -> manda((byte) 2, "", 0, false));
        }
        KitUi.strC(g, f_96547_, ClientLang.t("TAKE WHAT IT MINED IN THE VAULT TAB."), GUI_X + GUI_W / 2, ly + 68, KitUi.TEXT_MUTED);
        // The vault fill is shown as items held over the current capacity.
        KitUi.strC(g, f_96547_, ClientLang.t("NEXT CYCLE IN ") + relogio(e.proximoCiclo) + "   " + ClientLang.t("VAULT ") + e.itensNoCofre() + " / " + e.tetoCofre, GUI_X + GUI_W / 2, ly + 80, KitUi.TEXT_DIM);
    }

    /** sem mineradora ainda: a descrição, o modelo no nível 1, a produção do nível 1 e o botão de construir. */
    private void constroiMineradora(GuiGraphics g, ColonyOpenS2C e, int x0, int y0, int amx, int amy) {
        KitUi.str(g, f_96547_, ClientLang.t("A BUCKET WHEEL THAT DIGS ON ITS OWN AND DROPS"), x0, y0 + 16, KitUi.TEXT_SECONDARY);
        KitUi.str(g, f_96547_, ClientLang.t("THE ORE STRAIGHT INTO THE CLAN VAULT. IT SITS"), x0, y0 + 28, KitUi.TEXT_SECONDARY);
        KitUi.str(g, f_96547_, ClientLang.t("INSIDE THE DOME, SO ONLY YOUR CLAN REACHES IT."), x0, y0 + 40, KitUi.TEXT_SECONDARY);
        KitUi.str(g, f_96547_, ClientLang.t("TEN LEVELS: EACH ONE DIGS MORE AND HOLDS MORE."), x0, y0 + 52, KitUi.TEXT_MUTED);

        palco(g, x0, y0 + 68, BW - 20, 92);
        // The build preview always draws the level 1 model in a 72 px box, using the same cached
        // rig entity as the upgrade view.
        desenhaMineradora(g, 1, GUI_X + GUI_W / 2, y0 + 152, 72);

        KitUi.str(g, f_96547_, ClientLang.t("AT LEVEL 1 IT WOULD PULL, EVERY MINUTE:"), x0, y0 + 168, KitUi.TEXT_MUTED);
        int i = 0;
        for (ColonyOpenS2C.Producao pr : e.producao) {
            int ly = y0 + 184 + i * 12;
            icone(g, pr.id(), x0, ly - 3);
            KitUi.str(g, f_96547_, nomeItem(pr.id()), x0 + 16, ly, KitUi.TEXT_SECONDARY);
            // The per-minute figures come from each entry's agora value.
            porMinuto(g, pr.agora(), e.cicloMinutos, x0 + 170, ly, KitUi.ACCENT_CYAN);
            i++;
        }

        // The button sits 6 px past where the next production row would start, so its position
        // moves with the length of the list.
        int ly = y0 + 190 + i * 12;
        // Building sends the same action code 2 as an upgrade and leaves the screen open.
        botao(g, GUI_X + GUI_W / 2 - 100, ly, 200, 24, ClientLang.t("BUILD RIG   ") + e.precoRig, KitUi.LARANJA, true, amx, amy,
                () -> manda((byte) 2, "", 0, false));
    }

    /** a trilha de níveis do rig: 1 barra por nível, cheia até o atual, o resto apagado. */
    private void trilha(GuiGraphics g, int x, int y, int largura, int nivel, int maximo, int teto) {
        // The step per level is an integer. A 488 px track with maximum 10 gives 48 px per bar,
        // each drawn 46 px wide with 1 px gaps. A maximum of 0 draws nothing, and max(1) only
        // prevents a division by zero.
        int passo = largura / Math.max(1, maximo);
        for (int i = 0; i < maximo; i++) {
            int px = x + i * passo;
            // Filled bars get no border. Only empty bars get one, and it is reddish for levels
            // beyond the core's cap.
            boolean cheio = i < nivel;
            boolean liberado = i < teto; // nível acima do teto do núcleo: borda avermelhada.
            g.m_280509_(px + 1, y, px + passo - 1, y + 8, cheio ? KitUi.ACCENT_CYAN : KitUi.PANEL_DARK);
            if (!cheio) KitUi.drawBorder(g, px + 1, y, passo - 2, 8, liberado ? KitUi.BORDER_DIM : KitUi.c(58, 42, 42, 255));
        }
    }

    /** quantidade por ciclo convertida em itens por minuto, com uma casa decimal, alinhada à direita. */
    private void porMinuto(GuiGraphics g, int porCiclo, int ciclo, int xDireita, int y, int cor) {
        // A cycle length of 0 or less shows the per-cycle amount unchanged. Otherwise 15 per
        // 4-minute cycle, for example, shows 3.8, because %.1f rounds half up.
        float m = ciclo <= 0 ? porCiclo : (float) porCiclo / (float) ciclo;
        String txt = String.format(Locale.ROOT, "%.1f", m);
        KitUi.str(g, f_96547_, txt, xDireita - KitUi.w(f_96547_, txt), y, cor);
    }

    /** alinha o texto pela borda direita. */
    private void direita(GuiGraphics g, String txt, int xDireita, int y, int cor) {
        KitUi.str(g, f_96547_, txt, xDireita - KitUi.w(f_96547_, txt), y, cor);
    }

    // ==================== ABA COFRE ====================

    private void abaCofre(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        int x0 = BX + 10;
        int y0 = CORPO_Y + 8;
        KitUi.str(g, f_96547_, ClientLang.t("CLAN VAULT"), x0, y0, KitUi.AMARELO);
        String cap = e.itensNoCofre() + " / " + e.tetoCofre;
        KitUi.str(g, f_96547_, cap, BX + BW - 10 - KitUi.w(f_96547_, cap), y0, KitUi.TEXT_PRIMARY);
        // The fill ratio is 0 when the capacity is 0 or less, which avoids a division by zero.
        KitUi.drawProgressBar(g, x0, y0 + 12, BW - 20, 6, e.tetoCofre <= 0 ? 0f : e.itensNoCofre() / (float) e.tetoCofre, KitUi.LARANJA);

        // quem gerencia o cofre escolhe se todos do clã sacam ou só os admins.
        String permissao = ClientLang.t(e.cofreSoAdmins ? "ORES FOR ADMINS" : "ORES FOR EVERYONE");
        // The toggle is live only for players who manage the vault. It sends action 10 with value
        // 1 while the vault is open to everyone, and value 0 while it is admins-only.
        botao(g, GUI_X + 206, y0 - 3, 120, 13, permissao, e.cofreSoAdmins ? KitUi.LARANJA_ESC : KitUi.LARANJA,
                e.gerenciaCofre, amx, amy, () -> manda((byte) 10, "", e.cofreSoAdmins ? 0 : 1, false));
        // sem permissão os botões de saque ficam apagados.
        boolean travado = e.cofreSoAdmins && !e.gerenciaCofre;

        // An empty vault shows two notes and no rows or take buttons.
        if (e.cofre.isEmpty()) {
            KitUi.strC(g, f_96547_, ClientLang.t("THE VAULT IS EMPTY."), GUI_X + GUI_W / 2, y0 + 70, KitUi.TEXT_MUTED);
            KitUi.strC(g, f_96547_, ClientLang.t("THE RIG FILLS IT EVERY CYCLE."), GUI_X + GUI_W / 2, y0 + 84, KitUi.TEXT_MUTED);
            return;
        }

        // uma linha por tipo, com o seletor da quantidade a sacar.
        int total = 0;
        // total adds up the clamped picks of the rows drawn. It feeds the TAKE SELECTED label and
        // decides whether that button is live.
        int i = 0;
        for (ColonyOpenS2C.Recurso r : e.cofre) {
            if (i >= 8) break; // no máximo 8 tipos na tela; o resto é só contado abaixo.
            int ry = y0 + 26 + i * 20;
            // A stored pick larger than what the vault now holds is clamped for display: a pick of
            // 50 with 30 left shows 30.
            int pega = Math.min(r.quantidade(), pedido.getOrDefault(r.id(), 0));
            total += pega;
            KitUi.drawCard(g, x0, ry, BW - 20, 18, false, pega > 0);
            icone(g, r.id(), x0 + 5, ry + 1);
            KitUi.str(g, f_96547_, nomeItem(r.id()), x0 + 22, ry + 6, KitUi.TEXT_PRIMARY);
            String tem = String.valueOf(r.quantidade());
            // The held amount is right-aligned to x0 + 150.
            KitUi.str(g, f_96547_, tem, x0 + 150 - KitUi.w(f_96547_, tem), ry + 6, KitUi.TEXT_DIM);

            // The selector starts 118 px in from the body's right padding edge: minus at offset 0,
            // the field at 16..60, plus at 62 and ALL at 80..110.
            int cx = BX + BW - 10 - 118; // seletor à direita.
            String id = r.id();
            int max = r.quantidade();
            // "-", campo digitável, "+" e "ALL".
            botao(g, cx, ry + 2, 14, 14, "-", KitUi.LARANJA, pega > 0, amx, amy, () -> ajusta(id, -passo(), max));
            // editando compares against this row's id, so at most one row shows the typing cursor.
            boolean editando = id.equals(digitando);
            g.m_280509_(cx + 16, ry + 2, cx + 60, ry + 16, KitUi.PRETO);
            g.m_280509_(cx + 17, ry + 3, cx + 59, ry + 15, KitUi.PANEL_DARK);
            KitUi.drawBorder(g, cx + 16, ry + 2, 44, 14, editando ? KitUi.AMARELO : pega > 0 ? KitUi.LARANJA : KitUi.BORDER_DIM);
            String txt = editando ? bufferDigitado + "_" : String.valueOf(pega);
            KitUi.strC(g, f_96547_, txt, cx + 38, ry + 6, pega <= 0 && !editando ? KitUi.TEXT_MUTED : KitUi.AMARELO);
            // Hovering the field registers a click that starts editing this id with an empty
            // buffer. Any earlier unconfirmed digits are discarded.
            if (amx >= cx + 16 && amx < cx + 60 && amy >= ry + 2 && amy < ry + 16) {
                cliquePendente = () -> { digitando = id; bufferDigitado = ""; };
            }
            // Plus and ALL are live only while the pick is below the held amount. ALL stores the
            // full amount directly.
            botao(g, cx + 62, ry + 2, 14, 14, "+", KitUi.LARANJA, pega < max, amx, amy, () -> ajusta(id, passo(), max));
            botao(g, cx + 80, ry + 2, 30, 14, ClientLang.t("ALL"), KitUi.LARANJA, pega < max, amx, amy, () -> pedido.put(id, max));
            i++;
        }
        // Types past the eighth are only counted here. They get no row and no selector.
        if (e.cofre.size() > 8) {
            KitUi.str(g, f_96547_, "+" + (e.cofre.size() - 8) + ClientLang.t(" MORE TYPES"), x0, y0 + 190, KitUi.TEXT_MUTED);
        }
        KitUi.str(g, f_96547_, ClientLang.t("CLICK A NUMBER TO TYPE IT   SHIFT = X10"), BX + BW - 10 - KitUi.w(f_96547_, ClientLang.t("CLICK A NUMBER TO TYPE IT   SHIFT = X10")), y0 + 190, KitUi.TEXT_MUTED);

        // The two buttons share the width with a 10 px gap: (488 - 10) / 2 = 239 px each.
        int lw = (BW - 20 - 10) / 2;
        // Copied into a final local because the label and the lambda below capture it.
        final int somado = total;
        // TAKE SELECTED is live only with a nonzero total and withdrawal permission. It sends one
        // packet per type through sacaSelecionado.
        botao(g, x0, y0 + 206, lw, 26, ClientLang.t("TAKE SELECTED   ") + somado, KitUi.LARANJA, somado > 0 && !travado, amx, amy,
                () -> sacaSelecionado(e));
        // TAKE EVERYTHING sends action 8 regardless of the picks and keeps the screen open.
        botao(g, x0 + lw + 10, y0 + 206, lw, 26, ClientLang.t("TAKE EVERYTHING"), KitUi.LARANJA_ESC, !travado, amx, amy,
                () -> manda((byte) 8, "", 0, false));
        KitUi.strC(g, f_96547_, travado ? ClientLang.t("ONLY THE CLAN OWNER AND ADMINS CAN TAKE ORES") : ClientLang.t("WHATEVER DOES NOT FIT STAYS IN THE VAULT"), GUI_X + GUI_W / 2, y0 + 238, travado ? KitUi.LARANJA : KitUi.TEXT_MUTED);
    }

    /**
     * Holding shift makes the plus and minus buttons step by 10 instead of 1.
     */
    private int passo() {
        return m_96638_() ? 10 : 1;
    }

    private void ajusta(String id, int delta, int max) {
        // Clamps the new pick to 0..max. For example, a pick of 7 with max 12 plus a shift step
        // gives 17, which is stored as 12. A pick that reaches 0 is removed.
        int v = Math.max(0, Math.min(max, pedido.getOrDefault(id, 0) + delta));
        if (v <= 0) pedido.remove(id); else pedido.put(id, v);
    }

    private void sacaSelecionado(ColonyOpenS2C e) {
        for (ColonyOpenS2C.Recurso r : e.cofre) {
            // one action-7 packet per vault type with a pick above 0, sending the stored pick for
            // that type clamped to what the vault holds now.
            int q = Math.min(r.quantidade(), pedido.getOrDefault(r.id(), 0));
            if (q > 0) ZenkaiNet.CHANNEL.send(new ColonyActionC2S((byte) 7, r.id(), q), PacketDistributor.SERVER.noArg());
        }
        // Walks the whole vault list, not just the eight rows drawn. The picks are cleared after
        // sending, and the screen stays open.
        pedido.clear();
        digitando = null;
    }

    // ==================== ABA DEFESA ====================

    /**
     * a guarnição e os defensores contratados, um cartão por coluna; vagas livres aparecem como slot vazio.
     */
    private void abaDefesa(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        int x0 = BX + 10;
        int y0 = CORPO_Y + 8;
        KitUi.str(g, f_96547_, ClientLang.t("YOUR DEFENSE"), x0, y0, KitUi.AMARELO);
        String resumo = e.guardas + e.slotsUsados + ClientLang.t(" FIGHTERS WHEN THE DOME IS HIT");
        KitUi.str(g, f_96547_, resumo, BX + BW - 10 - KitUi.w(f_96547_, resumo), y0, KitUi.TEXT_DIM);

        // One column for the garrison plus one per hire slot, clamped to 2..6. For example, 3
        // slots give 4 columns of (488 - 18) / 4 = 117 px.
        final int colunas = Math.max(2, Math.min(6, 1 + e.slots));
        final int cw = (BW - 20 - (colunas - 1) * 6) / colunas;
        final int fy = y0 + 16;
        // Column 0 always holds the garrison card. It is never clickable, and its footer tells the
        // player to raise the core level.
        cartaoDefensor(g, x0, fy, cw, e.guardaEntidade, ClientLang.t("GARRISON"), e.guardaNome, "X" + e.guardas,
                e.guardaVida, e.guardaDano, KitUi.VERMELHO_CLA, ClientLang.t("RAISE THE CORE LEVEL"), false,
                amx, amy, null);
        // slot is the next free column. Hired defenders fill columns starting from 1.
        int slot = 1;
        for (ColonyOpenS2C.Defensor d : e.defensores) {
            // Unhired defenders are skipped. Once every column is used, all remaining defenders
            // are skipped too.
            if (!d.contratado() || slot >= colunas) continue;
            final String id = d.id();
            // Upgrade is offered only below the defender's max level and with a positive price.
            // The button sends action 6 with the defender id and keeps the screen open.
            final boolean podeUpar = d.nivel() < e.defensorNivelMaximo && d.precoUpgrade() > 0;
            cartaoDefensor(g, x0 + slot * (cw + 6), fy, cw, d.entidade(), ClientLang.t("HIRED"), d.nome().toUpperCase(Locale.ROOT),
                    ClientLang.t("LV ") + d.nivel(), d.vida(), d.dano(), KitUi.ROXO,
                    podeUpar ? (ClientLang.t("UPGRADE ") + curto(d.precoUpgrade())) : ClientLang.t("MAX LEVEL"), podeUpar,
                    amx, amy, podeUpar ? (() -> manda((byte) 6, id, 0, false)) : null);
            slot++;
        }
        // colunas restantes: slots vazios.
        for (int i = slot; i < colunas; i++) {
            // Columns not filled by hired defenders show empty-slot cards of the same height.
            int fx = x0 + i * (cw + 6);
            KitUi.drawCard(g, fx, fy, cw, 168, false, false);
            g.m_280509_(fx, fy, fx + 3, fy + 168, KitUi.BORDER_DIM);
            KitUi.strC(g, f_96547_, ClientLang.t("EMPTY SLOT"), fx + cw / 2, fy + 72, KitUi.TEXT_MUTED);
            // Wrapped to the card width minus 10, at most 3 lines.
            textoQuebrado(g, ClientLang.t("HIRE ONE IN THE RECRUIT TAB"), fx + cw / 2, fy + 90, cw - 10, KitUi.TEXT_MUTED, 3);
        }
        KitUi.strC(g, f_96547_, ClientLang.t("THEY ONLY SPAWN WHEN SOMEONE SHOOTS THE DOME."), GUI_X + GUI_W / 2, fy + 176, KitUi.TEXT_SECONDARY);
        KitUi.strC(g, f_96547_, ClientLang.t("LOSE THE PLANET AND YOU LOSE THE HIRED ONES."), GUI_X + GUI_W / 2, fy + 188, KitUi.TEXT_MUTED);
    }

    /**
     * o cartão de um defensor: a criatura em cima, tipo, nome e linha de nível, HP e dano, e a ação no pé.
     */
    private void cartaoDefensor(GuiGraphics g, int x, int y, int w, String entidade, String tipo, String nome, String linha, long vida, long dano, int cor, String acao, boolean clicavel, int amx, int amy, Runnable ao) {
        // Cards are a fixed 168 px tall. The 78 px stage holds the creature, with its feet at the
        // stage bottom and scaled into 62 px.
        KitUi.drawCard(g, x, y, w, 168, false, true);
        g.m_280509_(x, y, x + 3, y + 168, cor);
        palco(g, x + 6, y + 6, w - 12, 78);
        desenhaEntidade(g, entidade, x + w / 2, y + 78, 62);
        KitUi.strC(g, f_96547_, tipo, x + w / 2, y + 90, KitUi.TEXT_MUTED);
        KitUi.strC(g, f_96547_, nome, x + w / 2, y + 102, KitUi.TEXT_PRIMARY);
        KitUi.strC(g, f_96547_, linha, x + w / 2, y + 114, KitUi.AMARELO);
        // The HP and damage rows are drawn only when vida is positive.
        if (vida > 0) {
            KitUi.str(g, f_96547_, "HP", x + 8, y + 130, KitUi.TEXT_MUTED);
            String v = curto(vida);
            KitUi.str(g, f_96547_, v, x + w - 8 - KitUi.w(f_96547_, v), y + 130, KitUi.AZUL_CLARO);
            KitUi.str(g, f_96547_, ClientLang.t("DMG"), x + 8, y + 142, KitUi.TEXT_MUTED);
            String d = curto(dano);
            KitUi.str(g, f_96547_, d, x + w - 8 - KitUi.w(f_96547_, d), y + 142, KitUi.VERMELHO_CLA);
        }
        // A clickable card gets a full-width button. Otherwise the footer text is wrapped to at
        // most 2 lines and has no action.
        if (clicavel) botao(g, x + 6, y + 152, w - 12, 14, acao, cor, true, amx, amy, ao);
        else textoQuebrado(g, acao, x + w / 2, y + 152, w - 10, KitUi.TEXT_MUTED, 2);
    }

    // ==================== ABA RECRUTA ====================

    /**
     * os defensores configurados, até duas fileiras de cinco: contratados, bloqueados pelo nível do núcleo ou à venda.
     */
    private void abaRecruta(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        int x0 = BX + 10;
        int y0 = CORPO_Y + 6;
        KitUi.str(g, f_96547_, ClientLang.t("RECRUIT"), x0, y0, KitUi.AMARELO);
        String s = e.slotsUsados + " / " + e.slots + ClientLang.t(" SLOTS USED");
        KitUi.str(g, f_96547_, s, BX + BW - 10 - KitUi.w(f_96547_, s), y0, KitUi.TEXT_DIM);

        if (e.defensores.isEmpty()) {
            KitUi.strC(g, f_96547_, ClientLang.t("NO DEFENDERS ARE CONFIGURED ON THIS SERVER."), GUI_X + GUI_W / 2, y0 + 74, KitUi.VERMELHO_CLA);
            KitUi.strC(g, f_96547_, ClientLang.t("ASK THE STAFF: COLONIA.YML, SECTION DEFENSORES."), GUI_X + GUI_W / 2, y0 + 90, KitUi.TEXT_MUTED);
            return;
        }

        // A fixed grid of 5 columns, (488 - 24) / 5 = 92 px each, with 108 px tall cards and 6 px
        // gaps. At most 10 defenders are shown.
        int colunas = 5;
        int cw = (BW - 20 - (colunas - 1) * 6) / colunas;
        final int ch = 108;
        int teto = colunas * 2;
        int i = 0;
        for (ColonyOpenS2C.Defensor d : e.defensores) {
            if (i >= teto) break;
            final String id = d.id();
            // Card index i maps to column i % 5 and row i / 5. For example, the seventh card (i =
            // 6) lands in row 1, column 1.
            int fx = x0 + (i % colunas) * (cw + 6);
            int fy = y0 + 14 + (i / colunas) * (ch + 6);
            // A card is locked when the core level is below the defender's minimum. Locked cards
            // hide the model behind a question mark and show the core level needed.
            final boolean bloq = e.nivel < d.nivelMinimo();
            // With every slot used, the hire buttons are drawn disabled.
            final boolean cheio = e.slotsUsados >= e.slots;
            // roxo: contratado; cinza: bloqueado; azul: à venda.
            int cor = d.contratado() ? KitUi.ROXO : bloq ? KitUi.BORDER_DIM : KitUi.AZUL_CLARO;
            KitUi.drawCard(g, fx, fy, cw, ch, false, d.contratado());
            g.m_280509_(fx, fy, fx + 3, fy + ch, cor);
            palco(g, fx + 6, fy + 5, cw - 12, 48);
            if (!bloq) desenhaEntidade(g, d.entidade(), fx + cw / 2, fy + 50, 38);
            else KitUi.strC(g, f_96547_, "?", fx + cw / 2, fy + 26, KitUi.TEXT_MUTED);
            KitUi.strC(g, f_96547_, d.nome().toUpperCase(Locale.ROOT), fx + cw / 2, fy + 58, bloq ? KitUi.TEXT_MUTED : KitUi.TEXT_PRIMARY);
            KitUi.str(g, f_96547_, curto(d.vida()), fx + 8, fy + 72, bloq ? KitUi.TEXT_MUTED : KitUi.AZUL_CLARO);
            String dm = curto(d.dano());
            KitUi.str(g, f_96547_, dm, fx + cw - 8 - KitUi.w(f_96547_, dm), fy + 72, bloq ? KitUi.TEXT_MUTED : KitUi.VERMELHO_CLA);
            if (d.contratado()) KitUi.strC(g, f_96547_, ClientLang.t("OWNED"), fx + cw / 2, fy + 90, cor);
            else if (bloq) KitUi.strC(g, f_96547_, ClientLang.t("CORE LV ") + d.nivelMinimo(), fx + cw / 2, fy + 90, KitUi.TEXT_MUTED);
            else {
                // Hiring sends action 5 with the defender id and keeps the screen open.
                botao(g, fx + 6, fy + 86, cw - 12, 16, ClientLang.t("HIRE  ") + curto(d.preco()), cor, !cheio, amx, amy, () -> manda((byte) 5, id, 0, false));
            }
            i++;
        }
        KitUi.strC(g, f_96547_, ClientLang.t("ONE OF EACH PER COLONY. THE CORE LEVEL UNLOCKS THE REST."), GUI_X + GUI_W / 2, y0 + 240, KitUi.TEXT_SECONDARY);
    }

    /** quebra em linhas que CABEM na largura, pra célula estreita não vazar texto pro lado. */
    private int textoQuebrado(GuiGraphics g, String texto, int cx, int y, int largura, int cor, int maxLinhas) {
        List<String> linhas = new ArrayList<>();
        StringBuilder atual = new StringBuilder();
        // Greedy wrap on single spaces. A word joins the current line unless the line already has
        // text and the result would exceed the width. A lone word wider than the width stays whole
        // on its own line.
        for (String palavra : texto.split(" ")) {
            String teste = atual.length() == 0 ? palavra : atual + " " + palavra;
            if (atual.length() > 0 && KitUi.w(f_96547_, teste) > largura) {
                linhas.add(atual.toString());
                atual.setLength(0);
                atual.append(palavra);
            } else {
                atual.setLength(0);
                atual.append(teste);
            }
        }
        if (atual.length() > 0) linhas.add(atual.toString());
        int yy = y;
        // Lines are 11 px apart, and any past maxLinhas are dropped. The return value is the y
        // just below the last line drawn.
        for (int i = 0; i < Math.min(linhas.size(), maxLinhas); i++) {
            KitUi.strC(g, f_96547_, linhas.get(i), cx, yy, cor);
            yy += 11;
        }
        return yy;
    }

    /**
     * o fundo escuro com borda onde a criatura ou a mineradora é desenhada.
     */
    private void palco(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, KitUi.c(13, 17, 26, 255));
        KitUi.drawBorder(g, x, y, w, h, KitUi.BORDER_DIM);
    }

    // ==================== ABA NÍVEL ====================

    /**
     * a trilha de níveis do núcleo e, lado a lado, o nível atual e o próximo, com o botão de upgrade.
     */
    private void abaNivel(GuiGraphics g, ColonyOpenS2C e, int amx, int amy) {
        int x0 = BX + 10;
        int y0 = CORPO_Y + 8;
        KitUi.str(g, f_96547_, ClientLang.t("CORE LEVEL"), x0, y0, KitUi.AMARELO);
        String lv = e.nivel + ClientLang.t(" OF ") + e.nivelMaximo;
        KitUi.str(g, f_96547_, lv, BX + BW - 10 - KitUi.w(f_96547_, lv), y0, KitUi.TEXT_PRIMARY);

        // um azulejo por nível: os conquistados em laranja.
        int passo = (BW - 20) / Math.max(1, e.nivelMaximo);
        // One tile per core level, numbered from 1. With 10 levels the step is 48 px and each tile
        // is 44 px wide.
        for (int i = 0; i < e.nivelMaximo; i++) {
            int px = x0 + i * passo;
            boolean feito = i < e.nivel;
            g.m_280509_(px, y0 + 16, px + passo - 4, y0 + 26, feito ? KitUi.LARANJA : KitUi.PANEL_DARK);
            KitUi.drawBorder(g, px, y0 + 16, passo - 4, 10, feito ? KitUi.LARANJA : KitUi.BORDER_DIM);
            KitUi.strC(g, f_96547_, String.valueOf(i + 1), px + (passo - 4) / 2, y0 + 31, feito ? KitUi.AMARELO : KitUi.TEXT_MUTED);
        }
        g.m_280509_(x0, y0 + 46, BX + BW - 10, y0 + 47, KitUi.BORDER_DIM);

        // o teto da mineradora sobe um nível com o próximo nível do núcleo, até o máximo do rig.
        int tetoProx = e.rigTetoNivel >= e.rigNivelMaximo ? e.rigTetoNivel : e.rigTetoNivel + 1;

        // Two columns of (488 - 12) / 2 = 238 px, with 12 px between them.
        int larg = (BW - 20 - 12) / 2;
        // The current column shows the shield cap, guard count, garrison type, rig cap and the
        // number of defenders unlocked at the current level.
        colunaNivel(g, x0, y0, larg, ClientLang.t("NOW"), KitUi.TEXT_DIM, false, curto(e.escudoMax),
                String.valueOf(e.guardas), e.guardaNome, ClientLang.t("LV ") + e.rigTetoNivel,
                String.valueOf(liberados(e, e.nivel)));
        // At max level the second column is titled MAX, but it still fills from the snapshot's
        // next-level fields and from the defender count for level + 1.
        boolean topo = e.nivel >= e.nivelMaximo;
        colunaNivel(g, x0 + larg + 12, y0, larg,
                topo ? ClientLang.t("MAX") : ClientLang.t("LEVEL ") + (e.nivel + 1), KitUi.ROXO, true,
                curto(e.escudoMaxProximo), String.valueOf(e.guardasProximo), e.guardaProximo,
                ClientLang.t("LV ") + tetoProx,
                String.valueOf(liberados(e, e.nivel + 1)));

        KitUi.strC(g, f_96547_, ClientLang.t("EVERY LEVEL RAISES THE SHIELD AND ADDS A GUARD."), GUI_X + GUI_W / 2, y0 + 172, KitUi.TEXT_SECONDARY);
        KitUi.strC(g, f_96547_, ClientLang.t("IT ALSO LETS THE RIG GO ONE LEVEL HIGHER."), GUI_X + GUI_W / 2, y0 + 184, KitUi.TEXT_SECONDARY);
        // At max level the upgrade button is disabled and has no action. Otherwise it sends action
        // 3 and keeps the screen open.
        botao(g, x0, y0 + 200, BW - 20, 26,
                topo ? ClientLang.t("MAX LEVEL") : ClientLang.t("UPGRADE TO LEVEL ") + (e.nivel + 1) + "   " + e.precoNivel,
                KitUi.ROXO, !topo, amx, amy, topo ? null : () -> manda((byte) 3, "", 0, false));
    }

    /** quantos defensores o núcleo libera neste nível. */
    private static int liberados(ColonyOpenS2C e, int nivelDaCentral) {
        int n = 0;
        // Counts defenders whose minimum core level is at or below the given level. For example,
        // minimums 1, 3 and 5 at level 3 give 2.
        for (ColonyOpenS2C.Defensor d : e.defensores) if (d.nivelMinimo() <= nivelDaCentral) n++;
        return n;
    }

    /**
     * uma coluna de nível: cartão, faixa na cor do acento, título e as linhas de dado (rótulo à esquerda, valor à direita).
     */
    private void colunaNivel(GuiGraphics g, int x, int y0, int larg, String titulo, int cor, boolean sel, String escudo, String guardas, String guarda, String rig, String cofre) {
        // The card is 106 px tall, starting at y0 + 56. The five data rows are 15 px apart from y0
        // + 80, and each value is right-aligned 10 px from the card edge in its row's color.
        KitUi.drawCard(g, x, y0 + 56, larg, 106, false, sel);
        g.m_280509_(x, y0 + 56, x + 3, y0 + 162, cor);
        KitUi.strC(g, f_96547_, titulo, x + larg / 2, y0 + 64, cor);
        String[][] linhas = {
                {ClientLang.t("SHIELD"), escudo},
                {ClientLang.t("GUARDS"), guardas},
                {ClientLang.t("GARRISON"), guarda},
                {ClientLang.t("RIG CAP"), rig},
                {ClientLang.t("FIGHTERS"), cofre},
        };
        // The colors line up by index with the rows above, so each added row needs a color here as
        // well.
        int[] cores = {KitUi.AZUL_CLARO, KitUi.VERMELHO_CLA, KitUi.AMARELO, KitUi.ACCENT_CYAN, KitUi.LARANJA};
        for (int k = 0; k < linhas.length; k++) {
            int ly = y0 + 80 + k * 15;
            KitUi.str(g, f_96547_, linhas[k][0], x + 10, ly, KitUi.TEXT_MUTED);
            KitUi.str(g, f_96547_, linhas[k][1], x + larg - 10 - KitUi.w(f_96547_, linhas[k][1]), ly, cores[k]);
        }
    }

    // ==================== HELPERS ====================

    /** desenha o modelo do rig no nível dado. */
    private void desenhaMineradora(GuiGraphics g, int nivel, int x, int y, int caixaPx) {
        // Every rig drawing shares the one cached preview entity for this id.
        LivingEntity entity = previa("zenkaismp:mineradora");
        if (entity instanceof MineradoraEntity mineradora) {
            // Level and state are set on every call because the same entity is drawn at different
            // levels in the build view and the upgrade view.
            mineradora.nivel(nivel);
            mineradora.estado(2);
        }
        desenha(g, entity, x, y, caixaPx);
    }

    /**
     * o render 3D de uma entidade pelo id; id vazio ou nulo não desenha nada.
     */
    private void desenhaEntidade(GuiGraphics g, String entidadeId, int x, int y, int caixaPx) {
        // A missing id returns before the cache is consulted.
        if (entidadeId == null || entidadeId.isEmpty()) return;
        desenha(g, previa(entidadeId), x, y, caixaPx);
    }

    private void desenha(GuiGraphics g, LivingEntity entity, int x, int y, int caixaPx) {
        if (entity == null) return;
        // escala pelo maior lado da hitbox, pra caber na caixa.
        float span = Math.max(0.6f, Math.max(entity.m_20206_(), entity.m_20205_()));
        int escala = (int) Math.max(4f, Math.min(caixaPx, caixaPx / span * 0.9f));
        Minecraft mc = Minecraft.m_91087_();
        // giro contínuo pelo tempo do mundo.
        float giro = (mc.f_91073_ == null ? 0f : mc.f_91073_.m_46467_() % 360L) + mc.m_91296_();
        // The same angle goes to both setters and to the f_20883_ field, so the whole model turns
        // together.
        entity.m_146922_(giro);
        entity.m_5616_(giro);
        entity.f_20883_ = giro;
        // A half-turn about Z stands the model upright in screen space. The extra pose is left
        // null and the offset zero.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf poseXp = null;
        Vector3f corpo = new Vector3f();
        InventoryScreen.m_280432_(g, x, y, escala, corpo, pose, poseXp, entity);
    }

    /**
     * a entidade guardada pra prévia 3D, uma por id. null se o id não é válido ou a entidade não é viva. o cache é refeito quando o nível do cliente muda.
     */
    private static LivingEntity previa(String id) {
        LivingEntity guardada = PREVIA.get(id);
        // A cached entity is reused only if it belongs to the current client level. Otherwise the
        // whole cache is dropped, recorded failures included, and rebuilt on demand.
        if (guardada != null) {
            if (guardada.m_9236_() == Minecraft.m_91087_().f_91073_) return guardada;
            PREVIA.clear();
        } else if (PREVIA.containsKey(id)) return null; // falha já registrada pra este id.
        LivingEntity saida = null;
        try {
            // An unparsable id gives a null location and therefore no type.
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            EntityType<?> tipo = rl == null ? null : BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
            Minecraft mc = Minecraft.m_91087_();
            if (tipo != null && mc.f_91073_ != null) {
                // Entities are created in the current client level. With no level nothing is
                // created, and null is cached for the id.
                Entity criado = tipo.m_20615_(mc.f_91073_);
                if (criado instanceof LivingEntity le) saida = le;
                else if (criado != null) criado.m_146870_(); // não é viva: descarta.
            }
        } catch (Throwable ignorado) {
            saida = null;
        }
        PREVIA.put(id, saida);
        return saida;
    }

    /** limpa o cache de prévias 3D. */
    public static void limpaPrevias() {
        // Public so other code can drop the cached preview entities. previa also clears the cache
        // itself when the client level changes.
        PREVIA.clear();
    }

    /** o ícone do item, em 75% do tamanho. */
    private void icone(GuiGraphics g, String itemId, int x, int y) {
        // Ids without a namespace get minecraft: prefixed, so iron_ingot is looked up as
        // minecraft:iron_ingot.
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId.contains(":") ? itemId : "minecraft:" + itemId));
        if (item == null) return;
        // Push, translate, scale and pop keep the 0.75 scale from leaking into later draws. A 16
        // px item icon comes out 12 px.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0F);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1F);
        g.m_280480_(new ItemStack(item), 0, 0);
        g.m_280168_().m_85849_();
    }

    private static String nomeItem(String id) {
        // Drops the namespace and turns underscores into spaces, so minecraft:raw_iron becomes RAW
        // IRON.
        String s = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        return s.replace('_', ' ').toUpperCase(Locale.ROOT);
    }

    /** número curto: K, M ou B. */
    private static String curto(long v) {
        // Thresholds are tested largest first. B and M keep one decimal and K keeps none, so
        // 2500000 gives 2.5M and 12345 gives 12K.
        if (v >= 1_000_000_000) return String.format(Locale.ROOT, "%.1fB", v / 1e9);
        if (v >= 1_000_000) return String.format(Locale.ROOT, "%.1fM", v / 1e6);
        if (v >= 1_000) return String.format(Locale.ROOT, "%.0fK", v / 1e3);
        return String.valueOf(v);
    }

    /** segundos em M:SS. */
    private static String relogio(int segundos) {
        // Minutes are not capped, so 3725 seconds gives 62:05 and 125 gives 2:05.
        return (segundos / 60) + ":" + String.format(Locale.ROOT, "%02d", segundos % 60);
    }

    private static String tempo(int segundos) {
        // Hours and minutes, with seconds dropped. Under one hour only minutes show, so 3725 gives
        // 1H 2M and 59 gives 0M.
        int h = segundos / 3600;
        int m = (segundos % 3600) / 60;
        return h > 0 ? h + "H " + m + "M" : m + "M";
    }

    /**
     * botão chapado: fundo na cor, faixa de brilho em cima, sombra embaixo. apagado quando não aceso.
     */
    private void botao(GuiGraphics g, int x, int y, int w, int h, String rotulo, int cor, boolean aceso, int amx, int amy, Runnable ao) {
        // Only a lit button reacts to hover. A disabled button can never become the pending click,
        // even when an action is passed.
        boolean hover = aceso && amx >= x && amx < x + w && amy >= y && amy < y + h;
        // Hovered buttons use the full color, idle ones 72% of it and disabled ones 34%. Over a 1
        // px black outline, the top row is brightened by 1.25 and the bottom row darkened to 0.55.
        int base = aceso ? (hover ? cor : KitUi.shade(cor, 0.72f)) : KitUi.shade(cor, 0.34f);
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, base);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, KitUi.shade(base, 1.25f));
        g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, KitUi.shade(base, 0.55f));
        KitUi.strC(g, f_96547_, rotulo, x + w / 2, KitUi.textoY(y, h), aceso ? KitUi.BRANCO : KitUi.TEXT_MUTED);
        // A later button overwrites an earlier one here, so among overlapping hovered controls the
        // last one drawn wins.
        if (hover && ao != null) cliquePendente = ao;
    }

    // ==================== INPUT ====================

    @Override
    public boolean m_6375_(double mx, double my, int botao) {
        // Only the left button runs the stored action. It calls KitUi.playClick first and consumes
        // the event.
        if (botao == 0 && cliquePendente != null) {
            KitUi.playClick();
            cliquePendente.run();
            return true;
        }
        // Any other click, including a right click or one on empty space, also drops the typed
        // digits without confirming them.
        digitando = null; // clicou fora do número: derruba a edição.
        return super.m_6375_(mx, my, botao);
    }

    @Override
    public boolean m_5534_(char ch, int mods) {
        // Digits are taken only while editing, up to six. Other characters pass to the default
        // handling.
        if (digitando != null && ch >= '0' && ch <= '9' && bufferDigitado.length() < 6) {
            bufferDigitado += ch;
            return true;
        }
        return super.m_5534_(ch, mods);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (digitando != null) {
            // 259 backspace, 257/335 enter, 256 esc.
            if (key == 259 && !bufferDigitado.isEmpty()) {
                bufferDigitado = bufferDigitado.substring(0, bufferDigitado.length() - 1);
                return true;
            }
            if (key == 257 || key == 335) {
                confirmaDigitado();
                return true;
            }
            // Escape is consumed while editing, so the first press cancels the edit instead of
            // reaching the default handler.
            if (key == 256) {
                digitando = null;
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    private void confirmaDigitado() {
        if (digitando == null) return;
        int v;
        try {
            // An empty buffer counts as 0, which removes the pick.
            v = bufferDigitado.isEmpty() ? 0 : Integer.parseInt(bufferDigitado);
        } catch (NumberFormatException ignored) {
            v = 0;
        }
        // o pedido fica limitado ao que há no cofre.
        int max = 0;
        // The cap comes from the latest snapshot, so a type that has left the vault gets cap 0 and
        // its pick is removed. For example, typing 250 with 120 held stores 120.
        for (ColonyOpenS2C.Recurso r : ClientColony.get().cofre) if (r.id().equals(digitando)) { max = r.quantidade(); break; }
        v = Math.max(0, Math.min(max, v));
        if (v <= 0) pedido.remove(digitando); else pedido.put(digitando, v);
        // Editing ends and the buffer resets, whatever value was stored.
        digitando = null;
        bufferDigitado = "";
    }

    /**
     * manda uma ação pro servidor e, se pedido, fecha a tela.
     */
    private void manda(byte acao, String arg, int valor, boolean fecha) {
        // Sends on the shared channel to the server. With fecha set, the screen closes right
        // after.
        ZenkaiNet.CHANNEL.send(new ColonyActionC2S(acao, arg, valor), PacketDistributor.SERVER.noArg());
        if (fecha) this.m_7379_();
    }
}
