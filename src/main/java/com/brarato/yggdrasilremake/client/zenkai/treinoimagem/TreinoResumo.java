package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * O resumo do treino no cliente: se está ativo, se há sessão em curso e até quando dura a recarga.
 */
@OnlyIn(Dist.CLIENT)
public final class TreinoResumo {

    private TreinoResumo() {}

    /**
     * respondeu stays false until the first answer arrives or after limpar.
     */
    private static boolean respondeu, ativo, emSessao;
    private static long recargaAte, pedidoEm;

    /** pede o resumo ao servidor */
    public static void pedir() {
        long agora = System.currentTimeMillis();
        // pedidoEm starts at 0, and limpar resets it, so the first call always goes through.
        if (agora - pedidoEm < 2000) return; // no máximo um pedido a cada 2 s
        pedidoEm = agora;
        ClientTreinoImagem.pedir(5);
    }

    static void aceitar(TreinoImagemPacotes.EventoS2C e) {
        respondeu = true;
        ativo = e.i(0) == 1;
        // A local phase other than NADA also counts as a session, whatever the server says.
        emSessao = e.i(1) == 1 || ClientTreinoImagem.fase != ClientTreinoImagem.Fase.NADA;
        int segundos = e.i(2);
        // For example, 90 s gives now + 90000 ms, and 0 or less means no cooldown. Multiplying by
        // 1000L keeps the product from overflowing int.
        recargaAte = segundos > 0 ? System.currentTimeMillis() + segundos * 1000L : 0L;
    }

    /**
     * Takes an absolute epoch time in ms, not a duration.
     */
    static void recargaAte(long ate) { recargaAte = ate; }

    static void esquecerRecarga() {
        recargaAte = 0;
    }

    static void emSessao(boolean sim) { emSessao = sim; }

    static void limpar() { respondeu = false; ativo = false; emSessao = false; recargaAte = 0; pedidoEm = 0; }

    public static boolean respondeu() { return respondeu; }
    public static boolean ativo() { return ativo; }
    /** o treino está rodando agora? Inclui qualquer fase local em andamento */
    public static boolean emSessao() { return emSessao || ClientTreinoImagem.fase != ClientTreinoImagem.Fase.NADA; }
    /** ms até o fim da recarga (0 = livre) */
    public static long msRecarga() { return Math.max(0L, recargaAte - System.currentTimeMillis()); }

    /** o tempo compacto: 45s, 53min, 5h 12 */
    public static String curto(long ms) {
        // Rounds up to whole seconds: 1 ms gives "1s", 59001 ms gives "1min" and 3661000 ms gives
        // "1h 01". Negative input gives "0s".
        long s = Math.max(0, (ms + 999) / 1000);
        if (s >= 3600) return (s / 3600) + "h " + String.format(Locale.ROOT, "%02d", (s % 3600) / 60);
        if (s >= 60) return (s / 60) + "min";
        return s + "s";
    }

    /** o tempo longo: 53 min, 5 h 22 min */
    public static String longo(long ms) {
        // Rounds up with a floor of 1: 0 ms gives "1 min" and 125 minutes gives "2 h 05 min".
        long min = Math.max(1, (ms + 59999) / 60000);
        if (min < 60) return min + " min";
        return (min / 60) + " h " + String.format(Locale.ROOT, "%02d", min % 60) + " min";
    }

    /** a hora do agora + `ms` no fuso de Washington: "3:15 PM Washington" */
    private static final ZoneId WASHINGTON = ZoneId.of("America/New_York");
    private static final DateTimeFormatter HORA =
        DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    /**
     * A negative ms is treated as 0, so the result is the current time.
     */
    public static String horario(long ms) {
        return Instant.ofEpochMilli(System.currentTimeMillis() + Math.max(0, ms))
            .atZone(WASHINGTON).format(HORA) + " Washington";
    }
}
