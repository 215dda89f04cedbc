package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C: abre a tela de resgate de códigos no cliente. Payload vazio. */
public class OpenCodesS2C {

    public OpenCodesS2C() {}

    /**
     * Writes nothing, so decode reads nothing and always returns a new instance.
     */
    public static void encode(OpenCodesS2C msg, FriendlyByteBuf buf) {}

    public static OpenCodesS2C decode(FriendlyByteBuf buf) {
        return new OpenCodesS2C();
    }

    public static void handle(OpenCodesS2C msg, CustomPayloadEvent.Context ctx) {
        // Opens the code screen on the game thread. Nothing runs on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openCodes()));
        ctx.setPacketHandled(true);
    }
}
