package com.brarato.yggdrasilremake.common.zenkai.items;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.server.lang.Lang;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Wieldability gate for the Zenkai swords. Two rules:
 *
 * <ul>
 *   <li>a blade carrying a {@code MinLevel} in its {@code ZenkaiSword} NBT
 *   compound can't attack while the player's DragonMineZ level is below it;</li>
 *   <li>the crate swords are dormant and can't attack at all.</li>
 * </ul>
 *
 * Both are blocked by cancelling {@link AttackEntityEvent} and showing an
 * action bar message.
 */
public final class SwordGate {

    private SwordGate() {}

    public static final String TAG = "ZenkaiSword";

    /**
     * HIGH priority so the cancellation lands before normal-priority attack listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack held = SwungItem.of(player);
        if (held.m_41619_()) return;

        // A tagged stack is judged only by MinLevel and returns inside this branch, even when it
        // is a crate sword.
        if (held.m_41782_() && held.m_41783_().m_128441_(TAG)) {
            CompoundTag sword = held.m_41783_().m_128469_(TAG);
            int minLevel = sword.m_128451_("MinLevel");
            if (minLevel <= 0) return;          // no threshold - wieldable
            StatsData data = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
            if (data == null) return;           // can't check, don't punish
            int level = data.getLevel();
            if (level >= minLevel) return;      // strong enough - pass through to vanilla attack

            event.setCanceled(true);
            // With comma grouping, 12345 shows as 12.345.
            player.m_5661_(Component.m_237113_(
                Lang.t(player, "\u00A7c\u2694 This blade is beyond you \u2014 requires \u00A7fLevel ")
                    + String.format("%,d", minLevel).replace(",", ".")
                    + Lang.t(player, " \u00A7cto wield.")), true);
            return;
        }

        // crate swords are dormant - they can't be used to attack
        for (RegistryObject<Item> sw : ZenkaiItems.CRATE_SWORDS.values()) {
            if (sw.isPresent() && held.m_150930_(sw.get())) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237113_(
                    Lang.t(player, "\u00A7c\u2694 This blade is dormant \u2014 win it from its crate to awaken it.")), true);
                return;
            }
        }
    }
}
