/*
 * Carries the boss-challenge menu from server to client: encode writes each entry (requirements,
 * conditions, finisher, rewards, per-boss top rows, the player's own row, flags, stats and Extra
 * prose), then the despawn time, global ranking, player totals and mastery values, and decode
 * reads them back in the same order. Every list is capped by a MAX_* constant and every string
 * goes through cut on the write side, with the same limits on the read side, so both methods stay
 * in step. Decode falls back to defaults through isReadable for the trailing sections and for some
 * per-entry fields. It turns any RuntimeException into an empty menu. handle then queues
 * ClientMenuHandler.openBossMenu on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Menu de Desafios (seleção de boss): entradas com requisitos, condições, top-N, estado e prosa
 * extra, mais o ranking global e os dados de mestria. As seções finais são opcionais no decode.
 */
public class OpenBossMenuS2C {

    /** Caps por seção no encode/decode. */
    public static final int MAX_ENTRIES = 16;
    public static final int MAX_ITEMS = 8;
    public static final int MAX_CONDS = 8;
    public static final int MAX_REWARDS = 8;
    public static final int MAX_TOP = 10;
    public static final int MAX_STAGES = 6;
    /**
     * MAX_LINES applies to rules and tips separately through writeLines and readLines, so one
     * entry can carry up to 8 of each.
     */
    public static final int MAX_LINES = 8;

    /** Item pedido: quantidade necessaria e quantidade atual. */
    public record Req(String itemId, String name, int need, int have, String source) {
        /**
         * True when have meets or exceeds need: need 3 with have 3 is ok, and have 2 is not.
         * missingParts counts the lines where this is false.
         */
        public boolean ok() { return have >= need; }
    }

    /** Condicao de acesso com texto explicativo. */
    public record Cond(boolean ok, String text) {}

    /** Top-N por boss: rank, nome, kills e melhor tempo (seg). */
    public record Row(int rank, String name, long kills, int bestSeconds) {}

    /** Leaderboard global: rank, nome, kills e bosses derrotados. */
    public record GRow(int rank, String name, long kills, int bosses) {}

    /** Passo do arco: momento + titulo + texto + tom. */
    public record Stage(String at, String title, String text, byte tone) {}

    /** Prosa extra da entrada: gates, efeito (rótulo/descrição/minutos/combate), estágios,
     *  regras, dicas, primeiro kill, distância de spawn e desbloqueio de mestria. */
    public record Extra(
            List<Cond> gates,
            String effectLabel,
            String effectDesc,
            int effectMinutes,
            boolean effectCombat,
            List<Stage> stages,
            List<String> rules,
            List<String> tips,
            String firstKill,
            int spawnDistance,
            int masteryUnlock) {
        /**
         * Fallback used when Entry gets a null extra and when readExtra finds no bytes left. Its
         * spawnDistance is 12, not 0, and encode sends these values like any other Extra.
         */
        public static final Extra NONE = new Extra(List.of(), "", "", 0, false,
                List.of(), List.of(), List.of(), "", 12, 0);

        /**
         * An empty gates list returns true, so NONE always passes. A single Cond with ok false
         * makes the result false.
         */
        public boolean gatesOk() {
            for (Cond c : gates) if (!c.ok()) return false;
            return true;
        }
    }

    public record Entry(
            String id,
            String name,
            String entityId,
            String description,
            List<Req> items,
            List<Cond> conds,
            String finisher,
            List<String> rewards,
            List<Row> top,
            long myKills, int myBestSeconds, // minha linha
            int myRank,
            boolean hasCharge,
            boolean active,
            boolean canSummon,
            String reason,               // motivo do bloqueio
            double hp, double melee, double ki,
            float previewScale,          // escala do preview
            Extra extra                  // NONE se null
    ) {
        /**
         * The compact constructor runs before the fields are assigned, so encode can call
         * e.extra() without checking for null.
         */
        public Entry {
            if (extra == null) extra = Extra.NONE;
        }
        /** Quantos itens ainda faltam (0 = tudo pronto). */
        public int missingParts() {
            // Counts requirement lines, not missing quantities. Items (need 2, have 1) and (need
            // 1, have 1) give 1, not a sum of units.
            int m = 0;
            for (Req r : items) if (!r.ok()) m++;
            return m;
        }
    }

