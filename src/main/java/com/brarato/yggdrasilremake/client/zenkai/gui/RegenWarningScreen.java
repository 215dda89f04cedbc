package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenRegenWarningS2C;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Pantalla de aviso de regeneración de enemigos: fondo oscuro, marco fino, cuerpo de texto a la izquierda,
 * título amarillo escalado y un botón grande en la parte inferior.
 *
 * <p>El botón cierra la pantalla y muestra la siguiente de la cola, si la hay, para que se lean todas.
 */
public class RegenWarningScreen extends Screen {

    /**
     * Window colours are ARGB; the body and title band use alpha F2, so they are slightly
     * see-through.
     */
    private static final int FUNDO_FORA = 0xFF17110B; // casi negro del fondo exterior
    private static final int BORDA = 0xFF6B4A18;      // marco
    private static final int CORPO = 0xF21A1206;      // panel oscuro semitransparente
    private static final int FAIXA = 0xF2B4560F;      // banda del título, tono marrón
    private static final int OURO = 0xFFFFE45C;       // título amarillo
    private static final int TEXTO = 0xFFE8DCC0;      // cuerpo
    private static final int DESTAQUE = 0xFFFFC04A;   // línea de calibración (naranja)
    private static final int BOTAO = 0xFFCC5A12;      // botón
    private static final int BOTAO_HOVER = 0xFFFF8A34;
    private static final int SOMBRA = 0xFF46190B;

    /** Cola de avisos pendientes. */
    private static final ArrayDeque<OpenRegenWarningS2C> FILA = new ArrayDeque<>();

    private final OpenRegenWarningS2C dados;
    private int ticks;
    // Geometría guardada en el último frame para el clic del botón.
    private int janelaX, janelaY, janelaL, janelaA;
    private int botaoX, botaoY, botaoL, botaoA;

    public static void enfileirar(OpenRegenWarningS2C msg) {
        // A fifth pending warning is dropped, not swapped for an older one, so at most four
        // screens wait behind the current one.
        if (FILA.size() < 4) { // tope de avisos pendientes
            FILA.add(msg);
        }
    }

    public RegenWarningScreen(OpenRegenWarningS2C dados) {
        super(Component.m_237113_("Enemy Regeneration"));
        this.dados = dados;
    }

    @Override
    public void m_86600_() {
        ticks++;
    }

    @Override
    public boolean m_7043_() {
        return false; // el juego no se pausa
    }

    /** Cuerpo plegado al ancho dado, conservando las líneas en blanco que marcan los párrafos. */
    private List<FormattedCharSequence> corpo(int largura) {
        List<FormattedCharSequence> linhas = new ArrayList<>();
        // Raw lines are wrapped one by one, so the width limit applies to each line and never
        // joins two lines.
        for (String bruta : dados.linhas) {
            if (bruta.isBlank()) {
                // A blank source line becomes one empty row, which keeps the gap between
                // paragraphs after wrapping.
                linhas.add(FormattedCharSequence.f_13691_);
                continue;
            }
            linhas.addAll(this.f_96547_.m_92923_(Component.m_237113_(bruta), largura));
        }
        return linhas;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);

        // The width is at most 320 and leaves 8 px on each side of narrow screens. The text is
        // inset 20 px on each side, so wrapping uses the width minus 40.
        janelaL = Math.min(320, this.f_96543_ - 16);
        int util = janelaL - 40;
        List<FormattedCharSequence> linhas = corpo(util);

        // Altura fija desde la banda del título hasta la base del botón.
        boolean temTempo = dados.segundos > 0;
        // These terms must match the vertical steps taken while drawing, or the button ends up
        // outside the panel.
        int fixo = 34                // banda del título (30 + separación)
                + (temTempo ? 16 : 0)
                + 14                 // separación antes del botón
                + 26                 // botón más su margen
                + 12;                // margen inferior
        // This is the number of 11 px rows that fit, with at least one. Example: height 240 with
        // no timer line gives a fixed part of 86, and (240 - 12 - 86) / 11 = 12 rows. Any extra
        // rows are cut off because the screen cannot scroll.
        int cabem = Math.max(1, (this.f_96544_ - 12 - fixo) / 11);
        if (linhas.size() > cabem) {
            linhas = linhas.subList(0, cabem);
        }
        janelaA = fixo + linhas.size() * 11;
        janelaX = (this.f_96543_ - janelaL) / 2;
        // The top is kept at least 6 px from the edge, so an oversized window overflows at the
        // bottom and not the top.
        janelaY = Math.max(6, (this.f_96544_ - janelaA) / 2);

