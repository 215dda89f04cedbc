/*
 * Supplies the camera keyframe table that TransformCinemaCellPerfeito reads for the Perfect Cell
 * scene. Each plane is a list of nine-float keyframes: time, lens x/y/z, target x/y/z, FOV and
 * roll. indice picks the last plane whose first keyframe time is at or below the scene time, so
 * planes must stay in ascending start order; at t = 2.3, plane 1 (start 2.182) wins over plane 2
 * (start 2.55). coluna then samples one column of that plane through
 * TransformCinemaSsj2Motion.sample. camera multiplies the six position columns by
 * escalaVisual(t)/16 before passing them to local, while fov and roll read columns 7 and 8.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Os numeros do Perfect Cell: os planos de camera da cena, cada um com seus quadros-chave.
 */
final class TransformCinemaCellPerfeitoPlanos {

    /**
     * Only static constants live here, and the private constructor keeps the class from being
     * instantiated.
     */
    private TransformCinemaCellPerfeitoPlanos() {
    }

    // ponto de alvo repetido em varios planos
    static final float X18 = 12.308F;
    /**
     * The table writes these target values as literals (12.308 and 19.938 in planes 2 and 5,
     * counting from zero), so editing X18 or Z18 does not move those targets.
     */
    static final float Z18 = 19.938F;

    /**
     * TUBO_FIM matches the 12-second hold in cena and tick, and FIM_18 matches T_FECHA, which ends
     * the light gulping tremor. Both of those places use their own values, so changing these
     * constants alone shifts neither the hold nor that tremor window.
     */
    static final float TUBO_INI = 0F, TUBO_FIM = 12F, FIM_18 = 7.800F;

    // cada plano comeca no tempo do seu primeiro quadro-chave
    static final float[][][] PLANOS = {
            ////// Tempo   Lente (x, y, z)               Alvo (x, y, z)            FOV  Roll
            { { 0.000F, -14.000F, 20.000F, 24.000F, 3.000F, 30.000F,  2.000F, 46.000F, 0.000F },
                    { 1.200F, -13.000F, 20.500F, 22.500F, 3.000F, 30.000F,  2.000F, 44.000F, -1.000F },
                    { 2.182F, -12.000F, 21.000F, 21.000F, 3.000F, 30.000F,  2.000F, 42.000F, -2.000F } },
            { { 2.182F, -22.000F, 10.000F, -34.000F, 4.000F, 20.000F,  8.000F, 58.000F, 0.000F },
                    { 2.300F, -22.000F, 10.000F, -34.000F, 4.000F, 19.000F,  8.000F, 58.000F, 0.000F },
                    { 2.550F, -22.000F, 10.000F, -34.000F, 4.000F, 42.000F, 10.000F, 62.000F, 0.000F } },
            { { 2.550F, 15.308F, 6.000F, 45.938F, 12.308F, 24.000F, 19.938F, 56.000F, 0.000F },
                    { 3.248F, 14.308F, 6.000F, 43.938F, 12.308F, 25.000F, 19.938F, 56.000F, 0.000F } },
            { { 3.248F, -24.000F, 10.000F, 52.000F, 6.000F, 26.000F, 10.000F, 58.000F, 0.000F },
                    { 4.314F, -22.000F, 10.000F, 49.000F, 6.000F, 28.000F, 10.000F, 56.000F, 0.000F } },
            { { 4.314F, -10.000F, 12.000F, 50.000F, 10.000F, 34.000F, 16.000F, 56.000F, 0.000F },
                    { 5.380F, -9.000F, 12.000F, 48.000F, 10.000F, 35.000F, 16.000F, 54.000F, 0.000F } },
            { { 5.380F, -22.000F, 20.000F, 42.000F, 12.308F, 18.000F, 19.938F, 56.000F, 0.000F },
                    { 6.446F, -21.000F, 19.000F, 41.000F, 12.308F, 16.000F, 19.938F, 56.000F, 0.000F } },
            { { 6.446F, -22.000F, 8.000F, 14.000F, 6.000F, 30.000F, 10.000F, 60.000F, 0.000F },
                    { 7.512F, -21.000F, 8.000F, 13.000F, 6.000F, 31.000F, 10.000F, 58.000F, 0.000F } },
            { { 7.512F, 12.000F, 30.000F, 24.000F, 0.000F, 30.000F, 0.000F, 46.000F, 0.000F },
                    { 8.578F, 11.000F, 30.500F, 22.000F, 0.000F, 30.000F, 0.000F, 44.000F, 0.000F } },
            { { 8.578F, -14.000F, 44.000F, -30.000F, 0.000F, 29.000F, -4.000F, 52.000F, 0.000F },
                    { 9.644F, -13.000F, 42.000F, -28.000F, 0.000F, 28.000F, -4.000F, 52.000F, 0.000F } },
            { { 9.644F, 0.000F, 16.000F, 38.000F, 0.000F, 20.000F, 0.000F, 54.000F, 0.000F },
                    { 10.710F, 0.000F, 16.000F, 34.000F, 0.000F, 20.000F, 0.000F, 52.000F, 0.000F } },
            { { 10.710F, 0.000F, 18.000F, 44.000F, 0.000F, 20.000F, 0.000F, 52.000F, 0.000F },
                    { 10.900F, 0.000F, 18.000F, 43.000F, 0.000F, 20.000F, 0.000F, 52.000F, 0.000F } },
            { { 10.900F, 4.000F, 10.000F, 36.000F, 0.000F, 22.000F, 0.000F, 56.000F, 0.000F },
                    { 11.500F, 3.000F, 11.000F, 34.000F, 0.000F, 22.000F, 0.000F, 56.000F, 0.000F } },
            { { 11.776F, 2.000F, 12.000F, 32.000F, 0.000F, 22.000F, 0.000F, 56.000F, 0.000F },
                    { 12.090F, 2.000F, 12.000F, 31.000F, 0.000F, 22.000F, 0.000F, 56.000F, 0.000F } },
            { { 12.100F, 0.000F, 20.000F, 14.000F, 0.000F, 20.000F, 0.000F, 50.000F, 0.000F },
                    { 12.842F, 0.000F, 20.500F, 12.000F, 0.000F, 20.000F, 0.000F, 48.000F, 0.000F } },
            { { 12.842F, 0.000F, 22.000F, 15.000F, 0.000F, 24.000F, 0.000F, 50.000F, 0.000F },
                    { 13.908F, 0.000F, 26.000F, 21.000F, 0.000F, 27.000F, 0.000F, 50.000F, 0.000F } },
            { { 13.908F, -3.000F, 26.000F, 14.000F, 0.000F, 26.500F, 0.000F, 40.000F, 0.000F },
                    { 14.974F, -2.000F, 26.300F, 12.000F, 0.000F, 26.500F, 0.000F, 38.000F, 0.000F } },
            { { 14.974F, 5.000F, 26.000F, 21.000F, 0.000F, 26.000F, 0.000F, 46.000F, 0.000F },
                    { 16.040F, 4.000F, 26.000F, 19.000F, 0.000F, 26.000F, 0.000F, 44.000F, 0.000F } },
            { { 16.040F, -10.000F, 10.000F, 42.000F, 0.000F, 20.000F, 0.000F, 50.000F, 0.000F },
                    { 17.200F, -8.000F, 10.000F, 38.000F, 0.000F, 20.000F, 0.000F, 48.000F, 0.000F } },
    };
}
