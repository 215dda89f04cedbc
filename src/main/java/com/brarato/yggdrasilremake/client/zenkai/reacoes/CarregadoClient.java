/*
 * Runs the client side of the charged punch and charged scythe swing, from a held click to the
 * strike. A held attack click is swallowed in mouse, tick asks the server for a charge after a
 * short hold, and receber turns server events 20 to 26 into entries in CARGAS, animation clips,
 * sounds and warnings. The static fields segurando, pediu and recargaAte carry the local player's
 * hold and cooldown state between these handlers. desenhar and hud read CARGAS every frame to draw
 * the glow, sparks and bar, and limpar wipes everything.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.mojang.blaze3d.platform.InputConstants;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.CombatePacotes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Socos carregados: o jogador segura agachar e o clique de ataque, e o seu personagem junta ki
 * nas mãos, com o clipe de carga animando (warriors.soco_carga / foice_carga). Solta =
 * golpe carregado. Aqui ficam: o estado de carga (quem está brilhando, desde quando), a corrente do
 * clique, o "WAIT Xs", a barra de carga e o desenho do brilho rodando ao redor do(s) punho(s).
 */
public final class CarregadoClient
{

    /**
     * Seconds the click must be held before the charge is requested; a press released sooner goes
     * back to being a normal attack.
     */
    private static final float SEGURAR_ANTES = 0.3f;

    private CarregadoClient() {}

    /**
     * One charge in progress for one entity, with times on the same clock as
     * ReacoesClient.agora().
     */
    private static final class Carga
    {
        final int id;
        final float ini;
        final float cheia;
        final boolean foice;
        /**
         * Colour looked up once from the entity id at construction and reused by every frame and
         * by the end-of-charge effects.
         */
        final float[] cor;

        Carga(int id, float ini, float cheia, boolean foice)
        {
            this.id = id;
            this.ini = ini;
            this.cheia = cheia;
            this.foice = foice;
            // A later event for the same id replaces the whole entry, so the colour is looked up
            // again only then.
            this.cor = CombateClient.cor(id);
        }
    }

    /** id da entidade -> carga em andamento. */
    private static final Map<Integer, Carga> CARGAS = new HashMap<>();

    /** Estado do clique segurado. */
    private static boolean segurando;
    /**
     * True once the charge request (byte 2) has gone out for the current hold, so tick sends it
     * once and a release before any charge arrives knows whether it must cancel.
     */
    private static boolean pediu;
    private static float segurandoDesde;

    /** Até quando o soco carregado está em recarga (o "WAIT Xs" chega do servidor). */
    private static float recargaAte;

    /**
     * Reports any charge at all, not only the local player's.
     */
    static boolean temCarga()
    {
        return !CARGAS.isEmpty();
    }

    /**
     * Returns the local player's charge, or null when there is no player or no charge in the map.
     */
    private static Carga minha()
    {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null || CARGAS.isEmpty() ? null : CARGAS.get(mc.f_91074_.m_19879_());
    }

    /** O botão do mouse é o que está ligado à tecla de ataque? */
    private static boolean ehAtaque(int botao)
    {
        // Only a mouse binding can match; if attack is on a keyboard key, mouse never intercepts
        // anything.
        InputConstants.Key k = Minecraft.m_91087_().f_91066_.f_92096_.getKey();
        return k.m_84868_() == InputConstants.Type.MOUSE && k.m_84873_() == botao;
    }

