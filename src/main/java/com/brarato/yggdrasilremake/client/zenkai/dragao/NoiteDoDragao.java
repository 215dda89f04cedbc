/*
 * Darkens the sky while a summoned dragon is still waiting to grant a wish. Join and leave events
 * keep a weak set of dragon wish entities. Each end-of-tick pass raises the shared value toward 1
 * while any live dragon in the current level has not granted its wish, and lowers it toward 0
 * otherwise. escuro turns the previous and current values into a smoothed intensity for the
 * partial tick. The remaining public methods and the fog handler use that intensity to blend sky
 * colour, light, clouds, rain, stars, sunrise and fog toward night, with separate targets for
 * Namek.
 */
package com.brarato.yggdrasilremake.client.zenkai.dragao;

import com.dragonminez.common.init.entities.dragon.DragonWishEntity;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class NoiteDoDragao {
    /**
     * At one step per tick, darkness takes 60 ticks to rise from 0 to 1 and 70 ticks to fall back.
     */
    private static final float SOBE = 1.0F / 60.0F;
    private static final float DESCE = 1.0F / 70.0F;
    private static final float ESTRELAS_TERRA = 0.50F;

    private static final float ESTRELAS_NAMEK = 0.55F;
    private static final float NUVEM = 0.28F;
    private static final float LUZ_DE_NOITE = 0.20F;
    private NoiteDoDragao() {}

    private static final ResourceLocation NAMEK = new ResourceLocation("dragonminez", "namek");
    /**
     * Weak keys let the garbage collector drop entities that never fire a leave event.
     */
    private static final Set<DragonWishEntity> DRAGOES =
            Collections.newSetFromMap(new WeakHashMap<>());

    private static float valor;
    private static float antes;
    private static ClientLevel nivel;

    @SubscribeEvent
    public static void aoEntrar(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof DragonWishEntity dragao) {
            DRAGOES.add(dragao);
        }
    }

    @SubscribeEvent
    public static void aoSair(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof DragonWishEntity dragao) {
            DRAGOES.remove(dragao);
        }
    }

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // A level change, including to or from null, restarts the fade from zero and drops dragons
        // that belong to another level.
        if (mc.f_91073_ != nivel) {
            nivel = mc.f_91073_;
            valor = 0.0F;
            antes = 0.0F;
            DRAGOES.removeIf(entidade -> entidade.m_9236_() != nivel);
        }

        // antes keeps the last tick's value so escuro can interpolate between ticks by partial
        // tick.
        antes = valor;
        boolean ativo = false;
        if (mc.f_91073_ != null) {
            for (DragonWishEntity dragao : DRAGOES) {
                // Entities for which m_213877_ is true, or that sit in another level, are ignored.
                if (!dragao.m_213877_() && dragao.m_9236_() == mc.f_91073_) {
                    DragoesV22Cliente.ajustar(dragao);
                    // ajustar runs for every matching dragon, but only one whose wish is not yet
                    // granted keeps the darkness rising.
                    if (!dragao.hasGrantedWish()) ativo = true;
                }
            }
        }
        // Example: from 0.5, an active tick gives 0.5 + 1/60 ≈ 0.517, and an inactive tick gives
        // 0.5 - 1/70 ≈ 0.486; results are clamped to 0..1.
        valor = ativo
                ? Math.min(1.0F, valor + SOBE)
                : Math.max(0.0F, valor - DESCE);
    }

    public static float escuro(float pt) {
        if (valor <= 0.0F && antes <= 0.0F) return 0.0F;
        // During an active transform cinematic, all night effects are suppressed.
        if (TransformCinemaClient.ativa()) return 0.0F;
        // Interpolates from antes to valor by pt and clamps to 0..1. The smoothstep then eases
        // both ends, so 0.25 gives 0.15625 and 0.5 stays 0.5.
        float suave = Mth.m_14036_(Mth.m_14179_(pt, antes, valor), 0.0F, 1.0F);
        // smoothstep
        return suave * suave * (3.0F - 2.0F * suave);
    }

    private static boolean namek(ClientLevel level) {
        return level != null && NAMEK.equals(level.m_46472_().m_135782_());
    }

    public static Vec3 corDoCeu(ClientLevel level, Vec3 cor, float pt) {
        float intensidade = escuro(pt);
        if (intensidade <= 0.0F) return cor;
        // The Namek colour applies only when the dimension's location is dragonminez:namek.
        Vec3 noite = namek(level)
                ? new Vec3(0x04 / 255.0, 0x0A / 255.0, 0x07 / 255.0)
                : new Vec3(0x03 / 255.0, 0x05 / 255.0, 0x0B / 255.0);
        return cor.m_165921_(noite, intensidade);
    }

    public static float luzDoCeu(float luz, float pt) {
        float intensidade = escuro(pt);
        return intensidade <= 0.0F
                ? luz
                : Mth.m_14179_(intensidade, luz, Math.min(luz, LUZ_DE_NOITE));
    }

    public static Vec3 nuvens(Vec3 cor, float pt) {
        float intensidade = escuro(pt);
        return intensidade <= 0.0F
                ? cor
                : cor.m_82490_(Mth.m_14179_(intensidade, 1.0F, NUVEM));
    }

    public static float chuvaDoCeu(float chuva, float pt) {
        float intensidade = escuro(pt);
        // Rain is raised to at least 0.95 × intensity and is never lowered.
        return intensidade <= 0.0F ? chuva : Math.max(chuva, 0.95F * intensidade);
    }

    public static float estrelas(ClientLevel level, float estrelas, float pt) {
        float intensidade = escuro(pt);
        if (intensidade <= 0.0F) return estrelas;
        float chuva = level.m_46722_(pt);
        // The target is whichever is larger: the incoming star value dimmed by rain, or intensity
        // times the per-dimension star level.
        float desejado = Math.max(estrelas * (1.0F - chuva),
                intensidade * (namek(level) ? ESTRELAS_NAMEK : ESTRELAS_TERRA));
        // The target is divided by one minus the raised rain from chuvaDoCeu, floored at 0.05.
        // With no stars, no rain and full intensity on Terra, this gives 0.5 / 0.05 = 10.
        float fator = Math.max(0.05F, 1.0F - chuvaDoCeu(chuva, pt));
        return desejado / fator;
    }

    public static float[] nascente(float[] cor, float pt) {
        float intensidade = escuro(pt);
        if (cor == null || intensidade <= 0.0F) return cor;
        // Near-full darkness removes the sunrise colour entirely by returning null.
        if (intensidade >= 0.98F) return null;
        // A copy is returned, so the caller's array is left untouched. Element 3 is scaled by 1 -
        // intensity, so intensity 0.5 halves it.
        float[] copia = cor.clone();
        if (copia.length > 3) copia[3] *= 1.0F - intensidade;
        return copia;
    }

    @SubscribeEvent
    public static void corDaNevoa(ViewportEvent.ComputeFogColor event) {
        float intensidade = escuro((float) event.getPartialTick());
        // Fog is only recoloured when the camera's fog type is NONE.
        if (intensidade <= 0.0F || event.getCamera().m_167685_() != FogType.NONE) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        float r;
        float g;
        float b;
        if (namek(level)) {
            r = 0x0F / 255.0F;
            g = 0x1D / 255.0F;
            b = 0x17 / 255.0F;
        } else {
            r = 0x0B / 255.0F;
            g = 0x12 / 255.0F;
            b = 0x20 / 255.0F;
        }
        // Each channel blends from the event's colour toward the dimension's night fog colour by
        // the intensity.
        event.setRed(Mth.m_14179_(intensidade, event.getRed(), r));
        event.setGreen(Mth.m_14179_(intensidade, event.getGreen(), g));
        event.setBlue(Mth.m_14179_(intensidade, event.getBlue(), b));
    }
}
