/*
 * Checks the saga title card. Three cards pushed in a row leave two in the HUD's private queue,
 * with the first one sent still at its head. The header key resolves to real text, and the codec
 * cuts an over-long id and name instead of failing. The queue is read by reflection, and
 * aoSair(null) is called before and after the queue case so its state does not leak into other
 * cases.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.hud.SagaTitleCardHud;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.util.Deque;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server shows a saga title card; at most two wait in the queue. */
class SagaTitleCardJobsTest extends Hosted {
    /**
     * FILA is a private static field, so it is read by reflection with a null receiver.
     */
    static Deque<?> fila() throws ReflectiveOperationException {
        Field f = SagaTitleCardHud.class.getDeclaredField("FILA");
        f.setAccessible(true);
        return (Deque<?>) f.get(null);
    }

    @Test
    void cardsQueueUpToTwo() throws Exception {
        try {
            // This starts from a reset HUD, so the size checked below counts only the three cards
            // sent here.
            SagaTitleCardHud.aoSair(null);
            for (int i = 0; i < 3; i++) ZenkaiNet.sendTo(host.serverPlayer, new SagaTitleCardS2C("saiyan", "Saiyan Saga " + i, false));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
            assertEquals(2, fila().size());
            // The head still holds card 0 after the third push, so overflow never removes the
            // oldest waiting card.
            assertTrue(fila().peekFirst().toString().contains("Saiyan Saga 0"), fila().toString());
            // If the key itself came back, the lang entry would be missing and the card would show
            // the raw key.
            assertEquals("New Saga", Component.m_237115_("gui.zenkaismp.saga_card.header").getString(), "the card's header is text, not its key");
        } finally {
            SagaTitleCardHud.aoSair(null);
        }
    }

    @Test
    void longNamesAreCutToTheDecoderLimit() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Each é takes two bytes in UTF-8, so 300 of them make a 600-byte name. The decoded name
        // must still be non-empty and at most 256 characters long.
        SagaTitleCardS2C.encode(new SagaTitleCardS2C("s".repeat(100), "é".repeat(300), true), buf);
        SagaTitleCardS2C back = SagaTitleCardS2C.decode(buf);
        assertTrue(back.sagaId.length() <= 64);
        assertTrue(back.nome.length() <= 256 && back.nome.length() > 0);
        // The boolean written after the long strings is read back as true, so the truncation did
        // not shift the fields that follow.
        assertTrue(back.som);
    }
}
