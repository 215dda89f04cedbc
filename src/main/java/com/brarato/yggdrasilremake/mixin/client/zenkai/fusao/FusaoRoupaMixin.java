package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.render.compat.CosmeticArmorCompat;
import com.dragonminez.common.init.MainItems;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;

import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Durante a fusao, a roupa cosmetica vira a armadura da fusao. Com Potara,
 * as pecas podem vir mescladas das dos dois jogadores.
 */
@Mixin(value = CosmeticArmorCompat.class, remap = false)
public abstract class FusaoRoupaMixin {

    /** Guarda da chamada a si mesmo: evita recursao ao ler a peca propria. */
    @Unique
    private static boolean zenkaifusao$proprio = false;

    /**
     * Reports loaded whenever the fusion outfit is on screen; otherwise the original result
     * stands.
     */
    @Inject(method = "isLoaded", at = @At("HEAD"), cancellable = true, require = 0)
    private static void zenkaifusao$haRoupa(CallbackInfoReturnable<Boolean> cir) {
        if (ClientFusao.roupaNaTela()) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getCosmeticStack(Lnet/minecraft/world/entity/player/Player;"
            + "Lnet/minecraft/world/entity/EquipmentSlot;)"
            + "Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private static void zenkaifusao$roupa(Player player, EquipmentSlot slot, CallbackInfoReturnable<ItemStack> cir) {
        // Set only while doLider reads the player's own piece; returning lets the original answer
        // that inner call.
        if (zenkaifusao$proprio) return;
        FusaoLook look = ClientFusao.look(player);
        if (look == null || look.roupa().isEmpty()) return;
        ArmorItem.Type tipo = null;
        switch (slot) {
            case CHEST -> tipo = ArmorItem.Type.CHESTPLATE;
            case LEGS -> tipo = ArmorItem.Type.LEGGINGS;
            case FEET -> tipo = ArmorItem.Type.BOOTS;
            default -> { }
        }
        // Head and hand slots keep their original cosmetic stack.
        if (tipo == null) return;
        // Com Potara, tenta primeiro a peca mesclada dos dois jogadores.
        if (look.potara()) {
            ItemStack mesclada = zenkaifusao$mesclada(player, slot, look);
            if (mesclada != null) {
                cir.setReturnValue(mesclada);
                return;
            }
        }
        // "ve" selects the Vegetto set; any other non-empty value selects Gogeta.
        Map<ArmorItem.Type, RegistryObject<Item>> set = "ve".equals(look.roupa()) ? MainItems.VEGETTO_ARMOR : MainItems.GOGETA_ARMOR;
        RegistryObject<Item> item = set.get(tipo);
        // A missing registry entry leaves the original stack in place.
        if (item != null && item.isPresent()) {
            cir.setReturnValue(new ItemStack(item.get()));
        }
    }

    /**
     * A peca da mescla: botas (e o peito, quando o osso eh de braco) vem
     * primeiro do outro jogador; o resto, do lider. Pernas so vem do lider.
     * Devolve null quando nenhum dos dois tem peca.
     */
    @Unique
    private static ItemStack zenkaifusao$mesclada(Player player, EquipmentSlot slot, FusaoLook look) {
        // A null bone counts as empty, so the chest then comes from the leader first.
        String osso = ClientFusao.osso == null ? "" : ClientFusao.osso.toLowerCase(Locale.ROOT);
        boolean doOutro = slot == EquipmentSlot.FEET
                || (slot == EquipmentSlot.CHEST && osso.contains("arm"));
        ItemStack lider = zenkaifusao$doLider(player, slot);
        ItemStack outro = slot == EquipmentSlot.LEGS
                ? ItemStack.f_41583_
                : ClientFusao.pecaDoOutro(look, slot);
        ItemStack primeiro = doOutro ? outro : lider;
        ItemStack segundo = doOutro ? lider : outro;
        // Null sends the caller on to the fixed fusion set.
        if (!primeiro.m_41619_()) return primeiro;
        if (!segundo.m_41619_()) return segundo;
        return null;
    }

    /** A peca do proprio jogador: a cosmetica ou, sem ela, a equipada (a guarda evita o loop). */
    @Unique
    private static ItemStack zenkaifusao$doLider(Player player, EquipmentSlot slot) {
        // The flag makes the nested getCosmeticStack call skip fusion logic. The finally resets it
        // even on a throw, or every later call would skip the fusion outfit.
        zenkaifusao$proprio = true;
        ItemStack cos;
        try {
            cos = CosmeticArmorCompat.getCosmeticStack(player, slot);
        } finally {
            zenkaifusao$proprio = false;
        }
        // A null cosmetic falls back to the item in the player's own slot.
        if (cos != null) return cos;
        return player.m_6844_(slot);
    }
}
