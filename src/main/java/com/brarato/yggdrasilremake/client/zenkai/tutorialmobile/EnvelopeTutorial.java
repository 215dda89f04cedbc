package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Envelope JSON trocado com o Launcher: {@link #montar} escreve o quadro (e o pedido R2, se
 * houver) e {@link #lerStatus} lê a resposta. Campos ausentes no status viram null/0; um status
 * que não é um objeto JSON, ou com um campo de tipo errado, devolve null.
 */
public final class EnvelopeTutorial {

    private EnvelopeTutorial() {}

    /** Versão do envelope publicado. */
    public static final int VERSAO = 1;

    /** Um quadro do tutorial, como é publicado. */
    public record Quadro(Carimbo carimbo, int modo, String intent, String acao, String ancora,
            String alvo, String aviso, String titulo, String texto, String rodape, String botao,
            int flags) {
    }

    /** Pedido R2 que acompanha o quadro, com a geração em que foi feito. */
    public record PedidoR2(long geracao, ApresentacaoR2.Pedido pedido) {
    }

    /** Resposta R2 do Launcher. */
    public record RespostaR2(int versao, Carimbo carimbo, String fase, long geracao) {
    }

    /**
     * Status lido do Launcher. {@code limpo} não é null quando o Launcher limpou a sessão.
     */
    public record Status(String limpo, Carimbo carimbo, RespostaR2 apresentacao, String motivo,
            boolean apresentado, String dono) {
    }

    public static String montar(Quadro q, PedidoR2 pedido) {
        JsonObject o = new JsonObject();
        o.addProperty("versao", VERSAO);
        o.add("carimbo", carimbo(q.carimbo()));
        o.addProperty("modo", q.modo());
        o.addProperty("intent", q.intent());
        o.addProperty("acao", q.acao());
        o.addProperty("ancora", q.ancora());
        o.addProperty("alvo", q.alvo());
        o.addProperty("aviso", q.aviso());
        o.addProperty("titulo", q.titulo());
        o.addProperty("texto", q.texto());
        o.addProperty("rodape", q.rodape());
        o.addProperty("botao", q.botao());
        o.addProperty("flags", q.flags());
        // Zonas do HUD da DMZ, pro Launcher não cobrir o HUD com o cartão.
        String layout = LayoutTutorialMobile.atual();
        if (!layout.isEmpty()) o.add("layout", JsonParser.parseString(layout));
        if (pedido != null && pedido.pedido() != null) {
            JsonObject r2 = new JsonObject();
            r2.addProperty("versao", ApresentacaoR2.VERSAO);
            r2.addProperty("geracao", pedido.geracao());
            r2.addProperty("pedido", pedido.pedido().name());
            r2.addProperty("dono", pedido.pedido().dono());
            o.add("apresentacao", r2);
        }
        return o.toString();
    }

    public static Status lerStatus(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonObject()) return null;
            JsonObject o = e.getAsJsonObject();
            RespostaR2 r2 = null;
            if (o.has("apresentacao") && o.get("apresentacao").isJsonObject()) {
                JsonObject a = o.getAsJsonObject("apresentacao");
                r2 = new RespostaR2(inteiro(a, "versao"), lerCarimbo(a.get("carimbo")),
                        texto(a, "fase"), longo(a, "geracao"));
            }
            return new Status(texto(o, "limpo"), lerCarimbo(o.get("carimbo")), r2,
                    texto(o, "motivo"), o.has("apresentado") && o.get("apresentado").getAsBoolean(),
                    texto(o, "dono"));
        } catch (RuntimeException ex) {
            return null; // status ilegível: ignorado
        }
    }

    private static JsonObject carimbo(Carimbo c) {
        JsonObject o = new JsonObject();
        if (c == null) return o;
        o.addProperty("epoch", c.epoch());
        o.addProperty("ciclo", c.ciclo());
        o.addProperty("revisao", c.revisao());
        o.addProperty("tutorial", c.tutorial());
        o.addProperty("etapa", c.etapa());
        return o;
    }

    private static Carimbo lerCarimbo(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        String epoch = texto(o, "epoch"), tutorial = texto(o, "tutorial"), etapa = texto(o, "etapa");
        if (epoch == null || tutorial == null || etapa == null) return null;
        return new Carimbo(epoch, longo(o, "ciclo"), longo(o, "revisao"), tutorial, etapa);
    }

    private static String texto(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long longo(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    private static int inteiro(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
