package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Toda a informação visual do treino: barra do chefe, desafio, títulos, pops, borda de costas, faixa do fim e a dica/clarão da meditação. */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoHud {

    private TreinoHud() {}

    // ── Estado da barra do chefe ────────────────────────────────────────────
    private static String nome = "", tag = "", outros = "";
    private static int cor = 0xB07CFF, extras;
    private static float vida = 1f, vidaVista = 1f, vidaVistaAntes = 1f;
    private static float rastro = 1f, rastroAntes = 1f; // barra branca fantasma
    private static float marca = -1f;
    private static boolean barraVisivel;
    private static int barraBateu;              // pulso quando o chefe é atingido
    private static int relogio;

    // ── Cards temporários ───────────────────────────────────────────────────
    private static String titulo = "", subtitulo = "";
    private static int tituloT = -1;            // -1 = inativo
    private static int esquivaT = -1;
    private static int costasT = -1, costasTotal = 1;
    private static int fimT = -1;
    private static boolean fimVenceu;
    private static String fimMotivo = "";
    private static String desafioTexto = "";
    private static boolean desafioLigado;
    private static int desafioFeitoT = -1;
    private static String popTexto = "";
    private static int popCor;
    private static int popT = -1;

    // ═══════════════════════════════ recepção ═══════════════════════════════

    static void barra(TreinoImagemPacotes.EventoS2C e) {
        String n = e.a();
        // With a limit of 2, everything after the first newline stays in the extra names,
        // including any further newlines.
        String[] partes = e.b().split("\n", 2);
        // Only a change of name resets the trail. Since limpar() and the initial state leave the
        // name empty, the first boss always starts at its current health with no trail sliding.
        if (!n.equals(nome)) {
            // Chefe novo: a barra começa na vida atual, sem animação do rastro.
            rastro = rastroAntes = vidaVista = vidaVistaAntes = Mth.m_14036_(e.f(0), 0f, 1f);
        }
        float anterior = vida;
        nome = n;
        tag = partes.length > 0 ? partes[0] : "";
        outros = partes.length > 1 ? partes[1] : "";
        vida = Mth.m_14036_(e.f(0), 0f, 1f);
        // The mark is not clamped. It is drawn only when it lies strictly between 0 and 1, so -1
        // or any out-of-range value hides it.
        marca = e.f(1);
        // The alpha bits are dropped here and added back as opaque when drawing.
        cor = e.i(0) & 0xFFFFFF;
        extras = e.i(1);
        barraVisivel = !nome.isEmpty();
        // Drops under 0.004 are ignored. A real hit holds the white trail for 6 ticks and starts
        // the flash at alpha 6 × 14 = 84, which fades as the counter runs down.
        if (vida < anterior - 0.004f) barraBateu = 6;            // tique de dano visível
    }

    static void titulo(String nomes, String sub) {
        titulo = nomes == null ? "" : nomes;
        subtitulo = sub == null ? "" : sub;
        tituloT = 0;
    }

    static void esquiva() { esquivaT = 0; }

    static void costas(int ticks) {
        costasT = 0;
        // The minimum of 1 keeps the division in the back border's ramp from dividing by zero.
        costasTotal = Math.max(1, ticks);
    }

    static void pop(String texto, int cor) {
        popTexto = texto == null ? "" : texto;
        popCor = cor;
        popT = 0;
    }

    static void desafio(TreinoImagemPacotes.EventoS2C e) {
        boolean liga = e.i(1) == 1;
        if (liga) {
            desafioTexto = e.b();
            desafioLigado = true;
        } else {
            // "1" counts as the tail being cut only while a challenge is active, so a repeated off
            // event neither plays the sound nor shows the pop again.
            if (desafioLigado && "1".equals(e.b())) {       // cortou o rabo: "feito!"
                desafioFeitoT = 0;
                ClientTreinoImagem.som(SoundEvents.f_12275_, 1.4f, 0.6f);
            }
            desafioLigado = false;
        }
    }

    static void fim(boolean venceu, String motivo) {
        fimT = 0;
        fimVenceu = venceu;
        fimMotivo = motivo == null ? "" : motivo;
        // The name is kept, so a bar for the same boss after the end will not reset its trail.
        barraVisivel = false;
        desafioLigado = false;
    }

    /**
     * The colour, extras, hit pulse and clock are left unchanged.
     */
    static void limpar() {
        nome = tag = outros = "";
        vida = vidaVista = rastro = 1f;
        rastroAntes = vidaVistaAntes = 1f;
        marca = -1f;
        barraVisivel = false;
        desafioLigado = false;
        desafioTexto = "";
        titulo = subtitulo = "";
        tituloT = esquivaT = costasT = fimT = desafioFeitoT = popT = -1;
        fimMotivo = popTexto = "";
    }

    static void tick() {
        relogio++;
        vidaVistaAntes = vidaVista;
        // The shown health eases 45% of the remaining gap each tick, so a drop from 1.0 to 0.5
        // shows 0.775, then about 0.651, and so on, never quite reaching the target.
        vidaVista += (vida - vidaVista) * 0.45f;
        rastroAntes = rastro;
        // Barra branca: segura um instante quando leva um golpe e então escorre até a igualar.
        if (barraBateu > 0) barraBateu--;
        else if (rastro > vidaVista) rastro = Math.max(vidaVista, rastro - 0.012f);
        // Healing moves the trail up together with the health, so the trail is never left under
        // the bar.
        if (rastro < vidaVista) rastro = vidaVista;             // cura enche os dois juntos
        // The title lasts 91 ticks. It fades in over ticks 8 to 20 and out over ticks 70 to 88.
        if (tituloT >= 0 && ++tituloT > 90) tituloT = -1;
        if (esquivaT >= 0 && ++esquivaT > 26) esquivaT = -1;
        // The border stays 4 ticks past its full ramp.
        if (costasT >= 0 && ++costasT > costasTotal + 4) costasT = -1;
        if (fimT >= 0 && ++fimT > 70) fimT = -1;
        if (desafioFeitoT >= 0 && ++desafioFeitoT > 40) desafioFeitoT = -1;
        if (popT >= 0 && ++popT > 40) popT = -1;
    }

    // ═══════════════════════════════ desenho ═══════════════════════════════

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        GuiGraphics g = e.getGuiGraphics();
        float parcial = e.getPartialTick();
        int w = g.m_280182_();
        int h = g.m_280206_();
        Font font = mc.f_91062_;

        // A meditação tem o desenho dela.
        if (ClientTreinoImagem.meditando()) {
            meditacao(g, font, w, h, parcial);
            return;
        }
        // Fora da dimensão, nada aqui se aplica mais.
        if (!ClientTreinoImagem.noEspaco()) return;

        boolean emCena = TreinoCenas.emCena() || MomentoTreino.ativo();

        // borda vermelha de costas (atrás de tudo).
        if (costasT >= 0) costas(g, w, h, parcial);

        // barra do chefe: some durante as cenas.
        if (barraVisivel && !emCena) barraDoChefe(g, font, w, parcial);

        // desafio: some durante as cenas.
        if (desafioLigado && !emCena) desafioLinha(g, font, w);

        // card do título: texto grande, sóbrio.
        if (tituloT >= 0) tituloCard(g, font, w, h, parcial);

        // esquiva perfeita / feito / pop seco
        if (esquivaT >= 0) esquivaPop(g, font, w, h, parcial);
        // The colour's own alpha is discarded inside popCentro and replaced by the fade.
        if (desafioFeitoT >= 0) popCentro(g, font, w, h, "TAIL CUT!", 0xFFFFE066, desafioFeitoT, parcial);
        if (popT >= 0 && !popTexto.isEmpty()) popCentro(g, font, w, h, popTexto, popCor, popT, parcial);

        if (fimT >= 0) faixaFim(g, font, w, h, parcial);
    }

    /** A barra do chefe: faixa escura, faixa branca fantasma escorrendo, cor própria, nome grande, tag, marca. */
    private static void barraDoChefe(GuiGraphics g, Font font, int w, float parcial) {
        // The bar is 46% of the screen width, held between 200 and 380. For example, w = 600 gives
        // 276.
        int larg = Math.min(380, Math.max(200, (int) (w * 0.46f)));
        int x0 = (w - larg) / 2;
        int y0 = 22;
        // Interpolating between the previous and current tick values keeps the bar smooth between
        // ticks.
        float v = Mth.m_14179_(parcial, vidaVistaAntes, vidaVista);
        float r = Mth.m_14179_(parcial, rastroAntes, rastro);
        int cheio = 0xFF000000 | cor;
        int claro = 0xFF000000 | clarear(cor, 0.45f);

        // nome grande à esquerda, tag colorida à direita
        TreinoUi.texto(g, font, nome, x0, y0 - 18, 0xFFFFFFFF, 2);
        if (!tag.isEmpty())
            TreinoUi.textoDireita(g, font, tag, x0 + larg, y0 - 10, 0xFF000000 | clarear(cor, 0.25f), 1);

        // moldura fina
        g.m_280509_(x0 - 2, y0 - 2, x0 + larg + 2, y0 + 10, 0xE0080610);
        g.m_280509_(x0 - 1, y0 - 1, x0 + larg + 1, y0 + 9, 0xFF2A2236);
        g.m_280509_(x0, y0, x0 + larg, y0 + 8, 0xFF120E18);
        // o rastro (branco) e a vida restante (cor do chefe, com brilho em cima)
        int xr = x0 + Math.round(larg * r);
        int xv = x0 + Math.round(larg * v);
        if (xr > xv) g.m_280509_(xv, y0, xr, y0 + 8, 0xFFF4F0FF);
        if (xv > x0) {
            g.m_280509_(x0, y0, xv, y0 + 8, cheio);
            g.m_280509_(x0, y0, xv, y0 + 2, claro);
        }
        // relâmpago branco (dano recebido)
        if (barraBateu > 0) g.m_280509_(x0, y0, x0 + larg, y0 + 8, (int) (barraBateu * 14f) << 24 | 0xFFFFFF);
        // marca na barra
        if (marca > 0f && marca < 1f) {
            int xm = x0 + Math.round(larg * marca);
            g.m_280509_(xm - 1, y0 - 3, xm + 1, y0 + 11, 0xFFFFE6A0);
        }
        // nomes extras em uma linha discreta, embaixo da barra
        if (extras > 0 && !outros.isEmpty())
            TreinoUi.texto(g, font, "+ " + outros, x0, y0 + 13, 0xFFB9B0C8, 1);
    }

    /** A linha do desafio, piscando. */
    private static void desafioLinha(GuiGraphics g, Font font, int w) {
        String s = "CHALLENGE: " + desafioTexto;
        // The colour alternates every 10 ticks.
        int pisca = (relogio / 10) % 2 == 0 ? 0xFFFFE066 : 0xFFFFC23A;
        // The line moves down 10 pixels to clear the extra-names line drawn at y0 + 13.
        int y = 40 + (extras > 0 ? 10 : 0);
        TreinoUi.textoCentro(g, font, s, w / 2, y, pisca, 1);
    }

    /** O card do título: surge do centro, acompanhado de um traço luminoso. */
    private static void tituloCard(GuiGraphics g, Font font, int w, int h, float parcial) {
        float t = tituloT + parcial;
        float entra = MeditacaoClient.suave(Mth.m_14036_((t - 8f) / 12f, 0f, 1f));
        float sai = 1f - MeditacaoClient.suave(Mth.m_14036_((t - 70f) / 18f, 0f, 1f));
        float a = entra * sai;
        if (a <= 0.01f) return;
        int cy = Math.round(h * 0.30f);
        int al = (int) (a * 255) << 24;
        // traço que cresce
        int linha = Math.round(Math.min(w * 0.5f, 260f) * entra);
        g.m_280509_(w / 2 - linha, cy + 26, w / 2 + linha, cy + 27, al | 0xC8A8FF);
        // título grande (escala entrando)
        g.m_280168_().m_85836_();
        // The text is drawn at size 3, so dividing by 3 makes the stack scale go from 1.1 down to
        // 1.0 as the title enters.
        float escala = 3.0f + 0.3f * (1f - entra);
        g.m_280168_().m_252880_(w / 2f, cy, 0);
        g.m_280168_().m_85841_(escala / 3f, escala / 3f, 1f);
        TreinoUi.textoCentro(g, font, titulo, 0, 0, al | 0xFFFFFF, 3);
        g.m_280168_().m_85849_();
        if (!subtitulo.isEmpty())
            TreinoUi.textoCentro(g, font, subtitulo, w / 2, cy + 32, al | 0xB9A6E0, 1);
    }

    private static void esquivaPop(GuiGraphics g, Font font, int w, int h, float parcial) {
        popCentro(g, font, w, h, "PERFECT DODGE", 0xFF9EE8FF, esquivaT, parcial);
    }

    /** Um pop do centro, escalando e sumindo. */
    private static void popCentro(GuiGraphics g, Font font, int w, int h, String s, int cor, int t0, float parcial) {
        float t = t0 + parcial;
        // The text starts at 1.6× and shrinks 0.15 per tick, reaching exactly 1.0 at t = 4, so
        // there is no jump.
        float pulo = t < 4f ? 1.6f - 0.15f * t : 1f;
        // The fade runs from t = 16 to 26. The caller's timers end at 26 or 40, so the pop is
        // invisible by then.
        float a = 1f - MeditacaoClient.suave(Mth.m_14036_((t - 16f) / 10f, 0f, 1f));
        if (a <= 0.01f) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h * 0.40f, 0);
        g.m_280168_().m_85841_(pulo, pulo, 1f);
        TreinoUi.textoCentro(g, font, s, 0, 0, (int) (a * 255) << 24 | (cor & 0xFFFFFF), 2);
        g.m_280168_().m_85849_();
    }

    /** A borda vermelha de costas, respirando. */
    private static void costas(GuiGraphics g, int w, int h, float parcial) {
        // The intensity ramps from 0 to 1 over the duration given to costas().
        float k = Mth.m_14036_((costasT + parcial) / costasTotal, 0f, 1f);
        float pulso = 0.55f + 0.45f * Mth.m_14031_((relogio + parcial) * 1.1f);
        // The peak alpha is 90. The pulse ranges from 0.1 to 1.0 of that.
        int a = (int) (90 * k * pulso);
        // The border is at least 8 pixels thick and is drawn in 2-pixel strips that fade toward
        // the centre. The corners are painted twice, so they appear stronger.
        int borda = Math.max(8, h / 9);
        for (int i = 0; i < borda; i += 2) {
            int al = (int) (a * (1f - (float) i / borda));
            int c = (al << 24) | 0xE01818;
            g.m_280509_(0, i, w, i + 2, c);
            g.m_280509_(0, h - i - 2, w, h - i, c);
            g.m_280509_(i, 0, i + 2, h, c);
            g.m_280509_(w - i - 2, 0, w - i, h, c);
        }
    }

    /** A faixa preta de cinema com o resultado. */
    private static void faixaFim(GuiGraphics g, Font font, int w, int h, float parcial) {
        float t = fimT + parcial;
        float a = MeditacaoClient.suave(Mth.m_14036_(t / 8f, 0f, 1f))
                * (1f - MeditacaoClient.suave(Mth.m_14036_((t - 55f) / 15f, 0f, 1f)));
        if (a <= 0.01f) return;
        int cy = Math.round(h * 0.42f);
        // The background band peaks at alpha 200, lighter than the text's 255.
        int al = (int) (a * 200) << 24;
        g.m_280509_(0, cy - 18, w, cy + 22, al | 0x07040C);
        String s = fimVenceu ? "VICTORY" : "YOU WOKE UP";
        TreinoUi.textoCentro(g, font, s, w / 2, cy - 10,
                (int) (a * 255) << 24 | (fimVenceu ? 0xFFE066 : 0xE8E0F0), 3);
        if (!fimMotivo.isEmpty())
            TreinoUi.textoCentro(g, font, fimMotivo, w / 2, cy + 14,
                    (int) (a * 255) << 24 | 0xB9B0C8, 1);
    }

    /** A meditação: a dica de como acordar e o clarão. */
    private static void meditacao(GuiGraphics g, Font font, int w, int h, float parcial) {
        float u = MeditacaoClient.u(parcial);

        // A dica de como sair: aparece aos poucos e some depois.
        float dica = MeditacaoClient.suave(Mth.m_14036_(u / 0.04f, 0f, 1f))
                * (1f - MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.18f, 0.26f)));
        if (dica > 0.01f)
            TreinoUi.textoCentro(g, font, "Breathe. Moving opens your eyes and cancels the training.",
                    w / 2, h - 34, (int) (dica * 200) << 24 | 0xD8D0E8, 1);

        // O clarão branco por cima de tudo.
        float c = MeditacaoClient.clarao(parcial);
        if (c > 0.001f)
            g.m_280509_(0, 0, w, h, (int) (Mth.m_14036_(c, 0f, 1f) * 255) << 24 | 0xFFFFFF);
    }

    /** Clareia uma cor na direção do branco. */
    static int clarear(int rgb, float k) {
        // Each channel moves a fraction k toward 255. For example, 64 with k = 0.45 becomes 64 +
        // 85 = 149.
        int r = rgb >> 16 & 0xFF, gg = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        r += (int) ((255 - r) * k);
        gg += (int) ((255 - gg) * k);
        b += (int) ((255 - b) * k);
        return (r << 16) | (gg << 8) | b;
    }
}
