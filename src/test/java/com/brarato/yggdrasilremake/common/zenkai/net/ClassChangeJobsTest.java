/*
 * Sends OpenClassChangeS2C to open ClassChangeScreen and clicks it in window coordinates. It
 * checks that confirm sends ClassChange.pedido and closes the screen only when changes remain and
 * a class other than the current one is picked. It also checks that the class list is cut to 16
 * entries on the wire.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.ClassChangeScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server opens the class-change menu; the player picks a class and confirms. */
class ClassChangeJobsTest extends Hosted {

    /** Clicks window coordinates (x, y) of a 420x266 window scaled and centred as ClassChangeScreen draws it. */
    static void click(Screen s, double x, double y) {
        // The scale fits a 444x298 box (the window plus 16 px on each side) into the screen, kept
        // between 0.01 and 1; a 300x200 screen gives min(268/444, 168/298) ≈ 0.564.
        float scale = Math.max(0.01f, Math.min(1.0f, Math.min((s.f_96543_ - 32f) / 444f, (s.f_96544_ - 32f) / 298f)));
        // These offsets centre the scaled 420x266 window; the click then maps window coordinates
        // into screen coordinates.
        float wx = (s.f_96543_ - 420 * scale) / 2f, wy = (s.f_96544_ - 266 * scale) / 2f;
        s.m_6375_(wx + x * scale, wy + y * scale, 0);
    }

    @Test
    void classChangeMenuOpensAndConfirmReachesServer() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenClassChangeS2C("warrior", List.of("warrior", "tank", "cleric"), 1));
        assertInstanceOf(ClassChangeScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        Screen s = host.mc.f_91080_;
        // Rows start at y 50 and are 23 apart, and the +5 lands inside row index 2.
        click(s, 20, 50 + 2 * 23 + 5);   // third row: cleric
        // This point is where the confirm button sits in window coordinates.
        click(s, 200, 245);              // confirm
        assertNull(host.mc.f_91080_, "closes after sending");
        assertEquals(List.of("ClassChange.pedido(player Dev, \"cleric\")"), ServerLog.lines());
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void confirmNeedsChangesLeftAndAnotherClass() {
        // The last argument is the number of changes left, here 0.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenClassChangeS2C("warrior", List.of("warrior", "tank"), 0));
        Screen s = host.mc.f_91080_;
        click(s, 20, 50 + 23 + 5);
        click(s, 200, 245);
        assertSame(s, host.mc.f_91080_, "no changes left: confirm does nothing");
        // The current class "tank" is preselected, so confirming without picking a row asks for
        // the same class.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenClassChangeS2C("tank", List.of("warrior", "tank"), 3));
        s = host.mc.f_91080_;
        click(s, 200, 245);   // the current class is selected
        assertSame(s, host.mc.f_91080_, "same class: confirm does nothing");
        assertTrue(ServerLog.entries("ClassChange.pedido").isEmpty());
    }

    @Test
    void classListIsCappedAtSixteenOnTheWire() {
        List<String> many = new java.util.ArrayList<>();
        for (int i = 0; i < 20; i++) many.add("c" + i);
        io.netty.buffer.ByteBuf raw = io.netty.buffer.Unpooled.buffer();
        net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf(raw);
        // Twenty classes go in and sixteen come out; trocas of 7 and no leftover bytes show the
        // decoder reads exactly what the encoder wrote.
        OpenClassChangeS2C.encode(new OpenClassChangeS2C("c0", many, 7), buf);
        OpenClassChangeS2C back = OpenClassChangeS2C.decode(buf);
        assertEquals(many.subList(0, 16), back.classes);
        assertEquals(7, back.trocas);
        assertEquals(0, buf.readableBytes());
    }
}
