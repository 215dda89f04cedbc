/*
 * Tests charge crystals on armour by calling ChargeRecipe and ChargeRemoveRecipe directly on a
 * hand-built crafting grid. It then tests the charge altar menu on both its server and client
 * sides, and the charges.yml loader. Crystals carry their values as ChargeData or SuperChargeData
 * written on the stack. Applying copies that map onto a new armour result, and removing gives
 * clean armour plus the map back as a remaining item. The yml test overwrites the real config file
 * and reloads after each write, then restores the saved text in finally so other tests see the
 * usual settings.
 */
package com.brarato.yggdrasilremake.common.zenkai.charges;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.altar.ChargeAltarMenu;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiArmorMaterials;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** Charges put on armour and taken off at the crafting grid; the altar's "Fundir" button; charges.yml. */
public class ChargeJobsTest extends Hosted {
    private static final ChargeRecipe APPLY = new ChargeRecipe(CraftingBookCategory.MISC);
    private static final ChargeRemoveRecipe REMOVE = new ChargeRemoveRecipe(CraftingBookCategory.MISC);

    /** A 3x3 crafting grid filled from its first cell on. */
    public static final class Grid extends SimpleContainer implements CraftingContainer {
        /**
         * Stacks fill cells 0 up to the number given, in row order, and the remaining cells stay
         * empty.
         */
        public Grid(ItemStack... stacks) {
            super(9);
            for (int i = 0; i < stacks.length; i++) m_6836_(i, stacks[i]);
        }
        public int m_39347_() { return 3; }
        public int m_39346_() { return 3; }
        /**
         * Returns the container's own item list, not a copy.
         */
        public java.util.List<ItemStack> m_280657_() { return f_19147_; }
    }

    private static ItemStack suit() {
        return new ItemStack(ZenkaiItems.BULMA_SUIT.get("chest").get());
    }

    /**
     * Writes the given map onto a crystal of attr's kind. The map may hold other attributes too,
     * as with STR plus ENE below.
     */
    private static ItemStack crystal(ChargeAttribute attr, Map<ChargeAttribute, Double> data) {
        ItemStack s = new ItemStack(ZenkaiItems.CHARGES.get(attr).get());
        ChargeData.write(s, data);
        return s;
    }

    /**
     * Super crystals carry a fixed 1.5 for their own attribute, through SuperChargeData.
     */
    private static ItemStack superCrystal(ChargeAttribute attr) {
        ItemStack s = new ItemStack(ZenkaiItems.CHARGES.get(attr).get());
        SuperChargeData.write(s, Map.of(attr, 1.5));
        return s;
    }

    @Test
    void chargeIsAppliedAndRemovedWithItsCrystalBack() {
        ItemStack armor = suit();
        // The empty middle cell shows that a gap between armour and crystal does not stop a match.
        Grid apply = new Grid(armor, ItemStack.f_41583_, crystal(ChargeAttribute.STR, Map.of(ChargeAttribute.STR, 2.0, ChargeAttribute.ENE, 3.0)));
        assertTrue(APPLY.m_5818_(apply, host.serverPlayer.m_9236_()));
        // Assembly is passed null where registry access would go, so the result here does not
        // depend on it.
        ItemStack charged = APPLY.m_5874_(apply, null);
        assertEquals(Map.of(ChargeAttribute.STR, 2.0, ChargeAttribute.ENE, 3.0), ChargeData.read(charged));
        // Assembly builds a new stack, which leaves the armour in the grid uncharged.
        assertFalse(ChargeData.hasCharge(armor), "the grid's armour is not changed");

        Grid remove = new Grid(new ItemStack(ZenkaiItems.CHARGE_REMOVER.get()), charged);
        assertTrue(REMOVE.m_5818_(remove, host.serverPlayer.m_9236_()));
        ItemStack clean = REMOVE.m_5874_(remove, null);
        assertTrue(clean.m_150930_(armor.m_41720_()));
        assertFalse(ChargeData.hasCharge(clean));
        // Index 1 held the charged armour, and its remainder is a crystal carrying the full STR
        // 2.0 and ENE 3.0 map.
        NonNullList<ItemStack> left = REMOVE.m_7457_(remove);
        assertEquals(Map.of(ChargeAttribute.STR, 2.0, ChargeAttribute.ENE, 3.0), ChargeData.read(left.get(1)),
                "the whole composition comes back in the armour's cell");
    }

