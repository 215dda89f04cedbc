package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.colony.ClientColony;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigation;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigationMath;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.common.zenkai.net.ColonyOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rastreio de esfera do dragão: nome, distância ao vivo e seta até ela.
 *
 * <ul>
 *   <li><b>Barra</b> — chip desenhado ao lado da barra ({@link #chipNaBarra}).</li>
 *   <li><b>Overlay próprio</b> — painel no topo da tela quando a barra não
 *       está visível.</li>
 * </ul>
 *
 * <p>Quando o jogador chega perto e a esfera já está no inventário, o rastreio
 * termina.</p>
 */
public final class DballsTrackHud {

    private static final int GOLD = 0xFFFFD93C;
    private static final int DETAIL = 0xFFB8C4DE;
    private static final int DIRECTION = 0xFF4993E8;
    private static final int RED = 0xFFF25A45;

    /** Abaixo desta distância mostra "Right here" e a seta some. */
    private static final double AQUI = 8.0;

    /** A esfera rastreada: estrela, posição, dimensão, servidor, nome e ícone. */
    public record Alvo(int star, int x, int y, int z, String dim, String onde, String servidor,
                       boolean negra, String nome, ItemStack icone) {
        /** A MESMA esfera na MESMA posição? */
        public boolean mesma(int s, int ax, int ay, int az) {
            // Identity is star plus integer position; dimension and server are not compared.
            return s == star && ax == x && ay == y && az == z;
        }
    }

    private static Alvo alvo;
    /** Em qual servidor o jogador ESTÁ; {@code null} enquanto não se sabe. */
    private static String servidorAtual;
    /** Se o jogador está no mesmo espaço da esfera; {@code null} enquanto não
     *  foi informado. */
    private static Boolean mesmoEspaco;

    private DballsTrackHud() {}

    /** A esfera rastreada agora, ou {@code null} se não há alvo. */
    public static Alvo alvo() {
        return alvo;
    }

    /** Passa a rastrear {@code a} e atualiza o lugar do jogador. */
    public static void track(Alvo a, String servidor, boolean mesmoEspaco) {
        alvo = a;
        lugar(servidor, mesmoEspaco);
    }

    /** Apaga o alvo. */
    public static void clear() {
        alvo = null;
    }

    /** Atualiza o servidor atual e se o jogador está no mesmo espaço da esfera. */
    public static void lugar(String servidor, boolean mesmoEspaco) {
        // An empty name is stored as null, which turns off the server check in bloqueio.
        servidorAtual = servidor == null || servidor.isEmpty() ? null : servidor;
        DballsTrackHud.mesmoEspaco = mesmoEspaco;
    }

    /** Motivo pelo qual o alvo não pode ser rastreado daqui, ou {@code null}
     *  se pode. */
    public static String bloqueio(Alvo a) {
        Minecraft mc = Minecraft.m_91087_();
        if (a == null || mc.f_91073_ == null) return null;
        // Only an explicit false blocks. Null, meaning not yet told, lets tracking continue.
        if (Boolean.FALSE.equals(mesmoEspaco)) {
            return "Go to the Dragon Ball world (/rtp)";
        }
        // Checks run in order: space, then dimension, then server. The first reason found is the
        // one shown.
        if (!mc.f_91073_.m_46472_().m_135782_().toString().equals(a.dim())) {
            return "Go to " + a.onde();
        }
        // Applies only to black star balls, and only when both server names are known. The
        // comparison ignores case.
        if (a.negra() && servidorAtual != null && !a.servidor().isEmpty()
                && !a.servidor().equalsIgnoreCase(servidorAtual)) {
            return "It's on " + a.servidor();
        }
        return null;
    }

    /** Entrou no mundo: esquece o lugar observado. */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Cleared so a place observed in the previous world cannot block tracking in this one.
        servidorAtual = null;
        mesmoEspaco = null;
    }

    /** Saiu do mundo: esquece o lugar observado. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        servidorAtual = null;
        mesmoEspaco = null;
    }

    /** Registra o overlay acima de todos os outros. */
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("dballs_track", (gui, graphics, partialTick, width, height) ->
            render(graphics, width, partialTick));
    }

    /** Contador de quadros: o inventário só é conferido a cada 20. */
    private static int frames;

    private static void render(GuiGraphics g, int width, float partialTick) {
        Alvo a = alvo;
        if (a == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (mc.f_91080_ != null || mc.f_91066_.f_92062_
                || mc.m_293199_().m_294516_()      // F3: tela de debug aberta
                || mc.f_91066_.f_92099_.m_90857_()) return; // lista de jogadores aberta
        if (ZenkaiDungeonHud.isActive()) return; // o HUD da dungeon é o dono da área
        // o topo da tela está ocupado pela boss bar
        if (TopoDaTela.ocupadoPorBossBar()) return;
        // com a barra do ZenkaiHud visível, o rastreio não é desenhado aqui
        if (ZenkaiHud.barraVisivel(mc)) {
            return;
        }

        String bloqueio = bloqueio(a);

        double dx = a.x() - mc.f_91074_.m_20185_();
        double dz = a.z() - mc.f_91074_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // perto do alvo, confere de vez em quando se a esfera já está no
        // inventário; se estiver, o rastreio termina
        if (bloqueio == null && dist < 16 && ++frames % 20 == 0 && temNoInventario(mc, a)) {
            alvo = null;
            return;
        }
        String detail = bloqueio != null ? "You can't track it on this planet"
            : dist < AQUI ? "Right here"
            : AstroNavigation.distance(dist);
        float scale = GalaxyGpsLayout.scale(mc.m_91268_().m_85449_());
        int maxWidth = GalaxyGpsLayout.maxWidth(width, scale);
        if (maxWidth == 0) return;
        int detailWidth = mc.f_91062_.m_92895_(detail);
        // When blocked, the name gets maxWidth minus 30. Otherwise the layout splits width between
        // name and detail.
        int nameW = bloqueio != null
            ? maxWidth - 30
            : GalaxyGpsLayout.nameWidth(maxWidth, detailWidth);
        // Names narrower than 20 px are not drawn.
        if (nameW < 20) return;
        String name = mc.f_91062_.m_92834_(a.nome(), nameW);
        GalaxyGpsLayout.Panel layout = GalaxyGpsLayout.panel(width, scale, maxWidth,
            mc.f_91062_.m_92895_(name), detailWidth);
        // Blocked shows three text lines at y 6, 17 and 28, so 40 px high. Unblocked is one line
        // at 20 px.
        int h = bloqueio != null ? 40 : 20;
        int barW = layout.width();
        if (bloqueio != null) {
            // The 22 px text inset plus the widest of the three lines plus 8, capped at maxWidth.
            // A widest line of 150 gives 180.
            barW = Math.min(maxWidth, 22 + Math.max(mc.f_91062_.m_92895_(name),
                Math.max(detailWidth, mc.f_91062_.m_92895_(bloqueio))) + 8);
        }
        // Centered on the scaled width, because the scale applies after the translate.
        double x = width / 2.0 - barW * scale / 2F;
        float y = topo(mc, scale); // abaixo da fita da galáxia ou da colônia, se houver

        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1F);
        g.m_280509_(0, 0, barW, h, 0xA008101E);
        g.m_280509_(0, 0, barW, 1, 0x40FFFFFF);
        g.m_280509_(0, 0, 1, h, bloqueio != null ? RED : GOLD);

        // ícone da esfera à esquerda do nome, em 0.75x
        if (a.icone() != null && !a.icone().m_41619_()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(5, 4, 0);
            g.m_280168_().m_85841_(0.75F, 0.75F, 1F);
            g.m_280480_(a.icone(), 0, 0);
            g.m_280168_().m_85849_();
        }
        g.m_280056_(mc.f_91062_, name, 22, 6, GOLD, false);
        if (bloqueio != null) {
            // bloqueado: a terceira linha mostra o motivo
            g.m_280056_(mc.f_91062_, detail, 22, 17, RED, false);
            g.m_280056_(mc.f_91062_, bloqueio, 22, 28, DETAIL, false);
        } else {
            g.m_280056_(mc.f_91062_, detail, layout.detailX(), 6, DETAIL, false);
            // The arrow hides inside AQUI, matching the "Right here" text.
            if (dist >= AQUI) {
                double bearing = AstroNavigationMath.bearing(dx, dz,
                    mc.f_91074_.m_5675_(partialTick));
                arrow(g, barW - 10, 10, bearing);
            }
        }
        g.m_280168_().m_85849_();
    }

    /** O mesmo rastreio como chip ao lado da barra; se não couber à direita,
     *  vai para a esquerda, uma linha abaixo. */
    static void chipNaBarra(GuiGraphics g, int barraDireita, int y, int chipH, int screenWidth, float partialTick) {
        Alvo a = alvo;
        if (a == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        String bloqueio = bloqueio(a);
        double dx = a.x() - mc.f_91074_.m_20185_();
        double dz = a.z() - mc.f_91074_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Same pickup check as render, on the shared frames counter.
        if (bloqueio == null && dist < 16 && ++frames % 20 == 0 && temNoInventario(mc, a)) {
            alvo = null;
            return;
        }
        Font font = mc.f_91062_;
        // nome encurtado para caber no chip
        String curto = a.nome().replace(" Dragon Ball", "").replace(" Black Star Ball", " Black Star");
        String texto = bloqueio != null ? curto + ": can't track here. " + bloqueio
            : curto + "  " + (dist < AQUI ? "Right here" : AstroNavigation.distance(dist));
        boolean seta = bloqueio == null && dist >= AQUI;
        int padL = 3, icon = 8, padIconText = 2, padR = 4;
        int setaW = seta ? 11 : 0; // espaço da seta
        // With a 100 px text and the arrow: 3+8+2+100+4+11 = 128.
        int w = padL + icon + padIconText + font.m_92895_(texto) + padR + setaW;
        int x = barraDireita + 4; // à direita da barra
        // The fallback right-aligns the chip to barraDireita, keeps x at least 2, and moves it
        // down by chipH + 3.
        if (x + w > screenWidth - 2) { x = Math.max(2, barraDireita - w); y += chipH + 3; } // não cabe: linha de baixo
        ZenkaiHud.fillRounded(g, x, y, w, chipH, 0xB00E1220);
        ZenkaiHud.fillRounded(g, x, y, w, 2, 0x28FFFFFF); // faixa clara no topo
        if (a.icone() != null && !a.icone().m_41619_()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + padL, y + (chipH - icon) / 2f, 0); // 16px do item = 0.5 = 8px
            g.m_280168_().m_85841_(0.5F, 0.5F, 1F);
            g.m_280480_(a.icone(), 0, 0);
            g.m_280168_().m_85849_();
        }
        g.m_280056_(font, texto, x + padL + icon + padIconText, y + (chipH - 8) / 2 + 1,
            bloqueio != null ? RED : GOLD, true);
        if (seta) {
            double bearing = AstroNavigationMath.bearing(dx, dz, mc.f_91074_.m_5675_(partialTick));
            // The arrow is centered 4 px inside the right padding, within the 11 px reserved by
            // setaW.
            arrow(g, x + w - padR - 4, y + chipH / 2, bearing);
        }
    }

    /**
     * O Y do painel: abaixo da fita de navegação da galáxia ou da colônia
     * quando há uma.
     */
    private static float topo(Minecraft mc, float scale) {
        if (ClientGalaxyState.inGalaxy(mc)) {
            // Galaxy offsets scale with the panel. Outside galaxy and planets, 20 is used.
            return AstroNavigation.hasTrack() ? 30 * scale : 6 * scale;
        }
        if (PlanetsDimension.isPlanets(mc.f_91073_.m_46472_())) {
            ColonyOpenS2C f = ClientColony.get();
            boolean colonia = f != null && f.estado != 0;
            return colonia ? 30f : 6 * scale;
        }
        return 20f;
    }

    /**
     * A esfera já está no inventário? Compara o item do ícone com os itens do
     * inventário principal; sem ícone, responde {@code false}.
     */
    private static boolean temNoInventario(Minecraft mc,
                                           com.brarato.yggdrasilremake.client.zenkai.hud.DballsTrackHud.Alvo a) {
        // Without an icon, tracking never ends through pickup.
        if (a.icone() == null || a.icone().m_41619_()) return false;
        for (ItemStack st : mc.f_91074_.m_150109_().f_35974_) {
            if (!st.m_41619_() && st.m_150930_(a.icone().m_41720_())) return true;
        }
        return false;
    }

    /** Seta na direção do alvo, feita de três traços finos: a haste e as duas
     *  pontas. */
    private static void arrow(GuiGraphics g, int x, int y, double bearing) {
        double[] direction = GalaxyGpsLayout.direction(bearing);
        double dx = direction[0], dy = direction[1];
        // The shaft runs 4 px each way along the direction. Each head stroke runs from the tip to
        // a point 3 px to one side of the center. For direction (1, 0): shaft (x-4, y) to (x+4,
        // y), heads ending at (x, y+3) and (x, y-3).
        segment(g, x - dx * 4, y - dy * 4, x + dx * 4, y + dy * 4);
        segment(g, x + dx * 4, y + dy * 4, x - dy * 3, y + dx * 3);
        segment(g, x + dx * 4, y + dy * 4, x + dy * 3, y - dx * 3);
    }

    /** Traço de 1px desenhado ponto a ponto com {@code fill}. */
    private static void segment(GuiGraphics g, double x0, double y0, double x1, double y1) {
        // One step per pixel of the longer axis, at least 1, so a zero-length segment still paints
        // a pixel. (0,0) to (4,3) gives 4 steps and 5 pixels.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0))));
        for (int i = 0; i <= steps; i++) {
            int x = (int) Math.round(x0 + (x1 - x0) * i / steps);
            int y = (int) Math.round(y0 + (y1 - y0) * i / steps);
            g.m_280509_(x, y, x + 1, y + 1, DIRECTION);
        }
    }
}
