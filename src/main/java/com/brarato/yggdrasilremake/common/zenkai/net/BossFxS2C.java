package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.bosses.BossFxClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Pacotes de efeito visual/sonoro dos bosses, enviados ao cliente. O {@code type} escolhe o
 * efeito; os demais campos são interpretados conforme o tipo em {@code BossFxClient#accept}.
 */
public final class BossFxS2C {

    /** Relâmpago/chuvisco de raios num ponto. */
    public static final byte LIGHTNING = 0;
    /** Anel de choque horizontal expandindo. */
    public static final byte SHOCKWAVE = 1;
    /** Bloom de explosão no ponto. */
    public static final byte EXPLOSION = 2;
    /** Entrada do boss. */
    public static final byte ENTRY = 3;
    /** Atmosfera do elemento ao redor de uma entidade. */
    public static final byte AURA = 4;
    /** Pulso de "coração falhando" de uma entidade. */
    public static final byte HEARTBEAT = 5;
    /** Onda de energia saindo da entidade. */
    public static final byte SURGE = 6;
    /** Impacto de feixe. */
    public static final byte BEAM_IMPACT = 7;
    /** Erupção mega no chão. */
    public static final byte DEATH_BOOM = 8;
    /** Coluna subindo do chão. */
    public static final byte SMOKE_COLUMN = 9;
    /** Tempestade: raios caem ao redor do boss. */
    public static final byte STORM = 10;
    /** Chão treme sob o boss a cada passo. */
    public static final byte FOOTSTEP = 11;
    /** Música do estágio. */
    public static final byte MUSIC = 12;
    /** SFX num ponto (id no {@code text}; size = volume, param = pitch). */
    public static final byte SOUND = 13;
    /** Marca de golpe no chão: anel circular na posição. */
    public static final byte MARK_CIRCLE = 14;
    /** Marca de golpe no chão: trilha até o segundo ponto. */
    public static final byte MARK_LINE = 15;
    /** Feixe saindo da boca do boss: (x,y,z) = origem; (x2,y2,z2) = ponto de impacto. */
    public static final byte MOUTH_BEAM = 16;
    /** Marca da pisotada do Gomah. */
    public static final byte STOMP = 17;
    /** Esferas do dragão do Shenron. */
    public static final byte DRAGON_BALLS = 18;
    /** Explosão maior, só bloom aditivo. */
    public static final byte BIG_EXPLOSION = 19;
    /** Arcos de energia pelo corpo. */
    public static final byte BODY_ARCS = 20;
    /** A bola levantando do corpo do boss. */
    public static final byte BALL = 21;
    /** A bola arremessada. */
    public static final byte BALL_THROW = 22;
    /** Feixe conectando duas bolas. */
    public static final byte BEAM_LINK = 23;
    public static final byte ENTRY_SPACE = 24;
    /** Carga de ki. */
    public static final byte KI_CHARGE = 25;
    /** Orbe negro do Hakai. */
    public static final byte HAKAI_ORB = 26;
    /** Apagamento do Hakai. */
    public static final byte HAKAI_ERASE = 27;
    /** Bolha do domo da arena. */
    public static final byte ARENA_BUBBLE = 28;
    /** Saída por teletransporte. */
    public static final byte WARP_OUT = 29;
    /** "Z" flutuante de sono. */
    public static final byte SLEEP_Z = 30;
    /** Coluna/pilar de energia. */
    public static final byte PILLAR = 31;
    /** Rajada da corrente. */
    public static final byte CHAIN_BURST = 32;
    /** Onda de choque em anel. */
    public static final byte SHOCK_RING = 33;
    /** Brilho da fruta. */
    public static final byte FRUIT_GLOW = 34;
    /** Partículas sendo sugadas. */
    public static final byte DRAIN = 35;
    public static final byte KILL_DRIVER = 36;
    /** Rajada de energia lançada. */
    public static final byte ENERGY_BOLT = 37;
    /** Sequência cinematográfica do Janemba. ver BossFxClient */
    public static final byte JANEMBA_CINE = 38;
    /** Teleporte da agarra do Janemba. */
    public static final byte JANEMBA_AGARRA = 39;
    /** Explosão do {@code GENKI_GIGANTE}. */
    public static final byte JANEMBA_GENKI = 40;
    /** Cena do Gomah. */
    public static final byte GOMAH_CINE = 41;

    /**
     * Effect selector. It is written as one byte, so every id above must be unique and fit in
     * -128..127. The other fields mean whatever the client handler reads from them for that type.
     */
    public final byte type;
    public final double x, y, z;
    public final int entityId;
    public final int ticks;
    public final float size, param;
    public final int color;
    public final String text;

    /** Segundo ponto (ver {@link #at2}); 0,0,0 quando não usado. */
    public final double x2, y2, z2;

    /**
     * Single-point form, which leaves the second point at 0,0,0.
     */
    public BossFxS2C(byte type, double x, double y, double z, int entityId, int ticks,
                     float size, float param, int color, String text) {
        this(type, x, y, z, entityId, ticks, size, param, color, text, 0, 0, 0);
    }

    public BossFxS2C(byte type, double x, double y, double z, int entityId, int ticks,
                     float size, float param, int color, String text,
                     double x2, double y2, double z2) {
        this.type = type;
        this.x = x; this.y = y; this.z = z;
        this.x2 = x2; this.y2 = y2; this.z2 = z2;
        this.entityId = entityId; this.ticks = ticks;
        this.size = size; this.param = param;
        // A null text becomes empty, so encode can always call length() on it.
        this.color = color; this.text = text == null ? "" : text;
    }

    /**
     * Positional effect with no entity: entityId is -1 and text is empty.
     */
    public static BossFxS2C at(byte type, Vec3 pos, float size, float param, int color, int ticks) {
        return new BossFxS2C(type, pos.f_82479_, pos.f_82480_, pos.f_82481_, -1, ticks, size, param, color, "");
    }

    /** Efeito entre dois pontos: a = (x,y,z), b = (x2,y2,z2). */
    public static BossFxS2C at2(byte type, Vec3 a, Vec3 b, float size, float param, int color, int ticks) {
        return new BossFxS2C(type, a.f_82479_, a.f_82480_, a.f_82481_, -1, ticks, size, param, color, "",
                b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /**
     * Entity-bound effect: position is 0,0,0 and param is 0, so the client has only entityId to
     * place it.
     */
    public static BossFxS2C entity(byte type, int entityId, int ticks, int color, float size) {
        return new BossFxS2C(type, 0, 0, 0, entityId, ticks, size, 0, color, "");
    }

    /** Efeito sonoro num ponto: id em {@code text}, volume em {@code size}, pitch em {@code param}. */
    public static BossFxS2C sound(byte type, String id, Vec3 pos, float volume, float pitch, int ticks) {
        // Reuses the generic fields: volume goes in size, pitch in param and the sound id in text.
        // Color is 0.
        return new BossFxS2C(type, pos.f_82479_, pos.f_82480_, pos.f_82481_, -1, ticks, volume, pitch, 0, id);
    }

    /**
     * Field order here and in decode must stay identical. Inserting a field anywhere shifts every
     * read after it.
     */
    public static void encode(BossFxS2C msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.type);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeInt(msg.entityId);
        // ticks uses a different write call from the other ints, so decode must read it back with
        // the matching m_130242_.
        buf.m_130130_(msg.ticks);
        buf.writeFloat(msg.size);
        buf.writeFloat(msg.param);
        buf.writeInt(msg.color);
        // Cut to 128 chars first so the text stays within the 128 limit used here and in decode.
        buf.m_130072_(msg.text.length() <= 128 ? msg.text : msg.text.substring(0, 128), 128);
        buf.writeDouble(msg.x2); // cauda opcional: o decode só a lê se ainda houver bytes
        buf.writeDouble(msg.y2);
        buf.writeDouble(msg.z2);
    }

    public static BossFxS2C decode(FriendlyByteBuf buf) {
        byte type = buf.readByte();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        int entityId = buf.readInt();
        int ticks = buf.m_130242_();
        float size = buf.readFloat();
        float param = buf.readFloat();
        int color = buf.readInt();
        String text = buf.m_130136_(128);
        // A packet without the tail leaves the second point at 0,0,0, the same value the short
        // constructor stores.
        double x2 = buf.isReadable() ? buf.readDouble() : 0;
        double y2 = buf.isReadable() ? buf.readDouble() : 0;
        double z2 = buf.isReadable() ? buf.readDouble() : 0;
        return new BossFxS2C(type, x, y, z, entityId, ticks, size, param, color, text, x2, y2, z2);
    }

    public static void handle(BossFxS2C msg, CustomPayloadEvent.Context ctx) {
        // The work runs later on the game thread. The inner call to BossFxClient only runs on the
        // client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> BossFxClient.accept(msg)
        ));
        // Marked handled right away, even though the effect itself runs later.
        ctx.setPacketHandled(true);
    }
}
