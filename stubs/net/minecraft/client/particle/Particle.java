// Stand-in for Minecraft's net.minecraft.client.particle.Particle (keeps position, motion and age; ticks move it).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** level */
    protected final ClientLevel f_107208_;
    /** xo */
    protected double f_107209_;
    /** yo */
    protected double f_107210_;
    /** zo */
    protected double f_107211_;
    /** x */
    protected double f_107212_;
    /** y */
    protected double f_107213_;
    /** z */
    protected double f_107214_;
    /** xd */
    protected double f_107215_;
    /** yd */
    protected double f_107216_;
    /** zd */
    protected double f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** removed */
    protected boolean f_107220_;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_;
    /** gravity */
    protected float f_107226_;
    /** alpha */
    protected float f_107230_ = 1.0F;
    /** friction */
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Keeps the motion as given; Minecraft's constructor randomises and rescales it.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    /** setPos */
    public void m_107264_(double x, double y, double z) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    /** tick */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
        } else {
            f_107216_ -= 0.04D * f_107226_;
            m_6257_(f_107215_, f_107216_, f_107217_);
            f_107215_ *= f_172258_;
            f_107216_ *= f_172258_;
            // No ground check follows, whereas Minecraft also damps horizontal motion by 0.7 on
            // the ground.
            f_107217_ *= f_172258_;
        }
    }

    /** move */
    public void m_6257_(double dx, double dy, double dz) {
        // Moves with no block collision, unlike Minecraft, which stops physics particles at
        // terrain.
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    /** render */
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** remove */
    public void m_107274_() {
        f_107220_ = true;
    }
}
