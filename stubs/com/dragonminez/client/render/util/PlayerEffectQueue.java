// Stand-in for DragonMineZ's com.dragonminez.client.render.util.PlayerEffectQueue (queues per-frame effects; drawing is a no-op).
package com.dragonminez.client.render.util;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.player.Player;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public class PlayerEffectQueue {
    public record AuraRenderEntry(Player player, BakedGeoModel model, PoseStack pose, float partialTick, int packedLight) { }

    public static class KiRenderTask {
        public final Object entity;

        public KiRenderTask(Object entity) {
            this.entity = entity;
        }

        public void render(com.mojang.blaze3d.vertex.PoseStack pose, org.joml.Matrix4f projection) { }
    }

    private static final List<AuraRenderEntry> AURAS = new ArrayList<>();
    private static final List<AuraRenderEntry> SPARKS = new ArrayList<>();
    private static final List<AuraRenderEntry> FIRST_PERSON_AURAS = new ArrayList<>();
    private static final List<KiRenderTask> KI_ATTACKS = new ArrayList<>();

    public static void addAura(Player player, BakedGeoModel model, PoseStack pose, float partialTick, int packedLight) {
        AURAS.add(new AuraRenderEntry(player, model, pose, partialTick, packedLight));
    }

    public static void addSpark(Player player, BakedGeoModel model, PoseStack pose, float partialTick, int packedLight) {
        SPARKS.add(new AuraRenderEntry(player, model, pose, partialTick, packedLight));
    }

    public static void addFirstPersonAura(Player player, BakedGeoModel model, PoseStack pose, float partialTick, int packedLight) {
        FIRST_PERSON_AURAS.add(new AuraRenderEntry(player, model, pose, partialTick, packedLight));
    }

    public static void addKiAttack(KiRenderTask task) { KI_ATTACKS.add(task); }
    public static void addWeapon() { }
    public static void addEntityEffect() { }

    public static List<AuraRenderEntry> getAndClearFirstPersonAuras() { List<AuraRenderEntry> l = new ArrayList<>(FIRST_PERSON_AURAS); FIRST_PERSON_AURAS.clear(); return l; }
    public static List<KiRenderTask> getAndClearKiAttacks() { List<KiRenderTask> l = new ArrayList<>(KI_ATTACKS); KI_ATTACKS.clear(); return l; }
}
