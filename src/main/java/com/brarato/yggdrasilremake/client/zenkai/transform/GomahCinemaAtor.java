/*
 * Client-side cast for the Gomah cutscene: it builds two animated NPC actors (Goku Mini SSJ4 and
 * Gomah), a ki sphere and a ki explosion visual, then moves them each tick and draws them each
 * render stage from the scene clock in GomahCinema and the tracks in GomahCinemaPlanos. iniciar()
 * must run first, since tick, render and aura skip any piece that is still null. All state is
 * static and shared: the actors and effects are rebuilt on each iniciar(), while the renderers are
 * built once and reused. A failure while building cancels the scene, and a failure while drawing
 * drops only the pieces involved.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.init.entities.renderer.ki.KiExplosionVisualRenderer;
import com.dragonminez.client.init.entities.renderer.ki.KiProjectileRenderer;
import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.ki.KiBlastEntity;
import com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Static holder only; the private constructor stops instances.
 */
final class GomahCinemaAtor {
    private GomahCinemaAtor() {}

    /**
     * Both models read their clips from this one animation file, and each actor picks its own clip
     * by name.
     */
    private static final ResourceLocation ANIM = new ResourceLocation("zenkaismp", "animations/cinema/gomah.animation.json");
    private static final ResourceLocation GEO_MINI = new ResourceLocation("dragonminez", "geo/entity/sagas/npc_goku_mini_ssj4.geo.json");
    private static final ResourceLocation TEX_MINI = new ResourceLocation("dragonminez", "textures/entity/sagas/npc_goku_mini_ssj4.png");
    private static final ResourceLocation GEO_GOMAH = new ResourceLocation("dragonminez", "geo/entity/sagas/npc_gomah_third_eye.geo.json");
    private static final ResourceLocation TEX_GOMAH = new ResourceLocation("dragonminez", "textures/entity/sagas/npc_gomah_third_eye.png");
    /**
     * Each clip plays once and then holds its last frame until the actor is cleared.
     */
    private static final RawAnimation CLIPE_MINI = RawAnimation.begin().thenPlayAndHold("cinema.gomah.mini");
    private static final RawAnimation CLIPE_GOMAH = RawAnimation.begin().thenPlayAndHold("cinema.gomah.gomah");
    // Cores da esfera de ki do Gomah.
    static final int ESFERA_MIOLO = 0xE0245E;
    static final int ESFERA_BORDA = 0xFF6A8E;
    static final int ESFERA_CONTORNO = 0xFFD6E0;
    /**
     * Packed light value passed to every render call here, so all four pieces get the same fixed
     * light rather than the world's light.
     */
    private static final int LUZ = 0x00F000F0;

    private static Ator mini;        // Goku Mini SSJ4
    private static Ator gomah;       // Gomah
    /**
     * The effect entities are not Ator instances, so ator() recognizes them by identity.
     */
    private static KiBlastEntity esfera;
    private static KiExplosionVisualEntity explosao;
    /**
     * Created lazily in iniciar() and never cleared by limpar(), so later runs reuse them.
     */
    private static RendererDmz rMini, rGomah;
    private static KiProjectileRenderer rEsfera;
    private static KiExplosionVisualRenderer rExplosao;
    // Altura de cada modelo, recalculada em iniciar() a partir da escala da entidade.
    private static double hMini = 1.04;   // valor usado antes de iniciar()
    private static double hGomah = 13.4;

