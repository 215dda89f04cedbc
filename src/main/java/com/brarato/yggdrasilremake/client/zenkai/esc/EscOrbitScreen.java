package com.brarato.yggdrasilremake.client.zenkai.esc;

/** Opt-in ESC contract for the shared menu camera. */
public interface EscOrbitScreen {
    /** Absolute, GUI-space right edge of this page's context panel. */
    int escCameraPanelRight();

    /**
     * Pages override this to opt out of the orbit camera.
     */
    default boolean escOrbitEnabled() { return true; }
}
