package com.brarato.yggdrasilremake.client.zenkai.esc;

public final class TabletPortraitContext {
    private static int depth;

    private TabletPortraitContext() {}

    // Ativa somente enquanto há um escopo de retrato de tablet aberto.
    public static boolean retratoAtivo() { return depth > 0; }

    // Cada escopo restaura a profundidade anterior ao ser fechado.
    public static Scope abrirContextoRetrato() { return new Scope(); }

    /**
     * Each scope snapshots the depth when it opens. close only runs once, and closing out of order
     * restores that snapshot even if inner scopes are still open.
     */
    public static final class Scope implements AutoCloseable {
        private final int previous = depth;
        private boolean closed;

        private Scope() { depth++; }

        @Override
        public void close() {
            if (!closed) {
                depth = previous;
                closed = true;
            }
        }
    }
}
