/*
 * Declares the client options for swapping the title screen: one Forge config spec with a
 * titlemenu section holding an enabled flag (default true) and a playIp string (default empty).
 * The static block defines both values and then builds SPEC, so SPEC carries exactly these two
 * entries.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Opções da troca da tela inicial pelo menu Zenkai.
 */
public final class TitleMenuConfig {

    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> PLAY_IP;

    static {
        // Every define between push and pop lands under the titlemenu section, so the keys become
        // titlemenu.enabled and titlemenu.playIp.
        B.push("titlemenu");
        ENABLED = B.comment(
                "Replace the vanilla main menu with the Zenkai SMP menu.",
                "Set to false to get the vanilla title screen back.")
                .define("enabled", true);
        PLAY_IP = B.comment(
                "Address the PLAY NOW button connects to, for example play.example.net:25565.",
                "Leave EMPTY to pick the server from your own multiplayer list instead",
                "(an entry with 'zenkai' in the address wins, and a list with a single",
                "entry is used as is). With nothing to resolve, PLAY NOW opens the",
                "multiplayer list rather than guessing a host.")
                .define("playIp", "");
        B.pop();
        SPEC = B.build();
    }

    public static final ForgeConfigSpec SPEC;

    private TitleMenuConfig() {}
}
