/*
 * Runs an orbiting third-person camera while an EscOrbitScreen with its orbit enabled is open.
 * begin starts a session by saving the camera type, level and player and starting CLOCK. The tick
 * and screen events end the session through updateSession or finish once it stops matching the
 * client. They also start a deferred session held in awaitingScreen once the cinematic cameras
 * checked in anotherCameraActive stop. computeShot turns the clock's elapsed time into a position,
 * yaw and pitch around the player, pulled inward by block ray casts. finish only marks the saved
 * camera type for restoring, and restoreIfSafe writes it back once no other camera runs.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.dragonminez.client.clash.BeamClashCinematicCamera;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftCutsceneClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaAgarrao;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaGenkiDama;
import com.brarato.yggdrasilremake.client.zenkai.transform.RitualCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Third-person orbit camera shown behind the ESC menu screens. The previous
 * camera type is restored once the menu closes and no other cinematic camera
 * is running.
 */
public final class EscMenuCamera {
	/**
	 * Time source for the orbit angle, begun in begin and advanced each render tick; time counts
	 * only while the orbit is active and m_91302_() is true.
	 */
	private static final EscOrbitMath.Clock CLOCK = new EscOrbitMath.Clock();
	/**
	 * Level and player captured at begin; sessionValid fails once either differs from the client's
	 * current f_91073_ or f_91074_.
	 */
	private static ClientLevel sessionLevel;
	private static LocalPlayer sessionPlayer;
	/**
	 * Camera type read at begin, written back by restore and then cleared.
	 */
	private static CameraType previousType;
	/**
	 * Screen named by the latest opening event, so screenRemoved can keep the session when another
	 * orbit-capable screen replaces the closing one.
	 */
	private static Screen pendingScreen;
	/**
	 * Orbit screen that opened while another cinematic camera ran; updateSession starts it later
	 * if it is still the open screen.
	 */
	private static Screen awaitingScreen;
	/**
	 * Start angle in degrees, the player's m_146908_() plus 75; for example, 10 gives 85.
	 */
	private static double initialAngle;
	private static boolean active;
	/**
	 * Set by finish when a saved camera type is waiting to be written back.
	 */
	private static boolean restorePending;

	private EscMenuCamera() {
	}

	public static void begin(EscOrbitScreen screen) {
		Minecraft mc = Minecraft.m_91087_();
		// Cleared first so a stale screen from an earlier opening event cannot affect
		// screenRemoved for this call.
		pendingScreen = null;
		// Nothing starts when the orbit is off, a level or player is missing, the player passes
		// m_21224_(), or m_91288_() is another entity while no other cinematic runs.
		if (!screen.escOrbitEnabled()
				|| mc.f_91073_ == null
				|| mc.f_91074_ == null
				|| mc.f_91074_.m_21224_()
				|| (mc.m_91288_() != mc.f_91074_ && !anotherCameraActive())) {
			return;
		}
		// A running session for the same level and player is kept, so moving between orbit screens
		// does not reset the angle or clock.
		if (active && sessionLevel == mc.f_91073_ && sessionPlayer == mc.f_91074_) {
			return;
		}
		finish();
		// While another cinematic controls the view, the screen is remembered and updateSession
		// starts it later.
		if (anotherCameraActive()) {
			awaitingScreen = screen instanceof Screen s ? s : null;
			return;
		}
		// Restoring an older session's type before reading it means previousType gets the player's
		// own type, not the forced third-person one.
		restoreIfSafe(mc);
		previousType = mc.f_91066_.m_92176_();
		sessionLevel = mc.f_91073_;
		sessionPlayer = mc.f_91074_;
		initialAngle = mc.f_91074_.m_146908_() + 75.0;
		CLOCK.begin(System.nanoTime());
		active = true;
		awaitingScreen = null;
		restorePending = false;
		mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
	}

	public static void screenRemoved(Screen screen) {
		// Ends the session when an orbit screen goes away, unless the screen opening in its place
		// also supports the orbit.
		if (active && screen instanceof EscOrbitScreen && !supportsOrbit(pendingScreen)) {
			finish();
		}
	}

