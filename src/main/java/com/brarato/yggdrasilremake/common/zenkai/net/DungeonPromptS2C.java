/*
 * Server-to-client prompt for a dungeon, made of an id, a title and a body text, opened on the
 * client through ClientMenuHandler.openDungeonPrompt. The strings are written as id, title, text
 * with limits 64, 128 and 256, and decode reads them back in that order with the same limits.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class DungeonPromptS2C {

    public final String dungeonId;
    public final String title;
    public final String text;

    /**
     * Values are kept as given, with no null-to-empty mapping and no cut step as in DungeonHudS2C.
     */
    public DungeonPromptS2C(String dungeonId, String title, String text) {
        this.dungeonId = dungeonId;
        this.title = title;
        this.text = text;
    }

    public static void encode(DungeonPromptS2C m, FriendlyByteBuf buf) {
        buf.m_130072_(m.dungeonId, 64);
        buf.m_130072_(m.title, 128);
        buf.m_130072_(m.text, 256);
    }

    public static DungeonPromptS2C decode(FriendlyByteBuf buf) {
        return new DungeonPromptS2C(buf.m_130136_(64), buf.m_130136_(128), buf.m_130136_(256));
    }

    public static void handle(DungeonPromptS2C m, CustomPayloadEvent.Context ctx) {
        // DistExecutor runs the prompt only on the client dist, inside enqueueWork.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openDungeonPrompt(m)));
        ctx.setPacketHandled(true);
    }
}
