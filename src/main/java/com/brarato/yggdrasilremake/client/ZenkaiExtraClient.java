/*
 * Carries out the client-only part of start-up, reached from the common mod constructor on a
 * physical client. init registers two CLIENT config specs. It then attaches mod-bus listeners for
 * keys, overlays, renderers, layers, effects, pack finders and client setup, and finally puts
 * every HANDLERS class on the FORGE bus. The mod-bus listeners only run later, when Forge posts
 * each event, and clientSetup does the remaining wiring once client setup arrives. The class keeps
 * no state of its own.
 */
package com.brarato.yggdrasilremake.client;

import com.brarato.yggdrasilremake.client.barriers.ClientBarriers;
import com.brarato.yggdrasilremake.client.claim.ClaimClient;
import com.brarato.yggdrasilremake.client.clan.ClanClient;
import com.brarato.yggdrasilremake.client.market.MarketClient;
import com.brarato.yggdrasilremake.client.nametags.ClientNametags;
import com.brarato.yggdrasilremake.client.switchreconnect.Config;
import com.brarato.yggdrasilremake.client.zenkai.SuperDashClient;
import com.brarato.yggdrasilremake.client.zenkai.SuperDashHud;
import com.brarato.yggdrasilremake.client.zenkai.TitleMenuConfig;
import com.brarato.yggdrasilremake.client.zenkai.TitleMenuHijack;
import com.brarato.yggdrasilremake.client.zenkai.WishScreenHijack;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiBuiltinPack;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiKeys;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossFxClient;
import com.brarato.yggdrasilremake.client.zenkai.bosses.LutaPrivadaClient;
import com.brarato.yggdrasilremake.client.zenkai.colony.ColonyDomeRenderer;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientWearables;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.WearablePlayerLayer;
import com.brarato.yggdrasilremake.client.zenkai.danoflutuante.DanoFlutuanteClient;
import com.brarato.yggdrasilremake.client.zenkai.dragao.NoiteDoDragao;
import com.brarato.yggdrasilremake.client.zenkai.emoji.EmojiChatClient;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscMenuCamera;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscMenuEvents;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.DerrubadoSemItem;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesCena;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesClient;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesMenu;
import com.brarato.yggdrasilremake.client.zenkai.fury.ClientFury;
import com.brarato.yggdrasilremake.client.zenkai.fury.FuryHud;
import com.brarato.yggdrasilremake.client.zenkai.fury.FurySparkSound;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoEstatuas;
import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoTravadas;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientAstroRadar;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientDestructibles;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.GalaxyExplosions;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.GalaxySkyEffects;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.GalaxySpeedLines;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.GalaxyVacuumSound;
import com.brarato.yggdrasilremake.client.zenkai.gui.ChargeAltarScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ClientCratePreviewSupport;
import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalloweenNoite;
import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalos;
import com.brarato.yggdrasilremake.client.zenkai.halloween.HalloweenHoloTitulo;
import com.brarato.yggdrasilremake.client.zenkai.hud.ColonyGpsHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.CoracoesVanilla;
import com.brarato.yggdrasilremake.client.zenkai.hud.DballsTrackHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.GalaxyGpsHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.GalaxyOxygenHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.SagaTitleCardHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ScouterBpHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.SpacepodHintHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.TargetHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiDungeonHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTrackerHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialAula;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialClaimPreview;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialFeixe;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialGuia;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiWaypointRenderer;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZonasHud;
import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;
import com.brarato.yggdrasilremake.client.zenkai.invasao.InvasaoHud;
import com.brarato.yggdrasilremake.client.zenkai.invasao.InvasaoRender;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;
import com.brarato.yggdrasilremake.client.zenkai.legendary.RecargaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TelaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TransformacaoLendaria;
import com.brarato.yggdrasilremake.client.zenkai.letreiro3d.Letreiro3d;
import com.brarato.yggdrasilremake.client.zenkai.mira.MiraTerceiraClient;
import com.brarato.yggdrasilremake.client.zenkai.npc.TituloNpc;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.client.zenkai.pets.PetClient;
import com.brarato.yggdrasilremake.client.zenkai.planets.PlanetsFog;
import com.brarato.yggdrasilremake.client.zenkai.planets.PlanetsSkyEffects;
import com.brarato.yggdrasilremake.client.zenkai.racas.HakaiClient;
import com.brarato.yggdrasilremake.client.zenkai.racas.HakaiKiClient;
import com.brarato.yggdrasilremake.client.zenkai.ranking.QuadroInput;
import com.brarato.yggdrasilremake.client.zenkai.ranking.QuadroRenderer;
import com.brarato.yggdrasilremake.client.zenkai.ranking.QuadroSessao;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.AgarraoClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ArremessoClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.CarregadoClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ChoqueClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.CombateClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.CombateEfeitos;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ContraClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.DefesaClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.FinalizadorClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesEfeitos;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesOssosEventos;
import com.brarato.yggdrasilremake.client.zenkai.rede.ClientRede;
import com.brarato.yggdrasilremake.client.zenkai.render.TreeOfMightRenderer;
import com.brarato.yggdrasilremake.client.zenkai.render.VampaFaunaRenderers;
import com.brarato.yggdrasilremake.client.zenkai.render.ZenkaiNpcRenderers;
import com.brarato.yggdrasilremake.client.zenkai.render.brilho.BrilhoBorda;
import com.brarato.yggdrasilremake.client.zenkai.render.contorno.ContornoV22;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftClient;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftCutsceneClient;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftPortalRenderers;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftPoseClient;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftQteHud;
import com.brarato.yggdrasilremake.client.zenkai.rush.RushClient;
import com.brarato.yggdrasilremake.client.zenkai.som.VolumeDoKi;
import com.brarato.yggdrasilremake.client.zenkai.tecnicas.NeoTriBeamCliente;
import com.brarato.yggdrasilremake.client.zenkai.tecnicas.TecnicasRenderers;
import com.brarato.yggdrasilremake.client.zenkai.transform.GomahCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaAgarrao;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaGenkiDama;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaPular;
import com.brarato.yggdrasilremake.client.zenkai.treino.ClientTreino;
import com.brarato.yggdrasilremake.client.zenkai.treinocombate.TreinoCombateClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialWorld;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.common.zenkai.bosses.BossEntities;
import com.brarato.yggdrasilremake.common.zenkai.colony.ColonyEntities;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client half of the start: configs, keys, overlays, renderers, layers, sky effects, the
 * built-in pack, the reload listener, the network bridges and the FORGE-bus handler classes
 * that nothing else registers.
 */
