package com.brarato.yggdrasilremake.common.zenkai.npcs;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.RawAnimation;

public class ZenkaiBossEntity extends ZenkaiNpcEntity {

    private static final EntityDataAccessor<String> DATA_ANIM = SynchedEntityData.m_135353_(ZenkaiBossEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> DATA_ANIM_SEQ = SynchedEntityData.m_135353_(ZenkaiBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Shared by every boss for the whole process, so each distinct state clip is logged only once,
     * whichever entity plays it first.
     */
    private static final java.util.Set<String> zenkaiStateReceipt = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final EntityDataAccessor<String> DATA_STATE_ANIM = SynchedEntityData.m_135353_(ZenkaiBossEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> DATA_FORM = SynchedEntityData.m_135353_(ZenkaiBossEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> DATA_DONO_PRIVADO = SynchedEntityData.m_135353_(ZenkaiBossEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> DATA_ESTATUA = SynchedEntityData.m_135353_(ZenkaiBossEntity.class, EntityDataSerializers.f_135028_);
    /** Jogador do cliente local (lado cliente). */
    public static volatile java.util.function.Supplier<java.util.UUID> JOGADOR_LOCAL = () -> null;
    private static final String LOOP_SUFFIX = "|loop";

    private int animTicksLeft;
    private int lastSeq = -1;

    /**
     * Per-entity caches, so each clip name builds its RawAnimation once instead of on every
     * animation frame.
     */
    private final java.util.Map<String, RawAnimation> onceCache = new java.util.HashMap<>();
    private final java.util.Map<String, RawAnimation> loopCache = new java.util.HashMap<>();

    public ZenkaiBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every accessor declared above needs its default here before it can be read or set.
        this.f_19804_.m_135372_(DATA_ANIM, "");
        this.f_19804_.m_135372_(DATA_ANIM_SEQ, 0);
        this.f_19804_.m_135372_(DATA_STATE_ANIM, "");
        this.f_19804_.m_135372_(DATA_FORM, 0);
        this.f_19804_.m_135372_(DATA_DONO_PRIVADO, java.util.Optional.empty());
        // -1 means no linked hidden statue.
        this.f_19804_.m_135372_(DATA_ESTATUA, -1);
    }

    /** Dono privado do boss; null = normal. */
    public java.util.UUID donoPrivado() {
        return this.f_19804_.m_135370_(DATA_DONO_PRIVADO).orElse(null);
    }
    public void setDonoPrivado(java.util.UUID dono) {
        // Ignored on the client; the value arrives through synced data from the server.
        if (this.m_9236_().f_46443_) return;
        this.f_19804_.m_135381_(DATA_DONO_PRIVADO, java.util.Optional.ofNullable(dono));
    }
    /** Entity-id da estátua escondida vinculada (-1 = nenhuma). */
    public int estatuaEscondida() { return this.f_19804_.m_135370_(DATA_ESTATUA); }
    public void setEstatuaEscondida(int entityId) {
        if (this.m_9236_().f_46443_) return;
        this.f_19804_.m_135381_(DATA_ESTATUA, entityId);
    }

    /** Resolvido NO CLIENTE local: true quando o boss tem dono privado que não é o jogador local. */
    public boolean alheioNoClient() {
        if (!this.m_9236_().f_46443_) return false;
        java.util.UUID dono = donoPrivado();
        if (dono == null) return false;
        java.util.UUID eu;
        // If the supplier throws, the boss counts as not foreign, so it stays clickable and its
        // particles stay visible. The default supplier returns null with the same result.
        try { eu = JOGADOR_LOCAL.get(); } catch (Throwable t) { return false; }
        return eu != null && !eu.equals(dono);
    }

    @Override
    public boolean m_6087_() {
        // No cliente, boss privado de outro jogador não pode ser clicado.
        return !alheioNoClient() && super.m_6087_();
    }

    @Override
    public boolean m_6094_() {
        // Boss com dono privado não pode ser empurrado.
        return donoPrivado() == null && super.m_6094_();
    }

    /** Boss com dono privado não empurra outras entidades. */
    @Override
    protected void m_6138_() {
        if (donoPrivado() != null) return;
        super.m_6138_();
    }

    @Override
    public void m_7822_(byte id) {
        // Evento 60 (partículas de morte): quem não é o dono não as vê.
        if (id == 60 && alheioNoClient()) return;
        super.m_7822_(id);
    }

    @Override
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        // Boss privado: o som NÃO é broadcast — manda pacote de som PRIVADO só pro dono.
        java.util.UUID dono = donoPrivado();
        // Without an owner, on the client, or when silent, the normal sound path is used.
        if (dono == null || this.m_9236_().f_46443_ || this.m_20067_()) {
            super.m_5496_(sound, volume, pitch);
            return;
        }
        // If the owner is not a player in this level, nobody hears the sound.
        if (this.m_9236_().m_46003_(dono) instanceof net.minecraft.server.level.ServerPlayer sp) {
            sp.f_8906_.m_141995_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                    net.minecraft.core.registries.BuiltInRegistries.f_256894_.m_263177_(sound),
                    this.m_5720_(), this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    volume, pitch, this.m_217043_().m_188505_()));
        }
    }

    /** Forma atual do boss (0 = normal). */
    public int getForm() { return this.f_19804_.m_135370_(DATA_FORM); }

    public void setForm(int form) {
        if (this.m_9236_().f_46443_) return;
        // Negative forms are stored as 0. The style check below uses form > 0, which agrees with
        // the clamped value.
        this.f_19804_.m_135381_(DATA_FORM, Math.max(0, form));
        // Troca o estilo DBZ conforme a forma, se o def tem um segundo estilo.
        NpcDef def = ZenkaiNpcs.defOf(this.m_6095_());
        if (def != null && def.dbzStyle2() > 0) {
            this.setDBZStyle(form > 0 ? def.dbzStyle2() : def.dbzStyle());
        }
    }

    @Override
    public String getGeckolibModelName() {
        NpcDef def = ZenkaiNpcs.defOf(this.m_6095_());
        // model2 is used only while form is above 0 and the def provides it.
        if (def != null && def.model2() != null && this.getForm() > 0) return def.model2();
        return super.getGeckolibModelName();
    }

    // Persiste forma + animação de estado entre save/load (NBT).
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ZenkaiForm", this.getForm());
        tag.m_128359_("ZenkaiStateAnim", this.stateAnim());
    }
    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        // Sets the synced value directly, so the DBZ style switch in setForm does not run on load.
        if (tag.m_128441_("ZenkaiForm")) this.f_19804_.m_135381_(DATA_FORM, Math.max(0, tag.m_128451_("ZenkaiForm")));
        if (tag.m_128441_("ZenkaiStateAnim")) this.f_19804_.m_135381_(DATA_STATE_ANIM, tag.m_128461_("ZenkaiStateAnim"));
    }

    /** Toca 1 clipe de GeckoLib por cima (SERVER-SIDE; replica pros viewers). */
    public void playBossAnim(String clip, int ticks, boolean loop) {
        if (this.m_9236_().f_46443_ || clip == null || clip.isBlank()) return;
        // A looping clip is stored as the name plus "|loop". Any clip whose own name ends in
        // "|loop" is read back as looping, with that part removed.
        this.f_19804_.m_135381_(DATA_ANIM, loop ? clip + LOOP_SUFFIX : clip);
        // The counter changes on every call, so replaying the same clip still re-syncs and
        // restarts on clients. Only inequality is checked, so wrap-around on overflow is harmless.
        this.f_19804_.m_135381_(DATA_ANIM_SEQ, this.f_19804_.m_135370_(DATA_ANIM_SEQ) + 1);
        this.animTicksLeft = Math.max(0, ticks);
    }

    public void stopBossAnim() {
        if (this.m_9236_().f_46443_) return;
        // Clearing does not bump the counter. A later playBossAnim of the same clip still bumps it
        // and restarts.
        this.f_19804_.m_135381_(DATA_ANIM, "");
        this.animTicksLeft = 0;
    }

    /**
     * Animação de ESTADO contínua, tocada em loop num controller próprio enquanto o boss está
     * nesse estado. Server-side; replica via synced data. String vazia/null = sem animação de estado.
     */
    public void setStateAnim(String clip) {
        if (this.m_9236_().f_46443_) return;
        this.f_19804_.m_135381_(DATA_STATE_ANIM, clip == null ? "" : clip);
    }

    /** Clipe de estado atual; vazio = nenhum. */
    public String stateAnim() { return this.f_19804_.m_135370_(DATA_STATE_ANIM); }

    /** Clipe atual SEM o sufixo de loop; vazio = nada tocando. */
    public String currentBossAnim() {
        String raw = this.f_19804_.m_135370_(DATA_ANIM);
        // "X|loop" becomes "X"; other values come back unchanged.
        return raw.endsWith(LOOP_SUFFIX) ? raw.substring(0, raw.length() - LOOP_SUFFIX.length()) : raw;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Decrements only while above zero. Passing ticks = 0 therefore never auto-stops; the clip
        // runs until stopBossAnim. With ticks = 40 it stops on the 40th server tick.
        if (!this.m_9236_().f_46443_ && this.animTicksLeft > 0 && --this.animTicksLeft == 0) {
            this.stopBossAnim();
        }
    }

    @Override
    public void registerControllers(software.bernie.geckolib.core.animation.AnimatableManager.ControllerRegistrar controllers) {
        super.registerControllers(controllers);
        // Animação de ESTADO contínua (loop) — controller próprio.
        controllers.add(new software.bernie.geckolib.core.animation.AnimationController<>(this,
                "zenkai_state_controller", 2, state -> {
                    String clip = this.stateAnim();
                    if (clip.isEmpty()) return software.bernie.geckolib.core.object.PlayState.STOP;
                    // Loga 1x por clipe distinto no cliente (diagnóstico).
                    if (this.m_9236_().f_46443_ && zenkaiStateReceipt.add(clip))
                        com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore.LOGGER.info(
                                "[Bosses] clipe de ESTADO tocando: {} ({})", clip,
                                net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_()));
                    // State clips share loopCache with looping boss clips. The same name yields
                    // the same looping animation either way.
                    state.getController().setAnimation(loopCache.computeIfAbsent(clip, c -> RawAnimation.begin().thenLoop(c)));
                    return software.bernie.geckolib.core.object.PlayState.CONTINUE;
                }));
        // Animação de CAUDA contínua (loop); para enquanto o clipe atual do boss é um dos tailOwnClips do def.
        NpcDef tdef = ZenkaiNpcs.defOf(this.m_6095_());
        // Decided once, when controllers are registered. A def gaining a tail clip later does not
        // add this controller.
        if (tdef != null && tdef.tailClip() != null) {
            RawAnimation cauda = RawAnimation.begin().thenLoop(tdef.tailClip());
            List<String> donos = tdef.tailOwnClips();
            controllers.add(new software.bernie.geckolib.core.animation.AnimationController<>(this,
                    "zenkai_tail_controller", 0, (var state) -> {
                        // An empty owner list means the tail never stops.
                        if (!donos.isEmpty() && donos.contains(this.currentBossAnim())) {
                            return software.bernie.geckolib.core.object.PlayState.STOP;
                        }
                        state.getController().setAnimation(cauda);
                        return software.bernie.geckolib.core.object.PlayState.CONTINUE;
                    }));
        }
        // Clipe da fase (playBossAnim).
        controllers.add(new software.bernie.geckolib.core.animation.AnimationController<>(this,
                "zenkai_boss_controller", 3, this::bossPredicate));
    }

    /** Toca o clipe de playBossAnim (one-shot ou loop); STOP quando vazio. */
    private software.bernie.geckolib.core.object.PlayState bossPredicate(
            software.bernie.geckolib.core.animation.AnimationState<ZenkaiBossEntity> state) {
        String raw = this.f_19804_.m_135370_(DATA_ANIM);
        if (raw == null || raw.isEmpty()) return software.bernie.geckolib.core.object.PlayState.STOP;
        boolean loop = raw.endsWith(LOOP_SUFFIX);
        String clip = loop ? raw.substring(0, raw.length() - LOOP_SUFFIX.length()) : raw;
        software.bernie.geckolib.core.animation.AnimationController<ZenkaiBossEntity> c = state.getController();
        int seq = this.f_19804_.m_135370_(DATA_ANIM_SEQ);
        // lastSeq starts at -1 and the counter at 0, so the first frame always resets. After that
        // a reset happens only when playBossAnim has bumped the counter, which restarts a clip
        // even when its name is unchanged.
        if (seq != this.lastSeq) { this.lastSeq = seq; c.forceAnimationReset(); } // re-dispara
        software.bernie.geckolib.core.animation.RawAnimation anim = loop
                ? loopCache.computeIfAbsent(clip, k -> software.bernie.geckolib.core.animation.RawAnimation.begin().thenLoop(k))
                : onceCache.computeIfAbsent(clip, k -> software.bernie.geckolib.core.animation.RawAnimation.begin().thenPlay(k));
        c.setAnimation(anim);
        return software.bernie.geckolib.core.object.PlayState.CONTINUE;
    }
}
