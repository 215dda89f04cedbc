/*
 * Checks TamanhoDoKi.limitar(size, value). With the current growth setting and a size of 2.0, it
 * caps 10.0 at 3.0; with crescimentoMax set to 1.0 it caps at 4.0. Values below the cap,
 * non-positive values and a zero size pass through unchanged. The static setting is restored in
 * finally.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Ki technique growth is capped at x1.5 of the technique's size. */
class TecnicasJobsTest {

    @Test
    void kiSizeCap() {
        double before = TamanhoDoKi.crescimentoMax;
        try {
            assertEquals(3.0f, TamanhoDoKi.limitar(2.0f, 10.0f), 1e-6);
            assertEquals(2.5f, TamanhoDoKi.limitar(2.0f, 2.5f), 1e-6, "below the cap: unchanged");
            assertEquals(-1f, TamanhoDoKi.limitar(2.0f, -1f), "a non-positive size is left alone");
            assertEquals(9f, TamanhoDoKi.limitar(0f, 9f), "no technique size: no cap");
            TamanhoDoKi.crescimentoMax = 1.0;
            assertEquals(4.0f, TamanhoDoKi.limitar(2.0f, 10.0f), 1e-6);
        } finally {
            TamanhoDoKi.crescimentoMax = before;
        }
    }
}
