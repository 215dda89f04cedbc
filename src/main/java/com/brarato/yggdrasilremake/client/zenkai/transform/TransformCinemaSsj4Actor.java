/*
 * Stages a client-side copy of the local player for the SSJ4 transformation cinematic, together
 * with a ki beam and an explosion visual, all held in static fields. iniciar builds the copy from
 * the owner's stats and gear and fixes the origin and yaw that every later position is measured
 * from, and limpar tears it all down. Each tick, tick reads the cinematic clock, picks the form,
 * moves and turns the copy along the script's path, and sets aura and eye colours. render draws
 * the copy and, during a shot, the beam and explosion relative to the camera. It must not be
 * called before iniciar succeeds.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** Ator de mundo posicionado a partir do tempo da cinemática. */
public final class TransformCinemaSsj4Actor {

    /**
     * Null whenever no cinematic is running; tick and render return at once in that case.
     */
    private static Actor actor;
    private static Wave wave;
    private static KiExplosionVisualEntity explosion;
    private static Vec3 origin;
    private static float yaw;
    /**
     * Last form passed to the stats, so setActiveForm runs only when the chosen form changes.
     */
    private static String profile = "";
    /**
     * Ape state from the previous tick, used to detect the moment it flips.
     */
    private static boolean wasApe;

    public static boolean isActor(Entity entity) {
        return entity != null && entity == actor;
    }

    public static Actor actor() {
        return actor;
    }

    public static Vec3 origin() {
        return origin;
    }

    public static boolean iniciar(LocalPlayer owner) {
        // Drops any earlier session first, so a second start never leaves an old copy's capability
        // valid.
        limpar();
        Minecraft mc = Minecraft.m_91087_();
        StatsData source = StatsProvider.get(StatsCapability.INSTANCE, owner).orElse(null);
        if (source == null || mc.f_91073_ == null) return false;

        actor = new Actor(mc.f_91073_, owner);
        // The copy starts from the owner's stats, then has forms, charging and aura cleared so the
        // cinematic drives them itself.
        actor.stats.copyFrom(source);
        actor.m_20234_(-200_000_001);
        actor.stats.getCharacter().clearActiveForm();
        actor.stats.getCharacter().clearActiveStackForm();
        actor.stats.getStatus().setActionCharging(false);
        actor.stats.getStatus().setChargingKi(false);
        actor.stats.getStatus().setAuraActive(false);
        actor.stats.getStatus().setPermanentAura(false);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Each slot gets its own item copy, so nothing done to the copy touches the owner's
            // gear.
            actor.m_8061_(slot, owner.m_6844_(slot).m_41777_());
        }

