package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * O palco da Daima Kuu: um ceu-de-camera desenhado pelo shader cinema_ceu_kuu, um campo de grama com tufos, flores e
 * arvores, e um chao de longe em celulas 8x8 que some na nevoa da cor do horizonte.
 *
 * Tudo e derivado do tempo da cena (hora, dia/noite, sol, estrelas). A malha do campo e montada em CPU e so e refeita
 * quando as coordenadas do atlas mudam.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TransformCinemaDaimaKuuPalco extends RenderType {

	/**
	 * Private and never called here. The subclass only gives access to the protected render state
	 * fields used in PALCO.
	 */
	private TransformCinemaDaimaKuuPalco(String name, VertexFormat format, VertexFormat.Mode mode,
			int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);

	}

	/** Tipo de render do campo: cor e luz vem do proprio vertice. */
	private static final RenderType PALCO = m_173215_("zenkai_kuu_palco",
			DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 262144, false, false,
			RenderType.CompositeState.m_110628_()
					.m_173292_(TransformCinemaDaimaKuuPalco.f_173114_)
					.m_173290_(TransformCinemaDaimaKuuPalco.f_110145_)
					.m_110685_(TransformCinemaDaimaKuuPalco.f_110134_)
					.m_110661_(TransformCinemaDaimaKuuPalco.f_110110_)
					.m_110671_(TransformCinemaDaimaKuuPalco.f_110152_)
					.m_110677_(TransformCinemaDaimaKuuPalco.f_110154_)
					.m_110663_(TransformCinemaDaimaKuuPalco.f_110113_)
					.m_110687_(TransformCinemaDaimaKuuPalco.f_110114_)
					.m_110691_(false));

	/** Verde-medio da grama do jogo. */
	static final float[] GRAMA = {0.57f, 0.74f, 0.35f};
	/** Nevoa 50-150: mata so a borda do chao. */
	private static final float NEVOA0 = 50.0f;
	private static final float NEVOA1 = 150.0f;

	/** Cor do flash do ceu. */
	private static final float[] VERDE_CLARO = {0.94f, 1.0f, 0.84f};

	/** Shader do ceu-de-camera. Null quando o shader nao carregou: fica o ceu padrao. */
	private static ShaderInstance ceuShader;

	private static Malha campo;

	/** Malha de quads: 8 floats por vertice (x, y, z, u, v, r, g, b). */
	static final class Malha {
		/**
		 * 16384 floats hold 2048 vertices (512 quads). v() doubles the array when it is full.
		 */
		float[] d = new float[16384];
		int n;

		private void v(double x, double y, double z, float u, float v, float r, float g, float b) {
			// The check makes room for one whole vertex, so n always stays a multiple of 8.
			if (n + 8 > d.length) {
				d = Arrays.copyOf(d, d.length * 2);
			}
			// The far ground in fundo applies the same x mirror so both layers line up.
			d[n++] = (float) -x; // espelhado em x
			d[n++] = (float) y;
			d[n++] = (float) z;
			d[n++] = u;
			d[n++] = v;
			d[n++] = r;
			d[n++] = g;
			d[n++] = b;
		}

		/** Um quad, vertices em ordem de borda (0-1-2-3), com a textura inteira do sprite. */
		void quad(TextureAtlasSprite s, double[] p0, double[] p1, double[] p2, double[] p3, float r, float g, float b) {
			float u0 = s.m_118409_(), u1 = s.m_118410_(), v0 = s.m_118411_(), v1 = s.m_118412_();
			// p0→p1 takes the sprite's bottom v and p2→p3 the top, so p0-p1 must be the lower edge
			// of the quad.
			v(p0[0], p0[1], p0[2], u0, v1, r, g, b);
			v(p1[0], p1[1], p1[2], u1, v1, r, g, b);
			v(p2[0], p2[1], p2[2], u1, v0, r, g, b);
			v(p3[0], p3[1], p3[2], u0, v0, r, g, b);
		}

		/** As 6 faces de um cubo centrado: normal e os dois eixos da face. */
		private static final int[][][] FACES = {
				{{0, 1, 0}, {1, 0, 0}, {0, 0, -1}}, // topo
				{{0, -1, 0}, {1, 0, 0}, {0, 0, 1}}, // base
				{{1, 0, 0}, {0, 0, -1}, {0, 1, 0}}, // +x
				{{-1, 0, 0}, {0, 0, 1}, {0, 1, 0}}, // -x
				{{0, 0, 1}, {1, 0, 0}, {0, 1, 0}}, // +z
				{{0, 0, -1}, {-1, 0, 0}, {0, 1, 0}}, // -z
		};

		/** Um cubo girado em Y; cada face e sombreada pela normal (topo 1.0, x 0.8, z 0.64, base 0.5). */
		void caixa(TextureAtlasSprite s, double cx, double cy, double cz, double lado, double giroGraus,
				float lr, float lg, float lb) {
			double h = lado / 2.0;
			double gr = Math.toRadians(giroGraus);
			double cg = Math.cos(gr), sg = Math.sin(gr);
			for (int[][] f : FACES) {
				int[] nn = f[0], u = f[1], v = f[2];
				double[][] p = new double[4][];
				int[][] sinais = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
				for (int k = 0; k < 4; k++) {
					// The normal pushes the face out by half a side, and u and v pick the corner.
					// The order (-,-),(+,-),(+,+),(-,+) runs around the edge.
					double qx = (nn[0] + u[0] * sinais[k][0] + v[0] * sinais[k][1]) * h;
					double qy = (nn[1] + u[1] * sinais[k][0] + v[1] * sinais[k][1]) * h;
					double qz = (nn[2] + u[2] * sinais[k][0] + v[2] * sinais[k][1]) * h;
					p[k] = new double[]{cx + cg * qx + sg * qz, cy + qy, cz - sg * qx + cg * qz};
				}
				double nx = cg * nn[0] + sg * nn[2], ny = nn[1], nz = -sg * nn[0] + cg * nn[2];
				// Squared normal components weight the shade. A side face turned 45° gets 0.8·0.5
				// + 0.64·0.5 = 0.72.
				float peso = (float) (0.8 * nx * nx + 0.64 * nz * nz + (ny > 0 ? 1.0 : 0.5) * ny * ny);
				quad(s, p[0], p[1], p[2], p[3], lr * peso, lg * peso, lb * peso);
			}
		}

		/** Dois planos em cruz, 0.9 de largura: tufo de grama ou flor. */
		void cruz(TextureAtlasSprite s, double bx, double by, double bz, double alto, double giroGraus,
				float r, float g, float b) {
			for (double gg : new double[]{giroGraus, giroGraus + 90.0}) {
				double a = Math.toRadians(gg);
				// 0.45 is the half width, and the second plane is the same plane turned 90°.
				double dx = 0.45 * Math.cos(a), dz = -0.45 * Math.sin(a);
				quad(s, new double[]{bx - dx, by, bz - dz}, new double[]{bx + dx, by, bz + dz},
						new double[]{bx + dx, by + alto, bz + dz}, new double[]{bx - dx, by + alto, bz - dz},
						r, g, b);
			}
		}
	}

	/* ---- o tempo da Kuu em um ponto so ------------------------------------------ */

	/** Angulo do sol [0,1) a partir do tick. */
	static double anguloCeleste(float tick) {
		// Wraps into [0,1) even for negative ticks, so tick 6000 gives f 0 (sun at zenith) and
		// tick 0 gives 0.75. The cosine term then eases the angle: f 0.75 gives (1.5 + 0.854) / 3
		// ≈ 0.785.
		double f = ((tick / 24000d - 0.25d) % 1d + 1d) % 1d;
		double a = 0.5d - Math.cos(f * Math.PI) / 2d;
		return (f * 2d + a) / 3d;
	}

	/** Estado do ceu num instante: cores do gradiente, sol e estrelas. */
	static final class Ceu {
		final float[] ze = new float[3]; // zenite
		final float[] hz = new float[3]; // horizonte
		final float[] chao = new float[3]; // abaixo da linha
		final float[] por = new float[4]; // rgb + intensidade do por-do-sol (alfa 0 = sem)
		double[] sol = {1, 0, 0}; // direcao do sol
		float estrelas; // 0..0.5 de brilho
		float brilho; // 0 noite .. 1 dia
	}

	static Ceu ceu(float tick) {
		Ceu c = new Ceu();
		double t = anguloCeleste(TransformCinemaDaimaKuu.horaCena(tick));
		double cs = Math.cos(t * 2d * Math.PI); // alto=+1 (sol no zenite), 0=horizonte, baixo=-1
		// Brightness saturates quickly: 0.5 at the horizon (cs 0), 1 once cs ≥ 0.25, 0 once cs ≤
		// -0.25.
		float b = (float) Math.max(0d, Math.min(1d, 0.5d + 2d * cs));
		c.brilho = b;
		final float[] ze = {0.47f, 0.65f, 1.0f};
		final float[] hz = {0.75f, 0.85f, 1.0f};
		for (int i = 0; i < 3; i++) {
			c.ze[i] = ze[i] * b;
			c.hz[i] = hz[i] * (0.06f + 0.94f * b);
			c.chao[i] = c.hz[i] * 0.35f;
		}
		// Outside this window por stays all zero, so alpha 0 means no sunset tint. Inside it, w
		// runs 0..1 and alpha peaks at 1 when cs is 0, falling to 0.0001 at the window edges.
		if (cs >= -0.4d && cs <= 0.4d) { // por-do-sol dentro de +-0.4 do horizonte
			double u = cs / 0.4d;
			double w = 0.5d + 0.5d * u;
			double a = 1.0d - (1.0d - Math.sin(w * Math.PI)) * 0.99d;
			c.por[0] = (float) (0.7d + 0.3d * w);
			c.por[1] = (float) (0.2d + 0.7d * w * w);
			c.por[2] = 0.2f;
			c.por[3] = (float) (a * a);
		}
		double a = 2d * Math.PI * t;
		c.sol = new double[]{-Math.sin(a), Math.cos(a), 0};
		// Stars start at cs 0.375, reach 0.28 at the horizon and their maximum of 0.5 once cs ≤
		// -0.125.
		float n = (float) Math.max(0d, Math.min(1d, 1d - (2d * cs + 0.25d)));
		c.estrelas = n * n * 0.5f;
		return c;
	}

	/** Luz do chao neste instante: intensidade de cena + tinta do por-do-sol. */
	static float[] luzDoChao(Ceu c) {
		float b = c.brilho;
		// At night (b 0) this gives {0.18, 0.211, 0.24}, a bluish floor instead of black.
		float k = 0.24f + 0.76f * b; // piso na sombra
		float noite = 1.0f - b;
		float[] cor = {k * (1.0f - 0.25f * noite), k * (1.0f - 0.12f * noite), k};
		float al = c.por[3];
		// max(k, 0.5) keeps the sunset tint from dimming with the scene light near dusk.
		float m = 0.35f * al * Math.max(k, 0.5f);
		cor[0] = cor[0] * (1.0f - 0.35f * al) + c.por[0] * m;
		cor[1] = cor[1] * (1.0f - 0.35f * al) + c.por[1] * 0.8f * m;
		cor[2] = cor[2] * (1.0f - 0.35f * al) + c.por[2] * m;
		for (int i = 0; i < 3; i++) {
			cor[i] = Math.max(0f, Math.min(1f, cor[i]));
		}
		return cor;
	}

	/** Registra o shader do ceu; se falhar, fica o ceu do jogo. */
	static void registrar(RegisterShadersEvent e) {
		// Cleared first so a failed reload leaves the game sky. The callback sets the shader only
		// once it has loaded.
		ceuShader = null;
		try {
			e.registerShader(new ShaderInstance(e.getResourceProvider(),
							new ResourceLocation("zenkaismp", "cinema_ceu_kuu"), DefaultVertexFormat.f_85814_),
					s -> ceuShader = s);
		} catch (IOException | RuntimeException ex) {
			ZenkaiCore.LOGGER.warn("[Cinema] Ceu da Kuu indisponivel; fica o ceu do jogo.", ex);
		}
	}

	/**
	 * Pinta o ceu-de-camera cobrindo a tela, sem escrever profundidade.
	 * Uma falha desativa o shader e fica o ceu do jogo; o estado GL de antes e restaurado no fim.
	 */
	private static void desenharCeu(RenderLevelStageEvent e, Ceu c, float flash) {
		if (ceuShader == null) {
			return;
		}
		Matrix4f vista = new Matrix4f(e.getPoseStack().m_85850_().m_252922_());
		// With the translation zeroed, the sky depends only on where the camera looks, not on
		// where it stands.
		vista.setTranslation(0, 0, 0); // so rotacao: o ceu segue a camera
		// The inverse of projection × view takes screen corners back to view directions for the
		// shader.
		Matrix4f inversa = new Matrix4f(e.getProjectionMatrix()).mul(vista).invert();
		ShaderInstance anterior = RenderSystem.getShader();
		// The raw GL state is read here so the finally block can restore exactly what was set
		// before.
		boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
		boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
		boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
		boolean escreve = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
		try {
			RenderSystem.enableDepthTest();
			RenderSystem.depthFunc(GL11.GL_LEQUAL);
			// The sky must not write depth, or the field and actors drawn after it would be
			// hidden.
			RenderSystem.depthMask(false);
			RenderSystem.disableBlend();
			// Culling is off so the winding of the screen quad does not matter.
			RenderSystem.disableCull();
			ceuShader.m_173356_("InvVista").m_5679_(inversa);
			ceuShader.m_173356_("Ze").m_5889_(c.ze[0], c.ze[1], c.ze[2]);
			ceuShader.m_173356_("Hz").m_5889_(c.hz[0], c.hz[1], c.hz[2]);
			ceuShader.m_173356_("Chao").m_5889_(c.chao[0], c.chao[1], c.chao[2]);
			ceuShader.m_173356_("Por").m_5805_(c.por[0], c.por[1], c.por[2], c.por[3]);
			ceuShader.m_173356_("SolD").m_5889_((float) c.sol[0], (float) c.sol[1], (float) c.sol[2]);
			ceuShader.m_173356_("Estrelas").m_5985_(c.estrelas);
			ceuShader.m_173356_("Branco").m_5985_(0f);
			ceuShader.m_173356_("Flash").m_5985_(flash);
			ceuShader.m_173356_("FlashC").m_5889_(VERDE_CLARO[0], VERDE_CLARO[1], VERDE_CLARO[2]);
			RenderSystem.setShader(() -> ceuShader);
			BufferBuilder b = Tesselator.m_85913_().m_85915_();
			b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
			// The four corners span the whole clip space, -1..1 on both axes, and use the format
			// the shader was registered with.
			b.m_5483_(-1, -1, 0).m_5752_();
			b.m_5483_(1, -1, 0).m_5752_();
			b.m_5483_(1, 1, 0).m_5752_();
			b.m_5483_(-1, 1, 0).m_5752_();
			BufferUploader.m_231202_(b.m_231175_());
		} catch (RuntimeException ex) {
			// With the shader cleared, every later call returns early until the shaders are
			// registered again.
			ceuShader = null; // desarma o shader
			ZenkaiCore.LOGGER.warn("[Cinema] Ceu da Kuu falhou; fica o ceu do jogo.", ex);
		} finally {
			RenderSystem.depthMask(escreve); // restaura o estado de antes
			if (prof) {
				RenderSystem.enableDepthTest();
			} else {
				RenderSystem.disableDepthTest();
			}
			if (blend) {
				RenderSystem.enableBlend();
			} else {
				RenderSystem.disableBlend();
			}
			if (cull) {
				RenderSystem.enableCull();
			} else {
				RenderSystem.disableCull();
			}
			RenderSystem.setShader(() -> anterior);
		}
	}

	/* ---- a malha do campo (CPU) ------------------------------------------------- */

	private static float chaveAtlas = Float.NaN;

	static TextureAtlasSprite sprite(String id) {
		return atlas().apply(new ResourceLocation("minecraft", "block/" + id));
	}

	private static Function<ResourceLocation, TextureAtlasSprite> atlas() {
		return Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_);
	}

	/** As flores espalhadas pelo campo. */
	private static final String[] FLORES = {"dandelion", "poppy", "oxeye_daisy", "azure_bluet", "cornflower"};

	/** Posicoes (x, z) das arvores. */
	private static final int[][] ARVORES = {
			{-22, -26}, {19, -31}, {-34, -22}, {31, -12}, {-9, -44}, {42, -36}, {-44, -38}, {26, 30}, {-30, 34}
	};

	/** Fator de cor do chao de longe. */
	private static final float MEDIA_GRAMA = 0.5782f;

	/** O chao de longe, em celulas 8x8 fora do disco: x0, z0 e cor rgb. */
	private static float[][] longe;

	/** Monta a malha do campo; so refaz quando as coordenadas do atlas mudam. */
	private static void montar() {
		// A cheap fingerprint of the atlas layout. When the atlas is restitched, the sprite UVs
		// move and the key changes. The NaN start never compares equal.
		float chave = sprite("grass_block_top").m_118409_() * 31 + sprite("oak_leaves").m_118411_();
		if (campo != null && chave == chaveAtlas) {
			return;
		}
		chaveAtlas = chave;
		Malha m = new Malha();
		TextureAtlasSprite grama = sprite("grass_block_top");
		TextureAtlasSprite terra = sprite("coarse_dirt");
		/* O disco de raio 30: grama com placas raras de terra grossa, cor por vertice. */
		for (int i = -30; i < 30; i++) {
			for (int j = -30; j < 30; j++) {
				if (i * i + j * j <= 30 * 30) {
					float luz = 0.86f + 0.14f * hh(i + 400, j + 900); // microvariacao
					boolean grossa = hh(i + 11, j + 7) > 0.965f; // placa de terra grossa
					// Coarse dirt gets only the gray light. Grass is tinted with GRAMA because its
					// top texture is gray.
					float r = grossa ? luz : GRAMA[0] * luz;
					float g = grossa ? luz : GRAMA[1] * luz;
					float b = grossa ? luz : GRAMA[2] * luz;
					m.quad(grossa ? terra : grama,
							new double[]{i, 0, j}, new double[]{i + 1, 0, j},
							new double[]{i + 1, 0, j + 1}, new double[]{i, 0, j + 1}, r, g, b);
				}
			}
		}
		/* O longe: celulas 8x8 fora do disco, cor de grama com pequena variacao. */
		float[][] l = new float[48 * 48][];
		int nl = 0;
		for (int i = -24; i < 24; i++) {
			for (int j = -24; j < 24; j++) {
				int x0 = i * 8, z0 = j * 8;
				// Farthest corner of the cell. Only cells lying wholly inside the radius-30 disc
				// are skipped, so the kept cells overlap the disc edge.
				double fx = Math.max(Math.abs(x0), Math.abs(x0 + 8)), fz = Math.max(Math.abs(z0), Math.abs(z0 + 8));
				if (fx * fx + fz * fz <= 30 * 30) { // celula perto demais do disco
					continue;
				}
				float k = MEDIA_GRAMA * (0.88f + 0.12f * hh(i + 3, j + 5));
				l[nl++] = new float[]{x0, z0, GRAMA[0] * k, GRAMA[1] * k, GRAMA[2] * k};
			}
		}
		longe = Arrays.copyOf(l, nl);
		/* Tufos e flores em cruz, fora do centro. */
		TextureAtlasSprite tufo = sprite("grass");
		// 520 tries over a 40×40 square. Positions snap to block centres, so two crosses can land
		// in the same block.
		for (int n = 0; n < 520; n++) {
			double x = (hh(n, 61) - 0.5d) * 40d;
			double z = (hh(n, 62) - 0.5d) * 40d;
			if (x * x + z * z < 1.2d) { // deixa o centro livre
				continue;
			}
			double bx = Math.floor(x) + 0.5d, bz = Math.floor(z) + 0.5d; // centro do bloco
			double giro = 45f * hh(n, 65);
			if (hh(n, 63) > 0.93f) {
				// The % 5 keeps the index within 0..4 even if hh returns 1.
				m.cruz(sprite(FLORES[(int) (hh(n, 64) * 5f) % 5]), bx, 0, bz, 0.8d, giro, 1f, 1f, 1f);
			} else {
				float k = 0.9f + 0.1f * hh(n, 66);
				m.cruz(tufo, bx, 0, bz, 0.85d, giro, GRAMA[0] * k, GRAMA[1] * k, GRAMA[2] * k);
			}
		}
		/* Arvores: tronco de oak_log e copa 5x5 sem os cantos, com uma camada 3x3 no topo. */
		TextureAtlasSprite tronco = sprite("oak_log");
		TextureAtlasSprite folhas = sprite("oak_leaves");
		for (int n = 0; n < ARVORES.length; n++) {
			int x = ARVORES[n][0], z = ARVORES[n][1];
			int alt = 5 + (int) (2f * hh(n, 71)); // altura do tronco: 5 ou 6
			for (int y = 0; y < alt; y++) {
				m.caixa(tronco, x + 0.5d, y + 0.5d, z + 0.5d, 1d, 0d, 1f, 1f, 1f);
			}
			float k = 0.9f + 0.1f * hh(n, 72);
			for (int dx = -2; dx < 3; dx++) {
				for (int dz = -2; dz < 3; dz++) {
					// Leaf layers run from alt-2 to alt+1, starting two blocks below the top of
					// the trunk.
					for (int dy = alt - 2; dy < alt + 2; dy++) {
						boolean canto = Math.abs(dx) == 2 && Math.abs(dz) == 2;
						boolean topo = dy == alt + 1;
						// Every layer loses the 5×5 corners. The top layer (alt+1) keeps only the
						// inner 3×3, so a tree has 3·21 + 9 = 72 leaf boxes.
						if (canto || (topo && (Math.abs(dx) > 1 || Math.abs(dz) > 1))) {
							continue;
						}
						m.caixa(folhas, x + dx + 0.5d, dy + 0.5d, z + dz + 0.5d, 1d, 0d,
								0.47f * k, 0.65f * k, 0.25f * k);
					}
				}
			}
		}
		campo = m;
	}

	/** Emite a malha num consumer (posicao, cor tingida, uv, overlay, luz cheia e normal); m ja esta na origem da cena. */
	private static void emitir(VertexConsumer vc, Matrix4f m, Malha malha,
			float[] tinta, Vector3f normal) {
		float[] d = malha.d;
		for (int i = 0; i < malha.n; i += 8) {
			vc.m_252986_(m, d[i], d[i + 1], d[i + 2])
					.m_6122_(cor(d[i + 5] * tinta[0]), cor(d[i + 6] * tinta[1]), cor(d[i + 7] * tinta[2]), 255)
					.m_7421_(d[i + 3], d[i + 4])
					.m_86008_(OverlayTexture.f_118083_)
					.m_85969_(0xF000F0)
					.m_5601_(normal.x, normal.y, normal.z)
					.m_5752_();
		}
	}

	private static int cor(float x) {
		// For example, 0.5 maps to 128 and 1.2 is clamped to 255.
		return Math.max(0, Math.min(255, Math.round(x * 255f)));
	}

	/** Nevoa do palco: aplica ao construir e devolve os valores anteriores ao fechar. */
	private static final class Nevoa implements AutoCloseable {
		/**
		 * Field initializers run before the constructor body, so the old fog is captured before it
		 * is overwritten.
		 */
		final float fs = RenderSystem.getShaderFogStart();
		final float fe = RenderSystem.getShaderFogEnd();
		/**
		 * A copy, so the saved colour stays fixed whatever later fog-colour calls do.
		 */
		final float[] fc = RenderSystem.getShaderFogColor().clone();
		final FogShape forma = RenderSystem.getShaderFogShape();

		Nevoa(float[] cor) {
			RenderSystem.setShaderFogStart(NEVOA0);
			RenderSystem.setShaderFogEnd(NEVOA1);
			RenderSystem.setShaderFogColor(cor[0], cor[1], cor[2], 1f);
			RenderSystem.setShaderFogShape(FogShape.CYLINDER);
		}

		@Override
		public void close() {
			RenderSystem.setShaderFogStart(fs);
			RenderSystem.setShaderFogEnd(fe);
			RenderSystem.setShaderFogColor(fc[0], fc[1], fc[2], fc[3]);
			RenderSystem.setShaderFogShape(forma);
		}
	}

	/* ---- a passada de render do palco ------------------------------------------- */

	static void fundo(RenderLevelStageEvent e) {
		Vec3 origem = TransformCinemaArcosActor.origem();
		if (origem == null) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		// Batches queued earlier are drawn now, before the stage changes the sky and fog.
		buffers.m_109911_(); // descarrega o que ja estava pendente
		float t = TransformCinemaArcos.tempoCena();
		Ceu c = ceu(t);
		/* O ceu-de-camera cobre o frame inteiro; o soco acende o flash do ceu. */
		desenharCeu(e, c, 0.5f * TransformCinemaDaimaKuu.soco(t, 17f, 0.5f));
		montar();
		float[] luz = luzDoChao(c);
		PoseStack pose = e.getPoseStack();
		Vec3 camera = e.getCamera().m_90583_();
		// Fog distances for the far ground are taken in scene coordinates, where the mesh is
		// built.
		Vec3 lente = camera.m_82546_(origem); // camera relativa a origem da cena
		// One up-normal, taken through the pose normal matrix, is shared by every vertex.
		Vector3f normal = pose.m_85850_().m_252943_().transform(new Vector3f(0, 1, 0));

		/* O campo com a nevoa do palco, e o chao de longe misturado a cor do horizonte pela distancia da camera. */
		pose.m_85836_();
		try (Nevoa nv = new Nevoa(c.hz)) {
			Vec3 d = origem.m_82546_(camera);
			// The mesh is built around the scene origin. This translation places it relative to
			// the camera.
			pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
			Matrix4f m = pose.m_85850_().m_252922_();
			emitir(buffers.m_6299_(PALCO), m, campo, luz, normal);
			// Each batch is drawn while the Nevoa is still open. After close the old fog is back,
			// so deferred draws would lose the stage fog.
			buffers.m_109912_(PALCO);
			/* O chao longe: cor por vertice, puxada para o horizonte entre 50 e 150 de distancia. */
			VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
			for (float[] q : longe) {
				float x0 = q[0], z0 = q[1];
				float[][] p = {{x0, z0}, {x0 + 8, z0}, {x0 + 8, z0 + 8}, {x0, z0 + 8}};
				for (float[] pl : p) {
					double wx = -pl[0]; // o mesmo espelho da malha
					// Slightly below the field to avoid z-fighting where the far cells overlap the
					// disc.
					double wy = -0.01d;
					double wz = pl[1];
					double rx = wx - lente.f_82479_, ry = wy - lente.f_82480_, rz = wz - lente.f_82481_;
					double dist = Math.max(Math.sqrt(rx * rx + rz * rz), Math.abs(ry));
					// The blend input goes 0 at distance 50 to 1 at 150. For example, 100 gives
					// 0.5 before suave.
					float k = dist <= NEVOA0 ? 0f : dist >= NEVOA1 ? 1f : TransformCinemaDaimaKuu.suave((float) ((dist - NEVOA0) / (NEVOA1 - NEVOA0)));
					vc.m_252986_(m, (float) wx, (float) wy, (float) wz)
							.m_85950_(q[2] * luz[0] * (1f - k) + c.hz[0] * k, q[3] * luz[1] * (1f - k) + c.hz[1] * k,
									q[4] * luz[2] * (1f - k) + c.hz[2] * k, 1f)
							.m_5752_();
				}
			}
			buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
		} finally {
			// The pop always runs, even when emitting throws, so the pose stack stays balanced.
			pose.m_85849_();
		}
	}

	/** Emite uma malha solta com a mesma luz e nevoa do campo. */
	static void torroes(RenderLevelStageEvent e, Matrix4f m, Malha malha, float t) {
		if (malha == null || malha.n == 0) {
			return;
		}
		MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
		Ceu c = ceu(t);
		Vector3f normal = e.getPoseStack().m_85850_().m_252943_().transform(new Vector3f(0, 1, 0));
		try (Nevoa nv = new Nevoa(c.hz)) {
			emitir(buffers.m_6299_(PALCO), m, malha, luzDoChao(c), normal);
			buffers.m_109912_(PALCO);
		}
	}

	/** Tinta dos atores: null de dia (sem alterar), um azulado leve quando o brilho cai abaixo de 0.5. */
	static float[] tintaDoAtor(float t) {
		Ceu c = ceu(t);
		// Brightness is 0.5 + 2·cs, so above 0.5 means the sun is over the horizon.
		if (c.brilho > 0.5f) {
			return null;
		}
		return new float[]{0.92f, 0.94f, 1.0f};
	}

	/** Fonte de buffers do soco: com qual == 1 e a cena ativa, troca o overlay pelo branco do soco. */
	static MultiBufferSource fonte(MultiBufferSource.BufferSource buffers, int lightning, float tempo) {
		if (lightning != 1 || !TransformCinemaDaimaKuu.ativo()) {
			return buffers;
		}
		float b = 0.5f * TransformCinemaDaimaKuu.soco(tempo, 20.09f, 0.3f);
		// The flash is clamped to 0..1 and scaled to an overlay step of 0..15. For example, b 0.5
		// gives 7. Zero means no overlay change.
		int u = (int) Math.floor(Math.max(0f, Math.min(1f, b)) * 15f);
		if (u <= 0) {
			return buffers;
		}
		int ov = OverlayTexture.m_118093_(u, 10);
		return tipo -> new Branco(buffers.m_6299_(tipo), ov);
	}

	/** Consumer que repassa tudo e troca o overlay pelo valor dado. */
	private static final class Branco implements VertexConsumer {
		private final VertexConsumer d;
		private final int ov;

		Branco(VertexConsumer d, int ov) {
			this.d = d;
			this.ov = ov;
		}

		@Override
		public VertexConsumer m_5483_(double x, double y, double z) {
			d.m_5483_(x, y, z);
			return this;
		}

		@Override
		public VertexConsumer m_6122_(int r, int g, int b, int a) {
			d.m_6122_(r, g, b, a);
			return this;
		}

		@Override
		public VertexConsumer m_7421_(float u, float v) {
			d.m_7421_(u, v);
			return this;
		}

		@Override
		public VertexConsumer m_7122_(int u, int v) {
			// The incoming overlay is ignored. ov carries u in the low 16 bits and v in the high
			// 16.
			d.m_7122_(ov & 0xFFFF, (ov >>> 16) & 0xFFFF);
			return this;
		}

		@Override
		public VertexConsumer m_7120_(int u, int v) {
			d.m_7120_(u, v);
			return this;
		}

		@Override
		public VertexConsumer m_5601_(float x, float y, float z) {
			d.m_5601_(x, y, z);
			return this;
		}

		@Override
		public void m_5752_() {
			d.m_5752_();
		}

		@Override
		public void m_7404_(int r, int g, int b, int a) {
			d.m_7404_(r, g, b, a);
		}

		@Override
		public void m_141991_() {
			d.m_141991_();
		}

		@Override
		public void m_5954_(float qx, float qy, float qz, float r, float g, float b, float a,
				float u, float v, int overlay, int luz, float nx, float ny, float nz) {
			// The bulk vertex path also swaps in ov, so both paths give the same overlay.
			d.m_5954_(qx, qy, qz, r, g, b, a, u, v, ov, luz, nx, ny, nz);
		}
	}

	/** Escala da aura do ator B: cresce no soco e pulsa nos impactos. */
	public static float escalaDaAura(Player p) {
		if (!TransformCinemaDaimaKuu.ativo() || !TransformCinemaArcosActor.isB(p)) {
			return 1f;
		}
		float t = TransformCinemaArcos.tempoCena();
		// At the peak (soco 1, pulso 0) the aura scales by 1.45.
		return 1f + 0.45f * TransformCinemaDaimaKuu.soco(t, 20.09f, 0.6f)
				+ 0.15f * TransformCinemaDaimaKuu.pulso(t, new float[]{20.79f, 21.24f, 21.87f}, 0.3f);
	}

	public static float alfaDaAura(Player p) {
		if (!TransformCinemaDaimaKuu.ativo() || !TransformCinemaArcosActor.isB(p)) {
			return 1f;
		}
		// The input rises from 0 at 20.09 to 1 at 20.24.
		return TransformCinemaDaimaKuu.suave((TransformCinemaArcos.tempoCena() - 20.09f) / 0.15f);
	}

	/** Tremor da camera durante a cena, somado a yaw e ao pitch ja calculados. */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void angulos(ViewportEvent.ComputeCameraAngles e) {
		if (!TransformCinemaDaimaKuu.ativo()) {
			return;
		}
		float t = TransformCinemaArcos.tempoCena();
		float f = TransformCinemaDaimaKuu.tremor(t);
		if (f <= 0f) {
			return;
		}
		// Yaw and pitch use different frequencies (61, 53) and a phase offset, so the shake does
		// not trace a straight line.
		e.setYaw(e.getYaw() + f * 1.1f * (float) Math.sin(t * 61d));
		e.setPitch(e.getPitch() - f * 0.9f * (float) Math.sin(t * 53d + 1.3d));
	}

	private static float hh(int i, int s) {
		return TransformCinemaDaimaKuu.hh(i, s);
	}
}
