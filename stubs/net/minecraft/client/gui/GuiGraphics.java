// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (drawing is a no-op; pose and sizes are real).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Every draw, fill, blit, scissor, color, item and tooltip method here has an empty body and flush
 * does nothing, whereas Minecraft's GuiGraphics renders or batches them; the drawString variants
 * only return x plus the font's width of the text, and the float-position ones truncate x with an
 * int cast first.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** guiWidth */
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    /** guiHeight */
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    /** pose */
    public PoseStack m_280168_() { return pose; }
    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    /** flush */
    public void m_280262_() { }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) { }
    /** disableScissor */
    public void m_280618_() { }
    /** setColor */
    public void m_280246_(float r, float g, float b, float a) { }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    /** fill(RenderType) */
    public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int color) { }
    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { }
    /** renderOutline */
    public void m_280637_(int x, int y, int w, int h, int color) { }

    /** drawCenteredString(String) */
    public void m_280137_(Font font, String text, int x, int y, int color) { }
    /** drawCenteredString(Component) */
    public void m_280653_(Font font, Component text, int x, int y, int color) { }
    /** drawCenteredString(FormattedCharSequence) */
    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) { }
    /** drawString(String) */
    public int m_280488_(Font font, String text, int x, int y, int color) { return x + font.m_92895_(text); }
    /** drawString(String, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.m_92895_(text); }
    /** drawString(FormattedCharSequence) */
    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) { return x + font.m_92724_(text); }
    /** drawString(FormattedCharSequence, shadow) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return x + font.m_92724_(text); }
    /** drawString(Component) */
    public int m_280430_(Font font, Component text, int x, int y, int color) { return x + font.m_92852_(text); }
    /** drawString(Component, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.m_92852_(text); }
    /** Forge: drawString with float position */
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) { return (int) x + font.m_92895_(text); }
    /** Forge: drawString(FormattedCharSequence) with float position */
    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) { return (int) x + font.m_92724_(text); }
    /** drawWordWrap */
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) { }

    /** blit(texture, x, y, w, h, u, v, uW, vH, texW, texH) */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) { }
    /** blit(texture, x, y, u, v, w, h, texW, texH) */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) { }
    /** renderItemDecorations */
    public void m_280370_(Font font, ItemStack stack, int x, int y) { }

    /** renderTooltip(Component) */
    public void m_280557_(Font font, Component text, int x, int y) { }
    /** renderTooltip(ItemStack) */
    public void m_280153_(Font font, ItemStack stack, int x, int y) { }
    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) { }
    /** renderTooltip(List<FormattedCharSequence>) */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) { }
}
