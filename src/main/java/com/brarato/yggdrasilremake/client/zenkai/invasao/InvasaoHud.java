/*
 * Draws the invasion overlay each frame from the latest InvasaoHudS2C snapshot kept by
 * ClientInvasao. registerOverlays adds render to Forge's overlays above all others. render builds
 * a right-aligned column whose sections stack by advancing one shared y value, so adding, removing
 * or reordering a section shifts every section below it. A timed event banner, read from
 * ClientInvasao.faixa, is drawn last and cleared here once it expires.
 */
package com.brarato.yggdrasilremake.client.zenkai.invasao;

import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.common.zenkai.net.InvasaoHudS2C;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/**
 * O HUD 2D da invasao, oculto junto com a GUI do jogo.
 * Coluna direita, nesta ordem: escudo do palacio, timer, restantes,
 * warriors, coin x, chefe e o ranking de dano. Por cima, as faixas
 * de eventos.
 */
public final class InvasaoHud {
  private InvasaoHud() {}

  public static void registerOverlays(RegisterGuiOverlaysEvent event) {
    event.registerAboveAll("invasao_hud", (gui, g, partialTick, w, h) -> render(g, w, h));
  }

  /** Cor do domo conforme a vida: azul claro, amarelo, vermelho. */
  static int corDomo(double frac) {
    // Thresholds are strict, so exactly 0.6 gives yellow and exactly 0.3 gives red.
    if (frac > 0.6) return 0xFF78DCFF;
    if (frac > 0.3) return 0xFFFFD25A;
    return 0xFFFF5046;
  }

  private static void render(GuiGraphics g, int w, int h) {
    Minecraft mc = Minecraft.m_91087_();
    if (!ClientInvasao.ativo()) return;
    if (mc.f_91066_.f_92062_) return;
    InvasaoHudS2C s = ClientInvasao.hud();
    Font font = mc.f_91062_;

    // === ESCUDO DO PALACIO ===
    double frac = s.domoMax <= 0 ? 0 : Math.max(0, Math.min(1, s.domoHp / s.domoMax));
    String titulo = "ENMA'S PALACE SHIELD";
    // The column width is the title width plus 28 px of padding, never below 130 px, and every
    // later section reuses it.
    int cw = Math.max(KitUi.w(font, titulo) + 28, 130);
    // The column sits 4 px in from the right edge, and cx is its centre for all centred text.
    int x1 = w - 4, x0 = x1 - cw, cx = x0 + cw / 2;
    KitUi.drawPlate(g, font, titulo, cx, 4);
    int by = 28;
    g.m_280509_(x0 - 2, by - 2, x1 + 2, by + 12, 0xFF120F16);
    g.m_280509_(x0, by, x1, by + 10, 0xFF2A2333);
    int cor = corDomo(frac);
    // Fill width example: cw 130 and frac 0.75 give 97.5, which rounds to 98 px.
    int fw = (int) Math.round(cw * frac);
    g.m_280509_(x0, by, x0 + fw, by + 10, KitUi.shade(cor, 0.7f));
    g.m_280509_(x0, by, x0 + fw, by + 3, cor);
    // Draws nine 1 px dividers at each tenth; with cw 130 they fall at x0+13, x0+26, and so on.
    for (int i = 1; i < 10; i++) {
      g.m_280509_(x0 + cw * i / 10, by, x0 + cw * i / 10 + 1, by + 10, 0xB0120F16);
    }
    KitUi.strC(g, font, Math.round(frac * 100) + "%", cx, KitUi.textoY(by, 10), 0xFFFFFFFF);

    // === TIMER ===
    // Fases: 1 espera, 2 intervalo, 3 onda, 4 chefe, 5 vitoria, 6 derrota.
    String primeiro;
    // Phases 3 and 4 take the default branch and show the wave counter.
    switch (s.fase) {
      case 1 -> primeiro = "STARTS IN " + s.segundos + "S";
      // A wave of 0 or less during the interval means no wave has run yet.
      case 2 ->
        primeiro = s.onda <= 0 ? "GET READY " + s.segundos + "S" : "NEXT WAVE IN " + s.segundos + "S";
      case 5 -> primeiro = "VICTORY";
      case 6 -> primeiro = "DEFEAT";
      default -> primeiro = "WAVE " + s.onda + " / " + s.ondasTotal;
    }
    int y = by + 16;
    // chip always returns 16, which is its 13 px height plus a 3 px gap.
    y += chip(g, font, x0, y, cw, primeiro, 0xFFFFD93C);
    if (s.fase == 3 || s.fase == 4) {
      y += chip(g, font, x0, y, cw, s.restantes + " LEFT", 0xFFE8D0FF);
    }

    // === WARRIORS ===
    y += chip(g, font, x0, y, cw, s.jogadores + "/" + s.maxJogadores + " WARRIORS", 0xFF7CFDD6);

    // === COIN X ===
    y += chip(g, font, x0, y, cw, String.format(Locale.ROOT, "COINS X%.2f", s.multMoedas), 0xFFFF9A3C);

    // === BOSS ===
    if (s.fase == 4 && s.chefeId >= 0) {
      // The boss block adds 22 px: the name, then a 5 px bar scaled by chefePct.
      int cy = y + 3;
      KitUi.strC(g, font, s.chefeNome.toUpperCase(Locale.ROOT), cx, cy, 0xFFFF9CCC);
      g.m_280509_(x0 - 1, cy + 10, x1 + 1, cy + 17, 0xFF120F16);
      g.m_280509_(x0, cy + 11, x0 + (int) (cw * s.chefePct), cy + 16, 0xFFFF4FA0);
      y = cy + 22;
    }

    // === RANKING DE DANO ===
    if (!s.rank.isEmpty()) {
      ranking(g, font, s, x0, y + 2, cw);
    }
    // Faixas de eventos, por cima de tudo.
    faixa(g, font, w, h);
  }

