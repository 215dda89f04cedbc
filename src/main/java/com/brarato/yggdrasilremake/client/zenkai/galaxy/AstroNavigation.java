/*
 * Turns the client's galaxy snapshot into a flat list of navigation targets and keeps one tracked
 * target key. targets rebuilds the list for one time value, so positions hold only for that time.
 * active resolves the tracked key against such a list, and steering and distance turn a target and
 * the player's position into display strings. The tracked key is static state that outlives any
 * list; the radar's login and logout handlers clear it.
 */
package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyPlanetIcons;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyStyles;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyDestructiblesS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Client-local route state for navigation targets. */
public final class AstroNavigation {
    private AstroNavigation() {}
    public enum Kind { TRAVEL, TARGET, SCENIC }
    /**
     * The kind decides which status and steering path applies. body links the target to a
     * destructible entry, whose phase 1 means destroyed and phase 2 means regenerating.
     */
    public record Target(String key, String name, Vec3 pos, ResourceLocation icon,
                         GalaxyDestructiblesS2C.Entry body, double arrivalRadius, Kind kind) {
        /**
         * The short form infers the kind: no body gives a TRAVEL landing target and a body gives
         * TARGET, so SCENIC can only come from the full constructor.
         */
        public Target(String key, String name, Vec3 pos, ResourceLocation icon,
                      GalaxyDestructiblesS2C.Entry body, double arrivalRadius) {
            this(key, name, pos, icon, body, arrivalRadius,
                    body == null ? Kind.TRAVEL : Kind.TARGET);
        }
        public boolean travel() { return kind == Kind.TRAVEL; }
        public boolean landmark() { return kind == Kind.SCENIC; }
        public boolean pinned() { return body != null && ClientAstroRadar.pins().contains(body.id()); }
        public boolean destroyed() { return body != null && body.phase() == 1; }
        public boolean growing() { return body != null && body.phase() == 2; }
        /**
         * Checks run in this order, so a SCENIC target reads NO LANDING even if it carries a
         * destroyed body.
         */
        public String status() { return landmark() ? "NO LANDING" : travel() ? "LANDING"
                : destroyed() ? "DESTROYED" : growing() ? "REGENERATING" : "ACTIVE TARGET"; }
    }
    /**
     * This key stays set even when no current target matches it, so active can return null while
     * hasTrack is true.
     */
    private static String tracked;

    /** Builds navigation targets from the galaxy planets, destructible bodies and decor. */
    public static List<Target> targets(GalaxyStateS2C state, double time) {
        List<Target> out = new ArrayList<>();
        if (state == null) return out;
        for (GalaxyStateS2C.Planet p : state.planets) {
            // Removes each section sign together with the character after it, so formatting codes
            // don't appear in the name.
            out.add(new Target("travel:" + p.id(), p.name().replaceAll("§.", ""),
                p.posAt(state.sunX, state.sunZ, time), GalaxyPlanetIcons.forStyle(p.style()), null, p.enterRadius()));
        }
        for (GalaxyDestructiblesS2C.Entry e : ClientDestructibles.entries()) {
            String style = GalaxyStyles.normalizeStyle(e.style());
            out.add(new Target("body:" + e.id(), e.name(), e.posAt(state.sunX, state.sunZ, time),
                    icon("gps_d_" + style), e, e.radius()));
        }
        if (state.decorSolarSystem) out.addAll(GalaxyPlanetsRenderer.decorTargets(state, time));
        return out;
    }
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("zenkaismp", "textures/galaxy/" + name + ".png");
    }
    public static Target find(List<Target> targets, String key) {
        if (key != null) for (Target t : targets) if (t.key().equals(key)) return t;
        return null;
    }
    public static Target active(List<Target> targets) { return find(targets, tracked); }
    public static void track(String key) { tracked = key; }
    public static void clear() { tracked = null; }
    public static boolean hasTrack() { return tracked != null; }
    public static boolean isTracked(String key) { return key != null && key.equals(tracked); }
    public static String distance(double blocks) {
        // For example, 1500 gives "1.5 km", while 999.6 gives "1000 m" because the km branch tests
        // the unrounded value.
        return blocks >= 1000 ? String.format(Locale.ROOT, "%.1f km", blocks / 1000.0) : Math.round(blocks) + " m";
    }
    public static String steering(Target target, Vec3 player, float yaw) {
        if (target.destroyed()) return "WAITING FOR RETURN";
        if (target.growing()) return "WAITING FOR REGENERATION";
        // Only TRAVEL targets report arrival, once the player is within arrivalRadius; body
        // targets always go on to bearing-based steering.
        if (target.travel() && player.m_82554_(target.pos()) <= target.arrivalRadius()) return "IN LANDING AREA";
        // The bearing lies in -180..180 with positive to the right; for example, -30 falls between
        // the 8 and 155 thresholds and gives TURN LEFT.
        double rel = AstroNavigationMath.bearing(target.pos().f_82479_ - player.f_82479_,
                target.pos().f_82481_ - player.f_82481_, yaw);
        if (Math.abs(rel) > 155) return "BEHIND YOU";
        if (Math.abs(rel) < 8) return "AHEAD";
        return rel > 0 ? "TURN RIGHT" : "TURN LEFT";
    }
}
