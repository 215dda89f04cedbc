package com.brarato.yggdrasilremake.common.zenkai.letreiro3d;

import net.minecraft.network.chat.Component;

/**
 * Marca interna que identifica um texto de letreiro 3D pela inserção do seu estilo.
 */
public final class Letreiro3dMarca {

    /** Valor de inserção do estilo que marca o texto como letreiro 3D. */
    public static final String MARCA = "zenkaismp:letreiro_3d";

    private Letreiro3dMarca() {
    }

    /**
     * Diz se o componente carrega a marca de letreiro 3D. Um "3D" digitado no chat é texto normal
     * e não tem essa inserção.
     */
    public static boolean eh3d(Component texto) {
        // Null text is never 3D. Only a style whose insertion equals MARCA exactly counts.
        return texto != null && MARCA.equals(texto.m_7383_().m_131189_());
    }
}
