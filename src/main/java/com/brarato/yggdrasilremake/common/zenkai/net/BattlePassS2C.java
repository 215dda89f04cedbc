/*
 * Carries the full battle pass state from server to client: season window, XP and level, premium
 * flag, quests, and rewards with their items and text lines. It also carries a notice, a selection
 * id and trailing gem data. Encode writes every field in a fixed order, cutting strings with cut
 * and lists to the MAX_ constants. Decode reads the same order and throws DecoderException when
 * any list count is negative or above its limit. The gem balance, rate and thresholds at the end
 * are optional on the wire. The handler passes the decoded message to
 * ClientMenuHandler.openBattlePass on the work queue.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Estado do Battle Pass enviado ao cliente: temporada, progresso, quests e recompensas.
 */
public class BattlePassS2C {

    // ────────────────────────────────────────────────────────────────────────────────────────────────
    // LIMITES
    // ────────────────────────────────────────────────────────────────────────────────────────────────
    // O encode trunca nestes limites; o decode os usa para recusar um pacote hostil em vez de
    // alocar listas absurdas.
    // ────────────────────────────────────────────────────────────────────────────────────────────────
    static final int MAX_QUESTS = 64;
    static final int MAX_RECOMPENSAS = 1000;
    static final int MAX_ITENS = 12;
    static final int MAX_LINHAS = 4;
    static final int MAX_ID = 48;
    static final int MAX_NOME = 64;
    static final int MAX_LINHA = 120;
    static final int MAX_AVISO = 200;
    /**
     * compraDeNiveis needs more threshold entries than nivelMax, so this bound of 1001 entries
     * covers a nivelMax of up to 1000.
     */
    static final int MAX_LIMIARES = 1001;

    /** Chave da tag de pré-visualização da auréola. */
    public static final String TAG_AUREOLA = "ZenkaiPreviewHalo";

    /**
     * On the wire, meta is raised to at least 1 and progresso, xp and vezes to at least 0.
     * disponivelEm is sent unchanged.
     */
    public record Quest(String id, String nome, String descricao, byte categoria, ItemStack icone, long meta, long progresso, long xp, long disponivelEm, int vezes) {}

    /**
     * quantidade is sent as at least 1, while the stack itself goes through um, so the amount
     * travels here rather than in the stack count.
     */
    public record Item(ItemStack item, int quantidade) {}

    /**
     * descricao and conteudo are sent as at most MAX_LINHAS lines of MAX_LINHA characters, and pet
     * is cut to MAX_ID.
     */
    public record Recompensa(String id, int nivel, boolean premium, String nome, List<String> descricao, ItemStack icone, String pet, List<Item> itens, List<String> conteudo, boolean resgatada, boolean valida) {}

    public final boolean abrir;
    public final boolean carregado;
    public final String temporadaId;
    public final String temporadaNome;
    public final long inicioMs;
    public final long fimMs;
    public final long agoraMs;
    public final boolean ativa;
    public final boolean resgateAberto;
    public final long xp;
    public final int nivel;
    public final int nivelMax;
    public final long xpNivel;
    public final long xpProximo;
    public final boolean premium;
    /** Total de recompensas do caminho gratuito e do caminho pago. */
    public final int totalFree;
    public final int totalPremium;
    public final List<Quest> quests;
    public final List<Recompensa> recompensas;
    public final String aviso;
    public final boolean avisoErro;
    /** ID a selecionar na tela; vazio se nenhum. */
    public final String selecionar;
    /** Saldo de Gemas do jogador, ou {@code -1} se desconhecido. */
    public final long gemas;
    /** Quantas Gemas custam 1000 XP. */
    public final int gemasPor1000Xp;
    /** XP acumulado para atingir cada nível (índice = nível). */
    public final long[] limiares;

    /**
     * Fills the gem fields with an unknown balance of -1, a rate of 0 and no thresholds, so
     * precoXp returns 0 and compraDeNiveis returns false.
     */
    public BattlePassS2C(boolean abrir, boolean carregado, String temporadaId, String temporadaNome, long inicioMs, long fimMs, long agoraMs, boolean ativa, boolean resgateAberto, long xp, int nivel, int nivelMax, long xpNivel, long xpProximo, boolean premium, int totalFree, int totalPremium, List<Quest> quests, List<Recompensa> recompensas, String aviso, boolean avisoErro, String selecionar) {
        this(abrir, carregado, temporadaId, temporadaNome, inicioMs, fimMs, agoraMs, ativa, resgateAberto,
                xp, nivel, nivelMax, xpNivel, xpProximo, premium, totalFree, totalPremium, quests, recompensas,
                aviso, avisoErro, selecionar, -1L, 0, new long[0]);
    }

