package com.brarato.yggdrasilremake.client.zenkai.palco;

import com.dragonminez.client.init.entities.model.sagas.DBSagaModel;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.mojang.logging.LogUtils;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiDungeonHud;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.common.zenkai.net.CenaS2C;

import java.util.ArrayList;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

import software.bernie.geckolib.loading.json.raw.ModelProperties;

/**
 * Câmera de cena: a visão passa para uma âncora posicionada conforme o modo de enquadramento e,
 * enquanto a cena roda, o jogador fica imóvel e sem input de movimento.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientCena {

    private static final Logger LOG = LogUtils.getLogger();

    private static Entity ancora;
    private static boolean ativa;
    private static int restante;
    /* Enquadramento local: ponto de câmera e alvo fixos, com prioridade sobre o modo. */
    private static net.minecraft.world.phys.Vec3 cameraLocal;
    private static net.minecraft.world.phys.Vec3 alvoLocal;

    /* Dono do enquadramento local (null: sem dono). */
    private static Object donoLocal;

    /** Enquadra a câmera num ponto e alvo dados; ignora valores não finitos. */
    public static void enquadrarLocal(net.minecraft.world.phys.Vec3 camera, net.minecraft.world.phys.Vec3 alvo, boolean corte) {
        enquadrarLocal(null, camera, alvo, corte);
    }

    /** Idem, em nome de {@code dono}; devolve se a cena ficou ativa com esse enquadramento. */
    public static boolean enquadrarLocal(Object dono, net.minecraft.world.phys.Vec3 camera, net.minecraft.world.phys.Vec3 alvo, boolean corte) {
        // Non-finite input is dropped silently, and the current scene stays as it was.
        if (!CameraSegura.finito(camera) || !CameraSegura.finito(alvo)) return false;
        donoLocal = dono;
        cameraLocal = camera;
        alvoLocal = alvo;
        // Each call resets the countdown to 1800 ticks, so a locally driven scene ends unless this
        // is called again within that time.
        restante = DUR_PADRAO; // mantém a cena viva enquanto o cliente dirige a câmera
        if (corte) primeiroQuadro = true;
        if (!ativa) comecar();
        else if (corte) posicionar(net.minecraft.client.Minecraft.m_91087_());
        return ativa;
    }

    /** true enquanto a cena ativa é o enquadramento local de {@code dono}. */
    public static boolean ownsLocalCamera(Object dono) {
        return ativa && cameraLocal != null && donoLocal == dono;
    }

    /** Encerra a cena só se o enquadramento local ainda for de {@code dono}. */
    public static void encerrarLocal(Object dono) {
        if (ownsLocalCamera(dono)) encerrar();
    }

    /** Deslocamento da pose segura aplicada em relação à pose ideal pedida (zero se não for de {@code dono}). */
    public static net.minecraft.world.phys.Vec3 correcaoCameraLocal(Object dono) {
        if (!ownsLocalCamera(dono) || ancora == null) return Vec3.f_82478_;
        return ancora.m_20182_().m_82546_(new net.minecraft.world.phys.Vec3(camX, camY, camZ));
    }

    private ClientCena() {
    }

    private static double alvoX, alvoY, alvoZ;
    /**
     * The sign of lateral picks the side in mode 1. Its size adds distance, or sets the radius or
     * distance in modes 2 to 4.
     */
    private static float lateral;
    private static float altura;
    /** Enquadramento: 1=entre jogador e alvo, 2=órbita, 3=de frente, 4=close no ator, 5=viagem. */
    private static byte modo = 1;
    private static float velocidade; // graus por tick na órbita; deslocamento de yaw nos modos 3 e 4
    private static double anguloOrbita;
    // viagem de câmera (modo 5): entre dois pontos, sem corte
    private static double deX, deY, deZ, paraX, paraY, paraZ;
    /**
     * viagem is the length of the journey in ticks, and viajado counts the ticks elapsed.
     */
    private static int viagem, viajado;

    /**
     * This holds the last ideal camera point and is the base for smoothing.
     */
    private static double camX, camY, camZ;
    /**
     * When true, the next positioning cuts instead of smoothing. Every framing path clears it.
     */
    private static boolean primeiroQuadro;

    // Lado perpendicular à linha jogador-alvo, fixado no corte.
    private static double ladoX, ladoZ;

    private static final int DUR_PADRAO = 1800;

    private static final double LONGE_DOIS = 20.0;

    private static float camYaw;

    public static boolean ativa() { return ativa; }

    /** true enquanto a cena força primeira-pessoa e trava o jogador. */
    public static boolean imersao() {
        return ativa;
    }

    public static void aceitar(CenaS2C msg) {
        // A server message always overrides local framing, which would otherwise take priority in
        // posicionar.
        cameraLocal = null;
        alvoLocal = null;
        if (msg.modo == 0) {
            encerrar();
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            encerrar();
            return;
        }
        // Rejeita enquadramento numérico não-finito (pacote malformado) antes de qualquer cálculo.
        if (msg.modo < 1 || msg.modo > 5
                || !CameraSegura.finito(new Vec3(msg.alvoX, msg.alvoY, msg.alvoZ))
                || !CameraSegura.finito(new Vec3(msg.deX, msg.deY, msg.deZ))
                || !CameraSegura.finito(new Vec3(msg.paraX, msg.paraY, msg.paraZ))
                || !Float.isFinite(msg.lateral) || !Float.isFinite(msg.altura) || !Float.isFinite(msg.velocidade)) {
            encerrar();
            return;
        }
        alvoX = msg.alvoX;
        alvoY = msg.alvoY;
        alvoZ = msg.alvoZ;
        lateral = msg.lateral;
        altura = msg.altura;
        modo = msg.modo;
        velocidade = msg.velocidade;
        deX = msg.deX;
        deY = msg.deY;
        deZ = msg.deZ;
        paraX = msg.paraX;
        paraY = msg.paraY;
        paraZ = msg.paraZ;
        viagem = msg.viagem;
        viajado = 0;
        // A duration of zero or less falls back to 200 ticks.
        restante = msg.duracao > 0 ? msg.duracao : 200;
        // Mode 5 always cuts, so every new journey restarts from its starting point with viajado
        // at 0.
        if (msg.corte || msg.modo == 5) primeiroQuadro = true;

        // If the scene is already running, only a cut repositions at once. Otherwise the next tick
        // smooths toward the new framing.
        if (!ativa()) comecar();
        else if (primeiroQuadro) posicionar(Minecraft.m_91087_());
    }

    private static void comecar() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // The anchor is recreated whenever the level has changed since it was made.
        if (ancora == null || ancora.m_9236_() != mc.f_91073_) {
            ancora = EntityType.f_147036_.m_20615_(mc.f_91073_);
            if (ancora == null) { LOG.warn("[Cena] nao consegui criar a ancora de camera"); return; }
            ancora.m_20234_(-90_000);
        }
        // The camera type is saved here and restored by encerrar. It stays null whenever no scene
        // is running.
        tipoAnterior = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        primeiroQuadro = true;
        // This must be set before posicionar, because the encerrar call inside aplicar returns
        // early while the scene is inactive and would not restore the camera type.
        ativa = true;
        soltarTeclas(mc);
        segurarJogador(mc);
        // A primeira pose da cena nao deve ser interpolada a partir da pose anterior.
        mc.f_91074_.m_146867_();
        posicionar(mc);
        if (!ativa) {
            // posicionar encerrou a cena por falta de pose segura: nao trocar a camera.
            return;
        }
        // The view goes to the anchor only after a safe pose has been found.
        mc.m_91118_(ancora);
    }

    /** Encerra a cena e devolve a câmera ao jogador, com o tipo de câmera de antes. */
    public static void encerrar() {
        cameraLocal = null;
        alvoLocal = null;
        // Local framing is cleared even when no scene is running.
        if (!ativa()) return;
        ativa = false;
        restante = 0;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.m_91118_(mc.f_91074_);
        if (tipoAnterior != null) mc.f_91066_.m_92157_(tipoAnterior);
        tipoAnterior = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (!ativa()) return;
        // In the START phase the player is only locked. The countdown and positioning run in the
        // END phase.
        if (event.phase == TickEvent.Phase.START) {
            // Trava input e movimento antes do tick do jogador montar movimento e ataque.
            soltarTeclas(Minecraft.m_91087_());
            segurarJogador(Minecraft.m_91087_());
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // The scene ends if the level changed under the anchor or the player died.
        if (mc.f_91073_ == null || mc.f_91074_ == null || !mc.f_91074_.m_6084_()
                || ancora == null || ancora.m_9236_() != mc.f_91073_) {
            encerrar();
            return;
        }
        // When the countdown runs out, ClientCinema state is cleared along with the scene.
        if (--restante <= 0) {
            ClientCinema.limpar();
            encerrar();
            return;
        }
        // Keys are released again in the END phase, after the tick has run.
        soltarTeclas(mc);
        posicionar(mc);
    }

    /** Calcula a pose da âncora conforme o enquadramento ativo e a aplica. */
    private static void posicionar(Minecraft mc) {
        // Enquadramento local: aplicado direto, suavizado fora do corte.
        if (cameraLocal != null && alvoLocal != null) {
            boolean corte = primeiroQuadro;
            primeiroQuadro = false;
            // Each tick closes 30% of the remaining gap. A 10-block gap becomes 7 blocks, then
            // 4.9.
            net.minecraft.world.phys.Vec3 ideal = corte ? cameraLocal
                    : new net.minecraft.world.phys.Vec3(camX, camY, camZ)
                            .m_165921_(cameraLocal, 0.30);
            aplicar(mc, ideal, alvoLocal, corte);
            return;
        }
        if (modo == 2) { orbitar(mc); return; }
        if (modo == 5) { viajar(mc); return; }
        if (modo == 3) { deFrente(mc); return; }
        if (modo == 4) { closeNoAtor(mc); return; }
        net.minecraft.world.phys.Vec3 j = mc.f_91074_.m_20182_().m_82520_(0, 1.2, 0);
        net.minecraft.world.phys.Vec3 a = new net.minecraft.world.phys.Vec3(alvoX, alvoY + 1.2, alvoZ);
        net.minecraft.world.phys.Vec3 linha = a.m_82546_(j);
        // The side is fixed only on a cut, so the camera does not jump across when the player
        // crosses the player-target line.
        if (primeiroQuadro) fixarLado(linha); // o lado só é escolhido no corte
        net.minecraft.world.phys.Vec3 lado = new net.minecraft.world.phys.Vec3(ladoX, 0, ladoZ);
        if (lateral < 0.0F) lado = lado.m_82490_(-1.0);
        // A far target is framed from the target itself rather than from the midpoint. "Far" means
        // past LONGE_DOIS, or more than 8 blocks apart vertically.
        boolean longe = linha.m_165924_() > LONGE_DOIS || Math.abs(linha.f_82480_) > 8.0;
        net.minecraft.world.phys.Vec3 meio = longe ? a : j.m_82549_(a).m_82490_(0.5);
        // With a 10-block line and lateral 2, the pull-back is max(3, 9) + 2 = 11.
        double afasta = longe ? 3.0 + Math.abs(lateral)
                : Math.max(3.0, linha.m_82553_() * 0.90) + Math.abs(lateral);
        net.minecraft.world.phys.Vec3 ideal = meio.m_82549_(lado.m_82490_(afasta)).m_82520_(0, altura, 0);
        // The fallback pose sits close to the target and exists only when the target is not far.
        net.minecraft.world.phys.Vec3 idealB = longe ? null
                : a.m_82549_(lado.m_82490_(3.0 + Math.abs(lateral))).m_82520_(0, altura, 0);
        boolean corte = primeiroQuadro;
        if (corte) { camX = ideal.f_82479_; camY = ideal.f_82480_; camZ = ideal.f_82481_; primeiroQuadro = false; }
        else { camX += (ideal.f_82479_ - camX) * 0.20; camY += (ideal.f_82480_ - camY) * 0.20; camZ += (ideal.f_82481_ - camZ) * 0.20; }
        aplicar(mc, new net.minecraft.world.phys.Vec3(camX, camY, camZ), meio, corte, idealB, a);
        // aplicar may have ended the scene, and then the player must not be turned.
        if (ativa()) posarJogador(mc, a);
    }

    /**
     * Viagem de câmera: a âncora sai de um ponto e pousa em outro ao longo de {@code viagem} ticks,
     * sem corte, olhando para o alvo.
     */
    private static void viajar(Minecraft mc) {
        boolean corte = primeiroQuadro;
        if (corte) { viajado = 0; primeiroQuadro = false; }
        else { viajado++; }
        // viagem sem duração pousa direto no destino
        float t = viagem <= 0 ? 1.0F : Mth.m_14036_((float) viajado / viagem, 0.0F, 1.0F);
        t = t * t * (3.0F - 2.0F * t); // smoothstep
        double cx = Mth.m_14139_(t, deX, paraX);
        double cy = Mth.m_14139_(t, deY, paraY);
        double cz = Mth.m_14139_(t, deZ, paraZ);
        aplicar(mc, new net.minecraft.world.phys.Vec3(cx, cy, cz),
                new net.minecraft.world.phys.Vec3(alvoX, alvoY + 1.0, alvoZ), corte);
    }

    /** Close no alvo: a câmera fica perto do rosto, do lado do jogador girado por {@code velocidade} graus. */
    private static void closeNoAtor(Minecraft mc) {
        boolean corte = primeiroQuadro;
        // lateral serves as the distance here, with a floor of 1.2, so a negative value gives 1.2.
        double dist = Math.max(1.2, lateral);
        double dx = mc.f_91074_.m_20185_() - alvoX;
        double dz = mc.f_91074_.m_20189_() - alvoZ;
        // When the player stands on the target, a fixed +X direction replaces the undefined angle.
        if (dx * dx + dz * dz < 1.0e-4) { dx = 1.0; dz = 0.0; }
        double ang = Math.toDegrees(Math.atan2(dz, dx)) + velocidade;
        double rad = Math.toRadians(ang);
        double rostoY = alvoY + altura;
        double ix = alvoX + Math.cos(rad) * dist;
        double iz = alvoZ + Math.sin(rad) * dist;
        double iy = rostoY + 0.15;
        if (corte) { camX = ix; camY = iy; camZ = iz; primeiroQuadro = false; }
        else { camX += (ix - camX) * 0.25; camY += (iy - camY) * 0.25; camZ += (iz - camZ) * 0.25; }
        aplicar(mc, new net.minecraft.world.phys.Vec3(camX, camY, camZ),
                new net.minecraft.world.phys.Vec3(alvoX, rostoY, alvoZ), corte);
    }

    /** Câmera na frente do jogador, olhando para ele; {@code velocidade} desloca o yaw. */
    private static void deFrente(Minecraft mc) {
        boolean corte = primeiroQuadro;
        double dist = Math.max(1.5, lateral);
        float yawJ = mc.f_91074_.m_146908_() + velocidade;
        double rad = Math.toRadians(yawJ);
        // These are the horizontal look components for yaw, so the camera is placed in front of
        // the player.
        double dirX = -Math.sin(rad);
        double dirZ = Math.cos(rad);
        net.minecraft.world.phys.Vec3 alvo = mc.f_91074_.m_20182_().m_82520_(0, 1.45, 0);
        double ix = alvo.f_82479_ + dirX * dist;
        double iz = alvo.f_82481_ + dirZ * dist;
        double iy = mc.f_91074_.m_20186_() + altura;
        if (corte) { camX = ix; camY = iy; camZ = iz; primeiroQuadro = false; }
        else { camX += (ix - camX) * 0.25; camY += (iy - camY) * 0.25; camZ += (iz - camZ) * 0.25; }
        aplicar(mc, new net.minecraft.world.phys.Vec3(camX, camY, camZ), alvo, corte);
    }

    // Gira em volta do alvo, começando do lado em que o jogador está.
    private static void orbitar(Minecraft mc) {
        boolean corte = primeiroQuadro;
        // lateral is the orbit radius here, with a floor of 2.
        double raio = Math.max(2.0, lateral);
        if (corte) {
            anguloOrbita = Math.toDegrees(Math.atan2(mc.f_91074_.m_20189_() - alvoZ, mc.f_91074_.m_20185_() - alvoX));
            primeiroQuadro = false;
        } else {
            anguloOrbita += velocidade;
        }
        double rad = Math.toRadians(anguloOrbita);
        double cx = alvoX + Math.cos(rad) * raio;
        double cz = alvoZ + Math.sin(rad) * raio;
        double cy = alvoY + altura;
        aplicar(mc, new net.minecraft.world.phys.Vec3(cx, cy, cz), new net.minecraft.world.phys.Vec3(alvoX, alvoY + 1.0, alvoZ), corte);
    }

    /** Fixa o lado da câmera perpendicular à linha jogador-alvo. */
    private static void fixarLado(net.minecraft.world.phys.Vec3 linha) {
        double hx = linha.f_82479_;
        double hz = linha.f_82481_;
        double h2 = hx * hx + hz * hz;
        // For a degenerate line, lado becomes (-1, 0).
        if (h2 < 1.0e-4) { hx = 0.0; hz = 1.0; h2 = 1.0; }
        double h = Math.sqrt(h2);
        // Perpendicular a linha (sem componente vertical).
        ladoX = -hz / h;
        ladoZ = hx / h;
    }

    private static void aplicar(Minecraft mc, net.minecraft.world.phys.Vec3 ideal, net.minecraft.world.phys.Vec3 foco,
                                boolean teleporte) {
        aplicar(mc, ideal, foco, teleporte, null, null);
    }

    /** Tenta a pose primária; se não houver pose segura, a alternativa; sem nenhuma, encerra a cena. */
    private static void aplicar(Minecraft mc, net.minecraft.world.phys.Vec3 ideal, net.minecraft.world.phys.Vec3 foco,
                                boolean teleporte, net.minecraft.world.phys.Vec3 idealB, net.minecraft.world.phys.Vec3 focoB) {
        ArrayList<AABB> corpos = new ArrayList<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LivingEntity) || !e.m_6084_() || e.m_5833_() || e.m_20145_()) continue;
            // Durante a cinemática de transformação o próprio jogador não conta como obstáculo.
            if (e == mc.f_91074_ && TransformCinemaClient.ativa() && TransformCinemaClient.arcos()) continue;
            // Caixa visual com margem, estendida até a posição do tick anterior.
            AABB caixa = caixaVisual(e, e.m_20191_()).m_82377_(0.20, 0.35, 0.20);
            double deslX = e.f_19854_ - e.m_20185_();
            double deslY = e.f_19855_ - e.m_20186_();
            double deslZ = e.f_19856_ - e.m_20189_();
            // The box is joined with a copy moved to the previous tick position, so a moving body
            // blocks the camera along the whole step it made this tick.
            corpos.add(caixa.m_82367_(caixa.m_82386_(deslX, deslY, deslZ)));
        }
        net.minecraft.world.phys.Vec3 anterior = teleporte ? null : ancora.m_20182_();
        CameraSegura.Posicao segura = CameraSegura.resolver(
                mc.f_91073_, mc.f_91074_, ideal, foco, anterior, corpos
        );
        if (segura == null && idealB != null) {
            segura = CameraSegura.resolver(mc.f_91073_, mc.f_91074_, idealB, focoB, anterior, corpos);
            // When the fallback pose is used, the camera also looks at the fallback focus, so it
            // never faces the midpoint from the alternative spot.
            if (segura != null) foco = focoB;
        }
        if (segura == null) {
            // nenhuma pose segura, nem a alternativa: encerra a cena
            encerrar();
            // The scene is ended first, and ClientCinema is cleared afterwards.
            ClientCinema.limpar();
            return;
        }
        net.minecraft.world.phys.Vec3 p = segura.ponto();
        net.minecraft.world.phys.Vec3 dir = foco.m_82546_(p);
        // The resolver may demand a cut of its own, even when the caller asked for a smooth move.
        teleporte = teleporte || segura.corte();
        float yaw = (float) (Math.toDegrees(Math.atan2(dir.f_82481_, dir.f_82479_)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dir.f_82480_, Math.hypot(dir.f_82479_, dir.f_82481_)));
        // On a smooth move, yaw is kept continuous with the last yaw, so the anchor turns the
        // short way instead of spinning a full circle across the ±180 boundary.
        if (!teleporte) yaw = camYaw + Mth.m_14177_(yaw - camYaw);
        // On a smooth move, the reset comes before the move, so the frame interpolates from the
        // old pose to the new one. On a cut it comes after, so there is no interpolation.
        if (!teleporte) {
            ancora.m_146867_();
        }
        ancora.m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
        ancora.m_146922_(yaw);
        ancora.m_146926_(pitch);
        if (teleporte) {
            ancora.m_146867_(); // no corte, sem interpolação a partir da pose anterior
        }
        // guarda a pose ideal para a suavização do próximo quadro
        camX = ideal.f_82479_; camY = ideal.f_82480_; camZ = ideal.f_82481_;
        camYaw = yaw;
        segurarJogador(mc);
    }

    /**
     * Caixa visível de uma entidade: para NPCs de saga com partes, inclui os limites visíveis do modelo;
     * para gigantes, escala a caixa pelo fator de tamanho.
     */
    private static AABB caixaVisual(Entity entidade, AABB bruta) {
        AABB visual = bruta;
        if (entidade instanceof DBSagasEntity saga
                && saga.hasHitboxParts()) {
            // This is the ratio of box height to the entity's height. The 0.01 floor avoids
            // dividing by zero.
            double escalaPalco = visual.m_82376_() / Math.max(0.01, entidade.m_20206_());
            double escala = escalaPalco * saga.m_6134_();
            EntityDimensions dimensoes =
                    entidade.m_6095_().m_20680_();
            double largura = dimensoes.f_20377_;
            double altura = dimensoes.f_20378_;
            double deslocamentoY = altura / 2.0D;
            try {
                DBSagaModel<DBSagasEntity> modelo = new DBSagaModel<>();
                ModelProperties propriedades =
                        modelo.getBakedModel(modelo.getModelResource(saga)).properties();
                if (propriedades.visibleBoundsWidth() != null
                        && propriedades.visibleBoundsHeight() != null
                        && propriedades.visibleBoundsWidth() > 0.0D
                        && propriedades.visibleBoundsHeight() > 0.0D) {
                    largura = Math.max(largura, propriedades.visibleBoundsWidth().doubleValue());
                    altura = Math.max(altura, propriedades.visibleBoundsHeight().doubleValue());
                    if (propriedades.visibleBoundsOffset() != null
                            && propriedades.visibleBoundsOffset().length >= 3) {
                        // Index 1 of the offset is used as the vertical offset of the box center.
                        deslocamentoY = propriedades.visibleBoundsOffset()[1];
                    }
                }
            } catch (RuntimeException ignorado) {
                // sem modelo ou limites visíveis: ficam as dimensões da entidade
            }
            double metadeLargura = largura * escala / 2.0D;
            double metadeAltura = altura * escala / 2.0D;
            double centroXModelo = visual.m_82399_().f_82479_;
            double centroZModelo = visual.m_82399_().f_82481_;
            double centroYModelo = visual.f_82289_ + deslocamentoY * escala;
            // The union keeps the visual box at least as large as the raw box.
            visual = visual.m_82367_(new AABB(
                    centroXModelo - metadeLargura,
                    centroYModelo - metadeAltura,
                    centroZModelo - metadeLargura,
                    centroXModelo + metadeLargura,
                    centroYModelo + metadeAltura,
                    centroZModelo + metadeLargura));
        }
        float escalaGigante = ZenkaiDungeonHud.giantScale(entidade.m_19879_());
        // A non-finite scale, or one of 1 or less, leaves the box unchanged.
        if (!Float.isFinite(escalaGigante) || escalaGigante <= 1.0f) {
            return visual;
        }
        // For example, width 1 with scale 3 adds 1 on each side for a width of 3. Height grows
        // from the unchanged base.
        double horizontalExtra = visual.m_82362_() * (escalaGigante - 1.0f) / 2.0D;
        double profundidadeExtra = visual.m_82385_() * (escalaGigante - 1.0f) / 2.0D;
        return new AABB(
                visual.f_82288_ - horizontalExtra,
                visual.f_82289_,
                visual.f_82290_ - profundidadeExtra,
                visual.f_82291_ + horizontalExtra,
                visual.f_82289_ + visual.m_82376_() * escalaGigante,
                visual.f_82293_ + profundidadeExtra);
    }

    /** Solta as teclas de ação e movimento do jogador local. */
    private static void soltarTeclas(Minecraft mc) {
        if (mc.f_91074_ == null) return;
        mc.f_91074_.m_6862_(false);
        mc.f_91066_.f_92089_.m_7249_(false);
        mc.f_91066_.f_92091_.m_7249_(false);
        mc.f_91066_.f_92090_.m_7249_(false);
        mc.f_91066_.f_92085_.m_7249_(false);
        mc.f_91066_.f_92087_.m_7249_(false);
        mc.f_91066_.f_92086_.m_7249_(false);
        mc.f_91066_.f_92088_.m_7249_(false);
    }

    /** Zera velocidade, queda, vetores de movimento, sprint e sneak do jogador local. */
    private static void segurarJogador(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        p.m_20256_(Vec3.f_82478_);     // zera a velocidade residual
        p.f_19789_ = 0f;               // distância de queda
        p.f_20900_ = 0; p.f_20901_ = 0; p.f_20902_ = 0; // vetores de movimento imediatos
        // zera também o input de movimento
        if (p.f_108618_ != null) {
            p.f_108618_.f_108567_ = 0f;
            p.f_108618_.f_108566_ = 0f;
            p.f_108618_.f_108572_ = false;
        }
        if (p.m_20142_()) p.m_6858_(false);           // cancela sprint
        if (p.m_6144_()) p.m_20260_(false);           // cancela sneak
        p.f_267362_.m_267771_(0f);
    }

    /** Vira o jogador para o alvo, com pitch limitado a ±25°. */
    private static void posarJogador(Minecraft mc, net.minecraft.world.phys.Vec3 foco) {
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        double dx = foco.f_82479_ - p.m_20185_();
        double dz = foco.f_82481_ - p.m_20189_();
        // When the player stands on the focus, the current rotation is kept.
        if (dx * dx + dz * dz < 1.0E-4D) return;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        double plano = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -Math.toDegrees(Math.atan2(foco.f_82480_ - (p.m_20186_() + p.m_20192_()), plano));
        pitch = Math.max(-25.0F, Math.min(25.0F, pitch));
        p.m_146922_(yaw);
        p.m_146926_(pitch);
        p.f_20885_ = yaw;
        p.f_20883_ = yaw;
    }

    // zera todo o input de movimento enquanto a cena roda
    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        if (!ativa()) return;
        Input in = event.getInput();
        in.f_108567_ = 0f; in.f_108566_ = 0f;
        in.f_108568_ = false; in.f_108569_ = false; in.f_108570_ = false; in.f_108571_ = false; in.f_108572_
                = false;
        in.f_108573_ = false;
    }

    // esconde a mão enquanto a câmera está na âncora
    @SubscribeEvent
    public static void onMao(RenderHandEvent event) {
        if (ativa()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        encerrar();
        // The anchor belongs to the old level, so it is dropped and rebuilt on the next scene.
        ancora = null;
        tipoAnterior = null;
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        encerrar();
        ancora = null;
        tipoAnterior = null;
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        encerrar();
        ancora = null;
    }

    private static CameraType tipoAnterior;
}
