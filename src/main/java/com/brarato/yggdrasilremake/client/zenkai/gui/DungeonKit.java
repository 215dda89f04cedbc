package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonBuyS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Toolkit compartilhado pela GUI do modulo Dungeon: apresentacao, arte
 * (diorama), retrato vivo de entidade e textos.
 *
 * <p>O DIORAMA fica em {@code textures/gui/dungeons/&lt;id&gt;.png}
 * ({@link #DIORAMA_W}x{@link #DIORAMA_H}; {@link #THUMB_W}x{@link #THUMB_H}
 * pros cards da lista). Sem imagem propria, cai num alias por tema.
 */
public final class DungeonKit {
    private DungeonKit() {
    }

    /* cores semanticas do modulo (sobre a paleta canonica) */
    public static final int GOOD = KitUi.c(124, 232, 124);
    public static final int BAD = KitUi.VERMELHO_CLA;
    public static final int PVP = KitUi.c(216, 90, 200);
    public static final int RARE = KitUi.ROXO;

    /** Proporcao dos dioramas. */
    public static final int DIORAMA_W = 1112;
    public static final int DIORAMA_H = 976;
    /** Tamanho dos thumbs (cards da lista). */
    public static final int THUMB_W = 200;
    public static final int THUMB_H = 176;
    /** Largura de SLOT da arte em card de lista: o thumb entra nessa largura. */
    public static final int THUMB_MAX_W = 120;

    /* remove os codigos de formatacao (§x) e os espacos das pontas */
    public static String strip(String s) {
        // Removes each § together with the character after it, then trims.
        return s == null ? "" : s.replaceAll("\u00a7.", "").trim();
    }

    /* -- dificuldade -------------------------------------------------- */
    /**
     * Cor da chip de dificuldade. Aceita o rotulo em ingles ou em portugues.
     */
    public static int difficultyColor(String label) {
        // A null label throws here. The accented Portuguese spellings are listed because
        // upper-casing keeps the accents.
        return switch (label.trim().toUpperCase(Locale.ROOT)) {
            case "INTRO", "TUTORIAL" -> GOOD;
            case "EASY", "FACIL", "FÁCIL" -> KitUi.AZUL_CLARO;
            case "MEDIUM", "MEDIO", "MÉDIO" -> KitUi.ROXO;
            case "HARD", "DIFICIL", "DIFÍCIL" -> KitUi.VERMELHO_CLA;
            case "EXTREME", "EXTREMO", "INSANE" -> KitUi.AMARELO;
            default -> KitUi.TEXT_DIM;
        };
    }

    /* -- elementos recorrentes -> delegam KitUi ----------------------- */
    public static int chip(GuiGraphics g, Font font, int x, int y, String label, int col) {
        // Returns the chip width so callers can lay chips out side by side. The chip is always
        // 11px tall.
        int tw = KitUi.w(font, label) + 8;
        g.m_280509_(x, y, x + tw, y + 11, KitUi.darken(col, 150));
        KitUi.drawBorder(g, x, y, tw, 11, col);
        KitUi.str(g, font, label, x + 4, KitUi.textoY(y, 11), col);
        return tw;
    }

    public static void sectionHeader(GuiGraphics g, Font font, int x, int y, int w, String label) {
        g.m_280509_(x, y, x + w, y + 12, KitUi.SECTION_BG);
        g.m_280509_(x, y + 11, x + w, y + 12, KitUi.BORDER);
        KitUi.str(g, font, label, x + 4, y + 2, KitUi.TEXT_DIM);
    }

    public static void bar(GuiGraphics g, int x, int y, int w, int h, float frac, int col) {
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, KitUi.PANEL_DARK);
        // frac is clamped to 0..1, and NaN also ends as 0 fill. Example: w=52, frac=0.5 gives
        // 25px.
        int filled = (int) ((w - 2) * Math.max(0f, Math.min(1f, frac)));
        if (filled > 0) {
            g.m_280509_(x + 1, y + 1, x + 1 + filled, y + h - 1, col);
            g.m_280509_(x + 1, y + 1, x + 1 + filled, y + 2, KitUi.shade(col, 1.3f));
        }
    }

    /** Icone de jogador (silhueta) -> largura do icone. */
    public static int playersIcon(GuiGraphics g, int x, int y, int col) {
        g.m_280509_(x + 1, y, x + 4, y + 3, col);
        g.m_280509_(x, y + 4, x + 5, y + 7, col);
        g.m_280509_(x, y + 3, x + 1, y + 4, col);
        g.m_280509_(x + 4, y + 3, x + 5, y + 4, col);
        return 5;
    }

    public static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open, so the pixel at x+w or y+h is outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /* -- dioramas ----------------------------------------------------- */
    public static ResourceLocation dioramaTex(String imageId) {
        return new ResourceLocation("zenkaismp", "textures/gui/dungeons/" + imageId + ".png");
    }

    public static ResourceLocation thumbTex(String imageId) {
        return new ResourceLocation("zenkaismp", "textures/gui/dungeons/" + imageId + "_thumb.png");
    }

    /** Existencia de recurso com cache (nao bate no resource manager por frame). */
    private static final Map<String, Boolean> DIORAMA_EXISTS = new HashMap<>();

    private static boolean exists(ResourceLocation rl) {
        // A lookup that throws counts as missing, and that answer is cached too. A resource is
        // checked once until resetRenderFailures clears the map.
        return DIORAMA_EXISTS.computeIfAbsent(rl.m_135815_(), key -> {
            try {
                return Minecraft.m_91087_().m_91098_().m_213713_(rl).isPresent();
            } catch (Throwable t) {
                return false;
            }
        });
    }

    /**
     * Alias por tema: trecho do id -> imagem usada quando a dungeon nao tem
     * diorama proprio.
     */
    private static final String[][] DIORAMA_ALIASES = {
            {"cell", "dungeoncell"},
            {"android", "dungeoncell"},
            {"saiya", "dungeonsaiyajin"},
            {"vegeta", "dungeonsaiyajin"},
            {"namek", "dungeonnamek"},
            {"frieza", "dungeonnamek"},
            {"freeza", "dungeonnamek"},
            {"buu", "dungeonbuu"},
            {"majin", "dungeonbuu"},
            {"babidi", "dungeonbuu"},
            {"movie", "dungeonmovies"},
            {"filme", "dungeonmovies"},
            {"broly", "dungeonmovies"},
            {"ribbon", "dungeonredribbon"},
            {"nostalgia", "dungeonnostalgia"},
            {"pilaf", "dungeonnostalgia"},
    };

    /** dungeon_id -> nome da imagem a usar ("" se nenhuma; cache por id). */
    private static final Map<String, String> DIORAMA_RESOLVED = new HashMap<>();

    public static String resolveDiorama(String dungeonId) {
        String id = dungeonId == null ? "" : dungeonId.toLowerCase(Locale.ROOT);
        // Misses are cached as "" as well, so an id with no art costs one lookup. The dungeon's
        // own image wins; otherwise the first alias in table order whose fragment occurs in the id
        // and whose image exists.
        return DIORAMA_RESOLVED.computeIfAbsent(id, key -> {
            if (!key.isEmpty()) {
                if (ResourceLocation.m_135841_(key) && exists(dioramaTex(key)))
                    return key;
                for (String[] a : DIORAMA_ALIASES)
                    if (key.contains(a[0]) && exists(dioramaTex(a[1])))
                        return a[1];
            }
            return "";
        });
    }

    public static boolean hasDiorama(String dungeonId) {
        return !resolveDiorama(dungeonId).isEmpty();
    }

    /**
     * Diorama ajustado ao quadro sem distorcer (preserva a proporcao). Usa o
     * thumb em slots estreitos (w <= THUMB_MAX_W) se existir; senao o full.
     * Marca os 4 cantos; "no preview" centralizado so pra placeholder alto
     * (h>=40).
     */
    public static void diorama(GuiGraphics g, Font font, String dungeonId, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, KitUi.MAP_BG);
        KitUi.drawBorder(g, x, y, w, h, KitUi.BORDER_DIM);
        String img = resolveDiorama(dungeonId);
        if (!img.isEmpty()) {
            boolean thumb = w <= THUMB_MAX_W && exists(thumbTex(img));
            int tw = thumb ? THUMB_W : DIORAMA_W;
            int th = thumb ? THUMB_H : DIORAMA_H;
            // Fits inside a 3px inset on each side, keeping aspect. Example: a 120x100 slot with
            // the 200x176 thumb gives sc=min(114/200, 94/176)=0.534, so dw=107, dh=94, drawn at
            // x+6, y+3.
            float sc = Math.min((float) (w - 6) / tw, (float) (h - 6) / th);
            // Never below 1px, even for frames 6px wide or smaller.
            int dw = Math.max(1, Math.round(tw * sc));
            int dh = Math.max(1, Math.round(th * sc));
            // UV spans the whole texture (tw x th), so the full image is scaled into dw x dh.
            g.m_280411_(thumb ? thumbTex(img) : dioramaTex(img),
                    x + (w - dw) / 2, y + (h - dh) / 2, dw, dh,
                    0, 0, tw, th, tw, th);
        } else if (h >= 40) {
            KitUi.strC(g, font, ClientLang.t("NO PREVIEW"), x + w / 2, y + h / 2 - 8, KitUi.TEXT_MUTED);
            if (h >= 60 && dungeonId != null && !dungeonId.isEmpty())
                KitUi.strC(g, font, cut(font, "ID " + dungeonId, w - 12),
                        x + w / 2, y + h / 2 + 4, KitUi.TEXT_MUTED);
        }
        /* colchetes azuis nos 4 cantos */
        int[][] corners = {{x + 2, y + 2}, {x + w - 8, y + 2},
                {x + 2, y + h - 8}, {x + w - 8, y + h - 8}};
        for (int[] cn : corners) {
            g.m_280509_(cn[0], cn[1], cn[0] + 6, cn[1] + 1, KitUi.AZUL_CLARO);
            g.m_280509_(cn[0], cn[1], cn[0] + 1, cn[1] + 6, KitUi.AZUL_CLARO);
        }
    }

    /* -- retrato vivo de entidade (cache) -----------------------------
     * A entidade e instanciada UMA vez por id (cache limpo quando o level
     * muda) e so o giro e ajustado por frame. */
    private static final Map<String, LivingEntity> PREVIEW = new HashMap<>();
    private static ClientLevel previewLevel;

    public static LivingEntity preview(String entityId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null)
            return null;
        // Cached entities belong to the level they were created in. A new or different level
        // (compared by identity) empties the cache before any lookup.
        if (previewLevel != mc.f_91073_) {
            PREVIEW.clear();
            previewLevel = mc.f_91073_;
        }
        // containsKey rather than a null check, because failed ids are cached as null and must not
        // be instantiated again every frame.
        if (PREVIEW.containsKey(entityId))
            return PREVIEW.get(entityId);
        LivingEntity out = null;
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(entityId);
            EntityType<?> type = rl == null ? null : BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
            if (type != null) {
                Entity created = type.m_20615_(mc.f_91073_);
                // Only living entities can be portraits. Any other created entity is discarded at
                // once and the id caches null.
                if (created instanceof LivingEntity le) out = le;
                else if (created != null) created.m_146870_();
            }
        } catch (Throwable ignored) {
            out = null;
        }
        PREVIEW.put(entityId, out);
        return out;
    }

    /** No tick do menu: empurra a animacao idle dos retratos cacheados. */
    public static void tickPreviews() {
        for (LivingEntity e : PREVIEW.values())
            if (e != null) e.f_19797_++;
    }

    /** Dropa um preview (ex.: renderer crashou -> fallback "?" sem repetir o crash). */
    public static void dropPreview(String entityId) {
        // Stores null instead of removing the key, so preview() returns null without rebuilding
        // the entity.
        PREVIEW.put(entityId, null);
    }

    /* Tipos cujo renderer ja falhou: a falha e logada uma vez por tipo ate
     * o reset. Chave = id do tipo. */
    private static final Set<String> RENDER_FAILED =
            ConcurrentHashMap.newKeySet();

    /**
     * Renderiza a entidade isolando falhas do renderer: se estourar, loga uma
     * vez por tipo e, de qualquer forma, restaura pose, luz e cor. Devolve
     * false se o render falhou.
     */
    public static boolean renderEntitySafe(GuiGraphics g, int x, int y, int scale,
            Quaternionf pose, LivingEntity entity) {
        PoseStack ps = g.m_280168_();
        // The pose in effect now is saved so the finally block can pop back to it. That undoes the
        // push below and any push the renderer left open when it threw.
        PoseStack.Pose before = ps.m_85850_();
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        boolean ok = true;
        ps.m_85836_();
        try {
            ps.m_85837_(x, y, 50.0D);
            ps.m_252931_(new Matrix4f().scaling(scale, scale, -scale));
            ps.m_252781_(pose);
            Lighting.m_166384_();
            dispatcher.m_114468_(false);
            RenderSystem.runAsFancy(() ->
                    dispatcher.m_114384_(entity, 0, 0, 0, 0f, 1f, ps,
                            g.m_280091_(), 0xF000F0));
            g.m_280262_();
        } catch (Throwable t) {
            ok = false;
            try {
                // Repeated in the catch and guarded, so a render that fails halfway still reaches
                // this call without a second exception escaping.
                g.m_280262_();
            } catch (Throwable ignored) {
            }
            // Failures are keyed by entity type id. add() returns false for a type already in the
            // set, so each type is logged once until resetRenderFailures clears the set.
            String key = String.valueOf(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
            if (RENDER_FAILED.add(key))
                ZenkaiCore.LOGGER.warn("[GUI] renderer de {} estourou no retrato (preview desligado ate o proximo reload): ", key, t);
        } finally {
            /* restaura pose, luz e cor mesmo quando o render falha */
            while (ps.m_85850_() != before)
                ps.m_85849_();
            dispatcher.m_114468_(true);
            Lighting.m_84931_();
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }
        return ok;
    }

    /** Limpa os caches de imagens e de previews e reativa os previews que falharam. */
    public static void resetRenderFailures() {
        // Every cache is cleared together, so the next frame re-resolves art and re-creates
        // previews from scratch.
        DungeonArtwork.reset();
        DIORAMA_EXISTS.clear();
        DIORAMA_RESOLVED.clear();
        RENDER_FAILED.clear();
        PREVIEW.clear();
    }

    /**
     * Cor do primeiro codigo de cor ({@code §} + codigo) do texto; codigos de
     * estilo (negrito etc.) sao ignorados. Sem cor -> fallback.
     */
    public static int colorOf(String colored, int fallback) {
        if (colored == null)
            return fallback;
        // Stops one short of the end, so a trailing § with no code after it is ignored. Codes that
        // fail the check on f, such as style codes, are skipped and the next one is tried.
        for (int i = 0; i + 1 < colored.length(); i++) {
            if (colored.charAt(i) == (char) 0xA7) {
                ChatFormatting f = ChatFormatting.m_126645_(colored.charAt(i + 1));
                if (f != null && f.m_126664_() && f.m_126665_() != null)
                    return 0xFF000000 | f.m_126665_();
            }
        }
        return fallback;
    }

    /**
     * Retrato vivo de uma entidade num quadrado (x,y,size). Tenta renderizar
     * VIVA ({@link #renderEntitySafe}); se a entidade nao instanciar
     * cai num "?", e se o renderer estourar o preview e dropado, sem derrubar
     * a tela. {@code yaw} e o giro da entidade.
     */
    public static void portrait(GuiGraphics g, Font font, KitCanvas tf, String entityId, int x, int y, int size,
            float yaw) {
        LivingEntity entity = preview(entityId);
        if (entity == null) {
            KitUi.strC(g, font, "?", x + size / 2, y + size / 2 - 3, KitUi.TEXT_MUTED);
            return;
        }
        int inner = size - 6;
        // Height is floored at 0.5 and scale is clamped to 3..14. Example: size 40 gives inner 34;
        // height 1.8 gives 34*0.95/2.43=13.3, so 13. Height 0.3 uses 0.5, giving 47.9, clamped to
        // 14.
        float bb = Math.max(0.5F, entity.m_20206_());
        int scale = (int) Math.max(3, Math.min(14, inner * 0.95F / (bb * 1.35F)));
        // Current and previous-tick body, head and rotation values all get the same yaw and zero
        // pitch, so nothing interpolates between old and new angles.
        entity.f_20883_ = yaw;
        entity.f_20884_ = yaw;
        entity.m_146922_(yaw);
        entity.f_19859_ = yaw;
        entity.m_146926_(0);
        entity.f_19860_ = 0;
        entity.f_20885_ = yaw;
        entity.f_20886_ = yaw;

        // A half turn around Z stands the model upright in GUI space.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        tf.scissor(g, x + 1, y + 1, x + size - 1, y + size - 1);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0, 0, 100.0D); /* POR CIMA do fundo/arte */
        try {
            if (!renderEntitySafe(g, x + size / 2, y + size - 4, scale, pose, entity))
                PREVIEW.put(entityId, null); /* nao insiste toda frame */
        } catch (Throwable t) {
            // Same effect as dropPreview. The push above is still popped below, because the
            // exception is swallowed here.
            PREVIEW.put(entityId, null); /* nao insiste toda frame */
        }
        g.m_280168_().m_85849_();
        g.m_280618_();
    }

    /* -- entidades do catalogo (nome / ordem boss-primeiro) ----------- */
    /** Nome visivel; sem nome, deriva do id da entidade. */
    public static String displayName(OpenDungeonBuyS2C.Enemy e) {
        String n = strip(e.name());
        if (n.isEmpty())
            n = e.entityId().substring(e.entityId().indexOf(':') + 1).replaceFirst("^(saga_|npc_)", "").replace('_', ' ');
        return n;
    }

    public static List<OpenDungeonBuyS2C.Enemy> bossFirst(List<OpenDungeonBuyS2C.Enemy> cast) {
        List<OpenDungeonBuyS2C.Enemy> out = new ArrayList<>(cast.size());
        // Keeps list order within each role. Entries with a role other than 2, 1 or 0 are left
        // out.
        for (byte role : new byte[]{2, 1, 0})
            for (OpenDungeonBuyS2C.Enemy e : cast)
                if (e.role() == role)
                    out.add(e);
        return out;
    }

    public static String roleLabel(byte role) {
        return role == 2 ? ClientLang.t("BOSS") : role == 1 ? ClientLang.t("MINI-BOSS") : ClientLang.t("MINION");
    }

    /**
     * Faixa de retratos vivos boss-primeiro, moldura por papel (amarelo=boss,
     * laranja=mini, cinza=minion), nome embaixo, badge {@code X<n>} no canto.
     * Quem estoura a largura quebra pra linha de baixo; {@code maxRows} limita
     * as linhas. Devolve o inimigo debaixo do mouse (ou null).
     */
    public static OpenDungeonBuyS2C.Enemy castRow(GuiGraphics g, Font font, KitCanvas tf,
            List<OpenDungeonBuyS2C.Enemy> cast, int x, int y, int w,
            int boxBig, int boxSmall, int gap, int maxRows, float yaw, int mx, int my) {
        OpenDungeonBuyS2C.Enemy hovered = null;
        int cx = x, row = 0;
        for (OpenDungeonBuyS2C.Enemy e : bossFirst(cast)) {
            boolean big = e.role() == 2;
            int s = big ? boxBig : boxSmall;
            // Wrapping is checked before the row limit, so the first entry that would open row
            // maxRows ends the loop.
            if (cx + s > x + w) { /* quebra de linha */
                row++;
                cx = x;
                y += boxBig + 14; /* proxima linha + espaco do nome */
            }
            if (row >= maxRows)
                break;
            // Example: boxBig 40 and boxSmall 28 put a minion at y+12, so its bottom lines up with
            // the boss box.
            int yy = y + (boxBig - s); /* boss eleva; linha alinha na base */
            g.m_280509_(cx, yy, cx + s, yy + s, KitUi.PANEL_DARK);
            KitUi.drawBorder(g, cx, yy, s, s,
                    big ? KitUi.AMARELO : e.role() == 1 ? KitUi.LARANJA : KitUi.BORDER_DIM);
            boolean hov = inside(mx, my, cx, yy, s, s);
            portrait(g, font, tf, e.entityId(), cx, yy, s, yaw);
            if (e.count() > 1) {
                String b = "X" + e.count();
                int bw = KitUi.w(font, b) + 3;
                g.m_280509_(cx + s - bw - 1, yy + 1, cx + s - 1, yy + 10, KitUi.PRETO);
                KitUi.str(g, font, b, cx + s - bw, yy + 2, KitUi.AMARELO);
            }
            if (hov)
                hovered = e;
            String name = displayName(e);
            // The name may use its share of the gap, leaving 2px to the next name.
            String cutName = cut(font, name, s + gap - 2);
            KitUi.strC(g, font, cutName, cx + s / 2, yy + s + 3,
                    colorOf(e.name(), big ? KitUi.AMARELO : KitUi.TEXT_SECONDARY));
            cx += s + gap;
        }
        return hovered;
    }

    /**
     * Tooltip do inimigo, sempre dentro do modal (ao lado do mouse, preso na
     * borda): nome (+count), papel, HP, melee, ki (valores base) e o aviso de
     * que escalam com a party.
     */
    public static void enemyTip(GuiGraphics g, Font font, OpenDungeonBuyS2C.Enemy e,
            int mx, int my, int guiX, int guiY, int guiW, int guiH) {
        List<String[]> lines = new ArrayList<>(); /* {nome, valor|null} */
        lines.add(new String[]{displayName(e) + (e.count() > 1 ? "  X" + e.count() : ""), null});
        lines.add(new String[]{roleLabel(e.role()), null});
        lines.add(new String[]{ClientLang.t("HP"), compact(e.hp())});
        lines.add(new String[]{ClientLang.t("MELEE"), compact(e.melee())});
        lines.add(new String[]{ClientLang.t("KI"), compact(e.ki())});
        lines.add(new String[]{ClientLang.t("BASE VALUES - SCALE WITH THE PARTY"), null});

        int w = 0;
        for (String[] l : lines) {
            w = Math.max(w, l[1] == null ? KitUi.w(font, l[0])
                    : KitUi.w(font, l[0]) + 10 + KitUi.w(font, l[1]));
        }
        w += 12;
        // 10px per line plus 8px padding. The six lines give 68.
        int h = lines.size() * 10 + 8;
        /* prende a borda do MODAL (nao so da tela) */
        int x = Math.max(guiX + 4, Math.min(guiX + guiW - 4 - w, mx + 10));
        int y = Math.max(guiY + 4, Math.min(guiY + guiH - 4 - h, my + 10));
        g.m_280168_().m_85836_();
        // z 400 puts the tooltip above the portraits drawn at z 100.
        g.m_280168_().m_252880_(0, 0, 400.0F);
        g.m_280509_(x, y, x + w, y + h, KitUi.POPUP_BG);
        KitUi.drawBorder(g, x, y, w, h, KitUi.LARANJA);
        int ly = y + 5;
        for (int i = 0; i < lines.size(); i++) {
            String[] l = lines.get(i);
            if (l[1] == null)
                KitUi.str(g, font, l[0], x + 6, ly,
                        i == 0 ? colorOf(e.name(), KitUi.AMARELO) : KitUi.TEXT_MUTED);
            else {
                KitUi.str(g, font, l[0], x + 6, ly, KitUi.TEXT_DIM);
                KitUi.str(g, font, l[1], x + w - 6 - KitUi.w(font, l[1]), ly, KitUi.TEXT_PRIMARY);
            }
            ly += 10;
        }
        g.m_280168_().m_85849_();
    }

    /** Tooltip de TEXTO GENERICO: mesma moldura/clamp do {@link #enemyTip}. Quebra
     * em largura fixa e fica acima do mouse, preso a borda do modal. */
    public static void textTip(GuiGraphics g, Font font, List<String> lines, int firstColor,
            int mx, int my, int guiX, int guiY, int guiW, int guiH) {
        final int maxW = 220;
        List<String> out = new ArrayList<>();
        List<Integer> cols = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            for (String l : wrap(font, lines.get(i), maxW)) {
                out.add(l);
                // Every wrapped line from the first entry gets firstColor. Lines from the rest get
                // the secondary colour.
                cols.add(i == 0 ? firstColor : KitUi.TEXT_SECONDARY);
            }
        }
        if (out.isEmpty())
            return;
        int w = 0;
        for (String l : out)
            w = Math.max(w, KitUi.w(font, l));
        w += 12;
        int h = out.size() * 10 + 8;
        int x = Math.max(guiX + 4, Math.min(guiX + guiW - 4 - w, mx + 10));
        // Example: h=48 and my=200 place the top at 146 unless the modal edge clamps it.
        int y = Math.max(guiY + 4, Math.min(guiY + guiH - 4 - h, my - h - 6)); /* p/ CIMA do mouse */
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 400.0F);
        g.m_280509_(x, y, x + w, y + h, KitUi.POPUP_BG);
        KitUi.drawBorder(g, x, y, w, h, KitUi.LARANJA);
        for (int i = 0; i < out.size(); i++)
            KitUi.str(g, font, out.get(i), x + 6, y + 5 + i * 10, cols.get(i));
        g.m_280168_().m_85849_();
    }

    /* -- texto (sem estourar largura) --------------------------------- */
    public static String cut(Font font, String s, int maxW) {
        String t = strip(s);
        if (KitUi.w(font, t) <= maxW)
            return t;
        // Drops one character at a time until text plus ".." fits. At least one character is kept,
        // so a very narrow maxW can still be exceeded.
        while (t.length() > 1 && KitUi.w(font, t + "..") > maxW)
            t = t.substring(0, t.length() - 1);
        return t + "..";
    }

    public static List<String> wrap(Font font, String s, int maxW) {
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // A word wider than maxW gets a line of its own, unbroken. Empty or blank text yields no
        // lines, which textTip treats as nothing to draw.
        for (String word : strip(s).split("\\s+")) {
            String t = cur.length() == 0 ? word : cur + " " + word;
            if (KitUi.w(font, t) > maxW && cur.length() != 0) {
                lines.add(cur.toString());
                cur.setLength(0);
                cur.append(word);
            } else {
                cur.setLength(0);
                cur.append(t);
            }
        }
        if (cur.length() > 0)
            lines.add(cur.toString());
        return lines;
    }

    /* -- numeros / tempo ----------------------------------------------- */
    /** 1234 -> 1.2K ; 2500000 -> 2.5M (cards densos) */
    public static String compact(double v) {
        if (v >= 1e12)
            return String.format(Locale.US, "%.1fT", v / 1e12);
        if (v >= 1e9)
            return String.format(Locale.US, "%.1fB", v / 1e9);
        if (v >= 1e6)
            return String.format(Locale.US, "%.1fM", v / 1e6);
        if (v >= 1000)
            return String.format(Locale.US, "%.1fK", v / 1e3);
        // Below 1000 the value is truncated, not rounded. 999.9 gives "999".
        return String.valueOf((long) v);
    }

    public static String mmss(int seconds) {
        int s = Math.max(0, seconds);
        // Negative input shows 0:00. Minutes never roll into hours: 125 gives "2:05", 3700 gives
        // "61:40".
        return (s / 60) + ":" + String.format(Locale.US, "%02d", s % 60);
    }

    /* -- itens ---------------------------------------------------------
     * "minecraft:paper" ou "minecraft:paper#3000" (item + custom model data).
     * Invalido -> stack do fallback. */
    public static ItemStack itemOf(String id, Item fallback) {
        String body = id;
        int cmd = 0;
        int hash = body == null ? -1 : body.indexOf('#');
        // A '#' at index 0 is not a suffix. An unparseable number leaves cmd at 0, but the suffix
        // is still cut off.
        if (hash > 0) {
            try {
                cmd = Integer.parseInt(body.substring(hash + 1));
            } catch (NumberFormatException ignored) {
            }
            body = body.substring(0, hash);
        }
        ResourceLocation rl = body == null ? null : ResourceLocation.m_135820_(body);
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        // A missing item, or a lookup yielding Items.f_41852_, uses the fallback stack.
        ItemStack stack = new ItemStack(item != null && item != Items.f_41852_ ? item : fallback);
        // Only a positive value is written as CustomModelData.
        if (cmd > 0)
            stack.m_41784_().m_128405_("CustomModelData", cmd);
        return stack;
    }
}
