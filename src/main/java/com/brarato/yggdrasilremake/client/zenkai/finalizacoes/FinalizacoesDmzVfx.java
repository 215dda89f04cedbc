package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.dragonminez.client.init.entities.model.ki.SPDragonFistModel;
import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.client.systems.impactframes.ImpactFrame;
import com.dragonminez.client.systems.impactframes.ImpactFramesHandler;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.dragonminez.common.init.entities.ki.SPDragonFistEntity;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaGokuEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.memoria.FaxinaDmz;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Os efeitos de combate do DMZ, como entidades do mod de verdade — o mesmo jeito
 * com que o jogo desenha raio de ki, bola de ki e a explosão.
 *
 * Se algum desses falhar ao montar ou ao desenhar, é desligado e a luta segue
 * sem ele.
 */
@OnlyIn(Dist.CLIENT)
final class FinalizacoesDmzVfx {

    private FinalizacoesDmzVfx() {}

    // Ids de entidade fixos e negativos, fora dos ids de verdade do mundo.
    private static final int ID_AURA = -743201;
    private static final int ID_DRAGAO = -743202;

    /** Ligado quando a montagem falhou; desliga os efeitos até o próximo {@code limpar}. */
    private static boolean quebrou;

    /** Relógio dos efeitos, em ticks. Só para a animação andar. */
    private static int relogio;

    private static Onda onda;
    private static SoAura soAura;
    private static DBSagasEntity boneco;
    private static KiExplosionVisualEntity explosao;
    private static Dragao dragao;
    private static DragaoRenderer dragaoRenderer;

    /* ============================== As entidades-vistas ============================== */

    /** O raio e a bola. */
    private static final class Onda extends KiWaveEntity {
		/**
		 * The beam length comes from here, set by raio on each draw.
		 */
		float comprimento;

		Onda(ClientLevel mundo) {
			super(MainEntities.KI_WAVE.get(), mundo);
			this.setKiRenderType(1);
			this.setKiDamage(0f);
			// A lifetime far beyond any fight, with no damage, so the entity only serves as
			// something to render.
			this.setMaxLife(1_000_000);
			this.setFireTick(0);
			this.setCastWave(0);
		}

		@Override
		public float getBeamLength() {
			return comprimento;
		}

		public float getFixedYaw() {
			return this.m_146908_();
		}

		public float getFixedPitch() {
			return this.m_146909_();
		}
	}

    /** Só a aura, sem nada do boneco por cima. */
    private static final class SoAura extends DBSagasRenderer<DBSagasEntity> {
		SoAura(EntityRendererProvider.Context contexto) {
			super(contexto);
		}

		@Override
		public void actuallyRender(PoseStack pose, DBSagasEntity entidade, BakedGeoModel modelo, RenderType tipo, MultiBufferSource buffers,
				VertexConsumer buffer, boolean deNovo, float parcial, int luz, int overlay,
				float r, float g, float b, float alfa) {
		}

		@Override
		public void applyRenderLayers(PoseStack pose, DBSagasEntity entidade, BakedGeoModel modelo, RenderType tipo,
				MultiBufferSource buffers, VertexConsumer buffer, float parcial, int luz, int overlay) {
		}

		@Override
		public boolean m_6512_(DBSagasEntity entidade) {
			return false;
		}

		// Repassa a chamada genérica do dispatcher para o render tipado.
		@Override
		public void m_7392_(Entity entity, float rotacao, float parcial, PoseStack stack, MultiBufferSource source, int luz) {
			super.render((DBSagasEntity) entity, rotacao, parcial, stack, source, luz);
		}

		public ResourceLocation m_5478_(Entity entity) {
			return super.getTextureLocation((DBSagasEntity) entity);
		}
	}

    /** O dragão do {@code SPDragonFistEntity}, com yaw e pitch travados de fora. */
    private static final class Dragao extends SPDragonFistEntity {
		float yaw;
		float pitch;

		Dragao(ClientLevel mundo) {
			super(MainEntities.SP_DRAGON_FIST.get(), mundo);
			this.setFiring(true);
			this.setMaxLife(1_000_000);
		}

		public float getLockedYaw() {
			return yaw;
		}

		public float getLockedPitch() {
			return pitch;
		}
	}

