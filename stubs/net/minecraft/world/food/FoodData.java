// Stand-in for Minecraft's net.minecraft.world.food.FoodData (food level held).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    /** needsFood */
    public boolean m_38721_() { return foodLevel < 20; }
}
