/*
 * Keeps, for each player UUID, the aura style and ring received from server sync messages, plus
 * one shared parameter set. The local setters apply a player's choice right away, before the
 * server's echo arrives. Each map is an immutable snapshot that is replaced whole in a volatile
 * field, so readers see either the old map or the new one. The class also holds the context of the
 * aura currently being drawn, which porContexto sets and ctxAtual reads back.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.net.AuraHakaishinSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraEstilos;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraHakaishinParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Cache do lado cliente da configuracao da aura Hakaishin (estilos, argolas e parametros). */
public final class ClientAuraHakaishin {
    /**
     * Copy-on-write: writers build a new HashMap and publish it with Map.copyOf, and the map is
     * never changed in place.
     */
    private static volatile Map<UUID, Integer> escolhas = Map.of();
    private static volatile Map<UUID, Integer> argolas = Map.of();
    private static volatile AuraHakaishinParams params = AuraHakaishinParams.PADRAO;

    private ClientAuraHakaishin() {}

    public static void aceitar(AuraHakaishinSyncS2C msg) {
        // The parameters are replaced before the maps are rebuilt. If Map.copyOf then throws on a
        // null UUID in an entry, the new parameters stay but both maps keep their old contents.
        params = msg.params;
        // A full message starts from empty maps, which drops players not listed. A partial message
        // starts from the current maps, so only the listed players are overwritten.
        Map<UUID, Integer> novo = msg.completo ? new HashMap<>() : new HashMap<>(escolhas);
        Map<UUID, Integer> novasArgolas = msg.completo ? new HashMap<>() : new HashMap<>(argolas);
        for (AuraHakaishinSyncS2C.Entrada e : msg.entradas) {
            novo.put(e.jogador(), e.estilo());
            novasArgolas.put(e.jogador(), e.argola());
        }
        escolhas = Map.copyOf(novo);
        argolas = Map.copyOf(novasArgolas);
    }

    public static AuraHakaishinParams params() { return params; }

    /** Optimistic UI: applies the choice without waiting for the server's echo. */
    public static void definirLocal(UUID jogador, int estilo) {
        Map<UUID, Integer> novo = new HashMap<>(escolhas);
        // The style is clamped when written here, but ring values in definirArgolaLocal and
        // aceitar are stored exactly as given.
        novo.put(jogador, AuraEstilos.limitar(estilo));
        escolhas = Map.copyOf(novo);
    }

    /** Optimistic UI for the player's ring choice. */
    public static void definirArgolaLocal(UUID jogador, int argola) {
        Map<UUID, Integer> novo = new HashMap<>(argolas);
        novo.put(jogador, argola);
        argolas = Map.copyOf(novo);
    }

    /** Ring chosen by the player; 0 when unknown. */
    public static int argolaDe(Player player) {
        if (player == null) return 0;
        Integer v = argolas.get(player.m_20148_());
        return v == null ? 0 : v;
    }

    public static int estiloDe(Player player) {
        if (player == null) return 0;
        Integer v = escolhas.get(player.m_20148_());
        // Stored styles are clamped again on read, because aceitar stores server values without
        // clamping.
        return v == null ? 0 : AuraEstilos.limitar(v);
    }

    /** A raca do jogador usa um dos nossos estilos de aura? */
    public static boolean usaNossaAura(Player player) {
        if (player == null) return false;
        String raca = racaDe(player);
        // racaDe gives "" when the stats capability is absent or the race name is null, and that
        // counts as not using our aura.
        if (raca.isEmpty()) return false;
        RaceCharacterConfig cfg = ConfigManager.getRaceCharacter(raca);
        return cfg != null && AuraEstilos.ehEstiloNosso(cfg.getAuraType());
    }

    /**
     * The race name is lowercased with Locale.ROOT, so the config lookup always uses a lowercase
     * name.
     */
    public static String racaDe(Player player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player)
                .map(stats -> {
                    String r = stats.getCharacter().getRaceName();
                    return r == null ? "" : r.toLowerCase(Locale.ROOT);
                })
                .orElse("");
    }

    // Contexto do draw atual da aura.
    public record Ctx(float tamanho) {}

    /**
     * Holds whatever context was set last, which may be null. It stays until porContexto replaces
     * it.
     */
    private static Ctx ctxAtual;

    public static void porContexto(Ctx c) { ctxAtual = c; }

    public static Ctx ctxAtual() { return ctxAtual; }
}
