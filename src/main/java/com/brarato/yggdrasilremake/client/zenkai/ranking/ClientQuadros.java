package com.brarato.yggdrasilremake.client.zenkai.ranking;

import com.brarato.yggdrasilremake.common.zenkai.net.RankingQuadrosS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.RankingQuadrosS2C.Quadro;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Cache CLIENT dos quadros do ranking (alimentado pelo {@link RankingQuadrosS2C}).
 *
 * <p>Mantém estado de ROLAGEM por instância de painel (chaveada por board + posição).
 */
@OnlyIn(Dist.CLIENT)
public final class ClientQuadros {

    private ClientQuadros() {}

    /**
     * Volatile because the list is replaced whole by aplicar/limpar and then read elsewhere. This
     * class never mutates it.
     */
    private static volatile List<Quadro> quadros = List.of();
    /**
     * A missing key means scroll 0.
     */
    private static final Map<String, Integer> rolagem = new HashMap<>();

    /** Chamado pelo handler de rede. */
    public static void aplicar(RankingQuadrosS2C m) {
        quadros = m.quadros;
        // limpa rolagens de instâncias que sumiram
        rolagem.keySet().removeIf(k -> {
            for (Quadro q : quadros) {
                if (chave(q).equals(k)) return false;
            }
            return true;
        });
    }

    public static List<Quadro> quadros() {
        return quadros;
    }

    public static void limpar() {
        quadros = List.of();
        rolagem.clear();
    }

    public static String chave(Quadro q) {
        // The key is the board plus corner a, so the same board at two places scrolls separately.
        return q.board() + "@" + q.a().m_123344_();
    }

    public static int rolagemDe(Quadro q) {
        Integer v = rolagem.get(chave(q));
        return v == null ? 0 : v;
    }

    /** Altera a rolagem, limitada às linhas que cabem; devolve se mudou. */
    public static boolean rolar(Quadro q, int delta, int visiveis) {
        // For example, 15 lines with 10 visible allows offsets 0..5. With fewer lines than
        // visible, the only offset is 0.
        int max = Math.max(0, q.linhas().size() - visiveis);
        int atual = rolagemDe(q);
        int novo = Math.max(0, Math.min(max, atual + delta));
        // When clamping leaves the value unchanged, nothing is stored and false is returned.
        if (novo == atual) return false;
        rolagem.put(chave(q), novo);
        return true;
    }
}
