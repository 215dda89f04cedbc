/*
 * Sends the server's pet-menu state to the client: slot counts, the pet in each slot, a hidden
 * flag, a catalog of pets with their forms and unlock chains, and a notice text. encode caps every
 * list and trims every string with cut before writing. decode reads the fields back in the same
 * order and throws DecoderException through conta when a count is negative or above its cap.
 * handle queues ClientPets.accept, which runs only on the client distribution.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.pets.ClientPets;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class PetMenuS2C {

    /** Limites do que vai no fio. */
    public static final int MAX_PETS = 64;
    public static final int MAX_FORMAS = 32;
    public static final int MAX_DESBLOQUEIOS = 6;
    public static final int MAX_SLOTS = 4;

    /**
     * String length caps: ids use MAX_ID, display names and idle animation names use MAX_NOME, and
     * model, texture and animation paths use MAX_RL.
     */
    public static final int MAX_ID = 48;
    public static final int MAX_NOME = 64;
    public static final int MAX_RL = 256;
    public static final int MAX_TEXTO = 200;
    public static final int MAX_AVISO = 200;

    /** Tipos de desbloqueio. */
    public static final byte PASSE = 0;
    public static final byte TEXTO = 1;

    /** Uma forma do pet. */
    public record Forma(String id, String nome, String geo, String textura,
                        boolean tem, List<Desbloqueio> desbloqueio) {
    }

    /** Um passo da cadeia de desbloqueio. */
    public record Desbloqueio(byte tipo, int nivel, boolean premium, String texto) {
    }

    /**
     * Um pet do catalogo.
     */
    public record Pet(String id, String nome, String animacao, String idle,
                      float escala, boolean tem, String ativa,
                      List<Desbloqueio> desbloqueio, List<Forma> formas) {
    }

    public final boolean carregado;
    public final int vagas;
    public final int vagasPremium;
    /** Pet de cada vaga. */
    public final List<String> slots;
    public final boolean escondido;
    public final List<Pet> pets;
    public final String aviso;
    public final boolean avisoErro;

    /**
     * Only aviso gets a null default. slots and pets are stored as given, and encode calls size()
     * on them, so they must be non-null before sending.
     */
    public PetMenuS2C(boolean carregado, int vagas, int vagasPremium, List<String> slots,
                      boolean escondido, List<Pet> pets, String aviso, boolean avisoErro) {
        this.carregado = carregado;
        this.vagas = vagas;
        this.vagasPremium = vagasPremium;
        this.slots = slots;
        this.escondido = escondido;
        this.pets = pets;
        this.aviso = aviso == null ? "" : aviso;
        this.avisoErro = avisoErro;
    }

    public static void encode(PetMenuS2C m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.carregado);
        buf.m_130130_(m.vagas);
        buf.m_130130_(m.vagasPremium);
        // With six slots in the list, only the first four are written and the count sent is 4.
        int ns = Math.min(MAX_SLOTS, m.slots.size());
        buf.m_130130_(ns);
        for (int i = 0; i < ns; i++) buf.m_130072_(cut(m.slots.get(i), MAX_ID), MAX_ID);
        buf.writeBoolean(m.escondido);

        int np = Math.min(MAX_PETS, m.pets.size());
        buf.m_130130_(np);
        for (int i = 0; i < np; i++) {
            Pet p = m.pets.get(i);
            buf.m_130072_(cut(p.id(), MAX_ID), MAX_ID);
            buf.m_130072_(cut(p.nome(), MAX_NOME), MAX_NOME);
            buf.m_130072_(cut(p.animacao(), MAX_RL), MAX_RL);
            buf.m_130072_(cut(p.idle(), MAX_NOME), MAX_NOME);
            buf.writeFloat(p.escala());
            buf.writeBoolean(p.tem());
            buf.m_130072_(cut(p.ativa(), MAX_ID), MAX_ID);
            desbloqueios(buf, p.desbloqueio());
            int nf = Math.min(MAX_FORMAS, p.formas().size());
            buf.m_130130_(nf);
            for (int j = 0; j < nf; j++) {
                Forma f = p.formas().get(j);
                buf.m_130072_(cut(f.id(), MAX_ID), MAX_ID);
                buf.m_130072_(cut(f.nome(), MAX_NOME), MAX_NOME);
                buf.m_130072_(cut(f.geo(), MAX_RL), MAX_RL);
                buf.m_130072_(cut(f.textura(), MAX_RL), MAX_RL);
                buf.writeBoolean(f.tem());
                desbloqueios(buf, f.desbloqueio());
            }
        }
        // The notice goes after the catalog, so decode reads it only after every pet.
        buf.m_130072_(cut(m.aviso, MAX_AVISO), MAX_AVISO);
        buf.writeBoolean(m.avisoErro);
    }

    /**
     * Shared by the pet-level and the form-level unlock chains. It writes at most six steps, and a
     * negative nivel is clamped, so -5 goes out as 0.
     */
    private static void desbloqueios(FriendlyByteBuf buf, List<Desbloqueio> lista) {
        int n = Math.min(MAX_DESBLOQUEIOS, lista.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            Desbloqueio d = lista.get(i);
            buf.writeByte(d.tipo());
            buf.m_130130_(Math.max(0, d.nivel()));
            buf.writeBoolean(d.premium());
            buf.m_130072_(cut(d.texto(), MAX_TEXTO), MAX_TEXTO);
        }
    }

    /**
     * The reads must mirror encode field for field. One misplaced read shifts every later field
     * and usually ends in a DecoderException.
     */
    public static PetMenuS2C decode(FriendlyByteBuf buf) {
        boolean carregado = buf.readBoolean();
        // The slot counts are read without bounds. Only list lengths pass through conta.
        int vagas = buf.m_130242_();
        int vagasPremium = buf.m_130242_();

        int ns = conta(buf.m_130242_(), MAX_SLOTS, "vagas");
        List<String> slots = new ArrayList<>(ns);
        for (int i = 0; i < ns; i++) slots.add(buf.m_130136_(MAX_ID));
        boolean escondido = buf.readBoolean();

        int np = conta(buf.m_130242_(), MAX_PETS, "pets");
        List<Pet> pets = new ArrayList<>(np);
        for (int i = 0; i < np; i++) {
            String id = buf.m_130136_(MAX_ID);
            String nome = buf.m_130136_(MAX_NOME);
            String animacao = buf.m_130136_(MAX_RL);
            String idle = buf.m_130136_(MAX_NOME);
            float escala = buf.readFloat();
            boolean tem = buf.readBoolean();
            String ativa = buf.m_130136_(MAX_ID);
            List<Desbloqueio> desbloqueio = lerDesbloqueios(buf);

            int nf = conta(buf.m_130242_(), MAX_FORMAS, "formas");
            List<Forma> formas = new ArrayList<>(nf);
            for (int j = 0; j < nf; j++) {
                // Java evaluates arguments left to right, so these reads consume id, name, geo,
                // texture, flag and unlocks in the order encode wrote them.
                formas.add(new Forma(
                        buf.m_130136_(MAX_ID), buf.m_130136_(MAX_NOME), buf.m_130136_(MAX_RL), buf.m_130136_(MAX_RL),
                        buf.readBoolean(), lerDesbloqueios(buf)));
            }
            pets.add(new Pet(id, nome, animacao, idle, escala, tem, ativa, desbloqueio, formas));
        }
        // Per left-to-right evaluation, aviso is read before avisoErro, matching the end of
        // encode.
        return new PetMenuS2C(carregado, vagas, vagasPremium, slots, escondido, pets,
                buf.m_130136_(MAX_AVISO), buf.readBoolean());
    }

    private static List<Desbloqueio> lerDesbloqueios(FriendlyByteBuf buf) {
        int n = conta(buf.m_130242_(), MAX_DESBLOQUEIOS, "desbloqueios");
        List<Desbloqueio> lista = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            lista.add(new Desbloqueio(buf.readByte(), buf.m_130242_(), buf.readBoolean(), buf.m_130136_(MAX_TEXTO)));
        }
        return lista;
    }

    /**
     * Returns n when 0 <= n <= max and otherwise aborts decoding, e.g. 65 pets throws. The label o
     * only names the list in the message.
     */
    private static int conta(int n, int max, String o) {
        if (n < 0 || n > max) throw new DecoderException("menu de pets com " + n + " " + o);
        return n;
    }

    /**
     * Package-visible so PetMenuC2S trims the same way. Null gives "", and a 60-character id with
     * max 48 keeps its first 48 characters.
     */
    static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static void handle(PetMenuS2C msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork defers the client update to the main thread rather than the network thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPets.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
