/*
 * Checks the positional ids the ZenkaiNet channel gives packets in the later registration block,
 * and the cinemaControl test on raw buffers. The id helper encodes a message and reads back its
 * leading value; varint builds a buffer holding one id. cinemaControl must accept ids 122 and 137
 * on the Zenkai channel only and leave the buffer's reader index at zero.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/**
 * The later jobs ride on the 49 packets registered after TreinoAcaoC2S: their positional ids must
 * follow on from 152 without shifting any earlier id (cinema ids 122/137 included).
 */
class LateRegisteredPacketsJobsTest extends Hosted {
    /**
     * Encoding writes the id first, so the first value read back is the packet's positional id.
     */
    static int id(Object msg) {
        return ZenkaiNet.CHANNEL.encode(msg).m_130242_();
    }

    static FriendlyByteBuf varint(int v) {
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        b.m_130130_(v);
        return b;
    }

    @Test
    void lateBlockFollowsTreinoAcaoAndLeavesEarlierIdsAlone() {
        // Ids follow registration order, so inserting a packet before these shifts every expected
        // number.
        assertEquals(153, id(new BattlePassC2S(BattlePassC2S.ATUALIZAR, "")));
        assertEquals(155, id(new ClassChangeC2S("x")));
        assertEquals(158, id(new OrbDowngradeC2S("a", "b")));
        assertEquals(162, id(new RebirthMenuC2S(RebirthMenuC2S.ATUALIZAR, "")));
        assertEquals(167, id(new MarkShopBuyC2S("majin")));
        assertEquals(175, id(new RedeHelloC2S(7)));
        assertEquals(177, id(new NeoTriBeamTiroC2S()));
        // A client-bound packet can hold the lower id: 176 and 177 follow registration order, not
        // direction.
        assertEquals(176, id(new NeoTriBeamJanelaS2C(1)));
        ResourceLocation ch = ZenkaiNet.CHANNEL_NAME;
        assertTrue(ZenkaiNet.cinemaControl(ch, varint(122)));
        assertTrue(ZenkaiNet.cinemaControl(ch, varint(137)));
        assertFalse(ZenkaiNet.cinemaControl(ch, varint(153)));
        // The same id 122 under another channel name is rejected.
        assertFalse(ZenkaiNet.cinemaControl(new ResourceLocation("zenkaiextra", "claim"), varint(122)));
        FriendlyByteBuf b = varint(122);
        ZenkaiNet.cinemaControl(ch, b);
        assertEquals(0, b.readerIndex(), "buffer left untouched");
    }
}
