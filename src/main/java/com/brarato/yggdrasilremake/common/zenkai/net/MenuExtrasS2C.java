/*
 * Carries per-mission menu data from server to client: for each mission, a period byte, its id,
 * whether it is claimed and its reward text lines. encode writes the mission count and then each
 * entry's fields. decode rebuilds the list in that same order, and handle passes it to
 * ClientMenuHandler.acceptMenuExtras on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class MenuExtrasS2C {
    public final List<MissionExtra> missions;

    /**
     * One mission entry; rewardLines keeps the order in which the lines were written.
     */
    public record MissionExtra(byte period, String missionId, boolean claimed, List<String> rewardLines) {}

    public MenuExtrasS2C(List<MissionExtra> missions) {
        this.missions = missions;
    }

    public static void encode(MenuExtrasS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.missions.size());
        for (MissionExtra e : msg.missions) {
            buf.writeByte(e.period());
            buf.m_130072_(e.missionId(), 128);
            buf.writeBoolean(e.claimed());
            // Each mission carries its own line count, so missions can have different numbers of
            // reward lines, including none.
            buf.m_130130_(e.rewardLines().size());
            for (String line : e.rewardLines()) buf.m_130072_(line, 256);
        }
    }

    public static MenuExtrasS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<MissionExtra> missions = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            byte period = buf.readByte();
            String id = buf.m_130136_(128);
            boolean claimed = buf.readBoolean();
            int ln = buf.m_130242_();
            List<String> lines = new ArrayList<>(ln);
            // The read limits of 256 for lines and 128 for ids match the values passed in encode.
            for (int j = 0; j < ln; j++) lines.add(buf.m_130136_(256));
            missions.add(new MissionExtra(period, id, claimed, lines));
        }
        return new MenuExtrasS2C(missions);
    }

    public static void handle(MenuExtrasS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.acceptMenuExtras(msg)));
        ctx.setPacketHandled(true);
    }
}
