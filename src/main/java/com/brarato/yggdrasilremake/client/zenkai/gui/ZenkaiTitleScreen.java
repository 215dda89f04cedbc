package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.ReplayModBridge;
import com.brarato.yggdrasilremake.client.zenkai.TitleMenuConfig;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiLinks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

/**
 * Tela de título do Zenkai, feita com as imagens da arte.
 *
 * As peças são posicionadas em coordenadas de uma imagem de 1920×1080 e
 * redimensionadas pra resolução atual.
 */
public final class ZenkaiTitleScreen extends Screen {

    private static final String NS = "zenkaismp";

    private static ResourceLocation arte(String nome) {
        return new ResourceLocation(NS, "textures/gui/title/" + nome + ".png");
    }

    /** O pergaminho de fundo, com 854×480. */
    private static final ResourceLocation PAPEL = arte("wallpaper");
    private static final int PAPEL_W = 854, PAPEL_H = 480;

    /** Tamanho da imagem de referência, usado como régua das peças. */
    private static final int PROJ_W = 1920, PROJ_H = 1080;

    /**
     * As sete figuras, em coordenadas da imagem de referência (1920×1080).
     * Cada arte tem também uma versão {@code _hover} iluminada.
     */
    private record Peca(String nome, int x, int y, int w, int h, int texW, int texH) {}

    private static final Peca[] LAYOUT = {
            new Peca("preview", 298, 265, 782, 363, 349, 162),
            new Peca("play", 298, 589, 782, 132, 349, 59),
            new Peca("settings", 1125, 265, 498, 132, 222, 59),
            new Peca("discord", 1125, 427, 498, 132, 222, 59),
            new Peca("store", 1125, 589, 498, 132, 222, 59),
            new Peca("singleplayer", 298, 735, 637, 132, 284, 59),
            new Peca("multiplayer", 986, 735, 637, 132, 284, 59),
    };

    /**
     * Quais peças formam cada clicável (a preview acompanha o "Play").
     * A área clicável é a união dessas peças.
     */
    private record Grupo(String id, String... pecas) {}

    private static final Grupo[] BOTOES = {
            new Grupo("play", "preview", "play"),
            new Grupo("settings", "settings"),
            new Grupo("discord", "discord"),
            new Grupo("store", "store"),
            new Grupo("singleplayer", "singleplayer"),
            new Grupo("multiplayer", "multiplayer"),
    };

    private static final int COR_RODAPE = 0xFFB9B2A6;

    /** Uma peça já convertida pra pixels da tela: arte normal, arte hover, x,y,w,h, tamanho da textura. */
    private record Camada(ResourceLocation normal, ResourceLocation sobre,
                          int x, int y, int w, int h, int texW, int texH) {}

    private static final Component VERSAO = Component.m_237113_("Zenkai SMP " + versaoDoMod());

    /** Fator de escala da imagem de referência pra tela atual (cabe inteira, sem cortar). */
    private float fator = 1f;
    /** Onde a caixa de {@value PROJ_W}×{@value PROJ_H} foi centrada na tela. */
    private int caixaX, caixaY;

