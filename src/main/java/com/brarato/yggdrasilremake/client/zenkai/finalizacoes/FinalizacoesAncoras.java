/*
 * Turns a script anchor (a base name plus forward, side and up offsets) into a world position for
 * a Finalizacoes session. The base comes from the session frame, one of the two participants, the
 * dragon's head, or a named point of the script. The offsets are applied through the frame with
 * quadro.desloca. When the base is a participant, the offsets are scaled by that participant's
 * height. The two JSON overloads only parse the anchor before delegating.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;

import net.minecraft.world.phys.Vec3;

/**
 * Resolve o texto das ancoras dos roteiros de Finalizacoes para posicoes no mundo.
 */
final class FinalizacoesAncoras {
    private FinalizacoesAncoras() {}

    static Vec3 resolver(FinalizacoesClient.Sessao sessao, FinRoteiro.Ancora ancora, double mundo, float parcial) {
        FinRoteiro.Quadro quadro = sessao.q;
        // An anchor without a base falls back to the frame point T.
        String tipo = ancora.base() == null ? "T" : ancora.base();
        Vec3 base;
        // Escala pela altura da entidade em relação a 1,8, e a ancora acompanha.
        double esc = 1.0D;
        switch (tipo) {
            case "T" -> base = quadro.T;
            case "A0" -> base = quadro.A0;
            // Example: a 3.6-tall entity gives a scale of 2.0, doubling the offsets; a 0.9-tall
            // one gives 0.5, which the clamp below raises to 0.6.
            case "quem" -> { base = FinalizacoesClient.posQuem(sessao, mundo, parcial); esc = FinalizacoesClient.alturaDe(sessao.quem) / 1.8D; }
            case "alvo" -> { base = FinalizacoesClient.posAlvo(sessao, mundo, parcial); esc = FinalizacoesClient.alturaDe(sessao.alvo) / 1.8D; }
            case "dragao", "dragao_frente" -> {
                FinalizacoesDragao.Cabeca cab = FinalizacoesDragao.cabeca(sessao, mundo);
                // If there is no dragon head, both dragon bases use a point 4 blocks above T.
                if (cab == null) {
                    base = quadro.T.m_82520_(0.0D, 4.0D, 0.0D);
                } else if ("dragao".equals(tipo)) {
                    base = cab.pos().m_82520_(0.0D, 2.0D, 0.0D);
                } else {
                    // Ponto à frente da cabeça, na direção para onde ela olha.
                    double yaw = java.lang.Math.toRadians(cab.yaw());
                    double pitch = java.lang.Math.toRadians(cab.pitch());
                    // Unit vector from yaw and pitch in degrees. Yaw 0 and pitch 0 give (0,0,1);
                    // yaw 90 gives (-1,0,0); a positive pitch points downward.
                    Vec3 frente = new Vec3(-java.lang.Math.sin(yaw) * java.lang.Math.cos(pitch),
                            -java.lang.Math.sin(pitch), java.lang.Math.cos(yaw) * java.lang.Math.cos(pitch));
                    // Ten blocks ahead of the head along that vector, then 2.4 up.
                    base = cab.pos().m_82549_(frente.m_82490_(10.0D)).m_82520_(0.0D, 2.4D, 0.0D);
                }
            }
            // Any other name is resolved as a named point of the script within the current frame.
            default -> base = sessao.r.ponto(quadro, tipo);
        }
        // Limita a escala (nem anão, nem gigante descontrolado).
        esc = java.lang.Math.max(0.6D, java.lang.Math.min(4.0D, esc));
        // The scale is only changed by the participant bases; every other base keeps the offsets
        // as written.
        return quadro.desloca(base, ancora.f() * esc, ancora.s() * esc, ancora.u() * esc);
    }

    static Vec3 resolver(FinalizacoesClient.Sessao sessao, JsonElement elemento, double mundo, float parcial) {
        return resolver(sessao, FinRoteiro.ancora(elemento), mundo, parcial);
    }

    static Vec3 resolver(FinalizacoesClient.Sessao sessao, JsonObject objeto, String chave, double mundo, float parcial) {
        return resolver(sessao, FinRoteiro.ancora(objeto.get(chave)), mundo, parcial);
    }
}
