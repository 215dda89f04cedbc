package com.brarato.yggdrasilremake.client.zenkai.render;

import com.brarato.yggdrasilremake.common.zenkai.npcs.NpcDef;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

/**
 * Item na mão dos NPCs do Zenkai: desenha o item de {@code NpcDef.mainHand} (id de item, ex.
 * {@code "minecraft:iron_sword"}) no osso {@code right_hand_item} do modelo. Substitui a camada
 * de item do DMZ, que lê a mão da entidade.
 */
public class NpcItemNaMaoLayer<T extends ZenkaiNpcEntity> extends GeoRenderLayer<T> {

    private static final String OSSO = "right_hand_item";

    /** id do item → pilha pronta (vazia quando o id não existe). */
    private static final Map<String, ItemStack> PILHAS = new ConcurrentHashMap<>();

    public NpcItemNaMaoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack, T npc, GeoBone bone, RenderType renderType,
                              MultiBufferSource buffer, VertexConsumer vertices, float partialTick,
                              int light, int overlay) {
        if (!OSSO.equals(bone.getName())) return;
        NpcDef def = ZenkaiNpcs.defOf(npc.m_6095_());
        if (def == null || def.mainHand() == null) return;
        ItemStack pilha = PILHAS.computeIfAbsent(def.mainHand(), NpcItemNaMaoLayer::pilha);
        if (pilha.m_41619_()) return;
        poseStack.m_85836_();
        try {
            RenderUtils.translateToPivotPoint(poseStack, bone);
            Minecraft.m_91087_().m_91291_().m_269128_(pilha, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    light, OverlayTexture.f_118083_, poseStack, buffer, npc.m_9236_(), npc.m_19879_());
        } finally {
            poseStack.m_85849_();
        }
        // Volta o buffer para o tipo da camada depois do item.
        buffer.m_6299_(renderType);
    }

    private static ItemStack pilha(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
