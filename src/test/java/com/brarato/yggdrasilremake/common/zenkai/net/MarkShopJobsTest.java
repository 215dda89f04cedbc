/*
 * Checks how OpenMarkShopS2C opens, refreshes or replaces MarkShopScreen, and that a buy click
 * sends MarkShopBuyC2S only while the button is enabled. The screen is clicked directly and the
 * server side is read from ServerLog lines.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.MarkShopScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The Majin/Kaioshin mark shop opens; the player buys the mark. */
class MarkShopJobsTest extends Hosted {

    /**
     * The buy button is enabled in every snapshot built here; refresh marks an update meant for an
     * already open screen.
     */
    static OpenMarkShopS2C loja(String tipo, boolean refresh) {
        return new OpenMarkShopS2C(tipo, "zenkaismp:mark", "Mark", List.of("line"), "Buy", true, refresh);
    }

    @Test
    void markShopOpensAndPurchaseReachesServer() {
        ZenkaiNet.sendTo(host.serverPlayer, loja(OpenMarkShopS2C.MAJIN, false));
        MarkShopScreen s = assertInstanceOf(MarkShopScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // A refresh of a type other than the open one is ignored; the non-refresh open after it
        // replaces the screen.
        ZenkaiNet.sendTo(host.serverPlayer, loja(OpenMarkShopS2C.KAIOSHIN, true));
        assertSame(s, host.mc.f_91080_, "a refresh of another type is dropped");
        ZenkaiNet.sendTo(host.serverPlayer, loja(OpenMarkShopS2C.KAIOSHIN, false));
        assertEquals(OpenMarkShopS2C.KAIOSHIN, ((MarkShopScreen) host.mc.f_91080_).tipo(), "another type replaces it");
        ZenkaiNet.sendToServer(new MarkShopBuyC2S(OpenMarkShopS2C.KAIOSHIN));
        assertEquals(List.of("MarkShop.pedido(player Dev, \"kaioshin\")"), ServerLog.lines());
    }

    @Test
    void disabledBuyButtonSendsNothing() {
        OpenMarkShopS2C off = new OpenMarkShopS2C(OpenMarkShopS2C.MAJIN, "zenkaismp:mark", "Mark", List.of("line"), "Owned", false, false);
        ZenkaiNet.sendTo(host.serverPlayer, off);
        MarkShopScreen s = assertInstanceOf(MarkShopScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Rebuilds the screen layout: scale k from a 404 by 272 frame plus 32 pixels, clamped to
        // 0.01 through 1, then the point 190,220 inside a centred 380 by 240 panel, where the test
        // expects the buy button.
        float k = Math.max(0.01F, Math.min(1.0F, Math.min((s.f_96543_ - 32.0F) / 404.0F, (s.f_96544_ - 32.0F) / 272.0F)));
        double x = (s.f_96543_ - 380 * k) / 2.0F + 190 * k, y = (s.f_96544_ - 240 * k) / 2.0F + 220 * k;
        s.m_6375_(x, y, 0);
        assertTrue(ServerLog.lines().isEmpty(), "a disabled button buys nothing: " + ServerLog.lines());
        // A same-type refresh with the button enabled updates the open screen, so the same click
        // now buys.
        ZenkaiNet.sendTo(host.serverPlayer, loja(OpenMarkShopS2C.MAJIN, true));
        s.m_6375_(x, y, 0);
        assertEquals(List.of("MarkShop.pedido(player Dev, \"majin\")"), ServerLog.lines(), "enabled again, it buys");
    }
}
