package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.slf4j.Logger;

/**
 * Aplica ao escudo a terceira pessoa ("display") das skins do pack.
 *
 * <p>Para cada skin, le o display de repouso e o de bloqueio do modelo dentro do jar e envolve
 * o modelo resolvido do escudo com essas transformacoes. Toda leitura que pode falhar fecha em
 * "nada mexe", entao o escudo padrao nunca quebra; na pior hipotese a skin fica com a posicao
 * do pack. Tabela fechada por id -> caminho, sem ler diretorio.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ShieldSkinTransforms {

    /**
     * Holds only static state and event handlers, so it is never instantiated.
     */
    private ShieldSkinTransforms() {
    }

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * This is the shield's inventory model; the wrapper built at bake time replaces this entry in
     * the model map.
     */
    private static final ModelResourceLocation SHIELD = ModelResourceLocation.m_245263_("shield", "inventory");

    /**
     * {@code CustomModelData} -> modelo da skin (caminho dentro do pack, sem prefixo nem .json).
     */
    private static final Map<Integer, String> SKINS = Map.of(
            731158, "halloween_candlelight/models/shield"
    );

    /** Transformacoes de terceira pessoa de cada mao. */
    private record ThirdPerson(ItemTransform right, ItemTransform left) {
    }

    /** A skin do pack: idle (repouso) e blocking (em uso). */
    private record Skin(ThirdPerson idle, ThirdPerson blocking) {
    }

    /**
     * Terceira pessoa do escudo padrao, no repouso e ao bloquear; e a transformacao que se
     * desfaz quando a mao do contexto nao e a mao de render.
     */
    private static final ThirdPerson VANILLA = deJson("""
            {"display": {"thirdperson_righthand": {"rotation": [0, 90, 0], "translation": [10, 6, -4], "scale": [1, 1, 1]},
             "thirdperson_lefthand": {"rotation": [0, 90, 0], "translation": [10, 6, 12], "scale": [1, 1, 1]}}}""");

    /**
     * Used instead of VANILLA when the entity is actively using this exact stack, so the inverse
     * matches the blocking pose.
     */
    private static final ThirdPerson VANILLA_BLOCKING = deJson("""
            {"display": {"thirdperson_righthand": {"rotation": [45, 135, 0], "translation": [3.51, 11, -2], "scale": [1, 1, 1]},
             "thirdperson_lefthand": {"rotation": [45, 135, 0], "translation": [13.51, 3, 5], "scale": [1, 1, 1]}}}""");

    @SubscribeEvent
    public static void onModifyBaking(ModelEvent.ModifyBakingResult event) {
        // If no shield model was baked, nothing is wrapped and the shield renders as baked.
        BakedModel shield = event.getModels().get(SHIELD);
        if (shield == null) {
            return;
        }
        // A skin is kept only when both its idle and blocking files load. A missing or broken file
        // drops just that skin; the other skins still apply.
        Map<Integer, Skin> skins = new HashMap<>();
        SKINS.forEach((cmd, model) -> {
            ThirdPerson idle = thirdPerson(model + ".json");
            ThirdPerson blocking = thirdPerson(model + "_blocking.json");
            if (idle != null && blocking != null) {
                skins.put(cmd, new Skin(idle, blocking));
            }
        });
        // With no usable skin, the baked shield stays in the map untouched instead of being
        // wrapped.
        if (!skins.isEmpty()) {
            event.getModels().put(SHIELD, new ShieldModel(shield, skins));
        }
    }

    /** Converte um JSON embutido nas transformacoes de terceira pessoa. */
    private static ThirdPerson deJson(String json) {
        ItemTransforms transforms = BlockModel.m_111463_(json).m_111491_();
        return new ThirdPerson(
                transforms.m_269404_(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND),
                transforms.m_269404_(ItemDisplayContext.THIRD_PERSON_LEFT_HAND));
    }

    /** Le a terceira pessoa da skin direto do jar; null = nao mexe (fica o escudo padrao). */
    private static ThirdPerson thirdPerson(String path) {
        // Read from the classpath rather than the resource manager, so the file must be bundled in
        // the jar under this prefix.
        try (InputStream in = ShieldSkinTransforms.class.getResourceAsStream("/zenkaipack/assets/" + path)) {
            if (in == null) {
                LOG.warn("[ShieldSkins] {} fora do jar: essa skin fica com a posicao do pack", path);
                return null;
            }
            ItemTransforms transforms = BlockModel.m_111461_(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).m_111491_();
            return new ThirdPerson(
                    transforms.m_269404_(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND),
                    transforms.m_269404_(ItemDisplayContext.THIRD_PERSON_LEFT_HAND));
        } catch (Exception e) {
            // Catching Exception covers read errors and malformed JSON alike; either way only this
            // skin falls back to the pack's position.
            LOG.warn("[ShieldSkins] {} ilegivel: essa skin fica com a posicao do pack", path, e);
            return null;
        }
    }

    /** Escudo com as skins de terceira pessoa aplicadas; o resto delega ao escudo padrao. */
    private static final class ShieldModel extends BakedModelWrapper<BakedModel> {
        private final ItemOverrides overrides;

        ShieldModel(BakedModel original, Map<Integer, Skin> skins) {
            super(original);
            // Wraps the original overrides, so the pack's own overrides still choose the model
            // before any skin transform is added.
            this.overrides = new SkinOverrides(original.m_7343_(), skins);
        }

        @Override
        public ItemOverrides m_7343_() {
            return overrides;
        }
    }

    /** Resolve o override do escudo (bloqueio etc.) e, se for skin, envolve no seu display. */
    private static final class SkinOverrides extends ItemOverrides {
        private final ItemOverrides delegate;
        private final Map<Integer, Skin> skins;
        /**
         * One wrapper per resolved model and state, built on first use, so rendering does not
         * allocate a new wrapper every frame.
         */
        private final Map<BakedModel, BakedModel> idle = new ConcurrentHashMap<>();
        private final Map<BakedModel, BakedModel> blocking = new ConcurrentHashMap<>();

        SkinOverrides(ItemOverrides delegate, Map<Integer, Skin> skins) {
            this.delegate = delegate;
            this.skins = skins;
        }

        @Override
        public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level,
                                    LivingEntity entity, int seed) {
            // The pack's override runs first. If it returns the input model, no override matched
            // and nothing is wrapped.
            BakedModel resolved = delegate.m_173464_(model, stack, level, entity, seed);
            CompoundTag tag = stack.m_41783_();
            // A tag without CustomModelData reads as 0, which finds no skin unless 0 is a key in
            // the table.
            Skin skin = tag != null && resolved != null && resolved != model
                    ? skins.get(tag.m_128451_("CustomModelData")) : null;
            if (skin == null) {
                return resolved;
            }
            // Compared by reference, so only the stack actually being used counts as blocking, not
            // an equal copy.
            boolean blocks = entity != null && entity.m_6117_() && entity.m_21211_() == stack;
            ThirdPerson pose = blocks ? skin.blocking() : skin.idle();
            // Transformacao padrao correspondente ao estado atual (repouso ou bloqueio).
            ThirdPerson vanilla = blocks ? VANILLA_BLOCKING : VANILLA;
            // The cached wrapper keeps the pose from the first call for that resolved model. Two
            // skins resolving to the same model would share it.
            return (blocks ? blocking : idle)
                    .computeIfAbsent(resolved, base -> new ThirdPersonModel(base, pose, vanilla));
        }

        @Override
        public ImmutableList<BakedOverride> getOverrides() {
            // The original override list is exposed unchanged, so only resolution is altered.
            return delegate.getOverrides();
        }
    }

    /** Modelo do override com o display de terceira pessoa da skin. */
    private static final class ThirdPersonModel extends BakedModelWrapper<BakedModel> {
        private final ThirdPerson pose;
        private final ThirdPerson vanilla;

        ThirdPersonModel(BakedModel original, ThirdPerson pose, ThirdPerson vanilla) {
            super(original);
            this.pose = pose;
            this.vanilla = vanilla;
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack,
                                         boolean leftHand) {
            // Only the two third-person contexts are changed; every other context keeps the
            // original model's transform.
            boolean esquerda = context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
            if (!esquerda && context != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
                return originalModel.applyTransform(context, poseStack, leftHand);
            }
            ItemTransform skin = esquerda ? pose.left() : pose.right();
            ItemTransform van = esquerda ? vanilla.left() : vanilla.right();
            if (leftHand != esquerda && desfazivel(van)) {
                // Mao de render diferente da mao do contexto: aplica e desfaz a transformacao
                // padrao, depois aplica a da skin na mao do contexto.
                van.m_111763_(leftHand, poseStack);
                desfazer(van, esquerda, poseStack);
                skin.m_111763_(esquerda, poseStack);
            } else {
                // The hands agree, or the vanilla transform cannot be inverted, so the skin
                // transform is applied with the render hand as given.
                skin.m_111763_(leftHand, poseStack);
            }
            // The original model's own third-person transform is not applied here; the skin's
            // replaces it.
            return originalModel;
        }
    }

    /**
     * The inverse divides by each scale component and inverts only the left rotation. A zero scale
     * or any right rotation therefore makes it unusable, as does the shared constant transform.
     */
    private static boolean desfazivel(ItemTransform transform) {
        return transform != null && transform != ItemTransform.f_111754_
                && transform.f_111757_.x() != 0 && transform.f_111757_.y() != 0
                && transform.f_111757_.z() != 0 && transform.rightRotation.equals(0, 0, 0);
    }

    /** Aplica na pilha a inversa da transformacao (escala, rotacao e translacao). */
    private static void desfazer(ItemTransform transform, boolean leftHand, PoseStack pose) {
        // Undoes the transform in reverse order: scale, then rotation, then translation. Left-hand
        // mirroring is kept by negating the X translation and the Y/Z rotations. For example, a
        // translation of (10, 6, 12) on the left hand is undone as (+10, -6, -12) scaled the same
        // way.
        float lado = leftHand ? -1f : 1f;
        // Degrees to radians; the rotation JSON is in degrees.
        float grau = (float) (Math.PI / 180.0);
        pose.m_85841_(1f / transform.f_111757_.x(), 1f / transform.f_111757_.y(),
                1f / transform.f_111757_.z());
        // The conjugate of this unit quaternion is its inverse rotation.
        pose.m_252781_(new Quaternionf()
                .rotationXYZ(transform.f_111755_.x() * grau, transform.f_111755_.y() * lado * grau,
                        transform.f_111755_.z() * lado * grau)
                .conjugate());
        pose.m_252880_(-lado * transform.f_111756_.x(), -transform.f_111756_.y(),
                -transform.f_111756_.z());
    }
}