public final class ZenkaiExtraClient {

    /** Client classes whose static handlers nothing else puts on the FORGE bus. */
    static final Class<?>[] HANDLERS = {
            SuperDashClient.class, TitleMenuHijack.class, WishScreenHijack.class, ZenkaiFeatureOptions.class,
            ZenkaiKeys.class, BossCinematicClient.class, BossFxClient.class, LutaPrivadaClient.class,
            ColonyDomeRenderer.class, ClientAuras.class, ClientWearables.class, DanoFlutuanteClient.class,
            NoiteDoDragao.class, EmojiChatClient.class, EscMenuCamera.class, EscMenuEvents.class,
            DerrubadoSemItem.class, FinalizacoesCena.class, FinalizacoesClient.class, FinalizacoesMenu.class,
            ClientFury.class, FurySparkSound.class, ClientFusao.class, FusaoEstatuas.class, FusaoTravadas.class,
            ClientAstroRadar.class, ClientConquest.class, ClientDestructibles.class, ClientGalaxyState.class,
            GalaxyExplosions.class, GalaxySpeedLines.class, GalaxyVacuumSound.class, ClientCratePreviewSupport.class,
            ClientHalloweenNoite.class, ClientHalos.class, HalloweenHoloTitulo.class, CoracoesVanilla.class,
            DballsTrackHud.class, GalaxyOxygenHud.class, SagaTitleCardHud.class, ScouterBpHud.class, TargetHud.class,
            ZenkaiDungeonHud.class, ZenkaiTrackerHud.class, ZenkaiTutorialAula.class, ZenkaiTutorialClaimPreview.class,
            ZenkaiTutorialFeixe.class, ZenkaiTutorialGuia.class, ZenkaiTutorialHud.class, ZenkaiWaypointRenderer.class,
            ZonasHud.class, ClientInvasao.class, InvasaoRender.class, ClientLang.class, ClientLegendary.class,
            TelaLendaria.class, TransformacaoLendaria.class, MiraTerceiraClient.class, TituloNpc.class,
            ClientCena.class, ClientCinema.class, PetClient.class, PlanetsFog.class, HakaiClient.class,
            HakaiKiClient.class, QuadroInput.class, QuadroRenderer.class, QuadroSessao.class, AgarraoClient.class,
            ArremessoClient.class, CarregadoClient.class, ChoqueClient.class, CombateClient.class,
            CombateEfeitos.class, ContraClient.class, DefesaClient.class, FinalizadorClient.class,
            ReacoesClient.class, ReacoesEfeitos.class, ReacoesOssosEventos.class, ClientRede.class,
            ContornoV22.class, RiftClient.class, RiftCutsceneClient.class, RiftPoseClient.class, RushClient.class,
            VolumeDoKi.class, NeoTriBeamCliente.class, GomahCinema.class, JanembaAgarrao.class, JanembaCinema.class,
            JanembaGenkiDama.class, TransformCinemaClient.class, TransformCinemaPular.class, ClientTreino.class,
            TreinoCombateClient.class, GokuTutorialClient.class, GokuTutorialWorld.class, ClientTutorialMobile.class,
    };

