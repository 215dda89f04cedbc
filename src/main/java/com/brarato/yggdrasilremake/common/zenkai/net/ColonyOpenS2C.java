/*
 * Carries a full snapshot of one planet's colony from the server to the client screen. It holds
 * identity and ownership, shield, mining rig and its production, vault contents, guards and
 * hireable defenders, worker slots, cooldown and upgrade prices, and which tab to open. The two
 * shorter constructors fill the trailing boolean flags with false and end in the main one, which
 * turns null strings into empty strings and null lists into empty immutable lists. encode writes
 * every field in a fixed order and decode reads them back in that same order, so the two must
 * change together. handle then passes the decoded message to ClientColony.accept on the client's
 * main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.colony.ClientColony;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Snapshot da colônia do planeta aberto, enviado do servidor para a tela do cliente. */
public class ColonyOpenS2C {

    // Estado da colônia. SEM_PLANETA = nenhum planeta.
    public static final byte SEM_PLANETA = 0;
    /**
     * The planet exists but no clan owns it; COM_DONO marks an owned planet and EM_CERCO one under
     * siege, and only the byte value travels in the packet.
     */
    public static final byte SEM_DONO    = 1;
    public static final byte COM_DONO    = 2;
    public static final byte EM_CERCO    = 3;

    // Aba da tela a abrir de cara.
    public static final byte ABA_VISAO     = 0;
    /**
     * These are the values for abaInicial, sent as a single byte, so sender and receiver must
     * agree on this numbering.
     */
    public static final byte ABA_MINERADORA = 1;
    public static final byte ABA_COFRE     = 2;
    public static final byte ABA_DEFESA    = 3;
    public static final byte ABA_RECRUTA   = 4;
    public static final byte ABA_NIVEL     = 5;

    // Identificação e estado.
    public final String planetaId, planetaNome;
    /**
     * The centre X/Z and floor Y are carried as plain ints with no range check in this class.
     */
    public final int centroX, centroZ, pisoY;
    public final byte estado;                // SEM_PLANETA / SEM_DONO / COM_DONO / EM_CERCO
    public final int nivel, nivelMaximo, raioDomo;
    public final String dono;                // clã dono ("" se nenhum)
    public final String meuCla;              // meu clã ("" se sem)
    public final boolean souDono;            // posso gerenciar a colônia
    public final boolean souDoCerco;         // sou o clã que está cercando este planeta

    // Escudo.
    public final float escudo;               // vida restante do escudo
    public final long  escudoMax;            // vida máxima do escudo do nível atual
    public final long  escudoMaxProximo;     // vida máxima do escudo no próximo nível (prévia)
    public final int   tetoCofreProximo;     // teto do cofre no próximo nível (prévia)

    // Mineradora.
    public final int rigNivel, rigNivelMaximo, rigTetoNivel; // nível atual / máx da mineradora; teto do nível
    public final String rigNovidade;         // bloco liberado ao subir — "" se nada
    /**
     * The main constructor stores an immutable copy here, which is never null and is empty when
     * the sender passed null.
     */
    public final List<Producao> producao;    // produção por item: agora / próximo nível / máximo
    public final int cicloMinutos, proximoCiclo; // duração do ciclo e tempo restante p/ o próximo

    // Cofre.
    public final int tetoCofre;
    /**
     * This is an immutable vault list, never null; itensNoCofre sums its quantities and gives 0
     * when it is empty.
     */
    public final List<Recurso> cofre;

    // Defesas.
    public final int guardas;                          // quantos guardas a colônia tem
    public final int guardasProximo;                   // quantos tem no próximo nível (prévia)
    public final String guardaNome, guardaProximo;     // nome do guarda atual / no próximo nível
    public final String guardaEntidade;                // id da entidade do guarda base (renderização)
    public final long guardaVida, guardaDano;          // vida/dano do guarda base (display)

    /** id, nome, entidade, nivelMinimo, preço de contratar, preço de evoluir, vida, dano, jáContratado, nível. */
    public record Defensor(String id, String nome, String entidade, int nivelMinimo, long preco,
                           long precoUpgrade, long vida, long dano, boolean contratado, int nivel) {}
    /**
     * This is an immutable list, never null, written as a count followed by one Defensor per
     * entry.
     */
    public final List<Defensor> defensores;

