// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.MinigamesScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class MinigamesScreen extends com.dragonminez.client.gui.character.util.BaseMenuScreen {
    public MinigamesScreen() {
        super(Component.m_237115_("gui.dragonminez.minigames"));
    }

}
