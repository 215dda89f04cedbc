/*
 * Runs the client side of staged cutscenes: packets reach aceitar, which only sets static state or
 * starts or stops the soundtrack, and onTick counts that state down once per tick. onRender then
 * draws from it: the sliding black bars, the centred act card, the typewriter narration and the
 * full-screen fade, in that order. onCamera shakes the camera while the tremor lasts, and
 * onOverlay hides the HUD during a scene. Logging in, logging out, packet type 6 and a local
 * player that fails m_6084_ all go through limpar, so no effect carries over.
 */
package com.brarato.yggdrasilremake.client.zenkai.palco;

import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Efeitos cinematográficos do palco no cliente: letterbox negro, narração em máquina de escrever,
 *  cartão de ato com entrada/saída, fade para preto, tremor de câmera e trilha sonora
 *  (canal MÚSICA). Tudo animado por tick. */
@OnlyIn(Dist.CLIENT)
public final class ClientCinema {

    private ClientCinema() { }

    /* ---- fontes ---- */
    private static final Style FONTE = Style.f_131099_;
    /** Fração da altura da barra preta (~12% por faixa superior/inferior). */
    private static final float BARRA = 0.115f;
    /**
     * A full slide of the bars, open to closed or back, takes 12 ticks.
     */
    private static final int BARRA_TICKS = 12;

    /* ---- estado ---- */
    private static final Random RNG = new Random();
    private static boolean letterbox;
    private static float barra;          // 0..1 (aberto→fechado), animado
    /**
     * Holds barra from the previous tick, so onRender can blend the two values using the partial
     * tick.
     */
    private static float barraAnterior;
    private static String narracao = "";
    private static int narracaoTicks;
    private static int narracaoRevelado; // letras reveladas (máquina de escrever)
    private static String cartao = "";
    private static String cartaoSub = "";
    private static int cartaoTicks;
    /**
     * Holds the starting length of the card and keeps it, so desenharCartao can compute how far
     * through its life the card is.
     */
    private static int cartaoTotal;
    private static int fadeTicks;
    private static int fadeTotal;
    private static int tremorTicks;
    private static float tremorForca;
    /**
     * Holds the one sound this class is playing, so it can be stopped later; it is null when
     * nothing is playing.
     */
    private static SoundInstance trilha;

    private static final int VELOCIDADE = 2;            // letras por tick na narração

    /* ---------------- recepção de pacotes ---------------- */

    public static void aceitar(CinemaS2C msg) {
        // tipo picks the effect, and any unknown value is ignored. A valor of zero or less falls
        // back to a default length: 120 ticks for narration, 80 for the card, and 20 for fade and
        // tremor.
        switch (msg.tipo) {
            case 0 -> letterbox = msg.valor > 0;
            case 1 -> {
                narracao = cor(msg.texto);
                // Resets the revealed count so each new narration types out from its first letter.
                narracaoRevelado = 0;
                narracaoTicks = msg.valor > 0 ? msg.valor : 120;
            }
            case 2 -> {
                cartao = cor(msg.texto);
                cartaoSub = cor(msg.texto2);
                cartaoTicks = msg.valor > 0 ? msg.valor : 80;
                cartaoTotal = cartaoTicks;
            }
            case 3 -> {
                fadeTicks = msg.valor > 0 ? msg.valor : 20;
                fadeTotal = fadeTicks;
            }
            case 4 -> {
                tremorTicks = msg.valor > 0 ? msg.valor : 20;
                tremorForca = msg.forca > 0 ? msg.forca : 0.6f;
            }
            case 5 -> trilha(msg.texto);
            case 6 -> limpar();
            default -> { }
        }
    }

    /**
     * Does not touch barra, so bars already shown slide shut over the next ticks instead of
     * vanishing.
     */
    public static void limpar() {
        letterbox = false;
        narracao = "";
        narracaoTicks = 0;
        cartao = "";
        cartaoSub = "";
        cartaoTicks = 0;
        fadeTicks = 0;
        tremorTicks = 0;
        pararTrilha();
    }

