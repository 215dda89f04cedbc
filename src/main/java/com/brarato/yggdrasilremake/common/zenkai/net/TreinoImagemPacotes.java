/*
 * Defines the mental-training network messages: one client-to-server action packet (AcaoC2S), one
 * timed-moment packet (MomentoC2S), and four server-to-client packets for the menu, the result
 * screen, generic events and meditating bodies. Each record pairs a static encode with a decode
 * that reads the fields in exactly the same order and with the same string limits. Each decode
 * throws when a count or value falls outside fixed bounds. The server-bound handlers pass checks
 * in PacketRate before queuing work for TreinoImagemServidor. The client-bound handlers queue work
 * that runs only on the client side.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.ClientTreinoImagem;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.CorposMeditando;
import com.brarato.yggdrasilremake.server.zenkai.treinoimagem.TreinoImagemServidor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

public final class TreinoImagemPacotes {
    private TreinoImagemPacotes() {}

    /**
     * Action codes carried in AcaoC2S.acao, which travels as one unsigned byte; AcaoC2S.handle
     * rate-limits RESUMO under its own key.
     */
    public static final int ABRIR = 1;
    public static final int COMECAR = 2;
    public static final int DESISTIR = 3;
    public static final int VOLTAR = 4;
    public static final int RESUMO = 5;
    public static final int PROXIMA = 6;

    /**
     * Event codes; EventoS2C writes its tipo as a single byte, so any code sent there must stay
     * within 0..255.
     */
    public static final int EV_RESUMO = 1;
    public static final int EV_MEDITAR = 2;
    public static final int EV_CANCELADO = 3;
    public static final int EV_ESPACO = 4;
    public static final int EV_SURGE = 5;
    public static final int EV_BARRA = 6;
    public static final int EV_AVISO = 7;
    public static final int EV_CENA = 8;
    public static final int EV_DESAFIO = 9;
    public static final int EV_IMPACTO = 10;
    public static final int EV_ESQUIVA = 11;
    public static final int EV_FIM = 12;
    public static final int EV_SAIU = 13;
    public static final int EV_SAINDO = 20;
    public static final int MOMENTO_APERTE = 0;
    public static final int MOMENTO_CHOQUE = 1;
    public static final int MOMENTO_RABO = 2;
    public static final int MOMENTO_FINAL = 3;
    public static final int EV_MOMENTO = 14;
    public static final int EV_MOMENTO_FIM = 15;
    public static final int EV_CHOQUE = 16;
    public static final int MOMENTO_PRONTO = 1;
    public static final int MOMENTO_RESULTADO = 2;
    public static final int MOMENTO_APERTOS = 3;
    public static final int EV_ATOR = 21;
    public static final int EV_ATOR_GESTO = 22;
    public static final int EV_ATOR_SAI = 23;
    public static final int EV_HELICE = 24;

    /**
     * These are the only two fase values CorpoS2C.decode accepts; any other byte makes decode
     * throw.
     */
    public static final byte CORPO_AQUI = 1;
    public static final byte CORPO_LONGE = 2;

    public record Linha(String rotulo, String valor, String extra, int cor) {}
    /**
     * notas and tempos are paired by index, and tempos may be shorter than notas, because
     * MenuS2C.encode sends 0 for a note that has no matching tempo.
     */
    public record Cartao(String id, String nome, String saga, String retrato, boolean liberada,
                         boolean emBreve, String trava, String ficha, List<String> notas, List<Integer> tempos) {}
    public record DificuldadeMenu(String id, String nome, float vida, float dano, float tp,
                                  boolean liberada, String trava) {}

    public record MenuS2C(boolean abrir, List<Cartao> cartoes, List<DificuldadeMenu> dificuldades,
                          List<String> notas, List<Float> notasTp, int adversariosMax,
                          float bonusExtra, long recargaMs, int recargaMinutos, String aviso,
                          String vip, float vipMult, float vipMax, String sala, float afk) {
        /**
         * Fills the trailing fields with the same defaults decode uses when they are absent: empty
         * vip and sala, both VIP multipliers 1 and afk 0. These values pass decode's range checks.
         */
        public MenuS2C(boolean abrir, List<Cartao> cartoes, List<DificuldadeMenu> dificuldades,
                       List<String> notas, List<Float> notasTp, int adversariosMax,
                       float bonusExtra, long recargaMs, int recargaMinutos, String aviso) {
            this(abrir, cartoes, dificuldades, notas, notasTp, adversariosMax,
                    bonusExtra, recargaMs, recargaMinutos, aviso, "", 1F, 1F, "", 0F);
        }

        /**
         * Writes each list as its size followed by its entries, using the same string limits
         * decode passes. Decode throws on more than 48 cards, 8 notes per card, 8 difficulties or
         * 8 menu notes, so the lists must stay within those sizes.
         */
        public static void encode(MenuS2C msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.abrir);
            buf.m_130130_(msg.cartoes.size());
            for (Cartao cartao : msg.cartoes) {
                buf.m_130072_(cartao.id, 32).m_130072_(cartao.nome, 48).m_130072_(cartao.saga, 48).m_130072_(cartao.retrato, 96);
                buf.writeBoolean(cartao.liberada).writeBoolean(cartao.emBreve).m_130072_(cartao.trava, 96).m_130072_(cartao.ficha, 64);
                buf.m_130130_(cartao.notas.size());
                for (int i = 0; i < cartao.notas.size(); i++) {
                    buf.m_130072_(cartao.notas.get(i), 2);
                    // Example: with notas [S, A] and tempos [90], the card sends 90 and then 0; a
                    // tempo of -5 goes out as 0.
                    buf.m_130130_(i < cartao.tempos.size() ? Math.max(0, cartao.tempos.get(i)) : 0);
                }
            }
            buf.m_130130_(msg.dificuldades.size());
            for (DificuldadeMenu dificuldade : msg.dificuldades) {
                buf.m_130072_(dificuldade.id, 16).m_130072_(dificuldade.nome, 32).writeFloat(dificuldade.vida).writeFloat(dificuldade.dano).writeFloat(dificuldade.tp);
                buf.writeBoolean(dificuldade.liberada).m_130072_(dificuldade.trava, 96);
            }
            buf.m_130130_(msg.notas.size());
            for (int i = 0; i < msg.notas.size(); i++) {
                buf.m_130072_(msg.notas.get(i), 2);
                // A note with no matching multiplier is sent as 1.
                buf.writeFloat(i < msg.notasTp.size() ? msg.notasTp.get(i) : 1F);
            }
            // A negative recargaMs is sent as 0.
            buf.m_130130_(msg.adversariosMax).writeFloat(msg.bonusExtra).m_130103_(Math.max(0L, msg.recargaMs));
            buf.m_130130_(msg.recargaMinutos).m_130072_(msg.aviso, 256);
            // A null vip or sala goes out as an empty string, so decode never yields null for
            // these fields.
            buf.m_130072_(msg.vip == null ? "" : msg.vip, 32).writeFloat(msg.vipMult).writeFloat(msg.vipMax);
            buf.m_130072_(msg.sala == null ? "" : msg.sala, 48).writeFloat(msg.afk);
        }

        /**
         * Each count is checked before a list is sized with it, so a corrupt count throws instead
         * of allocating.
         */
        public static MenuS2C decode(FriendlyByteBuf buf) {
            boolean abrir = buf.readBoolean();
            int quantidade = buf.m_130242_();
            if (quantidade < 0 || quantidade > 48) throw new IllegalArgumentException("Mental training: invalid packet");
            List<Cartao> cs = new ArrayList<>(quantidade);
            for (int i = 0; i < quantidade; i++) {
                String id = buf.m_130136_(32), nome = buf.m_130136_(48), saga = buf.m_130136_(48), retrato = buf.m_130136_(96);
                boolean lib = buf.readBoolean(), breve = buf.readBoolean();
                String trava = buf.m_130136_(96), ficha = buf.m_130136_(64);
                int notas = buf.m_130242_();
                if (notas < 0 || notas > 8) throw new IllegalArgumentException("Mental training: invalid packet");
                List<String> letras = new ArrayList<>(notas); List<Integer> tempos = new ArrayList<>(notas);
                for (int j = 0; j < notas; j++) { letras.add(buf.m_130136_(2)); tempos.add(buf.m_130242_()); }
                cs.add(new Cartao(id, nome, saga, retrato, lib, breve, trava, ficha, letras, tempos));
            }
            int dificuldades = buf.m_130242_();
            if (dificuldades < 0 || dificuldades > 8) throw new IllegalArgumentException("Mental training: invalid packet");
            List<DificuldadeMenu> ds = new ArrayList<>(dificuldades);
            for (int i = 0; i < dificuldades; i++) {
                ds.add(new DificuldadeMenu(buf.m_130136_(16), buf.m_130136_(32), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readBoolean(), buf.m_130136_(96)));
            }
            int notas = buf.m_130242_();
            if (notas < 0 || notas > 8) throw new IllegalArgumentException("Mental training: invalid packet");
            List<String> letras = new ArrayList<>(notas); List<Float> mult = new ArrayList<>(notas);
            for (int i = 0; i < notas; i++) { letras.add(buf.m_130136_(2)); mult.add(buf.readFloat()); }
            int adv = buf.m_130242_();
            float bonus = buf.readFloat();
            long recarga = buf.m_130258_();
            int recargaMin = buf.m_130242_();
            String aviso = buf.m_130136_(256);
            // Older senders stop before the optional trailing fields
            String vip = buf.isReadable() ? buf.m_130136_(32) : "";
            float vipMult = buf.isReadable() ? buf.readFloat() : 1F;
            float vipMax = buf.isReadable() ? buf.readFloat() : 1F;
            // The check runs after the defaults are applied, and the defaults of 1 pass it. NaN,
            // an infinity, a negative value or anything above 100 rejects the whole packet.
            if (!Float.isFinite(vipMult) || !Float.isFinite(vipMax) || vipMult < 0F || vipMax < 0F
                    || vipMult > 100F || vipMax > 100F) {
                throw new IllegalArgumentException("Mental training: invalid packet");
            }
            // sala and afk are read only if bytes remain. A packet that ends after vipMax yields
            // an empty sala and an afk of 0, which passes the check below.
            String sala = buf.isReadable() ? buf.m_130136_(48) : "";
            float afk = buf.isReadable() ? buf.readFloat() : 0F;
            if (!Float.isFinite(afk) || afk < 0F || afk > 100F) {
                throw new IllegalArgumentException("Mental training: invalid packet");
            }
            return new MenuS2C(abrir, cs, ds, letras, mult, adv, bonus, recarga, recargaMin, aviso, vip, vipMult, vipMax, sala, afk);
        }

        /**
         * The work is queued onto the main thread, and DistExecutor runs ClientTreinoImagem.menu
         * only on the client side.
         */
        public static void handle(MenuS2C msg, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientTreinoImagem.menu(msg)));
            ctx.setPacketHandled(true);
        }
    }

    public record AcaoC2S(int acao, List<String> lembrancas, String dificuldade) {
        /**
         * Replaces nulls so encode never sees a null list or string. List.copyOf also stores an
         * unmodifiable copy, and it throws if any element is null.
         */
        public AcaoC2S {
            lembrancas = lembrancas == null ? List.of() : List.copyOf(lembrancas);
            dificuldade = dificuldade == null ? "" : dificuldade;
        }

        /**
         * Builds an action with an empty memory list and an empty difficulty.
         */
        public static AcaoC2S simples(int acao) { return new AcaoC2S(acao, List.of(), ""); }

        public static void encode(AcaoC2S msg, FriendlyByteBuf buf) {
            // The code is written as one byte and read back unsigned, so only 0..255 survive
            // unchanged; a code of 256 would arrive as 0.
            buf.writeByte(msg.acao);
            buf.m_130130_(msg.lembrancas.size());
            for (String lembranca : msg.lembrancas) buf.m_130072_(lembranca, 32);
            buf.m_130072_(msg.dificuldade, 16);
        }

        public static AcaoC2S decode(FriendlyByteBuf buf) {
            int acao = buf.readUnsignedByte();
            int quantidade = buf.m_130242_();
            // More than 3 entries rejects the packet; encode itself does not cap the list.
            if (quantidade < 0 || quantidade > 3) throw new IllegalArgumentException("Mental training: invalid packet");
            List<String> lembrancas = new ArrayList<>(quantidade);
            for (int i = 0; i < quantidade; i++) lembrancas.add(buf.m_130136_(32));
            return new AcaoC2S(acao, lembrancas, buf.m_130136_(16));
        }

        public static void handle(AcaoC2S msg, CustomPayloadEvent.Context ctx) {
            // RESUMO is passed to PacketRate.acao under a key separate from every other action
            // code.
            String chave = msg.acao == RESUMO ? "treino-imagem-resumo" : "treino-imagem";
            // When PacketRate.inbound refuses, the method returns without marking the packet
            // handled.
            if (!PacketRate.inbound(ctx)) return;
            if (ctx.getSender() != null && PacketRate.acao(ctx.getSender(), chave)) {
                // The sender is looked up again inside the queued task because the task runs later
                // on the main thread. The server logic runs only when the dragonminez mod is
                // loaded.
                ctx.enqueueWork(() -> {
                    if (ctx.getSender() != null && ModList.get().isLoaded("dragonminez"))
                        TreinoImagemServidor.acao(ctx.getSender(), msg);
                });
            }
            // The packet is marked handled even when PacketRate.acao drops the action.
            ctx.setPacketHandled(true);
        }
    }

    public record MomentoC2S(int seq, int acao, int valor) {
        public static void encode(MomentoC2S msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.seq);
            buf.writeByte(msg.acao);
            // Clamps valor to 0..64, the range decode accepts, so 70 goes out as 64 and -3 goes
            // out as 0.
            buf.m_130130_(Math.max(0, Math.min(64, msg.valor)));
        }

        public static MomentoC2S decode(FriendlyByteBuf buf) {
            int seq = buf.m_130242_();
            int acao = buf.readUnsignedByte();
            int valor = buf.m_130242_();
            // acao must be 1..3 and valor 0..64; seq is passed on without a range check.
            if (acao < 1 || acao > 3 || valor < 0 || valor > 64)
                throw new IllegalArgumentException("Mental training: invalid moment");
            return new MomentoC2S(seq, acao, valor);
        }

        public static void handle(MomentoC2S msg, CustomPayloadEvent.Context ctx) {
            // The arrival time is taken on the receiving thread before queuing.
            // TreinoImagemServidor.momento therefore gets the moment the packet came in, not the
            // moment the queued task ran.
            long chegou = System.currentTimeMillis();
            if (!PacketRate.inbound(ctx)) return;
            if (ctx.getSender() != null && PacketRate.ok(ctx.getSender(), "TreinoMomentoC2S", 40L)) {
                ctx.enqueueWork(() -> {
                    if (ctx.getSender() != null && ModList.get().isLoaded("dragonminez"))
                        TreinoImagemServidor.momento(ctx.getSender(), msg, chegou);
                });
            }
            ctx.setPacketHandled(true);
        }
    }

    public record NotaS2C(boolean vitoria, String nota, String titulo, String subtitulo,
                          List<Linha> linhas, long tp, List<String> detalhes,
                          long recargaMs, boolean proxima) {
        /**
         * tp and recargaMs are clamped so that negatives go out as 0. proxima is written last so
         * that decode can treat it as optional.
         */
        public static void encode(NotaS2C msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.vitoria).m_130072_(msg.nota, 2)
                    .m_130072_(msg.titulo, 64).m_130072_(msg.subtitulo, 128);
            buf.m_130130_(msg.linhas.size());
            for (Linha linha : msg.linhas)
                buf.m_130072_(linha.rotulo, 48).m_130072_(linha.valor, 32)
                        .m_130072_(linha.extra, 48).writeInt(linha.cor);
            buf.m_130103_(Math.max(0L, msg.tp));
            buf.m_130130_(msg.detalhes.size());
            for (String detalhe : msg.detalhes) buf.m_130072_(detalhe, 128);
            buf.m_130103_(Math.max(0L, msg.recargaMs));
            buf.writeBoolean(msg.proxima);
        }

        public static NotaS2C decode(FriendlyByteBuf buf) {
            boolean vitoria = buf.readBoolean();
            String nota = buf.m_130136_(2), titulo = buf.m_130136_(64), sub = buf.m_130136_(128);
            int linhas = buf.m_130242_();
            // Decode accepts at most 12 lines and 8 detail strings; encode does not cap either
            // list.
            if (linhas < 0 || linhas > 12) throw new IllegalArgumentException("Mental training: invalid packet");
            List<Linha> list = new ArrayList<>(linhas);
            for (int i = 0; i < linhas; i++)
                list.add(new Linha(buf.m_130136_(48), buf.m_130136_(32), buf.m_130136_(48), buf.readInt()));
            long tp = buf.m_130258_();
            int detalhes = buf.m_130242_();
            if (detalhes < 0 || detalhes > 8) throw new IllegalArgumentException("Mental training: invalid packet");
            List<String> det = new ArrayList<>(detalhes);
            for (int i = 0; i < detalhes; i++) det.add(buf.m_130136_(128));
            long recarga = buf.m_130258_();
            // proxima is read only when a byte remains, so a packet that ends after recargaMs
            // yields false.
            return new NotaS2C(vitoria, nota, titulo, sub, list, tp, det, recarga,
                    buf.isReadable() && buf.readBoolean());
        }

        public static void handle(NotaS2C msg, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientTreinoImagem.nota(msg)));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Carries a code plus up to 16 ints, 32 floats and two strings of at most 256 characters, the
     * limits decode enforces.
     */
    public record EventoS2C(int tipo, int[] i, float[] f, String a, String b) {
        /**
         * Nulls become empty arrays or strings; arrays that are not null are kept as the same
         * array objects.
         */
        public EventoS2C {
            i = i == null ? new int[0] : i;
            f = f == null ? new float[0] : f;
            a = a == null ? "" : a;
            b = b == null ? "" : b;
        }

        public static EventoS2C de(int tipo) { return new EventoS2C(tipo, null, null, "", ""); }
        /**
         * An index past the end returns 0, so a sender can leave out trailing zero values. For
         * example, with i = [5], i(0) is 5 and i(3) is 0.
         */
        public int i(int k) { return k < i.length ? i[k] : 0; }
        public float f(int k) { return k < f.length ? f[k] : 0F; }

        /**
         * Encode does not cap the array lengths, and decode throws on more than 16 ints or 32
         * floats.
         */
        public static void encode(EventoS2C msg, FriendlyByteBuf buf) {
            buf.writeByte(msg.tipo);
            buf.m_130130_(msg.i.length);
            for (int v : msg.i) buf.m_130130_(v);
            buf.m_130130_(msg.f.length);
            for (float v : msg.f) buf.writeFloat(v);
            buf.m_130072_(msg.a, 256).m_130072_(msg.b, 256);
        }

        public static EventoS2C decode(FriendlyByteBuf buf) {
            int tipo = buf.readUnsignedByte();
            int ni = buf.m_130242_();
            if (ni < 0 || ni > 16) throw new IllegalArgumentException("Mental training: invalid packet");
            int[] i = new int[ni];
            for (int k = 0; k < i.length; k++) i[k] = buf.m_130242_();
            int nf = buf.m_130242_();
            if (nf < 0 || nf > 32) throw new IllegalArgumentException("Mental training: invalid packet");
            float[] f = new float[nf];
            for (int k = 0; k < f.length; k++) f[k] = buf.readFloat();
            return new EventoS2C(tipo, i, f, buf.m_130136_(256), buf.m_130136_(256));
        }

        public static void handle(EventoS2C msg, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientTreinoImagem.evento(msg)));
            ctx.setPacketHandled(true);
        }
    }

    public record CorpoS2C(UUID dono, String nome, int entidade, byte fase, double x, double y, double z,
                           float yaw, CompoundTag aparencia) {
        public static void encode(CorpoS2C msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.dono).m_130072_(msg.nome, 32).m_130130_(msg.entidade).writeByte(msg.fase);
            buf.writeDouble(msg.x).writeDouble(msg.y).writeDouble(msg.z).writeFloat(msg.yaw);
            // A presence flag comes before the optional tag, so a null aparencia costs one boolean
            // and decodes back to null.
            buf.writeBoolean(msg.aparencia != null);
            if (msg.aparencia != null) buf.m_130079_(msg.aparencia);
        }

        public static CorpoS2C decode(FriendlyByteBuf buf) {
            UUID dono = buf.m_130259_();
            String nome = buf.m_130136_(32);
            int entidade = buf.m_130242_();
            byte fase = buf.readByte();
            if (fase != CORPO_AQUI && fase != CORPO_LONGE) throw new IllegalArgumentException("Mental training: invalid packet");
            // Java evaluates constructor arguments left to right, so these reads run in the order
            // encode wrote x, y, z, yaw, the flag and the tag.
            return new CorpoS2C(dono, nome, entidade, fase, buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readBoolean() ? buf.m_130260_() : null);
        }

        public static void handle(CorpoS2C msg, CustomPayloadEvent.Context ctx) {
            // The work is queued and runs only on the client side, where CorposMeditando.receber
            // takes the body update.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CorposMeditando.receber(msg)));
            ctx.setPacketHandled(true);
        }
    }
}
