/*
 * Defines the combat-training network messages and a packed configuration integer with its pack
 * and unpack helpers. TreinoC2S carries an action byte, two integers and a short text from client
 * to server, and after a sender and rate check it is handed to TreinoCombate on the main thread.
 * The four server-to-client records, TelaS2C, HudS2C, MedidorS2C and AmigosS2C, each pass their
 * contents to the matching TreinoCombateClient method on the client. Every decode must read fields
 * in exactly the order its encode writes them.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.treinocombate.TreinoCombateClient;
import com.brarato.yggdrasilremake.server.zenkai.treinocombate.TreinoCombate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

public final class TreinoCombatePacotes {

    /**
     * These codes fit the 3-bit field at FAZ_DESLOCA; both empacotar and faz clamp to LUTA_LIVRE,
     * so the field's eighth value, 7, never comes out.
     */
    public static final int PARADO = 0, SO_DEFENDE = 1, ATACA = 2, CONTRA_ATACA = 3,
            AGARRA = 4, SOLTA_KI = 5, LUTA_LIVRE = 6;

    /**
     * Equals the number of behaviour codes, one past LUTA_LIVRE.
     */
    public static final int FAZ_QUANTOS = 7;

    /**
     * Pace codes for the 2-bit field at RITMO_DESLOCA; the field could hold 3, but packing and
     * unpacking both clamp it to RAPIDO.
     */
    public static final int DEVAGAR = 0, NORMAL = 1, RAPIDO = 2;
    private static final int GIGANTE = 1 << 4;
    private static final int VIDA_INF = 1 << 5;
    private static final int JANELA = 1 << 6;
    private static final int MEDIDOR = 1 << 7;
    private static final int FAZ_DESLOCA = 8;
    private static final int RITMO_DESLOCA = 11;

    private TreinoCombatePacotes() {
    }

    // Bits 0-3 appearance, 4-7 flags, 8-10 behaviour, 11-12 pace.
    public static int empacotar(final int aparencia, final boolean gigante, final boolean vidaInfinita,
                                final boolean janela, final boolean medidor, final int tipoFaz, final int ritmo) {
        // Clamping each field before shifting stops a value from spilling into its neighbour:
        // empacotar(3, true, false, false, true, ATACA, RAPIDO) is 3 | 16 | 128 | 2<<8 | 2<<11 =
        // 4755, and an appearance of 20 becomes 15 instead of setting the gigante bit.
        return Math.max(0, Math.min(15, aparencia))
                | (gigante ? GIGANTE : 0) | (vidaInfinita ? VIDA_INF : 0) | (janela ? JANELA : 0)
                | (medidor ? MEDIDOR : 0)
                | (Math.max(0, Math.min(LUTA_LIVRE, tipoFaz)) << FAZ_DESLOCA)
                | (Math.max(0, Math.min(RAPIDO, ritmo)) << RITMO_DESLOCA);
    }

    public static int aparencia(final int cfg) { return cfg & 0xF; }
    public static boolean gigante(final int cfg) { return (cfg & GIGANTE) != 0; }
    public static boolean vidaInfinita(final int cfg) { return (cfg & VIDA_INF) != 0; }
    public static boolean janela(final int cfg) { return (cfg & JANELA) != 0; }
    public static boolean medidor(final int cfg) { return (cfg & MEDIDOR) != 0; }
    /**
     * For 4755, (4755 >> 8) & 7 = 2, which is ATACA.
     */
    public static int faz(final int cfg) { return Math.min(LUTA_LIVRE, (cfg >> FAZ_DESLOCA) & 0b111); }
    /**
     * For 4755, (4755 >> 11) & 3 = 2, which is RAPIDO.
     */
    public static int ritmo(final int cfg) { return Math.min(RAPIDO, (cfg >> RITMO_DESLOCA) & 0b11); }

    /**
     * Works out to 32 | 64 | 128 | 1<<11 = 2272: appearance 0, behaviour PARADO, NORMAL pace and
     * every flag set except gigante.
     */
    public static final int PADRAO = empacotar(0, false, true, true, true, 0, TreinoCombatePacotes.NORMAL);

    /**
     * TreinoC2S.decode accepts only SALVAR through SAIR_GRUPO, so an action code outside 1 to 7 is
     * rejected on arrival.
     */
    public static final byte SALVAR = 1;
    public static final byte RECOMECAR = 2;

    public static final byte LICAO = 3;
    public static final byte PARAR = 4;

    public static final byte AMIGOS = 5;
    public static final byte CONVIDAR = 6;
    public static final byte SAIR_GRUPO = 7;

    /**
     * Used by both encode and decode for the TreinoC2S text, which keeps the two limits equal.
     */
    private static final int TEXTO_MAX = 24;

    public record TreinoC2S(byte acao, int a, int b, String texto) {
        /**
         * A null text is sent as an empty string, so the receiver never gets null.
         */
        public static void encode(final TreinoC2S m, final FriendlyByteBuf f) {
            f.writeByte(m.acao);
            f.m_130130_(m.a);
            f.m_130130_(m.b);
            f.m_130072_(m.texto == null ? "" : m.texto, TEXTO_MAX);
        }

        /**
         * Throws before reading anything else, so no TreinoC2S with an out-of-range acao is ever
         * built.
         */
        public static TreinoC2S decode(final FriendlyByteBuf f) {
            final byte acao = f.readByte();
            if (acao < SALVAR || acao > SAIR_GRUPO) {
                throw new IllegalArgumentException("combat training: invalid action");
            }
            return new TreinoC2S(acao, f.m_130242_(), f.m_130242_(), f.m_130136_(TEXTO_MAX));
        }

        public static void handle(final TreinoC2S m, final CustomPayloadEvent.Context c) {
            // The && order means a packet with no sending player is rejected before PacketRate is
            // consulted, and a rejected packet is still marked handled with no work queued.
            final boolean passa = c.getSender() != null
                    && PacketRate.rajada(c.getSender(), "TreinoC2S", 6, 250L);
            if (!passa) {
                c.setPacketHandled(true);
                return;
            }
            // enqueueWork runs this on the main game thread; the sender is read again there, and
            // receber is called only while a mod with id dragonminez is loaded.
            c.enqueueWork(() -> {
                if (c.getSender() != null && ModList.get().isLoaded("dragonminez")) {
                    TreinoCombate.receber(c.getSender(), m);
                }
            });
            c.setPacketHandled(true);
        }
    }

    public static final byte TELA_BONECO = 1;
    public static final byte TELA_GOHAN = 2;
    public static final byte TELA_SERVE = 3;
    public static final byte TELA_FALA = 4;

    /**
     * The two name lists go through lista, and fala is written and read with a limit of 256.
     */
    public record TelaS2C(byte tela, int config, int forca, int forcaMin, int forcaMax,
                          int licoes, List<String> nomes, List<String> grupo, String fala) {
        public static void encode(final TelaS2C m, final FriendlyByteBuf f) {
            f.writeByte(m.tela);
            f.m_130130_(m.config);
            f.m_130130_(m.forca);
            f.m_130130_(m.forcaMin);
            f.m_130130_(m.forcaMax);
            f.m_130130_(m.licoes);
            lista(f, m.nomes);
            lista(f, m.grupo);
            f.m_130072_(m.fala == null ? "" : m.fala, 256);
        }

        public static TelaS2C decode(final FriendlyByteBuf f) {
            return new TelaS2C(f.readByte(), f.m_130242_(), f.m_130242_(), f.m_130242_(),
                    f.m_130242_(), f.m_130242_(), lista(f), lista(f), f.m_130136_(256));
        }

        /**
         * The nested supplier means TreinoCombateClient is referenced only on the client dist, so
         * a dedicated server never loads it; the other three S2C records use the same pattern.
         */
        public static void handle(final TelaS2C m, final CustomPayloadEvent.Context c) {
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> TreinoCombateClient.tela(m)));
            c.setPacketHandled(true);
        }
    }

    /**
     * Event codes for the evento byte of HudS2C.
     */
    public static final byte CAMPO = 1;
    public static final byte OBJETIVO = 2;
    public static final byte SEM_OBJETIVO = 3;
    public static final byte GOLPE = 4;
    public static final byte GUARDA = 5;

    public static final int G_SOCO = 0, G_FORTE = 1, G_AGARRA = 2, G_KI = 3;

    public record HudS2C(byte evento, int a, int b, int c, int d, String texto) {
        /**
         * Fills texto with an empty string for events that need no text.
         */
        public static HudS2C de(final byte evento, final int a, final int b, final int c, final int d) {
            return new HudS2C(evento, a, b, c, d, "");
        }

        public static void encode(final HudS2C m, final FriendlyByteBuf f) {
            f.writeByte(m.evento);
            f.m_130130_(m.a);
            f.m_130130_(m.b);
            f.m_130130_(m.c);
            f.m_130130_(m.d);
            f.m_130072_(m.texto == null ? "" : m.texto, 256);
        }

        public static HudS2C decode(final FriendlyByteBuf f) {
            return new HudS2C(f.readByte(), f.m_130242_(), f.m_130242_(), f.m_130242_(),
                    f.m_130242_(), f.m_130136_(256));
        }

        public static void handle(final HudS2C m, final CustomPayloadEvent.Context c) {
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> TreinoCombateClient.hud(m)));
            c.setPacketHandled(true);
        }
    }

    /**
     * dps and maior travel as doubles, and the three counters use the same integer write and read
     * pair as the other records.
     */
    public record MedidorS2C(double dps, double maior, int combo, int perfeitas, int choques) {
        public static void encode(final MedidorS2C m, final FriendlyByteBuf f) {
            f.writeDouble(m.dps);
            f.writeDouble(m.maior);
            f.m_130130_(m.combo);
            f.m_130130_(m.perfeitas);
            f.m_130130_(m.choques);
        }

        public static MedidorS2C decode(final FriendlyByteBuf f) {
            return new MedidorS2C(f.readDouble(), f.readDouble(), f.m_130242_(), f.m_130242_(), f.m_130242_());
        }

        public static void handle(final MedidorS2C m, final CustomPayloadEvent.Context c) {
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> TreinoCombateClient.medidor(m)));
            c.setPacketHandled(true);
        }
    }

    /**
     * States sent per entry in AmigosS2C.estados.
     */
    public static final byte A_LIVRE = 0;
    public static final byte A_CONVIDADO = 1;
    public static final byte A_NO_GRUPO = 2;

    public record AmigosS2C(List<String> nicks, List<String> servidores, List<Byte> estados, int vagas) {
        public static void encode(final AmigosS2C m, final FriendlyByteBuf f) {
            // Sends only as many entries as the shortest list, capped at 64, so mismatched lists
            // are never read past their end: sizes 5, 3 and 4 send 3 entries, and three lists of
            // 70 send 64.
            final int n = Math.min(64, Math.min(m.nicks.size(), Math.min(m.servidores.size(), m.estados.size())));
            f.m_130130_(n);
            for (int i = 0; i < n; i++) {
                f.m_130072_(m.nicks.get(i), 32);
                f.m_130072_(m.servidores.get(i), 64);
                f.writeByte(m.estados.get(i).byteValue());
            }
            f.m_130130_(m.vagas);
        }

        public static AmigosS2C decode(final FriendlyByteBuf f) {
            // Applies the same cap of 64 to the count read from the buffer, which also bounds the
            // list capacities allocated before the loop.
            final int n = Math.min(64, f.m_130242_());
            final List<String> nicks = new ArrayList<>(n);
            final List<String> servidores = new ArrayList<>(n);
            final List<Byte> estados = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                nicks.add(f.m_130136_(32));
                servidores.add(f.m_130136_(64));
                estados.add(f.readByte());
            }
            return new AmigosS2C(nicks, servidores, estados, f.m_130242_());
        }

        public static void handle(final AmigosS2C m, final CustomPayloadEvent.Context c) {
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> TreinoCombateClient.amigos(m)));
            c.setPacketHandled(true);
        }
    }

    /**
     * A null list is written as a count of 0 and at most 32 entries are sent, so a TelaS2C built
     * with null nomes or grupo decodes to empty lists rather than null.
     */
    private static void lista(final FriendlyByteBuf f, final List<String> l) {
        final int n = l == null ? 0 : Math.min(32, l.size());
        f.m_130130_(n);
        for (int i = 0; i < n; i++) {
            f.m_130072_(l.get(i), 64);
        }
    }

    /**
     * Applies the writer's cap of 32 when reading, which also bounds the list allocation.
     */
    private static List<String> lista(final FriendlyByteBuf f) {
        final int n = Math.min(32, f.m_130242_());
        final List<String> l = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            l.add(f.m_130136_(64));
        }
        return l;
    }
}