    @SubscribeEvent
    public static void onSair(ClientPlayerNetworkEvent.LoggingOut event) {
        limpar();
        // Zeroes the bar animation as well, so a new session does not start with bars sliding.
        barra = 0;
        barraAnterior = 0;
    }

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        limpar();
        barra = 0;
        barraAnterior = 0;
    }

    /* ---------------- lógica por tick ---------------- */

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Works only in the END phase, so each countdown drops by exactly one per game tick.
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer jogador = Minecraft.m_91087_().f_91074_;
        // If a local player exists and m_6084_ returns false, every effect is cleared and the bars
        // snap shut, and the countdowns below are skipped.
        if (jogador != null && !jogador.m_6084_()) {
            limpar();
            barraAnterior = barra = 0;
            return;
        }

        barraAnterior = barra;
        float passo = 1f / BARRA_TICKS;
        // Each tick moves barra by 1/12 toward 1 while letterbox is on and toward 0 otherwise,
        // bounded to 0 and 1 through Mth.m_14036_.
        barra = Mth.m_14036_(barra + (letterbox ? passo : -passo), 0f, 1f);

        if (narracaoTicks > 0) {
            narracaoTicks--;
            // At 2 letters per tick, a 30-letter line is fully shown after 15 ticks. With an odd
            // length the count can end one past the end, and the Math.min in desenharNarracao
            // covers that.
            if (narracaoRevelado < narracao.length()) narracaoRevelado += VELOCIDADE;
            // Emptying the text when its time runs out is what stops onRender from drawing it.
            if (narracaoTicks == 0) narracao = "";
        }
        if (cartaoTicks > 0) {
            cartaoTicks--;
            if (cartaoTicks == 0) { cartao = ""; cartaoSub = ""; }
        }
        if (fadeTicks > 0) fadeTicks--;
        if (tremorTicks > 0) tremorTicks--;
    }

    /* ---------------- tremor de câmera ---------------- */

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (tremorTicks <= 0) return;
        // Strength stays at full until the last 20 ticks and then fades in a straight line. With a
        // force of 0.6 and 10 ticks left it is 0.3, so yaw and pitch move by at most ±0.3 and roll
        // by at most ±0.15 each frame.
        float forcaAtual = tremorForca * (tremorTicks / 20f);
        forcaAtual = Math.min(forcaAtual, tremorForca);
        event.setYaw(event.getYaw() + (RNG.nextFloat() - 0.5f) * forcaAtual * 2f);
        event.setPitch(event.getPitch() + (RNG.nextFloat() - 0.5f) * forcaAtual * 2f);
        event.setRoll(event.getRoll() + (RNG.nextFloat() - 0.5f) * forcaAtual);
    }

    /* ---------------- some com o HUD durante a cena ---------------- */

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre event) {
        // This checks the letterbox flag rather than the bar position, so the HUD disappears as
        // soon as the flag is set, even while the bars are still sliding in.
        if (escondendoHud()) event.setCanceled(true);
    }

    private static boolean escondendoHud() {
        return letterbox || ClientCena.ativa();
    }

    /* ---------------- desenho ---------------- */

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a local player or while mc.f_91066_.f_92062_ is true.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        GuiGraphics g = event.getGuiGraphics();
        float parcial = mc.getPartialTick();
        int w = g.m_280182_();
        int h = g.m_280206_();
        float fracao = Mth.m_14179_(parcial, barraAnterior, barra);
        // At h = 240 with the bars fully closed, each bar is round(240 × 0.115) = 28 pixels tall.
        int altura = Math.round(h * BARRA * fracao);
        if (altura > 0) {
            g.m_280509_(0, 0, w, altura, 0xFF000000);
            g.m_280509_(0, h - altura, w, h, 0xFF000000);
        }
        if (!cartao.isEmpty()) desenharCartao(g, mc.f_91062_, w, h, altura);
        if (!narracao.isEmpty()) desenharNarracao(g, mc.f_91062_, w, h, altura);
        // The fade is drawn last so that it darkens the bars, the card and the narration too.
        if (fadeTicks > 0) desenharFade(g, w, h, parcial);
    }

    private static void desenharNarracao(GuiGraphics g, Font font, int w, int h, int barraPx) {
        String visivel = narracao.substring(0, Math.min(narracaoRevelado, narracao.length()));
        if (visivel.isEmpty()) return;
        int larg = Math.min(560, (int) (w * 0.62f));
        List<FormattedCharSequence> linhas =
                font.m_92923_(Component.m_237113_(visivel).m_130948_(FONTE), larg);
        int lh = font.f_92710_ + 3;
        int alturaTexto = linhas.size() * lh;
        // The text block sits 6 pixels above whichever is larger, the bar height or 26, so the
        // text never overlaps the bottom bar.
        int base = h - Math.max(barraPx, 26) - alturaTexto - 6;
        // Caixa translúcida atrás do texto, quando as barras não cobrem a área.
        if (barraPx < 8) g.m_280509_(0, base - 6, w, base + alturaTexto + 6, 0x99000000);
        for (int i = 0; i < linhas.size(); i++) {
            FormattedCharSequence linha = linhas.get(i);
            int x = (w - font.m_92724_(linha)) / 2;
            g.m_280649_(font, linha, x, base + i * lh, 0xFFF2E9D8, true);
        }
    }

    private static void desenharCartao(GuiGraphics g, Font font, int w, int h, int barraPx) {
        // t runs from 0 when the card arrives to 1 when it ends. Alpha rises over the first 15%
        // and falls over the last 15%. With a total of 80, at 74 ticks left t = 0.075, which gives
        // alpha 0.5, or 127 in the top byte. On the first frame t is 0, so the function returns
        // and draws nothing.
        float t = 1f - (float) cartaoTicks / Math.max(1, cartaoTotal);
        float alpha = t < 0.15f ? t / 0.15f : (t > 0.85f ? (1f - t) / 0.15f : 1f);
        int alfaCor = ((int) (Mth.m_14036_(alpha, 0f, 1f) * 255f)) << 24;
        if (alfaCor == 0) return;
        // The card sits at a third of the screen height, or 18 pixels below the top bar if that is
        // lower. At h = 240 the third wins: 80 against 46.
        int y = Math.max(barraPx + 18, h / 3);
        Component titulo = Component.m_237113_(cartao).m_130948_(FONTE);
        g.m_280168_().m_85836_();
        // The pose is moved to the centre and scaled by 2, so the title's x of minus half its
        // width centres it. Popping the pose lets the subtitle draw at normal size.
        g.m_280168_().m_85837_(w / 2.0, y, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280614_(font, titulo, -font.m_92852_(titulo) / 2, 0, alfaCor | 0xFFD700, true);
        g.m_280168_().m_85849_();
        if (!cartaoSub.isEmpty()) {
            Component sub = Component.m_237113_(cartaoSub).m_130948_(FONTE);
            g.m_280614_(font, sub, (w - font.m_92852_(sub)) / 2, y + 22,
                    alfaCor | 0xFFFFFF, true);
        }
    }

    private static void desenharFade(GuiGraphics g, int w, int h, float parcial) {
        float restante = (fadeTicks - parcial) / Math.max(1, fadeTotal);
        // Triângulo: escurece até preto total no meio do fade e depois volta a clarear.
        float escuro = restante > 0.5f ? (1f - restante) * 2f : restante * 2f;
        int alfa = (int) (Mth.m_14036_(escuro, 0f, 1f) * 255f);
        if (alfa <= 0) return;
        g.m_280509_(0, 0, w, h, alfa << 24);
    }

    /* ---------------- trilha ---------------- */

    private static void trilha(String id) {
        // Stops any previous track first, so at most one is tracked. A blank id only stops the
        // music.
        pararTrilha();
        if (id == null || id.isBlank()) return;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return;
        SoundEvent evento = BuiltInRegistries.f_256894_.m_7745_(rl);
        if (evento == null) return; // só toca evento registrado
        // Attenuation NONE keeps the volume the same wherever the player is, even though the
        // position given is 0, 0, 0.
        trilha = new SimpleSoundInstance(rl, canalDaTrilha(), 0.85f, 1.0f,
                SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE,
                0.0, 0.0, 0.0, true);
        Minecraft.m_91087_().m_91106_().m_120367_(trilha);
    }

    private static void pararTrilha() {
        if (trilha == null) return;
        Minecraft.m_91087_().m_91106_().m_120399_(trilha);
        trilha = null;
    }

    /** Converte os códigos &X em códigos § do Minecraft. */
    private static String cor(String s) {
        // Every '&' is replaced, even one meant as plain text, and null becomes an empty string.
        return s == null ? "" : s.replace('&', '§');
    }

    /**
     * Places the soundtrack under the music volume setting.
     */
    static SoundSource canalDaTrilha() {
        return SoundSource.MUSIC;
    }
}
