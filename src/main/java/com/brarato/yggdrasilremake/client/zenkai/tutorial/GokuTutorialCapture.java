package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Registra onde textos e cabeças foram desenhados na tela, para que o tutorial possa mirar neles.
 */
@OnlyIn(Dist.CLIENT)
public final class GokuTutorialCapture {
    private GokuTutorialCapture() {}

    /** Onde um trecho de texto foi desenhado, em pixels da tela. */
    public record Texto(String plano, GokuTutorialLayout.Rect rect) {}

    /** Onde uma cabeça foi desenhada; {@code node} é o objeto desenhado. */
    public record Face(Object node, GokuTutorialLayout.Rect rect) {}

    /**
     * Shared static lists kept in draw order. They grow until limpar() runs, and the first-match
     * lookups depend on that order.
     */
    private static final List<Texto> TEXTOS = new ArrayList<>();
    private static final List<Face> FACES = new ArrayList<>();

    /** Esvazia tudo o que foi capturado. */
    public static void limpar() { TEXTOS.clear(); FACES.clear(); }

    /** Registra {@code plano}, se o tutorial estiver ativo. */
    public static void texto(GuiGraphics g, Font font, String plano, int x, int y, boolean centrado) {
        // Nothing is recorded while the tutorial is inactive, or for blank text.
        if (!GokuTutorialClient.active() || plano == null || plano.isBlank()) return;
        registrar(g, plano, x, y, font.m_92895_(plano), font.f_92710_, centrado);
    }

    /** Igual ao de cima, para componentes. */
    public static void texto(GuiGraphics g, Font font, Component comp, int x, int y, boolean centrado) {
        if (!GokuTutorialClient.active() || comp == null) return;
        String plano = comp.getString();
        if (plano.isBlank()) return;
        registrar(g, plano, x, y, font.m_92852_(comp), font.f_92710_, centrado);
    }

    private static void registrar(GuiGraphics g, String plano, int x, int y,
                                  int w, int h, boolean centrado) {
        // Canto de cima-esquerda. Centralizado, o desenhador centra no meio do x informado.
        int x0 = centrado ? x - w / 2 : x;
        GokuTutorialLayout.Rect r = transformar(g, x0, y, x0 + w, y + h);
        if (r != null) TEXTOS.add(new Texto(plano, r));
    }

    /** Registra a cabeça de {@code node}, centrada em (x, y), com lado {@code tamanho}. */
    public static void face(GuiGraphics g, Object node, float x, float y, float tamanho) {
        if (!GokuTutorialClient.active() || node == null) return;
        float meio = tamanho / 2f;
        GokuTutorialLayout.Rect r = transformar(g, x - meio, y - meio, x + meio, y + meio);
        if (r != null) FACES.add(new Face(node, r));
    }

