/*
 * Carries the conquest screen state of one planet from the server to the client: health, army,
 * shield timers, production, villains and army units. The server builds the message with the
 * constructor. encode writes every field in a fixed order, decode reads them back in that same
 * order and rebuilds the object, and handle passes the result to ClientConquest on the client
 * thread. The production and accrued lists reuse AstroRadarOpenS2C.Stack and go through the shared
 * writeStacks/readStacks pair, so both lists have the same wire layout. A new field must sit at
 * the same position in encode, decode and the constructor call, or every later field is read from
 * the wrong bytes.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * S2C: os dados de conquista de um planeta pra a tela de conquista do cliente —
 * HP, exército, escudo, produção, vilões e upgrades.
 */
public class ConquestOpenS2C {

    public final boolean open;
    public final String planetId, planetName, style, ownerName;
    public final boolean youOwn;
    public final double health, healthMax, healthFloor;
    public final int healthLevel, healthMaxLevel;
    public final long healthPrice;
    public final int healthHours, armyLevel, armyMaxLevel;
    public final long armyPrice, shieldPricePerHour;
    public final int shieldMaxHours;
    public final long shieldLeftMs, upgradeLeftMs;
    /**
     * Neither list is null after construction, because a null argument becomes an empty List.of().
     */
    public final List<AstroRadarOpenS2C.Stack> production, accrued;
    public final int productionIntervalMinutes, killsToTake, radarLevelNeeded, yourRadarLevel;
    /** Seu ouro. */
    public final long money;
    /** Capacidade de vilões do planeta e nível máximo deles. */
    public final int villainSlots, villainMaxLevel;
    /** Os vilões/chefes dos slots. */
    public final List<Villain> villains;
    /** O exército do planeta. */
    public final List<Unit> army;
    /** Nome dado ao planeta (vazio → usa planetName). */
    public final String customName;

    /** Vilão/chefe de um slot de conquista. */
    public record Villain(String id, String name, String entity, long price, long upgradePrice,
                          boolean hired, int level, double health, double damage) {}

    /** Uma unidade do exército. */
    public record Unit(String name, String entity, double health, double damage,
                       int level, long price, int maxLevel, boolean upgradable) {}

    /**
     * Takes every field by position, and decode calls it with arguments in the order it reads the
     * bytes, so reordering parameters here means reordering that call too. A null ownerName or
     * customName becomes an empty string and a null list becomes an empty list, so encode can call
     * size() and iterate without checks.
     */
    public ConquestOpenS2C(boolean open, String planetId, String planetName, String style,
                           String ownerName, boolean youOwn, double health, double healthMax,
                           double healthFloor, int healthLevel, int healthMaxLevel, long healthPrice,
                           int healthHours, int armyLevel, int armyMaxLevel, long armyPrice,
                           long shieldPricePerHour, int shieldMaxHours, long shieldLeftMs,
                           long upgradeLeftMs, List<AstroRadarOpenS2C.Stack> production,
                           List<AstroRadarOpenS2C.Stack> accrued, int productionIntervalMinutes,
                           int killsToTake, int radarLevelNeeded, int yourRadarLevel,
                           long money, int villainSlots, int villainMaxLevel,
                           List<Villain> villains, List<Unit> army, String customName) {
        this.open = open;
        this.planetId = planetId;
        this.planetName = planetName;
        this.style = style;
        this.ownerName = ownerName == null ? "" : ownerName;
        this.youOwn = youOwn;
        this.health = health;
        this.healthMax = healthMax;
        this.healthFloor = healthFloor;
        this.healthLevel = healthLevel;
        this.healthMaxLevel = healthMaxLevel;
        this.healthPrice = healthPrice;
        this.healthHours = healthHours;
        this.armyLevel = armyLevel;
        this.armyMaxLevel = armyMaxLevel;
        this.armyPrice = armyPrice;
        this.shieldPricePerHour = shieldPricePerHour;
        this.shieldMaxHours = shieldMaxHours;
        this.shieldLeftMs = shieldLeftMs;
        this.upgradeLeftMs = upgradeLeftMs;
        this.production = production == null ? List.of() : production;
        this.accrued = accrued == null ? List.of() : accrued;
        this.productionIntervalMinutes = productionIntervalMinutes;
        this.killsToTake = killsToTake;
        this.radarLevelNeeded = radarLevelNeeded;
        this.yourRadarLevel = yourRadarLevel;
        this.money = money;
        this.villainSlots = villainSlots;
        this.villainMaxLevel = villainMaxLevel;
        this.villains = villains == null ? List.of() : villains;
        this.army = army == null ? List.of() : army;
        this.customName = customName == null ? "" : customName;
    }

