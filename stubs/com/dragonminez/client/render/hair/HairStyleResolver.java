// Stand-in for DragonMineZ's com.dragonminez.client.render.hair.HairStyleResolver (plain; no game logic).
package com.dragonminez.client.render.hair;

public class HairStyleResolver {
    public static java.util.Map<Integer, Object> PUBLISHED_BASE_COLOR = new java.util.HashMap<>();
    public static java.util.Map<Integer, Object> PUBLISHED_BASE_TIME = new java.util.HashMap<>();
    public static float[] getPublishedBaseColor(int a0, long a1) { return null; }
    public com.dragonminez.client.render.hair.HairStyleResolver.Resolved resolve(net.minecraft.world.entity.player.Player a0, com.dragonminez.common.stats.StatsData a1, com.dragonminez.client.render.hair.HairStyleResolver.Resolved a2) { return a2; }

    public static StyleChoice formStyle(net.minecraft.world.entity.player.Player player, com.dragonminez.common.stats.character.Character character, String group, String form) {
        return new StyleChoice(character == null ? null : character.getHairBase(), com.dragonminez.common.hair.HairStyleSlot.FORM);
    }

    public static class Resolved {
        public com.dragonminez.common.hair.CustomHair from;
        public com.dragonminez.common.hair.CustomHair to;
        public com.dragonminez.common.hair.HairStyleSlot fromSlot;
        public com.dragonminez.common.hair.HairStyleSlot toSlot;
        public float factor;
        public float kiChargeProgress;
        public boolean forceColorFrom;
        public boolean forceColorTo;
        public float[] rgbFrom;
        public float[] rgbTo;
    }

    public record StyleChoice(com.dragonminez.common.hair.CustomHair hair, com.dragonminez.common.hair.HairStyleSlot slot) { }
}