    /**
     * Never null after construction, because the main constructor replaces null with an empty
     * list.
     */
    public final List<Entry> entries;
    /** Tempo de despawn em segundos (180 se ausente no decode). */
    public final int despawnSeconds;
    /** Top global + linha do jogador (opcionais no decode: ausentes = defaults). */
    public final List<GRow> globalTop;
    public final long myTotalKills;
    public final int myBossesDefeated;
    public final int myGlobalRank;
    /** Mestria do boss: -1 = sem dados. Opcionais no decode. */
    public final int masteryUnlocked;
    public final int masteryMax;
    /** Tetos de forma e ultra: -1 = sem teto/sem dados. Opcionais no decode. */
    public final int masteryFormCap;
    public final int masteryUltCap;

    /**
     * Chains to the six-argument form with an empty global top, zero totals and rank -1. That form
     * then fills mastery -1, max 0 and both caps -1. Decode's failure path builds its empty menu
     * with this form.
     */
    public OpenBossMenuS2C(List<Entry> entries, int despawnSeconds) {
        this(entries, despawnSeconds, List.of(), 0, 0, -1);
    }

    public OpenBossMenuS2C(List<Entry> entries, int despawnSeconds,
            List<GRow> globalTop, long myTotalKills, int myBossesDefeated, int myGlobalRank) {
        this(entries, despawnSeconds, globalTop, myTotalKills, myBossesDefeated, myGlobalRank,
                -1, 0, -1, -1);
    }

    public OpenBossMenuS2C(List<Entry> entries, int despawnSeconds,
            List<GRow> globalTop, long myTotalKills, int myBossesDefeated, int myGlobalRank,
            int masteryUnlocked, int masteryMax, int masteryFormCap, int masteryUltCap) {
        // Null lists become List.of(), so encode's size() calls and loops see an empty section
        // instead of failing.
        this.entries = entries == null ? List.of() : entries;
        this.despawnSeconds = despawnSeconds;
        this.globalTop = globalTop == null ? List.of() : globalTop;
        this.myTotalKills = myTotalKills;
        this.myBossesDefeated = myBossesDefeated;
        this.myGlobalRank = myGlobalRank;
        this.masteryUnlocked = masteryUnlocked;
        this.masteryMax = masteryMax;
        this.masteryFormCap = masteryFormCap;
        this.masteryUltCap = masteryUltCap;
    }

