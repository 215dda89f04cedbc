package com.brarato.yggdrasilremake.common.zenkai.npcs;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.quest.QuestService;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entidade universal das NPCs do Zenkai: herda todo o combate do {@link DBSagasEntity}
 * e só muda visual/stats por NPC a partir do {@link NpcDef} registrado em {@link ZenkaiNpcs}.
 */
public class ZenkaiNpcEntity extends DBSagasEntity {

	/** Escala de RENDER da entidade (synced). 1.0 = padrão. */
	private static final EntityDataAccessor<Float> DATA_SCALE =
			SynchedEntityData.m_135353_(ZenkaiNpcEntity.class, EntityDataSerializers.f_135029_);

	/** Escala da HITBOX — largura (synced). 1.0 = hitbox padrão do DMZ. */
	private static final EntityDataAccessor<Float> DATA_HITBOX =
			SynchedEntityData.m_135353_(ZenkaiNpcEntity.class, EntityDataSerializers.f_135029_);

	/** Escala da HITBOX — ALTURA, independente da largura (synced). */
	private static final EntityDataAccessor<Float> DATA_HITBOX_H =
			SynchedEntityData.m_135353_(ZenkaiNpcEntity.class, EntityDataSerializers.f_135029_);

	/**
	 * These key strings must stay equal to the literals used in LEVADAS_NA_TRANSFORMACAO, the tick
	 * anchor code and the revive code, which spell them out directly.
	 */
	private static final String ANCORA_X = "dmz_tamagami_anchor_x";
	private static final String ANCORA_Y = "dmz_tamagami_anchor_y";
	private static final String ANCORA_Z = "dmz_tamagami_anchor_z";

	public ZenkaiNpcEntity(EntityType<? extends Monster> entityType, Level level) {
		super((EntityType) entityType, level);

		// Aplica a configuração do NpcDef.
		NpcDef def = ZenkaiNpcs.defOf(entityType);
		// Without a registered NpcDef the entity keeps every DBSagasEntity default. Scales stay
		// 1.0 and goals stay hostile.
		if (def == null) return;
		// A null canFly leaves the inherited flight setting untouched; only an explicit true or
		// false overrides it.
		if (def.canFly() != null) setCanFly(def.canFly());

		// Nível de IA.
		if (def.aiTier() > 0) setAiTierById(def.aiTier());

		// Variante de textura (synced).
		if (def.textureVariant() > 0) setTextureVariant(def.textureVariant());

		// Config de combate.
		if (def.noTransform()) setTransformationDisabled(true);

		applyKiSkills(def);
		applyCombos(def);

		// This setter writes synced data, so DATA_SCALE must already be defined by the superclass
		// constructor's data setup.
		if (def.renderScale() != 1.0f) setRenderScale(def.renderScale());

		// Estilo de render do DMZ (DBZStyle).
		if (def.dbzStyle() > 0) setDBZStyle(def.dbzStyle());

		// Campos extras: aura, kid, escala, esquivas, raio, ki blast e arma.
		applyDaimaFields(def);
	}

