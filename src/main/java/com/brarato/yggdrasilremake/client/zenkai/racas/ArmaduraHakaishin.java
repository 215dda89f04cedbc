package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.dragonminez.client.render.compat.CosmeticArmorCompat;
import com.dragonminez.common.init.armor.DbzArmorTextured;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Armadura da raça Hakaishin (parte da lógica do cliente).
 */
public final class ArmaduraHakaishin {

    private ArmaduraHakaishin() {}

    /** Usa malha própria quando o personagem é feminino ou tem corpo tipo 1. */
    public static boolean usaModeloProprio(com.dragonminez.common.stats.character.Character c) {
        // A null character, or a male with body type 0, keeps the default armor.
        return c != null && ("female".equalsIgnoreCase(c.getGender()) || c.getBodyType() == 1);
    }

    /** Conveniência: resolve o personagem a partir do jogador. */
    public static boolean usaModeloProprio(Player player) {
        return usaModeloProprio(personagem(player));
    }

    /** É a forma feminina? */
    public static boolean ehFeminino(com.dragonminez.common.stats.character.Character c) {
        return c != null && "female".equalsIgnoreCase(c.getGender());
    }

    /**
     * Nome da malha de armadura do Hakaishin (arquivo, não o id de modelo).
     */
    public static String modelo(com.dragonminez.common.stats.character.Character c) {
        // Example: female, body type 1, form 5 gives "hakaishin_armadura_female_1_f5". Forms below
        // 4, or no form, add no suffix. Returns null when usaModeloProprio is false.
        if (!usaModeloProprio(c)) return null;
        String nome = "hakaishin_armadura_" + (ehFeminino(c) ? "female" : "male") + "_" + (c.getBodyType() == 1 ? 1 : 0);
        // Formas a partir da 4 usam malha própria com sufixo _fN.
        FormasHakaishin.Forma forma = ClientHakaishin.formaAtiva(c);
        if (forma != null && forma.numero >= 4) nome += "_f" + forma.numero;
        return nome;
    }

    /** Variante _dbz da malha de armadura, ou null sem malha própria. */
    public static String modeloDbz(com.dragonminez.common.stats.character.Character c) {
        String base = modelo(c);
        return base == null ? null : base + "_dbz";
    }

    private static volatile boolean AVISOU = false;

    /**
     * Osso "body" da variante _dbz já carregada no cache do GeckoLib, ou null.
     */
    public static GeoBone corpoDaPeca(com.dragonminez.common.stats.character.Character c) {
        // Only reads GeckoLib's baked-model cache and never loads the file, so this stays null
        // until that model has been baked.
        String nome = modeloDbz(c);
        if (nome == null) return null;
        ResourceLocation loc = new ResourceLocation("dragonminez", "geo/entity/races/" + nome + ".geo.json");
        BakedGeoModel modelo = GeckoLibCache.getBakedModels().get(loc);
        GeoBone corpo = modelo == null ? null : modelo.getBone("body").orElse(null);
        // Writes one diagnostic line, the first time only.
        if (!AVISOU) {
            AVISOU = true;
            ZenkaiCore.LOGGER.info("[Hakaishin] Peca: {} | no cache={} | osso body={} | cubos={} | filhos={}",
                    loc, modelo != null, corpo != null,
                    corpo == null ? -1 : corpo.getCubes().size(),
                    corpo == null ? -1 : corpo.getChildBones().size());
        }
        if (corpo == null) return null;
        // Escala o osso boobas pelo tamanho do personagem, um pouco maior que o corpo.
        for (GeoBone filho : corpo.getChildBones()) {
            if (!"boobas".equals(filho.getName())) continue;
            float fator = Math.max(0.75F, Math.min(1.25F, c.getBoobScale()));
            float[] eixo = DMZPlayerModel.computeBoobAxisScale(fator);
            filho.setScaleX(eixo[0] * 1.03F);
            filho.setScaleY(eixo[1] * 1.06F);
            filho.setScaleZ(eixo[2] * 1.15F);
        }
        return corpo;
    }

    /**
     * A peça do peito já é desenhada por outra layer (armadura DMZ ou item do
     * namespace "minecraft")?
     */
    public static boolean oOutroLayerDesenha(Player player) {
        // An empty slot means no other layer draws it. A stack whose m_41778_() text contains
        // "pothala" is always reported as not drawn elsewhere. That check runs before the DBZ
        // armor and vanilla namespace checks.
        ItemStack stack = pecaDoPeito(player);
        if (stack.m_41619_()) return false;
        if (stack.m_41778_().contains("pothala")) return false;
        if (stack.m_41720_() instanceof DbzArmorTextured) return true;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null && "minecraft".equals(id.m_135827_())) return true;
        return false;
    }

    /** Resolve o personagem do DMZ a partir do jogador (ou null). */
    public static com.dragonminez.common.stats.character.Character personagem(Player player) {
        if (player == null) return null;
        // Null when the player has no stats capability.
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        return stats == null ? null : stats.getCharacter();
    }

    /**
     * The chestplate the player shows/wears (cosmetic front or real).
     */
    private static ItemStack pecaDoPeito(Player player) {
        // Any non-null cosmetic stack is returned as is, so what is shown wins over what is worn.
        if (player == null) return ItemStack.f_41583_;
        if (CosmeticArmorCompat.isLoaded()) {
            ItemStack cos = CosmeticArmorCompat.getCosmeticStack(player, EquipmentSlot.CHEST);
            if (cos != null) return cos;
        }
        return player.m_6844_(EquipmentSlot.CHEST);
    }
}
