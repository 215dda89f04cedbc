package com.brarato.yggdrasilremake.client.zenkai.render.brilho;

import com.dragonminez.client.render.effects.AuraBorderRenderer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

/** Redesenha o brilho da borda de aura da v2.2 pelo {@link BrilhoPipeline}, quando o Ki Bloom
 *  está ligado e o pipeline está disponível. */
public final class BrilhoBorda implements AuraBorderRenderer.BloomRedraw {

    /**
     * The flag is static, so the first-redraw message is logged once per session, not once per
     * instance.
     */
    private static boolean recibo;

    private BrilhoBorda() {}

    public static void instalar() {
        AuraBorderRenderer.setBloomRedraw(new BrilhoBorda());
    }

    @Override
    public boolean begin(RenderTarget main) {
        // Opção desligada ou pipeline ausente: não redesenha.
        if (!ZenkaiFeatureOptions.kiBloom() || !BrilhoPipeline.disponivel()) return false;
        // The pipeline can be available and still refuse to start. That also returns false, and
        // nothing is logged.
        if (!BrilhoPipeline.comecarRedesenho(main)) return false;
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info("[Brilho] Brilho da borda de aura da v2.2 redesenhado pela primeira vez.");
        }
        return true;
    }

    @Override
    public void end() {
        BrilhoPipeline.terminarRedesenho();
    }
}
