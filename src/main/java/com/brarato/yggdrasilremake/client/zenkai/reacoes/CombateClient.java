/*
 * Routes each server combat packet by its event code to one of the four reaction handlers (Choque,
 * Defesa, Carregado, Arremesso), draws their HUD layers above the crosshair every frame, and
 * clears all of them on login and logout. It also holds helpers the handlers share: the aura
 * color, positional sounds, floating words, client-to-server sends and the pixel-art key and mouse
 * icons for prompts. A single banner (text, color, expiry time) is written by aviso and read only
 * by desenhar, which shows it after the four handlers have drawn. The DragonMineZ check is cached
 * in dmz so the mod lookup runs once.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.brarato.yggdrasilremake.client.zenkai.danoflutuante.DanoFlutuanteClient;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.CombatePacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/** Fachada do módulo: roteia pacotes para choque/defesa/carregado/arremesso e lida com ciclo de sessão. */
public final class CombateClient {

    private CombateClient() {
    }

    // ---------- pontes simples ----------

    static boolean dmz() {
        // A null boxed Boolean means "not checked yet"; after the first call the cached answer is
        // reused for the rest of the run.
        if (dmz == null) {
            dmz = ModList.get().isLoaded("dragonminez");
        }
        return dmz;
    }

    static boolean celular() {
        return ClienteCelular.celular();
    }

