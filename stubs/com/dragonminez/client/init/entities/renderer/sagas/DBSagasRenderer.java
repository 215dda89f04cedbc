// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer (plain; no game logic).
package com.dragonminez.client.init.entities.renderer.sagas;

public class DBSagasRenderer<T extends com.dragonminez.common.init.entities.sagas.DBSagasEntity> extends software.bernie.geckolib.renderer.GeoEntityRenderer<T> {
    public DBSagasRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx) {
        super(ctx, new com.dragonminez.client.init.entities.model.sagas.DBSagaModel<>());
    }

    public DBSagasRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx, software.bernie.geckolib.model.GeoModel<T> model) {
        super(ctx, model);
    }

}
