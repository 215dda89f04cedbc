/*
 * Exercises the pet menu both ways: client requests land in ServerLog as PetsModule.menu with the
 * packet as the second argument, a PetMenuS2C reply is kept by ClientPets, and PetSyncS2C is
 * refused on decode past four pets per owner. A PetsScreen built after a menu push exposes a
 * BotaoMostrar button whose press sends another request.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.pets.BotaoMostrar;
import com.brarato.yggdrasilremake.client.zenkai.pets.ClientPets;
import com.brarato.yggdrasilremake.client.zenkai.pets.PetsScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The pets menu asks the server, gets the pet list, equips a pet; pets are synced to everyone. */
class PetsJobsTest extends Hosted {

    @Test
    void menuRequestReachesServerAndAnswerIsKeptOnClient() {
        // Two calls give two log entries; the second is the equip request, read back field by
        // field.
        ClientPets.pedir();
        ClientPets.acao(PetMenuC2S.EQUIPAR, 1, "dragon", "baby");
        List<ServerLog.Entry> menu = ServerLog.entries("PetsModule.menu");
        assertEquals(2, menu.size(), ServerLog.lines().toString());
        PetMenuC2S eq = (PetMenuC2S) menu.get(1).args().get(1);
        assertEquals(PetMenuC2S.EQUIPAR, eq.acao);
        assertEquals(1, eq.vaga);
        assertEquals("dragon", eq.pet);
        assertEquals("baby", eq.forma);
        // The empty second slot survives the reply as an empty string rather than being dropped.
        ZenkaiNet.sendTo(host.serverPlayer, new PetMenuS2C(true, 2, 1, List.of("dragon", ""), false, List.of(), "ok", false));
        assertEquals(2, ClientPets.ultima().vagas, Loopback.errors().toString());
        assertEquals(List.of("dragon", ""), ClientPets.ultima().slots);
    }

    @Test
    void petSyncRefusesMoreThanFourPetsPerOwner() {
        PetSyncS2C.Pet pet = new PetSyncS2C.Pet("p", "f", "g", "t", "a", 1f, "i", "w", "r", "fl", "ff");
        // A mutable list of five copies of one pet; its first four give the accepted case below.
        List<PetSyncS2C.Pet> cinco = new ArrayList<>(List.of(pet, pet, pet, pet, pet));
        ZenkaiNet.sendTo(host.serverPlayer, new PetSyncS2C(true, List.of(new PetSyncS2C.Dono(UUID.randomUUID(), cinco))));
        // Exactly one error is recorded, from the decoder.
        assertEquals(1, Loopback.errors().size(), "decoder refuses 5 pets");
        // Clears the recorded errors so the next check sees only the four-pet push.
        Loopback.clear();
        ZenkaiNet.sendTo(host.serverPlayer, new PetSyncS2C(true, List.of(new PetSyncS2C.Dono(UUID.randomUUID(), cinco.subList(0, 4)))));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new PetSyncS2C(true, List.of()));
    }

    /** The pets menu with two pets draws their rows and icons (none ship: initials) and builds its hide/show button, whose click reaches the server. */
    @Test
    void petsMenuBuildsItsButtons() {
        PetMenuS2C.Forma baby = new PetMenuS2C.Forma("baby", "Baby", "", "", true, List.of());
        List<PetMenuS2C.Pet> pets = List.of(new PetMenuS2C.Pet("dragon", "Dragon", "zenkaismp:pet", "idle", 1f, true, "baby", List.of(), List.of(baby)),
                new PetMenuS2C.Pet("cat", "Cat", "zenkaismp:pet", "idle", 1f, false, "baby", List.of(), List.of(baby)));
        // Pushed before the screen is built so the client already holds two pets when it lays out.
        ZenkaiNet.sendTo(host.serverPlayer, new PetMenuS2C(true, 2, 0, List.of("dragon", ""), false, pets, "", false));
        PetsScreen screen = new PetsScreen();
        host.mc.m_91152_(screen);
        // Rendering once is needed before the check, since the button only becomes visible after a
        // pet is drawn.
        screen.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        BotaoMostrar hide = screen.m_6702_().stream().filter(BotaoMostrar.class::isInstance).map(BotaoMostrar.class::cast).findFirst().orElseThrow();
        assertTrue(hide.f_93624_, "shown once a pet is drawn");
        hide.m_5691_();
        List<ServerLog.Entry> menu = ServerLog.entries("PetsModule.menu");
        // The newest logged request carries the hide action.
        assertEquals(PetMenuC2S.ESCONDER, ((PetMenuC2S) menu.get(menu.size() - 1).args().get(1)).acao, ServerLog.lines().toString());
    }
}
