// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (plain; no game logic).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = new Default(false, false);
    TooltipFlag f_256730_ = new Default(true, false);
    /** isAdvanced */
    boolean m_7050_();
    /** isCreative */
    default boolean m_257552_() { return false; }
    record Default(boolean f_256748_, boolean f_256897_) implements TooltipFlag {
        public static final Default f_256752_ = new Default(false, false);
        public static final Default f_256730_ = new Default(true, false);
        @Override public boolean m_7050_() { return f_256748_; }
        @Override public boolean m_257552_() { return f_256897_; }
    }
}
