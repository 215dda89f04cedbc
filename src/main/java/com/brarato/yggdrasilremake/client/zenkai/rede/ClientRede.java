package com.brarato.yggdrasilremake.client.zenkai.rede;

import com.dragonminez.client.render.effects.AuraModeState;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.net.RedeHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.rede.StatsDeltaFormato;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientRede {

    private ClientRede() {}

    private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/Rede");

    /** Manda o hello ao servidor assim que o cliente conecta. */
    @SubscribeEvent
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        ZenkaiNet.sendToServer(new RedeHelloC2S(7));
    }

    /**
     * Aplica um delta de stats num jogador do nível do cliente: funde o delta
     * no save dos stats, recarrega-os e reconcilia a aura local.
     */
    public static void aplicarDelta(int jogador, CompoundTag delta) {
        ClientLevel nivel = Minecraft.m_91087_().f_91073_;
        // Outside a world, or if the id is not a loaded player, the delta is dropped.
        if (nivel == null) return;
        var ent = nivel.m_6815_(jogador);
        if (!(ent instanceof Player p)) return;

        StatsProvider.get(StatsCapability.INSTANCE, p).ifPresent(dados -> {
            // The delta is merged onto a full save of the current stats, so load receives complete
            // data rather than only the changed keys.
            CompoundTag completo = StatsDeltaFormato.aplicar(dados.save(), delta);
            try {
                dados.load(completo);
            } catch (ClassNotFoundException e) {
                // load falhou: avisa e descarta o delta
                LOG.error("[Rede] Delta de stats sem PlayerQuestData para {}: {}",
                        p.m_36316_().getName(), e.toString());
                // This return leaves only the lambda; reconcileLocal below still runs.
                return;
            }
            p.m_6210_();
            p.refreshDisplayName();
        });

        // Runs even when the player has no stats capability or the load failed.
        AuraModeState.reconcileLocal(p);
    }
}
