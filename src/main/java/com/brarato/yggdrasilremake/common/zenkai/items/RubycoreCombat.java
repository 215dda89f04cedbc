/*
 * Plays a slash sound and spawns a short-lived, enlarged item display in front of the player when
 * they attack an entity or left-click a block with the main hand. This only happens if the held
 * item is the Rubycore sword or a present crate sword. COMBOS keys a per-player record by UUID: it
 * drops clicks that come less than 300 ms apart and cycles the display's Z tilt through three
 * angles while clicks stay within two seconds. Each spawned display goes into ACTIVE with an
 * expiry game time, and the end-of-tick handler discards the displays whose time has passed.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Quaternionf;

/**
 * Slash visual de ataque da Rubycore Sword e das Crate Swords.
 *
 * Som + um item display à frente do jogador, com combo de 3 ângulos
 * diferentes e vida curta.
 */
public final class RubycoreCombat {

    private RubycoreCombat() {}

    /**
     * idx is the angle index (0 to 2) of the last accepted slash, and lastMs is its wall-clock
     * time, used for both the throttle and the combo window.
     */
    private record Combo(int idx, long lastMs) {}
    private static final Map<UUID, Combo> COMBOS = new ConcurrentHashMap<>();

    /** Janela pra continuar o combo. */
    private static final long COMBO_WINDOW_MS = 2000L;
    /** Anti-spam entre cliques. */
    private static final long MIN_SLASH_INTERVAL_MS = 300L;

    /** Vida do slash visível. ~7 ticks ≈ 0.35s. */
    private static final int SLASH_LIFE_TICKS = 7;

    /**
     * The level is kept with the UUID because the entity is looked up in that level and expiry is
     * measured in that level's game time, not wall-clock time.
     */
    private record ActiveSlash(ServerLevel level, UUID id, long expireAtGameTime) {}
    /**
     * This is a plain ArrayList, so every read and write goes through synchronized (ACTIVE).
     */
    private static final List<ActiveSlash> ACTIVE = new ArrayList<>();