    /** O modelo do próprio mod, com as rotações dos gomos trocadas pelas de {@code gomos}
     *  enquanto ele está preenchido; {@code desfazer} devolve as rotações de antes. */
    private static final class DragaoModelo extends SPDragonFistModel<SPDragonFistEntity> {
		double[][] gomos;
		/**
		 * Indexed like GOMOS. A null entry means nothing was saved for that bone.
		 */
		final float[][] antes = new float[FinalizacoesDragao.GOMOS.length][];

		@Override
		public void setCustomAnimations(SPDragonFistEntity entidade, long instancia, AnimationState<SPDragonFistEntity> estado) {
			super.setCustomAnimations(entidade, instancia, estado);
			// Only the entity held in dragao gets the override, and only while gomos is set. gomos
			// must have one row of three angles in degrees per GOMOS entry.
			if (entidade == dragao && gomos != null) {
				AnimationProcessor<SPDragonFistEntity> proc = this.getAnimationProcessor();
				for (int k = 0; k < FinalizacoesDragao.GOMOS.length; k++) {
					CoreGeoBone osso = proc.getBone(FinalizacoesDragao.GOMOS[k]);
					if (osso != null) {
						// The current rotation is saved before it is overwritten so desfazer can
						// put it back.
						antes[k] = new float[]{osso.getRotX(), osso.getRotY(), osso.getRotZ()};
						osso.setRotX((float) Math.toRadians(gomos[k][0]));
						osso.setRotY((float) Math.toRadians(gomos[k][1]));
						osso.setRotZ((float) Math.toRadians(gomos[k][2]));
					}
				}
			}
		}

		void desfazer() {
			AnimationProcessor<SPDragonFistEntity> proc = this.getAnimationProcessor();
			for (int k = 0; k < FinalizacoesDragao.GOMOS.length; k++) {
				if (antes[k] != null) {
					CoreGeoBone osso = proc.getBone(FinalizacoesDragao.GOMOS[k]);
					if (osso != null) {
						osso.setRotX(antes[k][0]);
						osso.setRotY(antes[k][1]);
						osso.setRotZ(antes[k][2]);
					}
					antes[k] = null;
				}
			}
		}
	}

    private static final class DragaoRenderer extends GeoEntityRenderer<SPDragonFistEntity> {
		final DragaoModelo modelo;

		float alfa = 1f;

		DragaoRenderer(EntityRendererProvider.Context contexto, DragaoModelo modelo) {
			super(contexto, modelo);
			this.modelo = modelo;
		}

		@Override
		public RenderType getRenderType(SPDragonFistEntity entidade, ResourceLocation textura, MultiBufferSource buffers, float parcial) {
			return RenderType.m_234338_(textura);
		}

		@Override
		public Color getRenderColor(SPDragonFistEntity entidade, float parcial, int luz) {
			// Levemente translúcido.
			return Color.ofRGBA(1f, 1f, 1f, Math.max(0f, Math.min(1f, alfa)) * 0.85f);
		}
	}

    /* ============================== Ciclo de vida ============================== */

