package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * Escurece e tinge as entidades durante o treino de imagem, trocando a cor dos
 * vértices através de um envoltório dos buffers de render.
 */
@OnlyIn(Dist.CLIENT)
public final class TreinoTinta {

    private TreinoTinta() {}

    /* Tique do relógio em que cada entidade foi vista pela primeira vez. */
    private static final Map<Integer, Integer> VISTA = new HashMap<>();
    /**
     * Advanced only by tick(). Ages in VISTA are counted in these ticks.
     */
    private static int relogio;

    public static MultiBufferSource envolver(Entity e, MultiBufferSource buffers) {
        // Outside training and the cutscene, buffers pass through untouched.
        if (e == null || (ClientTreinoImagem.fase == ClientTreinoImagem.Fase.NADA
                && !CutsceneTreino.ativa())) return buffers;
        float luz = luz(e, Minecraft.m_91087_().m_91296_());
        // No espaço, os adversários ficam acesos por completo.
        boolean claro = ClientTreinoImagem.noEspaco() && adversario(e);
        // Light at 0.995 or above counts as full and needs no wrapper. A lit opponent in space
        // always gets one so full brightness is forced.
        return luz >= 0.995f && !claro ? buffers : new Tingido(buffers, Math.min(1.0f, luz), claro);
    }

    /** Qualquer ser vivo que não seja o jogador local; entre jogadores, só a cópia de sombra. */
    static boolean adversario(Entity e) {
        if (e == Minecraft.m_91087_().f_91074_) return false;
        if (e instanceof Player) {
            // The shadow copy is recognized only when dragonminez is loaded.
            return ModList.get().isLoaded("dragonminez") && SombraCopia.ehCopia(e);
        }
        return e instanceof LivingEntity;
    }

    /** Quanto de luz a entidade recebe neste quadro. */
    static float luz(Entity e, float parcial) {
        Minecraft mc = Minecraft.m_91087_();
        if (e == mc.f_91074_) {
            // O próprio jogador escurece conforme a meditação.
            return 1.0f - 0.78f * MeditacaoClient.corpoEscuro(parcial);
        }
        if (!ClientTreinoImagem.noEspaco()) return 1.0f;
        // Jogadores ficam claros; só a cópia de sombra escurece.
        if (e instanceof Player)
            return ModList.get().isLoaded("dragonminez") && SombraCopia.ehCopia(e) ? 0.16f : 1.0f;
        if (!(e instanceof LivingEntity)) return 1.0f;

        // The first sighting fixes the start, so each entity fades in once until limpar.
        int desde = VISTA.computeIfAbsent(e.m_19879_(), id -> relogio);
        // suave gets 0 at age 10 and 1 at age 30. The result is 0.03 + 0.97 × that.
        float idade = relogio - desde + parcial;
        // Dez tiques no escuro, e só então o contorno começa a voltar.
        return 0.03f + 0.97f * MeditacaoClient.suave((idade - 10.0f) / 20.0f);
    }

    /** Avança o relógio da memória de luz. */
    static void tick() {
        relogio++;
    }

    /** Esquece as entidades já vistas. */
    static void limpar() {
        // Entities seen again fade in from the start. relogio keeps counting.
        VISTA.clear();
    }

    private static final class Tingido implements MultiBufferSource {
        private final MultiBufferSource base;
        private final float k, fr, fg, fb;
        private final boolean claro;

        /**
         * k = 1 adds no tint. k = 0.16 adds 0.042 to red and green and 0.0756 to blue.
         */
        Tingido(MultiBufferSource base, float k, boolean claro) {
            this.base = base;
            this.k = k;
            this.claro = claro;
            // Um tom azulado em vez do preto puro.
            this.fr = (1.0f - k) * 0.05f;
            this.fg = (1.0f - k) * 0.05f;
            this.fb = (1.0f - k) * 0.09f;
        }

        @Override
        public VertexConsumer m_6299_(RenderType tipo) {
            // Every render type requested is wrapped, so all of the entity's layers get the tint.
            return new Consumidor(base.m_6299_(tipo));
        }

        private final class Consumidor implements VertexConsumer {
            private final VertexConsumer d;

            Consumidor(VertexConsumer d) { this.d = d; }

            @Override
            public void m_5954_(float x, float y, float z, float r, float gg, float b, float a,
                                float u, float v, int overlay, int luz, float nx, float ny, float nz) {
                // Colors are scaled by k and lifted by the tint, with alpha unchanged. When claro
                // is set, 0x00F000F0 (240 in both halves) replaces the entity's light.
                d.m_5954_(x, y, z,
                        r * k + fr, gg * k + fg, b * k + fb, a, u, v,
                        overlay, claro ? 0x00F000F0 : luz, nx, ny, nz);
            }

            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                d.m_5483_(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int r, int g, int b, int a) {
                // The integer form gets the same tint on a 0–255 scale. r·k + (1−k)·0.09·255 never
                // exceeds 255.
                d.m_6122_((int) (r * k + fr * 255), (int) (g * k + fg * 255), (int) (b * k + fb * 255), a);
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                d.m_7421_(u, v);
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                d.m_7122_(u, v);
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                // This is the same full-bright override as the packed light above.
                d.m_7120_(claro ? 240 : u, claro ? 240 : v);
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                d.m_5601_(x, y, z);
                return this;
            }

            @Override
            public void m_5752_() { d.m_5752_(); }

            @Override
            public void m_7404_(int r, int g, int b, int a) {
                d.m_7404_((int) (r * k + fr * 255), (int) (g * k + fg * 255), (int) (b * k + fb * 255), a);
            }

            @Override
            public void m_141991_() { d.m_141991_(); }
        }
    }
}
