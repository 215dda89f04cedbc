// Stand-in for DragonMineZ's com.dragonminez.client.util.KeyBinds (the mod's key mappings).
package com.dragonminez.client.util;

import net.minecraft.client.KeyMapping;

public class KeyBinds {
    private static final String CATEGORY = "key.categories.dragonminez";

    public static final KeyMapping STATS_MENU = key("stats_menu", 86);
    public static final KeyMapping STATS_TAB_SKILLS = key("stats_tab_skills", -1);
    public static final KeyMapping STATS_TAB_QUESTS = key("stats_tab_quests", -1);
    public static final KeyMapping UTILITY_MENU = key("utility_menu", 90);
    public static final KeyMapping KI_CHARGE = key("ki_charge", 67);
    public static final KeyMapping ACTION_KEY = key("action", 71);
    public static final KeyMapping DESCEND = key("descend", 88);
    public static final KeyMapping LOWER_RELEASE = key("lower_release", -1);
    public static final KeyMapping FLY_KEY = key("fly", 70);
    public static final KeyMapping DASH_KEY = key("dash", 342);
    public static final KeyMapping BLOCK_KEY = key("block", 82);
    public static final KeyMapping LOCK_ON = key("lock_on", 258);
    public static final KeyMapping KI_SENSE = key("ki_sense", 75);
    public static final KeyMapping INSTANT_TRANSMISSION = key("instant_transmission", 73);
    public static final KeyMapping SECOND_FUNCTION_KEY = key("second_function", 341);
    public static final KeyMapping SPACEPOD_MENU = key("spacepod_menu", 80);
    public static final KeyMapping TECHNIQUE_SLOT_1 = key("technique_slot_1", 49);
    public static final KeyMapping TECHNIQUE_SLOT_2 = key("technique_slot_2", 50);
    public static final KeyMapping TECHNIQUE_SLOT_3 = key("technique_slot_3", 51);
    public static final KeyMapping TECHNIQUE_SLOT_4 = key("technique_slot_4", 52);
    public static final KeyMapping[] TECHNIQUE_SLOTS = {TECHNIQUE_SLOT_1, TECHNIQUE_SLOT_2, TECHNIQUE_SLOT_3, TECHNIQUE_SLOT_4};

    private static KeyMapping key(String name, int code) {
        return new KeyMapping("key.dragonminez." + name, code, CATEGORY);
    }
}
