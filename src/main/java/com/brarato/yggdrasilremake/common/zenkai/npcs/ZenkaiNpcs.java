/*
 * Defines the table of custom NPCs and registers one Forge entity type per entry under the
 * "zenkaismp" namespace. Each entry is an immutable NpcDef built with a fluent builder, and the
 * NPCS list fixes both registration order and the set of NPCs that exist at all. Class
 * initialisation fills two maps from that list: one from path to def, used by defOf, and one from
 * path to deferred type, used when attributes are created. register must be given the mod event
 * bus so the deferred types are created and onCreateAttributes runs. That handler attaches
 * attributes to each type and logs table errors, such as unknown skill or combo names, missing
 * transform targets or missing hand items, without stopping registration.
 */
package com.brarato.yggdrasilremake.common.zenkai.npcs;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Catalogo dos NPCs proprios, registrados em "zenkaismp". */
public final class ZenkaiNpcs {
    /**
     * Private constructor: the class only holds static constants, static maps and static
     * registration methods, so it is never instantiated.
     */
    private ZenkaiNpcs() {}

    /**
     * Each string passed to kiSkill and combos is checked only in onCreateAttributes, against
     * ZenkaiNpcEntity.kiSkillType and comboType. A misspelt name still builds and registers, and
     * shows up only as an error line in the log for this path.
     */
    public static final NpcDef TAO_PAI_PAI = NpcDef.builder("npc_tao_pai_pai")
            .hp(600.0).melee(30.0).ki(35.0).speed(0.20)
            .followRange(12.0).trackingRange(10).kiSkill("KI_LASER", 100, 0.8f, 0xFFDD55, 0x8B7500).combos(140, "RAPID_KICKS", "BASIC").build();

    /**
     * The path "npc_general_white" becomes the registry name, the key in TYPES and DEFS_BY_PATH,
     * and the target that any transformsInto value must match exactly. Renaming it changes the
     * entity id that worlds and commands use.
     */
    public static final NpcDef GENERAL_WHITE = NpcDef.builder("npc_general_white")
            .hp(500.0).melee(28.0).ki(30.0).speed(0.20)
            .followRange(12.0).trackingRange(10).kiSkill("KI_LASER", 120, 0.9f, 0xFF4444, 0x8B0000).combos(150, "BASIC").build();

    /**
     * Differs from GENERAL_WHITE in its stat numbers and ki skill arguments, but passes the same
     * single combo name, "BASIC", through the same check.
     */
    public static final NpcDef GENERAL_BLUE = NpcDef.builder("npc_general_blue")
            .hp(550.0).melee(30.0).ki(32.0).speed(0.20)
            .followRange(12.0).trackingRange(10).kiSkill("KI_LASER", 110, 0.9f, 0x66CCFF, 0x1E5B8B).combos(140, "BASIC").build();

    /**
     * Calls kiSkill but not combos, so when onCreateAttributes runs, the combo check loop gets
     * whatever def.combos() returns for a def that never set any.
     */
    public static final NpcDef MAGETTA = NpcDef.builder("npc_magetta")
            .hp(900.0).melee(38.0).ki(28.0).speed(0.18)
            .followRange(14.0).size(1.4f, 2.6f)
            .trackingRange(10).kiSkill("KI_SMALL", 120, 1.4f, 0xFF7722, 0xA33200).build();

