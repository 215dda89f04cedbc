/*
 * Makes the local player's hair follow a transformation scene on the client by hooking two
 * HairStyleResolver methods that read shared scene state from TransformCinemaClient and
 * TransformCinemaAnimation. The static HEAD hook on getPublishedBaseColor replaces the published
 * hair colour. It uses the SSJ3 visual colour, or a blend of the origin colour and the target
 * form's override colour. The RETURN hook on resolve copies every field of the Resolved record
 * into locals. It then adjusts them in a fixed order: Arcos growth, dark king colour, one per-form
 * scene branch, the SSJ4 charge reset and the legendary floor. Finally it writes all of them back.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.hair.HairStyleResolver;
import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.hair.CustomHair;
import com.dragonminez.common.hair.HairStyleSlot;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TransformacaoLendaria;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaAnimation;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaColor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaDarkKing;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSaiyajinCabelo;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj2;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj3;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj3Script;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cabelo segue a cena: ajusta estilo, cor e carga de ki do cabelo durante a transformação.
 *
 * - remap=false: HairStyleResolver é classe do DragonMineZ.
 */
@Mixin(value = HairStyleResolver.class, remap = false)
public class TransformCinemaHairMixin {

    /** cor do CABELO publicada pra chibi/overlay, na cena usa a cor da transform. */
    @Inject(method = "getPublishedBaseColor(IJ)[F", at = @At("HEAD"), cancellable = true)
    private static void baseSincronizada(int entityId, long gameTime, CallbackInfoReturnable<float[]> cir) {
        // SSJ4 and Arcos scenes keep whatever colour the resolver computes.
        if (TransformCinemaClient.ssj4() || TransformCinemaClient.arcos()) return; // SSJ4/Arcos usam a cor padrão
        LocalPlayer eu = Minecraft.m_91087_().f_91074_;
        // Only the client's own player is recoloured; a missing player or any other entity id
        // keeps the original colour.
        if (eu == null || eu.m_19879_() != entityId) return;
        if (!TransformCinemaAnimation.usa(eu)) return;
        // SSJ3 returns here even when stats are absent, so the override chain below never runs for
        // SSJ3.
        if (TransformCinemaClient.ssj3()) {
            StatsProvider.get(StatsCapability.INSTANCE, eu).ifPresent(d -> cir.setReturnValue(
                    TransformCinemaSsj3.corVisual(d.getCharacter(), 2))); // 2 = cabelo
            return;
        }
        // Outside SSJ2, the override stops once the explosion time is zero or more, so the
        // resolver's colour returns after the burst. SSJ2 keeps overriding before and after it.
        if (!TransformCinemaClient.ssj2() && TransformCinemaClient.explosao() >= 0f) return;
        FormConfig gFc = ConfigManager.getFormGroup("saiyan", TransformCinemaClient.grupo());
        FormConfig.FormData fmcor = gFc == null ? null : gFc.getForm(TransformCinemaClient.forma());
        // A missing group, a missing form, or an override flag that is false or null all leave the
        // original colour.
        if (fmcor == null || !Boolean.TRUE.equals(fmcor.hasHairColorOverride())) return;
        // Without stats, ifPresent sets nothing and the original return value stands.
        StatsProvider.get(StatsCapability.INSTANCE, eu).ifPresent(d -> {
            float[] base = TransformCinemaClient.corOrigem(d.getCharacter(), 2);
            cir.setReturnValue(TransformCinemaColor.misturar(base, fmcor.getRgbHairColor(), TransformCinemaClient.pulsoCor()));
        });
    }

