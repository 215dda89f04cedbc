/*
 * Server-to-client snapshot for the dragon ball tracker, which handle passes to
 * ClientMenuHandler.openDballs on the client. It holds the regular ball positions, a Shadow Dragon
 * Ball block and a Makai block. Encode always writes all three blocks in a fixed order, capping
 * the lists at 64, 7 and 3 entries. Decode reads the two later blocks only while bytes remain, so
 * a payload that ends after esteServidor still decodes, with shadows and Makai off and empty. The
 * shorter constructors fill in those same defaults.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Abre no cliente o rastreador de dragon balls. */
public class OpenDballsS2C {
    /** Posicao de uma dragon ball. */
    public record Entry(int star, int x, int y, int z, String dim, String mundo, String servidor) {}

    /** Uma Shadow Dragon Ball. {@code noMapa} = aparece no mapa. */
    public record Shadow(int star, boolean noMapa, int x, int y, int z, String dim, String zona, String servidor, int voltaEmMin) {}

    /** Um reino Makai com guardiao e regiao. {@code prontoEmMin} = minutos ate ficar pronto. */
    public record Makai(int n, String guardiao, String regiao, int prontoEmMin) {}

    /**
     * The entries, shadows and makai lists are stored exactly as passed, without copying, so the
     * caller's lists must stay unchanged until encode has run.
     */
    public final List<Entry> entries;
    public final int foraDoMapa;
    public final int proximaEmMin;
    public final boolean mesmoEspaco;
    public final String esteServidor; // tag deste servidor
    public final boolean shadowsAtivo;
    public final List<Shadow> shadows; // (0..7)
    public final boolean makaiAtivo;
    public final int desejoEmMin;      // minutos ate o proximo desejo
    public final List<Makai> makai;    // (0..3)

    /**
     * Cap shared by encode and decode for the regular entries list.
     */
    private static final int MAX = 64;

    public OpenDballsS2C(List<Entry> entries, int foraDoMapa, int proximaEmMin, boolean mesmoEspaco, String esteServidor) {
        // Sets shadowsAtivo to false and uses an empty shadow list, then chains on to the Makai
        // defaults.
        this(entries, foraDoMapa, proximaEmMin, mesmoEspaco, esteServidor, false, List.of());
    }

    public OpenDballsS2C(List<Entry> entries, int foraDoMapa, int proximaEmMin, boolean mesmoEspaco,
                         String esteServidor, boolean shadowsAtivo, List<Shadow> shadows) {
        // Makai block defaults: off, desejoEmMin 0, no realms.
        this(entries, foraDoMapa, proximaEmMin, mesmoEspaco, esteServidor, shadowsAtivo, shadows, false, 0, List.of());
    }

    public OpenDballsS2C(List<Entry> entries, int foraDoMapa, int proximaEmMin, boolean mesmoEspaco,
                         String esteServidor, boolean shadowsAtivo, List<Shadow> shadows,
                         boolean makaiAtivo, int desejoEmMin, List<Makai> makai) {
        this.entries = entries;
        this.foraDoMapa = foraDoMapa;
        this.proximaEmMin = proximaEmMin;
        this.mesmoEspaco = mesmoEspaco;
        this.esteServidor = esteServidor;
        this.shadowsAtivo = shadowsAtivo;
        this.shadows = shadows;
        this.makaiAtivo = makaiAtivo;
        this.desejoEmMin = desejoEmMin;
        this.makai = makai;
    }

