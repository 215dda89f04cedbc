package com.brarato.yggdrasilremake.client.zenkai.lang;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brarato.yggdrasilremake.client.zenkai.gui.LanguageScreen;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.lang.LangState;
import com.brarato.yggdrasilremake.common.zenkai.net.LangC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.mixin.client.lang.TextDisplayCacheAccessor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client translation state. Lookup order is server dict, then jar table, then the template
 * unchanged.
 */
public final class ClientLang {
    private ClientLang() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Minecraft locale for each selectable language. */
    private static final Map<String, String> MC_LANG = Map.of(
            "es", "es_es",
            "fr", "fr_fr");

    private static String lang = "en";
    private static boolean chosen;
    /** Minecraft locale to restore when returning to English (null = user never left English). */
    private static String prevMcLang;
    private static boolean loaded;
    /** Open the selector on the next idle tick (see {@link #tickPendingChoice}). */
    private static boolean pendingChoice;
    /**
     * One table per code, loaded at most once.
     */
    private static final Map<String, Map<String, String>> JAR_TABLES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> SERVER_DICTS = new ConcurrentHashMap<>();
    /** Última blob empacotada recebida por código — evita reparse a cada reconexão. */
    private static final Map<String, byte[]> LAST_PACKED = new ConcurrentHashMap<>();

    public static boolean hasTranslation() {
        load();
        return !"en".equals(lang);
    }

    /** {@code template} translated into the active language, or {@code template} unchanged (English, unknown pack, empty dict). */
    public static String t(String template) {
        // Null and empty templates are returned as they are. English skips all lookups.
        if (template == null || template.isEmpty() || !hasTranslation()) return template;
        Map<String, String> server = SERVER_DICTS.get(lang);
        String translated = server != null ? server.get(template) : null;
        if (translated == null) translated = table(lang).get(template);
        return translated != null ? translated : template;
    }

