/*
 * Feeds the mobile tutorial core (NucleoMobile) from two sources: guide messages from the server
 * (aoGuia) and course frames (aoCurso). Both are converted into NucleoMobile.Guia records before
 * they reach the core. On each client tick, aoTick checks that PortaMobile is ready and reports
 * screen changes. It then reads the technique slot, selected form and lock-on state from DMZ
 * stats, decides through donoPelaTela whether Minecraft or the device shows the step, and calls
 * nucleo.tick with the PORTA and TRADUTOR adapters. All state is static and shared; limparTudo
 * resets it on every login and logout. Three consecutive tick failures switch the mobile guide off
 * until the next login. The launcher language is applied once at login and then polled every
 * TICKS_IDIOMA ticks.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.farm.FarmAula;
import com.brarato.yggdrasilremake.client.zenkai.gui.FarmAulaScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.FarmMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.RegenWarningScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShopMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.WarpsScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.TutorialTelaObrigatoria;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialGuia;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.questui.ZenkaiQuestScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuLessonScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialAnchors;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialLanguage;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialSkills;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialGuideS2C;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;

import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Orquestrador client-side do tutorial mobile.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientTutorialMobile {

    /**
     * Nome da classe do menu radial da DMZ, comparado em texto com a classe da
     * tela aberta.
     */
    private static final String RADIAL_DMZ = "com.dragonminez.client.gui.UtilityMenuScreen";

    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private ClientTutorialMobile() { }

    /** Etapas em que o menu do personagem da DMZ fica com o Minecraft. */
    private static final Set<String> ETAPAS_DO_MENU_DMZ =
            Set.of("stats", "tecnicas", "quest_aceitar", "forma_racial");
    /**
     * Only these launcher language codes are ever passed to ClientLang.choose; any other code is
     * ignored.
     */
    private static final Set<String> IDIOMAS = Set.of("en", "es", "fr");
    /**
     * Adapter handed to nucleo.tick, so the core publishes JSON and reads status only through
     * PortaMobile.
     */
    private static final NucleoMobile.Porta PORTA = new NucleoMobile.Porta() {
        @Override
        public boolean publicar(String json) {
            return PortaMobile.publicar(json);
        }

        @Override
        public String status() {
            return PortaMobile.status();
        }
    };
    /**
     * Translation hook for the core, bound to GokuTutorialLanguage.t.
     */
    private static final NucleoMobile.Tradutor TRADUTOR = GokuTutorialLanguage::t;

    /**
     * One core for the whole client run. It is never replaced; limparTudo resets it through
     * novaConexao.
     */
    private static NucleoMobile nucleo = new NucleoMobile();

    /** Ultimo estado do GUIA vindo do servidor, usado para enriquecer o curso. */
    private static TutorialGuideS2C ultimoLegado;

    /** O idioma do launcher ja foi aplicado uma vez nesta execucao. */
    private static boolean idiomaAplicado;
    /** Ultimo idioma lido do launcher. */
    private static String idiomaDoLauncherVisto = "";
    /**
     * Language polling period, in client ticks. The counter only advances on END-phase ticks while
     * a player exists.
     */
    private static final int TICKS_IDIOMA = 20;
    private static int ticksIdioma;
    /** Falhas consecutivas do tick: na terceira o guia mobile se desliga ate o proximo login. */
    private static int falhas;
    /**
     * Once set, aoTick stops before touching the port or the core. Only limparTudo, called at
     * login or logout, clears it.
     */
    private static boolean desligadoNaSessao;

    /** Ultima tela vista, para detectar troca de tela. */
    private static Screen ultimaTela;

    // ---------- entrada dos adaptadores ----------

    /** Estado do GUIA recebido do servidor. */
    public static void aoGuia(TutorialGuideS2C m) {
        // Only protocol version 1 is accepted; other versions and null are dropped silently.
        if (m == null || m.version != 1) return;
        // Drops stale messages. With epoch E at revision 5 stored, revision 4 of E is ignored,
        // revision 5 is accepted again, and any revision of a different epoch replaces it.
        if (ultimoLegado != null && ultimoLegado.epoch.equals(m.epoch)
                && m.revision < ultimoLegado.revision) return;
        ultimoLegado = m;
        // While a course runs, the message is only stored for enrichment. The current frame is
        // re-sent when its non-character stage equals the new stageId, so aoCurso merges the
        // fresher data.
        if (GokuTutorialClient.active()) {
            TutorialCourseNet.Frame current = GokuTutorialClient.frame();
            if (!personagem(current.stage()) && current.stage().equals(m.stageId)) aoCurso(current);
            return;
        }
        nucleo.aoGuia(new NucleoMobile.Guia(m.version, m.epoch.toString(), m.revision,
                m.state, m.stageId, m.guideCode, m.stat, m.techniqueId, m.variant,
                m.percent, m.hintCode, m.detail), agora());
    }

    /** Um quadro do curso. */
    public static void aoCurso(TutorialCourseNet.Frame frame) {
        // NOTICE frames never reach the core.
        if (frame == null || "NOTICE".equals(frame.channel())) return;
        boolean character = personagem(frame.stage());
        // Character stages get a CHARACTER_ prefix: guideCode DASH at stage dash.1 becomes
        // CHARACTER_DASH. A confirmable WORLD frame on such a stage becomes CHARACTER_CONFIRM
        // instead.
        String code = character ? "CHARACTER_" + frame.guideCode() : frame.guideCode();
        if (frame.confirmable() && "WORLD".equals(frame.channel()) && character) code = "CHARACTER_CONFIRM";
        // A technique id is resolved only for skills.* anchors or the KI1/KI2 codes; otherwise it
        // stays empty.
        String technique = frame.anchor().startsWith("skills.") || "KI1".equals(frame.guideCode())
                || "KI2".equals(frame.guideCode())
                ? GokuTutorialSkills.techniqueId(frame.target()) : "";
        // For the stats.stat anchor the target is lowercased with Locale.ROOT, so the stat name
        // matches regardless of the user locale.
        String target = frame.anchor().equals("stats.stat") ? frame.target().toLowerCase(Locale.ROOT) : frame.target();
        String variant = frame.family();
        String hint = frame.channel();
        String detail = frame.anchor();
        // Maps the frame onto the guide shape: nonce becomes the epoch, active becomes state 1 or
        // 0, family the variant, channel the hint and anchor the detail. Percent is integer
        // 100*index/total, so index 3 of 8 gives 37, and a total of zero or below gives 0 rather
        // than dividing by zero.
        NucleoMobile.Guia guide = new NucleoMobile.Guia(1, frame.nonce().toString(),
                frame.revision(), frame.active() ? 1 : 0, frame.stage(), code, target,
                technique, variant, frame.total() <= 0
                        ? 0 : 100 * frame.index() / frame.total(), hint, detail);
        TutorialGuideS2C legacy = ultimoLegado;
        // Enrichment applies only to non-character stages, and only when the stored guide message
        // is for the same stage with a non-zero state.
        if (!character && legacy != null && frame.stage().equals(legacy.stageId)
                && legacy.state != 0) {
            guide = GokuTutorialMobileContext.enrich(guide, new NucleoMobile.Guia(
                    legacy.version, legacy.epoch.toString(), legacy.revision, legacy.state,
                    legacy.stageId, legacy.guideCode, legacy.stat, legacy.techniqueId,
                    legacy.variant, legacy.percent, legacy.hintCode, legacy.detail));
        }
        // The touch-specific text is preferred; a blank one falls back to the plain frame text.
        String touch = frame.touchText().isBlank() ? frame.text() : frame.touchText();
        nucleo.aoCurso(guide,
                new NucleoMobile.CopiaCurso(frame.title(), touch, frame.footer(), frame.button()),
                agora());
    }

    /**
     * True when the part before the first dot is in the fixed set: voo.2 gives true, while
     * forma_racial (no dot) and null give false.
     */
    private static boolean personagem(String stage) {
        int dot = stage == null ? -1 : stage.indexOf('.');
        if (dot < 0) return false;
        return Set.of("intro", "atributos", "status", "hud", "senzu", "arma", "ki",
                "tecnica", "golpe", "lockon", "dash", "voo", "final").contains(stage.substring(0, dot));
    }

    /** O cartao do Minecraft deve sair de cena? */
    public static boolean cartaoMinecraftSai() {
        // The Minecraft card leaves if the course suspends it for the current f_91080_ screen, or
        // if the core asks for it.
        return GokuTutorialClient.cardSuspended(Minecraft.m_91087_().f_91080_)
                || nucleo.cartaoMinecraftSai();
    }

    /** Ha aparelho conectado agora? Uma falha na leitura conta como nao. */
    public static boolean noCelular() {
        // Any Throwable from the port is swallowed and reported as no device.
        try {
            return PortaMobile.presente();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Guia atual do nucleo. */
    public static NucleoMobile.Guia guiaAtual() {
        return nucleo.guia();
    }

    /** O epoch do guia ATIVO, ou null se nao houver guia ativo. */
    public static String epochDoGuiaAtivo() {
        NucleoMobile.Guia g = nucleo.guia();
        // Returns null both when there is no guide and when its state is 0.
        return g != null && g.estado() != 0 ? g.epoch() : null;
    }

    /** Se a tela do jogo pode abrir agora, segundo o nucleo. */
    public static boolean telaDoJogoPodeAbrir() {
        return nucleo.telaDoJogoPodeAbrir();
    }

    // ---------- orquestracao local ----------

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent e) {
        // Work happens once per tick, at the END phase, and only with a player in f_91074_;
        // language polling waits for a player too.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Acompanha o idioma do launcher a cada TICKS_IDIOMA ticks.
        if (++ticksIdioma >= TICKS_IDIOMA) {
            ticksIdioma = 0;
            seguirIdiomaDoLauncher();
        }

        NucleoMobile.Guia g = nucleo.guia();
        // Language tracking above still runs without a guide; everything below needs a guide and a
        // session that was not switched off.
        if (g == null || desligadoNaSessao) return;

        long agora = agora();
        boolean pronta;
        try {
            // A failure reading readiness counts as not ready.
            pronta = PortaMobile.ativa();
        } catch (Throwable t) {
            pronta = false;
        }
        if (!pronta) {
            // Sem ponte pronta o guia nao anda e nada da DMZ/Minecraft e lido.
            nucleo.aoPortaCaiu(agora);
            return;
        }
        try {
            // Avisa o nucleo so quando a tela muda.
            Screen tela = mc.f_91080_;
            // Reference comparison, so the core hears of a change once per swap, including closing
            // to null.
            if (tela != ultimaTela) {
                ultimaTela = tela;
                nucleo.aoTrocarTela(agora);
            }

            // Slot da tecnica, forma selecionada e trava, lidos do estado real do jogo.
            boolean querSlot = RoteiroMobile.deTecnica(g.guideCode());
            int slot = querSlot ? DmzLocal.slotDaTecnica(g.tecnica()) : -1;
            int forma = "KAIOKEN_UP".equals(g.guideCode()) ? DmzLocal.formaSelecionada(true)
                    : "RACIAL_UP".equals(g.guideCode()) ? DmzLocal.formaSelecionada(false) : -1;
            int travado = RoteiroMobile.deLuta(g.guideCode()) ? travadoComFolga(agora) : -1;

            // Any exception inside this block, from the DMZ readings or the core, counts as one
            // tick failure.
            nucleo.tick(agora, donoPelaTela(mc, g, forma), slot, forma, travado,
                    mc.f_91066_.f_92075_, PORTA, TRADUTOR);
            // A successful tick resets the counter, so only consecutive failures add up.
            falhas = 0;
        } catch (Throwable t) {
            // On the third consecutive failure the session is switched off, the core is told the
            // port fell, and the port is cleared.
            if (++falhas >= 3) {
                desligadoNaSessao = true;
                nucleo.aoPortaCaiu(agora);
                PortaMobile.limpar();
                ZenkaiCore.LOGGER.warn(
                        "[Tutorial/mobile] guia mobile desligado ate o proximo login: {}",
                        t.toString());
            }
        }
    }

    /** Ultimo instante com alvo travado; a trava ainda conta por FOLGA_DO_LOCK_MS depois de soltar. */
    private static long travadoEm = -1L;
    private static final long FOLGA_DO_LOCK_MS = 1500L;

    /**
     * Returns 1 while locked and for 1500 ms after release, 0 afterwards, and -1 when the reading
     * fails. Locked at 10000, released: at 11200 the result is 1, at 11500 it is 0. With no lock
     * ever seen (travadoEm -1), an unlocked reading gives 0.
     */
    private static int travadoComFolga(long agora) {
        int t = DmzLocal.travado();
        if (t == 1) travadoEm = agora;
        if (t < 0) return -1;
        return (t != 1 && (travadoEm < 0 || agora - travadoEm >= FOLGA_DO_LOCK_MS)) ? 0 : 1;
    }

    /** Repassa cada frame renderizado ao nucleo. */
    @SubscribeEvent
    public static void aoFrame(TickEvent.RenderTickEvent e) {
        // Called on every END render phase, independently of the client tick rate.
        if (e.phase == TickEvent.Phase.END) nucleo.aoFrame();
    }

    /** Quem mostra a etapa agora: o Minecraft ou o aparelho, conforme a tela aberta. */
    private static ApresentacaoR2.Dono donoPelaTela(Minecraft mc, NucleoMobile.Guia g, int forma) {
        // Checks run in order and the first match wins, so the suspended card and mandatory
        // screens override every course rule below.
        String etapa = g.stageId();
        // Cartao suspenso e telas obrigatorias ficam com o Minecraft.
        if (GokuTutorialClient.cardSuspended(mc.f_91080_)) return ApresentacaoR2.Dono.MINECRAFT;
        if (TutorialTelaObrigatoria.ativa()) return ApresentacaoR2.Dono.MINECRAFT;
        // Licao aberta, ou dialogo pendente sem tela.
        if (mc.f_91080_ instanceof GokuLessonScreen || (mc.f_91080_ == null
                && GokuTutorialClient.pendingDialog())) return ApresentacaoR2.Dono.MINECRAFT;
        if (mc.f_91080_ instanceof MissionsScreen) return ApresentacaoR2.Dono.MINECRAFT;
        if (mc.f_91080_ instanceof ShopMenuScreen sm
                && sm.menuInicial().startsWith("rtp")) return ApresentacaoR2.Dono.MINECRAFT;
        // Com o curso ativo, so a tela esperada pelo quadro atual fica com o Minecraft.
        if (GokuTutorialClient.active() && mc.f_91080_ != null) {
            Screen actual = mc.f_91080_;
            TutorialCourseNet.Frame current = GokuTutorialClient.frame();
            String family = current.family();
            boolean nativeCourseGui = personagem(current.stage())
                    && "GUI".equals(current.channel())
                    && !GokuTutorialAnchors.type(actual).isEmpty();
            boolean expected = nativeCourseGui
                    || GokuTutorialAnchors.orbTradeLesson(actual, current)
                    || GokuTutorialAnchors.dungeonLesson(actual, current)
                    || "missions".equals(family) && actual instanceof MissionsScreen
                    || "warps".equals(family) && actual instanceof WarpsScreen
                    || "farm".equals(family) && actual instanceof FarmMenuScreen
                    || "quests".equals(family) && actual instanceof ZenkaiQuestScreen;
            // Shop screens also match for the rtp family when the initial menu starts with rtp, or
            // for the kits family on the kits menu.
            if (actual instanceof ShopMenuScreen sm) {
                expected |= "rtp".equals(family) && sm.menuInicial().startsWith("rtp")
                        || "kits".equals(family) && GokuTutorialAnchors.kitsMenu(actual);
            }
            if (expected) return ApresentacaoR2.Dono.MINECRAFT;
            return ApresentacaoR2.Dono.ANDROID;
        }
        // From here the course is inactive or no screen is open. The orb_e_tp stage stays in
        // Minecraft while FarmAula is pending, even with no screen.
        if ("orb_e_tp".equals(etapa) && FarmAula.pendente()) return ApresentacaoR2.Dono.MINECRAFT;
        Screen s = mc.f_91080_;
        // No screen means the device presents the step.
        if (s == null) return ApresentacaoR2.Dono.ANDROID;
        if (s instanceof MissionsScreen) return ApresentacaoR2.Dono.MINECRAFT;
        if (s instanceof FarmAulaScreen || s instanceof RegenWarningScreen) {
            return ApresentacaoR2.Dono.MINECRAFT;
        }
        if ("ir_pra_farm".equals(etapa) && s instanceof FarmMenuScreen) {
            return ApresentacaoR2.Dono.MINECRAFT;
        }
        if (s instanceof ShopMenuScreen sm && sm.menuInicial().startsWith("rtp")) {
            return ApresentacaoR2.Dono.MINECRAFT;
        }
        // Menu do personagem da DMZ nas etapas em que ele e a licao.
        if (ZenkaiTutorialGuia.menuDoPersonagem(s) && ETAPAS_DO_MENU_DMZ.contains(etapa)) {
            return ApresentacaoR2.Dono.MINECRAFT;
        }
        // Menu radial da DMZ, somente nos passos em que ele e a licao.
        if (RADIAL_DMZ.equals(s.getClass().getName())) {
            return passoNoRadial(g, forma) ? ApresentacaoR2.Dono.MINECRAFT : ApresentacaoR2.Dono.ANDROID;
        }
        return ApresentacaoR2.Dono.ANDROID;
    }

    /** Passos em que o menu radial da DMZ e a licao. */
    private static boolean passoNoRadial(NucleoMobile.Guia g, int forma) {
        String c = g.guideCode();
        if ("KI_WEAPON".equals(c)) return true;
        // For the form codes, the radial menu is the lesson only while forma is 0. Once the form
        // reads 1, or is unknown (-1), the step moves to the device.
        if ("KAIOKEN_UP".equals(c) || "RACIAL_UP".equals(c)) return forma == 0;
        return false;
    }

    // ---------- conexao ----------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn e) {
        // HIGH priority runs this before normal-priority listeners of the event. State is reset
        // before the port is reopened.
        limparTudo();
        PortaMobile.reabrir();
        // O idioma do launcher e aplicado uma vez; depois o tick acompanha as trocas.
        if (!idiomaAplicado) {
            idiomaAplicado = true;
            aplicarIdiomaDoLauncher();
        }
    }

    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut e) {
        // Resets the same state as login, but clears the port instead of reopening it.
        limparTudo();
        PortaMobile.limpar();
    }

    /**
     * Records the code it reads even when it is unsupported, so the polling in
     * seguirIdiomaDoLauncher only reacts to a later change.
     */
    private static void aplicarIdiomaDoLauncher() {
        try {
            if (!PortaMobile.presente()) return;
            String l = PortaMobile.idiomaDoLauncher();
            idiomaDoLauncherVisto = l;
            if (!IDIOMAS.contains(l)) return;
            // Nothing is chosen if the user already picked this same language.
            if (ClientLang.hasChosen() && l.equals(ClientLang.code())) return; // já é este
            ClientLang.choose(l, false);
            ZenkaiCore.LOGGER.info("[Tutorial/mobile] idioma do launcher aplicado: {}", l);
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.debug("[Tutorial/mobile] idioma do launcher nao aplicado: {}", t.toString());
        }
    }

    /** Acompanha uma troca de idioma feita no launcher com o jogo aberto. */
    private static void seguirIdiomaDoLauncher() {
        // Unlike the login path, an unsupported code is not recorded, and a supported code equal
        // to the last one seen is skipped, so each launcher change is applied at most once.
        try {
            if (!PortaMobile.presente()) return;
            String l = PortaMobile.idiomaDoLauncher();
            if (!IDIOMAS.contains(l) || l.equals(idiomaDoLauncherVisto)) return; // desconhecido ou igual
            idiomaDoLauncherVisto = l;
            if (ClientLang.hasChosen() && l.equals(ClientLang.code())) return; // já é este
            ClientLang.choose(l, false);
            ZenkaiCore.LOGGER.info("[Tutorial/mobile] idioma do launcher aplicado (trocado no launcher com o jogo aberto): {}", l);
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.debug("[Tutorial/mobile] idioma do launcher nao acompanhado: {}", t.toString());
        }
    }

    /**
     * idiomaAplicado, ticksIdioma and idiomaDoLauncherVisto survive this reset, so the launcher
     * language is applied only at the first login of the run.
     */
    private static void limparTudo() {
        nucleo.novaConexao(agora());
        ultimoLegado = null;
        travadoEm = -1L;
        falhas = 0;
        desligadoNaSessao = false;
        ultimaTela = null;
    }

    private static long agora() {
        // Monotonic milliseconds from nanoTime: only differences are meaningful, as in the 1500 ms
        // lock grace.
        return System.nanoTime() / 1_000_000L;
    }

    public static String diagnostico() {
        return nucleo.diagnostico();
    }

    /**
     * A leitura REAL do jogo: a DMZ e dependencia direta do mod.
     */
    private static final class DmzLocal {

        /**
         * Returns -1 when unknown (no player, no capability or an exception), 0 when no group is
         * selected, and otherwise 1 or 0. During the active forma_racial course, a target such as
         * x:saiyan:ssj:y gives 1 only if the group and form match fields 1 and 2 ignoring case.
         * The split limit of -1 keeps empty trailing fields, so the four-field check is exact.
         */
        static int formaSelecionada(boolean stack) {
            try {
                LocalPlayer p = Minecraft.m_91087_().f_91074_;
                if (p == null) return -1;
                return StatsProvider.get(StatsCapability.INSTANCE, p)
                        .map(stats -> {
                            StatsData d = (StatsData) stats;
                            String grupo = stack ? d.getCharacter().getSelectedStackFormGroup()
                                    : d.getCharacter().getSelectedFormGroup();
                            if (grupo == null || grupo.isBlank()) return 0;
                            TutorialCourseNet.Frame current = GokuTutorialClient.frame();
                            if (!stack && current != null && current.active()
                                    && "forma_racial".equals(current.stage())) {
                                String[] earned = current.target().split(":", -1);
                                if (earned.length >= 4 && !earned[1].isBlank()
                                        && !earned[2].isBlank()) {
                                    String selected = d.getCharacter().getSelectedForm();
                                    return earned[1].equalsIgnoreCase(grupo)
                                            && earned[2].equalsIgnoreCase(selected) ? 1 : 0;
                                }
                            }
                            // For the stack lookup, 1 only when the group contains kaioken; a
                            // non-stack lookup that reaches this line returns 1 for any group.
                            return stack && !grupo.toLowerCase(Locale.ROOT)
                                    .contains("kaioken") ? 0 : 1;
                        })
                        .orElse(-1); // sem capability: desconhecido, nao zero
            } catch (Throwable t) {
                return -1;
            }
        }

        static int travado() {
            try {
                LivingEntity alvo = LockOnEvent.getLockedTarget();
                // 1 only with a locked target that passes both entity checks, 0 without one, and
                // -1 if the DMZ call throws.
                return alvo != null && alvo.m_6084_() && !alvo.m_213877_() ? 1 : 0;
            } catch (Throwable t) {
                return -1;
            }
        }

        /**
         * Returns the index of the first equipped slot holding exactly this technique, scanning at
         * most slots 0 to 7. A match at index 2 gives 2, while one only at index 9 gives -1, as do
         * an empty id, no player or an exception.
         */
        static int slotDaTecnica(String tecnica) {
            if (tecnica == null || tecnica.isEmpty()) return -1;
            try {
                LocalPlayer p = Minecraft.m_91087_().f_91074_;
                if (p == null) return -1;
                return StatsProvider.get(StatsCapability.INSTANCE, p)
                        .map(stats -> {
                            StatsData d = (StatsData) stats;
                            String[] slots = d.getTechniques().getEquippedSlots();
                            if (slots == null) return -1;
                            for (int i = 0; i < slots.length && i < 8; i++) {
                                if (tecnica.equals(slots[i])) return i;
                            }
                            return -1;
                        })
                        .orElse(-1);
            } catch (Throwable t) {
                return -1;
            }
        }
    }
}