    /** A crit charge of 0.08 reads "8% Critical Hit Chance" in the charged armour's lore. */
    @Test
    void critChargeLoreShowsAWholePercent() {
        // Crit chance is stored as a fraction, so 0.08 shows as a whole 8% on the last lore line.
        ItemStack armor = APPLY.m_5874_(new Grid(suit(), crystal(ChargeAttribute.CRIT_CHANCE, Map.of(ChargeAttribute.CRIT_CHANCE, 0.08))), null);
        // Type 8 is the NBT string tag, so Lore is read as a list of JSON text strings.
        var lore = armor.m_41737_("display").m_128437_("Lore", 8);
        assertEquals("\uE012 8% Critical Hit Chance", Component.Serializer.m_130701_(lore.m_128778_(lore.size() - 1)).getString());
    }

    @Test
    void applyGridRules() {
        var level = host.serverPlayer.m_9236_();
        ItemStack str = crystal(ChargeAttribute.STR, Map.of(ChargeAttribute.STR, 2.0));
        // A match needs armour from an allowed namespace plus one crystal that carries a charge.
        // Each case below breaks one of these conditions.
        assertFalse(APPLY.m_5818_(new Grid(suit()), level), "armour alone");
        assertFalse(APPLY.m_5818_(new Grid(suit(), str, crystal(ChargeAttribute.VIT, Map.of(ChargeAttribute.VIT, 1.0))), level), "two crystals");
        assertFalse(APPLY.m_5818_(new Grid(suit(), str, new ItemStack(Items.f_42383_)), level), "a foreign item");
        assertFalse(APPLY.m_5818_(new Grid(suit(), new ItemStack(ZenkaiItems.CHARGES.get(ChargeAttribute.STR).get())), level), "a crystal with no charge");
        // This armour item is built here and never registered, so its namespace is outside the
        // allowed list.
        Item unregistered = new ArmorItem(ZenkaiArmorMaterials.NB_SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties());
        assertFalse(APPLY.m_5818_(new Grid(new ItemStack(unregistered), str), level), "armour outside the allowed namespaces");

        ItemStack charged = APPLY.m_5874_(new Grid(suit(), str), null);
        // With allow-restack off in the config these tests run with, charged armour takes no
        // second crystal.
        assertFalse(APPLY.m_5818_(new Grid(charged, crystal(ChargeAttribute.VIT, Map.of(ChargeAttribute.VIT, 1.0))), level), "no restack by default");
        ItemStack superOnce = APPLY.m_5874_(new Grid(suit(), superCrystal(ChargeAttribute.PWR)), null);
        assertEquals(Map.of(ChargeAttribute.PWR, 1.5), SuperChargeData.read(superOnce));
        // A super charge goes on only once, and a second super crystal is refused even for another
        // attribute.
        assertFalse(APPLY.m_5818_(new Grid(superOnce, superCrystal(ChargeAttribute.RES)), level), "super charge only once");
        // Assembling a grid that does not match returns an empty stack rather than failing.
        assertTrue(APPLY.m_5874_(new Grid(suit()), null).m_41619_(), "no pair: empty result");

        assertFalse(REMOVE.m_5818_(new Grid(suit(), new ItemStack(ZenkaiItems.CHARGE_REMOVER.get())), level), "nothing to remove");
        assertTrue(REMOVE.cristaisDevolvidos(charged).isEmpty(), "a single normal charge gives no crystal back");
    }

