/*
 * Saves GL state, RenderSystem's cached state and several EntityRenderDispatcher fields so a
 * nested render pass can run and then everything can be put back. capture must run once on the
 * render thread before restore or restoreDestination, and a second capture before restore throws.
 * Matrix and vector values are copied into owned objects, while the live objects are also kept, so
 * restore writes the old numbers back into the same instances and reinstalls them. restore runs
 * each group of steps even if earlier ones throw, finishes with framebuffers, viewport and
 * scissor, and then re-arms the snapshot. restoreDestination can also be called alone to rebind
 * just the original framebuffers, viewport and scissor.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.BlendMode;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.brarato.yggdrasilremake.mixin.client.esc.BlendModeEscAccessor;
import com.brarato.yggdrasilremake.mixin.client.esc.EntityRenderDispatcherEscAccessor;
import com.brarato.yggdrasilremake.mixin.client.esc.RenderSystemLightsAccessor;
import com.brarato.yggdrasilremake.mixin.client.esc.ShaderInstanceEscAccessor;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Captures the OpenGL and global renderer state into preallocated buffers and restores it afterwards;
 * every restore step runs even when an earlier one fails.
 */
final class EscRenderState {
	/**
	 * Scratch buffers for glGet*v reads; four entries fit the largest read here (viewport, scissor
	 * box, clear color and color mask).
	 */
	private final IntBuffer integers = BufferUtils.createIntBuffer(4);
	private final FloatBuffer floats = BufferUtils.createFloatBuffer(4);
	private final ByteBuffer booleans = BufferUtils.createByteBuffer(4);

	private final int[] viewport = new int[4];
	private final int[] scissorBox = new int[4];
	/**
	 * Entries 0-6 hold func, ref, value mask, write mask, fail op, depth-fail op and depth-pass
	 * op, in the order restoreStencil passes them back.
	 */
	private final int[] stencilFront = new int[7];
	private final int[] stencilBack = new int[7];
	private final boolean[] colorMask = new boolean[4];
	private final float[] shaderColor = new float[4];
	private final float[] fogColor = new float[4];
	private final float[] clearColor = new float[4];
	/**
	 * One entry per texture unit 0-11: RenderSystem's shader texture id and GL's actual 2D binding
	 * for that unit.
	 */
	private final int[] shaderTextures = new int[12];
	private final int[] textureBindings = new int[12];

	/**
	 * Owned copies of the values; the matching *Reference fields hold the live objects that
	 * restore refills and reinstalls.
	 */
	private final Matrix4f projection = new Matrix4f();
	private final Matrix4f savedProjection = new Matrix4f();
	private final Matrix4f modelView = new Matrix4f();
	private final Matrix4f stackPose = new Matrix4f();
	private final Matrix4f texture = new Matrix4f();
	private final Matrix3f inverseView = new Matrix3f();
	private final Matrix3f stackNormal = new Matrix3f();
	private final Quaternionf cameraOrientation = new Quaternionf();
	private final Vector3f firstLight = new Vector3f();
	private final Vector3f secondLight = new Vector3f();
	/**
	 * Built once and reads this.shader only when invoked, so it yields whatever shader capture
	 * stored.
	 */
	private final Supplier<ShaderInstance> restoredShader = () -> this.shader;

	/**
	 * True from the end of a successful capture until restore finishes; it blocks a double capture
	 * and turns restore calls without a capture into no-ops.
	 */
	private boolean captured;
	private boolean scissor;
	private boolean blend;
	private boolean depth;
	private boolean depthWrite;
	private boolean cull;
	private boolean stencil;
	private int drawFramebuffer;
	private int readFramebuffer;
	private int activeTexture;
	private int activeTextureBinding;
	private int program;
	private int sourceRgb;
	private int destinationRgb;
	private int sourceAlpha;
	private int destinationAlpha;
	private int equationRgb;
	private int equationAlpha;
	private int depthFunction;
	private int cullFace;
	private int frontFace;
	private int lastShaderProgram;
	private int clearStencil;
	private float fogStart;
	private float fogEnd;
	private float glintAlpha;
	private float lineWidth;
	private FogShape fogShape;
	private ShaderInstance shader;
	private ShaderInstance lastAppliedShader;
	private BlendMode lastBlend;
	private Matrix4f projectionReference;
	private Matrix4f savedProjectionReference;
	private Matrix4f modelViewReference;
	private Matrix4f textureReference;
	private Matrix3f inverseViewReference;
	private Vector3f firstLightReference;
	private Vector3f secondLightReference;
	private VertexSorting sorting;
	private VertexSorting savedSorting;
	private EntityRenderDispatcher dispatcher;
	private boolean renderShadows;
	private boolean renderHitBoxes;
	private Quaternionf cameraOrientationReference;
	private Camera camera;
	private Level level;
	private Entity pickedEntity;

