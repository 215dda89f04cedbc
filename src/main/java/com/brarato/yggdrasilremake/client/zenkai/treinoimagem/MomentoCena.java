/*
 * Keeps, on the client, one scripted scene in static state. The scene holds a posed figure built
 * by MomentoBoneco, ki-wave entities for beams, charges and a three-ball clash, and two saga
 * entities used only to draw an aura around the player or the opponent. montar builds the whole
 * set for the current level, tick advances the scene clock, and the draw methods run on each
 * render event to position an entity and render it at camera-relative coordinates. When a wave or
 * an aura fails to build or draw, the failure is logged and only that piece is dropped, so the
 * rest of the scene keeps playing.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaGokuEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import software.bernie.geckolib.cache.object.BakedGeoModel;

@OnlyIn(Dist.CLIENT)
final class MomentoCena {

    private MomentoCena() {
    }

    /**
     * Fixed negative ids for the scene's client-side entities; they are constants, so every montar
     * reuses the same three.
     */
    private static final int ID_BONECO = -743_101;
    private static final int ID_AURA_J = -743_102;
    private static final int ID_AURA_B = -743_103;

    /**
     * Each palette is three 0xRRGGBB values in the order setColors receives them: index 0 is the
     * core, 1 the main colour and 2 the outline, as kameNaCor builds them. Any array passed as
     * cores needs at least three entries.
     */
    static final int[] GALICK = {0xFBE0FF, 0xC523DE, 0x5A0E7A};
    static final int[] SUPERNOVA = {0xFFF4E0, 0xFF8A2A, 0xB0281A};
    static final int[] RAIO_MORTE = {0xFFF0FA, 0xFF5AC8, 0x8A1A5A};
    static final int[] SOMBRA = {0x4A0A14, 0xC0102A, 0x200008};
    static final int[] CHOQUE_C = {0xFFFFFF, 0xFFFFFF, 0xE8E0FF};

    /**
     * State shared by every method below; null means not built yet, cleared by limpar, or dropped
     * after an error. relogio counts ticks since montar and is used as the age of the waves.
     */
    private static MomentoBoneco.Ator boneco;
    private static Onda raioJ;
    private static Onda raioB;
    private static Onda cargaJ;
    private static Onda cargaB;
    private static Onda choqueA;
    private static Onda choqueB;
    private static Onda choqueC;
    private static DBSagasEntity auraJ;
    private static DBSagasEntity auraB;
    private static SoAura soAura;
    private static int relogio;

    /**
     * The previous scene is always cleared first. A missing level returns false before anything is
     * built. The return value depends only on the figure, so a scene whose waves or auras failed
     * still counts as mounted. soAura is built once and then reused by later calls.
     */
    static boolean montar(String modelo, Vec3 pes, float angulo, int auraJogador, int auraBoss) {
        limpar();
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel nivel = mc.f_91073_;
        if (nivel == null) {
            return false;
        }
        boneco = MomentoBoneco.criar(modelo, ID_BONECO, pes, angulo);
        try {
            raioJ = new Onda(nivel, 1, kameNaCor(auraJogador));
            raioB = new Onda(nivel, 2, GALICK);
            cargaJ = new Onda(nivel, 1, kameNaCor(auraJogador));
            cargaB = new Onda(nivel, 2, GALICK);
            choqueA = new Onda(nivel, 1, kameNaCor(auraJogador));
            choqueB = new Onda(nivel, 1, GALICK);
            choqueC = new Onda(nivel, 1, CHOQUE_C);

            if (soAura == null) {
                EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(
                        mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                        mc.m_91290_().m_234586_(),
                        mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
                soAura = new SoAura(ctx);
            }
            auraJ = aura(nivel, ID_AURA_J, auraJogador);
            auraB = aura(nivel, ID_AURA_B, auraBoss);
        } catch (RuntimeException erro) {
            ZenkaiCore.LOGGER.warn("[TreinoImagem] as ondas do DMZ do momento não montaram; seguindo sem elas.", erro);
            // Only the waves are reset here, so an aura assigned before the exception stays
            // usable.
            raioJ = raioB = cargaJ = cargaB = choqueA = choqueB = choqueC = null;
        }
        relogio = 0;
        return boneco != null;
    }

    /**
     * Example with aura 0x3366FF (51, 102, 255): the core mixes 78% toward white, giving about
     * (210, 221, 255). The outline is 32% of each channel, truncated: (16, 32, 81).
     */
    static int[] kameNaCor(int auraJogador) {
        int r = (auraJogador >> 16) & 0xFF;
        int g = (auraJogador >> 8) & 0xFF;
        int b = auraJogador & 0xFF;
        int nucleo = mistura(auraJogador, 0xFFFFFF, 0.78F);
        int contorno = ((int) (r * 0.32F) << 16) | ((int) (g * 0.32F) << 8) | (int) (b * 0.32F);
        return new int[]{nucleo, auraJogador, contorno};
    }

    /**
     * Per-channel linear blend in which t = 0 gives a and t = 1 gives b; fractions truncate and
     * the alpha byte is dropped. Example: blending 0x000000 with 0xFFFFFF at 0.5 gives 127.5 per
     * channel, so 0x7F7F7F.
     */
    static int mistura(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * Builds a saga entity that is never added to the level and serves only as input to soAura.
     * Its lightning colour is the aura colour moved 60% toward white. Charge and lightning start
     * off because the draw call turns them on.
     */
    private static DBSagasEntity aura(ClientLevel nivel, int id, int corDaAura) {
        var saga = new SagaGokuEntity.SagaGokuMidSSJEntity(
                (EntityType) MainEntities.SAGA_GOKU_MID_SSJ.get(), nivel);
        saga.m_20234_(id);
        saga.m_21557_(true);
        saga.m_20225_(true);
        saga.setAuraColor(corDaAura);
        saga.setLightningColor(mistura(corDaAura, 0xFFFFFF, 0.60F));
        saga.setKiCharge(false);
        saga.setLightning(false);
        return saga;
    }

    /**
     * soAura survives limpar so the renderer is not rebuilt for each scene; limparMundo also
     * passes the renderers to the release routines.
     */
    static void limpar() {
        boneco = null;
        raioJ = raioB = cargaJ = cargaB = choqueA = choqueB = choqueC = null;
        auraJ = auraB = null;
        relogio = 0;
    }

    static void limparMundo() {
        limpar();
        MomentoBoneco.soltarRenderers();
        TreinoFaxina.soltar(soAura);
    }

    static boolean temBoneco() {
        // A figure flagged as broken counts as absent.
        return boneco != null && !boneco.quebrou;
    }

    static void tocar(boolean deNovoDoZero, String... animacoes) {
        MomentoBoneco.tocar(boneco, deNovoDoZero, animacoes);
    }

    static void relogio(double ticks) {
        if (boneco != null) {
            boneco.relogio = ticks;
        }
    }

    static void tinta(float r, float g, float b, float alfaDaTinta) {
        if (boneco == null) {
            return;
        }
        boneco.tinta[0] = r;
        boneco.tinta[1] = g;
        boneco.tinta[2] = b;
        boneco.alfa = alfaDaTinta;
    }

    static void semRabo(boolean tirarORabo) {
        if (boneco != null) {
            boneco.semRabo = tirarORabo;
        }
    }

    /**
     * Without a figure the base height of 1.9 is returned; with nativa 1.2 the result is 2.28.
     */
    static float altura() {
        return boneco == null ? 1.9F : 1.9F * boneco.nativa;
    }

    static float nativa() {
        return boneco == null ? 1.0F : boneco.nativa;
    }

    /**
     * The aura entities are not ticked by the level, so each existing one has its tick counter
     * raised here and its current coordinate readings copied into the matching stored fields.
     */
    static void tick() {
        relogio++;
        for (DBSagasEntity e : new DBSagasEntity[]{auraJ, auraB}) {
            if (e == null) {
                continue;
            }
            e.f_19797_++;
            e.f_19854_ = e.m_20185_();
            e.f_19855_ = e.m_20186_();
            e.f_19856_ = e.m_20189_();
        }
    }

    static void desenharBoneco(RenderLevelStageEvent e, Vec3 pes, float angulo) {
        if (boneco == null) {
            return;
        }
        // Repositioned on every draw so the figure follows the feet and angle passed for this
        // frame.
        MomentoBoneco.posicionar(boneco, pes, angulo);
        MomentoBoneco.desenhar(e, boneco, pes, angulo, 1F);
    }

    /**
     * The entity is shared across frames, so charge and lightning are set again on each call.
     * Every rotation field gets the same angle so the aura faces one way. If rendering throws,
     * that side's aura is nulled for the rest of the scene.
     */
    static void aura(RenderLevelStageEvent e, boolean doJogador, Vec3 pes, float angulo, float tamanho, boolean comISL) {
        DBSagasEntity fantasma = doJogador ? auraJ : auraB;
        if (fantasma == null || soAura == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = e.getPoseStack();
        // Feet position relative to the camera, used as the translation below.
        Vec3 c = pes.m_82546_(e.getCamera().m_90583_());
        fantasma.setKiCharge(true);
        fantasma.setLightning(comISL);
        fantasma.m_7678_(pes.f_82479_, pes.f_82480_, pes.f_82481_, angulo, 0F);
        fantasma.f_20886_ = angulo;
        fantasma.f_20885_ = angulo;
        fantasma.f_20884_ = angulo;
        fantasma.f_20883_ = angulo;
        pose.m_85836_();
        try {
            pose.m_85837_(c.f_82479_, c.f_82480_, c.f_82481_);
            pose.m_85841_(tamanho, tamanho, tamanho);
            soAura.render(fantasma, angulo, e.getPartialTick(),
                    pose, mc.m_91269_().m_110104_(), 15728880);
        } catch (RuntimeException erro) {
            ZenkaiCore.LOGGER.warn("[TreinoImagem] a aura do DMZ não pôde ser desenhada; seguindo sem ela.", erro);
            if (doJogador) {
                auraJ = null;
            } else {
                auraB = null;
            }
        } finally {
            // Runs even after an exception, pairing with the call before the try, so the event's
            // pose stack is left as it was received.
            pose.m_85849_();
        }
    }

    /**
     * The opponent's beam is re-kinded and recoloured on each call because the attack can change
     * per frame; the player's beam keeps the colours set in montar.
     */
    static void raioDoAdversario(RenderLevelStageEvent e, Vec3 de, Vec3 ate, float largura, int[] cores, int kind) {
        if (raioB == null) {
            return;
        }
        raioB.setKiRenderType(kind);
        raioB.cores(cores);
        feixe(e, raioB, de, ate, largura);
    }

    static void raioDoJogador(RenderLevelStageEvent e, Vec3 de, Vec3 ate, float largura) {
        feixe(e, raioJ, de, ate, largura);
    }

    static void cargaDoJogador(RenderLevelStageEvent e, Vec3 mao, float forca) {
        carga(e, cargaJ, mao, forca);
    }

    static void cargaDoAdversario(RenderLevelStageEvent e, Vec3 mao, float forca, int[] cores, int kind) {
        if (cargaB == null) {
            return;
        }
        cargaB.setKiRenderType(kind);
        cargaB.cores(cores);
        carga(e, cargaB, mao, forca);
    }

    /**
     * Two balls sit a quarter of tamanho to either side of centro along frente, when frente has
     * unit length, and a smaller white ball sits between them. Example: tamanho 3 gives offsets of
     * 0.75, outer sizes of 1.9 and a centre size of 1.4. choqueA keeps the player's colours from
     * montar.
     */
    static void bolaDoChoque(RenderLevelStageEvent e, Vec3 centro, Vec3 frente, float tamanho, int[] coresDoAdversario) {
        if (choqueB != null) {
            choqueB.cores(coresDoAdversario);
        }
        carga(e, choqueA, centro.m_82546_(frente.m_82490_(tamanho * 0.25F)), tamanho * 0.95F / 1.5F);
        carga(e, choqueB, centro.m_82549_(frente.m_82490_(tamanho * 0.25F)), tamanho * 0.95F / 1.5F);
        carga(e, choqueC, centro, tamanho * 0.70F / 1.5F);
    }

    /**
     * A charge is a wave that is not firing, at equal cast and current size; the target one block
     * along +Z exists only so desenharOnda has a direction.
     */
    private static void carga(RenderLevelStageEvent e, Onda onda, Vec3 centro, float tamanho) {
        if (onda == null) {
            return;
        }
        onda.setFiring(false);
        onda.setCastSize(tamanho);
        onda.setSize(tamanho);
        desenharOnda(e, onda, centro, centro.m_82520_(0, 0, 1));
    }

    private static void feixe(RenderLevelStageEvent e, Onda onda, Vec3 de, Vec3 ate, float largura) {
        // Endpoints closer than 0.01 (squared distance below 1e-4) are skipped, so no zero-length
        // direction reaches the angle maths.
        if (onda == null || ate.m_82557_(de) < 1.0e-4) {
            return;
        }
        onda.setFiring(true);
        onda.setSize(largura);
        // Read back through getBeamLength.
        onda.comprimento = (float) ate.m_82554_(de);
        desenharOnda(e, onda, de, ate);
    }

    /**
     * The age follows the scene clock, so wave animation matches relogio. Yaw is atan2(-dx, dz)
     * and pitch is the negated elevation: a direction of (0,0,1) gives yaw 0, (1,0,0) gives yaw
     * -90, and straight up gives pitch -90.
     */
    private static void desenharOnda(RenderLevelStageEvent e, Onda onda, Vec3 de, Vec3 ate) {
        if (onda == null || onda.quebrou) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        onda.f_19797_ = relogio;
        onda.m_146884_(de);
        Vec3 d = ate.m_82546_(de);
        onda.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        onda.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, d.m_165924_())));
        onda.f_19859_ = onda.m_146908_();
        onda.f_19860_ = onda.m_146909_();

        // Fresh pose stack carrying the event's current transform, shifted to the wave origin
        Vec3 camera = e.getCamera().m_90583_();
        PoseStack pose = new PoseStack();
        pose.m_85850_().m_252922_().set(e.getPoseStack().m_85850_().m_252922_());
        pose.m_85850_().m_252943_().set(e.getPoseStack().m_85850_().m_252943_());
        pose.m_85837_(de.f_82479_ - camera.f_82479_, de.f_82480_ - camera.f_82480_, de.f_82481_ - camera.f_82481_);
        try {
            mc.m_91290_().m_114382_(onda).m_7392_(
                    onda, onda.m_146908_(), e.getPartialTick(), pose, mc.m_91269_().m_110104_(), 15728880);
        } catch (RuntimeException erro) {
            ZenkaiCore.LOGGER.warn("[TreinoImagem] a onda do DMZ não pôde ser desenhada; seguindo sem ela.", erro);
            // Once flagged, this wave is skipped by every later draw until montar builds new ones.
            onda.quebrou = true;
        }
    }

    static void retrato(GuiGraphics g, float x, float y, float escala, float giro, float parcial) {
        MomentoBoneco.desenharNaTela(g, boneco, x, y, escala, giro, parcial);
    }

    /**
     * A wave with zero damage whose beam length comes from comprimento instead of its own logic.
     * The fixed yaw and pitch simply return its current rotation, which desenharOnda sets before
     * each draw.
     */
    private static final class Onda extends KiWaveEntity {
        float comprimento;
        boolean quebrou;

        Onda(ClientLevel nivel, int kind, int[] cores) {
            super((EntityType) MainEntities.KI_WAVE.get(), nivel);
            setKiRenderType(kind);
            setColors(cores[0], cores[1], cores[2]);
            setKiDamage(0.0F);
            setMaxLife(1_000_000);
            setFireTick(0);
            setCastWave(0);
        }

        void cores(int[] cores) {
            setColors(cores[0], cores[1], cores[2]);
        }

        @Override
        public float getBeamLength() {
            return comprimento;
        }

        public float getFixedYaw() {
            return m_146908_();
        }

        public float getFixedPitch() {
            return m_146909_();
        }
    }

    // Saga renderer that draws only the aura: the body model and its layers are suppressed
    private static final class SoAura extends DBSagasRenderer<DBSagasEntity> {
        SoAura(EntityRendererProvider.Context ctx) {
            super(ctx);
        }

        @Override
        public boolean m_6512_(DBSagasEntity aura) {
            return false;
        }

        @Override
        public void m_7392_(Entity me, float targetYaw, float tempoParcial,
                            PoseStack pose, MultiBufferSource buffer, int luz) {
            // The cast assumes only DBSagasEntity instances reach this renderer, as aura()
            // guarantees.
            super.render((DBSagasEntity) me, targetYaw, tempoParcial, pose, buffer, luz);
        }

        @Override
        public void actuallyRender(PoseStack pose, DBSagasEntity aura, BakedGeoModel modelo,
                                   RenderType tipo, MultiBufferSource buffer, VertexConsumer construtor,
                                   boolean vazia, float parcial, int luz, int contorno,
                                   float vermelho, float verde, float azul, float transparencia) {
        }

        @Override
        public void applyRenderLayers(PoseStack pose, DBSagasEntity aura, BakedGeoModel modelo,
                                      RenderType tipo, MultiBufferSource buffer, VertexConsumer decoracao,
                                      float parcial, int luz, int contorno) {
        }

        /**
         * Casts the same way and delegates to the saga renderer's texture lookup.
         */
        public ResourceLocation m_5478_(Entity aura) {
            return super.getTextureLocation((DBSagasEntity) aura);
        }
    }
}
