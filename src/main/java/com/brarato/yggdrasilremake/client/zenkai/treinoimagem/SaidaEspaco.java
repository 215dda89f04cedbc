package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * Saída da meditação para o espaço: a câmera sobe e gira em volta do player,
 * luzes sobem do chão, as cortinas fecham e a tela acaba num clarão branco.
 *
 * <p>Não move o player nunca: só a câmera, a tarja, os sons e a tela.
 */
@OnlyIn(Dist.CLIENT)
final class SaidaEspaco {

    private SaidaEspaco() {
    }

    /** Dono da câmera local no ClientCena. */
    private static final Object DONO = new Object();

    private static boolean ativa;
    private static int t;
    private static int dur = 50;
    /** de onde o player estava: o ponto fixo do olhar que sobe. */
    private static Vec3 base = Vec3.f_82478_;
    private static float yaw;

    static boolean ativa() {
        return ativa;
    }

    /** Começa a saída; dura {@code segundos}, nunca menos de um segundo. */
    static void comecar(float segundos) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;

        ativa = true;
        t = 0;
        // Duration is in ticks at 20 per second, with a floor of 20 ticks. For example, 2.5 s
        // gives 50 ticks and 0.3 s is raised to 20.
        dur = Math.max(20, Math.round(segundos * 20f));
        base = p.m_20182_();
        yaw = p.m_146908_();

        TreinoCenas.limpar();

        // uma cena de outro dono prenderia a câmera: encerra antes de enquadrar
        if (ClientCena.ativa() && !ClientCena.ownsLocalCamera(DONO)) {
            ClientCena.encerrar();
        }

        // segura a pose de meditação do DMZ durante a saída
        if (ModList.get().isLoaded("dragonminez")) {
            PoseTreino.segurar("base.meditation");
        }

        ClientCinema.aceitar(CinemaS2C.letterbox(true));
        MusicaTreino.parar(false);
        // The first framing passes corte=true, and every later tick passes false.
        camera(0f, true);
        ClientTreinoImagem.som(SoundEvents.f_276532_, 0.7f, 0.5f);
    }

    static void tick() {
        if (!ativa) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            limpar();
            return;
        }
        t++;
        // The exit runs 40 ticks past dur while u stays clamped at 1, so the white screen and
        // closed curtains hold before the letterbox is removed.
        if (t > dur + 40) {
            limpar();
            // tira a tarja ao fim
            ClientCinema.aceitar(CinemaS2C.letterbox(false));
            return;
        }

        float u = u(0f);
        camera(u, false);
        luzes(mc, u);

        // Each sound fires on a single exact tick. With dur 50, that is tick 15 and tick 31.
        if (t == Math.round(dur * 0.30f))
            ClientTreinoImagem.som(SoundEvents.f_11738_, 0.8f, 0.45f);
        if (t == Math.round(dur * 0.62f))
            ClientTreinoImagem.som(SoundEvents.f_11886_, 1.5f, 0.2f);
        // clarão nos últimos ticks
        if (t >= dur - 4) ClientTreinoImagem.clarao = Math.max(ClientTreinoImagem.clarao, 60);
    }

    static void parar() {
        if (!ativa) return;
        ativa = false;
        ClientCena.encerrarLocal(DONO);
    }

    /** Encerra a saída e solta a pose de meditação se foi ela que a segurou. */
    static void limpar() {
        // Read before parar(), which clears ativa; otherwise the pose check below would never
        // pass.
        boolean estava = ativa;
        parar();
        t = 0;
        // só solta se a saída estava ativa e a meditação não usa mais a pose
        if (estava && "base.meditation".equals(PoseTreino.atual())
                && !ClientTreinoImagem.meditando()) {
            PoseTreino.soltar();
        }
    }

    /**
     * Sobe e afasta a câmera girando em volta do player, mirando um pouco
     * acima dos pés.
     */
    private static void camera(float u, boolean corte) {
        float s = MeditacaoClient.suave(u);
        float e = OlhosDoModelo.escala(); // o quadro cresce com a escala do modelo

        // The angle sweeps 62 degrees, from yaw-28 to yaw+34, as s goes from 0 to 1.
        double rad = Math.toRadians(yaw + Mth.m_14179_(s, -28f, 34f));

        double recua = Mth.m_14179_(s, 3.4f, 6.4f) * e;
        double altura = Mth.m_14179_(s, 1.2f, 3.9f) * e;

        // (-sin, 0, cos) is the facing direction for this angle, so the eye sits out in front of
        // base and looks back at it.
        Vec3 olho = base.m_82520_(-Math.sin(rad) * recua, altura, Math.cos(rad) * recua);
        Vec3 mira = base.m_82520_(0f, Mth.m_14179_(s, 0.85f, 0.55f) * e, 0f);
        ClientCena.enquadrarLocal(DONO, olho, mira, corte);
    }

    /** Luzes subindo do chão em volta da base, mais numerosas e rápidas com o progresso. */
    private static void luzes(Minecraft mc, float u) {
        if (mc.f_91073_ == null) return;
        RandomSource r = mc.f_91073_.f_46441_;
        // There are 2 particles per tick at u=0, rising to 8 at u=1.
        int n = 2 + Math.round(u * 6f);
        for (int i = 0; i < n; i++) {
            double a = r.m_188500_() * Math.PI * 2;
            double d = 0.6 + r.m_188500_() * (1.4 + u * 3.2);
            mc.f_91073_.m_7106_(ParticleTypes.f_123810_,
                    base.f_82479_ + Math.cos(a) * d, base.f_82480_ + 0.05 + r.m_188500_() * 0.4, base.f_82481_ + Math.sin(a) * d,
                    0, 0.04 + r.m_188500_() * 0.08 + u * 0.12, 0);
        }
    }

    // ---- leituras da tela ----

    static float u(float parcial) {
        // Clamped to 0..1. dur is at least 20 after comecar, so the division never uses zero.
        return Mth.m_14036_((t + parcial) / (float) dur, 0f, 1f);
    }

    /** O centro da saída: onde o player estava ao começar. */
    static Vec3 centro() {
        return base;
    }

    /** Branco da tela, concentrado no último quarto da saída. */
    static float branco(float parcial) {
        return ativa ? (float) Math.pow(MeditacaoClient.faixa(u(parcial), 0.75f, 1f), 1.4) : 0f;
    }

    /** Raio do branco: cresce de 0.4 a 120 entre 15% e 65% da saída. */
    static float brancoRaio(float parcial) {
        if (!ativa) return 0f;
        float u = u(parcial);
        if (u < 0.15f) return 0f;
        // 0.4 * 300^f grows geometrically: f=0 gives 0.4, f=0.5 gives about 6.9, and f=1 gives
        // 120.
        return (float) (0.4 * Math.pow(300.0, MeditacaoClient.faixa(u, 0.15f, 0.65f)));
    }

    /**
     * Posição das cortinas, fechando nos últimos 40% da saída.
     *
     * -1 se a saída não está ativa.
     */
    static float cortina(float parcial) {
        if (!ativa) return -1f;
        // Goes from -0.10 to 1.20 as u runs from 0.60 to 1.00.
        return Mth.m_14179_(MeditacaoClient.suave(MeditacaoClient.faixa(u(parcial), 0.60f, 1.00f)),
                -0.10f, 1.20f);
    }

    /** Os olhos fecham logo no começo da saída. */
    static boolean olhosFechados(float parcial) {
        return ativa && u(parcial) >= 0.08f;
    }
}