    public static void encode(OpenDballsS2C msg, FriendlyByteBuf buf) {
        // subList keeps the first 64, so the count and the loop agree: 100 entries send a count of
        // 64 followed by 64 records.
        List<Entry> list = msg.entries.size() > MAX ? msg.entries.subList(0, MAX) : msg.entries;
        buf.m_130130_(list.size());
        for (Entry e : list) {
            buf.m_130130_(e.star());
            buf.writeInt(e.x());
            buf.writeInt(e.y());
            buf.writeInt(e.z());
            buf.m_130072_(e.dim(), 64);
            buf.m_130072_(e.mundo(), 32);
            buf.m_130072_(e.servidor(), 32);
        }
        // The scalar fields follow the entries. foraDoMapa uses the same call as the counts and
        // proximaEmMin a plain writeInt, and decode mirrors each choice in this order.
        buf.m_130130_(msg.foraDoMapa);
        buf.writeInt(msg.proximaEmMin);
        buf.writeBoolean(msg.mesmoEspaco);
        buf.m_130072_(msg.esteServidor, 32);
        buf.writeBoolean(msg.shadowsAtivo);
        // Shadows are capped at 7; 9 shadows send a count of 7 and seven records.
        List<Shadow> sh = msg.shadows.size() > 7 ? msg.shadows.subList(0, 7) : msg.shadows;
        buf.m_130130_(sh.size());
        for (Shadow s : sh) {
            buf.m_130130_(s.star());
            buf.writeBoolean(s.noMapa());
            buf.writeInt(s.x()); buf.writeInt(s.y()); buf.writeInt(s.z());
            buf.m_130072_(s.dim(), 64);
            buf.m_130072_(s.zona(), 32);
            buf.m_130072_(s.servidor(), 32);
            buf.writeInt(s.voltaEmMin());
        }
        buf.writeBoolean(msg.makaiAtivo);
        // A negative desejoEmMin is sent as 0, so -3 arrives as 0.
        buf.m_130130_(Math.max(0, msg.desejoEmMin));
        // Makai realms are capped at 3, the same cap decode applies.
        List<Makai> mk = msg.makai.size() > 3 ? msg.makai.subList(0, 3) : msg.makai;
        buf.m_130130_(mk.size());
        for (Makai m : mk) {
            buf.m_130130_(m.n());
            buf.m_130072_(m.guardiao(), 32);
            buf.m_130072_(m.regiao(), 32);
            buf.writeInt(m.prontoEmMin());
        }
    }

    public static OpenDballsS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // Both the initial capacity and the loop below stop at MAX, so at most 64 entries are
        // built whatever n says.
        List<Entry> entries = new ArrayList<>(Math.min(n, MAX));
        for (int i = 0; i < n && i < MAX; i++) {
            entries.add(new Entry(buf.m_130242_(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.m_130136_(64), buf.m_130136_(32), buf.m_130136_(32)));
        }
        int fora = buf.m_130242_();
        int prox = buf.readInt();
        boolean mesmo = buf.readBoolean();
        String este = buf.m_130136_(32);
        // bloco Shadow (opcional no payload)
        boolean ativo = false;
        List<Shadow> sh = new ArrayList<>();
        // isReadable tests for remaining bytes. Without a Shadow block the defaults of false and
        // an empty list stand.
        if (buf.isReadable()) {
            ativo = buf.readBoolean();
            // The received shadow count is clamped to 7 before looping.
            int m = Math.min(buf.m_130242_(), 7);
            for (int i = 0; i < m; i++) {
                sh.add(new Shadow(buf.m_130242_(), buf.readBoolean(),
                        buf.readInt(), buf.readInt(), buf.readInt(),
                        buf.m_130136_(64), buf.m_130136_(32), buf.m_130136_(32), buf.readInt()));
            }
        }
        // bloco Makai (opcional no payload)
        boolean makaiAtivo = false;
        int desejoEmMin = 0;
        List<Makai> mk = new ArrayList<>();
        // The same remaining-bytes test guards the Makai block. Because encode always writes both
        // blocks, these defaults only apply to payloads that stop early.
        if (buf.isReadable()) {
            makaiAtivo = buf.readBoolean();
            desejoEmMin = buf.m_130242_();
            // The received Makai count is clamped to 3.
            int m = Math.min(buf.m_130242_(), 3);
            for (int i = 0; i < m; i++) {
                mk.add(new Makai(buf.m_130242_(), buf.m_130136_(32), buf.m_130136_(32), buf.readInt()));
            }
        }
        // All ten fields go through the full constructor, so a decoded message always has non-null
        // lists.
        return new OpenDballsS2C(entries, fora, prox, mesmo, este, ativo, sh, makaiAtivo, desejoEmMin, mk);
    }

    public static void handle(OpenDballsS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openDballs(msg)));
        ctx.setPacketHandled(true);
    }
}
