// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer (plain; no game logic).
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** fromNetwork */
    default T m_8005_(net.minecraft.network.FriendlyByteBuf buf) { return null; }
}
