package com.brarato.yggdrasilremake.client.zenkai.render;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.brarato.yggdrasilremake.common.zenkai.npcs.NpcDef;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registra o renderer de cada {@link ZenkaiNpcs NPC Zenkai}, pelo seu {@link NpcDef}:
 * <ul>
 *   <li>{@code boss} → {@link ZenkaiBossRenderer},</li>
 *   <li>NPCs com arma na mão ou espessura de contorno ({@code mainHand} != null ou
 *       {@code outlineThickness > 0}) → {@link ZenkaiDaimaRenderer},</li>
 *   <li>o resto →
 *       {@link com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer DBSagasRenderer}
 *       do DMZ direto.</li>
 * </ul>
 */
public final class ZenkaiNpcRenderers {
    private ZenkaiNpcRenderers() {}

    /**
     * Every bound NPC type gets exactly one renderer. A type with no NpcDef falls through to
     * DBSagasRenderer.
     */
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        for (RegistryObject<EntityType<ZenkaiNpcEntity>> type : ZenkaiNpcs.TYPES.values()) {
            // A registry object that is not bound yet is skipped, and that type gets no renderer
            // at all.
            if (!type.isPresent()) continue;
            NpcDef def = ZenkaiNpcs.defOf(type.get());
            // Boss is checked first, so a boss with a mainHand or an outline still uses
            // ZenkaiBossRenderer.
            if (def != null && def.boss()) {
                event.registerEntityRenderer(type.get(), ZenkaiBossRenderer::new);
            } else if (def != null && (def.mainHand() != null || def.outlineThickness() > 0f)) {
                // NPCs com item na mão ou contorno configurado usam o ZenkaiDaimaRenderer.
                event.registerEntityRenderer(type.get(), ZenkaiDaimaRenderer::new);
            } else {
                // O resto usa o renderer padrão do DMZ.
                event.registerEntityRenderer(type.get(), DBSagasRenderer::new);
            }
        }
    }
}
