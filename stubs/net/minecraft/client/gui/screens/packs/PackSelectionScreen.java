// Stand-in for Minecraft's net.minecraft.client.gui.screens.packs.PackSelectionScreen (plain; no game logic).
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    /**
     * The repository, callback and folder are ignored here; Minecraft's screen uses them.
     */
    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
    }
}
