/*
 * Holds keyframe tables for the camera path and samples them with monotone cubic Hermite
 * interpolation. Each row is {seconds, distance, height, angle, fov}. PRE is keyed by seconds
 * since the scene started and POST by seconds since the burst. plano picks the table from the sign
 * of burst, and sample is reused with other tables elsewhere in the document.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

public final class TransformCinemaSsj2Motion {
   /**
    * Rows must be in strictly increasing time order, and a table needs at least two rows.
    */
   private static final float[][] PRE = new float[][]{
      {0.0F, 6.8F, 2.4F, 30.0F, 55.0F},
      {4.0F, 5.6F, 1.9F, 22.0F, 51.0F},
      {10.0F, 3.8F, 1.65F, 8.0F, 37.0F},
      {17.5F, 3.3F, 1.56F, 3.0F, 30.0F},
      {20.7F, 2.15F, 1.65F, 0.0F, 28.0F},
      {22.0F, 2.15F, 1.65F, 0.0F, 28.0F},
      {23.5F, 2.25F, 1.62F, 0.0F, 28.0F},
      {24.8F, 3.9F, 1.45F, 4.0F, 38.0F},
      {27.0F, 4.5F, 1.38F, 8.0F, 38.0F},
      {29.8F, 5.1F, 1.3F, 12.0F, 38.0F},
      {30.0F, 5.2F, 1.3F, 12.0F, 38.0F}
   };
   private static final float[][] POST = new float[][]{
      {0.0F, 5.2F, 1.3F, 12.0F, 62.0F},
      {0.45F, 5.55F, 1.28F, 13.0F, 62.0F},
      {2.75F, 4.9F, 1.32F, 10.0F, 52.0F},
      {7.0F, 4.2F, 1.5F, 5.0F, 46.0F},
      {12.0F, 3.8F, 1.6F, -4.0F, 34.0F},
      {15.0F, 3.6F, 1.65F, -8.0F, 28.0F},
      {20.0F, 5.4F, 1.5F, 15.0F, 48.0F}
   };

   public static Plano plano(float seconds, float burst) {
      // A negative burst means the burst has not happened yet.
      float[][] points = burst < 0.0F ? PRE : POST;
      float time = burst < 0.0F ? seconds : burst;
      return new Plano(sample(points, time, 1), sample(points, time, 2), sample(points, time, 3), sample(points, time, 4));
   }

   // Tangent at keyframe i; interior points use a weighted harmonic mean that keeps the curve monotone.
   private static float slope(float[][] pontos, int i, int coluna) {
      if (i == 0) {
         return (pontos[1][coluna] - pontos[0][coluna]) / (pontos[1][0] - pontos[0][0]);
      } else if (i == pontos.length - 1) {
         return (pontos[i][coluna] - pontos[i-1][coluna]) / (pontos[i][0] - pontos[i-1][0]);
      } else {
         float h0 = pontos[i][0] - pontos[i-1][0];
         float h1 = pontos[i+1][0] - pontos[i][0];
         float d0 = (pontos[i][coluna] - pontos[i-1][coluna]) / h0;
         float d1 = (pontos[i+1][coluna] - pontos[i][coluna]) / h1;
         // A flat side or a sign change gives a zero tangent, so the curve cannot overshoot a
         // local extreme. For example, the equal distances at 20.7 s and 22.0 s keep that PRE
         // segment flat at 2.15.
         if (d0 * d1 <= 0.0F) {
            return 0.0F;
         }

         float w1 = 2.0F * h1 + h0;
         float w2 = h1 + 2.0F * h0;
         // With equal spacing the weights are equal, so d0 = 1 and d1 = 3 give 6 / (3 + 1/3·3) =
         // 1.5.
         return (w1 + w2) / (w1 / d0 + w2 / d1);
      }
   }

   // Cubic Hermite interpolation of the given column, keyed by the time in column 0.
   static float sample(float[][] pontos, float t, int coluna) {
      // Times outside the table clamp to the first or last row.
      if (t <= pontos[0][0]) {
         return pontos[0][coluna];
      } else {
         int last = pontos.length - 1;
         if (t >= pontos[last][0]) {
            return pontos[last][coluna];
         } else {
            int i = 0;

            // The scan ends because t is below the last row's time. i is left so that t lies in
            // (pontos[i][0], pontos[i+1][0]].
            while(t > pontos[i+1][0]) {
               ++i;
            }

            float h = pontos[i+1][0] - pontos[i][0];
            float u = (t - pontos[i][0]) / h;
            float u2 = u * u;
            float u3 = u2 * u;
            return (2.0F * u3 - 3.0F * u2 + 1.0F) * pontos[i][coluna]
               + (u3 - 2.0F * u2 + u) * h * slope(pontos, i, coluna)
               + (-2.0F * u3 + 3.0F * u2) * pontos[i+1][coluna]
               + (u3 - u2) * h * slope(pontos, i+1, coluna);
         }
      }
   }

   public record Plano(float distancia, float altura, float angulo, float fov) {
   }
}
