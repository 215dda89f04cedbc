/*
 * Swaps the armour that DMZCustomArmorLayer draws on a Hakaishin player for a version fitted to
 * that race's own body. The logic-key redirect in resolveArmorContext runs first and stores the
 * character and model name in static fields. renderForBone later reads those fields to replace the
 * bone and the baked model. So resolveArmorContext must run before renderForBone for the same
 * piece, and the fields are shared by every player rendered. Every hook has require = 0, so a
 * missing target is skipped instead of failing. Each log line prints only once per run.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZCustomArmorLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.init.armor.DbzArmorTextured;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.racas.ArmaduraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Armadura do Hakaishin no layer de armadura customizada do DMZ: escolhe a chave de lógica e a
 * família de modelo, e troca o osso e o modelo usados pela peça pelos do nosso corpo.
 */
@Mixin(value = DMZCustomArmorLayer.class, remap = false)
public abstract class HakaishinArmaduraCruaMixin {

    /**
     * Name of the model file to load in place of the original. It is null when no swap applies,
     * and then the original model is kept.
     */
    @Unique private static String zenkairacas$nossoModelo;
    /**
     * Character from the last resolveArmorContext call, kept only when that character is a
     * Hakaishin, otherwise null.
     */
    @Unique private static com.dragonminez.common.stats.character.Character zenkairacas$personagem;
    /**
     * The three flags each let one log message print a single time, so the render loop does not
     * flood the log.
     */
    @Unique private static boolean zenkairacas$avisou;
    @Unique private static boolean zenkairacas$avisouPeca;
    @Unique private static boolean zenkairacas$avisouModelo;

    /**
     * Replaces the logic key used to pick the model. The stats and stack parameters are the target
     * method's own arguments, captured for the log.
     */
    @Redirect(method = "resolveArmorContext",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Character;getRenderLogicKey()Ljava/lang/String;"),
            require = 0, expect = 1)
    private String zenkairacas$chaveParaEscolherModelo(com.dragonminez.common.stats.character.Character character,
            StatsData stats, ItemStack stack) {
        // Both fields are cleared on every call so that a non-Hakaishin piece rendered after a
        // Hakaishin one does not reuse that character's body or model.
        zenkairacas$nossoModelo = null;
        zenkairacas$personagem = null;
        if (ClientHakaishin.ehRaca(character.getRaceName())) {
            zenkairacas$personagem = character;
            zenkairacas$nossoModelo = ArmaduraHakaishin.modelo(character);
            if (!zenkairacas$avisou) {
                zenkairacas$avisou = true;
                // The registry id can be null, and the branch label below checks for that.
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                ZenkaiCore.LOGGER.info(
                        "[Hakaishin] Armadura: genero={} corpo={} modelo={} peca={} ramo={}",
                        character.getGender(), character.getBodyType(),
                        zenkairacas$nossoModelo == null ? "vanilla escalado" : zenkairacas$nossoModelo,
                        id,
                        stack.m_41720_() instanceof DbzArmorTextured
                                ? "dbz"
                                : id != null && "minecraft".equals(id.m_135827_())
                                ? "vanilla"
                                : "NENHUM (o DMZ desiste)");
            }
            // A feminine character always gets "human", whatever the body type. Otherwise body
            // type 1 gets "majin", and any other body type falls through to the character's own
            // key.
            if (ArmaduraHakaishin.ehFeminino(character)) {
                return "human";
            }
            if (character.getBodyType() == 1) {
                return "majin";
            }
        }
        return character.getRenderLogicKey();
    }

    /**
     * A armadura recebe o osso do NOSSO corpo, quando houver; senão fica com o osso original.
     */
    @ModifyArg(method = "renderForBone(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;FII)V",
            at = @At(value = "INVOKE", ordinal = 0,
                    target = "Lcom/dragonminez/client/render/layer/DMZCustomArmorLayer;renderRootBoneInflated"
                            + "(Lsoftware/bernie/geckolib/cache/object/GeoBone;Lcom/mojang/blaze3d/vertex/PoseStack;"
                            + "Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/player/AbstractClientPlayer;"
                            + "Lnet/minecraft/resources/ResourceLocation;FIF)V"),
            index = 0, require = 0, expect = 1)
    private GeoBone zenkairacas$pecaEmVezDoCorpo(GeoBone osso) {
        GeoBone nosso = ArmaduraHakaishin.corpoDaPeca(zenkairacas$personagem);
        if (!zenkairacas$avisouPeca) {
            zenkairacas$avisouPeca = true;
            ZenkaiCore.LOGGER.info("[Hakaishin] Troca do osso da armadura: personagem={} trocou={}",
                    zenkairacas$personagem != null, nosso != null);
        }
        return nosso != null ? nosso : osso;
    }

    /**
     * With a stored model name of "foo", this loads dragonminez:geo/entity/races/foo.geo.json
     * through the same GeoModel.
     */
    @Redirect(method = "renderForBone(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;FII)V",
            at = @At(value = "INVOKE",
                    target = "Lsoftware/bernie/geckolib/model/GeoModel;getBakedModel(Lnet/minecraft/resources/ResourceLocation;)Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;"),
            require = 0, expect = 1)
    private BakedGeoModel zenkairacas$modeloDoNossoCorpo(GeoModel<?> modelo, ResourceLocation original) {
        String nosso = zenkairacas$nossoModelo;
        BakedGeoModel m = nosso == null ? null
                : modelo.getBakedModel(new ResourceLocation("dragonminez",
                "geo/entity/races/" + nosso + ".geo.json"));
        if (!zenkairacas$avisouModelo) {
            zenkairacas$avisouModelo = true;
            ZenkaiCore.LOGGER.info("[Hakaishin] Troca do modelo da armadura: nosso={} achou={} (no lugar de {})",
                    nosso, m != null, original);
        }
        // A null result, from no stored name or no baked model at that path, falls back to the
        // original location.
        if (m != null) {
            return m;
        }
        return modelo.getBakedModel(original);
    }

    /**
     * Every Hakaishin gets the "human" family here, even when the logic key chosen above was
     * "majin". Other races keep the family derived from their key.
     */
    @Redirect(method = "resolveArmorContext",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/util/SkinGathererProvider;modelFamily(Ljava/lang/String;)Ljava/lang/String;"),
            require = 0)
    private String zenkairacas$familiaParaArmaduraCrua(String logicKey, StatsData stats, ItemStack stack) {
        if (ClientHakaishin.ehRaca(stats)) {
            return "human";
        }
        return SkinGathererProvider.modelFamily(logicKey);
    }
}
