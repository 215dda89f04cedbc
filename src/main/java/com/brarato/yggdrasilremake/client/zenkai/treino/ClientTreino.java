package com.brarato.yggdrasilremake.client.zenkai.treino;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.net.DivinoHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoRacasS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Guarda quais raças este jogador pode ver. A lista vem do servidor e este
 * lado apenas a obedece; ocultar aqui é cosmético.
 */
public final class ClientTreino {

    private ClientTreino() {}

    /**
     * Only these names are ever hidden; any other race passes the filter untouched.
     */
    private static final Set<String> TRAVADAS = Set.of("hakaishin", "anjo");

    /** Raças que ESTE jogador pode usar — vem do servidor, nunca deduzida aqui. */
    private static volatile Set<String> liberadas = Set.of();
    /** Enxerga tudo. */
    private static volatile boolean todas;

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Nada do mundo anterior vale no mundo novo. Limpa e pede de novo.
        liberadas = Set.of();
        todas = false;
        ZenkaiNet.sendToServer(new DivinoHelloC2S(3));
    }

    /** Recebe a lista de raças liberadas. Chamado pelo pacote. */
    public static void racas(TreinoRacasS2C msg) {
        // Set.copyOf keeps an unmodifiable snapshot and throws on a null list or entry, so a bad
        // packet leaves both fields as they were.
        liberadas = Set.copyOf(msg.liberadas);
        todas = msg.todas;
    }

    /**
     * Tira do menu as raças travadas que este jogador ainda não tem liberadas.
     *
     * <p>A raça EM USO nunca some.
     */
    public static List<String> filtrar(List<String> racas) {
        // When everything is visible, the same list object comes back, not a copy; null comes back
        // as null.
        if (racas == null || todas) return racas;
        String atual = racaAtual();
        List<String> saida = new ArrayList<>(racas.size());
        for (String r : racas) {
            // Matching ignores case; a null entry never matches a locked name, so it is kept.
            String k = r == null ? "" : r.toLowerCase(Locale.ROOT);
            boolean travada = TRAVADAS.contains(k);
            if (travada && !liberadas.contains(k) && !k.equals(atual)) continue;
            saida.add(r);
        }
        return saida;
    }

    /**
     * Lower-cased race of the local player, or empty when there is no player, no created
     * character, no race name or any error.
     */
    private static String racaAtual() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return "";
        try {
            return StatsProvider.get(StatsCapability.INSTANCE, mc.f_91074_)
                    .filter(d -> d.getStatus().isHasCreatedCharacter())
                    .map(d -> d.getCharacter().getRaceName() == null ? ""
                            : d.getCharacter().getRaceName().toLowerCase(Locale.ROOT))
                    .orElse("");
        } catch (Throwable t) { return ""; }
    }
}
