/*
 * Holds client-side feature toggles in static fields, read lazily from a JSON file in the game
 * config folder and rewritten whole on each change. Every getter and setter calls load() first, so
 * whichever method runs first loads the file. Most setters return early when the value is
 * unchanged; otherwise they save, and the options the server needs also go out through send() as
 * one packed int from flags(). The login handler re-sends those flags, which covers any send that
 * failed before a connection existed. Two options, outlineGlow and kiEmbers, keep null for "not
 * chosen" and then use a per-device default.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.client.zenkai.danoflutuante.DanoFlutuanteClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.client.zenkai.voo.VooLimite;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.ClientPrefsC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Toggles de CLIENTE, persistidos em {@code config/zenkaiextra-features.json}.
 *
 * <p>As opções que o servidor precisa conhecer são anunciadas no login e a cada mudança
 * pelo pacote {@link com.brarato.yggdrasilremake.common.zenkai.net.ClientPrefsC2S}.
 */
public final class ZenkaiFeatureOptions {

    private ZenkaiFeatureOptions() {}

    /**
     * Pretty printing keeps the saved file readable; the same instance parses it in load().
     */
    private static final Gson GSON =
            new GsonBuilder().setPrettyPrinting().create();

    /**
     * These defaults stay in effect when the file is missing or unreadable, or when it lacks a
     * key, because load() only overwrites fields whose key is present.
     */
    private static boolean superDash = true;
    private static boolean transformCinema = false;
    private static boolean altCinemaMusic = false;
    private static boolean legacyDmzGui = false;
    private static boolean kiBloom = true;
    // Valor salvo pelo jogador; null = ainda não escolhido (usa o padrão abaixo).
    private static Boolean outlineGlow;
    // Padrão calculado uma vez: desligado no celular, ligado no PC.
    private static Boolean outlineGlowPadrao;
    // Idem acima, mas pra aura de KI. Mesmo padrão de outlineGlow, mesma regra.
    private static Boolean kiEmbers;
    /**
     * Cached device default for kiEmbers, filled on the first read that has no saved choice; it is
     * never written to the file.
     */
    private static Boolean kiEmbersPadrao;
    // Reserva do primeiro slot: opt-in (padrão OFF), anunciado ao servidor.
    private static boolean reserveFirstSlot = false;
    // Volume dos sons de ki numa escala 0–100.
    private static int kiSoundVolume = 100;
    // Limite de velocidade do voo, normalizado por VooLimite. Padrão 100.
    private static int flightSpeedLimit = 100;
    // Trava de modo de voo. Off por padrão; anunciada ao servidor.
    private static boolean flightModeLock = false;
    /**
     * Set before reading in load(), so a failed or partial read is not retried, and fields parsed
     * before an exception keep their new values.
     */
    private static boolean loaded;

    public static boolean reserveFirstSlot() {
        load();
        return reserveFirstSlot;
    }

    public static void setReserveFirstSlot(final boolean v) {
        load();
        // Returning early skips rewriting the file and re-sending the packet when the toggle
        // already holds this value.
        if (reserveFirstSlot == v) {
            return;
        }
        reserveFirstSlot = v;
        save();
        send();
    }

    public static int kiSoundVolume() {
        load();
        return kiSoundVolume;
    }

    public static void setKiSoundVolume(final int value) {
        load();
        // Clamps to 0–100: 150 becomes 100 and -5 becomes 0. The comparison uses the clamped
        // value, so setting 150 while already at 100 does nothing.
        final int clamped = Math.max(0, Math.min(100, value));
        if (kiSoundVolume == clamped) {
            return;
        }
        kiSoundVolume = clamped;
        save();
        // só cliente — nada a sincronizar
    }

    public static int flightSpeedLimit() {
        load();
        return flightSpeedLimit;
    }

    public static void setFlightSpeedLimit(final int value) {
        load();
        // VooLimite.normalizar decides the accepted values; load() applies the same normalisation,
        // so file and setter agree.
        final int clamped = VooLimite.normalizar(value);
        if (flightSpeedLimit == clamped) {
            return;
        }
        flightSpeedLimit = clamped;
        // Not part of flags(), so no packet is sent for this option.
        save();
    }

    public static boolean flightModeLock() {
        load();
        return flightModeLock;
    }

    public static void setFlightModeLock(final boolean value) {
        load();
        if (flightModeLock == value) {
            return;
        }
        flightModeLock = value;
        save();
        // flightModeLock is the 0x20 bit in flags(), so a change is announced right away.
        send();
    }

    public static boolean legacyDmzGui() {
        load();
        return legacyDmzGui;
    }

    public static void setLegacyDmzGui(final boolean value) {
        load();
        if (legacyDmzGui == value) {
            return;
        }
        legacyDmzGui = value;
        save();
    }

    public static boolean kiBloom() {
        load();
        return kiBloom;
    }

