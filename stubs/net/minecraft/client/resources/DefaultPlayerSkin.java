// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin (picks one of the default skins by UUID).
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final PlayerSkin[] SKINS = new PlayerSkin[NAMES.length * 2];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[i] = skin("slim", NAMES[i], PlayerSkin.Model.SLIM);
            SKINS[NAMES.length + i] = skin("wide", NAMES[i], PlayerSkin.Model.WIDE);
        }
    }

    private static PlayerSkin skin(String kind, String name, PlayerSkin.Model model) {
        return new PlayerSkin(new ResourceLocation("textures/entity/player/" + kind + "/" + name + ".png"), null, null, null, model, true);
    }

    /** get(UUID) */
    public static PlayerSkin m_294143_(UUID id) { return SKINS[Math.floorMod(id.hashCode(), SKINS.length)]; }
}
