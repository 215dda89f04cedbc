// Stand-in for Minecraft's net.minecraft.client.User (the logged-in account; plain holder).
package net.minecraft.client;

import java.util.Optional;
import java.util.UUID;

public class User {
    private final String name;
    private final UUID uuid;
    private final String accessToken;

    /**
     * xuid, clientId and type are discarded here, unlike the game's User, which keeps them.
     */
    public User(String name, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId, Type type) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public User(String name, UUID uuid) {
        this(name, uuid, "", Optional.empty(), Optional.empty(), Type.LEGACY);
    }

    /** getProfileId */
    public UUID m_240411_() { return uuid; }

    public static enum Type { LEGACY, MOJANG, MSA }
}
