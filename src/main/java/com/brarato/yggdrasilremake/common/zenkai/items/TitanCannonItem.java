package com.brarato.yggdrasilremake.common.zenkai.items;

import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyDimension;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.TooltipFlag;

/**
 * Titan Cannon: a single-stack item with {@link #DURABILITY} durability.
 *
 * <p>The firing logic isn't part of this class; it is supplied server-side via
 * {@link #install}. Using the item calls that trigger and succeeds when it fires.
 */
public class TitanCannonItem extends Item {

    /**
     * volatile so a trigger installed from one thread is seen by the thread that uses the item.
     */
    private static volatile Trigger trigger;

    /**
     * Called on the server when the cannon is used; returns whether it fired.
     */
    @FunctionalInterface
    public interface Trigger {
        boolean fire(ServerPlayer player, ItemStack stack, InteractionHand hand);
    }

    public static void install(Trigger t) {
        trigger = t;
    }

    public static final int DURABILITY = 200;

    public TitanCannonItem(Item.Properties properties) {
        super(properties.m_41487_(1).m_41499_(DURABILITY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client never calls the trigger; its result here is only a prediction.
        if (level.m_5776_()) {
            // client: report success only inside the galaxy dimension
            return GalaxyDimension.isGalaxy(level.m_46472_())
                ? InteractionResultHolder.m_19092_(stack, true)
                : InteractionResultHolder.m_19100_(stack);
        }
        // Read once into a local so a concurrent install can't swap it between the null check and
        // the call.
        Trigger t = trigger;
        if (t != null && player instanceof ServerPlayer serverPlayer) {
            return t.fire(serverPlayer, stack, hand)
                ? InteractionResultHolder.m_19096_(stack)
                : InteractionResultHolder.m_19100_(stack);
        }
        // Reached when no trigger is installed or the player is not a ServerPlayer; nothing fires.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(
            ItemStack stack, Level level,
            List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.titan_cannon.1"));
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.titan_cannon.2"));
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.titan_cannon.3"));
        // These three lines come before whatever the superclass adds.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
