package com.brarato.yggdrasilremake.client.zenkai.letreiro3d;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Matrix4f;

/**
 * Desenho 3D dos TextDisplays marcados: le a fonte, monta e guarda a malha de
 * cada entidade e a desenha. Se algo falha, o desenho 2D assume.
 */
public final class Letreiro3d {
    private Letreiro3d() {}

    static final ResourceLocation JSON =
            new ResourceLocation("zenkaismp", "letreiro3d/fonte.json");
    static final ResourceLocation ATLAS =
            new ResourceLocation("zenkaismp", "textures/letreiro3d/fonte.png");

    private static FonteLetreiro fonte;
    /**
     * This static state lives until the reload listener below resets it.
     */
    private static boolean desligado; // desenho 3D desligado ate o proximo reload

    /** Tudo que entra na montagem do relevo — qualquer mudanca refaz a malha. */
    private record Guardada(Component texto, String lingua, int largura, byte flags,
                            FonteLetreiro fonte, MalhaLetreiro.Malha malha) {}

    /**
     * Weak keys, so an entry lasts only while the entity is still referenced elsewhere.
     */
    private static final Map<Display.TextDisplay, Guardada> GUARDADAS = new WeakHashMap<>();

    public static void registrar(IEventBus modBus) {
        // Registers Letreiro3dRenderer for this entity type.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e)
                -> e.registerEntityRenderer(EntityType.f_268607_, Letreiro3dRenderer::new));
        // reload de recursos recomeca tudo: malhas guardadas somem e a fonte e relida
        modBus.addListener((RegisterClientReloadListenersEvent e)
                -> e.registerReloadListener((ResourceManagerReloadListener) rm -> {
                    // Clearing desligado lets a font that failed to open be tried again. Clearing
                    // the cache drops meshes built from the old font.
                    fonte = null;
                    desligado = false;
                    GUARDADAS.clear();
                }));
    }

    /** A fonte, lida uma vez; {@code null} se nao abriu. */
    static FonteLetreiro fonte() {
        // The font is read at most once per reload. A failure sets desligado, so it is not retried
        // every frame.
        if (fonte == null && !desligado) {
            try {
                Optional<Resource> r = Minecraft.m_91087_().m_91098_().m_213713_(JSON);
                // A missing resource goes through the same catch as a parse error.
                if (r.isEmpty()) throw new IllegalStateException("sem " + JSON);
                // try-with-resources closes the reader even when parsing throws.
                try (Reader rd = r.get().m_215508_()) {
                    fonte = FonteLetreiro.ler(rd);
                }
                ZenkaiCore.LOGGER.info("[Letreiro3D] fonte lida: {} glifos.", fonte.quantosGlifos());
            } catch (Exception ex) {
                desligado = true;
                ZenkaiCore.LOGGER.warn("[Letreiro3D] A fonte nao abriu ({}): os hologramas 3D ficam em 2D.",
                        ex.toString());
            }
        }
        return fonte;
    }

    /** O desenho 3D falhou: o 2D assume ate o proximo reload. */
    static void desligar(Throwable t) {
        // Only the first failure before a reload is logged.
        if (desligado) return;
        desligado = true;
        ZenkaiCore.LOGGER.warn("[Letreiro3D] O desenho 3D falhou e foi desligado ate o proximo reload; os hologramas ficam em 2D.", t);
    }

    /** As letras do texto com a cor de cada uma (sem cor = branco). */
    static List<LayoutLetreiro.Letra> letras(Component texto) {
        List<LayoutLetreiro.Letra> out = new ArrayList<>();
        texto.m_7532_().m_13731_((i, estilo, cp) -> {
            TextColor c = estilo.m_131135_();
            // The colour is plain RGB; tingir adds the alpha later.
            out.add(new LayoutLetreiro.Letra(cp, c == null ? 0xFFFFFF : c.m_131265_()));
            return true;
        });
        return out;
    }

    static LayoutLetreiro.Alinhamento alinhamento(byte flags) {
        return switch (Display.TextDisplay.m_269384_(flags)) {
            case LEFT -> LayoutLetreiro.Alinhamento.ESQUERDA;
            case RIGHT -> LayoutLetreiro.Alinhamento.DIREITA;
            // Anything other than LEFT or RIGHT is centred.
            default -> LayoutLetreiro.Alinhamento.CENTRO;
        };
    }

    /** A malha desta entidade, do cache ou montada agora; {@code null} = sem 3D. */
    static MalhaLetreiro.Malha malha(Display.TextDisplay e, Display.TextDisplay.TextRenderState s) {
        FonteLetreiro f = fonte();
        if (f == null || desligado) return null;
        String lingua = Minecraft.m_91087_().m_91102_().m_264236_();

        Guardada g = GUARDADAS.get(e);
        // The text and the font are compared by reference, so a new Component with the same
        // content still rebuilds the mesh. The language is part of the key so a change of language
        // rebuilds too.
        if (g != null && g.texto() == s.f_276477_() && g.lingua().equals(lingua)
                && g.largura() == s.f_276622_() && g.flags() == s.f_276556_() && g.fonte() == f) {
            return g.malha();
        }
        LayoutLetreiro.Resultado r = LayoutLetreiro.montar(f, letras(s.f_276477_()),
                s.f_276622_() * 2f, alinhamento(s.f_276556_()));
        MalhaLetreiro.Malha m = MalhaLetreiro.malha(f, r);
        // Overwrites any earlier mesh for this entity.
        GUARDADAS.put(e, new Guardada(s.f_276477_(), lingua, s.f_276622_(), s.f_276556_(), f, m));
        return m;
    }

    /** Desenha a malha, vertice a vertice; {@code false} se nao ha malha. */
    static boolean desenhar(Display.TextDisplay e, Display.TextDisplay.TextRenderState s,
                            PoseStack pose, MultiBufferSource buf, int luz) {
        MalhaLetreiro.Malha m = malha(e, s);
        if (m == null) return false;

        VertexConsumer vc = buf.m_6299_(RenderType.m_110497_(ATLAS));
        Matrix4f mat = pose.m_85850_().m_252922_(); // so a posicao
        float[] v = m.v();
        int[] cor = m.cor();
        // cor has one entry per quad, which bounds the loop.
        for (int q = 0; q < cor.length; q++) {
            int c = cor[q];
            // Each quad has 20 floats: 4 vertices of x, y, z, u, v. All four vertices take the
            // quad's single colour.
            int o = q * 20;
            for (int k = 0; k < 4; k++, o += 5) {
                // pos -> cor -> uv -> luz
                vc.m_252986_(mat, v[o], v[o + 1], v[o + 2])
                        .m_193479_(c)
                        .m_7421_(v[o + 3], v[o + 4])
                        .m_85969_(luz)
                        .m_5752_();
            }
        }
        return true;
    }
}