    public static void encode(OpenBossMenuS2C msg, FriendlyByteBuf buf) {
        // Entries past MAX_ENTRIES are dropped: 20 entries send only the first 16, and decode
        // clamps its count the same way.
        int n = Math.min(MAX_ENTRIES, msg.entries.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Entry e = msg.entries.get(i);
            // Each string is cut to the same limit that is passed here and used again in decode
            // (64 for the id). A null id goes out as "", and a 70-character id is sent as its
            // first 64 characters.
            buf.m_130072_(cut(e.id(), 64), 64);
            buf.m_130072_(cut(e.name(), 96), 96);
            buf.m_130072_(cut(e.entityId(), 96), 96);
            buf.m_130072_(cut(e.description(), 512), 512);
            int ni = Math.min(MAX_ITEMS, e.items().size());
            buf.m_130130_(ni);
            for (int j = 0; j < ni; j++) {
                Req r = e.items().get(j);
                buf.m_130072_(cut(r.itemId(), 96), 96);
                buf.m_130072_(cut(r.name(), 64), 64);
                buf.m_130130_(r.need());
                buf.m_130130_(r.have());
                buf.m_130072_(cut(r.source(), 160), 160);
            }
            int nc = Math.min(MAX_CONDS, e.conds().size());
            buf.m_130130_(nc);
            for (int j = 0; j < nc; j++) {
                Cond c = e.conds().get(j);
                buf.writeBoolean(c.ok());
                buf.m_130072_(cut(c.text(), 128), 128);
            }
            buf.m_130072_(cut(e.finisher(), 160), 160);
            int nr = Math.min(MAX_REWARDS, e.rewards().size());
            buf.m_130130_(nr);
            for (int j = 0; j < nr; j++) buf.m_130072_(cut(e.rewards().get(j), 128), 128);
            int nt = Math.min(MAX_TOP, e.top().size());
            buf.m_130130_(nt);
            for (int j = 0; j < nt; j++) {
                Row r = e.top().get(j);
                buf.m_130130_(r.rank());
                buf.m_130072_(cut(r.name(), 32), 32);
                // Kill counts are floored at 0 before writing, while ranks and best times are
                // written as given.
                buf.m_130103_(Math.max(0L, r.kills()));
                buf.m_130130_(r.bestSeconds());
            }
            buf.m_130103_(Math.max(0L, e.myKills()));
            buf.m_130130_(e.myBestSeconds());
            buf.m_130130_(e.myRank());
            buf.writeBoolean(e.hasCharge());
            buf.writeBoolean(e.active());
            buf.writeBoolean(e.canSummon());
            buf.m_130072_(cut(e.reason(), 200), 200);
            buf.writeDouble(e.hp());
            buf.writeDouble(e.melee());
            buf.writeDouble(e.ki());
            buf.writeFloat(e.previewScale());
            // Prosa extra: sempre escrita.
            Extra x = e.extra();
            // Gates reuse MAX_CONDS and the 128-character text limit of conds, and readExtra reads
            // them back in this same order.
            int ngt = Math.min(MAX_CONDS, x.gates().size());
            buf.m_130130_(ngt);
            for (int j = 0; j < ngt; j++) {
                buf.writeBoolean(x.gates().get(j).ok());
                buf.m_130072_(cut(x.gates().get(j).text(), 128), 128);
            }
            buf.m_130072_(cut(x.effectLabel(), 64), 64);
            buf.m_130072_(cut(x.effectDesc(), 256), 256);
            // Minutes, spawn distance and mastery unlock are all floored at 0, so a negative value
            // arrives as 0.
            buf.m_130130_(Math.max(0, x.effectMinutes()));
            buf.writeBoolean(x.effectCombat());
            int nst = Math.min(MAX_STAGES, x.stages().size());
            buf.m_130130_(nst);
            for (int j = 0; j < nst; j++) {
                Stage st = x.stages().get(j);
                buf.m_130072_(cut(st.at(), 16), 16);
                buf.m_130072_(cut(st.title(), 48), 48);
                buf.m_130072_(cut(st.text(), 256), 256);
                // The tone is one raw byte, and readExtra reads it back with readByte.
                buf.writeByte(st.tone());
            }
            writeLines(buf, x.rules());
            writeLines(buf, x.tips());
            buf.m_130072_(cut(x.firstKill(), 200), 200);
            buf.m_130130_(Math.max(0, x.spawnDistance()));
            buf.m_130130_(Math.max(0, x.masteryUnlock()));
        }
        // Written after the last entry. Decode reads it only if bytes remain, and uses 180
        // otherwise.
        buf.m_130130_(msg.despawnSeconds);
        // Top global + linha do jogador (sempre escritos, mesmo vazios).
        int ng = Math.min(MAX_TOP, msg.globalTop.size());
        buf.m_130130_(ng);
        for (int j = 0; j < ng; j++) {
            GRow r = msg.globalTop.get(j);
            buf.m_130130_(r.rank());
            buf.m_130072_(cut(r.name(), 32), 32);
            buf.m_130103_(Math.max(0L, r.kills()));
            buf.m_130130_(Math.max(0, r.bosses()));
        }
        buf.m_130103_(Math.max(0L, msg.myTotalKills));
        buf.m_130130_(Math.max(0, msg.myBossesDefeated));
        buf.m_130130_(msg.myGlobalRank);
        // Mestria e tetos com sentinela +1 (-1 vira 0 no wire).
        buf.m_130130_(Math.max(0, msg.masteryUnlocked + 1));
        // With the +1 shift, -1 goes out as 0 and 3 goes out as 4, and decode subtracts 1 to get
        // -1 and 3 back. Any value below -1 also returns as -1. masteryMax has no shift, so a
        // negative value arrives as 0.
        buf.m_130130_(Math.max(0, msg.masteryMax));
        // The form and ultra caps use the same +1 shift. Decode reads them only as a pair, after
        // the unlocked/max pair.
        buf.m_130130_(Math.max(0, msg.masteryFormCap + 1));
        buf.m_130130_(Math.max(0, msg.masteryUltCap + 1));
    }

