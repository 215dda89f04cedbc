package com.brarato.yggdrasilremake.common;

/**
 * Shared identifiers for the common jar.
 */
public final class Constants {
    /**
     * Namespace for every channel ID built in these files; changing it renames each channel.
     */
    public static final String MOD_ID = "zenkaiextra";

    private Constants() {}
}
