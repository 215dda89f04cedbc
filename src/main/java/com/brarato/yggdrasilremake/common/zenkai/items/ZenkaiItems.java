/*
 * Declares every game object under the zenkaismp namespace as deferred registry entries and hands
 * the registers to the mod event bus. Field initializers and static blocks run in source order
 * when the class is first loaded, queuing suppliers on ITEMS, BLOCKS, BLOCK_ENTITIES, TABS,
 * RECIPE_SERIALIZERS, SOUNDS and MENU_TYPES. The suppliers themselves run only later, when Forge
 * fires the matching registry events. Lookup maps keyed by color, charge attribute, sword name,
 * suit piece and gem keep the RegistryObject handles for other code and for the creative tab,
 * which walks them in insertion order. No entry exists in the game until register is called with
 * the mod bus.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import com.brarato.yggdrasilremake.common.zenkai.altar.ChargeAltarMenu;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeAttribute;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeRecipe;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeRemoveRecipe;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Central registry for Zenkai's items, blocks, block entities, sounds, menus, recipe serializers
 * and the creative tab. IDs are namespaced {@code zenkaismp:*}.
 */
public final class ZenkaiItems {
    private ZenkaiItems() {}

    /**
     * Shared by every DeferredRegister here and by the sound locations, so changing it renames
     * every saved ID and the namespace the asset files are looked up under.
     */
    public static final String NAMESPACE = "zenkaismp";

    /** All orb colors; each gets an {@code orb_<color>} item. */
    public static final String[] ORB_COLORS = {
            "red", "crimson", "orange", "gold", "yellow", "lime", "green", "teal", "cyan", "sky",
            "blue", "navy", "purple", "violet", "magenta", "pink", "white", "silver", "black", "rainbow"
    };

