/*
 * Builds one Forge config spec in a static block: it opens a "switchreconnect" section, defines
 * each value with its comment, default and allowed range, closes the section, and only then builds
 * SPEC. The value fields are assigned inside that same block, so they are set before SPEC exists.
 * triggers() turns the raw list into the form used for matching.
 */
package com.brarato.yggdrasilremake.client.switchreconnect;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/** Config do Switch & Reconnect. */
public final class Config {

    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue DEBUG;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TRIGGERS;
    public static final ForgeConfigSpec.IntValue DELAY_MS;
    public static final ForgeConfigSpec.IntValue MAX_ATTEMPTS;
    public static final ForgeConfigSpec.IntValue BACKOFF_MS;
    public static final ForgeConfigSpec SPEC;

    static {
        // Every key defined before the matching pop lives under this section; the push and pop
        // must stay paired.
        B.push("switchreconnect");
        ENABLED = B.comment("Master switch for auto-reconnect.")
                .define("enabled", true);
        TRIGGERS = B.comment("Auto-reconnect only when the color-stripped, lowercased disconnect reason "
                        + "CONTAINS one of these.")
                .defineList("triggers", List.of("please reconnect"), o -> o instanceof String);
        DELAY_MS = B.comment("Delay before reconnecting, in ms. Gives the origin server time to write "
                        + "online=0 and release the", "playersync lock (prevents dupes). Do NOT set to 0.")
                .defineInRange("delayMs", 1500, 0, 60000);
        MAX_ATTEMPTS = B.comment("Max consecutive auto-reconnect attempts before falling back to the "
                        + "normal Disconnected screen.")
                .defineInRange("maxAttempts", 3, 1, 20);
        // Worked example with the defaults: the third attempt waits 1500 + (3-1) * 1000 = 3500 ms.
        BACKOFF_MS = B.comment("Extra delay added per attempt: total = delayMs + (attempt-1) * backoffMs.")
                .defineInRange("backoffMs", 1000, 0, 60000);
        DEBUG = B.comment("Log every switch/disconnect/reconnect decision to latest.log (great for diagnosing",
                "cross-server transfer problems).")
                .define("debug", true);
        B.pop();
        SPEC = B.build();
    }

    private Config() {}

    /** Triggers normalizados pro match (lowercase, sem espaços nas pontas). */
    public static List<String> triggers() {
        // The list is trimmed and lowercased again on every call, so an entry like " Please
        // Reconnect " becomes "please reconnect". An empty list yields an empty result.
        return TRIGGERS.get().stream().map(s -> s.trim().toLowerCase(Locale.ROOT)).toList();
    }
}
