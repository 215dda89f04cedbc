package com.brarato.yggdrasilremake.client.zenkai.profile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/* Cache de memória do texto de lore já limpo da biografia, separado por UUID
 * (até MAX entradas, LRU) e validado pela revisão: uma entrada de outra
 * revisão não é devolvida. */
public final class LoreCache {
    private LoreCache() {}

    /** Um texto de lore já pronto pra exibir, com {@link #linhas} preenchido
     * sob demanda (ainda nulo até alguma quebra de linha ser calculada). */
    public static final class Entrada {
        public final int rev;
        public final String texto;
        /**
         * Each new revision gets a new Entrada, so lines wrapped for an older text never carry
         * over.
         */
        public List<String> linhas;

        public Entrada(int rev, String texto) {
            this.rev = rev;
            this.texto = texto == null ? "" : texto;
        }
    }

    private static final int MAX = 8;

    /**
     * Access order is on, so every get() counts as a use. After each put the least recently used
     * entry is dropped once there are more than MAX, which keeps at most 8 players.
     */
    private static final Map<UUID, Entrada> MAPA = new LinkedHashMap<UUID, Entrada>(16, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<UUID, Entrada> velho) { return size() > MAX; }
    };

    /** Texto em cache pro jogador {@code id} na revisão {@code rev}, ou
     * {@code null} se não houver (ou se a revisão dele já mudou — texto de
     * outra revisão está desatualizado e não serve). */
    public static Entrada pegar(UUID id, int rev) {
        if (id == null) return null;
        Entrada e = MAPA.get(id);
        // A revision mismatch still refreshes the entry's LRU position and leaves it in place.
        // Only guardar or esquecer replaces or removes it.
        return (e != null && e.rev == rev) ? e : null;
    }

    /** Guarda o texto limpo da biografia de {@code id} na revisão {@code rev},
     * substituindo o que houver (sem guardar nada se {@code id} for nulo).
     * Retorna a entrada nova, pra o caller poder preencher as linhas quebradas
     * no mesmo objeto. */
    public static Entrada guardar(UUID id, int rev, String textoLimpo) {
        // With a null id the entry is still returned for one-off use, but it is never cached, so
        // the next pegar misses.
        Entrada e = new Entrada(rev, textoLimpo);
        if (id != null) MAPA.put(id, e);
        return e;
    }

    /** Forget the lore-text slot for `id`. */
    public static void esquecer(UUID id) {
        if (id != null) MAPA.remove(id);
    }
}
