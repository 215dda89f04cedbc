package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraEstilos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ajusta as camadas de aura (mistura com a aura hakaishin) e a escala do corpo
 * enquanto o jogador deste cliente está meditando.
 */
@OnlyIn(Dist.CLIENT)
public final class AuraMeditacao {

    private AuraMeditacao() {}

    private static final String BILLS = AuraEstilos.auraType("hakaishin", 0);

    /** É o jogador deste cliente meditando? */
    public static boolean vale(Player jogador) {
        return jogador != null
                && jogador == Minecraft.m_91087_().f_91074_
                && ClientTreinoImagem.meditando();
    }

    /** Esmaece as camadas base e sobrepõe a aura hakaishin conforme o progresso da meditação. */
    public static List<AuraRenderer.AuraLayer> camadas(List<AuraRenderer.AuraLayer> base, float parcial) {
        // Returns null, not an empty list, when there are no base layers; an empty list means only
        // that the fade made every layer invisible.
        if (base == null || base.isEmpty()) return null;

        float alfa = MeditacaoClient.auraAlfa(parcial);
        if (alfa <= 0.01F) return List.of();

        float bills = MeditacaoClient.bills(parcial);
        AuraRenderer.AuraLayer primeira = base.get(0);
        float[] cor = (primeira.color == null || primeira.color.length < 3)
                ? null : primeira.color.clone();
        if (cor != null) TreinoCor.viu(cor);

        List<AuraRenderer.AuraLayer> out = new ArrayList<>();
        // Crossfade: base layers take (1 - bills) and the hakaishin layer takes bills. With alfa
        // 0.8, bills 0.25 and alpha 0.6, a base layer gets 0.36 and the hakaishin layer 0.12.
        if (bills < 0.99F) {
            for (AuraRenderer.AuraLayer camada : base) {
                AuraRenderer.AuraLayer nova = new AuraRenderer.AuraLayer(camada.type, camada.layerId,
                        camada.color == null ? null : camada.color.clone(), camada.alpha * alfa * (1F - bills));
                nova.style = camada.style;
                out.add(nova);
            }
        }
        if (bills > 0.01F && !BILLS.isEmpty()) {
            float[] dele = cor != null ? cor : TreinoCor.aura().clone();
            // The hakaishin layer is never weighted below 0.35, even when the first base layer is
            // fainter.
            out.add(new AuraRenderer.AuraLayer(BILLS, primeira.layerId, dele,
                    Math.max(0.35F, primeira.alpha) * alfa * bills));
        }
        return out;
    }

    /** Escala do corpo deformada pela meditação, com uma leve oscilação de respiração. */
    public static float[] escala(float[] base, float parcial) {
        // Arrays shorter than 3 are returned as the same instance.
        if (base == null || base.length < 3) return base;
        float d = MeditacaoClient.deforma(parcial);
        float respira = 1F + 0.03F * (float) Math.sin((MeditacaoClient.t + parcial) * 0.12F);
        // At d = 1, X and Z shrink to 0.68 and Y grows to 1.42, all times the ±3% breathing
        // factor.
        return new float[] {
                base[0] * (1F - 0.32F * d) * respira,
                base[1] * (1F + 0.42F * d) * respira,
                base[2] * (1F - 0.32F * d) * respira
        };
    }
}
