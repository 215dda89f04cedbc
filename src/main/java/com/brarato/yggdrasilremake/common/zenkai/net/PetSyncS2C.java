package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.pets.PetClient;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Pets equipados de cada dono, do servidor para o cliente.
 */
public class PetSyncS2C {

    /**
     * These caps are enforced only in decode. encode writes the list sizes and strings as they
     * are.
     */
    private static final int MAX_DONOS = 512;
    private static final int MAX_PETS = 4;
    private static final int MAX_TEXTO = 256;

    /** Um pet equipado, com forma, modelo, textura, escala e animacoes. */
    public record Pet(String id, String forma, String geo, String textura, String animacao,
                      float escala, String idle, String walk, String run, String fly, String flyFast) {
    }

    /** Os pets de um dono. */
    public record Dono(UUID uuid, List<Pet> pets) {
    }

    /**
     * Carried unchanged to PetClient.aplicar; nothing in this class reads it.
     */
    public final boolean todos;
    public final List<Dono> donos;

    public PetSyncS2C(boolean todos, List<Dono> donos) {
        this.todos = todos;
        this.donos = donos;
    }

    public static void encode(PetSyncS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.todos);
        buf.m_130130_(msg.donos.size());
        for (Dono d : msg.donos) {
            buf.m_130077_(d.uuid());
            buf.m_130130_(d.pets().size());
            for (Pet p : d.pets()) {
                buf.m_130072_(p.id(), MAX_TEXTO);
                buf.m_130072_(p.forma(), MAX_TEXTO);
                buf.m_130072_(p.geo(), MAX_TEXTO);
                buf.m_130072_(p.textura(), MAX_TEXTO);
                buf.m_130072_(p.animacao(), MAX_TEXTO);
                buf.writeFloat(p.escala());
                buf.m_130072_(p.idle(), MAX_TEXTO);
                buf.m_130072_(p.walk(), MAX_TEXTO);
                buf.m_130072_(p.run(), MAX_TEXTO);
                buf.m_130072_(p.fly(), MAX_TEXTO);
                buf.m_130072_(p.flyFast(), MAX_TEXTO);
            }
        }
    }

    public static PetSyncS2C decode(FriendlyByteBuf buf) {
        boolean todos = buf.readBoolean();
        int n = buf.m_130242_();
        if (n < 0 || n > MAX_DONOS) throw new DecoderException("pet sync com " + n + " donos");
        List<Dono> donos = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            UUID uuid = buf.m_130259_();
            int m = buf.m_130242_();
            if (m < 0 || m > MAX_PETS) throw new DecoderException("pet sync com " + m + " pets");
            List<Pet> pets = new ArrayList<>(m);
            // The scale float sits sixth, between animacao and idle, exactly where encode writes
            // it. Moving any argument would misread every later field.
            for (int j = 0; j < m; j++) pets.add(new Pet(
                    buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.readFloat(),
                    buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO), buf.m_130136_(MAX_TEXTO)));
            donos.add(new Dono(uuid, pets));
        }
        return new PetSyncS2C(todos, donos);
    }

    /**
     * The update runs on the main thread and only where the distribution is the client.
     */
    public static void handle(PetSyncS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PetClient.aplicar(msg)));
        ctx.setPacketHandled(true);
    }
}