	void capture(Minecraft mc) {
		RenderSystem.assertOnRenderThread();
		if (captured) throw new IllegalStateException("Snapshot do ESC já está ativo");
		drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
		readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
		// Viewport and scissor box each come back as four ints: x, y, width, height.
		readIntegers(GL11.GL_VIEWPORT, viewport);
		readIntegers(GL11.GL_SCISSOR_BOX, scissorBox);
		scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
		blend = GL11.glIsEnabled(GL11.GL_BLEND);
		depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
		cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
		stencil = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
		stencilFront[0] = GL11.glGetInteger(GL11.GL_STENCIL_FUNC);
		stencilFront[1] = GL11.glGetInteger(GL11.GL_STENCIL_REF);
		stencilFront[2] = GL11.glGetInteger(GL11.GL_STENCIL_VALUE_MASK);
		stencilFront[3] = GL11.glGetInteger(GL11.GL_STENCIL_WRITEMASK);
		stencilFront[4] = GL11.glGetInteger(GL11.GL_STENCIL_FAIL);
		stencilFront[5] = GL11.glGetInteger(GL11.GL_STENCIL_PASS_DEPTH_FAIL);
		stencilFront[6] = GL11.glGetInteger(GL11.GL_STENCIL_PASS_DEPTH_PASS);
		stencilBack[0] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_FUNC);
		stencilBack[1] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_REF);
		stencilBack[2] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_VALUE_MASK);
		stencilBack[3] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_WRITEMASK);
		stencilBack[4] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_FAIL);
		stencilBack[5] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_PASS_DEPTH_FAIL);
		stencilBack[6] = GL11.glGetInteger(GL20.GL_STENCIL_BACK_PASS_DEPTH_PASS);
		clearStencil = GL11.glGetInteger(GL11.GL_STENCIL_CLEAR_VALUE);
		depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
		depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
		cullFace = GL11.glGetInteger(GL11.GL_CULL_FACE_MODE);
		frontFace = GL11.glGetInteger(GL11.GL_FRONT_FACE);
		sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
		destinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
		sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
		destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
		equationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
		equationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
		// Resets the position so glGetBooleanv writes from index 0; each of the four mask bytes is
		// non-zero when that channel is writable.
		booleans.clear();
		GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, booleans);
		for (int i = 0; i < colorMask.length; i++) colorMask[i] = booleans.get(i) != 0;
		readFloats(GL11.GL_COLOR_CLEAR_VALUE, clearColor);
		program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
		activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
		activeTextureBinding = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		// Querying each unit means switching GL's active texture, so the finally reselects the
		// captured unit even if a query throws.
		try {
			for (int i = 0; i < textureBindings.length; i++) {
				GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
				textureBindings[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
				shaderTextures[i] = RenderSystem.getShaderTexture(i);
			}
		} finally {
			GL13.glActiveTexture(activeTexture);
		}

		// From here, state comes from RenderSystem's and the accessors' cached values rather than
		// from GL queries.
		shader = RenderSystem.getShader();
		System.arraycopy(RenderSystem.getShaderColor(), 0, shaderColor, 0, shaderColor.length);
		System.arraycopy(RenderSystem.getShaderFogColor(), 0, fogColor, 0, fogColor.length);
		fogStart = RenderSystem.getShaderFogStart();
		fogEnd = RenderSystem.getShaderFogEnd();
		fogShape = RenderSystem.getShaderFogShape();
		glintAlpha = RenderSystem.getShaderGlintAlpha();
		lineWidth = RenderSystem.getShaderLineWidth();
		lastAppliedShader = ShaderInstanceEscAccessor.zenkai$lastAppliedShader();
		lastShaderProgram = ShaderInstanceEscAccessor.zenkai$lastProgramId();
		lastBlend = BlendModeEscAccessor.zenkai$lastApplied();
		projectionReference = RenderSystem.getProjectionMatrix();
		// set copies the numbers while the reference keeps the object, so even if the pass mutates
		// this same matrix in place, restore still has the old values to write back into it.
		projection.set(projectionReference);
		savedProjectionReference = RenderSystemLightsAccessor.zenkai$savedProjectionMatrix();
		// The saved projection can be null; it is copied only when present, and restore then hands
		// null back.
		if (savedProjectionReference != null) savedProjection.set(savedProjectionReference);
		modelViewReference = RenderSystem.getModelViewMatrix();
		modelView.set(modelViewReference);
		inverseViewReference = RenderSystem.getInverseViewRotationMatrix();
		inverseView.set(inverseViewReference);
		textureReference = RenderSystem.getTextureMatrix();
		texture.set(textureReference);
		sorting = RenderSystem.getVertexSorting();
		savedSorting = RenderSystemLightsAccessor.zenkai$savedVertexSorting();
		// restore writes these values into whichever pose is on top when it runs, so they reach
		// the same pose only if the pass pops everything it pushes.
		PoseStack.Pose top = RenderSystem.getModelViewStack().m_85850_();
		stackPose.set(top.m_252922_());
		stackNormal.set(top.m_252943_());
		// Only the first two light directions are kept, and a null entry is skipped here and in
		// restore.
		Vector3f[] lights = RenderSystemLightsAccessor.zenkai$lightDirections();
		firstLightReference = lights[0];
		secondLightReference = lights[1];
		if (firstLightReference != null) firstLight.set(firstLightReference);
		if (secondLightReference != null) secondLight.set(secondLightReference);

		dispatcher = mc.m_91290_();
		EntityRenderDispatcherEscAccessor accessor = (EntityRenderDispatcherEscAccessor) dispatcher;
		renderShadows = accessor.zenkai$shouldRenderShadow();
		renderHitBoxes = dispatcher.m_114377_();
		camera = dispatcher.f_114358_;
		level = accessor.zenkai$level();
		pickedEntity = dispatcher.f_114359_;
		// The orientation is kept both by value and by reference, like the matrices.
		cameraOrientationReference = dispatcher.m_253208_();
		cameraOrientation.set(cameraOrientationReference);
		// Set last, so a throw partway through capture leaves captured false, and restore then
		// does nothing.
		captured = true;
	}

	/**
	 * The scissor rectangle is always reapplied through enableScissor and then turned off again if
	 * scissor was off. setActualFlag then calls glEnable or glDisable directly, so GL matches even
	 * where RenderSystem's cached flag no longer reflects GL.
	 */
	void restoreDestination() {
		if (!captured) return;
		RenderSystem.assertOnRenderThread();
		GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
		GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFramebuffer);
		RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		RenderSystem.enableScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]);
		if (!scissor) RenderSystem.disableScissor();
		setActualFlag(GL11.GL_SCISSOR_TEST, scissor);
	}

	/**
	 * The nested finally blocks make every later step run after a throw. If several steps fail,
	 * Java's finally rules let the exception from the last failing step propagate.
	 */
	void restore(Minecraft mc) {
		if (!captured) return;
		RenderSystem.assertOnRenderThread();
		try {
			try {
				restoreDispatcher();
			} finally {
				try {
					restoreMatricesAndLights();
				} finally {
					try {
						restoreShaderAndTextures();
					} finally {
						try {
							restoreFlags();
						} finally {
							restoreStencil();
						}
					}
				}
			}
		} finally {
			// The destination step sits outside the whole chain, so framebuffers, viewport and
			// scissor are rebound even if every other group fails.
			try {
				restoreDestination();
			} finally {
				// Cleared in the innermost finally so a new capture is allowed even after
				// failures, and the entity, level, camera and shader objects are no longer held.
				captured = false;
				shader = lastAppliedShader = null;
				lastBlend = null;
				dispatcher = null;
				camera = null;
				level = null;
				pickedEntity = null;
				cameraOrientationReference = null;
			}
		}
	}

	/**
	 * The captured orientation object is refilled before it is passed back, so the dispatcher gets
	 * the same Quaternionf instance with its old values.
	 */
	private void restoreDispatcher() {
		dispatcher.m_114468_(renderShadows);
		dispatcher.m_114473_(renderHitBoxes);
		dispatcher.m_114406_(level);
		dispatcher.f_114358_ = camera;
		dispatcher.f_114359_ = pickedEntity;
		cameraOrientationReference.set(cameraOrientation);
		dispatcher.m_252923_(cameraOrientationReference);
	}

	/**
	 * Each live matrix is refilled from its copy and then reinstalled through the accessor, so
	 * RenderSystem points at the original objects even if the pass swapped in new ones.
	 */
	private void restoreMatricesAndLights() {
		projectionReference.set(projection);
		RenderSystemLightsAccessor.zenkai$projectionMatrix(projectionReference);
		RenderSystemLightsAccessor.zenkai$vertexSorting(sorting);
		if (savedProjectionReference != null) savedProjectionReference.set(savedProjection);
		RenderSystemLightsAccessor.zenkai$savedProjectionMatrix(savedProjectionReference);
		RenderSystemLightsAccessor.zenkai$savedVertexSorting(savedSorting);
		modelViewReference.set(modelView);
		RenderSystemLightsAccessor.zenkai$modelViewMatrix(modelViewReference);
		inverseViewReference.set(inverseView);
		RenderSystemLightsAccessor.zenkai$inverseViewRotationMatrix(inverseViewReference);
		textureReference.set(texture);
		RenderSystemLightsAccessor.zenkai$textureMatrix(textureReference);
		// The top pose is fetched again here, not taken from capture.
		PoseStack.Pose top = RenderSystem.getModelViewStack().m_85850_();
		top.m_252922_().set(stackPose);
		top.m_252943_().set(stackNormal);
		if (firstLightReference != null) firstLightReference.set(firstLight);
		if (secondLightReference != null) secondLightReference.set(secondLight);
		// Passes the captured light references, which may be null if capture found none.
		RenderSystem.setShaderLights(firstLightReference, secondLightReference);
	}

	private void restoreShaderAndTextures() {
		RenderSystem.setShader(restoredShader);
		RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
		RenderSystem.setShaderFogColor(fogColor[0], fogColor[1], fogColor[2], fogColor[3]);
		RenderSystem.setShaderFogStart(fogStart);
		RenderSystem.setShaderFogEnd(fogEnd);
		RenderSystem.setShaderFogShape(fogShape);
		RenderSystem.setShaderGlintAlpha(glintAlpha);
		RenderSystem.lineWidth(lineWidth);
		// Both RenderSystem's cached binding and GL's real binding are set per unit, because the
		// pass may have changed either one without the other.
		for (int i = 0; i < textureBindings.length; i++) {
			RenderSystem.setShaderTexture(i, shaderTextures[i]);
			RenderSystem.activeTexture(GL13.GL_TEXTURE0 + i);
			GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
			RenderSystem.bindTexture(textureBindings[i]);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureBindings[i]);
		}
		// The captured active unit is selected last, so it stays selected afterwards.
		RenderSystem.activeTexture(activeTexture);
		GL13.glActiveTexture(activeTexture);
		// If the captured active unit lies outside 0-11 (for example GL_TEXTURE0+15), the loop
		// never rebound it, so the 2D binding read at capture is restored on it directly.
		if (activeTexture < GL13.GL_TEXTURE0 || activeTexture >= GL13.GL_TEXTURE0 + textureBindings.length) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, activeTextureBinding);
		}
		// The program is bound straight through GlStateManager, and the accessors' last-applied
		// shader and program id are reset to the captured values to match.
		GlStateManager._glUseProgram(program);
		ShaderInstanceEscAccessor.zenkai$lastAppliedShader(lastAppliedShader);
		ShaderInstanceEscAccessor.zenkai$lastProgramId(lastShaderProgram);
	}

	/**
	 * Each capability is set through RenderSystem for its cache and then directly in GL, so the
	 * two agree whatever the pass did to either.
	 */
	private void restoreFlags() {
		if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
		setActualFlag(GL11.GL_BLEND, blend);
		RenderSystem.blendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
		GL14.glBlendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
		GL20.glBlendEquationSeparate(equationRgb, equationAlpha);
		if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
		setActualFlag(GL11.GL_DEPTH_TEST, depth);
		RenderSystem.depthFunc(depthFunction);
		GL11.glDepthFunc(depthFunction);
		RenderSystem.depthMask(depthWrite);
		GL11.glDepthMask(depthWrite);
		if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
		setActualFlag(GL11.GL_CULL_FACE, cull);
		GL11.glCullFace(cullFace);
		GL11.glFrontFace(frontFace);
		RenderSystem.colorMask(colorMask[0], colorMask[1], colorMask[2], colorMask[3]);
		GL11.glColorMask(colorMask[0], colorMask[1], colorMask[2], colorMask[3]);
		RenderSystem.clearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
		// The clear depth is always reset to 1.0; it is not read at capture.
		RenderSystem.clearDepth(1.0D);
		// Resets the tracked last-applied BlendMode to the one held at capture.
		BlendModeEscAccessor.zenkai$lastApplied(lastBlend);
	}

	/**
	 * RenderSystem receives only the front-face values for its cache, then GL gets separate front
	 * and back settings, so a back-face setup that differs from the front is kept.
	 */
	private void restoreStencil() {
		RenderSystem.stencilFunc(stencilFront[0], stencilFront[1], stencilFront[2]);
		RenderSystem.stencilMask(stencilFront[3]);
		RenderSystem.stencilOp(stencilFront[4], stencilFront[5], stencilFront[6]);
		GL20.glStencilFuncSeparate(GL11.GL_FRONT, stencilFront[0], stencilFront[1], stencilFront[2]);
		GL20.glStencilMaskSeparate(GL11.GL_FRONT, stencilFront[3]);
		GL20.glStencilOpSeparate(GL11.GL_FRONT, stencilFront[4], stencilFront[5], stencilFront[6]);
		GL20.glStencilFuncSeparate(GL11.GL_BACK, stencilBack[0], stencilBack[1], stencilBack[2]);
		GL20.glStencilMaskSeparate(GL11.GL_BACK, stencilBack[3]);
		GL20.glStencilOpSeparate(GL11.GL_BACK, stencilBack[4], stencilBack[5], stencilBack[6]);
		RenderSystem.clearStencil(clearStencil);
		// The stencil test flag is set only directly in GL, after all stencil functions and ops
		// are back.
		setActualFlag(GL11.GL_STENCIL_TEST, stencil);
	}

	/**
	 * Clears the scratch buffer so the query writes from index 0, then copies destination.length
	 * values; destination must have at most the buffer's four entries.
	 */
	private void readIntegers(int name, int[] destination) {
		integers.clear();
		GL11.glGetIntegerv(name, integers);
		for (int i = 0; i < destination.length; i++) destination[i] = integers.get(i);
	}

	private void readFloats(int name, float[] destination) {
		floats.clear();
		GL11.glGetFloatv(name, floats);
		for (int i = 0; i < destination.length; i++) destination[i] = floats.get(i);
	}

	/**
	 * Bypasses RenderSystem's cached flags and changes GL's capability state directly.
	 */
	private static void setActualFlag(int flag, boolean enabled) {
		if (enabled) GL11.glEnable(flag); else GL11.glDisable(flag);
	}
}