    public BattlePassS2C(boolean abrir, boolean carregado, String temporadaId, String temporadaNome, long inicioMs, long fimMs, long agoraMs, boolean ativa, boolean resgateAberto, long xp, int nivel, int nivelMax, long xpNivel, long xpProximo, boolean premium, int totalFree, int totalPremium, List<Quest> quests, List<Recompensa> recompensas, String aviso, boolean avisoErro, String selecionar, long gemas, int gemasPor1000Xp, long[] limiares) {
        this.abrir = abrir;
        this.carregado = carregado;
        this.temporadaId = temporadaId;
        this.temporadaNome = temporadaNome;
        this.inicioMs = inicioMs;
        this.fimMs = fimMs;
        this.agoraMs = agoraMs;
        this.ativa = ativa;
        this.resgateAberto = resgateAberto;
        this.xp = xp;
        this.nivel = nivel; this.nivelMax = nivelMax; this.xpNivel = xpNivel; this.xpProximo = xpProximo;
        this.premium = premium;
        this.totalFree = totalFree;
        this.totalPremium = totalPremium;
        this.quests = quests;
        this.recompensas = recompensas;
        this.aviso = aviso == null ? "" : aviso;
        this.avisoErro = avisoErro;
        this.selecionar = selecionar == null ? "" : selecionar;
        // Any balance below -1 collapses to -1, the single unknown value, so the smallest value
        // encode writes as gemas + 1 is 0.
        this.gemas = Math.max(-1L, gemas);
        // A negative rate becomes 0, which both precoXp and compraDeNiveis treat as having no
        // price.
        this.gemasPor1000Xp = Math.max(0, gemasPor1000Xp);
        this.limiares = limiares == null ? new long[0] : limiares;
    }

    // Custo em Gemas de um pedido de XP, arredondado para cima.
    public long precoXp(long xp) {
        // Zero or negative XP, or a rate of 0, costs nothing.
        if (xp <= 0 || gemasPor1000Xp <= 0) return 0;
        // Adding 999 before the integer division rounds up: 1500 XP at 7 gems per 1000 gives
        // (10500 + 999) / 1000 = 11.
        return (xp * gemasPor1000Xp + 999) / 1000;
    }

    /** Se a compra por nível tem base pra funcionar (há taxa, há limiares e ainda há nível a subir). */
    public boolean compraDeNiveis() {
        // The length test guarantees that limiares has an entry at every index from 0 through
        // nivelMax.
        return carregado && ativa && gemasPor1000Xp > 0 && nivel < nivelMax && limiares.length > nivelMax;
    }

    public static void encode(BattlePassS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.abrir);
        buf.writeBoolean(msg.carregado);
        buf.m_130072_(cut(msg.temporadaId, MAX_ID), MAX_ID);
        buf.m_130072_(cut(msg.temporadaNome, MAX_NOME), MAX_NOME);
        buf.writeLong(msg.inicioMs);
        buf.writeLong(msg.fimMs);
        buf.writeLong(msg.agoraMs);
        buf.writeBoolean(msg.ativa);
        buf.writeBoolean(msg.resgateAberto);
        // Negative xp and xpNivel are sent as 0, while xpProximo is written as a full long and
        // keeps its sign.
        buf.m_130103_(Math.max(0, msg.xp));
        buf.m_130130_(msg.nivel); buf.m_130130_(msg.nivelMax);
        buf.m_130103_(Math.max(0, msg.xpNivel)); buf.writeLong(msg.xpProximo);
        buf.writeBoolean(msg.premium);
        buf.m_130130_(msg.totalFree);
        buf.m_130130_(msg.totalPremium);

