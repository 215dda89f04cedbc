// Stand-in for GeckoLib 4's software.bernie.geckolib.event.GeoRenderEvent (plain; rendering is a no-op).
package software.bernie.geckolib.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Events fired around GeckoLib renders (posted on MinecraftForge.EVENT_BUS). */
public interface GeoRenderEvent {
    GeoRenderer<?> getRenderer();

    /** Around a GeoEntityRenderer render. */
    abstract class Entity extends Event implements GeoRenderEvent {
        private final GeoEntityRenderer<?> renderer;

        public Entity(GeoEntityRenderer<?> renderer) {
            this.renderer = renderer;
        }

        @Override
        public GeoEntityRenderer<?> getRenderer() {
            return this.renderer;
        }

        public net.minecraft.world.entity.Entity getEntity() {
            return this.renderer.getAnimatable();
        }

        /** Before the render; cancel to skip it. */
        @Cancelable
        public static class Pre extends Entity {
            private final PoseStack poseStack;
            private final BakedGeoModel model;
            /**
             * bufferSource is stored, but this stub has no getter for it. GeckoLib's Pre event
             * returns it through getBufferSource.
             */
            private final MultiBufferSource bufferSource;
            private final float partialTick;
            private final int packedLight;

            public Pre(GeoEntityRenderer<?> renderer, PoseStack poseStack, BakedGeoModel model, MultiBufferSource bufferSource, float partialTick, int packedLight) {
                super(renderer);
                this.poseStack = poseStack;
                this.model = model;
                this.bufferSource = bufferSource;
                this.partialTick = partialTick;
                this.packedLight = packedLight;
            }

            public PoseStack getPoseStack() {
                return this.poseStack;
            }

            public BakedGeoModel getModel() {
                return this.model;
            }

            public float getPartialTick() {
                return this.partialTick;
            }

            public int getPackedLight() {
                return this.packedLight;
            }
        }

        /** After the render. */
        public static class Post extends Entity {
            private final PoseStack poseStack;
            private final BakedGeoModel model;
            /**
             * As in Pre, bufferSource is kept, but this stub has no getter for it. GeckoLib's Post
             * event exposes it through getBufferSource.
             */
            private final MultiBufferSource bufferSource;
            private final float partialTick;
            private final int packedLight;

            public Post(GeoEntityRenderer<?> renderer, PoseStack poseStack, BakedGeoModel model, MultiBufferSource bufferSource, float partialTick, int packedLight) {
                super(renderer);
                this.poseStack = poseStack;
                this.model = model;
                this.bufferSource = bufferSource;
                this.partialTick = partialTick;
                this.packedLight = packedLight;
            }

            public PoseStack getPoseStack() {
                return this.poseStack;
            }

            public BakedGeoModel getModel() {
                return this.model;
            }

            public float getPartialTick() {
                return this.partialTick;
            }

            public int getPackedLight() {
                return this.packedLight;
            }
        }
    }
}