    /** Monta as entidades no primeiro uso e de novo quando o mundo do cliente muda. */
    private static boolean pronto() {
		if (quebrou) return false;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return false;
		// The entities are reused while they belong to the current client world. A world change,
		// or a null onda, rebuilds every entity, but the two renderers are built only once because
		// they are created only while null.
		if (onda != null && onda.m_9236_() == mc.f_91073_) return true;
		try {
			onda = new Onda(mc.f_91073_);
			EntityRendererProvider.Context contexto = new EntityRendererProvider.Context(mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
					mc.m_91290_().m_234586_(), mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
			if (soAura == null) soAura = new SoAura(contexto);
			if (dragaoRenderer == null) dragaoRenderer = new DragaoRenderer(contexto, new DragaoModelo());
			SagaGokuEntity.SagaGokuMidSSJEntity saga = new SagaGokuEntity.SagaGokuMidSSJEntity(MainEntities.SAGA_GOKU_MID_SSJ.get(), mc.f_91073_);
			// A fixed negative id keeps this entity apart from the ids of real world entities.
			saga.m_20234_(ID_AURA);
			saga.m_21557_(true);
			saga.m_20225_(true);
			saga.setKiCharge(false);
			saga.setLightning(false);
			boneco = saga;
			explosao = new KiExplosionVisualEntity(MainEntities.KI_EXPLOSION_VISUAL.get(), mc.f_91073_);
			dragao = new Dragao(mc.f_91073_);
			dragao.m_20234_(ID_DRAGAO);
			return true;
		} catch (Throwable ex) {
			ZenkaiCore.LOGGER.warn("[Finalizacoes] os efeitos do DMZ não montaram; seguindo sem eles.", ex);
			quebrou = true;
			return false;
		}
	}

    /** Avança o relógio das animações. */
    static void tick() {
		relogio++;
		// Avança a idade do boneco da aura e alinha a posição anterior com a atual.
		if (boneco != null) {
			// The age grows by one per tick, and the previous position is set to the current one,
			// so a repositioned aura does not slide between frames.
			boneco.f_19797_++;
			boneco.f_19854_ = boneco.m_20185_();
			boneco.f_19855_ = boneco.m_20186_();
			boneco.f_19856_ = boneco.m_20189_();
		}
	}

    /** Solta os renderers pela {@code FaxinaDmz} e zera as instâncias. */
    static void limpar() {
		onda = null;
		boneco = null;
		explosao = null;
		dragao = null;
		// Clearing the flag lets the next pronto call try to build the effects again.
		quebrou = false;
		FaxinaDmz.soltar(soAura);
		FaxinaDmz.soltar(dragaoRenderer);
	}

    /* ============================== Desenho ============================== */

    /** Copia a pose da câmera e desloca até {@code em}, relativo à câmera. */
    private static PoseStack pose(RenderLevelStageEvent e, Vec3 em) {
		Vec3 cam = e.getCamera().m_90583_();
		// The camera matrices are copied so the translation and scale never touch the event's own
		// pose stack.
		PoseStack ps = new PoseStack();
		ps.m_85850_().m_252922_().set(e.getPoseStack().m_85850_().m_252922_());
		ps.m_85850_().m_252943_().set(e.getPoseStack().m_85850_().m_252943_());
		ps.m_85837_(em.f_82479_ - cam.f_82479_, em.f_82480_ - cam.f_82480_, em.f_82481_ - cam.f_82481_);
		return ps;
	}

    /** A aura em volta do {@code pes}, com a cor e o tamanho do passo. */
    static void aura(RenderLevelStageEvent e, Vec3 pes, float yaw, int cor, float escala, boolean raios, int corRaio) {
		if (!pronto() || boneco == null || soAura == null) return;
		// An aura at a scale of 0.01 or less is not drawn.
		if (escala <= 0.01f) return;
		Minecraft mc = Minecraft.m_91087_();
		try {
			boneco.setAuraColor(cor);
			boneco.setLightningColor(corRaio);
			boneco.setKiCharge(true);
			boneco.setLightning(raios);
			boneco.m_7678_(pes.f_82479_, pes.f_82480_, pes.f_82481_, yaw, 0f);
			// All body and head rotations take the same yaw, so the model has no turn to
			// interpolate.
			boneco.f_20883_ = boneco.f_20884_ = boneco.f_20885_ = boneco.f_20886_ = yaw;
			PoseStack ps = pose(e, pes);
			ps.m_85841_(escala, escala, escala);
			soAura.render(boneco, yaw, e.getPartialTick(), ps, mc.m_91269_().m_110104_(), 15728880);
		} catch (Throwable ex) {
			ZenkaiCore.LOGGER.warn("[Finalizacoes] a aura do DMZ não pôde ser desenhada; seguindo sem ela.", ex);
			// A failing aura turns off only the aura, until pronto rebuilds the entities.
			boneco = null;
		}
	}

    /** A bola de ki de verdade (a {@code KiWaveEntity} com o cast ligado), do tamanho do passo, parada no {@code c}. */
    static void bola(RenderLevelStageEvent e, Vec3 c, float r, int[] cores) {
		if (!pronto() || onda == null) return;
		if (r <= 0.005f) return;
		// cores must hold at least three colors.
		onda.setColors(cores[0], cores[1], cores[2]);
		onda.setFiring(false);    // a bola não tem comprimento: é só a esfera
		// The size is derived from the radius, e.g. r 3 gives a width of 2.
		float largura = r / 1.5f;
		onda.setCastSize(largura);
		onda.setSize(largura);
		// The ball always faces +Z; only the point matters, not the direction.
		Vec3 frente = c.m_82520_(0, 0, 1);
		desenharOnda(e, c, frente);
	}

    /** O raio de ki de verdade (a mesma onda, sem o cast, com o comprimento dela) de {@code de} até {@code ate}. */
    static void raio(RenderLevelStageEvent e, Vec3 de, Vec3 ate, float largura, int[] cores) {
		if (!pronto() || onda == null) return;
		// Skips a wave shorter than 0.01 blocks (squared distance under 1e-4) or one thinner than
		// 0.005.
		if (ate.m_82557_(de) < 1e-4 || largura <= 0.005f) return;
		onda.setColors(cores[0], cores[1], cores[2]);
		onda.setFiring(true);
		onda.setSize(largura);
		// getBeamLength returns this, so the beam spans exactly from de to ate.
		onda.comprimento = (float) ate.m_82554_(de);
		desenharOnda(e, de, ate);
	}

    /** Encaixa a onda {@code de→ate} e chama o renderer dela. */
    private static void desenharOnda(RenderLevelStageEvent e, Vec3 de, Vec3 ate) {
		Minecraft mc = Minecraft.m_91087_();
		try {
			// Aponta de {@code de} para {@code ate}; a rotação anterior fica igual à atual
			// para não haver interpolação.
			onda.f_19797_ = relogio;
			onda.m_146884_(de);
			Vec3 dir = ate.m_82546_(de);
			// Yaw is atan2(-dx, dz) and pitch is -atan2(dy, horizontal length), both in degrees.
			// For example, dir (0,0,1) gives yaw 0 and pitch 0, dir (1,0,0) gives yaw -90, and
			// straight up gives pitch -90.
			onda.m_146922_((float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_)));
			onda.m_146926_((float) -Math.toDegrees(Math.atan2(dir.f_82480_, dir.m_165924_())));
			// The previous rotation is set equal to the current one, so the renderer has nothing
			// to interpolate and the wave does not swing between frames.
			onda.f_19859_ = onda.m_146908_();
			onda.f_19860_ = onda.m_146909_();
			mc.m_91290_().m_114382_(onda).m_7392_(onda, onda.m_146908_(), e.getPartialTick(),
					pose(e, de), mc.m_91269_().m_110104_(), 15728880);
		} catch (Throwable ex) {
			ZenkaiCore.LOGGER.warn("[Finalizacoes] a onda do DMZ não pôde ser desenhada; seguindo sem ela.", ex);
			// Nulling onda makes the next pronto call build a new set of entities.
			onda = null;
		}
	}

