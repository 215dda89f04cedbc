package com.brarato.yggdrasilremake.client.zenkai.mundovivo;

import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Aviso ao entrar numa região, desenhado no HUD: o tipo da região em dourado,
 * o nome grande logo abaixo e uma barra dourada fina que cresce do centro.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegiaoAvisoHud {

    private RegiaoAvisoHud() {}

    private static final int ENTRA = 10;
    private static final int SAI = 16;
    private static final float ANCORA_Y = 0.20F;
    private static final float ESCALA_NOME = 2.0F;
    private static final int DOURADO = 0xF6A61C;
    private static final int BRANCO = 0xE6E3DC;

    private static String nome = "";
    private static String tipo = "";
    private static int duracao;
    private static int idade = -1;   // -1 = parado

    public static void mostrar(String nomeRegiao, String tipoRegiao, int ticks) {
        nome = nomeRegiao == null ? "" : nomeRegiao.toUpperCase(Locale.ROOT);
        tipo = tipoRegiao == null ? "" : tipoRegiao.toUpperCase(Locale.ROOT);
        // Duration is at least ENTRA + 1 ticks, so the fade-in always ends before the fade-out
        // starts. Zero or negative ticks still give 11 ticks.
        duracao = Math.max(ENTRA + 1, ticks);
        idade = 0;
    }

    /** Some na hora. */
    static void limpar() {
        idade = -1;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent evento) {
        if (evento.phase != TickEvent.Phase.END || idade < 0) return;
        idade++;
        // The notice lasts duracao + SAI ticks. With ticks = 60 the visible ages are 0 to 76, and
        // it stops at 77.
        if (idade > duracao + SAI) idade = -1;
    }

    @SubscribeEvent
    public static void desenhar(RenderGuiEvent.Post evento) {
        if (idade < 0 || nome.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Não desenha com a GUI oculta nem durante cenas.
        if (mc.f_91066_.f_92062_ || ClientCena.ativa() || TransformCinemaClient.ativa()) return;

        float tick = idade + evento.getPartialTick();
        // Alpha rises over the first 10 ticks, holds, then falls over 16 ticks after duracao. With
        // duracao 60, tick 68 gives 0.5.
        float alfa = tick < ENTRA ? tick / ENTRA
                : tick > duracao ? 1.0F - (tick - duracao) / SAI : 1.0F;
        alfa = Mth.m_14036_(alfa, 0.0F, 1.0F);
        // Skips frames that would be almost fully transparent.
        if (alfa < 0.03F) return;
        // ease-out cúbico para a entrada e para a abertura das faixas
        float entrada = 1.0F - (float) Math.pow(1.0F - Mth.m_14036_(tick / ENTRA, 0.0F, 1.0F), 3);
        // Uses 15 ticks instead of 10, so the bands keep widening after the text has settled.
        float abre = 1.0F - (float) Math.pow(1.0F - Mth.m_14036_(tick / (ENTRA * 1.5F), 0.0F, 1.0F), 3);

        GuiGraphics gui = evento.getGuiGraphics();
        Font fonte = mc.f_91062_;
        int cx = gui.m_280182_() / 2;
        // Começa 4px abaixo e sobe até assentar.
        int y = Math.round(gui.m_280206_() * ANCORA_Y + (1.0F - entrada) * 4);
        float escala = ESCALA_NOME;

        int nomeW = Math.round(Kit.largura(fonte, nome) * escala);
        // The name is 9 px tall before scaling, which is 18 px at scale 2.
        int nomeH = Math.round(9 * escala);

        // Vinheta escura sutil atrás do aviso, para dar contraste ao nome.
        int meiaVinheta = Math.round((nomeW / 2.0F + 48) * abre);
        faixaSuave(gui, cx, y - 14, meiaVinheta, nomeH + 22, 0x000000, 0.38F * alfa);

        // (1) Tipo da região em dourado, logo acima do nome.
        if (!tipo.isEmpty()) {
            int tipoW = Kit.larguraMini(fonte, tipo);
            Kit.textoMini(gui, fonte, tipo, cx - tipoW / 2, y - 9, cor(DOURADO, alfa));
        }

        // (2) O NOME grande.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_(cx - nomeW / 2.0F, y, 0.0F);
        gui.m_280168_().m_85841_(escala, escala, 1.0F);
        Kit.texto(gui, fonte, nome, 0, 0, cor(BRANCO, alfa));
        gui.m_280168_().m_85849_();

        // (3) A barra dourada fina abaixo do nome, crescendo do centro.
        faixaSuave(gui, cx, y + nomeH + 3,
                Math.round((nomeW / 2.0F + 28) * abre), 1, DOURADO, alfa);
    }

    /**
     * Faixa que nasce do centro e se estica para os dois lados, com o alfa
     * caindo em degraus rumo às pontas.
     */
    private static void faixaSuave(GuiGraphics gui, int cx, int y, int meia, int altura,
                                   int rgb, float alfaMax) {
        // A zero width or near-zero opacity draws nothing.
        if (meia <= 0 || alfaMax <= 0.01F) return;
        final int degraus = 24;
        for (int i = 0; i < degraus; i++) {
            // Each half is cut into 24 steps. Alpha falls from alfaMax at the centre to alfaMax/24
            // at the outer step.
            int x0 = Math.round(meia * i / (float) degraus);
            int x1 = Math.round(meia * (i + 1) / (float) degraus);
            // On narrow bands, neighbouring steps round to the same pixel and would give empty
            // fills.
            if (x1 <= x0) continue;
            float a = alfaMax * (1.0F - i / (float) degraus);
            int c = cor(rgb, a);
            gui.m_280509_(cx + x0, y, cx + x1, y + altura, c);
            gui.m_280509_(cx - x1, y, cx - x0, y + altura, c);
        }
    }

    private static int cor(int rgb, float alfa) {
        int a = Mth.m_14045_(Math.round(alfa * 255), 5, 255);
        // Alpha goes in the top byte. Only the low 24 bits of rgb are kept as colour.
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
