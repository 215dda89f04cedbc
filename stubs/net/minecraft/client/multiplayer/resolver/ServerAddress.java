// Stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerAddress (host and port parsed).
package net.minecraft.client.multiplayer.resolver;

public final class ServerAddress {
    private final String host; private final int port;
    public ServerAddress(String host, int port) { this.host = host; this.port = port; }
    /** parseString */
    public static ServerAddress m_171864_(String s) {
        if (s == null) return new ServerAddress("server.invalid", 25565);
        int i = s.lastIndexOf(':');
        // Unlike the library, bracketed IPv6 with a port is not split out.
        if (i > 0 && s.indexOf(':') == i) { try { return new ServerAddress(s.substring(0, i), Integer.parseInt(s.substring(i + 1))); } catch (NumberFormatException e) { return new ServerAddress("server.invalid", 25565); } }
        return new ServerAddress(s, 25565);
    }
    @Override public String toString() { return host + ":" + port; }
}
