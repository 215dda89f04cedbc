package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.common.zenkai.net.LegendarySyncS2C;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientLegendary {

    private ClientLegendary() {}

    /**
     * These sets and arrays are replaced whole and never changed in place, so a reader on another
     * thread always sees a complete value.
     */
    private static volatile Set<UUID> holders = Set.of();
    private static volatile Set<String> greenForms = Set.of();
    private static volatile float[] green = {0.6431373f, 0.9254902f, 0.47058824f};
    private static volatile String greenHex = "#A4EC78";
    private static volatile float[] aura = {0.33333334f, 0.8117647f, 0.40784314f};
    private static volatile String auraHex = "#55CF68";
    private static volatile boolean animar = false;

    /** Recebe a decisão do servidor (LegendarySyncS2C). */
    public static void accept(LegendarySyncS2C msg) {
        // Set.copyOf throws on a null element, so a holder list with a null UUID fails here.
        holders = Set.copyOf(msg.holders);
        Set<String> forms = new HashSet<>();
        // Lowercased with Locale.ROOT so isGreenForm and greenFor match regardless of case or the
        // default locale.
        for (String f : msg.greenForms) forms.add(f.toLowerCase(Locale.ROOT));
        greenForms = forms;
        green = rgb(msg.greenColor);
        // The mask drops the alpha byte, e.g. 0xFFA4EC78 becomes "#A4EC78".
        greenHex = String.format("#%06X", msg.greenColor & 0xFFFFFF);
        aura = rgb(msg.auraColor);
        auraHex = String.format("#%06X", msg.auraColor & 0xFFFFFF);
        animar = msg.animar;
    }

    /**
     * Unpacks 0xRRGGBB into 0..1 floats, e.g. 0xA4EC78 gives 164/255≈0.643, 236/255≈0.925,
     * 120/255≈0.471.
     */
    private static float[] rgb(int c) {
        c &= 0xFFFFFF;
        return new float[]{((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
    }

    /** Quem decide é o servidor; o cliente só lê o que veio no sync. */
    public static boolean isHolder(Player player) {
        return player != null && holders.contains(player.m_20148_());
    }

    public static boolean isGreenForm(String formName) {
        return formName != null && !formName.isEmpty()
                && greenForms.contains(formName.toLowerCase(Locale.ROOT));
    }

    /** A animação de transformação lendária está ligada? */
    public static boolean animacaoLigada() {
        return animar;
    }

    /** Cor verde do sync como RGB 0..1 (cópia). */
    public static float[] rgb() {
        // Returns a clone so callers that blend into the array cannot change the shared color.
        return green.clone();
    }

    /** Cor verde como "#RRGGBB". */
    public static String hex() {
        return greenHex;
    }

    /** Cor da aura do sync, RGB 0..1 (cópia). */
    public static float[] rgbAura() {
        return aura.clone();
    }

    /** Cor da aura como "#RRGGBB". */
    public static String hexAura() {
        return auraHex;
    }

    // Contexto do jogador que está sendo renderizado AGORA. Pilha, porque renderizar outro
    // jogador entra aninhado e a desfaz ao sair.
    private static final int MAX_DEPTH = 8;
    /**
     * A plain list with no locking. Push, pop and read only touch it on the render thread.
     */
    private static final List<Player> CTX = new ArrayList<>();

    /** O contexto só vale na render thread. */
    public static boolean naThreadDeRender() {
        return RenderSystem.isOnRenderThread();
    }

    /** Empilha o jogador do contexto; fora da render thread não empilha nada. Se a pilha passar
     * de MAX_DEPTH, ela é zerada antes. */
    public static void pushCtx(Player player) {
        if (!naThreadDeRender()) return;
        // Reaching MAX_DEPTH drops the outer entries too. Later pops on the emptied list do
        // nothing.
        if (CTX.size() >= MAX_DEPTH) CTX.clear();
        CTX.add(player);
    }

    /** Desempilha de forma balanceada. Fora da render thread: no-op. */
    public static void popCtx() {
        if (!naThreadDeRender()) return;
        if (!CTX.isEmpty()) CTX.remove(CTX.size() - 1);
    }

    /** O jogador que esta' sendo renderizado AGORA, so se for holder — senao, null (nao recolore). */
    public static Player jogadorDoContexto() {
        if (CTX.isEmpty() || !naThreadDeRender()) return null;
        Player p = CTX.get(CTX.size() - 1);
        // Holder status is checked again on read, so a sync that removes a holder applies even to
        // a player already on the stack.
        return (p != null && holders.contains(p.m_20148_())) ? p : null;
    }

    /**
     * A forma do jogador do CONTEXTO é verde? Só devolve um booleano; nunca instala renderer
     * nem transforma.
     */
    public static boolean greenFor(String formName) {
        if (formName == null || formName.isEmpty()) return false;      // forma "" = nenhuma liga
        Player p = jogadorDoContexto();
        if (p == null) return false;                                   // sem holder no contexto: no-op
        return greenForms.contains(formName.toLowerCase(Locale.ROOT)); // a lista vem do servidor
    }

    /** Cinto de segurança: se algum caminho deixou a pilha desbalanceada, limpa no início do
     * tick de render. */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START && !CTX.isEmpty()) CTX.clear();
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Only holders, animar and the stack are reset. Forms and colors keep their previous
        // values until the next sync.
        holders = Set.of();
        animar = false;
        CTX.clear();
    }
}