    /**
     * Mutates the Resolved instance passed in and never calls setReturnValue.
     */
    @Inject(method = "resolve", at = @At("RETURN"))
    private void cabelo(Player alvo, StatsData stats, HairStyleResolver.Resolved r, CallbackInfoReturnable<HairStyleResolver.Resolved> cir) {
        // Only client-side players are changed; other Player instances keep the resolver's result
        // untouched.
        if (!(alvo instanceof AbstractClientPlayer eu)) return;
        com.dragonminez.common.stats.character.Character character = stats.getCharacter();
        // Each stage below overwrites these locals, so a later stage wins over an earlier one for
        // the same field.
        HairStyleResolver.Resolved out = r;
        CustomHair from = out.from, to = out.to;
        HairStyleSlot fromS = out.fromSlot, toS = out.toSlot;
        float factor = out.factor;
        float rise = out.kiChargeProgress;
        float[] cf = out.rgbFrom, ct = out.rgbTo;
        boolean ff = out.forceColorFrom, ft = out.forceColorTo;

        // [saiyajin] Arcos: cabelo cresce rumo ao longo (supersaiyan3) mantendo a cor de origem.
        if (TransformCinemaClient.arcos() && TransformCinemaSaiyajinCabelo.cresce(eu)) {
            HairStyleResolver.StyleChoice longoSaiyajin = HairStyleResolver.formStyle(eu, character, "supersaiyan", "supersaiyan3");
            // The target colour copies the source colour, so the hair grows in length while
            // keeping its origin colour. With no long style available, nothing changes.
            if (temCabelo(longoSaiyajin)) { to = longoSaiyajin.hair(); toS = longoSaiyajin.slot(); factor = TransformCinemaSaiyajinCabelo.fator(); ct = cf; ft = ff; }
        }

        // [daima] dark king: cor própria do cabelo nos dois lados.
        float[] corA = TransformCinemaClient.arcos() ? TransformCinemaDaimaDarkKing.cabeloDoA(eu, character) : null;
        // Runs after the Arcos step, so the dark king colour replaces the origin colour copied
        // there on both sides.
        if (corA != null) { ct = corA; cf = corA; ft = true; ff = true; }

        // The three branches are mutually exclusive, and only the first matching one runs.
        if (!TransformCinemaClient.ssj4() && !TransformCinemaClient.arcos()) {
            if (TransformCinemaAnimation.usa(eu) && TransformCinemaClient.ssj3()) {
                // SSJ3: geometria da forma visual; cresce durante o roteiro até a explosão.
                boolean explodiu = TransformCinemaClient.explosao() >= 0f;
                // Visual 0 means the character's own base hair in the BASE slot. Any other value
                // looks up the style for the visual group and form.
                HairStyleResolver.StyleChoice geo = TransformCinemaSsj3.visual() == 0
                        ? new HairStyleResolver.StyleChoice(character.getHairBase(), HairStyleSlot.BASE)
                        : HairStyleResolver.formStyle(eu, character, TransformCinemaSsj3.grupoVisual(), TransformCinemaSsj3.formaVisual());
                // From and to are the same style, so no morph shows. If the geometry has no hair,
                // to collapses onto the existing from.
                if (temCabelo(geo)) { from = geo.hair(); fromS = geo.slot(); to = from; toS = fromS; }
                else { to = from; toS = fromS; }
                factor = 0f;
                // Growth starts only before the explosion and at script time 64 or later, and only
                // if the long style exists. Otherwise factor stays 0.
                if (!explodiu && TransformCinemaClient.roteiro() >= 64f) { // cresce durante o roteiro
                    HairStyleResolver.StyleChoice grow = HairStyleResolver.formStyle(eu, character, "supersaiyan", "supersaiyan3");
                    if (temCabelo(grow)) {
                        to = grow.hair(); toS = grow.slot();
                        factor = TransformCinemaSsj3Script.cabelo(TransformCinemaClient.roteiro(), false);
                    }
                }
                cf = ct = TransformCinemaSsj3.corVisual(character, 2); ff = ft = true;
                // The charge holds at 0.25 after the explosion; before it, the script's effort
                // curve drives it.
                rise = explodiu ? 0.25f : TransformCinemaSsj3Script.esforco(TransformCinemaClient.roteiro());
            } else if (TransformCinemaAnimation.usa(eu) && TransformCinemaClient.ssj2()) {
                // SSJ2: sem crescimento; antes da explosão usa a forma de origem, depois a forma alvo.
                boolean explodiu = TransformCinemaClient.explosao() >= 0f;
                String g = explodiu ? TransformCinemaClient.grupo() : TransformCinemaClient.grupoOrigem();
                String fo = explodiu ? TransformCinemaClient.forma() : TransformCinemaClient.formaOrigem();
                // If the chosen group or form name is null or empty, the character's base hair is
                // used.
                HairStyleResolver.StyleChoice cur = (g != null && !g.isEmpty() && fo != null && !fo.isEmpty())
                        ? HairStyleResolver.formStyle(eu, character, g, fo)
                        : new HairStyleResolver.StyleChoice(character.getHairBase(), HairStyleSlot.BASE);
                if (temCabelo(cur)) { from = cur.hair(); fromS = cur.slot(); to = from; toS = fromS; } else { to = from; toS = fromS; }
                factor = 0f; // sem crescimento
                rise = explodiu ? 1f : TransformCinemaSsj2.impulsoCabelo(TransformCinemaClient.segundos());
                // The colour starts as the origin colour. After the explosion, it changes only if
                // the target form has a hair colour override, and both sides then share it.
                cf = TransformCinemaClient.corOrigem(character, 2); ff = true;
                if (explodiu) {
                    // depois da explosão usa a cor da forma alvo, se ela tiver override.
                    FormConfig grp = ConfigManager.getFormGroup("saiyan", TransformCinemaClient.grupo());
                    FormConfig.FormData fm = grp == null ? null : grp.getForm(TransformCinemaClient.forma());
                    if (fm != null && Boolean.TRUE.equals(fm.hasHairColorOverride())) { cf = fm.getRgbHairColor(); }
                }
                ct = cf; ft = ff;
            } else if (TransformCinemaAnimation.usa(eu)) {
                // [transform] o cabelo cresce rumo à forma alvo no preparo; no recuo a carga baixa com a queda.
                float tPrep = TransformCinemaClient.tempo();
                float tExp = TransformCinemaClient.explosao();
                // Before the explosion the charge is min(1, tPrep/70), so tPrep 35 gives 0.5.
                // After it the charge is max(0.15, 1 - tExp/65), so tExp 26 gives 0.6 and it
                // floors at 0.15 from about tExp 55.
                rise = tExp < 0f ? Math.min(1f, tPrep / 70f) : Math.max(0.15f, 1f - tExp / 65f);
                // After the explosion, style and colour stay as resolved; only the charge changes.
                if (tExp < 0f) {
                    HairStyleResolver.StyleChoice cur = HairStyleResolver.formStyle(eu, character, TransformCinemaClient.grupo(), TransformCinemaClient.forma());
                    if (temCabelo(cur)) {
                        to = cur.hair(); toS = cur.slot();
                        // The factor is clamped to the range 0 to 0.92. For example, tPrep 18
                        // gives 0, tPrep 62 gives 0.5, and it reaches the 0.92 cap near tPrep 99.
                        factor = Math.min(0.92f, Math.max(0f, (tPrep - 18f) / 88f));
                        // mistura a cor de origem com a da forma alvo no passo do pulso da cena.
                        FormConfig grpCor = ConfigManager.getFormGroup("saiyan", TransformCinemaClient.grupo());
                        FormConfig.FormData fmCor = grpCor == null ? null : grpCor.getForm(TransformCinemaClient.forma());
                        if (fmCor != null && Boolean.TRUE.equals(fmCor.hasHairColorOverride())) {
                            cf = TransformCinemaColor.misturar(TransformCinemaClient.corOrigem(character, 2), fmCor.getRgbHairColor(), TransformCinemaClient.pulsoCor());
                            ff = true;
                        }
                        // Even without an override, the target colour copies the source colour, so
                        // both sides match.
                        ct = cf; ft = ff;
                    }
                }
            }
        }

        // SSJ4: sem carga no cabelo depois da explosão.
        if (TransformCinemaClient.ssj4() && TransformCinemaAnimation.usa(eu) && TransformCinemaClient.explosao() >= 0f) {
            // Zeroes the charge, but the legendary floor applied right after can still raise it.
            rise = 0f;
        }

        // carga da transformação lendária, nunca menor que a atual.
        rise = Math.max(rise, TransformacaoLendaria.cargaCabelo(eu, Minecraft.m_91087_().m_91296_()));

        // The write-back must stay last so that every stage's result reaches the Resolved record.
        out.from = from;
        out.to = to;
        out.fromSlot = fromS;
        out.toSlot = toS;
        out.factor = factor;
        out.rgbFrom = cf;
        out.rgbTo = ct;
        out.forceColorFrom = ff;
        out.forceColorTo = ft;
        out.kiChargeProgress = rise;
    }

    /** true se a escolha tem um cabelo não vazio. */
    @Unique
    private static boolean temCabelo(HairStyleResolver.StyleChoice s) {
        // Null choices, null hair and empty hair all count as no hair, so callers keep their
        // previous style.
        return s != null && s.hair() != null && !s.hair().isEmpty();
    }
}
