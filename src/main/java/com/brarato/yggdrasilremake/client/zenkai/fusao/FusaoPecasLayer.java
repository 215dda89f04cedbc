package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.dragonminez.common.hair.HairManager;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoCores;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoRacas;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Desenha sobre o jogador as peças da raça do espectador do look de fusão, na âncora (osso) certa,
 * e o brinco Pothala na mão. Copia a pose dos ossos do jogador para as peças acompanharem o corpo.
 */
public final class FusaoPecasLayer<T extends AbstractClientPlayer & GeoAnimatable>
		extends GeoRenderLayer<T> {

	private static final ResourceLocation ACESSORIOS = new ResourceLocation(
			"dragonminez", "geo/entity/races/accesories.geo.json");

	/** Quanto as peças do topo sobem quando o jogador tem cabelo. */
	private static final float SOBE_CABELO = 5f;

	public FusaoPecasLayer(GeoRenderer<T> renderer) {
		super(renderer);
	}

	/**
	 * Called once per bone. Only head, body and both arm bones draw anything, so each race piece
	 * is drawn only while its anchor bone is being visited.
	 */
	@Override
	public void renderForBone(PoseStack pose, T animatable, GeoBone bone, RenderType renderType,
							  MultiBufferSource bufferSource, VertexConsumer ignoredBuffer,
							  float partialTick, int packedLight, int packedOverlay) {
		String ancora = bone.getName();
		// braços = brinco na mão; cabeça/corpo = peças da raça.
		boolean cabeca = "head".equals(ancora);
		boolean corpo = "body".equals(ancora);
		boolean braco = "right_arm".equals(ancora) || "left_arm".equals(ancora);
		if (!cabeca && !corpo && !braco) return;
		// Nothing is drawn when either m_5833_ or m_20145_ holds for the player.
		if (animatable.m_5833_() || animatable.m_20145_()) return;
		// em qualquer saída, pede de novo o buffer do RenderType original
		try {
			if (braco) {
				brincoNaMao(pose, animatable, ancora, bufferSource, partialTick, packedLight);
				return;
			}
			FusaoLook look = ClientFusao.look(animatable);
			if (look == null || look.espectador().isEmpty()) return;
			BakedGeoModel modeloJogador = getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable));
		StatsData d = StatsProvider.get(StatsCapability.INSTANCE, animatable).orElse(null);
		// Hair counts only if the character may use hair and has a non-empty hair base; with no
		// stats, hair is false.
		boolean temCabelo = d != null && HairManager.canUseHair(d.getCharacter())
				&& d.getCharacter().getHairBase() != null && !d.getCharacter().getHairBase().isEmpty();
		FusaoRacas.Raca raca = FusaoRacas.de(look.espectador());
		for (FusaoRacas.Peca peca : raca.pecas()) {
			if (!peca.ancora().equals(ancora)) continue;
			desenhar(pose, animatable, modeloJogador, bufferSource, peca, look, raca,
					pele(look, d), temCabelo && peca.topo(), partialTick, packedLight);
		}
		} finally {
			// Drawing here requests buffers for other render types. Asking again for renderType on
			// every exit, including early returns and exceptions, hands the caller back the buffer
			// it was using.
			bufferSource.m_6299_(renderType);
		}
	}

	/**
	 * Desenha uma peça da raça do espectador no jogador, no estilo do look, pintada conforme a tinta
	 * da peça.
	 */
	private void desenhar(PoseStack pose, T animatable, BakedGeoModel modeloJogador,
						  MultiBufferSource bufferSource, FusaoRacas.Peca peca, FusaoLook look,
						  FusaoRacas.Raca raca, float[] pele, boolean sobeCabelo,
						  float partialTick, int packedLight) {
		// An empty style becomes "0" in the model path, e.g. "x_*.geo.json" becomes
		// "x_0.geo.json". In the bone name, an empty style gives "1", and a style "3" gives a bone
		// named exactly "3".
		String estilo = look.estilo().isEmpty() ? "0" : look.estilo();
		String modelo = peca.modelo().replace("*", estilo);
		// `*` no osso: sem estilo vira "1"; com estilo, o osso é o próprio estilo.
		String osso = peca.osso().contains("*")
				? (look.estilo().isEmpty() ? peca.osso().replace("*", "1") : look.estilo())
				: peca.osso();

		BakedGeoModel m = getGeoModel().getBakedModel(ResourceLocation.m_135820_(modelo));
		if (m == null) return;
		GeoBone alvo = m.getBone(osso).orElse(null);
		if (alvo == null) return;
		// This writes into the baked piece model's bones every frame, so the piece follows the
		// player's current pose.
		copiarPose(alvo, modeloJogador);

		float[] cor = switch (peca.tinta()) {
			case NENHUMA -> new float[]{1f, 1f, 1f};
			case FIXA -> FusaoCores.deArgb(peca.corFixa());
			case COR2 -> FusaoCores.deArgb(look.cor2());
			case PELE -> peca.modelo().contains("raceparts")
					// raceparts usa a cor da pele direto
					? pele
					: FusaoCores.puxarTinta(new float[]{1f, 1f, 1f}, raca.mediaPele(), pele);
		};

		// peças de pele fora de raceparts desenham em camadas, com as texturas do espectador
		List<FusaoPele.Camada> camadas = peca.tinta() == FusaoRacas.Tinta.PELE && !peca.modelo().contains("raceparts")
				? FusaoPele.camadasDoEspectador(look, getGeoModel()) : List.of();
		// If any layer texture is not ready, the whole piece is skipped this frame rather than
		// drawn partly.
		for (FusaoPele.Camada c : camadas) if (!FusaoPele.pronta(c.tex())) return;       // só desenha com as texturas PRONTAS
		ResourceLocation unica = camadas.isEmpty() ? ResourceLocation.m_135820_(peca.textura()) : null;
		if (unica != null && !FusaoPele.pronta(unica)) return;

		// com cabelo, as peças do topo sobem SOBE_CABELO; a posição volta ao final
		float y0 = alvo.getPosY();
		if (sobeCabelo) alvo.setPosY(y0 + SOBE_CABELO);
		try {
			if (!camadas.isEmpty()) {
				for (int i = 0; i < camadas.size(); i++) {
					// a 1ª camada usa a cor da peça; as demais, a própria cor
					float[] c = i == 0 ? cor : camadas.get(i).cor();
					RenderType tipo = RenderType.m_110458_(camadas.get(i).tex());
					getRenderer().renderRecursively(pose, animatable, alvo, tipo, bufferSource,
							bufferSource.m_6299_(tipo), true, partialTick, packedLight,
							OverlayTexture.f_118083_, c[0], c[1], c[2], 1f);
				}
			} else {
				// textura única: raceparts e demais peças usam render types diferentes
				RenderType tipo = peca.modelo().contains("raceparts")
						? RenderType.m_110473_(unica)
						: RenderType.m_110458_(unica);
				getRenderer().renderRecursively(pose, animatable, alvo, tipo, bufferSource,
						bufferSource.m_6299_(tipo), true, partialTick, packedLight,
						OverlayTexture.f_118083_, cor[0], cor[1], cor[2], 1f);
			}
		} finally {
			alvo.setPosY(y0);
		}
	}

	/**
	 * Cor da pele: sem cor no look, a do personagem (branco se ele não tiver); senão a do look.
	 */
	private static float[] pele(FusaoLook look, StatsData d) {
		// A look colour of 0 means "none"; with no stats, it still goes through deArgb(0).
		if (look.corPele() == 0 && d != null) {
			float[] c = d.getCharacter().getRgbBodyColor();
			// This returns a copy, so changes to the result do not reach the character's array.
			return c == null ? new float[]{1f, 1f, 1f} : c.clone();
		}
		return FusaoCores.deArgb(look.corPele());
	}

	/**
	 * Desenha o brinco Pothala (amarelo ou verde, conforme os stats) na mão do jogador, no braço
	 * indicado pela cena, quando ClientFusao pede.
	 */
	private void brincoNaMao(PoseStack pose, T animatable, String ancora,
							 MultiBufferSource bufferSource, float partialTick, int packedLight) {
		if (!ClientFusao.brincoNaMao(animatable)) return;
		ClientFusao.Cena c = ClientFusao.cenaDe(animatable);
		boolean esq = ClientFusao.esquerda(c, animatable);
		// When esquerda holds, the earring goes on right_arm with bone pothala_right; otherwise it
		// goes on left_arm with pothala_left.
		if (!ancora.equals(esq ? "right_arm" : "left_arm")) return;     // só no braço escolhido pela cena
		BakedGeoModel m = getGeoModel().getBakedModel(ACESSORIOS);
		if (m == null) return;
		GeoBone brinco = m.getBone(esq ? "pothala_right" : "pothala_left").orElse(null);
		if (brinco == null) return;
		String cor = "yellow";
		StatsData d = StatsProvider.get(StatsCapability.INSTANCE, animatable).orElse(null);
		// Green only if the stored colour contains "green"; null or anything else stays yellow,
		// e.g. "textures/entity/races/yellowpothala.png".
		if (d != null && d.getStatus().getPothalaColor() != null
				&& d.getStatus().getPothalaColor().contains("green")) cor = "green";
		RenderType tipo = RenderType.m_110458_(
				new ResourceLocation("dragonminez", "textures/entity/races/" + cor + "pothala.png"));
		pose.m_85836_();
		// desloca o brinco até a mão, do lado certo (em blocos)
		pose.m_252880_((esq ? 1.5F : -1.5F) / 16.0F, -14.0F / 16.0F, 0.5F / 16.0F);
		getRenderer().renderRecursively(pose, animatable, brinco, tipo, bufferSource,
				bufferSource.m_6299_(tipo), true, partialTick, packedLight,
				OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
		pose.m_85849_();
	}

	/**
	 * Copia rotação, posição, pivô e escala dos ossos do modelo do jogador, por nome, para o osso da
	 * peça e seus ancestrais. Ossos sem par no modelo do jogador ficam como estão.
	 */
	private static void copiarPose(GeoBone destino, BakedGeoModel origem) {
		// This walks from the piece bone up to the root, so ancestor transforms match the player's
		// too.
		for (GeoBone b = destino; b != null; b = b.getParent()) {
			GeoBone alvo = b;
			origem.getBone(alvo.getName()).ifPresent(o -> {
				alvo.setRotX(o.getRotX());
				alvo.setRotY(o.getRotY());
				alvo.setRotZ(o.getRotZ());
				alvo.setPosX(o.getPosX());
				alvo.setPosY(o.getPosY());
				alvo.setPosZ(o.getPosZ());
				alvo.setPivotX(o.getPivotX());
				alvo.setPivotY(o.getPivotY());
				alvo.setPivotZ(o.getPivotZ());
				alvo.setScaleX(o.getScaleX());
				alvo.setScaleY(o.getScaleY());
				alvo.setScaleZ(o.getScaleZ());
			});
		}
	}
}
