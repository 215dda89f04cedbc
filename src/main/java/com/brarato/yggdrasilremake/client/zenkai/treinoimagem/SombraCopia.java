package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.init.entities.ShadowDummyEntity;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Status;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Cópia do player no lugar do boneco do Shadow Training do DMZ.
 *
 * <p>Um {@link RemotePlayer} com os stats do próprio player, pintado de
 * sombra, que espelha a pose do {@code ShadowDummyEntity} e é desenhado no
 * lugar dele. O boneco segue existindo; a cópia é só o que se VÊ.
 */
@OnlyIn(Dist.CLIENT)
public final class SombraCopia {

    private SombraCopia() {
    }

    /** Id fixo e negativo da cópia. */
    private static final int ID = -200_000_101;

    private static Clone clone;
    /** id do ShadowDummy que a cópia está espelhando (e que se esconde). */
    private static int alvoId = Integer.MIN_VALUE;
    /** Falhou uma vez: não tenta de novo até {@link #limpar()}. */
    private static boolean quebrou;
    /** Se o alvo batia no tick anterior: a cópia só começa o golpe na subida. */
    private static boolean batia;

    /** Se a entidade é o boneco que a cópia substitui (e não deve ser desenhado). */
    public static boolean esconde(Entity e) {
        return clone != null && e != null && e.m_19879_() == alvoId;
    }

    /** Se a entidade é a própria cópia. */
    public static boolean ehCopia(Entity e) {
        return clone != null && e == clone;
    }

    /** Pés da cópia, interpolados. */
    static Vec3 pes(float parcial) {
        Clone c = clone;
        if (c == null) return null;
        return new Vec3(Mth.m_14139_(parcial, c.f_19854_, c.m_20185_()),
                Mth.m_14139_(parcial, c.f_19855_, c.m_20186_()),
                Mth.m_14139_(parcial, c.f_19856_, c.m_20189_()));
    }

