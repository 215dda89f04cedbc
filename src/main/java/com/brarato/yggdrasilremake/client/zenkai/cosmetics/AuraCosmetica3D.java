package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.shader.DMZShaders;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.Cosmetics;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Auras cosméticas 3D: usa o AuraRenderer.executeSmoothDraw do DMZ com um ShaderInstance NOSSO
 * substituindo temporariamente o campo DMZShaders.auraSmooth3DShader durante o desenho.
 *
 * Jogador com uma aura 3D sem shader registrado simplesmente cai fora — o DMZ continua
 * desenhando a aura normal da forma, nada quebra.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AuraCosmetica3D {

    /**
     * A name gets an entry only when its registration callback delivers the instance. A missing
     * name means the form's normal aura is used.
     */
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private static final Set<String> DESENHADAS = new HashSet<>();
    @Nullable
    private static Method desenhoSmooth;
    /**
     * Set after the first lookup, so the reflective search runs only once, even when it found
     * nothing.
     */
    private static boolean procurou;
    /**
     * Once true, every 3D cosmetic aura is off until the game restarts.
     */
    private static boolean falhou;
    /**
     * Guards against re-entry. A nested draw would save our own shader as the "original" and
     * restore the wrong one.
     */
    private static boolean desenhando;
    @Nullable
    private static ShaderInstance emUso;

    private AuraCosmetica3D() {}

    /**
     * Registra o shader de cada formato de aura cosmética 3D (cosaura_&lt;nome&gt;). Cada registro
     * tem try/catch PROPRIO: um shader quebrado não derruba o registro dos outros formatos.
     * Sem instância registrada, quem equipar essa aura fica com a aura normal da forma.
     */
    @SubscribeEvent
    public static void aoRegistrar(RegisterShadersEvent evento) {
        List<String> formatos = Cosmetics.AURAS.stream()
                .filter(Cosmetics::is3D).map(it -> Cosmetics.aura3D(it.id())).toList();
        for (String nome : formatos) {
            try {
                // The map is filled in the callback, when the instance is handed back, not when it
                // is constructed.
                evento.registerShader(new ShaderInstance(evento.getResourceProvider(),
                                new ResourceLocation("zenkaismp", "cosaura_" + nome), DefaultVertexFormat.f_85814_), instancia -> SHADERS.put(nome, instancia));
            } catch (IOException | RuntimeException e) {
                // Um formato problemático degrada esse formato (aura normal no lugar), não
                // derruba o registro dos outros.
                SHADERS.remove(nome);
                ZenkaiCore.LOGGER.error("[Auras 3D] Nao consegui registrar o shader cosaura_{}; "
                        + "quem equipar essa aura fica com a aura normal da forma.", nome, e);
            }
        }
    }

    /** True se existe um shader 3D REGISTRADO para esta aura cosmética e o desenho smooth está disponível. */
    public static boolean pronta(@Nullable String nome) {
        // The first call also triggers the reflective lookup and its log lines.
        return nome != null && !falhou && SHADERS.get(nome) != null && metodo() != null;
    }

    /**
     * Desenha a aura 3D cosmética do jogador pelo executeSmoothDraw do DMZ, com o shader dela no
     * lugar do padrão durante esta única chamada. Retorna false se não há shader ou método, se já
     * está desenhando ou se um desenho anterior falhou.
     */
    public static boolean desenhar(Player jogador, Object dados, AuraRenderer.AuraLayer camada,
                                   PoseStack pilha, Matrix4f projecao, float parcial, boolean primeiraPessoa, boolean emPe) {
        if (desenhando || falhou) return false;
        String nome = ClientAuras.aura3DDe(jogador);
        ShaderInstance shader = nome == null ? null : SHADERS.get(nome);
        Method metodo = shader == null ? null : metodo();
        if (metodo == null) return false;
        // Saved before the swap so the finally block can put the shader back.
        ShaderInstance original = DMZShaders.auraSmooth3DShader;
        desenhando = true;
        // embrulharBloom can see the shader only while invoke is running; finally resets it to
        // null.
        emUso = shader;
        DMZShaders.auraSmooth3DShader = shader;
        try {
            // Static call with 8 arguments in the declared order. A wrong target or argument type
            // throws, which lands in the catch and sets falhou.
            metodo.invoke(null, jogador, dados, camada, pilha, projecao, parcial, primeiraPessoa, emPe);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Nunca derruba: desliga as auras 3D cosmeticas ate reiniciar o jogo.
            falhou = true;
            ZenkaiCore.LOGGER.error("[Auras 3D] O desenho smooth do DMZ falhou com a aura {}; "
                    + "auras 3D cosmeticas desligadas ate reiniciar o jogo.", nome, e);
            return false;
        } finally {
            // Garante que o shader oficial volta mesmo se o smooth lancar no meio do desenho.
            DMZShaders.auraSmooth3DShader = original;
            desenhando = false;
            emUso = null;
        }
        // DESENHADAS only grows, so this info line is logged once per aura name per session.
        if (DESENHADAS.add(nome)) {
            // Uma vez por aura: confirma nos logs que o shader cosmetico esta sendo usado pelo
            // caminho do DMZ.
            ZenkaiCore.LOGGER.info("[Auras 3D] Aura cosmetica {} desenhada pelo executeSmoothDraw do DMZ.", nome);
        }
        return true;
    }

    /**
     * Embrulha o redesenho do bloom para ele REAPLICAR o shader 3D em uso enquanto roda.
     * Sem desenho em andamento ou sem redesenho, devolve o original.
     */
    public static Runnable embrulharBloom(Runnable redesenho) {
        // The shader is read now, because emUso is null again once desenhar returns, and the
        // Runnable may run after that.
        ShaderInstance shader = emUso;
        if (shader == null || redesenho == null) return redesenho;
        return () -> {
            ShaderInstance original = DMZShaders.auraSmooth3DShader;
            DMZShaders.auraSmooth3DShader = shader;
            try {
                redesenho.run();
            } finally {
                DMZShaders.auraSmooth3DShader = original;
            }
        };
    }

    @Nullable
    private static Method metodo() {
        if (procurou) return desenhoSmooth;
        procurou = true;
        // Procura por nome+aridade, nao pela assinatura completa.
        for (Method m : AuraRenderer.class.getDeclaredMethods()) {
            if (!m.getName().equals("executeSmoothDraw")) continue;
            if (m.getParameterCount() != 8) continue;
            m.setAccessible(true);
            desenhoSmooth = m;
            break;
        }
        // Qualquer metodo do AuraRenderer com esse trecho no nome prova que o gancho entrou.
        boolean gancho = false;
        for (Method m : AuraRenderer.class.getDeclaredMethods()) {
            if (m.getName().contains("zenkai$auraCosmetica3D")) {
                gancho = true;
                break;
            }
        }
        if (desenhoSmooth == null) {
            ZenkaiCore.LOGGER.error("[Auras 3D] AuraRenderer.executeSmoothDraw nao existe neste DMZ; auras 3D cosmeticas desligadas.");
        } else if (!gancho) {
            ZenkaiCore.LOGGER.error("[Auras 3D] O CosmeticAura3DMixin nao entrou no AuraRenderer; a aura 3D cosmetica nao vai aparecer (fica a aura normal da forma).");
        } else {
            ZenkaiCore.LOGGER.info("[Auras 3D] Gancho no AuraRenderer ok, {} formatos com shader: {}.", SHADERS.size(), SHADERS.keySet());
        }
        return desenhoSmooth;
    }
}