    /**
     * Calls no kiSkill, so the ki skill check loop in onCreateAttributes has nothing of its own to
     * flag for this NPC; only its one combo name is checked.
     */
    public static final NpcDef BEAR_THIEF = NpcDef.builder("npc_bear_thief")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.3f)
            .trackingRange(10).combos(160, "BASIC").build();
    /**
     * From here on, size is passed to the builder. registerType reads the hitbox from def.width()
     * and def.height(), so these two numbers govern the hitbox only insofar as the builder stores
     * them there.
     */
    public static final NpcDef BORA = NpcDef.builder("npc_bora")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Shares every stat call and the whole ki skill call with BORA and differs only in size, so a
     * balance change meant for one of them has to be copied by hand to the others.
     */
    public static final NpcDef MASTER_ROSHI = NpcDef.builder("npc_master_roshi")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.7f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Same stat block as BEAR_THIEF and TIGER_BANDIT (400/24/26) but with a ki skill instead of a
     * combo. The trailing suffix in the path is only part of the registry name; nothing here links
     * it to MASTER_ROSHI.
     */
    public static final NpcDef MASTER_ROSHI_MAX = NpcDef.builder("npc_master_roshi_max")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * A separate entity type. Nothing in this file ties it to the other Roshi variants, because no
     * transformsInto is set on any of them.
     */
    public static final NpcDef MASTER_ROSHI_SHIRTLESS = NpcDef.builder("npc_master_roshi_shirtless")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.8f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Same stats and ki skill as MASTER_ROSHI, down to the size, so the two differ only in path
     * and in whatever is looked up by that path.
     */
    public static final NpcDef OOLONG = NpcDef.builder("npc_oolong")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.7f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Smallest size pair in this group (0.6 by 1.2). Any model or texture matched by path must fit
     * that hitbox, since no model call overrides it.
     */
    public static final NpcDef PUAR = NpcDef.builder("npc_puar")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.2f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Combo only, no ki skill, mirroring BEAR_THIEF except for the size passed.
     */
    public static final NpcDef TIGER_BANDIT = NpcDef.builder("npc_tiger_bandit")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).combos(160, "BASIC").build();
    /**
     * Uses the same basic stat block and KI_SMALL call that recur across many entries; the checks
     * below treat each occurrence separately and log per path.
     */
    public static final NpcDef UPA = NpcDef.builder("npc_upa")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.8f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Same stat and skill block as UPA, with a 0.7 by 2.1 size.
     */
    public static final NpcDef YAJIROBE = NpcDef.builder("npc_yajirobe")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFAA44, 0x8B5A00).build();
    /**
     * GENERIC_KI_WAVE and RAPID_KICKS must be names that kiSkillType and comboType recognise; if
     * not, this NPC is still registered but an error naming "npc_yamcha_desert" is logged.
     */
    public static final NpcDef YAMCHA_DESERT = NpcDef.builder("npc_yamcha_desert")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10).kiSkill("GENERIC_KI_WAVE", 140, 1.0f, 0x66CCFF, 0x1E5B8B).combos(120, "RAPID_KICKS", "BASIC").build();
    /**
     * Only the path, the size and one ki skill argument differ from YAMCHA_DESERT; both get their
     * own entity type.
     */
    public static final NpcDef YAMCHA_TOURNAMENT = NpcDef.builder("npc_yamcha_tournament")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).kiSkill("GENERIC_KI_WAVE", 130, 1.0f, 0x66CCFF, 0x1E5B8B).combos(120, "RAPID_KICKS", "BASIC").build();
    /**
     * MAKANKOSAPPO appears only here and is validated through the same lookup as every other ki
     * skill name, so its spelling has to match the skill enum exactly.
     */
    public static final NpcDef SPIKE_DEVIL = NpcDef.builder("npc_spike_devil")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.5f)
            .trackingRange(10).kiSkill("MAKANKOSAPPO", 180, 1.1f, 0xCC66FF, 0x5B1E8B).combos(160, "BASIC").build();
    /**
     * Unlike the basic entries above, the ki skill here passes the purple colour pair used by the
     * later demon group.
     */
    public static final NpcDef BABA = NpcDef.builder("npc_baba")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.4f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xCC66FF, 0x5B1E8B).build();
    /**
     * Its combos list holds two names; each is checked on its own, so one wrong name logs one
     * error while the other combo still counts as valid.
     */
    public static final NpcDef GRANDPA_GOHAN = NpcDef.builder("npc_grandpa_gohan")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KAMEHAMEHA", 190, 1.3f, 0x66CCFF, 0x1E5B8B).combos(160, "BASIC", "AIR").build();
    /**
     * Combo only, with the 400/24/26 stat block.
     */
    public static final NpcDef MUMMY = NpcDef.builder("npc_mummy")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.3f)
            .trackingRange(10).combos(170, "BASIC").build();
    /**
     * Lists "BASIC" before "RAPID_KICKS", the reverse of some other entries; whether order matters
     * is decided by the combo code, not here.
     */
    public static final NpcDef VAMPIRE = NpcDef.builder("npc_vampire")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).combos(130, "BASIC", "RAPID_KICKS").build();
    /**
     * Same stat block as SPIKE_DEVIL but with a generic ki wave instead of MAKANKOSAPPO.
     */
    public static final NpcDef CYMBAL = NpcDef.builder("npc_cymbal")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.5f)
            .trackingRange(10).kiSkill("GENERIC_KI_WAVE", 130, 1.0f, 0xCC66FF, 0x5B1E8B).combos(150, "BASIC").build();
    /**
     * KI_EXPLOSION with one combo pair; both names go through the checks in onCreateAttributes.
     */
    public static final NpcDef DRUM = NpcDef.builder("npc_drum")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).kiSkill("KI_EXPLOSION", 170, 1.4f, 0xCC66FF, 0x5B1E8B).combos(130, "RAPID_KICKS", "BASIC").build();
    /**
     * kiSkill is called twice on one builder; the check loop walks def.kiSkills(), so each of the
     * two names gets its own error line if unknown.
     */
    public static final NpcDef KING_PICCOLO = NpcDef.builder("npc_king_piccolo")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.5f)
            .trackingRange(10)
            .kiSkill("KI_EXPLOSION", 160, 1.8f, 0xCC66FF, 0x5B1E8B)
            .kiSkill("GENERIC_KI_WAVE", 120, 1.3f, 0xCC66FF, 0x5B1E8B)
            .combos(150, "KI_CHARGE_ATTACK", "AIR").build();
    /**
     * Separate type from KING_PICCOLO with no transformsInto between them. It adds
     * METEOR_COMBINATION to the combo names checked.
     */
    public static final NpcDef KING_PICCOLO_YOUNG = NpcDef.builder("npc_king_piccolo_young")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.5f)
            .trackingRange(10)
            .kiSkill("KI_EXPLOSION", 150, 1.8f, 0xCC66FF, 0x5B1E8B)
            .kiSkill("GENERIC_KI_WAVE", 110, 1.4f, 0xCC66FF, 0x5B1E8B)
            .combos(130, "KI_CHARGE_ATTACK", "METEOR_COMBINATION", "AIR").build();
    /**
     * Ki skill only, no combos.
     */
    public static final NpcDef PIANO = NpcDef.builder("npc_piano")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.4f)
            .trackingRange(10).kiSkill("GENERIC_KI_WAVE", 150, 0.9f, 0xCC66FF, 0x5B1E8B).build();
    /**
     * Two combos, "AIR" then "BASIC".
     */
    public static final NpcDef TAMBOURINE = NpcDef.builder("npc_tambourine")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).kiSkill("GENERIC_KI_WAVE", 120, 1.1f, 0xCC66FF, 0x5B1E8B).combos(130, "AIR", "BASIC").build();

    /**
     * Same stat block as the basic entries, with a gold colour pair on its KI_SMALL skill.
     */
    public static final NpcDef MAI = NpcDef.builder("npc_mai")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFCC33, 0x8A6A00).build();
    /**
     * KI_VOLLEY is one of the names checked by kiSkillType; its numeric arguments are passed
     * through unchecked.
     */
    public static final NpcDef MAI_MECHA = NpcDef.builder("npc_mai_mecha")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.9f, 2.8f)
            .trackingRange(10).kiSkill("KI_VOLLEY", 70, 0.8f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Matches MAI except for size.
     */
    public static final NpcDef PILAF = NpcDef.builder("npc_pilaf")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.4f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFCC33, 0x8A6A00).build();
    /**
     * Two ki skills and no combos.
     */
    public static final NpcDef PILAF_MECHA = NpcDef.builder("npc_pilaf_mecha")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KI_LASER", 90, 1.0f, 0xFFAA44, 0x8B5A00)
            .kiSkill("KI_EXPLOSION", 200, 1.2f, 0xFFAA44, 0x8B5A00).build();
    /**
     * The largest hitbox in this early group (1.6 by 5.2) and the only combo is KI_CHARGE_ATTACK.
     * The type is registered with whatever width and height the def reports, so a big size here
     * means a big collision box in the world.
     */
    public static final NpcDef PILAF_MECHA_COMBINED = NpcDef.builder("npc_pilaf_mecha_combined")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(1.6f, 5.2f)
            .trackingRange(10)
            .kiSkill("TRIPLE_LASER", 120, 1.3f, 0xFFAA44, 0x8B5A00)
            .kiSkill("KI_EXPLOSION", 220, 1.5f, 0xFFAA44, 0x8B5A00)
            .combos(200, "KI_CHARGE_ATTACK").build();
    /**
     * Basic stat and skill block.
     */
    public static final NpcDef SHU = NpcDef.builder("npc_shu")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.6f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFFCC33, 0x8A6A00).build();
    /**
     * Height 5.5 on a 400 hp block; the hitbox is independent of the stats.
     */
    public static final NpcDef SHU_MECHA = NpcDef.builder("npc_shu_mecha")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(1.6f, 5.5f)
            .trackingRange(10).kiSkill("KI_LASER", 80, 0.8f, 0xFFAA44, 0x8B5A00).build();
    /**
     * Basic KI_SMALL with a red pair.
     */
    public static final NpcDef ANDROID_8 = NpcDef.builder("npc_android_8")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.3f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFF3333, 0x8B0000).build();
    /**
     * SLEEP_RECOVERY must be a combo name that comboType recognises, or the log reports that this
     * move will not fire.
     */
    public static final NpcDef BUYON = NpcDef.builder("npc_buyon")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.4f)
            .trackingRange(10).combos(200, "SLEEP_RECOVERY", "BASIC").build();
    /**
     * Combo only, two names.
     */
    public static final NpcDef COLONEL_SILVER = NpcDef.builder("npc_colonel_silver")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10).combos(140, "BASIC", "RAPID_KICKS").build();
    /**
     * One volley skill plus one combo.
     */
    public static final NpcDef COLONEL_VIOLET = NpcDef.builder("npc_colonel_violet")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.8f)
            .trackingRange(10).kiSkill("KI_VOLLEY", 70, 0.6f, 0xFF4444, 0x8B0000).combos(150, "BASIC").build();
    /**
     * Ki skill only.
     */
    public static final NpcDef COMMANDER_RED = NpcDef.builder("npc_commander_red")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.7f)
            .trackingRange(10).kiSkill("KI_VOLLEY", 90, 0.6f, 0xFF4444, 0x8B0000).build();
    /**
     * Same stats as MAI and PILAF with a red pair.
     */
    public static final NpcDef LAUNCH = NpcDef.builder("npc_launch")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0xFF3333, 0x8B0000).build();
    /**
     * Single ki laser plus a KI_CHARGE_ATTACK combo; both names are checked.
     */
    public static final NpcDef METALLITRON = NpcDef.builder("npc_metallitron")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.5f)
            .trackingRange(10).kiSkill("KI_LASER", 100, 1.0f, 0xFF4444, 0x8B0000).combos(200, "KI_CHARGE_ATTACK").build();
    /**
     * Two ki skills with different colour pairs; each kiSkill call carries its own colours.
     */
    public static final NpcDef TAO_CYBORG = NpcDef.builder("npc_tao_cyborg")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10)
            .kiSkill("KI_LASER", 90, 0.9f, 0xFFDD55, 0x8B7500)
            .kiSkill("KI_EXPLOSION", 200, 1.3f, 0xFF4444, 0x8B0000)
            .combos(150, "KI_CHARGE_ATTACK", "RAPID_KICKS").build();
    /**
     * Volley plus one combo.
     */
    public static final NpcDef NINJA_MURASAKI = NpcDef.builder("npc_ninja_murasaki")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.3f)
            .trackingRange(10).kiSkill("KI_VOLLEY", 80, 0.7f, 0x88FF88, 0x1E8B3A).combos(130, "BASIC").build();
    /**
     * transformsInto names a path, not a constant. onCreateAttributes checks that
     * "npc_officer_black_mecha" is a key in TYPES and logs an error if not; it does not check the
     * reverse link or the target's stats.
     */
    public static final NpcDef OFFICER_BLACK = NpcDef.builder("npc_officer_black")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).combos(150, "BASIC").transformsInto("npc_officer_black_mecha").build();
    /**
     * The target of OFFICER_BLACK's transform. Its path must stay exactly
     * "npc_officer_black_mecha" or the check on OFFICER_BLACK logs an error.
     */
    public static final NpcDef OFFICER_BLACK_MECHA = NpcDef.builder("npc_officer_black_mecha")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10)
            .kiSkill("TRIPLE_LASER", 110, 1.2f, 0xFF4444, 0x8B0000)
            .kiSkill("KI_EXPLOSION", 200, 1.4f, 0xFF4444, 0x8B0000)
            .combos(200, "KI_CHARGE_ATTACK").build();
    /**
     * Ki skill only.
     */
    public static final NpcDef RR_BAZOOKA = NpcDef.builder("npc_rr_bazooka")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KI_EXPLOSION", 110, 1.2f, 0xFF4444, 0x8B0000).build();
    /**
     * Ki skill only.
     */
    public static final NpcDef RR_GUNNER = NpcDef.builder("npc_rr_gunner")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KI_VOLLEY", 60, 0.6f, 0xFF4444, 0x8B0000).build();
    /**
     * Explosion skill with one combo.
     */
    public static final NpcDef BACTERIAN = NpcDef.builder("npc_bacterian")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.5f)
            .trackingRange(10).kiSkill("KI_EXPLOSION", 180, 1.6f, 0x88FF88, 0x1E8B3A).combos(150, "BASIC").build();
    /**
     * Only an "AIR" combo, with a laser.
     */
    public static final NpcDef CHIAOTZU = NpcDef.builder("npc_chiaotzu")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.7f)
            .trackingRange(10).kiSkill("KI_LASER", 100, 0.7f, 0xFFDD55, 0x8B7500).combos(160, "AIR").build();
    /**
     * Separate type from CHIAOTZU with close numbers; no transform links the two.
     */
    public static final NpcDef CHIAOTZU_CAPE = NpcDef.builder("npc_chiaotzu_cape")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.7f)
            .trackingRange(10).kiSkill("KI_LASER", 90, 0.8f, 0xFFDD55, 0x8B7500).combos(150, "AIR").build();
    /**
     * Both combo names here appear only on this entry and MAJIN_DUU, so both depend on comboType
     * knowing them.
     */
    public static final NpcDef GIRAN = NpcDef.builder("npc_giran")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.8f, 2.3f)
            .trackingRange(10).combos(140, "GUM_PUNCH", "GUM_EXPAND").build();
    /**
     * Points at "npc_jackie_chun_max", which is declared below. The check only runs at attribute
     * creation, after every def is built, so the target can come later in the file.
     */
    public static final NpcDef JACKIE_CHUN = NpcDef.builder("npc_jackie_chun")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.8f)
            .trackingRange(10).kiSkill("KAMEHAMEHA", 200, 1.4f, 0x66CCFF, 0x1E5B8B).combos(180, "BASIC").transformsInto("npc_jackie_chun_max").build();
    /**
     * Transform target for JACKIE_CHUN, with three ki skill and combo names to validate.
     */
    public static final NpcDef JACKIE_CHUN_MAX = NpcDef.builder("npc_jackie_chun_max")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.2f)
            .trackingRange(10)
            .kiSkill("KAMEHAMEHA", 160, 2.0f, 0x66CCFF, 0x1E5B8B)
            .kiSkill("KI_EXPLOSION", 220, 1.6f, 0x66CCFF, 0x1E5B8B)
            .combos(150, "KI_CHARGE_ATTACK", "BASIC").build();
    /**
     * Not linked by transformsInto to either JACKIE_CHUN entry.
     */
    public static final NpcDef JACKIE_CHUN_SHIRTLESS = NpcDef.builder("npc_jackie_chun_shirtless")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.8f)
            .trackingRange(10).kiSkill("KAMEHAMEHA", 180, 1.5f, 0x66CCFF, 0x1E5B8B).combos(160, "BASIC", "RAPID_KICKS").build();
    /**
     * Combo only.
     */
    public static final NpcDef KING_CHAPPA = NpcDef.builder("npc_king_chappa")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10).combos(110, "RAPID_KICKS", "BASIC").build();
    /**
     * A single combo, RAPID_KICKS.
     */
    public static final NpcDef MAN_WOLF = NpcDef.builder("npc_man_wolf")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.9f)
            .trackingRange(10).combos(120, "RAPID_KICKS").build();
    /**
     * Its second colour value differs by one digit from the pair used on the Yamcha entries;
     * colours are not checked anywhere in this file.
     */
    public static final NpcDef MASTER_SHEN = NpcDef.builder("npc_master_shen")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 1.9f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0x66CCFF, 0x1E5E8B).build();
    /**
     * Combo only.
     */
    public static final NpcDef NAM = NpcDef.builder("npc_nam")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).combos(150, "AIR", "BASIC").build();
    /**
     * Combo only.
     */
    public static final NpcDef PAMPUT = NpcDef.builder("npc_pamput")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10).combos(130, "RAPID_KICKS", "BASIC").build();
    /**
     * TRIPLE_LASER and KI_LASER are two separate ki skill names, each checked by kiSkillType.
     */
    public static final NpcDef TIEN = NpcDef.builder("npc_tien")
            .hp(400.0).melee(24.0).ki(26.0).speed(0.20)
            .followRange(12.0).size(0.7f, 2.1f)
            .trackingRange(10)
            .kiSkill("TRIPLE_LASER", 150, 1.3f, 0xFFDD55, 0x8B7500)
            .kiSkill("KI_LASER", 100, 0.8f, 0xFFDD55, 0x8B7500)
            .combos(140, "RAPID_KICKS", "AIR").build();
    /**
     * Separate type from TIEN; three combo names checked.
     */
    public static final NpcDef TIEN_CAPE = NpcDef.builder("npc_tien_cape")
            .hp(600.0).melee(32.0).ki(36.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10)
            .kiSkill("TRIPLE_LASER", 130, 1.5f, 0xFFDD55, 0x8B7500)
            .kiSkill("KI_LASER", 90, 0.8f, 0xFFDD55, 0x8B7500)
            .combos(130, "RAPID_KICKS", "AIR", "KI_CHARGE_ATTACK").build();
    /**
     * Basic block reused.
     */
    public static final NpcDef ANNOUNCER = NpcDef.builder("npc_announcer")
            .hp(220.0).melee(16.0).ki(16.0).speed(0.20)
            .followRange(12.0).size(0.6f, 2.0f)
            .trackingRange(10).kiSkill("KI_SMALL", 100, 1.0f, 0x66CCFF, 0x1E5E8B).build();

    /**
     * model and texture names differ from the path; those names are not checked here, so a wrong
     * one is not reported by onCreateAttributes. aiTier and renderScale are passed straight to the
     * builder.
     */
    public static final NpcDef PICCOLO_GIANT = NpcDef.builder("npc_piccolo_giant")
    .hp(2400.0).melee(60.0).ki(70.0).speed(0.24)
    .followRange(24.0).size(0.6f, 7.2f).trackingRange(24)
    .model("saga_piccolo").texture("npc_piccolo_giant")
    .renderScale(4.0f).aiTier(3)
    .kiSkill("KI_EXPLOSION", 140, 3.0f, 0xCC66FF, 0x5B1E8B)
    .kiSkill("GENERIC_KI_WAVE", 100, 2.2f, 0xCC66FF, 0x5B1E8B)
    .combos(120, "KI_CHARGE_ATTACK", "METEOR_COMBINATION").build();
    /**
     * aiTier is set, but no model or texture is.
     */
    public static final NpcDef SHEN = NpcDef.builder("npc_shen")
            .hp(700.0).melee(34.0).ki(38.0).speed(0.22)
            .followRange(16.0).size(0.6f, 1.8f).trackingRange(12).aiTier(3)
            .kiSkill("GENERIC_KI_WAVE", 150, 1.2f, 0xFFF3C4, 0x8B7A2E)
            .kiSkill("KI_LASER", 110, 0.9f, 0xFFF3C4, 0x8B7A2E)
            .combos(140, "AIR", "KI_CHARGE_ATTACK").build();

    /**
     * Called with peaceful() and noTransform(), and with zero speed and follow range. It still
     * gets the MONSTER category and the ZenkaiNpcEntity factory, because boss() is not called and
     * no kind is set.
     */
    public static final NpcDef CC_ROBOT = NpcDef.builder("npc_cc_robot")
            .hp(200.0).melee(1.0).ki(1.0).speed(0.0).followRange(0.0)
            .size(1.0f, 2.6f).trackingRange(10)
            .knockbackResist(1.0).peaceful().noTransform().build();
    /**
     * boss() makes registerType choose ZenkaiBossEntity::new for this type. The OOZARU_BEAM and
     * OOZARU_ROAR names are checked like any other skill.
     */
    public static final NpcDef CELL_MAX = NpcDef.builder("npc_cell_max")
            .hp(5000.0).melee(120.0).ki(110.0).speed(0.22)
            .followRange(48.0).size(2.0f, 7.6f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss().dbzStyle(4)
            .model("cell_max").texture("cell_max").animation("cell_max")
            .kiSkill("OOZARU_BEAM", 220, 2.0f, 0xE23A4A, 0x7A0F1A)
            .kiSkill("OOZARU_ROAR", 480, 12.0f, 0xE23A4A, 0x7A0F1A).build();
    /**
     * form2 takes three strings here; they are not validated by anything in this file.
     */
    public static final NpcDef OMEGA_SHENRON = NpcDef.builder("npc_omega_shenron")
            .hp(6000.0).melee(130.0).ki(120.0).speed(0.26)
            .followRange(48.0).size(1.0f, 3.45f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("omega_one_star")
            .texture("omega_one_star")
            .animation("omega_one_star")
            .form2("omega_seven_balls", "omega_one_star", "omega_seven_balls")
            .kiSkill("KI_SMALL", 90, 1.2f, 0x3FB8FF, 0x0E4C8A)
            .kiSkill("GENERIC_KI_WAVE", 260, 1.6f, 0x3FB8FF, 0x0E4C8A)
            .kiSkill("KI_VOLLEY", 200, 1.0f, 0x3FB8FF, 0x0E4C8A)
            .combos(140, "BASIC").build();
    /**
     * Boss with three ki skill calls; all three names are checked.
     */
    public static final NpcDef BROLY = NpcDef.builder("npc_broly")
            .hp(7000.0).melee(140.0).ki(130.0).speed(0.28)
            .followRange(64.0).size(1.0f, 2.7f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("saga_broly_lssj").texture("saga_broly_lssj")
            .kiSkill("KI_SMALL", 80, 1.4f, 0x7CFF4A, 0x2E6B18)
            .kiSkill("GENERIC_KI_WAVE", 240, 2.0f, 0x7CFF4A, 0x2E6B18)
            .kiSkill("KI_EXPLOSION", 320, 2.5f, 0x7CFF4A, 0x2E6B18)
            .combos(130, "BASIC", "KI_CHARGE_ATTACK").build();
    /**
     * form2 gets null as its last argument, so whatever reads that third value must handle null
     * for this def.
     */
    public static final NpcDef GOKU_GOD = NpcDef.builder("npc_goku_god")
            .hp(9000.0).melee(150.0).ki(150.0).speed(0.32)
            .followRange(64.0).size(0.6f, 1.8f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("saga_goku")
            .texture("saga_goku_end_base")
            .form2("saga_goku", "saga_goku_god", null)
            .kiSkill("KI_SMALL", 70, 1.3f, 0xFF4A6E, 0x7A0F2A)
            .kiSkill("KAMEHAMEHA", 220, 1.8f, 0xFF4A6E, 0x7A0F2A)
            .kiSkill("KI_VOLLEY", 160, 1.4f, 0xFF4A6E, 0x7A0F2A)
            .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();
    /**
     * tailClip and tailOwnClips only store strings on the def; no check in this file confirms that
     * those clip names exist.
     */
    public static final NpcDef BILLS = NpcDef.builder("npc_bills")
            .hp(9000.0).melee(150.0).ki(140.0).speed(0.30)
            .followRange(64.0).size(0.7f, 2.0f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("beerus_boss").texture("beerus_boss")
            .animation("beerus_boss")
            .tailClip("base.tail")
            .tailOwnClips("boss.sleep", "boss.wake_notice", "boss.angry", "boss.hover_crossed")
            .kiSkill("KI_SMALL", 70, 1.3f, 0xB46BFF, 0x3A1060)
            .kiSkill("GENERIC_KI_WAVE", 220, 1.8f, 0xB46BFF, 0x3A1060)
            .combos(120, "BASIC", "AIR").build();
    /**
     * boss() is called on a peaceful def, so it is still built by ZenkaiBossEntity::new: the boss
     * check in registerType takes priority over all others. No kiSkill or combos are called.
     */
    public static final NpcDef WHIS = NpcDef.builder("npc_whis")
            .hp(500.0).melee(1.0).ki(1.0).speed(0.0).followRange(0.0)
            .size(0.7f, 2.3f).trackingRange(16)
            .knockbackResist(1.0).canFly(true).peaceful().noTransform()
            .boss()
            .model("npc_whis").texture("npc_whis")
            .animation("npc_whis").build();

    /**
     * hp uses 3.2e8, a double literal far above the other entries. Nothing in this file caps it;
     * the range accepted is up to createAttributes.
     */
    public static final NpcDef BROLY_SUPER = NpcDef.builder("npc_broly_super")
            .hp(3.2e8).melee(26000.0).ki(28000.0).speed(0.32)
            .followRange(64.0).size(1.1f, 2.6f).trackingRange(28)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("broly_ki_chains").texture("broly_ki_chains")
            .animation("broly_ki_chains")
            .kiSkill("KI_SMALL", 80, 1.4f, 0x7CFF4A, 0x1E5A12)
            .kiSkill("GENERIC_KI_WAVE", 240, 2.0f, 0x7CFF4A, 0x1E5A12)
            .combos(110, "BASIC", "AIR").build();
    /**
     * Boss built the same way as BROLY_SUPER; animation("turles_boss") uses a name different from
     * its model.
     */
    public static final NpcDef TURLES = NpcDef.builder("npc_turles")
            .hp(2.8e8).melee(24000.0).ki(27000.0).speed(0.32)
            .followRange(64.0).size(0.8f, 2.1f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("turles_with_fruit").texture("turles_with_fruit")
            .animation("turles_boss")
            .kiSkill("KI_SMALL", 70, 1.3f, 0xC42A2E, 0x4A0A10)
            .kiSkill("GENERIC_KI_WAVE", 220, 1.8f, 0xC42A2E, 0x4A0A10)
            .combos(115, "BASIC", "AIR").build();
    /**
     * skins lists three names, none of them checked in this file.
     */
    public static final NpcDef BUU = NpcDef.builder("npc_buu")
            .hp(2.0e8).melee(21000.0).ki(23000.0).speed(0.30)
            .followRange(64.0).size(0.9f, 2.0f).trackingRange(24)
            .knockbackResist(1.0).canFly(true).aiTier(3).boss()
            .model("saga_buufat").texture("saga_buufat")
            .form2("saga_superbuu", "saga_superbuu", null)
            .skins("saga_superbuu_gohan", "saga_superbuu_gotenks", "saga_superbuu_piccolo")
            .kiSkill("KI_SMALL", 70, 1.3f, 0xFF8AD8, 0x6B1046)
            .kiSkill("GENERIC_KI_WAVE", 220, 1.8f, 0xFF8AD8, 0x6B1046)
            .kiSkill("KI_EXPLOSION", 300, 2.2f, 0xFF8AD8, 0x6B1046)
            .combos(120, "BASIC", "AIR").build();
    /**
     * Numeric literals here are written without decimals (for example followRange(64) and
     * knockbackResist(1)); the builder's parameter types decide how they are widened.
     */
    public static final NpcDef HATCHIYACK = NpcDef.builder("npc_hatchiyack")
    .hp(4e8).melee(28000).ki(30000).speed(0.33)
    .followRange(64).size(1f, 2.4f).trackingRange(28)
    .knockbackResist(1).canFly(true).aiTier(3).boss()
    .model("hatchiyack").texture("hatchiyack").animation("hatchiyack")
    .kiSkill("KI_SMALL", 70, 1.3f, 0x6CFF3A, 0x1A5A10)
    .kiSkill("GENERIC_KI_WAVE", 230, 1.9f, 0x6CFF3A, 0x1A5A10)
    .combos(110, "BASIC", "AIR").build();

    /**
     * No speed, followRange or trackingRange call, so the def keeps the builder's defaults, and
     * registerType passes that default tracking range to the type.
     */
    public static final NpcDef HELL_FIGHTER_17 = NpcDef.builder("npc_hell_fighter_17")
            .hp(5000.0).melee(140.0).ki(150.0)
            .size(0.6f, 1.9f)
            .model("saga_a17").texture("saga_a17").aiTier(3)
            .kiSkill("KI_SMALL", 60, 1.1f, 0x7CFF6A, 0x1E5A14)
            .kiSkill("KI_BARRIER", 260, 1.6f, 0x7CFF6A, 0x1E5A14)
            .kiSkill("GENERIC_KI_WAVE", 200, 1.6f, 0x7CFF6A, 0x1E5A14)
            .combos(120, "BASIC", "AIR").build();
    /**
     * Identical stat and skill calls to HELL_FIGHTER_17 apart from path, model and texture.
     */
    public static final NpcDef ANDROID_17_GT = NpcDef.builder("npc_android_17_gt")
            .hp(5000.0).melee(140.0).ki(150.0)
            .size(0.6f, 1.9f)
            .model("npc_android_17_gt").texture("npc_android_17_gt").aiTier(3)
            .kiSkill("KI_SMALL", 60, 1.1f, 0x7CFF6A, 0x1E5A14)
            .kiSkill("KI_BARRIER", 260, 1.6f, 0x7CFF6A, 0x1E5A14)
            .kiSkill("GENERIC_KI_WAVE", 200, 1.6f, 0x7CFF6A, 0x1E5A14)
            .combos(120, "BASIC", "AIR").build();
    /**
     * ANDROID_ABSORPTION is a combo name checked only here; if comboType does not know it, this
     * one move is reported and skipped.
     */
    public static final NpcDef SUPER_17 = NpcDef.builder("npc_super_17")
    .hp(8000.0).melee(200.0).ki(220.0)
    .size(0.7f, 2.0f)
    .model("npc_super_17").texture("npc_super_17").aiTier(3)
    .kiSkill("KI_BARRIER", 220, 1.8f, 0x7FE0FF, 0x14406B)
    .kiSkill("KI_EXPLOSION", 240, 2.0f, 0x7FE0FF, 0x14406B)
    .kiSkill("KI_VOLLEY", 160, 1.2f, 0xFF4A4A, 0x5A0F0F)
    .combos(110, "BASIC", "AIR", "ANDROID_ABSORPTION").build();
    /**
     * SUPER_BABY_2 and BABY_GOLDEN_OOZARU point at each other with transformsInto. The check only
     * tests that each target key exists in TYPES, so a pair that transforms back and forth passes
     * it.
     */
    public static final NpcDef SUPER_BABY_2 = NpcDef.builder("npc_super_baby_2")
    .hp(8000.0).melee(210.0).ki(230.0)
    .size(0.6f, 2.0f)
    .model("npc_super_baby_2").texture("npc_super_baby_2")
    .animation("npc_super_baby_2").aiTier(3)
    .transformsInto("npc_baby_golden_oozaru")
    .kiSkill("DEATH_BALL", 320, 2.6f, 0xB43CFF, 0x3A0A5C)
    .kiSkill("GALICK_GUN", 220, 1.8f, 0xB43CFF, 0x3A0A5C)
    .kiSkill("KI_VOLLEY", 140, 1.1f, 0xFFD24A, 0x6B4A0F)
    .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();
    /**
     * canFly(false) is set explicitly, along with a large 2.0 by 8.0 size and dbzStyle(4).
     */
    public static final NpcDef BABY_GOLDEN_OOZARU = NpcDef.builder("npc_baby_golden_oozaru")
    .hp(12000.0).melee(280.0).ki(300.0)
    .size(2.0f, 8.0f).trackingRange(24)
    .knockbackResist(1.0).canFly(false)
    .model("npc_baby_golden_oozaru").texture("npc_baby_golden_oozaru")
    .animation("npc_baby_golden_oozaru").dbzStyle(4).aiTier(3)
    .transformsInto("npc_super_baby_2")
    .kiSkill("OOZARU_BEAM", 200, 2.4f, 0xC04DFF, 0x3C0A66)
    .kiSkill("OOZARU_ROAR", 400, 3.0f, 0xFFD24A, 0x6B4A0F).build();
    /**
     * Three ki skills, with colour pairs not all the same.
     */
    public static final NpcDef HAZE_SHENRON = NpcDef.builder("npc_haze_shenron")
    .hp(6000.0).melee(160.0).ki(180.0)
    .size(1.0f, 2.1f)
    .model("npc_haze_shenron").texture("npc_haze_shenron")
    .animation("npc_haze_shenron").aiTier(3)
    .kiSkill("GENERIC_KI_WAVE", 200, 1.8f, 0x9BE33B, 0x3B5C12)
    .kiSkill("KI_EXPLOSION", 260, 2.2f, 0xA05AD8, 0x3C1A5C)
    .kiSkill("KI_SMALL", 70, 1.0f, 0x9BE33B, 0x3B5C12)
    .combos(130, "BASIC").build();
    /**
     * renderScale is 0.28 with a 0.4 by 0.7 size; it transforms into SUPER_RAGE_SHENRON, whose
     * path must match exactly.
     */
    public static final NpcDef RAGE_SHENRON = NpcDef.builder("npc_rage_shenron")
    .hp(5000.0).melee(150.0).ki(170.0)
    .size(0.4f, 0.7f)
    .model("npc_rage_shenron").texture("npc_rage_shenron")
    .animation("npc_rage_shenron").renderScale(0.28f).aiTier(3)
    .transformsInto("npc_super_rage_shenron")
    .kiSkill("KI_LASER", 120, 0.8f, 0xFFF06A, 0x6B5A0F)
    .kiSkill("KI_VOLLEY", 160, 0.7f, 0xFF5AD2, 0x6B0F5A)
    .combos(120, "BASIC").build();
    /**
     * Transform target for RAGE_SHENRON.
     */
    public static final NpcDef SUPER_RAGE_SHENRON = NpcDef.builder("npc_super_rage_shenron")
    .hp(9000.0).melee(230.0).ki(240.0)
    .size(1.6f, 4.6f).trackingRange(16).knockbackResist(1.0)
    .model("npc_super_rage_shenron").texture("npc_super_rage_shenron")
    .animation("npc_super_rage_shenron").aiTier(3)
    .kiSkill("DEATH_BALL", 300, 2.8f, 0xFF6FD8, 0x5A0F4C)
    .kiSkill("KI_EXPLOSION", 220, 2.4f, 0xFF6FD8, 0x5A0F4C)
    .combos(140, "BASIC", "KI_CHARGE_ATTACK").build();
    /**
     * Transforms into "npc_oceanus_shenron", the next entry.
     */
    public static final NpcDef PRINCESS_OTO = NpcDef.builder("npc_princess_oto")
    .hp(4000.0).melee(120.0).ki(150.0)
    .size(0.6f, 1.8f)
    .model("npc_princess_oto").texture("npc_princess_oto")
    .animation("npc_princess_oto").renderScale(0.76f).aiTier(3)
    .transformsInto("npc_oceanus_shenron")
    .kiSkill("KI_AIR_VOLLEY", 180, 1.2f, 0x5AD2FF, 0x0F4C6B)
    .kiSkill("KI_SMALL", 80, 1.0f, 0x5AD2FF, 0x0F4C6B)
    .combos(130, "BASIC").build();
    /**
     * Transform target for PRINCESS_OTO.
     */
    public static final NpcDef OCEANUS_SHENRON = NpcDef.builder("npc_oceanus_shenron")
    .hp(8000.0).melee(200.0).ki(220.0)
    .size(0.9f, 2.7f)
    .model("npc_oceanus_shenron").texture("npc_oceanus_shenron")
    .animation("npc_oceanus_shenron").aiTier(3)
    .kiSkill("KI_AIR_VOLLEY", 160, 1.4f, 0x7FF0E0, 0x0F5A52)
    .kiSkill("GENERIC_KI_WAVE", 220, 1.8f, 0x7FF0E0, 0x0F5A52)
    .kiSkill("KI_SMALL", 70, 1.0f, 0x7FF0E0, 0x0F5A52)
    .combos(120, "BASIC", "AIR").build();
    /**
     * Transforms into SUPER_NATURON_SHENRON.
     */
    public static final NpcDef NATURON_SHENRON = NpcDef.builder("npc_naturon_shenron")
    .hp(6000.0).melee(170.0).ki(170.0)
    .size(1.0f, 2.0f)
    .model("npc_naturon_shenron").texture("npc_naturon_shenron")
    .animation("npc_naturon_shenron").aiTier(3)
    .transformsInto("npc_super_naturon_shenron")
    .kiSkill("KI_EXPLOSION", 220, 2.2f, 0xFF7FB0, 0x6B1A3A)
    .kiSkill("KI_SMALL", 80, 1.0f, 0xFF7FB0, 0x6B1A3A)
    .combos(140, "BASIC").build();
    /**
     * Transform target for NATURON_SHENRON.
     */
    public static final NpcDef SUPER_NATURON_SHENRON = NpcDef.builder("npc_super_naturon_shenron")
    .hp(9000.0).melee(230.0).ki(250.0)
    .size(1.2f, 3.0f)
    .model("npc_super_naturon_shenron").texture("npc_super_naturon_shenron")
    .animation("npc_super_naturon_shenron").aiTier(3)
    .kiSkill("KAMEHAMEHA", 260, 2.0f, 0x6FC8FF, 0x0F3A6B)
    .kiSkill("KI_EXPLOSION", 220, 2.4f, 0xFF7FB0, 0x6B1A3A)
    .combos(120, "BASIC", "AIR").build();
    /**
     * No aiTier call, unlike its neighbours, so it keeps the builder's default tier.
     */
    public static final NpcDef NATURON_SHENRON_TRUE = NpcDef.builder("npc_naturon_shenron_true")
    .hp(1500.0).melee(40.0).ki(40.0)
    .size(0.5f, 0.7f)
    .model("npc_naturon_shenron_true").texture("npc_naturon_shenron_true")
    .animation("npc_naturon_shenron_true").renderScale(0.35f)
    .kiSkill("KI_SMALL", 100, 0.6f, 0xFF7FB0, 0x6B1A3A)
    .combos(160, "BASIC").build();
    /**
     * Three combo names, including RAPID_KICKS.
     */
    public static final NpcDef LEDGIC = NpcDef.builder("npc_ledgic")
    .hp(5000.0).melee(150.0).ki(150.0)
    .size(0.7f, 2.1f)
    .model("npc_ledgic").texture("npc_ledgic").aiTier(3)
    .kiSkill("KI_SMALL", 90, 1.2f, 0xFFB347, 0x6B3A0F)
    .kiSkill("GENERIC_KI_WAVE", 220, 1.6f, 0xFFB347, 0x6B3A0F)
    .combos(120, "BASIC", "AIR", "RAPID_KICKS").build();
    /**
     * Explosion and volley plus one combo.
     */
    public static final NpcDef MUTCHY_MUTCHY = NpcDef.builder("npc_mutchy_mutchy")
    .hp(5000.0).melee(140.0).ki(160.0)
    .size(0.7f, 2.3f)
    .model("npc_mutchy_mutchy").texture("npc_mutchy_mutchy")
    .animation("npc_mutchy_mutchy").aiTier(3)
    .kiSkill("KI_EXPLOSION", 200, 1.6f, 0xB066FF, 0x3C1466)
    .kiSkill("KI_VOLLEY", 150, 1.1f, 0xB066FF, 0x3C1466)
    .combos(140, "BASIC").build();
    /**
     * Separate entry from MUTCHY_MUTCHY despite the similar path.
     */
    public static final NpcDef MUTCHY = NpcDef.builder("npc_mutchy")
    .hp(5000.0).melee(160.0).ki(140.0)
    .size(0.9f, 2.1f)
    .model("npc_mutchy").texture("npc_mutchy")
    .animation("npc_mutchy").aiTier(3)
    .kiSkill("GENERIC_KI_WAVE", 200, 1.6f, 0x7CFF6A, 0x1E5A14)
    .combos(110, "BASIC", "AIR").build();
    /**
     * Transforms into "npc_luud_full" with renderScale 2.2.
     */
    public static final NpcDef LUUD = NpcDef.builder("npc_luud")
    .hp(9000.0).melee(220.0).ki(240.0)
    .size(1.4f, 5.0f).trackingRange(24).knockbackResist(1.0)
    .canFly(false)
    .model("npc_luud").texture("npc_luud")
    .renderScale(2.2f).aiTier(3)
    .transformsInto("npc_luud_full")
    .kiSkill("KI_LASER", 180, 1.8f, 0xFF3B3B, 0x5A0F0F)
    .kiSkill("GENERIC_KI_WAVE", 260, 2.4f, 0xFF3B3B, 0x5A0F0F)
    .combos(140, "BASIC", "KI_CHARGE_ATTACK").build();
    public static final NpcDef LUUD_FULL = NpcDef.builder("npc_luud_full")
    .hp(12000.0).melee(280.0).ki(300.0)
    .size(1.5f, 5.4f).trackingRange(24).knockbackResist(1.0)
    .canFly(false)
    .model("npc_luud_full").texture("npc_luud_full")
    .renderScale(2.4f).aiTier(3)
    .kiSkill("KI_LASER", 150, 2.0f, 0xFF1A1A, 0x4A0505)
    .kiSkill("GENERIC_KI_WAVE", 200, 3.0f, 0xFF1A1A, 0x4A0505)
    .kiSkill("KI_EXPLOSION", 300, 2.4f, 0xFF1A1A, 0x4A0505)
    .combos(120, "BASIC", "KI_CHARGE_ATTACK").build();
    /**
     * aiTier(2), lower than the surrounding entries; model and texture differ from the path.
     */
    public static final NpcDef MACHINE_MUTANT = NpcDef.builder("npc_machine_mutant")
    .hp(3000.0).melee(120.0).ki(120.0)
    .size(0.7f, 2.0f)
    .model("saga_gete_robot").texture("saga_gete_robot").aiTier(2)
    .kiSkill("KI_SMALL", 100, 1.0f, 0xFF4A4A, 0x5A0F0F)
    .combos(140, "BASIC").build();
    /**
     * Volley plus two combos.
     */
    public static final NpcDef BIZU = NpcDef.builder("npc_bizu")
    .hp(5000.0).melee(160.0).ki(150.0)
    .size(0.9f, 1.6f)
    .model("npc_bizu").texture("npc_bizu")
    .animation("npc_bizu").aiTier(3)
    .kiSkill("KI_VOLLEY", 150, 1.2f, 0xFFD24A, 0x6B4A0F)
    .combos(120, "BASIC", "AIR").build();
    /**
     * KI_BARRIER is a ki skill name that must be recognised by kiSkillType.
     */
    public static final NpcDef RIBET = NpcDef.builder("npc_ribet")
    .hp(5000.0).melee(150.0).ki(160.0)
    .size(0.7f, 1.7f)
    .model("npc_ribet").texture("npc_ribet")
    .animation("npc_ribet").aiTier(3)
    .kiSkill("KI_BARRIER", 220, 1.6f, 0x7FE0FF, 0x14406B)
    .kiSkill("KI_LASER", 160, 1.4f, 0x7FE0FF, 0x14406B)
    .combos(120, "BASIC", "AIR").build();
    /**
     * Volley and wave plus two combos.
     */
    public static final NpcDef NATT = NpcDef.builder("npc_natt")
    .hp(5000.0).melee(160.0).ki(150.0)
    .size(0.8f, 1.45f)
    .model("npc_natt").texture("npc_natt")
    .animation("npc_natt").aiTier(3)
    .kiSkill("KI_VOLLEY", 150, 1.2f, 0x7CFF6A, 0x1E5A14)
    .kiSkill("GENERIC_KI_WAVE", 240, 1.6f, 0x7CFF6A, 0x1E5A14)
    .combos(120, "BASIC", "AIR").build();
    /**
     * Transforms into "npc_sigma", declared next.
     */
    public static final NpcDef NEZI = NpcDef.builder("npc_nezi")
    .hp(5000.0).melee(150.0).ki(160.0)
    .size(0.6f, 2.3f)
    .model("npc_nezi").texture("npc_nezi").aiTier(3)
    .kiSkill("KI_SMALL", 90, 1.0f, 0xFFD24A, 0x6B4A0F)
    .combos(120, "BASIC", "AIR").transformsInto("npc_sigma").build();
    /**
     * Transform target for NEZI.
     */
    public static final NpcDef SIGMA = NpcDef.builder("npc_sigma")
    .hp(8000.0).melee(200.0).ki(260.0)
    .size(1.0f, 3.0f).knockbackResist(1.0)
    .model("npc_sigma").texture("npc_sigma").animation("npc_sigma")
    .renderScale(1.35f).aiTier(3)
    .kiSkill("KI_LASER", 140, 2.2f, 0xFF4A4A, 0x5A0F0F)
    .kiSkill("KI_EXPLOSION", 260, 2.2f, 0xFF4A4A, 0x5A0F0F)
    .combos(140, "BASIC").build();
    /**
     * Transforms into META_RILLDO. No def in this file transforms into HYPER_META_RILLDO.
     */
    public static final NpcDef RILLDO = NpcDef.builder("npc_rilldo")
    .hp(7000.0).melee(200.0).ki(200.0)
    .size(0.7f, 2.2f)
    .model("npc_rilldo").texture("npc_rilldo").aiTier(3)
    .transformsInto("npc_meta_rilldo")
    .kiSkill("KI_BARRIER", 220, 1.6f, 0xC0C0D0, 0x3A3A4A)
    .kiSkill("GENERIC_KI_WAVE", 220, 1.8f, 0xC0C0D0, 0x3A3A4A)
    .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();
    /**
     * Transform target for RILLDO; ends its own chain since no transformsInto is set.
     */
    public static final NpcDef META_RILLDO = NpcDef.builder("npc_meta_rilldo")
    .hp(9000.0).melee(240.0).ki(240.0)
    .size(0.8f, 2.25f)
    .model("npc_meta_rilldo").texture("npc_meta_rilldo").aiTier(3)
    .kiSkill("KI_VOLLEY", 140, 1.4f, 0xC0C0D0, 0x3A3A4A)
    .kiSkill("GENERIC_KI_WAVE", 220, 2.0f, 0xC0C0D0, 0x3A3A4A)
    .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();
    /**
     * Standalone entry with a 2.0 render scale.
     */
    public static final NpcDef HYPER_META_RILLDO = NpcDef.builder("npc_hyper_meta_rilldo")
    .hp(12000.0).melee(280.0).ki(300.0)
    .size(1.2f, 4.2f).trackingRange(24).knockbackResist(1.0)
    .model("npc_hyper_meta_rilldo").texture("npc_hyper_meta_rilldo")
    .animation("npc_hyper_meta_rilldo").renderScale(2.0f).aiTier(3)
    .kiSkill("KI_EXPLOSION", 240, 2.6f, 0xC0C0D0, 0x3A3A4A)
    .kiSkill("GENERIC_KI_WAVE", 200, 2.6f, 0xC0C0D0, 0x3A3A4A)
    .combos(120, "BASIC", "KI_CHARGE_ATTACK").build();

    /**
     * aiTier(2).
     */
    public static final NpcDef BABY_LARVA = NpcDef.builder("npc_baby_larva")
    .hp(3000.0).melee(120.0).ki(140.0)
    .size(0.5f, 1.5f)
    .model("npc_baby_larva").texture("npc_baby_larva")
    .animation("npc_baby_larva").aiTier(2)
    .kiSkill("KI_SMALL", 80, 0.9f, 0xFFE24A, 0x6B5A0F)
    .combos(120, "BASIC").build();
    /**
     * Model and texture set but no animation.
     */
    public static final NpcDef TRUNKS_POSSESSED = NpcDef.builder("npc_trunks_possessed")
    .hp(6000.0).melee(180.0).ki(180.0)
    .size(0.6f, 1.9f)
    .model("npc_trunks_possessed").texture("npc_trunks_possessed")
    .aiTier(3)
    .kiSkill("GENERIC_KI_WAVE", 200, 1.6f, 0xFFE24A, 0x6B5A0F)
    .kiSkill("KI_VOLLEY", 150, 1.2f, 0xFFE24A, 0x6B5A0F)
    .combos(110, "BASIC", "AIR").build();
    /**
     * renderScale 0.65 on a 0.5 by 1.3 size.
     */
    public static final NpcDef BABY_BOY = NpcDef.builder("npc_baby_boy")
    .hp(5000.0).melee(160.0).ki(170.0)
    .size(0.5f, 1.3f)
    .model("npc_baby_boy").texture("npc_baby_boy")
    .animation("npc_baby_boy").renderScale(0.65f).aiTier(3)
    .kiSkill("KI_SMALL", 90, 1.0f, 0xFFE24A, 0x6B5A0F)
    .kiSkill("GENERIC_KI_WAVE", 220, 1.4f, 0xFFE24A, 0x6B5A0F)
    .combos(110, "BASIC", "AIR").build();
    /**
     * Single KAMEHAMEHA skill.
     */
    public static final NpcDef GOTEN_POSSESSED = NpcDef.builder("npc_goten_possessed")
    .hp(6000.0).melee(180.0).ki(180.0)
    .size(0.6f, 1.7f)
    .model("npc_goten_possessed").texture("npc_goten_possessed")
    .aiTier(3)
    .kiSkill("KAMEHAMEHA", 220, 1.6f, 0xFFE24A, 0x6B5A0F)
    .combos(110, "BASIC", "AIR").build();
    /**
     * Two ki skills.
     */
    public static final NpcDef GOHAN_POSSESSED = NpcDef.builder("npc_gohan_possessed")
    .hp(6500.0).melee(190.0).ki(200.0)
    .size(0.6f, 1.9f)
    .model("npc_gohan_possessed").texture("npc_gohan_possessed")
    .aiTier(3)
    .kiSkill("KAMEHAMEHA", 220, 1.8f, 0xFFE24A, 0x6B5A0F)
    .kiSkill("KI_VOLLEY", 160, 1.2f, 0xFFE24A, 0x6B5A0F)
    .combos(110, "BASIC", "AIR").build();
    /**
     * GALICK_GUN must be a known ki skill name.
     */
    public static final NpcDef BABY_VEGETA = NpcDef.builder("npc_baby_vegeta")
    .hp(8000.0).melee(220.0).ki(240.0)
    .size(0.6f, 1.9f)
    .model("npc_baby_vegeta").texture("npc_baby_vegeta")
    .animation("npc_baby_vegeta").aiTier(3)
    .kiSkill("GALICK_GUN", 200, 1.8f, 0xFFE24A, 0x6B5A0F)
    .kiSkill("KI_VOLLEY", 140, 1.2f, 0xFFE24A, 0x6B5A0F)
    .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();
    /**
     * Also transforms into "npc_super_baby_2", so two defs share one target; the check treats each
     * separately.
     */
    public static final NpcDef SUPER_BABY_1 = NpcDef.builder("npc_super_baby_1")
    .hp(9000.0).melee(240.0).ki(260.0)
    .size(0.6f, 1.9f)
    .model("npc_super_baby_1").texture("npc_super_baby_1")
    .animation("npc_super_baby_1").aiTier(3)
    .transformsInto("npc_super_baby_2")
    .kiSkill("GALICK_GUN", 200, 2.0f, 0xFF4A4A, 0x5A0F0F)
    .kiSkill("DEATH_BALL", 360, 2.4f, 0xFF4A4A, 0x5A0F0F)
    .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();

    /**
     * Explosion and wave.
     */
    public static final NpcDef NUOVA_SHENRON = NpcDef.builder("npc_nuova_shenron")
    .hp(8000.0).melee(220.0).ki(240.0)
    .size(0.9f, 2.9f)
    .model("npc_nuova_shenron").texture("npc_nuova_shenron")
    .animation("npc_nuova_shenron").aiTier(3)
    .kiSkill("KI_EXPLOSION", 220, 2.2f, 0xFF8A1F, 0x6B2A05)
    .kiSkill("GENERIC_KI_WAVE", 200, 2.0f, 0xFF8A1F, 0x6B2A05)
    .combos(110, "BASIC", "AIR").build();
    /**
     * Three combo names.
     */
    public static final NpcDef EIS_SHENRON = NpcDef.builder("npc_eis_shenron")
    .hp(8000.0).melee(220.0).ki(240.0)
    .size(0.9f, 2.7f)
    .model("npc_eis_shenron").texture("npc_eis_shenron")
    .animation("npc_eis_shenron").renderScale(0.9f).aiTier(3)
    .kiSkill("KI_LASER", 160, 1.8f, 0xAEE8FF, 0x1A4A6B)
    .kiSkill("KI_VOLLEY", 140, 1.4f, 0xAEE8FF, 0x1A4A6B)
    .combos(110, "BASIC", "AIR", "RAPID_KICKS").build();
    /**
     * Uses model "omega_seven_balls" and texture "omega_one_star"; neither name is checked here.
     */
    public static final NpcDef OMEGA_SHENRON_FULL = NpcDef.builder("npc_omega_shenron_full")
    .hp(14000.0).melee(300.0).ki(320.0)
    .size(1.0f, 3.45f).trackingRange(24).knockbackResist(1.0).canFly(true)
    .speed(0.26).followRange(48.0).aiTier(3)
    .model("omega_seven_balls").texture("omega_one_star")
    .animation("omega_seven_balls")
    .kiSkill("GENERIC_KI_WAVE", 220, 2.2f, 0x3FB8FF, 0x0E4C8A)
    .kiSkill("KI_EXPLOSION", 300, 2.6f, 0x3FB8FF, 0x0E4C8A)
    .kiSkill("KI_VOLLEY", 140, 1.4f, 0x3FB8FF, 0x0E4C8A)
    .combos(110, "BASIC", "AIR", "METEOR_COMBINATION").build();

    /**
     * Two colour constants shared by the Super Saiyan chains below. They are compile-time
     * constants, so their position in the file does not affect static initialisation order.
     */
    private static final int SSJ = 0xFFE657, SSJ4 = 0xFF3A3A;
    /**
     * First of a four-step transform chain (base, ssj, ssj2, ssj3). Each step names the next by
     * path, and GOKU_DAIMA_SSJ4 is not the target of any step.
     */
    public static final NpcDef GOKU_DAIMA = NpcDef.builder("npc_goku_daima")
    .model("npc_goku_daima").texture("npc_goku_daima").hp(6000).melee(160).ki(170).aiTier(3)
    .aura(0xFFFFFF).kiBlastSpeed(1.4f).evade(50).wildSense(150)
    .kiSkill("KAMEHAMEHA", 200, 1.5f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 50, 1.5f, 0x75FFFF, 0x75FFFF)
    .combos(180, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION").transformsInto("npc_goku_daima_ssj").build();
    /**
     * kiSkill arguments use the SSJ constant for both colour values.
     */
    public static final NpcDef GOKU_DAIMA_SSJ = NpcDef.builder("npc_goku_daima_ssj")
    .model("npc_goku_daima_ssj").texture("npc_goku_daima_ssj").hp(7000).melee(185).ki(195).aiTier(3)
    .aura(SSJ).kiBlastSpeed(1.5f).evade(45).wildSense(130).zanzoken(300)
    .kiSkill("KAMEHAMEHA", 200, 1.8f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 60, 1.5f, SSJ, SSJ)
    .kiSkill("KI_VOLLEY", 200, 1.5f, SSJ, SSJ)
    .combos(170, "KI_CHARGE_ATTACK", "AIR").transformsInto("npc_goku_daima_ssj2").build();
    /**
     * lightning() is called from this step of the chain on; this file only passes the flag to the
     * builder.
     */
    public static final NpcDef GOKU_DAIMA_SSJ2 = NpcDef.builder("npc_goku_daima_ssj2")
    .model("npc_goku_daima_ssj2").texture("npc_goku_daima_ssj2").hp(8000).melee(210).ki(220).aiTier(3)
    .aura(SSJ).lightning().kiBlastSpeed(1.6f).evade(40).wildSense(110).zanzoken(250)
    .kiSkill("KAMEHAMEHA", 200, 2.2f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 60, 1.5f, SSJ, SSJ)
    .kiSkill("KI_VOLLEY", 200, 1.6f, SSJ, SSJ)
    .combos(160, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION").transformsInto("npc_goku_daima_ssj3").build();
    /**
     * Last step of this chain: no transformsInto, four combo names.
     */
    public static final NpcDef GOKU_DAIMA_SSJ3 = NpcDef.builder("npc_goku_daima_ssj3")
    .model("npc_goku_daima_ssj3").texture("npc_goku_daima_ssj3").hp(9000).melee(240).ki(250).aiTier(3)
    .aura(SSJ).lightning().kiBlastSpeed(1.7f).evade(35).wildSense(70).zanzoken(200)
    .kiSkill("KAMEHAMEHA", 200, 3.0f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 60, 1.6f, SSJ, SSJ)
    .kiSkill("KI_VOLLEY", 200, 1.6f, SSJ, SSJ)
    .combos(140, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION", "BASIC").build();
    /**
     * Standalone: it sets speed and size, unlike the earlier steps, and no def transforms into it.
     */
    public static final NpcDef GOKU_DAIMA_SSJ4 = NpcDef.builder("npc_goku_daima_ssj4")
    .model("npc_goku_daima_ssj4").texture("npc_goku_daima_ssj4").hp(10000).melee(270).ki(280).speed(0.32).size(0.7f, 2.15f).aiTier(3).scaleVal(1.2f)
    .aura(SSJ4).kiBlastSpeed(1.8f).evade(35).wildSense(60).zanzoken(150)
    .kiSkill("GENERIC_KI_WAVE", 220, 3.2f, 0xFFB3B3, 0xFF4040)
    .kiSkill("KI_VOLLEY", 180, 1.7f, 0xFFB3B3, 0xFF4040)
    .combos(120, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION", "BASIC").build();
    /**
     * mainHand names an item in another namespace. At attribute creation its presence is checked
     * in ForgeRegistries.ITEMS; if it is absent, an error is logged and the NPC fights
     * empty-handed.
     */
    public static final NpcDef GOKU_MINI = NpcDef.builder("npc_goku_mini")
    .model("npc_goku_mini").texture("npc_goku_mini").hp(5000).melee(140).ki(150).size(0.5f, 1.30f).aiTier(3).kid().animation("npc_goku_mini")
    .mainHand("dragonminez:power_pole").aura(0xFFFFFF).kiBlastSpeed(1.4f).evade(60).wildSense(150)
    .kiSkill("KAMEHAMEHA", 220, 1.2f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 60, 1.2f, 0x75FFFF, 0x75FFFF)
    .combos(180, "KI_CHARGE_ATTACK", "AIR").transformsInto("npc_goku_mini_ssj").build();
    /**
     * Shares animation("npc_goku_mini") with the base form.
     */
    public static final NpcDef GOKU_MINI_SSJ = NpcDef.builder("npc_goku_mini_ssj")
    .model("npc_goku_mini_ssj").texture("npc_goku_mini_ssj").hp(6000).melee(165).ki(175).size(0.5f, 1.30f).aiTier(3).kid().animation("npc_goku_mini")
    .mainHand("dragonminez:power_pole").aura(SSJ).kiBlastSpeed(1.5f).evade(50).wildSense(120).zanzoken(300)
    .kiSkill("KAMEHAMEHA", 200, 1.5f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_VOLLEY", 200, 1.4f, SSJ, SSJ)
    .combos(160, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION").transformsInto("npc_goku_mini_ssj2").build();
    /**
     * Reuses the model "npc_goku_mini_ssj" with its own texture. No mainHand call, unlike the two
     * previous steps.
     */
    public static final NpcDef GOKU_MINI_SSJ2 = NpcDef.builder("npc_goku_mini_ssj2")
    .texture("npc_goku_mini_ssj2").hp(7000).melee(190).ki(200).size(0.5f, 1.30f).aiTier(3).kid().model("npc_goku_mini_ssj")
    .aura(SSJ).lightning().kiBlastSpeed(1.55f).evade(45).wildSense(100).zanzoken(250)
    .kiSkill("KAMEHAMEHA", 200, 2.0f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 60, 1.4f, SSJ, SSJ)
    .kiSkill("KI_VOLLEY", 200, 1.5f, SSJ, SSJ)
    .combos(150, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION").transformsInto("npc_goku_mini_ssj3").build();
    /**
     * End of the mini chain; no transformsInto.
     */
    public static final NpcDef GOKU_MINI_SSJ3 = NpcDef.builder("npc_goku_mini_ssj3")
    .model("npc_goku_mini_ssj3").texture("npc_goku_mini_ssj3").hp(8000).melee(215).ki(225).size(0.5f, 1.30f).aiTier(3).kid()
    .aura(SSJ).lightning().kiBlastSpeed(1.6f).evade(40).wildSense(80).zanzoken(200)
    .kiSkill("KAMEHAMEHA", 200, 2.5f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("KI_SMALL", 60, 1.5f, SSJ, SSJ)
    .kiSkill("KI_VOLLEY", 200, 1.5f, SSJ, SSJ)
    .combos(140, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION", "BASIC").build();
    /**
     * Standalone entry sharing SSJ4 with GOKU_DAIMA_SSJ4.
     */
    public static final NpcDef GOKU_MINI_SSJ4 = NpcDef.builder("npc_goku_mini_ssj4")
    .model("npc_goku_mini_ssj4").texture("npc_goku_mini_ssj4").hp(9500).melee(250).ki(260).speed(0.32).size(0.5f, 1.30f).aiTier(3).kid()
    .aura(SSJ4).kiBlastSpeed(1.8f).evade(40).wildSense(60).zanzoken(150)
    .kiSkill("GENERIC_KI_WAVE", 220, 2.8f, 0xFFB3B3, 0xFF4040)
    .kiSkill("KI_VOLLEY", 180, 1.6f, 0xFFB3B3, 0xFF4040)
    .combos(120, "KI_CHARGE_ATTACK", "AIR", "METEOR_COMBINATION", "BASIC").build();
    /**
     * Starts a chain ending at VEGETA_DAIMA_SSJ3.
     */
    public static final NpcDef VEGETA_DAIMA = NpcDef.builder("npc_vegeta_daima")
    .model("npc_vegeta_daima").texture("npc_vegeta_daima").hp(6000).melee(160).ki(170).aiTier(3)
    .aura(0xFFFFFF).kiBlastSpeed(1.5f).evade(55).wildSense(140)
    .kiSkill("KI_VOLLEY", 200, 1.3f, 0x00C0FF, 0x00C0FF)
    .kiSkill("GALICK_GUN", 350, 1.4f, 0xFFFFFF, 0xFFFFFF)
    .combos(150, "AIR", "KI_CHARGE_ATTACK").transformsInto("npc_vegeta_daima_ssj").build();
    /**
     * Reuses the base model "npc_vegeta_daima" and adds BIG_BANG.
     */
    public static final NpcDef VEGETA_DAIMA_SSJ = NpcDef.builder("npc_vegeta_daima_ssj")
    .texture("npc_vegeta_daima_ssj").hp(7000).melee(185).ki(195).aiTier(3).model("npc_vegeta_daima")
    .aura(SSJ).kiBlastSpeed(1.6f).evade(45).wildSense(120).zanzoken(280)
    .kiSkill("KI_VOLLEY", 200, 1.4f, SSJ, SSJ)
    .kiSkill("GALICK_GUN", 320, 1.6f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("BIG_BANG", 280, 1.7f, 0xFFFFFF, 0xFFFFFF)
    .combos(140, "AIR", "KI_CHARGE_ATTACK").transformsInto("npc_vegeta_daima_ssj2").build();
    /**
     * Adds FINAL_FLASH; four ki skill names are checked for this path.
     */
    public static final NpcDef VEGETA_DAIMA_SSJ2 = NpcDef.builder("npc_vegeta_daima_ssj2")
    .model("npc_vegeta_daima_ssj2").texture("npc_vegeta_daima_ssj2").hp(8000).melee(210).ki(220).aiTier(3)
    .aura(SSJ).lightning().kiBlastSpeed(1.7f).evade(40).wildSense(100).zanzoken(230)
    .kiSkill("KI_VOLLEY", 190, 1.5f, SSJ, SSJ)
    .kiSkill("GALICK_GUN", 300, 1.8f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("BIG_BANG", 280, 1.9f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("FINAL_FLASH", 400, 2.3f, 0xFFFFFF, 0xFFFFFF)
    .combos(130, "AIR", "KI_CHARGE_ATTACK", "METEOR_COMBINATION").transformsInto("npc_vegeta_daima_ssj3").build();
    /**
     * End of the chain.
     */
    public static final NpcDef VEGETA_DAIMA_SSJ3 = NpcDef.builder("npc_vegeta_daima_ssj3")
    .model("npc_vegeta_daima_ssj3").texture("npc_vegeta_daima_ssj3").hp(9000).melee(240).ki(250).aiTier(3)
    .aura(SSJ).lightning().kiBlastSpeed(1.8f).evade(35).wildSense(70).zanzoken(180)
    .kiSkill("KI_VOLLEY", 180, 1.6f, SSJ, SSJ)
    .kiSkill("GALICK_GUN", 280, 2.2f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("BIG_BANG", 260, 2.2f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("FINAL_FLASH", 380, 3.0f, 0xFFFFFF, 0xFFFFFF)
    .combos(120, "AIR", "KI_CHARGE_ATTACK", "METEOR_COMBINATION", "BASIC").build();

    /**
     * Starts the mini Vegeta chain.
     */
    public static final NpcDef VEGETA_MINI = NpcDef.builder("npc_vegeta_mini")
    .model("npc_vegeta_mini").texture("npc_vegeta_mini").hp(5000).melee(140).ki(150).size(0.5f, 1.30f).aiTier(3).kid()
    .aura(0xFFFFFF).kiBlastSpeed(1.4f).evade(60).wildSense(150)
    .kiSkill("KI_VOLLEY", 200, 1.2f, 0x00C0FF, 0x00C0FF)
    .kiSkill("GALICK_GUN", 380, 1.2f, 0xFFFFFF, 0xFFFFFF)
    .combos(170, "AIR", "KI_CHARGE_ATTACK").transformsInto("npc_vegeta_mini_ssj").build();
    /**
     * Reuses model "npc_vegeta_mini".
     */
    public static final NpcDef VEGETA_MINI_SSJ = NpcDef.builder("npc_vegeta_mini_ssj")
    .texture("npc_vegeta_mini_ssj").hp(6000).melee(165).ki(175).size(0.5f, 1.30f).aiTier(3).kid().model("npc_vegeta_mini")
    .aura(SSJ).kiBlastSpeed(1.5f).evade(50).wildSense(130).zanzoken(300)
    .kiSkill("KI_VOLLEY", 200, 1.3f, SSJ, SSJ)
    .kiSkill("GALICK_GUN", 340, 1.4f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("BIG_BANG", 300, 1.5f, 0xFFFFFF, 0xFFFFFF)
    .combos(150, "AIR", "KI_CHARGE_ATTACK").transformsInto("npc_vegeta_mini_ssj2").build();
    /**
     * Also reuses the base model.
     */
    public static final NpcDef VEGETA_MINI_SSJ2 = NpcDef.builder("npc_vegeta_mini_ssj2")
    .texture("npc_vegeta_mini_ssj2").hp(7000).melee(190).ki(200).size(0.5f, 1.30f).aiTier(3).kid().model("npc_vegeta_mini")
    .aura(SSJ).lightning().kiBlastSpeed(1.55f).evade(45).wildSense(110).zanzoken(250)
    .kiSkill("KI_VOLLEY", 190, 1.4f, SSJ, SSJ)
    .kiSkill("GALICK_GUN", 320, 1.6f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("BIG_BANG", 290, 1.7f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("FINAL_FLASH", 420, 2.0f, 0xFFFFFF, 0xFFFFFF)
    .combos(140, "AIR", "KI_CHARGE_ATTACK", "METEOR_COMBINATION").transformsInto("npc_vegeta_mini_ssj3").build();
    /**
     * End of this chain.
     */
    public static final NpcDef VEGETA_MINI_SSJ3 = NpcDef.builder("npc_vegeta_mini_ssj3")
    .model("npc_vegeta_mini_ssj3").texture("npc_vegeta_mini_ssj3").hp(8000).melee(215).ki(225).size(0.5f, 1.30f).aiTier(3).kid()
    .aura(SSJ).lightning().kiBlastSpeed(1.6f).evade(40).wildSense(80).zanzoken(200)
    .kiSkill("KI_VOLLEY", 180, 1.5f, SSJ, SSJ)
    .kiSkill("GALICK_GUN", 300, 1.9f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("BIG_BANG", 270, 1.9f, 0xFFFFFF, 0xFFFFFF)
    .kiSkill("FINAL_FLASH", 400, 2.6f, 0xFFFFFF, 0xFFFFFF)
    .combos(130, "AIR", "KI_CHARGE_ATTACK", "METEOR_COMBINATION", "BASIC").build();

    /**
     * Four ki skills, no transform.
     */
    public static final NpcDef GLORIO = NpcDef.builder("npc_glorio")
    .model("npc_glorio").texture("npc_glorio").hp(5500).melee(150).ki(160).aiTier(3)
    .aura(0xFFFFFF).kiBlastSpeed(1.6f).evade(50).wildSense(120).zanzoken(250)
    .kiSkill("KI_SMALL", 60, 1.4f, 0xE6CCFF, 0x9B30FF)
    .kiSkill("KI_VOLLEY", 200, 1.4f, 0xE6CCFF, 0x9B30FF)
    .kiSkill("GENERIC_KI_WAVE", 300, 1.8f, 0xE6CCFF, 0x9B30FF)
    .kiSkill("KI_LASER", 260, 1.2f, 0xE6CCFF, 0x9B30FF)
    .combos(140, "BASIC", "AIR", "RAPID_KICKS").build();

    /**
     * Transforms into GOMAH_THIRD_EYE.
     */
    public static final NpcDef GOMAH_MINI = NpcDef.builder("npc_gomah_mini")
    .model("npc_gomah_mini").texture("npc_gomah_mini").hp(7000).melee(190).ki(200).size(0.5f, 1.30f).aiTier(3)
    .aura(0xE0245E).kiBlastSpeed(1.5f).evade(60).wildSense(140)
    .kiSkill("KI_SMALL", 60, 1.3f, 0xFFD6E0, 0xE0245E)
    .kiSkill("KI_VOLLEY", 200, 1.3f, 0xFFD6E0, 0xE0245E)
    .kiSkill("GENERIC_KI_WAVE", 320, 1.5f, 0xFFD6E0, 0xE0245E)
    .kiSkill("KI_BARRIER", 300, 1.8f, 0xFF4A4A, 0xD10000)
    .combos(160, "BASIC", "AIR").transformsInto("npc_gomah_third_eye").build();
    /**
     * kind("gomah_gigante") is the one kind value registerType turns into GomahGiganteEntity::new,
     * and the only value onCreateAttributes accepts without logging.
     */
    public static final NpcDef GOMAH_THIRD_EYE = NpcDef.builder("npc_gomah_third_eye")
    .model("npc_gomah_third_eye").texture("npc_gomah_third_eye").hp(12000).melee(280).ki(300)
    .speed(0.28).size(4.1f, 11.0f).trackingRange(32).knockbackResist(0.5f)
    .aiTier(3).kind("gomah_gigante").scaleVal(5.5f).dbzStyle(2)
    .aura(0xE0245E).kiBlastSpeed(2.0f).wildSense(120).zanzoken(150)
    .kiSkill("KI_AIR_VOLLEY", 300, 1.0f, 0xFFD6E0, 0xE0245E)
    .kiSkill("GENERIC_KI_WAVE", 420, 1.2f, 0xFFD6E0, 0xE0245E)
    .kiSkill("KI_BARRIER", 300, 1.8f, 0xFF4A4A, 0xD10000)
    .combos(150, "BASIC", "AIR", "KI_CHARGE_ATTACK").build();

    /**
     * canFly(false) plus evade(80) and wildSense(200).
     */
    public static final NpcDef GOMAH_SOLDIER_1 = NpcDef.builder("npc_gomah_soldier_1")
    .model("npc_gomah_soldier_1").texture("npc_gomah_soldier_1").hp(3000).melee(90).ki(90)
    .speed(0.34).size(0.7f, 2.1f).canFly(false).aiTier(3)
    .aura(0xE0245E).kiBlastSpeed(1.3f).evade(80).wildSense(200)
    .kiSkill("KI_SMALL", 80, 1.0f, 0xFFD6E0, 0xE0245E)
    .combos(200, "BASIC").build();
    /**
     * Same calls as GOMAH_SOLDIER_1 apart from path, model and texture.
     */
    public static final NpcDef GOMAH_SOLDIER_2 = NpcDef.builder("npc_gomah_soldier_2")
    .model("npc_gomah_soldier_2").texture("npc_gomah_soldier_2").hp(3000).melee(90).ki(90)
    .speed(0.34).size(0.7f, 2.1f).canFly(false).aiTier(3)
    .aura(0xE0245E).kiBlastSpeed(1.3f).evade(80).wildSense(200)
    .kiSkill("KI_SMALL", 80, 1.0f, 0xFFD6E0, 0xE0245E)
    .combos(200, "BASIC").build();

    /**
     * Shares the GUM_PUNCH and GUM_EXPAND combos with GIRAN.
     */
    public static final NpcDef MAJIN_DUU = NpcDef.builder("npc_majin_duu")
    .model("npc_majin_duu").texture("npc_majin_duu").hp(6500).melee(180).ki(190)
    .size(0.7f, 1.50f).knockbackResist(0.35).aiTier(3)
    .aura(0xA6FF3A).kiBlastSpeed(1.6f).evade(60).wildSense(120)
    .kiSkill("KI_SMALL", 50, 1.4f, 0xF0FFD6, 0x7ED321)
    .kiSkill("KI_VOLLEY", 160, 1.2f, 0xF0FFD6, 0x7ED321)
    .kiSkill("GENERIC_KI_WAVE", 300, 1.6f, 0xF0FFD6, 0x7ED321)
    .combos(150, "GUM_PUNCH", "GUM_EXPAND", "BASIC").build();
    /**
     * Four ki skills plus SLEEP_RECOVERY.
     */
    public static final NpcDef MAJIN_KUU = NpcDef.builder("npc_majin_kuu")
    .model("npc_majin_kuu").texture("npc_majin_kuu").hp(6000).melee(170).ki(180)
    .size(0.8f, 2.0f).knockbackResist(0.45).aiTier(3)
    .aura(0xA6FF3A).kiBlastSpeed(1.5f).evade(70).wildSense(130)
    .kiSkill("KI_SMALL", 50, 1.5f, 0xF0FFD6, 0x7ED321)
    .kiSkill("KI_VOLLEY", 160, 1.3f, 0xF0FFD6, 0x7ED321)
    .kiSkill("GENERIC_KI_WAVE", 320, 1.8f, 0xF0FFD6, 0x7ED321)
    .kiSkill("KI_AIR_VOLLEY", 300, 1.5f, 0xF0FFD6, 0x4C9A12)
    .combos(160, "AIR", "SLEEP_RECOVERY").build();

    /**
     * mainHand uses the "zenkaismp" namespace, so the item must be registered under this mod for
     * the check to pass.
     */
    public static final NpcDef TAMAGAMI_1 = NpcDef.builder("npc_tamagami_1")
    .model("npc_tamagami_1").texture("npc_tamagami_1").hp(7000).melee(200).ki(190)
    .size(1.0f, 3.50f).aiTier(3).scaleVal(1.5f).mainHand("zenkaismp:tamagami_sword")
    .aura(0xFFFFFF).kiBlastSpeed(1.5f).evade(60).wildSense(130)
    .kiSkill("KI_SMALL", 60, 1.3f, 0xE6F7FF, 0x4FC3F7)
    .kiSkill("KI_VOLLEY", 200, 1.3f, 0xE6F7FF, 0x4FC3F7)
    .combos(150, "BASIC", "AIR").transformsInto("npc_tamagami_1_powered").build();

    /**
     * Transform target for TAMAGAMI_1; reuses its model and adds attackSpeed and outline.
     */
    public static final NpcDef TAMAGAMI_1_POWERED = NpcDef.builder("npc_tamagami_1_powered")
    .texture("npc_tamagami_1_powered").hp(8000).melee(230).ki(220).size(1.0f, 3.50f).aiTier(3).model("npc_tamagami_1").scaleVal(1.5f)
    .mainHand("zenkaismp:tamagami_sword")
    .aura(0xFF8C1A).kiBlastSpeed(1.9f).evade(45).wildSense(90).zanzoken(250).attackSpeed(6.5f).outline(0xFF3030, 0x8A0000, 3.0f)
    .kiSkill("KI_SMALL", 40, 1.6f, 0xFFE0B3, 0xFF8C1A)
    .kiSkill("KI_VOLLEY", 130, 1.6f, 0xFFE0B3, 0xFF8C1A)
    .combos(100, "BASIC", "AIR").build();

    /**
     * Trident holder; transforms into TAMAGAMI_2_POWERED.
     */
    public static final NpcDef TAMAGAMI_2 = NpcDef.builder("npc_tamagami_2")
    .model("npc_tamagami_2").texture("npc_tamagami_2").hp(6500).melee(185).ki(180).size(1.0f, 3.50f).aiTier(3).scaleVal(1.5f)
    .mainHand("zenkaismp:tamagami_trident")
    .aura(0xFFFFFF).kiBlastSpeed(1.5f).evade(60).wildSense(120)
    .kiSkill("KI_SMALL", 60, 1.4f, 0xE6F7FF, 0x4FC3F7)
    .kiSkill("GENERIC_KI_WAVE", 300, 1.6f, 0xE6F7FF, 0x4FC3F7)
    .combos(150, "BASIC", "AIR").transformsInto("npc_tamagami_2_powered").build();

    /**
     * Reuses model "npc_tamagami_2".
     */
    public static final NpcDef TAMAGAMI_2_POWERED = NpcDef.builder("npc_tamagami_2_powered")
    .texture("npc_tamagami_2_powered").hp(7500).melee(215).ki(210).size(1.0f, 3.50f).aiTier(3).model("npc_tamagami_2").scaleVal(1.5f)
    .mainHand("zenkaismp:tamagami_trident")
    .aura(0xFF8C1A).kiBlastSpeed(1.9f).evade(45).wildSense(90).zanzoken(250).attackSpeed(6.5f).outline(0x7FD4FF, 0x2F6BFF, 3.0f)
    .kiSkill("KI_SMALL", 40, 1.6f, 0xFFE0B3, 0xFF8C1A)
    .kiSkill("GENERIC_KI_WAVE", 200, 1.9f, 0xFFE0B3, 0xFF8C1A)
    .combos(100, "BASIC", "AIR").build();

    /**
     * Hammer holder with knockbackResist(0.4).
     */
    public static final NpcDef TAMAGAMI_3 = NpcDef.builder("npc_tamagami_3")
    .model("npc_tamagami_3").texture("npc_tamagami_3").hp(6000).melee(175).ki(170).size(1.1f, 3.10f).knockbackResist(0.4).aiTier(3)
    .scaleVal(1.5f).mainHand("zenkaismp:tamagami_hammer")
    .aura(0xFFFFFF).kiBlastSpeed(1.5f).evade(50).wildSense(110)
    .kiSkill("KI_VOLLEY", 200, 1.5f, 0xE6F7FF, 0x4FC3F7)
    .kiSkill("GENERIC_KI_WAVE", 320, 1.8f, 0xE6F7FF, 0x4FC3F7)
    .combos(140, "BASIC", "AIR", "KI_CHARGE_ATTACK").transformsInto("npc_tamagami_3_powered").build();

    /**
     * Transform target for TAMAGAMI_3.
     */
    public static final NpcDef TAMAGAMI_3_POWERED = NpcDef.builder("npc_tamagami_3_powered")
    .texture("npc_tamagami_3_powered").hp(7000).melee(205).ki(200).size(1.1f, 3.10f).knockbackResist(0.4).aiTier(3).model("npc_tamagami_3")
    .scaleVal(1.5f).mainHand("zenkaismp:tamagami_hammer")
    .aura(0xFF8C1A).kiBlastSpeed(1.9f).evade(40).wildSense(80).zanzoken(250).attackSpeed(6.5f).outline(0xFF9A2E, 0xB84A00, 3.0f)
    .kiSkill("KI_VOLLEY", 130, 1.7f, 0xFFE0B3, 0xFF8C1A)
    .kiSkill("GENERIC_KI_WAVE", 220, 2.0f, 0xFFE0B3, 0xFF8C1A)
    .combos(90, "BASIC", "AIR", "KI_CHARGE_ATTACK").build();

    /**
     * A separate boss type that reuses TAMAGAMI_3's model and texture and puts the powered form in
     * form2 instead of using transformsInto. boss() selects ZenkaiBossEntity::new.
     */
    public static final NpcDef TAMAGAMI_3_BOSS = NpcDef.builder("npc_tamagami_3_boss")
    .model("npc_tamagami_3").texture("npc_tamagami_3").form2("npc_tamagami_3", "npc_tamagami_3_powered", null)
    .hp(6000).melee(175).ki(170).size(1.1f, 3.10f).trackingRange(16).knockbackResist(1.0f).aiTier(3).boss()
    .mainHand("zenkaismp:tamagami_hammer")
    .aura(0xFFFFFF).kiBlastSpeed(1.6f).wildSense(110).outline(0xFF9A2E, 0xB84A00, 3.0f)
    .kiSkill("KI_VOLLEY", 200, 1.5f, 0xE6F7FF, 0x4FC3F7)
    .kiSkill("GENERIC_KI_WAVE", 320, 1.8f, 0xE6F7FF, 0x4FC3F7)
    .combos(140, "BASIC", "AIR", "KI_CHARGE_ATTACK").build();

    /**
     * Same pattern as TAMAGAMI_3_BOSS for the trident NPC.
     */
    public static final NpcDef TAMAGAMI_2_BOSS = NpcDef.builder("npc_tamagami_2_boss")
    .model("npc_tamagami_2").texture("npc_tamagami_2").form2("npc_tamagami_2", "npc_tamagami_2_powered", null)
    .hp(6500).melee(185).ki(180).size(1.0f, 3.50f).trackingRange(16).knockbackResist(1.0f).aiTier(3).boss()
    .mainHand("zenkaismp:tamagami_trident")
    .aura(0xFFFFFF).kiBlastSpeed(1.6f).wildSense(120).outline(0x7FD4FF, 0x2F6BFF, 3.0f)
    .kiSkill("KI_SMALL", 60, 1.4f, 0xE6F7FF, 0x4FC3F7)
    .kiSkill("GENERIC_KI_WAVE", 300, 1.6f, 0xE6F7FF, 0x4FC3F7)
    .combos(150, "BASIC", "AIR").build();

    /**
     * Same pattern for the sword NPC.
     */
    public static final NpcDef TAMAGAMI_1_BOSS = NpcDef.builder("npc_tamagami_1_boss")
    .model("npc_tamagami_1").texture("npc_tamagami_1").form2("npc_tamagami_1", "npc_tamagami_1_powered", null)
    .hp(7000).melee(200).ki(190).size(1.0f, 3.50f).trackingRange(16).knockbackResist(1.0f).aiTier(3).boss()
    .mainHand("zenkaismp:tamagami_sword")
    .aura(0xFFFFFF).kiBlastSpeed(1.6f).wildSense(130).outline(0xFF3030, 0x8A0000, 3.0f)
    .kiSkill("KI_SMALL", 60, 1.3f, 0xE6F7FF, 0x4FC3F7)
    .kiSkill("KI_VOLLEY", 200, 1.3f, 0xE6F7FF, 0x4FC3F7)
    .combos(150, "BASIC", "AIR").build();

    /**
     * form2 uses the "npc_gomah_third_eye" names, but this def sets no kind. Even if it did,
     * boss() is checked first in registerType, so this type is always built by
     * ZenkaiBossEntity::new.
     */
    public static final NpcDef GOMAH_BOSS = NpcDef.builder("npc_gomah_boss")
    .model("npc_gomah_mini").texture("npc_gomah_mini").form2("npc_gomah_third_eye", "npc_gomah_third_eye", null).dbzStyle2(2)
    .hp(12000).melee(280).ki(300).speed(0.3).followRange(64)
    .size(0.6f, 1.80f).trackingRange(32).knockbackResist(1.0f).canFly(true)
    .aiTier(3).boss()
    .aura(0xE0245E).kiBlastSpeed(1.6f).wildSense(140)
    .kiSkill("KI_SMALL", 60, 1.3f, 0xFFD6E0, 0xE0245E)
    .kiSkill("KI_VOLLEY", 200, 1.3f, 0xFFD6E0, 0xE0245E)
    .kiSkill("GENERIC_KI_WAVE", 320, 1.5f, 0xFFD6E0, 0xE0245E)
    .kiSkill("KI_AIR_VOLLEY", 300, 1.0f, 0xFFD6E0, 0xE0245E)
    .kiSkill("KI_BARRIER", 300, 1.8f, 0xFF4A4A, 0xD10000)
    .combos(150, "BASIC", "AIR", "KI_CHARGE_ATTACK").build();

    /**
     * Fixes which defs are registered and in what order. List.of throws NullPointerException on a
     * null element, so every constant listed must be declared above this field, or class
     * initialisation fails. A def left out of this list is built but never registered or found by
     * defOf.
     */
    public static final List<NpcDef> NPCS = List.of(
            CC_ROBOT,
            TAO_PAI_PAI, GENERAL_WHITE, GENERAL_BLUE, MAGETTA, BEAR_THIEF,
            BORA, MASTER_ROSHI, MASTER_ROSHI_MAX, MASTER_ROSHI_SHIRTLESS, OOLONG,
            PUAR, TIGER_BANDIT, UPA, YAJIROBE, YAMCHA_DESERT,
            YAMCHA_TOURNAMENT, SPIKE_DEVIL, BABA, GRANDPA_GOHAN, MUMMY,
            VAMPIRE, CYMBAL, DRUM, KING_PICCOLO, KING_PICCOLO_YOUNG,
            PIANO, TAMBOURINE,
            MAI, MAI_MECHA, PILAF, PILAF_MECHA, PILAF_MECHA_COMBINED,
            SHU, SHU_MECHA, ANDROID_8, BUYON, COLONEL_SILVER,
            COLONEL_VIOLET, COMMANDER_RED, LAUNCH, METALLITRON, TAO_CYBORG,
            NINJA_MURASAKI, OFFICER_BLACK, OFFICER_BLACK_MECHA, RR_BAZOOKA, RR_GUNNER,
            BACTERIAN, CHIAOTZU, CHIAOTZU_CAPE, GIRAN, JACKIE_CHUN,
            JACKIE_CHUN_MAX, JACKIE_CHUN_SHIRTLESS, KING_CHAPPA, MAN_WOLF, MASTER_SHEN,
            NAM, PAMPUT, TIEN, TIEN_CAPE, ANNOUNCER,
            PICCOLO_GIANT, SHEN, CELL_MAX, OMEGA_SHENRON, BROLY, BILLS, WHIS,
            BROLY_SUPER, TURLES, BUU, HATCHIYACK,
            HELL_FIGHTER_17, ANDROID_17_GT, SUPER_17,
            SUPER_BABY_2, BABY_GOLDEN_OOZARU,
            HAZE_SHENRON, RAGE_SHENRON, SUPER_RAGE_SHENRON,
            PRINCESS_OTO, OCEANUS_SHENRON, NATURON_SHENRON, SUPER_NATURON_SHENRON, NATURON_SHENRON_TRUE,
            LEDGIC, MUTCHY_MUTCHY, MUTCHY, LUUD, LUUD_FULL, MACHINE_MUTANT,
            BIZU, RIBET, NATT, NEZI, SIGMA, RILLDO, META_RILLDO, HYPER_META_RILLDO,
            BABY_LARVA, TRUNKS_POSSESSED, BABY_BOY, GOTEN_POSSESSED, GOHAN_POSSESSED,
            BABY_VEGETA, SUPER_BABY_1, NUOVA_SHENRON, EIS_SHENRON, OMEGA_SHENRON_FULL, GOKU_GOD,
            GOKU_DAIMA, GOKU_DAIMA_SSJ, GOKU_DAIMA_SSJ2, GOKU_DAIMA_SSJ3, GOKU_DAIMA_SSJ4,
            GOKU_MINI, GOKU_MINI_SSJ, GOKU_MINI_SSJ2, GOKU_MINI_SSJ3, GOKU_MINI_SSJ4,
            VEGETA_DAIMA, VEGETA_DAIMA_SSJ, VEGETA_DAIMA_SSJ2, VEGETA_DAIMA_SSJ3,
            VEGETA_MINI, VEGETA_MINI_SSJ, VEGETA_MINI_SSJ2, VEGETA_MINI_SSJ3,
            GLORIO, GOMAH_MINI, GOMAH_THIRD_EYE, GOMAH_SOLDIER_1, GOMAH_SOLDIER_2,
            MAJIN_DUU, MAJIN_KUU,
            TAMAGAMI_1, TAMAGAMI_1_POWERED, TAMAGAMI_2, TAMAGAMI_2_POWERED, TAMAGAMI_3, TAMAGAMI_3_POWERED,
            TAMAGAMI_3_BOSS, TAMAGAMI_2_BOSS, TAMAGAMI_1_BOSS,
            GOMAH_BOSS
    );

    /**
     * Deferred register for the "zenkaismp" namespace. It must be initialised before the static
     * block below, because registerType calls ENTITY_TYPES.register during class initialisation.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zenkaismp");

    /** Path -> tipo registrado. LinkedHashMap: mesma ordem da tabela. */
    public static final Map<String, RegistryObject<EntityType<ZenkaiNpcEntity>>> TYPES = new LinkedHashMap<>();

    /**
     * Path to def, read by defOf. It is a plain HashMap because order does not matter here; a
     * repeated path would keep the later def.
     */
    private static final Map<String, NpcDef> DEFS_BY_PATH = new HashMap<>();
    static {
        // Fills the lookup map before registration. Both loops walk NPCS, so the two maps always
        // hold the same set of paths.
        for (NpcDef d : NPCS) DEFS_BY_PATH.put(d.path(), d);
        // Registers each def in list order and stores the deferred result under its path. This
        // runs during class initialisation, so the entries are already queued before
        // register(modEventBus) executes its body.
        for (NpcDef def : NPCS) TYPES.put(def.path(), registerType(def));
    }

    /**
     * Registers a supplier, not a built type, so the EntityType is created only when Forge fires
     * the entity registry event, and def values are read at that moment.
     */
    private static RegistryObject<EntityType<ZenkaiNpcEntity>> registerType(NpcDef def) {
        // Picks the constructor in priority order: boss first, then kind "gomah_gigante", then the
        // plain entity. Example: WHIS is peaceful but calls boss(), so it gets ZenkaiBossEntity;
        // GOMAH_THIRD_EYE is not a boss and has that kind, so it gets GomahGiganteEntity.
        EntityType.EntityFactory<ZenkaiNpcEntity> factory = def.boss() ? ZenkaiBossEntity::new
                : "gomah_gigante".equals(def.kind()) ? GomahGiganteEntity::new
                : ZenkaiNpcEntity::new;
        // The builder is created with the chosen factory and MobCategory.MONSTER, sized from
        // def.width() and def.height(), given def.trackingRange(), and finished with the full
        // "zenkaismp:path" string. Every NPC, peaceful ones included, is registered in the MONSTER
        // category.
        return ENTITY_TYPES.register(def.path(), () -> EntityType.Builder
                .<ZenkaiNpcEntity>m_20704_(factory, MobCategory.MONSTER)
                .m_20699_(def.width(), def.height())
                .setTrackingRange(def.trackingRange())
                .m_20712_(new ResourceLocation("zenkaismp", def.path()).toString()));
    }

    /** Acha a ficha pelo tipo registrado; null se o tipo nao tiver chave. */
    public static NpcDef defOf(EntityType<?> type) {
        // The registry returns null for a type it does not know, so the null check below covers
        // types from outside any registry.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // DEFS_BY_PATH is keyed by the bare path, so the string m_135815_ returns from the key
        // must equal a def path to match; otherwise the result is null.
        return key == null ? null : DEFS_BY_PATH.get(key.m_135815_());
    }

    /**
     * Must be called with the mod event bus during mod construction. Calling it also triggers
     * class initialisation, which queues every entity type before the deferred register attaches
     * itself to the bus.
     */
    public static void register(IEventBus modEventBus) {
        // Attaching the deferred register lets Forge run the suppliers queued by registerType.
        ENTITY_TYPES.register(modEventBus);
        // Attributes are added from the mod bus event. Without this listener the registered types
        // would have no attribute map.
        modEventBus.addListener(ZenkaiNpcs::onCreateAttributes);
    }

    /**
     * Runs once per attribute creation event. Besides supplying attributes, it checks the table,
     * logging an error per bad field while still registering the NPC.
     */
    private static void onCreateAttributes(EntityAttributeCreationEvent event) {
        // Walks NPCS rather than TYPES, but both come from the same list, so the order and set of
        // paths match.
        for (NpcDef def : NPCS) {
            // Looks up by path. Null can occur only if a def's path never reached TYPES, which the
            // static block rules out for listed defs.
            RegistryObject<EntityType<ZenkaiNpcEntity>> type = TYPES.get(def.path());
            // Skips a type that is not yet present, rather than throwing from type.get(), so one
            // missing registration does not stop attributes for the rest.
            if (type == null || !type.isPresent()) continue;
            // Attributes come from ZenkaiNpcEntity.createAttributes(def) for every NPC, even when
            // the type was built by the boss or Gomah factory.
            event.put(type.get(), ZenkaiNpcEntity.createAttributes(def).m_22265_());
            // Erro de tabela -> grita ja, nomeando a linha, em vez de o NPC so nao atirar sem explicacao.
            for (NpcDef.KiSkillDef s : def.kiSkills()) {
                // A name that kiSkillType cannot resolve returns null here; the log names both the
                // path and the bad skill so the table entry can be found.
                if (ZenkaiNpcEntity.kiSkillType(s.type()) == null) {
                    // The message says only that this NPC will not shoot that skill; the def and
                    // its type stay registered.
                    ZenkaiCore.LOGGER.error(
                            "[NPCs] {}: skill de ki desconhecida '{}' — esse NPC não vai atirar. Nomes válidos são os do enum DBSagasEntity.KiSkillType.",
                            def.path(), s.type());
                }
            }
            // Each combo name is checked separately. For example, GOMAH_THIRD_EYE has three names;
            // if one were unknown, only that one would be logged.
            for (String c : def.combos()) {
                // comboType returning null means the name is not a known combo.
                if (ZenkaiNpcEntity.comboType(c) == null) {
                    // Logged at error level so a typo shows in the log instead of the move
                    // silently never firing.
                    ZenkaiCore.LOGGER.error(
                            "[NPCs] {}: combo desconhecido '{}' — esse golpe não vai sair. Nomes válidos são os do enum DBSagasEntity.ComboType.",
                            def.path(), c);
                }
            }
            // Checagens de integridade: transformacao, item da mao e tipo especial.
            if (def.transformsInto() != null && !TYPES.containsKey(def.transformsInto())) {
                // The message notes that a missing target would leave the NPC stuck in its
                // transform animation.
                ZenkaiCore.LOGGER.error(
                        "[NPCs] {}: transformsInto aponta pra '{}', que não existe na tabela — o NPC travaria na animação de transformação. Corrija o path.",
                        def.path(), def.transformsInto());
            }
            // A null mainHand means no item is wanted and is not checked. Otherwise the string is
            // made into a ResourceLocation and looked up in the item registry, so the namespace is
            // part of the match.
            if (def.mainHand() != null
                    && !ForgeRegistries.ITEMS.containsKey(new ResourceLocation(def.mainHand()))) {
                // The NPC is still registered; it just fights empty-handed.
                ZenkaiCore.LOGGER.error(
                        "[NPCs] {}: item da mão '{}' não existe — o NPC luta de mão vazia.",
                        def.path(), def.mainHand());
            }
            // Only "gomah_gigante" counts as a known kind, mirroring the factory choice in
            // registerType. Any other non-null kind is logged, and that NPC gets the ordinary or
            // boss constructor.
            if (def.kind() != null && !"gomah_gigante".equals(def.kind())) {
                // The message says the NPC is born as a common NPC, which matches registerType for
                // non-boss defs; a boss def with an unknown kind would still get ZenkaiBossEntity.
                ZenkaiCore.LOGGER.error(
                        "[NPCs] {}: tipo especial '{}' desconhecido — nasce como NPC comum.",
                        def.path(), def.kind());
            }
        }
        // Counts NPCS.size(), not the types that received attributes, so entries skipped by the
        // isPresent check are still included in this number.
        ZenkaiCore.LOGGER.info(
                "[NPCs] {} NPC(s) proprio(s) registrado(s) em {}:*", NPCS.size(), "zenkaismp");
    }
}
