package com.brarato.yggdrasilremake.client.zenkai.treinocombate;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A música do campo de treino: uma faixa só, tocando com fade enquanto o jogador está no campo e não há cena.
 *
 * <p>O som vem do <i>zenkaismp</i>. Se a faixa não existir, nada toca e a busca se repete depois de {@link #SEM_FAIXA}
 * ticks.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoMusica {

    private TreinoMusica() {
    }

    // Namespaceado: som sem namespace aponta para minecraft:, onde a faixa não existe.
    private static final ResourceLocation FAIXA = new ResourceLocation("zenkaismp", "mundo.treino_combate");
    private static final float VOLUME = 0.8F;
    /**
     * Fade in over 40 ticks, fade out over 50.
     */
    private static final int ENTRA = 40;
    private static final int SAI = 50;
    /**
     * Retry wait when the track is missing, 1200 ticks.
     */
    private static final int SEM_FAIXA = 1200;

    private static Faixa atual;
    private static int relogio;
    private static int tentarEm;

    /** Em loop, sem atenuação, e parando sozinha quando o fade de saída chega a zero. */
    private static final class Faixa extends AbstractTickableSoundInstance {

        float alvo;
        float passo;

        Faixa(SoundEvent ev) {
            super(ev, SoundSource.MUSIC, SoundInstance.m_235150_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119580_ = Attenuation.NONE;
            this.f_119582_ = true;
            this.f_119573_ = 0F;
            irPara(VOLUME, ENTRA);
        }

        void irPara(float novo, int ticks) {
            alvo = novo;
            // Reescala a partir de qualquer ponto: entrar de novo no meio do fade não pode dar um tranco.
            passo = ticks <= 0 ? 1F : Math.max(0.001F, Math.abs(alvo - f_119573_) / ticks);
        }

        @Override
        public void m_7788_() {
            if (f_119573_ < alvo) f_119573_ = Math.min(alvo, f_119573_ + passo);
            else if (f_119573_ > alvo) f_119573_ = Math.max(alvo, f_119573_ - passo);
            // Stops only while heading to zero, so a fade-in that starts at volume 0 is not cut
            // off.
            if (alvo <= 0F && f_119573_ <= 0.001F) m_119609_();
        }

        /** Pode começar em volume zero, para o fade de entrada. */
        @Override
        public boolean m_7784_() {
            return true;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Only the END phase, so relogio advances once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        relogio++;
        Minecraft mc = Minecraft.m_91087_();
        SoundManager sm = mc.m_91106_();

        // Parou ou saiu do gerenciador já em fade de saída: esquece a referência.
        if (atual != null && (atual.m_7801_() || !sm.m_120403_(atual)) && atual.alvo <= 0F) atual = null;

        boolean tocar = TreinoCombateClient.dentro() && mc.f_91074_ != null && mc.f_91073_ != null
                && !ClientCena.ativa();

        if (!tocar) {
            if (atual != null) atual.irPara(0F, SAI);
            return;
        }

        // Already playing or fading in: just keep the game music quiet, every 20 ticks.
        if (atual != null && atual.alvo > 0F) {
            if (relogio % 20 == 0) mc.m_91397_().m_120186_(); // a música do jogo não toca por cima
            if (!sm.m_120403_(atual)) atual = null;
            return;
        }

        // Still fading out when the player comes back, so it turns around from its current volume
        // instead of starting a new track.
        if (atual != null) {
            atual.irPara(VOLUME, ENTRA);
            return;
        }

        // A missing track is not looked up again until the wait runs out.
        if (relogio < tentarEm) return;
        if (sm.m_120384_(FAIXA) == null) {
            tentarEm = relogio + SEM_FAIXA;
            return;
        }
        // Game music is stopped right away, so both never sound together during the fade-in.
        mc.m_91397_().m_120186_();
        atual = new Faixa(SoundEvent.m_262824_(FAIXA));
        sm.m_120367_(atual);
    }
}
