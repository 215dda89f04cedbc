/*
 * Runs the client side of a meditation cutscene whenever MeditacaoClient or SaidaEspaco reports it
 * active. While active, it cancels interaction key presses, mutes DragonMineZ aura loop sounds,
 * replaces the configured FOV, and draws letterbox bars, a white fade and a skip hint. Holding the
 * right mouse button for SEGURAR ticks calls MeditacaoClient.pular once. The per-tick hold
 * counters are shared by the tick handler, which updates them, and the hint, which draws its
 * progress bar from them.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.init.sounds.AuraLoopSound;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CutsceneTreino {

    private CutsceneTreino() {}

    private static final ResourceLocation MOUSE = new ResourceLocation("zenkaismp", "textures/gui/treino/mouse_right.png");

    private static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz"));

    /**
     * Ticks of unbroken hold needed to skip, about 0.8 seconds at 20 ticks per second.
     */
    private static final int SEGURAR = 16;
    /**
     * Base fraction of screen height used for each letterbox bar and for the hint's band.
     */
    private static final float BARRA = 0.115f;

    /**
     * segurado counts the ticks held, and segurando shows the progress bar.
     */
    private static int segurado;
    private static boolean segurando;

    public static boolean ativa() {
        return MeditacaoClient.ativa || SaidaEspaco.ativa();
    }

    public static boolean cameraDeFora() {
        return ativa() && ClientCena.ativa();
    }

    public static void fichaChegou(int entidade) {
        MeditacaoClient.depoisDaFicha(entidade);
    }

    static boolean podePular() {
        return MeditacaoClient.podePular();
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Leaving the cutscene clears hold progress so it never carries into the next one.
        if (!ativa()) { segurando = false; segurado = 0; return; }
        Minecraft mc = Minecraft.m_91087_();
        // This call sits before the phase filter, so it runs at both START and END while active.
        KeyMapping.m_90847_();
        if (e.phase != TickEvent.Phase.END || mc.f_91074_ == null) return;

        SaidaEspaco.tick();

        // The button is read straight from the GLFW window state, apart from the interaction
        // events that onClique cancels. Holding does not count while a screen is open.
        boolean baixo = podePular()
                && mc.f_91080_ == null
                && GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT)
                == GLFW.GLFW_PRESS;
        // Any gap restarts the count: after 10 ticks held and a release, the full 16 ticks are
        // needed again.
        if (!baixo) { segurando = false; segurado = 0; return; }

        segurando = true;
        // The counter resets on skip, so holding on afterward counts from zero again.
        if (++segurado >= SEGURAR) {
            segurando = false;
            segurado = 0;
            MeditacaoClient.pular();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onClique(InputEvent.InteractionKeyMappingTriggered e) {
        if (!ativa()) return;
        // HIGH priority cancels the press, and suppresses the hand swing, before normal-priority
        // listeners see it.
        e.setCanceled(true);
        e.setSwingHand(false);
    }

    @SubscribeEvent
    public static void onSom(PlaySoundEvent e) {
        if (!ativa()) return;
        if (e.getSound() == null) return;
        // This check comes first so that SomDmz, the only code naming AuraLoopSound, is reached
        // only with that mod present.
        if (!ModList.get().isLoaded("dragonminez")) return;
        if (SomDmz.eAuraLoop(e.getSound())) e.setSound(null);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Only the configured FOV is replaced, and a non-positive result from fov leaves it
        // unchanged.
        if (!ativa() || !e.usedConfiguredFov()) return;
        float f = MeditacaoClient.fov((float) e.getPartialTick());
        if (f > 0) e.setFOV(f);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onTela(RenderGuiEvent.Post e) {
        if (!ativa()) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        float parcial = e.getPartialTick();

        float faixa = MeditacaoClient.faixaDeCinema(parcial);
        if (faixa > 0.004f) {
            // The bar grows from 0.115 to 0.33 of the height. At faixa 1 on a 480-pixel screen,
            // that gives round(158.4) = 158 pixels at both top and bottom.
            float barra = BARRA + 0.215f * faixa;
            int h = Math.round(g.m_280206_() * barra);
            g.m_280509_(0, 0, g.m_280182_(), h, 0xFF000000);
            g.m_280509_(0, g.m_280206_() - h, g.m_280182_(), g.m_280206_(), 0xFF000000);
        }

        // The stronger of the two fades wins. For example, a value of 0.5 gives alpha round(127.5)
        // = 128.
        float branco = Math.max(SaidaEspaco.branco(parcial), MeditacaoClient.branco(parcial));
        if (branco > 0.004f) {
            int a = Math.min(255, Math.round(branco * 255f));
            g.m_280509_(0, 0, g.m_280182_(), g.m_280206_(), (a << 24) | 0x00FFFFFF);
        }

        if (podePular() && !mc.f_91066_.f_92062_ && branco < 0.5f) {
            dica(g, mc);
        }
    }

    private static void dica(GuiGraphics g, Minecraft mc) {
        Component texto = Component.m_237113_(MeditacaoClient.despertando() ? "hold to skip" : "hold to open your eyes")
                .m_130948_(FONTE);
        // 20 pixels are reserved left of the text for the mouse icon.
        int largura = 20 + mc.f_91062_.m_92852_(texto);

        // The band is at least 26 pixels tall, and y centres an 18-pixel block in it. At height
        // 480, h is 55 and y is 480 - 55 + 18 = 443.
        int h = Math.max(26, Math.round(g.m_280206_() * BARRA));
        int x = g.m_280182_() - largura - 12;
        int y = g.m_280206_() - h + (h - 18) / 2;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        // The 7x9 texture is drawn at 14x18 pixels, and the push/pop keeps this scale off the
        // text.
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280163_(MOUSE, 0, 0, 0f, 0f, 7, 9, 7, 9);
        g.m_280168_().m_85849_();

        g.m_280614_(mc.f_91062_, texto, x + 20, y + 5, 0xFFF2E9D8, true);

        if (segurando) {
            // The fill is proportional to hold time: with a 100-pixel label and 8 of 16 ticks
            // held, 50 pixels are filled.
            int cheio = Math.round((largura - 20) * Math.min(1f, segurado / (float) SEGURAR));
            g.m_280509_(x + 20, y + 16, x + largura, y + 18, 0x60FFFFFF);
            g.m_280509_(x + 20, y + 16, x + 20 + cheio, y + 18, 0xFFFFC23A);
        }
    }

    private static final class SomDmz {
        static boolean eAuraLoop(SoundInstance s) {
            return s instanceof AuraLoopSound;
        }
    }
}
