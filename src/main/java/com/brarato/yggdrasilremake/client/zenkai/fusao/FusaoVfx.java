/*
 * Draws the client-side swirl effect for fusion scenes, except potara scenes, which are ignored.
 * comecar registers a Redemoinho per scene id, fim marks it cancelled, tick drops expired entries
 * and limpar empties the map. Each frame, desenhar picks the render stage and render does the
 * work: it caches the camera in lente, updates positions with posicionar, then runs desenharTodos
 * three times, once per RenderType, in the order SOLIDO, VEU, LUZ. The static passo holds the
 * current pass, and each primitive emits vertices only when passo matches its own pass, so one
 * scene description yields opaque ribbons, dust veils and additive glow. All timing is s, the
 * seconds elapsed since the scene's start tick.
 */
package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoTempos;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

public final class FusaoVfx extends RenderType {
	/**
	 * Additive blending: source colour scaled by its alpha is added onto what is already drawn, so
	 * overlapping glow brightens instead of covering. The second lambda restores the default blend
	 * function and disables blending after the batch.
	 */
	private static final RenderStateShard.TransparencyStateShard ADITIVO =
			new RenderStateShard.TransparencyStateShard("zenkai_fusao_aditivo",
					() -> {
						RenderSystem.enableBlend();
						RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
								GlStateManager.DestFactor.ONE);
					},
					() -> {
						RenderSystem.defaultBlendFunc();
						RenderSystem.disableBlend();
					});

	/**
	 * Glow pass type: uses the ADITIVO transparency, and its buffer size of 65536 matches SOLIDO.
	 */
	static final RenderType LUZ = RenderType.m_173215_("zenkai_fusao_luz",
			DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 65536, false, false,
			CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(ADITIVO)
					.m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

	/**
	 * Veil pass for dust and smoke clouds; it uses its own transparency shard, a smaller 16384
	 * buffer, and is the only one of the three types whose sixth argument is true.
	 */
	static final RenderType VEU = RenderType.m_173215_("zenkai_fusao_veu",
			DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 16384, false, true,
			CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110139_)
					.m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

	/**
	 * Solid pass for the ribbon and funnel geometry, drawn first in render's loop.
	 */
	static final RenderType SOLIDO = RenderType.m_173215_("zenkai_fusao_solido",
			DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 65536, false, false,
			CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110134_)
					.m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110114_).m_110691_(false));

	/**
	 * Five-colour palettes indexed by role, as pincel and funil use them: 0 base, 1 highlight, 2
	 * dark edge, 3 stripe, 4 bright spark or glow core. LARANJA belongs to the left participant
	 * and AZUL to the right.
	 */
	static final int[][] LARANJA = {{255, 118, 20}, {255, 198, 122}, {122, 32, 0}, {212, 74, 8}, {255, 228, 172}};

	static final int[][] AZUL = {{30, 100, 255}, {142, 198, 255}, {6, 22, 112}, {16, 58, 200}, {192, 226, 255}};

	private static final int[] BRANCO = {255, 246, 214};

	private static final int[] CINZA = {150, 146, 140};

	private static final int[] POEIRA = {214, 196, 160};

	/**
	 * Pass indices: they index the tipos array in render and are compared against passo by every
	 * primitive.
	 */
	private static final int SOLIDO_P = 0, VEU_P = 1, LUZ_P = 2;

	/**
	 * Seconds the burst lasts after the funnel collapses; desenharFusao returns once f passes est
	 * plus this, which is 2.3 + 2.5 = 4.8.
	 */
	private static final float DISSIPA = 2.5f;

	/**
	 * Active swirls keyed by scene id; render, tick and desenharTodos all iterate this one map on
	 * the client thread.
	 */
	private static final Map<Integer, Redemoinho> ATIVOS = new HashMap<>();

	/**
	 * Camera position for the frame being drawn, set at the start of render; billboards and the
	 * rente fade read it, so it must be set before any drawing.
	 */
	private static Vec3 lente = Vec3.f_82478_;

	/**
	 * Current render pass, written by render before each desenharTodos call and reset to LUZ_P
	 * afterwards.
	 */
	private static int passo;

	/**
	 * Final funnel size: at f = est the squeeze espreme reaches 1, so the radius is 1.4 × (1 −
	 * 0.55) = 0.63 and the height is 9 × voltaComPassada(1) × 1.25 = 11.25. fitasSoltas starts
	 * from exactly this shape.
	 */
	private static final double RAIO_FIM = 0.63;
	private static final double ALTURA_FIM = 11.25;
	private static final int FAIXAS = 8, LINHAS = 18;

	/**
	 * Sub-column boundaries inside one funnel band, as fractions of the band; SUB_COR gives each
	 * of the four sub-columns its palette index: 0–0.1 dark edge, 0.1–0.55 base, 0.55–0.75
	 * highlight, 0.75–1 base.
	 */
	private static final float[] SUB = {0.0f, 0.1f, 0.55f, 0.75f, 1.0f};
	private static final int[] SUB_COR = {2, 0, 1, 0};

	/**
	 * Fixed horizontal light direction (normalised) used only to decide which funnel faces get the
	 * shaded colour.
	 */
	private static final Vec3 SOL = new Vec3(0.55, 0.0, 0.83).m_82541_();

	/**
	 * State of one fusion scene: the ids of both participants, a fixed position when the scene
	 * type is 2 (the right side is then not an entity), and the start tick. The positions are
	 * refreshed each frame by posicionar.
	 */
	private static final class Redemoinho {
		final int esq, dir;
		final Vec3 npc;
		final long inicio;
		/**
		 * Tick at which fim cancelled the scene; -1 means still running.
		 */
		long cancelada = -1;

		/**
		 * Last known positions of the left and right participants, their midpoint, and the fused
		 * player's position after the fusion moment. They stay at the last known value when an
		 * entity is not found.
		 */
		Vec3 pa, pb, meio, fundido;

		/**
		 * Scene type 2 stores the scene's coordinates as the right-hand position instead of
		 * looking up the right entity.
		 */
		Redemoinho(FusaoNet.Cena cena) {
			this.esq = cena.esquerda();
			this.dir = cena.direita();
			this.npc = cena.tipo() == 2 ? new Vec3(cena.x(), cena.y(), cena.z()) : null;
			this.inicio = cena.inicio();
		}
	}

	private FusaoVfx(String nome, VertexFormat formato, VertexFormat.Mode modo, int tamanho, boolean quebra,
					 boolean ordena, Runnable preparo, Runnable limpa) {
		super(nome, formato, modo, tamanho, quebra, ordena, preparo, limpa);
	}

	/**
	 * Ignores potara types, and a repeated start for the same id with the same inicio, so a resent
	 * packet does not restart the animation; a new inicio replaces the old entry.
	 */
	static void comecar(FusaoNet.Cena cena) {
		if (FusaoNet.potara(cena.tipo())) return;
		Redemoinho velho = ATIVOS.get(cena.id());
		if (velho != null && velho.inicio == cena.inicio()) return;
		ATIVOS.put(cena.id(), new Redemoinho(cena));
	}

	/**
	 * Only a cancel arriving earlier than 6 ticks before the dance ends is recorded; later ones
	 * leave the scene to play out. Once cancelled, desenharTodos fades it over 10 ticks and tick
	 * removes it after 20.
	 */
	static void fim(int id) {
		Minecraft mc = Minecraft.m_91087_();
		Redemoinho r = ATIVOS.get(id);
		if (r == null || mc.f_91073_ == null) return;
		long agora = (long) FusaoRelogio.agora();
		if (agora < r.inicio + FusaoTempos.DANCA_TICKS - 6L) r.cancelada = agora;
	}

	static void limpar() {
		ATIVOS.clear();
	}

	/**
	 * True while the player is the left or right participant of any swirl that has not been
	 * cancelled.
	 */
	public static boolean comEstouro(Player p) {
		if (ATIVOS.isEmpty() || p == null) return false;
		for (Redemoinho r : ATIVOS.values()) {
			if (r.cancelada >= 0) continue;
			if (r.esq == p.m_19879_() || r.dir == p.m_19879_()) return true;
		}
		return false;
	}

	/**
	 * Removes a swirl 20 ticks after it was cancelled, or once DANCA_TICKS + 102 ticks have passed
	 * since its start.
	 */
	static void tick(Minecraft mc) {
		if (ATIVOS.isEmpty() || mc.f_91073_ == null) return;
		long agora = (long) FusaoRelogio.agora();
		ATIVOS.values().removeIf(r -> (r.cancelada >= 0 && agora - r.cancelada > 20L)
				|| agora - r.inicio > FusaoTempos.DANCA_TICKS + 102.00001F);
	}

	/**
	 * Interpolated position of the entity at the partial tick; a negative id or a missing level or
	 * entity yields null.
	 */
	private static Vec3 pos(int id, float pt) {
		Minecraft mc = Minecraft.m_91087_();
		Entity e = id < 0 || mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
		return e == null ? null : e.m_20318_(pt);
	}

	/**
	 * Model scale used to stretch the dance step. A missing entity, a non-player or a negative id
	 * (the type-2 case) falls back to 0.9375, as does a missing or empty scaling array.
	 */
	private static double escala(int id) {
		Minecraft mc = Minecraft.m_91087_();
		Entity e = id < 0 || mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
		if (!(e instanceof Player p)) return 0.9375;
		return StatsProvider.get(StatsCapability.INSTANCE, p).map(stats -> {
			StatsData d = (StatsData) stats;
			Float[] es = d.getCharacter().getResolvedModelScaling();
			return es != null && es.length > 0 && es[0] != null ? es[0].doubleValue() : 0.9375;
		}).orElse(0.9375);
	}

	/**
	 * Picks the fused body: the left entity if it is a Player for which m_20159_ is false,
	 * otherwise the right one under the same test, otherwise null.
	 */
	private static Player fundido(Redemoinho r) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return null;
		Entity esqEnt = mc.f_91073_.m_6815_(r.esq);
		Entity dirEnt = r.dir < 0 ? null : mc.f_91073_.m_6815_(r.dir);
		if (esqEnt instanceof Player p && !p.m_20159_()) return p;
		return dirEnt instanceof Player q && !q.m_20159_() ? q : null;
	}

	/**
	 * With DepoisDoShaderpack.ligado(), drawing is handed to DepoisDoShaderpack.noFim at the
	 * AFTER_LEVEL stage, with AFTER_PARTICLES and render passed along; otherwise render runs
	 * directly at AFTER_PARTICLES. Either way it runs once per frame.
	 */
	static void desenhar(RenderLevelStageEvent e) {
		if (ATIVOS.isEmpty()) return;
		if (DepoisDoShaderpack.ligado()) {
			if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL)
				DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_PARTICLES, FusaoVfx::render);
		} else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) render(e);
	}

	/**
	 * Per-frame entry point: positions every swirl first so all three passes see the same
	 * geometry, then draws the passes in order. The try/finally pops the pose and resets passo
	 * even if drawing throws.
	 */
	private static void render(RenderLevelStageEvent e) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) return;
		float pt = e.getPartialTick();
		double agora = FusaoRelogio.agora();
		Vec3 cam = e.getCamera().m_90583_();
		lente = cam;

		PoseStack pose = e.getPoseStack();
		pose.m_85836_();
		// Translating by the negated camera position lets every primitive pass absolute world
		// coordinates to vert.
		pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
		Matrix4f m = pose.m_85850_().m_252922_();
		MultiBufferSource.BufferSource b = mc.m_91269_().m_110104_();

		try {
			for (Redemoinho r : ATIVOS.values()) {
				// agora is in ticks, so dividing by 20 gives seconds; for example 50 ticks after
				// inicio gives s = 2.5. Swirls whose start lies in the future are not positioned
				// yet.
				float s = (float) ((agora - r.inicio) / 20.0);
				if (s >= 0) posicionar(r, s, pt);
			}
			// The buffer for tipos[p] is taken, filled by desenharTodos, and closed with m_109912_
			// before the next pass begins.
			RenderType[] tipos = {SOLIDO, VEU, LUZ};
			for (int p = 0; p <= LUZ_P; p++) {
				passo = p;
				VertexConsumer v = b.m_6299_(tipos[p]);
				desenharTodos(v, m, agora);
				b.m_109912_(tipos[p]);
			}
		} finally {
			// Pass is reset to LUZ_P so a primitive called outside render would only ever target
			// the glow pass.
			passo = LUZ_P;
			pose.m_85849_();
		}
	}

	/**
	 * Draws every swirl for the current pass. After a cancel only the fading dance is drawn; the
	 * fusion funnel, burst and failure smoke are skipped.
	 */
	private static void desenharTodos(VertexConsumer v, Matrix4f m, double agora) {
		for (Redemoinho r : ATIVOS.values()) {
			float s = (float) ((agora - r.inicio) / 20.0);
			// Fade after a cancel: 1 while running, then 1 − ticks/10, so 4 ticks after the cancel
			// gives 0.6 and 10 ticks gives 0.
			float apaga = r.cancelada < 0 ? 1.0f
					: Mth.m_14036_(1.0f - (float) (agora - r.cancelada) / 10.0f, 0.0f, 1.0f);
			if (s < 0 || apaga <= 0 || r.meio == null) continue;

			// The fused player's look is only queried from the fusion moment onward; a non-zero
			// falha() greys the palettes, adds tremble to the funnel and turns on the smoke.
			Player f = s >= FusaoTempos.FUSAO ? fundido(r) : null;
			FusaoLook look = f == null ? null : ClientFusao.look(f);
			boolean falha = look != null && look.falha() != 0;

			desenharDanca(v, m, r, s, apaga);
			// Smoke uses the same clock as the burst: g = s − FUSAO − 2.3, so it begins when the
			// funnel collapses.
			if (r.cancelada >= 0) continue;
			desenharFusao(v, m, r, s, falha);
			if (falha) fumaca(v, m, centro(r, s), s - FusaoTempos.FUSAO - 2.3f);
		}
	}

	/**
	 * Before FUSAO it tracks both participants and recomputes the midpoint meio; from then on meio
	 * stays frozen and only the fused player's position is followed. Missing entities keep the
	 * last known position.
	 */
	private static void posicionar(Redemoinho r, float s, float pt) {
		if (s < FusaoTempos.FUSAO) {
			Vec3 a = pos(r.esq, pt);
			Vec3 b = r.npc != null ? r.npc : pos(r.dir, pt);
			if (a != null) r.pa = a;
			if (b != null) r.pb = b;
			if (r.pa != null && r.pb != null) r.meio = r.pa.m_82549_(r.pb).m_82490_(0.5);
		} else {
			Player f = fundido(r);
			if (f != null) r.fundido = f.m_20318_(pt);
		}
	}

	/**
	 * Blends from the frozen midpoint toward the fused body over 0.35 s after FUSAO, eased by
	 * suave; before then, or with no fused body, it stays at meio.
	 */
	private static Vec3 centro(Redemoinho r, float s) {
		if (s < FusaoTempos.FUSAO || r.fundido == null) return r.meio;
		return r.meio.m_165921_(r.fundido, suave((s - FusaoTempos.FUSAO) / 0.35f));
	}

	/**
	 * Visible from s = 0.5 to FUSAO + 0.15. It fades in over 0.6 s, builds strength until 6.9 s,
	 * gets a further boost between 6.9 and 7.3 s, and fades out in the last 0.15 s. cresce grows
	 * the columns from 6.9 s to FUSAO, and junta pulls both sides onto meio during the last 0.6 s.
	 */
	private static void desenharDanca(VertexConsumer v, Matrix4f m, Redemoinho r, float s, float apaga) {
		float fimDanca = FusaoTempos.FUSAO + 0.15f;
		if (s < 0.5f || s > fimDanca || r.pa == null || r.pb == null) return;

		float acende = Mth.m_14036_((s - 0.5f) / 0.6f, 0.0f, 1.0f);
		// forca goes 0.35 at s = 0.5, 0.7 at s = 6.9 and 1.0 at s = 7.3.
		float forca = 0.35f + 0.35f * Mth.m_14036_((s - 0.5f) / 6.4f, 0.0f, 1.0f) + 0.30f * Mth.m_14036_((s - 6.9f) / 0.4f, 0.0f, 1.0f);
		float a = acende * forca * apaga * Mth.m_14036_((fimDanca - s) / 0.15f, 0.0f, 1.0f);
		float cresce = suave((s - 6.9f) / (FusaoTempos.FUSAO - 6.9f));
		float junta = suave((s - (FusaoTempos.FUSAO - 0.6f)) / 0.6f);

		// This local passo is the dance step length and shadows the static render-pass field
		// inside this method; the primitives called below still read the field.
		double passo = FusaoAnim.passoDaDanca(s);
		Vec3 ab = r.pb.m_82546_(r.pa).m_82542_(1.0, 0.0, 1.0);
		Vec3 rumo = ab.m_82556_() < 1.0e-6 ? Vec3.f_82478_ : ab.m_82541_();

		// Left side 0 uses LARANJA and spins one way; right side 1 uses AZUL and spins the other.
		// The foot point is shifted along the horizontal line between the pair by the step times
		// that body's escala, added on the left and subtracted on the right.
		for (int lado = 0; lado < 2; lado++) {
			Vec3 pe = lado == 0 ? r.pa.m_82549_(rumo.m_82490_(passo * escala(r.esq)))
					: r.pb.m_82546_(rumo.m_82490_(passo * escala(r.npc != null ? -1 : r.dir)));
			Vec3 p = pe.m_165921_(r.meio, junta);
			int[][] pal = lado == 0 ? LARANJA : AZUL;
			float giro = lado == 0 ? 1.0f : -1.0f;

			aura(v, m, pe, s, lado, pal, a * (1.0f - junta), 1.0f + 0.5f * cresce);
			double raio = 0.6 + 0.45 * cresce + 0.40 * junta;
			double altura = 2.4 + 2.6 * cresce + 0.8 * junta;
			disco(v, m, p.m_82520_(0.0, 0.03, 0.0), 1.1 + 0.6 * cresce + 0.3 * junta, pal[0], 0.3f * a);
			for (int k = 0; k < 2; k++) {
				double fase = k * Math.PI + giro * s * Math.PI * 2.0 * (1.3 + 0.6 * cresce + 1.2 * junta);
				double cabeca = frac(s * 0.55 + k * 0.5) * 1.5;
				fita(v, m, p, Vec3.f_82478_, raio, altura, 1.2, 0.7, fase, giro, cabeca, 0.6, 0.16 + 0.14 * cresce + 0.08 * junta, 0.0, s, pal, a);
			}
			faiscas(v, m, p, s, lado, raio, pal[4], a);
			float ha = s - 6.9f;
			if (ha >= 0 && ha < 0.6f) anel(v, m, p.m_82520_(0.0, 0.05, 0.0), 0.3 + 2.0 * saida(ha / 0.6f), 0.14, pal[0], 0.7f * (1.0f - ha / 0.6f) * apaga);
		}
		if (cresce > 0) vento(v, m, r.meio, 2.4 + 0.6 * cresce, 4.5, 10, s * 1.2, 0.6f * a * cresce, 0.0);
	}

	/**
	 * Flame aura in the LUZ pass: 9 tongues around pe, each a 7-point strip that narrows and sways
	 * as it rises. Each is drawn twice, a wide pale layer in pal[0] and a narrower bright core in
	 * pal[4]. Fixed hash channels keep each tongue's angle and height stable between frames.
	 */
	private static void aura(VertexConsumer v, Matrix4f m, Vec3 pe, float s, int lado, int[][] pal, float a, float tam) {
		if (passo != LUZ_P || a <= 0.004f) return;
		for (int i = 0; i < 9; i++) {
			double ang = i * Math.PI * 2.0 / 9.0 + hash(i, lado * 13 + 1) * 0.5;
			double alto = (1.9 + 0.6 * hash(i, lado * 13 + 2)) * (0.85 + 0.25 * Math.sin(s * 9.0f + i * 1.7)) * tam;
			int n = 6;
			Vec3[] p = new Vec3[n + 1];
			double[] w = new double[n + 1];
			float[] al = new float[n + 1];
			for (int j = 0; j <= n; j++) {
				double k = (double) j / n;
				double r = 0.42 * (1.0 - 0.55 * k) * Math.sqrt(tam);
				double balanca = Math.sin(s * 6.0f + i + k * 3.0) * 0.09 * k;
				p[j] = pe.m_82520_(Math.cos(ang) * r + balanca, 0.05 + k * alto, Math.sin(ang) * r - balanca * 0.6);
				w[j] = 0.2 * Math.pow(1.0 - k, 0.7) * Math.sqrt(tam);
				// Alpha ramps from 0 at the base to full by a quarter of the height, so flames
				// don't start with a hard edge.
				al[j] = (float) Math.min(1.0, k * 4.0);
			}
			luzFita(v, m, p, w, 1.0, pal[0], 0.24f * a, al);
			luzFita(v, m, p, w, 0.4, pal[4], 0.45f * a, al);
		}
	}

	/**
	 * 10 sparks rise from 0.1 to 2.5 above p over their life u, which loops through frac.
	 * Brightness follows sin(πu), so each spark fades in and out; ponto limits them to the LUZ
	 * pass.
	 */
	private static void faiscas(VertexConsumer v, Matrix4f m, Vec3 p, float s, int lado, double raio, int[] c, float a) {
		for (int g = 0; g < 10; g++) {
			double u = frac(s * 0.7 + hash(g, lado * 31 + 7));
			double ang = hash(g, lado * 31 + 8) * Math.PI * 2.0 + s * (lado == 0 ? 2 : -2);
			double r = raio * (0.6 + 0.6 * hash(g, lado * 31 + 9));
			Vec3 q = p.m_82520_(Math.cos(ang) * r, 0.1 + u * 2.4, Math.sin(ang) * r);
			ponto(v, m, q, 0.07, c, 0.85f * a * (float) Math.sin(Math.PI * u));
		}
	}

	/**
	 * f is seconds relative to FUSAO. From f = −0.4 to 2.6 the funnel phase is drawn, with the
	 * funnel body itself only until est = 2.3. From 2.3 to 4.8 the burst follows.
	 */
	private static void desenharFusao(VertexConsumer v, Matrix4f m, Redemoinho r, float s, boolean falha) {
		float f = s - FusaoTempos.FUSAO;
		if (f < -0.4f || f > 4.8f) return;
		Vec3 c = centro(r, s);
		float est = 2.3f;

		// Alpha fades in over 0.25 s from f = −0.4 and out over 0.3 s before est + 0.3. espreme
		// goes 0→1 quadratically during the last 0.4 s before est and drives the squeeze, the
		// brightening and the top flash.
		if (f < est + 0.3f) {
			float a = Mth.m_14036_((f + 0.4f) / 0.25f, 0.0f, 1.0f)
					* Mth.m_14036_((est + 0.3f - f) / 0.3f, 0.0f, 1.0f);
			double u = Mth.m_14036_(f / est, 0.0f, 1.0f);
			double espreme = Math.pow(Mth.m_14036_((f - (est - 0.4f)) / 0.4f, 0.0f, 1.0f), 2.0);
			// Radius grows from 1 to 2.2 until f = 0.3, then eases back toward 1.4 with u², and
			// the squeeze shrinks it by up to 55 %.
			double raio = (f < 0.3f ? Mth.m_14139_(Mth.m_14036_((f + 0.35f) / 0.65f, 0.0f, 1.0f), 1.0, 2.2) : Mth.m_14139_(u * u, 2.2, 1.4))
					* (1.0 - 0.55 * espreme);
			// Turns completed: the cubic term makes the spin accelerate. At f = est, with espreme
			// = 1, this reaches 1.2·2.3 + 2.8·2.3/3 + 0.6 ≈ 5.51 turns, the value giroFim
			// reproduces.
			double voltaS = 1.2 * f + 2.8 * f * f * f / (3.0f * est * est) + 0.6 * espreme;
			double treme = falha ? 0.25 : 0.0;

			Vec3 topo = new Vec3(Math.cos(f * 1.7), 0.0,
					Math.sin(f * 1.7)).m_82490_(1.1 * Math.sin(Math.PI * u) * (1.0 - espreme));
			// Height rises with an overshoot over the first 0.55 s, then grows 25 % more while
			// squeezed; for example it is 9 at the end of the rise and 11.25 at f = est.
			double altura = 9.0 * voltaComPassada(Mth.m_14036_((f + 0.35f) / 0.55f, 0.0f, 1.0f)) * (1.0 + 0.25 * espreme);

			// The squeeze squared whitens the funnel colours only near the end.
			if (f < est) funil(v, m, c, topo, raio, altura, voltaS, f, falha, treme, a, (float) (espreme * espreme));

			if (espreme > 0) ponto(v, m, c.m_82549_(topo).m_82520_(0.0, altura, 0.0), 1.0 + 2.5 * espreme,
					BRANCO, (float) (0.8 * espreme * a));

			for (int lado = 0; lado < 2; lado++) {
				int[][] pal = falha ? desbota(lado == 0 ? LARANJA : AZUL) : lado == 0 ? LARANJA : AZUL;
				for (int k = 0; k < 2; k++) {
					double fase = lado * Math.PI + k * 0.9 + voltaS * Math.PI * 2.0 * 1.15;
					double cabeca = frac(f * 0.7 + k * 0.5 + lado * 0.25) * 1.75;
					fita(v, m, c, topo, raio * 1.4, altura, k == 0 ? 1.6 : 1.3,
							1.1, fase, 1.0, cabeca, 0.7,
							0.45 * (1.0 - 0.3 * u), treme, f, pal, a);
				}
			}

			vento(v, m, c, raio * 1.55 + 0.4, altura, 16,
					voltaS * 1.5, 0.6f * a, 1.1);
			poeira(v, m, c, raio, voltaS, 0.45f * a);

			for (int g = 0; g < 32; g++) {
				double vida = frac(f * 1.1 + hash(g, 41));
				double ang = hash(g, 42) * Math.PI * 2.0 + voltaS * Math.PI * 2.0 * 1.3;
				double rr = raio * 2.4 * (1.0 - vida) + raio * 0.6;
				Vec3 q = c.m_82520_(Math.cos(ang) * rr, 0.3 + 8.0f * hash(g, 43), Math.sin(ang) * rr);
				ponto(v, m, q, 0.1, g % 2 == 0 ? LARANJA[4] : AZUL[4], 0.9f * a * (float) Math.sin(Math.PI * vida));
			}

			anel(v, m, c.m_82520_(0.0, 0.04, 0.0), raio * 0.55 + 0.9, 0.35, BRANCO, 0.3f * a);
		}

		// The burst clock g starts at 0 when the funnel disappears.
		float g = f - est;
		if (g < 0 || g > DISSIPA) return;
		estouro(v, m, c, g, falha);
	}

	/**
	 * Total spin angle of the funnel at f = est, so fitasSoltas continues the rotation without a
	 * jump: 5.51 turns × 2π ≈ 34.6 rad.
	 */
	private static double giroFim() {
		float est = 2.3f;
		return (1.2 * est + 2.8 * est / 3.0 + 0.6) * Math.PI * 2.0;
	}

	/**
	 * Burst at the collapse point. It draws a white flash, a shrinking white column flanked by
	 * orange and blue beams, the unwinding ribbons, a dust wave, three expanding shock rings, 28
	 * radial streaks, 44 falling embers, and finally two auras that fade out by DISSIPA.
	 */
	private static void estouro(VertexConsumer v, Matrix4f m, Vec3 c, float g, boolean falha) {
		int[][] lar = falha ? desbota(LARANJA) : LARANJA;
		int[][] azu = falha ? desbota(AZUL) : AZUL;
		Vec3 meio = c.m_82520_(0.0, 2.0, 0.0);

		ponto(v, m, meio, 0.6 + 4.0f * saida(g / 0.3f), BRANCO, Math.max(0.0f, 1.0f - g / 0.35f));

		float col = Math.max(0.0f, 1.0f - g / 0.5f);
		if (col > 0) {
			// The flanking beams are offset sideways relative to the view, perpendicular to the
			// horizontal camera direction, so both stay visible. A camera exactly above c falls
			// back to the x axis.
			Vec3 olhar = c.m_82546_(lente).m_82542_(1.0, 0.0, 1.0);
			Vec3 lado = olhar.m_82556_() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0)
					: new Vec3(-olhar.f_82481_, 0.0, olhar.f_82479_).m_82541_();
			linha(v, m, c, c.m_82520_(0.0, 16.0, 0.0), 0.8 * col + 0.05, BRANCO, 0.75f * col);
			linha(v, m, c.m_82549_(lado.m_82490_(0.9 * col)), c.m_82549_(lado.m_82490_(0.9 * col)).m_82520_(0.0, 15.0, 0.0), 0.45 * col, lar[0], 0.55f * col);
			linha(v, m, c.m_82546_(lado.m_82490_(0.9 * col)), c.m_82546_(lado.m_82490_(0.9 * col)).m_82520_(0.0, 15.0, 0.0), 0.45 * col, azu[0], 0.55f * col);
		}

		fitasSoltas(v, m, c, g, lar, azu);
		ondaDePoeira(v, m, c, g);

		float onda = Math.max(0.0f, 1.0f - g / 0.9f);
		double ro = 0.8 + 9.0f * saida(g / 0.9f);
		anel(v, m, c.m_82520_(0.0, 0.06, 0.0), ro, 0.5 * onda + 0.05, BRANCO, 0.8f * onda);
		anel(v, m, c.m_82520_(0.0, 0.07, 0.0), ro * 0.86, 0.32 * onda + 0.03, lar[0], 0.75f * onda);
		anel(v, m, c.m_82520_(0.0, 0.08, 0.0), ro * 0.72, 0.32 * onda + 0.03, azu[0], 0.75f * onda);

		float risco = Math.max(0.0f, 1.0f - g / 1.1f);
		for (int i = 0; i < 28 && risco > 0; i++) {
			double ang = hash(i, 51) * Math.PI * 2.0;
			double el = (hash(i, 52) - 0.3) * 1.1;
			Vec3 d = new Vec3(Math.cos(ang) * Math.cos(el), Math.sin(el), Math.sin(ang) * Math.cos(el));
			double r1 = 0.8 + 7.0f * saida(g / 0.9f);
			double r2 = r1 + 2.2 * risco;
			linha(v, m, meio.m_82549_(d.m_82490_(r1)), meio.m_82549_(d.m_82490_(r2)), 0.06, i % 2 == 0 ? lar[4] : azu[4], 0.85f * risco);
		}

		// Embers follow a fixed path from hashed strength and lift. Time is capped at 2.4 s, so
		// they stop moving after that even while g keeps growing.
		for (int i = 0; i < 44; i++) {
			double ang = hash(i, 91) * Math.PI * 2.0;
			double forca = 2.5 + 4.0f * hash(i, 92);
			double sobe = 2.0f + 4.0f * hash(i, 93);
			double t = Math.min(g, 2.4);
			double alcance = forca * (1.0 - Math.exp(-t * 2.2));
			// Rise eases out while 0.9·t² pulls down. Embers whose height has dropped under 0.1
			// are skipped, as if they had landed.
			double y = 1.5 + sobe * (1.0 - Math.exp(-t * 2.5)) - 0.9 * t * t;
			if (y < 0.1) continue;
			Vec3 q = c.m_82520_(Math.cos(ang) * alcance, y, Math.sin(ang) * alcance);
			float pisca = 0.65f + 0.35f * (float) Math.sin(g * 18.0f + i * 2.1);

			float vida = Mth.m_14036_(1.0f - (g - 0.15f) / 2.2f, 0.0f, 1.0f) * Mth.m_14036_(g / 0.1f, 0.0f, 1.0f);
			ponto(v, m, q, 0.09 + 0.06 * hash(i, 94), i % 2 == 0 ? lar[4] : azu[4], 0.95f * vida * pisca);
		}

		float aura = Mth.m_14036_((g - 0.1f) / 0.25f, 0.0f, 1.0f) * Mth.m_14036_((DISSIPA - g) / 1.4f, 0.0f, 1.0f);
		if (aura > 0) {
			aura(v, m, c, g + 3.0f, 0, lar, 0.8f * aura, 1.1f);
			aura(v, m, c, g + 3.4f, 1, azu, 0.8f * aura, 1.05f);
		}
	}

	/**
	 * Eight ribbons begin exactly on the final funnel shape (at g = 0, abre = 0 gives radius
	 * RAIO_FIM·(0.5 + 1.1u) and height u·ALTURA_FIM) and then spread outward while their lower end
	 * is eaten away as some grows. Not drawn in VEU or after g = 1.45.
	 */
	private static void fitasSoltas(VertexConsumer v, Matrix4f m, Vec3 c, float g, int[][] lar, int[][] azu) {
		if (passo == VEU_P || g > 1.45f) return;
		float abre = saida(g / 1.1f);
		float some = Mth.m_14036_(g / 1.35f, 0.0f, 1.0f);
		// Starts from giroFim and keeps spinning, then slows: 3.2g − 1.4g² turns.
		double giro = giroFim() + Math.PI * 2.0 * (3.2 * g - 1.4 * g * g);
		int n = 26;
		for (int k = 0; k < 8; k++) {
			int[][] pal = (k & 1) == 0 ? lar : azu;
			double u0 = some * 0.95;
			Vec3[] p = new Vec3[n + 1];
			double[] w = new double[n + 1];
			for (int i = 0; i <= n; i++) {
				double u = u0 + (1.0 - u0) * i / n;
				// 6.9115... = 2.2 voltas completas ao longo da fita
				double ang = Math.PI * 2.0 * (k + 0.5) / 8.0
						+ 6.911503837897546 * u * (1.0 - 0.65 * abre) + giro;
				// The radius expands up to 8× with abre, plus an extra outward flare that grows
				// along u.
				double r = RAIO_FIM * (0.5 + 1.1 * u) * (1.0f + 7.0f * abre) + 3.0 * u * abre;
				double y = u * ALTURA_FIM * (1.0 - 0.25 * abre) + 1.2 * abre * Math.sin(Math.PI * u);
				p[i] = c.m_82520_(Math.cos(ang) * r, y, Math.sin(ang) * r);
				double k01 = (double) i / n;
				w[i] = 0.5 * (1.0 - 0.8 * some) * perfil((float) k01) * (0.7 + 0.6 * u);
			}
			pincel(v, m, p, w, pal, 1.0f, g + k);
		}
	}

	/**
	 * SOLIDO pass: an expanding ring wall of 56 segments with three quads each (dark base, POEIRA
	 * body, darker inner rim), shrinking to nothing by g = 0.95. VEU pass: 22 dust clouds on the
	 * same ring, fading in over 0.15 s and out before DISSIPA.
	 */
	private static void ondaDePoeira(VertexConsumer v, Matrix4f m, Vec3 c, float g) {
		double r = 0.9 + 8.5 * saida(g / 1.0f);
		if (passo == SOLIDO_P && g < 0.95f) {
			double alto = 0.9 * (1.0 - g / 0.95);
			double grosso = 0.25 * (1.0 - g / 0.95);
			int n = 56;
			for (int i = 0; i < n; i++) {
				double a0 = i * Math.PI * 2.0 / n;
				double a1 = (i + 1) * Math.PI * 2.0 / n;
				double ondula0 = 1.0 + 0.08 * Math.sin(a0 * 5.0 + g * 9.0f);
				double ondula1 = 1.0 + 0.08 * Math.sin(a1 * 5.0 + g * 9.0f);
				Vec3 d0 = new Vec3(Math.cos(a0), 0.0, Math.sin(a0));
				Vec3 d1 = new Vec3(Math.cos(a1), 0.0, Math.sin(a1));
				Vec3 p0 = c.m_82549_(d0.m_82490_(r)), p1 = c.m_82549_(d1.m_82490_(r));
				// Segments whose midpoint is within 2.5 blocks of the camera are skipped so the
				// wall never fills the view.
				if (p0.m_82549_(p1).m_82490_(0.5).m_82554_(lente) < 2.5) continue;
				double h0 = alto * ondula0, h1 = alto * ondula1;
				quad(v, m, p0, p1, p1.m_82520_(0.0, h1 * 0.35, 0.0), p0.m_82520_(0.0, h0 * 0.35, 0.0), new int[]{176, 156, 120});
				quad(v, m, p0.m_82520_(0.0, h0 * 0.35, 0.0), p1.m_82520_(0.0, h1 * 0.35, 0.0), p1.m_82549_(d1.m_82490_(-grosso)).m_82520_(0.0, h1, 0.0), p0.m_82549_(d0.m_82490_(-grosso)).m_82520_(0.0, h0, 0.0), POEIRA);
				quad(v, m, p0.m_82549_(d0.m_82490_(-grosso)).m_82520_(0.0, h0 * 0.9, 0.0), p1.m_82549_(d1.m_82490_(-grosso)).m_82520_(0.0, h1 * 0.9, 0.0), p1.m_82549_(d1.m_82490_(-grosso * 1.2)).m_82520_(0.0, h1 * 1.04, 0.0), p0.m_82549_(d0.m_82490_(-grosso * 1.2)).m_82520_(0.0, h0 * 1.04, 0.0), new int[]{120, 98, 70});
			}
		}

		// r keeps expanding after the wall is gone, so the clouds continue to spread outward.
		if (passo != VEU_P) return;
		float a = Mth.m_14036_(g / 0.15f, 0.0f, 1.0f) * Mth.m_14036_((DISSIPA - g) / 1.6f, 0.0f, 1.0f);
		for (int i = 0; i < 22; i++) {
			double ang = i * Math.PI * 2.0 / 22.0 + hash(i, 101) * 0.3;
			double rr = r * (0.75 + 0.2 * hash(i, 102)) - 0.4;
			Vec3 q = c.m_82520_(Math.cos(ang) * rr, 0.35 + 0.5 * hash(i, 103) + 0.3 * g, Math.sin(ang) * rr);
			nuvem(v, m, q, 0.8 + 0.5 * hash(i, 104) + 0.3 * g, POEIRA, 0.45f * a);
		}
	}

	// Curva com leve ultrapassagem do alvo antes de assentar em 1
	private static double voltaComPassada(double x) {
		// At x = 0 it returns 0 and at x = 1 it returns 1; in between it peaks above 1, for
		// example x = 0.8 gives about 1.047.
		final double c1 = 1.70158;
		double c3 = c1 + 1.0;
		return 1.0 + c3 * Math.pow(x - 1.0, 3.0) + c1 * Math.pow(x - 1.0, 2.0);
	}

	/**
	 * Tornado body. In SOLIDO it builds a twisted grid of striped bands; in LUZ it draws two
	 * glowing outline edges facing the camera and a ring at the mouth. VEU and very low funnels
	 * (under 0.2) draw nothing.
	 */
	private static void funil(VertexConsumer v, Matrix4f m, Vec3 c, Vec3 topo, double raio, double altura,
							  double voltaS, float f, boolean falha, double treme, float a, float clareia) {
		if (passo == VEU_P || altura < 0.2) return;
		int[][] lar = falha ? desbota(LARANJA) : LARANJA;
		int[][] azu = falha ? desbota(AZUL) : AZUL;
		double giro = voltaS * Math.PI * 2.0;

		if (passo == SOLIDO_P) {
			// The stripe pattern scrolls up the funnel 30 rows per second.
			int corre = (int) (f * 30.0f);
			int cols = FAIXAS * 4;
			Vec3[][] grade = new Vec3[LINHAS + 1][cols + 1];
			for (int j = 0; j <= LINHAS; j++) {
				double u = j / (double) LINHAS;
				for (int q = 0; q <= cols; q++) {
					// Grid of LINHAS + 1 rows by FAIXAS·4 + 1 columns. Column q sits at band q/4
					// plus SUB[q % 4]; for example q = 5 gives 1.1. The last column lands at 8.0,
					// one full turn, closing the loop onto column 0.
					grade[j][q] = noFunil(c, topo, raio, altura, q == cols ? 8.0 : q / 4 + SUB[q % 4],
							u, giro, f, treme, 1.0);
				}
			}
			for (int k = 0; k < FAIXAS; k++) {
				int[][] pal = (k & 1) == 0 ? lar : azu;
				for (int j = 0; j < LINHAS; j++) {
					double u0 = j / (double) LINHAS, u1 = (j + 1) / (double) LINHAS;
					for (int q = 0; q < 4; q++) {
						Vec3 a0 = grade[j][k * 4 + q],
								a1 = grade[j][k * 4 + q + 1];
						Vec3 b1 = grade[j + 1][k * 4 + q + 1],
								b0 = grade[j + 1][k * 4 + q];
						// Outward horizontal normal: quad centre minus the bent axis at
						// mid-height. Faces pointing away from SOL by more than 0.2 in the dot
						// product get the shaded colour.
						Vec3 normal = a0.m_82549_(b1).m_82490_(0.5)
								.m_82546_(c.m_82549_(topo.m_82490_((u0 + u1) * (u0 + u1) / 4.0)))
								.m_82542_(1.0, 0.0, 1.0);
						boolean sombra = normal.m_82556_() > 1.0e-9 && normal.m_82541_().m_82526_(SOL) < -0.2;
						int[] cor = pal[SUB_COR[q]];
						// The dark edge sub-column (palette index 2) is never darkened again.
						if (sombra && SUB_COR[q] != 2) cor = escurece(cor);
						if (clareia > 0) cor = rumoAoBranco(cor, 0.6f * clareia);
						quad(v, m, a0, a1, b1, b0, cor);
					}
					// Stripe quads sit 1.2 % outside the surface so they don't fight with the
					// band, and appear on two of every four rows.
					if (((j + corre) & 3) < 2) {
						Vec3 a0 = noFunil(c, topo, raio, altura, k + 0.62, u0, giro, f, treme,
								1.012);
						Vec3 a1 = noFunil(c, topo, raio, altura, k + 0.67, u0, giro, f, treme,
								1.012);
						Vec3 b1 = noFunil(c, topo, raio, altura, k + 0.67, u1, giro, f, treme,
								1.012);
						Vec3 b0 = noFunil(c, topo, raio, altura, k + 0.62, u1, giro, f, treme,
								1.012);
						quad(v, m, a0, a1, b1, b0, pal[3]);
					}
				}
			}
			return;
		}

		// The glow edges are built from the same bent axis as noFunil, offset sideways relative to
		// the view, with alpha fading in over the bottom sixth.
		int n = 18;
		Vec3[] esq = new Vec3[n + 1], dir = new Vec3[n + 1];
		double[] w = new double[n + 1];
		float[] al = new float[n + 1];
		for (int j = 0; j <= n; j++) {
			double u = (double) j / n;
			Vec3 eixo = c.m_82549_(topo.m_82490_(u * u)).m_82520_(0.0, u * altura, 0.0);
			Vec3 olhar = eixo.m_82546_(lente).m_82542_(1.0, 0.0, 1.0);
			Vec3 lado = olhar.m_82556_() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0)
					: new Vec3(-olhar.f_82481_, 0.0, olhar.f_82479_).m_82541_();
			double r = raioFunil(raio, u, f, treme);
			esq[j] = eixo.m_82549_(lado.m_82490_(r));
			dir[j] = eixo.m_82546_(lado.m_82490_(r));
			w[j] = 0.5 + 0.4 * u;
			al[j] = (float) Math.min(1.0, u * 6.0);
		}
		luzFita(v, m, esq, w, 1.0, BRANCO, 0.45f * a, al);
		luzFita(v, m, dir, w, 1.0, BRANCO, 0.45f * a, al);
		Vec3 boca = c.m_82549_(topo).m_82520_(0.0, altura, 0.0);
		anel(v, m, boca, raioFunil(raio, 1.0, f, treme), 0.5, BRANCO, 0.55f * a);
	}

	/**
	 * Radius at height fraction u: it widens upward from 0.5× to 1.6×, ripples ±16 % with a wave
	 * that travels over time, and wobbles further by treme when the fusion fails.
	 */
	private static double raioFunil(double raio, double u, float f, double treme) {
		return raio * (0.5 + 1.1 * u)
				* (1.0 + 0.16 * Math.sin(Math.PI * 2.0 * (2.2 * u - 1.6 * f)))
				* (1.0 + treme * Math.sin(f * 11.0f + u * 9.0));
	}

	/**
	 * Point on the funnel surface: s is a band coordinate where FAIXAS (8) is one full turn, the
	 * surface twists 2.2 turns bottom to top, and topo bends the axis by u². fora scales the
	 * radius outward.
	 */
	private static Vec3 noFunil(Vec3 c, Vec3 topo, double raio, double altura, double s, double u,
								double giro, float f, double treme, double fora) {
		double ang = Math.PI * 2.0 * s / FAIXAS + 6.911503837897546 * u + giro;
		double r = raioFunil(raio, u, f, treme) * fora;
		return c.m_82520_(topo.f_82479_ * u * u + Math.cos(ang) * r,
				u * altura, topo.f_82481_ * u * u + Math.sin(ang) * r);
	}

	/**
	 * Opaque quad in one colour; the vertex order a, b, c, d must follow the quad's outline.
	 */
	private static void quad(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int[] cor) {
		vert(v, m, a, cor, 1.0f);
		vert(v, m, b, cor, 1.0f);
		vert(v, m, c, cor, 1.0f);
		vert(v, m, d, cor, 1.0f);
	}

	/**
	 * Moves each channel a fraction k toward 255; k = 0.6 takes 118 to 224.
	 */
	private static int[] rumoAoBranco(int[] c, float k) {
		return new int[]{Math.round(c[0] + (255 - c[0]) * k), Math.round(c[1] + (255 - c[1]) * k),
				Math.round(c[2] + (255 - c[2]) * k)};
	}

	/**
	 * Shades a colour, keeping slightly more blue: {255,118,20} becomes {184,85,16}.
	 */
	private static int[] escurece(int[] c) {
		return new int[]{Math.round(c[0] * 0.72f), Math.round(c[1] * 0.72f), Math.round(c[2] * 0.78f)};
	}

	/**
	 * n short white streaks, each an arc of 1.6 rad rising 0.4 blocks, at hashed heights. Their
	 * radius widens with height by abre, and they orbit faster or slower by hash. Width and alpha
	 * taper to zero at both ends. LUZ only.
	 */
	private static void vento(VertexConsumer v, Matrix4f m, Vec3 c, double raio, double altura,
							  int n, double volta, float a, double abre) {
		if (passo != LUZ_P || a <= 0.004f) return;
		for (int i = 0; i < n; i++) {
			double y = altura * (0.05 + 0.9 * hash(i, 71));
			double r = raio * (0.55 + abre * y / altura) * (0.9 + 0.25 * hash(i, 72));
			double a0 = hash(i, 73) * Math.PI * 2.0 + volta * Math.PI * 2.0 * (1.0 + 0.4 * hash(i, 74));
			int k = 10;
			Vec3[] p = new Vec3[k + 1];
			double[] w = new double[k + 1];
			float[] al = new float[k + 1];
			for (int j = 0; j <= k; j++) {
				double ang = a0 + 1.6 * j / k;
				p[j] = c.m_82520_(Math.cos(ang) * r, y + 0.4 * j / k, Math.sin(ang) * r);
				w[j] = 0.09 * Math.sin(Math.PI * j / k);
				al[j] = (float) Math.sin(Math.PI * j / k);
			}
			luzFita(v, m, p, w, 1.0, BRANCO, a, al);
		}
	}

	/**
	 * Fourteen dust clouds circling the funnel base at 1.4× its radius, turning at 0.6 of the
	 * funnel's spin. VEU only.
	 */
	private static void poeira(VertexConsumer v, Matrix4f m, Vec3 c, double raio, double volta, float a) {
		if (passo != VEU_P || a <= 0.004f) return;
		for (int i = 0; i < 14; i++) {
			double ang = i * Math.PI * 2.0 / 14.0 + volta * Math.PI * 2.0 * 0.6;
			double r = raio * 1.4 + 0.4 * hash(i, 81);
			Vec3 q = c.m_82520_(Math.cos(ang) * r, 0.4 + 0.5 * hash(i, 82), Math.sin(ang) * r);
			nuvem(v, m, q, 0.9 + 0.4 * hash(i, 83), POEIRA, a);
		}
	}

	/**
	 * Failure smoke: 12 grey clouds of hashed shade between 150 and 210 that spread and rise. They
	 * fade in over 0.15 s and out toward 2.2 s. VEU only.
	 */
	private static void fumaca(VertexConsumer v, Matrix4f m, Vec3 c, float g) {
		if (passo != VEU_P || g < 0 || g > 2.2f) return;
		float a = Mth.m_14036_(g / 0.15f, 0.0f, 1.0f) * Mth.m_14036_((2.2f - g) / 1.2f, 0.0f, 1.0f);
		for (int i = 0; i < 12; i++) {
			double ang = hash(i, 61) * Math.PI * 2.0;
			double rr = 0.3 + 1.2 * hash(i, 62) * saida(g / 1.0f);
			Vec3 q = c.m_82520_(Math.cos(ang) * rr, 0.5 + 1.6 * hash(i, 63) + 0.5 * g, Math.sin(ang) * rr);
			int tom = 150 + (int) (60.0f * hash(i, 64));
			nuvem(v, m, q, 0.5 + 0.9 * saida(g / 1.2f), new int[]{tom, tom - 4, tom - 10}, 0.55f * a);
		}
	}

	/**
	 * Helical ribbon segment from cabeca − comprimento up to cabeca along the height fraction,
	 * clipped to 0..1. Because cabeca can exceed 1, the tail still shows while the head has
	 * already left the top. Segments shorter than 0.03 are skipped.
	 */
	private static void fita(VertexConsumer v, Matrix4f m, Vec3 c, Vec3 topo, double raio, double altura,
							 double voltas, double abre, double fase, double sentido, double cabeca, double comprimento,
							 double largura, double treme, float t, int[][] pal, float a) {
		if (passo == VEU_P || a <= 0.004f) return;
		// Both ends are clipped to the funnel; what remains after clipping may be too short to
		// draw.
		double u0 = Math.max(0.0, cabeca - comprimento), u1 = Math.min(1.0, cabeca);
		if (u1 - u0 < 0.03) return;
		int n = 30;
		Vec3[] p = new Vec3[n + 1];
		double[] w = new double[n + 1];
		for (int i = 0; i <= n; i++) {
			double u = u0 + (u1 - u0) * i / n;
			double ang = fase + sentido * u * voltas * Math.PI * 2.0;
			double r = raio * (0.5 + abre * u) * (1.0 + treme * Math.sin(t * 11.0f + u * 9.0))
					* (1.0 + 0.12 * Math.sin(2.0 * ang + fase));
			p[i] = c.m_82520_(Math.cos(ang) * r + topo.f_82479_ * u * u, u * altura,
					Math.sin(ang) * r + topo.f_82481_ * u * u);
			// Taper is measured on the unclipped segment, so a ribbon cut at the top or bottom
			// keeps its proper narrowing.
			double k = (u - (cabeca - comprimento)) / comprimento;
			w[i] = largura * perfil((float) Mth.m_14008_(k, 0.0, 1.0)) * (0.8 + 0.4 * u);
		}
		pincel(v, m, p, w, pal, a, t);
	}

	/**
	 * Width along a ribbon: it ramps from 0 over the first quarter, stays full until 0.8, then
	 * tapers to 0.25; k = 0.9 gives 0.625.
	 */
	private static float perfil(float k) {
		if (k < 0.25f) return k / 0.25f;
		if (k > 0.8f) return Math.max(0.25f, 1.0f - (k - 0.8f) / 0.2f * 0.75f);
		return 1.0f;
	}

	/**
	 * Renders a polyline as a painted ribbon. In SOLIDO it draws a base band, a dark edge, a
	 * highlight and scrolling stripes. In LUZ it draws a soft glow 1.9× wider plus a thin bright
	 * line. Widths scale with a and shrink to zero near the camera.
	 */
	private static void pincel(VertexConsumer v, Matrix4f m, Vec3[] p, double[] w, int[][] pal,
							   float a, float t) {
		int n = p.length;
		Vec3[] lado = new Vec3[n], frente = new Vec3[n];
		for (int i = 0; i < n; i++) {
			Vec3 tan = p[Math.min(n - 1, i + 1)].m_82546_(p[Math.max(0, i - 1)]);
			Vec3 olhar = p[i].m_82546_(lente);
			Vec3 l = tan.m_82537_(olhar);
			lado[i] = l.m_82556_() < 1.0e-12 ? (i > 0 ? lado[i - 1] : new Vec3(0.0, 1.0, 0.0)) : l.m_82541_();
			// Side vector is tangent × view; when degenerate it reuses the previous one, or
			// straight up. frente nudges overlay bands 0.02 toward the camera so they sit in front
			// of the base band.
			frente[i] = olhar.m_82556_() < 1.0e-9 ? Vec3.f_82478_ : olhar.m_82541_().m_82490_(-0.02);
		}

		// Stripes scroll at 24 segments per second and cover two of every four segments.
		if (passo == SOLIDO_P) {
			double esc = Mth.m_14036_(a, 0.0f, 1.0f);
			int corre = (int) (t * 24.0f);
			for (int i = 0; i < n - 1; i++) {
				double w0 = w[i] * esc * rente(p[i], w[i]), w1 = w[i + 1] * esc * rente(p[i + 1], w[i + 1]);
				if (w0 + w1 < 0.001) continue;
				faixa(v, m, p, lado, null, i, -w0, w0, -w1, w1, pal[0]);
				faixa(v, m, p, lado, frente, i, -w0, -w0 * 0.8, -w1, -w1 * 0.8, pal[2]);
				faixa(v, m, p, lado, frente, i, w0 * 0.15, w0 * 0.55, w1 * 0.15, w1 * 0.55, pal[1]);
				if (((i + corre) & 3) < 2) {
					faixa(v, m, p, lado, frente, i, -w0 * 0.5, -w0 * 0.42, -w1 * 0.5, -w1 * 0.42, pal[3]);
					faixa(v, m, p, lado, frente, i, w0 * 0.66, w0 * 0.72, w1 * 0.66, w1 * 0.72, pal[3]);
				}
			}
			return;
		}

		// Glow alpha follows each point's width relative to the widest one; the floor of 1e-6
		// avoids dividing by zero.
		if (passo != LUZ_P) return;
		float[] al = new float[n];
		double maior = Math.max(1.0e-6, maximo(w));
		for (int i = 0; i < n; i++) al[i] = (float) Mth.m_14008_(w[i] / maior, 0.0, 1.0);
		luzFita(v, m, p, w, 1.9, pal[0], 0.16f * a, al);
		for (int i = 0; i < n - 1; i++) {
			float r0 = rente(p[i], w[i]), r1 = rente(p[i + 1], w[i + 1]);
			quadLuz(v, m,
					p[i].m_82549_(lado[i].m_82490_(w[i] * 0.22)),
					p[i].m_82549_(lado[i].m_82490_(w[i] * 0.34)),
					p[i + 1].m_82549_(lado[i + 1].m_82490_(w[i + 1] * 0.34)),
					p[i + 1].m_82549_(lado[i + 1].m_82490_(w[i + 1] * 0.22)),
					pal[4], 0.6f * a * r0, 0.6f * a * r1);
		}
	}

	/**
	 * Returns 0 for an empty array; only non-negative widths are passed in.
	 */
	private static double maximo(double[] w) {
		double x = 0.0;
		for (double d : w) x = Math.max(x, d);
		return x;
	}

	/**
	 * One quad between points i and i+1 spanning signed offsets d0a..d0b and d1a..d1b along each
	 * point's side vector. With frente null it sits on the centre line.
	 */
	private static void faixa(VertexConsumer v, Matrix4f m, Vec3[] p, Vec3[] lado, Vec3[] frente, int i,
							  double d0a, double d0b, double d1a, double d1b, int[] c) {
		Vec3 a0 = frente == null ? p[i] : p[i].m_82549_(frente[i]);
		Vec3 a1 = frente == null ? p[i + 1] : p[i + 1].m_82549_(frente[i + 1]);
		vert(v, m, a0.m_82549_(lado[i].m_82490_(d0a)), c, 1.0f);
		vert(v, m, a0.m_82549_(lado[i].m_82490_(d0b)), c, 1.0f);
		vert(v, m, a1.m_82549_(lado[i + 1].m_82490_(d1b)), c, 1.0f);
		vert(v, m, a1.m_82549_(lado[i + 1].m_82490_(d1a)), c, 1.0f);
	}

	/**
	 * Quad whose first two vertices use alpha a0 and last two a1, fading along the strip.
	 */
	private static void quadLuz(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
								int[] cor, float a0, float a1) {
		vert(v, m, a, cor, a0);
		vert(v, m, b, cor, a0);
		vert(v, m, c, cor, a1);
		vert(v, m, d, cor, a1);
	}

	/**
	 * Soft glowing strip: each segment becomes two quads, from the centre line at alpha k to both
	 * edges at alpha 0, giving a feathered look under additive blending. mult widens the strip,
	 * and al scales alpha per point. LUZ only.
	 */
	private static void luzFita(VertexConsumer v, Matrix4f m, Vec3[] p, double[] w, double mult, int[] c, float a,
								float[] al) {
		if (passo != LUZ_P) return;
		for (int i = 0; i < p.length - 1; i++) {
			Vec3 a0 = p[i], a1 = p[i + 1];
			// Segments seen end-on have no usable side vector and are skipped.
			Vec3 lado = a1.m_82546_(a0).m_82537_(a0.m_82546_(lente));
			if (lado.m_82556_() < 1.0e-12) continue;
			lado = lado.m_82541_();
			float r0 = rente(a0, w[i] * mult), r1 = rente(a1, w[i + 1] * mult);
			Vec3 s0 = lado.m_82490_(w[i] * mult), s1 = lado.m_82490_(w[i + 1] * mult);
			float k0 = a * al[i] * r0, k1 = a * al[i + 1] * r1;
			vert(v, m, a0.m_82546_(s0), c, 0.0f);
			vert(v, m, a0, c, k0);
			vert(v, m, a1, c, k1);
			vert(v, m, a1.m_82546_(s1), c, 0.0f);
			vert(v, m, a0, c, k0);
			vert(v, m, a0.m_82549_(s0), c, 0.0f);
			vert(v, m, a1.m_82549_(s1), c, 0.0f);
			vert(v, m, a1, c, k1);
		}
	}

	/**
	 * Round glow facing the camera: 10 wedges of π/5 each, with bright centre and transparent rim,
	 * drawn as quads whose first two vertices coincide at the centre.
	 */
	private static void ponto(VertexConsumer v, Matrix4f m, Vec3 c, double raio, int[] cor, float a) {
		if (passo != LUZ_P) return;
		a *= rente(c, raio);
		if (a <= 0.004f || raio <= 0.001) return;
		Vec3 olhar = c.m_82546_(lente);
		if (olhar.m_82556_() < 1.0e-6) return;
		olhar = olhar.m_82541_();
		// The up reference switches to the x axis when looking almost straight up or down,
		// avoiding a zero cross product.
		Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0)
				: new Vec3(0.0, 1.0, 0.0)).m_82541_().m_82490_(raio);
		Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
		for (int i = 0; i < 10; i++) {
			double a0 = i * Math.PI / 5.0;
			double a1 = (i + 1) * Math.PI / 5.0;
			vert(v, m, c, cor, a);
			vert(v, m, c, cor, a);
			vert(v, m, c.m_82549_(lado.m_82490_(Math.cos(a1))).m_82549_(cima.m_82490_(Math.sin(a1))), cor, 0.0f);
			vert(v, m, c.m_82549_(lado.m_82490_(Math.cos(a0))).m_82549_(cima.m_82490_(Math.sin(a0))), cor, 0.0f);
		}
	}

	/**
	 * Soft cloud facing the camera: 12 wedges, each with a core out to 0.7 of the radius at almost
	 * full alpha and a rim fading to 0. VEU only.
	 */
	private static void nuvem(VertexConsumer v, Matrix4f m, Vec3 c, double raio, int[] cor, float a) {
		if (passo != VEU_P) return;
		a *= rente(c, raio);
		if (a <= 0.004f) return;
		Vec3 olhar = c.m_82546_(lente);
		if (olhar.m_82556_() < 1.0e-6) return;
		olhar = olhar.m_82541_();
		Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0)
				: new Vec3(0.0, 1.0, 0.0)).m_82541_().m_82490_(raio);
		Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
		for (int i = 0; i < 12; i++) {
			double a0 = i * Math.PI / 6.0;
			double a1 = (i + 1) * Math.PI / 6.0;

			Vec3 d0 = lado.m_82490_(Math.cos(a0)).m_82549_(cima.m_82490_(Math.sin(a0)));
			Vec3 d1 = lado.m_82490_(Math.cos(a1)).m_82549_(cima.m_82490_(Math.sin(a1)));
			vert(v, m, c, cor, a);
			vert(v, m, c, cor, a);
			vert(v, m, c.m_82549_(d1.m_82490_(0.7)), cor, a * 0.9f);
			vert(v, m, c.m_82549_(d0.m_82490_(0.7)), cor, a * 0.9f);
			vert(v, m, c.m_82549_(d0.m_82490_(0.7)), cor, a * 0.9f);
			vert(v, m, c.m_82549_(d1.m_82490_(0.7)), cor, a * 0.9f);
			vert(v, m, c.m_82549_(d1), cor, 0.0f);
			vert(v, m, c.m_82549_(d0), cor, 0.0f);
		}
	}

	/**
	 * Flat horizontal glowing disc of 24 wedges, brightest at the centre. LUZ only.
	 */
	private static void disco(VertexConsumer v, Matrix4f m, Vec3 c, double raio, int[] cor, float a) {
		if (passo != LUZ_P || a <= 0.004f) return;
		for (int i = 0; i < 24; i++) {
			double a0 = i * Math.PI / 12.0;
			double a1 = (i + 1) * Math.PI / 12.0;
			vert(v, m, c, cor, a);
			vert(v, m, c, cor, a);
			vert(v, m, c.m_82520_(Math.cos(a1) * raio, 0.0, Math.sin(a1) * raio), cor, 0.0f);
			vert(v, m, c.m_82520_(Math.cos(a0) * raio, 0.0, Math.sin(a0) * raio), cor, 0.0f);
		}
	}

	/**
	 * Horizontal ring of 48 segments, brightest exactly at raio and fading to 0 at raio ±
	 * espessura. LUZ only.
	 */
	private static void anel(VertexConsumer v, Matrix4f m, Vec3 c, double raio, double espessura,
							 int[] cor, float a) {
		if (passo != LUZ_P || a <= 0.004f) return;
		int n = 48;
		for (int i = 0; i < n; i++) {
			double a0 = i * Math.PI * 2.0 / n, a1 = (i + 1) * Math.PI * 2.0 / n;
			Vec3 d0 = new Vec3(Math.cos(a0), 0.0, Math.sin(a0));
			Vec3 d1 = new Vec3(Math.cos(a1), 0.0, Math.sin(a1));
			vert(v, m, c.m_82549_(d0.m_82490_(raio - espessura)), cor, 0.0f);
			vert(v, m, c.m_82549_(d1.m_82490_(raio - espessura)), cor, 0.0f);
			vert(v, m, c.m_82549_(d1.m_82490_(raio)), cor, a);
			vert(v, m, c.m_82549_(d0.m_82490_(raio)), cor, a);
			vert(v, m, c.m_82549_(d0.m_82490_(raio)), cor, a);
			vert(v, m, c.m_82549_(d1.m_82490_(raio)), cor, a);
			vert(v, m, c.m_82549_(d1.m_82490_(raio + espessura)), cor, 0.0f);
			vert(v, m, c.m_82549_(d0.m_82490_(raio + espessura)), cor, 0.0f);
		}
	}

	/**
	 * Straight beam from a to b, turned sideways relative to the view, in a single alpha dimmed by
	 * whichever end is closer to the camera.
	 */
	private static void linha(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, double largura, int[] cor,
							  float alpha) {
		if (passo != LUZ_P) return;
		alpha *= Math.min(rente(a, largura), rente(b, largura));
		if (alpha <= 0.004f) return;
		Vec3 lado = b.m_82546_(a).m_82537_(a.m_82546_(lente));
		if (lado.m_82556_() < 1.0e-12) return;
		Vec3 s = lado.m_82541_().m_82490_(largura);
		vert(v, m, a.m_82546_(s), cor, alpha);
		vert(v, m, a.m_82549_(s), cor, alpha);
		vert(v, m, b.m_82549_(s), cor, alpha);
		vert(v, m, b.m_82546_(s), cor, alpha);
	}

	/**
	 * Alpha is clamped to 0..1 before conversion to 0..255, so callers may pass values outside
	 * that range.
	 */
	private static void vert(VertexConsumer v, Matrix4f m, Vec3 p, int[] c, float a) {
		v.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
				.m_6122_(c[0], c[1], c[2], (int) (Mth.m_14036_(a, 0.0f, 1.0f) * 255.0f)).m_5752_();
	}

	// Some com o que fica rente à câmera, para não tapar a visão
	private static float rente(Vec3 c, double tam) {
		// Goes from 0 at a distance of tam/2 + 0.25 to 1 at tam/2 + 1.45; for tam = 0.2, a
		// distance of 0.95 gives 0.5.
		return (float) Mth.m_14008_((c.m_82554_(lente) - tam * 0.5 - 0.25)
				/ 1.2, 0.0, 1.0);
	}

	/**
	 * Greys a palette by mixing each colour 30 % toward CINZA; 255,118,20 becomes 224,126,56. It
	 * returns new arrays, so the shared palettes are not modified.
	 */
	private static int[][] desbota(int[][] pal) {
		int[][] out = new int[pal.length][];
		for (int i = 0; i < pal.length; i++) {
			out[i] = new int[]{
					Math.round(pal[i][0] + (CINZA[0] - pal[i][0]) * 0.3f),
					Math.round(pal[i][1] + (CINZA[1] - pal[i][1]) * 0.3f),
					Math.round(pal[i][2] + (CINZA[2] - pal[i][2]) * 0.3f)};
		}
		return out;
	}

	// Pseudoaleatório determinístico em [0, 1] para o par (a, b)
	static float hash(int a, int b) {
		// Only the low 16 bits are kept, so the result ranges exactly from 0 to 1.
		int h = a * 374761393 + b * 668265263;
		h = (h ^ (h >>> 13)) * 1274126177;
		return ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0f;
	}

	/**
	 * Fractional part in [0,1), also for negatives: frac(-0.25) is 0.75.
	 */
	static double frac(double x) {
		return x - Math.floor(x);
	}

	/**
	 * Smoothstep on the clamped input: 0.5 stays 0.5, 0.25 gives 0.156.
	 */
	static float suave(float x) {
		x = Mth.m_14036_(x, 0.0f, 1.0f);
		return x * x * (3.0f - 2.0f * x);
	}

	/**
	 * Quadratic ease-out on the clamped input: fast start, gentle finish; 0.5 gives 0.75.
	 */
	static float saida(float x) {
		x = Mth.m_14036_(x, 0.0f, 1.0f);
		return 1.0f - (1.0f - x) * (1.0f - x);
	}
}
