package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Abre a tela de diálogo de um ator no cliente: as páginas vão embutidas no pacote
 * ({@link #paginas}), junto do contexto, da sessão e das escolhas de resposta.
 */
public class DialogoS2C {
    /** Teto de páginas. */
    public static final int MAX_PAGINAS = 12;
    /** Teto de caracteres por página. */
    public static final int MAX_TEXTO = 512;
    /** Máx. de caracteres do nome de quem fala. */
    public static final int MAX_FALANTE = 64;
    /** Máx. de caracteres da reação e do gesto de uma página. */
    public static final int MAX_ANIM = 32;

    /**
     * Uma página: o texto + quem fala + a reação + o gesto. Valores nulos viram vazios e os longos
     * são cortados no teto de cada campo.
     */
    public record Pagina(String texto, String falante, String reacao, String gesto) {
        /**
         * The compact constructor runs before the fields are assigned, so every Pagina holds
         * trimmed values. Cuts count UTF-16 chars: a 600-char texto keeps its first 512.
         */
        public Pagina {
            texto = corta(texto, MAX_TEXTO);
            falante = corta(falante, MAX_FALANTE);
            reacao = corta(reacao, MAX_ANIM);
            gesto = corta(gesto, MAX_ANIM);
        }

        /** Página só com texto. */
        public static Pagina de(String texto) {
            // Speaker, reaction and gesture become empty strings, never null.
            return new Pagina(texto, "", "", "");
        }

        private static String corta(String s, int max) {
            // Null becomes "" so code reading a page never has to handle null fields.
            if (s == null) return "";
            return s.length() <= max ? s : s.substring(0, max);
        }
    }

    public final String atorId;
    public final String nome;
    public final List<Pagina> paginas;
    /** Contexto extra do diálogo. Vazio = nenhum. */
    public String contexto = "";
    /** Se o contexto é de combate. */
    public boolean combate;
    /** Correlação de sessão. */
    public long sessao;
    /** Escolhas de resposta. Vazio = nenhuma. */
    public List<String> opcoes = List.of();

    /** Máximo de escolhas guardadas. */
    public static final int MAX_OPCOES = 4;
    /** Máx. de caracteres por escolha. */
    public static final int MAX_OPCAO = 160;

    /** Diálogo com páginas só de texto. */
    public DialogoS2C(String atorId, String nome, List<String> paginasTexto) {
        // A null list gives a dialogue with no pages. Each string is wrapped with Pagina.de, so it
        // is trimmed to MAX_TEXTO.
        this(atorId, nome,
                paginasTexto == null ? List.of() : paginasTexto.stream().map(Pagina::de).toList(), true);
    }

    /** Diálogo com páginas completas (texto, falante, reação, gesto). */
    public static DialogoS2C dePaginas(String atorId, String nome, List<Pagina> paginas) {
        return new DialogoS2C(atorId, nome, paginas, true);
    }

    // o boolean só separa esta assinatura da pública com List<String>
    private DialogoS2C(String atorId, String nome, List<Pagina> paginas, boolean marcador) {
        // The boolean is needed because both constructors erase to (String, String, List) and
        // could not coexist without it. The value passed is ignored.
        this.atorId = atorId == null ? "" : atorId;
        this.nome = nome == null ? "" : nome;
        this.paginas = paginas == null ? List.of() : paginas;
    }

    public DialogoS2C comContexto(String valor, boolean luta) { this.contexto = valor; this.combate = luta; return this; }

    public DialogoS2C comSessao(long valor) { this.sessao = valor; return this; }

    /** Escolhas da tela: ignora as vazias, guarda até {@link #MAX_OPCOES} e corta cada uma em {@link #MAX_OPCAO}. */
    public DialogoS2C comOpcoes(List<String> valor) {
        // The size check comes before the blank check, so blank entries never use up a slot. ["",
        // "a", "b", "c", "d", "e"] keeps a, b, c, d.
        List<String> limpo = new java.util.ArrayList<>();
        if (valor != null) {
            for (String o : valor) {
                if (limpo.size() >= MAX_OPCOES) break;
                if (o == null || o.isBlank()) continue;
                limpo.add(o.length() <= MAX_OPCAO ? o : o.substring(0, MAX_OPCAO));
            }
        }
        // The stored list cannot be modified, and it never contains null or blank entries.
        this.opcoes = List.copyOf(limpo);
        return this;
    }
}
