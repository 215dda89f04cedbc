package com.brarato.yggdrasilremake;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.senzu.SenzuConfig;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.ForgeRegistries;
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

    @Test
    void everyEntityTypeTheModRegistersHasARenderer() {
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        host.modBus.post(renderers);
        for (var e : ForgeRegistries.ENTITY_TYPES.getEntries())
            if (e.getKey().m_135782_().m_135827_().equals("zenkaismp"))
                assertTrue(renderers.getEntityRenderers().containsKey(e.getValue()), e.getKey().m_135782_() + " has no renderer");
    }
}