    /**
     * Writes at most MAX_LINES strings of up to 160 characters, preceded by their count. readLines
     * mirrors this exactly.
     */
    private static void writeLines(FriendlyByteBuf buf, List<String> lines) {
        int k = Math.min(MAX_LINES, lines.size());
        buf.m_130130_(k);
        for (int j = 0; j < k; j++) buf.m_130072_(cut(lines.get(j), 160), 160);
    }

    private static List<String> readLines(FriendlyByteBuf buf) {
        // The count is clamped to MAX_LINES on read as well, matching what writeLines can send.
        int k = Math.min(MAX_LINES, buf.m_130242_());
        List<String> out = new ArrayList<>(k);
        for (int j = 0; j < k; j++) out.add(buf.m_130136_(160));
        return out;
    }

    private static Extra readExtra(FriendlyByteBuf buf) {
        // An Extra section is read only when bytes remain after previewScale. Otherwise the entry
        // gets NONE, with spawn distance 12.
        if (!buf.isReadable()) return Extra.NONE;
        int ngt = Math.min(MAX_CONDS, buf.m_130242_());
        List<Cond> gates = new ArrayList<>(ngt);
        // Java evaluates the constructor arguments left to right, so ok is read before the text,
        // matching the write order.
        for (int j = 0; j < ngt; j++) gates.add(new Cond(buf.readBoolean(), buf.m_130136_(128)));
        String label = buf.m_130136_(64);
        String desc = buf.m_130136_(256);
        int minutes = buf.m_130242_();
        boolean combat = buf.readBoolean();
        int nst = Math.min(MAX_STAGES, buf.m_130242_());
        List<Stage> stages = new ArrayList<>(nst);
        for (int j = 0; j < nst; j++) {
            stages.add(new Stage(buf.m_130136_(16), buf.m_130136_(48), buf.m_130136_(256),
                    buf.readByte()));
        }
        List<String> rules = readLines(buf);
        List<String> tips = readLines(buf);
        String first = buf.m_130136_(200);
        int spawn = buf.m_130242_();
        // masteryUnlock is the last field of Extra and defaults to 0 when the buffer ends before
        // it.
        int mastery = buf.isReadable() ? buf.m_130242_() : 0; // opcional no decode
        return new Extra(gates, label, desc, minutes, combat, stages, rules, tips, first, spawn,
                mastery);
    }

