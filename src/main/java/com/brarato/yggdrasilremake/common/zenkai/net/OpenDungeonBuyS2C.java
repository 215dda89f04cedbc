/*
 * Describes one dungeon to the client before purchase: its identity and text, key ownership, room
 * counts, a weekly top list, mission lines, reward cards, recommended and player BP, and an enemy
 * cast with difficulty and a free-entry flag. Three constructors chain down to the full one, which
 * swaps null lists and difficulty for empty values. encode writes each part under length and count
 * caps. decode reads them back in the same order and treats cast, difficulty and free entry as
 * optional when the buffer runs out. writeCast and readCast are public and are reused by
 * OpenDungeonMenuS2C.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C — abre a tela de compra de acesso a uma masmorra. */
public class OpenDungeonBuyS2C {

    /**
     * Reward card for the buy screen. At most 4 are sent, with badge, name and line2 capped at 24,
     * 48 and 48 characters.
     */
    public record Card(String icon, String badge, String name, String line2, boolean rare) {}
    /**
     * One enemy in the dungeon cast. role holds one of the ROLE_ constants below, and the menu
     * packet reuses this same record.
     */
    public record Enemy(String entityId, String name, byte role, double hp, double melee, double ki, int count) {}

    public final String dungeonId, name, desc, icon, keyName;
    public final boolean hasKey;
    public final int freeRooms, totalRooms;
    public final List<String> weeklyTop;
    public final List<String> missionLines;
    public final List<Card> cards;
    public final double recommendBp;
    /** BP do jogador; negativo = não medido. */
    public final double playerBp;

    /**
     * Short form for callers that have no lists or BP. The lists are left empty, recommendBp is
     * 0.0, and playerBp is -1.0, which the field comment marks as not measured.
     */
    public OpenDungeonBuyS2C(String dungeonId, String name, String desc, String icon,
                             String keyName, boolean hasKey, int freeRooms, int totalRooms) {
        this(dungeonId, name, desc, icon, keyName, hasKey, freeRooms, totalRooms,
                List.of(), List.of(), List.of(), 0.0, -1.0);
    }

    public OpenDungeonBuyS2C(String dungeonId, String name, String desc, String icon,
                             String keyName, boolean hasKey, int freeRooms, int totalRooms,
                             List<String> weeklyTop, List<String> missionLines, List<Card> cards,
                             double recommendBp, double playerBp) {
        // Adds an empty cast, an empty difficulty and freeEntry false.
        this(dungeonId, name, desc, icon, keyName, hasKey, freeRooms, totalRooms,
                weeklyTop, missionLines, cards, recommendBp, playerBp, List.of(), "", false);
    }

    public final List<Enemy> cast;
    public final String difficulty;
    public final boolean freeEntry;
    /**
     * Values carried in Enemy.role.
     */
    public static final byte ROLE_MINION = 0, ROLE_MINIBOSS = 1, ROLE_BOSS = 2;

    public OpenDungeonBuyS2C(String dungeonId, String name, String desc, String icon,
                             String keyName, boolean hasKey, int freeRooms, int totalRooms,
                             List<String> weeklyTop, List<String> missionLines, List<Card> cards,
                             double recommendBp, double playerBp,
                             List<Enemy> cast, String difficulty, boolean freeEntry) {
        this.dungeonId = dungeonId; this.name = name; this.desc = desc; this.icon = icon;
        this.keyName = keyName; this.hasKey = hasKey;
        this.freeRooms = freeRooms; this.totalRooms = totalRooms;
        // Null lists and difficulty are replaced with empty values, so encode can call size() on
        // every list without a null check.
        this.weeklyTop = weeklyTop == null ? List.of() : weeklyTop;
        this.missionLines = missionLines == null ? List.of() : missionLines;
        this.cards = cards == null ? List.of() : cards;
        this.recommendBp = recommendBp; this.playerBp = playerBp;
        this.cast = cast == null ? List.of() : cast;
        this.difficulty = difficulty == null ? "" : difficulty;
        this.freeEntry = freeEntry;
    }

