package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.effects.AuraStyle;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoCores;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Soma uma segunda aura, na segunda cor da fusão, por fora da aura base —
 * só enquanto não há forma ativa. O clarão da fusão também sai nas duas cores.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class FusaoAuraMixin {

    /**
     * Runs after the original list is built and appends to it in place, so the returned list must
     * be mutable.
     */
    @Inject(method = "getAuraLayers", at = @At("RETURN"))
    private static void zenkaifusao$duasCores(Player player, StatsData stats, float partialTick, boolean use3D,
                                              CallbackInfoReturnable<java.util.List<AuraRenderer.AuraLayer>> cir) {
        java.util.List<AuraRenderer.AuraLayer> camadas = cir.getReturnValue();
        // An empty list has no top layer to copy, and get(size - 1) below would fail.
        if (camadas == null || camadas.isEmpty()) return;
        FusaoLook look = ClientFusao.look(player);
        // aura2 == 0 means there is no second colour to draw.
        if (look == null || look.aura2() == 0) return;

        AuraRenderer.AuraLayer topo = camadas.get(camadas.size() - 1);
        // While any form, normal or stack, is active, the layers are left exactly as the original
        // built them.
        if (stats.getCharacter().hasActiveForm() || stats.getCharacter().hasActiveStackForm()) return;

        /*
         * Camada seguinte à do topo (layerId+1), na segunda cor. No 3D, o estilo
         * vem da config da raça (ou o padrão, sem config).
         */
        AuraRenderer.AuraLayer fora = new AuraRenderer.AuraLayer(topo.type, topo.layerId + 1,
                FusaoCores.deArgb(look.aura2()), topo.alpha);
        // Only 3D layers need a style, and it is resolved against the new layer's own colour.
        if (use3D) {
            RaceCharacterConfig config = com.dragonminez.common.config.ConfigManager
                    .getRaceCharacter(stats.getCharacter().getRace());
            fora.style = AuraStyle.resolve(config != null ? config.getAura3DStyle()
                    : FormConfig.Aura3DStyle.DEFAULT, fora.color);
        }
        camadas.add(fora);
    }

    // ===== Clarão das duas cores =====

    @Unique
    private static final java.util.Map<Integer, Long> zenkaifusao$inicioNpc = new java.util.HashMap<>();

    /**
     * Para jogadores fundidos com um Npc, guarda o tick em que a fusão começou e
     * dispara o mesmo clarão duplo durante os primeiros 60 ticks.
     */
    @Inject(method = "processFusionFlashes",
            at = @At("TAIL"))
    private static void zenkaifusao$claraoComNpc(Minecraft mc, long gameTime, float pt,
                                                 com.mojang.blaze3d.vertex.PoseStack pose,
                                                 net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers,
                                                 org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Without a loaded world there are no players to scan.
        if (mc.f_91073_ == null) return;
        for (Player p : mc.f_91073_.m_6907_()) {
            int id = p.m_19879_();
            // Dropping the entry when the fusion ends makes a later fusion restart its 60-tick
            // count.
            if (!ClientFusao.fundidoComNpc(p)) { zenkaifusao$inicioNpc.remove(id); continue; }
            // The first tick seen fused becomes the start. For example, start 1000 and gameTime
            // 1030 give t = 30, so it is still flashing.
            long ini = zenkaifusao$inicioNpc.computeIfAbsent(id, k -> gameTime);
            long t = gameTime - ini;
            if (t >= 60L) continue;                    // 60 ticks (3s) de clarão
            float[] cor = ClientFusao.corAura(p);
            // Calls the redirect handler directly, so the Npc case gets the same camera checks and
            // second colour. Adding pt gives a fractional time.
            zenkaifusao$claraoDuasCores(p, t + pt, pt, pose, buffers,
                    (int) (cor[0] * 255f), (int) (cor[1] * 255f), (int) (cor[2] * 255f));
        }
    }

    /**
     * Every renderFusionFlash call inside processFusionFlashes goes through here, as does the
     * direct call from the TAIL hook above.
     */
    @Redirect(method = "processFusionFlashes",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/effects/AuraRenderer;renderFusionFlash(Lnet/minecraft/world/entity/player/Player;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;III)V"))
    private static void zenkaifusao$claraoDuasCores(Player player, float time, float partialTick,
                                                    PoseStack pose, MultiBufferSource buffer, int r, int g, int b) {
        // Sem clarão nos primeiros 40 ticks de vida da entidade.
        if (player.f_19797_ < 40) return;
        // Não desenha quando a câmera está montada no jogador ou a menos de 2 blocos dele.
        net.minecraft.world.entity.Entity camera = net.minecraft.client.Minecraft.m_91087_().m_91288_();
        // The distance compared is squared, so 4.0 means 2 blocks.
        if (camera != null && camera != player
                && (camera.m_20202_() == player || camera.m_20280_(player) < 4.0)) return;
        // Com estouro ativo no VFX, o clarão não é desenhado.
        if (com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoVfx.comEstouro(player)) return;
        FusaoLook look = ClientFusao.look(player);

        // The first beam always uses the incoming colour, even when there is no fusion look.
        zenkaifusao$raios(player, time, partialTick, pose, buffer, r, g, b);
        if (look == null || look.aura2() == 0) return;
        // Components come back in 0..1 and are scaled to 0..255 for renderFusionFlash.
        float[] cor = FusaoCores.deArgb(look.aura2());
        // Um tempo deslocado desencontra o segundo feixe do primeiro.
        zenkaifusao$raios(player, time + 31.4f, partialTick, pose, buffer,
                (int) (cor[0] * 255f), (int) (cor[1] * 255f), (int) (cor[2] * 255f));
    }

    /**
     * Draws one flash, shrunk when the player is close to the camera.
     */
    @Unique
    private static void zenkaifusao$raios(Player player, float time, float partialTick,
                                          PoseStack pose, MultiBufferSource buffer, int r, int g, int b) {
        // Perto da câmera, o clarão é encolhido (até 15%) em torno do próprio
        // jogador, para não cobrir a tela inteira.
        net.minecraft.world.phys.Vec3 cam = net.minecraft.client.Minecraft.m_91087_()
                .f_91063_.m_109153_().m_90583_();
        double dx = Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_()) - cam.f_82479_;
        // The +1.0 aims about one block above the feet instead of at them.
        double dy = Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_()) + 1.0 - cam.f_82480_;
        double dz = Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_()) - cam.f_82481_;
        // k grows linearly from 1.5 blocks. At 6.5 blocks, (6.5 − 1.5) / 10 = 0.5. It is 1 from
        // 11.5 blocks on and clamped to 0.15 below 3 blocks.
        float k = (float) Mth.m_14008_((Math.sqrt(dx * dx + dy * dy + dz * dz) - 1.5) / 10.0, 0.15, 1.0);
        // At full size the pose is not touched, so no push or pop is needed.
        if (k >= 1.0f) {
            renderFusionFlash(player, time, partialTick, pose, buffer, r, g, b);
            return;
        }
        pose.m_85836_();
        // Moving by (1 − k) of the offset before scaling by k makes the shrink pivot on the player
        // instead of the camera.
        pose.m_85837_(dx * (1 - k), dy * (1 - k), dz * (1 - k));
        pose.m_85841_(k, k, k);
        renderFusionFlash(player, time, partialTick, pose, buffer, r, g, b);
        // Must pair with the push above, or later rendering inherits the scale.
        pose.m_85849_();
    }

    /**
     * The empty body is never used. Calls resolve to AuraRenderer's own method.
     */
    @Shadow
    private static void renderFusionFlash(Player player, float ticks, float partialTick, PoseStack poseStack,
                                          MultiBufferSource buffer, int r, int g, int b) {
    }
}