	/** Aplica aura, kid, escala, cooldowns de evade/wildsense/zanzoken, raio, velocidade do ki blast
	 *  e o item da mão principal. */
	private void applyDaimaFields(NpcDef def) {
		if (def.auraColor() != null) setAuraColor(def.auraColor());
		if (def.kid()) setisKid(true);
		// Dimensions are refreshed right after the scale changes so the bounding box matches the
		// new value.
		if (def.scaleVal() > 0.0f) { setScaleVal(def.scaleVal()); m_6210_(); }
		if (def.evadeCooldown() > 0) setEvade(true, def.evadeCooldown());
		if (def.wildSenseCooldown() > 0) setWildSense(true, def.wildSenseCooldown());
		if (def.zanzokenCooldown() > 0) setZanzoken(true, def.zanzokenCooldown());
		if (def.lightning()) setLightning(true);
		if (def.kiBlastSpeed() > 0.0f) setKiBlastSpeed(def.kiBlastSpeed());

		// Item na mão principal, quando registrado.
		if (def.mainHand() != null) {
			net.minecraft.world.item.Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS
					.getValue(new net.minecraft.resources.ResourceLocation(def.mainHand()));
			// An unknown id and the empty default item are both skipped, so nothing is equipped.
			if (item != null && item != net.minecraft.world.item.Items.f_41852_) {
				this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(item));
				this.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0f); // não provoca drop
			}
		}
	}

	/** Nome do modelo geckolib definido no NpcDef; sem ele usa o padrão do DMZ. */
	@Override
	public String getGeckolibModelName() {
		NpcDef def = ZenkaiNpcs.defOf(m_6095_());
		return (def != null && def.model() != null) ? def.model() : super.getGeckolibModelName();
	}

	/** Aplica a lista de combos permitidos definida no NpcDef. */
	@SuppressWarnings("unchecked")
	private void applyCombos(NpcDef def) {
		if (def.combos().isEmpty()) return;
		java.util.List<ComboType> tipos = new java.util.ArrayList<>();
		for (String nome : def.combos()) {
			ComboType t = comboType(nome);
			if (t != null) tipos.add(t);
		}
		if (!tipos.isEmpty()) {
			setAllowedCombos(def.comboCooldown(), tipos.toArray(new ComboType[0]));
		}
	}

	/**
	 * Libera a transformação só para as formas que têm destino e que a missão GT permite.
	 */
	protected boolean hasTransformation() {
		NpcDef def = ZenkaiNpcs.defOf(m_6095_());
		// Transformation needs both a def and a registered target type.
		if (def == null || getNextTransform() == null) return false;
		return gtQuestAllowsTransformation();
	}

	private boolean gtQuestAllowsTransformation() {
		var data = getPersistentData();
		String key = data.m_128461_("dmz_quest_key");
		// Only quest keys prefixed "gt_saga:" are restricted; any other key, including an empty
		// one, allows transforming.
		if (!key.startsWith("gt_saga:")) return true;
		// This flag is set on the form spawned by a GT transformation, so a GT chain transforms at
		// most once.
		if (data.m_128471_("zenkai_gt_transformation_consumed")) return false;

		com.dragonminez.common.quest.Quest quest = com.dragonminez.common.quest.QuestRegistry.getQuest(key);
		int index = data.m_128451_("dmz_quest_objective_index");
		// A missing quest, an out-of-range objective index or a non-kill objective all deny
		// transformation.
		if (quest == null || index < 0 || index >= quest.getObjectives().size()) return false;
		if (!(quest.getObjectives().get(index) instanceof com.dragonminez.common.quest.objectives.KillObjective kill))
			return false;

		net.minecraft.resources.ResourceLocation current = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
		return GtQuestTransformPolicy.allows(
				data.m_128471_("zenkai_gt_transformation_consumed"),
				kill.isCanTransform(),
				kill.getEntityId(),
				current == null ? null : current.toString());
	}

	/**
	 * Nas missões GT a nova forma não pode se transformar de novo. Nas formas que renascem,
	 * a nova forma recebe a vida proporcional e os dados da missão da forma anterior.
	 */
	@Override
	protected void finishTransformationSpawn(DBSagasEntity next, boolean fullHealth) {
		// Base health is read before the super call; the new form's health is derived from these
		// two values.
		float vidaDaBase = m_21223_();
		float vidaMaximaDaBase = m_21233_();

		// The GT flags are written on the new form before the super call runs.
		if (next != null && getPersistentData().m_128461_("dmz_quest_key").startsWith("gt_saga:")) {
			next.getPersistentData().m_128379_("zenkai_gt_transformation_consumed", true);
			// A forma transformada não pode iniciar uma segunda transformação.
			next.getPersistentData().m_128379_("dmz_quest_no_transform", true);
			next.setTransformationDisabled(true);
		}

		super.finishTransformationSpawn(next, fullHealth);
		// Only the server side handles reviving NPCs past this point.
		if (next == null || m_9236_().f_46443_ || !renasce()) return;

		// Vida da nova forma calculada a partir da vida da forma anterior.
		next.m_21153_(TamagamiDeQuest.vidaDaFormaForte(vidaDaBase, vidaMaximaDaBase, next.m_21233_()));

		// Copia a âncora e os dados da missão para a nova forma.
		CompoundTag de = getPersistentData();
		CompoundTag para = next.getPersistentData();
		for (String chave : LEVADAS_NA_TRANSFORMACAO) {
			net.minecraft.nbt.Tag valor = de.m_128423_(chave);
			// Each value is copied, so the two entities never share a tag. Absent keys are not
			// written.
			if (valor != null) para.m_128365_(chave, valor.m_6426_());
		}
	}

	// ===== Renascer (Tamagami de quest) =====
	// Uma NPC que renasce volta como a forma base no ponto de âncora enquanto a
	// quest ainda aguarda kills.

	/** Chaves do persistentData copiadas para a forma transformada. */
	private static final String[] LEVADAS_NA_TRANSFORMACAO = {
			"dmz_tamagami_anchor_x", "dmz_tamagami_anchor_y", "dmz_tamagami_anchor_z",
			"dmz_quest_hp", "dmz_quest_melee", "dmz_quest_ki", "dmz_quest_ai_tier"};

	/** Cache de {@link #renasce}: -1 = ainda não calculado. */
	private int renasceCache = -1;

	/** Forma base para onde esta NPC renasce ({@link TamagamiDeQuest#formaBase}).
	 *  {@code null} = não renasce. */
	private String formaBaseDoRenascer() {
		net.minecraft.resources.ResourceLocation id =
				net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
		return id == null ? null : TamagamiDeQuest.formaBase(id.toString());
	}

	private boolean renasce() {
		// The revive decision is resolved once per entity, since its type does not change.
		if (renasceCache < 0) renasceCache = formaBaseDoRenascer() != null ? 1 : 0;
		return renasceCache == 1;
	}

	/** Verdadeiro para as NPCs que renascem: a quest as spawna uma de cada vez. */
	public boolean questSpawnsOneAtATime() {
		return renasce();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (m_9236_().f_46443_ || !renasce()) return;
		CompoundTag data = getPersistentData();
		// The anchor is written only on the first server tick without one. It is carried to
		// transformed forms and revived entities, so it keeps the first spawn position.
		if (!data.m_128441_("dmz_tamagami_anchor_x")) {
			// Guarda a primeira posição como âncora do renascimento.
			data.m_128347_("dmz_tamagami_anchor_x", m_20185_());
			data.m_128347_("dmz_tamagami_anchor_y", m_20186_());
			data.m_128347_("dmz_tamagami_anchor_z", m_20189_());
		}
	}

	@Override
	public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
		// Morrer enquanto a quest ainda aguarda kills faz a forma base renascer na âncora.
		if (reason == net.minecraft.world.entity.Entity.RemovalReason.KILLED
				&& renasce() && m_9236_() instanceof ServerLevel nivel
				&& QuestService.hasPendingKills(nivel, getPersistentData())) {
			renascer(nivel);
		}
		super.m_142687_(reason);
	}

	private void renascer(ServerLevel nivel) {
		String base = formaBaseDoRenascer();
		net.minecraft.resources.ResourceLocation id =
				base == null ? null : net.minecraft.resources.ResourceLocation.m_135820_(base);
		EntityType<?> tipo = id == null ? null :
				net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(id);
		Entity criado = tipo == null ? null : tipo.m_20615_(nivel);
		// A base type that is missing or not a ZenkaiNpcEntity means no revive.
		if (!(criado instanceof ZenkaiNpcEntity renascido)) {
			if (criado != null) criado.m_146870_(); // tipo inesperado: descarta
			return;
		}
		CompoundTag data = getPersistentData();
		// Each anchor axis falls back to the current position when that key is missing.
		double x = data.m_128441_("dmz_tamagami_anchor_x")
				? data.m_128459_("dmz_tamagami_anchor_x") : m_20185_();
		double y = data.m_128441_("dmz_tamagami_anchor_y")
				? data.m_128459_("dmz_tamagami_anchor_y") : m_20186_();
		double z = data.m_128441_("dmz_tamagami_anchor_z")
				? data.m_128459_("dmz_tamagami_anchor_z") : m_20189_();

		// O persistentData inteiro acompanha; a luta em andamento reinicia o relógio de combate.
		CompoundTag levado = data.m_6426_();
		// This key is removed from the copy so the revived entity does not inherit it.
		levado.m_128473_("dmz_stats_configured");
		// An ongoing fight restarts its timer at the current game time and drops the engaged flag.
		if (levado.m_128441_("dmz_fight_start")) {
			long agora = nivel.m_46467_();
			levado.m_128356_("dmz_fight_start", agora);
			levado.m_128473_("dmz_fight_engaged");
		}
		// The copied data is merged into the new entity's own persistent data.
		criado.getPersistentData().m_128391_(levado);

		// Yaw is kept from the dying entity; pitch resets to 0.
		renascido.m_7678_(x, y, z, m_146908_(), 0.0F);

		// Já nasce com o dono da quest como alvo, se ele estiver online.
		Player dono = donoDaQuest(nivel);
		if (dono != null) renascido.m_6710_(dono);

		// Partículas do reaparecimento.
		nivel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123812_,
				x, y + 1.0, z, 1, 0.0, 0.0, 0.0, 0.0);
		nivel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_,
				x, y + 1.5, z, 40, 0.8, 1.2, 0.8, 0.05);
		// The entity is added to the level last, after position, data and target are set.
		nivel.m_7967_(renascido);
	}

	/** Quem está com a quest em mãos (UUID salvo), estando online. */
	private Player donoDaQuest(ServerLevel nivel) {
		try {
			// An empty or malformed UUID string throws and yields null. An offline owner also
			// gives null, so no target is set.
			return nivel.m_7654_().m_6846_()
					.m_11259_(java.util.UUID.fromString(getPersistentData().m_128461_("dmz_quest_owner")));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public EntityType<? extends DBSagasEntity> getNextTransform() {
		NpcDef def = ZenkaiNpcs.defOf(m_6095_());
		if (def == null || def.transformsInto() == null) return null;
		RegistryObject<EntityType<ZenkaiNpcEntity>> alvo = ZenkaiNpcs.TYPES.get(def.transformsInto());
		// A target name not in TYPES, or one not yet registered, means no transformation.
		return (alvo == null || !alvo.isPresent()) ? null : alvo.get();
	}

	/** Converte o nome em {@link ComboType}; {@code null} se vazio ou inválido. */
	static ComboType comboType(String name) {
		// Names are trimmed and upper-cased with Locale.ROOT, e.g. " foo_bar " becomes "FOO_BAR".
		if (name == null || name.isBlank()) return null;
		try {
			return ComboType.valueOf(name.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Registra as ki skills do NpcDef. */
	private void applyKiSkills(NpcDef def) {
		for (NpcDef.KiSkillDef s : def.kiSkills()) {
			KiSkillType type = kiSkillType(s.type());
			// Unknown skill names are skipped without error.
			if (type == null) continue;
			addKiSkill(type, s.cooldown(), s.size(), s.colorMain(), s.colorBorder());
		}
	}

	/** Converte o nome em {@link KiSkillType}; {@code null} se vazio ou inválido. */
	static KiSkillType kiSkillType(String name) {
		if (name == null || name.isBlank()) return null;
		try {
			return KiSkillType.valueOf(name.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ===== Goals =====
	/** NPC não hostil só flutua, passeia e olha em volta; a hostil usa os goals do DMZ. */
	@Override
	protected void m_8099_() {
		NpcDef def = ZenkaiNpcs.defOf(m_6095_());
		// A missing def counts as hostile and gets the inherited goals.
		if (def == null || def.hostile()) { super.m_8099_(); return; }
		this.f_21345_.m_25352_(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
		this.f_21345_.m_25352_(4, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(5, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(this, net.minecraft.world.entity.player.Player.class, 8.0F));
		this.f_21345_.m_25352_(6, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));
	}

	/** Nunca despawna por distância. */
	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	/** Predicado do cliente que marca NPCs escondidas (não podem ser alvo). Padrão: nenhuma. */
	public static volatile Predicate<Entity> ESCONDIDA_NO_CLIENT = e -> false;

	@Override
	public boolean m_6087_() {
		// If the superclass says the entity cannot be targeted, that always wins.
		if (!super.m_6087_()) return false;
		// No servidor sempre pode ser alvo; no cliente consulta o predicado.
		if (!m_9236_().f_46443_) return true;
		try {
			return !ESCONDIDA_NO_CLIENT.test(this);
		} catch (Throwable t) {
			// Any failure in the predicate leaves the NPC targetable.
			return true; // predicado falhou: trata como visível
		}
	}

	// ===== Data (visual) =====
	@Override
	protected void m_8097_() {
		super.m_8097_();
		// All three scales start at 1.0, the unscaled size.
		this.f_19804_.m_135372_(DATA_SCALE, 1.0f);
		this.f_19804_.m_135372_(DATA_HITBOX, 1.0f);
		this.f_19804_.m_135372_(DATA_HITBOX_H, 1.0f);
	}

	public float getRenderScale() { return this.f_19804_.m_135370_(DATA_SCALE); }
	public float getHitboxScale()  { return this.f_19804_.m_135370_(DATA_HITBOX); }
	public float getHitboxHeightScale() { return this.f_19804_.m_135370_(DATA_HITBOX_H); }

	public void setRenderScale(float scale) {
		// The render scale is clamped to 0.25..12, e.g. 20 → 12 and 0.1 → 0.25.
		this.f_19804_.m_135381_(DATA_SCALE, Math.max(0.25f, Math.min(12.0f, scale)));
	}

	/** Hitbox UNIFORME. */
	public void setHitboxScale(float scale) { setHitboxScale(scale, scale); }

	/**
	 * Hitbox ASSIMÉTRICA: {@code width} multiplica a largura; {@code height} a ALTURA.
	 */
	public void setHitboxScale(float width, float height) {
		// Width is capped at 3 but height at 12, e.g. setHitboxScale(5) gives width 3 and height
		// 5.
		this.f_19804_.m_135381_(DATA_HITBOX, Math.max(0.25f, Math.min(3.0f, width)));
		this.f_19804_.m_135381_(DATA_HITBOX_H, Math.max(0.25f, Math.min(12.0f, height)));
		this.m_6210_();
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// The inherited size is multiplied per axis, e.g. width × 2 and height × 1.5.
		return super.m_6972_(pose).m_20390_(getHitboxScale(), getHitboxHeightScale());
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> key) {
		// When synced hitbox values arrive, the dimensions are recomputed so the local bounding
		// box follows the server.
		if (DATA_HITBOX.equals(key) || DATA_HITBOX_H.equals(key)) this.m_6210_();
		super.m_7350_(key);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128350_("ZenkaiScale", getRenderScale());
		tag.m_128350_("ZenkaiHitbox", getHitboxScale());
		tag.m_128350_("ZenkaiHitboxH", getHitboxHeightScale());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// Loading goes through the setters, so stored values are clamped again.
		if (tag.m_128441_("ZenkaiScale")) setRenderScale(tag.m_128457_("ZenkaiScale"));
		if (tag.m_128441_("ZenkaiHitbox")) {
			// A tag with ZenkaiHitbox but no ZenkaiHitboxH gives a uniform hitbox.
			setHitboxScale(tag.m_128457_("ZenkaiHitbox"),
					tag.m_128441_("ZenkaiHitboxH") ? tag.m_128457_("ZenkaiHitboxH") : tag.m_128457_("ZenkaiHitbox"));
		}
	}

	/** A altura do olho escala junto com a altura da hitbox. */
	@Override
	protected float m_6431_(Pose pose, EntityDimensions size) {
		// Eye height follows the height scale only, not the width.
		return super.m_6431_(pose, size) * getHitboxHeightScale();
	}

	@Override
	protected boolean m_8028_() { return false; }

	// ===== Atributos =====
	public static AttributeSupplier.Builder createAttributes(NpcDef def) {
		var b = DBSagasEntity.createAttributes()
				.m_22268_(Attributes.f_22276_, def.maxHealth())
				.m_22268_(Attributes.f_22281_, def.attackDamage())
				.m_22268_(Attributes.f_22279_, def.movementSpeed())
				.m_22268_(Attributes.f_22277_, def.followRange())
				.m_22268_(Attributes.f_22278_, def.knockbackResistance())
				.m_22268_((net.minecraft.world.entity.ai.attributes.Attribute) com.dragonminez.common.init.EntityAttributes.KI_BLAST_DAMAGE.get(), def.kiBlastDamage());
		// A zero or negative attackSpeed keeps the value from DBSagasEntity.createAttributes.
		if (def.attackSpeed() > 0) b.m_22268_(Attributes.f_22283_, def.attackSpeed());
		return b;
	}
}
