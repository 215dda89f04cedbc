/*
 * Adds a "Finishers" category to the radial utility menu and draws a status panel for the finisher
 * under the mouse. Building the category requests the finisher state and rebuilds the shared item
 * list, with one item per script, keyed by its position. Each item reads unlock state by index and
 * equip state by id from FinalizacoesClient at every render, so later state answers show without a
 * rebuild. The Render.Post handler reads the same list to find the most highlighted item and draw
 * its name and status.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.dragonminez.client.gui.UtilityMenuScreen;
import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.CategoryNode;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiros;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Menu radial das finalizacoes e painel de estado da finalizacao sob o mouse.
 */
@OnlyIn(Dist.CLIENT)
public final class FinalizacoesMenu {
    private FinalizacoesMenu() {}

    /** Icone da entrada FINISHERS no menu da roda principal. */
    static final ResourceLocation ICONE = new ResourceLocation("zenkaismp", "textures/gui/radial/finalizacoes.png");

    /** Fonte usada no painel. */
    private static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz"));

    /**
     * Written only by buildChildren and read by painel; it stays empty, and the panel stays
     * hidden, until the category has been built once.
     */
    private static final List<Item> ITENS = new ArrayList<>();

    /** Fatia "Finishers": pede o estado ao abrir e lista as finalizacoes. */
    public static final class Fatia extends CategoryNode {
        public Fatia() {
            super(Component.m_237113_("Finishers"), ICONE);
        }

        @Override
        protected List<RadialNode> buildChildren(StatsData data) {
            // The request comes before the items exist, but items query state lazily, so the order
            // only matters for how soon fresh state arrives.
            FinalizacoesClient.pedirEstado();
            // Cleared first so items from an earlier build never linger for the panel handler.
            ITENS.clear();
            List<RadialNode> l = new ArrayList<>();
            List<FinRoteiro> todos = FinRoteiros.todos();
            for (int i = 0; i < todos.size(); i++) {
                Item it = new Item(i, todos.get(i));
                ITENS.add(it);
                l.add(it);
            }
            return l;
        }
    }

    static final class Item extends AbstractRadialNode {
        final int i;
        final FinRoteiro r;
        final ResourceLocation icone;
        final ResourceLocation iconePb;

        Item(int i, FinRoteiro r) {
            this.i = i;
            this.r = r;
            // Both icons are built once; icon() picks the colour one or the "_pb" one on each
            // render, according to unlock state.
            this.icone = new ResourceLocation("zenkaismp", "textures/gui/radial/fin_" + r.id + ".png");
            this.iconePb = new ResourceLocation("zenkaismp", "textures/gui/radial/fin_" + r.id + "_pb.png");
        }

        boolean liberada() {
            return FinalizacoesClient.liberada(i);
        }

        boolean equipada() {
            return r.id.equals(FinalizacoesClient.equipada());
        }

        @Override
        public Component label(StatsData d) {
            return Component.m_237113_(r.menu.replace('\n', ' '));
        }

        @Override
        public ResourceLocation icon(StatsData d) {
            return liberada() ? icone : iconePb;
        }

        @Override
        public int iconTint(StatsData d) {
            return -1; // nao tinge (bloqueadas usam o icone P&B do proprio arquivo)
        }

        @Override
        public int labelColor(StatsData d) {
            if (!liberada()) return 0x8A8A8A; // cinza: bloqueada
            // Locked takes priority over equipped, so a locked finisher is grey even if its id is
            // the equipped one.
            return equipada() ? 0x2BFF00 : 0xFFFFFF; // verde quando equipada
        }

        @Override
        public boolean active(StatsData d) {
            return equipada(); // fatia acende quando equipada
        }

        @Override
        public boolean interactive(StatsData d) {
            return liberada(); // travada = nao interativa
        }

        @Override
        public String orderKey() {
            return "fin_" + r.id;
        }

        @Override
        public void onSelect(StatsData d) {
            // A click on a locked finisher does nothing and plays no sound.
            if (!liberada()) return; // os motivos aparecem no painel ao passar o mouse
            FinalizacoesClient.equipar(r.id);
            playClick();
        }
    }

    // Painel inferior: ao passar o mouse numa fatia, mostra NOME da finalizacao + estado.

    @SubscribeEvent
    public static void painel(ScreenEvent.Render.Post e) {
        // Runs after every screen render, but only draws over the utility menu and only once items
        // exist.
        if (!(e.getScreen() instanceof UtilityMenuScreen) || ITENS.isEmpty()) return;
        Item it = null;
        for (Item x : ITENS)
            if (x.animHighlight > 0.5f && (it == null || x.animHighlight > it.animHighlight)) it = x;
        if (it == null) return;
        GuiGraphics g = e.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();
        String estado;
        int cor;
        if (!it.liberada()) {
            String m = FinalizacoesClient.motivo(it.i);
            // An empty reason from the state falls back to the generic "LOCKED" label.
            estado = m.isEmpty() ? "LOCKED" : m;
            cor = 0x9B968C;
        } else if (it.equipada()) {
            estado = "EQUIPPED";
            cor = 0xF6A61C;
        } else {
            estado = "UNLOCKED: CLICK TO EQUIP";
            cor = 0x8FD474;
        }
        Component nome = Component.m_237113_(it.r.nome).m_130948_(FONTE);
        Component st = Component.m_237113_(estado).m_130948_(FONTE);
        // Width fits the wider of the two lines plus 24 of padding; the panel is centred
        // horizontally, 46 above the bottom, and 30 tall, with a 1-pixel orange top bar.
        int w = Math.max(mc.f_91062_.m_92852_(nome), mc.f_91062_.m_92852_(st)) + 24;
        int x = (g.m_280182_() - w) / 2, y = g.m_280206_() - 46;
        // Sobe o Z durante o desenho para o fundo e o texto ficarem por cima da roda radial.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 400f);
        g.m_280509_(x, y, x + w, y + 30, 0xE1131212);
        g.m_280509_(x, y, x + w, y + 1, 0xFFF6A61C);
        // Each line is centred within the panel by its own width, the name at y+6 and the status
        // at y+18.
        g.m_280614_(mc.f_91062_, nome, x + (w - mc.f_91062_.m_92852_(nome)) / 2, y + 6, 0xF0ECE4, true);
        g.m_280614_(mc.f_91062_, st, x + (w - mc.f_91062_.m_92852_(st)) / 2, y + 18, cor, true);
        g.m_280168_().m_85849_();
    }
}
