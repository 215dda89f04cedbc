/*
 * Drives a client-only transformation cutscene from phase bytes sent by the server, and keeps all
 * progress in static fields that every handler shares. receber() starts a scene for phase 1, 3 or
 * 7, or for any phase the ssj3, arcos, Cell or superforms scripts accept. It reveals or confirms
 * the scene on phase 2 and ends it on phase 0, while assistir() lets a spectator follow another
 * player's scene without reporting readiness. Once a scene is active, the client tick handler
 * counts ticks, schedules camera shots, tremors and sparks, and ends the scene after a
 * mode-specific length. The other event handlers read the same state to freeze input, mute outside
 * music, override FOV and roll, draw HUD overlays, hide actor name tags and render backgrounds and
 * effects, either directly or through DepoisDoShaderpack when a shaderpack is on.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.net.CenaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaArcosScript;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaCellScript;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaReadyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj3Script;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Máquina de estados da transformação cinematográfica (somente cliente). */
public final class TransformCinemaClient {

    /**
     * True from a successful start in receber() until encerrar(); most event handlers return early
     * while it is false.
     */
    private static boolean ativa;
    /**
     * Set once phase 2 arrives for a non-arcos scene; revelacao holds the tick at which that
     * happened.
     */
    private static boolean revelou;
    /**
     * Mode flags come from the start phase: phase 3 sets ssj2, phase 7 sets ssj4, phases accepted
     * by TransformCinemaSsj3Script set ssj3, and arcos covers the arcos, Cell and superforms
     * script phases; with none of them set, the default mode runs.
     */
    private static boolean ssj2;
    private static boolean ssj3;
    private static boolean ssj4;
    private static boolean arcos;
    /**
     * Holds the start phase when ssj3 is set and 0 otherwise; it is passed to the ssj3 script for
     * that phase's offset and length.
     */
    private static int faseSsj3;
    /**
     * Snapshot of the eye1, eye2 and hair colours taken at start for ssj2 and ssj3, indexed like
     * the canal argument of corOrigem().
     */
    private static float[][] coresOrigem;
    private static String grupoOrigem = "";
    private static String formaOrigem = "";
    /**
     * Ticks since start, advanced once per END client tick; readers add the partial tick so timing
     * stays smooth between ticks.
     */
    private static int tick;
    private static int revelacao;
    /**
     * Level in which the scene began; if the client is in a different level, the tick handler ends
     * the scene.
     */
    private static ClientLevel mundo;
    /**
     * Position of the acting player at start, used as the effect origin for the ssj3 and default
     * modes.
     */
    private static Vec3 origem;
    private static AbstractClientPlayer dono;
    /**
     * True only while following another player's scene through assistir(); it suppresses readiness
     * messages to the server and ends the scene once dono is removed.
     */
    private static boolean assistindo;

    public static String grupoOrigem() { return grupoOrigem; }
    public static String formaOrigem() { return formaOrigem; }
    /**
     * Falls back to the local player, so outside spectator mode the scene's actor is the local
     * player.
     */
    public static AbstractClientPlayer dono() { return dono != null ? dono : Minecraft.m_91087_().f_91074_; }
    public static boolean assistindo() { return assistindo; }
    public static boolean ativa() { return ativa; }
    public static boolean ssj2() { return ssj2; }
    public static boolean ssj4() { return ssj4; }
    public static boolean ssj3() { return ssj3; }
    public static boolean arcos() { return arcos; }
    public static int faseSsj3() { return faseSsj3; }

    /**
     * Script clock in seconds; for ssj3 the phase offset, given in ticks and hence divided by 20,
     * is added so each ssj3 phase reads the script from its own offset.
     */
    public static float roteiro() {
        return segundos() + (ssj3 ? TransformCinemaSsj3Script.offset(faseSsj3) / 20.0F : 0.0F);
    }

    /**
     * ssj3 turns electricity on once the script reports a visual stage of at least 2, ssj2 turns
     * it on only after the reveal, and other modes never do.
     */
    public static boolean eletricidade() {
        return ssj3 ? TransformCinemaSsj3Script.visual(roteiro(), revelou) >= 2 : ssj2 && revelou;
    }

