/*
 * Tracks at most one entity's finisher pose from server messages and sets that entity's skill
 * controller speed at the end of each client tick. accept records the entity id and its tick count
 * at start and at release. onClientTick turns those into a speed, and speed finds the controller
 * through GeckoLib. The shared static fields are cleared by any action other than start or
 * release, by login and logout, and when the entity leaves the world.
 */
package com.brarato.yggdrasilremake.client.zenkai.rift;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.RiftAnimS2C;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;

/**
 * Client-side pose driver for the rift finisher animation. The server says
 * when the pose starts and when it is released; each tick the speed of the
 * entity's GeckoLib skill_controller is scaled so the animation reaches
 * {@link #HOLD_PLAYHEAD} and holds there until the release, then plays on.
 */
public final class RiftPoseClient {
    /** Playhead, in ticks, the pose is held at until release. */
    private static final double HOLD_PLAYHEAD = 20.0;
    private static final String SKILL_CONTROLLER = "skill_controller";

    private RiftPoseClient() {}

    /**
     * -1 means no pose is tracked, and onClientTick then does nothing.
     */
    private static int entityId = -1;
    /**
     * Holds 0 when the entity was not loaded as the start message arrived.
     */
    private static int startTick;
    /** Entity tick on which the pose was released; -1 while it is held. */
    private static int releaseTick = -1;
    /**
     * Set by the first failure in speed, so only that one is logged.
     */
    private static boolean warned;

    public static void accept(RiftAnimS2C msg) {
        switch (msg.action) {
            case 0 -> { // start
                entityId = msg.entityId;
                startTick = tickOf(msg.entityId);
                releaseTick = -1;
            }
            // A release with no tracked pose is ignored.
            case 1 -> { // release
                if (entityId >= 0) releaseTick = tickOf(entityId);
            }
            default -> {
                // The speed is put back to 1.0 before the id is cleared, because speed needs the
                // id to find the controller.
                speed(entityId, 1.0);
                entityId = -1;
                releaseTick = -1;
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || entityId < 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity entity = mc.f_91073_.m_6815_(entityId);
        // Tracking is dropped without touching the speed, since the entity cannot be looked up.
        if (entity == null) { entityId = -1; return; }

        // Kept at least 1 so the division below never divides by zero on the start tick.
        double elapsed = Math.max(1, entity.f_19797_ - startTick);
        double target;
        if (releaseTick < 0) {
            target = HOLD_PLAYHEAD;
        } else {
            target = HOLD_PLAYHEAD + (entity.f_19797_ - releaseTick);
        }
        // Speed times elapsed equals the target. Example: start at tick 100, now 110 gives 20/10 =
        // 2.0. Release at 140, now 150 gives 30/50 = 0.6.
        speed(entityId, target / elapsed);
    }

    /**
     * Returns without change if the world, a GeckoLib entity, its manager or the controller is
     * missing.
     */
    private static void speed(int id, double value) {
        if (id < 0) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            Entity entity = mc.f_91073_.m_6815_(id);
            if (!(entity instanceof GeoAnimatable animatable)) return;
            AnimatableManager<GeoAnimatable> manager =
                    animatable.getAnimatableInstanceCache().getManagerForId(id);
            if (manager == null) return;
            AnimationController<GeoAnimatable> controller =
                    manager.getAnimationControllers().get(SKILL_CONTROLLER);
            if (controller != null) controller.setAnimationSpeed(value);
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                ZenkaiCore.LOGGER.warn(
                        "[Fissuras] Não deu pra dirigir a animação do finalizador — a pose do "
                        + "Makankosappo vai acabar sozinha.", t);
            }
        }
    }

    /**
     * Returns 0 when there is no world or no entity with that id.
     */
    private static int tickOf(int id) {
        Minecraft mc = Minecraft.m_91087_();
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
        return e == null ? 0 : e.f_19797_;
    }

    /**
     * Entity ids belong to one world, so an id left from an earlier session is dropped.
     */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        entityId = -1;
        releaseTick = -1;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        entityId = -1;
        releaseTick = -1;
    }
}
