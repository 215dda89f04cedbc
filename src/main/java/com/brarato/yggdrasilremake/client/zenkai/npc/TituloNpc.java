/*
 * Draws a floating title over any entity whose custom name starts with a marker character, in
 * place of the vanilla name tag. aoNome hides the vanilla tag, skips shadow passes, a hidden GUI
 * and far entities, then parses the raw name through TituloNpcMarca.ler into a small cache.
 * desenhar sends the theme "nome" to nome, which draws a vanilla-style tag, and draws any other
 * theme as a scaled, outlined, uppercase title with an optional label, six bobbing ornaments and
 * an optional hint. Every drawing method pushes and pops the same PoseStack it is given.
 */
package com.brarato.yggdrasilremake.client.zenkai.npc;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;
import com.brarato.yggdrasilremake.common.zenkai.npcs.TituloNpcMarca;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Título flutuante sobre NPCs cujo nome traz a marca; substitui a etiqueta
 * de nome vanilla.
 */
@OnlyIn(Dist.CLIENT)
public final class TituloNpc {

    private TituloNpc() {}

    /**
     * The custom font style used for every line; desenhar additionally makes the main title bold.
     */
    private static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz"));
    /**
     * Compared against a squared distance, so the effective limit is 48 × 48 = 2304.
     */
    private static final double DIST_MAX = 48.0;
    private static final int LUZ = 0xF000F0;

    record Tema(int principal, int borda, int destaque, String enfeite) {}

    /**
     * Matches the theme name case-insensitively; null or any unknown name falls through to the
     * default palette.
     */
    static Tema tema(String nome) {
        return switch (nome == null ? "" : nome.toLowerCase(Locale.ROOT)) {
            case "hakaishin" -> new Tema(0xD9A6FF, 0x2A0E40, 0xFFC351, "+");
            case "anjo" -> new Tema(0xC9F7FF, 0x0E3A48, 0xFFE08A, "+");
            case "treino" -> new Tema(0xF6A61C, 0x2B1206, 0xFFE08A, "+");
            default -> new Tema(0xFFE08A, 0x3A1458, 0xC78BFF, "+");
        };
    }

