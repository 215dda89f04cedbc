package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.client.util.KeyBinds;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyDestructiblesS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyDestructiblesS2C.Entry;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client copy of the destructible bodies. It fires explosions when a body breaks up and runs the
 * aim and lock-on helper that turns the camera toward a body.
 */
public final class ClientDestructibles {
    public static List<GalaxyDestructiblesS2C.Entry> entries() {
        GalaxyDestructiblesS2C s = state; return s == null ? Collections.emptyList() : s.entries;
    }
    /** Timings reported by the server; 1 while no state has been received. */
    public static int growDurationTicks() { GalaxyDestructiblesS2C s = state; return s == null ? 1 : s.growDurationTicks; }
    public static int respawnDurationTicks() { GalaxyDestructiblesS2C s = state; return s == null ? 1 : s.respawnDurationTicks; }
    private ClientDestructibles() {}

    public static void accept(GalaxyDestructiblesS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        // The sun position rides on the galaxy state, which is what every placement is keyed off.
        GalaxyStateS2C galaxy = ClientGalaxyState.get();
        for (GalaxyDestructiblesS2C.Entry e : msg.entries) {
            Byte before = LAST_PHASE.put(e.id(), e.phase());
            // Only an observed 0 to 1 change counts. A body first seen already destroyed, as after
            // joining, never explodes.
            boolean exploded = before != null && before == 0 && e.phase() == 1;
            if (e.phase() != 1) HakaiPlaneta.esquecer(e.id());       // not destroyed: forget any Hakai record
            else if (HakaiPlaneta.apagado(e.id())) exploded = false; // erased by Hakai: no explosion
            // Without a world or galaxy state the explosion is skipped. Since LAST_PHASE is
            // already updated, it will not fire later.
            if (exploded && mc.f_91073_ != null && galaxy != null) {
                // Phase 0->1: the body just broke up. Spawn the explosion where the
                // planet was at the moment of destruction.
                Vec3 pos = e.posAt(galaxy.sunX, galaxy.sunZ, e.phaseTime());
                GalaxyExplosions.spawn(pos, e.radius(), e.style(), e.phaseTime());
            }
        }
        // Drop entries for bodies that vanished from the set (and their stored phase).
        LAST_PHASE.keySet().removeIf(id -> {
            if (msg.entries.stream().anyMatch(e -> e.id().equals(id))) return false;
            HakaiPlaneta.esquecer(id); return true;
        });
        state = msg;
    }

