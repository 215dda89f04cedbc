package com.brarato.yggdrasilremake;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.senzu.SenzuConfig;
import net.minecraft.client.gui.screens.MenuScreens;
import org.junit.jupiter.api.Test;

/** The start joins every registration: registries, channels, common setup, client setup. */
class StartTest extends Hosted {

    @Test
    void startMakesEveryRegistration() {
        assertNotNull(ZenkaiNet.CHANNEL, "ZenkaiNet registered");
        assertNotNull(ZenkaiItems.ALTAR_MENU.get(), "deferred registers filled");
        assertNotNull(SenzuConfig.get(), "senzu.yml copied and read in common setup");
        assertNotNull(MenuScreens.factory(ZenkaiItems.ALTAR_MENU.get()), "altar screen bound on the client");
        assertTrue(host.started.contains("configs: 2"), host.started.toString());
    }
}
