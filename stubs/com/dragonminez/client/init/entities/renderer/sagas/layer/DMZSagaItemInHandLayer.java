// Stand-in for DragonMineZ's com.dragonminez.client.init.entities.renderer.sagas.layer.DMZSagaItemInHandLayer (plain; no game logic).
package com.dragonminez.client.init.entities.renderer.sagas.layer;

public class DMZSagaItemInHandLayer<T extends com.dragonminez.common.init.entities.sagas.DBSagasEntity> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZSagaItemInHandLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

}
