/*
 * Computes the world time of day shown during transformation cutscenes, relative to a start time
 * that iniciar stores and both other methods read. horaSsj3 eases the real time toward the nearest
 * time of day equal to 18000, while hora follows a fixed keyframe track and then eases back to the
 * real time.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

public final class TransformCinemaSky {
   private static long inicio;

   public static void iniciar(long hora) {
      inicio = hora;
   }

   public static long horaSsj3(long real, float seconds, float burst) {
      if (seconds < 40.0F) {
         return real;
      } else {
         float u = Math.max(0.0F, Math.min(1.0F, (seconds - 40.0F) / 33.0F));
         // Smoothstep: u goes from 0 at 40 s to 1 at 73 s with zero slope at both ends; burst then
         // fades it out, fully by 90.
         u = u * u * (3.0F - 2.0F * u);
         if (burst >= 0.0F) {
            u *= Math.max(0.0F, 1.0F - burst / 90.0F);
         }

         long clock = Math.floorMod(inicio, 24000);
         // This is the signed wrap-around distance from the start time of day to 18000, in
         // [-12000, 12000); a start of 20000 gives -2000.
         long delta = Math.floorMod(18000L - clock + 12000L, 24000) - 12000L;
         long target = inicio + delta;
         return real + Math.round((target - real) * u);
      }
   }

   public static long hora(long real, float t, float explosao) {
      double start = Math.floorMod(inicio, 24000);
      double[] ticks = new double[]{0.0, 16.0, 29.0, 42.0, 55.0, 72.0};
      double[] horas = new double[]{start, 6000.0, 18000.0, 6000.0, 18000.0, 6000.0};
      double hora = 6000.0;

      // Past 72 seconds no segment matches, so hora stays 6000.
      for(int i = 1; i < ticks.length; ++i) {
         if (t <= ticks[i]) {
            double u = Math.max(0.0, Math.min(1.0, (t - ticks[i-1]) / (ticks[i] - ticks[i-1])));
            u = u * u * (3.0 - 2.0 * u);
            hora = horas[i-1] + (horas[i] - horas[i-1]) * u;
            break;
         }
      }

      if (explosao > 38.0F) {
         double u = Math.max(0.0F, Math.min(1.0F, (explosao - 38.0F) / 21.0F));
         u = u * u * (3.0 - 2.0 * u);
         double delta = (long)(Math.floorMod(real, 24000) - hora) + 12000L;
         delta = Math.floorMod((long)delta, 24000) - 12000.0;
         hora += delta * u;
      }

      // Keeps the day count of real and replaces only its time of day.
      return Math.floorDiv(real, 24000) * 24000L + Math.floorMod(Math.round(hora), 24000);
   }
}