    // Operários atribuídos a este planeta.
    public final int slotsUsados, slots;       // quantos operários neste planeta / slots do planeta
    public final int defensorNivelMaximo;      // nível máximo do defensor
    public final int membrosNoPlaneta;         // membros do clã presentes no planeta

    // Cooldown entre usos (segundos restantes; 0 = liberado) e preços dos upgrades.
    public final int cooldownSegundos;
    public final String precoNivel;            // texto do preço do próximo nível
    public final String precoRig;              // texto do preço da próxima mineradora

    public final boolean abrirTela;          // false = não abre a tela
    public final byte abaInicial;            // aba a abrir (use ABA_*)
    public final boolean liderDoCla;         // lidera o clã
    public final boolean cofreSoAdmins;      // o cofre sai só sob comando dos admins
    public final boolean gerenciaCofre;      // posso gerenciar o cofre

    /**
     * Each entry is written as id then quantity by recursos and read back in that order by
     * lerRecursos.
     */
    public record Recurso(String id, int quantidade) {}
    /**
     * Each entry travels as one string and three ints in record-component order, which lerProducao
     * relies on when rebuilding it.
     */
    public record Producao(String id, int agora, int proximo, int maximo) {}

    /** Construtor sem a flag de líder e sem a logística do cofre — elas ficam false. */
    public ColonyOpenS2C(String planetaId, String planetaNome, int centroX, int centroZ, int pisoY,
                         byte estado, int nivel, int nivelMaximo, int raioDomo, String dono, String meuCla,
                         boolean souDono, boolean souDoCerco, float escudo, long escudoMax, long escudoMaxProximo,
                         int tetoCofreProximo,
                         int rigNivel, int rigNivelMaximo, int rigTetoNivel, String rigNovidade, List<Producao> producao,
                         int cicloMinutos, int proximoCiclo, int tetoCofre, List<Recurso> cofre,
                         int guardas, int guardasProximo, String guardaNome, String guardaProximo, String guardaEntidade,
                         long guardaVida, long guardaDano,
                         List<Defensor> defensores, int slotsUsados, int slots, int defensorNivelMaximo,
                         int membrosNoPlaneta, int cooldownSegundos, String precoNivel, String precoRig, boolean abrirTela, byte abaInicial) {
        // nenhuma uses this form, and the delegation passes liderDoCla as false, which the next
        // constructor forwards with both vault flags also false.
        this(planetaId, planetaNome, centroX, centroZ, pisoY, estado, nivel, nivelMaximo, raioDomo, dono, meuCla,
                souDono, souDoCerco, escudo, escudoMax, escudoMaxProximo, tetoCofreProximo,
                rigNivel, rigNivelMaximo, rigTetoNivel, rigNovidade, producao, cicloMinutos, proximoCiclo, tetoCofre, cofre,
                guardas, guardasProximo, guardaNome, guardaProximo, guardaEntidade, guardaVida, guardaDano,
                defensores, slotsUsados, slots, defensorNivelMaximo, membrosNoPlaneta,
                cooldownSegundos, precoNivel, precoRig, abrirTela, abaInicial, false);
    }

    /** Construtor com a flag de líder do clã (sem a logística do cofre — ela fica false). */
    public ColonyOpenS2C(String planetaId, String planetaNome, int centroX, int centroZ, int pisoY,
                         byte estado, int nivel, int nivelMaximo, int raioDomo, String dono, String meuCla,
                         boolean souDono, boolean souDoCerco, float escudo, long escudoMax, long escudoMaxProximo,
                         int tetoCofreProximo,
                         int rigNivel, int rigNivelMaximo, int rigTetoNivel, String rigNovidade, List<Producao> producao,
                         int cicloMinutos, int proximoCiclo, int tetoCofre, List<Recurso> cofre,
                         int guardas, int guardasProximo, String guardaNome, String guardaProximo, String guardaEntidade,
                         long guardaVida, long guardaDano,
                         List<Defensor> defensores, int slotsUsados, int slots, int defensorNivelMaximo,
                         int membrosNoPlaneta, int cooldownSegundos, String precoNivel, String precoRig,
                         boolean abrirTela, byte abaInicial, boolean liderDoCla) {
        // The main constructor receives both vault flags as false here; decode never uses this
        // form because it always supplies all three trailing flags.
        this(planetaId, planetaNome, centroX, centroZ, pisoY, estado, nivel, nivelMaximo, raioDomo, dono, meuCla,
                souDono, souDoCerco, escudo, escudoMax, escudoMaxProximo, tetoCofreProximo,
                rigNivel, rigNivelMaximo, rigTetoNivel, rigNovidade, producao, cicloMinutos, proximoCiclo, tetoCofre, cofre,
                guardas, guardasProximo, guardaNome, guardaProximo, guardaEntidade, guardaVida, guardaDano,
                defensores, slotsUsados, slots, defensorNivelMaximo, membrosNoPlaneta,
                cooldownSegundos, precoNivel, precoRig, abrirTela, abaInicial, liderDoCla, false, false);
    }