        // Fondo oscuro tras el marco fino.
        g.m_280509_(janelaX - 5, janelaY - 5, janelaX + janelaL + 5, janelaY + janelaA + 5, FUNDO_FORA);
        g.m_280509_(janelaX - 3, janelaY - 3, janelaX + janelaL + 3, janelaY + janelaA + 3, BORDA);
        g.m_280509_(janelaX, janelaY, janelaX + janelaL, janelaY + janelaA, CORPO);

        // Banda superior y título escalado con fuente no ítalica.
        g.m_280509_(janelaX, janelaY, janelaX + janelaL, janelaY + 30, FAIXA);
        g.m_280509_(janelaX, janelaY + 29, janelaX + janelaL, janelaY + 30, BORDA);
        desenharEscalado(g, dados.titulo, janelaX + janelaL / 2, janelaY + 9, 1.3f, OURO);

        // Cuerpo.
        int y = janelaY + 38;
        for (FormattedCharSequence linha : linhas) {
            g.m_280649_(this.f_96547_, linha, janelaX + 20, y, TEXTO, false);
            y += 11;
        }
        // Only drawn when the seconds value is positive. The 16 px it adds is the same 16 reserved
        // in the fixed height.
        if (temTempo) {
            String tempo = ClientLang.t("Next fight is calibrated for about ") + dados.segundos + ClientLang.t(" seconds.");
            int largura = this.f_96547_.m_92895_(tempo);
            g.m_280056_(this.f_96547_, tempo, janelaX + (janelaL - largura) / 2, y + 3, DESTAQUE, false);
            y += 16;
        }

        // Botón grande de confirmación.
        y += 12;
        String rotulo = dados.botao;
        float escala = 1.15f;
        // The text width is scaled by the same factor used to draw the label, plus 12 px of
        // padding on each side.
        botaoL = (int) (this.f_96547_.m_92895_(rotulo) * escala) + 24;
        botaoA = 20;
        botaoX = janelaX + (janelaL - botaoL) / 2;
        botaoY = y;
        boolean emCima = mouseX >= botaoX && mouseX <= botaoX + botaoL && mouseY >= botaoY && mouseY <= botaoY + botaoA;
        g.m_280509_(botaoX, botaoY, botaoX + botaoL, botaoY + botaoA, emCima ? BOTAO_HOVER : BOTAO);
        // Every 6 ticks the top highlight switches between shown and hidden.
        if ((ticks / 6) % 2 == 0) { // parpadeo suave
            g.m_280509_(botaoX, botaoY, botaoX + botaoL, botaoY + 3, 0x50FFFFFF);
        }
        desenharEscalado(g, rotulo, janelaX + janelaL / 2, botaoY + 5, escala, 0xFFFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The bounds were stored by the last render, so a click is tested against the button as
        // last drawn.
        if (button == 0
                && mouseX >= botaoX && mouseX <= botaoX + botaoL
                && mouseY >= botaoY && mouseY <= botaoY + botaoA) {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91106_().m_120367_(
                        SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
            }
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Si quedó otra pantalla pendiente, se abre a continuación.
        OpenRegenWarningS2C proximo = FILA.poll();
        if (proximo != null && this.f_96541_ != null) {
            this.f_96541_.m_91152_(new RegenWarningScreen(proximo));
            return;
        }
        super.m_7379_();
    }

    /** Dibuja con sombra y un escalado simple, usando la fuente base del juego. */
    private void desenharEscalado(GuiGraphics g, String texto, int centroX, int y, float escala, int cor) {
        // Push and pop must stay paired. The translate and scale apply only to the text drawn
        // between them.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(centroX, y, 0);
        g.m_280168_().m_85841_(escala, escala, 1f);
        // The half width is in unscaled units and is applied after scaling, so the text stays
        // centred at any scale. The shadow offset scales along with it.
        int meio = this.f_96547_.m_92895_(texto) / 2;
        g.m_280056_(this.f_96547_, texto, -meio + 1, 1, SOMBRA, false);
        g.m_280056_(this.f_96547_, texto, -meio, 0, cor, false);
        g.m_280168_().m_85849_();
    }
}
