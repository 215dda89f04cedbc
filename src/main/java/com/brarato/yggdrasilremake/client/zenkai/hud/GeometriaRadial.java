/*
 * Computes the ring sectors of the radial menu in degrees. A base sector spans rInner to rOuter
 * scaled by abertura. Child levels stack outward in bands of childBand, and centroFilho spreads
 * sibling sectors evenly around their parent's center angle. Each Setor carries its mid-radius
 * point pontoX/pontoY, and raioDoCirculo sizes a circle that fits inside a sector.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

/** Geometria pura do menu radial: setores de anel medidos em graus, para a base e os níveis filhos. */
public final class GeometriaRadial {
    public static final float ESPESSURA_CIRCULO = 1.8F, FOLGA_CIRCULO = 0.75F, RAIO_MINIMO_CIRCULO = 3F;
    public record Constantes(float rInner, float rOuter, float childBand, float gapGraus, int slots) {}
    public record Setor(float cx, float cy, float rIn, float rOut,
            float centroGraus, float meiaGraus, float pontoX, float pontoY) {}

    private GeometriaRadial() {}

    public static Setor base(Constantes k, float cx, float cy, float abertura, float centroGraus) {
        final float rIn = k.rInner() * abertura, rOut = k.rOuter() * abertura;
        // Each slot gets 360/slots degrees minus half the gap on each side: 8 slots with a 4° gap
        // gives a half-width of 22.5 − 2 = 20.5°.
        final float meia = 360F / k.slots() / 2 - k.gapGraus() / 2;
        final float r = (rIn + rOut) / 2;
        return new Setor(cx, cy, rIn, rOut, centroGraus, meia, x(cx, centroGraus, r), y(cy, centroGraus, r));
    }

    public static float centroFilho(float centroPai, int j, int k, float arcoGraus) {
        // Offsets are centered on the parent: k = 3 gives offsets −1, 0 and 1 arcs, and k = 2
        // gives −0.5 and +0.5.
        return centroPai + (j - (k - 1) / 2F) * arcoGraus;
    }

    /** Setor de um nível filho; t em [0, 1] controla quanto da banda já está aberta. */
    public static Setor filho(Constantes k, float cx, float cy, float abertura, int nivel,
                              float centroGraus, float meiaGraus, float t) {
        // Level 1 starts at rOuter and each further level starts one band further out; t is
        // clamped, so rOut never passes the full band.
        final float rIn = (k.rOuter() + (nivel - 1) * k.childBand()) * abertura;
        final float rOut = rIn + k.childBand() * abertura * Math.max(0, Math.min(1, t));
        final float r = (rIn + rOut) / 2;
        return new Setor(cx, cy, rIn, rOut, centroGraus, meiaGraus,
                x(cx, centroGraus, r), y(cy, centroGraus, r));
    }

    public static float raioDoCirculo(Setor s) {
        final float rMeio = (s.rIn() + s.rOut()) / 2;
        // Clamping to 0–90° keeps the sine non-negative and increasing.
        final double meia = Math.toRadians(Math.min(90, Math.max(0, s.meiaGraus())));
        // The radius is the smaller of half the radial thickness and the half-chord at the middle
        // radius. For rIn 40, rOut 60 and a half-width of 20.5°: min(10, 50·0.350 = 17.5) = 10,
        // minus 1.65 for the stroke and clearance gives 8.35. The result goes negative when the
        // fit is under 1.65.
        final float cabe = Math.min((s.rOut() - s.rIn()) / 2, rMeio * (float) Math.sin(meia));
        return cabe - (ESPESSURA_CIRCULO / 2 + FOLGA_CIRCULO);
    }

    public static float x(float cx, double graus, float raio) {
        return (float) (cx + Math.cos(Math.toRadians(graus)) * raio);
    }

    public static float y(float cy, double graus, float raio) {
        return (float) (cy + Math.sin(Math.toRadians(graus)) * raio);
    }
}