    /**
     * Recebe o dicionário do servidor: descompacta GZIP+JSON e indexa.
     * Prevalece sobre as entradas do jar para o mesmo template. Falha → segue com o jar.
     */
    public static void acceptServerDict(String code, byte[] packed) {
        load();
        String norm = LangState.normalize(code);
        // Reconexão idempotente: mesma blob já aplicada, sem bagunçar o cache de tooltips.
        byte[] anterior = LAST_PACKED.get(norm);
        // Skip only when these exact bytes were already parsed into a dict for this code, so a
        // reconnect that resends the same blob leaves the tooltip and hologram caches untouched.
        if (anterior != null && SERVER_DICTS.containsKey(norm) && Arrays.equals(anterior, packed)) return;
        try (Reader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(packed)),
                StandardCharsets.UTF_8)) {
            Map<String, String> raw = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            if (raw != null) {
                SERVER_DICTS.put(norm, LangState.index(raw));
                // The blob is remembered only after a successful parse, so a blob that failed to
                // parse or decoded to null is parsed again when resent.
                LAST_PACKED.put(norm, packed);
                // Dicts for other codes are stored without touching caches; choose() rebuilds from
                // them when that language becomes active.
                if (norm.equals(lang)) {
                    rebuildPrefixes(); // fragmentos também ganham as entradas do dicionário chegado
                    ClientTooltipTranslate.clearCache();
                    invalidateHoloCaches();
                }
                ZenkaiCore.LOGGER.info("[Lang] Dicionario do servidor recebido ({}): {} templates.", code, raw.size());
            }
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[Lang] Falha lendo o dicionario {} do servidor — segue o do jar.", code, e);
        }
    }

    // --- Correspondência por prefixo ---
    // Tooltips/logs montam strings dinâmicas (nomes de mob, quantidades, prefixos). Em vez de
    // reconstruir template por template, casamos o PREFIXO mais longo do catálogo e concatenamos
    // "tradução(prefixo) + sufixo original". Sem casamento, devolve o original intacto.
    private static volatile String[] prefixKeys = new String[0];
    /** Mapa texto-DESCOLORIDO → tradução do catálogo, construído JUNTO com {@code prefixKeys}. */
    private static volatile Map<String, String> strippedEs = Map.of();

    /** Prefix keys of the active language, built lazily on first use. */
    public static String[] prefixEntries() {
        String[] local = prefixKeys;
        if (local.length == 0 && hasTranslation() && !table(lang).isEmpty()) rebuildPrefixes();
        return prefixKeys;
    }

    private static void rebuildPrefixes() {
        ArrayList<String> out = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        HashMap<String, String> stripped = new HashMap<>();
        Map<String, String> server = SERVER_DICTS.getOrDefault(lang, Map.of());
        // Jar table first, then server dict: for the same colourless text the server value
        // overwrites the jar one in the stripped map, and seen stops a key present in both from
        // being listed twice.
        for (Map<String, String> dict : List.of(table(lang), server)) {
            for (Map.Entry<String, String> e : dict.entrySet()) {
                String k = e.getKey();
                String plain = stripColors(k);
                if (plain.length() >= 4) stripped.put(plain, e.getValue());
                // Prefixos: chaves que terminam em espaço ou num código de cor.
                if (k.length() >= 6 && seen.add(k)
                        && (k.charAt(k.length() - 1) == ' '
                        || (k.length() >= 2 && k.charAt(k.length() - 2) == '§'))) {
                    // Anti-colisão: chaves curtinhas casariam à toa; exige prosa real.
                    int letters = 0;
                    for (int i = 0; i < k.length(); i++) {
                        if (Character.isLetter(k.charAt(i))) letters++;
                    }
                    if (letters >= 4) out.add(k);
                }
            }
        }
        // Publica o mapa junto com a lista para o lookup descolorido.
        strippedEs = stripped;
        prefixKeys = out.toArray(new String[0]);
    }

    /** Remove códigos {@code §}/{@code &} seguidos de um código de cor/formato. */
    private static String stripColors(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only § or & followed by a valid code char is removed. For example, "§cFogo &z"
            // becomes "Fogo &z".
            if ((c == '§' || c == '&') && i + 1 < s.length()
                    && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(s.charAt(i + 1)) >= 0) {
                i++; // come o código
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Traduz uma LINHA: exata → prefixo → igualdade descolorida → prefixo descolorido.
     * Sem casamento devolve a original.
     */
    public static String translateLine(String line) {
        String exact = t(line);
        if (!exact.equals(line)) return exact;
        String bestKey = null;
        for (String key : prefixEntries()) {
            // Longest matching prefix wins. For example, with "Dano: " and "Dano: §c" both
            // matching, the second is used.
            if ((bestKey == null || key.length() > bestKey.length()) && line.startsWith(key)) {
                bestKey = key;
            }
        }
        if (bestKey != null) {
            return t(bestKey) + line.substring(bestKey.length());
        }
        // Plano B descolorido: um template de linha inteira casa por igualdade.
        String plain = stripColors(line);
        // Mirrors the length >= 4 filter used when building strippedEs, so short lines never match
        // by plain equality.
        if (plain.length() < 4) return line; // curto demais: igualdade casaria à toa
        // Preserva os códigos de formatação que abrem a linha.
        String lead = leadingCodes(line);
        String viaPlain = strippedEs.get(plain);
        if (viaPlain != null) {
            // Tradução sem códigos próprios herda os da linha; com códigos, entra inteira.
            return (viaPlain.indexOf('§') < 0 && viaPlain.indexOf('&') < 0) ? lead + viaPlain : viaPlain;
        }
        String bestPlain = null;
        for (String key : prefixEntries()) {
            String keyPlain = stripColors(key);
            if ((bestPlain == null || keyPlain.length() > stripColors(bestPlain).length())
                    && !keyPlain.isEmpty() && plain.startsWith(keyPlain)) {
                bestPlain = key;
            }
        }
        if (bestPlain != null) {
            // Maps the visible prefix length back to a raw index that skips colour codes. For
            // example, cutAtPlainLength("§cAb§eC", 2) returns 4, just after 'b'.
            int cut = cutAtPlainLength(line, stripColors(bestPlain).length());
            // -1 means the line ran out of visible characters before the prefix length was
            // reached.
            if (cut > 0) {
                // The matched part takes only the line's leading codes. Codes inside the prefix
                // region and codes in the translation are dropped, and the raw suffix is kept.
                return lead + stripColors(t(bestPlain)) + line.substring(cut);
            }
        }
        return line;
    }

    /** Códigos de formatação ({@code §c}/{@code &a}, consecutivos) que abrem a linha. */
    private static String leadingCodes(String s) {
        int i = 0;
        while (i + 1 < s.length() && (s.charAt(i) == '§' || s.charAt(i) == '&')
                && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(s.charAt(i + 1)) >= 0) {
            i += 2;
        }
        return s.substring(0, i);
    }

    /** Posição em {@code s} logo após {@code plainLen} caracteres visíveis, ou -1 se não alcança. */
    private static int cutAtPlainLength(String s, int plainLen) {
        int seen = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c == '§' || c == '&') && i + 1 < s.length()
                    && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(s.charAt(i + 1)) >= 0) {
                i++;
                continue;
            }
            // A plainLen of 0 can never be reached by the pre-increment, so it yields -1.
            if (++seen == plainLen) return i + 1;
        }
        return -1;
    }

    /**
     * Os TextDisplay guardam o texto renderizado em cache. Varre as entidades carregadas e zera
     * esse cache (via mixin), forçando o rebuild com o texto traduzido. Nunca pode derrubar o render.
     */
    public static void invalidateHoloCaches() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // No world loaded means there are no entities to invalidate.
            if (mc.f_91073_ == null) return;
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e instanceof Display.TextDisplay td) {
                    ((TextDisplayCacheAccessor) td).zenkaiextra$setClientDisplayCache(null);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static String code() {
        load();
        return lang;
    }

    public static boolean hasChosen() {
        load();
        return chosen;
    }

    /** Applies {@code code} to the GUI and syncs it to the server. */
    public static void choose(String code, boolean fromMenu) {
        load();
        String norm = LangState.normalize(code);
        // lang must be set before the steps below, because save, send and rebuildPrefixes all read
        // it.
        lang = norm;
        chosen = true;
        pendingChoice = false;
        applyMinecraftLanguage(norm); // also translate the vanilla UI (options, menus)
        save();
        send(fromMenu);
        rebuildPrefixes(); // re-arma: {@code prefixKeys} é derivado do idioma ativo
        ClientTooltipTranslate.clearCache(); // tooltips recalculam já no idioma novo
        invalidateHoloCaches(); // mesma razão, pras nametags já renderizadas
    }

    // No automatic prompt on login: only the saved state is loaded; the language is picked via LanguageScreen.
    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        load();
    }

    private static boolean remoteHasZenkai(ClientPlayerNetworkEvent.LoggingIn event) {
        try {
            return ZenkaiNet.CHANNEL.isRemotePresent(event.getConnection());
        } catch (Throwable t) {
            // When presence cannot be checked, Zenkai is treated as present.
            return true; // can't verify -> assume Zenkai is present
        }
    }

    /** Opens the language selector once in a world with no other screen open. */
    public static void tickPendingChoice() {
        if (!pendingChoice) return;
        Minecraft mc = Minecraft.m_91087_();
        // The request is dropped instead of waiting for the next world.
        if (mc.f_91074_ == null || mc.m_91403_() == null) { // left the world -> drop the request
            pendingChoice = false;
            return;
        }
        if (mc.f_91080_ != null) return; // another screen still open — wait
        pendingChoice = false;
        mc.m_91152_(new LanguageScreen(true));
    }

    private static void send(boolean announce) {
        try {
            ZenkaiNet.sendToServer(new LangC2S(lang, announce));
        } catch (Throwable ignored) {
            // channel unavailable — skip
        }
    }

    // --- Vanilla UI language sync ---
    private static void applyMinecraftLanguage(String zenkaiLang) {
        Minecraft mc = Minecraft.m_91087_();
        try {
            String current = mc.f_91066_.f_92075_;
            String target = MC_LANG.get(zenkaiLang);
            if (target != null) { // translated language
                // Already on the target: nothing to switch, and any remembered original stays for
                // the return to English.
                if (target.equals(current)) return;
                // Only a language that is not one of ours is remembered, so going from es to fr
                // keeps the original locale for the return to English.
                if (prevMcLang == null && !isOurMcLang(current)) prevMcLang = current; // first switch: remember the original
                switchMcLanguage(mc, target);
            } else if (prevMcLang != null && isOurMcLang(current)) { // back to English: restore the original
                String back = prevMcLang;
                prevMcLang = null;
                switchMcLanguage(mc, back);
            } else { // English, but nothing of ours to restore: drop any stale memento
                prevMcLang = null;
            }
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.warn("[Lang] Falha trocando o idioma do Minecraft.", t);
        }
    }

    /** True while the options carry one of OUR translations (see {@link #MC_LANG}). */
    private static boolean isOurMcLang(String mcCode) {
        String low = mcCode == null ? "" : mcCode.toLowerCase(Locale.ROOT);
        for (String target : MC_LANG.values()) {
            // Only the first two letters are compared, so "es_mx" or "fr_ca" also count as ours. A
            // null code counts as not ours.
            if (low.startsWith(target.substring(0, 2))) return true;
        }
        return false;
    }

    private static void switchMcLanguage(Minecraft mc, String code) {
        mc.m_91102_().m_264110_(code);
        mc.f_91066_.f_92075_ = code;
        mc.f_91066_.m_92169_(); // the language menu would save itself — we switch programmatically
        mc.m_91391_();
    }

    // --- Jar table loader: zlang/<code>.json. Failures degrade to empty tables (English UI);
    // the server dict (acceptServerDict) takes precedence for the same template. ---
    private static Map<String, String> table(String code) {
        // The result is cached per code even when it is empty after a missing file or a parse
        // failure, so it is not retried later.
        return JAR_TABLES.computeIfAbsent(code, c -> {
            Map<String, String> parsed = Map.of();
            try (InputStream in = ClientLang.class.getResourceAsStream("/assets/zenkaismp/zlang/" + c + ".json")) {
                if (in != null) {
                    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        Map<String, String> raw = new Gson().fromJson(reader,
                                new TypeToken<Map<String, String>>() {}.getType());
                        if (raw != null) parsed = raw;
                    }
                }
            } catch (Exception e) {
                ZenkaiCore.LOGGER.warn("[Lang] Falha lendo zlang/{}.json — GUIs ficam em ingles.", c, e);
            }
            return parsed;
        });
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("zenkaiextra-lang.json");
    }

    /**
     * Only in-memory state is set. Every first call starts in English with chosen true, so
     * hasChosen() always returns true.
     */
    private static synchronized void load() {
        if (loaded) return;
        // The flag is set under the lock before anything else, so concurrent first calls
        // initialise once.
        loaded = true;
        // Sempre começa em inglês; a tradução é escolha do jogador.
        lang = "en";
        chosen = true;
    }

    private static void save() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("lang", lang);
            json.addProperty("chosen", chosen);
            // The memento is written only while a vanilla locale is waiting to be restored.
            if (prevMcLang != null) json.addProperty("prevMcLang", prevMcLang);
            Files.writeString(file(), GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[Lang] Falha salvando zenkaiextra-lang.json.", e);
        }
    }
}