        // Quests past MAX_QUESTS are dropped without notice, so the count sent always passes
        // decode's check.
        int nq = Math.min(MAX_QUESTS, msg.quests.size());
        buf.m_130130_(nq);
        for (int i = 0; i < nq; i++) {
            Quest q = msg.quests.get(i);
            buf.m_130072_(cut(q.id(), MAX_ID), MAX_ID);
            buf.m_130072_(cut(q.nome(), MAX_NOME), MAX_NOME);
            buf.m_130072_(cut(q.descricao(), MAX_LINHA), MAX_LINHA);
            buf.writeByte(q.categoria());
            buf.m_130055_(um(q.icone()));
            buf.m_130103_(Math.max(1, q.meta()));
            buf.m_130103_(Math.max(0, q.progresso()));
            buf.m_130103_(Math.max(0, q.xp()));
            buf.writeLong(q.disponivelEm());
            buf.m_130130_(Math.max(0, q.vezes()));
        }

        // Rewards past MAX_RECOMPENSAS, and items past MAX_ITENS within a reward, are dropped to
        // match the limits decode enforces.
        int nr = Math.min(MAX_RECOMPENSAS, msg.recompensas.size());
        buf.m_130130_(nr);
        for (int i = 0; i < nr; i++) {
            Recompensa r = msg.recompensas.get(i);
            buf.m_130072_(cut(r.id(), MAX_ID), MAX_ID);
            buf.m_130130_(r.nivel());
            buf.writeBoolean(r.premium());
            buf.m_130072_(cut(r.nome(), MAX_NOME), MAX_NOME);
            linhas(buf, r.descricao());
            buf.m_130055_(um(r.icone()));
            buf.m_130072_(cut(r.pet(), MAX_ID), MAX_ID);
            int ni = Math.min(MAX_ITENS, r.itens().size());
            buf.m_130130_(ni);
            for (int k = 0; k < ni; k++) {
                buf.m_130055_(um(r.itens().get(k).item()));
                buf.m_130130_(Math.max(1, r.itens().get(k).quantidade()));
            }
            linhas(buf, r.conteudo());
            buf.writeBoolean(r.resgatada());
            buf.writeBoolean(r.valida());
        }

