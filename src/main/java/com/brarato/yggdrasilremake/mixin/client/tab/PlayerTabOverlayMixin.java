package com.brarato.yggdrasilremake.mixin.client.tab;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.nametags.AnimatedGlyph;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Substitui o render do PlayerTabOverlay (quando não há objetivo) por uma
 * versão que ajusta a grade à tela:
 *   - linhas por coluna limitadas pelo espaço entre cabeçalho e rodapé,
 *     deixando uma reserva livre para o chat abaixo;
 *   - colunas suficientes para os jogadores, até MAX_COLS;
 *   - a largura da célula encolhe para o total caber na tela; nomes que não
 *     cabem são truncados com reticências.
 * A grade é preenchida coluna por coluna (45 jogadores, 15 linhas =>
 * coluna 1 = jogadores 1-15, coluna 2 = 16-30, ...).
 * Ordem: espectadores por último; dentro do grupo, maior peso (tag zenkai-w:)
 * primeiro; empate por nome.
 */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {

    @Shadow @Final private Minecraft f_94519_;
    @Shadow @Nullable private Component f_94522_;   // header
    @Shadow @Nullable private Component f_94521_;   // footer

    @Shadow public abstract Component m_94549_(PlayerInfo info);

    @Shadow protected abstract void m_280020_(GuiGraphics graphics, int i, int x, int y, PlayerInfo info);

    /** Máximo de linhas por coluna (o mínimo é 20). */
    @Unique private static final int MAX_ROWS_HARD = 40;
    /** Máximo de colunas. */
    @Unique private static final int MAX_COLS = 4;
    /** Máximo de jogadores listados. */
    @Unique private static final int MAX_ENTRIES = 240;
    /** Altura reservada abaixo da tabela para o chat. */
    @Unique private static final int CHAT_RESERVE = 76;

    /** Peso de ordenação lido do insertion do nome exibido (`zenkai-w:<int>`).
     *  -1 = sem peso. */
    @Unique
    private int zenkai$weight(PlayerInfo i) {
        // Only an insertion starting with zenkai-w: counts. A missing insertion, another prefix or
        // a non-numeric suffix such as zenkai-w:abc gives -1. A parsed negative such as
        // zenkai-w:-5 still sorts below -1.
        Component name = m_94549_(i);
        String ins = name.m_7383_().m_131189_();
        if (ins != null && ins.startsWith("zenkai-w:")) {
            try { return Integer.parseInt(ins.substring("zenkai-w:".length())); }
            catch (NumberFormatException ignored) {}
        }
        return -1;
    }

    /** Espectadores por último, depois maior peso; desempate por nome sem
     *  diferenciar maiúsculas. */
    @Unique
    private Comparator<PlayerInfo> zenkai$order() {
        // Spectators map to 1 and everyone else to 0, so ascending order puts spectators last. The
        // weight comparator is reversed, so higher weights come first. Names break ties without
        // regard to case.
        return Comparator.<PlayerInfo>comparingInt(i -> i.m_105325_() == GameType.SPECTATOR ? 1 : 0)
                .thenComparing(Comparator.<PlayerInfo>comparingInt(this::zenkai$weight).reversed())
                .thenComparing(i -> i.m_105312_().getName(), String.CASE_INSENSITIVE_ORDER);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void zenkai$renderFitted(GuiGraphics g, int width,
                                     Scoreboard scoreboard,
                                     @Nullable Objective objective, CallbackInfo ci) {
        // With an objective, or with no local player, the method returns without cancelling and
        // vanilla renders as usual.
        if (objective != null || f_94519_.f_91074_ == null) return;

        ci.cancel(); // este render substitui o vanilla por completo
        // The translation to z 400 lifts the tab above the other GUI layers. The pop sits in
        // finally, so an exception while drawing cannot leave the pose stack unbalanced.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
        try { zenkai$drawTab(g, width); } finally { g.m_280168_().m_85849_(); }
        return;
    }

    @Unique
    private void zenkai$drawTab(GuiGraphics g, int width) {
        Font font = f_94519_.f_91062_;
        // Entries are cut after sorting, so the players past MAX_ENTRIES are always the
        // lowest-ranked ones.
        List<PlayerInfo> list = f_94519_.f_91074_.f_108617_.m_246170_().stream()
                .sorted(zenkai$order())
                .limit(MAX_ENTRIES)
                .toList();

        // Largura natural máxima (cabeça + nome + margem) — o teto da célula.
        int maxNameW = 0;
        for (PlayerInfo info : list) maxNameW = Math.max(maxNameW, font.m_92852_(m_94549_(info)));
        boolean heads = f_94519_.m_91090_() || f_94519_.m_91403_().m_104910_().m_129535_();
        // The head adds 9 px (8 px face plus a 1 px gap), and 13 px stays reserved after the name.
        // nameSpaceW subtracts the same amounts.
        int fullEntryW = (heads ? 9 : 0) + maxNameW + 13;

        int availW = width - 50;
        List<FormattedCharSequence> headerLines =
                f_94522_ == null ? null : font.m_92923_(f_94522_, availW);
        List<FormattedCharSequence> footerLines =
                f_94521_ == null ? null : font.m_92923_(f_94521_, availW);

        // Orçamento vertical: tela inteira menos cabeçalho/rodapé e a reserva
        // do chat.
        int topH = 20 + (headerLines == null ? 0 : headerLines.size() * 9 + 1);
        int reservedH = topH + (footerLines == null ? 0 : footerLines.size() * 9 + 1) + CHAT_RESERVE;
        // No máximo 55% da altura da tela; linhas por coluna entre 20 e MAX_ROWS_HARD.
        int gridSpace = Math.min(g.m_280206_() - reservedH, g.m_280206_() * 55 / 100);
        // Example: screen height 240, no header or footer. reservedH = 20 + 76 = 96 and gridSpace
        // = min(144, 132) = 132, so maxRows = max(20, 14) = 20. The floor of 20 can exceed the
        // space available on short screens.
        int maxRows = Math.max(20, Math.min(MAX_ROWS_HARD, gridSpace / 9));
        int shown = Math.min(list.size(), maxRows * MAX_COLS);
        // Example: 70 players, maxRows 20, so cols = 4 and rows = (70 + 3) / 4 = 18, which
        // balances the columns. With 0 players, cols = 1 and rows = 0, and no cells are drawn.
        int cols = Math.max(1, (shown + maxRows - 1) / maxRows);
        int rows = (shown + cols - 1) / cols;

        // Célula com a largura natural, encolhida até o total caber na largura
        // disponível (espaço de 5 entre colunas); piso de 30.
        int cellW = Math.max(30, Math.min(fullEntryW, (availW - (cols - 1) * 5) / cols));
        // With the floor and heads, this can be as small as 30 - 9 - 13 = 8. The cut below clamps
        // to 0.
        int nameSpaceW = cellW - (heads ? 9 : 0) - 13;
        int tabW = cellW * cols + (cols - 1) * 5;
        int left = width / 2 - tabW / 2;
        int y = 10;
        int bandW = tabW;
        // The background band spans the widest of grid, header and footer, so all three share one
        // width.
        if (headerLines != null) for (FormattedCharSequence line : headerLines) bandW = Math.max(bandW, font.m_92724_(line));
        if (footerLines != null) for (FormattedCharSequence line : footerLines) bandW = Math.max(bandW, font.m_92724_(line));

        if (headerLines != null) {
            g.m_280509_(width / 2 - bandW / 2 - 1, y - 1, width / 2 + bandW / 2 + 1, y + headerLines.size() * 9, Integer.MIN_VALUE);
            for (FormattedCharSequence line : headerLines) {
                g.m_280648_(font, line, width / 2 - font.m_92724_(line) / 2, y, -1);
                y += 9;
            }
            y++;
        }

        g.m_280509_(width / 2 - bandW / 2 - 1, y - 1, width / 2 + bandW / 2 + 1, y + rows * 9, Integer.MIN_VALUE);
        int rowBg = f_94519_.f_91066_.m_92143_(553648127);

        for (int index = 0; index < shown; ++index) {
            // Column-major order: with rows = 18, index 20 lands in column 1, row 2.
            int col = index / rows; // preenche coluna por coluna
            int row = index % rows;
            int cellX = left + col * (cellW + 5);
            int rowY = y + row * 9;
            g.m_280509_(cellX, rowY, cellX + cellW, rowY + 8, rowBg);
            RenderSystem.enableBlend();

            PlayerInfo info = list.get(index);
            GameProfile profile = info.m_105312_();
            int textX = cellX;
            if (heads) {
                Player p = f_94519_.f_91073_ == null ? null
                        : f_94519_.f_91073_.m_46003_(profile.getId());
                boolean upsideDown = p != null && LivingEntityRenderer.m_194453_(p);
                boolean hat = p != null && p.m_36170_(PlayerModelPart.HAT);
                PlayerFaceRenderer.m_280029_(g, info.m_293823_().f_290339_(),
                        cellX, rowY, 8, hat, upsideDown);
                textX += 9;
            }

            int color = info.m_105325_() == GameType.SPECTATOR ? -1862270977 : -1;
            // O nome desenhado passa por AnimatedGlyph; a largura é medida no
            // componente original.
            Component cru = m_94549_(info);
            Component name =
                    AnimatedGlyph.animar(cru);
            // The fit test measures the raw component, while the drawn and cut text is the
            // animated one.
            if (font.m_92852_(cru) <= nameSpaceW) {
                // Cabe por inteiro: desenha o nome animado completo.
                g.m_280430_(font, name, textX, rowY, color);
            } else {
                // Não cabe: corta o nome por largura, preservando o estilo, e
                // acrescenta reticências.
                FormattedText cut = font.m_92854_(name,
                        Math.max(0, nameSpaceW - font.m_92895_("...")));
                g.m_280648_(font, Language.m_128107_().m_5536_(
                        FormattedText.m_130773_(cut,
                                FormattedText.m_130775_("..."))), textX, rowY, color);
            }
            // This receives the cell width and position, so whatever it draws lines up with this
            // cell.
            m_280020_(g, cellW, cellX, rowY, info);
        }

        if (footerLines != null) {
            // This skips the grid rows plus a 1 px gap, the same gap left after the header.
            y += rows * 9 + 1;
            g.m_280509_(width / 2 - bandW / 2 - 1, y - 1, width / 2 + bandW / 2 + 1, y + footerLines.size() * 9, Integer.MIN_VALUE);
            for (FormattedCharSequence line : footerLines) {
                g.m_280648_(font, line, width / 2 - font.m_92724_(line) / 2, y, -1);
                y += 9;
            }
        }
    }
}