    /**
     * Access-ordered map whose removeEldestEntry caps it at 32 entries, so the least recently used
     * names are dropped first. A null result from ler is not stored by computeIfAbsent, so such
     * names are parsed again on every frame.
     */
    private static final Map<String, TituloNpcMarca.Titulo> LIDOS =
            new LinkedHashMap<String, TituloNpcMarca.Titulo>(16, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, TituloNpcMarca.Titulo> antigo) {
                    return size() > 32;
                }
            };

    @SubscribeEvent
    public static void aoNome(RenderNameTagEvent evento) {
        Entity entidade = evento.getEntity();
        Component nomeTexto = entidade.m_7770_();
        if (nomeTexto == null) return;
        String cru = nomeTexto.getString();
        // Names without the marker as their first character keep the vanilla tag untouched.
        if (cru.isEmpty() || cru.charAt(0) != '\ue0a8') return;

        // Esconde a etiqueta vanilla.
        evento.setResult(Event.Result.DENY);
        // The DENY above has already been set, so the vanilla tag stays hidden even when the
        // checks below return early.
        try {
            if (IrisShadowPassCheck.isShadowPass()) return;
            Minecraft mc = Minecraft.m_91087_();
            // Skips drawing when the GUI is hidden or the entity is more than 48 blocks from the
            // camera.
            if (mc.f_91066_.f_92062_ || entidade.m_20238_(mc.f_91063_.m_109153_().m_90583_()) > DIST_MAX * DIST_MAX) {
                return;
            }
            TituloNpcMarca.Titulo dados = LIDOS.computeIfAbsent(cru, TituloNpcMarca::ler);
            if (dados == null) return;
            desenhar(mc, entidade, dados, evento.getPoseStack(), evento.getMultiBufferSource(), evento.getPartialTick());
        } catch (RuntimeException ignorado) {
            // Nunca deixa título custom quebrar o render base.
        }
    }

    private static void desenhar(Minecraft mc, Entity entidade, TituloNpcMarca.Titulo dados, PoseStack pose,
                                 MultiBufferSource buffers, float parcial) {
        if ("nome".equals(dados.tema())) {
            nome(mc, entidade, dados, pose, buffers);
            return;
        }
        Font font = mc.f_91062_;
        Tema tema = tema(dados.tema());
        Component titulo = Component.m_237113_(dados.texto().toUpperCase(Locale.ROOT)).m_130948_(FONTE.m_131136_(true));
        int largura = font.m_92852_(titulo);
        // Caps the title at 12 units of width: a width of 80 with a scale of 0.05 keeps 0.05
        // because 12/80 = 0.15, while a width of 400 drops it to 0.03.
        float escala = Math.min(dados.escala(), 12.0F / Math.max(1, largura));
        // Tick count plus the partial tick gives a smooth clock for the ornament bobbing.
        float tempo = entidade.f_19797_ + parcial;

        pose.m_85836_();
        try {
            float dica = dados.dica().isBlank() ? 0.0F : 8.0F;
            // Lifts the text by the configured height plus one line, or plus 8 more units when a
            // hint is shown, so the hint fits below.
            pose.m_85837_(0.0, dados.altura() + (9.0F + dica) * escala, 0.0);
            pose.m_252781_(mc.m_91290_().m_253208_());
            // The negative x and y scale keeps the camera-facing text upright and unmirrored.
            pose.m_85841_(-escala, -escala, escala);
            font.m_168645_(titulo.m_7532_(), -largura / 2.0F, 0.0F,
                    0xFF000000 | tema.principal(), 0xFF000000 | tema.borda(), pose.m_85850_().m_252922_(), buffers,
                    LUZ);

            if (!dados.rotulo().isBlank()) {
                pose.m_85836_();
                // The label sits 6.5 units above the title at half size.
                pose.m_252880_(0.0F, -6.5F, 0.0F);
                pose.m_85841_(0.5F, 0.5F, 0.5F);
                Component rotulo = Component.m_237113_(dados.rotulo().toUpperCase(Locale.ROOT)).m_130948_(FONTE);
                texto(font, rotulo, -font.m_92852_(rotulo) / 2.0F, 0.0F,
                        0xFF000000 | tema.destaque(), pose, buffers);
                pose.m_85849_();
            }

            // Enfeites dos dois lados do título, afastando-se aos pares e
            // oscilando na vertical.
            Component enfeite = Component.m_237113_(tema.enfeite()).m_130948_(FONTE);
            // Even indices go left and odd ones go right; i/2 is the pair number, so i=3 lands on
            // the right at largura/2 + 9, centred on the ornament's width.
            for (int i = 0; i < 6; i++) {
                float lado = (i % 2 == 0) ? -1.0F : 1.0F;
                float x = lado * (largura / 2.0F + 5.0F + (i / 2) * 4.0F) - font.m_92852_(enfeite) / 2.0F;
                // Each ornament bobs 5 units around y=2, its phase offset by 1.7 so they move out
                // of step.
                float y = (float) (2.0 + Math.sin(tempo * 0.035 + i * 1.7) * 5.0);
                texto(font, enfeite, x, y, 0xBF000000 | tema.destaque(), pose, buffers);
            }
            if (dica > 0.0F) {
                dica(font, dados.dica(), 11.0F, 0.5F, 0xFF000000 | tema.destaque(), pose, buffers);
            }
        } finally {
            // The pop in finally keeps the stack balanced when a draw throws, because aoNome
            // swallows RuntimeException.
            pose.m_85849_();
        }
    }

    /**
     * Draws twice: a faint see-through pass with the option-derived background, then an opaque
     * normal pass over it.
     */
    private static void nome(Minecraft mc, Entity entidade, TituloNpcMarca.Titulo dados, PoseStack pose, MultiBufferSource buffers) {
        Font font = mc.f_91062_;
        Component nome = Component.m_237113_(dados.texto()).m_130948_(FONTE);
        float x = -font.m_92852_(nome) / 2.0F;
        boolean comDica = !dados.dica().isBlank();
        pose.m_85836_();
        try {
            pose.m_85837_(0.0, entidade.m_278726_() + (comDica ? 0.425F : 0.0F), 0.0);
            pose.m_252781_(mc.m_91290_().m_253208_());
            pose.m_85841_(-0.025F, -0.025F, 0.025F);
            // Turns the background opacity option, with 0.25 as the fallback, into the alpha byte
            // of an otherwise black colour.
            int fundo = (int) (mc.f_91066_.m_92141_(0.25F) * 255.0F) << 24;
            font.m_272077_(nome, x, 0.0F, 0x20FFFFFF, false, pose.m_85850_().m_252922_(), buffers,
                    Font.DisplayMode.SEE_THROUGH, fundo, LUZ);
            font.m_272077_(nome, x, 0.0F, 0xFFFFFFFF, false, pose.m_85850_().m_252922_(), buffers,
                    Font.DisplayMode.NORMAL, 0, LUZ);
            if (comDica) {
                dica(font, dados.dica(), 11.0F, 0.8F, 0xFFFFE08A, pose, buffers);
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Draws one uppercase line centred at the given y and scale, outlined in black, inside its own
     * push and pop.
     */
    private static void dica(Font font, String texto, float y, float tamanho, int cor, PoseStack pose,
                              MultiBufferSource buffers) {
        pose.m_85836_();
        pose.m_252880_(0.0F, y, 0.0F);
        pose.m_85841_(tamanho, tamanho, tamanho);
        Component linha = Component.m_237113_(texto.toUpperCase(Locale.ROOT)).m_130948_(FONTE);
        font.m_168645_(linha.m_7532_(), -font.m_92852_(linha) / 2.0F, 0.0F, cor, 0xFF000000,
                pose.m_85850_().m_252922_(), buffers, LUZ);
        pose.m_85849_();
    }

    /**
     * Draws unshadowed text in normal display mode with no background.
     */
    private static void texto(Font font, Component componente, float x, float y, int cor, PoseStack pose,
                              MultiBufferSource buffers) {
        font.m_272077_(componente, x, y, cor, false, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, LUZ);
    }
}