    public ZenkaiTitleScreen() {
        super(Component.m_237113_("Zenkai SMP"));
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Converte um x da imagem de referência em x de pixel da tela atual. */
    private int px(int x) {
        return caixaX + Math.round(x * fator);
    }

    /** Converte um y da imagem de referência em y de pixel da tela atual. */
    private int py(int y) {
        return caixaY + Math.round(y * fator);
    }

    private static Peca peca(String nome) {
        for (Peca p : LAYOUT) if (p.nome().equals(nome)) return p;
        return null;
    }

    @Override
    protected void m_7856_() {
        /* Cabe na tela inteira: a menor proporção entre a janela e a caixa de
         * 1920×1080. Nada é cortado, e em janela mais larga (ou mais alta) que
         * 16:9 a arte fica centralizada sobrando margem em volta. */
        fator = Math.min(f_96543_ / (float) PROJ_W, f_96544_ / (float) PROJ_H);
        int caixaW = Math.round(PROJ_W * fator);
        int caixaH = Math.round(PROJ_H * fator);
        caixaX = (f_96543_ - caixaW) / 2;
        caixaY = (f_96544_ - caixaH) / 2;

        boolean online = f_96541_.m_91400_();
        Component motivo = online ? null : Component.m_237115_("title.multiplayer.disabled");

        for (Grupo g : BOTOES) {
            List<Camada> camadas = new ArrayList<>(g.pecas().length);
            // The bounds start at the opposite extremes so that the first piece sets them. If no
            // piece is found, they stay inverted, which is why an empty group is skipped below.
            int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE;
            int x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
            for (String nome : g.pecas()) {
                Peca p = peca(nome);
                // A group name missing from LAYOUT is skipped instead of failing.
                if (p == null) continue;
                int ax = px(p.x()), ay = py(p.y());
                // Width and height come from converting both edges, not from rounding w·fator.
                // This keeps touching pieces from gaining or losing a pixel between them. At
                // factor 0.5, "play" runs from px(298) = 149 to px(1080) = 540, giving aw = 391.
                int aw = px(p.x() + p.w()) - ax;
                int ah = py(p.y() + p.h()) - ay;
                camadas.add(new Camada(arte(nome), arte(nome + "_hover"), ax, ay, aw, ah, p.texW(), p.texH()));
                x1 = Math.min(x1, ax);
                y1 = Math.min(y1, ay);
                x2 = Math.max(x2, ax + aw);
                y2 = Math.max(y2, ay + ah);
            }
            if (camadas.isEmpty()) continue;

            Component dica = dica(g.id());
            Botao b = m_142416_(new Botao(
                    x1, y1, x2 - x1, y2 - y1,
                    camadas.toArray(new Camada[0]), dica, destino(g.id())));
            // This tooltip is set first so that the disabled-reason tooltip below can replace it.
            b.m_257544_(Tooltip.m_257550_(dica));
            b.m_257427_(350);

            // Only these two groups depend on `online`. When it is false they become inactive, and
            // Botao draws them dimmed without hover art.
            if ("play".equals(g.id()) || "multiplayer".equals(g.id())) {
                b.f_93623_ = online;
                if (motivo != null) b.m_257544_(Tooltip.m_257550_(motivo));
            }
        }

        botaoDoReplayMod();
    }

    /** Botão do viewer do Replay Mod, só quando o Replay Mod está presente. */
    private void botaoDoReplayMod() {
        if (!ReplayModBridge.presente()) return;
        int w = 120, h = 20;
        int x = (f_96543_ - w) / 2;
        /* Acima da linha de texto do rodapé, com folga. */
        int y = f_96544_ - 10 - 12 - h;
        Button b = m_142416_(
                Button.m_253074_(Component.m_237115_("replaymod.gui.replayviewer"),
                                btn -> ReplayModBridge.abrirViewer(this))
                        .m_252987_(x, y, w, h)
                        .m_253136_());
        b.m_257544_(Tooltip.m_257550_(Component.m_237113_("Replay Mod: watch your recordings")));
        b.m_257427_(350);
    }

    private Runnable destino(String id) {
        return switch (id) {
            case "play" -> this::jogarAgora;
            case "settings" -> () -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_));
            case "discord" -> () -> DmzInfoScreen.confirmAndOpen(this, "https://discord.gg/example-invite");
            case "store" -> () -> DmzInfoScreen.confirmAndOpen(this, "https://store.smp-shop.example");
            case "singleplayer" -> () -> f_96541_.m_91152_(new SelectWorldScreen(this));
            case "multiplayer" -> () -> f_96541_.m_91152_(new JoinMultiplayerScreen(this));
            default -> () -> {
            };
        };
    }

    private Component dica(String id) {
        return switch (id) {
            case "play" -> Component.m_237113_("Connect to Zenkai SMP");
            case "settings" -> Component.m_237113_("Game settings");
            case "discord" -> Component.m_237113_("Join the Zenkai SMP Discord");
            case "store" -> Component.m_237113_(ZenkaiLinks.semProtocolo("https://store.smp-shop.example"));
            case "singleplayer" -> Component.m_237113_("Your own worlds");
            case "multiplayer" -> Component.m_237113_("Your server list");
            default -> Component.m_237113_(id);
        };
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        /* Só o pergaminho, sem nada por cima. A arte cobre a janela inteira sem
         * esticar: usa a maior proporção, e o que passa da janela fica cortado. */
        float s = Math.max(f_96543_ / (float) PAPEL_W, f_96544_ / (float) PAPEL_H);
        int w = Math.round(PAPEL_W * s);
        int h = Math.round(PAPEL_H * s);
        g.m_280411_(PAPEL, (f_96543_ - w) / 2, (f_96544_ - h) / 2, w, h,
                0, 0, PAPEL_W, PAPEL_H, PAPEL_W, PAPEL_H);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and the widgets over it. The footer text comes last so
        // nothing covers it.
        m_280273_(g, mouseX, mouseY, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        g.m_280614_(this.f_96547_, VERSAO, 2, f_96544_ - 10, COR_RODAPE, true);
        // Right-aligned with the same 2-pixel margin that the version text uses on the left.
        g.m_280614_(this.f_96547_, TitleScreen.f_169438_,
                f_96543_ - f_96547_.m_92852_(TitleScreen.f_169438_) - 2, f_96544_ - 10, COR_RODAPE, true);
    }

    private static String versaoDoMod() {
        // Read once, when the static VERSAO is built. If "zenkaiextra" is not loaded, this shows
        // "?".
        return ModList.get().getModContainerById("zenkaiextra")
                .map(c -> c.getModInfo().getVersion().toString()).orElse("?");
    }

    /**
     * Conecta no servidor — sem passar pela lista de servidores, mas passando pela tela de "conectando".
     * Sem servidor definido, abre a lista.
     */
    private void jogarAgora() {
        ServerData alvo = alvoDoPlay();
        if (alvo == null) {
            f_96541_.m_91152_(new JoinMultiplayerScreen(this));
            return;
        }
        // The screen to return to is a fresh server list with this screen as its parent.
        ConnectScreen.m_278792_(new JoinMultiplayerScreen(this), f_96541_, ServerAddress.m_171864_(alvo.f_105363_), alvo, false);
    }

    /**
     * O IP do Play:
     * 1. o que o admin fixou em config, se tiver;
     * 2. senão, a entrada com "zenkai" no IP;
     * 3. senão, a única entrada se a lista tiver uma só;
     * 4. senão, nenhum (a lista abre pra escolher).
     */
    private static ServerData alvoDoPlay() {
        String fixo = TitleMenuConfig.PLAY_IP.get().trim();
        if (fixo.isEmpty()) {
            fixo = "".trim();
        }
        // A configured IP wins outright, and the saved server list is not read at all.
        if (!fixo.isEmpty()) {
            return new ServerData("Zenkai SMP", fixo, ServerData.Type.OTHER);
        }
        try {
            ServerList lista = new ServerList(Minecraft.m_91087_());
            lista.m_105431_();
            for (int i = 0; i < lista.m_105445_(); i++) {
                ServerData sd = lista.m_105432_(i);
                if (sd != null && sd.f_105363_ != null
                        && sd.f_105363_.toLowerCase(Locale.ROOT).contains("zenkai")) {
                    return sd;
                }
            }
            // A single entry is used even if it does not contain "zenkai". Zero or several entries
            // give null, which opens the list.
            return lista.m_105445_() == 1 ? lista.m_105432_(0) : null;
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.warn("[TitleMenu] Nao deu pra ler a lista de servidores.", t);
            return null;
        }
    }

    /**
     * Um botão invisível cobrindo a união das figuras do grupo; ele só desenha
     * as figuras, sem caixa nenhuma por cima do pergaminho.
     */
    private static final class Botao extends AbstractButton {

        private final Camada[] camadas;
        private final Runnable acao;

        Botao(int x, int y, int w, int h, Camada[] camadas, Component narracao, Runnable acao) {
            super(x, y, w, h, narracao);
            this.camadas = camadas;
            this.acao = acao;
        }

        @Override
        public void m_5691_() {
            this.acao.run();
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Hover art appears only while the button is active.
            boolean sobre = this.m_198029_() && this.f_93623_;
            if (!this.f_93623_) {
                // This is a global tint, so it is reset after the layers. Otherwise everything
                // drawn afterwards would stay darkened.
                RenderSystem.setShaderColor(0.55f, 0.55f, 0.55f, 1f);
            }
            // Layers are drawn in group order, so for Play the preview goes down before the "play"
            // art.
            for (Camada c : this.camadas) {
                g.m_280411_(sobre ? c.sobre() : c.normal(), c.x(), c.y(), c.w(), c.h(),
                        0, 0, c.texW(), c.texH(), c.texW(), c.texH());
            }
            if (!this.f_93623_) {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            this.m_168802_(output);
        }
    }
}
