// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (init with size, widgets as children, input reaches them; drawing is a no-op).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    /** title */
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<NarratableEntry> narratables = new ArrayList<>();
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** renderables */
    public final List<Renderable> f_169369_ = new ArrayList<>();
    /** font */
    protected Font f_96547_;
    private boolean initialized;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() { return f_96539_; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(f_169369_)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and arrow-key focus moves are not handled here, unlike Minecraft; every key other
        // than a closing Escape goes straight to the focused child.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** onClose */
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        this.f_169369_.add(widget);
        return m_7787_(widget);
    }

    /** addWidget */
    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        this.children.add(widget);
        this.narratables.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable r) this.f_169369_.remove(r);
        if (listener instanceof NarratableEntry n) this.narratables.remove(n);
        this.children.remove(listener);
        if (m_7222_() == listener) m_7522_(null);
    }

    /** clearWidgets */
    protected void m_169413_() {
        this.f_169369_.clear();
        this.children.clear();
        this.narratables.clear();
    }

    /** init(Minecraft, width, height): sets the size, clears the widgets and runs init(). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!this.initialized) {
            this.initialized = true;
            m_7856_();
        } else {
            m_232761_();
        }
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** children */
    @Override
    public List<? extends GuiEventListener> m_6702_() { return children; }

    /** init */
    protected void m_7856_() { }

    /** tick */
    public void m_86600_() { }

    /** removed */
    public void m_7861_() { }

    /** added */
    public void m_274333_() { }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** resize */
    public void m_6574_(Minecraft minecraft, int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    /** setInitialFocus */
    protected void m_264313_(GuiEventListener listener) { m_7522_(listener); }

    /** getMinecraft (Forge) */
    public Minecraft getMinecraft() { return f_96541_; }

    /** hasControlDown */
    public static boolean m_96637_() { return down(341) || down(345); }
    /** hasShiftDown */
    public static boolean m_96638_() { return down(340) || down(344); }
    /** hasAltDown */
    public static boolean m_96639_() { return down(342) || down(346); }

    /**
     * The Control check uses the same two keys on every platform, whereas Minecraft checks the
     * Command keys on macOS.
     */
    private static boolean down(int key) { return Minecraft.m_91087_().f_91068_.isKeyDown(key); }
    /** isCut */
    public static boolean m_96628_(int key) { return key == 88 && m_96637_() && !m_96638_() && !m_96639_(); }
    /** isPaste */
    public static boolean m_96630_(int key) { return key == 86 && m_96637_() && !m_96638_() && !m_96639_(); }
    /** isCopy */
    public static boolean m_96632_(int key) { return key == 67 && m_96637_() && !m_96638_() && !m_96639_(); }
    /** isSelectAll */
    public static boolean m_96634_(int key) { return key == 65 && m_96637_() && !m_96638_() && !m_96639_(); }
}
