package com.brarato.yggdrasilremake.client.switchreconnect;

import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Guarda o ServerData do último servidor em que o jogador entrou e reconecta
 * nele quando o disconnect faz parte de uma troca anunciada ou o motivo casa
 * com um dos triggers da config.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReconnectHandler {

    private static final Logger LOG = LogUtils.getLogger();

    /** Endereço do último servidor que aceitou a conexão. */
    private static volatile ServerData cachedServer = null;
    /** Tentativas consecutivas de auto-reconnect; reseta no login. */
    private static int attempts = 0;

    /** Até quando o próximo disconnect conta como parte de uma troca anunciada. */
    private static volatile long switchArmedUntil = 0L;

    /** Quando a última troca foi anunciada; só pro log do tempo até o login. */
    private static volatile long switchStartedAt = 0L;

    private static volatile String switchTarget;

    private ReconnectHandler() {}

    /**
     * Marca uma troca de servidor anunciada.
     *
     * @param targetServer     servidor de destino (só pro log).
     * @param selfDisconnect   se true, o próprio client desconecta e reconecta
     *                         direto no endereço cacheado.
     */
    public static void armSwitch(String targetServer, boolean selfDisconnect) {
        // Janela de 20s em que o disconnect é tratado como parte da troca.
        switchArmedUntil = System.currentTimeMillis() + 20_000;
        switchStartedAt = System.currentTimeMillis();
        switchTarget = targetServer;
        if (Config.DEBUG.get()) {
            LOG.info("[SwitchReconnect] Troca anunciada -> '{}' (selfDisconnect={}, janela 20s).",
                    targetServer, selfDisconnect);
        }
        if (!selfDisconnect) return;
        ServerData sd = cachedServer;
        if (sd == null) {
            LOG.warn("[SwitchReconnect] Sem endereço do proxy cacheado — impossivel reconectar sozinho!");
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Pequeno atraso antes do disconnect.
        CompletableFuture.delayedExecutor(250, TimeUnit.MILLISECONDS).execute(() -> mc.execute(() -> {
            // delayedExecutor fires on a background thread, and mc.execute moves this body onto
            // the client thread.
            if (Config.DEBUG.get()) {
                LOG.info("[SwitchReconnect] Trocando de server: disconnect limpo + reconexão direta em {} ...",
                        sd.f_105363_);
            }
            // Desconecta do mundo atual, passa pelo Title e reconecta.
            if (mc.f_91073_ != null) mc.f_91073_.m_7462_();
            mc.m_294188_(new TitleScreen());
            // This counter starts at 1 and only counts watchdog retries. It is separate from the
            // attempts field and from maxAttempts.
            connectWithWatchdog(sd, 1);
        }));
    }

    /**
     * Conecta e arma um watchdog: se depois de 12s a tela de conexão ainda
     * estiver aberta sem mundo nem conexão, tenta de novo, até 3 vezes.
     */
    private static void connectWithWatchdog(ServerData sd, int attempt) {
        // The watchdog is capped at 3 attempts regardless of config. Each attempt schedules its
        // own 12 s check, so a hung connection is given up after about 36 s.
        Minecraft mc = Minecraft.m_91087_();
        if (Config.DEBUG.get()) {
            LOG.info("[SwitchReconnect] Conectando em {} (tentativa {}/3)...", sd.f_105363_, attempt);
        }
        connect(sd);
        CompletableFuture.delayedExecutor(12, TimeUnit.SECONDS).execute(() -> mc.execute(() -> {
            // If the player left the connect screen, nothing is retried.
            if (!(mc.f_91080_ instanceof ConnectScreen)) return; // saiu da tela de conexão
            // A world or a connection means the attempt got through.
            if (mc.f_91073_ != null || mc.m_91403_() != null) return; // conectou
            if (attempt >= 3) {
                LOG.warn("[SwitchReconnect] Conexão pendurada após 3 tentativas — desisto (tela normal).");
                mc.m_91152_(new JoinMultiplayerScreen(new TitleScreen()));
                return;
            }
            LOG.warn("[SwitchReconnect] Conexão pendurada há 12s — cancelando e tentando de novo ({}/3).",
                    attempt + 1);
            // Sai da tela de conexão pendurada antes da nova tentativa.
            mc.m_91152_(new TitleScreen());
            // Recursing schedules a new 12 s check for this attempt.
            connectWithWatchdog(sd, attempt + 1);
        }));
    }

    /** Toda conexão bem-sucedida atualiza o cache e zera as tentativas. */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        ServerData sd = Minecraft.m_91087_().m_91089_();
        // A null here keeps the previous cache, so the last good address survives.
        if (sd != null) cachedServer = sd;
        attempts = 0;
        // Logging in disarms the window, so a later disconnect needs a new armSwitch or a trigger
        // match.
        switchArmedUntil = 0L;
        // Loga quanto tempo a troca anunciada levou até o login no destino.
        long started = switchStartedAt;
        if (started != 0L) {
            // Cleared so the timing is logged once per announced switch. It only logs if armSwitch
            // ran since the last login.
            switchStartedAt = 0L;
            LOG.info("[SwitchReconnect] Troca para '{}' chegou em {} ms (aviso do server -> login no destino).",
                    switchTarget, System.currentTimeMillis() - started);
        }
    }

    /**
     * Retorna true se agendou a reconexão no lugar da tela de Disconnected padrão.
     */
    public static boolean handleDisconnect(Component reason) {
        if (!Config.ENABLED.get()) return false;
        ServerData sd = cachedServer;
        if (sd == null) return false;

        // Dentro da janela de uma troca anunciada reconecta sem checar trigger.
        boolean armedSwitch = System.currentTimeMillis() < switchArmedUntil;
        // The window is consumed by the first disconnect. A second one inside the same 20 s must
        // match a trigger.
        if (armedSwitch) switchArmedUntil = 0L;

        String norm = normalize(reason);
        if (Config.DEBUG.get()) {
            LOG.info("[SwitchReconnect] Disconnect: \"{}\" (armado={}, tentativas={}).", norm, armedSwitch, attempts);
        }
        if (!armedSwitch) {
            // When not armed, an empty reason never reconnects, even if a blank trigger exists.
            if (norm.isEmpty()) return false;
            if (Config.triggers().stream().noneMatch(norm::contains)) return false;
        }
        // With maxAttempts 3, the fourth matching disconnect in a row shows the normal screen. The
        // reset makes the next one start over at attempt 1.
        if (attempts >= Config.MAX_ATTEMPTS.get()) {
            // Esgotou as tentativas: cai pro fluxo normal e zera o contador.
            attempts = 0;
            return false;
        }
        attempts++;

        // attempts was already incremented, so the first retry waits just delayMs. The long cast
        // keeps the multiplication out of int.
        long delay = Config.DELAY_MS.get() + (long) (attempts - 1) * Config.BACKOFF_MS.get();
        CompletableFuture.delayedExecutor(delay, TimeUnit.MILLISECONDS).execute(() ->
                Minecraft.m_91087_().execute(() -> connect(sd)));
        return true;
    }

    /** Abre a tela de conexão, com o multiplayer como tela de volta. */
    private static void connect(ServerData sd) {
        Minecraft mc = Minecraft.m_91087_();
        ConnectScreen.m_278792_(new JoinMultiplayerScreen(new TitleScreen()), mc,
                ServerAddress.m_171864_(sd.f_105363_), sd, false);
    }

    /** Tira §x e &x códigos de cor, trim, lowercase. */
    static String normalize(Component reason) {
        // Case-insensitive: "§c" and "&C" are both removed. "&cPlease Reconnect" becomes "please
        // reconnect", matching the lowercased triggers.
        return reason.getString().replaceAll("(?i)[§&][0-9A-FK-OR]", "").trim().toLowerCase(Locale.ROOT);
    }
}
