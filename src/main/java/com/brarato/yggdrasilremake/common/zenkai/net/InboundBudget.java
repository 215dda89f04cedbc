package com.brarato.yggdrasilremake.common.zenkai.net;

/**
 * Limita los paquetes entrantes a {@code limit} por ventana de un segundo.
 */
public final class InboundBudget {

    private long start;
    private int count;
    private final int limit;

    public InboundBudget(int limit) {
        this.limit = limit;
    }

    /**
     * This is a fixed one-second window. With limit 3, calls at 0, 10 and 20 ms pass, 30 ms fails,
     * and 1000 ms passes again. A clock that goes back restarts the window, and rejected calls are
     * not counted.
     */
    public synchronized boolean accept(long now) {
        if (now < start || now - start >= 1000L) {
            start = now;
            count = 0;
        }
        if (count >= limit) return false;
        count++;
        return true;
    }
}
