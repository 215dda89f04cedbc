/*
 * Keeps the perfect-block catches that the server starts with event 10 and ends with event 11.
 * Each catch holds the defender and attacker ids, the hand position, a horizontal axis and a time
 * window on the ReacoesClient.agora() clock. While the local player is the attacker of a live
 * catch, tick drains attack clicks and andar zeroes movement input. While the local player is the
 * defender, hud shows the grab prompt and a bar for the time left, and desenhar draws the glow and
 * sparks for every live catch. The END-phase tick drops entries one second after their window
 * ends, and limpar empties the list when a session changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.CombatePacotes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Defesa perfeita: o defensor pega o golpe do atacante (PERFECT!). */
public final class DefesaClient {

    private DefesaClient() {
    }

    /** Pegada ativa: defensor, atacante, posição da mão, eixo e janela de tempo. */
    private static final class Pegada {
        final int defensor;
        final int atacante;
        final Vec3 mao;
        final Vec3 eixo;
        /**
         * ini and fim are agora() times, and fim is ini plus the packet's duration.
         */
        final float ini;
        final float fim;

        Pegada(int defensor, int atacante, Vec3 mao, Vec3 eixo, float ini, float fim) {
            this.defensor = defensor;
            this.atacante = atacante;
            this.mao = mao;
            this.eixo = eixo;
            this.ini = ini;
            this.fim = fim;
        }
    }

    private static final List<Pegada> PEGADAS = new ArrayList<>();

    /** Há alguma pegada registrada. */
    static boolean temPegada() {
        return !PEGADAS.isEmpty();
    }