        buf.m_130072_(cut(msg.aviso, MAX_AVISO), MAX_AVISO);
        buf.writeBoolean(msg.avisoErro);
        buf.m_130072_(cut(msg.selecionar, MAX_ID), MAX_ID);
        // Campos finais opcionais: o decode só os lê se ainda houver bytes.
        buf.m_130103_(msg.gemas + 1);      // -1 ⇒ 0 (saldo desconhecido)
        buf.m_130130_(msg.gemasPor1000Xp);
        // At most MAX_LIMIARES thresholds are sent, and negative thresholds go out as 0.
        int nl = Math.min(MAX_LIMIARES, msg.limiares.length);
        buf.m_130130_(nl);
        for (int i = 0; i < nl; i++) buf.m_130103_(Math.max(0, msg.limiares[i]));
    }

    /**
     * Fields are read in exactly the order encode writes them, so moving a field on only one side
     * shifts every field after it.
     */
    public static BattlePassS2C decode(FriendlyByteBuf buf) {
        boolean abrir = buf.readBoolean();
        boolean carregado = buf.readBoolean();
        String tid = buf.m_130136_(MAX_ID);
        String tnome = buf.m_130136_(MAX_NOME);
        long ini = buf.readLong();
        long fim = buf.readLong();
        long agora = buf.readLong();
        boolean ativa = buf.readBoolean();
        boolean resgate = buf.readBoolean();
        long xp = buf.m_130258_();
        int nivel = buf.m_130242_(); int nivelMax = buf.m_130242_();
        long xpNivel = buf.m_130258_(); long xpProximo = buf.readLong();
        boolean premium = buf.readBoolean();
        int tf = buf.m_130242_();
        int tp = buf.m_130242_();

        int nq = buf.m_130242_();
        // Checking for a negative count here turns what would be an IllegalArgumentException from
        // the ArrayList constructor into a DecoderException.
        if (nq < 0 || nq > MAX_QUESTS) throw new DecoderException("battle pass com " + nq + " quests");
        List<Quest> quests = new ArrayList<>(nq);
        for (int i = 0; i < nq; i++) {
            // Java evaluates arguments left to right, which keeps these reads in the same order
            // encode writes a quest's fields.
            quests.add(new Quest(buf.m_130136_(MAX_ID), buf.m_130136_(MAX_NOME), buf.m_130136_(MAX_LINHA), buf.readByte(), buf.m_130267_(), buf.m_130258_(), buf.m_130258_(), buf.m_130258_(), buf.readLong(), buf.m_130242_()));
        }

        int nr = buf.m_130242_();
        if (nr < 0 || nr > MAX_RECOMPENSAS) throw new DecoderException("battle pass com " + nr + " recompensas");
        List<Recompensa> recompensas = new ArrayList<>(nr);
        for (int i = 0; i < nr; i++) {
            String id = buf.m_130136_(MAX_ID);
            int nv = buf.m_130242_();
            boolean prem = buf.readBoolean();
            String nome = buf.m_130136_(MAX_NOME);
            List<String> desc = lerLinhas(buf);
            ItemStack icone = buf.m_130267_();
            String pet = buf.m_130136_(MAX_ID);
            int ni = buf.m_130242_();
            if (ni < 0 || ni > MAX_ITENS) throw new DecoderException("recompensa com " + ni + " itens");
            List<Item> itens = new ArrayList<>(ni);
            for (int k = 0; k < ni; k++) itens.add(new Item(buf.m_130267_(), buf.m_130242_()));
            List<String> conteudo = lerLinhas(buf);
            // The two final reads fill resgatada and then valida in argument order, matching
            // encode's last two booleans.
            recompensas.add(new Recompensa(id, nv, prem, nome, desc, icone, pet, itens, conteudo, buf.readBoolean(), buf.readBoolean()));
        }

        String aviso = buf.m_130136_(MAX_AVISO);
        boolean erro = buf.readBoolean();
        String sel = buf.m_130136_(MAX_ID);
        // Pacote sem os campos finais não falha: mantém os valores padrão.
        long gemas = -1;
        int taxa = 0;
        long[] lim = new long[0];
        // Any byte left after sel means the sender wrote the whole tail, so the balance, rate and
        // threshold count are then read together.
        if (buf.isReadable()) {
            // This reverses encode's +1: a wire value of 0 becomes -1 (unknown), and 251 becomes
            // 250 gems.
            gemas = buf.m_130258_() - 1;
            taxa = buf.m_130242_();
            int nl = buf.m_130242_();
            if (nl < 0 || nl > MAX_LIMIARES) throw new DecoderException("battle pass com " + nl + " limiares");
            lim = new long[nl];
            for (int i = 0; i < nl; i++) lim[i] = buf.m_130258_();
        }
        return new BattlePassS2C(abrir, carregado, tid, tnome, ini, fim, agora, ativa, resgate, xp,
                nivel, nivelMax, xpNivel, xpProximo, premium, tf, tp, quests, recompensas, aviso, erro, sel,
                gemas, taxa, lim);
    }

    public static void handle(BattlePassS2C msg, CustomPayloadEvent.Context ctx) {
        // DistExecutor runs the ClientMenuHandler call only on Dist.CLIENT.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientMenuHandler.openBattlePass(msg)));
        ctx.setPacketHandled(true);
    }

    /**
     * Writes at most MAX_LINHAS lines, each cut to MAX_LINHA characters, so a five-line
     * description arrives with only its first four lines.
     */
    private static void linhas(FriendlyByteBuf buf, List<String> l) {
        int n = Math.min(MAX_LINHAS, l.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130072_(cut(l.get(i), MAX_LINHA), MAX_LINHA);
    }

    /**
     * Mirrors linhas: it reads the count, refuses a negative count or one above MAX_LINHAS, then
     * reads each line with the MAX_LINHA bound.
     */
    private static List<String> lerLinhas(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        if (n < 0 || n > MAX_LINHAS) throw new DecoderException("battle pass com " + n + " linhas");
        List<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(buf.m_130136_(MAX_LINHA));
        return out;
    }

    /**
     * A null stack, or one for which m_41619_ holds, becomes ItemStack.f_41583_. Any other stack
     * is taken through m_41777_ and set to a count of 1 with m_41764_.
     */
    private static ItemStack um(ItemStack s) {
        if (s == null || s.m_41619_()) return ItemStack.f_41583_;
        ItemStack c = s.m_41777_();
        c.m_41764_(1);
        return c;
    }

    /**
     * Also used by BattlePassC2S. Null becomes an empty string, and with max 48 a 60-character
     * string keeps its first 48 characters.
     */
    static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }
}
