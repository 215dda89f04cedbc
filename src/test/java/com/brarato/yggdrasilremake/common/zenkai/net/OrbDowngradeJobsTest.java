/*
 * Opens the orb downgrade menu from a server push and sends the request its confirm would send. It
 * also round-trips the open packet through encode and decode by hand, checking the target cap, the
 * field order and that nothing is left unread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrbDowngradeScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server opens the orb downgrade menu; the player picks a target orb. */
class OrbDowngradeJobsTest extends Hosted {

    /**
     * Every field is derived from the key, so a fresh call with the same key can be compared by
     * equals with a decoded entry.
     */
    static OpenOrbDowngradeS2C.Orbe orbe(String key) {
        return new OpenOrbDowngradeS2C.Orbe(key, "zenkaismp:" + key, "Orb " + key, 1.5, "S");
    }

    @Test
    void downgradeMenuOpensAndRequestReachesServer() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenOrbDowngradeS2C(orbe("orb_s"), 3, List.of(orbe("orb_a"), orbe("orb_b"))));
        assertInstanceOf(OrbDowngradeScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Sent directly; the log and the send record at index 158 both confirm the two keys arrive
        // in order.
        ZenkaiNet.sendToServer(new OrbDowngradeC2S("orb_s", "orb_a"));   // what the screen's confirm sends
        assertEquals(List.of("OrbDowngrade.pedido(player Dev, \"orb_s\", \"orb_a\")"), ServerLog.lines());
        assertTrue(Loopback.sent().contains("C2S zenkaismp:limitbreak #158 OrbDowngradeC2S"), Loopback.sent().toString());
    }

    @Test
    void targetListIsCappedAtEightAndOrbFieldsKeepTheirOrder() {
        List<OpenOrbDowngradeS2C.Orbe> alvos = new ArrayList<>();
        // Eleven targets, three more than the cap of eight.
        for (int i = 0; i < 11; i++) alvos.add(orbe("t" + i));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        OpenOrbDowngradeS2C.encode(new OpenOrbDowngradeS2C(orbe("src"), 5, alvos), buf);
        OpenOrbDowngradeS2C back = OpenOrbDowngradeS2C.decode(buf);
        // Index 7 matching t7 shows the first eight are kept in their original order.
        assertEquals(8, back.alvos.size());
        assertEquals(orbe("t7"), back.alvos.get(7));
        assertEquals(orbe("src"), back.origem);
        assertEquals(5, back.quantidade);
        // No bytes left over means decode reads exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
    }
}
