/*
 * Runs item behaviour on the shared server player and checks the results through the inventory,
 * item NBT, tooltips, ServerLog entries and Forge events. Pure helpers, such as SenzuBagConta's
 * counter rules and the radar pin list, are also checked on their own. Because every test uses the
 * same player, emptyHands resets the main hand, the m_20260_ flag and each main inventory slot
 * afterwards. tooltip turns an item's tooltip into plain strings so expected text can be compared
 * directly.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.server.ServerLog;
import com.dragonminez.common.init.MainItems;
import com.dragonminez.common.stats.StatsProvider;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Senzu bag, sword gate, dungeon key and boss parts, galaxy tools, Bulma suit, gem ore, Daima items. */
class ItemJobsTest extends Hosted {

    @AfterEach
    void emptyHands() {
        host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        host.serverPlayer.m_20260_(false);
        Inventory inv = host.serverPlayer.m_150109_();
        // Every slot of f_35974_ is cleared, so beans or beetles from one test cannot be counted
        // in the next.
        for (int i = 0; i < inv.f_35974_.size(); i++) inv.f_35974_.set(i, ItemStack.f_41583_);
    }

    /**
     * Lines added by m_7373_ for the server player's level are converted with getString, so
     * translation keys would show up as raw keys instead of text.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, host.serverPlayer.m_9236_(), lines, TooltipFlag.f_256752_);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void senzuBagStoresEmptiesAndFeeds() {
        Inventory inv = host.serverPlayer.m_150109_();
        ItemStack bag = new ItemStack(SenzuBagItems.SENZU_BAG.get());
        // Ten beans in slot 20, reached through a Slot over the player's own inventory, are the
        // source for the store action.
        inv.f_35974_.set(20, new ItemStack(MainItems.SENZU_BEAN.get(), 10));
        Slot slot = new Slot(inv, 20, 0, 0);
        // A secondary click with the bag on that slot moves all 10 beans into the bag's counter
        // and leaves the slot empty.
        assertTrue(bag.m_41720_().m_142207_(bag, slot, ClickAction.SECONDARY, host.serverPlayer), "right-click with the bag on beans");
        assertEquals(10, SenzuBagItem.quantidade(bag));
        assertTrue(inv.f_35974_.get(20).m_41619_());

        host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, bag);
        // Used from the main hand, the bag returns CONSUME and unloads its whole count. The beans
        // are then summed over all slots, because they may land in more than one.
        var used = bag.m_41720_().m_7203_(host.serverPlayer.m_9236_(), host.serverPlayer, InteractionHand.MAIN_HAND);
        assertEquals(InteractionResult.CONSUME, used.m_19089_());
        assertEquals(0, SenzuBagItem.quantidade(bag), "use empties one stack into the inventory");
        int beans = 0;
        for (ItemStack s : inv.f_35974_) if (s.m_150930_(MainItems.SENZU_BEAN.get())) beans += s.m_41613_();
        assertEquals(10, beans);
        assertEquals(2, ServerLog.entries("SenzuBagHooks.depois.accept").size(), ServerLog.lines().toString());

        // The count is set to 3 directly through comQuantidade. With the m_20260_ flag on, use
        // eats one bean and leaves 2.
        bag.m_41751_(SenzuBagConta.comQuantidade(null, 3));
        host.serverPlayer.m_20260_(true);
        assertEquals(InteractionResult.CONSUME,
                bag.m_41720_().m_7203_(host.serverPlayer.m_9236_(), host.serverPlayer, InteractionHand.MAIN_HAND).m_19089_());
        assertEquals(2, SenzuBagItem.quantidade(bag), "shift+use eats one bean");
        // With 2 beans, 1 + 12 * 2 / 64 is 1 + 24 / 64, which is 1 under integer division.
        assertEquals(1 + 12 * 2 / 64, bag.m_41720_().m_142158_(bag));
        List<String> lines = tooltip(bag);
        // The first line ends with the count ' x2'. The next four are translated text, compared
        // with literal strings to prove they are not raw keys.
        assertTrue(lines.get(0).endsWith(" x2"), lines.toString());
        assertEquals(List.of("2/64 beans", "Right-click beans with the bag to store them", "Use to unload the bag into your inventory",
                "Sneak and use to eat a bean"), lines.subList(1, 5), "the tooltip shows text, not keys");
    }

    @Test
    void senzuBagCounter() {
        CompoundTag tag = new CompoundTag();
        // A stored 100 reads as 64 and -5 reads as 0, so quantidade stays within 0..64. A null tag
        // also reads as 0.
        tag.m_128405_(SenzuBagConta.TAG, 100);
        assertEquals(64, SenzuBagConta.quantidade(tag));
        tag.m_128405_(SenzuBagConta.TAG, -5);
        assertEquals(0, SenzuBagConta.quantidade(tag));
        assertEquals(0, SenzuBagConta.quantidade(null));
        // comQuantidade with 0 on a tag holding only the counter returns null. A tag with other
        // keys comes back as the same object without the counter, and 99 is stored as 64.
        assertNull(SenzuBagConta.comQuantidade(tag, 0), "zero with nothing else left: no NBT");
        CompoundTag other = new CompoundTag();
        other.m_128359_("Other", "x");
        assertSame(other, SenzuBagConta.comQuantidade(other, -3), "other keys stay");
        assertFalse(other.m_128441_(SenzuBagConta.TAG));
        assertEquals(64, SenzuBagConta.comQuantidade(null, 99).m_128451_(SenzuBagConta.TAG));
        // quantoCabe(current, offered): 60 of 64 leaves room for 4 of the 10 offered. A negative
        // offer fits 0, a current count of 200 leaves no room, and -50 leaves room for all 10.
        assertEquals(4, SenzuBagConta.quantoCabe(60, 10));
        assertEquals(0, SenzuBagConta.quantoCabe(10, -2));
        assertEquals(0, SenzuBagConta.quantoCabe(200, 10), "a count above 64 is full");
        assertEquals(10, SenzuBagConta.quantoCabe(-50, 10));

        ItemStack bag = new ItemStack(SenzuBagItems.SENZU_BAG.get());
        ItemStack tagged = new ItemStack(MainItems.SENZU_BEAN.get(), 5);
        tagged.m_41784_().m_128405_("x", 1);
        Inventory inv = host.serverPlayer.m_150109_();
        inv.f_35974_.set(20, tagged);
        // Beans whose stack carries any tag, here 'x', are refused. A slot over a SimpleContainer
        // is refused too, because only the player's own inventory is accepted.
        assertFalse(bag.m_41720_().m_142207_(bag, new Slot(inv, 20, 0, 0), ClickAction.SECONDARY, host.serverPlayer), "beans with NBT are refused");
        assertFalse(bag.m_41720_().m_142207_(bag, new Slot(new net.minecraft.world.SimpleContainer(1), 0, 0, 0), ClickAction.SECONDARY, host.serverPlayer),
                "only the player's own inventory");
        // A fresh bag has no count, so use returns FAIL.
        host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, bag);
        assertEquals(InteractionResult.FAIL,
                bag.m_41720_().m_7203_(host.serverPlayer.m_9236_(), host.serverPlayer, InteractionHand.MAIN_HAND).m_19089_(), "an empty bag");
    }

    @Test
    void swordGateBlocksLowLevelsAndDormantCrateSwords() {
        var stats = StatsProvider.of(host.serverPlayer);
        // The level belongs to the shared player's stats, so it is saved here and restored in
        // finally.
        int before = stats.getLevel();
        try {
            stats.setLevel(10);
            ItemStack ruby = new ItemStack(ZenkaiItems.RUBYCORE_SWORD.get());
            // MinLevel in the SwordGate tag makes 12345 the required level for this stack alone.
            ruby.m_41698_(SwordGate.TAG).m_128405_("MinLevel", 12345);
            host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, ruby);
            AttackEntityEvent low = new AttackEntityEvent(host.serverPlayer, host.player);
            MinecraftForge.EVENT_BUS.post(low);
            assertTrue(low.isCanceled(), "level 10 < 12345");
            // The last system message is the refusal. It prints the level with a dot as the
            // thousands separator, hence '12.345'.
            String msg = host.serverPlayer.systemMessages().get(host.serverPlayer.systemMessages().size() - 1).getString();
            assertTrue(msg.contains("12.345"), msg);

            // Reaching the required level exactly is enough for the attack event to pass.
            stats.setLevel(12345);
            AttackEntityEvent ok = new AttackEntityEvent(host.serverPlayer, host.player);
            MinecraftForge.EVENT_BUS.post(ok);
            assertFalse(ok.isCanceled());

            // The first crate sword from the map is used as the sample. It is refused even at
            // level 12345.
            host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ZenkaiItems.CRATE_SWORDS.values().iterator().next().get()));
            AttackEntityEvent dormant = new AttackEntityEvent(host.serverPlayer, host.player);
            MinecraftForge.EVENT_BUS.post(dormant);
            assertTrue(dormant.isCanceled(), "crate swords are dormant");
        } finally {
            stats.setLevel(before);
        }
    }

    @Test
    void dungeonKeyAndBossParts() {
        ItemStack key = new ItemStack(ZenkaiItems.DUNGEON_KEY.get());
        assertNull(DungeonKeyItem.dungeonId(key));
        key.m_41784_().m_128359_(DungeonKeyItem.TAG, "");
        assertNull(DungeonKeyItem.dungeonId(key), "an empty id is no dungeon");
        key.m_41784_().m_128359_(DungeonKeyItem.TAG, "saiyan_cave");
        assertEquals("saiyan_cave", DungeonKeyItem.dungeonId(key));
        ItemStack other = new ItemStack(ZenkaiItems.BOSS_SUMMON.get());
        other.m_41784_().m_128359_(DungeonKeyItem.TAG, "saiyan_cave");
        // The same tag on a boss summon yields null, because dungeonId reads the id only from a
        // dungeon key stack.
        assertNull(DungeonKeyItem.dungeonId(other), "only a dungeon key carries a dungeon");

        // The boss part stacks to 16 and shows two fixed tooltip lines.
        ItemStack brain = new ItemStack(ZenkaiItems.CELL_MAX_BRAIN.get());
        assertEquals(16, brain.m_41741_());
        assertEquals(List.of("Boss part", "Used in crafting"), tooltip(brain));
    }

    @Test
    void astroRadarPinsAndTitanCannonTrigger() {
        ItemStack radar = new ItemStack(ZenkaiItems.ASTRO_RADAR.get());
        // MAX_PINS distinct names each pin successfully. The next new name is refused, but
        // toggling a pinned name removes it and returns false, leaving MAX_PINS - 1.
        for (int i = 0; i < AstroRadarItem.MAX_PINS; i++) assertTrue(AstroRadarItem.togglePin(radar, "p" + i));
        assertFalse(AstroRadarItem.togglePin(radar, "extra"), "the list is full");
        assertFalse(AstroRadarItem.togglePin(radar, "p3"), "a pinned base can be unpinned when full");
        assertEquals(AstroRadarItem.MAX_PINS - 1, AstroRadarItem.pinsOf(radar).size());
        assertFalse(AstroRadarItem.pinsOf(radar).contains("p3"));
        Set<String> many = new LinkedHashSet<>();
        for (int i = 0; i < 20; i++) many.add("b" + i);
        // setPins is given 20 names and keeps only MAX_PINS of them.
        AstroRadarItem.setPins(radar, many);
        assertEquals(AstroRadarItem.MAX_PINS, AstroRadarItem.pinsOf(radar).size(), "only the first 12 are kept");

        ItemStack cannon = new ItemStack(ZenkaiItems.TITAN_CANNON.get());
        assertEquals(1, cannon.m_41741_());
        host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, cannon);
        // On the server the cannon returns CONSUME and logs one fire entry. In the client player's
        // level, which is not the galaxy, it returns FAIL.
        var fired = cannon.m_41720_().m_7203_(host.serverPlayer.m_9236_(), host.serverPlayer, InteractionHand.MAIN_HAND);
        assertEquals(InteractionResult.CONSUME, fired.m_19089_());
        assertEquals(1, ServerLog.entries("TitanCannonItem.trigger.fire").size(), ServerLog.lines().toString());
        var client = cannon.m_41720_().m_7203_(host.player.m_9236_(), host.player, InteractionHand.MAIN_HAND);
        assertEquals(InteractionResult.FAIL, client.m_19089_(), "the client predicts no shot outside the galaxy");
    }

    @Test
    void bulmaSuitTexturesAndTooltip() {
        ZenkaiNbArmorItem boots = (ZenkaiNbArmorItem) ZenkaiItems.BULMA_SUIT.get("boots").get();
        ZenkaiNbArmorItem chest = (ZenkaiNbArmorItem) ZenkaiItems.BULMA_SUIT.get("chest").get();
        // The path is built from the suit piece name; the 'overlay' type argument still yields the
        // plain chest texture.
        assertEquals("zenkaismp:textures/armor/bulma11_boots.png", boots.getArmorTexture(new ItemStack(boots), host.serverPlayer, EquipmentSlot.FEET, null));
        assertEquals("zenkaismp:textures/armor/bulma11_chest.png", chest.getArmorTexture(new ItemStack(chest), host.serverPlayer, EquipmentSlot.CHEST, "overlay"));
        assertEquals(List.of("Pressurized suit", "Allows flight in space"), tooltip(new ItemStack(chest)));
        assertEquals(List.of("Pressurized helmet"), tooltip(new ItemStack(ZenkaiItems.BULMA_SUIT.get("head").get())));
    }

    @Test
    void gemOreNodeClampsAndSyncs() {
        var block = ZenkaiItems.GEM_BLOCKS.values().iterator().next().get();
        BlockPos pos = new BlockPos(5, 70, 5);
        // The block entity is created straight from the block with no level, so the test drives it
        // only through its setters.
        GemOreBlockEntity node = (GemOreBlockEntity) ((EntityBlock) block).m_142194_(pos, block.m_49966_());
        // setDisplay with 0 and 3 leaves a max and a remaining count of 1. With 5 and 4, a later
        // setHitsLeft(9) is cut to 5.
        node.setDisplay("Ruby", "Tier II", 0, 3);
        assertEquals(1, node.hitsMax());
        assertEquals(1, node.hitsLeft());
        node.setDisplay(null, "Tier II", 5, 4);
        node.setHitsLeft(9);
        assertEquals(5, node.hitsLeft());
        // A negative cooldown counts as none, while 30 stays set and is checked on the copy below.
        node.setCooldown(-4);
        assertFalse(node.onCooldown());
        node.setCooldown(30);
        // A second entity is given node.m_5995_() through m_142466_. It then reads the same tier,
        // hits and cooldown, and the null name arrives as the empty string.
        GemOreBlockEntity client = (GemOreBlockEntity) ((EntityBlock) block).m_142194_(pos, block.m_49966_());
        client.m_142466_(node.m_5995_());
        assertEquals("", client.nameLine());
        assertEquals("Tier II", client.tierLine());
        assertEquals(5, client.hitsMax());
        assertEquals(5, client.hitsLeft());
        assertEquals(30, client.cooldownLeft());
    }

    @Test
    void daimaMediBugPairSplitsAndMakaiBallStamp() {
        host.serverPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(DaimaItems.MEDI_BUG_BEETLE_PAIR.get()));
        ItemStack pair = host.serverPlayer.m_21205_();
        // Using the pair consumes its stack and puts two beetles into the inventory, whose tags
        // must be equal.
        pair.m_41720_().m_7203_(host.serverPlayer.m_9236_(), host.serverPlayer, InteractionHand.MAIN_HAND);
        assertTrue(pair.m_41619_(), "the pair is used up");
        List<ItemStack> beetles = new ArrayList<>();
        for (ItemStack s : host.serverPlayer.m_150109_().f_35974_) if (s.m_150930_(DaimaItems.MEDI_BUG_BEETLE.get())) beetles.add(s);
        assertEquals(2, beetles.size());
        assertEquals(beetles.get(0).m_41783_(), beetles.get(1).m_41783_(), "both beetles share the pair number");

        ItemStack ball = new ItemStack(MakaiItems.ESFERA_2.get());
        // ESFERA_2 reports star 2. With no stamp its id is the empty string, and a TAG holding a
        // string instead of a compound gives a null carimbo.
        assertEquals(2, ((EsferaMakaiItem) ball.m_41720_()).estrela());
        assertEquals("", EsferaMakaiItem.id(ball));
        ball.m_41784_().m_128359_(EsferaMakaiItem.TAG, "not a compound");
        assertNull(EsferaMakaiItem.carimbo(ball));
        CompoundTag stamp = new CompoundTag();
        stamp.m_128359_("id", "abc");
        stamp.m_128359_("donoNome", "Dev");
        // A compound stamp with id and donoNome gives the id 'abc' and adds an owner line, for
        // three tooltip lines in all.
        ball.m_41784_().m_128365_(EsferaMakaiItem.TAG, stamp);
        assertEquals("abc", EsferaMakaiItem.id(ball));
        assertEquals(3, tooltip(ball).size(), "the owner line");
        // For this stamped ball, getEntityLifespan returns Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ball.m_41720_().getEntityLifespan(ball, host.serverPlayer.m_9236_()));
    }
}
