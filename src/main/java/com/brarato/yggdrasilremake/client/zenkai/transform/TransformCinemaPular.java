package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaPularC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

/**
 * "Pular animação" das cinemáticas: enquanto o cinema toca com uma ficha do servidor, um
 * "to skip" aparece no canto; o clique direito manda a ficha ao servidor
 * ({@link TransformCinemaPularC2S}). O clique consumido aqui não chega ao jogo.
 */
public final class TransformCinemaPular
{
    private TransformCinemaPular() {}

    private static final ResourceLocation MOUSE = new ResourceLocation(
            "zenkaismp", "textures/gui/shop/mouse_right.png");

    /** Ficha recebida do servidor; 0 = não há nada para pular. */
    private static int ficha;
    /** Pedido de pulo já enviado. */
    private static boolean pendente;
    /** O botão direito foi consumido e segue consumido até ser solto. */
    private static boolean direitoConsumido;

    /** Chegou uma ficha nova: a cinemática atual pode ser pulada. */
    public static void permitir(int novaFicha)
    {
        // A new ficha clears pendente, so every cinematic can send exactly one skip request.
        ficha = novaFicha;
        pendente = false;
    }

    public static void limpar()
    {
        ficha = 0;
        pendente = false;
    }

    /** Há cinemática tocando, com ficha, jogador vivo e sem tela aberta? */
    public static boolean podePular()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        // The skip is only allowed with a nonzero ficha, an active cinema, a world, a living
        // player and no open screen.
        return ficha != 0 && TransformCinemaClient.ativa() && minecraft.f_91073_ != null
                && minecraft.f_91074_ != null && minecraft.f_91074_.m_6084_()
                && minecraft.f_91080_ == null;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre event)
    {
        // Enquanto o direito estiver consumido, nenhum evento dele passa; soltar o libera.
        if(event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && direitoConsumido)
        {
            event.setCanceled(true);
            if(event.getAction() == GLFW.GLFW_RELEASE) direitoConsumido = false;
            return;
        }
        // Other buttons, and right clicks when skipping isn't possible, pass through untouched.
        if(!podePular() || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;
        // Press, release and repeat are all cancelled, so the game never sees a right click that
        // could skip.
        event.setCanceled(true);
        if(event.getAction() != GLFW.GLFW_PRESS) return;
        // Held until release, so the release is still swallowed even if podePular turns false
        // first.
        direitoConsumido = true;
        // Extra clicks with the same ficha send nothing more.
        if(pendente) return;
        pendente = true;
        ZenkaiNet.sendToServer(new TransformCinemaPularC2S(ficha));
    }

    /** Sem cinemática, a ficha morre; com o direito consumido, a tecla de usar fica solta e sem cliques. */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event)
    {
        if(event.phase != TickEvent.Phase.START) return;
        // When the cinema ends the ficha dies, which also hides the prompt.
        if(!TransformCinemaClient.ativa()) ficha = 0;
        if(!direitoConsumido) return;
        var options = Minecraft.m_91087_().f_91066_;
        options.f_92095_.m_7249_(false);
        while(options.f_92095_.m_90859_()) {}
    }

    /** Ao sair, nada da cena anterior sobrevive. */
    @SubscribeEvent
    public static void sair(ClientPlayerNetworkEvent.LoggingOut event)
    {
        limpar();
        // No release may arrive after leaving, so the consumed state is cleared by hand.
        direitoConsumido = false;
    }

    /** Conexão nova: a ficha velha não pode vazar para a tela. */
    @SubscribeEvent
    public static void entrar(ClientPlayerNetworkEvent.LoggingIn event)
    {
        limpar();
        direitoConsumido = false;
    }

    /** O aviso "to skip" no canto inferior direito, por cima da HUD. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void desenhar(RenderGuiEvent.Post event)
    {
        if(!podePular() || Minecraft.m_91087_().f_91066_.f_92062_) return;
        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics gfx = event.getGuiGraphics();
        Component texto = Component.m_237113_(pendente ? "Skipping..." : "to skip");
        // 20 px covers the icon (7 px at scale 2 = 14) plus a gap. For example, 40 px of text
        // gives largura 60 and x = screen width - 72.
        int largura = 20 + minecraft.f_91062_.m_92852_(texto);
        int x = gfx.m_280182_() - largura - 12;
        int y = gfx.m_280206_() - 30;
        gfx.m_280262_();
        gfx.m_280168_().m_85836_();
        try
        {
            // Moved forward on z so the prompt draws above HUD items.
            gfx.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);
            // The background pads 5 px on each side and reaches y + 21, covering the 18 px-tall
            // icon.
            gfx.m_280509_(x - 5, y - 3, x + largura + 5, y + 21, 0xB0000000);
            // O ícone tem 7x9; desenhado em escala 2.
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(x, y, 0.0f);
            gfx.m_280168_().m_85841_(2f, 2f, 1f);
            gfx.m_280163_(MOUSE, 0, 0, 0.0f, 0.0f, 7, 9, 7, 9);
            gfx.m_280168_().m_85849_();
            gfx.m_280614_(minecraft.f_91062_, texto, x + 20, y + 5,
                    pendente ? 0xFFB6B6B6 : 0xFFF2E9D8, true);
            gfx.m_280262_();
        }
        finally { gfx.m_280168_().m_85849_(); }
    }
}
