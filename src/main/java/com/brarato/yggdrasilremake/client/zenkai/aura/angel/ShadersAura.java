package com.brarato.yggdrasilremake.client.zenkai.aura.angel;

import com.mojang.blaze3d.shaders.BlendMode;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Os shaders novos da aura.
 *
 * <p>Um shader que nao registra nao derruba o mod: o erro vai para o log, o shader fica nulo
 * e so aquela parte fica desligada.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ShadersAura {
    /**
     * Each field stays null until its shader registers, and remains so if registration fails.
     */
    private static ShaderInstance mascara;
    private static ShaderInstance brilho;
    private static ShaderInstance faisca;

    /**
     * VANILLA is GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA with GL_FUNC_ADD.
     */
    private static final BlendMode OPACO = new BlendMode();
    private static final BlendMode VANILLA = new BlendMode(770, 771, 32774);

    private ShadersAura() {}

    /**
     * Aplica dois modos de mistura seguidos para que o ultimo modo guardado pelo BlendMode
     * nao faca a proxima troca de mistura ser pulada.
     */
    public static void destravarMistura() {
        OPACO.m_85526_();
        VANILLA.m_85526_();
    }

    @Nullable
    public static ShaderInstance mascara() {
        return mascara;
    }

    @Nullable
    public static ShaderInstance brilho() {
        return brilho;
    }

    @Nullable
    public static ShaderInstance faisca() {
        return faisca;
    }

    @SubscribeEvent
    public static void aoRegistrar(RegisterShadersEvent evento) {
        // Each vertex format must match what its users emit. faisca_aura uses the same format that
        // FaiscaAura batches begin with, and silhueta_mascara the one TiposAura builds with.
        registrar(evento, "silhueta_mascara", DefaultVertexFormat.f_85812_, instancia -> mascara = instancia);
        registrar(evento, "silhueta_brilho", DefaultVertexFormat.f_85817_, instancia -> brilho = instancia);
        registrar(evento, "faisca_aura", DefaultVertexFormat.f_85819_, instancia -> faisca = instancia);
    }

    private static void registrar(RegisterShadersEvent evento, String nome, VertexFormat formato, Consumer<ShaderInstance> guardar) {
        try {
            evento.registerShader(
                    new ShaderInstance(evento.getResourceProvider(),
                            new ResourceLocation("zenkaismp", "angel_" + nome), formato),
                    guardar);
        } catch (IOException | RuntimeException e) {
            ZenkaiCore.LOGGER.error("[Angel] Nao consegui registrar o shader {}; a aura nova fica desligada.", nome, e);
        }
    }
}
