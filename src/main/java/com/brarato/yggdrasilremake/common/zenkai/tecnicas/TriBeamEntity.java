/*
 * A ki beam that starts either charging in front of its owner (carregar) or already firing
 * (continuacao). When firing begins, fireHability grows it once by CRESCIMENTO around its old
 * centre and pushes it forward. For the neo_kikoho technique, it then calls the aoDispararNeo hook
 * on the server. On each server tick while firing, tocarPeloCentro tests hits from the visual
 * centre before the base tick runs. Block hits get through only via that trace, and the neo
 * variant skips the block trace and eats terrain every other tick.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import com.dragonminez.common.init.entities.ki.KiBlastEntity;
import com.dragonminez.common.stats.techniques.KiAttackData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TriBeamEntity extends KiBlastEntity {
    public static final float CRESCIMENTO = 4.8F;
    public static final int RENDER = 14;

    /**
     * Half-size of the entity-hit box as a fraction of size; size 4.8 gives 1.68.
     */
    private static final double CORPO = 0.35D;
    private static final int INTERVALO_DE_COMER = 2;
    private static final float RAIO_DE_COMER = 0.6F;

    private static final float FRENTE_DA_CARGA = 0.6F;

    public interface AoDispararNeo {
        void disparou(ServerPlayer jogador, TriBeamEntity tiro, int vida);
    }

    /**
     * A single global listener for neo firings; while it is null, nobody is told.
     */
    public static volatile AoDispararNeo aoDispararNeo;

    private transient boolean cresceu;
    // Block hits are only accepted when they come from the trace through the visual centre
    private transient boolean blocoPeloCentro;
    /**
     * The size before growth; getTamanhoBase falls back to the current size while this is 0.
     */
    private transient float tamanhoBase;

    public TriBeamEntity(EntityType<? extends Projectile> tipo, Level level) {
        super((EntityType) tipo, level);
    }

    /**
     * Spawned not firing, with cast time 40 for neo and 1 otherwise, and left for the caller to
     * fire.
     */
    public static TriBeamEntity carregar(LivingEntity dono, KiAttackData data, float dano,
                                         float tamanho, boolean neo) {
        TriBeamEntity t = new TriBeamEntity(TecnicasEntidades.TRI_BEAM.get(), dono.m_9236_());
        t.preparar(dono, dano, data.getSpeed(), data.getColorInterior(),
                data.getColorExterior(), data.getColorOutline(), tamanho,
                data.getArmorPenetration(), data.getKiType().ordinal());
        t.setFiring(false);
        t.setMaxLife(99999);
        t.setCastTime(neo ? 40 : 1);
        t.setTechniqueId(data.getId());
        dono.m_9236_().m_7967_(t);
        return t;
    }

    /**
     * Spawns already firing and calls fireHability at once, so it grows and, if neo, reports to
     * the hook within this call.
     */
    public static TriBeamEntity continuacao(LivingEntity dono, float dano, float velocidade,
                                            int corDentro, int corBorda, int corContorno,
                                            float tamanho, int armadura, int tipo,
                                            String id, int vida) {
        TriBeamEntity t = new TriBeamEntity(TecnicasEntidades.TRI_BEAM.get(), dono.m_9236_());
        t.preparar(dono, dano, velocidade, corDentro, corBorda, corContorno, tamanho, armadura, tipo);
        t.setFiring(true);
        t.setMaxLife(99999);
        t.setCastTime(1);
        t.setTechniqueId(id);
        dono.m_9236_().m_7967_(t);
        t.fireHability(vida);
        return t;
    }

    private void preparar(LivingEntity dono, float dano, float velocidade, int corDentro,
                          int corBorda, int corContorno, float tamanho, int armadura, int tipo) {
        m_5602_(dono);
        setKiRenderType(RENDER);
        setKiType(tipo);

        this.tamanhoBase = tamanho;
        setSize(tamanho);

        setKiDamage(dano);
        setKiSpeed(velocidade);
        setColors(corDentro, corBorda, corContorno);
        setArmorPenetration(armadura);

        // Negative half of the entity's height, used both as the cast offset and for the spawn
        // anchor so the two agree.
        float cima = -m_20206_() / 2.0F;
        setCastOffsets(0.0F, cima, FRENTE_DA_CARGA);

        var p = TecnicasKiUtil.ancoraDoDmz(dono, 0.0F, cima, FRENTE_DA_CARGA, 0.0F);
        m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
        m_146922_(dono.m_146908_());
        m_146926_(dono.m_146909_());
    }

    public boolean isNeo() {
        return "neo_kikoho".equals(getTechniqueId());
    }

    public float getTamanhoBase() {
        return this.tamanhoBase > 0.0F ? this.tamanhoBase : getSize();
    }

    public Vec3 centroVisual() {
        return new Vec3(m_20185_(), m_20186_() + getSize() / 2.0D, m_20189_());
    }

    @Override
    public void fireHability(int vida) {
        super.fireHability(vida);
        // cresceu limits growth to once per entity, even if fireHability runs again.
        if (!cresceu) crescer();
        if (!m_9236_().f_46443_ && isNeo() && this.m_19749_() instanceof ServerPlayer dono) {
            // Read once into a local so the volatile field cannot change between the null check
            // and the call.
            AoDispararNeo h = aoDispararNeo;
            if (h != null) h.disparou(dono, this, vida);
        }
    }

    private void crescer() {
        this.cresceu = true;
        Entity dono = this.m_19749_();
        var frente = dono != null ? dono.m_20154_() : m_20184_().m_82541_();
        double centroY = m_20186_() + getSize() / 2.0D;

        // The centre y is taken before resizing. Size 1 grows to 4.8, the centre moves 1.94 along
        // the facing, and the base is set 2.4 below it, keeping the beam centred.
        float novo = getSize() * CRESCIMENTO;
        setSize(novo);

        var c = new Vec3(m_20185_(), centroY, m_20189_())
                .m_82549_(frente.m_82490_(novo * 0.3D + 0.5D));
        m_6034_(c.f_82479_, c.f_82480_ - novo / 2.0D, c.f_82481_);
    }

    @Override
    protected void onKiTick() {
        // These extra hit checks run only on the server, while firing, not removed and younger
        // than max life.
        if (!m_9236_().f_46443_ && isFiring() && !m_213877_() && f_19797_ < getMaxLife()) {
            tocarPeloCentro();
            // A hit can remove the beam, and this return then also skips super.onKiTick for the
            // tick.
            if (m_213877_()) return;
            if (isNeo() && f_19797_ % INTERVALO_DE_COMER == 0) {
                comerTerreno();
            }
        }
        super.onKiTick();
    }

    private void tocarPeloCentro() {
        var centro = centroVisual();
        var passo = m_20184_();

        if (!isNeo()) {
            // Traces from last tick's centre (the current centre minus motion) to the current one.
            BlockHitResult bloco = m_9236_().m_45547_(new ClipContext(
                    centro.m_82546_(passo), centro,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (bloco.m_6662_() == HitResult.Type.BLOCK) {
                this.blocoPeloCentro = true;
                // The flag opens the m_8060_ gate for this call only; finally closes it again even
                // if the handler throws.
                try { m_8060_(bloco); } finally { this.blocoPeloCentro = false; }
                return;
            }
        }

        // A cube around the centre with half-size getSize() * CORPO, stretched back by one tick of
        // motion so the path since the last tick is covered.
        AABB corpo = new AABB(centro, centro)
                .m_82400_(getSize() * CORPO)
                .m_82369_(passo.m_82490_(-1.0D));
        for (Entity e : m_9236_().m_6249_(this, corpo, alvo -> m_5603_(alvo))) {
            m_5790_(new EntityHitResult(e));
            if (m_213877_()) return;
        }
    }

    @Override
    protected void m_8060_(BlockHitResult acerto) {
        // Block hits arriving while the flag is unset are dropped; only tocarPeloCentro sets it.
        if (!blocoPeloCentro) return;
        super.m_8060_(acerto);
    }

    private void comerTerreno() {
        // The radius scales with the current size: size 4.8 gives 2.88 before
        // scaledDestructionRadius is applied.
        eatKiSphere(BlockPos.m_274446_(centroVisual()), scaledDestructionRadius(getSize() * RAIO_DE_COMER));
    }
}
