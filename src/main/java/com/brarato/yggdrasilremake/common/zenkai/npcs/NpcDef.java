/*
 * Immutable definition of one Zenkai NPC: hitbox size, attributes, combat cooldowns, ki skills,
 * combos, and the render assets for one or two forms, plus outline, aura and similar settings.
 * builder(path) starts a Builder that holds defaults. Each setter overwrites one or a few fields
 * and returns the same Builder for chaining. build() then passes every field into the record,
 * making immutable copies of the kiSkills, combos and skins lists. A Builder can be built more
 * than once, and those three lists only grow, so later records keep the entries added earlier.
 */
package com.brarato.yggdrasilremake.common.zenkai.npcs;

import java.util.ArrayList;
import java.util.List;

/**
 * Definição completa de um NPC Zenkai, montada pelo {@link Builder}.
 */
public record NpcDef(
        String path,
        float width, float height,
        int trackingRange,
        double maxHealth, double attackDamage, double movementSpeed,
        double followRange, double knockbackResistance, double kiBlastDamage,
        Boolean canFly, boolean hostile, boolean noTransform,
        int aiTier, int textureVariant,
        List<KiSkillDef> kiSkills,
        List<String> combos, int comboCooldown,
        String transformsInto,
        String model, float renderScale,
        boolean boss,
        int dbzStyle,
        String animation,
        String texture,
        /** Modelo da segunda forma. */
        String model2,
        /** Textura da segunda forma. */
        String texture2,
        /** Animação da segunda forma. */
        String animation2,
        String tailClip,
        List<String> tailOwnClips,
        List<String> skins,
        Integer auraColor,
        boolean kid,
        float scaleVal,
        int evadeCooldown, int wildSenseCooldown, int zanzokenCooldown, boolean lightning,
        float kiBlastSpeed,
        String mainHand,
        /** Contorno do modelo: cor primária, cor secundária e espessura. */
        int outlinePrimary, int outlineSecondary, float outlineThickness,
        String kind,
        double attackSpeed,
        int dbzStyle2) {

    /**
     * kiSkill appends one of these per call, so several skills of the same type can coexist in
     * insertion order.
     */
    public record KiSkillDef(String type, int cooldown, float size, int colorMain, int colorBorder) {}

    /**
     * path is the only value the caller must supply, and the constructor is private, so this is
     * the only way to get a Builder.
     */
    public static Builder builder(String path) {
        return new Builder(path);
    }

    /**
     * Builder com valores padrão; só o que difere é definido, campo a campo.
     */
    public static final class Builder {
        /**
         * path is set once at creation, and no setter changes it.
         */
        private final String path;
        /**
         * The default hitbox is 0.6 wide by 1.8 tall, and size() replaces both values together.
         */
        private float width = 0.6F, height = 1.8F;
        private int trackingRange = 10;
        private double maxHealth = 300.0, attackDamage = 15.0, movementSpeed = 0.25;
        private double followRange = 64.0, knockbackResistance = 0.6, kiBlastDamage = 20.0;
        /**
         * canFly stays null unless canFly(boolean) is called, and build passes the null through,
         * so an unset value stays distinguishable from an explicit false.
         */
        private Boolean canFly = null;
        /**
         * hostile starts true, and only peaceful() clears it; no setter turns it back on.
         * noTransform likewise can only be switched on.
         */
        private boolean hostile = true, noTransform = false;
        private int aiTier = 0, textureVariant = 0;
        /**
         * kiSkills, combos and skins accumulate across calls, and build copies them, so later
         * calls never change a record already built.
         */
        private final List<KiSkillDef> kiSkills = new ArrayList<>();
        private final List<String> combos = new ArrayList<>();
        /**
         * Each combos call overwrites this cooldown while appending its types, so the last
         * cooldown wins. For example, combos(100, "a") then combos(200, "b") gives cooldown 200
         * with combos [a, b].
         */
        private int comboCooldown = 150;
        private String transformsInto = null;
        private String model = null;
        private float renderScale = 1.0F;
        private boolean boss = false;
        private int dbzStyle = 0;
        private String animation = null;
        private String texture = null;
        private String model2 = null;
        private String tailClip = null;
        /**
         * tailOwnClips starts as an empty immutable list, and tailOwnClips(...) replaces it
         * wholesale instead of appending.
         */
        private List<String> tailOwnClips = List.of();
        private String texture2 = null, animation2 = null;
        private final List<String> skins = new ArrayList<>();
        /**
         * auraColor stays null unless aura is called, and build passes it through unchanged.
         */
        private Integer auraColor = null;
        private boolean kid = false;
        /**
         * These zero and null defaults go into the record as they are; the Builder substitutes no
         * fallback for them.
         */
        private float scaleVal = 0.0F;
        private int evadeCooldown = 0, wildSenseCooldown = 0, zanzokenCooldown = 0;
        private boolean lightning = false;
        private float kiBlastSpeed = 0.0F;
        private String mainHand = null;
        private int outlinePrimary = 0, outlineSecondary = 0;
        private float outlineThickness = 0.0F;
        private String kind = null;
        private double attackSpeed = 0.0;
        private int dbzStyle2 = 0;

        private Builder(String path) { this.path = path; }

        public Builder boss() {
            this.boss = true;
            return this;
        }

        public Builder dbzStyle(int style) {
            this.dbzStyle = style;
            return this;
        }

        public Builder animation(String animationName) {
            this.animation = animationName;
            return this;
        }

        public Builder texture(String textureName) {
            this.texture = textureName;
            return this;
        }

        public Builder tailClip(String clip) {
            this.tailClip = clip;
            return this;
        }

        public Builder tailOwnClips(String... clips) {
            // List.of builds an immutable list and throws on a null element. build passes this
            // list on without copying it again.
            this.tailOwnClips = List.of(clips);
            return this;
        }

        /** Adiciona skins, ignorando nomes nulos ou em branco. */
        public Builder skins(String... nomes) {
            // Each name is trimmed before it is stored, and null or blank entries are skipped, so
            // skins(" a ", "", null) adds only "a".
            for (String t : nomes) if (t != null && !t.isBlank()) this.skins.add(t.trim());
            return this;
        }

        /**
         * Sets the three second-form fields together; a null argument leaves that field null.
         */
        public Builder form2(String modelName, String textureName, String animationName) {
            this.model2 = modelName;
            this.texture2 = textureName;
            this.animation2 = animationName;
            return this;
        }

        public Builder size(float width, float height) {
            this.width = width;
            this.height = height; return this;
        }

        /**
         * The argument is named chunks, and the value it replaces defaults to 10.
         */
        public Builder trackingRange(int chunks) {
            this.trackingRange = chunks;
            return this;
        }

        public Builder hp(double value) {
            this.maxHealth = value;
            return this;
        }

        public Builder melee(double value) {
            this.attackDamage = value;
            return this;
        }

        public Builder ki(double value) {
            this.kiBlastDamage = value;
            return this;
        }

        public Builder speed(double value) {
            this.movementSpeed = value;
            return this;
        }

        public Builder followRange(double value) {
            this.followRange = value;
            return this;
        }

        public Builder knockbackResist(double value) {
            this.knockbackResistance = value;
            return this;
        }

        public Builder canFly(boolean value) {
            // The primitive argument is autoboxed, so after this call canFly is never null.
            this.canFly = value;
            return this;
        }

        public Builder peaceful() {
            this.hostile = false;
            return this;
        }

        public Builder noTransform() {
            this.noTransform = true;
            return this;
        }

        public Builder aiTier(int tier) {
            this.aiTier = tier;
            return this;
        }

        public Builder variant(int variant) {
            this.textureVariant = variant;
            return this;
        }

        public Builder kiSkill(String type, int cooldown, float size, int colorMain, int colorBorder) {
            // Each call appends a new entry, and the Builder offers no way to remove one.
            this.kiSkills.add(new KiSkillDef(type, cooldown, size, colorMain, colorBorder));
            return this;
        }

        public Builder combos(int cooldown, String... types) {
            this.comboCooldown = cooldown;
            // List.of rejects null entries, so a null type throws a NullPointerException here
            // before anything is appended.
            this.combos.addAll(List.of(types));
            return this;
        }

        public Builder transformsInto(String npcPath) {
            this.transformsInto = npcPath;
            return this;
        }

        public Builder model(String modelName) {
            this.model = modelName;
            return this;
        }

        public Builder renderScale(float scale) {
            this.renderScale = scale;
            return this;
        }

        public Builder aura(int color) {
            this.auraColor = color;
            return this;
        }

        public Builder kid() {
            this.kid = true;
            return this;
        }

        public Builder scaleVal(float scale) {
            this.scaleVal = scale;
            return this;
        }

        public Builder evade(int cooldown) {
            this.evadeCooldown = cooldown;
            return this;
        }

        public Builder wildSense(int cooldown) {
            this.wildSenseCooldown = cooldown;
            return this;
        }

        public Builder zanzoken(int cooldown) {
            this.zanzokenCooldown = cooldown;
            return this;
        }

        public Builder lightning() {
            this.lightning = true;
            return this;
        }

        public Builder kiBlastSpeed(float speed) {
            this.kiBlastSpeed = speed;
            return this;
        }

        public Builder mainHand(String itemId) {
            this.mainHand = itemId;
            return this;
        }

        public Builder outline(int primary, int secondary, float thickness) {
            this.outlinePrimary = primary;
            this.outlineSecondary = secondary;
            this.outlineThickness = thickness;
            return this;
        }

        public Builder kind(String kind) {
            this.kind = kind;
            return this;
        }

        public Builder attackSpeed(double value) {
            this.attackSpeed = value;
            return this;
        }

        public Builder dbzStyle2(int style) {
            this.dbzStyle2 = style;
            return this;
        }

        /**
         * List.copyOf freezes the three accumulated lists at this moment. tailOwnClips is already
         * immutable, so it goes in as it is.
         */
        public NpcDef build() {
            // The arguments are positional and must follow the record's component order exactly.
            // Here model2, texture2 and animation2 sit between texture and tailClip, unlike the
            // Builder's field declarations, where tailClip comes before texture2.
            return new NpcDef(path, width, height, trackingRange, maxHealth, attackDamage, movementSpeed,
                    followRange, knockbackResistance, kiBlastDamage, canFly, hostile, noTransform, aiTier, textureVariant,
                    List.copyOf(kiSkills), List.copyOf(combos), comboCooldown, transformsInto, model, renderScale,
                    boss, dbzStyle, animation, texture, model2, texture2, animation2,
                    tailClip, tailOwnClips, List.copyOf(skins), auraColor, kid, scaleVal, evadeCooldown,
                    wildSenseCooldown, zanzokenCooldown, lightning, kiBlastSpeed, mainHand, outlinePrimary,
                    outlineSecondary, outlineThickness, kind, attackSpeed, dbzStyle2);
        }
    }
}
