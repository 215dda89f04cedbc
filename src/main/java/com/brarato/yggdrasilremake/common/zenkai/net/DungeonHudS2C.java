/*
 * Carries dungeon HUD state from server to client: mode, timer, boss bar, mission panel, anchored
 * giants, a charge bar, an extra bar with a position, and a phase header. Each shorter constructor
 * fills what it lacks with fixed defaults (-1 progress, empty text, zero coordinates, empty
 * giants) and chains down to the full one. samePayload compares every field, letting a sender skip
 * resending an unchanged HUD. encode trims strings with cut and writes each list as a count
 * followed by its entries. decode reads that same sequence, with the trailing header optional, and
 * handle passes the result to ClientMenuHandler on the client only.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class DungeonHudS2C {

    /**
     * status holds one of the LINE_ constants. Records compare field by field, which is what makes
     * the list comparison in samePayload work.
     */
    public record Line(byte status, String text) {}
    // Gigante ancorado: id do entity + multiplicador de escala.
    public record Giant(int entityId, float scale) {}

    /**
     * Mode byte written first in every payload; none() sends MODE_NONE.
     */
    public static final byte MODE_NONE       = 0;
    public static final byte MODE_MINIONS    = 1;
    public static final byte MODE_GOAL       = 2;
    public static final byte MODE_COUNTDOWN  = 3;
    public static final byte MODE_BOSS       = 4;
    public static final byte MODE_VICTORY    = 5;

    // Status de cada linha do painel de missões.
    public static final byte LINE_NEUTRAL = 0;   // ainda não fez
    public static final byte LINE_OK      = 1;   // já fez
    public static final byte LINE_FAIL    = 2;   // condição de falha disparada
    public static final byte LINE_GOLD = 3;

    public final byte mode;
    public final int seconds;
    public final int secondsMax;
    // linha sob o contador
    public final String barText;
    // fração da HP do chefe
    public final float bossPct;
    public final String bossHp;
    /**
     * Set to -1 by none().
     */
    public final int bossEntityId;
    public final float bossScale;
    // painel de missões da sala
    public final List<Line> panel;
    public final List<Giant> giants;

    // -1 = sem barra de carga.
    public final float chargeProgress;
    public final String chargeText;

    // barra extra desta fase. -1 = sem.
    public final float tankProgress;
    public final String tankText;
    /**
     * Sent together with the extra bar; 0, 0, 0 when a constructor omits it.
     */
    public final int tankX;
    public final int tankY;
    public final int tankZ;

    // etiqueta curta da fase; vazio quando não há.
    public final String header;

    /**
     * Shortest form: no giants, no charge bar, no extra bar, empty header.
     */
    public DungeonHudS2C(byte mode, int seconds, int secondsMax, String barText,
                         float bossPct, String bossHp, int bossEntityId, float bossScale,
                         List<Line> panel) {
        this(mode, seconds, secondsMax, barText, bossPct, bossHp, bossEntityId, bossScale,
                panel, java.util.List.of(), -1f, "", -1f, "", 0, 0, 0);
    }

    /**
     * Adds giants; both bars stay at -1 and the header empty.
     */
    public DungeonHudS2C(byte mode, int seconds, int secondsMax, String barText,
                         float bossPct, String bossHp, int bossEntityId, float bossScale,
                         List<Line> panel, List<Giant> giants) {
        this(mode, seconds, secondsMax, barText, bossPct, bossHp, bossEntityId, bossScale,
                panel, giants, -1f, "", -1f, "", 0, 0, 0);
    }

    /**
     * Adds the charge bar; the extra bar stays at -1 with zero coordinates.
     */
    public DungeonHudS2C(byte mode, int seconds, int secondsMax, String barText,
                         float bossPct, String bossHp, int bossEntityId, float bossScale,
                         List<Line> panel, List<Giant> giants,
                         float chargeProgress, String chargeText) {
        this(mode, seconds, secondsMax, barText, bossPct, bossHp, bossEntityId, bossScale,
                panel, giants, chargeProgress, chargeText, -1f, "", 0, 0, 0);
    }

    /**
     * Everything except the header, which is passed on as empty.
     */
    public DungeonHudS2C(byte mode, int seconds, int secondsMax, String barText,
                         float bossPct, String bossHp, int bossEntityId, float bossScale,
                         List<Line> panel, List<Giant> giants,
                         float chargeProgress, String chargeText,
                         float tankProgress, String tankText,
                         int tankX, int tankY, int tankZ) {
        this(mode, seconds, secondsMax, barText, bossPct, bossHp, bossEntityId, bossScale,
                panel, giants, chargeProgress, chargeText, tankProgress, tankText, tankX, tankY, tankZ, "");
    }

    public DungeonHudS2C(byte mode, int seconds, int secondsMax, String barText,
                         float bossPct, String bossHp, int bossEntityId, float bossScale,
                         List<Line> panel, List<Giant> giants,
                         float chargeProgress, String chargeText,
                         float tankProgress, String tankText,
                         int tankX, int tankY, int tankZ, String header) {
        this.mode = mode;
        this.seconds = seconds;
        this.secondsMax = secondsMax;
        this.barText = barText;
        this.bossPct = bossPct;
        this.bossHp = bossHp;
        this.bossEntityId = bossEntityId;
        this.bossScale = bossScale;
        // panel and giants are stored as given, and encode calls size() on both, so callers must
        // pass non-null lists.
        this.panel = panel;
        this.giants = giants;
        this.chargeProgress = chargeProgress;
        // Only these three texts are mapped from null to empty here; barText and bossHp are kept
        // as given, and cut turns a null into empty when encoding.
        this.chargeText = chargeText == null ? "" : chargeText;
        this.tankProgress = tankProgress;
        this.tankText = tankText == null ? "" : tankText;
        this.tankX = tankX;
        this.tankY = tankY;
        this.tankZ = tankZ;
        this.header = header == null ? "" : header;
    }

    // Estado vazio (nada de dungeon): MODE_NONE pra o cliente esconder o HUD.
    public static DungeonHudS2C none() {
        // Boss entity -1 and scale 1; every other number is zero and every text and list is empty.
        return new DungeonHudS2C(MODE_NONE, 0, 0, "", 0f, "", -1, 1f, java.util.List.of());
    }

    // true se o payload visual é o MESMO do outro (igualdade por campos).
    public boolean samePayload(DungeonHudS2C o) {
        // Float.compare treats two NaN values as equal and 0.0 and -0.0 as different, unlike ==.
        // Lists match only with equal elements in the same order.
        return o != null
                && mode == o.mode && seconds == o.seconds && secondsMax == o.secondsMax
                && Float.compare(bossPct, o.bossPct) == 0 && bossEntityId == o.bossEntityId
                && Float.compare(bossScale, o.bossScale) == 0
                && Objects.equals(barText, o.barText)
                && Objects.equals(bossHp, o.bossHp)
                && Objects.equals(panel, o.panel)
                && Objects.equals(giants, o.giants)
                && Float.compare(chargeProgress, o.chargeProgress) == 0
                && Objects.equals(chargeText, o.chargeText)
                && Float.compare(tankProgress, o.tankProgress) == 0
                && Objects.equals(tankText, o.tankText)
                && tankX == o.tankX && tankY == o.tankY && tankZ == o.tankZ
                && Objects.equals(header, o.header);
    }

    public static void encode(DungeonHudS2C m, FriendlyByteBuf buf) {
        buf.writeByte(m.mode);
        buf.m_130130_(m.seconds);
        buf.m_130130_(m.secondsMax);
        // cut keeps at most 256 chars, the same limit passed alongside and used by decode for this
        // field.
        buf.m_130072_(cut(m.barText, 256), 256);
        buf.writeFloat(m.bossPct);
        buf.m_130072_(cut(m.bossHp, 64), 64);
        buf.writeInt(m.bossEntityId);
        buf.writeFloat(m.bossScale);
        // Count comes before the entries; decode sizes its list and loop from it.
        buf.m_130130_(m.panel.size());
        for (Line l : m.panel) {
            buf.writeByte(l.status);
            buf.m_130072_(cut(l.text, 256), 256);
        }
        // Each giant is a fixed int plus float, with no length limit involved.
        buf.m_130130_(m.giants.size());
        for (Giant g : m.giants) {
            buf.writeInt(g.entityId);
            buf.writeFloat(g.scale);
        }
        buf.writeFloat(m.chargeProgress);
        buf.m_130072_(cut(m.chargeText, 128), 128);
        // barra extra
        buf.writeFloat(m.tankProgress);
        buf.m_130072_(cut(m.tankText, 128), 128);
        buf.writeInt(m.tankX);
        buf.writeInt(m.tankY);
        buf.writeInt(m.tankZ);
        // etiqueta da fase
        buf.m_130072_(cut(m.header, 32), 32);
    }

    /**
     * Null becomes empty, and longer text keeps only its first max chars; e.g. cut("abcdef", 4)
     * gives "abcd".
     */
    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static DungeonHudS2C decode(FriendlyByteBuf buf) {
        byte mode = buf.readByte();
        int seconds = buf.m_130242_();
        int secondsMax = buf.m_130242_();
        String barText = buf.m_130136_(256);
        float bossPct = buf.readFloat();
        String bossHp = buf.m_130136_(64);
        int bossEntityId = buf.readInt();
        float bossScale = buf.readFloat();
        // Count written by encode from panel.size(); each pass reads a status byte, then a text,
        // in that order.
        int n = buf.m_130242_();
        List<Line> panel = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            panel.add(new Line(buf.readByte(), buf.m_130136_(256)));
        }
        int g = buf.m_130242_();
        List<Giant> giants = new ArrayList<>(g);
        for (int i = 0; i < g; i++) {
            giants.add(new Giant(buf.readInt(), buf.readFloat()));
        }
        float chargeProgress = buf.readFloat();
        String chargeText = buf.m_130136_(128);
        float tankProgress = buf.readFloat();
        String tankText = buf.m_130136_(128);
        int tankX = buf.readInt();
        int tankY = buf.readInt();
        // Everything up to here is read unconditionally, so the field order must match encode
        // exactly.
        int tankZ = buf.readInt();
        // etiqueta opcional: vazio se o payload terminar antes.
        String header = buf.isReadable() ? buf.m_130136_(32) : "";
        return new DungeonHudS2C(mode, seconds, secondsMax, barText, bossPct, bossHp,
                bossEntityId, bossScale, panel, giants, chargeProgress, chargeText,
                tankProgress, tankText, tankX, tankY, tankZ, header);
    }

    public static void handle(DungeonHudS2C m, CustomPayloadEvent.Context ctx) {
        // DistExecutor runs acceptDungeonHud only on the client dist; enqueueWork moves it off the
        // network thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.acceptDungeonHud(m)));
        ctx.setPacketHandled(true);
    }
}
