/*
 * Covers the profile, lore, Halloween, halo, aura, cosmetics and wearable packets.
 * Server-to-client packets open or refresh screens, sync packets fill ClientHalos, ClientAuras and
 * ClientWearables, and client-to-server actions reach server modules, whose calls ServerLog
 * records. Several checks depend on a per-player action window: a second action inside it is
 * dropped, and PacketRate.esquecer clears it. Sync tests end with empty syncs in finally so no
 * client state is left for later tests.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientCosmetics;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientWearables;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.CosmeticsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.HalloweenCratePreviewScreen;
import com.brarato.yggdrasilremake.client.zenkai.halloween.HalloweenMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ProfileScreen;
import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalos;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Profile & lore, Halloween hub, crate preview, halo/aura sync, cosmetics, wearables. */
class CosmeticJobsTest extends Hosted {

    @Test
    void profileListByCommandOpensAndActionsReachTheService() {
        // With the last flag false, this is a menu reply while no ProfileScreen is open, so
        // nothing opens; the same packet with true opens the screen.
        OpenProfileListS2C list = new OpenProfileListS2C((byte) 0, (byte) 0, 0, 1, false, 7, 1, 10, List.of(), false);
        ZenkaiNet.sendTo(host.serverPlayer, list);
        assertNull(host.mc.f_91080_, "a menu reply without a profile screen opens nothing");
        ZenkaiNet.sendTo(host.serverPlayer, new OpenProfileListS2C((byte) 0, (byte) 0, 0, 1, false, 7, 1, 10, List.of(), true));
        ProfileScreen screen = assertInstanceOf(ProfileScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        UUID target = UUID.randomUUID();
        // A like and an unlike of the same target inside one window: only the first reaches
        // onAction.
        ZenkaiNet.sendToServer(ProfileActionC2S.like(target, true));
        ZenkaiNet.sendToServer(ProfileActionC2S.like(target, false));
        List<ServerLog.Entry> got = ServerLog.entries("ProfileService.onAction");
        assertEquals(1, got.size(), "second like inside the action window dropped: " + ServerLog.lines());
        // The handler's second logged argument is the packet itself, so its action, target and
        // flag can be checked directly.
        ProfileActionC2S m = (ProfileActionC2S) got.get(0).args().get(1);
        assertEquals(List.of(ProfileActionC2S.LIKE, target, true), List.of(m.action, m.target, m.on));
        ZenkaiNet.sendToServer(new LoreUploadC2S(5, 0, 1, 3, new byte[] {1, 2, 3}));
        assertEquals(1, ServerLog.entries("ProfileService.onLoreChunk").size(), ServerLog.lines().toString());
        int before = host.player.shownMessages().size();
        // The result appears as one chat message, and the open profile screen stays as it was.
        ZenkaiNet.sendTo(host.serverPlayer, new LoreResultS2C(true, "saved", 2, 5));
        assertSame(screen, host.mc.f_91080_);
        assertEquals(before + 1, host.player.shownMessages().size());
    }

    @Test
    void halloweenHubOpensRefreshOnlyUpdatesAndActionsReachModule() {
        OpenHalloweenS2C open = new OpenHalloweenS2C(true, 0, 10, "halo", false, false, true, false, "", false,
                false, 0, false, List.of(), false, List.of(), false);
        // This differs from open by its last flag and a value of 20; it refreshes an open hub and
        // never opens one.
        OpenHalloweenS2C refresh = new OpenHalloweenS2C(true, 0, 20, "halo", false, false, true, false, "", false,
                false, 0, false, List.of(), false, List.of(), true);
        ZenkaiNet.sendTo(host.serverPlayer, refresh);
        assertNull(host.mc.f_91080_, "a refresh never opens the hub");
        ZenkaiNet.sendTo(host.serverPlayer, open);
        HalloweenMenuScreen screen = assertInstanceOf(HalloweenMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, refresh);
        assertSame(screen, host.mc.f_91080_);
        // HalloweenModule.handle receives the packet itself as its second argument.
        ZenkaiNet.sendToServer(new HalloweenActionC2S(HalloweenActionC2S.CLAIM_HALO));
        assertEquals(1, ServerLog.entries("HalloweenModule.handle").size(), ServerLog.lines().toString());
        assertEquals(HalloweenActionC2S.CLAIM_HALO, ((HalloweenActionC2S) ServerLog.entries("HalloweenModule.handle").get(0).args().get(1)).action);
    }

    @Test
    void halloweenCratePreviewOpens() {
        // An entry with null fields and the ItemStack.f_41583_ icon is still enough to open the
        // preview screen.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenHalloweenCratePreviewS2C("Pumpkin", ItemStack.f_41583_,
                List.of(new OpenHalloweenCratePreviewS2C.Entry(null, null, (byte) 0, 12.5f, false))));
        assertInstanceOf(HalloweenCratePreviewScreen.class, host.mc.f_91080_, Loopback.errors().toString());
    }

    @Test
    void haloAndAuraSyncsFollowFullAndPartialRules() {
        UUID me = host.player.m_20148_(), other = UUID.randomUUID();
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new HaloSyncS2C(true, List.of(new HaloSyncS2C.Entry(me, "angel"))));
            assertEquals("angel", ClientHalos.haloFor(host.player), Loopback.errors().toString());
            // With the flag true, the whole map is set from the list: this player and one other.
            ZenkaiNet.sendTo(host.serverPlayer, new AuraSyncS2C(true, List.of(new AuraSyncS2C.Entry(me, "flame"), new AuraSyncS2C.Entry(other, "ice"))));
            assertEquals("flame", ClientAuras.auraFor(host.player));
            // With the flag false, only the listed player changes, so this player's "flame" stays.
            ZenkaiNet.sendTo(host.serverPlayer, new AuraSyncS2C(false, List.of(new AuraSyncS2C.Entry(other, ""))));
            assertEquals("flame", ClientAuras.auraFor(host.player), "partial update leaves others alone");
            // An empty id in a partial sync removes the entry, so auraFor returns null.
            ZenkaiNet.sendTo(host.serverPlayer, new AuraSyncS2C(false, List.of(new AuraSyncS2C.Entry(me, ""))));
            assertNull(ClientAuras.auraFor(host.player), "empty id removes");
        } finally {
            // Empty syncs with the flag true clear both maps; the check after finally confirms the
            // halo map is clear.
            ZenkaiNet.sendTo(host.serverPlayer, new HaloSyncS2C(true, List.of()));
            ZenkaiNet.sendTo(host.serverPlayer, new AuraSyncS2C(true, List.of()));
        }
        assertNull(ClientHalos.haloFor(host.player));
    }

    @Test
    void cosmeticsWardrobeRequestsDataAndEquipReachesModule() {
        // Opening the wardrobe also asks the server for data, as action 0, 0, "".
        ClientCosmetics.abrir();
        assertInstanceOf(CosmeticsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals(List.of("CosmeticsModule.handle(player Dev, 0, 0, \"\")"), ServerLog.lines());
        OpenCosmeticsS2C data = new OpenCosmeticsS2C(true, List.of(new OpenCosmeticsS2C.Entry((byte) 1, "wings", true, false)), "", false);
        ZenkaiNet.sendTo(host.serverPlayer, data);
        assertEquals(data.entries.get(0).id(), ClientCosmetics.ultima().entries.get(0).id(), Loopback.errors().toString());
        // This equip falls inside the same per-player window as the open request, so it is dropped
        // and the log keeps one entry.
        ClientCosmetics.acao((byte) 1, (byte) 1, "wings");
        assertEquals(1, ServerLog.size(), "equip right after open shares the open's window");
        // Clearing this player's rate state lets the next equip through.
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ClientCosmetics.acao((byte) 1, (byte) 1, "wings");
        assertEquals("CosmeticsModule.handle(player Dev, 1, 1, \"wings\")", ServerLog.last().toString());
    }

    @Test
    void wearableSyncKeepsOnlyCatalogIdsOfTheirSlot() {
        // Takes the id of the first catalog entry of type "head", or null if the catalog has none.
        String head = WardrobeCatalog.entries().values().stream().filter(e -> "head".equals(e.type())).map(WardrobeCatalog.Entry::id).findFirst().orElse(null);
        UUID me = host.player.m_20148_();
        try {
            // "no_such_item" is not in the catalog, so it is not stored and the "back" lookup
            // returns null.
            ZenkaiNet.sendTo(host.serverPlayer, new WearableSyncS2C(true, List.of(new WearableSyncS2C.Entry(me, head, "no_such_item", ""))));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
            assertEquals(head, ClientWearables.id(host.player, "head"));
            assertNull(ClientWearables.id(host.player, "back"), "unknown id dropped");
        } finally {
            // An empty sync with the flag true clears every wearable entry for later tests.
            ZenkaiNet.sendTo(host.serverPlayer, new WearableSyncS2C(true, List.of()));
        }
    }
}
