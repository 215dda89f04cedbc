// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager (plain; no audio).
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;

public class MusicManager {
    private final Minecraft minecraft;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** stopPlaying */
    public void m_120186_() { }
}