	/**
	 * True while the orbit session is valid and no other cinematic camera is running.
	 */
	public static boolean isActive() {
		return active && sessionValid(Minecraft.m_91087_()) && !anotherCameraActive();
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onFov(ViewportEvent.ComputeFov event) {
		// Lowest priority lets the fixed 45-degree value replace other listeners' values, and only
		// while usedConfiguredFov() is true.
		if (event.usedConfiguredFov() && isActive()) {
			event.setFOV(45.0);
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		if (isActive()) {
			event.setRoll(0.0F);
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onScreenOpening(ScreenEvent.Opening event) {
		// A deferred screen survives only if it is the one opening, and a session ends as soon as
		// a non-orbit screen opens.
		pendingScreen = event.getNewScreen();
		if (awaitingScreen != pendingScreen) {
			awaitingScreen = null;
		}
		if (active && !supportsOrbit(pendingScreen)) {
			finish();
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			updateSession();
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onRenderTick(TickEvent.RenderTickEvent event) {
		if (event.phase != TickEvent.Phase.START) {
			return;
		}
		updateSession();
		Minecraft mc = Minecraft.m_91087_();
		// The camera type is forced to third person on every frame while running, overriding
		// changes made while the menu is open.
		boolean running = isActive() && mc.m_91302_();
		CLOCK.advance(System.nanoTime(), running);
		if (running) {
			mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// restore is called directly, skipping the check for other cinematic cameras.
		finish();
		restore(Minecraft.m_91087_());
	}

	private static void updateSession() {
		Minecraft mc = Minecraft.m_91087_();
		// Ends a stale session, then retries any waiting restore before handling the deferred
		// screen.
		if (active && !sessionValid(mc)) {
			finish();
		}
		restoreIfSafe(mc);
		// A deferred screen that is no longer open is dropped; one still open starts once other
		// cinematic cameras stop.
		if (awaitingScreen != null && awaitingScreen != mc.f_91080_) {
			awaitingScreen = null;
		}
		if (!active && awaitingScreen == mc.f_91080_ && awaitingScreen instanceof EscOrbitScreen screen
				&& !anotherCameraActive()) {
			begin(screen);
		}
	}

	private static boolean sessionValid(Minecraft mc) {
		// The camera entity may differ from the player only while another cinematic camera is
		// running.
		return supportsOrbit(mc.f_91080_)
				&& mc.f_91073_ == sessionLevel
				&& mc.f_91074_ == sessionPlayer
				&& mc.f_91074_ != null
				&& !mc.f_91074_.m_21224_()
				&& (mc.m_91288_() == sessionPlayer || anotherCameraActive());
	}

	private static boolean supportsOrbit(Screen screen) {
		return screen instanceof EscOrbitScreen orbit && orbit.escOrbitEnabled();
	}

	private static boolean anotherCameraActive() {
		// The beam clash camera is queried only when the dragonminez mod is loaded, because the &&
		// short-circuits the call otherwise.
		return ClientCena.ativa()
				|| BossCinematicClient.isActive()
				|| RiftCutsceneClient.isActive()
					|| TransformCinemaClient.ativa()
					|| JanembaCinema.ativa()
					|| JanembaGenkiDama.ativo()
					|| RitualCinema.ativo()
					|| JanembaAgarrao.cameraMinha()
				|| ModList.get().isLoaded("dragonminez") && BeamClashCinematicCamera.isActive();
	}

	public static void finish() {
		// The deferred screen is cleared even when no session is running.
		awaitingScreen = null;
		if (!active) {
			return;
		}
		active = false;
		sessionLevel = null;
		sessionPlayer = null;
		pendingScreen = null;
		// A restore is requested only when a type was saved; restoreIfSafe may defer it to a later
		// tick.
		restorePending = previousType != null;
		restoreIfSafe(Minecraft.m_91087_());
	}

	private static void restoreIfSafe(Minecraft mc) {
		// Give the camera type back only once no other cinematic camera is running.
		if (restorePending && !anotherCameraActive()) {
			restore(mc);
		}
	}

	private static void restore(Minecraft mc) {
		if (previousType != null) {
			mc.f_91066_.m_92157_(previousType);
		}
		// Clearing both makes a second restore do nothing.
		previousType = null;
		restorePending = false;
	}

	/**
	 * Camera pose: world position plus yaw and pitch in degrees.
	 */
	public record Shot(Vec3 pos, float yaw, float pitch) {
	}

	/** Orbit camera pose for this frame, or {@code null} when the orbit is not active. */
	public static Shot computeShot(float partialTick) {
		Minecraft mc = Minecraft.m_91087_();
		// A session that went stale between ticks ends here instead of producing a pose.
		if (active && !sessionValid(mc)) {
			finish();
		}
		if (!isActive()) {
			return null;
		}
		LocalPlayer player = sessionPlayer;
		// Height is at least 1, so the radius is at least 3. For example, height 1.8 gives a focus
		// 1.044 up, a radius of 4.68 and a camera 2.16 above the player.
		double height = Math.max(1.0, player.m_20206_());
		Vec3 basePosition = player.m_20318_(Mth.m_14036_(partialTick, 0.0F, 1.0F));
		Vec3 focus = basePosition.m_82520_(0.0, height * 0.58, 0.0);
		double angle = Math.toRadians(EscOrbitMath.angle(initialAngle, CLOCK.elapsed()));
		double radius = Math.max(3.0, height * 2.6);
		// The camera sits on a circle of that radius in the x-z plane around the interpolated
		// position, at the clock-driven angle.
		Vec3 desired = basePosition.m_82520_(Math.cos(angle) * radius, height * 1.2, Math.sin(angle) * radius);
		Vec3 position = collisionSafe(sessionLevel, player, focus, desired);
		Vec3 direction = focus.m_82546_(position);
		// Yaw and pitch aim from the camera toward the focus, so pitch is negative when the focus
		// is above the camera.
		float yaw = (float) (Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_)) - 90.0);
		float pitch = (float) -Math.toDegrees(Math.atan2(direction.f_82480_,
				Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)));
		// Width over height, with the height floored at 1 to avoid dividing by zero.
		double aspect = (double) mc.m_91268_().m_85441_() / Math.max(1, mc.m_91268_().m_85442_());
		// The cast holds because isActive requires sessionValid, which checks that f_91080_ is an
		// EscOrbitScreen.
		EscOrbitScreen screen = (EscOrbitScreen) mc.f_91080_;
		// The yaw is offset by framingYaw, computed from the screen's escCameraPanelRight(),
		// m_85445_() and the aspect ratio.
		yaw -= (float) EscOrbitMath.framingYaw(screen.escCameraPanelRight(), mc.m_91268_().m_85445_(), aspect);
		return new Shot(position, yaw, pitch);
	}

	private static Vec3 collisionSafe(ClientLevel level, LocalPlayer player, Vec3 focus, Vec3 desired) {
		Vec3 delta = desired.m_82546_(focus);
		double length = delta.m_82553_();
		// A near-zero offset returns the focus itself, avoiding the division by length at the end.
		if (length < 1.0E-5) {
			return focus;
		}
		double safe = length;
		// Nine rays run from focus to desired. Eight are shifted by ±0.1 on each axis, one per bit
		// pattern of i from 0 to 7, and the ninth is unshifted; for example, i = 5 gives (0.1,
		// -0.1, 0.1).
		for (int i = 0; i < 9; i++) {
			Vec3 offset = i == 8 ? Vec3.f_82478_ : new Vec3(
					((i & 1) == 0 ? -1 : 1) * 0.1,
					((i & 2) == 0 ? -1 : 1) * 0.1,
					((i & 4) == 0 ? -1 : 1) * 0.1);
			Vec3 start = focus.m_82549_(offset);
			HitResult hit = level.m_45547_(new ClipContext(start, desired.m_82549_(offset), ClipContext.Block.VISUAL,
					ClipContext.Fluid.NONE, player));
			if (hit.m_6662_() != HitResult.Type.MISS) {
				// Each block hit lowers the safe distance through collisionDistance, using the
				// full length and the hit's distance from its ray start; the smallest result over
				// all rays wins.
				safe = Math.min(safe, EscOrbitMath.collisionDistance(length, start.m_82554_(hit.m_82450_())));
			}
		}
		// Scales the offset to the safe distance, so with no hits the desired position comes back
		// unchanged.
		return focus.m_82549_(delta.m_82490_(safe / length));
	}
}