    @Test
    void altarTakesOnlyChargesAndFundirReachesTheServer() {
        Inventory inv = host.serverPlayer.m_150109_();
        ChargeAltarMenu menu = new ChargeAltarMenu(7, inv, host.serverPlayer);
        ItemStack str = crystal(ChargeAttribute.STR, Map.of(ChargeAttribute.STR, 2.0));
        // Slot 0 is an input that takes only crystals carrying a charge. Slot 9 is the output and
        // takes nothing.
        assertTrue(menu.f_38839_.get(0).m_5857_(str));
        assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(ZenkaiItems.CHARGES.get(ChargeAttribute.STR).get())), "a crystal with no charge");
        assertFalse(menu.f_38839_.get(9).m_5857_(str), "nothing goes into the output");
        menu.entrada().m_6836_(4, str);

        // The BOTAO_FUNDIR id is accepted and logs one fundir call. Id 5 is refused and adds no
        // entry.
        assertTrue(menu.m_6366_(host.serverPlayer, ChargeAltarMenu.BOTAO_FUNDIR));
        assertFalse(menu.m_6366_(host.serverPlayer, 5));
        assertEquals(1, ServerLog.entries("ChargeAltarModule.fundir").size(), ServerLog.lines().toString());

        // Closing returns the crystal from input cell 4 to the player's inventory. The test then
        // empties that slot so later tests start clean.
        menu.m_6877_(host.serverPlayer);
        assertTrue(menu.entrada().m_8020_(4).m_41619_());
        int slot = -1;
        // Keeps the last inventory slot that holds a charged item.
        for (int i = 0; i < inv.f_35974_.size(); i++) if (ChargeData.hasCharge(inv.f_35974_.get(i))) slot = i;
        assertTrue(slot >= 0, "closing gives the inputs back");
        inv.f_35974_.set(slot, ItemStack.f_41583_);
    }

    /** The altar screen's arrow click reaches the server side of the open altar menu, as the game's button packet does. */
    @Test
    void altarArrowClickReachesTheServerMenu() {
        // Both menus use id 9, and the server one is set as the player's open menu so the click's
        // button packet finds it.
        ChargeAltarMenu server = new ChargeAltarMenu(9, host.serverPlayer.m_150109_(), host.serverPlayer);
        host.serverPlayer.f_36096_ = server;
        try {
            // The client side is built through the buffer constructor, here with null.
            ChargeAltarMenu client = new ChargeAltarMenu(9, host.player.m_150109_(), (FriendlyByteBuf) null);
            Screen screen = (Screen) MenuScreens.factory(ZenkaiItems.ALTAR_MENU.get()).m_96214_(client, host.player.m_150109_(), Component.m_237113_("Altar"));
            host.mc.m_91152_(screen);
            // The arrow sits 128 across and 109 down inside the 218 by 276 frame, and button 0 is
            // the left click.
            int left = (screen.f_96543_ - 218) / 2, top = (screen.f_96544_ - 276) / 2; // the altar frame, centred
            assertTrue(screen.m_6375_(left + 128, top + 109, 0), "the arrow takes the click");
            var fundir = ServerLog.entries("ChargeAltarModule.fundir");
            assertEquals(1, fundir.size(), ServerLog.lines().toString());
            assertSame(server, fundir.get(0).args().get(1));
        } finally {
            // Runs in finally so the altar menu set on the server player does not outlive the
            // test.
            host.serverPlayer.m_6915_();
        }
    }

    @Test
    void chargesYmlParsingAndFallbacks() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("zenkaismpcore/charges.yml");
        String original = Files.readString(file);
        try {
            // Each setting is malformed in a different way: a padded mixed-case name with a null
            // in the list, a quoted yes, text for a number, a quoted number, a padded enum name,
            // and a scalar where the messages map belongs.
            Files.writeString(file, "settings:\n  armor-namespaces: [' DragonMineZ ', null]\n  allow-restack: 'yes'\n"
                    + "  min-mult: abc\n  max-mult: '7.5'\n  form-stacking: ' MULTIPLICATIVE '\nmessages: 5\n");
            assertTrue(ChargesConfig.load());
            ChargesConfig c = ChargesConfig.get();
            // Names are trimmed and lowercased, and the null entry is dropped.
            assertEquals(java.util.List.of("dragonminez"), c.armorNamespaces);
            assertFalse(c.allowRestack, "only 'true' is true");
            // The unparseable min-mult falls back to 0.1, while the quoted 7.5 still parses.
            assertEquals(0.1, c.minMult);
            assertEquals(7.5, c.maxMult);
            // The padded MULTIPLICATIVE is matched after trimming, so form stacking is not
            // additive.
            assertFalse(c.formStackingAdditive);
            assertFalse(ChargesConfig.formStackingAdditive());
            assertEquals("&aCharge data cleared from held item.", c.msgCleared, "a non-map section gives the defaults");

            // TRUE counts as true, so the check ignores case, while a quoted yes did not count.
            Files.writeString(file, "settings:\n  armor-namespaces: []\n  allow-restack: TRUE\n");
            assertTrue(ChargesConfig.load());
            assertEquals(java.util.List.of("dragonminez", "zenkaismp"), ChargesConfig.get().armorNamespaces, "an empty list gives the defaults");
            ItemStack charged = APPLY.m_5874_(new Grid(suit(), crystal(ChargeAttribute.STR, Map.of(ChargeAttribute.STR, 2.0))), null);
            // With restack on, the new crystal's map merges in: STR 4.0 replaces 2.0, and VIT 1.0
            // is added.
            Grid again = new Grid(charged, crystal(ChargeAttribute.STR, Map.of(ChargeAttribute.STR, 4.0, ChargeAttribute.VIT, 1.0)));
            assertTrue(APPLY.m_5818_(again, host.serverPlayer.m_9236_()), "restack allowed");
            assertEquals(Map.of(ChargeAttribute.STR, 4.0, ChargeAttribute.VIT, 1.0), ChargeData.read(APPLY.m_5874_(again, null)), "same attribute replaced");

            // A top-level list is not a map, so the load returns false.
            Files.writeString(file, "- a list\n");
            assertFalse(ChargesConfig.load(), "not a map");
            assertTrue(ChargesConfig.get().allowRestack, "a failed load keeps the previous config");
        } finally {
            Files.writeString(file, original);
            ChargesConfig.load();
        }
    }
}
