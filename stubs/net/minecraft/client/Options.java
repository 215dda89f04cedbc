// Stand-in for Minecraft's net.minecraft.client.Options (key mappings and the option values the code reads).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;

public class Options {
    /** keyUp */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    /** keyLeft */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    /** keyDown */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    /** keyRight */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    /** keyShift */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** keySprint */
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    /** keyInventory */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /** keySwapOffhand */
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    /** keyDrop */
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", 81, "key.categories.inventory");
    /** keyUse */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyAttack */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    /** keyPickItem */
    public final KeyMapping f_92097_ = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, "key.categories.gameplay");
    /** keyChat */
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    /** keyPlayerList */
    public final KeyMapping f_92099_ = new KeyMapping("key.playerlist", 258, "key.categories.multiplayer");
    /** keyCommand */
    public final KeyMapping f_92100_ = new KeyMapping("key.command", 47, "key.categories.multiplayer");
    /** keySocialInteractions */
    public final KeyMapping f_92101_ = new KeyMapping("key.socialInteractions", 80, "key.categories.multiplayer");
    /** keyScreenshot */
    public final KeyMapping f_92102_ = new KeyMapping("key.screenshot", 291, "key.categories.misc");
    /** keyTogglePerspective */
    public final KeyMapping f_92103_ = new KeyMapping("key.togglePerspective", 294, "key.categories.misc");
    /** keySmoothCamera */
    public final KeyMapping f_92104_ = new KeyMapping("key.smoothCamera", -1, "key.categories.misc");
    /** keyFullscreen */
    public final KeyMapping f_92105_ = new KeyMapping("key.fullscreen", 300, "key.categories.misc");
    /** keyHotbarSlots */
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    /** keyMappings */
    public KeyMapping[] f_92059_;

    /** hideGui */
    public boolean f_92062_;
    /** languageCode */
    public String f_92075_ = "en_us";
    /** advancedItemTooltips */
    public boolean f_92125_;

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0D);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0D);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    /**
     * Both arguments are ignored and nothing is read from disk, where the game loads options.txt
     * from the game directory; save likewise writes nothing here.
     */
    public Options(Minecraft minecraft, File gameDirectory) {
        for (int i = 0; i < 9; i++) {
            f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        }
        // This list lacks several of the game's own mappings, such as advancements and hotbar
        // save/load, so any code that walks f_92059_ sees fewer keys than in the game.
        java.util.List<KeyMapping> all = new java.util.ArrayList<>(java.util.List.of(
                f_92096_, f_92095_, f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92091_,
                f_92094_, f_92092_, f_92098_, f_92099_, f_92097_, f_92100_, f_92101_, f_92102_, f_92103_,
                f_92104_, f_92105_, f_92093_));
        all.addAll(java.util.List.of(f_92056_));
        this.f_92059_ = all.toArray(new KeyMapping[0]);
    }

    /** getCameraType */
    public CameraType m_92176_() { return cameraType; }
    /** setCameraType */
    public void m_92157_(CameraType type) { this.cameraType = type; }
    /** save */
    public void m_92169_() {
    }
    /** getEffectiveRenderDistance */
    public int m_193772_() { return renderDistance.m_231551_(); }
    /** screenEffectScale */
    public OptionInstance<Double> m_231924_() { return screenEffectScale; }
    /** particles */
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    /** fovEffectScale */
    public OptionInstance<Double> m_245201_() { return fovEffectScale; }
    /** getBackgroundOpacity */
    public float m_92141_(float fallback) { return fallback; }
    /** getBackgroundColor */
    public int m_92143_(int fallback) { return fallback; }
}