    public static OpenBossMenuS2C decode(FriendlyByteBuf buf) {
        // Decode defensivo: payload malformado/truncado vira menu vazio.
        List<Entry> entries = new ArrayList<>();
        try {
            // The read order below must match encode field for field, and any field added or moved
            // on one side must change on the other.
            int n = Math.min(MAX_ENTRIES, buf.m_130242_());
            for (int i = 0; i < n; i++) {
                String id = buf.m_130136_(64);
                String name = buf.m_130136_(96);
                String entityId = buf.m_130136_(96);
                String description = buf.m_130136_(512);
                int ni = Math.min(MAX_ITEMS, buf.m_130242_());
                List<Req> items = new ArrayList<>();
                for (int j = 0; j < ni; j++) {
                    // Arguments are evaluated left to right, so itemId, name, need, have and
                    // source are consumed in the order encode wrote them.
                    items.add(new Req(buf.m_130136_(96), buf.m_130136_(64),
                            buf.m_130242_(), buf.m_130242_(), buf.m_130136_(160)));
                }
                int nc = Math.min(MAX_CONDS, buf.m_130242_());
                List<Cond> conds = new ArrayList<>();
                for (int j = 0; j < nc; j++) {
                    conds.add(new Cond(buf.readBoolean(), buf.m_130136_(128)));
                }
                String finisher = buf.m_130136_(160);
                int nr = Math.min(MAX_REWARDS, buf.m_130242_());
                List<String> rewards = new ArrayList<>();
                for (int j = 0; j < nr; j++) rewards.add(buf.m_130136_(128));
                int nt = Math.min(MAX_TOP, buf.m_130242_());
                List<Row> top = new ArrayList<>();
                for (int j = 0; j < nt; j++) {
                    // The same left-to-right order reads rank, name, kills and best seconds for
                    // each per-boss top row.
                    top.add(new Row(buf.m_130242_(), buf.m_130136_(32),
                            buf.m_130258_(), buf.m_130242_()));
                }
                long myKills = buf.m_130258_();
                int myBest = buf.m_130242_();
                int myRank = buf.m_130242_();
                boolean hasCharge = buf.readBoolean();
                boolean active = buf.readBoolean();
                boolean canSummon = buf.readBoolean();
                String reason = buf.m_130136_(200);
                double hp = buf.readDouble();
                double melee = buf.readDouble();
                double ki = buf.readDouble();
                // Defaults to a preview scale of 1.0 if the buffer ends here.
                float previewScale = buf.isReadable() ? buf.readFloat() : 1.0F;
                Extra extra = readExtra(buf);
                entries.add(new Entry(id, name, entityId, description, items, conds, finisher,
                        rewards, top, myKills, myBest, myRank, hasCharge, active, canSummon,
                        reason, hp, melee, ki, previewScale, extra));
            }
            // Opcional: ausente = despawn de 180 s.
            int despawn = buf.isReadable() ? buf.m_130242_() : 180;
            // Top global — opcional: ausente = vazio/-1.
            List<GRow> global = new ArrayList<>();
            long myTotal = 0;
            int myBosses = 0;
            int myGlobalRank = -1;
            // The global block is read as one unit: count, rows, then total kills, bosses defeated
            // and rank. With no bytes left, these keep their defaults of empty, 0, 0 and -1.
            if (buf.isReadable()) {
                int ng = Math.min(MAX_TOP, buf.m_130242_());
                for (int j = 0; j < ng; j++) {
                    global.add(new GRow(buf.m_130242_(), buf.m_130136_(32),
                            buf.m_130258_(), buf.m_130242_()));
                }
                myTotal = buf.m_130258_();
                myBosses = buf.m_130242_();
                myGlobalRank = buf.m_130242_();
            }
            // Opcionais: mestria e tetos de forma/ultra (+1 no wire; ausente = -1).
            int mastery = -1, masteryMax = 0, formCap = -1, ultCap = -1;
            if (buf.isReadable()) {
                // Undoes the +1 shift from encode: a wire 0 becomes -1 (no data), and a wire 4
                // becomes 3.
                mastery = buf.m_130242_() - 1;
                masteryMax = buf.m_130242_();
            }
            // Read separately from the unlocked/max pair. When that pair is present but nothing
            // follows, both caps stay -1.
            if (buf.isReadable()) {
                formCap = buf.m_130242_() - 1;
                ultCap = buf.m_130242_() - 1;
            }
            return new OpenBossMenuS2C(entries, despawn, global, myTotal, myBosses, myGlobalRank,
                    mastery, masteryMax, formCap, ultCap);
        } catch (RuntimeException malformed) {
            // Payload corrompido/truncado: menu vazio.
            return new OpenBossMenuS2C(List.of(), 180);
        }
    }

    /**
     * Null becomes "". Truncation counts Java chars, so a 200-character string with max 160 keeps
     * its first 160.
     */
    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    /**
     * enqueueWork defers the work to the main thread. DistExecutor calls openBossMenu only on the
     * client dist, and the packet is marked handled in every case.
     */
    public static void handle(OpenBossMenuS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openBossMenu(msg)));
        ctx.setPacketHandled(true);
    }
}
