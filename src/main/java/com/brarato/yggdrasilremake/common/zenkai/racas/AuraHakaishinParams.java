/*
 * Holds the Hakaishin aura settings and carries them over a network buffer. encode writes the nine
 * fields as floats and booleans in declaration order, and decode reads them back in that same
 * order. Adding, removing or reordering a field needs the same change in both methods.
 */
package com.brarato.yggdrasilremake.common.zenkai.racas;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Parâmetros da aura Hakaishin, serializados campo a campo nesta ordem.
 */
public record AuraHakaishinParams(
        float tamanho, boolean voo, float alongar, float desloc, float largura,
        boolean som, float somVolume, float somEntra, float somSai) {

    public static final AuraHakaishinParams PADRAO =
            new AuraHakaishinParams(1.3f, true, 2.2f, 0.2f, 1.3f, true, 0.45f, 0.3f, 0.45f);

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(tamanho);
        buf.writeBoolean(voo);
        buf.writeFloat(alongar);
        buf.writeFloat(desloc);
        buf.writeFloat(largura);
        buf.writeBoolean(som);
        buf.writeFloat(somVolume);
        buf.writeFloat(somEntra);
        buf.writeFloat(somSai);
    }

    /**
     * Each read must match the write at the same position in encode, because reading a float where
     * a boolean was written shifts every later field.
     */
    public static AuraHakaishinParams decode(FriendlyByteBuf buf) {
        float tamanho = buf.readFloat();
        boolean voo = buf.readBoolean();
        float alongar = buf.readFloat();
        float desloc = buf.readFloat();
        float largura = buf.readFloat();
        boolean som = buf.readBoolean();
        float somVolume = buf.readFloat();
        float somEntra = buf.readFloat();
        float somSai = buf.readFloat();
        return new AuraHakaishinParams(tamanho, voo, alongar, desloc, largura, som, somVolume, somEntra, somSai);
    }
}