        // Origin and yaw are frozen here, and every script offset is rotated and translated from
        // them.
        origin = owner.m_20182_();
        yaw = owner.m_146908_();
        profile = "";
        wasApe = false;
        actor.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, yaw, 0.0F);
        actor.m_146867_();
        actor.f_20883_ = actor.f_20884_ = actor.f_20885_ = actor.f_20886_ = yaw;

        wave = new Wave(mc.f_91073_, actor);
        wave.setupKiOozaruPlayer(actor, 0, 0, 0xFFF6C0, 0xE7AD34, 0xFFFFFF, 0.55f);
        wave.setFiring(true);
        // A very large max life, since the beam is only shown while a shot is active.
        wave.setMaxLife(100000);
        explosion = new KiExplosionVisualEntity(MainEntities.KI_EXPLOSION_VISUAL.get(), mc.f_91073_);
        explosion.setupExplosion(0xFFF4A8, 0xEF9D21, 0xFFFFFF, 3.2f);
        // If the animation cannot be prepared, the whole session is undone and false is returned.
        if (!TransformCinemaAnimation.preparar(actor)) {
            limpar();
            return false;
        }
        return true;
    }

    /**
     * Script offset rotated into the starting yaw's frame, added to the origin, then raised by the
     * script's lift for time t.
     */
    public static Vec3 position(float t) {
        if (origin == null) return Vec3.f_82478_;
        Vec3 offset = TransformCinemaSsj4Script.deslocamento(t);
        return origin.m_82549_(local(offset.f_82479_, 0.0, offset.f_82481_))
                .m_82520_(0.0, TransformCinemaSsj4Script.lift(t), 0.0);
    }

    /**
     * Rotates a horizontal vector by the starting yaw in degrees, leaving y alone; with yaw 90,
     * (1, 0, 0) becomes (0, 0, 1).
     */
    public static Vec3 local(double x, double y, double z) {
        double r = Math.toRadians(yaw);
        return new Vec3(x * Math.cos(r) - z * Math.sin(r), y, x * Math.sin(r) + z * Math.cos(r));
    }

    public static Vec3 mouth(float t) {
        // 1.4 blocks ahead along the copy's current facing and 5.65 up from its feet.
        return position(t).m_82549_(Vec3.m_82498_(0.0F, actor.m_146908_()).m_82490_(1.4)).m_82520_(0.0, 5.65, 0.0);
    }

    /**
     * Casts a 16-block ray from the mouth along pitch 17 and the copy's yaw, stopping at block
     * colliders and ignoring fluids.
     */
    public static Vec3 impact(float t) {
        Vec3 mouth = mouth(t);
        Vec3 end = mouth.m_82549_(Vec3.m_82498_(17.0F, actor.m_146908_()).m_82490_(16.0));
        return actor.m_9236_().m_45547_(new ClipContext(mouth, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, actor)).m_82450_();
    }

    public static void tick() {
        if (actor == null) return;
        float t = TransformCinemaClient.segundos();
        boolean revealed = TransformCinemaClient.explosao() >= 0.0F;
        boolean ape = TransformCinemaSsj4Script.ape(t, revealed);
        // The revealed form takes priority over the ape forms; outside both, the empty form clears
        // it.
        String form = revealed ? "supersaiyan4"
                : ape ? (TransformCinemaSsj4Script.golden(t) ? "goldenoozaru" : "oozaru") : "";
        if (!form.equals(profile)) {
            actor.stats.getCharacter().setActiveForm(form.isEmpty() ? "" : "oozaru", form);
            profile = form;
        }
        // Calls revelar on each ape flip only until the final reveal has started.
        if (ape != wasApe && !revealed) TransformCinemaAnimation.revelar(actor);
        wasApe = ape;
        actor.f_19797_++;
        // The three fields take the current coordinates before the copy is moved to the new
        // position.
        actor.f_19854_ = actor.m_20185_();
        actor.f_19855_ = actor.m_20186_();
        actor.f_19856_ = actor.m_20189_();
        Vec3 p = position(t);
        actor.m_146884_(p);

        // Central difference of the script path over ±0.05 s, giving the direction of motion at t.
        Vec3 direction = TransformCinemaSsj4Script.deslocamento(t + 0.05F)
                .m_82546_(TransformCinemaSsj4Script.deslocamento(t - 0.05F));
        // While ape and before 48 s with real motion, face the direction of motion; while ape,
        // standing still and before 47 s, keep the current facing; otherwise return to the
        // starting yaw.
        float target = ape && t < 48.0F && direction.m_82556_() > 1.0e-5
                ? yaw + (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_))
                : (ape && t < 47.0F ? actor.m_146908_() : yaw);
        // Blends toward the target with factor 0.2 each tick, so turns ease in over several ticks.
        float facing = Mth.m_14189_(0.2F, actor.m_146908_(), target);
        actor.f_20884_ = actor.f_20883_;
        actor.f_20886_ = actor.f_20885_;
        actor.f_19859_ = actor.m_146908_();
        actor.m_146922_(facing);
        actor.f_20883_ = actor.f_20885_ = facing;
        actor.m_146926_(0.0F);
        actor.m_6853_(t < 12.0F || t > 24.0F);
        actor.stats.getStatus().setChargingKi(TransformCinemaSsj4Script.auraVisivel(t, revealed));
        // Eyes are red from 9 s up to 22 s; otherwise they fall back to the colours saved from the
        // owner.
        actor.stats.getCharacter().setEye1Color(t >= 9.0F && t < 22.0F ? "#FF2020" : actor.eye1);
        actor.stats.getCharacter().setEye2Color(t >= 9.0F && t < 22.0F ? "#FF2020" : actor.eye2);
    }

    public static void render(RenderLevelStageEvent e) {
        if (actor == null) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaClient.segundos();
        boolean revealed = TransformCinemaClient.explosao() >= 0.0F;
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 camera = e.getCamera().m_90583_();
        Vec3 p = position(t).m_82546_(camera);
        // Scale comes from the script, and the position is made relative to the camera.
        float scale = TransformCinemaSsj4Script.scale(t, revealed);

        pose.m_85836_();
        try {
            pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
            pose.m_85841_(scale, scale, scale);
            IrisGrupoDeEntidade.desenhar(buffers, () -> mc.m_91290_()
                    .m_114384_(actor, 0, 0, 0, actor.m_146908_(), e.getPartialTick(), pose, buffers, 0xF000F0));
        } finally {
            // Popped in finally so the pose stack stays balanced even if drawing throws.
            pose.m_85849_();
        }

        int shot = TransformCinemaSsj4Script.shot(t);
        if (shot >= 0) {
            float age = t - TransformCinemaSsj4Script.shotStart(shot);
            Vec3 mouth = mouth(t);
            Vec3 hit = impact(t);
            // The beam grows at 22 blocks per second but never passes the impact point; at age 0.5
            // it is 11 blocks, or less if the hit is closer.
            wave.length = Math.min((float) mouth.m_82554_(hit), age * 22.0F);
            // Age in seconds becomes a tick count at 20 per second.
            wave.f_19797_ = (int) (age * 20.0F);
            wave.m_146922_(actor.m_146908_());
            // Pitch 17 matches the ray used by impact, so the beam ends where the hit is found.
            wave.m_146926_(17.0F);
            Vec3 r = mouth.m_82546_(camera);
            mc.m_91290_().m_114384_(wave, r.f_82479_, r.f_82480_, r.f_82481_, wave.m_146908_(), e.getPartialTick(),
                    pose, buffers, 0xF000F0);
            if (age >= 0.75F) {
                // The explosion starts 0.75 s into a shot and its tick count loops every 24; at
                // age 2.0 that is 25 % 24 = 1.
                explosion.f_19797_ = (int) ((age - 0.75F) * 20.0F) % 24;
                Vec3 q = hit.m_82546_(camera);
                mc.m_91290_().m_114384_(explosion, q.f_82479_, q.f_82480_, q.f_82481_, 0.0F, e.getPartialTick(),
                        pose, buffers, 0xF000F0);
            }
        }
    }

    public static void limpar() {
        // Invalidating the capability lets anything holding the old LazyOptional see that it is
        // gone.
        if (actor != null) actor.cap.invalidate();
        actor = null;
        wave = null;
        explosion = null;
        origin = null;
        profile = "";
        wasApe = false;
    }

    /**
     * A player entity with its own StatsData, served through the stats capability in place of any
     * shared one.
     */
    public static final class Actor extends RemotePlayer {
        final StatsData stats = new StatsData(this);
        final LazyOptional<StatsData> cap = LazyOptional.of(() -> stats);
        final String eye1;
        final String eye2;

        Actor(ClientLevel level, AbstractClientPlayer owner) {
            super(level, owner.m_36316_());
            // Throws IllegalStateException if the owner has no stats; iniciar checks for them
            // before building the copy.
            com.dragonminez.common.stats.character.Character character = StatsProvider.get(StatsCapability.INSTANCE, owner)
                    .orElseThrow(IllegalStateException::new).getCharacter();
            eye1 = character.getEye1Color();
            eye2 = character.getEye2Color();
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            // cap is null while the superclass constructor runs, since field initializers run
            // after it, so those calls use the default lookup.
            return capability == StatsCapability.INSTANCE && cap != null ? cap.cast()
                    : super.getCapability(capability, side);
        }
    }

    private static final class Wave extends KiWaveEntity {
        float length;

        Wave(ClientLevel level, LivingEntity owner) {
            super(level, owner);
        }

        @Override
        public float getBeamLength() {
            return length;
        }
    }
}