    /** A explosão de verdade ({@code KiExplosionVisualEntity}), no {@code c}, com a vida puxada do {@code progresso}. */
    static void explosao(RenderLevelStageEvent e, Vec3 c, float raio, float progresso, int[] cores) {
		if (!pronto() || explosao == null) return;
		Minecraft mc = Minecraft.m_91087_();
		try {
			// The explosion is set up with half the given radius.
			explosao.setupExplosion(cores[0], cores[1], cores[2], raio / 2f);
			// Progress is clamped to 0..0.999, so the age stays below 25. For example, progresso
			// 0.5 gives age 12.5, which is tickCount 12 plus a partial tick of 0.5.
			float idade = Math.max(0f, Math.min(0.999f, progresso)) * 25f;
			explosao.f_19797_ = (int) idade;
			explosao.m_146884_(c);
			Vec3 cam = e.getCamera().m_90583_();
			PoseStack ps = new PoseStack();
			ps.m_85850_().m_252922_().set(e.getPoseStack().m_85850_().m_252922_());
			ps.m_85850_().m_252943_().set(e.getPoseStack().m_85850_().m_252943_());
			// The offset to the camera is passed to the dispatcher instead of being put into the
			// pose stack.
			mc.m_91290_().m_114384_(explosao, c.f_82479_ - cam.f_82479_, c.f_82480_ - cam.f_82480_,
					c.f_82481_ - cam.f_82481_, 0f, idade - (int) idade, ps,
					mc.m_91269_().m_110104_(), 15728880);
		} catch (Throwable ex) {
			ZenkaiCore.LOGGER.warn("[Finalizacoes] a explosão do DMZ não pôde ser desenhada; seguindo sem ela.", ex);
			explosao = null;
		}
	}

    /* ============================== O Dragão do Chão ============================== */

