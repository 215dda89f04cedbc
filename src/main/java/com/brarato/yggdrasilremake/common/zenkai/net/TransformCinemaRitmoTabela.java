package com.brarato.yggdrasilremake.common.zenkai.net;

/**
 * Ritmo alternativo das cenas de arcos e de Cell (fase com o bit 0x80): cada linha liga o tempo
 * real da faixa alternativa ao tempo da cena. TRILHA, TOTAL and NOS are parallel by index, so
 * rows must be added, removed or reordered in all of them together.
 */
public final class TransformCinemaRitmoTabela
{
    private TransformCinemaRitmoTabela() {}

    /** Primeira fase com ritmo alternativo; a linha é fase - PRIMEIRA. */
    private static final int PRIMEIRA = 8;

    /** Sufixo do som depois de "cinema_". */
    public static final String[] TRILHA =
    {
        "ritmo_arcos_second", "ritmo_arcos_third", "ritmo_arcos_final", "ritmo_arcos_fullpower",
        "ritmo_cell_semi", "ritmo_cell_perfeito", "ritmo_cell_super"
    };

    /** Duração da faixa alternativa em ticks: o último nó de cada linha vezes 20. */
    public static final int[] TOTAL = { 160, 364, 288, 335, 332, 368, 544 };

    /**
     * Nós {segundo real, segundo da cena}, crescentes nas duas colunas. A build-up stretches up to
     * the form swap, so the swap lands on the accent of the alternative track; after the last knot
     * the scene runs 1:1 again.
     */
    private static final float[][][] NOS =
    {
        { { 0.0F, 0.0F }, { 1.0F, 0.63F }, { 4.6F, 3.87F }, { 7.98F, 7.25F } },
        { { 0.0F, 0.0F }, { 2.0F, 1.4F }, { 9.8F, 8.8F }, { 18.2F, 17.2F } },
        { { 0.0F, 0.0F }, { 1.6F, 1.2F }, { 9.9F, 8.9F }, { 14.4F, 13.4F } },
        { { 0.0F, 0.0F }, { 2.8F, 2.39F }, { 9.4F, 8.36F }, { 16.74F, 15.7F } },
        { { 0.0F, 0.0F }, { 11.3F, 10.30F }, { 16.6F, 15.6F } },
        { { 0.0F, 0.0F }, { 13.0F, 12.0F }, { 18.4F, 17.4F } },
        { { 0.0F, 0.0F }, { 20.8F, 19.82F }, { 27.18F, 26.2F } }
    };

    /** Linha da fase (só os 7 bits da fase), ou -1 quando a fase não tem ritmo alternativo. */
    public static int indice(int fase)
    {
        int i = (fase & 0x7F) - PRIMEIRA;
        return i >= 0 && i < TRILHA.length ? i : -1;
    }

    /**
     * Tempo da cena para o segundo {@code real} da faixa, linear entre os nós. Example: row 0 at
     * real 2.8 s lies halfway between 1.0 (0.63) and 4.6 (3.87) and gives 2.25 s. Outside the
     * table, and for an invalid row, the time passes unchanged.
     */
    public static float cena(int indice, float real)
    {
        if (indice < 0 || indice >= NOS.length || real <= 0.0F)
            return real;

        float[][] nos = NOS[indice];

        for (int i = 1; i < nos.length; i++)
        {
            float[] a = nos[i - 1];
            float[] b = nos[i];

            if (real < b[0])
                return a[1] + (b[1] - a[1]) * (real - a[0]) / (b[0] - a[0]);
        }

        float[] ultimo = nos[nos.length - 1];
        return ultimo[1] + (real - ultimo[0]);
    }
}
