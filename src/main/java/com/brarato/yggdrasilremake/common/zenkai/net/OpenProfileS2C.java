/*
 * Carries the full profile of one target player to the client: viewer-specific state (own,
 * starred, liked), the already resolved vote and edit blocks, the evil mark, lore counters and,
 * optionally, the lore text itself. The object is a mutable holder. The server fills its public
 * fields, and encode writes them in a fixed order, packing eight booleans into one flag byte and
 * two more into a second. decode allocates an empty instance and sets the fields back in the same
 * order, and handle passes it to ClientMenuHandler.openProfile on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C — perfil completo de um alvo. Estado POR
 * VIEWER (starred/liked/own) + bloqueios RESOLVIDOS (vote/edit/mark) +
 * reset. Campos de TEXTO saem cortados (UTF-8 longo estoura o buffer).
 */
public class OpenProfileS2C {
    /** voteBlock: 0 libera, 1 é o próprio, 2 gate de playtime, 3 sem perfil ativo,
     *  4 estrela inativa. */
    public static final byte VOTE_OK = 0, VOTE_OWN = 1, VOTE_PLAYTIME = 2, VOTE_NO_PROFILE = 3, VOTE_STAR_INACTIVE = 4;
    /** editBlock: 0 libera, 1 alvo não é o próprio, 2 silenciado. */
    public static final byte EDIT_OK = 0, EDIT_NOT_OWN = 1, EDIT_MUTED = 2;

    public UUID target = new UUID(0, 0);
    public String name = "", skin, skinSig;
    public boolean created;
    public String race = "", clazz = "";
    public int level;
    /** −1 = oculto. */
    public long money = -1;
    /** Playtime em segundos. */
    public long playtimeSeconds;

    public int stars, loreLikes, starRank;
    public boolean own, viewerStarred, viewerLiked;
    /**
     * voteBlock holds the VOTE_ codes and editBlock the EDIT_ codes; both travel as raw bytes with
     * no range check in either direction.
     */
    public byte voteBlock = VOTE_OK;
    /** Playtime mínimo exigido (min) quando voteBlock == VOTE_PLAYTIME. */
    public int voteMinMinutes;
    /**
     * editBlock starts at EDIT_NOT_OWN, so a holder whose editBlock the server never sets still
     * blocks editing.
     */
    public byte editBlock = EDIT_NOT_OWN;

    public boolean evil;
    public String markedBy = "", markReason = "";
    public int markSecondsAgo;
    public boolean online;
    /** −1 = nunca visto. */
    public int lastSeenSecondsAgo = -1;
    public int resetDays;
    /** O dono do perfil está SEM estrela ativa (expirada). */
    public boolean starsExpired;

    public boolean hasLore;
    public int loreLines, loreChars, loreSecondsAgo = -1, loreRev;
    /** true = a cópia do lore vem no pacote. */
    public boolean loreIncluded;
    /**
     * Starts as an empty array; decode replaces it only when the lore flag is set.
     */
    public byte[] loreUtf8 = new byte[0];
    /** Tetos do lore para o cliente. */
    public int loreMaxLines, loreMaxChars;
    /** true = pedido via comando. */
    public boolean byCommand;

    private static String s(String v) { return v == null ? "" : v; }

