/*
 * Drives the client side of a two-phase cutscene, where burst is negative before the burst and
 * counts from it afterwards. Each tick asks TransformCinemaSsj2Motion for a camera shot and sends
 * it, then fires sounds and shakes at fixed ticks. The remaining methods turn the scene time t or
 * the burst time into values for the field of view, the backdrop, the cut and hair effects and the
 * screen tints. overlay draws those tints and the letterbox bars.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CenaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import net.minecraft.client.gui.GuiGraphics;

public final class TransformCinemaSsj2 {
   /**
    * This is the end of both the backdrop window and the red fill, and it matches the 24.8 s
    * keyframe in the pre-burst camera table.
    */
   public static final float FIM_FUNDO = 24.8F;

   private static void plano(float distancia, float altura, float angulo, boolean corte) {
      CenaS2C cena = CenaS2C.jogador(distancia, altura, angulo, 1200);
      ClientCena.aceitar(corte ? cena.comCorte() : cena);
   }

   public static void iniciarImpacto() {
      TransformCinemaSsj2Motion.Plano p = TransformCinemaSsj2Motion.plano(30.0F, 0.0F);
      plano(p.distancia(), p.altura(), p.angulo(), true);
   }

   public static void tick(int tick, int burst) {
      // Ticks become seconds at 20 per second; -1 keeps the motion on its pre-burst table.
      TransformCinemaSsj2Motion.Plano p = TransformCinemaSsj2Motion.plano(tick / 20.0F, burst < 0 ? -1.0F : burst / 20.0F);
      plano(p.distancia(), p.altura(), p.angulo(), false);
      if (burst < 0) {
         if (tick == 440) {
            TransformCinemaAudio.corteSsj2();
         }

         if (tick == 500 || tick == 560) {
            TransformCinemaAudio.centelha();
         }

         // Shakes every 12 ticks from tick 492. The strength rises linearly from 0.12 to 0.27 at
         // tick 600 and then holds.
         if (tick >= 490 && tick % 12 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(12, 0.12F + 0.15F * Math.min(1.0F, (tick - 490) / 110.0F)));
         }
      } else {
         // Four shakes at burst ticks 20, 40, 60 and 80, weakening with time; at 20 the strength
         // is 0.65 × (1 − 20/110) ≈ 0.53.
         if (burst >= 20 && burst < 100 && burst % 20 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(15, 0.65F * (1.0F - burst / 110.0F)));
         }

         // The spark sounds at burst ticks 0, 80, 160 and 240.
         if (burst < 260 && burst % 80 == 0) {
            TransformCinemaAudio.centelha();
         }
      }

   }

   public static double fov(float t, float burst) {
      // burst here is in seconds: the kick adds 8 degrees at the burst and falls quadratically to
      // 0 by 0.45 s.
      double kick = burst < 0.0F ? 0.0 : 8.0 * Math.pow(Math.max(0.0F, 1.0F - burst / 0.45F), 2.0);
      return TransformCinemaSsj2Motion.plano(t, burst).fov() + kick;
   }

   public static boolean fundoAtivo(float t) {
      return t >= 21.0F && t < FIM_FUNDO;
   }

   public static boolean isolarCenario() {
      // Isolation needs an active cinema. The arcos mode is checked first, then ssj4, and only
      // then the ssj2 backdrop window.
      return TransformCinemaClient.ativa()
         && (
            TransformCinemaClient.arcos()
               ? TransformCinemaArcos.isolarCenario()
               : (
                  TransformCinemaClient.ssj4()
                     ? TransformCinemaSsj4Script.backdrop(TransformCinemaClient.segundos(), TransformCinemaClient.explosao() >= 0.0F)
                     : TransformCinemaClient.ssj2() && fundoAtivo(TransformCinemaClient.segundos())
               )
         );
   }

   public static float fundoVermelhoAlpha(float t) {
      return t >= 22.0F && t < FIM_FUNDO ? 1.0F : 0.0F;
   }

   public static float cortePonta(float t) {
      // Rises linearly from 0 at 22.0 s to 1 at 22.16 s.
      return Math.max(0.0F, Math.min(1.0F, (t - 22.0F) / 0.16F));
   }

   public static float corteAbertura(float t) {
      float u = Math.max(0.0F, Math.min(1.0F, (t - 22.5F) / 0.85F));
      // Smoothstep from 22.5 s to 23.35 s.
      return u * u * (3.0F - 2.0F * u);
   }

   public static float[] ziper(float t) {
      float u = corteAbertura(t);
      float width = 12.0F * u;
      float end = -1.6F + 7.6F * u;
      // Width and end both grow with the opening. At u = 0 every even slot is -1.6 and every odd
      // slot is 0.88, so all values start together.
      return new float[]{-1.6F - 0.55F * width, 0.88F - width, -1.6F + 0.55F * width, 0.88F + width, end, -0.55F * end};
   }

   public static float impulsoCabelo(float t) {
      // A half sine over 22.0–22.6 s that peaks at 0.12 at 22.3 s.
      return !(t < 22.0F) && !(t >= 22.6F) ? 0.12F * (float)Math.sin((t - 22.0F) / 0.6F * Math.PI) : 0.0F;
   }

   public static int brancoAlpha(float burst) {
      if (!(burst < 0.0F) && !(burst >= 0.32F)) {
         // Stays fully opaque for 0.04 s, then fades quadratically to 0 at 0.32 s. At 0.18 s the
         // fade is 0.5, so the result is 64.
         float fade = Math.max(0.0F, Math.min(1.0F, (burst - 0.04F) / 0.28F));
         return Math.round(255.0F * (1.0F - fade) * (1.0F - fade));
      } else {
         return 0;
      }
   }

   public static int douradoAlpha(float t, float burst) {
      if (!(burst < 0.0F) && !(t >= 43.0F)) {
         if (burst < 0.35F) {
            return (int)(150.0F * (1.0F - burst / 0.35F));
         } else if (burst >= 8.0F) {
            return 0;
         } else {
            // A narrow triangular pulse every 1.25 s, peaking 0.12 s into each period. At burst
            // 1.37 the pulse is 1 and the alpha is 55 × (1 − 1.37/8) ≈ 45.
            float pulse = Math.max(0.0F, 1.0F - Math.abs(burst % 1.25F - 0.12F) / 0.12F);
            return (int)(pulse * 55.0F * Math.max(0.0F, 1.0F - burst / 8.0F));
         }
      } else {
         return 0;
      }
   }

   public static void overlay(GuiGraphics g, float t, float burst) {
      int w = g.m_280182_();
      int h = g.m_280206_();
      int dourado = douradoAlpha(t, burst);
      if (dourado > 0) {
         // The alpha goes in the top byte, the RGB in the low 24 bits.
         g.m_280509_(0, 0, w, h, dourado << 24 | 0xffed8c);
      }

      int branco = brancoAlpha(burst);
      if (branco > 0) {
         // Drawn after the gold tint, so white covers it.
         g.m_280509_(0, 0, w, h, branco << 24 | 16777215);
      }

      // Each bar is 8.5% of the screen height and at least 1 pixel.
      int barra = Math.max(1, (int)(h * 0.085F));
      g.m_280509_(0, 0, w, barra, -16777216);
      g.m_280509_(0, h - barra, w, h, -16777216);
   }
}
