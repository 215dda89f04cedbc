/*
 * Holds the three shader programs the aura draws with and fills them in when the client registers
 * shaders. aoRegistrar passes each shader name to registrar with its vertex format and a setter,
 * and the event stores the loaded instance through that setter. A shader that fails to load is
 * only logged, so its getter keeps returning null. EnxameAura and TiposAura check their getters
 * for null, and FaiscaAura reads faisca when it draws.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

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
 * Registro dos shaders da aura nova (máscara, brilho e faísca).
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ShadersAura {

    /**
     * Null until registration stores an instance, and it stays null if that shader failed to load.
     */
    @Nullable
    private static ShaderInstance mascara;
    @Nullable
    private static ShaderInstance brilho;
    @Nullable
    private static ShaderInstance faisca;

    private ShadersAura() {}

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
        // Each format has to match what its users write: faisca_aura uses the format that
        // FaiscaAura.TIPO opens its batch with, and silhueta_mascara the one TiposAura builds its
        // render type on.
        registrar(evento, "silhueta_mascara", DefaultVertexFormat.f_85812_, instancia -> mascara = instancia);
        registrar(evento, "silhueta_brilho", DefaultVertexFormat.f_85817_, instancia -> brilho = instancia);
        registrar(evento, "faisca_aura", DefaultVertexFormat.f_85819_, instancia -> faisca = instancia);
    }

    private static void registrar(RegisterShadersEvent evento, String nome,
                                  VertexFormat formato,
                                  Consumer<ShaderInstance> guardar) {
        try {
            // The resource name gets the anjo_ prefix, so silhueta_brilho is loaded as
            // zenkaismp:anjo_silhueta_brilho.
            evento.registerShader(new ShaderInstance(evento.getResourceProvider(),
                            new ResourceLocation("zenkaismp", "anjo_" + nome), formato),
                    guardar);
        } catch (IOException | RuntimeException falha) {
            // Shader específico sem carregar não pode travar o cliente inteiro: a aura
            // nova fica desligada e o resto do jogo segue.
            ZenkaiCore.LOGGER.error(
                    "[Anjo] Nao consegui registrar o shader {}; a aura nova fica desligada.", nome, falha);
        }
    }
}
