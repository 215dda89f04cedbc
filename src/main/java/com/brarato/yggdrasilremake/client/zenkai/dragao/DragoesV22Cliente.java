/*
 * Client-side helpers for dragon wish entities whose definition id DragoesV22.v22 accepts. They
 * pick a render scale for such a dragon and set its f_19811_ flag, and both return early for null
 * or unaccepted dragons.
 */
package com.brarato.yggdrasilremake.client.zenkai.dragao;

import com.dragonminez.common.init.entities.dragon.DragonWishEntity;
import com.brarato.yggdrasilremake.common.zenkai.dragao.DragoesV22;

public final class DragoesV22Cliente {
    public static final float ESCALA = 3.5F;
    public static final float ESCALA_MAKAI = 7.0F;
    private DragoesV22Cliente() {}

    public static boolean v22(DragonWishEntity dragao) {
        return dragao != null && DragoesV22.v22(dragao.getDragonDefinitionId());
    }

    public static float escala(DragonWishEntity dragao) {
        // Null or unaccepted dragons get 0.0F.
        if (!v22(dragao)) return 0.0F;
        // Only the "porunga_daima" id gets ESCALA_MAKAI (7.0); every other accepted id gets ESCALA
        // (3.5).
        return "porunga_daima".equals(dragao.getDragonDefinitionId()) ? ESCALA_MAKAI : ESCALA;
    }

    static void ajustar(DragonWishEntity dragao) {
        // The flag is only ever set, never cleared, and the write is skipped when it is already
        // true.
        if (!dragao.f_19811_ && v22(dragao)) dragao.f_19811_ = true;
    }
}