    public static void setKiBloom(final boolean value) {
        load();
        if (kiBloom == value) {
            return;
        }
        kiBloom = value;
        save();
    }

    public static boolean outlineGlow() {
        load();
        // A saved choice wins; only an unset choice falls back to the device default.
        if (outlineGlow != null) {
            return outlineGlow;
        }
        if (outlineGlowPadrao == null) {
            // Computed once and cached. It is not saved, so the file only gets an outlineGlow key
            // after the player sets the option.
            outlineGlowPadrao = !ClientTutorialMobile.noCelular();
        }
        return outlineGlowPadrao;
    }

    public static void setOutlineGlow(final boolean value) {
        load();
        // A null saved value always counts as a change, so choosing the value equal to the default
        // still stores it and fixes the choice from then on.
        if (outlineGlow != null && outlineGlow == value) {
            return;
        }
        outlineGlow = value;
        save();
    }

    public static boolean kiEmbers() {
        load();
        if (kiEmbers != null) {
            return kiEmbers;
        }
        if (kiEmbersPadrao == null) {
            kiEmbersPadrao = !ClientTutorialMobile.noCelular();
        }
        return kiEmbersPadrao;
    }

    public static void setKiEmbers(final boolean value) {
        load();
        // Same rule as setOutlineGlow: the first explicit choice is always stored, even if it
        // matches the device default.
        if (kiEmbers != null && kiEmbers == value) {
            return;
        }
        kiEmbers = value;
        save();
    }

    /** Super Dash. */
    public static boolean superDash() {
        load();
        return superDash;
    }

    /** Cinemática de transformação. */
    public static boolean transformCinema() {
        load();
        return transformCinema;
    }

    /** Música alternativa da transformação. */
    public static boolean altCinemaMusic() {
        load();
        return altCinemaMusic;
    }

    public static void setAltCinemaMusic(final boolean value) {
        load();
        if (altCinemaMusic == value) {
            return;
        }
        altCinemaMusic = value;
        save();
        // altCinemaMusic maps to the 8 bit in flags().
        send();
    }

    public static void setTransformCinema(final boolean value) {
        load();
        if (transformCinema == value) {
            return;
        }
        transformCinema = value;
        save();
        send();
    }

    private static boolean danoFlutuante = true;

    public static boolean danoFlutuante() {
        load();
        return danoFlutuante;
    }

    public static void setDanoFlutuante(final boolean value) {
        load();
        if (danoFlutuante == value) {
            return;
        }
        danoFlutuante = value;
        save();
        // Only turning the option off calls DanoFlutuanteClient.limpar(); turning it on only
        // saves.
        if (!value) DanoFlutuanteClient.limpar();
    }

    private static boolean reacoesGolpe = true;

    public static boolean reacoesGolpe() {
        load();
        return reacoesGolpe;
    }

    public static void setReacoesGolpe(final boolean value) {
        load();
        if (reacoesGolpe == value) {
            return;
        }
        reacoesGolpe = value;
        save();
        // Only turning the option off calls ReacoesClient.limpar().
        if (!value) ReacoesClient.limpar();
    }

    // Tremor de câmera no impacto. On por padrão.
    private static boolean tremorImpacto = true;

    public static boolean tremorImpacto() {
        load();
        return tremorImpacto;
    }

    public static void setTremorImpacto(final boolean value) {
        load();
        // No equality check here, so each call rewrites the file even when the value is unchanged.
        tremorImpacto = value;
        save();
    }

    // Mira em terceira pessoa. Cliente puro; padrão LIGADO.
    private static boolean miraTerceira = true;

    public static boolean miraTerceira() {
        load();
        return miraTerceira;
    }

    public static void setMiraTerceira(final boolean value) {
        load();
        // Also unguarded: each call saves.
        miraTerceira = value;
        save();
    }

    // HUD da fúria (ícone acima da hotbar). Cliente puro; padrão LIGADO.
    private static boolean fury = true;

    public static boolean fury() {
        load();
        return fury;
    }

    public static void setSuperDash(final boolean value) {
        load();
        if (superDash == value) {
            return;
        }
        superDash = value;
        save();
        // Desligar cancela na hora o dash em andamento.
        if (!value) {
            SuperDashClient.cancelForOptOut();
        }
        send();
    }

    /**
     * Packs the server-relevant options into bits. The 2 bit is inverted and set when superDash is
     * off, so the defaults give 0. The value 1 is never set. Example: superDash off and
     * flightModeLock on gives 2 | 0x20 = 34.
     */
    private static int flags() {
        int f = 0;
        if (!superDash) f |= 2;
        if (transformCinema) f |= 4;
        if (altCinemaMusic) f |= 8;
        if (reserveFirstSlot) f |= 0x10;
        if (flightModeLock) f |= 0x20;
        return f;
    }