  private static final int[] COR_RANK = {0xFFFFD54A, 0xFFD6E2EA, 0xFFE0955A};

  private static void ranking(GuiGraphics g, Font font, InvasaoHudS2C s, int x, int y, int w) {
    Minecraft mc = Minecraft.m_91087_();
    g.m_280509_(x, y, x + w, y + 13, 0xD8120F16);
    KitUi.drawBorder(g, x, y, w, 13, 0xFFFFD54A);
    KitUi.strC(g, font, "TOP DAMAGE", x + w / 2, KitUi.textoY(y, 13), 0xFFFFD54A);
    int ry = y + 15;
    // There are at most three rows, which matches the three entries in COR_RANK.
    for (int i = 0; i < s.rank.size() && i < 3; i++) {
      InvasaoHudS2C.Rank r = s.rank.get(i);
      int cor = COR_RANK[i];
      // The row is highlighted only when a local player exists and its UUID matches the entry.
      boolean eu = mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(r.id());
      g.m_280509_(x, ry, x + w, ry + 22, eu ? 0xD8241C2E : 0xC8120F16);
      g.m_280509_(x, ry, x + 2, ry + 22, cor);
      // Skin (frente + chapeu).
      ResourceLocation tex = skin(mc, r.id());
      g.m_280509_(x + 4, ry + 2, x + 22, ry + 20, 0xFF0A080D);
      // Both blits read 8x8 regions of a 64x64 skin scaled to 16 px: the face at (8,8), then the
      // hat layer at (40,8) drawn over it.
      g.m_280411_(tex, x + 5, ry + 3, 16, 16, 8.0f, 8.0f, 8, 8, 64, 64);
      g.m_280411_(tex, x + 5, ry + 3, 16, 16, 40.0f, 8.0f, 8, 8, 64, 64);
      KitUi.drawBorder(g, x + 4, ry + 2, 18, 18, cor);
      // Texto: numero + nome + % em cima, barra embaixo.
      int tx = x + 26;
      String pct = Math.round(r.fatia() * 100) + "%";
      int pw = font.m_92895_(pct);
      g.m_280056_(font, "#" + (i + 1), tx, ry + 3, cor, true);
      // Names start after the width of "#3", so they line up whatever the rank digit.
      int nx = tx + font.m_92895_("#3") + 4;
      // Room for the name is the row's right edge minus a 4 px margin, the percent width and a 4
      // px gap.
      String nome = encurtar(font, r.nome(), x + w - 4 - pw - 4 - nx);
      g.m_280056_(font, nome, nx, ry + 3, eu ? 0xFFFFFFFF : 0xFFE8E2DA, true);
      g.m_280056_(font, pct, x + w - 4 - pw, ry + 3, 0xFFFFFFFF, true);
      // Shown only above 1.001; trailing zeros and a bare dot are stripped, so 1.50 becomes "x1.5"
      // and 2.00 becomes "x2".
      String m = r.mult() > 1.001f ? String.format(Locale.ROOT, "x%.2f", r.mult()).replaceAll("0+$", "").replaceAll("\\.$", "") : "";
      int mw = m.isEmpty() ? 0 : font.m_92895_(m) + 4;
      // The bar ends before the multiplier text when one is shown.
      int bx = tx, bw = x + w - 4 - mw - tx;
      int cheio = bx + Math.round(bw * Math.max(0.0f, Math.min(1.0f, r.fatia())));
      g.m_280509_(bx, ry + 14, bx + bw, ry + 18, 0xFF2A2333);
      g.m_280509_(bx, ry + 14, cheio, ry + 18, KitUi.shade(cor, 0.8f));
      g.m_280509_(bx, ry + 14, cheio, ry + 15, cor);
      if (!m.isEmpty()) {
        g.m_280056_(font, m, x + w - 4 - font.m_92895_(m), ry + 12, 0xFFFF9A3C, true);
      }
      ry += 24;
    }
  }