    public static void encode(OpenDungeonBuyS2C msg, FriendlyByteBuf buf) {
        buf.m_130072_(cut(msg.dungeonId, 64), 64);
        buf.m_130072_(cut(msg.name, 128), 128);
        buf.m_130072_(cut(msg.desc, 256), 256);
        buf.m_130072_(cut(msg.icon, 128), 128);
        buf.m_130072_(cut(msg.keyName, 128), 128);
        buf.writeBoolean(msg.hasKey);
        buf.m_130130_(msg.freeRooms);
        buf.m_130130_(msg.totalRooms);
        // The count and the loop share the same cap, so decode reads exactly as many strings as
        // were written. For example, five weeklyTop names send a count of 3 followed by the first
        // three names.
        buf.m_130130_(Math.min(3, msg.weeklyTop.size()));
        for (int i = 0; i < msg.weeklyTop.size() && i < 3; i++) buf.m_130072_(cut(msg.weeklyTop.get(i), 128), 128);
        buf.m_130130_(Math.min(6, msg.missionLines.size()));
        for (int i = 0; i < msg.missionLines.size() && i < 6; i++)
            buf.m_130072_(cut(msg.missionLines.get(i), 160), 160);
        // Cards are capped at 4 in the same way. Each card is written as four strings and then the
        // rare flag, which is the order decode passes to the Card constructor.
        buf.m_130130_(Math.min(4, msg.cards.size()));
        for (int i = 0; i < msg.cards.size() && i < 4; i++) {
            Card c = msg.cards.get(i);
            buf.m_130072_(cut(c.icon(), 128), 128);
            buf.m_130072_(cut(c.badge(), 24), 24);
            buf.m_130072_(cut(c.name(), 48), 48);
            buf.m_130072_(cut(c.line2(), 48), 48);
            buf.writeBoolean(c.rare());
        }
        buf.writeDouble(msg.recommendBp);
        buf.writeDouble(msg.playerBp);
        // Sends at most 12 enemies here, while the menu packet sends only 3 per entry through the
        // same method.
        writeCast(buf, msg.cast, 12);
        buf.m_130072_(cut(msg.difficulty, 24), 24);
        buf.writeBoolean(msg.freeEntry);
    }

    /**
     * Writes the count min(max, cast.size()), then each enemy in record order, and readCast must
     * read the fields in that same order. cast must be non-null, because size() is called on it
     * directly.
     */
    public static void writeCast(FriendlyByteBuf buf, List<Enemy> cast, int max) {
        int n = Math.min(max, cast.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Enemy e = cast.get(i);
            buf.m_130072_(cut(e.entityId(), 128), 128);
            buf.m_130072_(cut(e.name(), 64), 64);
            buf.writeByte(e.role());
            buf.writeDouble(e.hp());
            buf.writeDouble(e.melee());
            buf.writeDouble(e.ki());
            buf.m_130130_(e.count());
        }
    }

    public static List<Enemy> readCast(FriendlyByteBuf buf) {
        // An exhausted buffer yields an empty cast, which lets decode accept a payload that ends
        // right after playerBp.
        if (!buf.isReadable()) return List.of();
        // Accepts up to 64 enemies, whatever max the writer used.
        int n = Math.min(64, buf.m_130242_());
        List<Enemy> out = new ArrayList<>(n);
        // Java evaluates arguments left to right, so the reads follow the record's component
        // order: two strings, the role byte, hp, melee, ki and then count.
        for (int i = 0; i < n; i++) out.add(new Enemy(buf.m_130136_(128), buf.m_130136_(64), buf.readByte(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_()));
        return out;
    }

    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static OpenDungeonBuyS2C decode(FriendlyByteBuf buf) {
        String dungeonId = buf.m_130136_(64);
        String name = buf.m_130136_(128);
        String desc = buf.m_130136_(256);
        String icon = buf.m_130136_(128);
        String keyName = buf.m_130136_(128);
        boolean hasKey = buf.readBoolean();
        int freeRooms = buf.m_130242_();
        int totalRooms = buf.m_130242_();
        // These counts are used as read, and encode never sends more than 3, 6 and 4 for these
        // three lists.
        int n = buf.m_130242_();
        List<String> weeklyTop = new ArrayList<>(n);
        for (int i = 0; i < n; i++) weeklyTop.add(buf.m_130136_(128));
        int m = buf.m_130242_();
        List<String> missionLines = new ArrayList<>(m);
        for (int i = 0; i < m; i++) missionLines.add(buf.m_130136_(160));
        int c = buf.m_130242_();
        List<Card> cards = new ArrayList<>(c);
        for (int i = 0; i < c; i++)
            cards.add(new Card(buf.m_130136_(128), buf.m_130136_(24), buf.m_130136_(48), buf.m_130136_(48), buf.readBoolean()));
        double recommendBp = buf.readDouble();
        double playerBp = buf.readDouble();
        List<Enemy> cast = readCast(buf);
        // Each trailing field is read only if bytes remain; otherwise difficulty defaults to ""
        // and freeEntry to false.
        String difficulty = buf.isReadable() ? buf.m_130136_(24) : "";
        boolean freeEntry = buf.isReadable() && buf.readBoolean();
        return new OpenDungeonBuyS2C(dungeonId, name, desc, icon, keyName, hasKey,
                freeRooms, totalRooms, weeklyTop, missionLines, cards, recommendBp, playerBp, cast, difficulty, freeEntry);
    }

    public static void handle(OpenDungeonBuyS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientMenuHandler.openDungeonBuy(msg)));
        ctx.setPacketHandled(true);
    }
}
