package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.client.util.KeyBinds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiKeys;
import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShopMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialLanguage;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.common.zenkai.net.ProtocolCheckNet;
import com.brarato.yggdrasilremake.common.zenkai.net.ProtocolHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialMobileHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialMobileNet;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloV2C2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloV3C2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public final class ZenkaiTutorialHud {

    private static volatile TutorialSyncS2C data;

    // ─── Layout ──────────────────────────────────────────────────────────────
    //
    // Uma faixa de 2 linhas acima da hotbar:
    //   linha 1  "TUTORIAL <%>    Type /tutorial"
    //   linha 2  [TECLA]  instrução curta
    //   barra    %

    private static final int BASE_Y    = 51;
    private static final int PAD_X     = 8;
    private static final int ALTURA    = 27;   // 2 linhas + barra
    private static final int FOLGA_CHAT = 4;
    private static final int CHAT_BASE = 40;

    private static final int BG       = 0xB00E1220;
    private static final int BG_TOP   = 0x22FFFFFF;
    private static final int GOLD     = 0xFFFFD24A;
    private static final int TEXT     = 0xFFE8EDFF;
    private static final int DIM      = 0xFF7C8CA4;
    private static final int BAR_BG   = 0x50000000;
    private static final int ALERTA   = 0xFFFF6B6B;   // tecla sem atalho

    /** Estágio em que a faixa pede para abrir a tela de stats enquanto ela está fechada. */
    private static final String ESTAGIO_STATS = "stats";

    private ZenkaiTutorialHud() {}

    public static void accept(TutorialSyncS2C msg) {
        String antes = stageId();
        int antesPct = percent();

        // state 0 quer dizer "saiu do modo" — some a faixa.
        data = (msg == null || msg.state == 0) ? null : msg;

        // Avisa no chat, uma vez por símbolo, se a tecla pedida não tem atalho.
        var d = data;
        if (d != null) {
            Minecraft.m_91087_().execute(() -> Teclas.avisarSeProblema(d.key));
        }

        // Porcentagem caiu: o tutorial foi reiniciado.
        if (antesPct >= 0 && percent() >= 0 && percent() < antesPct) {
            ZenkaiTutorialAula.aoResetarTutorial();

        } else if (!Objects.equals(antes, stageId())) {
            // Mudou o estágio: a aula recomeça.
            ZenkaiTutorialAula.reiniciar();
        }
    }

    /** Resumo da etapa atual como o servidor escreveu, ou {@code ""} sem dados. */
    public static String resumo() {
        var d = data;
        return d != null && d.resumo != null ? d.resumo.getString() : "";
    }

    /** Progresso em %, ou -1 sem dados. */
    public static int percent() { var d = data; return d == null ? -1 : d.percent; }

    /** Há dados de tutorial recebidos do servidor. */
    public static boolean isActive() { return data != null; }

    /** Nome da tecla ligada ao símbolo, como aparece nos Controles ({@code ""} se não houver). */
    public static String teclaDoSimbolo(String simbolo) { return Teclas.resolver(simbolo); }

    /** Id do estágio atual, ou null sem dados. */
    public static String stageId() {
        var d = data;
        return d == null || d.stageId == null || d.stageId.isEmpty() ? null : d.stageId;
    }

    // ─── Rede ────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        data = null;   // entrou num servidor novo: nada do anterior fica na tela
        try {
            ZenkaiNet.CHANNEL.send(new ZenkaiHelloC2S(), PacketDistributor.SERVER.noArg());
            ZenkaiNet.CHANNEL.send(new ZenkaiHelloV2C2S(), PacketDistributor.SERVER.noArg());
            ZenkaiNet.CHANNEL.send(new ZenkaiHelloV3C2S(), PacketDistributor.SERVER.noArg());
            anunciarTutorialMobile();
        } catch (Throwable ignored) {}

        // Handshake do protocolo, isolado do resto.
        try {
            ProtocolCheckNet.sendToServer(ProtocolHelloC2S.local());
        } catch (Throwable ignored) {}
    }

    /** Anuncia ao servidor o suporte ao tutorial mobile, se estiver ligado. */
    private static void anunciarTutorialMobile() {
        if (!TutorialMobileHelloC2S.runtimeEnabled()) return;
        try {
            TutorialMobileNet.sendToServer(new TutorialMobileHelloC2S(1, true, true));
        } catch (Throwable ignored) {}
    }

    /** O login não dispara de novo ao renascer/trocar de dimensão: reanuncia aqui. */
    @SubscribeEvent
    public static void onClientClone(ClientPlayerNetworkEvent.Clone event) {
        anunciarTutorialMobile();
    }

    // ─── Render ──────────────────────────────────────────────────────────────

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_tutorial",
                (gui, g, partialTick, screenWidth, screenHeight) -> render(g, screenWidth, screenHeight));
    }

    /** Existe faixa pra mostrar neste exato quadro. */
    private static boolean visivel() {
        // Guia do Goku ativo tem a tela só pra ele.
        if (GokuTutorialClient.active() || GokuTutorialClient.courseServer()) return false;
        if (data == null) return false;
        if (ClientTutorialMobile.cartaoMinecraftSai()) return false;
        if (TutorialTelaObrigatoria.ativa()) return false;

        if (GuiaRadialTutorial.cardAtivo() || CardDeTela.cardNaTela()) return false;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;

        if (mc.f_91080_ instanceof MissionsScreen) return false;
        // Menu de rtp da loja: a faixa some.
        if (mc.f_91080_ instanceof ShopMenuScreen sm
                && sm.menuInicial().startsWith("rtp")) return false;
        // HUD escondido ou tela de debug aberta.
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return false;
        // Lista de jogadores (TAB) e chat aberto cobrem a faixa.
        if (mc.f_91066_.f_92099_.m_90857_()) return false;
        if (mc.f_91080_ instanceof ChatScreen) return false;

        return true;
    }

    /** Sobe o chat para não ficar atrás da faixa (e do cartaz, quando houver). */
    @SubscribeEvent
    public static void onChatPos(CustomizeGuiOverlayEvent.Chat event) {
        if (!visivel()) return;
        if (!faixaNoLugar) return;   // faixa fora da posição padrão: o chat fica onde está

        int subir = 42;
        TutorialSyncS2C d = data;
        if (d != null && d.destaque) {
            subir += alturaDoCartaz(d.stageId) + 6;
        }

        if (subir <= 0) return;

        double escala = Minecraft.m_91087_().f_91065_.m_93076_().m_93815_();
        event.setPosY(event.getPosY() - (int) Math.round(subir * Math.max(0.1, escala)));
    }

    private static void render(GuiGraphics g, int sw, int sh) {
        if (!visivel()) return;
        TutorialSyncS2C d = data;
        if (d == null) return;
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        String tecla = Teclas.resolver(d.key);
        boolean suspeita = Teclas.suspeita(d.key);
        String acao = GokuTutorialLanguage.nativeLabels(d.resumo.getString());
        // Na etapa de stats, enquanto a tela não está aberta, o pedido é abri-la.
        if (ESTAGIO_STATS.equals(d.stageId) && !ZenkaiTutorialAula.telaDeStatsAberta()) {
            acao = GokuTutorialLanguage.t("Open your stats to spend your points");
        }
        String pct = d.percent >= 0 ? d.percent + "%" : "";
        String cabecalho = GokuTutorialLanguage.t("TUTORIAL") + (pct.isEmpty() ? "" : "  " + pct);
        String dica = GokuTutorialLanguage.t("Type /tutorial");

        int larguraMax = Math.min(320, sw - 20);
        int wTecla = tecla.isEmpty() ? 0 : font.m_92895_(tecla) + 11;
        int espacoAcao = larguraMax - 2 * PAD_X - wTecla;
        // Instrução longa demais é cortada com "...".
        if (font.m_92895_(acao) > espacoAcao) {
            acao = font.m_92834_(acao, Math.max(0, espacoAcao - font.m_92895_("..."))) + "...";
        }
        int cabecalhoEDica = font.m_92895_(cabecalho) + 10 + font.m_92895_(dica);
        int largura = Math.min(larguraMax, Math.max(cabecalhoEDica, wTecla + font.m_92895_(acao)) + 2 * PAD_X);
        int y0 = sh - BASE_Y - ALTURA;

        List<float[]> hud = ZonasHud.proibidas(3.0F);
        boolean comDica = true;
        int[] pos = lugarDaFaixa(hud, sw, sh, largura, y0);
        if (pos == null) {
            // Sem lugar: tenta uma faixa mais estreita, sem a dica.
            int estreita = Math.min(larguraMax,
                    Math.max(font.m_92895_(cabecalho), wTecla + font.m_92895_(acao)) + 2 * PAD_X);
            pos = lugarDaFaixa(hud, sw, sh, estreita, y0);
            if (pos != null) {
                largura = estreita;
                comDica = false;
            }
        }
        faixaNoLugar = pos != null && comDica && pos[0] == (sw - largura) / 2 && pos[1] == y0;
        if (pos == null) return;

        int x = pos[0], y = pos[1];
        g.m_280509_(x, y, x + largura, y + ALTURA, BG);
        g.m_280509_(x, y, x + largura, y + 1, BG_TOP);
        g.m_280056_(font, cabecalho, x + PAD_X, y + 4, GOLD, false);
        if (comDica) {
            g.m_280056_(font, dica, x + largura - PAD_X - font.m_92895_(dica), y + 4, DIM, false);
        }
        int ax = x + PAD_X;
        if (!tecla.isEmpty()) {
            ax = keycap(g, font, ax, y + 14, tecla, suspeita) + 5;
        }
        g.m_280056_(font, acao, ax, y + 15, TEXT, false);

        if (d.destaque) {
            cartaz(g, font, sw, sh, y, d.stageId, hud,
                    new float[]{ x - 3, y - 3, x + largura + 3, y + ALTURA + 3 });
        }

        if (d.percent >= 0) {
            int by = y + ALTURA - 2;
            g.m_280509_(x, by, x + largura, by + 2, BAR_BG);
            int fill = Math.round(largura * Math.min(100, Math.max(0, d.percent)) / 100.0F);
            if (fill > 0) {
                g.m_280509_(x, by, x + fill, by + 2, GOLD);
            }
        }
    }

    /** Linhas do cartaz de cada estágio. Vazio = o estágio não tem cartaz. */
    private static String[] linhasDoCartaz(String stageId) {
        if ("senzu_uso".equals(stageId)) return new String[] {
            GokuTutorialLanguage.t("We just hurt you on purpose. Look at your"),
            GokuTutorialLanguage.t("health and stamina bars."), "",
            GokuTutorialLanguage.t("To get them back, EAT A SENZU BEAN. There"),
            GokuTutorialLanguage.t("are some in your inventory right now."), "",
            GokuTutorialLanguage.t("This is how you survive a fight: when your"),
            GokuTutorialLanguage.t("bars run low, you eat one and keep going."),
            GokuTutorialLanguage.t("Never start a fight without one.") };
        if ("comece_aqui".equals(stageId)) return new String[] {
            GokuTutorialLanguage.t("This tutorial talks to you in the CHAT."),
            GokuTutorialLanguage.t("Every step, type the command below to read"),
            GokuTutorialLanguage.t("the full explanation of what to do.") };
        return new String[0];
    }

    /** Comando que o cartaz mostra; o de "senzu_uso" não mostra nenhum. */
    private static String cmdDoCartaz(String stageId) {
        return "senzu_uso".equals(stageId) ? "" : "/tutorial";
    }

    /** Altura do cartaz do estágio (0 se não houver cartaz). */
    private static int alturaDoCartaz(String stageId) {
        int n = linhasDoCartaz(stageId).length;
        if (n == 0) return 0;
        boolean temCmd = !cmdDoCartaz(stageId).isEmpty();
        return 22 + n * 11 + (temCmd ? 22 : 0) + 8;
    }

    private static void cartaz(GuiGraphics g, Font font, int sw, int sh, int yFaixa, String stageId,
                               List<float[]> hud, float[] faixa) {
        String[] linhas = linhasDoCartaz(stageId);
        if (linhas.length == 0) return;
        String cmd = cmdDoCartaz(stageId);
        boolean senzu = "senzu_uso".equals(stageId);

        int larg = (cmd.isEmpty() ? 0 : font.m_92895_(cmd) * 2) + 28;
        for (String l : linhas) larg = Math.max(larg, font.m_92895_(l) + 28);
        larg = Math.min(larg, sw - 20);
        int alt = alturaDoCartaz(stageId);

        // O cartaz não pode cobrir as zonas do HUD nem a própria faixa.
        SEGURA.limpar();
        for (float[] r : hud) SEGURA.proibir((float) Math.floor(r[0]), (float) Math.floor(r[1]),
                                             (float) Math.ceil(r[2]), (float) Math.ceil(r[3]));
        SEGURA.proibir(faixa[0], faixa[1], faixa[2], faixa[3]);
        float[] p = new float[2];
        float px = (sw - larg) / 2, py = Math.max(8, yFaixa - alt - 6);  // encosta acima da faixa
        if (!SEGURA.calcular(4.0F, 4.0F, sw - 4, sh - 4, larg, alt, px, py, p)) return; // não cabe
        int x = Math.round(p[0]), y = Math.round(p[1]);
        if (SEGURA.invade(x, y, x + larg, y + alt)) return;

        g.m_280509_(x, y, x + larg, y + alt, 0xE00E1220);
        g.m_280509_(x, y, x + larg, y + 1, GOLD);
        g.m_280509_(x, y + alt - 1, x + larg, y + alt, GOLD);

        int ty = y + 8;
        String tit = GokuTutorialLanguage.t(senzu ? "RECOVERING IN A FIGHT" : "HOW THIS TUTORIAL WORKS");
        g.m_280056_(font, tit, x + (larg - font.m_92895_(tit)) / 2, ty, GOLD, false);
        ty += 14;
        for (String l : linhas) {
            g.m_280056_(font, l, x + (larg - font.m_92895_(l)) / 2, ty, TEXT, false);
            ty += 11;
        }
        if (!cmd.isEmpty()) {
            ty += 6;
            // Comando em escala 2x.
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(x + (larg - font.m_92895_(cmd) * 2) / 2f, ty, 0.0F);
            pose.m_85841_(2f, 2f, 1f);
            g.m_280056_(font, cmd, 0, 0, GOLD, true);
            pose.m_85849_();
        }
    }

    private static final PosicaoSegura SEGURA = new PosicaoSegura();

    /** A faixa ficou na posição padrão, com a dica, no último quadro desenhado.
     *  Só então o chat é empurrado para cima dela. */
    private static boolean faixaNoLugar = true;

    /** Posição da faixa: a padrão (centralizada em {@code y0}) se estiver livre; senão
     *  a mais próxima livre entre um terço da tela e a hotbar; {@code null} se não houver. */
    private static int[] lugarDaFaixa(List<float[]> proibidas, int sw, int sh,
                                      int cx, int y0) {
        int x0 = (sw - cx) / 2;
        SEGURA.limpar();
        for (float[] r : proibidas) SEGURA.proibir((float) Math.floor(r[0]), (float) Math.floor(r[1]),
                                                   (float) Math.ceil(r[2]), (float) Math.ceil(r[3]));
        if (!SEGURA.invade(x0, y0, x0 + cx, y0 + ALTURA)) {
            return new int[] { x0, y0 };
        }
        float[] p = new float[2];
        if (!SEGURA.calcular(4.0F, sh / 3, sw - 4, sh - BASE_Y, cx, (float) ALTURA, x0, y0, p))
            return null;
        int x = Math.round(p[0]);
        int y = Math.round(p[1]);
        return SEGURA.invade(x, y, x + cx, y + ALTURA) ? null : new int[] { x, y };
    }

    // ─── Tecla com ícone do botão direito ─────────────────────────────────────
    // Marca, dentro do nome da tecla, onde entra o ícone do botão direito do mouse.
    private static final String MARCA_BOTAO_DIR = String.valueOf('\u0001');
    // Ícone do botão direito, 7×9.
    private static final ResourceLocation ICO_BOTAO_DIR =
            new ResourceLocation("zenkaismp",
                    "textures/gui/shop/mouse_right.png");
    private static final int ICO_L = 7, ICO_A = 9;

    private static int keycap(GuiGraphics g, Font f, int x, int y, String tecla, boolean suspeita) {
        int corte = tecla.indexOf(MARCA_BOTAO_DIR);
        String texto = corte < 0 ? tecla : tecla.substring(0, corte);
        boolean icone = corte >= 0;
        int w = f.m_92895_(texto) + 6 + (icone ? ICO_L + 1 : 0);
        // Tecla sem atalho ganha moldura e texto em vermelho.
        g.m_280509_(x, y - 1, x + w, y + 10, suspeita ? 0xFF7E2A2A : 0xFF2A3A7E);
        g.m_280509_(x + 1, y, x + w - 1, y + 9, 0xFF0E1220);
        g.m_280056_(f, texto, x + 4, y + 1, suspeita ? ALERTA : GOLD, false);
        if (icone) {
            g.m_280163_(ICO_BOTAO_DIR, x + 4 + f.m_92895_(texto), y, 0.0F, 0.0F,
                    ICO_L, ICO_A, ICO_L, ICO_A);
        }
        return x + w;
    }

    private static final class Teclas {

        private static final Set<String> AVISADOS = new HashSet<>();

        /** O símbolo tem mapeamento, mas sem tecla atribuída. */
        static boolean suspeita(String simbolo) {
            KeyMapping k = mapping(simbolo);
            if (k == null) return false;
            return k.m_90862_();
        }

        /** Avisa no chat, uma vez por símbolo, que a ação pedida não tem tecla. */
        static void avisarSeProblema(String simbolo) {
            try {
                if (simbolo == null || simbolo.isEmpty() || "NONE".equals(simbolo)) return;
                if (!suspeita(simbolo) || !AVISADOS.add(simbolo)) return;
                KeyMapping k = mapping(simbolo);
                if (k == null) return;
                String acao = k.m_90863_() == null ? simbolo
                        : Component.m_237115_(k.m_90860_()).getString();
                String msg = GokuTutorialLanguage.t("No key is bound to \"") + acao
                        + GokuTutorialLanguage.t("\". Set one in Options, Controls.");
                Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(
                        Component.m_237113_(msg).m_130940_(ChatFormatting.RED));
            } catch (Throwable ignored) {
                // o aviso é acessório: nunca derruba quem chamou
            }
        }

        /** O {@link KeyMapping} do símbolo, ou null. */
        static KeyMapping mapping(String simbolo) {
            if (simbolo == null || simbolo.isEmpty() || "NONE".equals(simbolo)) return null;
            try {
                return switch (simbolo) {
                    case "STATS_MENU"      -> KeyBinds.STATS_MENU;
                    case "SKILLS_TAB"      -> KeyBinds.STATS_TAB_SKILLS;
                    case "QUESTS_TAB"      -> KeyBinds.STATS_TAB_QUESTS;
                    case "KI_CHARGE"       -> KeyBinds.KI_CHARGE;
                    case "KI_RELEASE_DOWN" -> KeyBinds.LOWER_RELEASE;
                    case "LOCK_ON"         -> KeyBinds.LOCK_ON;
                    case "KI_SENSE"        -> KeyBinds.KI_SENSE;
                    case "FLY"             -> KeyBinds.FLY_KEY;
                    case "DASH"            -> KeyBinds.DASH_KEY;
                    case "INSTANT_TRANS"   -> KeyBinds.INSTANT_TRANSMISSION;
                    case "RADIAL"          -> KeyBinds.UTILITY_MENU;
                    case "FORM_UP"         -> KeyBinds.ACTION_KEY;
                    case "FORM_DOWN"       -> KeyBinds.DESCEND;
                    case "TECHNIQUE_1"     -> KeyBinds.TECHNIQUE_SLOT_1;
                    case "TECHNIQUE_2"     -> KeyBinds.TECHNIQUE_SLOT_2;
                    case "TECHNIQUE_3"     -> KeyBinds.TECHNIQUE_SLOT_3;
                    case "TECHNIQUE_4"     -> KeyBinds.TECHNIQUE_SLOT_4;
                    case "MISSIONS"        -> ZenkaiKeys.OPEN_MISSIONS;
                    case "AUTOCLICK"       -> ZenkaiKeys.TOGGLE_AUTOCLICK;
                    default                -> null;
                };
            } catch (Throwable ignored) {
                return null;
            }
        }

        /** Nome da tecla do símbolo em maiúsculas, ou {@code ""}. */
        static String resolver(String simbolo) {
            if (simbolo == null || simbolo.isEmpty() || "NONE".equals(simbolo)) return "";
            try { return switch (simbolo) {
                case "STATS_MENU"      -> nome(KeyBinds.STATS_MENU);
                case "SKILLS_TAB"      -> nome(KeyBinds.STATS_TAB_SKILLS);
                case "QUESTS_TAB"      -> nome(KeyBinds.STATS_TAB_QUESTS);
                case "KI_CHARGE"       -> nome(KeyBinds.KI_CHARGE);
                case "KI_RELEASE_DOWN" -> nome(KeyBinds.LOWER_RELEASE);
                case "LOCK_ON"         -> nome(KeyBinds.LOCK_ON);
                case "KI_SENSE"        -> nome(KeyBinds.KI_SENSE);
                case "FLY"             -> nome(KeyBinds.FLY_KEY);
                case "DASH"            -> nome(KeyBinds.DASH_KEY);
                case "INSTANT_TRANS"   -> nome(KeyBinds.INSTANT_TRANSMISSION);
                case "RADIAL"          -> nome(KeyBinds.UTILITY_MENU);
                case "FORM_UP"         -> nome(KeyBinds.ACTION_KEY);
                case "FORM_DOWN"       -> nome(KeyBinds.DESCEND);
                case "TECHNIQUE_1"     -> nome(KeyBinds.TECHNIQUE_SLOT_1);
                case "TECHNIQUE_2"     -> nome(KeyBinds.TECHNIQUE_SLOT_2);
                case "TECHNIQUE_3"     -> nome(KeyBinds.TECHNIQUE_SLOT_3);
                case "TECHNIQUE_4"     -> nome(KeyBinds.TECHNIQUE_SLOT_4);
                case "KI_BLAST"        -> "ALT+" + MARCA_BOTAO_DIR;
                case "MISSIONS"        -> nome(ZenkaiKeys.OPEN_MISSIONS);
                case "AUTOCLICK"       -> nome(ZenkaiKeys.TOGGLE_AUTOCLICK);
                default                -> "";
            }; } catch (Throwable ignored) { return ""; }
        }

        private static String nome(KeyMapping k) {
            return k.m_90863_().getString().toUpperCase(Locale.ROOT);
        }
    }
}