    /**
     * Private so nobody builds an instance; the class only holds static start-up methods.
     */
    private ZenkaiExtraClient() {}

    /**
     * Called from ZenkaiExtra's constructor, only on the physical client, while the mod bus still
     * takes listeners.
     */
    public static void init(IEventBus modBus) {
        // Both specs are CLIENT configs, so each needs its own file name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC, "zenkaiextra-switchreconnect.toml");
        // Config files are found by these fixed names, so renaming one makes Forge start a new
        // file with the spec's default values.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, TitleMenuConfig.SPEC, "zenkaiextra-titlemenu.toml");

        // addListener works out the event each method handles from its parameter type, so the bus
        // ignores the method names; the keys exist only once Forge posts that event.
        modBus.addListener(ZenkaiKeys::registerKeys);
        // FinalizadorClient adds listeners twice here, once for keys and once for overlays, and
        // also appears in HANDLERS on the FORGE bus.
        modBus.addListener(FinalizadorClient::registerKeys);

        // Twenty-three overlay listeners follow, one per class. Several of those classes are also
        // in HANDLERS, so a class can draw a HUD element from its overlay and still react to game
        // events on the FORGE bus.
        modBus.addListener(SuperDashHud::registerOverlays);
        modBus.addListener(MiraTerceiraClient::registerOverlays);
        modBus.addListener(ColonyGpsHud::registerOverlays);
        modBus.addListener(DballsTrackHud::registerOverlays);
        modBus.addListener(GalaxyGpsHud::registerOverlays);
        modBus.addListener(GalaxyOxygenHud::registerOverlays);
        modBus.addListener(SagaTitleCardHud::registerOverlays);
        modBus.addListener(ScouterBpHud::registerOverlays);
        modBus.addListener(SpacepodHintHud::registerOverlays);
        modBus.addListener(TargetHud::registerOverlays);
        modBus.addListener(ZenkaiDungeonHud::registerOverlays);
        modBus.addListener(ZenkaiHud::registerOverlays);
        modBus.addListener(ZenkaiTrackerHud::registerOverlays);
        modBus.addListener(ZenkaiTutorialHud::registerOverlays);
        // The overlays from here on come from combat, invasion, tutorial, training, fury and rift
        // classes outside the hud package.
        modBus.addListener(AgarraoClient::registerOverlays);
        modBus.addListener(CombateClient::registerOverlays);
        modBus.addListener(ContraClient::registerOverlays);
        modBus.addListener(FinalizadorClient::registerOverlays);
        modBus.addListener(InvasaoHud::registerOverlays);
        modBus.addListener(GokuTutorialClient::registerOverlays);
        modBus.addListener(TreinoCombateClient::registerOverlays);
        modBus.addListener(FuryHud::registerOverlays);
        modBus.addListener(RiftQteHud::registerOverlays);

        // Renderers are bound only when Forge posts EntityRenderersEvent.RegisterRenderers, after
        // the entity types from the common constructor are registered; each class binds its own.
        modBus.addListener(TecnicasRenderers::onRegisterRenderers);
        modBus.addListener(TreeOfMightRenderer::onRegisterRenderers);
        modBus.addListener(VampaFaunaRenderers::onRegisterRenderers);
        modBus.addListener(ZenkaiNpcRenderers::onRegisterRenderers);
        modBus.addListener(RiftPortalRenderers::onRegisterRenderers);
        // The mod's own listener covers the few entity types that none of the listeners above
        // handles.
        modBus.addListener(ZenkaiExtraClient::onRegisterRenderers);
        // Letreiro3d receives the whole mod bus, unlike the method references around it, and
        // decides for itself what to add to it.
        Letreiro3d.registrar(modBus);
        // Player layers are added through a separate listener, distinct from renderer
        // registration.
        modBus.addListener(WearablePlayerLayer::addLayers);

        // Galaxy and planet sky effects each add their own listener.
        modBus.addListener(GalaxySkyEffects::onRegisterEffects);
        modBus.addListener(PlanetsSkyEffects::onRegisterEffects);
        // ZenkaiBuiltinPack adds its pack source through the pack-finder event on the mod bus.
        modBus.addListener(ZenkaiBuiltinPack::onAddPackFinders);
        // RecargaLendaria hooks in through a method reference named registrar rather than a
        // class-level listener.
        modBus.addListener(RecargaLendaria::registrar);
        // clientSetup is added last but runs on FMLClientSetupEvent, which comes after the
        // registry events, so the menu type it looks up is already registered by then.
        modBus.addListener(ZenkaiExtraClient::clientSetup);

        // As on the common side, each Class object registers only its static @SubscribeEvent
        // methods. This loop runs only on the physical client, so none of these classes is loaded
        // on a dedicated server. A new client handler class with static FORGE-bus methods needs an
        // entry in HANDLERS to be called.
        for (Class<?> handler : HANDLERS) MinecraftForge.EVENT_BUS.register(handler);
    }

