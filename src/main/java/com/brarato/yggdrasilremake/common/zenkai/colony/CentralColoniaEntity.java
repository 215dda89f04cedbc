/*
 * Defines a fixed, invulnerable colony central mob whose state, level and owner name live in
 * synced entity data, so the client's hitbox and animation follow changes made on the server.
 * Writing the level clamps it to 1–10. A level sync then refreshes the dimensions, which are read
 * from the TAMANHO row for that level. Each animation frame, the controller reads the state and
 * picks a clip: start-up and shutdown play once and the others loop. A server-side right-click
 * hands the player to the static AoClicar hook, and MineradoraEntity reads that same hook.
 */
package com.brarato.yggdrasilremake.common.zenkai.colony;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Entidade invulnerável e imóvel da Central da Colônia, animada via GeckoLib.
 *
 * <p>Estados ({@code estado()}): 0 desativada, 1 iniciando, 2 ativa,
 * 3 alerta, 4 desligando. Nível {@code nivel()} ∈ [1,10] sincronizado pro
 * cliente; define o tamanho da hitbox pela tabela {@code TAMANHO}.
 *
 * <p>Clique com botão direito no servidor chama o gancho {@link #aoClicar}.
 */
public class CentralColoniaEntity extends Mob implements GeoEntity {

    /**
     * State codes kept in ESTADO. anima maps 1–4 to their own clips, and any other value, 0 or an
     * unknown code, falls to the deactivated clip.
     */
    public static final int DESATIVADA = 0;
    public static final int INICIANDO  = 1;
    public static final int ATIVA      = 2;
    public static final int ALERTA     = 3;
    public static final int DESLIGANDO = 4;

    /**
     * Used to clamp the level both on write and on read, which keeps nivel() - 1 a valid TAMANHO
     * index from 0 to 9.
     */
    public static final int NIVEL_MIN = 1;
    public static final int NIVEL_MAX = 10;

    /**
     * Synced state code, written through estado(int) with no range check.
     */
    private static final EntityDataAccessor<Integer> ESTADO =
            SynchedEntityData.m_135353_(CentralColoniaEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced level. It defaults to NIVEL_MIN and is clamped by both accessors, so a stray raw
     * value still maps to a real table row.
     */
    private static final EntityDataAccessor<Integer> NIVEL =
            SynchedEntityData.m_135353_(CentralColoniaEntity.class, EntityDataSerializers.f_135028_);
    /** Nome do dono da Central, sincronizado pro cliente. Vazio = sem dono definido. */
    private static final EntityDataAccessor<String> DONO =
            SynchedEntityData.m_135353_(CentralColoniaEntity.class, EntityDataSerializers.f_135030_);

    /** Gancho chamado no servidor quando um jogador clica na Central
     *  (ou na Mineradora, que passa {@code null} como central). */
    @FunctionalInterface
    public interface AoClicar { void abre(ServerPlayer jogador, CentralColoniaEntity central); }

    /**
     * Volatile, so a hook installed from another thread is seen by the server thread. Null means
     * clicks are consumed and nothing happens. One hook serves every Central and every Mineradora.
     */
    public static volatile AoClicar aoClicar;

    /** {largura, altura} por nível (índice 0 = nível 1), usado pra hitbox. */
    private static final float[][] TAMANHO = {
            {2.01F, 1.95F}, {2.34F, 1.95F}, {2.67F, 1.95F}, {3.01F, 2.59F},
            {3.34F, 2.72F}, {3.67F, 2.85F}, {4.01F, 2.98F}, {4.34F, 3.11F},
            {4.67F, 3.24F}, {5.01F, 4.39F},
    };

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    /**
     * Sets these flags in the constructor, so every instance starts fixed in place, whether
     * spawned or loaded.
     */
    public CentralColoniaEntity(EntityType<? extends CentralColoniaEntity> tipo, Level level) {
        super(tipo, level);
        m_21557_(true);     // no AI
        m_20242_(true);     // sem gravidade
        m_20331_(true);     // invulnerável
        m_21530_();         // persistente (não despawna)
    }

    /**
     * Overrides three attributes on top of Mob's defaults with fixed values. The 1024 here is
     * double the Mineradora's 512.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Registers defaults after the parent's entries, so the entity starts deactivated, at level 1
     * and with an empty owner.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ESTADO, DESATIVADA);
        f_19804_.m_135372_(NIVEL, NIVEL_MIN);
        f_19804_.m_135372_(DONO, "");
    }

    /**
     * Returns the raw value, so any int can come back because the setter does not validate.
     */
    public int estado() { return f_19804_.m_135370_(ESTADO); }
    public void estado(int v) { f_19804_.m_135381_(ESTADO, v); }

    /**
     * Clamping on read as well means a raw 0 reads as 1 and 15 reads as 10.
     */
    public int nivel() { return Math.max(NIVEL_MIN, Math.min(NIVEL_MAX, f_19804_.m_135370_(NIVEL))); }
    public void nivel(int v) { f_19804_.m_135381_(NIVEL, Math.max(NIVEL_MIN, Math.min(NIVEL_MAX, v))); }

    /** Nome do dono sincronizado pro cliente (vazio = sem dono definido). */
    public String dono() { return f_19804_.m_135370_(DONO); }
    /**
     * Stores null as an empty string, so dono() never yields null and empty means no owner.
     */
    public void dono(String nome) { f_19804_.m_135381_(DONO, nome == null ? "" : nome); }

    /**
     * Runs when a synced field changes. Only a level change triggers the dimension refresh, which
     * lets the client's hitbox follow the level sent by the server.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> chave) {
        super.m_7350_(chave);
        // Recalcula a hitbox quando o nível sincroniza.
        if (NIVEL.equals(chave)) m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Ignores the pose and indexes by level: level 4 reads row 3 and gives 3.01 wide by 2.59
        // tall.
        float[] t = TAMANHO[nivel() - 1];
        return EntityDimensions.m_20395_(t[0], t[1]);
    }

    @Override
    public void m_8119_() {
        // Runs only the base tick in place of the full Mob tick, then zeroes motion so no velocity
        // carries into the next tick.
        m_6075_();              // tick base, sem IA nem movimento
        m_20256_(Vec3.f_82478_);
    }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity outro) { }
    @Override public boolean m_6063_() { return false; }
    @Override public boolean m_6785_(double distancia) { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * Refuses every damage source, adding to the invulnerable flag set in the constructor.
     */
    @Override public boolean m_6469_(DamageSource fonte, float dano) { return false; }

    /**
     * Only a server-side ServerPlayer reaches the hook, and the interaction is consumed even when
     * no hook is installed.
     */
    @Override
    protected InteractionResult m_6071_(Player jogador, InteractionHand mao) {
        if (!m_9236_().m_5776_() && jogador instanceof ServerPlayer sp) {
            // Copies the volatile field once, so the null check and the call see the same hook.
            var gancho = aoClicar;
            if (gancho != null) gancho.abre(sp, this);
            return InteractionResult.CONSUME;
        }
        // Reached on the client, or on the server when the player is not a ServerPlayer; the
        // result depends only on the side.
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }

    // ---- animação GeckoLib ----

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named principal with a transition length of 4, which calls anima to
        // choose the clip.
        controllers.add(new AnimationController<>(this, "principal", 4, this::anima));
    }

    /**
     * For example, state 3 loops central.alerta, while state 1 plays central.iniciar once.
     */
    private <T extends GeoAnimatable> PlayState anima(AnimationState<T> evento) {
        var controlador = evento.getController();
        String clipe = switch (estado()) {
            case INICIANDO  -> "central.iniciar";
            case ATIVA      -> "central.ativa";
            case ALERTA     -> "central.alerta";
            case DESLIGANDO -> "central.desligar";
            default         -> "central.desativada";
        };
        // Iniciar e desligar tocam uma vez; os demais estados ficam em loop.
        boolean umaVez = "central.iniciar".equals(clipe) || "central.desligar".equals(clipe);
        controlador.setAnimation(umaVez ? RawAnimation.begin().thenPlay(clipe)
                : RawAnimation.begin().thenLoop(clipe));
        // Always continues, so the controller keeps running even while deactivated.
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
