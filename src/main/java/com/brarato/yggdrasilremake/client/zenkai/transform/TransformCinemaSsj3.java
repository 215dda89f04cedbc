/*
 * Runs the client side of the SSJ3 cutscene. plano samples one of three keyframe tables: PRE by
 * scene seconds, REVEAL for the first 5.5 s after the burst, and FINAL after that. Each tick maps
 * a phase-local tick to an absolute one through the script offset, sends the camera shot and fires
 * scheduled shakes and sounds. The visual stage from the script selects which form's colors and
 * aura strength apply. overlay draws the white flashes, the letterbox and the speaker caption.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CenaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj3Script;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class TransformCinemaSsj3 {
   private static final float[][] PRE = new float[][]{
      {0.0F, 4.3F, 1.65F, 18.0F, 43.0F},
      {5.7F, 3.8F, 1.65F, 8.0F, 39.0F},
      {6.5F, 5.0F, 1.45F, 4.0F, 52.0F},
      {11.0F, 4.0F, 1.65F, -12.0F, 41.0F},
      {13.7F, 3.8F, 1.55F, -8.0F, 39.0F},
      {14.5F, 5.5F, 1.40F, 8.0F, 53.0F},
      {19.0F, 4.2F, 1.65F, 20.0F, 41.0F},
      {28.0F, 3.5F, 1.65F, 10.0F, 34.0F},
      {31.4F, 2.6F, 1.65F, 3.0F, 30.0F},
      {34.0F, 4.8F, 1.40F, 12.0F, 48.0F},
      {40.0F, 4.0F, 1.45F, 25.0F, 40.0F},
      {44.0F, 2.4F, 1.55F, 8.0F, 29.0F},
      {49.0F, 7.2F, 2.60F, -18.0F, 63.0F},
      {56.0F, 8.5F, 3.70F, 25.0F, 65.0F},
      {61.0F, 4.8F, 1.60F, 45.0F, 42.0F},
      {65.0F, 2.45F, 1.60F, 8.0F, 29.0F},
      {69.0F, 3.1F, 1.50F, 0.0F, 33.0F},
      {74.0F, 6.2F, 1.60F, 10.0F, 56.0F},
      {75.0F, 6.5F, 1.60F, 12.0F, 58.0F}
   };
   private static final float[][] REVEAL = new float[][]{
      {0.0F, 5.6F, 1.4F, 145.0F, 54.0F},
      {2.0F, 5.1F, 1.5F, 156.0F, 44.0F},
      {5.49F, 4.5F, 1.6F, 170.0F, 39.0F}
   };
   private static final float[][] FINAL = new float[][]{
      {5.5F, 4.3F, 1.65F, 24.0F, 40.0F},
      {8.0F, 3.3F, 1.65F, 12.0F, 33.0F},
      {12.0F, 3.1F, 1.65F, 6.0F, 32.0F},
      {14.5F, 4.3F, 1.5F, 12.0F, 42.0F}
   };

   public static TransformCinemaSsj2Motion.Plano plano(float t, float burst) {
      // REVEAL ends at 5.49 and FINAL starts at 5.5, both keyed by burst seconds. The angle jumps
      // from about 170 to 24 at the switch.
      float[][] points = burst < 0.0F ? PRE : (burst < 5.5F ? REVEAL : FINAL);
      float time = burst < 0.0F ? t : burst;
      return new TransformCinemaSsj2Motion.Plano(TransformCinemaSsj2Motion.sample(points, time, 1), TransformCinemaSsj2Motion.sample(points, time, 2), TransformCinemaSsj2Motion.sample(points, time, 3), TransformCinemaSsj2Motion.sample(points, time, 4));
   }

   private static void camera(float t, float burst, boolean cut) {
      TransformCinemaSsj2Motion.Plano p = plano(t, burst);
      CenaS2C msg = CenaS2C.jogador(p.distancia(), p.altura(), p.angulo(), 2200);
      ClientCena.aceitar(cut ? msg.comCorte() : msg);
   }

   public static void iniciarCamera() {
      camera(TransformCinemaClient.roteiro(), -1.0F, true);
   }

   public static void impacto() {
      // The 75 has no effect here, because a burst of 0 selects REVEAL at time 0.
      camera(75.0F, 0.0F, true);
   }

   public static double fov(float t, float burst) {
      return plano(t, burst).fov() + (burst < 0.0F ? 0.0 : 9.0 * Math.pow(Math.max(0.0F, 1.0F - burst / 0.55F), 2.0));
   }

   public static void tick(int local, int burst) {
      int absolute = local + TransformCinemaSsj3Script.offset(TransformCinemaClient.faseSsj3());
      // A cut is requested only at burst tick 110, which is 5.5 s, exactly where plano switches
      // from REVEAL to FINAL.
      camera(absolute / 20.0F, burst < 0 ? -1.0F : burst / 20.0F, burst == 110);
      if (burst < 0) {
         // Ticks 120 and 280 are 6 s and 14 s, matching the two pre-burst flashes in overlay.
         if (absolute == 120 || absolute == 280) {
            TransformCinemaAudio.demonstracao();
            ClientCinema.aceitar(CinemaS2C.tremor(9, 0.65F));
         }

         float power = TransformCinemaSsj3Script.esforco(absolute / 20.0F);
         // Shakes every 16 ticks from 40 s on. The strength grows with the square of the script's
         // effort value.
         if (absolute >= 800 && absolute % 16 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(16, 0.08F + 0.8F * power * power));
         }

         // Since 820 is not a multiple of 100, the first spark is at tick 900.
         if (absolute >= 820 && absolute % 100 == 0) {
            TransformCinemaAudio.centelha();
         }
      } else if (burst >= 24 && burst < 80 && burst % 20 == 0) {
         ClientCinema.aceitar(CinemaS2C.tremor(15, 0.55F * (1.0F - burst / 85.0F)));
      }

   }

   public static int visual() {
      return TransformCinemaSsj3Script.visual(TransformCinemaClient.roteiro(), TransformCinemaClient.explosao() >= 0.0F);
   }

   public static String grupoVisual() {
      return visual() == 1 ? "ssgrades" : "supersaiyan";
   }

   public static String formaVisual() {
      // Any stage other than 0–2, including a negative one, maps to the last form.
      switch (visual()) {
         case 0:
            return "";
         case 1:
            return "supersaiyan";
         case 2:
            return "supersaiyan2";
         default:
            return "supersaiyan3";
      }
   }

   public static float[] corVisual(com.dragonminez.common.stats.character.Character personagem, int channel) {
      // Channel 0 is the first eye, channel 1 the second eye, and any other value the hair.
      float[] base = channel == 0
         ? personagem.getRgbEye1Color()
         : (channel == 1 ? personagem.getRgbEye2Color() : personagem.getRgbHairColor());
      if (visual() == 0) {
         return base;
      } else {
         // A missing group, a missing form or an empty color string all fall back to the
         // character's own color.
         FormConfig group = ConfigManager.getFormGroup("saiyan", grupoVisual());
         FormConfig.FormData form = group == null ? null : group.getForm(formaVisual());
         if (form == null) {
            return base;
         } else if (channel == 0) {
            return form.getEye1Color().isEmpty() ? base : form.getRgbEye1Color();
         } else if (channel == 1) {
            return form.getEye2Color().isEmpty() ? base : form.getRgbEye2Color();
         } else {
            // A null override flag counts as no override.
            return Boolean.TRUE.equals(form.hasHairColorOverride()) ? form.getRgbHairColor() : base;
         }
      }
   }

   public static float aura() {
      if (visual() == 0) {
         return 0.0F;
      } else {
         float t = TransformCinemaClient.roteiro();
         // This scales the burst to seconds; only its sign matters below.
         float burst = TransformCinemaClient.explosao() / 20.0F;
         // Holds at 0.72 after the burst; before it the value runs from 0.45 up with the script
         // effort.
         return burst >= 0.0F ? 0.72F : 0.45F + 0.55F * TransformCinemaSsj3Script.esforco(t);
      }
   }

   public static void overlay(GuiGraphics g, float t, float burst) {
      Minecraft mc = Minecraft.m_91087_();
      int w = g.m_280182_();
      int h = g.m_280206_();
      // Before the burst there are two flashes, at 6 s lasting 0.35 s and at 14 s lasting 0.4 s.
      // After it, one flash covers the first 0.55 s.
      int flash = burst < 0.0F
         ? Math.max(flash(t - 6.0F, 0.35F), flash(t - 14.0F, 0.4F))
         : flash(burst, 0.55F);
      if (flash > 0) {
         g.m_280509_(0, 0, w, h, flash << 24 | 16777215);
      }

      String caption = TransformCinemaSsj3Script.legenda(t, burst);
      // The wrap width is the screen width minus 32, kept between 80 and 520.
      List<FormattedCharSequence> lines = mc.f_91062_.m_92923_(Component.m_237113_(caption), Math.max(80, Math.min(520, w - 32)));
      // An empty caption counts as zero lines whatever the splitter returns, so the bottom bar
      // shrinks to its minimum.
      int i = caption.isEmpty() ? 0 : lines.size();
      Objects.requireNonNull(mc.f_91062_);
      int bottom = alturaLegenda(h, i, 9);
      // The top bar is a fixed 11.5% of the height; the bottom bar grows to fit the caption.
      g.m_280509_(0, 0, w, Math.round(h * 0.115F), -16777216);
      g.m_280509_(0, h - bottom, w, h, -16777216);
      if (!caption.isEmpty() && mc.f_91074_ != null) {
         String speaker = mc.f_91074_.m_5446_().getString();
         int y = h - bottom + 5;
         // The player's name is centred 5 pixels inside the bottom bar, and the caption lines
         // follow 13 pixels lower, 9 pixels apart.
         g.m_280056_(mc.f_91062_, speaker, (w - mc.f_91062_.m_92895_(speaker)) / 2, y, -4724, false);
         Objects.requireNonNull(mc.f_91062_);
         y += 9 + 4;

         for (FormattedCharSequence line : lines) {
            g.m_280649_(mc.f_91062_, line, (w - mc.f_91062_.m_92724_(line)) / 2, y, -1, false);
            Objects.requireNonNull(mc.f_91062_);
            y += 9;
         }
      }

   }

   public static int alturaLegenda(int height, int lines, int lineHeight) {
      // The extra line makes room for the speaker name. At a height of 480 the minimum is 55, so
      // three lines (51) keep 55 and four lines give 60.
      return Math.max(Math.round(height * 0.115F), lines == 0 ? 0 : (lines + 1) * lineHeight + 15);
   }

   public static int flash(float age, float duration) {
      if (!(age < 0.0F) && !(age >= duration)) {
         float u = 1.0F - age / duration;
         // The brightness falls quadratically over the duration: at age 0.175 of 0.35, u is 0.5
         // and the alpha is 64.
         return Math.round(255.0F * u * u);
      } else {
         return 0;
      }
   }
}
