package com.brarato.yggdrasilremake.client.zenkai.mira;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ClienteCelular;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Mira da terceira pessoa: em vez de ficar no centro da tela, anda até onde o raio do olhar bate
 * (bloco ou entidade) e escorrega até lá num filtro exponencial de tempo real.
 *
 * <p>Com o DragonMineZ a cor e o desenho mudam: escudo defendendo, mira fechada no lock-on, vão menor
 * quando o golpe alcança ou quando a arma de Ki fisga o alvo.
 */
public final class MiraTerceiraClient {

    /** Até onde a gente procura alvo. */
    static final double ALCANCE = 64.0;
    /** Intervalo entre um cálculo do raio (e busca de alvo) e outro: 40x/s. */
    static final long INTERVALO_MS = 25;
    /** Constante de tempo, em segundos, do filtro exponencial que leva o desenho à posição nova. */
    static final float DESLIZE = 0.035f;

    /** Vão entre o centro e as hastes. */
    static final int VAO = 3;
    /** Vão menor quando o golpe ou a fisga alcançam o alvo. */
    static final int VAO_SOCO = 2;
    /** Comprimento de cada haste. */
    static final int HASTE = 3;
    /** Comprimento de cada haste no modo celular. */
    static final int HASTE_CELULAR = 4;
    /** Escala da mira no modo celular. */
    static final float ESCALA_CELULAR = 1.5f;

    /** Cor sem alvo (e no lock-on). */
    static final int NEUTRA = -1645604;
    /** Cor quando o golpe corpo-a-corpo alcança. */
    static final int SOCO = -612836;
    /** Cor com alvo no raio. */
    static final int KI = -7540481;
    /** Cor quando a arma de Ki fisga o alvo. */
    static final int FISGA = -3168001;
    /** Distância máxima do alvo pra a fisga valer. */
    static final double FISGA_ALCANCE = 6.8;

    /** Contorno semitransparente em volta da mira. */
    static final int CONTORNO = -804582902;

    private static final ResourceLocation ESCUDO =
            new ResourceLocation("dragonminez", "textures/gui/hud/block_shield.png");

    /** Matriz de mundo pra tela do último quadro. */
    private static final Matrix4f VP = new Matrix4f();
    private static boolean temMatriz;
    private static double camX, camY, camZ;

    /** Distância até o ponto mirado e se ele é uma entidade. */
    private static double distancia = ALCANCE;
    private static boolean alvoNoRaio;
    private static long calculouEm;

    /** Posição suavizada e quando foi o último quadro (pro {@link #DESLIZE} usar o tempo real). */
    private static float telaX = Float.NaN, telaY;
    private static long quadroEm;

    private static Boolean dmz;

    private MiraTerceiraClient() {}