  /** Skin do jogador pela lista de jogadores, com a skin padrao como reserva. */
  private static ResourceLocation skin(Minecraft mc, UUID id) {
    if (mc.m_91403_() != null) {
      PlayerInfo info = mc.m_91403_().m_104949_(id);
      // Players missing from the connection's list, or no connection at all, fall back to the
      // default skin chosen from the UUID.
      if (info != null) return info.m_293823_().f_290339_();
    }
    return DefaultPlayerSkin.m_294143_(id).f_290339_();
  }

  private static String encurtar(Font font, String s, int max) {
    if (font.m_92895_(s) <= max) return s;
    while (s.length() > 1 && font.m_92895_(s + "..") > max) s = s.substring(0, s.length() - 1);
    return s + "..";
  }

  private static int chip(GuiGraphics g, Font font, int x, int y, int w, String label, int cor) {
    g.m_280509_(x, y, x + w, y + 13, 0xD8120F16);
    KitUi.drawBorder(g, x, y, w, 13, cor);
    KitUi.strC(g, font, label, x + w / 2, KitUi.textoY(y, 13), cor);
    return 16;
  }

  /** Faixa de evento atravessando a tela, por cima de tudo. */
  private static void faixa(GuiGraphics g, Font font, int w, int h) {
    ClientInvasao.Faixa f = ClientInvasao.faixa;
    if (f == null) return;
    // Age in seconds since the banner's timestamp; past 3.2 s the banner is cleared so later
    // frames skip it.
    float idade = (System.currentTimeMillis() - f.t()) / 1000f;
    if (idade > 3.2f) {
      ClientInvasao.faixa = null;
      return;
    }
    // Entra rapido (0.3s), fica, some (0.6s).
    float a = idade < 0.3f ? idade / 0.3f : idade > 2.6f ? 1f - (idade - 2.6f) / 0.6f : 1f;
    // Alpha never drops below 4.
    int alfa = Math.max(4, (int) (255 * a)) << 24;
    int cor = alfa | (f.cor() & 0xFFFFFF);
    int y = Math.round(h * 0.24f);
    // The dark backdrop fades with the banner, up to alpha 120.
    g.m_280509_(0, y, w, y + 42, (int) (120 * a) << 24 | 0x0A060E);
    g.m_280509_(0, y, w, y + 1, cor);
    g.m_280509_(0, y + 41, w, y + 42, cor);
    // Titulo (encolhe na entrada) + sub.
    float esc = idade < 0.3f ? 3.0f - 0.8f * (idade / 0.3f) : 2.2f;
    // Each push is paired with a pop, so the translate and scale apply only to that one string.
    g.m_280168_().m_85836_();
    g.m_280168_().m_252880_(w / 2f, y + 6, 0);
    g.m_280168_().m_85841_(esc, esc, 1f);
    KitUi.strC(g, font, f.titulo(), 0, 0, cor);
    g.m_280168_().m_85849_();
    g.m_280168_().m_85836_();
    g.m_280168_().m_252880_(w / 2f, y + 29, 0);
    g.m_280168_().m_85841_(1.1f, 1.1f, 1f);
    KitUi.strC(g, font, f.sub(), 0, 0, alfa | 0xFFFFFF);
    g.m_280168_().m_85849_();
  }
}
