package com.brarato.yggdrasilremake.client.zenkai.mira;

import com.dragonminez.client.clash.BeamClashCinematicCamera;
import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.combat.util.Minecraft_DMZ;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.net.AgarraoPacotes;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Toda a parte que conversa com o DragonMineZ, isolada pra classe nunca carregar sem ele.
 *
 * <p>{@link MiraTerceiraClient} só chama estes métodos depois de checar
 * {@code ModList.get().isLoaded("dragonminez")}.
 *
 * <p>Cada chamada fica dentro do próprio {@code try}: se o DMZ mudar de formato, levamos um tombo
 * silencioso em vez de a mira cair inteira.
 */
final class MiraDmz {

    private MiraDmz() {}

    /** Personagem em postura de defesa? — a mira vira o escudo. */
    static boolean defendendo(Player p) {
        // Any Throwable, including linkage errors from changed DragonMineZ classes, reads as
        // false, so the crosshair falls back to its plain drawing.
        try {
            return StatsProvider.get(StatsCapability.INSTANCE, p).resolve()
                    .map(d -> d.getStatus().isBlocking()).orElse(false);
        } catch (Throwable t) { return false; }
    }

    /** Tem alvo no alcance do golpe corpo-a-corpo? */
    static boolean socoAlcanca() {
        try {
            // A failed cast is caught and reads as no target in reach.
            return ((Minecraft_DMZ) Minecraft.m_91087_()).hasTargetsInReach();
        } catch (Throwable t) { return false; }
    }

    /** A arma de Ki equipada puxa o alvo? Exige a manipulação de Ki ativa. */
    static boolean armaQueFisga(Player p) {
        try {
            StatsData d = StatsProvider.get(StatsCapability.INSTANCE, p).resolve().orElse(null);
            // A Ki weapon never counts as pulling unless the kimanipulation skill is active,
            // whatever type is stored.
            if (d == null || !d.getSkills().isSkillActive("kimanipulation")) return false;
            String tipo = d.getStatus().getKiWeaponType();
            // Locale.ROOT makes the lowercase key the same on every system locale.
            return tipo != null && AgarraoPacotes.puxa(tipo.toLowerCase(Locale.ROOT));
        } catch (Throwable t) { return false; }
    }

    /** O jogador travou (lock-on) num alvo. */
    static boolean travado() {
        try {
            return LockOnEvent.getLockedTarget() != null;
        } catch (Throwable t) { return false; }
    }

    /** Cinemática de choque de raios ativa — a mira some. */
    static boolean choqueDeRaios() {
        try {
            return BeamClashCinematicCamera.isActive();
        } catch (Throwable t) { return false; }
    }
}
