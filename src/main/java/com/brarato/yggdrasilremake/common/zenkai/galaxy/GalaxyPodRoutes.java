package com.brarato.yggdrasilremake.common.zenkai.galaxy;

/**
 * Rotas da cápsula para planetas Z. O destino é identificado pelo id
 * {@code zenkai_planet_<planetId>}.
 *
 * A dimensão zenkaismp:planets é compartilhada, então viajar para um destino
 * dentro dela não é bloqueado como mesma dimensão.
 */
public final class GalaxyPodRoutes {

    private GalaxyPodRoutes() {}

    public static final String PREFIX = "zenkai_planet_";

    private static final String SHARED_DIMENSION = "zenkaismp:planets";

    public static String destinationId(String planetId) {
        return PREFIX + planetId;
    }

    public static boolean isPlanet(String destinationId) {
        // Null and ids without the prefix are not planet destinations.
        return destinationId != null && destinationId.startsWith(PREFIX);
    }

    public static String planetId(String destinationId) {
        // Returns null for non-planet ids. The bare prefix yields an empty planet id.
        return isPlanet(destinationId) ? destinationId.substring(PREFIX.length()) : null;
    }

    public static boolean sharedDimension(String dimension) {
        return SHARED_DIMENSION.equals(dimension);
    }

    /** Bloqueia o destino na mesma dimensão, exceto quando é a dimensão compartilhada. */
    public static boolean blocksSameDimension(String currentDimension, Object destinationId) {
        // currentDimension must be non-null. A destination that is not a String never equals it,
        // and from the shared dimension this never blocks.
        return currentDimension.equals(destinationId) && !sharedDimension(currentDimension);
    }
}
