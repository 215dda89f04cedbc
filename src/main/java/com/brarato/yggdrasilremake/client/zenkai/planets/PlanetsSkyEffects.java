package com.brarato.yggdrasilremake.client.zenkai.planets;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.dragao.NoiteDoDragao;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.GalaxySkyEffects;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;

import org.joml.Matrix4f;

/**
 * Efeitos especiais da dimensão dos planetas: o céu tem o fundo estrelado
 * da galáxia (mesma textura do {@link GalaxySkyEffects}), uma neblina
 * colorida conforme o bioma do jogador e, por cima, os planetas e as
 * nuvens do {@link PlanetsSky}. O {@link NoiteDoDragao} escurece tudo isso.
 *
 * <p>Registro client-only via evento, mesmo padrão do {@link GalaxySkyEffects}.
 */
public class PlanetsSkyEffects extends DimensionSpecialEffects
{
    /**
     * Neblina do céu de um bioma: cor RGB + força. {@code fixa} = a
     * intensidade ignora o ciclo dia/noite.
     */
    private record Atmosfera(float r, float g, float b, float forca, boolean fixa)
    {
        /** Ambiente normal: a neblina enfraquece à noite. */
        Atmosfera(float r, float g, float b, float forca)
        {
            this(r, g, b, forca, false);
        }
    }

    /** Fallback para qualquer bioma não mapeado (ou sem mundo/jogador). */
    private static final Atmosfera SEM_AR = new Atmosfera(0.040f, 0.050f, 0.090f, 0.10f);

    /** Neblina do céu por bioma de planeta. */
    private static final Map<ResourceKey<Biome>, Atmosfera> POR_BIOMA = Map.of(
        bioma("planet_vampa"), new Atmosfera(0.76f, 0.74f, 0.32f, 0.72f), // areia âmbar densa
        bioma("planet_vegeta"), new Atmosfera(0.62f, 0.34f, 0.24f, 0.45f), // terracota
        bioma("planet_frieza79"), new Atmosfera(0.42f, 0.55f, 0.72f, 0.22f), // névoa azul gélida
        bioma("planet_imecka"), new Atmosfera(0.33f, 0.62f, 0.48f, 0.84f), // selva úmida (vapor)
        bioma("planet_inferno"), new Atmosfera(0.16f, 0.10f, 0.27f, 0.94f, true), // breu, fixo
        bioma("planet_luud"), new Atmosfera(0.08f, 0.22f, 0.52f, 0.86f), // mares profundos
        bioma("planet_m2"), new Atmosfera(0.36f, 0.58f, 0.92f, 0.82f)); // planalto azul

    private static ResourceKey<Biome> bioma(String nome)
    {
        return ResourceKey.m_135785_(Registries.f_256952_,
            new ResourceLocation("zenkaismp", nome));
    }

    public PlanetsSkyEffects()
    {
        super(Float.NaN, true,
            // NONE: pula o céu vanilla; o céu é desenhado em renderSky abaixo.
            DimensionSpecialEffects.SkyType.NONE,
            false, false);
    }

    /**
     * The floor keeps the fog from reaching pure black. At brilhoSolar 0 the factors are 0.06,
     * 0.06 and 0.09, and at 1 they are all 1.
     */
    @Override
    public Vec3 m_5927_(Vec3 cor, float brilhoSolar)
    {
        // Escala a cor do fog/fundo pelo brilho solar, com um piso
        // um pouco mais alto no azul para não morrer preto.
        return cor.m_82542_(brilhoSolar * 0.94f + 0.06f,
            brilhoSolar * 0.94f + 0.06f,
            brilhoSolar * 0.91f + 0.09f);
    }

    @Override
    public boolean m_5781_(int x, int z)
    {
        // false = sem a neblina densa vanilla em nenhuma posição.
        return false;
    }

    /** Atmosfera do bioma em que o jogador está. */
    private static Atmosfera atmosfera()
    {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player yet, the default fog is used.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return SEM_AR;
        return mc.f_91073_.m_204166_(mc.f_91074_.m_20183_())
            .m_203543_()
            .map(chave -> POR_BIOMA.getOrDefault(chave, SEM_AR))
            .orElse(SEM_AR);
    }

    /** @see GalaxySkyEffects#renderSky (mesma textura do estrelado). */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
        Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog)
    {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // The sky writes no depth, so world geometry drawn later always covers it. The depth mask
        // is restored at the end.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        // Doubling makes night saturate early. A value of 0.3 gives 0.6, and anything from 0.5 up
        // gives full night.
        float noite = Math.min(1f, level.m_104811_(partialTick) * 2f);
        // O DRAGÃO DA NOITE escurece o céu do mesmo jeito que a noite.
        noite = Math.max(noite, NoiteDoDragao.escuro(partialTick));

        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, GalaxySkyEffects.SKY_TEXTURE);
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        GalaxySkyEffects.caixaDoCeu(buffer, pose, 255, 255, 255, 255);
        tesselator.m_85914_();

        // Neblina do bioma por cima das estrelas; a não fixa some à noite.
        Atmosfera atm = atmosfera();
        // For example, planet_vegeta (0.45) at noite 0.6 gives alpha 0.18. planet_inferno stays at
        // 0.94 at any hour.
        float alfa = (atm.fixa() ? atm.forca() : atm.forca() * (1f - noite));
        // Below 0.01 the fog pass would be practically invisible, so it is not drawn.
        if (alfa > 0.01f)
        {
            RenderSystem.setShader(GameRenderer::m_172811_);
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            GalaxySkyEffects.caixaDoCeuColorida(buffer, pose,
                (int) (atm.r() * 255), (int) (atm.g() * 255), (int) (atm.b() * 255),
                (int) (alfa * 255));
            tesselator.m_85914_();
        }

        // Planetas e nuvens do firmamento, desenhados depois da caixa.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null)
        {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Culling is off only while the planets and clouds are drawn, and is turned back on
            // right after.
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // aqui is null when there is no level or the biome has no key.
            ResourceKey<Biome> aqui = mc.f_91073_ == null ? null
                : mc.f_91073_.m_204166_(mc.f_91074_.m_20183_())
                    .m_203543_().orElse(null);
            PlanetsSky.desenha(poseStack, level.m_46467_() + partialTick, aqui);
            // Clouds fade with night but never below 40% brightness, because 1 - 0.6 = 0.4 at full
            // night.
            PlanetsSky.desenhaNuvens(poseStack, level.m_46467_() + partialTick, aqui, 1f - noite * 0.6f);
            RenderSystem.enableCull();
        }

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // Returning true stops vanilla from drawing its own sky on top.
        return true; // o céu inteiro é desenhado aqui
    }

    @Override
    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick,
        LightTexture lightTexture, double camX, double camY, double camZ)
    {
        // Returning true skips vanilla rain and snow rendering.
        return true; // sem neve/chuva nessa dimensão
    }

    /** Registra os efeitos desta dimensão. */
    public static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event)
    {
        event.register(PlanetsDimension.ID, new PlanetsSkyEffects());
    }
}
