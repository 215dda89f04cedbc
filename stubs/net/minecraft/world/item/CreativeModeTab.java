// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (plain; no game logic).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator generator;
    CreativeModeTab(Component name, Supplier<ItemStack> icon, DisplayItemsGenerator gen) { this.displayName = name; this.iconGenerator = icon; this.generator = gen; }
    /** builder */
    public static Builder m_257815_() { return new Builder(); }
    public interface Output {
        /** accept(stack, visibility) */
        void m_246267_(ItemStack stack, TabVisibility v);
        /** accept(stack) */
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        /** accept(item) */
        default void m_246326_(net.minecraft.world.level.ItemLike item) { m_246342_(new ItemStack(item)); }
    }
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters params, Output out);
    }
    public record ItemDisplayParameters(net.minecraft.world.flag.FeatureFlagSet f_268709_, boolean f_268429_, net.minecraft.core.HolderLookup.Provider f_268485_) { }
    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }
    /**
     * withTabsBefore is ignored here, whereas Forge's builder uses those ids to order the tabs.
     */
    public static class Builder {
        private Component name = Component.m_237119_();
        /**
         * Icon and generator stay null unless they are set, whereas Minecraft's builder defaults
         * them to an empty-stack icon and a generator that adds nothing.
         */
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator gen;
        public Builder() { }
        /** title */
        public Builder m_257941_(Component c) { this.name = c; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> s) { this.icon = s; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator g) { this.gen = g; return this; }
        /** withTabsBefore (Forge) */
        public Builder withTabsBefore(net.minecraft.resources.ResourceLocation... ids) { return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(name, icon, gen); }
    }
    /** builder (Mojang name used by a call site) */
    public static Builder builder() { return m_257815_(); }
}
