// Stand-in for the game server's database access com.brarato.yggdrasilremake.server.db.Db (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.db;

import com.brarato.yggdrasilremake.server.ServerLog;

public class Db {
    /** Always ready, so callers go on. */
    public static boolean ready() {
        ServerLog.record("Db.ready");
        return true;
    }

    /** Runs the task at once, on the calling thread. */
    public static void run(Runnable task) {
        ServerLog.record("Db.run");
        if (task != null) task.run();
    }
}