    public static void receber(CombatePacotes.CombateS2C pacote) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        try { // nunca derrubar o cliente por causa de um efeito
            // Event codes are grouped in blocks of ten: below 10 goes to Choque (negative codes
            // too), 10–19 to Defesa, 20–29 to Carregado, and 30 or more to Arremesso. For example,
            // event 11 reaches DefesaClient.
            if (pacote.evento() < 10) {
                ChoqueClient.receber(pacote);
            } else if (pacote.evento() < 20) {
                DefesaClient.receber(pacote);
            } else if (pacote.evento() < 30) {
                CarregadoClient.receber(pacote);
            } else {
                ArremessoClient.receber(pacote);
            }
        } catch (Throwable ignored) {
            // efeito visual opcional
        }
    }

    static void enviar(byte acao) {
        try {
            ZenkaiNet.sendToServer(new CombatePacotes.CombateC2S(acao));
        } catch (Throwable ignored) {
            // envio opcional
        }
    }

    // ---------- helpers de apoio ----------

    /** Cor da aura (normalizada 0-1); usa a cor do DMZ quando ele está carregado. */
    static float[] cor(int entidade) {
        var mc = Minecraft.m_91087_();
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(entidade);
        // CombateDmzClient is reached only when the entity exists and DragonMineZ is loaded;
        // otherwise a fresh array holding the same pale blue as CombateDmzClient.PADRAO is
        // returned.
        if (e != null && dmz()) {
            return CombateDmzClient.corAura(e);
        }
        return new float[]{0.82f, 0.92f, 1.0f};
    }

    static boolean souEu(int entidade) {
        var mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_19879_() == entidade;
    }

    static void som(Vec3 p, String ns, String nome, float volume, float tom) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || p == null) {
            return;
        }
        try {
            mc.f_91073_.m_7785_(p.f_82479_, p.f_82480_, p.f_82481_,
                    SoundEvent.m_262824_(new ResourceLocation(ns, nome)),
                    SoundSource.PLAYERS, volume, tom, false);
        } catch (Throwable ignored) {
            // som opcional
        }
    }

    /** Palavra flutuante sobre o alvo, com borda escurecida a partir da cor. */
    static void palavra(int alvo, String texto, int cor) {
        // Any bits above the low 24 are dropped. The border keeps 18% of each channel, with
        // integer division: 0x9FE8FF gives 159*18/100=28, 232*18/100=41 and 255*18/100=45, so the
        // border is 0x1C292D.
        int r = (cor >> 16) & 0xFF, g = (cor >> 8) & 0xFF, b = cor & 0xFF;
        int borda = ((r * 18 / 100) << 16) | ((g * 18 / 100) << 8) | (b * 18 / 100);
        try {
            DanoFlutuanteClient.palavra(alvo, texto, cor, borda);
        } catch (Throwable ignored) {
            // visual opcional
        }
    }

    /**
     * There is only one banner slot, so a later call replaces the current one. The expiry is taken
     * from ReacoesClient.agora() plus duracao.
     */
    static void aviso(String texto, int cor, float duracao) {
        aviso = texto;
        avisoCor = cor;
        avisoAte = ReacoesClient.agora() + duracao;
    }

    // ---------- HUD ----------

    public static void registerOverlays(RegisterGuiOverlaysEvent e) {
        // acima da mira
        e.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "zenkai_combate",
                (gui, g, partial, w, h) -> desenhar(g, w, h));
    }

    private static void desenhar(GuiGraphics g, int largura, int altura) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_
                || mc.m_293199_().m_294516_()) {
            return;
        }
        // Every handler gets the same time value, so all the layers drawn in one frame agree on
        // timing. The banner is drawn last, 26 px above the center, so it sits on top of the
        // handlers' prompts.
        float t = ReacoesClient.agora();
        int cx = largura / 2;
        int cy = altura / 2;
        ChoqueClient.hud(g, mc.f_91062_, cx, cy, t);
        DefesaClient.hud(g, mc.f_91062_, cx, cy, t);
        CarregadoClient.hud(g, mc.f_91062_, largura, altura, cx, cy, t);
        ArremessoClient.hud(g, mc.f_91062_, largura, altura, cx, cy, t);
        // A banner past its expiry is only hidden; the text stays stored until the next aviso call
        // or limpar.
        if (aviso != null && t < avisoAte) {
            Kit.textoCentro(g, mc.f_91062_, aviso, cx, cy - 26, avisoCor);
        }
    }

    /** Ícone vetorial de mouse destacando o botão-alvo, para os prompts. */
    static void mouse(GuiGraphics g, int x, int y, boolean esquerdo, boolean direito) {
        // Draws a dark 11x15 outline, a 9x13 body and two 4x5 buttons filled orange when
        // highlighted, then a dark divider from x+4 to x+5 that splits the two buttons.
        g.m_280509_(x - 1, y - 1, x + 10, y + 14, 0xFF0B0A0A);
        g.m_280509_(x, y, x + 9, y + 13, 0xFF3A3834);
        g.m_280509_(x, y, x + 4, y + 5, esquerdo ? 0xFFF6A61C : 0xFF6B675F);
        g.m_280509_(x + 5, y, x + 9, y + 5, direito ? 0xFFF6A61C : 0xFF6B675F);
        g.m_280509_(x + 4, y, x + 5, y + 6, 0xFF0B0A0A);
    }

    /** Tecla em pixel-art para os prompts; devolve a largura desenhada. */
    static int tecla(GuiGraphics g, Font font, int cx, int y, String txt, boolean acesa) {
        // The cap is at least 14 px wide, otherwise the text width plus 8. A text 20 px wide gives
        // 28, centered on cx. The returned width leaves out the 1 px outline on each side.
        int capa = Math.max(14, Kit.largura(font, txt) + 8);
        int x0 = cx - capa / 2;
        g.m_280509_(x0 - 1, y - 1, x0 + capa + 1, y + 13, 0xFF0B0A0A);
        g.m_280509_(x0, y, x0 + capa, y + 12, acesa ? 0xFF854115 : 0xFF3A3834);
        g.m_280509_(x0, y, x0 + capa, y + 1, acesa ? 0xFFF6A61C : 0xFF55524C);
        Kit.textoCentro(g, font, txt, cx, y + 2, 0xFFE6E3DC);
        return capa;
    }

    // ---------- sessão ----------

    static void limpar() {
        // Runs on both login and logout, so neither the banner nor any handler's or effect's state
        // carries over from one session into the next.
        aviso = null;
        CombateEfeitos.limpar();
        ChoqueClient.limpar();
        DefesaClient.limpar();
        CarregadoClient.limpar();
        ArremessoClient.limpar();
    }

    @SubscribeEvent
    public static void entrou(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
    }

    @SubscribeEvent
    public static void saiu(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }

    // ---------- estado interno ----------

    private static Boolean dmz;
    private static String aviso;
    private static int avisoCor;
    private static float avisoAte;

}
