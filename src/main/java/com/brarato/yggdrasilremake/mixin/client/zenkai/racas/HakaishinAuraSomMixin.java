package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.sounds.AuraLoopSound;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraHakaishinParams;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.RegistryObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * O som de loop da aura: troca o arquivo do carregamento de ki pelo do Hakaishin e controla o
 * volume com uma rampa de entrada e de saída.
 */
@Mixin(value = AuraLoopSound.class, remap = false)
public abstract class HakaishinAuraSomMixin extends AbstractTickableSoundInstance {

    protected HakaishinAuraSomMixin(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }
    /**
     * This state belongs to one sound instance and is set once in the constructor.
     */
    @Unique private Player zenkairacas$dono;

    @Unique private boolean zenkairacas$nosso;

    @Unique private float zenkairacas$rampa;

    /**
     * Troca o som do carregamento de ki pelo loop da aura do Hakaishin quando o som está ligado e
     * o jogador usa a nossa aura.
     */
    @Redirect(method = "<init>",
            at = @At(value = "INVOKE", target = "Lnet/minecraftforge/registries/RegistryObject;get()Ljava/lang/Object;"),
            require = 0)
    private static Object zenkairacas$escolherArquivo(RegistryObject<?> original, Player player) {
        // Outro som: fica o arquivo original.
        if (original != MainSounds.KI_CHARGE_LOOP) {
            return original.get();
        }
        AuraHakaishinParams p = ClientAuraHakaishin.params();
        // This must stay the same test as in zenkairacas$marcar, so the Hakaishin file is always
        // the one that gets the ramp.
        if (p.som() && ClientAuraHakaishin.usaNossaAura(player)) {
            return ZenkaiItems.SND_HAKAISHIN_AURA_LOOP.get();
        }
        return original.get();
    }

    @Inject(method = "<init>", at = @At("TAIL"), require = 0, expect = 1)
    private void zenkairacas$marcar(Player player, CallbackInfo ci) {
        AuraHakaishinParams p = ClientAuraHakaishin.params();
        zenkairacas$dono = player;
        zenkairacas$nosso = p.som() && ClientAuraHakaishin.usaNossaAura(player);
        if (zenkairacas$nosso) {
            // Ramp and f_119573_ start at 0, so the first ticks fade in from silence.
            zenkairacas$rampa = 0.0F;
            f_119573_ = 0.0F;
        }
    }

    // Com a aura ativa a rampa sobe em somEntra segundos, sem ela desce em somSai segundos; o
    // volume é somVolume vezes a rampa, e o som segue a posição do dono. Com a rampa zerada e a
    // aura apagada, o tick original segue.
    @Inject(method = {"tick()V", "m_7788_()V"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zenkairacas$rampaDeVolume(CallbackInfo ci) {
        if (zenkairacas$nosso && zenkairacas$dono != null) {
            // When m_213877_ is true the original tick runs instead.
            if (zenkairacas$dono.m_213877_()) return;
            AuraHakaishinParams p = ClientAuraHakaishin.params();
            StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, zenkairacas$dono).orElse(null);
            // A permanent aura counts as active, just like a charging one.
            boolean ativa = stats != null
                    && (stats.getStatus().isAuraActive() || stats.getStatus().isPermanentAura());
            float passo = ativa
                    ? passoPorTick(p.somEntra())
                    : -passoPorTick(p.somSai());
            // The ramp is clamped to 0..1.
            zenkairacas$rampa = Math.max(0.0F, Math.min(1.0F, zenkairacas$rampa + passo));
            // Once the ramp has faded fully with the aura off, the original tick takes over.
            if (!ativa && zenkairacas$rampa <= 0.0F) {
                return;
            }
            f_119573_ = p.somVolume() * zenkairacas$rampa;
            f_119575_ = zenkairacas$dono.m_20185_();
            f_119576_ = zenkairacas$dono.m_20186_();
            f_119577_ = zenkairacas$dono.m_20189_();
            // Cancelling keeps the original tick from overwriting these values.
            ci.cancel();
        }
    }

    @Unique
    private static float passoPorTick(float segundos) {
        // At 20 ticks per second, 0.5 s gives 1 / 10 = 0.1 per tick, a full ramp in 10 ticks. Zero
        // or negative seconds give 1, an instant jump.
        return segundos <= 0.0F ? 1.0F : 1.0F / (segundos * 20.0F);
    }
}