    /**
     * Chooses the form group from the mode; arcos scenes pick by superforms variant or by which
     * TransformCinemaArcos checks report true.
     */
    public static String grupo() {
        if (arcos) {
            return TransformCinemaArcos.superforms()
                    ? TransformCinemaSuperformsScript.GRUPOS[TransformCinemaSuperforms.variante()]
                    : TransformCinemaArcos.cell() || TransformCinemaArcos.perfeito()
                            || TransformCinemaArcos.superPerfeito() ? "bioevolution" : "evolutionforms";
        }
        return ssj4 ? "oozaru" : ssj2 || ssj3 ? "supersaiyan" : "ssgrades";
    }

    /**
     * Follows the same mode rules as grupo(); the arcos checks are tested in order, so
     * superPerfeito wins over perfeito, and a scene matching none of them is second.
     */
    public static String forma() {
        if (arcos) {
            return TransformCinemaArcos.superforms()
                    ? TransformCinemaSuperformsScript.FORMAS[TransformCinemaSuperforms.variante()]
                    : TransformCinemaArcos.superPerfeito() ? "superperfect"
                            : TransformCinemaArcos.perfeito() ? "perfect"
                                    : TransformCinemaArcos.cell() ? "semiperfect"
                                            : TransformCinemaArcos.fullPower() ? "fullpower"
                                                    : TransformCinemaArcos.finalForma() ? "final"
                                                            : TransformCinemaArcos.terceira() ? "third" : "second";
        }
        return ssj4 ? "supersaiyan4" : ssj3 ? "supersaiyan3" : ssj2 ? "supersaiyan2" : "supersaiyan";
    }

    /**
     * Elapsed seconds including the partial tick: tick 40 with a 0.5 partial gives 40.5 / 20 =
     * 2.025.
     */
    public static float segundos() { return (tick + Minecraft.m_91087_().m_91296_()) / 20.0F; }

    /** SSJ2 e SSJ3 usam as cores capturadas antes da transformação. */
    public static float[] corOrigem(com.dragonminez.common.stats.character.Character personagem, int canal) {
        // canal 0 is eye1, 1 is eye2 and any other value is hair; the snapshot is used only if it
        // was captured, so a missing stats capability falls back to the live colours.
        if ((ssj2 || ssj3) && coresOrigem != null) return coresOrigem[canal];
        return canal == 0 ? personagem.getRgbEye1Color()
                : canal == 1 ? personagem.getRgbEye2Color() : personagem.getRgbHairColor();
    }

    /**
     * ssj2 switches the colour fully at the reveal with no pulse; other modes derive the pulse
     * from tempo().
     */
    public static float pulsoCor() {
        if (ssj2) {
            return revelou ? 1.0F : 0.0F;
        }
        return TransformCinemaColor.pulso(tempo());
    }

    /** Progresso da cena em escala percentual. */
    public static float tempo() {
        // Each branch maps its own length onto 0..100: arcos reaches 100 at 3.85 s and ssj4 at
        // 63.05 s.
        if (arcos) {
            return segundos() * 100.0F / 3.85F;
        }
        if (ssj4) {
            return segundos() * 100.0F / 63.05F;
        }
        // ssj3 stays at 0 until script second 36 and reaches 100 at second 75.
        if (ssj3) {
            return Math.max(0.0F, (roteiro() - 36.0F) * 100.0F / 39.0F);
        }
        // Default and ssj2 count ticks: 140 ticks gives 50 on the default 280-tick scale, while
        // ssj2 needs 600 ticks to reach 100.
        return (tick + Minecraft.m_91087_().m_91296_()) * (100.0F / (ssj2 ? 600.0F : 280.0F));
    }

    /**
     * Returns ticks since the reveal plus the partial tick, or -1 before the reveal; callers
     * divide by 20 for seconds or test for >= 0 to know whether the reveal happened.
     */
    public static float explosao() {
        return revelou ? tick - revelacao + Minecraft.m_91087_().m_91296_() : -1.0F;
    }

