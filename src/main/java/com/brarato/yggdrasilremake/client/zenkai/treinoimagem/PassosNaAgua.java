package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** No treino, com o chão escondido, os sons de passo e de queda na altura da água
 *  viram passos e quedas na água; pulo e pouso do jogador local também soam. */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PassosNaAgua {

    private PassosNaAgua() {}

    /** quantas variantes de passo na água existem */
    static final int VARIANTES = 6;

    private static final SoundEvent[] PASSOS = new SoundEvent[VARIANTES];
    private static final SoundEvent QUEDA =
            SoundEvent.m_262824_(new ResourceLocation("zenkaismp", "treino.agua_queda"));

    static {
        for (int k = 0; k < VARIANTES; k++) {
            PASSOS[k] = SoundEvent.m_262824_(
                    new ResourceLocation("zenkaismp", "treino.agua_passo_" + (k + 1)));
        }
    }

    private static final RandomSource SORTE = RandomSource.m_216327_();
    /** a última variante sorteada, para a seguinte não repetir */
    private static int ultimo = -1;

    /** troca o som de passo/queda na altura da água pelo da água */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSom(PlaySoundEvent e) {
        // Listens at LOW priority, so the swap happens after normal-priority listeners have had
        // their turn.
        SoundInstance s = e.getSound();
        if (s == null || !ClientTreinoImagem.escondeChao()) return;
        ResourceLocation id = s.m_7904_();
        if (id == null) return;
        String path = id.m_135815_();
        boolean passo = path.endsWith(".step");
        boolean queda = path.endsWith(".fall");
        if (!passo && !queda) return;
        // Height only: a step or fall within 1.5 blocks of the centre's height is swapped, however
        // far it is horizontally.
        Vec3 c = ClientTreinoImagem.centro;
        // só o som perto da altura da água conta
        if (c == null || Math.abs(s.m_7780_() - c.f_82480_) > 1.5) return;
        Minecraft mc = Minecraft.m_91087_();
        // a queda do próprio jogador cala: o pouso dele já soa no tick
        if (queda && mc.f_91074_ != null
                && mc.f_91074_.m_20182_().m_82531_(s.m_7772_(), s.m_7780_(), s.m_7778_()) < 1.0) {
            // Null cancels the fall sound at the local player, so the landing played in onTick is
            // not heard twice.
            e.setSound(null);
            return;
        }
        // Other falls use force 0.6, giving volume 0.5 + 0.4 * 0.6 = 0.74. Steps use full force.
        e.setSound(queda
                ? queda(s.m_8070_(), s.m_7772_(), s.m_7780_(), s.m_7778_(), 0.6F)
                : passo(s.m_8070_(), s.m_7772_(), s.m_7780_(), s.m_7778_(), 1.0F));
        TreinoVfx.passo(s.m_7772_(), s.m_7778_(), queda);
    }

    /** o pulo e o pouso do jogador local na água */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || !ClientTreinoImagem.escondeChao() || ClientTreinoImagem.centro == null) {
            // Outside the training the state resets to standing, so entering it mid-air cannot
            // count as a landing.
            estavaNoChao = true;
            vyAntes = 0;
            return;
        }
        boolean noChao = p.m_20096_();
        double vy = p.m_20184_().f_82480_;
        boolean naAgua = Math.abs(p.m_20186_() - ClientTreinoImagem.centro.f_82480_) < 1.5;
        // saiu do chão subindo: o pulo
        if (naAgua && estavaNoChao && !noChao && vy > 0.15) {
            mc.m_91106_().m_120367_(passo(SoundSource.PLAYERS, p.m_20185_(), p.m_20186_(), p.m_20189_(), 0.8F));
            TreinoVfx.passo(p.m_20185_(), p.m_20189_(), false);
        }
        // encostou no chão caindo: o pouso, mais forte quanto mais rápida a descida
        if (naAgua && !estavaNoChao && noChao && vyAntes < -0.25) {
            // forca is 0.45 just past -0.25 and 0.6 at -0.5, and caps at 1.0 from about -1.17. The
            // volume then runs from 0.68 to 0.9.
            float forca = (float) Math.min(1.0, 0.45 + (-vyAntes - 0.25) * 0.6);
            mc.m_91106_().m_120367_(queda(SoundSource.PLAYERS, p.m_20185_(), p.m_20186_(), p.m_20189_(), forca));
            TreinoVfx.passo(p.m_20185_(), p.m_20189_(), true);
        }
        // Saved only after both checks, since each compares this tick with the previous one.
        estavaNoChao = noChao;
        vyAntes = vy;
    }

    private static boolean estavaNoChao = true;
    private static double vyAntes;

    /** a passada, uma das variantes: a seguinte sai outra */
    private static SoundInstance passo(SoundSource fonte, double x, double y, double z, float forca) {
        int k = SORTE.m_188503_(VARIANTES);
        // Shifting by 1 plus a draw below VARIANTES - 1 moves k to one of the other variants,
        // never back to the last.
        if (k == ultimo) k = (k + 1 + SORTE.m_188503_(VARIANTES - 1)) % VARIANTES;
        ultimo = k;
        // volume e tom variam um pouco a cada passada
        float volume = (0.30F + 0.08F * SORTE.m_188501_()) * forca;
        float tom = 0.93F + 0.14F * SORTE.m_188501_();
        return new SimpleSoundInstance(PASSOS[k], fonte, volume, tom, SORTE, x, y, z);
    }

    /** o baque do pouso na água */
    private static SoundInstance queda(SoundSource fonte, double x, double y, double z, float forca) {
        // o tom varia menos que o do passo
        float tom = 0.95F + 0.08F * SORTE.m_188501_();
        return new SimpleSoundInstance(QUEDA, fonte, 0.5F + 0.4F * forca, tom, SORTE, x, y, z);
    }
}
