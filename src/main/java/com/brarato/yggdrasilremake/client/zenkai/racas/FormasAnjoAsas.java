/*
 * Drives two GeckoLib animation controllers on a player who has an angel form active. One
 * controller loops the form's divinity clip. The other picks a wing clip from the body clip that
 * is playing, whether the player is flying or in the air, and the combat and ki flags. It inserts
 * one-shot clips (open, takeoff, landing, jump) that run until a computed end tick. Per-player
 * Estado records live in a weak map. The body-to-wing mapping, the one-shot set and the transition
 * length come from a JSON resource, which is re-read whenever GeckoLib's baked-animation map
 * object changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.animation.IPlayerAnimatable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAnjo;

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

public final class FormasAnjoAsas {
    private FormasAnjoAsas() {}

    /**
     * Controller names; garantirControladores checks for these keys so that neither controller is
     * added twice.
     */
    static final String ASAS = "warriors_anjo_asas";
    static final String DIVINDADE = "warriors_anjo_divindade";
    private static final String PREFIXO_ASAS = "anjo_fx.asas.";

    private static final ResourceLocation MAPA =
            new ResourceLocation("zenkaismp", "racas/anjo/asas_estados.json");

    private static final ResourceLocation ARQUIVO =
            new ResourceLocation("zenkaismp", "animations/anjo/formas_fx.animation.json");

    /**
     * The baked-animation map seen at the last reload; recarregarSePreciso compares it by
     * reference only.
     */
    private static Map<ResourceLocation, BakedAnimations> mapaVisto;

    /**
     * Each pair is [on ground, in air]: index 0 is chosen on the ground and index 1 when noAr is
     * true.
     */
    private static final String[] PADRAO = {"idle", "hover"};
    private static final String[] COMBATE = {"combat", "fly_fast"};
    private static final String[] KI = {"charge", "hover"};

    /**
     * Looping clips whose speed follows the body controller instead of staying at 1.
     */
    private static final Set<String> NO_PASSO = Set.of("walk", "run", "crouch_walk");

    /**
     * Kept between controller ticks. The two form fields detect form changes, corpo holds the
     * previous body clip, voava the previous flying flag, and unica the key of the running
     * one-shot, if any.
     */
    private static final class Estado {
        FormasAnjo.Forma formaAsas;
        FormasAnjo.Forma formaDivindade;
        String corpo;
        boolean voava;
        String unica;
        // Tick (com fração) em que o clipe de uma vez termina.
        double fimUnica;
    }

    /**
     * Adds each controller only if it is missing, so repeated calls change nothing. The first call
     * also loads the map and logs once whether the wing clips and the ABYSSAL clips were found.
     */
    public static void garantirControladores(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) return;
        AnimatableManager<?> manager = animavel.getAnimatableInstanceCache().getManagerForId(p.m_19879_());

        if (!manager.getAnimationControllers().containsKey(ASAS)) {
            manager.addController(new AnimationController(animavel, ASAS, 4, FormasAnjoAsas::asas));
        }
        if (!manager.getAnimationControllers().containsKey(DIVINDADE)) {
            manager.addController(new AnimationController(animavel, DIVINDADE, 0, FormasAnjoAsas::divindade));
        }

        if (!AVISOU) {
            AVISOU = true;
            recarregarSePreciso();
            ZenkaiCore.LOGGER.info("[Anjo] Asas e símbolos no jogador {}: clipes {}, os da forma 5 {}, mapa com {} clipes de corpo.",
                    p.m_36316_().getName(),
                    procurar(PREFIXO_ASAS + "idle") != null ? "achados" : "AUSENTES",
                    procurar(FormasAnjo.Forma.ABYSSAL.asas + "idle") != null ? "achados" : "AUSENTES",
                    mapaDoCorpo.size());
        }
    }

    /**
     * With no form it clears formaDivindade and stops. On a form change it resets the controller
     * so that the new form's clip starts over.
     */
    private static PlayState divindade(AnimationState<GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) return PlayState.STOP;
        FormasAnjo.Forma forma = ClientAnjo.formaAtiva(p);
        Estado s = ESTADOS.computeIfAbsent(p, k -> new Estado());
        if (forma == null) {
            s.formaDivindade = null;
            return PlayState.STOP;
        }
        if (s.formaDivindade != forma) {
            s.formaDivindade = forma;
            estado.getController().forceAnimationReset();
        }
        return estado.setAndContinue(loop(forma.divindade));
    }

    /**
     * Returns STOP with no active form. Otherwise it plays the running one-shot if one exists, or
     * else a looped clip chosen from the body state.
     */
    private static PlayState asas(AnimationState<GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) return PlayState.STOP;
        FormasAnjo.Forma forma = ClientAnjo.formaAtiva(p);
        Estado s = ESTADOS.computeIfAbsent(p, k -> new Estado());
        AnimationController<GeoAnimatable> ctl = estado.getController();

        // Clearing formaAsas makes the next activation count as a form change, so "open" plays
        // again.
        if (forma == null) {
            s.formaAsas = null;
            s.unica = null;
            s.corpo = null;
            return PlayState.STOP;
        }
        
        recarregarSePreciso();

        // Applied on every tick so that a reloaded transicao takes effect without re-creating the
        // controller.
        ctl.setTransitionLength(transicao);

        IPlayerAnimatable anim = (IPlayerAnimatable) p;
        String corpo = anim.dragonminez$getCurrentPlayingAnimation();
        if (corpo == null) corpo = "";
        boolean voando = anim.dragonminez$isFlying() || p.m_150110_().f_35935_ || p.m_21255_();
        boolean noAr = voando || !p.m_20096_();

        // Time in ticks with the partial-tick fraction; for example, tick 100 with partial 0.5
        // gives 100.5.
        double agora = p.f_19797_ + estado.getPartialTick();

        // An unmapped body clip falls back to PADRAO. Combat overrides ki, and both override the
        // map.
        String[] par = mapaDoCorpo.getOrDefault(corpo, PADRAO);
        if (anim.dragonminez$isPlayingCombatAnimation()) {
            par = COMBATE;
        } else if (anim.dragonminez$isShootingKi()) {
            par = KI;
        }
        String alvo = noAr ? par[1] : par[0];

        // A form change always plays "open" first, before any takeoff or landing trigger is
        // checked.
        if (s.formaAsas != forma) {
            s.formaAsas = forma;
            s.voava = voando;
            ctl.forceAnimationReset();
            comecar(s, forma, "open", agora);
        } else if (s.unica == null || agora >= s.fimUnica) {
            s.unica = null;
            String antes = s.corpo == null ? "" : s.corpo;
            if (voando && !s.voava) comecar(s, forma, UNICA_DECOLAR, agora);
            else if (s.voava && !voando && p.m_20096_()) comecar(s, forma, UNICA_NO_CHAO, agora);
            else if (corpo.equals("base.landing") && !antes.equals("base.landing")) comecar(s, forma, UNICA_NO_CHAO, agora);
            else if (corpo.equals("base.jump") && !antes.equals("base.jump")) comecar(s, forma, UNICA_NO_AR, agora);
        }
        // Updated even while a one-shot runs, so a jump or landing that starts during it is not
        // replayed afterwards.
        s.corpo = corpo;
        s.voava = voando;

        if (s.unica != null) {

            ctl.setAnimationSpeed(1.0);
            // Play-and-hold keeps the last frame until fimUnica passes; the check above then
            // clears unica.
            return estado.setAndContinue(umaVez(forma.asas + s.unica));
        }
        // A map entry that names a one-shot clip is replaced with hover or idle, so that clip is
        // never looped.
        if (UNICAS.contains(alvo)) alvo = noAr ? "hover" : "idle";
        ctl.setAnimationSpeed(NO_PASSO.contains(alvo) ? velocidadeDoCorpo(p) : 1.0);
        return estado.setAndContinue(loop(forma.asas + alvo));
    }

    private static final String UNICA_NO_AR = "jump";
    private static final String UNICA_NO_CHAO = "landing";

    private static final String UNICA_DECOLAR = "takeoff";

    /**
     * The end tick is agora plus the clip length, or plus 20 ticks when the clip is missing or has
     * zero length. For example, agora 100.5 and length 12 give 112.5.
     */
    private static void comecar(Estado s, FormasAnjo.Forma forma, String chave, double agora) {
        Animation a = procurar(forma.asas + chave);
        s.unica = chave;
        s.fimUnica = agora + (a != null && a.length() > 0 ? a.length() : 20.0);
    }

    /**
     * Speed of the player's controller named "controller"; 1.0 when that controller is absent or
     * its speed is not positive.
     */
    private static double velocidadeDoCorpo(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) return 1.0;
        AnimationController<?> corpo = animavel.getAnimatableInstanceCache().getManagerForId(p.m_19879_())
                .getAnimationControllers().get("controller");
        double v = corpo == null ? 1.0 : corpo.getAnimationSpeed();
        return v > 0 ? v : 1.0;
    }

    /**
     * RawAnimation objects are cached by name, so the same instance is reused on every tick rather
     * than rebuilt.
     */
    private static RawAnimation loop(String nome) {
        return LOOPS.computeIfAbsent(nome, n -> RawAnimation.begin().thenLoop(n));
    }

    private static RawAnimation umaVez(String nome) {
        return UMA_VEZ.computeIfAbsent(nome, n -> RawAnimation.begin().thenPlayAndHold(n));
    }

    /**
     * Only names starting with "anjo_fx." are looked up. Results, null included, stay in ACHADAS
     * until the next reload.
     */
    public static Animation procurar(String nome) {
        if (nome == null || !nome.startsWith("anjo_fx.")) return null;
        recarregarSePreciso();
        if (ACHADAS.containsKey(nome)) return ACHADAS.get(nome);

        BakedAnimations arquivo = GeckoLibCache.getBakedAnimations().get(ARQUIVO);
        Animation achada = (arquivo == null) ? null : arquivo.getAnimation(nome);
        // Caching null means a missing clip is not searched for again until GeckoLib's map
        // changes.
        ACHADAS.put(nome, achada);
        return achada;
    }

    private static final Map<String, RawAnimation> LOOPS = new HashMap<>();
    private static final Map<String, RawAnimation> UMA_VEZ = new HashMap<>();



    /**
     * Empty until the first read, and emptied on a read failure, so that every body clip then maps
     * to PADRAO.
     */
    private static Map<String, String[]> mapaDoCorpo = Map.of();
    // Clipes que só tocam uma vez e nunca viram laço.
    private static Set<String> UNICAS = Set.of(UNICA_DECOLAR, UNICA_NO_CHAO, "jump", "open");
    /**
     * Weak keys let a player object that is no longer referenced elsewhere drop its Estado.
     */
    private static final Map<AbstractClientPlayer, Estado> ESTADOS = new WeakHashMap<>();
    private static int transicao = 4;
    private static boolean AVISOU = false;

    // Relê o mapa e esquece os clipes achados quando o GeckoLib recarrega as animações.
    private static void recarregarSePreciso() {
        Map<ResourceLocation, BakedAnimations> atual = GeckoLibCache.getBakedAnimations();
        if (atual == mapaVisto) return;
        mapaVisto = atual;
        ACHADAS.clear();
        lerMapa();
    }

    private static final Map<String, Animation> ACHADAS = new HashMap<>();


    /**
     * Expects an object "mapa" of body clip to [ground, air] array (only the first two entries are
     * read), an array "unicas", and an int "transicao_ticks" that defaults to 4 and is clamped to
     * at least 0. On any failure only mapaDoCorpo is reset; UNICAS and transicao keep the values
     * they already held.
     */
    private static void lerMapa() {
        try (Reader leitor = Minecraft.m_91087_().m_91098_().m_215593_(MAPA).m_215508_()) {
            JsonObject json = GsonHelper.m_13859_(leitor);
            Map<String, String[]> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : GsonHelper.m_13930_(json, "mapa").entrySet()) {
                JsonArray par = e.getValue().getAsJsonArray();
                m.put(e.getKey(), new String[]{par.get(0).getAsString(), par.get(1).getAsString()});
            }
            Set<String> u = new HashSet<>();
            for (JsonElement e : GsonHelper.m_13933_(json, "unicas")) u.add(e.getAsString());
            mapaDoCorpo = m;
            UNICAS = u;
            transicao = Math.max(0, GsonHelper.m_13824_(json, "transicao_ticks", 4));
        } catch (Exception e) {
            mapaDoCorpo = Map.of();
            ZenkaiCore.LOGGER.error("[Anjo] Não deu pra ler {} (asas só em repouso/pairar).", MAPA, e);
        }
    }
}