    /** O nome a mostrar: o personalizado se tiver, senão planetName. */
    public String displayName() { return customName.isEmpty() ? planetName : customName; }

    /**
     * Writes the fields in declaration order, with each variable-length list preceded by its size
     * so decode can size its list and loop. The number passed with each m_130072_ call must equal
     * the one passed to m_130136_ for the same field in decode: 64 for planetId, 128 for
     * planetName, 32 for style and customName, and so on.
     */
    public static void encode(ConquestOpenS2C m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.open);
        buf.m_130072_(m.planetId, 64);
        buf.m_130072_(m.planetName, 128);
        buf.m_130072_(m.style, 32);
        buf.m_130072_(m.ownerName, 64);
        buf.writeBoolean(m.youOwn);
        buf.writeDouble(m.health);
        buf.writeDouble(m.healthMax);
        buf.writeDouble(m.healthFloor);
        buf.m_130130_(m.healthLevel);
        buf.m_130130_(m.healthMaxLevel);
        buf.writeLong(m.healthPrice);
        buf.m_130130_(m.healthHours);
        buf.m_130130_(m.armyLevel);
        buf.m_130130_(m.armyMaxLevel);
        buf.writeLong(m.armyPrice);
        buf.writeLong(m.shieldPricePerHour);
        buf.m_130130_(m.shieldMaxHours);
        buf.writeLong(m.shieldLeftMs);
        buf.writeLong(m.upgradeLeftMs);
        writeStacks(buf, m.production);
        writeStacks(buf, m.accrued);
        buf.m_130130_(m.productionIntervalMinutes);
        buf.m_130130_(m.killsToTake);
        buf.m_130130_(m.radarLevelNeeded);
        buf.m_130130_(m.yourRadarLevel);
        buf.writeLong(m.money);
        buf.m_130130_(m.villainSlots);
        buf.m_130130_(m.villainMaxLevel);
        // The count goes before the entries, so a planet with no villains writes only the count 0
        // and nothing after it.
        buf.m_130130_(m.villains.size());
        // Each villain's nine components are written in record order, which is the argument order
        // decode uses to rebuild the Villain.
        for (Villain v : m.villains) {
            buf.m_130072_(v.id(), 64);
            buf.m_130072_(v.name(), 64);
            buf.m_130072_(v.entity(), 128);
            buf.writeLong(v.price());
            buf.writeLong(v.upgradePrice());
            buf.writeBoolean(v.hired());
            buf.m_130130_(v.level());
            buf.writeDouble(v.health());
            buf.writeDouble(v.damage());
        }
        buf.m_130130_(m.army.size());
        // The Unit components go out in record order, mirrored by the Unit constructor call in
        // decode.
        for (Unit u : m.army) {
            buf.m_130072_(u.name(), 64);
            buf.m_130072_(u.entity(), 128);
            buf.writeDouble(u.health());
            buf.writeDouble(u.damage());
            buf.m_130130_(u.level());
            buf.writeLong(u.price());
            buf.m_130130_(u.maxLevel());
            buf.writeBoolean(u.upgradable());
        }
        // customName is written last, after both lists, so decode reaches it only after it has
        // consumed every villain and unit entry.
        buf.m_130072_(m.customName, 32);
    }

    /**
     * Reads in exactly the order encode writes. There is no per-field tag, so a single mismatch
     * shifts every value that follows.
     */
    public static ConquestOpenS2C decode(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        String planetId = buf.m_130136_(64);
        String planetName = buf.m_130136_(128);
        String style = buf.m_130136_(32);
        String ownerName = buf.m_130136_(64);
        boolean youOwn = buf.readBoolean();
        double health = buf.readDouble();
        double healthMax = buf.readDouble();
        double healthFloor = buf.readDouble();
        int healthLevel = buf.m_130242_();
        int healthMaxLevel = buf.m_130242_();
        long healthPrice = buf.readLong();
        int healthHours = buf.m_130242_();
        int armyLevel = buf.m_130242_();
        int armyMaxLevel = buf.m_130242_();
        long armyPrice = buf.readLong();
        long shieldPricePerHour = buf.readLong();
        int shieldMaxHours = buf.m_130242_();
        long shieldLeftMs = buf.readLong();
        long upgradeLeftMs = buf.readLong();
        List<AstroRadarOpenS2C.Stack> production = readStacks(buf);
        List<AstroRadarOpenS2C.Stack> accrued = readStacks(buf);
        int prodInterval = buf.m_130242_();
        int killsToTake = buf.m_130242_();
        int radarNeeded = buf.m_130242_();
        int yourRadar = buf.m_130242_();
        long money = buf.readLong();
        int slots = buf.m_130242_();
        int villainMax = buf.m_130242_();
        // n comes from the sender, and the list is sized to it and filled in n passes. For
        // example, n = 3 reads three nine-value villain entries.
        int n = buf.m_130242_();
        List<Villain> villains = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so the reads happen in the
            // Villain component order (id, name, entity, price, upgradePrice, hired, level,
            // health, damage), matching encode.
            villains.add(new Villain(buf.m_130136_(64), buf.m_130136_(64), buf.m_130136_(128),
                    buf.readLong(), buf.readLong(), buf.readBoolean(), buf.m_130242_(),
                    buf.readDouble(), buf.readDouble()));
        }
        int armyCount = buf.m_130242_();
        List<Unit> army = new ArrayList<>(armyCount);
        for (int i = 0; i < armyCount; i++) {
            // The same left-to-right argument evaluation keeps these reads aligned with the Unit
            // components written by encode.
            army.add(new Unit(buf.m_130136_(64), buf.m_130136_(128), buf.readDouble(), buf.readDouble(),
                    buf.m_130242_(), buf.readLong(), buf.m_130242_(), buf.readBoolean()));
        }
        String customName = buf.m_130136_(32);
        // The shortened locals (prodInterval, radarNeeded, yourRadar, slots, villainMax) map by
        // position onto productionIntervalMinutes, radarLevelNeeded, yourRadarLevel, villainSlots
        // and villainMaxLevel.
        return new ConquestOpenS2C(open, planetId, planetName, style, ownerName, youOwn, health,
                healthMax, healthFloor, healthLevel, healthMaxLevel, healthPrice, healthHours,
                armyLevel, armyMaxLevel, armyPrice, shieldPricePerHour, shieldMaxHours, shieldLeftMs,
                upgradeLeftMs, production, accrued, prodInterval, killsToTake, radarNeeded, yourRadar,
                money, slots, villainMax, villains, army, customName);
    }

    /**
     * Shared list layout for production and accrued: a count, then item (with 128) and amount for
     * each stack. readStacks must mirror it exactly.
     */
    private static void writeStacks(FriendlyByteBuf buf, List<AstroRadarOpenS2C.Stack> stacks) {
        buf.m_130130_(stacks.size());
        for (AstroRadarOpenS2C.Stack s : stacks) {
            buf.m_130072_(s.item(), 128);
            buf.m_130130_(s.amount());
        }
    }

    /**
     * Inverse of writeStacks. A count of 0 yields an empty ArrayList rather than List.of().
     */
    private static List<AstroRadarOpenS2C.Stack> readStacks(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<AstroRadarOpenS2C.Stack> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(new AstroRadarOpenS2C.Stack(buf.m_130136_(128), buf.m_130242_()));
        return out;
    }

    /**
     * The work is queued with enqueueWork instead of running directly. The supplier-of-supplier
     * passed to DistExecutor means ClientConquest is referenced only when running on the client
     * dist. The packet is marked handled right away, before the queued work runs.
     */
    public void handle(CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientConquest.accept(this)));
        ctx.setPacketHandled(true);
    }
}
