package com.brarato.yggdrasilremake.common.zenkai;

import java.io.InputStream;
import java.util.Properties;

/**
 * Versión del código compilado del mod en esta jar, leída del recurso
 * {@code /zenkaiextra_build.properties} (version, commit, built, protocol, packets).
 */
public final class BuildInfo {
    /** "?" si el recurso no trae la versión. */
    public static final String VERSION;
    public static final String COMMIT;
    public static final String BUILT;

    /** Protocolo de esta jar; "?" si el recurso no lo trae. */
    public static final String PROTOCOL;

    /** Cantidad de packets que conoce esta jar; -1 si no se pudo leer. */
    public static final int PACKETS;

    static {
        Properties p = new Properties();
        // A missing resource yields a null stream, which try-with-resources does not close, and
        // every field then takes its default. Exceptions while reading are swallowed, so a bad
        // resource never stops this class from initializing.
        try (InputStream in = BuildInfo.class.getResourceAsStream("/zenkaiextra_build.properties")) {
            if (in != null) p.load(in);
        } catch (Exception ignored) {}
        VERSION = p.getProperty("version", "?");
        COMMIT = p.getProperty("commit", "?");
        BUILT = p.getProperty("built", "?");
        PROTOCOL = p.getProperty("protocol", "?");
        int n;
        // A missing packets value and a non-numeric one both end up as -1.
        try { n = Integer.parseInt(p.getProperty("packets", "-1")); } catch (NumberFormatException e) { n = -1; }
        PACKETS = n;
    }

    private BuildInfo() {}

    /** true si se conoce el protocolo de esta jar. */
    public static boolean conhecido() {
        // A resource whose protocol is literally "?" also counts as unknown.
        return !"?".equals(PROTOCOL);
    }

    /** "version (commit, built, protocol, N packets)". */
    public static String resumo() {
        // Example: version 1.2, commit ab12, no built value, protocol 3 and 40 packets give "1.2
        // (commit ab12, protocol 3, 40 packets)".
        return VERSION + " (commit " + COMMIT
                + ("?".equals(BUILT) ? "" : ", built " + BUILT)
                + ", protocol " + PROTOCOL + ", " + PACKETS + " packets)";
    }
}
