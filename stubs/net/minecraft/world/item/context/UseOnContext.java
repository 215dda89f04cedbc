// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext (plain; no game logic).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player; private final InteractionHand hand; private final BlockHitResult hit; private final Level level; private final ItemStack stack;
    public UseOnContext(Player p, InteractionHand h, BlockHitResult hit) { this(p == null ? null : p.m_9236_(), p, h, p == null ? ItemStack.f_41583_ : p.m_21120_(h), hit); }
    protected UseOnContext(Level l, Player p, InteractionHand h, ItemStack s, BlockHitResult hit) { this.level = l; this.player = p; this.hand = h; this.stack = s; this.hit = hit; }
}
