package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientDestructibles;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyOrbits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Snapshot dos <b>planetas destrutíveis</b> da galáxia, do servidor pro cliente: órbita, HP, fase, modelo e
 * dono de cada planeta. A posição é calculada no cliente por {@link Entry#posAt} a partir da órbita.
 *
 * <p><b>Versionamento do payload:</b> o snapshot leva a versão como PRIMEIRO campo. Um payload cuja versão
 * não bate com o client é descartado no {@link #decode}: o buffer é esvaziado, o erro vai pro log e o
 * snapshot resultante fica vazio.</p>
 */
public class GalaxyDestructiblesS2C {

    /** Versão do payload. */
    public static final int PAYLOAD_VERSION = 4;

    /**
     * Values for Entry.phase. The byte goes on the wire as it is, so these numbers are part of the
     * payload format.
     */
    public static final byte PHASE_ALIVE = 0;
    public static final byte PHASE_DESTROYED = 1;
    public static final byte PHASE_GROWING = 2;

    public record Entry(
            String id,
            String name,
            String style,
            double orbitRadius,
            int periodTicks,
            float phaseDeg,
            double y,
            float radius,
            double hpMax,
            double hp,
            byte phase,             // PHASE_ALIVE / PHASE_DESTROYED / PHASE_GROWING
            long phaseTime,
            String model,
            boolean conquerable,
            String owner,
            String ownerId,
            long upgradeLeftMs
    ) {
        /**
         * The position is never sent. The client derives it from the orbit fields and the game
         * time.
         */
        public Vec3 posAt(double sunX, double sunZ, double gameTime) {
            return GalaxyOrbits.posAt(sunX, sunZ, y, orbitRadius, periodTicks, phaseDeg, gameTime);
        }
    }

    public final List<Entry> entries;
    /** Duração do crescimento, p/ o cliente interpolar a escala. */
    public final int growDurationTicks;
    /**
     * Sent with growDurationTicks, ahead of the entry list.
     */
    public final int respawnDurationTicks;

    public GalaxyDestructiblesS2C(List<Entry> entries, int growDurationTicks, int respawnDurationTicks) {
        this.entries = entries;
        this.growDurationTicks = growDurationTicks;
        this.respawnDurationTicks = respawnDurationTicks;
    }

    /**
     * Any change here to field order, a field type or a string cap must bump PAYLOAD_VERSION and
     * change decode the same way.
     */
    public static void encode(GalaxyDestructiblesS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(PAYLOAD_VERSION);     // 1º campo: versão, conferida ANTES de qualquer outro
        buf.writeInt(msg.growDurationTicks);
        buf.writeInt(msg.respawnDurationTicks);
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130072_(e.id(), 64);
            buf.m_130072_(e.name(), 128);
            buf.m_130072_(e.style(), 32);
            buf.writeDouble(e.orbitRadius());
            buf.writeInt(e.periodTicks());
            buf.writeFloat(e.phaseDeg());
            buf.writeDouble(e.y());
            buf.writeFloat(e.radius());
            buf.writeDouble(e.hpMax());
            buf.writeDouble(e.hp());
            buf.writeByte(e.phase());
            buf.writeLong(e.phaseTime());
            buf.m_130072_(e.model(), 24);
            buf.writeBoolean(e.conquerable());
            buf.m_130072_(e.owner(), 64);
            buf.m_130072_(e.ownerId(), 40);
            buf.writeLong(e.upgradeLeftMs());
        }
    }

    public static GalaxyDestructiblesS2C decode(FriendlyByteBuf buf) {
        // This is read before anything else, so a client from another build rejects the payload
        // before it misreads any field.
        int version = buf.m_130242_();
        if (version != PAYLOAD_VERSION) {
            // Build divergente: NÃO tenta interpretar os bytes (leria campos errados); esvazia o buffer e
            // devolve snapshot vazio.
            buf.skipBytes(buf.readableBytes());
            ZenkaiCore.LOGGER.error(
                "[Galaxy] Snapshot dos planetas ignorado: payload v{} e este client fala v{}. "
                    + "O jar de client e o de server tem que ser da MESMA build.", version, PAYLOAD_VERSION);
            // Both durations are 1 here rather than 0, so even the discarded snapshot never
            // carries a zero duration.
            return new GalaxyDestructiblesS2C(new ArrayList<>(), 1, 1);
        }
        int growDuration = buf.readInt();
        int respawnDuration = buf.readInt();
        int count = buf.m_130242_();
        List<Entry> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Arguments evaluate left to right, so their order here must match the record
            // components and the encode order. Each string cap must also equal the one used in
            // encode.
            out.add(new Entry(
                    buf.m_130136_(64),
                    buf.m_130136_(128),
                    buf.m_130136_(32),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readFloat(),
                    buf.readDouble(),
                    buf.readFloat(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readByte(),
                    buf.readLong(),
                    buf.m_130136_(24),
                    buf.readBoolean(),
                    buf.m_130136_(64),
                    buf.m_130136_(40),
                    buf.readLong()
            ));
        }
        return new GalaxyDestructiblesS2C(out, growDuration, respawnDuration);
    }

    /**
     * Unlike most handlers in this package, this one is an instance method on the decoded message.
     */
    public void handle(CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientDestructibles.accept(this)));
        ctx.setPacketHandled(true);
    }
}
