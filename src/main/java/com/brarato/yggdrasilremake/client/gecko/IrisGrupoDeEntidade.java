package com.brarato.yggdrasilremake.client.gecko;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.MultiBufferSource;

/**
 * Agrupa o desenho dos ATORES (entidades) em um lote do batchedentityrendering do Oculus.
 *
 * Só atua quando o {@code MultiBufferSource} implementa a interface Groupable
 * (reflexão por nome de classe — sem dependência de compilação). Se não suportar, apenas desenha.
 */
public final class IrisGrupoDeEntidade {

    /**
     * The cache is keyed on the last buffer class seen; a different class clears and re-resolves
     * both methods.
     */
    private static Class<?> classe;
    private static Method abre;
    private static Method fecha;
    /**
     * Set once, so the batching message is logged only for the first groupable class found.
     */
    private static boolean recibo;

    private IrisGrupoDeEntidade() {}

    /**
     * Executa {@code desenho} com o grupo de entidades aberto (quando suportado) e garante o
     * fechamento.
     */
    public static void desenhar(MultiBufferSource buffers, Runnable desenho) {
        boolean abriu = abrir(buffers);
        try {
            desenho.run();
        } finally {
            // The group is closed only when maybeStartGroup returned true, so a refused or failed
            // open is never closed.
            if (abriu) {
                fechar(buffers);
            }

        }
    }

    private static boolean abrir(MultiBufferSource buffers) {
        if (!resolver(buffers)) {
            return false;
        }

        try {
            // A false result means no group was opened; any reflection failure counts the same.
            return (boolean) abre.invoke(buffers);
        } catch (Throwable t) {
            return false;
        }

    }

    private static void fechar(MultiBufferSource buffers) {
        try {
            // Close errors are swallowed so they never replace an exception thrown by the drawing
            // in the try block.
            fecha.invoke(buffers);
        } catch (Throwable ignorar) {
        }

    }

    // Resolve (e guarda por classe) os métodos do grupo para este MultiBufferSource.
    private static boolean resolver(MultiBufferSource buffers) {
        if (buffers == null) {
            return false;
        }

        Class<?> c = buffers.getClass();
        // Compared by identity, so alternating between two buffer classes re-resolves on every
        // switch.
        if (c != classe) {
            classe = c;
            fecha = null;
            abre = null;
            Class<?> grupo = interfaceDoGrupo(c);
            if (grupo != null) {
                try {
                    abre = grupo.getMethod("maybeStartGroup");
                    fecha = grupo.getMethod("endGroup");
                } catch (NoSuchMethodException ignorar) {
                    // If either method is missing, both are cleared, so a non-null abre always
                    // comes with a non-null fecha.
                    abre = null;
                    fecha = null;
                }

            }

            if (abre != null && !recibo) {
                recibo = true;
                ZenkaiCore.LOGGER.info("[Cinema] Lote de entidades do Oculus: atores desenhados em grupo ({}).", c.getName());
            }

        }

        return abre != null;
    }

    // Acha a interface Groupable do batchedentityrendering em qualquer classe da hierarquia.
    private static Class<?> interfaceDoGrupo(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Class<?> i : k.getInterfaces()) {
                // Matched by name suffix, so any package prefix works; superclasses are walked,
                // but only their directly declared interfaces are checked.
                if (i.getName().endsWith(".batchedentityrendering.impl.Groupable")) {
                    return i;
                }

            }

        }

        return null;
    }
}
