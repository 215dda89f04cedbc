package com.brarato.yggdrasilremake.client.zenkai.packmismatch;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Troca a mensagem do Forge quando o motivo é pack desatualizado, em vez de mandar o
 * jogador caçar mods pelo nome.
 *
 * <p>Loga 1 linha WARN no cliente sempre que a mensagem é trocada, com a mensagem
 * original do Forge junto.
 */
public final class ZenkaiPackMismatch {
    private ZenkaiPackMismatch() {}

    public static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/PackMismatch");

    /**
     * Substitui a mensagem, logando a original.
     */
    public static Component message(Component original) {
        // The Forge text is read before it is discarded, so the real reason stays in the log. This
        // warns on every call.
        LOG.warn("Pack desatualizado detectado no handshake — trocando a mensagem do Forge. Original: {}",
                original.getString());

        // The returned text never includes the original. Each line is its own child with its own
        // style, appended in display order.
        return Component.m_237119_()
                .m_7220_(Component.m_237113_("Your modpack is out of date.\n\n")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("The server has content your client does not.\n")
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(
                        "Open the CurseForge launcher and update the ZENKAI SMP pack, then join again.\n\n")
                        .m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_("If you just updated and still see this, restart your game once.")
                        .m_130940_(ChatFormatting.GRAY));
    }
}
