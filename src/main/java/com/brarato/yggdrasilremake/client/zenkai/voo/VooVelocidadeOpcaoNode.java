/*
 * One fixed percentage in the flight-speed submenu; selecting it stores that value as the speed
 * limit, and it is highlighted when the stored limit equals it.
 */
package com.brarato.yggdrasilremake.client.zenkai.voo;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Um dos 20 valores do radial de velocidade de voo (5% a 100%). */
public class VooVelocidadeOpcaoNode extends AbstractRadialNode {

    private final int valor;

    public VooVelocidadeOpcaoNode(int valor) {
        // Normalizing keeps the value on the 5% grid: 37 becomes 35, 3 becomes 5, and 0 or less
        // becomes 100.
        this.valor = VooLimite.normalizar(valor);
    }

    @Override
    public Component label(StatsData data) {
        // Texto cru, sem tradução.
        return Component.m_237113_(valor + "%");
    }

    @Override
    public ResourceLocation icon(StatsData data) {
        return null;
    }

    @Override
    public boolean active(StatsData data) {
        // The comparison uses the stored option as-is, so a stored value off the 5% grid
        // highlights no option.
        return ZenkaiFeatureOptions.flightSpeedLimit() == valor;
    }

    @Override
    public int labelColor(StatsData data) {
        return active(data) ? 0x2BFF00 : 0xFFFFFF;
    }

    @Override
    public void onSelect(StatsData data) {
        ZenkaiFeatureOptions.setFlightSpeedLimit(valor);
        playClick();
    }
}
