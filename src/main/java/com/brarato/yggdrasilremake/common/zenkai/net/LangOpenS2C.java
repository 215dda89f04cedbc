/*
 * A server-to-client message pairing a mode byte with a language code. handle passes it to
 * ClientMenuHandler.openLanguage on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class LangOpenS2C {
    /**
     * Values for mode; decode accepts any byte and leaves its meaning to ClientMenuHandler.
     */
    public static final byte MODE_OPEN = 0;
    public static final byte MODE_APPLY = 1;

    public final byte mode;
    public final String lang;

    public LangOpenS2C(byte mode, String lang) {
        this.mode = mode;
        // A null lang becomes "", so encode never writes null, and both directions bound it at 16
        // chars.
        this.lang = lang == null ? "" : lang;
    }

    public static void encode(LangOpenS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.mode);
        buf.m_130072_(msg.lang, 16);
    }

    public static LangOpenS2C decode(FriendlyByteBuf buf) {
        return new LangOpenS2C(buf.readByte(), buf.m_130136_(16));
    }

    public static void handle(LangOpenS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openLanguage(msg)));
        ctx.setPacketHandled(true);
    }
}
