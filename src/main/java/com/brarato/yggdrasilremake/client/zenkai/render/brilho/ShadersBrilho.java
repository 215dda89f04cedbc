package com.brarato.yggdrasilremake.client.zenkai.render.brilho;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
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
 * Registro dos shaders do brilho do ki (zenkaismp:brilho_reduz, brilho_desfoque, brilho_compoe) e do contorno
 * (zenkaismp:contorno_desempacota, contorno_fonte, contorno_compoe), via RegisterShadersEvent no bus do MOD.
 *
 * <p>Se algum shader falhar, o efeito correspondente fica desligado e o visual do fork fica.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ShadersBrilho {

    /**
     * Set by the registration callbacks. Each stays null if its shader failed to load.
     */
    private static ShaderInstance reduz;
    private static ShaderInstance desfoque;
    private static ShaderInstance compoe;
    private static ShaderInstance desempacota;
    private static ShaderInstance fonte;
    private static ShaderInstance compoeContorno;

    private ShadersBrilho() {
    }

    // @Nullable: o registro pode ter falhado, o chamador confere.
    @Nullable
    public static ShaderInstance reduz() {
        return reduz;
    }

    @Nullable
    public static ShaderInstance desfoque() {
        return desfoque;
    }

    @Nullable
    public static ShaderInstance compoe() {
        return compoe;
    }

    @Nullable
    public static ShaderInstance desempacota() {
        return desempacota;
    }

    @Nullable
    public static ShaderInstance fonte() {
        return fonte;
    }

    @Nullable
    public static ShaderInstance compoeContorno() {
        return compoeContorno;
    }

    /**
     * Glow needs all three glow shaders. The outline also needs them, which is why contornoPronto
     * includes brilhoPronto.
     */
    public static boolean brilhoPronto() {
        return reduz != null && desfoque != null && compoe != null;
    }

    public static boolean contornoPronto() {
        return brilhoPronto() && desempacota != null && fonte != null && compoeContorno != null;
    }

    /** Limpa referências de uma carga anterior antes de registrar novamente em recarregamentos de recursos. */
    @SubscribeEvent
    public static void aoRegistrar(RegisterShadersEvent evento) {
        // Reset first, so a shader that fails on reload reads as null rather than a stale instance
        // from the previous load.
        reduz = desfoque = compoe = desempacota = fonte = compoeContorno = null;
        registrar(evento, "brilho_reduz", shader -> reduz = shader);
        registrar(evento, "brilho_desfoque", shader -> desfoque = shader);
        registrar(evento, "brilho_compoe", shader -> compoe = shader);
        registrar(evento, "contorno_desempacota", shader -> desempacota = shader);
        registrar(evento, "contorno_fonte", shader -> fonte = shader);
        registrar(evento, "contorno_compoe", shader -> compoeContorno = shader);
    }

    // Falha ao registrar só loga; o acessor do shader fica null.
    private static void registrar(RegisterShadersEvent evento, String nome, Consumer<ShaderInstance> guardar) {
        // The field is assigned only through the callback. If construction throws, the field keeps
        // the null set in aoRegistrar.
        try {
            evento.registerShader(
                    new ShaderInstance(
                            evento.getResourceProvider(), new ResourceLocation("zenkaismp", nome), DefaultVertexFormat.f_85814_),
                    guardar);
        } catch (IOException | RuntimeException e) {
            ZenkaiCore.LOGGER.error(
                    "[Brilho] Nao consegui registrar o shader zenkaismp:{}; fica o visual do fork (bloom antigo do ki, contorno classico).",
                    nome,
                    e);
        }
    }
}
