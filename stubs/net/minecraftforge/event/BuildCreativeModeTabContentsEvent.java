// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent (collects the stacks handlers add to a tab).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final boolean hasPermissions;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, boolean hasPermissions) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.hasPermissions = hasPermissions;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public boolean hasPermissions() {
        return hasPermissions;
    }

    /** accept(ItemStack, TabVisibility) */
    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // The visibility is ignored here, where Forge uses it to put the stack under the parent
        // tab, the search tab or both.
        entries.add(stack);
    }

    /** accept(ItemLike) */
    @Override
    public void m_246326_(ItemLike item) {
        entries.add(new ItemStack(item));
    }

    /** The stacks added, in order (read by the host). */
    public List<ItemStack> getEntries() {
        return entries;
    }
}
