/*
 * Builds and drives up to three client-side body clones of a player for transformation cutscenes,
 * all held in static fields, so only one scene exists at a time. iniciar snapshots the player's
 * position, yaw and equipment, spawns the source clone and, depending on the scene number, a
 * destination clone and a middle clone, then starts the scene-specific helpers; any failure calls
 * limpar and returns false. During playback tick pins the clones in place, revelar marks the
 * switch to the destination form, and render picks which clones to draw and scales them between
 * source and target sizes by elapsed time. limpar resets the scene and is called by iniciar itself
 * before a new one starts.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaima;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaimaAnim;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasAngelAsas;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasHakaishinFx;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaArcosScript;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Clones locais do corpo do jogador usados nas cutscenes de transformação:
 * A = forma de origem, B = forma de destino, C = estágio intermediário ou oozaru gigante.
 */
public final class TransformCinemaArcosActor {

    /**
     * Most actions return early while this is null, which is the case before iniciar and after
     * limpar.
     */
    private static TransformCinemaSsj4Actor.Actor actor;     // A: forma de origem
    private static TransformCinemaSsj4Actor.Actor outro;     // B: forma de destino
    private static TransformCinemaSsj4Actor.Actor meio;      // C: semiperfect na cena 8, oozaru gigante no SSJ4
    /**
     * Must be set before clone runs, since clone places each copy at this point and faces it along
     * yaw.
     */
    private static Vec3 origem;     // onde o jogador ESTAVA (visuais nascem aqui)
    private static float yaw;
    /**
     * Per-axis x, y, z scales; index 1 is the vertical one that escalaBase and escalaVisual
     * report.
     */
    private static float[] base = {1, 1, 1};   // escala da forma original
    private static float[] alvo = {1, 1, 1};   // escala da forma de destino
    private static float[] escalaMeio = {1, 1, 1};   // cena 8: escala do estágio semiperfect
    /**
     * Set once by revelar and cleared only by limpar; once true, passagem returns 1, so every
     * blended size reads as the target.
     */
    private static boolean trocou;

    // Índice superforms da origem SSJ4 (cena - 9), -1 fora delas.
    private static int ssj4 = -1;
    /**
     * Oozaru scale minus 2.8 per axis, floored at 0.1; stays all ones unless an SSJ4 scene sets
     * it.
     */
    private static float[] escalaGigante = {1, 1, 1};
    private static float encolheAte = 1f;   // tamanho do gigante no fim, relativo à forma final
    private static Vec3 metade;             // cena 18: ponto no chão à frente da origem
    /**
     * Scene number chosen in iniciar; 2 is the value limpar restores, and values from 9 up map to
     * superform index cena - 9.
     */
    private static int cena = 2;
    /** Cópia do equipamento do jogador no início da cena. */
    private static final ItemStack[] ITENS = new ItemStack[EquipmentSlot.values().length];

    private TransformCinemaArcosActor() {}

    /**
     * Identity check against the three clones, so callers can tell a cutscene copy from the real
     * player; null never matches even while a slot is empty.
     */
    public static boolean isActor(Entity entidade) {
        return entidade != null && (entidade == actor || entidade == outro || entidade == meio);
    }

    public static boolean isC(Entity entidade) { return entidade != null && entidade == meio; }

    public static TransformCinemaSsj4Actor.Actor actor() { return actor; }

    public static boolean isA(Entity entidade) { return entidade != null && entidade == actor; }

    public static boolean isB(Entity entidade) { return entidade != null && entidade == outro; }

    public static Vec3 origem() { return origem; }

    public static float yaw() { return yaw; }

    /**
     * After an oozaru origin this is the reduced giant height, not the resolved model value.
     */
    public static float escalaBase() { return base[1]; }

