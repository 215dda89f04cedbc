// Stand-in for the host that loads this mod (Forge's loader, one Minecraft client and its integrated server): the example the README's start command runs.
package host;

import com.brarato.yggdrasilremake.ZenkaiExtra;
import com.brarato.yggdrasilremake.server.ServerStandIn;
import com.dragonminez.DragonMineZ;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;

/**
 * Does the host's part and no more: constructs {@link ZenkaiExtra} as Forge would, posts the
 * loading events, registers the {@code @Mod.EventBusSubscriber} classes, starts the game-server
 * stand-in and logs one player into a world. The mod then keeps running: packets, keys and ticks
 * are handed to it through {@link #tick}, {@link #key} and the channels.
 */
public final class ZenkaiHost {
    public static final GameProfile PROFILE = new GameProfile(UUID.fromString("0d5b8f3e-4c55-4b2a-9a1e-6f0d2e7c9b11"), "Dev");

    public final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    public final Minecraft mc = Minecraft.m_91087_();
    public final List<String> started = new ArrayList<>();
    public ZenkaiExtra mod;
    public ServerPlayer serverPlayer;
    public LocalPlayer player;

    private static ZenkaiHost running;

    /** The one running host; the first call starts it. */
    public static synchronized ZenkaiHost start() {
        if (running == null) {
            running = new ZenkaiHost();
            running.load();
            running.login();
        }
        return running;
    }

    private void load() {
        DragonMineZ.register(modBus);
        mod = new ZenkaiExtra();
        int subscribers = AutomaticEventSubscriber.inject("zenkaiextra", subscriberClasses());
        GameData.postRegisterEvents(modBus);
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());

        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(mc.f_91066_);
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        RegisterDimensionSpecialEffectsEvent skies = new RegisterDimensionSpecialEffectsEvent();
        AddPackFindersEvent packs = new AddPackFindersEvent(PackType.CLIENT_RESOURCES);
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        for (var e : List.of(keys, overlays, new EntityRenderersEvent.RegisterLayerDefinitions(), renderers,
                skies, packs, reload, new FMLClientSetupEvent(), new FMLLoadCompleteEvent())) modBus.post(e);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(new CommandDispatcher<>(), null));
        mc.m_91102_().m_6213_(mc.m_91098_());
        ServerStandIn.start();

        started.add("mod constructed: " + mod.getClass().getName());
        started.add("@Mod.EventBusSubscriber classes registered: " + subscribers);
        started.add("registered: " + ForgeRegistries.ITEMS.getKeys().size() + " items, " + ForgeRegistries.BLOCKS.getKeys().size()
                + " blocks, " + ForgeRegistries.ENTITY_TYPES.getKeys().size() + " entity types, "
                + ForgeRegistries.MENU_TYPES.getKeys().size() + " menus, " + ForgeRegistries.SOUND_EVENTS.getKeys().size() + " sounds");
        started.add("channels: " + Loopback.channels());
        started.add("configs: " + ModLoadingContext.get().getConfigs().size());
        started.add("key mappings: " + keys.getKeyMappings().size());
        started.add("gui overlays: " + overlays.getOverlays().size());
        started.add("entity renderers: " + renderers.getEntityRenderers().size());
        started.add("dimension effects: " + skies.getEffects().size());
        started.add("pack finders: " + packs.getSources().size());
        started.add("reload listeners: " + reload.getListeners().size());
        started.add("server hooks installed: " + ServerStandIn.installed().size());
    }

    /**
     * Creates the server and client players directly and sets Loopback.serverPlayer, with none of
     * the connection handshake that a real login goes through.
     */
    private void login() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.f_46428_);
        serverPlayer = new ServerPlayer(server, level, PROFILE, new ClientInformation("en_us", 12));
        level.m_8834_(serverPlayer);
        server.m_6846_().add(serverPlayer);
        Loopback.serverPlayer = serverPlayer;

        ClientPacketListener connection = new ClientPacketListener(mc, new Connection(), PROFILE);
        mc.setConnection(connection);
        mc.f_91072_ = new net.minecraft.client.multiplayer.MultiPlayerGameMode(mc, connection);
        mc.f_91073_ = new ClientLevel(connection, Level.f_46428_);
        player = new LocalPlayer(mc, mc.f_91073_, connection, null, null, false, false);
        mc.f_91074_ = player;
        mc.f_91073_.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91072_, player, connection.m_104910_()));
        started.add("player logged in: " + PROFILE.getName() + " in " + level.m_46472_().m_135782_());
    }

    /** Runs {@code n} game ticks on both sides, as the client and integrated server loops do. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            mc.m_91398_();
            if (mc.f_91073_ != null) mc.f_91073_.tickTime();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            serverPlayer.m_284548_().tickTime();
            // Only the END phase of the server tick is posted here, while Forge's server loop also
            // posts a START phase before it.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, serverPlayer.f_8924_));
        }
    }

    /** Presses and releases a key (GLFW code) as the window would. */
    public void key(int glfwKey) {
        long window = 0L;
        // Sends a press (action 1), then a release (action 0), with scancode and modifiers 0,
        // whereas a real window also passes the key's scancode.
        mc.f_91068_.m_90893_(window, glfwKey, 0, 1, 0);
        mc.f_91068_.m_90893_(window, glfwKey, 0, 0, 0);
    }

    /** The mod's classes that carry {@code @Mod.EventBusSubscriber}, found as Forge's scan finds them. */
    static Class<?>[] subscriberClasses() {
        // Unlike Forge's annotation scan, this reads raw class bytes under the mod's package
        // folder and keeps every class whose bytes contain the annotation's type descriptor.
        // Classes are loaded with initialization off.
        try {
            Path root = Path.of(ZenkaiExtra.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            byte[] mark = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes();
            List<Class<?>> found = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root.resolve("com/brarato/yggdrasilremake"))) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    if (!contains(Files.readAllBytes(p), mark)) continue;
                    String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                    found.add(Class.forName(name, false, ZenkaiHost.class.getClassLoader()));
                }
            }
            return found.toArray(new Class<?>[0]);
        } catch (java.io.IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("scanning the mod's classes", e);
        }
    }

    private static boolean contains(byte[] data, byte[] mark) {
        outer:
        for (int i = 0; i + mark.length <= data.length; i++) {
            for (int j = 0; j < mark.length; j++) if (data[i + j] != mark[j]) continue outer;
            return true;
        }
        return false;
    }

    /** Starts the mod, prints what it set going, then takes "tick N", "key CODE" or "quit" lines. */
    public static void main(String[] args) throws Exception {
        ZenkaiHost host = start();
        host.started.forEach(System.out::println);
        System.out.println("running; commands: tick N | key GLFW_CODE | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("tick")) host.tick(Integer.parseInt(w[1]));
            else if (w[0].equals("key")) host.key(Integer.parseInt(w[1]));
            System.out.println("ok " + line + " (sent so far: " + Loopback.sent().size() + ")");
        }
    }
}