    /** Entity types no renderer class of the mod fits: drawn by nothing, so the client does not fail on them. */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // get() resolves each registry object; this works because the renderer event fires after
        // entity registration, and calling it earlier would throw.
        event.registerEntityRenderer(BossEntities.BLACK_SMOKE_SHENRON.get(), NoopRenderer::new);
        event.registerEntityRenderer(BossEntities.MAJIN_EGG.get(), NoopRenderer::new);
        event.registerEntityRenderer(BossEntities.HATCHIYACK_COMPUTER.get(), NoopRenderer::new);
        // The two colony types share the same empty renderer as the three boss types above.
        event.registerEntityRenderer(ColonyEntities.CENTRAL.get(), NoopRenderer::new);
        event.registerEntityRenderer(ColonyEntities.MINERADORA.get(), NoopRenderer::new);
    }

    /**
     * The five feature init calls and the last two calls run at once on the thread posting the
     * event; only the menu-screen binding is deferred.
     */
    private static void clientSetup(FMLClientSetupEvent event) {
        ClientBarriers.init();
        ClaimClient.init();
        ClanClient.init();
        MarketClient.init();
        ClientNametags.init();
        // Queued so it runs on the main thread after the parallel setup work. ALTAR_MENU.get() is
        // resolved inside the lambda, and the call pairs that menu type with ChargeAltarScreen's
        // constructor, which builds the screen each time the altar menu opens.
        event.enqueueWork(() -> MenuScreens.m_96206_(ZenkaiItems.ALTAR_MENU.get(), ChargeAltarScreen::new));
        // Runs directly during client setup, after the five init calls and before the queued menu
        // binding.
        BrilhoBorda.instalar();
        // TitleMenuHijack is armed here, while the same class also sits in HANDLERS for its
        // FORGE-bus handlers.
        TitleMenuHijack.armar();
    }
}
