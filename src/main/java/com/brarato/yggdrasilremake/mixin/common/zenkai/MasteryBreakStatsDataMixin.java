package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryBreak;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryBreakDono;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryBreakVista;
import com.brarato.yggdrasilremake.common.zenkai.masterybreak.MasteryCap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Maestria acima de 100% no {@code StatsData}: amarra o dono às maestrias, amplia o teto da
 * razão no bônus de atributos e leva o fator do mastery break e a maestria via boss do
 * servidor ao cliente pelo save/load.
 */
@Mixin(value = StatsData.class, remap = false)
public abstract class MasteryBreakStatsDataMixin implements MasteryBreakVista {

    /** Fator do mastery break recebido do servidor (lado cliente). */
    @Unique private volatile double zenkaismp$masteryBreakFator;

    /** Maestria extra via boss recebida do servidor (lado cliente). */
    @Unique private volatile int zenkaismp$bossMastery;

    /** Troca o 1º argumento de {@code Math.min} em {@code applyMasteryStatBonus} pelo teto ampliado. */
    @ModifyArg(method = "applyMasteryStatBonus", at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(DD)D"), index = 0)
    private double zenkaismp$tetoDaRazao(double teto) {
        // Only the first argument changes and the result is still the smaller of the two. Every
        // Math.min(DD) call in applyMasteryStatBonus is affected.
        return MasteryCap.razaoMaxima((StatsData) (Object) this, teto);
    }

    @Override public double zenkaismp$masteryBreakFatorVisto() { return zenkaismp$masteryBreakFator; }

    @Override public int zenkaismp$bossMasteryVisto() { return zenkaismp$bossMastery; }

    /** Amarra o dono às duas coleções de maestria ao criar o StatsData. */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void zenkaismp$amarrarDonoDaMaestria(Player player, CallbackInfo ci) {
        // At RETURN, the character and both mastery collections already exist; until this runs,
        // their owner stays null.
        StatsData self = (StatsData) (Object) this;
        ((MasteryBreakDono) self.getCharacter().getFormMasteries()).zenkaismp$amarrarDono(self);
        ((MasteryBreakDono) self.getCharacter().getStackFormMasteries()).zenkaismp$amarrarDono(self);
    }

    /** Só no servidor: grava nível, fator e maestria via boss dentro do tag salvo. */
    @Inject(method = "save", at = @At("RETURN"))
    private void zenkaismp$gravarMasteryBreak(CallbackInfoReturnable<CompoundTag> cir) {
        Player p = ((StatsData) (Object) this).getPlayer();
        // With no player nothing is written, and the saved tag has no ZenkaiMasteryBreak entry.
        if (p == null || p.m_9236_().f_46443_) return;
        int nivel = MasteryBreak.nivelNoServidor(p.m_20148_());
        CompoundTag t = new CompoundTag(); t.m_128405_("Nivel", nivel);
        t.m_128347_("Fator", MasteryBreak.fatorDoNivel(nivel));
        t.m_128405_("BossExtra", MasteryCap.noServidor(p.m_20148_()));
        // It is added to the very tag that save returns, so it travels wherever that tag goes.
        cir.getReturnValue().m_128365_("ZenkaiMasteryBreak", t);
    }

    /** Só no cliente: lê o tag gravado pelo servidor (fator mínimo 1.0, boss mínimo 0). */
    @Inject(method = "load", at = @At("HEAD"))
    private void zenkaismp$lerMasteryBreak(CompoundTag nbt, CallbackInfo ci) {
        // An absent entry leaves the current values as they are rather than resetting them.
        if (nbt == null || !nbt.m_128441_("ZenkaiMasteryBreak")) return;
        Player p = ((StatsData) (Object) this).getPlayer();
        if (p == null || !p.m_9236_().f_46443_) return;
        CompoundTag t = nbt.m_128469_("ZenkaiMasteryBreak");
        // Values below the minimum are raised: Fator 0.5 reads as 1.0 and BossExtra -3 as 0.
        this.zenkaismp$masteryBreakFator = Math.max(1.0, t.m_128459_("Fator"));
        this.zenkaismp$bossMastery = Math.max(0, t.m_128451_("BossExtra"));
    }

    /** Leva os valores junto em {@code StatsData.copyFrom}. */
    @Inject(method = "copyFrom", at = @At("RETURN"))
    private void zenkaismp$copiarMasteryBreak(StatsData other, CallbackInfo ci) {
        // This copies whatever other holds, including 0.0 and 0 when other never loaded a tag; the
        // 1.0 minimum is not applied here.
        this.zenkaismp$masteryBreakFator = ((MasteryBreakVista) other).zenkaismp$masteryBreakFatorVisto();
        this.zenkaismp$bossMastery = ((MasteryBreakVista) other).zenkaismp$bossMasteryVisto();
    }
}
