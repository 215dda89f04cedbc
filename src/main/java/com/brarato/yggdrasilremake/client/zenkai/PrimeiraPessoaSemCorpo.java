package com.brarato.yggdrasilremake.client.zenkai;

import com.dragonminez.client.render.firstperson.dto.FirstPersonManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Decide se o render do próprio jogador deve ser bloqueado na primeira pessoa,
 * quando a câmera está colada nos olhos dele.
 */
public final class PrimeiraPessoaSemCorpo {

    private PrimeiraPessoaSemCorpo() {}

    /**
     * Stays false until mundo(true), so nothing is blocked outside a world.
     */
    private static boolean noMundo = false;

    // distância ao quadrado entre câmera e olhos abaixo da qual o render é bloqueado
    private static final double PERTO_SQ = 1.44;

    public static void mundo(boolean dentro) {
        noMundo = dentro;
    }

    /** True só pro próprio jogador, na primeira pessoa, com câmera não destacada,
     *  sem o first person do DMZ ativo e com a câmera perto dos olhos. */
    public static boolean bloquear(Entity entity) {
        if (!noMundo) return false;
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player is ever blocked. Other entities always render.
        if (entity == null || entity != mc.f_91074_) return false;

        // só na primeira pessoa
        if (!mc.f_91066_.m_92176_().m_90612_()) return false;

        Camera cam = mc.f_91063_.m_109153_();
        if (cam == null || cam.m_90594_()) return false;
        try {
            // If DMZ's own first person is active, it decides instead.
            if (FirstPersonManager.shouldRenderFirstPerson(mc.f_91074_)) return false;
        } catch (Throwable t) {
            return false; // API do DMZ mudou: não tem com o que decidir
        }

        // 1.44 is 1.2 squared, so the cutoff is 1.2 blocks. Comparing squared distances avoids a
        // square root.
        return cam.m_90583_().m_82557_(mc.f_91074_.m_20299_(mc.m_91296_())) < PERTO_SQ;
    }
}
