package com.brarato.yggdrasilremake.client.zenkai.letreiro3d;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.common.zenkai.letreiro3d.Letreiro3dMarca;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.DisplayRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * O renderizador dos TextDisplays: os marcados saem em 3D; se o desenho 3D
 * falhar ou nao houver malha, o desenho 2D normal assume.
 */
public final class Letreiro3dRenderer extends DisplayRenderer.TextDisplayRenderer {

    public Letreiro3dRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    private static boolean tresD(Display.TextDisplay.TextRenderState s) {
        // A null state counts as not 3D.
        return s != null && Letreiro3dMarca.eh3d(s.f_276477_());
    }

    @Override
    public void m_276924_(Display.TextDisplay e, Display.TextDisplay.TextRenderState s,
                          PoseStack pose, MultiBufferSource buf, int luz, float partialTick) {
        if (tresD(s)) {
            try {
                // true means the 3D drawing is done and the 2D one is skipped. false (no mesh)
                // falls through to 2D.
                if (Letreiro3d.desenhar(e, s, pose, buf, luz)) return;
            } catch (Throwable t) {
                Letreiro3d.desligar(t);
            }
        }
        super.m_276924_(e, s, pose, buf, luz, partialTick);
    }

    /**
     * Culling do letreiro 3D: uma caixa em volta da malha, escalada pelo
     * transform da entidade. Sem malha, vale o culling normal.
     */
    public boolean shouldRender(Display.TextDisplay e, Frustum frustum,
                                double camX, double camY, double camZ) {
        Display.TextDisplay.TextRenderState s = e.m_277174_();
        Display.RenderState rs = e.m_276844_();
        // Without a render state, or when this check fails, normal culling decides.
        if (tresD(s) && rs != null && e.m_6000_(camX, camY, camZ)) {
            try {
                MalhaLetreiro.Malha m = Letreiro3d.malha(e, s);
                if (m != null) {
                    // so a escala do transform mexe no tamanho da caixa
                    Vector3f esc = rs.f_276585_().m_269136_(1f).m_252900_();
                    // The largest absolute scale axis is used so the box covers every axis,
                    // negative scales included.
                    float k = Math.max(Math.abs(esc.x()),
                            Math.max(Math.abs(esc.y()), Math.abs(esc.z())));
                    // raio: metade da maior dimensao mais uma folga de 0.5
                    double r = Math.max(m.largura(), m.altura()) * k / 2f + 0.5;
                    // The centre is raised by half the height because the lines stack upward from
                    // the entity position.
                    double meio = m.altura() * k / 2f;
                    return frustum.m_113029_(new AABB(
                            e.m_20185_() - r, e.m_20186_() + meio - r, e.m_20189_() - r,
                            e.m_20185_() + r, e.m_20186_() + meio + r, e.m_20189_() + r));
                }
            } catch (Throwable t) {
                Letreiro3d.desligar(t);
            }
        }
        return super.m_5523_(e, frustum, camX, camY, camZ);
    }

    @Override
    public boolean m_5523_(Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The cast relies on this renderer only ever receiving text displays.
        return shouldRender((Display.TextDisplay) entity, frustum, camX, camY, camZ);
    }
}
