// Stand-in for the game server module com.brarato.yggdrasilremake.server.zenkai.sagas.SagaOverlay (absent from this code base; records each call in server.ServerLog).
package com.brarato.yggdrasilremake.server.zenkai.sagas;

import com.brarato.yggdrasilremake.server.ServerLog;

import java.lang.reflect.Constructor;
import java.util.Map;

public class SagaOverlay {
    private static final String DETAIL = "com.brarato.yggdrasilremake.common.zenkai.net.QuestUiNet$Detail";

    /**
     * Records the request and answers with a not-present detail for the key (the mod's
     * {@code QuestUiNet.Detail(questKey, false, Map.of(), "")}; stubs can't name project types, so it is
     * built by reflection and returned as the caller's type).
     */
    @SuppressWarnings("unchecked")
    public static <T> T questDetail(String questKey) {
        ServerLog.record("SagaOverlay.questDetail", questKey);
        try {
            Class<?> c = Class.forName(DETAIL);
            Constructor<?> k = c.getConstructor(String.class, boolean.class, Map.class, String.class);
            return (T) k.newInstance(questKey, false, Map.of(), "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