    public static void encode(OpenProfileS2C m, FriendlyByteBuf buf) {
        buf.m_130077_(m.target);
        buf.m_130072_(ProfileWire.cut(m.name, 32), 32);
        buf.m_130072_(ProfileWire.cut(s(m.skin), 32767), 32767);
        buf.m_130072_(ProfileWire.cut(s(m.skinSig), 32767), 32767);
        // Bit values are created 1, own 2, viewerStarred 4, viewerLiked 8, evil 16, online 32,
        // starsExpired 64 and hasLore 128; for a profile that is own, online and has lore, the
        // byte is 2 + 32 + 128 = 162.
        int f1 = (m.created ? 1 : 0) | (m.own ? 2 : 0) | (m.viewerStarred ? 4 : 0)
            | (m.viewerLiked ? 8 : 0) | (m.evil ? 16 : 0) | (m.online ? 32 : 0)
            | (m.starsExpired ? 64 : 0) | (m.hasLore ? 128 : 0);
        // The lore body is sent only when loreIncluded is set and the array is non-null. The same
        // bit in the second flag byte tells decode whether the body follows, so writer and reader
        // stay in step.
        boolean comLore = m.loreIncluded && m.loreUtf8 != null;
        buf.writeByte(f1);
        buf.writeByte((comLore ? 1 : 0) | (m.byCommand ? 2 : 0));
        buf.m_130072_(ProfileWire.cut(m.race, 32), 32);
        buf.m_130072_(ProfileWire.cut(m.clazz, 32), 32);
        buf.m_130130_(Math.max(0, m.level));
        // money, lastSeenSecondsAgo and loreSecondsAgo are written as fixed-size values and not
        // clamped, so their -1 sentinels arrive unchanged.
        buf.writeLong(m.money);
        buf.m_130103_(Math.max(0L, m.playtimeSeconds));
        buf.m_130130_(Math.max(0, m.stars));
        buf.m_130130_(Math.max(0, m.loreLikes));
        buf.m_130130_(Math.max(0, m.starRank));
        buf.writeByte(m.voteBlock);
        buf.m_130130_(Math.max(0, m.voteMinMinutes));
        buf.writeByte(m.editBlock);
        buf.m_130072_(ProfileWire.cut(m.markedBy, 32), 32);
        buf.m_130072_(ProfileWire.cut(m.markReason, 120), 120);
        buf.m_130130_(Math.max(0, m.markSecondsAgo));
        buf.writeInt(m.lastSeenSecondsAgo);
        buf.m_130130_(Math.max(0, m.resetDays));
        buf.m_130130_(Math.max(0, m.loreLines));
        buf.m_130130_(Math.max(0, m.loreChars));
        buf.writeInt(m.loreSecondsAgo);
        buf.m_130130_(Math.max(0, m.loreRev));
        if (comLore) {
            // A body longer than 180000 bytes is cut to its first 180000 bytes, the same cap
            // decode passes when reading the array.
            byte[] corpo = m.loreUtf8.length <= 180000
                ? m.loreUtf8 : Arrays.copyOf(m.loreUtf8, 180000);
            buf.m_130087_(corpo);
        }
        // The two lore caps are the last fields on the wire, which lets decode treat them as
        // optional by checking for remaining bytes.
        buf.m_130130_(Math.max(0, m.loreMaxLines));
        buf.m_130130_(Math.max(0, m.loreMaxChars));
    }

    public static OpenProfileS2C decode(FriendlyByteBuf buf) {
        OpenProfileS2C m = new OpenProfileS2C();
        m.target = buf.m_130259_();
        m.name = buf.m_130136_(32);
        String skin = buf.m_130136_(32767), sig = buf.m_130136_(32767);
        m.skin = skin.isEmpty() ? null : skin;
        m.skinSig = sig.isEmpty() ? null : sig;
        // The 0xFF mask matters because a set hasLore bit makes the byte negative; 162 would read
        // back as -94 without it.
        int f1 = buf.readByte() & 0xFF;
        m.created = (f1 & 1) != 0;
        m.own = (f1 & 2) != 0;
        m.viewerStarred = (f1 & 4) != 0;
        m.viewerLiked = (f1 & 8) != 0;
        m.evil = (f1 & 16) != 0;
        m.online = (f1 & 32) != 0;
        m.starsExpired = (f1 & 64) != 0;
        m.hasLore = (f1 & 128) != 0;
        int f2 = buf.readByte() & 0xFF;
        m.loreIncluded = (f2 & 1) != 0;
        m.byCommand = (f2 & 2) != 0;
        m.race = buf.m_130136_(32);
        m.clazz = buf.m_130136_(32);
        m.level = buf.m_130242_();
        m.money = buf.readLong();
        m.playtimeSeconds = buf.m_130258_();
        m.stars = buf.m_130242_();
        m.loreLikes = buf.m_130242_();
        m.starRank = buf.m_130242_();
        m.voteBlock = buf.readByte();
        m.voteMinMinutes = buf.m_130242_();
        m.editBlock = buf.readByte();
        m.markedBy = buf.m_130136_(32);
        m.markReason = buf.m_130136_(120);
        m.markSecondsAgo = buf.m_130242_();
        m.lastSeenSecondsAgo = buf.readInt();
        m.resetDays = buf.m_130242_();
        m.loreLines = buf.m_130242_();
        m.loreChars = buf.m_130242_();
        m.loreSecondsAgo = buf.readInt();
        m.loreRev = buf.m_130242_();
        // The body is read only when encode wrote one; otherwise loreUtf8 keeps its empty default.
        if (m.loreIncluded) m.loreUtf8 = buf.m_130101_(180000);
        // Pacote sem os tetos no fim deixa loreMaxLines/loreMaxChars em 0.
        if (buf.isReadable()) {
            // Received values go through ProfileWire.clamp with bounds 0..1000 for lines and
            // 0..60000 for characters.
            m.loreMaxLines = ProfileWire.clamp(buf.m_130242_(), 0, 1000);
            m.loreMaxChars = ProfileWire.clamp(buf.m_130242_(), 0, 60000);
        }
        return m;
    }

    public static void handle(OpenProfileS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.openProfile(msg)));
        ctx.setPacketHandled(true);
    }
}
