package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyOrbits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Snapshot da órbita dos planetas da galáxia, enviado servidor→cliente.
 *
 * <p>Cada planeta tem uma órbita circular (raio + período + fase + ALTURA {@code y}) ao redor do sol; a posição
 * num dado instante sai de {@link Planet#posAt(double,double,double) posAt} com o relógio do jogo.</p>
 *
 * <p>Inclui o centro (sol), o flag {@code decorSolarSystem} do sistema solar decorativo cliente-side e a
 * distância de renderização.</p>
 */
public class GalaxyStateS2C {

    /** Estilo VISUAL do planeta, pelo byte {@link Planet#style}. */
    public static final byte STYLE_EARTH = 0;
    public static final byte STYLE_NAMEK = 1;
    public static final byte STYLE_KAI = 2;
    public static final byte STYLE_DESTRUTIVEL = 3;

    /** Companheira do planeta, pelo byte {@link Planet#moon}. {@link #MOON_NONE} = sem companheira. */
    public static final byte MOON_NONE = 0;
    public static final byte MOON_GRAY = 1;
    public static final byte MOONS_BLUE = 2;
    /** Três sóis: a posição do planeta ganha o deslocamento de {@link GalaxyOrbits#tripleSunPlanetOffset}. */
    public static final byte SUNS_TRIPLE = 3;

    /**
     * moon holds either a companion value or SUNS_TRIPLE. Only SUNS_TRIPLE changes the computed
     * position.
     */
    public record Planet(String id, String name, byte style, byte moon, double orbitRadius,
                         int periodTicks, float phaseDeg, double y, int rotationTicks,
                         float radius, float enterRadius) {
        public Vec3 posAt(double sunX, double sunZ, double gameTime) {
            Vec3 pos = GalaxyOrbits.posAt(sunX, sunZ, y, orbitRadius, periodTicks, phaseDeg, gameTime);
            // With three suns, the orbital position gets an extra offset that depends on the
            // planet radius and the same game time.
            if (moon == SUNS_TRIPLE) {
                pos = pos.m_82549_(GalaxyOrbits.tripleSunPlanetOffset(radius, gameTime));
            }
            return pos;
        }
    }

    public final List<Planet> planets;
    public final boolean decorSolarSystem;
    public final double sunX, sunY, sunZ;
    public final double renderDistance;

    public GalaxyStateS2C(List<Planet> planets, boolean decorSolarSystem,
                          double sunX, double sunY, double sunZ, double renderDistance) {
        this.planets = planets;
        this.decorSolarSystem = decorSolarSystem;
        this.sunX = sunX;
        this.sunY = sunY;
        this.sunZ = sunZ;
        this.renderDistance = renderDistance;
    }

    /**
     * Field order must match decode. The decor flag, the three sun coordinates and renderDistance
     * come after all the planets.
     */
    public static void encode(GalaxyStateS2C msg, FriendlyByteBuf buf) {
        // 1 byte de contagem.
        int n = Math.min(msg.planets.size(), 255);
        buf.writeByte(n);
        for (Planet p : msg.planets.subList(0, n)) {
            buf.m_130070_(p.id());
            buf.m_130070_(p.name());
            buf.writeByte(p.style());
            buf.writeByte(p.moon());
            buf.writeDouble(p.orbitRadius());
            buf.writeInt(p.periodTicks());
            buf.writeFloat(p.phaseDeg());
            buf.writeDouble(p.y());
            buf.writeInt(p.rotationTicks());
            buf.writeFloat(p.radius());
            buf.writeFloat(p.enterRadius());
        }
        buf.writeBoolean(msg.decorSolarSystem);
        buf.writeDouble(msg.sunX);
        buf.writeDouble(msg.sunY);
        buf.writeDouble(msg.sunZ);
        buf.writeDouble(msg.renderDistance);
    }

    public static GalaxyStateS2C decode(FriendlyByteBuf buf) {
        int n = buf.readUnsignedByte();
        List<Planet> planets = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The argument order follows the Planet components and the encode order: id, name,
            // style, moon, orbitRadius, periodTicks, phaseDeg, y, rotationTicks, radius,
            // enterRadius.
            planets.add(new Planet(buf.m_130277_(), buf.m_130277_(), buf.readByte(), buf.readByte(),
                    buf.readDouble(), buf.readInt(), buf.readFloat(), buf.readDouble(), buf.readInt(),
                    buf.readFloat(), buf.readFloat()));
        }
        boolean decor = buf.readBoolean();
        // The four doubles are read left to right as sunX, sunY, sunZ and renderDistance, matching
        // encode.
        return new GalaxyStateS2C(planets, decor,
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void handle(CustomPayloadEvent.Context ctx) {
        // unsafeRunWhenOn + lambda adiada: a classe do client só é referenciada no lado cliente.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientGalaxyState.accept(this)));
        ctx.setPacketHandled(true);
    }
}