    /** O drag\u00e3o desenhado na cabe\u00e7a {@code c}, com as rota\u00e7\u00f5es dos gomos vindas de
     *  {@code FinalizacoesDragao.gomos}. */
    static void dragao(RenderLevelStageEvent e, FinalizacoesClient.Sessao s, FinalizacoesDragao.Cabeca c, double w) {
		if (!pronto() || dragao == null || dragaoRenderer == null) return;
		if (c.alfa() <= 0.01f) return;
		Minecraft mc = Minecraft.m_91087_();
		DragaoModelo m = dragaoRenderer.modelo;
		try {
			dragao.yaw = c.yaw();
			dragao.pitch = c.pitch();
			dragao.f_19797_ = relogio;
			dragao.m_146884_(c.pos());
			m.gomos = FinalizacoesDragao.gomos(s, c, w);
			dragaoRenderer.alfa = c.alfa();
			// 3.2 is passed as the default for "escala".
			float esc = (float) FinRoteiro.num(c.v(), "escala", 3.2);
			PoseStack ps = pose(e, c.pos());
			ps.m_85841_(esc, esc, esc);
			dragaoRenderer.m_7392_(dragao, 0f, e.getPartialTick(), ps, mc.m_91269_().m_110104_(), 15728880);
		} catch (Throwable ex) {
			ZenkaiCore.LOGGER.warn("[Finalizacoes] o dragão do DMZ não pôde ser desenhado; seguindo sem ele.", ex);
			// Only the dragon is turned off; the other effects keep drawing.
			dragao = null;
		} finally {
			m.gomos = null;
			m.desfazer();
		}
	}

    /* ============================== Partículas ============================== */

    // Cada chamada fica sob try-catch: uma falha nas partículas é ignorada.
    private static final Random RND = new Random();

    /** Pedras saltando do chão. */
    static void pedras(Vec3 c, double raio, int n) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return;
		try {
			for (int i = 0; i < n; i++) {
				double angulo = RND.nextDouble() * Math.PI * 2;
				// Each rock lands between 35% and 100% of raio from the center.
				double r = raio * (0.35 + 0.65 * RND.nextDouble());
				mc.f_91073_.m_7106_(MainParticles.ROCK.get(),
						c.f_82479_ + Math.cos(angulo) * r, c.f_82480_ + 0.1,
						c.f_82481_ + Math.sin(angulo) * r,
						0, 0.12 + 0.12 * RND.nextDouble(), 0);
			}
		} catch (Throwable ignorar) {}
	}

    /** O anel de poeira que se espalha em círculo. */
    static void poeira(Vec3 c, double k) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return;
		try {
			// The count is 10 + 8k, capped at 40, e.g. k 2 gives 26. From k 3.75 on it stays at
			// 40. A k of -1.25 or less gives no particles.
			int n = (int) Math.min(40, 10 + k * 8);
			for (int i = 0; i < n; i++) {
				// Angles are evenly spaced, so the ring is closed and even.
				double a = (Math.PI * 2) * i / n;
				// Outward speed grows with k, e.g. k 1 gives 0.30.
				double v = 0.18 + 0.12 * k;
				mc.f_91073_.m_7106_(MainParticles.DUST.get(),
						c.f_82479_, c.f_82480_ + 0.2, c.f_82481_,
						Math.cos(a) * v, 0.02, Math.sin(a) * v);
			}
		} catch (Throwable ignorar) {}
	}

    /** A lufada do jato — poeira nos pés, soprada para {@code tras}. */
    static void jato(Vec3 pes, Vec3 tras) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return;
		try {
			for (int i = 0; i < 3; i++) {
				mc.f_91073_.m_7106_(MainParticles.DUST.get(),
						pes.f_82479_ + (RND.nextDouble() - 0.5) * 0.8, pes.f_82480_ + 0.15,
						pes.f_82481_ + (RND.nextDouble() - 0.5) * 0.8,
						tras.f_82479_ * 0.3, 0.03, tras.f_82481_ * 0.3);
			}
		} catch (Throwable ignorar) {}
	}

    /* ============================== O tranco ============================== */

    /** Dois impact frames curtos, iguais a não ser pela última flag. Falhas são ignoradas. */
    static void impacto() {
		try {
			// Both frames share the same timing values; they differ only in the last flag.
			ImpactFramesHandler.addImpactFrame(new ImpactFrame(0.55f, 0.08f, 1, false));
			ImpactFramesHandler.addImpactFrame(new ImpactFrame(0.55f, 0.08f, 1, true));
		} catch (Throwable ignorar) {}
	}
}
