/*
 * Swaps marker characters in chat components for clock-driven animation frames, and recolours
 * segments tagged with a sweep insertion with a rotating rainbow and a moving white highlight.
 * animar first asks temMarca whether any segment needs work. It then rebuilds the component one
 * segment at a time, mapping markers through efeitoDe and quadroDe. Where posicaoNoSweep finds a
 * tag, it takes the colour from corDoSweep. All timing comes from the Util clock, so no state is
 * kept between calls.
 */
package com.brarato.yggdrasilremake.client.nametags;

import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class AnimatedGlyph {
   private AnimatedGlyph() {
   }

   /**
    * One animation: marca is the character searched for, and frames run from primeiro to primeiro
    * + quadros - 1, each shown for ms milliseconds.
    */
   private static record Efeito(char marca, char primeiro, int quadros, long ms) {
   }

   private static final AnimatedGlyph.Efeito[] EFEITOS = new AnimatedGlyph.Efeito[]{
      new AnimatedGlyph.Efeito('\ue0a0', '\ue0a1', 24, 100L),
      new AnimatedGlyph.Efeito('\ue0c0', '\ue0c0', 50, 30L),
      new AnimatedGlyph.Efeito('\ue140', '\ue140', 24, 40L)
   };
   public static final char MARCA = '\ue0a0';
   private static final String MARCA_SWEEP = "zsw:";
   private static final double PASSO_MS = 2200.0;
   private static final double GIRO_MS = 6000.0;
   private static final double LARGURA = 0.22;
   private static final double FORCA = 0.85;

   private static AnimatedGlyph.Efeito efeitoDe(char c) {
      for (AnimatedGlyph.Efeito e : EFEITOS) {
         if (e.marca() == c) {
            return e;
         }
      }

      return null;
   }

   private static char quadroDe(AnimatedGlyph.Efeito e) {
      // Example for the first entry at clock 12345: 12345 / 100 = 123, and 123 % 24 = 3, giving
      // primeiro + 3.
      return (char)(e.primeiro() + (int)(Util.m_137550_() / e.ms() % e.quadros()));
   }

   public static int quadro() {
      AnimatedGlyph.Efeito e = EFEITOS[0];
      return (int)(Util.m_137550_() / e.ms() % e.quadros());
   }

   public static Component animar(Component origem) {
      if (origem != null && temMarca(origem)) {
         MutableComponent saida = Component.m_237119_();
         // Each styled segment becomes a separate literal sibling, so nesting is flattened while
         // each segment keeps its style; returning empty lets the visit reach every segment.
         origem.m_7451_((estilo, texto) -> {
            StringBuilder sb = new StringBuilder(texto.length());

            for (int i = 0; i < texto.length(); i++) {
               char c = texto.charAt(i);
               AnimatedGlyph.Efeito e = efeitoDe(c);
               sb.append(e == null ? c : quadroDe(e));
            }

            Style st = estilo;
            int[] pos = posicaoNoSweep(estilo);
            if (pos != null) {
               st = estilo.m_131148_(TextColor.m_131266_(corDoSweep(pos[0], pos[1])));
            }

            saida.m_7220_(Component.m_237113_(sb.toString()).m_6270_(st));
            return Optional.empty();
         }, Style.f_131099_);
         return saida;
      } else {
         return origem;
      }
   }

   private static boolean temMarca(Component origem) {
      return origem.m_7451_((estilo, texto) -> {
         if (posicaoNoSweep(estilo) != null) {
            // A present value ends the visit early, so the first tagged or marked segment decides
            // the answer.
            return Optional.of(true);
         } else {
            for (int i = 0; i < texto.length(); i++) {
               if (efeitoDe(texto.charAt(i)) != null) {
                  return Optional.of(true);
               }
            }

            return Optional.empty();
         }
      }, Style.f_131099_).isPresent();
   }

   // Reads "zsw:<k>:<total>" from the style's insertion text.
   private static int[] posicaoNoSweep(Style estilo) {
      String ins = estilo == null ? null : estilo.m_131189_();
      if (ins != null && ins.startsWith("zsw:")) {
         try {
            // 58 is the colon, searched for after the prefix, so "zsw:3:10" gives k 3 and total
            // 10.
            int corte = ins.indexOf(58, "zsw:".length());
            if (corte < 0) {
               return null;
            } else {
               int k = Integer.parseInt(ins.substring("zsw:".length(), corte));
               int total = Integer.parseInt(ins.substring(corte + 1));
               return total <= 0 ? null : new int[]{k, total};
            }
         } catch (NumberFormatException e) {
            return null;
         }
      } else {
         return null;
      }
   }

   private static int corDoSweep(int k, int total) {
      long agora = Util.m_137550_();
      double t = (double)k / total;
      // Position along the run plus one full hue turn per 6000 ms; k 1 of total 4 at clock phase
      // 1500 gives 0.25 + 0.25 = 0.5.
      double hue = t + (agora % 6000L) / 6000.0;
      hue -= Math.floor(hue);
      int base = hsb(hue);
      double p = agora % 2200L / 2200.0;
      // The centre travels from -0.22 to 1.22 every 2200 ms, so the highlight enters and leaves
      // fully outside 0..1.
      double centro = p * (1.0 + 0.22 * 2.0) - 0.22;
      double d = Math.abs(t - centro);
      if (d >= 0.22) {
         return base;
      } else {
         double brilho = 1.0 - d / 0.22;
         // At distance 0.11, brilho is 0.5, squared to 0.25, times 0.85 gives 0.2125 toward white.
         brilho = brilho * brilho * 0.85;
         return misturar(base, 16777215, brilho);
      }
   }

   /**
    * Fully saturated, full-brightness 0xRRGGBB; h 0.5 gives sector 3 with f 0, so 0x00FFFF.
    */
   private static int hsb(double h) {
      double x = (h - Math.floor(h)) * 6.0;
      int setor = (int)x;
      double f = x - setor;
      int v = 255;
      int p = 0;
      int q = (int)(255.0 * (1.0 - f));
      int u = (int)(255.0 * f);

      return switch (setor) {
         case 0 -> v << 16 | u << 8 | p;
         case 1 -> q << 16 | v << 8 | p;
         case 2 -> p << 16 | v << 8 | u;
         case 3 -> p << 16 | q << 8 | v;
         case 4 -> u << 16 | p << 8 | v;
         default -> v << 16 | p << 8 | q;
      };
   }

   /**
    * Per-channel linear blend where f 0 keeps a and f 1 gives b; 0x00FFFF toward white at 0.2125
    * gives red 54.
    */
   private static int misturar(int a, int b, double f) {
      int r = (int)((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * f);
      int g = (int)((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * f);
      int bl = (int)((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * f);
      return r << 16 | g << 8 | bl;
   }
}
