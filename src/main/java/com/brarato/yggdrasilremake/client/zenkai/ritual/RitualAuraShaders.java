/*
 * Loads three client shader programs when the mod bus fires the shader-registration event, and
 * stores each one in a package-visible static field once the event hands it back through its
 * callback. prontos reports whether all three are present, so callers can check it before drawing.
 * Each reload clears the fields first, and an IO or runtime failure is logged rather than thrown.
 */
package com.brarato.yggdrasilremake.client.zenkai.ritual;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Os três shaders da aura do Ritual Divino: a semente e o salto do JFA e a
 * composição da aura sobre o mundo.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RitualAuraShaders {

    /**
     * Assigned only by the registration callbacks and null until then.
     */
    static ShaderInstance seed;
    static ShaderInstance jump;
    static ShaderInstance aura;

    private RitualAuraShaders() {
    }

    /**
     * False before the first registration, during a reload, or after any of the three shaders
     * fails.
     */
    static boolean prontos() {
        return seed != null && jump != null && aura != null;
    }

    @SubscribeEvent
    public static void registrar(RegisterShadersEvent e) {
        // zera as instâncias anteriores antes de registrar de novo
        seed = null;
        jump = null;
        aura = null;
        // All three share one try block, so a failure stops the later registrations and prontos
        // stays false.
        try {
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "ritual_aura_seed"),
                    DefaultVertexFormat.f_85817_), s -> seed = s);
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "ritual_aura_jump"),
                    DefaultVertexFormat.f_85817_), s -> jump = s);
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "ritual_aura"),
                    DefaultVertexFormat.f_85817_), s -> aura = s);
        } catch (IOException | RuntimeException ex) {
            // Only a warning is logged here, so the exception does not stop the rest of the
            // client's shader loading.
            ZenkaiCore.LOGGER.warn(
                    "[RitualAura] Shaders da aura do Ritual Divino indisponiveis; fica a aura nativa do DMZ.", ex);
        }
    }
}
