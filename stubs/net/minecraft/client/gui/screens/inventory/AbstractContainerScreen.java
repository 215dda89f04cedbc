// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (menu, image size and position; drawing is a no-op).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Input only reaches child widgets: there are no slot clicks, item dragging or closing on the
 * inventory key, all of which Minecraft handles.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelX */
    protected int f_97728_;
    /** titleLabelY */
    protected int f_97729_;
    /** inventoryLabelX */
    protected int f_97730_;
    /** inventoryLabelY */
    protected int f_97731_;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280003_(graphics, mouseX, mouseY);
    }

    /** renderTooltip */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) { }
    /** renderLabels */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { }
    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Does nothing here; Minecraft runs containerTick while the player is alive and otherwise
     * closes the container.
     */
    @Override
    public void m_86600_() { }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) this.f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override
    public T m_6262_() { return f_97732_; }

    /** getGuiLeft (Forge) */
    public int getGuiLeft() { return f_97735_; }
    /** getGuiTop (Forge) */
    public int getGuiTop() { return f_97736_; }
    /** getXSize (Forge) */
    public int getXSize() { return f_97726_; }
    /** getYSize (Forge) */
    public int getYSize() { return f_97727_; }
}