    /** Construtor principal — inclui tudo. */
    public ColonyOpenS2C(String planetaId, String planetaNome, int centroX, int centroZ, int pisoY,
                         byte estado, int nivel, int nivelMaximo, int raioDomo, String dono, String meuCla,
                         boolean souDono, boolean souDoCerco, float escudo, long escudoMax, long escudoMaxProximo,
                         int tetoCofreProximo,
                         int rigNivel, int rigNivelMaximo, int rigTetoNivel, String rigNovidade, List<Producao> producao,
                         int cicloMinutos, int proximoCiclo, int tetoCofre, List<Recurso> cofre,
                         int guardas, int guardasProximo, String guardaNome, String guardaProximo, String guardaEntidade,
                         long guardaVida, long guardaDano,
                         List<Defensor> defensores, int slotsUsados, int slots, int defensorNivelMaximo,
                         int membrosNoPlaneta, int cooldownSegundos, String precoNivel, String precoRig,
                         boolean abrirTela, byte abaInicial, boolean liderDoCla, boolean cofreSoAdmins, boolean gerenciaCofre) {
        this.liderDoCla = liderDoCla; this.cofreSoAdmins = cofreSoAdmins; this.gerenciaCofre = gerenciaCofre;
        // Every String field passes through nn and every list through List.copyOf or List.of, so
        // encode can call size and write strings without null checks; List.copyOf throws
        // NullPointerException if a list holds a null element.
        this.planetaId = nn(planetaId); this.planetaNome = nn(planetaNome);
        this.centroX = centroX; this.centroZ = centroZ; this.pisoY = pisoY;
        this.estado = estado; this.nivel = nivel; this.nivelMaximo = nivelMaximo; this.raioDomo = raioDomo;
        this.dono = nn(dono); this.meuCla = nn(meuCla);
        this.souDono = souDono; this.souDoCerco = souDoCerco;
        this.escudo = escudo; this.escudoMax = escudoMax; this.escudoMaxProximo = escudoMaxProximo; this.tetoCofreProximo = tetoCofreProximo;
        this.rigNivel = rigNivel; this.rigNivelMaximo = rigNivelMaximo; this.rigTetoNivel = rigTetoNivel; this.rigNovidade = nn(rigNovidade);
        // Because of the copy, later changes to the caller's list do not alter what this snapshot
        // holds or what encode writes.
        this.producao = producao == null ? List.of() : List.copyOf(producao);
        this.cicloMinutos = cicloMinutos; this.proximoCiclo = proximoCiclo;
        this.tetoCofre = tetoCofre; this.cofre = cofre == null ? List.of() : List.copyOf(cofre);
        this.guardas = guardas; this.guardasProximo = guardasProximo;
        this.guardaNome = nn(guardaNome); this.guardaProximo = nn(guardaProximo); this.guardaEntidade = nn(guardaEntidade);
        this.guardaVida = guardaVida; this.guardaDano = guardaDano;
        this.defensores = defensores == null ? List.of() : List.copyOf(defensores);
        this.slotsUsados = slotsUsados; this.slots = slots; this.defensorNivelMaximo = defensorNivelMaximo;
        this.membrosNoPlaneta = membrosNoPlaneta;
        this.cooldownSegundos = cooldownSegundos; this.precoNivel = nn(precoNivel); this.precoRig = nn(precoRig);
        this.abrirTela = abrirTela; this.abaInicial = abaInicial;
    }

