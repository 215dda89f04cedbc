// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (keeps the set of playing sounds; no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Set<SoundInstance> playing = new LinkedHashSet<>();
    private final List<SoundInstance> history = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        if (sound == null) return;
        playing.add(sound);
        history.add(sound);
    }

    /** stop(SoundInstance) */
    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

    /** getSoundEvent: every location counts as known here. */
    public WeighedSoundEvents m_120384_(ResourceLocation id) { return new WeighedSoundEvents(); }

    /** isActive: playing and, for a ticking sound, not stopped. */
    public boolean m_120403_(SoundInstance sound) {
        if (!playing.contains(sound)) return false;
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) {
            playing.remove(sound);
            return false;
        }
        return true;
    }

    /** tick: ticks the ticking sounds and drops the stopped ones. */
    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance s : List.copyOf(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) playing.remove(s);
            }
        }
    }

    /** Host/test side: sounds playing now. */
    public Set<SoundInstance> playing() { return Collections.unmodifiableSet(playing); }
    /** Host/test side: every sound ever played. */
    public List<SoundInstance> history() { return Collections.unmodifiableList(history); }
}
