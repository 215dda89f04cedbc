/*
 * Wires up the common start-up from the constructor Forge runs for the mod. It hands the mod event
 * bus to each content registry class and adds three common-setup listeners. It then runs the
 * network set-up calls, puts every HANDLERS class on the FORGE bus and, on a physical client only,
 * passes the same mod bus on to ZenkaiExtraClient.init. The work queued in commonSetup runs later,
 * once common setup is under way: it calls AttributeCaps.raiseAttackDamage, then loads SenzuConfig
 * and ChargesConfig.
 */
package com.brarato.yggdrasilremake;

import com.brarato.yggdrasilremake.client.ZenkaiExtraClient;
import com.brarato.yggdrasilremake.common.Constants;
import com.brarato.yggdrasilremake.common.barriers.BarriersNet;
import com.brarato.yggdrasilremake.common.claim.ClaimNet;
import com.brarato.yggdrasilremake.common.clan.ClanNet;
import com.brarato.yggdrasilremake.common.market.MarketNet;
import com.brarato.yggdrasilremake.common.nametags.NametagsNet;
import com.brarato.yggdrasilremake.common.zenkai.bosses.BossEntities;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargesConfig;
import com.brarato.yggdrasilremake.common.zenkai.colony.ColonyEntities;
import com.brarato.yggdrasilremake.common.zenkai.crossing.CrossingPrompt;
import com.brarato.yggdrasilremake.common.zenkai.effects.ZenkaiEffects;
import com.brarato.yggdrasilremake.common.zenkai.fauna.VampaFauna;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.PlayerFlySpeedAttribute;
import com.brarato.yggdrasilremake.common.zenkai.items.AttributeCaps;
import com.brarato.yggdrasilremake.common.zenkai.items.DaimaItems;
import com.brarato.yggdrasilremake.common.zenkai.items.ItemStackSizes;
import com.brarato.yggdrasilremake.common.zenkai.items.MakaiItems;
import com.brarato.yggdrasilremake.common.zenkai.items.RubycoreCombat;
import com.brarato.yggdrasilremake.common.zenkai.items.SenzuBagItems;
import com.brarato.yggdrasilremake.common.zenkai.items.SwordGate;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.lang.LangState;
import com.brarato.yggdrasilremake.common.zenkai.loot.ZenkaiLootModifiers;
import com.brarato.yggdrasilremake.common.zenkai.net.ClientPrefsC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.DivinoHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.PreviewHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialMobileHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloV2C2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloV3C2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsWorldgen;
import com.brarato.yggdrasilremake.common.zenkai.planets.ReinoDemonioBlocos;
import com.brarato.yggdrasilremake.common.zenkai.rift.RiftEntities;
import com.brarato.yggdrasilremake.common.zenkai.senzu.SenzuConfig;
import com.brarato.yggdrasilremake.common.zenkai.tecnicas.NovasTecnicasKi;
import com.brarato.yggdrasilremake.common.zenkai.tecnicas.TecnicasEntidades;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The class Forge loads: joins each registration the common code leaves for the mod's start,
 * once. The client side goes on in {@link ZenkaiExtraClient}.
 */
@Mod(Constants.MOD_ID)
public final class ZenkaiExtra {

    /** Common classes whose static handlers nothing else puts on the FORGE bus. */
    static final Class<?>[] HANDLERS = {
            RubycoreCombat.class, SwordGate.class, CrossingPrompt.class, LangState.class, ClientPrefsC2S.class,
            DivinoHelloC2S.class, PreviewHelloC2S.class, TutorialMobileHelloC2S.class, ZenkaiHelloC2S.class,
            ZenkaiHelloV2C2S.class, ZenkaiHelloV3C2S.class,
    };

    public ZenkaiExtra() {
        // The mod bus is taken from the loading context, which serves it while Forge constructs
        // this mod, so every register and addListener call that needs it happens here in the
        // constructor.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Each registry class gets the mod bus to attach its own registration to it; Forge posts
        // the registry events after mod construction, so all of these must run before the
        // constructor returns.
        ZenkaiItems.register(modBus);
        DaimaItems.register(modBus);
        MakaiItems.register(modBus);
        SenzuBagItems.register(modBus);
        ReinoDemonioBlocos.register(modBus);
        BossEntities.register(modBus);
        ColonyEntities.register(modBus);
        RiftEntities.register(modBus);
        TecnicasEntidades.register(modBus);
        VampaFauna.register(modBus);
        ZenkaiNpcs.register(modBus);
        ZenkaiEffects.register(modBus);
        ZenkaiLootModifiers.register(modBus);
        PlanetsWorldgen.register(modBus);
        PlayerFlySpeedAttribute.register(modBus);

        // All three listeners handle FMLCommonSetupEvent, which fires after registration, so by
        // then registered items and entities can be resolved.
        modBus.addListener(NovasTecnicasKi::onCommonSetup);
        modBus.addListener(ItemStackSizes::onCommonSetup);
        modBus.addListener(ZenkaiExtra::commonSetup);

        // Network set-up runs on both physical sides, because it comes before the client-only
        // branch at the end of the constructor.
        ZenkaiNet.register();
        FusaoNet.register();
        BarriersNet.init();
        ClaimNet.init();
        ClanNet.init();
        MarketNet.init();
        NametagsNet.init();

        // Registering a Class object, not an instance, makes the FORGE bus subscribe only that
        // class's static @SubscribeEvent methods.
        for (Class<?> handler : HANDLERS) MinecraftForge.EVENT_BUS.register(handler);

        // FMLEnvironment.dist is the physical side, so a dedicated server never calls into
        // ZenkaiExtraClient and never loads the client classes it references.
        if (FMLEnvironment.dist == Dist.CLIENT) ZenkaiExtraClient.init(modBus);
    }

    /**
     * enqueueWork defers the three calls to the main thread, after the parallel part of setup, and
     * runs them in the order written here.
     */
    private static void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            AttributeCaps.raiseAttackDamage();
            SenzuConfig.load();
            ChargesConfig.load();
        });
    }
}
