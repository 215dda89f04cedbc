package com.brarato.yggdrasilremake.common.zenkai.items;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Custom max-stack-size overrides for registered items.
 *
 * <p>One entry per item id; ids are resolved from the item registry, so any
 * namespace works.
 *
 * <p>The value is written by reflection into the private {@code int} field of
 * {@link Item} that holds the max stack size. That field is found by scanning
 * {@link Item} for an {@code int} field whose value equals the max stack size of
 * two reference items. The work is enqueued during common setup. If the field
 * can't be located, a warning is logged and the overrides are skipped.
 */
public final class ItemStackSizes {

    private ItemStackSizes() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** item id -&gt; desired max stack size. Insertion order is the apply order. */
    private static final Map<ResourceLocation, Integer> OVERRIDES = new LinkedHashMap<>();

    static {
        // dragonminez:senzu_bean -> stack to 64
        OVERRIDES.put(new ResourceLocation("dragonminez", "senzu_bean"), 64);
    }

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers apply to the main thread after the parallel setup phase, so the write
        // to shared Item objects doesn't run on the setup threads.
        event.enqueueWork(ItemStackSizes::apply);
    }

    /**
     * Writes the overrides through the reflected max stack size field (looked up
     * once, only when an item needs resizing) and logs the value read back after
     * each write. If the field can't be found nothing is done.
     */
    private static void apply() {
        Field field = null; // located lazily, only when there is an item to resize
        for (Map.Entry<ResourceLocation, Integer> entry : OVERRIDES.entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(entry.getKey());
            // A null lookup and Items.f_41852_ both count as absent, so Items.f_41852_ itself is
            // never resized.
            if (item == null || item == Items.f_41852_) {
                continue; // item absent -> ignore
            }
            int target = entry.getValue();
            if (item.m_41459_() == target) {
                continue; // already correct -> nothing to do
            }
            // The field search runs at most once per apply, and only once an entry actually
            // differs. If it fails, every remaining entry is skipped too.
            if (field == null && (field = findMaxStackField()) == null) {
                LOGGER.warn("[ZenkaiExtra] Item.maxStackSize field not found - stack size overrides skipped");
                return;
            }
            // Captured before the write so the log shows the old value next to the value
            // m_41459_() reads back afterwards.
            final int before = item.m_41459_();
            try {
                field.setInt(item, target);
                LOGGER.info("[ZenkaiExtra] {} max stack {} -> {}", entry.getKey(), before, item.m_41459_());
            } catch (Throwable t) {
                // A failed write is only logged, and the loop moves on to the next entry.
                LOGGER.warn("[ZenkaiExtra] failed to set max stack of {} (stays {})", entry.getKey(), before, t);
            }
        }
    }

    /**
     * Finds the max stack size field: among the {@code int} fields of {@link Item},
     * returns the first one whose value equals the max stack size on both reference
     * items. If none matches, returns null and the caller skips the overrides.
     */
    private static Field findMaxStackField() {
        // Both reference items must match, so an int field that equals one item's stack size by
        // chance is rejected.
        for (Field f : Item.class.getDeclaredFields()) {
            if (f.getType() != int.class) continue; // only int fields can hold the stack size
            try {
                // If setAccessible or getInt throws, that field is just skipped.
                f.setAccessible(true);
                if (f.getInt(Items.f_41905_) == Items.f_41905_.m_41459_()
                        && f.getInt(Items.f_42388_) == Items.f_42388_.m_41459_()) return f;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
