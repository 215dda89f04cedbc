package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Estado da etapa ATIVA do tutorial, do SERVER pro client, para as HUDs.
 */
public class TutorialSyncS2C {

    public static final byte STATE_OFF = 0;
    public static final byte STATE_FIXO = 1;
    public static final byte STATE_DINAMICO = 2;

    /** Estado do tutorial (off, fixo ou dinâmico). */
    public final byte state;

    /** Id da etapa vigente. */
    public final String stageId;

    /** Título da etapa. */
    public final Component title;
    /** Resumo do passo. */
    public final Component resumo;

    /** Chave da etapa. */
    public final String key;

    /** Percentual do atributo. {@code -1} quando não há. */
    public final int percent;

    /** Destaque do chat-card; {@code false} por padrão. */
    public final boolean destaque;

    public TutorialSyncS2C(byte state, String stageId, Component title, Component resumo,
                           String key, int percent) {
        this(state, stageId, title, resumo, key, percent, false);
    }

    /**
     * Fields are stored as given, without the normalization done in TutorialGuideS2C; the length
     * caps apply only in encode and decode.
     */
    public TutorialSyncS2C(byte state, String stageId, Component title, Component resumo,
                           String key, int percent, boolean destaque) {
        this.state = state;
        this.stageId = stageId;
        this.title = title;
        this.resumo = resumo;
        this.key = key;
        this.percent = percent;
        this.destaque = destaque;
    }

    public static void encode(TutorialSyncS2C m, FriendlyByteBuf buf) {
        buf.writeByte(m.state);
        // The caps 64 for stageId and 32 for key must match those in decode.
        buf.m_130072_(m.stageId, 64);
        buf.m_130083_(m.title);
        buf.m_130083_(m.resumo);
        buf.m_130072_(m.key, 32);
        // Deslocado em +1 para que -1 viaje como 0.
        buf.m_130130_(m.percent + 1);
        // Written last; decode reads it last.
        buf.writeBoolean(m.destaque);
    }

    public static TutorialSyncS2C decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so this argument order is the read order and
        // must mirror encode.
        return new TutorialSyncS2C(buf.readByte(), buf.m_130136_(64),
            buf.m_130238_(), buf.m_130238_(), buf.m_130136_(32),
            buf.m_130242_() - 1, buf.readBoolean());
    }

    public static void handle(TutorialSyncS2C msg, CustomPayloadEvent.Context ctx) {
        // Runs on the main thread and only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.acceptTutorial(msg)));
        ctx.setPacketHandled(true);
    }
}
