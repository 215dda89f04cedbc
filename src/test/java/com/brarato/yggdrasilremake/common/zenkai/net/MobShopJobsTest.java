/*
 * Checks that an egg-merchant push opens the merchant screen only when it is not flagged as a
 * refresh, then sends a buy request straight to the server and reads the handler call back from
 * the server log.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.EggMerchantScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The egg merchant opens; the player buys one egg or a batch. */
class MobShopJobsTest extends Hosted {

    /**
     * Builds a one-offer shop whose boolean argument is the only difference between the two pushes
     * below, so the test isolates the refresh flag.
     */
    static OpenMobShopS2C loja(boolean refresh) {
        return new OpenMobShopS2C(List.of(new OpenMobShopS2C.Ovo("cow", "minecraft:cow_spawn_egg", 1, 500L,
                List.of(new OpenMobShopS2C.Preco("minecraft:emerald", 3, 5)))), 9000L, refresh);
    }

    @Test
    void merchantOpensAndPurchaseReachesServer() {
        // With no screen open beforehand, this refresh push must leave none.
        ZenkaiNet.sendTo(host.serverPlayer, loja(true));
        assertNull(host.mc.f_91080_, "a refresh never opens the shop");
        ZenkaiNet.sendTo(host.serverPlayer, loja(false));
        assertInstanceOf(EggMerchantScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Sent directly rather than by clicking; the logged call shows the offer key and boolean
        // passed through unchanged.
        ZenkaiNet.sendToServer(new MobShopBuyC2S("cow", true));
        assertEquals(List.of("MobShop.pedido(player Dev, \"cow\", true)"), ServerLog.lines());
    }
}
