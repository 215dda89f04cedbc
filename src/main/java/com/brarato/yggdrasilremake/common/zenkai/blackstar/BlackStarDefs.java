/*
 * Registers the Black Star dragon ball set and its dragon with DragonMineZ's bootstrap
 * definitions. register() submits the ball-set assets, the dragon assets, the seven-ball set and
 * the dragon, in that order. The set refers to SET_ASSET, and the dragon refers to SET and to its
 * own asset id. blockName supplies the block id for each star. dimensions supplies one set of
 * locations, and that same set is passed to both the ball set and the dragon.
 */
package com.brarato.yggdrasilremake.common.zenkai.blackstar;

import com.dragonminez.common.dragonball.DragonAssetDefinition;
import com.dragonminez.common.dragonball.DragonBallDefinitions;
import com.dragonminez.common.dragonball.DragonBallSetAssetDefinition;
import com.dragonminez.common.dragonball.DragonBallSetDefinition;
import com.dragonminez.common.dragonball.DragonDefinition;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** IDs e dimensões da Esfera do Dragão Estrela Negra. */
public final class BlackStarDefs {
    private BlackStarDefs() {}

    /**
     * Used as the ball set's id and is also passed to the dragon definition.
     */
    public static final String SET = "blackstar";
    public static final String DRAGON = "black_smoke_shenron";
    private static final String SET_ASSET = "blackstar_ballset";

    /**
     * The star number is appended with no padding, so 3 gives black_dball3; register() calls this
     * for stars 1 through 7.
     */
    public static String blockName(int star) { return "black_dball" + star; }

    /**
     * Builds a new immutable set on each call; Set.of rejects duplicate elements, so the three
     * locations must stay distinct.
     */
    public static Set<ResourceLocation> dimensions() {
        return Set.of(
                Level.f_46428_.m_135782_(),                 // minecraft:overworld
                new ResourceLocation("dragonminez", "namek"),
                new ResourceLocation("zenkaismp", "planets")
        );
    }

    private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/BlackStar");
    /**
     * Guards register(). It is only read and written inside that synchronized method, so
     * concurrent callers cause at most one registration.
     */
    private static boolean feito;

    /** Registra a Esfera do Dragão Estrela Negra junto à coleção interna do DMZ (idempotente). */
    public static synchronized void register() {
        // The flag is set before any definition is submitted, so a later call returns here even if
        // an earlier call threw partway through.
        if (feito) return;
        feito = true;
        Set<ResourceLocation> dims = dimensions();

        DragonBallDefinitions.registerBootstrapBallSetAsset(new DragonBallSetAssetDefinition(
                SET_ASSET, "dragonminez:block/custom/blackdballblock", "dragonminez:item/blackdball%d",
                "dragonminez:geo/block/dball.geo.json", "dragonminez:animations/block/dball.animation.json",
                "dragonminez:textures/block/custom/blackdballblock", null, null));
        DragonBallDefinitions.registerBootstrapDragonAsset(new DragonAssetDefinition(
                DRAGON, "default",
                "dragonminez:geo/entity/dragon/black_smoke_shenron.geo.json",
                "dragonminez:textures/entity/dragon/black_smoke_shenron.png",
                "dragonminez:animations/entity/dragon/black_smoke_shenron.animation.json"));

        // LinkedHashMap keeps stars 1 to 7 in insertion order, each mapped to its block id.
        Map<Integer, String> blocos = new LinkedHashMap<>();
        for (int s = 1; s <= 7; s++) blocos.put(s, blockName(s));
        DragonBallDefinitions.registerBootstrapBallSet(new DragonBallSetDefinition(
                SET, dims, () -> 1, () -> 1000, 5, blocos, SET_ASSET, "Black Star"));

        DragonBallDefinitions.registerBootstrapDragon(new DragonDefinition(
                DRAGON, DRAGON, 4.0f, 16.0f, dims, SET, DRAGON, 3, DRAGON));

        LOG.info("[BlackStar] Conjunto '{}' e dragao '{}' registrados no DragonMineZ.", SET, DRAGON);
    }
}
