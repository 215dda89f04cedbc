/*
 * Keeps the server's latest saga-lock state: accept copies the flag and the reason from the
 * message, and the getters read them back.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.net.SagaLockS2C;

/** Cache do estado do lock de sagas, recebido do servidor. */
public final class ClientSagaLock {

    private ClientSagaLock() {}

    private static volatile boolean locked;
    private static volatile String reason = "";

    /**
     * The two volatile fields are written one after the other, so a reader can see the new flag
     * next to the old reason.
     */
    public static void accept(SagaLockS2C msg) {
        locked = msg.locked;
        reason = msg.reason;
    }

    public static boolean locked() { return locked; }

    public static String reason() { return reason; }
}