    public static GalaxyDestructiblesS2C get() { return state; }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Resetting on join keeps phase history and explosions from an earlier session from
        // triggering or lingering.
        state = null;
        LAST_PHASE.clear();
        GalaxyExplosions.clear();
        HakaiPlaneta.limpar();
    }

    private static volatile GalaxyDestructiblesS2C state;
    // Last phase seen per body id, used to detect 0->1 transitions.
    private static final Map<String, Byte> LAST_PHASE = new HashMap<>();
    /** Half-angle (degrees) of the aiming cone. */
    private static final double AIM_CONE_DEG = 10.0;
    /** Fraction of the remaining angle the camera turns toward the locked body each tick. */
    private static final float LOCK_TURN = 0.35F;
    /** Body the camera lock is tracking. */
    private static String lockedId;
    /**
     * Guarded access to DragonMinez; any failure disables it for the rest of the session.
     */
    private static final class Dmz {
        /**
         * Key label of the first equipped Ki attack technique slot, or null when there is
         * no player or no such technique.
         */
        static String kiAttackKeyLabel(Minecraft mc) {
            if (broken || mc.f_91074_ == null) return null;
            // Throwable also catches linkage errors, so this degrades to null when DragonMinez
            // classes cannot be loaded.
            try {
                return StatsProvider.get(StatsCapability.INSTANCE, mc.f_91074_)
                    .map(s -> {
                        String[] slots = s.getTechniques().getEquippedSlots();
                        Map<String, TechniqueData> u =
                            s.getTechniques().getUnlockedTechniques();
                        KeyMapping[] keys = KeyBinds.TECHNIQUE_SLOTS;
                        // Walks only as far as the shorter of the slot and key arrays, skipping
                        // empty slots and "taiyoken". The first slot whose unlocked technique is a
                        // KiAttackData supplies the label.
                        for (int i = 0, n = Math.min(slots.length, keys.length); i < n; i++) {
                            String id = slots[i];
                            if (id != null && !id.isEmpty()
                                    && !"taiyoken".equals(id)
                                    && u.get(id) instanceof KiAttackData) {
                                return keys[i].m_90863_().getString();
                            }
                        }
                        return null;
                    })
                    .orElse(null);
            } catch (Throwable ignored) { broken = true; return null; }
        }
        /**
         * Shared by every method here: one failure in any of them turns all of them off.
         */
        private static boolean broken;
        /** Whether DragonMinez's own lock-on has a target. */
        static boolean nativeLockActive(Minecraft mc) {
            if (broken) return false;
            try { return LockOnEvent.getLockedTarget() != null; }
            catch (Throwable t) { broken = true; return false; }
        }
        /** Rising edge of the lock key. */
        private static boolean lockKeyWasDown;
        /**
         * Call once per tick. The stored state changes on every call, so a second call in the same
         * tick sees no edge.
         */
        static boolean lockKeyPressed() {
            if (broken) return false;
            try {
                boolean down = KeyBinds.LOCK_ON.m_90857_();
                boolean fired = down && !lockKeyWasDown;
                lockKeyWasDown = down;
                return fired;
            } catch (Throwable t) { broken = true; return false; }
        }
        static String lockKeyLabel() {
            if (broken) return "Lock On";
            try { return KeyBinds.LOCK_ON.m_90863_().getString(); }
            catch (Throwable t) { broken = true; return "Lock On"; }
        }
    }

    /**
     * id must not be null; while lockedId is null this is always false.
     */
    public static boolean isLocked(String id) { return id.equals(lockedId); }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at END.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !ClientGalaxyState.inGalaxy(mc)) {
            lockedId = null;
            return;
        }
        GalaxyDestructiblesS2C s = state;
        GalaxyStateS2C galaxy = ClientGalaxyState.get();
        if (s == null || galaxy == null || s.entries.isEmpty()) {
            lockedId = null;
            return;
        }
        // A non-positive render distance means no distance limit.
        double renderDist = galaxy.renderDistance > 0 ? galaxy.renderDistance : Double.MAX_VALUE;
        double t = mc.f_91073_.m_46467_();
        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 look = mc.f_91074_.m_20154_().m_82541_();
        double cosMax = Math.cos(Math.toRadians(AIM_CONE_DEG));
        boolean nativeLock = Dmz.nativeLockActive(mc);
        boolean lockPressed = Dmz.lockKeyPressed();

        Entry aimed = null;
        // Starting at cos(10°) ≈ 0.985 admits only bodies inside the cone. The body nearest the
        // crosshair wins, and on ties the later entry wins.
        double bestDot = cosMax;
        for (Entry e : s.entries) {
            if (e.phase() == 1) continue;  // destroyed bodies can't be aimed at
            Vec3 delta = e.posAt(galaxy.sunX, galaxy.sunZ, t).m_82546_(eye);
            double dist = delta.m_82553_();
            // Bodies within 1 block are skipped, which also keeps the division below off tiny
            // lengths.
            if (dist < 1) continue;
            if (dist > renderDist) continue;
            double dot = look.m_82526_(delta.m_82490_(1.0 / dist));
            if (dot >= bestDot) { bestDot = dot; aimed = e; }
        }

        Entry locked = lockedId == null ? null : byId(s, lockedId);
        // The lock is dropped while DragonMinez's own lock-on is active, or once the body
        // is no longer intact or within render distance.
        boolean lockValid = locked != null && !nativeLock && locked.phase() == 0
            && locked.posAt(galaxy.sunX, galaxy.sunZ, t).m_82554_(eye) <= renderDist;
        // Checked before the key press, so a press on the tick a lock lapses locks onto the aimed
        // body instead of only unlocking.
        if (!lockValid) { lockedId = null; locked = null; }

        // The key toggles: it releases a held lock, or else locks the aimed body if it is intact
        // and DragonMinez isn't locking. Regenerating bodies get an aim hint but are never locked.
        if (lockPressed) {
            if (locked != null) { lockedId = null; locked = null; }
            else if (!nativeLock && aimed != null && aimed.phase() == 0) { lockedId = aimed.id(); locked = aimed; }
        }

        if (locked != null) {
            Vec3 to = locked.posAt(galaxy.sunX, galaxy.sunZ, t).m_82546_(eye);
            double horiz = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            // Uses the same yaw convention as bearing: a body straight along +Z gives atan2(1, 0)
            // − 90 = 0. Pitch is negative when the body is above.
            float targetYaw = (float) (Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_)) - 90.0);
            float targetPitch = (float) -Math.toDegrees(Math.atan2(to.f_82480_, horiz));
            float yaw = mc.f_91074_.m_146908_();
            float pitch = mc.f_91074_.m_146909_();
            // Ease the camera toward the locked body.
            mc.f_91074_.m_146922_(yaw + Mth.m_14177_(targetYaw - yaw) * LOCK_TURN);
            mc.f_91074_.m_146926_(Mth.m_14036_(pitch + Mth.m_14177_(targetPitch - pitch) * LOCK_TURN, -90f, 90f));
        }

        if (mc.f_91074_.f_19797_ % 10 != 0) return;  // refresh the action-bar hint every 10 ticks
        // A lock hint takes precedence over the aim hint.
        if (locked != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(ClientLang.t("§aTarget locked: §f") + locked.name()
                + " §7— " + fireHint(mc) + " §8([" + Dmz.lockKeyLabel() + ClientLang.t("] unlocks)")), true);
            return;
        }
        if (aimed == null) return;
        if (aimed.phase() == 2) {
            mc.f_91074_.m_5661_(Component.m_237113_("§7" + aimed.name() + ClientLang.t(" is still reforming...")), true);
        } else {
            mc.f_91074_.m_5661_(Component.m_237113_(ClientLang.t("§bAiming at §f") + aimed.name()
                + " §7— " + fireHint(mc) + " §8([" + Dmz.lockKeyLabel() + ClientLang.t("] locks on)")), true);
        }
    }

    /** Action line for the aim hint. */
    private static String fireHint(Minecraft mc) {
        // A Titan Cannon in either hand overrides the Ki attack hint.
        if (holdsTitanCannon(mc)) {
            return ClientLang.t("press §3[") + mc.f_91066_.f_92095_.m_90863_().getString()
                + ClientLang.t("]§7 to fire the Titan Cannon!");
        }
        String k = Dmz.kiAttackKeyLabel(mc);
        return k != null ? ClientLang.t("hold §3[") + k + ClientLang.t("]§7, release to fire!")
            : ClientLang.t("equip a Ki attack technique first!");
    }

    private static boolean holdsTitanCannon(Minecraft mc) {
        RegistryObject<Item> tc = ZenkaiItems.TITAN_CANNON;
        // isPresent keeps get() from being called before the item is registered.
        return mc.f_91074_ != null && tc.isPresent()
            && (mc.f_91074_.m_21205_().m_150930_(tc.get()) || mc.f_91074_.m_21206_().m_150930_(tc.get()));
    }

    public static String formatTicks(long ticks) {
        // At 20 ticks per second, 1250 ticks gives "1:02", and a negative count gives "0:00".
        long secs = Math.max(0L, ticks) / 20L;
        return (secs / 60) + ":" + String.format("%02d", secs % 60);
    }

    private static Entry byId(GalaxyDestructiblesS2C s, String id) {
        for (Entry e : s.entries) if (e.id().equals(id)) return e;
        return null;
    }

    /**
     * Reappearance size for a body in phase 2: eases from a thin shell (0.18) up to 1.0
     * over the regen window the server reported.
     */
    public static float scaleOf(GalaxyDestructiblesS2C.Entry e, int growDurationTicks, double now) {
        // Any phase other than 2 is drawn at full size.
        if (e.phase() != 2) return 1f;
        // A non-positive duration counts as fully grown. With 100 of 200 ticks elapsed, g is 0.5
        // and the scale is 0.59; before phaseTime the scale stays 0.18.
        double g = growDurationTicks <= 0 ? 1.0
            : Mth.m_14008_((now - e.phaseTime()) / (double) growDurationTicks, 0.0, 1.0);
        return (float) (0.18 + 0.82 * g);
    }
}
