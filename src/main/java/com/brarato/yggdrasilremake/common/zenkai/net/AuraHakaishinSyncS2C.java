package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraHakaishinParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Server → clientes: parâmetros da aura do Hakaishin ({@link AuraHakaishinParams})
 * e o estilo/argola atual de cada portador.
 */
public class AuraHakaishinSyncS2C {

    public final AuraHakaishinParams params;
    /** Estado atual dos portadores. */
    public final List<Entrada> entradas;
    /** {@code true} = a lista é a presença inteira deste instante. */
    public final boolean completo;

    public record Entrada(UUID jogador, int estilo, int argola) {}

    public AuraHakaishinSyncS2C(AuraHakaishinParams params, List<Entrada> entradas, boolean completo) {
        this.params = params;
        // entradas is stored as given. encode calls size() on it, so it must not be null.
        this.entradas = entradas;
        this.completo = completo;
    }

    /** Formato: params → flag → COUNT → (UUID → estilo[1 byte]) × COUNT →
     * (argola[1 byte]) × COUNT. */
    public static void encode(AuraHakaishinSyncS2C msg, FriendlyByteBuf buf) {
        msg.params.encode(buf);
        buf.writeBoolean(msg.completo);
        buf.m_130130_(msg.entradas.size());
        for (Entrada e : msg.entradas) {
            buf.m_130077_(e.jogador());
            // writeByte keeps only the low 8 bits and readByte reads them back signed. For
            // example, an estilo of 200 arrives as -56, and an argola of -1 round-trips as -1.
            buf.writeByte(e.estilo());
        }
        // The argolas follow every (UUID, estilo) pair as a trailing block. That placement lets
        // decode treat them as optional by checking isReadable.
        for (Entrada e : msg.entradas) {
            buf.writeByte(e.argola());
        }
    }

    /** As argolas no fim do buffer são opcionais; sem elas ficam {@code 0}. */
    public static AuraHakaishinSyncS2C decode(FriendlyByteBuf buf) {
        AuraHakaishinParams params = AuraHakaishinParams.decode(buf);
        boolean completo = buf.readBoolean();
        int n = buf.m_130242_();
        UUID[] ids = new UUID[n];
        int[] estilos = new int[n];
        for (int i = 0; i < n; i++) {
            ids[i] = buf.m_130259_();
            estilos[i] = buf.readByte();
        }
        int[] argolas = new int[n];
        // If any byte remains after the pairs, all n argolas are read. With no bytes left, every
        // argola stays 0.
        if (buf.isReadable()) {
            for (int i = 0; i < n; i++) {
                argolas[i] = buf.readByte();
            }
        }
        List<Entrada> entradas = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            entradas.add(new Entrada(ids[i], estilos[i], argolas[i]));
        }
        return new AuraHakaishinSyncS2C(params, entradas, completo);
    }

    public static void handle(AuraHakaishinSyncS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAuraHakaishin.aceitar(msg)));
        ctx.setPacketHandled(true);
    }
}
