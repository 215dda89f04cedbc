/*
 * Radial-menu entry that switches flight between search and combat mode, shown only to players who
 * pass VooNode.podeVoar. The current mode comes from the player's stats status, where a flight
 * mode of 1 means combat and any other value means search. While the "fly" skill is active,
 * selecting sends a FlightModeC2S packet with no fields and changes no local state, so the label
 * and highlight change only when the stats data changes. Out of flight it only shows a message to
 * the local player and plays a click.
 */
package com.brarato.yggdrasilremake.client.zenkai.voo;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.network.C2S.FlightModeC2S;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Alterna o modo de voo entre busca e combate. Fora de voo o label fica apagado
 * e a seleção só avisa o jogador.
 */
public class VooModoNode extends AbstractRadialNode {

    @Override
    public Component label(StatsData data) {
        return Component.m_237115_(emCombate(data) ? "gui.dragonminez.radial.flight_mode.combat" : "gui.dragonminez.radial.flight_mode.search");
    }

    @Override
    public ResourceLocation icon(StatsData data) {
        return icon("fly");
    }

    @Override
    public boolean visible(StatsData data) {
        return VooNode.podeVoar(data);
    }

    @Override
    public boolean active(StatsData data) {
        return emCombate(data);
    }

    @Override
    public int labelColor(StatsData data) {
        // The label is white while flying and grey otherwise, which hints that the mode can't be
        // switched outside flight.
        return voando(data) ? 0xFFFFFF : 0xA0A0A0;
    }

    @Override
    public void onSelect(StatsData data) {
        if (!voando(data)) {
            // Fora de voo o modo não pode ser trocado: só mostra o aviso.
            LocalPlayer jogador = Minecraft.m_91087_().f_91074_;
            // Without a local player there is no one to show the message to, so only the click
            // sound plays.
            if (jogador != null) {
                jogador.m_5661_(Component.m_237115_("message.zenkaismp.flight.mode_needs_flight"), true);
            }
            playClick();
            return;
        }

        // The mode is read before sending because the packet carries no target mode; the sound
        // plays for the expected new state, so leaving combat plays playToggle(false).
        boolean eraCombate = emCombate(data);
        NetworkHandler.sendToServer(new FlightModeC2S());
        playToggle(!eraCombate);
    }

    private static boolean emCombate(StatsData data) {
        // Null data counts as search mode.
        return data != null && data.getStatus().getFlightMode() == 1;
    }

    private static boolean voando(StatsData data) {
        return data != null && data.getSkills().isSkillActive("fly");
    }
}
