package com.brarato.yggdrasilremake.client.zenkai.voo;

import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.ReleaseNode;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Limite da velocidade de voo, em percentual. ReleaseNode: o botão principal
 * redefine pra 100% (limite desligado) e as opções vão de 100% a 5%, em
 * passos de 5%.
 *
 * <p>Ausente quando o jogador não pode voar.</p>
 */
public class VooVelocidadeNode extends ReleaseNode {

    @Override
    public Component label(StatsData data) {
        return Component.m_237115_("gui.action.dragonminez.flightspeed");
    }

    @Override
    public ResourceLocation icon(StatsData data) {
        return null;
    }

    @Override
    public String faceText(StatsData data) {
        // Shows the stored option as is; for example, 35 gives "35%".
        return ZenkaiFeatureOptions.flightSpeedLimit() + "%";
    }

    @Override
    public boolean visible(StatsData data) {
        return VooNode.podeVoar(data);
    }

    @Override
    public boolean active(StatsData data) {
        // Active whenever a limit below 100% is stored.
        return ZenkaiFeatureOptions.flightSpeedLimit() < VooLimite.MAXIMO;
    }

    @Override
    public int labelColor(StatsData data) {
        // Green highlights that a limit is in effect.
        return active(data) ? 0x2BFF00 : 0xFFFFFF;
    }

    @Override
    public void onSelect(StatsData data) {
        // The main button resets to 100, which turns the limit off; playToggle(false) signals that
        // off state.
        ZenkaiFeatureOptions.setFlightSpeedLimit(VooLimite.MAXIMO);
        playToggle(false);
    }

    /** 20 opções, 100% no topo → 5% em baixo (decrescente). */
    @Override
    public List<RadialNode> buildOptions(StatsData data) {
        List<RadialNode> opcoes = new ArrayList<>();
        // Counts down from 100 to 5 by 5: 100, 95, ..., 5, which gives (100 - 5) / 5 + 1 = 20
        // options.
        for (int valor = VooLimite.MAXIMO; valor >= VooLimite.MINIMO; valor -= VooLimite.PASSO) {
            opcoes.add(new VooVelocidadeOpcaoNode(valor));
        }
        return opcoes;
    }
}