    /**
     * NPC entity that only plays its single clip, with the animation time taken from the scene
     * clock rather than from its own age.
     */
    static final class Ator extends ZenkaiNpcEntity {
        private final RawAnimation clipe;
        Ator(EntityType<? extends Monster> tipo, Level level, RawAnimation clipe) {
            super(tipo, level);
            this.clipe = clipe;
        }
        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // Zero transition ticks, and the handler sets the same clip on every pass, so the clip
            // never blends or changes.
            controllers.add(new AnimationController<>(this, "zenkai_cinema_gomah", 0,
                    estado -> estado.setAndContinue(clipe)));
        }
        // Tempo da animacao em ticks, tirado do relogio da cena.
        @Override
        public double getTick(Object animatavel) {
            float pt = Minecraft.m_91087_().m_91296_();
            // Scene seconds times 20 gives ticks, minus the partial tick. For example, tempo 2.5 s
            // at pt 0.25 returns 50 - 0.25 = 49.75.
            return GomahCinema.tempo(pt) * 20.0 - pt;
        }
    }

    /**
     * Returns the same geometry and texture for any entity passed in, so one renderer always draws
     * one fixed look.
     */
    private static final class Modelo extends GeoModel<DBSagasEntity> {
        private final ResourceLocation geo, tex;
        Modelo(ResourceLocation geo, ResourceLocation tex) { this.geo = geo; this.tex = tex; }
        @Override public ResourceLocation getModelResource(DBSagasEntity e) { return geo; }
        @Override public ResourceLocation getTextureResource(DBSagasEntity e) { return tex; }
        @Override public ResourceLocation getAnimationResource(DBSagasEntity e) { return ANIM; }
    }

    private static final class RendererDmz extends DBSagasRenderer<DBSagasEntity> {
        private final GeoModel<DBSagasEntity> modelo;
        RendererDmz(EntityRendererProvider.Context ctx, GeoModel<DBSagasEntity> modelo) {
            super(ctx);
            this.modelo = modelo;
            // O campo privado "model" do GeoEntityRenderer e trocado por reflexao pelo nosso modelo.
            try {
                Field f = GeoEntityRenderer.class.getDeclaredField("model");
                f.setAccessible(true);
                f.set(this, modelo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("GeoEntityRenderer.model indisponivel", e);
            }
        }
        @Override public GeoModel<DBSagasEntity> getGeoModel() { return modelo; }
        // Os pontos do EntityRenderer recebem Entity generico; encaminhamos com cast.
        @Override public void m_7392_(Entity e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int luz) {
            super.render((DBSagasEntity) e, yaw, pt, pose, buffers, luz);
        }
        public ResourceLocation m_5478_(Entity e) {
            return super.getTextureLocation((DBSagasEntity) e);
        }
    }

    /**
     * Throws when the path is missing or not yet present; iniciar() catches this and cancels the
     * scene.
     */
    private static EntityType<? extends Monster> tipo(String path) {
        var reg = ZenkaiNpcs.TYPES.get(path);
        if (reg != null && reg.isPresent()) return reg.get();
        throw new IllegalStateException("tipo " + path + " nao registrado");
    }

    /** Cria e configura os atores; false se nao deu (cena cancelada). */
    static boolean iniciar() {
        // Drops any actors left from an earlier run before building new ones, so a failed start
        // leaves nothing half built.
        limpar();
        Minecraft mc = Minecraft.m_91087_();
        // With no client world there is nothing to attach the entities to, so the scene is
        // refused.
        if (mc.f_91073_ == null) return false;
        try {
            EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(
                    mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                    mc.m_91290_().m_234586_(), mc.m_91098_(),
                    mc.m_167973_(), mc.f_91062_);
            if (rMini == null) rMini = new RendererDmz(ctx, new Modelo(GEO_MINI, TEX_MINI));
            if (rGomah == null) rGomah = new RendererDmz(ctx, new Modelo(GEO_GOMAH, TEX_GOMAH));
            if (rEsfera == null) rEsfera = new KiProjectileRenderer(ctx);
            if (rExplosao == null) rExplosao = new KiExplosionVisualRenderer(ctx);
            // Stored for gomahDeVerdade(), which compares real world entities against these two
            // types.
            tipoGomah = tipo("npc_gomah_third_eye");
            tipoGomahMini = tipo("npc_gomah_mini");
            mini = new Ator(tipo("npc_goku_mini_ssj4"), mc.f_91073_, CLIPE_MINI);
            mini.m_20234_(-200_000_611); // id negativo: o mundo nao conhece a entidade
            mini.m_21557_(true);
            gomah = new Ator(tipo("npc_gomah_third_eye"), mc.f_91073_, CLIPE_GOMAH);
            gomah.m_20234_(-200_000_601);
            gomah.m_21557_(true);
            // Altura do modelo em pixels x escala da entidade / 16.
            hMini = 23.75F * Math.max(0.05F, mini.m_6134_()) / 16.0;
            // The 0.05 floor keeps the height positive for any scale. For example, a Gomah scale
            // of 5 gives 39 × 5 / 16 = 12.1875. This height is the unit for the sphere and impact
            // coordinates in bolas().
            hGomah = 39.0F * Math.max(0.05F, gomah.m_6134_()) / 16.0;
            esfera = new KiBlastEntity((EntityType) MainEntities.KI_BLAST.get(), mc.f_91073_);
            esfera.m_20234_(-200_000_621);
            esfera.setKiRenderType(7);
            esfera.setColors(ESFERA_MIOLO, ESFERA_BORDA, ESFERA_CONTORNO);
            esfera.setFiring(true);
            // Starting size only; bolas() resizes the sphere on every frame it is drawn.
            esfera.setSize(0.01F);
            explosao = new KiExplosionVisualEntity((EntityType) MainEntities.KI_EXPLOSION_VISUAL.get(), mc.f_91073_);
            explosao.m_20234_(-200_000_631);
            // Tamanho do clarao proporcional a altura do Gomah.
            explosao.setupExplosion(ESFERA_MIOLO, ESFERA_BORDA, 0xFFFFFF, (float) (0.25 * hGomah));
            // Places both actors at their t = 0 pose so the first frame is correct, and raises
            // each actor's age by one. The explosion is not advanced because 0 < 12.81.
            tick(0f);
            return true;
        } catch (RuntimeException | LinkageError e) {
            ZenkaiCore.LOGGER.warn("[Cinema] Atores da cutscene do Gomah indisponiveis; cena cancelada.", e);
            limpar();
            return false;
        }
    }

    static double alturaMini() { return hMini; }
    static double alturaGomah() { return hGomah; }

    /**
     * True for both actors and the two effect entities, and false for null.
     */
    static boolean ator(Object e) {
        return e instanceof Ator || (e != null && (e == esfera || e == explosao));
    }

    /**
     * Entidade real do Gomah (ou do Gomah mini) presente no mundo, que nao e um {@link Ator}.
     */
    private static EntityType<?> tipoGomah;
    private static EntityType<?> tipoGomahMini;
    static boolean gomahDeVerdade(Entity e) {
        // Actors share these entity types, so they are excluded first. Only the two Gomah types
        // stored by iniciar() count as the real Gomah.
        if (!(e instanceof ZenkaiNpcEntity) || e instanceof Ator) return false;
        var tipo = e.m_6095_();
        return tipo == tipoGomah || tipo == tipoGomahMini;
    }

    /**
     * Liga a carga de ki e os raios da aura no ator Goku Mini.
     */
    static void aura(boolean carga, boolean raio) {
        // Does nothing before iniciar(), or after the Mini actor was dropped for failing to
        // render.
        if (mini == null) return;
        mini.setKiCharge(carga);
        mini.setLightning(raio);
    }

    /** Move os atores e avanca a idade de cada um conforme o tempo do plano. */
    static void tick(float t) {
        float yaw = GomahCinema.yaw();
        if (mini != null) {
            // Each call to tick counts as one tick of age for each live actor.
            mini.f_19797_++;
            // The Mini is marked as on the ground while voo(t) is below 0.5, and as airborne from
            // 0.5 up.
            colocar(mini, GomahCinema.paraMundo(GomahCinema.posMini(t)),
                    yaw + amostrar(GomahCinemaPlanos.TRILHA_MINI, t, 4), GomahCinema.voo(t) < 0.5f);
        }
        if (gomah != null) {
            // Gomah sempre no chao, virado para o lado oposto ao yaw da cena.
            gomah.f_19797_++;
            colocar(gomah, GomahCinema.paraMundo(GomahCinema.pesGomah(t)),
                    yaw + 180.0F + amostrar(GomahCinemaPlanos.TRILHA_GOMAH, t, 4), true);
        }
        if (esfera != null) esfera.f_19797_++;
        // The explosion starts ageing only once t reaches 12.81. bolas() stops drawing it after 25
        // such ticks.
        if (explosao != null && t >= 12.81F) explosao.f_19797_++;
    }

    private static void colocar(DBSagasEntity e, Vec3 p, float yaw, boolean noChao) {
        // Position and yaw are set, and every yaw and head-yaw field gets the same value, so the
        // renderer shows no turn between frames.
        e.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, yaw, 0f);
        e.m_146867_();
        e.f_20886_ = e.f_20885_ = e.f_20884_ = e.f_20883_ = yaw;
        e.m_146926_(0f);
        e.f_19860_ = 0f; // zera o pitch anterior (sem interpolar inclinacao)
        e.m_6853_(noChao);
    }

    /**
     * Reads channel 4 of the given track at time t through the shared SSJ2 motion sampler.
     */
    private static float amostrar(float[][] trilha, float t, int canal) {
        return TransformCinemaSsj2Motion.sample(trilha, t, canal);
    }

    /** Desenha atores + projetil + explosao. */
    static void render(RenderLevelStageEvent e, float t) {
        // Nada a desenhar na passada de sombra.
        if (DepoisDoShaderpack.sombra()) return;
        float pt = e.getPartialTick();
        float yaw = GomahCinema.yaw();
        // Positions and yaw are computed from t the same way as in tick(), so drawing matches the
        // last placement.
        desenhar(e, mini, rMini, GomahCinema.paraMundo(GomahCinema.posMini(t)), yaw + amostrar(GomahCinemaPlanos.TRILHA_MINI, t, 4), pt);
        desenhar(e, gomah, rGomah, GomahCinema.paraMundo(GomahCinema.pesGomah(t)),
                yaw + 180.0F + amostrar(GomahCinemaPlanos.TRILHA_GOMAH, t, 4), pt);
        bolas(e, t, pt);
    }

    /**
     * Desenha um ator no mundo, relativo a camera; se o render falhar, o ator e descartado.
     */
    private static void desenhar(RenderLevelStageEvent e, DBSagasEntity ator, RendererDmz r, Vec3 dest, float yaw, float pt) {
        if (ator == null || r == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Translates by the offset from the camera position, because the stage pose stack is
        // camera-relative.
        Vec3 rel = dest.m_82546_(e.getCamera().m_90583_());
        // Yaw fields are written again right before rendering, so no stale previous yaw is blended
        // in.
        ator.f_20886_ = ator.f_20885_ = ator.f_20884_ = ator.f_20883_ = yaw;
        ator.m_146922_(yaw);
        ator.f_19859_ = yaw;
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // The push is paired with the pop in finally, which keeps the shared pose stack balanced
        // even when rendering throws.
        pose.m_85836_();
        try {
            pose.m_85837_(rel.f_82479_, rel.f_82480_, rel.f_82481_);
            IrisGrupoDeEntidade.desenhar(buffers, () -> r.render(ator, yaw, pt, pose, buffers, LUZ));
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Ator da cutscene do Gomah nao pode ser desenhado; seguindo sem ele.", ex);
            // Only the failing actor is dropped, and the null checks skip it on later frames. Any
            // actor other than mini is treated as gomah.
            if (ator == mini) mini = null;
            else gomah = null;
        } finally {
            pose.m_85849_();
        }
    }

    private static void bolas(RenderLevelStageEvent e, float t, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = e.getCamera().m_90583_();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        try {
            // g holds x, y, z and size, all in Gomah heights. A null array or a size of 0.01 or
            // less skips the sphere for this frame.
            float[] g = GomahCinema.esfera(t);
            if (esfera != null && g != null && g[3] > 0.01f) {
                // Posicao e tamanho da esfera vem em alturas do Gomah.
                double hG = hGomah;
                // Size is half of g[3] in blocks, with a floor of 0.01. For example, g[3] = 0.5
                // with hG = 13.4 gives 3.35.
                esfera.setSize((float) Math.max(0.01, g[3] * hG / 2.0));
                Vec3 c = GomahCinema.paraMundo(new Vec3(g[0] * hG, g[1] * hG, g[2] * hG));
                // The draw origin is lowered by half of m_20206_() below the computed point c.
                Vec3 rel = c.m_82546_(cam).m_82492_(0, esfera.m_20206_() / 2.0, 0);
                pose.m_85836_();
                try {
                    pose.m_85837_(rel.f_82479_, rel.f_82480_, rel.f_82481_);
                    rEsfera.render(esfera, 0f, pt, pose, buffers, LUZ);
                } finally {
                    pose.m_85849_();
                }
            }
            // Shown from t = 12.81 until tick() has raised its age to 25.
            if (explosao != null && t >= 12.81F && explosao.f_19797_ < 25) {
                // The fixed impact point in Gomah heights is scaled into blocks before being
                // placed in the world.
                Vec3 c = GomahCinema.paraMundo(new Vec3(
                        GomahCinemaPlanos.IMPACTO[0] * hGomah,
                        GomahCinemaPlanos.IMPACTO[1] * hGomah,
                        GomahCinemaPlanos.IMPACTO[2] * hGomah));
                Vec3 rel = c.m_82546_(cam);
                pose.m_85836_();
                try {
                    pose.m_85837_(rel.f_82479_, rel.f_82480_, rel.f_82481_);
                    rExplosao.render(explosao, 0f, pt, pose, buffers, LUZ);
                } finally {
                    pose.m_85849_();
                }
            }
        } catch (RuntimeException ex) {
            // Any failure drops both effects together, even if only one of them failed.
            ZenkaiCore.LOGGER.warn("[Cinema] Esfera ou explosao do Gomah nao pode ser desenhada; seguindo sem elas.", ex);
            esfera = null;
            explosao = null;
        }
    }

    /**
     * Clears the actors and effects only. The renderers and stored types remain for the next
     * iniciar().
     */
    static void limpar() {
        mini = null;
        gomah = null;
        esfera = null;
        explosao = null;
    }
}