    /** A pegada ativa em que sou o defensor (true) ou o atacante (false). */
    private static Pegada minha(boolean defensor) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || PEGADAS.isEmpty()) {
            return null;
        }
        // Returns the first matching catch that has not ended. The start time is not checked, so a
        // catch counts as soon as it is added.
        int eu = mc.f_91074_.m_19879_();
        float t = ReacoesClient.agora();
        for (Pegada pg : PEGADAS) {
            if ((defensor ? pg.defensor : pg.atacante) == eu && t < pg.fim) {
                return pg;
            }
        }
        return null;
    }

    static void receber(CombatePacotes.CombateS2C pacote) {
        float t = ReacoesClient.agora();
        if (pacote.evento() == 10) {
            // A new catch replaces any earlier one with the same defender or the same attacker.
            PEGADAS.removeIf(pg -> pg.defensor == pacote.a() || pg.atacante == pacote.b());
            Vec3 mao = new Vec3(pacote.x(), pacote.y(), pacote.z());
            // The axis is flattened to the horizontal plane. If its squared length is below 1e-6
            // it falls back to +X, and it is normalized when stored.
            Vec3 eixo = new Vec3(pacote.dx(), 0, pacote.dz());
            if (eixo.m_82556_() < 1.0e-6) {
                eixo = new Vec3(1, 0, 0);
            }
            // Duration is ms/1000 with a 0.2 s floor: 150 ms gives 0.2 s, and 600 ms gives 0.6 s.
            float dur = Math.max(0.2f, pacote.ms() / 1000f);
            PEGADAS.add(new Pegada(pacote.a(), pacote.b(), mao, eixo.m_82541_(), t, t + dur));
            // o defensor segura o golpe; o atacante fica preso
            ReacoesClient.tocarClipe(pacote.a(), "warriors.dfp_pega", "warriors.dfp_segura");
            // The clips end 0.1 s after the catch window, so the pose holds through the whole
            // window.
            ReacoesClient.acabarClipe(pacote.a(), dur + 0.1f);
            ReacoesClient.tocarClipe(pacote.b(), "warriors.dfp_preso", null);
            ReacoesClient.acabarClipe(pacote.b(), dur + 0.1f);
            CombateEfeitos.defesa(mao, eixo.m_82541_());
            CombateClient.som(mao, "dragonminez", "ki_sparks", 0.35f, 1.3f);
            // Only the defender and the attacker get a banner and screen shake; anyone else sees
            // just the effect and hears the sound.
            if (CombateClient.souEu(pacote.a())) {
                CombateClient.aviso("PERFECT!", 0xFF5AC8F0, 0.7f);
                CombateClient.palavra(pacote.b(), "PERFECT!", 0x9FE8FF);
                ReacoesClient.tremer(0.12f, 0.45f);
            } else if (CombateClient.souEu(pacote.b())) {
                CombateClient.aviso("YOUR PUNCH WAS CAUGHT", 0xFFE06060, 0.9f);
                ReacoesClient.tremer(0.12f, 0.35f);
            }
        } else if (pacote.evento() == 11) {
            // Unlike the start event, this removes only the catch with exactly this defender and
            // attacker pair.
            PEGADAS.removeIf(pg -> pg.defensor == pacote.a() && pg.atacante == pacote.b());
            if ((pacote.marcas() & 4) != 0) {
                return; // marca 4: os clipes não são encerrados aqui
            }
            // The defender's clip ends almost at once, while the attacker plays the release clip
            // for its full length.
            ReacoesClient.acabarClipe(pacote.a(), 0.1f);
            ReacoesClient.tocarClipe(pacote.b(), "warriors.dfp_solta", null);
            ReacoesClient.acabarClipe(pacote.b(), ReacoesClipes.duracao("warriors.dfp_solta"));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (PEGADAS.isEmpty()) {
            return;
        }
        var mc = Minecraft.m_91087_();
        // END phase prunes the list (every entry goes once the world is gone). Any other phase
        // keeps the attack key drained and released until fim, because minha(false) stops matching
        // once t reaches fim.
        if (e.phase == TickEvent.Phase.END) {
            float t = ReacoesClient.agora();
            PEGADAS.removeIf(pg -> t > pg.fim + 1.0f || mc.f_91073_ == null);
        } else if (mc.f_91074_ != null && minha(false) != null) {
            // preso: descarta o ataque até o fim da pegada
            while (mc.f_91066_.f_92096_.m_90859_()) {
            }
            mc.f_91066_.f_92096_.m_7249_(false);
        }
    }

    @SubscribeEvent
    public static void andar(MovementInputUpdateEvent e) {
        if (PEGADAS.isEmpty()) {
            return;
        }
        var mc = Minecraft.m_91087_();
        // Acts only on the local player's input, and only while that player is the attacker of a
        // live catch.
        if (mc.f_91074_ == null || e.getEntity() != mc.f_91074_ || minha(false) == null) {
            return;
        }
        Input in = e.getInput();
        // Clears both movement impulses and every movement flag set here, so the trapped attacker
        // stands still for the whole tick.
        in.f_108567_ = 0;
        in.f_108566_ = 0;
        in.f_108571_ = false;
        in.f_108570_ = false;
        in.f_108569_ = false;
        in.f_108568_ = false;
        in.f_108572_ = false;
    }

    static void desenhar(CombateEfeitos.Pincel p, float t) {
        for (Pegada pg : PEGADAS) {
            // Drawing starts 0.1 s after the catch begins, the same delay the prompt in hud uses,
            // and stops at fim.
            if (t < pg.ini + 0.1f || t >= pg.fim) {
                continue;
            }
            // The center is moved 0.12 against p.frente(), and the glow radius pulses between 0.22
            // and 0.28 following sin(30t).
            Vec3 c = pg.mao.m_82546_(p.frente().m_82490_(0.12));
            float pul = 0.5f + 0.5f * (float) Math.sin(t * 30);
            p.brilho(c, 0.22f + 0.06f * pul, 0.72f, 0.9f, 1.0f, 0.5f);
            // The seed changes 20 times per second, so the bolt shapes stay fixed within each
            // twentieth of a second and then re-randomize.
            int sem = (int) (t * 20);
            // Three bolts, each made of three segments. The direction has a hashed angle, radius
            // 0.5 and a hashed height in -0.5..0.5, and each joint moves 0.25 further along it
            // with up to ±0.06 jitter in x and y.
            for (int i = 0; i < 3; i++) {
                double a = 6.283185307179586 * CombateEfeitos.hash(sem, i);
                Vec3 d = new Vec3(Math.cos(a) * 0.5, CombateEfeitos.hash(sem, i + 5) - 0.5,
                        Math.sin(a) * 0.5);
                Vec3 de = c;
                for (int j = 0; j < 3; j++) {
                    Vec3 ate = c.m_82549_(d.m_82490_(0.25 * (j + 1)))
                            .m_82520_((CombateEfeitos.hash(sem, i * 3 + j) - 0.5) * 0.12,
                                    (CombateEfeitos.hash(sem, i * 7 + j) - 0.5) * 0.12, 0);
                    p.risco(de, ate, 0.015f, new float[]{0.72f, 0.9f, 1.0f},
                            0.7f);
                    de = ate;
                }
            }
        }
    }

    static void hud(GuiGraphics g, Font font, int cx, int cy, float t) {
        // Only the local defender sees the prompt.
        Pegada pg = minha(true);
        if (pg == null || t < pg.ini + 0.1f) {
            return;
        }
        boolean toque = CombateClient.celular();
        int y = cy + 14;
        // The highlight toggles every 1/12 s.
        boolean pisca = (t * 6) % 1.0f < 0.5f;
        if (toque) {
            CombateClient.tecla(g, font, cx, y, "TAP", pisca);
        } else {
            CombateClient.mouse(g, cx - 5, y, pisca, false);
        }
        String dica = toque ? "TAP: GRAB" : "HIT: GRAB";
        Kit.textoMini(g, font, dica, cx - Kit.larguraMini(font, dica) / 2, y + 17, 0xFFF6A61C);
        // The bar shows the fraction of time left, clamped to 0..1, with the span floored at 0.1
        // s. With ini 0, fim 0.6 and t 0.3, the fraction is 0.5, which fills 22 of the 44 px.
        float resta = Math.max(0,
                Math.min(1, (pg.fim - t) / Math.max(0.1f, pg.fim - pg.ini)));
        g.m_280509_(cx - 22, y + 25, cx + 22, y + 26, 0xFF0B0A0A);
        g.m_280509_(cx - 22, y + 25, cx - 22 + Math.round(44 * resta), y + 26,
                0xFFF6A61C);
    }

    static void limpar() {
        PEGADAS.clear();
    }

}
