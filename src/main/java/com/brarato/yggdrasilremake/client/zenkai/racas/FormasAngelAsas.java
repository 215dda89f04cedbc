package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.animation.IPlayerAnimatable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * Asas e símbolo do Anjo: dois controladores extras no jogador, um para as
 * asas da forma ativa e outro para o efeito de divindade dela.
 */
public final class FormasAngelAsas {

    private FormasAngelAsas() {}

    /** Nomes dos controladores das asas e da divindade. */
    static final String ASAS = "warriors_angel_asas";
    static final String DIVINDADE = "warriors_angel_divindade";

    /** Prefixo dos clipes das asas padrão. */
    private static final String PREFIXO_ASAS = "angel_fx.asas.";
    private static final ResourceLocation ARQUIVO = new ResourceLocation("zenkaismp", "animations/angel/formas_fx.animation.json");
    private static final ResourceLocation MAPA = new ResourceLocation("zenkaismp", "racas/angel/asas_estados.json");

    /** Fallback do mapa: parada no chão, pairando no ar. */
    private static final String[] PADRAO = {"idle", "hover"};
    /** Pares (chão, ar) em combate melee e ao disparar ki. */
    private static final String[] COMBATE = {"combat", "fly_fast"};
    private static final String[] KI = {"charge", "hover"};

    /** Enquanto o corpo anda no chão, a asa também anda (e na MESMA velocidade). */
    private static final Set<String> NO_PASSO = Set.of("walk", "run", "crouch_walk");

    /**
     * Keyed weakly by the player object, so per-player wing state is dropped once nothing else
     * holds that player; each player gets its own Estado.
     */
    private static final Map<AbstractClientPlayer, Estado> ESTADOS = new WeakHashMap<>();

    private static final Map<String, RawAnimation> LOOPS = new HashMap<>();
    private static final Map<String, RawAnimation> UMA_VEZ = new HashMap<>();

    // Cache do lookup no baked animations.
    private static final Map<String, Animation> ACHADAS = new HashMap<>();
    /**
     * Compared by identity with GeckoLib's current baked map. A different instance means the
     * animations were rebaked, so the clip cache and the JSON map are reloaded.
     */
    private static Map<ResourceLocation, BakedAnimations> mapaVisto;

    /** Clipe do corpo → par (chão, ar) das asas, lido de {@link #MAPA}. */
    private static Map<String, String[]> mapaDoCorpo = Map.of();
    /** Clipes de uma vez; nunca viram alvo de loop. */
    private static Set<String> unicas = Set.of("takeoff", "landing", "jump", "open");
    /** Crossfade em ticks. */
    private static int transicao = 4;

    /**
     * Static, so the log line and the first reload happen once per game session, for the first
     * player that gets controllers.
     */
    private static boolean AVISOU = false;

    
    private static final class Estado {
        /** Forma que o compositor das asas tá rodando (abriu/trocou = abre asa nova). */
        FormasAngel.Forma formaAsas;
        /** Forma que o compositor da divindade tá rodando. */
        FormasAngel.Forma formaDivindade;
        /** Corpo no frame ANTERIOR (pra ver a TRANSIÇÃO de fato). */
        String corpo;
        boolean voava;
        /** Clipe de uma vez em andamento ("takeoff", "landing", "jump", "open"). */
        String unica;
        double fimUnica;
    }

    public static void garantirControladores(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) {
            return;
        }
        AnimatableManager<?> manager = animavel.getAnimatableInstanceCache().getManagerForId(p.m_19879_());

        if (!manager.getAnimationControllers().containsKey(ASAS)) {
            // The 4 here is only the starting crossfade; asas() sets transicao on every frame.
            manager.addController(new AnimationController<>(animavel, ASAS, 4, FormasAngelAsas::asas));
        }
        if (!manager.getAnimationControllers().containsKey(DIVINDADE)) {
            manager.addController(new AnimationController<>(animavel, DIVINDADE, 0, FormasAngelAsas::divindade));
        }