    /**
     * Maps null to the empty string, which is how the class signals "none" for values such as
     * dono, meuCla and rigNovidade.
     */
    private static String nn(String s) { return s == null ? "" : s; }

    /** Há mineradora já construída (nível atual ≥ 1)? */
    public boolean temMineradora() { return rigNivel > 0; }

    /** Soma dos itens dentro do cofre. */
    public int itensNoCofre() { int n = 0; for (Recurso r : cofre) n += r.quantidade(); return n; }

    /** Estado "nenhuma" — sem planeta. */
    public static ColonyOpenS2C nenhuma() {
        // It is built with the shortest constructor, so all three trailing flags are false, and
        // abrirTela is false as well. estado is SEM_PLANETA with empty ids and lists, while
        // nivelMaximo, raioDomo, rigNivelMaximo, rigTetoNivel, cicloMinutos, slots and
        // defensorNivelMaximo get the non-zero values given here.
        return new ColonyOpenS2C("", "", 0, 0, 0, SEM_PLANETA, 1, 10, 40, "", "",
                false, false, 0f, 0L, 0L, 0, 0, 10, 10, "", List.of(), 5, 0, 0, List.of(),
                0, 0, "", "", "", 0L, 0L,
                List.of(), 0, 4, 5, 0, 0, "", "", false, ABA_VISAO);
    }

    /**
     * The field order here is the wire format: decode must read the same kinds of value in the
     * same sequence, and the number passed beside each string must match the one decode passes for
     * that field. Lists go as a count followed by their entries, and the three booleans go last so
     * decode can treat the final two as optional.
     */
    public static void encode(ColonyOpenS2C m, FriendlyByteBuf buf) {
        buf.m_130072_(m.planetaId, 64); buf.m_130072_(m.planetaNome, 64);
        buf.m_130130_(m.centroX); buf.m_130130_(m.centroZ); buf.m_130130_(m.pisoY);
        buf.writeByte(m.estado);
        buf.m_130130_(m.nivel); buf.m_130130_(m.nivelMaximo); buf.m_130130_(m.raioDomo);
        buf.m_130072_(m.dono, 64); buf.m_130072_(m.meuCla, 64);
        buf.writeBoolean(m.souDono); buf.writeBoolean(m.souDoCerco);
        buf.writeFloat(m.escudo);
        buf.m_130103_(m.escudoMax); buf.m_130103_(m.escudoMaxProximo); buf.m_130130_(m.tetoCofreProximo);
        buf.m_130130_(m.rigNivel); buf.m_130130_(m.rigNivelMaximo); buf.m_130130_(m.rigTetoNivel);
        buf.m_130072_(m.rigNovidade, 48);
        // The count goes first so lerProducao knows how many entries follow; each entry is id,
        // then agora, proximo and maximo.
        buf.m_130130_(m.producao.size());
        for (Producao p : m.producao) {
            buf.m_130072_(p.id, 96); buf.m_130130_(p.agora); buf.m_130130_(p.proximo); buf.m_130130_(p.maximo);
        }
        buf.m_130130_(m.cicloMinutos); buf.m_130130_(m.proximoCiclo);
        // recursos writes the vault list in the same count-then-entries shape that lerRecursos
        // reads.
        buf.m_130130_(m.tetoCofre); recursos(buf, m.cofre);
        buf.m_130130_(m.guardas); buf.m_130130_(m.guardasProximo);
        buf.m_130072_(m.guardaNome, 48); buf.m_130072_(m.guardaProximo, 48); buf.m_130072_(m.guardaEntidade, 96);
        buf.m_130103_(m.guardaVida); buf.m_130103_(m.guardaDano);
        buf.m_130130_(m.defensores.size());
        // Defender fields are written in record-component order, which matches the argument order
        // lerDefensores passes to the Defensor constructor.
        for (Defensor d : m.defensores) {
            buf.m_130072_(d.id, 48); buf.m_130072_(d.nome, 48); buf.m_130072_(d.entidade, 96); buf.m_130130_(d.nivelMinimo);
            buf.m_130103_(d.preco); buf.m_130103_(d.precoUpgrade); buf.m_130103_(d.vida); buf.m_130103_(d.dano);
            buf.writeBoolean(d.contratado); buf.m_130130_(d.nivel);
        }
        buf.m_130130_(m.slotsUsados); buf.m_130130_(m.slots); buf.m_130130_(m.defensorNivelMaximo);
        buf.m_130130_(m.membrosNoPlaneta);
        buf.m_130130_(m.cooldownSegundos); buf.m_130072_(m.precoNivel, 32); buf.m_130072_(m.precoRig, 32);
        buf.writeBoolean(m.abrirTela); buf.writeByte(m.abaInicial);
        // liderDoCla is always written and always read, and only the two flags after it are read
        // conditionally by decode.
        buf.writeBoolean(m.liderDoCla);
        buf.writeBoolean(m.cofreSoAdmins);
        buf.writeBoolean(m.gerenciaCofre);
    }

