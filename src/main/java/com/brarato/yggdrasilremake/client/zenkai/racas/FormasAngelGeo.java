package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import java.io.Reader;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.GeckoLibCache;

/**
 * Seleção do modelo das formas do Anjo no jogador, por gênero, tipo de
 * corpo e argola.
 */
public final class FormasAngelGeo {

    private FormasAngelGeo() {}

    /** Gênero do modelo: "female" ou "male". */
    public static String genero(com.dragonminez.common.stats.character.Character personagem) {
        // Any other value, null included, gives "male".
        return "female".equalsIgnoreCase(personagem.getGender()) ? "female" : "male";
    }

    /** Índice do tipo de corpo do modelo (1 ou 0). */
    public static int corpo(com.dragonminez.common.stats.character.Character personagem) {
        // Every body type other than 1 maps to 0.
        return personagem.getBodyType() == 1 ? 1 : 0;
    }

    /**
     * Geo da forma neste personagem. Sem argola, null se o geo não existe;
     * com argola, o modelo montado com as auréolas da biblioteca.
     */
    public static ResourceLocation geo(Player player, com.dragonminez.common.stats.character.Character personagem, FormasAngel.Forma forma) {
        String genero = genero(personagem);
        int corpo = corpo(personagem);
        int argola = ArgolasAngel.limitar(ClientAuraHakaishin.argolaDe(player));

        String base = "geo/entity/races/" + forma.modelo + "_" + genero + "_" + corpo;
        ResourceLocation arquivo = new ResourceLocation("dragonminez", base + ".geo.json");

        // With no halo, the plain geo is used only if it is baked; null lets the caller pick
        // another model.
        if (argola == 0) {
            return GeckoLibCache.getBakedModels().containsKey(arquivo) ? arquivo : null;
        }

        // Example: genero "female", corpo 1, argola 2 gives a target ending in
        // "_female_1_a2.geo.json". The library entry read is then key "2".
        ResourceLocation alvo = new ResourceLocation("dragonminez", base + "_a" + argola + ".geo.json");
        ResourceLocation biblioteca = new ResourceLocation("zenkaismp",
                "racas/angel/aureolas/" + forma.modelo + "_" + genero + "_" + corpo + ".json");
        return ModeloMontado.obter(alvo, arquivo, recursos -> {
            try (Reader leitor = recursos.m_215593_(biblioteca).m_215508_()) {
                JsonObject aureolas = GsonHelper.m_13859_(leitor);
                // The library is keyed by the halo count written as a string.
                return List.of(GsonHelper.m_13930_(aureolas, String.valueOf(argola)));
            }
        }, "[Angel]");
    }
}
