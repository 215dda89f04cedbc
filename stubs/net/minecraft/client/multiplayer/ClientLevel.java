// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (the client level: entities and players held).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) { super(dimension, true); this.connection = connection; }
    /** players */
    @Override public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }
    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() { return new ArrayList<>(entities); }
    /** getConnection */
    public ClientPacketListener m_104910_() { return connection; }
    /**
     * Kept on the level itself, and the ClientLevelData here holds no time, unlike Minecraft,
     * where setDayTime writes to the level data.
     */
    private long clientDayTime;
    /** setDayTime */
    public void m_104746_(long t) { this.clientDayTime = t; }
    @Override public long m_46468_() { return clientDayTime; }
    /** getStarBrightness */
    public float m_104811_(float pt) { return 0.0F; }

    /** The client level's data (time held). */
    public static class ClientLevelData extends net.minecraft.world.level.storage.LevelData {
    }
    private final ClientLevelData clientLevelData = new ClientLevelData();
    @Override public ClientLevelData m_6106_() { return clientLevelData; }
    /** removeEntity(id, reason): the entity leaves the client level */
    public void m_171642_(int id, Entity.RemovalReason reason) {
        Entity e = m_6815_(id);
        if (e != null) { e.m_142687_(reason); entities.remove(e); }
    }
}
