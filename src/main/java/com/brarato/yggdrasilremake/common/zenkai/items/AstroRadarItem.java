package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Astro Radar — guarda no NBT do stack o nível e as bases marcadas (pins).
 */
public class AstroRadarItem extends Item {

    public static final String TAG = "ZenkaiAstroRadar";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_PINS = "pins";
    /** Máximo de bases marcadas. */
    public static final int MAX_PINS = 12;

    public AstroRadarItem(Properties properties) {
        super(properties);
    }

    public static final int MAX_LEVEL = 2;

    /** Nível do radar (0..MAX_LEVEL). */
    public static int levelOf(ItemStack stack) {
        // Toda cópia, com NBT ou não, vale o teto.
        return MAX_LEVEL;
    }

    public static void setLevel(ItemStack stack, int level) {
        // The level is clamped before it is stored, so 5 is saved as 2 and -1 as 0.
        stack.m_41698_(TAG).m_128405_(KEY_LEVEL,
                Math.max(0, Math.min(MAX_LEVEL, level)));
    }

    /** IDs das bases marcadas, na ordem em que foram gravadas. */
    public static Set<String> pinsOf(ItemStack stack) {
        // Insertion order follows the NBT list, and duplicate ids stored there collapse into one.
        // A stack without the radar tag yields an empty set.
        Set<String> out = new LinkedHashSet<>();
        CompoundTag tag = stack.m_41737_(TAG);
        if (tag == null) return out;
        ListTag list = tag.m_128437_(KEY_PINS, 8); // 8 = tag de string
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    public static void setPins(ItemStack stack, Set<String> pins) {
        ListTag list = new ListTag();
        int n = 0;
        for (String id : pins) {
            // Only the first MAX_PINS ids in iteration order are written. Any beyond that are
            // silently dropped.
            if (n++ >= MAX_PINS) break;
            list.add(StringTag.m_129297_(id));
        }
        stack.m_41698_(TAG).m_128365_(KEY_PINS, list);
    }

    /** Liga ou desliga uma base. Retorna true se ficou ligada,
     *  false se desligou ou se a lista já estava cheia. */
    public static boolean togglePin(ItemStack stack, String planetId) {
        Set<String> pins = pinsOf(stack);
        boolean ligou;
        // Removal is tried before the size check, so a pinned id can still be unpinned when the
        // list is full.
        if (pins.remove(planetId)) {
            ligou = false;               // já estava: desliga
        } else {
            // Returns before writing, which leaves the stack's NBT untouched.
            if (pins.size() >= MAX_PINS) return false;   // lista cheia, não entra
            pins.add(planetId);          // não estava: liga
            ligou = true;
        }
        // The whole list is rewritten on every toggle.
        setPins(stack, pins);
        return ligou;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        int lvl = levelOf(stack);
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.astro_radar.1"));
        tooltip.add(Component.m_237110_("tooltip.zenkaismp.astro_radar.level",
                Component.m_237113_(String.valueOf(lvl)),
                Component.m_237113_(String.valueOf(MAX_LEVEL))));
        // Perks accumulate, so level 2 lists both perk1 and perk2.
        List<Component> perks = new ArrayList<>();
        if (lvl >= 1) perks.add(Component.m_237115_("tooltip.zenkaismp.astro_radar.perk1"));
        if (lvl >= 2) perks.add(Component.m_237115_("tooltip.zenkaismp.astro_radar.perk2"));
        tooltip.addAll(perks);
        if (lvl < MAX_LEVEL) {
            tooltip.add(Component.m_237115_("tooltip.zenkaismp.astro_radar.upgrade"));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
