/*
 * Delivers a packed byte array with its language code from server to client, where
 * ClientMenuHandler.acceptLangDict receives it on the main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class LangDictS2C {
    public final byte[] packed;
    public final String code;

    /**
     * The arguments come as code then packed, the reverse of the wire order, and a null code
     * becomes "es".
     */
    public LangDictS2C(String code, byte[] packed) {
        this.code = code == null ? "es" : code;
        this.packed = packed;
    }

    public static void encode(LangDictS2C msg, FriendlyByteBuf buf) {
        buf.m_130087_(msg.packed);
        buf.m_130072_(msg.code, 16);
    }

    public static LangDictS2C decode(FriendlyByteBuf buf) {
        byte[] packed = buf.m_130052_();
        // The code is read only if bytes remain, so a payload holding just the byte array decodes
        // with "es".
        String code = buf.isReadable() ? buf.m_130136_(16) : "es";
        return new LangDictS2C(code, packed);
    }

    public static void handle(LangDictS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.acceptLangDict(msg)));
        ctx.setPacketHandled(true);
    }
}
