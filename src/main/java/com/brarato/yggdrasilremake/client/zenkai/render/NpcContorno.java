package com.brarato.yggdrasilremake.client.zenkai.render;

import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.dragonminez.client.render.util.IrisCompat;
import com.dragonminez.common.config.ConfigManager;
import com.brarato.yggdrasilremake.client.zenkai.render.contorno.ContornoV22;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.npcs.NpcDef;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiBossEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.world.entity.Entity;

/**
 * Contorno de transformacao do DMZ aplicado aos NPCs do Zenkai, com as
 * cores e a espessura definidas no NpcDef de cada NPC.
 */
public final class NpcContorno {

    /** 96 blocos ao quadrado. */
    private static final double ALCANCE_SQ = 96.0D * 96.0D;

    /**
     * Registra os NPCs proximos que recebem contorno, adicionando-os a
     * {@code conjunto}, e define o estado do shader do DMZ com o primeiro
     * deles quando ainda nao ha estado.
     */
    public static void registra(Minecraft mc, Set<UUID> conjunto) {
        // Cleared even on early return, so no NPC from an earlier call keeps its outline.
        ATIVOS.clear();
        // Once desliga has run, outlines stay off for the rest of the session.
        if (desligado || mc == null || mc.f_91073_ == null || mc.f_91074_ == null) return;
        try {
            // Contorno de transformacao desligado nas configuracoes do DMZ.
            if (Boolean.FALSE.equals(ConfigManager.getUserConfig().getTransformationOutlines())) return;

            NpcDef primeiro = null;
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (!(e instanceof ZenkaiNpcEntity npc) || !npc.m_6084_() || npc.m_20145_()) continue;
                // Squared distance against 96 * 96 = 9216 avoids a square root.
                if (npc.m_20280_(mc.f_91074_) > ALCANCE_SQ) continue;
                NpcDef def = ZenkaiNpcs.defOf(npc.m_6095_());
                if (def == null || def.outlineThickness() <= 0f) continue;
                // Boss so tem contorno transformado e quando nao e alheio no client.
                if (npc instanceof ZenkaiBossEntity boss
                        && (boss.getForm() <= 0 || boss.alheioNoClient())) continue;
                // Index 0 is the primary color and index 1 the secondary, both packed as 0xRRGGBB.
                ATIVOS.put(npc.m_20148_(), new int[] { def.outlinePrimary(), def.outlineSecondary() });
                conjunto.add(npc.m_20148_());
                if (primeiro == null) primeiro = def;
            }
            if (primeiro != null) {
                // An existing DMZ state is left untouched; when none exists, the first listed
                // NPC's colors and thickness are used for everyone.
                if (estadoAtual() == null) defineEstado(primeiro);
            }
        } catch (Throwable t) {
            // Any failure, including missing fields after a DMZ change, turns outlines off for the
            // session.
            desliga(t);
        }
    }

    /** Cores do contorno se o NPC deve ser capturado na mascara neste passe, senao null. */
    public static int[] coresParaCapturar(ZenkaiNpcEntity npc) {
        if (desligado) return null;
        int[] cores = ATIVOS.get(npc.m_20148_());
        if (cores == null) return null;
        try {
            // With a shaderpack, capture happens only in its main pass; without one, only while
            // the active post chain is the outline effect.
            boolean iris = IrisCompat.isShaderPackInUse();
            boolean suaBolha;
            if (iris) {
                suaBolha = TransformationPostShaderManager.isShaderpackMainPass();
            } else {
                PostChain atual = Minecraft.m_91087_().f_91063_.m_109149_();
                // So captura quando o efeito ativo e o do contorno.
                suaBolha = atual != null && ContornoV22.efeitoAtual().equals(atual.m_110022_());
            }
            return suaBolha ? cores : null;
        } catch (Throwable t) {
            desliga(t);
            return null;
        }
    }

    // Acesso reflexivo ao activeUniformState e ao construtor de
    // ShaderUniformState do TransformationPostShaderManager.

    private static final Map<UUID, int[]> ATIVOS = new HashMap<>();
    private static boolean desligado;
    private static Field campoEstado;
    private static Constructor<?> construtorEstado;

    private static Object estadoAtual() throws ReflectiveOperationException {
        // Field and constructor are looked up once and cached.
        if (campoEstado == null) {
            campoEstado = TransformationPostShaderManager.class
                .getDeclaredField("activeUniformState");
            campoEstado.setAccessible(true);
        }
        return campoEstado.get(null);
    }

    private static void defineEstado(NpcDef def) throws ReflectiveOperationException {
        if (construtorEstado == null) {
            // The nested class is found by its binary name with "$".
            Class<?> tipo = Class.forName(TransformationPostShaderManager.class.getName() + "$ShaderUniformState");
            construtorEstado = tipo.getDeclaredConstructor(float.class, float.class,
                float.class, float.class, float.class, float.class, float.class);
            construtorEstado.setAccessible(true);
        }
        // For example, primary 0xFF8000 gives r = 1.0, g = 128 / 255 ≈ 0.502 and b = 0.
        int primaria = def.outlinePrimary();
        int secundaria = def.outlineSecondary();
        // ShaderUniformState(r, g, b, r2, g2, b2, espessura)
        Object estado = construtorEstado.newInstance(
            ((primaria >> 16) & 0xFF) / 255f, ((primaria >> 8) & 0xFF) / 255f, (primaria & 0xFF) / 255f,
            ((secundaria >> 16) & 0xFF) / 255f, ((secundaria >> 8) & 0xFF) / 255f, (secundaria & 0xFF) / 255f,
            Math.max(0f, def.outlineThickness()));
        campoEstado.set(null, estado);
    }

    private static void desliga(Throwable t) {
        // Only the first failure is logged.
        if (desligado) return;
        desligado = true;
        ATIVOS.clear();
        ZenkaiCore.LOGGER.warn("[NPCs] Contorno de NPC desligado nesta sessao (DMZ mudou?): {}", t.toString());
    }
}
