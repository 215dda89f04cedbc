package com.brarato.yggdrasilremake.client.zenkai.farm;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * AUTOCLICK da farm: segura o ataque pelo jogador, no ritmo em que o personagem já bate
 * (só ataca com a barra de ataque cheia). Só funciona onde o servidor permite
 * ({@code FarmAutoClickS2C}); pausa com menu aberto ou mirando um bloco.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AutoClickClient {

    private AutoClickClient() {}

    /** O servidor liberou o autoclick aqui (jogador numa farm). */
    private static boolean permitido;
    /** O jogador ligou o autoclick com a tecla. */
    private static boolean ligado;

    /** Tecla do autoclick: liga/desliga. Fora da farm só avisa. */
    public static void alternar() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!permitido) {
            ligado = false;
            mc.f_91074_.m_5661_(Component.m_237113_(ClientLang.t("§cAUTOCLICK only works inside the farms.")), true);
            return;
        }
        ligado = !ligado;
        mc.f_91074_.m_5661_(Component.m_237113_(ligado
                ? ClientLang.t("§aAUTOCLICK on")
                : ClientLang.t("§7AUTOCLICK off")), true);
    }

    /** Portão do servidor; perder a permissão desliga na hora. */
    public static void aceitarPermissao(boolean permitido) {
        AutoClickClient.permitido = permitido;
        if (!permitido) ligado = false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !ligado) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91072_ == null) {
            ligado = false; // saiu do mundo
            return;
        }
        // Pausa com menu aberto; mirando bloco ou nada, não bate.
        if (mc.f_91080_ != null) return;
        HitResult mira = mc.f_91077_;
        if (mira == null || mira.m_6662_() != HitResult.Type.ENTITY) return;
        // Mesmo ritmo do soco do personagem: só com a barra de ataque cheia.
        if (mc.f_91074_.m_36403_(0.0F) < 1.0F) return;
        Entity alvo = ((EntityHitResult) mira).m_82443_();
        mc.f_91072_.m_105223_(mc.f_91074_, alvo);
        mc.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
    }
}