        if (!AVISOU) {
            AVISOU = true;
            recarregarSePreciso();
            ZenkaiCore.LOGGER.info("[Angel] Asas e símbolos no jogador {}: clipes {}, os da forma 5 {}, os da forma 6 {}, mapa com {} clipes de corpo.",
                    p.m_36316_().getName(),
                    procurar(PREFIXO_ASAS + "idle") != null ? "achados" : "AUSENTES",
                    procurar(FormasAngel.Forma.ABYSSAL.asas + "idle") != null ? "achados" : "AUSENTES",
                    procurar(FormasAngel.Forma.CARMESIM.asas + "idle") != null ? "achados" : "AUSENTES",
                    mapaDoCorpo.size());
        }
    }

    private static PlayState divindade(AnimationState<GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) {
            return PlayState.STOP;
        }
        FormasAngel.Forma forma = ClientAngel.formaAtiva(p);
        Estado registro = ESTADOS.computeIfAbsent(p, k -> new Estado());
        if (forma == null || forma.divindade == null) {
            registro.formaDivindade = null;
            return PlayState.STOP;
        }
        // The controller is reset only when the form changes, so the loop restarts for a new form
        // and otherwise keeps running.
        if (registro.formaDivindade != forma) {
            registro.formaDivindade = forma;
            estado.getController().forceAnimationReset();
        }
        return estado.setAndContinue(loop(forma.divindade));
    }

    private static PlayState asas(AnimationState<GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) {
            return PlayState.STOP;
        }
        FormasAngel.Forma forma = ClientAngel.formaAtiva(p);
        Estado registro = ESTADOS.computeIfAbsent(p, k -> new Estado());
        AnimationController<GeoAnimatable> controlador = estado.getController();
        if (forma == null) {
            registro.formaAsas = null;
            registro.unica = null;
            registro.corpo = null;
            return PlayState.STOP;
        }
        // Checked every frame before mapaDoCorpo and unicas are read, so a rebake is picked up
        // mid-game.
        recarregarSePreciso();
        controlador.setTransitionLength(transicao);

        IPlayerAnimatable anim = (IPlayerAnimatable) p;
        String corpo = anim.dragonminez$getCurrentPlayingAnimation();
        if (corpo == null) {
            corpo = "";
        }
        // Corpo sem animação (queda livre, pulo sem a gente tocar nada) NÃO
        // pode derrubar a asa em clipe de chão enquanto o jogador tá no ar.
        boolean voando = anim.dragonminez$isFlying() || p.m_150110_().f_35935_ || p.m_21255_();
        // Not touching the ground counts as being in the air even without flight, so a jump or
        // fall picks the air clip of the pair.
        boolean noAr = voando || !p.m_20096_();
        double agora = p.f_19797_ + estado.getPartialTick();

        String[] par = parDoCorpo(corpo);
        // Combat wins over ki, and both win over the body map.
        if (anim.dragonminez$isPlayingCombatAnimation()) {
            par = COMBATE;
        } else if (anim.dragonminez$isShootingKi()) {
            par = KI;
        }
        String alvo = noAr ? par[1] : par[0];

        // A form change wins over takeoff and landing: "open" always plays first. Copying voava
        // here stops a takeoff from firing on the next frame for a player who was already flying.
        if (registro.formaAsas != forma) {
            // Forma nova: abre as asas.
            registro.formaAsas = forma;
            registro.voava = voando;
            controlador.forceAnimationReset();
            comecar(registro, forma, "open", agora);
        } else if (registro.unica == null || agora >= registro.fimUnica) {
            // Decola, pousa, salta: a asa acompanha a transição do corpo.
            registro.unica = null;
            String antes = registro.corpo == null ? "" : registro.corpo;
            if (voando && !registro.voava) {
                comecar(registro, forma, "takeoff", agora);
            } else if (registro.voava && !voando && p.m_20096_()) {
                comecar(registro, forma, "landing", agora);
            } else if (corpo.equals("base.landing") && !antes.equals("base.landing")) {
                // Pouso do corpo mesmo sem ter voado antes.
                comecar(registro, forma, "landing", agora);
            } else if (corpo.equals("base.jump") && !antes.equals("base.jump")) {
                // Impulso do pulo — um disparo, e
                // o idle/hover volta sozinho enquanto cai.
                comecar(registro, forma, "jump", agora);
            }
        }
        registro.corpo = corpo;
        registro.voava = voando;

        if (registro.unica != null) {
            controlador.setAnimationSpeed(1.0);
            return estado.setAndContinue(umaVez(forma.asas + registro.unica));
        }

        // A map entry pointing at a one-shot clip would otherwise loop it, so it is replaced by
        // hover or idle.
        if (unicas.contains(alvo)) {
            alvo = noAr ? "hover" : "idle";
        }
        // Walking clips follow the speed of the body controller so the wing beat matches the
        // steps.
        controlador.setAnimationSpeed(NO_PASSO.contains(alvo) ? velocidadeDoCorpo(p) : 1.0);
        return estado.setAndContinue(loop(forma.asas + alvo));
    }

    private static void comecar(Estado registro, FormasAngel.Forma forma, String clipe, double agora) {
        Animation animacao = procurar(forma.asas + clipe);
        registro.unica = clipe;
        // Uses the same tick units as agora (tickCount plus partial tick). A missing or
        // zero-length clip holds for 20 ticks. Example: "takeoff" 15 long started at 100.5 ends at
        // 115.5.
        registro.fimUnica = agora + (animacao != null && animacao.length() > 0 ? animacao.length() : 20.0);
    }

    /** Multiplicador atual do controller {@code controller} do corpo. */
    private static double velocidadeDoCorpo(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) {
            return 1.0;
        }
        @SuppressWarnings("unchecked")
        AnimationController<?> corpo = (AnimationController<?>) animavel.getAnimatableInstanceCache()
                .getManagerForId(p.m_19879_()).getAnimationControllers().get("controller");
        double velocidade = corpo == null ? 1.0 : corpo.getAnimationSpeed();
        // Zero or negative speed falls back to 1, so the wings never freeze or run backwards.
        return velocidade > 0 ? velocidade : 1.0;
    }

    private static RawAnimation loop(String nome) {
        return LOOPS.computeIfAbsent(nome, n -> RawAnimation.begin().thenLoop(n));
    }

    private static RawAnimation umaVez(String nome) {
        return UMA_VEZ.computeIfAbsent(nome, n -> RawAnimation.begin().thenPlayAndHold(n));
    }

    /** Clipe achado no baked animations — null se o nome não existe ou não começa com "angel_fx.". */
    public static Animation procurar(String nome) {
        if (nome == null || !nome.startsWith("angel_fx.")) {
            return null;
        }
        recarregarSePreciso();
        // containsKey also caches null results. A missing clip, or a file not baked yet, is not
        // looked up again until the next rebake clears ACHADAS.
        if (ACHADAS.containsKey(nome)) {
            return ACHADAS.get(nome);
        }
        BakedAnimations arquivo = GeckoLibCache.getBakedAnimations().get(ARQUIVO);
        Animation achada = arquivo == null ? null : arquivo.getAnimation(nome);
        ACHADAS.put(nome, achada);
        return achada;
    }

    private static String[] parDoCorpo(String corpo) {
        String[] par = mapaDoCorpo.get(corpo);
        if (par != null) {
            return par;
        }
        // An exact map entry is tried before these prefix rules.
        if (corpo.startsWith("base.ki_charge_") || corpo.startsWith("base.ki_overcharge")) {
            // Fase do carregamento sem clipe próprio: usa o par de base.ki_charge.
            return mapaDoCorpo.getOrDefault("base.ki_charge", KI);
        }
        if (corpo.startsWith("ki.")) {
            // Qualquer ataque de ki.
            return KI;
        }
        return PADRAO;
    }

    /** Mapa novo do GeckoLib: limpa o cache de clipes e relê o mapa do corpo. */
    private static void recarregarSePreciso() {
        Map<ResourceLocation, BakedAnimations> mapa = GeckoLibCache.getBakedAnimations();
        if (mapa == mapaVisto) {
            return;
        }
        mapaVisto = mapa;
        ACHADAS.clear();
        lerMapa();
    }

    private static void lerMapa() {
        // Fields are assigned only after the whole file parses, so a bad file never leaves a
        // half-read map. A pair with fewer than two strings throws and discards the whole file. On
        // failure only mapaDoCorpo is emptied; unicas and transicao keep their last values.
        try (Reader leitor = Minecraft.m_91087_().m_91098_().m_215593_(MAPA).m_215508_()) {
            JsonObject json = GsonHelper.m_13859_(leitor);
            Map<String, String[]> mapaCorpo = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : GsonHelper.m_13930_(json, "mapa").entrySet()) {
                JsonArray par = e.getValue().getAsJsonArray();
                mapaCorpo.put(e.getKey(), new String[]{par.get(0).getAsString(), par.get(1).getAsString()});
            }
            Set<String> unicasLidas = new HashSet<>();
            for (JsonElement e : GsonHelper.m_13933_(json, "unicas")) {
                unicasLidas.add(e.getAsString());
            }
            mapaDoCorpo = mapaCorpo;
            unicas = unicasLidas;
            // A missing key gives 4 ticks and a negative value becomes 0.
            transicao = Math.max(0, GsonHelper.m_13824_(json, "transicao_ticks", 4));
        } catch (Exception e) {
            mapaDoCorpo = Map.of();
            ZenkaiCore.LOGGER.error("[Angel] Não deu pra ler {} (asas só em repouso/pairar).", MAPA, e);
        }
    }
}