    /** Slash custom correspondente à espada que o jogador está segurando,
     *  ou null se não tiver uma espada com slash registado. */
    private static String slashFor(ServerPlayer player) {
        ItemStack held = SwungItem.of(player);
        // Rubycore Sword tem o slash dela.
        if (ZenkaiItems.RUBYCORE_SWORD.isPresent()
                && held.m_150930_(ZenkaiItems.RUBYCORE_SWORD.get())) {
            // Both matches return the same id, which spawnSlash turns into the item id
            // "zenkaismp:rubycore_slash".
            return "rubycore_slash";
        }
        // Crate Sword (e variantes) também mostram o slash da Rubycore.
        for (Map.Entry<String, RegistryObject<Item>> e : ZenkaiItems.CRATE_SWORDS.entrySet()) {
            // Absent registry entries are skipped so get() is only called on present ones.
            if (e.getValue().isPresent() && held.m_150930_(e.getValue().get())) {
                return "rubycore_slash";
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Only the server side continues, and the ServerPlayer pattern below also needs it.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        String slash = slashFor(player);
        if (slash == null) return;
        // true marks a real hit so the impact sound also plays.
        doSlash(player, true, slash);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // Only main-hand block clicks produce a slash.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        String slash = slashFor(player);
        if (slash == null) return;
        // false means a block click, which gets the swing sound but no impact sound.
        doSlash(player, false, slash);
    }

    private static void doSlash(ServerPlayer player, boolean hitEntity, String slashId) {
        long now = System.currentTimeMillis();
        Combo cur = COMBOS.get(player.m_20148_());
        // A click 250 ms after the last accepted slash returns here without updating the record,
        // so the throttle and the window both count from the last accepted slash.
        if (cur != null && now - cur.lastMs() < MIN_SLASH_INTERVAL_MS) return;
        // For example, previous idx 2 and a click 1500 ms later gives (2+1)%3 = 0, previous idx 0
        // and a click 800 ms later gives 1, and any click after more than 2000 ms restarts at 0.
        int idx = (cur != null && (now - cur.lastMs()) <= COMBO_WINDOW_MS)
                ? (cur.idx() + 1) % 3   // combo de 3 ângulos diferentes
                : 0;
        COMBOS.put(player.m_20148_(), new Combo(idx, now));

        ServerLevel level = player.m_284548_();

        // === Som ===
        // Pitch variável 0.7-1.0.
        float pitch = 0.7f + player.m_217043_().m_188501_() * 0.3f;
        if (ZenkaiItems.SND_RUBYCORE_SLASH.isPresent()) {
            // A null player argument sends the sound to everyone nearby, the attacker included.
            level.m_5594_(null, player.m_20183_(), ZenkaiItems.SND_RUBYCORE_SLASH.get(),
                    SoundSource.PLAYERS, 1.0f, pitch);
        }
        if (hitEntity && ZenkaiItems.SND_RUBYCORE_SLASH_HIT.isPresent()) {
            // Som de impacto só quando acerta entidade (clique em bloco não "acerta" nada).
            level.m_5594_(null, player.m_20183_(), ZenkaiItems.SND_RUBYCORE_SLASH_HIT.get(),
                    SoundSource.PLAYERS, 0.9f, pitch);
        }

        spawnSlash(level, player, idx, slashId);
    }

    private static void spawnSlash(ServerLevel level, ServerPlayer player, int idx,
                                   String slashId) {
        // If creation fails, the sound has already played but nothing is spawned or tracked.
        Display.ItemDisplay slash = EntityType.f_268643_.m_20615_(level);
        if (slash == null) return;

        // === Posição: 1.9 blocos à frente dos olhos, 0.3 abaixo ===
        Vec3 look = player.m_20154_();
        Vec3 pos = player.m_146892_()
                .m_82549_(look.m_82490_(1.9))
                .m_82492_(0, 0.3, 0);

        // The entity keeps zero yaw and pitch because the billboard mode and the transformation's
        // rotation set how it looks.
        float yaw = 0.0f;
        float pitch = 0.0f;

        slash.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch);

        // === NBT do display ===
        CompoundTag tag = slash.m_20240_(new CompoundTag());

        CompoundTag itemTag = new CompoundTag();
        // Item-stack NBT with an id and a byte Count of 1.
        itemTag.m_128359_("id", "zenkaismp:" + slashId);
        itemTag.m_128344_("Count", (byte) 1);
        tag.m_128365_("item", itemTag);

        tag.m_128359_("item_display", "none");
        // "center" billboarding turns the display toward the viewer, so the Z rotation below is
        // what tilts the slash on screen.
        tag.m_128359_("billboard", "center");

        // === TRANSFORMATION ===
        // Rotação Z varia por combo pra alternar entre 3 ângulos:
        // 0 → 45°
        // 1 → -45°
        // 2 → 90°
        float angleZ = switch (idx) {
            case 0 -> 45.0f;
            case 1 -> -45.0f;
            default -> 90.0f;
        };

        // At 45°, this quaternion is x=0, y=0, z≈0.383, w≈0.924.
        Quaternionf leftQ = new Quaternionf().rotateZ((float) Math.toRadians(angleZ));

        CompoundTag trf = new CompoundTag();
        trf.m_128365_("translation", floats(0, 0, 0));
        trf.m_128365_("left_rotation", floats(leftQ.x, leftQ.y, leftQ.z, leftQ.w));
        // The right rotation is the identity quaternion, and the scale is a uniform 3.2 in every
        // axis.
        trf.m_128365_("right_rotation", floats(0, 0, 0, 1));
        trf.m_128365_("scale", floats(3.2f, 3.2f, 3.2f));
        tag.m_128365_("transformation", trf);

        CompoundTag brightness = new CompoundTag();
        // Full sky and block light keep the slash bright in dark places.
        brightness.m_128405_("sky", 15);
        brightness.m_128405_("block", 15);
        tag.m_128365_("brightness", brightness);

        // The edited tag is loaded back before the entity is added to the level, so it spawns with
        // these settings.
        slash.m_20258_(tag);
        level.m_7967_(slash);

        synchronized (ACTIVE) {
            // A slash spawned at game time 1000 expires at 1007 and is removed at the end of the
            // first tick whose time is 1007 or more.
            ACTIVE.add(new ActiveSlash(level, slash.m_20148_(),
                    level.m_46467_() + SLASH_LIFE_TICKS));
        }
    }

    private static ListTag floats(float... vals) {
        ListTag list = new ListTag();
        for (float v : vals) list.add(FloatTag.m_128566_(v));
        return list;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each tick is processed once.
        if (event.phase != TickEvent.Phase.END) return;
        synchronized (ACTIVE) {
            if (ACTIVE.isEmpty()) return;
            Iterator<ActiveSlash> it = ACTIVE.iterator();
            while (it.hasNext()) {
                ActiveSlash s = it.next();
                if (s.level().m_46467_() >= s.expireAtGameTime()) {
                    // The lookup can return null if the entity is already gone, and the entry is
                    // removed either way.
                    Entity e = s.level().m_8791_(s.id());
                    if (e != null) e.m_146870_();
                    it.remove();
                }
            }
        }
    }
}