    /**
     * A posição dos dois OLHOS da cópia, um pouco à frente do rosto e virados
     * para onde a cabeça aponta.
     */
    static Vec3[] olhos(float parcial) {
        Clone c = clone;
        if (c == null) return null;
        Vec3 olho = c.m_20299_(parcial);
        double rad = Math.toRadians(Mth.m_14189_(parcial, c.f_20886_, c.f_20885_));
        Vec3 frente = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
        Vec3 direita = new Vec3(-Math.cos(rad), 0, -Math.sin(rad));
        // The midpoint is 0.26 in front of the eye and 0.03 below it. The two eyes sit ±0.09 to
        // the sides, 0.18 apart.
        Vec3 meio = olho.m_82549_(frente.m_82490_(0.26)).m_82492_(0, 0.03, 0);
        return new Vec3[]{meio.m_82549_(direita.m_82490_(0.09)), meio.m_82546_(direita.m_82490_(0.09))};
    }

    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (quebrou || !ClientTreinoImagem.escondeChao() || mc.f_91073_ == null || mc.f_91074_ == null) {
            soltar();
            return;
        }
        try {
            // A cached id is reused only while it still resolves to a living dummy; otherwise the
            // nearby entities are scanned again.
            Entity alvo = alvoId != Integer.MIN_VALUE ? mc.f_91073_.m_6815_(alvoId) : null;
            if (!(alvo instanceof ShadowDummyEntity d) || !d.m_6084_()) {
                alvo = procurar(mc);
            }
            if (alvo == null) {
                soltar();
                return;
            }
            // troca de mundo (ou primeira vez): reconstrói no mundo ATUAL
            if (clone == null || clone.m_9236_() != mc.f_91073_) {
                clone = novo(mc.f_91073_, mc.f_91074_);
                // No stats means no copy this tick. alvoId is left unchanged and the next tick
                // tries again.
                if (clone == null) return;
                // sem isto a cópia nasce na origem e escorrega até o alvo
                clone.m_7678_(alvo.m_20185_(), alvo.m_20186_(), alvo.m_20189_(), alvo.m_146908_(), alvo.m_146909_());
                clone.m_146867_();
            }
            alvoId = alvo.m_19879_();
            // alvo is always a ShadowDummyEntity here, from either the cached lookup or procurar.
            // The cast relies on that type being a LivingEntity.
            espelhar((LivingEntity) alvo);
        } catch (Throwable t) {
            // A cópia é só visual: se falhar, fica o boneco do DMZ.
            quebrou = true;
            soltar();
            ZenkaiCore.LOGGER.warn("[TreinoImagem] a cópia da sombra não deu (fica o boneco do DMZ): {}", t.toString());
        }
    }

    /** Primeiro boneco do DMZ vivo a menos de 96 blocos do player. */
    private static Entity procurar(Minecraft mc) {
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof ShadowDummyEntity && e.m_6084_()
                    && e.m_20280_(mc.f_91074_) < 96 * 96) return e;
        }
        return null;
    }

    private static Clone novo(ClientLevel lv, LocalPlayer dono) {
        StatsData origem = StatsProvider.get(StatsCapability.INSTANCE, dono).orElse(null);
        if (origem == null) return null;

        Clone c = new Clone(lv, dono);
        // a cópia leva os mesmos stats do player: modelo, forma e cores
        c.stats.copyFrom(origem);
        c.m_20234_(ID);

        // sem forma ativa
        com.dragonminez.common.stats.character.Character ch = c.stats.getCharacter();
        ch.clearActiveForm();
        ch.clearActiveStackForm();
        // pintada de sombra: corpo e cabelo quase pretos, olhos vermelhos
        ch.setBodyColor("#0d0b12");
        ch.setBodyColor2("#0a0910");
        ch.setBodyColor3("#121019");
        ch.setHairColor("#08070c");
        ch.setEye1Color("#ff2b2b");
        ch.setEye2Color("#ff2b2b");
        // aura vermelha escura
        ch.setAuraColor("#6a0f1c");

        // Estados transitórios não passam para a cópia.
        Status st = c.stats.getStatus();
        // Copied stats could carry an active aura or charge. These start off, and espelhar turns
        // them on only while the target casts.
        st.setAuraActive(false);
        st.setChargingKi(false);
        st.setActionCharging(false);
        return c;
    }

    /**
     * Copia a pose do alvo para a cópia, um tick por vez: posição, andar,
     * rotação, chão, voo, carga de ki e golpe.
     */
    private static void espelhar(LivingEntity src) {
        Clone c = clone;
        // The current position becomes the previous one before moving, so pes() and render()
        // interpolate across exactly one tick.
        c.f_19854_ = c.m_20185_();
        c.f_19855_ = c.m_20186_();
        c.f_19856_ = c.m_20189_();
        c.m_6034_(src.m_20185_(), src.m_20186_(), src.m_20189_());

        // animação de andar pelo deslocamento horizontal do tick
        double dx = c.m_20185_() - c.f_19854_;
        double dz = c.m_20189_() - c.f_19856_;
        // Horizontal blocks moved this tick times 4, capped at 1. Moving 0.25 blocks or more per
        // tick gives the full walk speed.
        c.f_267362_.m_267566_(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4f, 1f), 0.4f);
        c.f_19859_ = c.m_146908_();
        c.m_146922_(src.m_146908_());
        c.f_19860_ = c.m_146909_();
        c.m_146926_(src.m_146909_());

        c.f_20884_ = c.f_20883_;
        c.f_20883_ = src.f_20883_;
        c.f_20886_ = c.f_20885_;
        c.f_20885_ = src.m_6080_();

        c.m_6853_(src.m_20096_());

        if (src instanceof DBSagasEntity s) {
            c.m_150110_().f_35935_ = s.isFlying();
            boolean carga = s.isCasting();
            c.stats.getStatus().setChargingKi(carga);
            c.stats.getStatus().setAuraActive(carga);
        }

        // golpe de 6 ticks na subida do golpe do alvo
        if (src.f_20911_ && !batia) {
            c.f_20911_ = true;
            c.f_20912_ = InteractionHand.MAIN_HAND;
            c.f_20913_ = 0;
        }
        batia = src.f_20911_;
        // The counter is incremented before the check, so the swing shows progress 1/6 to 5/6 and
        // ends on its sixth tick.
        if (c.f_20911_ && ++c.f_20913_ >= 6) {
            c.f_20911_ = false;
            c.f_20913_ = 0;
        }

        c.f_20920_ = c.f_20921_;
        // Progress is swing tick over 6; for example, tick 3 gives 0.5.
        c.f_20921_ = c.f_20911_ ? (float) c.f_20913_ / 6f : 0f;

        // The copy's tick count is advanced here, once per mirrored tick.
        c.f_19797_++;
    }

    // ================================================================ desenho

    static void render(RenderLevelStageEvent e) {
        Clone c = clone;
        if (c == null) return;
        Minecraft mc = Minecraft.m_91087_();

        float parcial = e.getPartialTick();
        Vec3 cam = e.getCamera().m_90583_();
        double x = Mth.m_14139_(parcial, c.f_19854_, c.m_20185_()) - cam.f_82479_;
        double y = Mth.m_14139_(parcial, c.f_19855_, c.m_20186_()) - cam.f_82480_;
        double z = Mth.m_14139_(parcial, c.f_19856_, c.m_20189_()) - cam.f_82481_;
        float yaw = Mth.m_14189_(parcial, c.f_19859_, c.m_146908_());

        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        try {
            // 0xF000F0 is packed full block and sky light, so the copy is drawn at full brightness
            // regardless of its surroundings.
            mc.m_91290_().m_114384_(c, x, y, z, yaw, parcial, pose,
                    mc.m_91269_().m_110104_(), 0xF000F0);
        } catch (Throwable t) {
            quebrou = true;
            ZenkaiCore.LOGGER.warn("[TreinoImagem] a cópia da sombra não desenhou (fica o boneco do DMZ): {}", t.toString());
        } finally {
            // The pop is in finally so the pose stack stays balanced even when rendering throws.
            pose.m_85849_();
        }
        // The release happens after the pop, so a failed draw drops the copy and the dummy is
        // shown again.
        if (quebrou) soltar();
    }

    // ================================================================ ciclo de vida

    static void soltar() {
        // Invalidating the capability before dropping the copy lets any holder of the LazyOptional
        // see that it is gone.
        if (clone != null) clone.cap.invalidate();
        clone = null;
        alvoId = Integer.MIN_VALUE;
        batia = false;
    }

    /** Solta a cópia e deixa tentar de novo. */
    static void limpar() {
        soltar();
        quebrou = false;
    }

    /** {@link RemotePlayer} com a capability de stats própria da cópia. */
    private static final class Clone extends RemotePlayer {
        final StatsData stats = new StatsData(this);
        final LazyOptional<StatsData> cap = LazyOptional.of(() -> stats);

        Clone(ClientLevel lv, LocalPlayer dono) {
            super(lv, dono.m_36316_());
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction lado) {
            // Field initializers run after super(), so cap is still null if this is called while
            // the RemotePlayer constructor runs.
            if (capability == StatsCapability.INSTANCE && cap != null) return cap.cast();
            return super.getCapability(capability, lado);
        }
    }
}