    /** Dá pra começar a carregar? (sem tela, não espectador, DMZ, fora da recarga, longe de agarrão/choque/pegada.) */
    private static boolean podeComecar(Minecraft mc)
    {
        // Blocks a start while any screen is open, for spectators, or when CombateClient.dmz() is
        // false.
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91074_.m_5833_()
                || !CombateClient.dmz()) return false;
        // Example: recargaAte 12.0 and agora() 11.4 refuse the start for another 0.6 s.
        if (ReacoesClient.agora() < recargaAte) return false;
        return !AgarraoClient.ocupado() && !ChoqueClient.ocupado()
                && !DefesaClient.temPegada();
    }

    /**
     * HIGHEST priority so the cancellation happens before other listeners act on the press.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre e)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (!ehAtaque(e.getButton())) return;
        // Action 1 is a press and action 0 a release; repeats and other actions are ignored.
        if (e.getAction() == 1)
        {
            // Without the crouch key down, or when a start is not allowed, the press passes
            // through untouched as a normal attack.
            if (mc.f_91066_.f_92090_.m_90857_() && podeComecar(mc))
            {
                // Engole o golpe vanilla enquanto o clique fica segurado.
                e.setCanceled(true);
                segurando = true;
                pediu = false;
                segurandoDesde = ReacoesClient.agora();
            }
        }
        else if (e.getAction() == 0 && segurando)
        {
            segurando = false;
            Carga c = minha();
            // A 0.10 s grace before full: with cheia at 11.5, a release at 11.4 or later sends
            // byte 3, and an earlier one cancels.
            if (c != null && ReacoesClient.agora() >= c.cheia - 0.10f)
            {
                CombateClient.enviar((byte) 3);
            }
            else if (c != null)
            {
                // Soltou cedo: cancela a carga e devolve o clique.
                CombateClient.enviar((byte) 4);
                if (mc.f_91074_ != null && mc.f_91080_ == null)
                {
                    // Replays the swallowed press as one attack click, but only with a player and
                    // no screen, so nothing is fed into a menu.
                    KeyMapping.m_90835_(mc.f_91066_.f_92096_.getKey());
                }
            }
            else
            {
                // Nunca carregou: se o pedido já foi enviado, cancela; e devolve o clique como
                // ataque comum.
                if (pediu) CombateClient.enviar((byte) 4);
                if (mc.f_91074_ != null && mc.f_91080_ == null)
                {
                    KeyMapping.m_90835_(mc.f_91066_.f_92096_.getKey());
                }
            }
            // Cleared on every release path so the next hold starts fresh.
            pediu = false;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e)
    {
        Minecraft mc = Minecraft.m_91087_();

        // The END phase only prunes, while the START phase handles the held click.
        if (e.phase == TickEvent.Phase.END)
        {
            if (!CARGAS.isEmpty())
            {
                float t = ReacoesClient.agora();
                // Drops a charge when the world is gone, the entity no longer resolves, or 8 s
                // have passed since it was full; with cheia 20.0 it goes after 28.0.
                CARGAS.values().removeIf(c -> mc.f_91073_ == null
                        || mc.f_91073_.m_6815_(c.id) == null || t > c.cheia + 8f);
            }
            return;
        }

        // Without a player a hold cannot go on, so it ends here and no request is sent.
        if (mc.f_91074_ == null)
        {
            segurando = false;
            return;
        }
        float t = ReacoesClient.agora();

        // Segurou o bastante: pede a carga ao servidor.
        if (segurando && !pediu && t - segurandoDesde >= SEGURAR_ANTES)
        {
            pediu = true;
            CombateClient.enviar((byte) 2);
        }

        // The blocking below runs only while the local player has a charge.
        if (minha() == null) return;

        // Com a carga no punho, nenhum clique de ataque passa; usar ou abrir uma tela cancela
        // a carga.
        while (mc.f_91066_.f_92096_.m_90859_()) {}
        mc.f_91066_.f_92096_.m_7249_(false);
        // Checked each tick, so byte 4 repeats until a server event removes the entry.
        if (mc.f_91066_.f_92095_.m_90857_() || mc.f_91080_ != null)
        {
            segurando = false;
            pediu = false;
            CombateClient.enviar((byte) 4);
        }
    }

    /** Carregando, o jogador anda devagar e não pula. */
    @SubscribeEvent
    public static void andar(MovementInputUpdateEvent e)
    {
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player's own input, and only while its charge exists.
        if (mc.f_91074_ == null || e.getEntity() != mc.f_91074_ || minha() == null) return;
        Input in = e.getInput();
        // Both axes scaled to 30%, so a full forward input of 1.0 becomes 0.3; the jump flag is
        // cleared outright.
        in.f_108567_ *= 0.3f;
        in.f_108566_ *= 0.3f;
        in.f_108572_ = false;
    }

    // ===== Chegada dos eventos =====

    static void receber(CombatePacotes.CombateS2C m)
    {
        Minecraft mc = Minecraft.m_91087_();
        float t = ReacoesClient.agora();
        boolean foice = (m.marcas() & 8) != 0;
        boolean eu = CombateClient.souEu(m.a());
        // The entity may not be loaded; pes stays null then, and the effects that need a body are
        // skipped.
        Entity ent = mc.f_91073_.m_6815_(m.a());
        Vec3 pes = ent == null ? null : ent.m_20182_();

        switch (m.evento())
        {
            case 20 ->
            {
                // m.ms() is the charge time in milliseconds: 1500 ms at t 10.0 gives ini 10.0 and
                // cheia 11.5.
                CARGAS.put(m.a(), new Carga(m.a(), t, t + m.ms() / 1000f, foice));
                String n = foice ? "foice" : "soco";
                ReacoesClient.tocarClipe(m.a(), "warriors." + n + "_carga_entra",
                        "warriors." + n + "_carga");
                // The loop clip gets a 30 s end time, while events 22, 24 and 25 end it sooner.
                ReacoesClient.acabarClipe(m.a(), 30f);
                CombateClient.som(pes, "dragonminez", "ki_charge_loop", 0.6f, 1f);
            }
            case 21 ->
            {
                Carga c = CARGAS.get(m.a());
                // The glow is placed at the charge point of the variant stored with the charge, so
                // it is skipped if no charge is known.
                if (c != null && ent != null) ReacoesEfeitos.brilho(ponto(ent, c.foice, 1f));
                CombateClient.som(pes, "dragonminez", "aura_start", 0.45f, 1.1f);
                CombateClient.som(pes, "dragonminez", "ki_sparks", 0.3f, 1f);
            }
            case 22 ->
            {
                // May be null if no start event was seen; the slash then takes its colour from the
                // id.
                Carga c = CARGAS.remove(m.a());
                String clipe = foice ? "warriors.foice_solta" : "warriors.soco_solta";
                ReacoesClient.tocarClipe(m.a(), clipe, null);
                float dur = ReacoesClipes.duracao(clipe);
                // The clip is ended after its own length from ReacoesClipes.
                ReacoesClient.acabarClipe(m.a(), dur);
                Vec3 dir = new Vec3(m.dx(), 0, m.dz());
                Vec3 p = new Vec3(m.x(), m.y(), m.z());
                // The slash needs a horizontal direction; a squared length of 1e-6 or less skips
                // it.
                if (foice && dir.m_82556_() > 1.0e-6)
                {
                    CombateEfeitos.corte(p, dir.m_82541_(),
                            c != null ? c.cor : CombateClient.cor(m.a()), 4f);
                    CombateClient.som(p, "dragonminez", "scythe_slash", 1f, 0.9f);
                }
                CombateClient.som(p, "dragonminez", "evasion1", 0.6f, 0.9f);
                if (eu)
                {
                    // m.n1() is the cooldown in seconds, counted from this arrival on the local
                    // clock.
                    recargaAte = t + m.n1();
                    segurando = false;
                    pediu = false;
                }
            }
            case 23 ->
            {
                Vec3 c = new Vec3(m.x(), m.y(), m.z());
                Vec3 dir = new Vec3(m.dx(), 0, m.dz());
                // Bit 0x10 of marcas reports a broken guard.
                boolean quebrou = (m.marcas() & 0x10) != 0;
                // A zero direction would not normalise, so (1, 0, 0) stands in to keep the effect
                // drawable.
                CombateEfeitos.impacto(c,
                        dir.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : dir.m_82541_(),
                        CombateClient.cor(m.a()), quebrou);
                CombateClient.som(c, "dragonminez", "critic_punch2", 1f, 0.95f);
                CombateClient.som(c, "dragonminez", "knockback_character", 0.7f, 1f);
                boolean alvo = CombateClient.souEu(m.b());
                // Screen shake and the impact frame show only for the attacker or the target.
                if (eu || alvo)
                {
                    ReacoesClient.tremer(0.3f, 1.2f);
                    CombateDmzClient.impactFrame(2);
                }
                if (eu && quebrou)
                {
                    CombateClient.aviso("GUARD BREAK!", 0xFFF6A61C, 0.9f);
                    CombateClient.palavra(m.b(), "BROKE THE GUARD", 0xFF7A5A);
                }
                if (alvo && quebrou)
                {
                    CombateClient.aviso("GUARD BROKEN", 0xFFE06060, 0.9f);
                }
            }
            case 24 ->
            {
                // Clip is cut after 0.15 s and the loss effect shown at the charge point, falling
                // back to the punch point and id colour when no charge was tracked.
                Carga c = CARGAS.remove(m.a());
                ReacoesClient.acabarClipe(m.a(), 0.15f);
                if (ent != null)
                    CombateEfeitos.perdeu(ponto(ent, c != null && c.foice, 1f),
                            c != null ? c.cor : CombateClient.cor(m.a()));
                CombateClient.som(pes, "dragonminez", "no_ki_form", 0.6f, 1f);
                if (eu)
                {
                    CombateClient.aviso("CHARGE LOST", 0xFFE06060, 0.9f);
                    segurando = false;
                    pediu = false;
                }
            }
            case 25 ->
            {
                // Ends the charge quietly: no effect or warning, just the entry, the clip and the
                // local hold state.
                CARGAS.remove(m.a());
                ReacoesClient.acabarClipe(m.a(), 0.15f);
                if (eu)
                {
                    segurando = false;
                    pediu = false;
                }
            }
            case 26 ->
            {
                // Only sets the cooldown and warns; a charge still in CARGAS is not touched.
                if (eu)
                {
                    recargaAte = t + m.n1();
                    CombateClient.aviso("WAIT " + m.n1() + "s FOR THE CHARGED PUNCH", 0xFFE06060, 1f);
                }
            }
            default -> { }
        }
    }

    /** Ponto da mão (ou da foice) onde a carga brilha, a partir dos pés e da direção do corpo. */
    private static Vec3 ponto(Entity e, boolean foice, float parcial)
    {
        // Interpolated position, and body yaw for living entities so the point follows the torso
        // rather than the head.
        Vec3 pos = e.m_20318_(parcial);
        float yaw = e instanceof LivingEntity le
                ? le.f_20883_ : e.m_146908_();
        double r = Math.toRadians(yaw);
        // Yaw 0 gives frente (0, 0, 1) and direita (-1, 0, 0), both flat on the ground plane.
        Vec3 frente = new Vec3(-Math.sin(r), 0, Math.cos(r));
        Vec3 direita = new Vec3(-Math.cos(r), 0, -Math.sin(r));
        double h = e.m_20206_();
        // For height 1.8 the scythe point sits 1.53 up, 0.55 to the side and 0.7 behind; the fist
        // point is 0.864 up, 0.38 aside and 0.12 back.
        if (foice) return pos.m_82520_(0, 0.85 * h, 0).m_82549_(direita.m_82490_(0.55)).m_82549_(frente.m_82490_(-0.7));
        return pos.m_82520_(0, 0.48 * h, 0).m_82549_(direita.m_82490_(0.38)).m_82549_(frente.m_82490_(-0.12));
    }

    // ===== Desenho =====

    /** Sem luz: poeira no chão; com luz: faíscas e brilho de ki nas mãos de quem carrega. */
    static void desenhar(CombateEfeitos.Pincel p, float t, boolean luz)
    {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float parcial = mc.getPartialTick();
        for (var c : CARGAS.values())
        {
            Entity e = mc.f_91073_.m_6815_(c.id);
            if (e == null) continue;
            // In the pass without luz, the local player's own dust is skipped in first-person
            // view.
            if (e == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_() && !luz) continue;
            // Charge progress clamped to 0..1; ini 10, cheia 12 and t 11 give 0.5, and the 0.05 s
            // floor avoids dividing by zero on an instant charge.
            float k = Math.max(0f, Math.min(1f, (t - c.ini) / Math.max(0.05f, c.cheia - c.ini)));
            Vec3 pes = e.m_20318_(parcial);
            if (!luz)
            {
                // Só a poeira rolando no chão.
                Vec3 g = CombateEfeitos.chao(pes.m_82520_(0, 0.5, 0)).m_82520_(0, 0.05, 0);
                for (int j = 0; j < 2; j++)
                {
                    // Two rings half a cycle apart, each widening from 0.4 to 2.0 and fading over
                    // 0.6 s.
                    float f = (float) (((t - c.ini) / 0.6f + j / 2.0) % 1.0);
                    p.anel(g, new Vec3(0, 1, 0), 0.4f + f * 1.6f, 0.15f, CombateEfeitos.POEIRA, 0.3f * (1 - f) * k);
                }
                continue;
            }
            Vec3 x = ponto(e, c.foice, parcial);
            float raio = c.foice ? 1.3f : 1f;
            float[] cor = c.cor;

            // Faíscas cruas em volta das mãos que carregam (são as mãos cheias de ki).
            for (int i = 0; i < 12; i++)
            {
                // Each of the 12 sparks, 30 degrees apart, gets its own phase from hash and moves
                // from radius raio+0.08 in to 0.08 as f goes from 0 to 1.
                float f = (float) (((t - c.ini) * 1.7 + CombateEfeitos.hash(i, 5)) % 1.0);
                double r = raio * Math.pow(1 - f, 1.3) + 0.08;
                double ang = 2 * Math.PI * i / 12 + (t - c.ini) * 5 + 2.5 * f;
                Vec3 d = p.naTela(ang).m_82549_(p.frente().m_82490_(0.3 * Math.sin(ang * 2)));
                p.risco(x.m_82549_(d.m_82490_(r)), x.m_82549_(d.m_82490_(Math.max(0.05, r - 0.22))),
                        0.022f + 0.01f * k, cor, 0.85f * Math.min(1, f * 3) * (0.4f + 0.6f * k));
            }
            // Pulso DE DENTRO: um brilho que incha e decai (não uma esfera rígida oscilando).
            float pul = 0.5f + 0.5f * (float) Math.sin(t * 26);
            Vec3 xv = x.m_82546_(p.frente().m_82490_(0.1));
            p.brilho(xv, 0.12f + 0.24f * k + 0.05f * pul * k, cor[0], cor[1], cor[2], 0.8f);
            p.brilho(xv, 0.06f + 0.10f * k, 1, 1, 1, 0.95f);
            // Fagulhas a subir do corpo, tingidas.
            double h = e.m_20206_();
            for (int i = 0; i < 7; i++)
            {
                // Seven sparks spread around the feet at radius 0.45, climbing up to 65% of the
                // height while fading out.
                double a = 2 * Math.PI * (i + CombateEfeitos.hash(i, 31)) / 7;
                float f = (float) (((t - c.ini) * 1.3 + CombateEfeitos.hash(i, 33)) % 1.0);
                Vec3 base = pes.m_82520_(Math.cos(a) * 0.45, h * (0.05 + 0.6 * f), Math.sin(a) * 0.45);
                p.risco(base, base.m_82520_(0, 0.35 + 0.4 * h * 0.3, 0), 0.04f, cor, 0.35f * k * (1 - f));
            }

            // Carga cheia: raios em zigue-zague saindo do punho.
            if (k < 1f) continue;
            // The seed changes 20 times a second, so the bolt shapes jump rather than stay fixed.
            int sem = (int) (t * 20);
            for (int i = 0; i < 4; i++)
            {
                Vec3 d = p.naTela(2 * Math.PI * CombateEfeitos.hash(sem, i));
                Vec3 de = xv;
                for (int j = 0; j < 3; j++)
                {
                    // Each bolt has three segments reaching 0.18, 0.36 and 0.54 out, with jitter
                    // of up to ±0.06 on x and y.
                    Vec3 ate = xv.m_82549_(d.m_82490_(0.18 * (j + 1)))
                            .m_82520_((CombateEfeitos.hash(sem, i * 3 + j) - 0.5) * 0.12,
                                    (CombateEfeitos.hash(sem, i * 7 + j) - 0.5) * 0.12, 0);
                    p.risco(de, ate, 0.016f, cor, 0.8f);
                    de = ate;
                }
            }
        }
    }

    /** Barra de carga sob a mira; sem carga, agachado na recarga, mostra o tempo que falta. */
    static void hud(GuiGraphics g, Font font, int largura, int altura, int cx, int cy, float t)
    {
        Minecraft mc = Minecraft.m_91087_();
        Carga c = minha();
        if (c != null)
        {
            // Same progress formula as desenhar, so the bar and the glow fill together.
            float k = Math.max(0f, Math.min(1f, (t - c.ini) / Math.max(0.05f, c.cheia - c.ini)));
            int y = cy + 14;
            int w = 44;
            g.m_280509_(cx - w / 2 - 1, y - 1, cx + w / 2 + 1, y + 3, 0xFF0B0A0A);
            boolean cheia = k >= 1f;
            // When full, the bar flashes, switching colour every 1/16 s.
            int cor = cheia && (t * 8) % 1f < 0.5f ? 0xFFF6F2EA : 0xFFF6A61C;
            g.m_280509_(cx - w / 2, y, cx - w / 2 + Math.round(w * k), y + 2, cor);
            String txt = cheia ? "RELEASE!" : "CHARGING";
            Kit.textoMini(g, font, txt, cx - Kit.larguraMini(font, txt) / 2, y + 6,
                    cheia ? 0xFFF6A61C : 0xFF9B968C);
            return;
        }
        // Without a charge, the countdown shows only while the crouch key is down; 2.3 s left
        // reads 3s.
        if (recargaAte > t && mc.f_91066_.f_92090_.m_90857_())
        {
            String txt = "CHARGED PUNCH: " + (int) Math.ceil(recargaAte - t) + "s";
            Kit.textoMini(g, font, txt, cx - Kit.larguraMini(font, txt) / 2, cy + 14, 0xFF9B968C);
        }
    }

    /**
     * Resets every piece of state the handlers share, including the cooldown.
     */
    static void limpar()
    {
        CARGAS.clear();
        segurando = false;
        pediu = false;
        recargaAte = 0;
    }
}