    /**
     * Items queued here are built only when the item registry event fires; calling get on one of
     * its RegistryObjects before then throws.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, NAMESPACE);

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, NAMESPACE);

    /* === Menu types (the Charge Altar) === */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, NAMESPACE);

    /**
     * IForgeMenuType.create wraps the ChargeAltarMenu constructor so the menu can be opened with
     * extra data read from the network buffer on the client side.
     */
    public static final RegistryObject<MenuType<ChargeAltarMenu>> ALTAR_MENU =
            MENU_TYPES.register("charge_altar", () -> IForgeMenuType.create(ChargeAltarMenu::new));

    /**
     * LinkedHashMap keeps the ORB_COLORS order, which is also the order the orbs are listed in the
     * creative tab; for example, ORBS.get("red") holds the handle for orb_red.
     */
    public static final Map<String, RegistryObject<Item>> ORBS = new LinkedHashMap<>();

    static {
        // The loop variable is a fresh, effectively final value on each pass, so every supplier
        // builds its own orb even though it runs long after the loop ends; a repeated color would
        // ask the register for the same orb_ id twice.
        for (String color : ORB_COLORS) {
            ORBS.put(color, ITEMS.register("orb_" + color,
                    () -> new ZenkaiOrbItem(new Item.Properties())));
        }
    }

    /* === Charges: one per ChargeAttribute, plus the remover === */
    public static final Map<ChargeAttribute, RegistryObject<Item>> CHARGES = new LinkedHashMap<>();

    static {
        // One item per enum constant, in declaration order, named charge_ plus itemSuffix().
        // Adding a constant adds an item and a tab entry with no other change here, and two
        // constants with the same suffix would collide on one id.
        for (ChargeAttribute attr : ChargeAttribute.values()) {
            CHARGES.put(attr, ITEMS.register("charge_" + attr.itemSuffix(),
                    () -> new ZenkaiChargeItem(new Item.Properties())));
        }
    }

    // Removes the charges from a charged item.
    public static final RegistryObject<Item> CHARGE_REMOVER = ITEMS.register("charge_remover",
            () -> new ChargeRemoverItem(new Item.Properties()));

    /* === Recipe serializers: the custom crafting recipes that apply / remove charges === */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, NAMESPACE);

    /**
     * SimpleCraftingRecipeSerializer reads only the recipe id and category, so ChargeRecipe and
     * ChargeRemoveRecipe do all their matching in code; recipe JSON files refer to them by type as
     * zenkaismp:charge_apply and zenkaismp:charge_remove.
     */
    public static final RegistryObject<RecipeSerializer<ChargeRecipe>> CHARGE_APPLY =
            RECIPE_SERIALIZERS.register("charge_apply",
                    () -> new SimpleCraftingRecipeSerializer<>(ChargeRecipe::new));

    public static final RegistryObject<RecipeSerializer<ChargeRemoveRecipe>> CHARGE_REMOVE =
            RECIPE_SERIALIZERS.register("charge_remove",
                    () -> new SimpleCraftingRecipeSerializer<>(ChargeRemoveRecipe::new));

    /* === Blocks (Senzu crop) === */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, NAMESPACE);

    public static final RegistryObject<Block> SENZU_CROP = BLOCKS.register("senzu_crop",
            () -> new SenzuCropBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50092_)));

    /**
     * Forge fires block registration before item registration, so SENZU_CROP.get() inside this
     * supplier already resolves; calling it directly at class load instead would throw.
     */
    public static final RegistryObject<Item> SENZU_SPROUT = ITEMS.register("senzu_sprout",
            () -> new SenzuSproutItem(SENZU_CROP.get(), new Item.Properties()));

    public static final RegistryObject<Item> DUNGEON_KEY = ITEMS.register("dungeon_key",
            () -> new DungeonKeyItem(new Item.Properties()));

    /**
     * SwordItem adds 4 to the netherite tier's damage bonus, and -2.2f is added to the player's
     * base attack speed of 4, giving 1.8 attacks per second.
     */
    public static final RegistryObject<Item> RUBYCORE_SWORD = ITEMS.register("rubycore_sword",
            () -> new SwordItem(Tiers.NETHERITE, 4, -2.2f, new Item.Properties()));
    // Plain item with no behaviour of its own.
    public static final RegistryObject<Item> RUBYCORE_SLASH = ITEMS.register("rubycore_slash",
            () -> new Item(new Item.Properties()));

    /* === Sound events === */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, NAMESPACE);

    /**
     * Each sound uses the same path for its registry name and its location, for example
     * zenkaismp:rubycore_slash, so the keys in the sounds.json resource file must use those names.
     */
    public static final RegistryObject<SoundEvent> SND_RUBYCORE_SLASH = SOUNDS.register("rubycore_slash",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(NAMESPACE + ":rubycore_slash")));
    public static final RegistryObject<SoundEvent> SND_HAKAISHIN_AURA_LOOP = SOUNDS.register("hakaishin_aura_loop",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(NAMESPACE + ":hakaishin_aura_loop")));
    public static final RegistryObject<SoundEvent> SND_RUBYCORE_SLASH_HIT = SOUNDS.register("rubycore_slash_hit",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(NAMESPACE + ":rubycore_slash_hit")));
    public static final RegistryObject<SoundEvent> SND_FURY_PUNCH_WEAK = SOUNDS.register("fury_punch_weak",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(NAMESPACE + ":fury_punch_weak")));
    public static final RegistryObject<SoundEvent> SND_FURY_PUNCH_STRONG = SOUNDS.register("fury_punch_strong",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(NAMESPACE + ":fury_punch_strong")));
    public static final RegistryObject<SoundEvent> SND_SUPERDASH_READY = SOUNDS.register("superdash_ready",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(NAMESPACE + ":superdash_ready")));

    // Crate swords: Netherite-tier swords with their own attack damage and rarity.
    public static final java.util.Map<String, RegistryObject<Item>> CRATE_SWORDS = new java.util.LinkedHashMap<>();
    // name → attack damage modifier, rarity.
    private static final Object[][] TIER1_SWORDS = {
            {"dark_dagger",      6996, Rarity.COMMON},
            {"dark_axe",         7096, Rarity.COMMON},
            {"dark_sword",       7196, Rarity.COMMON},
            {"dark_scythe",      8446, Rarity.RARE},
            {"dark_battle_axe",  8646, Rarity.RARE},
            {"dark_staff",      10146, Rarity.EPIC},
            {"dark_great_sword",11796, Rarity.EPIC},
    };
    static {
        // Each row is cast back from Object: index 0 to String, 1 to int by unboxing an Integer, 2
        // to Rarity. A row of any other shape throws while the class loads, and every registration
        // in the class fails with it.
        for (Object[] w : TIER1_SWORDS) {
            String name = (String) w[0];
            int dmg = (int) w[1];
            Rarity rar = (Rarity) w[2];
            // name, dmg and rar are per-iteration locals, so each deferred supplier keeps its own
            // row. For example, the dark_staff supplier builds a SwordItem with modifier 10146,
            // the shared -2.4f speed, and Rarity.EPIC handed to the properties; the name serves as
            // both map key and item id.
            CRATE_SWORDS.put(name, ITEMS.register(name, () -> {
                var p = new Item.Properties();
                p.m_41497_(rar);
                // The cast makes the register call infer RegistryObject<Item>, the value type that
                // CRATE_SWORDS holds.
                return (Item) new SwordItem(Tiers.NETHERITE, dmg, -2.4f, p);
            }));
        }
    }

    public static final RegistryObject<Item> DARK_CRATE = ITEMS.register("dark_crate",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DARK_KEY = ITEMS.register("dark_key",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ASTRO_RADAR = ITEMS.register("astro_radar",
            () -> new AstroRadarItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TITAN_CANNON = ITEMS.register("titan_cannon",
            () -> new TitanCannonItem(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> BOSS_SUMMON = ITEMS.register("boss_summon",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    // Boss crafting parts: each is a BossPartItem, stacking to 16.
    public static final RegistryObject<Item> CELL_MAX_BRAIN = ITEMS.register("cell_max_brain",
            () -> new BossPartItem("cell_max_brain", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    /**
     * Each boss part passes its registry name into BossPartItem as well, so renaming a part means
     * changing both strings together.
     */
    public static final RegistryObject<Item> COMPUTATIONAL_CHIP = ITEMS.register("computational_chip",
            () -> new BossPartItem("computational_chip", new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> BROLY_NECKLACE = ITEMS.register("broly_necklace",
            () -> new BossPartItem("broly_necklace", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> PUDDING = ITEMS.register("pudding",
            () -> new BossPartItem("pudding", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> BABIDI_SEAL = ITEMS.register("babidi_seal",
            () -> new BossPartItem("babidi_seal", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> MAJIN_ENERGY = ITEMS.register("majin_energy",
            () -> new BossPartItem("majin_energy", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> KI_SHACKLE = ITEMS.register("ki_shackle",
            () -> new BossPartItem("ki_shackle", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> HATRED_CORE = ITEMS.register("hatred_core",
            () -> new BossPartItem("hatred_core", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> TREE_SEED = ITEMS.register("tree_seed",
            () -> new BossPartItem("tree_seed", new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /* === The Bulma 11 suit: space-sealed armor, one piece per slot === */
    public static final String[] BULMA_SUIT_PIECES = {"head", "chest", "legs", "boots"};
    /**
     * Keyed by the piece names in BULMA_SUIT_PIECES, in that order.
     */
    public static final java.util.Map<String, RegistryObject<Item>> BULMA_SUIT = new java.util.LinkedHashMap<>();
    static {
        for (String piece : BULMA_SUIT_PIECES) {
            // Any piece other than head, legs or boots falls to CHESTPLATE, so "chest" relies on
            // the default branch; a misspelt piece would become a second chestplate.
            ArmorItem.Type type = switch (piece) {
                case "head" -> ArmorItem.Type.HELMET;
                case "legs" -> ArmorItem.Type.LEGGINGS;
                case "boots" -> ArmorItem.Type.BOOTS;
                default -> ArmorItem.Type.CHESTPLATE;
            };
            // Registers bulma11_head, bulma11_chest and so on. Every piece shares the NB_SUIT
            // material, passes texture id bulma11 for ZenkaiNbArmorItem's texture path, and is
            // space-sealed.
            BULMA_SUIT.put(piece, ITEMS.register("bulma11_" + piece,
                    () -> new ZenkaiNbArmorItem(ZenkaiArmorMaterials.NB_SUIT, type,
                            new Item.Properties(), "bulma11", true)));
        }
    }

    /* === Gem ore blocks === */
    public static final String[] GEM_TYPES = {"aquamarine", "bronze", "diamond", "emerald", "garnet",
            "gold", "iron", "lapis", "obsidian", "redstone", "ruby", "sapphire"};
    /**
     * Filled by the static block below. GEM_ORE_BE reads it only when its supplier runs, and by
     * then all twelve gem blocks have been added.
     */
    public static final java.util.Map<String, RegistryObject<Block>> GEM_BLOCKS = new java.util.LinkedHashMap<>();
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, NAMESPACE);
    /**
     * The supplier resolves every gem block handle with get(), so it needs the block registry to
     * be filled first. The block entity type built from the GemOreBlockEntity constructor is tied
     * to exactly those blocks.
     */
    public static final RegistryObject<BlockEntityType<GemOreBlockEntity>>
            GEM_ORE_BE = BLOCK_ENTITIES.register("gem_ore", () ->
                    BlockEntityType.Builder.<GemOreBlockEntity>m_155273_(
                                    GemOreBlockEntity::new,
                                    GEM_BLOCKS.values().stream().map(RegistryObject::get).toArray(Block[]::new))
                            .m_58966_(null));

    static {
        // Registers gem_<gem> for each name and passes the name into GemOreBlock; for example,
        // gem_ruby is a GemOreBlock built with "ruby". The state -> 13 function gives 13 for every
        // block state.
        for (String gem : GEM_TYPES) {
            GEM_BLOCKS.put(gem, BLOCKS.register("gem_" + gem, () -> new GemOreBlock(
                    gem,
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(-1.0f, 3600000.0f) // unbreakable and blast-proof
                            .m_60955_()
                            .m_222994_()
                            .m_60953_(state -> 13)
                            .m_60918_(SoundType.f_154654_)
                            .m_278166_(PushReaction.BLOCK))));
        }
    }

    /**
     * The icon needs "rainbow" to stay in ORB_COLORS, because ORBS.get would return null and throw
     * here. If the key is present but its item is not registered, the icon falls back to the stack
     * given in orElse.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("zenkai", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237113_("Zenkai SMP"))
            .m_257737_(() -> ORBS.get("rainbow").map(ItemStack::new).orElse(ItemStack.f_41583_))
            .m_257501_((params, output) -> {
                // The order of these calls is the order the items appear in the tab, not their
                // declaration order; for example, KI_SHACKLE is listed before BABIDI_SEAL.
                // ifPresent skips any handle that is not registered instead of throwing.
                ORBS.values().forEach(o -> o.ifPresent(output::m_246326_));
                SENZU_SPROUT.ifPresent(output::m_246326_);
                CHARGES.values().forEach(o -> o.ifPresent(output::m_246326_));
                CHARGE_REMOVER.ifPresent(output::m_246326_);
                DUNGEON_KEY.ifPresent(output::m_246326_);
                BOSS_SUMMON.ifPresent(output::m_246326_);
                CELL_MAX_BRAIN.ifPresent(output::m_246326_);
                COMPUTATIONAL_CHIP.ifPresent(output::m_246326_);
                BROLY_NECKLACE.ifPresent(output::m_246326_);
                PUDDING.ifPresent(output::m_246326_);
                KI_SHACKLE.ifPresent(output::m_246326_);
                BABIDI_SEAL.ifPresent(output::m_246326_);
                MAJIN_ENERGY.ifPresent(output::m_246326_);
                TREE_SEED.ifPresent(output::m_246326_);
                HATRED_CORE.ifPresent(output::m_246326_);
                ASTRO_RADAR.ifPresent(output::m_246326_);
                TITAN_CANNON.ifPresent(output::m_246326_);
                RUBYCORE_SWORD.ifPresent(output::m_246326_);
                // Map values come back in insertion order, so the crate swords follow the
                // TIER1_SWORDS rows and the suit pieces follow head, chest, legs, boots.
                CRATE_SWORDS.values().forEach(o -> o.ifPresent(output::m_246326_));
                BULMA_SUIT.values().forEach(o -> o.ifPresent(output::m_246326_));
            })
            .m_257652_());

    /**
     * Calling this first loads the class, which queues every entry. It then attaches each register
     * to the mod bus so the suppliers run during registration, so it has to be called before those
     * events fire.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        TABS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        SOUNDS.register(modEventBus);
        MENU_TYPES.register(modEventBus);
    }
}
