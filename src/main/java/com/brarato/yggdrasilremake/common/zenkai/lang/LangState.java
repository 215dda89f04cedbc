package com.brarato.yggdrasilremake.common.zenkai.lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Estado do idioma escolhido por jogador.
 *
 * <p><b>FEATURE DESLIGADA</b> ({@link #ENABLED} = {@code false}):
 * {@link #get} sempre devolve {@code en}.</p>
 *
 * <p>O mapa é em memória (não persiste entre sessões); o idioma padrão
 * em inglês não fica guardado no mapa.</p>
 */
public final class LangState {

    /** Desligado. */
    public static final boolean ENABLED = false;

    /** Idioma usado quando não há seleção ou seleção é inválida. */
    public static final String DEFAULT = "en";

    /**
     * Static-only holder, so the constructor is private.
     */
    private LangState() {}

    /** Códigos suportados pelo seletor. */
    public static final Set<String> SUPPORTED = Set.of("en", "es", "fr");

    /**
     * Keyed by UUID and holding only non-default codes; a missing key means "en".
     * ConcurrentHashMap rejects null keys and values, and normalize never returns null.
     */
    private static final Map<UUID, String> LANG = new ConcurrentHashMap<>();

    /**
     * Normaliza o código recebido. Devolve o código (aparado e em minúsculas)
     * se for suportado, ou o idioma padrão caso contrário.
     */
    public static String normalize(String raw) {
        if (raw == null) {
            return DEFAULT;
        }
        // Locale.ROOT keeps lowercasing the same whatever the server locale is. For example, " ES
        // " becomes "es", while "de" becomes "en".
        String code = raw.trim().toLowerCase(Locale.ROOT);
        return SUPPORTED.contains(code) ? code : DEFAULT;
    }

    /**
     * Registra o idioma do jogador. Idiomas diferentes do padrão ficam no
     * mapa; "en" simplesmente remove a entrada.
     */
    public static void set(ServerPlayer player, String code) {
        if (player == null) {
            return;
        }
        String norm = normalize(code);
        // Storing "en" as a removal keeps the rule that the map holds only non-default codes, so a
        // missing entry and "en" mean the same.
        if (DEFAULT.equals(norm)) {
            LANG.remove(player.m_20148_());
        } else {
            LANG.put(player.m_20148_(), norm);
        }
    }

    /**
     * Idioma atual do jogador (feature desligada — sempre {@code en}).
     */
    public static String get(ServerPlayer player) {
        // The player argument is not read, so the result is "en" whatever set stored, matching
        // ENABLED = false.
        return "en";
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes the entry on logout, so the choice does not carry past the session.
        LANG.remove(event.getEntity().m_20148_());
    }

    /**
     * Duplica cada chave com {@code &} também convertido pra {@code §}
     * (no valor também). Entradas com chave ou valor nulo/vazio são
     * ignoradas; chaves que não tinham {@code &} ficam iguais.
     */
    public static Map<String, String> index(Map<String, String> raw) {
        // Capacity is doubled because each entry can add a second key.
        HashMap<String, String> indexed = new HashMap<>(raw.size() * 2);
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String k = e.getKey();
            String v = e.getValue();
            if (k == null || v == null || k.isEmpty() || v.isEmpty()) {
                continue;
            }
            indexed.put(k, v);
            String k2 = k.replace('&', '§');
            // A § key is added only when the key held '&'. If raw already has that § key too,
            // whichever entry is visited later overwrites the other.
            if (!k2.equals(k)) {
                indexed.put(k2, v.replace('&', '§'));
            }
        }
        return indexed;
    }
}