    public static void registerOverlays(RegisterGuiOverlaysEvent e) {
        e.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "zenkai_mira", (gui, g, partial, largura, altura) -> {
            try {
                desenhar(g, partial, largura, altura);
            } catch (Throwable t) {
                // A mira não vale derrubar a tela do jogador.
            }
        });
    }

    /** Guarda a posição da câmera e a matriz projeção × vista depois das entidades, pra projetar o ponto na tela. */
    @SubscribeEvent
    public static void mundo(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Vec3 c = e.getCamera().m_90583_();
        camX = c.f_82479_; camY = c.f_82480_; camZ = c.f_82481_;
        // naTela subtracts the stored camera position before applying VP, so both are taken from
        // the same stage event.
        VP.set(e.getProjectionMatrix()).mul(e.getPoseStack().m_85850_().m_252922_());
        // This stays false until the first AFTER_ENTITIES stage, and visivel hides the crosshair
        // until then.
        temMatriz = true;
    }

    private static boolean dmz() {
        if (dmz == null) dmz = ModList.get().isLoaded("dragonminez");
        return dmz;
    }

    /** Terceira pessoa pelas costas, HUD visível, sem tela aberta (fora o chat), sem cena imersiva. */
    private static boolean visivel(Minecraft mc) {
        if (!temMatriz || !ZenkaiFeatureOptions.miraTerceira()) return false;
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return false;
        if (mc.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK || mc.m_91288_() != p) return false;
        // Tela aberta esconde a mira, menos o chat.
        if (mc.f_91080_ != null && !(mc.f_91080_ instanceof ChatScreen)) return false;
        if (p.m_5833_() || p.m_5803_()) return false;
        if (ClientCena.imersao()) return false;
        // MiraDmz is reached only after dmz() returns true, so its DragonMineZ classes never load
        // without the mod. Every comDmz check below keeps the same rule.
        return !dmz() || !MiraDmz.choqueDeRaios();
    }

    private static void desenhar(GuiGraphics g, float partial, int largura, int altura) {
        Minecraft mc = Minecraft.m_91087_();
        if (!visivel(mc)) {
            telaX = Float.NaN; // próxima vez encosta sem deslizar lá de longe
            return;
        }
        LocalPlayer p = mc.f_91074_;
        // Só o cálculo (raio, busca de alvo) vai no passo de 25ms; a projeção é refeita a cada quadro.
        Vec3 olho = p.m_20299_(partial);
        Vec3 olhar = p.m_20252_(partial);
        long agora = Util.m_137550_();
        // The second test forces a recompute when the clock goes backwards. Without it the ray
        // would freeze until time caught up. calculouEm starts at 0, so the first visible frame
        // always computes.
        if (agora - calculouEm >= INTERVALO_MS || agora < calculouEm) {
            calcular(mc, p, olho, olhar);
            calculouEm = agora;
        }
        float[] alvo = naTela(olho.m_82549_(olhar.m_82490_(distancia)), largura, altura);
        if (alvo == null) {
            telaX = Float.NaN; // ponto atrás da câmera: mira some
            return;
        }
        // dt is clamped to 0..0.1 s, so the first frame, a pause or a clock step back cannot
        // overshoot. With DESLIZE 0.035, a 60 FPS frame (dt ≈ 0.0167) gives k ≈ 0.38, and dt 0.1
        // gives k ≈ 0.94.
        float dt = Math.min(0.1f, Math.max(0f, (agora - quadroEm) / 1000f));
        quadroEm = agora;
        if (Float.isNaN(telaX)) { telaX = alvo[0]; telaY = alvo[1]; } // sem posição anterior: vai direto
        else {
            float k = 1 - (float) Math.exp(-dt / DESLIZE);
            telaX += (alvo[0] - telaX) * k; // exponencial de tempo real: mesma cara a 30 e a 120 FPS
            telaY += (alvo[1] - telaY) * k;
        }
        // Keeps the center at least 8 px inside each edge, so a target off screen still shows at
        // the border.
        int x = Math.max(8, Math.min(largura - 8, Math.round(telaX)));
        int y = Math.max(8, Math.min(altura - 8, Math.round(telaY)));
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Defendendo: o escudo do DragonMineZ no lugar da mira.
        boolean comDmz = dmz();
        if (comDmz && MiraDmz.defendendo(p)) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            g.m_280163_(ESCUDO, x - 9, y - 9, 0, 0, 18, 18, 18, 18);
            RenderSystem.disableBlend();
            return;
        }

        // Modo celular: mira maior e hastes mais longas.
        boolean celular = ClienteCelular.celular();
        float escala = celular ? ESCALA_CELULAR : 1f;
        int haste = celular ? HASTE_CELULAR : HASTE;

        // The order sets priority: lock-on first, then melee reach, then Ki pull within
        // FISGA_ALCANCE, then the plain colors.
        if (comDmz && MiraDmz.travado()) mira(g, x, y, NEUTRA, 0, 0, escala); // lock-on: só o centro
        else if (comDmz && MiraDmz.socoAlcanca()) mira(g, x, y, SOCO, VAO_SOCO, haste, escala); // golpe vai acertar
        else if (comDmz && alvoNoRaio && distancia <= FISGA_ALCANCE && MiraDmz.armaQueFisga(p))
            mira(g, x, y, FISGA, VAO_SOCO, haste, escala); // arma de Ki que fisga: recolhe como o golpe
        else mira(g, x, y, alvoNoRaio ? KI : NEUTRA, VAO, haste, escala);
    }

    /** Lança o raio do olhar: para na primeira entidade mirável antes do bloco; senão, no bloco ou no alcance. */
    private static void calcular(Minecraft mc, LocalPlayer p, Vec3 olho, Vec3 olhar) {
        Vec3 fim = olho.m_82549_(olhar.m_82490_(ALCANCE));
        BlockHitResult paredao = mc.f_91073_.m_45547_(new ClipContext(olho, fim,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // The entity search stops at the block hit, so entities behind a wall are never picked. On
        // a miss it runs the full ALCANCE.
        double limite = paredao.m_6662_() == HitResult.Type.MISS ? ALCANCE : paredao.m_82450_().m_82554_(olho);
        Vec3 ate = olho.m_82549_(olhar.m_82490_(limite));
        // The search box is the player's bounds swept along the ray by limite and inflated by 1.
        // The last argument is the squared distance limit.
        AABB caixa = p.m_20191_().m_82369_(olhar.m_82490_(limite)).m_82400_(1.0);
        EntityHitResult ent = ProjectileUtil.m_37287_(p, olho, ate, caixa,
                e -> miravel(e, p), limite * limite);

        if (ent != null) {
            // distancia never drops below 1.0 with an entity hit, or below 0.5 without one.
            distancia = Math.max(1.0, ent.m_82450_().m_82554_(olho));
            alvoNoRaio = true;
        } else {
            distancia = Math.max(0.5, limite);
            alvoNoRaio = false;
        }
    }

    /** Entidade viva que pode virar alvo da mira. */
    private static boolean miravel(Entity e, LocalPlayer p) {
        return e instanceof LivingEntity && e.m_6084_() && e.m_6087_() && !e.m_5833_() && !e.m_20177_(p)
                && e.m_20201_() != p.m_20201_();
    }

    /** Ponto do mundo na tela pela matriz do último {@link RenderLevelStageEvent}. */
    private static float[] naTela(Vec3 ponto, int largura, int altura) {
        Vector4f c = VP.transform(new Vector4f(
                (float) (ponto.f_82479_ - camX), (float) (ponto.f_82480_ - camY), (float) (ponto.f_82481_ - camZ), 1f));
        // Points with w at or below 0.05 are behind or almost on the camera plane. Dividing by
        // such a w would fling them far off screen.
        if (c.w <= 0.05f) return null; // ponto atrás da câmera: não imprime
        // Maps clip space -1..1 to 0..largura and 0..altura, flipping y because screen y grows
        // downward. x/w = 0 lands at largura/2.
        return new float[]{
                (c.x / c.w * 0.5f + 0.5f) * largura,
                (1f - (c.y / c.w * 0.5f + 0.5f)) * altura};
    }

    /**
     * Quadradinho central e quatro hastes de {@code haste} pixels começando a {@code vao} do centro,
     * tudo com contorno; {@code haste = 0} desenha só o centro.
     */
    private static void mira(GuiGraphics g, int x, int y, int cor, int vao, int haste, float escala) {
        PoseStack ps = g.m_280168_();
        // Push and pop keep the translate and scale from leaking into later HUD drawing.
        ps.m_85836_();
        ps.m_252880_(x, y, 0f);
        if (escala != 1f) {
            ps.m_85841_(escala, escala, 1f);
        }
        int a = vao;
        int b = vao + haste;
        // Contorno: um pixel a mais em volta do centro e de cada haste.
        g.m_280509_(-1, -1, 2, 2, CONTORNO);
        if (haste > 0) {
            // Each outline rectangle is its arm grown by one pixel on every side. The outlines are
            // drawn before the colored pixels so the colors land on top.
            g.m_280509_(a - 1, -1, b + 1, 2, CONTORNO);
            g.m_280509_(-b, -1, -a + 2, 2, CONTORNO);
            g.m_280509_(-1, a - 1, 2, b + 1, CONTORNO);
            g.m_280509_(-1, -b, 2, -a + 2, CONTORNO);
        }
        g.m_280509_(0, 0, 1, 1, cor);
        if (haste > 0) {
            g.m_280509_(a, 0, b, 1, cor);
            // The left and upper arms are shifted by one so they mirror the right and lower arms
            // around the center pixel. With vao 3 and haste 3, the right arm covers pixels 3..5
            // and the left arm -5..-3.
            g.m_280509_(-b + 1, 0, -a + 1, 1, cor);
            g.m_280509_(0, a, 1, b, cor);
            g.m_280509_(0, -b + 1, 1, -a + 1, cor);
        }
        ps.m_85849_();
    }
}
