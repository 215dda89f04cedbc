/*
 * Holds the ordered catalog of Combat Training lessons, where each lesson is a record with an id,
 * a title, a counter label, how many repetitions it asks for, a hint and the explanation text
 * blocks. A lesson's position in TODAS is both its index and its bit in the progress int, so bit i
 * set means lesson i is done. The int constants name those positions. quantas, de and feitas read
 * the same list, so list order, constants and stored progress must stay in step.
 */
package com.brarato.yggdrasilremake.common.zenkai.treinocombate;

import java.util.List;

/**
 * Catalogo das licoes do Treino de Combate.
 *
 * A ORDEM da lista e o indice da licao no progresso (um bit por licao).
 * Reordenar a lista desloca o progresso de quem ja treinou, entao so
 * acrescente novas licoes no fim.
 */
public final class TreinoLicoes {

    /**
     * Each constant equals its lesson's position in TODAS and its progress bit, e.g. DEFESA 0 is
     * the first entry "defesa" and CONTRA 4 is bit 1 << 4 = 16; a new lesson appended at the end
     * takes the next number, 9.
     */
    public static final int DEFESA     = 0;
    public static final int CHOQUE     = 1;
    public static final int CARREGADO  = 2;
    public static final int AGARRAO    = 3;
    public static final int CONTRA     = 4;
    public static final int SEGUIR     = 5;
    public static final int FINALIZACAO = 6;
    public static final int ARMA       = 7;
    /**
     * This is the ninth entry, id "clash" with title "SKY CLASH", not the entry at CHOQUE whose
     * title is also "CLASH"; the ids, not the titles, tell them apart.
     */
    public static final int CLASH      = 8;

    /**
     * Uma licao: id, nome mostrado no titulo, a manobra em caixa alta (contador
     * "0/3 PERFECT BLOCKS"), quantas vezes da manobra pedir, uma dica curta
     * e os textos explicando para que serve.
     */
    public record Licao(String id, String nome, String objetivo, int total, String dica,
                        List<List<String>> serve) {}

    /**
     * Ordem de progressao: do basico (defesa reativa) ao avancado (clash no ar).
     */
    public static final List<Licao> TODAS = List.of(
            new Licao("defesa", "PERFECT BLOCK", "PERFECT BLOCKS", 3,
                    "Press block when the ring turns green. Don't hold it early.",
                    List.of(
                            List.of("Blocking right as the hit lands catches the fist",
                                    "of the attacker: they are stuck for a moment.",
                                    "Hit while holding it and it becomes a grab."),
                            List.of("Use it to turn the fight when the enemy attacks",
                                    "first: their hit misses and it is your turn.",
                                    "Now train freely with your dummy."))),
            new Licao("choque", "CLASH", "CLASHES", 3,
                    "When the ring turns green, punch me head-on.",
                    List.of(
                            List.of("Both punches meet in the middle and neither",
                                    "lands: health comes back and both fall back.",
                                    "Three in a row and a mashing duel starts."),
                            List.of("Use it to stop taking free hits when trading",
                                    "punches. In the duel, mash fast: the winner",
                                    "lands the hit and the other one goes flying."))),
            new Licao("carregado", "CHARGED PUNCH", "CHARGED PUNCHES", 2,
                    "Hold Shift and punch until it fills. Release near me.",
                    List.of(
                            List.of("A full punch deals double damage and knocks far.",
                                    "With the ki scythe, the slash hits everyone",
                                    "in front of you, not just one."),
                            List.of("Use it to break the guard of whoever only blocks",
                                    "and to open the fight. Outside training it has",
                                    "a 30 second cooldown: pick your moment."))),
            new Licao("agarrao", "GRAB AND HOOK", "THROWS", 2,
                    "Hold block and hit to grab me. Hit 3 times and I fly.",
                    List.of(
                            List.of("While holding, every punch lands and the third",
                                    "throws. Jump or crouch at that moment to throw",
                                    "upward or slam into the ground."),
                            List.of("With the ki lance or scythe, hold the right",
                                    "button and hit: it pulls from afar (the hook).",
                                    "Use it to catch someone running away."))),
            new Licao("contra", "COUNTERATTACK", "COUNTERATTACKS", 2,
                    "Let my strong hit land and press dash right then.",
                    List.of(
                            List.of("You vanish before the hit, appear behind them",
                                    "and strike. Each teleport costs a little ki,",
                                    "and whoever misses first goes flying."),
                            List.of("Use it to answer the enemy's strong hit.",
                                    "Four without a miss and it becomes a sky clash:",
                                    "whoever presses R first wins."))),
            new Licao("seguir", "FOLLOW AND FINISHER", "LAUNCH AND FOLLOW", 2,
                    "Hit 3 times, jump and hit to launch me. Then, FOLLOW.",
                    List.of(
                            List.of("After 3 hits, jumping and hitting launches",
                                    "upward; crouching and hitting slams down.",
                                    "FOLLOW takes you to whoever went flying."),
                            List.of("Use it to never let the enemy breathe:",
                                    "launch, follow and hit again. On mobile,",
                                    "FOLLOW is tapping the screen twice."))),
            new Licao("finalizacao", "FINISHING MOVE", "FINISHING MOVE", 1,
                    "Bring me to my last breath and press FINISH.",
                    List.of(
                            List.of("A saga enemy in their last form falls exhausted",
                                    "on their last breath. Whoever fought them gets",
                                    "FINISH: the final blow cutscene."),
                            List.of("Use it to end the fight in style. Pick",
                                    "the move in the FINISHERS tab of the X menu.",
                                    "With a clan mate, you can do it as a duo."))),
            new Licao("arma", "WEAPON THROW", "WEAPON THROWS", 2,
                    "Summon the ki weapon, crouch and right click on me.",
                    List.of(
                            List.of("The weapon flies spinning and hits the first",
                                    "one in its path. Then it comes back on its own",
                                    "and, on the way back, hits anyone in between."),
                            List.of("Use it to hit someone running away or far off.",
                                    "Right click again to call it back.",
                                    "It has a cooldown: aim well before throwing."))),
            new Licao("clash", "SKY CLASH", "CLASH", 1,
                    "Counter my strong hits with dash, no misses. Then press R.",
                    List.of(
                            List.of("Four counterattacks without anyone missing and",
                                    "both rise into the sky. The camera opens and, on",
                                    "every clash, R shows up in the middle."),
                            List.of("Whoever presses R first wins the point.",
                                    "At the end, whoever scored more hits the other;",
                                    "on a tie, both are thrown far away."))));

    /**
     * Size of TODAS, nine entries as listed, which is also how many low bits feitas counts.
     */
    public static int quantas() {
        return TODAS.size();
    }

    /**
     * Bounds check before get, so a negative index or one past the end gives null instead of an
     * exception, e.g. de(9) with nine lessons is null and callers must handle that.
     */
    public static Licao de(int indice) {
        return indice >= 0 && indice < TODAS.size() ? TODAS.get(indice) : null;
    }

    /** Quantas licoes o progresso (um bit por licao) ja registra como feitas. */
    public static int feitas(int bits) {
        // The mask keeps only one bit per existing lesson, so bits set above the list are ignored:
        // with nine lessons the mask is (1 << 9) - 1 = 511, and bits 517 (binary 1000000101)
        // become 517 & 511 = 5, which has 2 bits set, so 2 lessons are counted; bits 0 gives 0.
        return Integer.bitCount(bits & ((1 << TODAS.size()) - 1));
    }

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private TreinoLicoes() {}
}
