// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine (keeps added particles in a list).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    /** add */
    public void m_107344_(Particle particle) {
        particles.add(particle);
    }

    /** tick */
    public void m_107388_() {
        for (Particle p : new ArrayList<>(particles)) {
            p.m_5989_();
            if (!p.m_107276_()) particles.remove(p);
        }
    }

    /** clearParticles */
    public void m_107301_() {
        particles.clear();
    }

    /** countParticles */
    public String m_107403_() {
        return String.valueOf(particles.size());
    }
}