    /** Calcula o bounding box exato com a matriz geral e o contorno visível, todos em pixel inteiro. */
    public static GokuTutorialLayout.Rect transformar(GuiGraphics g, float x0, float y0, float x1, float y1) {
        try {
            // Non-finite or empty input gives null rather than a bogus box.
            if (!(Float.isFinite(x0) && Float.isFinite(y0) && Float.isFinite(x1) && Float.isFinite(y1))
                    || x1 <= x0 || y1 <= y0) return null;
            // All four corners go through the pose matrix because it may scale or rotate. The box
            // spans all of them.
            Matrix4f pose = g.m_280168_().m_85850_().m_252922_();
            float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY,
                    maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
            for (float[] p : new float[][]{{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}) {
                Vector4f v = pose.transform(new Vector4f(p[0], p[1], 0f, 1f));
                if (!Float.isFinite(v.x()) || !Float.isFinite(v.y())) return null;
                minX = Math.min(minX, v.x()); minY = Math.min(minY, v.y());
                maxX = Math.max(maxX, v.x()); maxY = Math.max(maxY, v.y());
            }
            // Arredonda cada borda separadamente para resultar em um retângulo.
            int sx0 = Math.round(minX), sx1 = Math.round(maxX);
            int sy0 = Math.round(minY), sy1 = Math.round(maxY);
            // A box that collapses to nothing after rounding is discarded.
            if (sx1 <= sx0 || sy1 <= sy0) return null;
            return GokuTutorialTextRows.clip(
                    new GokuTutorialLayout.Rect(sx0, sy0, sx1 - sx0, sy1 - sy0),
                    g.m_280182_(), g.m_280206_());
        } catch (Throwable restriction) {
            // Uma falha na captura nunca impede o desenho.
            return null;
        }
    }

    /** O primeiro trecho capturado que comece com {@code prefixo}, após remover os formatos. */
    public static GokuTutorialLayout.Rect textoComecando(String prefixo) {
        if (prefixo == null || prefixo.isBlank()) return null;
        String p = normal(prefixo);
        for (Texto t : TEXTOS)
            if (normal(t.plano()).startsWith(p)) return t.rect();
        return null;
    }

    /** O trecho capturado que seja exatamente {@code s}, sem os formatos. */
    public static GokuTutorialLayout.Rect textoIgual(String s) {
        if (s == null || s.isBlank()) return null;
        String p = normal(s);
        for (Texto t : TEXTOS)
            if (normal(t.plano()).equals(p)) return t.rect();
        return null;
    }

    /** Todo trecho capturado que seja exatamente {@code s}, sem os formatos, na ordem do desenho. */
    public static List<GokuTutorialLayout.Rect> textosIguais(String s) {
        List<GokuTutorialLayout.Rect> iguais = new ArrayList<>();
        if (s == null || s.isBlank()) return iguais;
        String p = normal(s);
        for (Texto t : TEXTOS)
            if (normal(t.plano()).equals(p)) iguais.add(t.rect());
        return iguais;
    }

    /** Tudo o que foi capturado. */
    public static List<Texto> lista() { return Collections.unmodifiableList(TEXTOS); }

    /** Entre os trechos iguais a {@code s}, o posicionado mais à esquerda. */
    public static GokuTutorialLayout.Rect textoIgualMaisAEsquerda(String s) {
        if (s == null || s.isBlank()) return null;
        String p = normal(s);
        GokuTutorialLayout.Rect melhor = null;
        for (Texto t : TEXTOS) {
            if (!normal(t.plano()).equals(p)) continue;
            // Strict comparison keeps the earliest drawn text when x values tie.
            if (melhor == null || t.rect().x() < melhor.x()) melhor = t.rect();
        }
        return melhor;
    }

    private static String normal(String s) {
        // Remove os códigos de formato (§ mais um caractere) e ignora maiúsculas.
        return s.replaceAll("§.", "").trim().toLowerCase(Locale.ROOT);
    }

    // --- Faces ---

    /** Retângulo da primeira cabeça que o teste aceite, entre as capturadas. */
    public static GokuTutorialLayout.Rect face(Predicate<Object> teste) {
        for (Face f : FACES) {
            try { if (teste.test(f.node())) return f.rect(); }
            catch (Throwable e) { /* teste que falha conta como recusa */ }
        }
        return null;
    }

    /** A cabeça somada aos textos centralizados logo abaixo dela. */
    public static GokuTutorialLayout.Rect comRotulo(GokuTutorialLayout.Rect face) {
        // Only the rectangles are copied; the captured list itself is left unchanged.
        List<GokuTutorialLayout.Rect> textos = new ArrayList<>(TEXTOS.size());
        for (Texto t : TEXTOS) textos.add(t.rect());
        return comRotulo(face, textos);
    }

    static GokuTutorialLayout.Rect comRotulo(GokuTutorialLayout.Rect face,
            List<GokuTutorialLayout.Rect> textos) {
        if (face == null) return null;

        int meio = face.x() + face.w() / 2;
        int x0 = face.x(), y0 = face.y(), x1 = face.x() + face.w(), y1 = face.y() + face.h();
        // For a face at y=50 with height 20, labels must start between y=60 and y=106, and their
        // centre must be within 2 px of the face's centre.
        int limite = face.y() + face.h() + 36;

        for (GokuTutorialLayout.Rect t : textos) {
            int centro = t.x() + t.w() / 2;
            if (Math.abs(centro - meio) > 2) continue;          // tem que estar centralizado,
            if (t.y() < face.y() + face.h() / 2) continue;    // não cortando a própria cara,
            if (t.y() > limite) continue;                                 // e logo abaixo.
            x0 = Math.min(x0, t.x()); y0 = Math.min(y0, t.y());
            x1 = Math.max(x1, t.x() + t.w()); y1 = Math.max(y1, t.y() + t.h());
        }

        // With no matching label, the face rectangle comes back unchanged.
        return new GokuTutorialLayout.Rect(x0, y0, x1 - x0, y1 - y0);
    }

    public static int textos() { return TEXTOS.size(); }
}