    /**
     * Assiste à transformação de outro jogador: conecta a câmera, o áudio e os efeitos sem enviar
     * "pronto" como iniciador e a encerra quando o ator é removido.
     */
    public static void assistir(int fase, int donoId) {
        // The low 7 bits are the phase; the high bit is left in fase so receber() still sees the
        // alternative flag.
        int f = fase & 0x7F;
        // End and reveal phases only matter to a client that is already watching; other clients
        // ignore them.
        if (f == 0 || f == 2) {
            if (assistindo) receber(fase);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // A spectator can only join an arcos, Cell or superforms phase, and never while its own
        // scene runs.
        if (ativa || mc.f_91073_ == null || !(TransformCinemaArcosScript.fase(f)
                || TransformCinemaCellScript.fase(f) || TransformCinemaSuperformsScript.fase(f))) return;
        // The leader must be a player entity loaded in this level, or nothing starts.
        if (!(mc.f_91073_.m_6815_(donoId) instanceof AbstractClientPlayer lider)) return;
        // dono and assistindo are set before receber() so that it animates the leader and pronto()
        // stays silent.
        dono = lider;
        assistindo = true;
        receber(fase);
        if (!ativa) { // a cena não começou localmente
            dono = null;
            assistindo = false;
        }
    }

    /**
     * Only the initiating client reports readiness; spectators never send it, which is why
     * encerrar() clears assistindo only after calling this.
     */
    private static void pronto(boolean ok) {
        if (!assistindo) ZenkaiNet.sendToServer(new TransformCinemaReadyC2S(ok));
    }

    public static void receber(int fase) {
        // Bit 0x80 selects the alternative rhythm, which is honoured only for arcos scenes; the
        // remaining bits are the phase number.
        boolean alternativa = (fase & 0x80) != 0;
        fase &= 0x7F;
        if (fase == 0) {
            encerrar();
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Without a player and a level, nothing can start or reveal.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        if (fase == 1 || fase == 3
                || TransformCinemaSsj3Script.fase(fase) || fase == 7
                || TransformCinemaArcosScript.fase(fase) || TransformCinemaCellScript.fase(fase) || TransformCinemaSuperformsScript.fase(fase)) {
            if (ativa) return; // dupla aprovação não duplica estado, câmera nem animação
            // arcos is set before the configure calls, and every mode flag is recomputed on each
            // start, so a previous scene's mode never carries over.
            arcos = TransformCinemaArcosScript.fase(fase) || TransformCinemaCellScript.fase(fase)
                    || TransformCinemaSuperformsScript.fase(fase);
            TransformCinemaArcos.configurar(fase);
            TransformCinemaRitmo.configurar(alternativa && arcos, fase);
            ssj4 = fase == 7;
            ssj2 = fase == 3;
            ssj3 = TransformCinemaSsj3Script.fase(fase);
            faseSsj3 = ssj3 ? fase : 0;
            // Origin colours and form names are cleared first; if the stats capability is absent
            // they stay empty and corOrigem() uses the live colours.
            coresOrigem = null;
            grupoOrigem = "";
            formaOrigem = "";
            if (ssj2 || ssj3)
                StatsProvider.get(StatsCapability.INSTANCE, dono()).ifPresent((StatsData dados) -> {
                    com.dragonminez.common.stats.character.Character personagem = dados.getCharacter();
                    FormConfig.FormData dadosForma = personagem.getActiveFormData();
                    grupoOrigem = personagem.getActiveFormGroup();
                    formaOrigem = personagem.getActiveForm();
                    coresOrigem = new float[][]{
                            personagem.getRgbEye1Color().clone(), personagem.getRgbEye2Color().clone(),
                            personagem.getRgbHairColor().clone()};
                    if (personagem.hasActiveForm() && dadosForma != null) {
                        if (!dadosForma.getEye1Color().isEmpty()) coresOrigem[0] = dadosForma.getRgbEye1Color().clone();
                        if (!dadosForma.getEye2Color().isEmpty()) coresOrigem[1] = dadosForma.getRgbEye2Color().clone();
                        if (!dadosForma.getHairColor().isEmpty()) coresOrigem[2] = dadosForma.getRgbHairColor().clone();
                    }
                });
            // Outra cena imersiva em curso ou ator que não inicia: nada novo começa.
            if (ClientCena.imersao() || (arcos
                    ? !TransformCinemaArcosActor.iniciar(dono(), TransformCinemaArcos.cena())
                    : ssj4 ? !TransformCinemaSsj4Actor.iniciar(mc.f_91074_)
                            : !TransformCinemaAnimation.preparar(mc.f_91074_))) {
                TransformCinemaSsj4Actor.limpar();
                TransformCinemaArcosActor.limpar();
                TransformCinemaArcos.limpar();
                TransformCinemaRitmo.limpar();
                arcos = false;
                pronto(false);
                return;
            }
            // Per-start reset: tick counts from 0, the level and origin are captured from the
            // actor, and the sky receives the current day time.
            TransformCinemaImpactFrame.reset();
            revelou = false;
            tick = 0;
            mundo = mc.f_91073_;
            origem = dono().m_20182_();
            TransformCinemaSky.iniciar(mc.f_91073_.m_46468_());
            // Os arcos não usam letterbox.
            if (!arcos) ClientCinema.aceitar(CinemaS2C.letterbox(true));
            // Each mode installs its own camera; the default mode uses a 600-tick shot and ssj2 a
            // 1960-tick one.
            if (arcos)
                TransformCinemaArcos.iniciar();
            else if (ssj4)
                TransformCinemaSsj4.camera(0.0F, -1.0F, true);
            else if (ssj3)
                TransformCinemaSsj3.iniciarCamera();
            else
                ClientCena.aceitar(CenaS2C.jogador(6.8F, 2.4F, 30.0F, ssj2 ? 1960 : 600).comCorte());
            // If no camera scene took hold, the start is undone, including the letterbox sent
            // above, and readiness is refused.
            if (!ClientCena.ativa()) {
                TransformCinemaSsj4Actor.limpar();
                TransformCinemaArcosActor.limpar();
                TransformCinemaArcos.limpar();
                TransformCinemaRitmo.limpar();
                arcos = false;
                ClientCinema.limpar();
                pronto(false);
                return;
            }
            // Readiness is sent before ativa is set and audio starts; after this point only
            // encerrar() undoes the scene.
            pronto(true);
            ativa = true;
            TransformCinemaAudio.iniciar();
        } else if (fase == 2 && ativa && arcos) {
            // For arcos scenes, phase 2 confirms the scene instead of revealing it.
            TransformCinemaArcos.confirmar();
        } else if (fase == 2 && ativa && !revelou) {
            // The revelou flag makes a repeated phase 2 do nothing; revelacao anchors explosao()
            // and the post-reveal counters in the tick handler.
            revelou = true;
            revelacao = tick;
            TransformCinemaAnimation.revelar(ssj4 ? TransformCinemaSsj4Actor.actor() : mc.f_91074_);
            // Tremor values by mode: ssj3 uses 22 with 2.6, ssj2 16 with 2.2, and the default 18
            // with 1.5.
            ClientCinema.aceitar(CinemaS2C.tremor(ssj3 ? 22 : ssj2 ? 16 : 18, ssj3 ? 2.6F : ssj2 ? 2.2F : 1.5F));
            if (ssj4) TransformCinemaSsj4.camera(segundos(), 0.0F, true);
            else if (ssj3) TransformCinemaSsj3.impacto();
            else if (ssj2) TransformCinemaSsj2.iniciarImpacto();
            else
                ClientCena.aceitar(CenaS2C.jogador(8.5F, 5.5F, -28.0F, 220).comCorte());
            TransformCinemaAudio.centelha();
        }
    }

    public static void encerrar() {
        // Does nothing while inactive, so the several end paths (phase 0, logout and the tick
        // checks) can overlap safely.
        if (!ativa) return;
        // Read before TransformCinemaArcos.limpar() runs below, so the audio can keep the track of
        // a completed arcos scene.
        boolean manterTrilha = arcos && TransformCinemaArcos.completa();
        ativa = false;
        revelou = false;
        mundo = null;
        coresOrigem = null;
        grupoOrigem = "";
        formaOrigem = "";
        TransformCinemaAudio.parar(manterTrilha);
        TransformCinemaRitmo.limpar();
        TransformCinemaSsj4Actor.limpar();
        TransformCinemaArcosActor.limpar();
        TransformCinemaArcos.limpar();
        TransformCinemaArcosPost.limpar();
        arcos = false;
        TransformCinemaImpactFrame.limpar();
        ClientCena.encerrar();
        ClientCinema.limpar();
        // Releases every key mapping so that keys held during the scene do not stay pressed
        // afterwards.
        KeyMapping.m_90847_();
        // Só avisa o servidor se ainda houver conexão.
        if (Minecraft.m_91087_().m_91403_() != null) pronto(false);
        // Cleared after pronto() so that a spectator's end stays silent.
        dono = null;
        assistindo = false;
    }

    @SubscribeEvent
    public static void sair(ClientPlayerNetworkEvent.LoggingOut e) {
        encerrar();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (!ativa) return;
        Minecraft mc = Minecraft.m_91087_();
        // Ends the scene if the player is gone or dead, the level has changed, or the watched
        // leader was removed.
        if (mc.f_91074_ == null || mc.f_91073_ != mundo || !mc.f_91074_.m_6084_()
                || (assistindo && (dono == null || dono.m_213877_()))) {
            encerrar();
            return;
        }
        // Runs in both tick phases because it comes before the phase check.
        KeyMapping.m_90847_(); // movimento, câmera livre e teclas permanecem neutros
        if (e.phase != TickEvent.Phase.END) return;
        // Total length in ticks: a rhythm track gives its total plus 200; arcos forms use fixed
        // lengths plus 200, for example 145 + 200 = 345 for the second form; ssj4 runs 1760, ssj3
        // its phase length plus 200, ssj2 1200 and the default 680.
        int fim = TransformCinemaRitmo.ativo() ? TransformCinemaRitmo.total() + 200 : arcos
                ? (TransformCinemaArcos.superforms()
                        ? TransformCinemaSuperformsScript.TOTAL[TransformCinemaSuperforms.variante()]
                        : TransformCinemaArcos.superPerfeito() ? 524
                                : TransformCinemaArcos.perfeito() ? 348
                                        : TransformCinemaArcos.cell() ? 312
                                                : TransformCinemaArcos.fullPower() ? 314
                                                        : TransformCinemaArcos.finalForma() ? 268
                                                                : TransformCinemaArcos.terceira() ? 344 : 145) + 200
                : ssj4 ? 1760 : ssj3 ? TransformCinemaSsj3Script.duracao(faseSsj3) + 200
                        : ssj2 ? 1200 : 680;
        // tick is incremented before the test, so a 680-tick scene ends on its 681st END tick;
        // losing the camera scene also ends it.
        if (++tick > fim || !ClientCena.ativa()) {
            encerrar();
            return;
        }
        // arcos scenes are driven wholly by their own script, and the actor advances only while
        // that script is not paused.
        if (arcos) {
            TransformCinemaArcos.tick(tick);
            TransformCinemaArcosActor.tick(!TransformCinemaArcos.pausado());
            return;
        }
        if (ssj4) {
            TransformCinemaSsj4Actor.tick(); // avança o ator
            // The ssj modes receive the absolute tick and the ticks since the reveal, or -1 before
            // the reveal.
            TransformCinemaSsj4.tick(tick, revelou ? tick - revelacao : -1);
        } else if (ssj3) {
            TransformCinemaSsj3.tick(tick, revelou ? tick - revelacao : -1);
        } else if (ssj2) {
            TransformCinemaSsj2.tick(tick, revelou ? tick - revelacao : -1);
        } else if (!revelou) {
            // Default mode before the reveal: a new shot at tick 70, sparks at 78, 112 and 146,
            // and a close cut with a spark at 168.
            if (tick == 70) ClientCena.aceitar(CenaS2C.jogador(7.2F, 3.6F, -22.0F, 530));
            if (tick == 78 || tick == 112 || tick == 146) TransformCinemaAudio.centelha();
            if (tick == 168) {
                ClientCena.aceitar(CenaS2C.jogador(0.9F, 1.63F, 5.0F, 430).comCorte());
                TransformCinemaAudio.centelha();
            }
            // Every 8 ticks after tick 182 the tremor grows: at tick 210, (210 - 182) / 2.8 = 10
            // gives 0.15 + 0.08 = 0.23, and the 35 cap holds it at 0.43 from tick 280.
            if (tick > 182 && tick % 8 == 0)
                ClientCinema.aceitar(CinemaS2C.tremor(8, 0.15F + Math.min(35.0F, (tick - 182) / 2.8F) * 0.008F));
        } else if (tick - revelacao == 22) {
            // After the reveal there are cuts at 22 and 155 ticks; only the first carries a spark.
            ClientCena.aceitar(CenaS2C.jogador(3.4F, 1.35F, 180.0F, 200).comCorte());
            TransformCinemaAudio.centelha();
        } else if (revelou && tick - revelacao == 155) {
            ClientCena.aceitar(CenaS2C.jogador(2.7F, 1.5F, 165.0F, 65).comCorte());
        }
    }

    @SubscribeEvent
    public static void clique(InputEvent.InteractionKeyMappingTriggered e) {
        if (ativa) {
            // Blocks attack, use and pick actions, and the arm swing, while the scene runs.
            e.setCanceled(true);
            e.setSwingHand(false);
        }
    }

    /** Silencia a música do jogo que não pertence à cena. */
    @SubscribeEvent
    public static void musica(PlaySoundEvent e) {
        // Drops only music-category sounds that the scene audio does not claim; setting the sound
        // to null keeps it from playing.
        if (ativa && e.getSound() != null && e.getSound().m_8070_() == SoundSource.MUSIC
                && !TransformCinemaAudio.daCena(e.getSound())) e.setSound(null);
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov e) {
        // The ssj modes receive their script seconds and reveal seconds; the default mode uses 58
        // until tick 168, then 29, and after the reveal 68 minus 0.3 per tick, for example 62 at
        // 20 ticks, bottoming out at 52.
        if (ativa && arcos) e.setFOV(TransformCinemaArcos.fov());
        else if (ativa && ssj4) e.setFOV(TransformCinemaSsj4.fov(segundos(), explosao() / 20.0F));
        else if (ativa && ssj3) e.setFOV(TransformCinemaSsj3.fov(roteiro(), explosao() / 20.0F));
        else if (ativa && ssj2) e.setFOV(TransformCinemaSsj2.fov(segundos(), explosao() / 20.0F));
        else if (ativa) e.setFOV(revelou ? 68.0 - Math.min(16.0, Math.max(0.0F, explosao()) * 0.30)
                : tick < 168 ? 58.0 : 29.0);
    }

    @SubscribeEvent
    public static void angulos(ViewportEvent.ComputeCameraAngles e) {
        // Only arcos scenes alter camera angles: the arcos roll is added to the current roll, and
        // the Daima classes then apply their own shakes to the event.
        if (ativa && arcos) {
            float roll = TransformCinemaArcos.roll();
            if (roll != 0.0F) e.setRoll(e.getRoll() + roll);
            TransformCinemaDaimaCarmesim.sacudir(e);
            TransformCinemaDaimaDarkKing.tremer(e);
            if (TransformCinemaDaimaOnyx.ativo()) TransformCinemaDaimaOnyx.angulos(e);
            TransformCinemaDaimaRuptura.tremor(e);
        }
    }

    @SubscribeEvent
    public static void overlay(RenderGuiEvent.Post e) {
        if (!ativa) return;
        // ssj3, ssj4 and arcos scenes draw in overlaySsj3 instead.
        if (ssj3 || ssj4 || arcos) return;
        if (ssj2) {
            TransformCinemaSsj2.overlay(e.getGuiGraphics(), segundos(), explosao() / 20.0F);
            return;
        }
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        float flash = explosao();
        // Default flash: for 10 ticks after the reveal the alpha fades from 210, for example 105
        // at tick 5, over a warm tint; before the reveal the screen darkens toward alpha 45 at
        // tempo 80, for example 22 at tempo 40.
        if (flash >= 0.0F && flash < 10.0F) {
            int a = (int) (210 * (1.0F - flash / 10.0F));
            g.m_280509_(0, 0, w, h, (a << 24) | 0xFFEFB0);
        } else if (!revelou) {
            int a = (int) (Math.min(1.0F, tempo() / 80.0F) * 45);
            g.m_280509_(0, 0, w, h, a << 24);
        }
    }

    /**
     * LOWEST priority places it after other HUD handlers; pending HUD draws are flushed, the pose
     * is pushed and moved 200 forward, and a second flush runs before the pose pops in finally, so
     * the pose is restored even on error.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void overlaySsj3(RenderGuiEvent.Post e) {
        if (!ativa || (!ssj3 && !ssj4 && !arcos)) return;
        GuiGraphics g = e.getGuiGraphics();
        g.m_280262_();
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(0.0F, 0.0F, 200.0F); // eleva acima da HUD
            if (arcos) TransformCinemaArcos.overlay(g);
            else if (ssj4) TransformCinemaSsj4.overlay(g, segundos(), explosao() / 20.0F);
            else TransformCinemaSsj3.overlay(g, roteiro(), explosao() / 20.0F);
            g.m_280262_();
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    /** Esconde os rótulos dos atores da cena. */
    @SubscribeEvent
    public static void nome(RenderNameTagEvent e) {
        // Only actors of ssj4 and arcos scenes are checked; in other modes no name tag is hidden.
        if (ativa && (ssj4 && TransformCinemaSsj4Actor.isActor(e.getEntity())
                || arcos && TransformCinemaArcosActor.isActor(e.getEntity()))) {
            e.setResult(Event.Result.DENY);
        }
    }

    /**
     * Sem shaderpack, desenha os fundos em AFTER_ENTITIES e os efeitos em AFTER_PARTICLES. Com
     * shaderpack, agenda-os a partir de AFTER_LEVEL através de DepoisDoShaderpack.
     */
    @SubscribeEvent
    public static void mundo(RenderLevelStageEvent e) {
        boolean pack = DepoisDoShaderpack.ligado();
        // The AFTER_LEVEL stage only schedules work and draws impact frames and arcos post
        // effects, and those two draw even when no scene is active.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Both this handler and palcoAntesDasAuras test the same eight stage flags with
            // opposite outcomes, so fundos is scheduled only once per frame.
            if (pack && ativa) {
                // Com um palco Daima ativo, os fundos são agendados em palcoAntesDasAuras.
                if (!TransformCinemaDaimaPalco.ativo() && !TransformCinemaDaimaCarmesim.ativo()
                        && !TransformCinemaDaimaKuu.ativo() && !TransformCinemaDaimaDarkKing.ativo()
                        && !TransformCinemaCrimsonSeal.ativo() && !TransformCinemaDaimaShenlong.ativo()
                        && !TransformCinemaDaimaOnyx.ativo() && !TransformCinemaDaimaRuptura.ativo())
                    DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_ENTITIES,
                            TransformCinemaClient::fundos);
                DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                        TransformCinemaClient::efeitos);
            }
            // Ruptura lights are scheduled whether or not a shaderpack is on.
            if (ativa && TransformCinemaDaimaRuptura.ativo())
                DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                        TransformCinemaDaimaRuptura::luzes);
            TransformCinemaImpactFrame.desenhar(); // desenhado com ou sem shaderpack
            TransformCinemaArcosPost.desenhar();
            return;
        }
        if (!ativa) return;
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            if (arcos) {
                // Tints apply only without a shaderpack; the first active stage in the listed
                // order supplies the colour, with Ruptura as the last fallback.
                float[] tinta = !pack && TransformCinemaDaimaPalco.ativo()
                        ? TransformCinemaDaimaPalco.tintaDoAtor(TransformCinemaArcos.tempoCena())
                        : !pack && TransformCinemaDaimaCarmesim.ativo()
                                ? TransformCinemaDaimaCarmesim.tintaDoAtor(TransformCinemaArcos.tempoCena())
                                : !pack && TransformCinemaDaimaKuu.ativo()
                                        ? TransformCinemaDaimaKuuPalco.tintaDoAtor(TransformCinemaArcos.tempoCena())
                                        : !pack && TransformCinemaDaimaDarkKing.ativo()
                                                ? TransformCinemaDaimaDarkKing.tintaDoAtor(
                                                TransformCinemaArcos.tempoCena())
                                                : !pack && TransformCinemaCrimsonSeal.ativo()
                                                        ? TransformCinemaCrimsonSeal.tintaDoAtor(
                                                        TransformCinemaArcos.tempoCena())
                                                        : !pack && TransformCinemaDaimaShenlong.ativo()
                                                                ? TransformCinemaDaimaShenlong.tintaDoAtor(
                                                                TransformCinemaArcos.tempoCena())
                                                                : !pack && TransformCinemaDaimaOnyx.ativo()
                                                                        ? TransformCinemaDaimaOnyx.tintaDoAtor(
                                                                        TransformCinemaArcos.tempoCena()) : null;
                if (tinta == null && !pack) tinta = TransformCinemaDaimaRuptura.tintaDoAtor();
                if (tinta == null) {
                    TransformCinemaArcosActor.render(e, TransformCinemaArcos.tempoCena());
                } else {
                    MultiBufferSource.BufferSource fila = Minecraft.m_91087_()
                            .m_91269_().m_110104_();
                    // Esvazia a fila antes e depois para que a tinta afete só o ator.
                    fila.m_109911_();
                    RenderSystem.setShaderColor(tinta[0], tinta[1], tinta[2], 1.0F);
                    // The shader colour is reset in finally, so a render error cannot tint the
                    // rest of the frame.
                    try {
                        TransformCinemaArcosActor.render(e, TransformCinemaArcos.tempoCena());
                        fila.m_109911_();
                    } finally {
                        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                }
            } else if (ssj4) {
                TransformCinemaSsj4Actor.render(e);
            }
            // Without a shaderpack, backgrounds draw here after the actors, and effects draw at
            // AFTER_PARTICLES.
            if (!pack) fundos(e);
        }
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES && !pack) efeitos(e);
    }

    /** Com shaderpack e um palco Daima ativo, agenda os fundos com prioridade alta. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void palcoAntesDasAuras(RenderLevelStageEvent e) {
        // HIGH priority makes this run before mundo() for the same event, and its condition
        // mirrors the stage check in mundo() so that fundos is scheduled once.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL
                && ativa && DepoisDoShaderpack.ligado() && (TransformCinemaDaimaPalco.ativo()
                || TransformCinemaDaimaCarmesim.ativo() || TransformCinemaDaimaKuu.ativo()
                || TransformCinemaDaimaDarkKing.ativo() || TransformCinemaCrimsonSeal.ativo()
                || TransformCinemaDaimaShenlong.ativo() || TransformCinemaDaimaOnyx.ativo()
                || TransformCinemaDaimaRuptura.ativo())) {
            DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_ENTITIES,
                    TransformCinemaClient::fundos);
            if (TransformCinemaDaimaRuptura.ativo()) {
                DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                        TransformCinemaDaimaRuptura::efeitos);
            }
        }
    }

    /**
     * Only arcos, ssj2 and ssj4 scenes have a background; ssj3 and the default mode draw none.
     */
    private static void fundos(RenderLevelStageEvent e) {
        if (arcos) {
            TransformCinemaArcosVfx.fundo(e);
        } else if (ssj2 || ssj4) {
            TransformCinemaVfx.fundo(e);
        }
    }

    private static void efeitos(RenderLevelStageEvent e) {
        if (arcos) {
            // Because && binds tighter than ||, the shaderpack test limits only the Ruptura term;
            // any other active stage, or a scene that is not isolated, draws arcos effects.
            if (!TransformCinemaArcos.isolarCenario()
                    || TransformCinemaDaimaPalco.ativo() || TransformCinemaDaimaCarmesim.ativo()
                    || TransformCinemaDaimaKuu.ativo() || TransformCinemaDaimaDarkKing.ativo()
                    || TransformCinemaCrimsonSeal.ativo() || TransformCinemaDaimaShenlong.ativo()
                    || TransformCinemaDaimaOnyx.ativo() || TransformCinemaDaimaRuptura.ativo()
                    && !DepoisDoShaderpack.ligado()) TransformCinemaArcosVfx.desenhar(e);
        } else if (!TransformCinemaSsj2.isolarCenario()) {
            // Non-arcos effects in every mode are gated by TransformCinemaSsj2.isolarCenario();
            // ssj4 effects follow the actor's origin, while ssj3 and the default mode use the
            // captured origem.
            if (ssj4)
                TransformCinemaSsj4Vfx.desenhar(e, TransformCinemaSsj4Actor.origin(), segundos(),
                        explosao());
            else if (ssj3)
                TransformCinemaSsj3Vfx.desenhar(e, origem, roteiro(), explosao());
            else
                TransformCinemaVfx.desenhar(e, origem, tempo(), explosao());
        }
    }
}
