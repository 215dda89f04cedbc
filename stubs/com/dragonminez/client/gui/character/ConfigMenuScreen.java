// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.ConfigMenuScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class ConfigMenuScreen extends com.dragonminez.client.gui.character.util.BaseMenuScreen {
    public ConfigMenuScreen() {
        super(Component.m_237115_("gui.dragonminez.config"));
    }

    public java.util.List configOptions = new java.util.ArrayList<>();
    public void initializeConfigOptions() { }

    public static class ConfigOption {
        public ConfigOption(String key, ConfigType type, float value, float min, float max, java.util.function.Consumer<Float> setter) { }
    }
    public enum ConfigType {
        BOOLEAN, FLOAT, INT
    }
}
