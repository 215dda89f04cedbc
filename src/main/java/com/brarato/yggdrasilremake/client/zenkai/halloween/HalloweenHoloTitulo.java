/*
 * Scans the client level's entities once per frame, after translucent blocks and outside the Iris
 * shadow pass. Each text display whose text starts with a prefix and lies within range is parsed
 * into line count, subtitle, title and optional colours. Each one found is drawn as a large
 * outlined title, a smaller subtitle above it and six "+" signs that bob beside it. All of them
 * share one buffer source, which is flushed once at the end.
 */
package com.brarato.yggdrasilremake.client.zenkai.halloween;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * "Holograma de Halloween": um {@link Display.TextDisplay} cujo nome começa com o prefixo é desenhado
 * acima da entidade — título OUTLINED e grande, subtítulo menor, e sinais "+" espalhados na
 * horizontal com um wave suave. Nomes com {@link #PREFIXO_COR} embutem as próprias cores
 * (hex {@code RRGGBB}).
 */
public final class HalloweenHoloTitulo {
	private HalloweenHoloTitulo() {}

	/**
	 * Plain format is "zkholo|lines|subtitle|title", so the title, being the last field, keeps any
	 * further "|".
	 */
	public static final String PREFIXO = "zkholo|";
	/**
	 * Coloured format appends three hex RRGGBB fields: main, border and detail.
	 */
	public static final String PREFIXO_COR = "zkholoc|";

	// Fonte do Zenkai Extra.
	private static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "claim"));
	private static final float ESCALA_PAINEL = 1.6f;
	private static final float PX = 0.025f;
	private static final int PRINCIPAL = 0xFF8A2E, BORDA = 0x2A0B33, DETALHE = 0xB98AF0;
	private static final String SINAL = "+";
	// Distância máxima, em blocos, até a câmera.
	private static final double ALCANCE = 48;

	@SubscribeEvent
	public static void onRender(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
		if (IrisShadowPassCheck.isShadowPass()) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
		Vec3 cam = event.getCamera().m_90583_();
		MultiBufferSource.BufferSource buffers = null;
		for (Entity e : mc.f_91073_.m_104735_()) {
			if (!(e instanceof Display.TextDisplay display) || display.m_7770_() == null) continue;
			String serializado = display.m_7770_().getString();
			boolean comCor = serializado.startsWith(PREFIXO_COR);
			if (!comCor && !serializado.startsWith(PREFIXO)) continue;
			// Compares squared distance against 48² = 2304, avoiding a square root.
			if (display.m_20238_(cam) > ALCANCE * ALCANCE) continue;
			String[] partes = serializado.split("\\|", comCor ? 7 : 4);
			if (partes.length < (comCor ? 7 : 4)) continue;
			int[] cores = {PRINCIPAL, BORDA, DETALHE};
			if (comCor) {
				try {
					// The mask drops any alpha digits, since alpha is OR'd in at draw time; one
					// bad hex skips the whole display.
					for (int i = 0; i < 3; i++) cores[i] = Integer.parseInt(partes[4 + i].trim(), 16) & 0x00FFFFFF;
				} catch (NumberFormatException ignorado) {
					continue;
				}
			}
			int linhas;
			try {
				// The line count only sets how high the title floats; it is forced to at least 1,
				// and non-numbers skip the display.
				linhas = Math.max(1, Integer.parseInt(partes[1]));
			} catch (NumberFormatException ignorado) {
				continue;
			}
			// The buffer is fetched only when some display qualifies; otherwise nothing is
			// flushed.
			if (buffers == null) buffers = mc.m_91269_().m_110104_();
			desenhar(mc, event, cam, display, linhas, partes[2], partes[3], cores, buffers);
		}
		if (buffers != null) buffers.m_109911_();
	}

	private static void desenhar(Minecraft mc, RenderLevelStageEvent event, Vec3 cam, Entity display,
			int linhas, String rotulo, String titulo, int[] cores, MultiBufferSource buffers) {
		Font font = mc.f_91062_;
		Component t = Component.m_237113_(titulo).m_130948_(FONTE.m_131136_(true));
		int largura = font.m_92852_(t);
		// Two lines give (2*10+1)*0.025*1.6 = 0.84 blocks, plus the 0.12 lift below.
		float topo = (linhas * 10 + 1) * PX * ESCALA_PAINEL;
		float escala = 0.084f;
		float tempo = display.f_19797_ + event.getPartialTick();
		PoseStack pose = event.getPoseStack();
		pose.m_85836_();
		pose.m_85837_(display.m_20185_() - cam.f_82479_, display.m_20186_() - cam.f_82480_, display.m_20189_() - cam.f_82481_);
		pose.m_252781_(mc.m_91290_().m_253208_());
		pose.m_252880_(0.0f, topo + 0.12f, 0.0f);
		// Negative x and y make glyphs read upright and left to right; the title then sits at
		// 0.084 of a block per font unit.
		pose.m_85841_(-escala, -escala, escala);
		float x = -largura / 2f;
		// Fill uses the main colour and outline the border colour, both forced opaque; 15728880 is
		// full-bright light.
		font.m_168645_(t.m_7532_(), x, -8, 0xFF000000 | cores[0], 0xFF000000 | cores[1],
				pose.m_85850_().m_252922_(), buffers, 15728880);
		pose.m_85836_();
		// Negative y is upward after the flip, so the subtitle sits 18 units above the title at
		// 0.35 size.
		pose.m_252880_(0.0f, -18.0f, 0.0f); pose.m_85841_(0.35f, 0.35f, 0.35f);
		Component sub = Component.m_237113_(rotulo).m_130948_(FONTE);
		texto(font, sub, -font.m_92852_(sub) / 2f, 0, 0xFF000000 | cores[2], pose, buffers);
		pose.m_85849_();
		Component sinal = Component.m_237113_(SINAL).m_130948_(FONTE);
		for (int i = 0; i < 6; i++) {
			float lado = i % 2 == 0 ? -1 : 1;
			// Even i go left and odd i go right, and each pair steps 4 units further out. For
			// width 100 and i = 2: -(50+5+4) = -59, minus the sign's width so its right edge ends
			// there.
			float px = lado * (largura / 2f + 5 + (i / 2) * 4) - (lado < 0 ? font.m_92852_(sinal) : 0);
			// Each sign swings ±5 units around y -6, with its phase offset by 1.7 radians per
			// index.
			float py = (float) (-6 + Math.sin(tempo * 0.035 + i * 1.7) * 5);
			// Alpha 0xBF makes the signs about 75% opaque.
			texto(font, sinal, px, py, 0xBF000000 | cores[2], pose, buffers);
		}
		pose.m_85849_();
	}

	private static void texto(Font font, Component c, float x, float y, int cor, PoseStack pose,
			MultiBufferSource buffers) {
		font.m_272077_(c, x, y, cor, false, pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL,
				0, 15728880);
	}
}
