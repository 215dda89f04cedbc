/*
 * Armor item that swaps the vanilla armor model for NbArmorModel layers and builds a per-piece
 * texture path from a texture id, optionally adding pressurized tooltip lines. On the client, the
 * extension gives the renderer a cached inner model for the leg slot and a cached outer model for
 * every other slot. getArmorTexture and suffix pick the PNG for the slot, and the tooltip reads
 * spaceSealed together with the item's own slot.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import com.brarato.yggdrasilremake.client.zenkai.armor.NbArmorModel;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

/**
 * An armor item rendered with the custom {@link NbArmorModel} instead of the vanilla humanoid armor model,
 * textured by {@code zenkaismp:textures/armor/{id}_{piece}.png}.
 */
public class ZenkaiNbArmorItem extends ArmorItem {

    /**
     * Prefix of every texture file name; for example, bulma11 gives bulma11_head.png.
     */
    private final String textureId;
    /**
     * Whether the piece is pressurized; shown in the tooltip. Default off.
     */
    private final boolean spaceSealed;

    /**
     * Defaults spaceSealed to false, so these pieces show no pressurized lines.
     */
    public ZenkaiNbArmorItem(ArmorMaterial material, Type type, Properties props, String textureId) {
        this(material, type, props, textureId, false);
    }

    public ZenkaiNbArmorItem(ArmorMaterial material, Type type, Properties props,
                             String textureId, boolean spaceSealed) {
        super(material, type, props);
        this.textureId = textureId;
        this.spaceSealed = spaceSealed;
    }

    public String getTextureId() {
        return textureId;
    }

    public boolean isSpaceSealed() {
        return spaceSealed;
    }

    /** Space-sealed pieces read as pressurized; the chest piece also mentions flight. */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        // When m_40402_() is HEAD the piece gets the helmet key, and every other piece gets the
        // suit key; a CHEST piece also adds the flight key, so bulma11_chest shows the suit and
        // flight lines. These lines go in before super, so they sit above the inherited ones.
        if (spaceSealed) {
            tooltip.add(Component.m_237115_(m_40402_() == EquipmentSlot.HEAD
                    ? "tooltip.zenkaismp.pressurized.helmet" : "tooltip.zenkaismp.pressurized.suit"));
            if (m_40402_() == EquipmentSlot.CHEST) {
                tooltip.add(Component.m_237115_("tooltip.zenkaismp.pressurized.flight"));
            }
        }
        super.m_7373_(stack, level, tooltip, flag);
    }

    /** Per-slot custom texture. */
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // For example, textureId bulma11 on the FEET slot gives
        // zenkaismp:textures/armor/bulma11_boots.png; the stack, entity and type arguments do not
        // change the result.
        return "zenkaismp:textures/armor/" + textureId + "_" + suffix(slot) + ".png";
    }

    private static String suffix(EquipmentSlot slot) {
        // The suffixes match the suit piece names, one file per piece; CHEST and any other slot,
        // such as the hand slots, fall to chest.
        return switch (slot) {
            case HEAD -> "head";
            case LEGS -> "legs";
            case FEET -> "boots";
            default -> "chest";
        };
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // One extension object per item instance, so each armor piece caches its own two models.
        consumer.accept(new IClientItemExtensions() {
            private HumanoidModel<?> outer;
            private HumanoidModel<?> inner;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                                          HumanoidModel<?> original) {
                // Leggings use the inner layer and every other slot uses the outer one. Each model
                // is baked on its first request and reused after that, and the original model
                // passed in is ignored.
                if (slot == EquipmentSlot.LEGS) {
                    if (inner == null) inner = bake(NbArmorModel.INNER);
                    return inner;
                }
                if (outer == null) outer = bake(NbArmorModel.OUTER);
                return outer;
            }

            private HumanoidModel<?> bake(ModelLayerLocation layer) {
                // Reaches the layer through the Minecraft client instance, so this can run only on
                // the client.
                return new NbArmorModel(Minecraft.m_91087_().m_167973_().m_171103_(layer));
            }
        });
    }
}
