package com.brarato.yggdrasilremake;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.senzu.SenzuConfig;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.event.AddPackFindersEvent;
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
    void builtInPackReadsItsInfoFromTheJar() {
        AddPackFindersEvent finders = new AddPackFindersEvent(PackType.CLIENT_RESOURCES);
        host.modBus.post(finders);
        List<Pack> packs = new ArrayList<>();
        finders.getSources().forEach(s -> s.m_7686_(packs::add));
        assertEquals(1, packs.size(), "zenkaipack/pack.mcmeta found");
        assertEquals("ZenkaiExtra NPCs", packs.get(0).info().description().getString());
        assertEquals(18, packs.get(0).info().format());
    }
}
