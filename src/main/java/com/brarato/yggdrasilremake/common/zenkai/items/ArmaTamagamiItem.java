/*
 * A weapon item that is also a GeckoLib animatable. It keeps one instance cache built from itself
 * and registers no animation controllers. On the client it hands Forge an item extension whose
 * custom renderer is an ArmaTamagamiRenderer, created on first request and reused afterwards. The
 * constructor passes damage, speed, durability, a fixed 18 and the name to WeaponItem, and keeps
 * the name for nome().
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import com.dragonminez.common.init.item.weapons.WeaponItem;
import com.brarato.yggdrasilremake.client.zenkai.render.ArmaTamagamiRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Arma Tamagami: arma com modelo GeckoLib, desenhada pelo ArmaTamagamiRenderer.
 */
public class ArmaTamagamiItem extends WeaponItem implements GeoItem {

    /**
     * Built once per item instance, and getAnimatableInstanceCache hands back this same cache on
     * every call.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final String nome;

    public ArmaTamagamiItem(int dano, float velocidade, int durabilidade, String nome) {
        super(dano, velocidade, durabilidade, 18, nome);
        this.nome = nome;
    }

    public String nome() {
        return nome;
    }

    // Item estatico: sem controladores de animacao.
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private ArmaTamagamiRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built lazily, so the renderer is only constructed when the client first asks for
                // it; later calls return the same instance.
                if (renderer == null) renderer = new ArmaTamagamiRenderer();
                return renderer;
            }
        });
    }
}
