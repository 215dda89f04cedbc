package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Libera as texturas das fotos de warp que deixaram de ser pedidas.
 *  Cada foto e marcada com o tick do ultimo pedido; a cada 20 ticks, as que
 *  nao foram pedidas nos ultimos SOLTA_APOS_TICKS sao liberadas do
 *  TextureManager. */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WarpPhotoCache {
    private WarpPhotoCache() {}

    /** Foto atual -> tick em que foi pedida pela ultima vez. */
    private static final Map<ResourceLocation, Long> EM_USO = new HashMap<>();
    private static final long SOLTA_APOS_TICKS = 200; // ~10s sem ser pedida
    private static long tick;

    /** Chave do warp -> RL da textura, marcando-a como em uso.
     *  Use isso no lugar do RL direto. */
    public static ResourceLocation foto(String chave) {
        // The key goes into the path unchanged; characters not allowed in a resource path make the
        // constructor throw.
        ResourceLocation rl = new ResourceLocation("zenkaiextra",
            "textures/gui/warps/" + chave + ".png");
        // Every request refreshes the timestamp, so a photo requested every frame is never
        // released.
        EM_USO.put(rl, Long.valueOf(tick));
        return rl;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter advances once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        tick++;
        // The sweep runs every 20 ticks, so a photo is released between 200 and 219 ticks after
        // its last request.
        if (!EM_USO.isEmpty() && tick % 20 == 0) {
            TextureManager texturas = Minecraft.m_91087_().m_91097_();
            EM_USO.entrySet().removeIf(e -> {
                if (tick - e.getValue().longValue() < SOLTA_APOS_TICKS) return false;
                // The release happens inside removeIf, so the texture and its entry go together; a
                // later request adds the entry again.
                texturas.m_118513_(e.getKey()); // libera a textura
                return true;
            });
        }
    }
}
