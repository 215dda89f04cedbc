/*
 * Radial toggle for the flight-mode lock, a client-side option held in ZenkaiFeatureOptions. The
 * label, icon, highlight and colour all read that option on each call, so they all flip as soon as
 * onSelect writes the inverted value. Visibility uses the same podeVoar check as the other flight
 * entries.
 */
package com.brarato.yggdrasilremake.client.zenkai.voo;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Liga/desliga a trava do modo de voo. */
public class VooTravaNode extends AbstractRadialNode {

    // Texture anchors — icon files live at zenkaismp/textures/gui/radial/.
    private static final ResourceLocation TRAVADO = new ResourceLocation("zenkaismp", "textures/gui/radial/flight_locked.png");
    /**
     * The locked or unlocked icon is chosen in icon() from the current lock option.
     */
    private static final ResourceLocation DESTRAVADO = new ResourceLocation("zenkaismp", "textures/gui/radial/flight_unlocked.png");

    @Override
    public Component label(StatsData data) {
        return Component.m_237115_(ZenkaiFeatureOptions.flightModeLock() ? "gui.dragonminez.radial.flight_mode.locked" : "gui.dragonminez.radial.flight_mode.unlocked");
    }

    @Override
    public ResourceLocation icon(StatsData data) {
        return ZenkaiFeatureOptions.flightModeLock() ? TRAVADO : DESTRAVADO;
    }

    @Override
    public boolean visible(StatsData data) {
        return VooNode.podeVoar(data);
    }

    @Override
    public boolean active(StatsData data) {
        return ZenkaiFeatureOptions.flightModeLock();
    }

    @Override
    public int labelColor(StatsData data) {
        // Green when the lock is on, red when it is off.
        return active(data) ? 0x2BFF00 : 0xFF1B00;
    }

    @Override
    public void onSelect(StatsData data) {
        // Reading the option once keeps the stored value and the toggle sound in agreement.
        boolean ligada = ZenkaiFeatureOptions.flightModeLock();
        ZenkaiFeatureOptions.setFlightModeLock(!ligada);
        playToggle(!ligada);
    }
}
