/*
 * Holds the look of a fusion as an immutable record and turns it into an NBT compound and back;
 * the network path writes and reads that same compound, so saving and sending share one format and
 * one set of defaults.
 */
package com.brarato.yggdrasilremake.common.zenkai.fusao;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Aparência de uma fusão; gravada em NBT e enviada no pacote.
 */
public record FusaoLook(String roupa, String espectador, String estilo, int corPele,
                        int cor2, String rostoFamilia, int olhoTipo, int aura2,
                        float escala, boolean potara,
                        CompoundTag pecas, CompoundTag pele, int falha) {

    public static final String CHAVE = "ZenkaiFusao";

    public static final int GORDO = 1;
    public static final int MAGRO = 2;

    public CompoundTag salvar() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("roupa", roupa);
        t.m_128359_("esp", espectador);
        t.m_128359_("estilo", estilo);
        t.m_128405_("pele", corPele);
        t.m_128405_("cor2", cor2);
        t.m_128359_("rosto", rostoFamilia);
        t.m_128405_("olho", olhoTipo);
        t.m_128405_("aura2", aura2);
        t.m_128350_("escala", escala);
        t.m_128379_("potara", potara);
        // The piece and sheet compounds are left out when null or empty, and falha is left out
        // when zero; reading then gives an empty compound or 0 in their place.
        if (pecas != null && !pecas.m_128456_()) t.m_128365_("pecas", pecas);
        // The sheet goes under "ficha" because "pele" already holds the skin colour as an int.
        if (pele != null && !pele.m_128456_()) t.m_128365_("ficha", pele);
        if (falha != 0) t.m_128405_("falha", falha);
        return t;
    }

    /** Cópia com as peças substituídas. */
    public FusaoLook comPecas(CompoundTag novasPecas) {
        return new FusaoLook(roupa, espectador, estilo, corPele, cor2,
                rostoFamilia, olhoTipo, aura2, escala, potara, novasPecas, pele, falha);
    }

    /** Cópia com a falha substituída. */
    public FusaoLook comFalha(int novaFalha) {
        return new FusaoLook(roupa, espectador, estilo, corPele, cor2,
                rostoFamilia, olhoTipo, aura2, escala, potara, pecas, pele, novaFalha);
    }

    public static FusaoLook ler(CompoundTag tag) {
        // "roupa" marks a saved look, so a tag without it gives null rather than a look of blanks.
        if (tag == null || !tag.m_128441_("roupa")) return null;
        CompoundTag pele = tag.m_128425_("ficha", 10)
                ? tag.m_128469_("ficha") : tag.m_128469_("pele");
        return new FusaoLook(tag.m_128461_("roupa"), tag.m_128461_("esp"),
                tag.m_128461_("estilo"),
                tag.m_128451_("pele"), tag.m_128451_("cor2"),
                tag.m_128461_("rosto"), tag.m_128451_("olho"), tag.m_128451_("aura2"),
                tag.m_128441_("escala") ? tag.m_128457_("escala") : 1f,
                tag.m_128471_("potara"),
                tag.m_128469_("pecas"), pele, tag.m_128451_("falha"));
    }

    public void escrever(FriendlyByteBuf buf) {
        // Keep this and ler(FriendlyByteBuf) paired: both go through salvar and ler(CompoundTag).
        buf.m_130079_(salvar());
    }

    public static FusaoLook ler(FriendlyByteBuf buf) {
        return ler(buf.m_130260_());
    }
}