    /**
     * This helper is used only for the vault list and writes the id then the quantity for each
     * entry.
     */
    private static void recursos(FriendlyByteBuf buf, List<Recurso> lista) {
        buf.m_130130_(lista.size()); for (Recurso r : lista) { buf.m_130072_(r.id, 96); buf.m_130130_(r.quantidade); }
    }

    private static List<Defensor> lerDefensores(FriendlyByteBuf buf) {
        // The count drives the loop, while the initial capacity is clamped to 0..64. A negative
        // count gives an empty list; a count of 1000 starts with room for 64 and grows as all 1000
        // entries are read.
        int n = buf.m_130242_(); List<Defensor> lista = new ArrayList<>(Math.max(0, Math.min(n, 64)));
        for (int i = 0; i < n; i++) lista.add(new Defensor(buf.m_130136_(48), buf.m_130136_(48), buf.m_130136_(96), buf.m_130242_(),
                buf.m_130258_(), buf.m_130258_(), buf.m_130258_(), buf.m_130258_(), buf.readBoolean(), buf.m_130242_()));
        return lista;
    }

    private static List<Producao> lerProducao(FriendlyByteBuf buf) {
        // This uses the same count-then-entries shape and capacity clamp as lerDefensores, with
        // one string and three ints per entry.
        int n = buf.m_130242_(); List<Producao> lista = new ArrayList<>(Math.max(0, Math.min(n, 64)));
        for (int i = 0; i < n; i++) lista.add(new Producao(buf.m_130136_(96), buf.m_130242_(), buf.m_130242_(), buf.m_130242_()));
        return lista;
    }

    private static List<Recurso> lerRecursos(FriendlyByteBuf buf) {
        // This uses the same shape and clamp again, with one string and one int per entry.
        int n = buf.m_130242_(); List<Recurso> lista = new ArrayList<>(Math.max(0, Math.min(n, 64)));
        for (int i = 0; i < n; i++) lista.add(new Recurso(buf.m_130136_(96), buf.m_130242_()));
        return lista;
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads happen exactly in the order
     * listed, which must follow encode field for field. The list readers are called in place so
     * each list is consumed at its point in the stream, and the argument list fills the main
     * constructor.
     */
    public static ColonyOpenS2C decode(FriendlyByteBuf buf) {
        return new ColonyOpenS2C(
                buf.m_130136_(64), buf.m_130136_(64),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.readByte(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130136_(64), buf.m_130136_(64),
                buf.readBoolean(), buf.readBoolean(),
                buf.readFloat(), buf.m_130258_(), buf.m_130258_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(48), lerProducao(buf),
                buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), lerRecursos(buf),
                buf.m_130242_(), buf.m_130242_(), buf.m_130136_(48), buf.m_130136_(48), buf.m_130136_(96), buf.m_130258_(), buf.m_130258_(),
                lerDefensores(buf),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130136_(32), buf.m_130136_(32),
                buf.readBoolean(), buf.readByte(),
                buf.readBoolean(),
                // as duas últimas flags podem faltar no buffer; sem elas ficam false
                buf.isReadable() && buf.readBoolean(),
                buf.isReadable() && buf.readBoolean());
    }

    /**
     * enqueueWork defers the update to the main thread, and the DistExecutor call runs
     * ClientColony.accept only on the client side. The packet is marked handled right after
     * queuing, before the queued work runs.
     */
    public static void handle(ColonyOpenS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientColony.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
