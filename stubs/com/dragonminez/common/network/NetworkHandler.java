// Stand-in for DragonMineZ's com.dragonminez.common.network.NetworkHandler (records the messages sent to the server).
package com.dragonminez.common.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkHandler {
    private static final List<Object> SENT_TO_SERVER = new ArrayList<>();

    public static void sendToServer(Object message) { SENT_TO_SERVER.add(message); }
}
