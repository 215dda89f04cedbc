package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MusicaTreino {

    /** Volume cheio da música de treino. */
    private static final float VOLUME = 0.85F;

    private MusicaTreino() {}

    /** Duração, em ticks, do fade de entrada, de saída e de parada. */
    private static final int ENTRA = 20;
    private static final int SAI = 30;
    private static final int SAI_PARAR = 40;
    private static Faixa atual;

    /** Faixas em saída, só pra varrer do tick quando terminarem o fade. */
    private static final List<Faixa> SAINDO = new ArrayList<>();

    /**
     * Faixa pedida em loop. Se a atual deixar de tocar, onTick a repõe do
     * zero; {@code parar} zera o pedido.
     */
    private static ResourceLocation querLoop;

    /** O tocador: música tickável com alvo de volume e passo de fade próprios. */
    private static final class Faixa extends AbstractTickableSoundInstance {
        final ResourceLocation id;
        float alvo;
        float passo;

        Faixa(SoundEvent ev, boolean loop, float inicial, float alvo, int ticks) {
            // RECORDS is used, not MUSIC, so onSom never silences these tracks.
            super(ev, SoundSource.RECORDS, SoundInstance.m_235150_());
            this.id = ev.m_11660_();
            this.f_119578_ = loop;
            this.f_119579_ = 0;
            this.f_119580_ = Attenuation.NONE;
            this.f_119582_ = true;
            this.f_119573_ = inicial;
            this.alvo = alvo;
            // Step per tick needed to reach the target in the given ticks. From 0 to 0.85 over 20
            // ticks gives 0.0425. A zero or negative tick count gives 1, which reaches any volume
            // from 0 to 1 in a single tick.
            this.passo = ticks <= 0 ? 1F : Math.abs(alvo - inicial) / ticks;
        }

        void irPara(float novoAlvo, int ticks) {
            this.alvo = novoAlvo;
            // Measured from the current volume, so a retarget midway through a fade still finishes
            // on time. The 0.001 floor keeps the fade from stalling. From 0.85 to 0 over 30 ticks
            // gives about 0.0283 per tick.
            this.passo = ticks <= 0 ? 1F : Math.max(0.001F, Math.abs(alvo - f_119573_) / ticks);
        }

        /** Corte seco, sem fade. */
        void cortar() { m_119609_(); }

        @Override
        public void m_7788_() {
            if (this.f_119573_ < this.alvo) {
                this.f_119573_ = Math.min(this.alvo, this.f_119573_ + this.passo);
            } else if (this.f_119573_ > this.alvo) {
                this.f_119573_ = Math.max(this.alvo, this.f_119573_ - this.passo);
            }
            // Fade até a morte terminou? Solta o canal.
            if (this.alvo <= 0F && this.f_119573_ <= 0.001F) {
                this.m_119609_();
            }
        }

        @Override
        public boolean m_7784_() { return true; }
    }

    /** Aplica o pacote do servidor:
     *  {@code id | loop | seco | reinicia} (em qualquer ordem), ou
     *  {@code parar} pra calar tudo. Re-pedir a mesma faixa ja'
     *  tocando nao a reinicia, so revalida o loop.
     *
     * <ul>
     *   <li>{@code seco}: a atual corta sem fade e a nova entra ja' no
     *   volume cheio.</li>
     *   <li>{@code reinicia}: mesmo pedindo a MESMA faixa, a {@code atual}
     *   sai e uma nova instancia entra do inicio.</li>
     * </ul> */
    public static void comando(String texto) {
        // Null text becomes empty and therefore stop. The pipe is escaped because split takes a
        // regex. p[0] always exists.
        String[] p = (texto == null ? "" : texto.trim()).split("\\|");
        String id = p[0].trim();
        boolean loop = false, seco = false, reinicia = false;
        for (int i = 1; i < p.length; i++) {
            switch (p[i].trim().toLowerCase(Locale.ROOT)) {
                case "loop" -> loop = true;
                case "seco" -> seco = true;
                case "reinicia" -> reinicia = true;
                // Unknown flags are ignored.
                default -> {}
            }
        }
        if (id.isEmpty() || id.equals("parar")) {
            parar(seco);
            return;
        }
        SoundEvent ev = evento(id);
        if (ev == null) return; // id desconhecido: mantem o que esta tocando
        Minecraft mc = Minecraft.m_91087_();
        // A request for the same track that is still playing only retargets the volume, so a
        // fade-out in progress turns back into a fade-in.
        if (!reinicia && atual != null && atual.id.equals(ev.m_11660_())
                && mc.m_91106_().m_120403_(atual)) {
            atual.irPara(VOLUME, ENTRA);
            querLoop = loop ? ev.m_11660_() : null;
            return;
        }
        // The current track is released before the new one is created, so the old and the new
        // never both sit in atual.
        soltarAtual(seco ? 0 : SAI);
        mc.m_91397_().m_120186_(); // so uma musica de cada vez
        // Passagem seca ja' entra no volume cheio; a suave parte do zero.
        atual = new Faixa(ev, loop, seco ? VOLUME : 0F, VOLUME, seco ? 0 : ENTRA);
        querLoop = loop ? ev.m_11660_() : null;
        mc.m_91106_().m_120367_(atual);
    }

    /** Cala tudo: seco = corte imediato. */
    public static void parar(boolean seco) {
        querLoop = null;
        soltarAtual(seco ? 0 : SAI_PARAR);
    }

    /** Manda a atual pra saída pelo tempo dado (ou corta na hora). */
    private static void soltarAtual(int ticks) {
        if (atual == null) return;
        if (ticks <= 0) {
            atual.cortar();
        } else {
            atual.irPara(0F, ticks);
            SAINDO.add(atual);
        }
        atual = null;
    }

    /** A faixa de treino atual esta tocando agora. */
    public static boolean tocando() {
        return atual != null && Minecraft.m_91087_().m_91106_().m_120403_(atual);
    }

    /** Resolve o id pelo registro de sons; ids nao registrados do
     *  namespace zenkaismp viram um evento criado na hora. */
    private static SoundEvent evento(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return null;
        SoundEvent registrado = BuiltInRegistries.f_256894_.m_7745_(rl);
        if (registrado != null) return registrado;
        return rl.m_135827_().equals("zenkaismp") ? SoundEvent.m_262824_(rl) : null;
    }

    /** Varre as saídas que terminaram e repõe a faixa de loop pedida
     *  quando a atual para de tocar. */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Drops fades that have finished or whose sound is no longer playing, so SAINDO does not
        // grow.
        SAINDO.removeIf(f -> f.m_7801_() || !mc.m_91106_().m_120403_(f));
        // A atual parou: se havia loop pedido e ha mundo, volta do zero.
        if (atual != null && !mc.m_91106_().m_120403_(atual)) {
            ResourceLocation volta = querLoop;
            // atual is cleared first, so without a loop request or a world it stays null. A
            // restart always loops and fades in from zero.
            atual = null;
            if (volta != null && mc.f_91073_ != null) {
                SoundEvent ev = evento(volta.toString());
                if (ev != null) {
                    atual = new Faixa(ev, true, 0F, VOLUME, ENTRA);
                    mc.m_91106_().m_120367_(atual);
                }
            }
        }
    }

    /** Qualquer musica vanilla chamada enquanto a nossa toca e'
     *  silenciada. */
    @SubscribeEvent
    public static void onSom(PlaySoundEvent event) {
        SoundInstance som = event.getSound();
        if (som == null || som instanceof Faixa) return;
        if (som.m_8070_() != SoundSource.MUSIC) return;
        if (atual != null) event.setSound(null);
        // se ainda nao toca nada, deixa a musica vanilla rolar quando precisar
    }

    /** Saiu/entrou no servidor: para na hora e esquece o pedido de loop. */
    @SubscribeEvent
    public static void onSair(ClientPlayerNetworkEvent.LoggingOut event) {
        parar(true);
        // parar only deals with atual, so tracks still fading out are cut here one by one.
        for (Faixa f : SAINDO) f.cortar();
        SAINDO.clear();
    }

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        // Only the current track is cut. Fades still in SAINDO are left to onTick.
        parar(true);
    }
}