    /** Anuncia as flags ao servidor. */
    private static void send() {
        try {
            // Any throwable is swallowed, so a send with no connection is simply dropped;
            // onClientLogin sends the current flags again.
            ZenkaiNet.sendToServer(new ClientPrefsC2S(flags()));
        } catch (Throwable ignored) {
            // conexão ainda não pronta — o anúncio do login cobre
        }
    }

    /** A cada login reenvia as flags ao servidor. */
    @SubscribeEvent
    public static void onClientLogin(final ClientPlayerNetworkEvent.LoggingIn event) {
        // load() runs first so the flags come from the file and not from field defaults when login
        // is the first access.
        load();
        send();
    }

    private static Path file() {
        // The file sits in Forge's config directory, resolved when each call is made.
        return FMLPaths.CONFIGDIR.get().resolve("zenkaiextra-features.json");
    }

    private static synchronized void load() {
        // Because the method is synchronized, concurrent first callers wait until the one read
        // finishes; later calls return at once.
        if (loaded) return;
        loaded = true;
        try {
            final Path path = file();
            // A missing file leaves every default in place; nothing is written until some setter
            // calls save().
            if (!Files.exists(path)) return;
            final JsonObject json = GSON.fromJson(
                    Files.readString(path, StandardCharsets.UTF_8), JsonObject.class);
            // Content that parses to no JSON value gives null, which is treated like a missing
            // file.
            if (json == null) return;
            if (json.has("legacyDmzGui")) legacyDmzGui = json.get("legacyDmzGui").getAsBoolean();
            if (json.has("superDash")) superDash = json.get("superDash").getAsBoolean();
            if (json.has("transformCinema"))
                transformCinema = json.get("transformCinema").getAsBoolean();
            if (json.has("altCinemaMusic"))
                altCinemaMusic = json.get("altCinemaMusic").getAsBoolean();
            if (json.has("kiBloom")) kiBloom = json.get("kiBloom").getAsBoolean();
            if (json.has("outlineGlow")) outlineGlow = json.get("outlineGlow").getAsBoolean();
            if (json.has("kiEmbers")) kiEmbers = json.get("kiEmbers").getAsBoolean();
            if (json.has("reserveFirstSlot")) reserveFirstSlot = json.get("reserveFirstSlot").getAsBoolean();
            // Clamped on read just like the setter, so a hand-edited 250 loads as 100.
            if (json.has("kiSoundVolume")) kiSoundVolume = Math.max(0, Math.min(100, json.get("kiSoundVolume").getAsInt()));
            if (json.has("flightSpeedLimit")) flightSpeedLimit = VooLimite.normalizar(json.get("flightSpeedLimit").getAsInt());
            if (json.has("flightModeLock")) flightModeLock = json.get("flightModeLock").getAsBoolean();
            if (json.has("danoFlutuante")) danoFlutuante = json.get("danoFlutuante").getAsBoolean();
            if (json.has("reacoesGolpe")) reacoesGolpe = json.get("reacoesGolpe").getAsBoolean();
            if (json.has("tremorImpacto")) tremorImpacto = json.get("tremorImpacto").getAsBoolean();
            if (json.has("miraTerceira")) miraTerceira = json.get("miraTerceira").getAsBoolean();
            if (json.has("fury")) fury = json.get("fury").getAsBoolean();
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[ZenkaiOptions] Falha lendo zenkaiextra-features.json — usando defaults.", e);
        }
    }

    private static void save() {
        try {
            final JsonObject json = new JsonObject();
            json.addProperty("legacyDmzGui", legacyDmzGui);
            json.addProperty("superDash", superDash);
            json.addProperty("transformCinema", transformCinema);
            json.addProperty("altCinemaMusic", altCinemaMusic);
            json.addProperty("kiBloom", kiBloom);
            // Null tri-state options are left out, so an unset choice is still unset after a
            // reload.
            if (outlineGlow != null) json.addProperty("outlineGlow", outlineGlow);
            if (kiEmbers != null) json.addProperty("kiEmbers", kiEmbers);
            json.addProperty("reserveFirstSlot", reserveFirstSlot);
            json.addProperty("kiSoundVolume", kiSoundVolume);
            json.addProperty("flightSpeedLimit", flightSpeedLimit);
            json.addProperty("flightModeLock", flightModeLock);
            json.addProperty("danoFlutuante", danoFlutuante);
            json.addProperty("reacoesGolpe", reacoesGolpe);
            json.addProperty("tremorImpacto", tremorImpacto);
            json.addProperty("miraTerceira", miraTerceira);
            json.addProperty("fury", fury);
            // Creates the config folder if it is absent; this does nothing when the folder already
            // exists.
            Files.createDirectories(file().getParent());
            // Overwrites the whole file from the current fields, so every save writes all options.
            Files.writeString(file(), GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failed save is only logged; the in-memory value has already changed and remains in
            // effect this session.
            ZenkaiCore.LOGGER.warn("[ZenkaiOptions] Falha salvando zenkaiextra-features.json.", e);
        }
    }

}
