/*
 * Resolves the GeckoLib model resource for an angel form from the character's gender, body type
 * and halo ring level. With ring 0 it returns the base model only if it is baked, or else null.
 * Any other ring is assembled through ModeloMontado from a per-form JSON library keyed by the ring
 * number.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAnjo;

import java.io.Reader;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.GeckoLibCache;

public final class FormasAnjoGeo {

    private FormasAnjoGeo() {}

    /**
     * Any gender other than "female" (compared ignoring case) gives "male".
     */
    public static String genero(com.dragonminez.common.stats.character.Character c) {
        return "female".equalsIgnoreCase(c.getGender()) ? "female" : "male";
    }

    /**
     * Only body type 1 is kept; every other value becomes 0.
     */
    public static int corpo(com.dragonminez.common.stats.character.Character c) {
        return c.getBodyType() == 1 ? 1 : 0;
    }

    public static ResourceLocation geo(Player player, com.dragonminez.common.stats.character.Character c,
                                       FormasAnjo.Forma forma) {
        String genero = genero(c);
        int corpo = corpo(c);
        int argola = ArgolasAnjo.limitar(ClientAuraHakaishin.argolaDe(player));
        // For example, with modelo m, female, body 1 and ring 2, the target becomes
        // m_female_1_a2.geo.json.
        String base = "geo/entity/races/" + forma.modelo + "_" + genero + "_" + corpo;
        ResourceLocation arquivo = new ResourceLocation("dragonminez", base + ".geo.json");

        if (argola == 0) return GeckoLibCache.getBakedModels().containsKey(arquivo) ? arquivo : null;

        ResourceLocation alvo = new ResourceLocation("dragonminez", base + "_a" + argola + ".geo.json");
        ResourceLocation biblioteca = new ResourceLocation("zenkaismp",
                "racas/anjo/aureolas/" + forma.modelo + "_" + genero + "_" + corpo + ".json");

        // Monta o modelo com a auréola da argola a partir da biblioteca da forma.
        return ModeloMontado.obter(alvo, arquivo, recursos -> {
            try (Reader leitor = recursos.m_215593_(biblioteca).m_215508_()) {
                JsonObject aureolas = GsonHelper.m_13859_(leitor);
                // Takes the library entry named by the ring as a string, for example "2", wrapped
                // in a one-element list.
                return List.of(GsonHelper.m_13930_(aureolas, String.valueOf(argola)));
            }
        }, "[Anjo]");
    }
}
