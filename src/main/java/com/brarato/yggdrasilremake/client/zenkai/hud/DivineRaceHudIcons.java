/*
 * Swaps the race icon for divine races when the HUD draws from the native race-icon atlas: it
 * points the draw at the divine atlas and moves the u texture coordinate to that race's column.
 * The public atlas and u methods look up the local player's race through the stats capability.
 * replaceForRace takes the race as a parameter and edits intercepted call arguments in place,
 * where slot 0 is the atlas and slot 3 is u. Every path ends up in column, whose fallback of -1
 * marks "not a divine race" and leaves the original values alone.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** O sheet oficial da DragonMine cobre so as raças nativas; as raças divinas usam um atlas proprio. */
public final class DivineRaceHudIcons {
    public static final ResourceLocation NATIVE_ATLAS =
            new ResourceLocation("dragonminez", "textures/gui/hud/racial_icons.png");
    public static final ResourceLocation DIVINE_ATLAS =
            new ResourceLocation("zenkaismp", "textures/gui/hud/divine_racial_icons.png");

    private DivineRaceHudIcons() {}

    /**
     * Race names match case-insensitively and a null race matches nothing, so column("ANGEL", -1)
     * gives 137, column("hakaishin", 5) gives 120 and column(null, 5) gives 5.
     */
    public static int column(String race, int original) {
        if ("hakaishin".equalsIgnoreCase(race)) return 120;
        if ("anjo".equalsIgnoreCase(race) || "angel".equalsIgnoreCase(race)) return 137;
        return original;
    }

    public static ResourceLocation atlas(ResourceLocation original) {
        if (!NATIVE_ATLAS.equals(original)) return original;
        return atlasFor(original, localRace());
    }

    public static float u(ResourceLocation atlas, float original) {
        // Both atlases are accepted, so u still gets the divine column when atlas has already
        // swapped the texture for the same draw.
        if (!NATIVE_ATLAS.equals(atlas) && !DIVINE_ATLAS.equals(atlas)) return original;
        return uFor(atlas, original, localRace());
    }

    static ResourceLocation atlasFor(ResourceLocation original, String race) {
        // -1 cannot be a real column, so any negative result means the race is not divine and the
        // original atlas instance comes back unchanged.
        return NATIVE_ATLAS.equals(original) && column(race, -1) >= 0 ? DIVINE_ATLAS : original;
    }

    static float uFor(ResourceLocation atlas, float original, String race) {
        if (!NATIVE_ATLAS.equals(atlas) && !DIVINE_ATLAS.equals(atlas)) return original;
        final int selected = column(race, -1);
        // The original u is dropped for divine races: a hakaishin gets 120.0 whatever was passed
        // in.
        return selected < 0 ? original : selected;
    }

    private static String localRace() {
        final Minecraft mc = Minecraft.m_91087_();
        // With no client or no player the race is null, so column falls back and nothing is
        // swapped.
        if (mc == null || mc.f_91074_ == null) return null;
        return StatsProvider.get(StatsCapability.INSTANCE, mc.f_91074_)
                .map(stats -> stats.getCharacter().getRaceName())
                .orElse(null);
    }

    public static void replaceForRace(Args args, String race) {
        if (!NATIVE_ATLAS.equals(args.get(0))) return;
        final ResourceLocation swapped = atlasFor(args.get(0), race);
        // Reference comparison works because atlasFor returns the same instance when no swap
        // applies, so only divine races have their arguments rewritten.
        if (swapped == args.<ResourceLocation>get(0)) return;
        args.set(0, swapped);
        // uFor gets the swapped divine atlas, which it accepts, so u becomes the race column.
        args.set(3, uFor(swapped, args.<Float>get(3).floatValue(), race));
    }
}