    /**
     * Builds one copy of owner: copies its stats, clears any active and stacked form, sets
     * grupo/forma unless forma is empty, switches off charging and aura flags, and optionally
     * copies each equipment slot. Returns null when the player has no stats or the client has no
     * level, which every caller treats as a failed start.
     */
    private static TransformCinemaSsj4Actor.Actor clone(AbstractClientPlayer owner, int id, String grupo, String forma,
                               boolean copiarEquipamento) {
        Minecraft mc = Minecraft.m_91087_();
        StatsData dados = StatsProvider.get(StatsCapability.INSTANCE, owner).orElse(null);
        if (dados == null || mc.f_91073_ == null) return null;

        TransformCinemaSsj4Actor.Actor clone = new TransformCinemaSsj4Actor.Actor(mc.f_91073_, owner);
        clone.stats.copyFrom(dados);
        clone.m_20234_(id);

        com.dragonminez.common.stats.character.Character corpo = clone.stats.getCharacter();
        corpo.clearActiveForm();
        corpo.clearActiveStackForm();
        if (!forma.isEmpty()) corpo.setActiveForm(grupo, forma);
        clone.stats.getStatus().setActionCharging(false);
        clone.stats.getStatus().setChargingKi(false);
        clone.stats.getStatus().setAuraActive(false);
        clone.stats.getStatus().setPermanentAura(false);

        if (copiarEquipamento) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                clone.m_8061_(slot, owner.m_6844_(slot).m_41777_());
            }
        }

        // Places the clone at the scene origin facing yaw with zero pitch; the next lines set the
        // body and head yaw fields to the same angle so it does not turn on its first frame.
        clone.m_7678_(origem.f_82479_, origem.f_82480_, origem.f_82481_, yaw, 0);
        clone.m_146867_();
        clone.f_20886_ = clone.f_20885_ = clone.f_20884_ = clone.f_20883_ = yaw;
        clone.m_6853_(true);
        return clone;
    }

    /**
     * Sets up scene qualCena for owner and returns whether every part started; on any failure
     * limpar has already run. Origin, yaw and the equipment snapshot come first because clone and
     * revelar read them.
     */
    public static boolean iniciar(AbstractClientPlayer owner, int qualCena) {
        // Drops any earlier scene first so stale clones or scales cannot leak into this one.
        limpar();
        cena = qualCena;
        origem = owner.m_20182_();
        yaw = owner.m_146908_();
        for (EquipmentSlot slot : EquipmentSlot.values()) ITENS[slot.ordinal()] = owner.m_6844_(slot).m_41777_();

        // Scenes from 9 up index the superform tables: scene 12 gives index 3, scenes below 9 give
        // -1.
        int superforms = cena >= 9 ? cena - 9 : -1;
        if (superforms == 33) yaw = 0f;

        // Source stage for the lower scenes: 3 starts at second, 4 at third, 5 at final, 7 at
        // semiperfect, 8 at perfect; 2 and 6 start with no form.
        String estagioA = superforms >= 0 ? TransformCinemaSuperformsScript.ORIGENS[superforms]
                : cena == 8 ? "perfect"
                : cena == 7 ? "semiperfect"
                : cena == 5 ? "final"
                : cena == 4 ? "third"
                : cena == 3 ? "second" : "";
        // Scenes 6 to 8 use bioevolution and 2 to 5 evolutionforms; superforms read their own
        // group from the table.
        String grupoBiose = superforms >= 0 ? TransformCinemaSuperformsScript.GRUPOS[superforms]
                : cena >= 6
                ? "bioevolution" : "evolutionforms";
        String grupoA = grupoBiose;
        // Nessas origens A parte da forma que o jogador tem ativa agora.
        if (TransformCinemaSuperformsScript.ssj4(superforms)
                && !TransformCinemaSuperformsScript.ssj4Oozaru(superforms)
                || TransformCinemaSuperformsScript.gt(superforms)
                || TransformCinemaSuperformsScript.saiyajin(superforms)
                || TransformCinemaSuperformsScript.daima(superforms)) {
            // Without stats or an active form the table stage stays in place.
            StatsData agora = StatsProvider.get(StatsCapability.INSTANCE, owner).orElse(null);
            if (agora != null && agora.getCharacter().hasActiveForm()) {
                grupoA = agora.getCharacter().getActiveFormGroup();
                estagioA = agora.getCharacter().getActiveForm();
            }
        }
        // A nasce já como SS3.
        if (superforms == 31) {
            grupoA = "supersaiyan";
            estagioA = "supersaiyan3";
        }
        // A nasce já como perfect.
        if (superforms == 34) {
            grupoA = "bioevolution";
            estagioA = "perfect";
        }
        // A copies the player's equipment so it matches the player at the start of the scene.
        actor = clone(owner, -200000002,
                grupoA, estagioA, true);
        // Kept for voltarForma, which restores A to this form after virarForma changes it.
        grupoOriginal = grupoA;
        formaOriginal = estagioA;
        if (actor == null) { limpar(); return false; }

        base = escala(actor.stats.getCharacter().getResolvedModelScaling());
        // Records the superform index only for SSJ4 origins; fatorGigante and the render path read
        // it later.
        ssj4 = TransformCinemaSuperformsScript.ssj4(superforms) ? superforms : -1;
        // Origem oozaru: A já é o gigante, com a escala reduzida.
        if (TransformCinemaSuperformsScript.ssj4Oozaru(superforms)) {
            // Example: a resolved height of 4.0 becomes 1.2, while anything below 2.9 is floored
            // to 0.1.
            for (int i = 0; i < 3; i++) {
                base[i] = Math.max(0.1f, base[i]
                        - 2.8f);
            }
            // A separate array, so later writes to base do not change the giant scale.
            escalaGigante = base.clone();
        }

        // Scene 2 has no B: A itself changes form at revelar, so the target scale comes from the
        // race's second form config instead.
        if (cena >= 3) {
            // B starts without equipment; revelar hands it the saved items at the switch.
            outro = clone(owner, -200000003,
                    grupoBiose,
                    superforms >= 0 ? TransformCinemaSuperformsScript.FORMAS[superforms]
                    : cena == 8 ? "superperfect"
                    : cena == 7 ? "perfect"
                    : cena == 6 ? "semiperfect"
                    : cena == 5 ? "fullpower"
                    : cena == 4 ? "final" : "third",
                    false);
            if (outro == null) { limpar(); return false; }
            alvo = escala(outro.stats.getCharacter().getResolvedModelScaling());
        } else {
            // No config group or no second form leaves alvo equal to base, so scene 2 then keeps
            // its size.
            FormConfig grupo = ConfigManager.getFormGroup(actor.stats.getCharacter().getRaceName(),
                    "evolutionforms");
            FormConfig.FormData segunda = grupo == null ? null : grupo.getForm("second");
            alvo = segunda == null ? base : escala(segunda.getModelScaling());
        }

        // C da cena 8: o estágio semiperfect
        if (cena == 8) {
            meio = clone(owner, -200000006,
                    grupoBiose, "semiperfect", true);
            if (meio == null) { limpar(); return false; }
            escalaMeio = escala(meio.stats.getCharacter().getResolvedModelScaling());
        }
        // SSJ4 a partir da base: C é o oozaru gigante.
        if (ssj4Base()) {
            // Same id as scene 8's C; the two cases cannot meet because SSJ4 needs cena of 9 or
            // more.
            meio = clone(owner, -200000006,
                    "oozaru", "oozaru", true);
            if (meio == null) { limpar(); return false; }
            escalaGigante = escala(meio.stats.getCharacter().getResolvedModelScaling());
            for (int i = 0; i < 3; i++) {
                escalaGigante[i] = Math.max(0.1f, escalaGigante[i]
                        - 2.8f);
            }
        }
        // Fração até onde o gigante encolhe, pela altura da forma de destino.
        if (ssj4 >= 0) {
            // Example: target height 1.0 and giant height 1.2 give 32 / 136.8 ≈ 0.234, the size
            // the giant ends at; the result is clamped to 0.05..1.
            encolheAte = Math.max(0.05f, Math.min(1f,
                    32f * alvo[1] / (114f * escalaGigante[1])));
        }
        // Cena 18: ponto no chão três blocos e meio à frente da origem.
        if (cena == 18) {
            // The ground point is set before the helper starts; metade() exposes it.
            metade = noChao(local(0, 0, 3.5));
            if (!TransformCinemaMajinGordo.iniciar()) { limpar(); return false; }
        }
        if (superforms >= 0 && TransformCinemaSuperformsScript.angel(superforms)) {
            FormasAngelAsas.garantirControladores(actor);
            if (outro != null) FormasAngelAsas.garantirControladores(outro);
        }
        if (superforms >= 0 && TransformCinemaSuperformsScript.daima(superforms)) {
            String raca = TransformCinemaSuperformsScript.RACAS[superforms];
            // Only A and B get the daima animation and race effects; C is left out of this loop.
            for (TransformCinemaSsj4Actor.Actor clone : new TransformCinemaSsj4Actor.Actor[] {actor, outro}) {
                if (clone == null) continue;
                String daima = FormasDaima.chave(clone.stats.getCharacter());
                if (FormasDaima.ehNossa(daima)) {
                    FormasDaimaAnim.garantirControlador(clone, daima);
                }
                if ("anjo".equals(raca)) FormasAngelAsas.garantirControladores(clone);
                if ("hakaishin".equals(raca)) FormasHakaishinFx.garantirControlador(clone);
            }
        }
        // Each existing clone must prepare; short-circuiting means a failure on A skips the
        // others, and limpar drops all of them.
        if (!TransformCinemaAnimation.preparar(actor)
                || outro != null && !TransformCinemaAnimation.preparar(outro)
                || meio != null && !TransformCinemaAnimation.preparar(meio)) {
            limpar();
            return false;
        }
        // Scene helpers start last, after every clone is ready; scene 8 passes C's vertical scale.
        if ((cena == 6
                || cena == 7)
                && !TransformCinemaCellAndroide.iniciar(owner, cena)) {
            limpar();
            return false;
        }
        if (cena == 8
                && !TransformCinemaCellBalao.iniciar(escalaMeio[1])) {
            limpar();
            return false;
        }
        return true;
    }

    /** Assenta o ponto no topo do bloco sólido mais próximo, procurando algumas camadas acima e abaixo. */
    private static Vec3 noChao(Vec3 ideal) {
        // Without a level the ideal point is returned as is.
        ClientLevel nivel = Minecraft.m_91087_().f_91073_;
        if (nivel == null) return ideal;
        int aoP = Mth.m_14107_(ideal.f_82480_);
        // Scans six layers from two above the ideal height down to three below: for y 64.3 it
        // tests layers 66 to 61, taking the first where the block below has collision and the
        // block at that layer has none.
        for (int y = aoP + 2; y >= aoP - 3; y--) {
            BlockPos chao = BlockPos.m_274561_(ideal.f_82479_, y - 1, ideal.f_82481_);
            VoxelShape piso = nivel.m_8055_(chao).m_60812_(nivel, chao);
            BlockPos topo = BlockPos.m_274561_(ideal.f_82479_, y, ideal.f_82481_);
            if (!piso.m_83281_()
                    && nivel.m_8055_(topo).m_60812_(nivel, topo).m_83281_()) {
                // Height is the top of the floor block's collision shape, so a partial block seats
                // the point lower than a full one.
                return new Vec3(ideal.f_82479_, chao.m_123342_() + piso.m_83297_(Direction.Axis.Y),
                        ideal.f_82481_);
            }
        }
        // No fitting layer in range, so the original point is kept.
        return ideal;
    }

    public static Vec3 metade() { return metade; }

    /**
     * Turns a nullable config triple into primitive scales: a null array, one shorter than three,
     * or any null entry gives 0.9375 on every axis; otherwise each axis is floored at 0.05, so {0,
     * 1.2, 1} becomes {0.05, 1.2, 1}.
     */
    private static float[] escala(Float[] s) {
        if (s == null || s.length < 3 || s[0] == null || s[1] == null || s[2] == null) {
            return new float[]{0.9375f, 0.9375f, 0.9375f};
        }
        // piso mínimo evita escala zero (divisão por ele) em pack mal configurado
        return new float[]{Math.max(0.05f, s[0]), Math.max(0.05f, s[1]), Math.max(0.05f, s[2])};
    }

    /** Marca a virada: na cena 2 A muda de forma; nas outras B recebe o equipamento guardado. */
    public static void revelar() {
        // One-shot: later calls do nothing until limpar resets trocou.
        if (actor == null || trocou) return;
        trocou = true;
        if (cena == 2) {
            actor.stats.getCharacter().setActiveForm("evolutionforms", "second");
            return;
        }
        if (outro != null) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack item = ITENS[slot.ordinal()];
                // Slots that were empty in the snapshot get the empty stack.
                outro.m_8061_(slot, item == null ? ItemStack.f_41583_ : item);
            }
        }
    }

    /**
     * These aura and charging toggles only flip a status flag on an existing clone and do nothing
     * while it is null.
     */
    public static void ligarAuraDaOrigem() {
        if (actor != null) actor.stats.getStatus().setAuraActive(true);
    }

    public static void ligarAuraDoAlvo() {
        if (outro != null) outro.stats.getStatus().setAuraActive(true);
    }

    public static void desligarAuraDaOrigem() {
        if (actor != null) actor.stats.getStatus().setAuraActive(false);
    }

    /** Origem SSJ4 que não é oozaru: o gigante é o clone C à parte. */
    private static boolean ssj4Base() {
        // ssj4 holds the superform index, so this is true for an SSJ4 scene whose origin is not
        // the oozaru itself.
        return ssj4 >= 0 && !TransformCinemaSuperformsScript.ssj4Oozaru(ssj4);
    }

    /**
     * Size factor for the giant over time: 1 while the curve is at 0, encolheAte when it reaches
     * 1. The table row is picked by ssj4 - 10, clamped to the table's range.
     */
    private static float fatorGigante(float tempo) {
        float[][] tab = TransformCinemaSuperformsPlanos.GIGANTE_SSJ4[Math.max(0,
                Math.min(TransformCinemaSuperformsPlanos.GIGANTE_SSJ4.length - 1, ssj4 - 10))];
        // Tables with fewer than two rows leave g at 0, so the factor stays 1.
        float g = 0f;
        if (tab.length >= 2) {
            // curva amostrada a 20 quadros por segundo, interpolada linearmente
            float x = Math.max(0f, tempo * 20f);
            int i = Math.min((int) x, tab.length - 2);
            float u = Math.min(1f, x - i);
            g = tab[i][0] + (tab[i + 1][0] - tab[i][0]) * u;
        }
        // With encolheAte 0.234 and g 0.5 this gives 1 - 0.766 * 0.5 ≈ 0.617.
        return 1f - (1f - encolheAte) * g;
    }

    private static String grupoOriginal = "", formaOriginal = "";

    public static void virarForma(String grupo, String estagio) {
        if (actor == null) return;
        // A null or empty stage clears A's form instead of setting one.
        if (estagio == null || estagio.isEmpty()) {
            actor.stats.getCharacter().clearActiveForm();
        } else {
            actor.stats.getCharacter().setActiveForm(grupo, estagio);
        }
    }

    public static void voltarForma() { virarForma(grupoOriginal, formaOriginal); }

    public static void carregarOrigem(boolean carregando) {
        if (actor != null) actor.stats.getStatus().setChargingKi(carregando);
    }

    /** Troca o gigante pelo oozaru dourado. */
    public static void virarDourado() {
        // Only SSJ4 scenes have a giant: C when it was built separately, or A when the origin
        // stage is oozaru; otherwise nothing changes.
        if (ssj4 < 0) return;
        TransformCinemaSsj4Actor.Actor gigante = ssj4Base() ? meio
                : "oozaru".equals(TransformCinemaSuperformsScript.ORIGENS[ssj4]) ? actor : null;
        if (gigante != null) {
            gigante.stats.getCharacter().setActiveForm("oozaru", "goldenoozaru");
        }
    }

    /**
     * Blend fraction from source to target size: 1 after revelar; scenes 4 and 6 to 8 stay at 0
     * until then; superforms, scene 5, scene 3 and scene 2 each follow their own curve.
     */
    private static float passagem(float tempo) {
        if (trocou) return 1f;
        if (cena >= 9) {
            return TransformCinemaSuperforms.passagem(tempo);
        }
        if (cena == 4 || cena >= 6) return 0f;
        if (cena == 5) return TransformCinemaArcosScript.passagem5(tempo);
        return cena == 3
                ? TransformCinemaArcosScript.mistura3(tempo) : TransformCinemaArcosScript.crescimento(tempo);
    }

    private static float agora(int eixo, float tempo) {
        // Origem oozaru: até a virada A só encolhe a partir da escala gigante.
        if (ssj4 >= 0 && !ssj4Base() && !trocou) {
            return base[eixo] * fatorGigante(tempo);
        }
        // Example: base 1.0, target 1.5 and passagem 0.4 give 1.0 + 0.5 * 0.4 = 1.2.
        return base[eixo] + (alvo[eixo] - base[eixo]) * passagem(tempo);
    }

    /** Escala vertical do boneco visível agora. */
    public static float escalaVisual(float tempo) {
        // Scene 8 steps through fixed times: before 2.506 s A's height, until 9.889 s C's, then
        // the balloon helper's value, and from 19.82 s or the switch the target. Tempo 5 returns
        // escalaMeio[1].
        if (cena == 8) {
            if (trocou || tempo >= 19.82f) return alvo[1];
            if (tempo < 2.506f) return base[1];
            if (tempo < 9.889f) return escalaMeio[1];
            return TransformCinemaCellBalao.escala();
        }
        // From 3.34 s until the switch the separate giant is the visible body, so its height is
        // reported.
        if (ssj4Base() && !trocou && tempo >= 3.34f) {
            return escalaGigante[1] * fatorGigante(tempo);
        }
        return agora(1, tempo);
    }

    /** Ponto relativo à origem: direita, cima e frente, já girado pelo yaw. */
    public static Vec3 local(double direita, double cima, double frente) {
        // Example: with yaw 0, local(1, 0, 3.5) is origem + (-1, 0, 3.5); with yaw 90 it is origem
        // + (-3.5, 0, -1).
        double rad = Math.toRadians(yaw);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        return origem.m_82520_(
                -sin * frente - cos * direita,
                cima,
                cos * frente - sin * direita);
    }

    /** Mantém os actors parados e virados para o yaw da cena. */
    public static void tick(boolean simular) {
        // Scene helpers tick before the clones, and only in the scenes that started them.
        if (cena == 6
                || cena == 7) TransformCinemaCellAndroide.tick(simular);
        if (cena == 8) TransformCinemaCellBalao.tick(simular);
        if (cena == 18) TransformCinemaMajinGordo.tick(simular);
        for (TransformCinemaSsj4Actor.Actor clone : new TransformCinemaSsj4Actor.Actor[] {actor, outro, meio}) {
            if (clone == null) continue;
            // The clone's counter advances only when simular is set.
            if (simular) clone.f_19797_++;
            // Previous position is set to the current one each tick, so interpolation between
            // frames never shifts the clones.
            clone.f_19854_ = clone.m_20185_();
            clone.f_19855_ = clone.m_20186_();
            clone.f_19856_ = clone.m_20189_();
            // Every yaw field and the pitch are forced back each tick, so the clone keeps facing
            // the scene's yaw whatever changed them.
            clone.f_20884_ = clone.f_20883_ = yaw;
            clone.f_20886_ = clone.f_20885_ = yaw;
            clone.f_19859_ = yaw;
            clone.m_146922_(yaw);
            clone.f_19860_ = 0f;
            clone.m_146926_(0f);
            clone.m_6853_(true);
        }
    }

    /** Desenha os clones da cena atual. */
    public static void render(RenderLevelStageEvent event, float tempo) {
        // Nothing is drawn before iniciar or after limpar.
        if (actor == null || origem == null) return;
        if (cena == 2) {
            // Scene 2 draws A only; qual moves from source to target scaling at the switch because
            // A itself changed form.
            desenhar(event, actor, trocou ? 1 : 0, tempo, true);
            return;
        }
        if (cena == 5) {
            // Scene 5 draws both clones around the crossover, shrinking the inactive one by 0.0001
            // and dropping its shadow instead of skipping it.
            boolean depois = trocou || TransformCinemaArcosScript.fpVisivel(tempo);
            if (!trocou) desenhar(event, actor, 0, tempo, !depois, depois ? 0.0001f : 1f);
            if (outro == null) return;
            desenhar(event, outro, 1, tempo, depois, depois ? 1f : 0.0001f);
            return;
        }
        if (cena >= 9) {
            // SSJ4 a partir da base: antes da virada, A e depois o oozaru gigante; na virada, B.
            if (ssj4Base()) {
                if (!trocou) {
                    // The giant takes over from A at 3.34 s; before that it goes in with visible
                    // false, which desenharGigante shrinks to near zero.
                    boolean depois = tempo >= 3.34f;
                    if (!depois) desenhar(event, actor, 0, tempo, true);
                    if (meio == null) return;
                    desenharGigante(event, meio, tempo, depois);
                } else {
                    if (outro == null) return;
                    desenhar(event, outro, 1, tempo, true);
                }
                return;
            }
            if (!trocou) {
                desenhar(event, actor, 0, tempo, true);
            } else if (outro != null) {
                desenhar(event, outro, 1, tempo, true);
            }
            // The Majin helper draws only before the switch in scene 18.
            if (!trocou && cena == 18) {
                TransformCinemaMajinGordo.render(event, tempo);
            }
            // While the Onyx helper's casca holds after the switch, A is drawn again with qual -1,
            // which skips the size scaling.
            if (trocou && TransformCinemaDaimaOnyx.casca(tempo)) desenhar(event, actor, -1, tempo, false);
            return;
        }
        if (cena == 8) {
            if (trocou) {
                if (outro != null) desenhar(event, outro, 1, tempo, true);
                return;
            }
            // Before the switch, stage 0 shows A and stage 1 shows C at full size; otherwise C is
            // shrunk to near zero without a shadow.
            int estagio = TransformCinemaCellSuper.estagio(tempo);
            if (estagio == 0) desenhar(event, actor, 0, tempo, true);
            if (meio != null) desenhar(event, meio, 0, tempo, estagio == 1, estagio == 1 ? 1f : 0.0001f);
            TransformCinemaCellBalao.render(event, tempo);
            return;
        }
        // Scenes 6 and 7: one clone at a time plus the android and VFX helpers, with the tail
        // effect only before the switch.
        if (cena >= 6) {
            if (!trocou) {
                desenhar(event, actor, 0, tempo, true);
            } else if (outro != null) {
                desenhar(event, outro, 1, tempo, true);
            }
            TransformCinemaCellAndroide.render(event, tempo);
            if (!trocou) TransformCinemaCellVfx.cauda(event, tempo);
            TransformCinemaCellVfx.solidos(event, tempo);
            return;
        }

        // Scenes 3 and 4 reach here: A until the switch, then B; in scene 3 B also appears from 4
        // s, without a shadow, alongside A.
        if (!trocou) desenhar(event, actor, 0, tempo, true);
        if (outro == null) return;
        if (trocou) {
            desenhar(event, outro, 1, tempo, true);
        } else if (cena == 3 && tempo >= 4f) {
            desenhar(event, outro, 1, tempo, false);
        }
    }

    /** Desenha o oozaru gigante escalado pelo fator atual. */
    private static void desenharGigante(RenderLevelStageEvent event, TransformCinemaSsj4Actor.Actor clone, float tempo,
                                        boolean visivel) {
        Minecraft mc = Minecraft.m_91087_();
        // Hidden means a uniform 0.0001 scale; the dispatcher call is used only when visible,
        // otherwise the clone's own renderer is called directly.
        float fator = visivel ? fatorGigante(tempo) : 0.0001f;
        PoseStack ps = event.getPoseStack();
        MultiBufferSource.BufferSource bufs = mc.m_91269_().m_110104_();
        // Offset from the camera to the scene origin, so the giant stays where the player was
        // however the camera moves.
        Vec3 cam = origem.m_82546_(event.getCamera().m_90583_());
        ps.m_85836_();
        // The push is paired with a pop in finally, so an exception while drawing cannot leave the
        // pose stack unbalanced.
        try {
            ps.m_85837_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
            ps.m_85841_(fator, fator, fator);
            Runnable render = () -> {
                if (visivel) {
                    mc.m_91290_().m_114384_(clone, 0, 0, 0, yaw, event.getPartialTick(), ps, bufs, 15728880);
                } else {
                    mc.m_91290_().m_114382_(clone).m_7392_(clone, yaw,
                            event.getPartialTick(), ps, bufs, 15728880);
                }
            };
            IrisGrupoDeEntidade.desenhar(bufs, render);
        } finally {
            ps.m_85849_();
        }
    }

    private static void desenhar(RenderLevelStageEvent event, TransformCinemaSsj4Actor.Actor clone, int qual,
                                 float tempo, boolean comSombra) {
        desenhar(event, clone, qual, tempo, comSombra, 1f);
    }

    private static void desenhar(RenderLevelStageEvent event, TransformCinemaSsj4Actor.Actor clone, int qual,
                                 float tempo, boolean comSombra, float fatorExtra) {
        Minecraft mc = Minecraft.m_91087_();
        // qual 0 scales relative to A's native size, any other value relative to the target's.
        float[] nativa = qual == 0 ? base : alvo;
        PoseStack ps = event.getPoseStack();
        MultiBufferSource.BufferSource bufs = mc.m_91269_().m_110104_();
        // Daima and Onyx helpers may wrap the buffer source; when Onyx returns a different source,
        // its shell is closed after the body is drawn.
        MultiBufferSource visaoDaima = TransformCinemaDaimaKuuPalco.fonte(bufs, qual, tempo);
        Vec3 cam = origem.m_82546_(event.getCamera().m_90583_());
        MultiBufferSource fonteCorpo = TransformCinemaDaimaOnyx.fonte(
                qual, tempo, ps, event.getCamera().m_90583_(), visaoDaima);
        // Shadows are dropped while Onyx is active, whatever the caller asked for.
        boolean desenharSombra = comSombra && !TransformCinemaDaimaOnyx.ativo();
        ps.m_85836_();
        try {
            ps.m_85837_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
            // escala no referencial do yaw, relativa à escala nativa do modelo
            if (qual >= 0) {
                ps.m_252781_(Axis.f_252436_.m_252977_(180f - yaw));
                ps.m_85841_(fatorExtra * agora(0, tempo) / nativa[0],
                            fatorExtra * agora(1, tempo) / nativa[1],
                            fatorExtra * agora(2, tempo) / nativa[2]);
                ps.m_252781_(Axis.f_252436_.m_252977_(yaw - 180f));
            }
            Runnable desenhar = () -> {
                if (desenharSombra) {
                    mc.m_91290_().m_114384_(clone, 0, 0, 0, yaw, event.getPartialTick(), ps, fonteCorpo, 15728880);
                } else {
                    mc.m_91290_().m_114382_(clone).m_7392_(clone, yaw,
                            event.getPartialTick(), ps, fonteCorpo, 15728880);
                }
                if (fonteCorpo != visaoDaima) TransformCinemaDaimaOnyx.fecharCasca(bufs);
            };
            IrisGrupoDeEntidade.desenhar(bufs, desenhar);
        } finally {
            ps.m_85849_();
        }
    }

    /**
     * Stops the scene helpers, invalidates each clone's capability, then clears the clones,
     * points, switch flag and SSJ4 values and empties the equipment snapshot; each clone is
     * null-checked, so it also runs with no scene set up.
     */
    public static void limpar() {
        TransformCinemaCellAndroide.limpar();
        TransformCinemaMajinGordo.limpar();
        TransformCinemaCellBalao.limpar();
        if (actor != null) actor.cap.invalidate();
        if (outro != null) outro.cap.invalidate();
        if (meio != null) meio.cap.invalidate();
        actor = outro = meio = null;
        origem = null;
        metade = null;
        trocou = false;
        ssj4 = -1;
        escalaGigante = new float[]{1f, 1f, 1f};
        encolheAte = 1f;
        cena = 2;
        Arrays.fill(ITENS, null);
    }
}
