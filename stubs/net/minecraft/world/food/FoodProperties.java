// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties (plain; no game logic).
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition; private final float saturation; private final boolean alwaysEat;
    FoodProperties(int n, float s, boolean a) { this.nutrition = n; this.saturation = s; this.alwaysEat = a; }
    /**
     * The effect and meat calls are ignored here, whereas Minecraft's builder stores them in the
     * built properties.
     */
    public static class Builder {
        private int nutrition; private float saturation; private boolean alwaysEat;
        public Builder() { }
        /** nutrition */
        public Builder m_38760_(int n) { this.nutrition = n; return this; }
        /** saturationMod */
        public Builder m_38758_(float s) { this.saturation = s; return this; }
        /** alwaysEat */
        public Builder m_38765_() { this.alwaysEat = true; return this; }
        /** meat */
        public Builder m_38757_() { return this; }
        /** effect */
        public Builder effect(java.util.function.Supplier<net.minecraft.world.effect.MobEffectInstance> e, float p) { return this; }
        /** build */
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturation, alwaysEat); }
    }
}
