/*
 * Runs the client side of image training as a state machine with three phases: nothing,
 * meditating, and in the space. Server packets arrive through menu, evento and nota. They change
 * the phase and forward work to the world, HUD, scene, actor and music helpers. The per-tick
 * handler advances those helpers only while a phase is active, and it opens a held note once no
 * training, cutscene or screen is in the way. Every field is static shared state. limparTudo
 * resets it on login, on logout, and whenever the player or level disappears mid-session.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.init.sounds.AuraLoopSound;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Estado do treino de imagem no cliente.
 *
 * <p>Máquina de estados: NADA, MEDITANDO, ESPACO.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientTreinoImagem {

    private ClientTreinoImagem() {}

    enum Fase { NADA, MEDITANDO, ESPACO }

    /**
     * Current phase; the other fields are only meaningful for the phases that set them, and every
     * exit path writes this back.
     */
    static Fase fase = Fase.NADA;
    /**
     * Ticks since the current phase began; reset to 0 on every phase change and incremented once
     * per client tick while not NADA.
     */
    static int idade;
    static int tokenCurto;
    static Vec3 centro;

    static boolean fimDaLuta;
    /**
     * Set from the end event and passed on to the HUD and scenes.
     */
    static boolean venceu;
    /**
     * Ticks counted since the fight ended; the tick handler waits for it to reach 70 before
     * showing a held "next" note.
     */
    static int desdeFim;
    /**
     * Countdown in ticks (starts at 40 on entering the space) during which the level-loading
     * screen is replaced by a solid fill.
     */
    static int clarao;

    /** O último menu recebido. */
    static TreinoImagemPacotes.MenuS2C ultimoMenu;
    /** A nota que chegou e ainda não teve onde aparecer. */
    static TreinoImagemPacotes.NotaS2C notaPendente;

    public static void menu(TreinoImagemPacotes.MenuS2C m) {
        ultimoMenu = m;
        Minecraft mc = Minecraft.m_91087_();
        // An open menu screen is refreshed in place; a new one only opens when the packet asks for
        // it and no training is running, so a menu never interrupts a session.
        if (mc.f_91080_ instanceof TelaTreinoImagem t) {
            t.atualizar(m);
        } else if (m.abrir() && fase == Fase.NADA) {
            mc.m_91152_(new TelaTreinoImagem(m));
        }
    }

    public static void evento(TreinoImagemPacotes.EventoS2C e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Dispatches on the numeric event type; several types fan out to more than one helper, and
        // unknown types are ignored.
        switch (e.tipo()) {
            case 1  -> TreinoResumo.aceitar(e);
            case 2  -> meditar(e);
            case 3  -> cancelado(e.a());
            case 4  -> espaco(e);
            case 5  -> { TreinoMundo.surgir(e); TreinoCenas.surgir(e); TreinoHud.titulo(e.a(), e.b()); }
            case 6  -> TreinoHud.barra(e);
            case 7  -> TreinoMundo.aviso(e);
            case 8  -> TreinoCenas.cena(e);
            case 9  -> { TreinoHud.desafio(e); TreinoMundo.desafio(e); }
            case 10 -> { TreinoMundo.disparou(e); TreinoCenas.impacto(e); }
            case 11 -> { TreinoMundo.disparou(e); TreinoHud.esquiva(); TreinoCenas.esquiva(e); }
            case 12 -> fim(e);
            case 13 -> saiu();
            case 14, 15, 16 -> MomentoTreino.evento(e);
            case 20 -> {
                // Fecha a nota aberta e descarta a pendente; no espaço, começa a saída.
                if (mc.f_91080_ instanceof TelaNotaTreino) mc.m_91152_(null);
                notaPendente = null;
                if (fase == Fase.ESPACO) SaidaEspaco.comecar(e.f(0));
            }
            case 21, 22, 23, 24 -> TreinoAtores.evento(e);
            default -> {}
        }
    }

    public static void nota(TreinoImagemPacotes.NotaS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // The cooldown deadline is recorded before any early return, so it applies even when the
        // note itself is held back.
        TreinoResumo.recargaAte(System.currentTimeMillis() + m.recargaMs());
        // A "next" note during the space is held until the fight ends; the tick handler shows it
        // 70 ticks later.
        if (m.proxima() && fase == Fase.ESPACO) { notaPendente = m; return; }
        if (fase == Fase.NADA && !CutsceneTreino.ativa() && mc.f_91080_ == null) {
            mc.m_91152_(new TelaNotaTreino(m));
        } else {
            notaPendente = m;
        }
    }

    // --- as fases ---

    private static void meditar(TreinoImagemPacotes.EventoS2C e) {
        Minecraft mc = Minecraft.m_91087_();
        // Closes the menu, clears any leftover visuals, then enters the meditating phase with a
        // fresh age.
        if (mc.f_91080_ instanceof TelaTreinoImagem) mc.m_91152_(null);
        limparVisual();
        fase = Fase.MEDITANDO;
        idade = 0;
        tokenCurto = e.i(0);
        // The event float is scaled by 20 and floored at 40, e.g. 1.5 becomes 30 and is raised to
        // 40, while 3 becomes 60.
        MeditacaoClient.comecar(Math.max(40, Math.round(e.f(0) * 20)));
        TreinoResumo.emSessao(true);
    }

    private static void cancelado(String motivo) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof TelaTreinoImagem t) t.aviso(motivo);
        if (mc.f_91080_ instanceof TelaNotaTreino t) t.aviso(motivo);
        // Open screens get the reason either way, but the state is only torn down if the session
        // was still meditating; a cancel in the space or in NADA changes nothing here.
        if (fase == Fase.MEDITANDO) {
            MeditacaoClient.parar(false);
            fase = Fase.NADA;
            TreinoResumo.emSessao(false);
            TreinoResumo.esquecerRecarga();
        }
    }

    private static void espaco(TreinoImagemPacotes.EventoS2C e) {
        tokenCurto = e.i(0);
        centro = new Vec3(e.f(0), e.f(1), e.f(2));
        // Captured before the phase is overwritten, so the entry flash plays only when coming
        // straight from meditation.
        boolean vinhaMeditando = fase == Fase.MEDITANDO;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof TelaNotaTreino) mc.m_91152_(null);
        notaPendente = null;

        // Meditation is stopped with true here, unlike the other exits, which pass false.
        MeditacaoClient.parar(true);
        limparVisual();

        fase = Fase.ESPACO;
        idade = 0;
        fimDaLuta = false;
        // 40 ticks of covering the loading screen while the space is entered.
        clarao = 40;
        TreinoMundo.entrar(centro);
        if (vinhaMeditando) TreinoCenas.claraoEntrada();
        if (!e.a().isEmpty()) MusicaTreino.comando(e.a());
    }

    private static void fim(TreinoImagemPacotes.EventoS2C e) {
        MomentoTreino.limpar();
        fimDaLuta = true;
        desdeFim = 0;
        venceu = e.i(0) == 1;
        TreinoHud.fim(venceu, e.a());
        TreinoMundo.fimDaLuta();
        TreinoCenas.fimDaLuta(venceu);
    }

    // --- saída do espaço: de volta à meditação, ou ao nada ---

    static void saiu() {
        Minecraft mc = Minecraft.m_91087_();
        // Read before the reset so the branch below still knows the player was in the space.
        boolean estava = fase == Fase.ESPACO;
        SaidaEspaco.parar();
        MeditacaoClient.parar(false);
        limparVisual();
        centro = null;
        fimDaLuta = false;
        TreinoResumo.emSessao(false);

        // With a player present, leaving the space goes back to MEDITANDO to play the awakening,
        // and despertou later drops to NADA; without a player it goes straight to NADA.
        if (estava && mc.f_91074_ != null) {
            // Saindo do espaço com o jogador no mundo: volta à meditação para despertar.
            MusicaTreino.parar(true);
            fase = Fase.MEDITANDO;
            idade = 0;
            MeditacaoClient.despertar();
        } else {
            fase = Fase.NADA;
            if (mc.f_91080_ instanceof TelaNotaTreino) mc.m_91152_(null);
        }
    }

    /** Fim do despertar: a meditação acaba. */
    static void despertou() {
        // Only moves MEDITANDO to NADA, so a late callback cannot knock the client out of the
        // space.
        if (fase == Fase.MEDITANDO) fase = Fase.NADA;
        idade = 0;
    }

    private static void limparVisual() {
        MomentoTreino.limpar();
        TreinoMundo.limpar();
        TreinoHud.limpar();
        TreinoCenas.limpar();
        TreinoVfx.limpar();
        TreinoTinta.limpar();
        // The shadow copy and actors only exist with dragonminez loaded, so their clearing is
        // guarded the same way as their ticking.
        if (ModList.get().isLoaded("dragonminez")) {
            SombraCopia.limpar();
            TreinoAtores.limpar();
        }
    }

    static void limparTudo() {
        SaidaEspaco.limpar();
        MeditacaoClient.parar(false);
        limparVisual();
        // Music is stopped only if a session was running, so the login and logout resets stay
        // silent.
        if (fase != Fase.NADA) MusicaTreino.parar(true);
        fase = Fase.NADA;
        centro = null;
        fimDaLuta = false;
        clarao = 0;
        ultimoMenu = null;
        notaPendente = null;
        TreinoResumo.limpar();
        OlhosDoModelo.limpar();
        TreinoCor.limpar();
    }

    // --- consultas para as camadas ---

    public static boolean meditando() { return fase == Fase.MEDITANDO; }
    public static boolean noEspaco() { return fase == Fase.ESPACO; }

    /** No espaço, com o jogador a menos de 400 blocos do centro. */
    public static boolean escondeChao() {
        if (fase != Fase.ESPACO || centro == null) return false;
        Minecraft mc = Minecraft.m_91087_();
        // 160,000 is 400 squared, compared against the squared distance to avoid a square root.
        return mc.f_91074_ != null && mc.f_91074_.m_20182_().m_82557_(centro) < 160_000d;
    }

    /** Meditando, depois que o mundo sumiu. */
    public static boolean isolarMeditacao() {
        return fase == Fase.MEDITANDO && MeditacaoClient.mundoSumiu();
    }

    // --- rede de saída ---

    static void pedir(int acao) {
        ZenkaiNet.sendToServer(TreinoImagemPacotes.AcaoC2S.simples(acao));
    }

    /**
     * Action 2 carries the chosen memories and the difficulty, unlike the single-integer actions
     * sent by pedir.
     */
    static void comecar(List<String> lembrancas, String dificuldade) {
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.AcaoC2S(
                2, lembrancas, dificuldade));
    }

    static void som(SoundEvent s, float tom, float volume) {
        if (s == null) return;
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(s, tom, volume));
    }

    // --- tick ---

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so the logic runs once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            // Sem jogador ou sem mundo: limpa o que tiver ficado.
            if (fase != Fase.NADA) limparTudo();
            return;
        }
        // Counts down even in NADA, so the loading-screen cover expires on its own.
        if (clarao > 0) clarao--;

        // Fora do treino, sem cutscene e sem tela aberta: mostra a nota pendente.
        if (notaPendente != null && fase == Fase.NADA && !CutsceneTreino.ativa()
                && mc.f_91080_ == null) {
            // Cleared before the screen is opened, so the note is shown once.
            TreinoImagemPacotes.NotaS2C m = notaPendente;
            notaPendente = null;
            mc.m_91152_(new TelaNotaTreino(m));
        }

        // Counts from the end event; fimDaLuta is reset on entering and leaving the space.
        if (fimDaLuta) desdeFim++;
        if (notaPendente != null && notaPendente.proxima() && fase == Fase.ESPACO
                && fimDaLuta && desdeFim >= 70 && mc.f_91080_ == null) {
            // No espaço, a nota só abre 70 ticks depois do fim da luta.
            TreinoImagemPacotes.NotaS2C m = notaPendente;
            notaPendente = null;
            mc.m_91152_(new TelaNotaTreino(m));
        }

        // Everything below runs only during a session; age starts counting from 1 on the first
        // active tick.
        if (fase == Fase.NADA) return;
        idade++;
        if (fase == Fase.MEDITANDO) MeditacaoClient.tick();
        if (fase == Fase.ESPACO && ModList.get().isLoaded("dragonminez")) SombraCopia.tick();
        TreinoMundo.tick();
        TreinoVfx.tick();
        TreinoTinta.tick();
        TreinoHud.tick();
        TreinoCenas.tick();
    }

    // --- cortes durante o clarão de entrada ---

    @SubscribeEvent
    public static void onTelaCarregando(ScreenEvent.Render.Pre e) {
        if (clarao <= 0) return;
        if (e.getScreen() instanceof ReceivingLevelScreen) {
            // Fills the whole screen with -1 (opaque white as ARGB) and cancels the normal render
            // while the flash countdown lasts.
            e.getGuiGraphics().m_280509_(0, 0, e.getScreen().f_96543_, e.getScreen().f_96544_, -1);
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRealce(RenderHighlightEvent.Block e) {
        // Block outlines are hidden under the same condition that hides the floor.
        if (escondeChao()) e.setCanceled(true);
    }

    /** Durante a meditação, cala o loop de aura da dragonminez. */
    @SubscribeEvent
    public static void onSom(PlaySoundEvent e) {
        // Only the aura loop is silenced, and only during meditation; setting the sound to null
        // stops it from playing.
        if (fase != Fase.MEDITANDO || e.getSound() == null) return;
        if (!ModList.get().isLoaded("dragonminez")) return;
        if (SomDmz.eAuraLoop(e.getSound())) e.setSound(null);
    }

    // Isolado numa classe: AuraLoopSound só é carregada com a dragonminez presente.
    private static final class SomDmz {
        static boolean eAuraLoop(SoundInstance s) {
            return s instanceof AuraLoopSound;
        }
    }

    // --- entrar e sair do servidor ---

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn e) { limparTudo(); }

    @SubscribeEvent
    public static void onSair(ClientPlayerNetworkEvent.LoggingOut e) { limparTudo(); }
}
