/*
 * Server-to-client reply carrying a success flag and a message, written flag first and then the
 * string, and read back in that order. handle queues ClientMenuHandler.codeResult for the main
 * thread, runs it only on the client dist, and marks the packet handled at once.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class CodeResultS2C {
    public final boolean success;
    public final String message;
    public CodeResultS2C(boolean success, String message){ this.success = success; this.message = message; }

    public static void encode(CodeResultS2C m, FriendlyByteBuf b){ b.writeBoolean(m.success); b.m_130070_(m.message); }
    public static CodeResultS2C decode(FriendlyByteBuf b){ return new CodeResultS2C(b.readBoolean(), b.m_130277_()); }

    public static void handle(CodeResultS2C m, CustomPayloadEvent.Context ctx){
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMenuHandler.codeResult(m)));
        ctx.setPacketHandled(true);
    }
}
