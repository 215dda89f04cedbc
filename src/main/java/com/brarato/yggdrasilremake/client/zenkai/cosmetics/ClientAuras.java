package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.brarato.yggdrasilremake.common.zenkai.cosmetics.Cosmetics;
import com.brarato.yggdrasilremake.common.zenkai.net.AuraSyncS2C;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Espelho CLIENT-SIDE das auras cosméticas equipadas.
 *
 * Também concentra a PRÉVIA da aura dentro do menu de customização: enquanto {@link #previa3D}
 * está ligado, a aura equipada do jogador local é IGNORADA e vale só a prévia.
 */
public final class ClientAuras {

    private ClientAuras() {}

    /**
     * Written by accept and read while rendering. Null or empty ids are removed instead of stored,
     * because this map cannot hold null values.
     */
    private static final Map<UUID, String> EQUIPPED = new ConcurrentHashMap<>();

    /** Prévia 3D ligada (menu de customização). */
    private static boolean previa3D;
    /** Formato 3D do item SELECIONADO no menu, desenhado na prévia. */
    private static String previaCosmetica3D;

    //recebedor do pacote S2C
    public static void accept(AuraSyncS2C msg) {
        // "full" substitui o espelho inteiro
        if (msg.full) EQUIPPED.clear();
        // Without full, only the listed players change. A full packet with no entries empties the
        // mirror.
        for (AuraSyncS2C.Entry e : msg.entries) {
            if (e.auraId() == null || e.auraId().isEmpty()) EQUIPPED.remove(e.player());
            else EQUIPPED.put(e.player(), e.auraId());
        }
    }

    /** Id da aura cosmética equipada por este jogador, ou null se nenhuma. */
    public static String auraFor(Player player) {
        return player == null ? null : EQUIPPED.get(player.m_20148_());
    }

    /** Liga/desliga a prévia 3D (abrir/fechar o menu de customização). */
    public static void previa3D(boolean ligada) {
        previa3D = ligada;
        // Turning the preview off also drops the selection, so a stale item is not drawn the next
        // time it is turned on.
        if (!ligada) previaCosmetica3D = null;
    }

    /** Formato 3D do item selecionado no menu, ou null se o item não é 3D/deselecionado. */
    public static void previaCosmetica3D(String nome) {
        previaCosmetica3D = nome;
    }

    private static boolean emPrevia(Player player) {
        // Compared by identity with the local player, so other players keep their equipped aura
        // while the menu is open.
        return previa3D && player != null && player == Minecraft.m_91087_().f_91074_;
    }

    /** Textura da aura equipada, ou null (sem aura ou em prévia). */
    public static String texturaDe(Player player) {
        // Keeps the equipped texture from being drawn underneath the preview.
        if (emPrevia(player)) return null;
        String id = auraFor(player);
        return id == null ? null : Cosmetics.auraTexture(id);
    }

    /**
     * Formato 3D da aura do jogador (ou da prévia, para o jogador local), ou null.
     */
    public static String aura3DDe(Player player) {
        // Returns the preview even when it is null, so nothing 3D is drawn for the local player
        // until an item is selected.
        if (emPrevia(player)) return previaCosmetica3D;
        String id = auraFor(player);
        return id == null ? null : Cosmetics.aura3D(id);
    }

    // trocar de servidor/mundo zera o espelho
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        EQUIPPED.clear();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        EQUIPPED.clear();
    }
}
