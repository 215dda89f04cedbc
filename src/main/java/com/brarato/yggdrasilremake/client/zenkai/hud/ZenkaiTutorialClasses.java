/*
 * Holds fixed, read-only guide data for the HUD. It covers the six stat keys with their display
 * labels, effect text and scaling labels, plus one record per class that ranks those stats and
 * gives advice for each. Callers look up a class with de, which never returns null and falls back
 * to GENERICO. They then ask the returned record to order the six stats, rank one, or fetch its
 * advice line. Every collection is built with List.of or Map.of, so all of it is immutable,
 * shared, and needs no setup order before use.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What every class should put its points into: the six stats, ranked for each class, with the reason
 * behind each one.
 */
public final class ZenkaiTutorialClasses {

    /**
     * Private so the holder is never instantiated; every other member is static.
     */
    private ZenkaiTutorialClasses() {}

    /** The six stats, in a fixed order. */
    public static final List<String> STATS = List.of("str", "skp", "res", "vit", "pwr", "ene");

    /**
     * Keyed by the same strings as STATS. Map.of has no defined iteration order, so code that
     * shows stats in order should walk STATS and look labels up here. Map.of also rejects a
     * repeated key with an exception when the class loads.
     */
    public static final Map<String, String> ROTULO = Map.of(
        "str", "STR", "skp", "SKP", "res", "RES", "vit", "VIT", "pwr", "PWR", "ene", "ENE");

    /** Plain-language effect of each stat. */
    public static final Map<String, String> EFEITO = Map.of(
        "str", "Melee damage. Harder hits also spend more Stamina.",
        "skp", "Strike attack damage.",
        "res", "Two things at once: max Stamina, and the damage you shrug off.",
        "vit", "Your health pool.",
        "pwr", "Ki damage. Stronger blasts also spend more Ki.",
        "ene", "Your max Ki.");

    /** Scaling label per stat; RES is shown as DEF. */
    public static final Map<String, String> ESCALA = Map.of(
        "str", "STR", "skp", "SKP", "res", "DEF",
        "vit", "VIT", "pwr", "PWR", "ene", "ENE");

    /** One stat and why THIS class should want it, in the player's words rather than the server's. */
    public record Foco(String stat, String porque) {}

    /**
     * One class and where its points actually go.
     *
     * @param foco       In order: the stats worth feeding, best return first.
     * @param secundario The remaining stats, each with its own advice.
     */
    public record Classe(
        String id,
        String nome,
        String identidade,
        String passiva,
        List<Foco> foco,
        List<Foco> secundario,
        String nota
    ) {
        /**
         * Only the foco list is checked, so a stat listed in secundario gives false. Matching uses
         * equals, so it is case-sensitive: "STR" never matches "str", unlike the class lookup in
         * de.
         */
        public boolean ehFoco(String stat) {
            for (Foco f : foco) if (f.stat().equals(stat)) return true;
            return false;
        }

        /** 1 = build this first. 0 = not one of your stats: leave it at the base. */
        public int prioridade(String stat) {
            // Returns the 1-based position in foco. For warrior (str, vit, res), prioridade("vit")
            // is 2.
            for (int i = 0; i < foco.size(); i++) {
                // Adding 1 keeps 0 free to mean "not a focus stat".
                if (foco.get(i).stat().equals(stat)) return i + 1;
            }
            // Every secondary stat and any unknown key land here with 0, so 0 alone cannot tell
            // them apart. Every stat of GENERICO also ends here because its lists are empty.
            return 0;
        }

        /** Favourites first, then the rest of the six, so every stat has its line in the advice. */
        public List<String> ordem() {
            // The capacity of 6 is only a hint. The list holds foco.size() + secundario.size()
            // entries, which is six for each class in CLASSES (3+3, or 2+4 for martial artist) and
            // zero for GENERICO.
            List<String> out = new ArrayList<>(6);
            // Focus stats come first, in rank order, so the list position matches prioridade - 1
            // for these entries.
            for (Foco f : foco) out.add(f.stat());
            // Secondary stats follow in their listed order. For warrior the full result is str,
            // vit, res, skp, ene, pwr.
            for (Foco f : secundario) out.add(f.stat());
            // A fresh ArrayList is built on each call, so a caller may sort or edit it without
            // touching the record's immutable lists.
            return out;
        }

        /**
         * Returns the advice text for a stat, searching foco before secundario; the first match
         * wins.
         */
        public String conselho(String stat) {
            // Example: for tank, "res" is found here and returns the "Your single best stat" line.
            for (Foco f : foco) if (f.stat().equals(stat)) return f.porque();
            // Example: for tank, "pwr" misses foco and returns "Ki damage. Low return for you."
            // from this list.
            for (Foco f : secundario) if (f.stat().equals(stat)) return f.porque();
            // The empty string is returned for a key in neither list, and for every stat of
            // GENERICO.
            return "";
        }
    }

    /**
     * With an empty id, empty passiva and empty lists, this record gives false from ehFoco, 0 from
     * prioridade, an empty list from ordem and "" from conselho for any stat. Only nome,
     * identidade and nota carry text.
     */
    public static final Classe GENERICO = new Classe(
        "", "Your class",
        "Every class rewards different stats. Yours is not in this guide yet.",
        "",
        List.of(), List.of(),
        "Raise all six to set your base, then compare the per point values here and grow into whichever ones pay you the most.");

    /**
     * Keys are the lower-case class ids and match each record's id. de lower-cases its input
     * before lookup, so a key with capitals could never be found. Map.of accepts at most ten
     * key-value pairs and eight are used here, so growing past ten classes would need
     * Map.ofEntries. The map is private; callers reach it only through de and conhecida.
     */
    private static final Map<String, Classe> CLASSES = Map.of(

        "warrior", new Classe(
            "warrior", "Warrior",
            "The front line. You win by landing melee hits and never stopping.",
            "Three melee hits in a row give you a Fury stack, up to 5. Each stack raises Stamina regen by 10%, and at 5 stacks you also punch through 10% of enemy defense. Stop hitting and the stacks fade.",
            List.of(
                new Foco("str", "Your melee damage, and your second best return in the game. Every Fury stack starts with a landed melee hit, so STR is what turns your own passive on."),
                new Foco("vit", "Health. Fury only pays while you stay in swinging range, and you cannot stay in range on a small pool."),
                new Foco("res", "Worth double to you: it raises max Stamina AND defense. Melee spends Stamina, and your passive pays you back in Stamina regen, which does nothing if the pool is tiny.")
            ),
            List.of(
                new Foco("skp", "Strike Power. Good to have in your base, but STR pays you more per point and is what builds Fury."),
                new Foco("ene", "Max Ki. Worth the base point for flying and the odd blast; your damage does not come from here."),
                new Foco("pwr", "Ki damage, and your worst return in the game, under a third of what a Spiritualist gets. Base point is plenty.")
            ),
            ""
        ),

        "berserker", new Classe(
            "berserker", "Berserker",
            "A glass cannon that gets stronger as it bleeds. You are built to fight hurt.",
            "Below 66% health you gain 25% health regen and 10% crit chance. Below 33% that becomes 75% regen and 25% crit.",
            List.of(
                new Foco("str", "The highest melee return of any class. This is your entire offense, and you are the best in the game at it."),
                new Foco("vit", "The highest health return in the game, and not for safety: your passive only switches on below 66% health, so a bigger pool is a bigger window where you are dangerous and still standing."),
                new Foco("res", "Max Stamina and defense. It comes third because your defense return is modest, but the Stamina pool is what keeps you swinging while the low health passive does its work.")
            ),
            List.of(
                new Foco("skp", "Strike Power. Fine for your base, but STR pays you more per point."),
                new Foco("ene", "Max Ki. Base point only: you have almost no ki damage to spend it on."),
                new Foco("pwr", "The worst ki return in the game. One point for the base, then leave it.")
            ),
            ""
        ),

        "martialartist", new Classe(
            "martialartist", "Martial Artist",
            "The finisher. Your damage grows as the enemy weakens.",
            "Strike attacks deal up to 25% more damage based on health the target is missing. Nothing above 75% health, full bonus at or below 25%.",
            List.of(
                new Foco("skp", "Strike damage, your main stat and the best return of any class. Read this twice: SKP is not STR. Your passive boosts STRIKE attacks only, and SKP is what scales them."),
                new Foco("vit", "Health. Your bonus only arrives once the enemy is already hurt, so you have to survive the first half of the fight to ever collect it.")
            ),
            List.of(
                new Foco("str", "Melee damage, and the classic Martial Artist trap. Fine in your base, but your passive ignores it and SKP pays you nearly twice as much per point."),
                new Foco("ene", "Max Ki. Useful for flight, not for your damage."),
                new Foco("res", "Defense and max Stamina. Worth the base point, but health serves you better."),
                new Foco("pwr", "Ki damage. Low return, and your passive does not touch ki attacks.")
            ),
            ""
        ),

        "spiritualist", new Classe(
            "spiritualist", "Spiritualist",
            "A ki caster. You fight at range and you pay for every attack in Ki.",
            "Damaging ki attacks come off cooldown 20% faster. Ones that also apply a debuff get 15% instead, but the debuff lasts 25% longer.",
            List.of(
                new Foco("pwr", "Ki damage, and the highest return of any class, more than three times what a Warrior gets. Every attack you own scales off this."),
                new Foco("ene", "Max Ki, and the single biggest return in the entire game. Your passive hands you shorter cooldowns, which is worth nothing if the bar is empty when they come back."),
                new Foco("vit", "Health. You have the weakest defense in the game, so your health pool is the only thing between you and one bad hit.")
            ),
            List.of(
                new Foco("res", "Defense and max Stamina. Take the base point, but this is the worst defense return in the game: you answer trouble with range, not armor."),
                new Foco("skp", "Strike damage, one of your two worst returns. Base point only."),
                new Foco("str", "Melee damage, your other worst return. If you are punching, something already went wrong.")
            ),
            ""
        ),

        "paladin", new Classe(
            "paladin", "Paladin",
            "The shield of your party. Damage aimed at your allies lands on you instead.",
            "15% of the damage your party members take is redirected to you, and you heal for 15% of the damage your party members deal.",
            List.of(
                new Foco("str", "Your melee damage. You heal from damage your party deals and you hold the enemy's attention, so you have to be trading hits, not watching the fight from the back."),
                new Foco("vit", "Health. You are carrying a slice of the incoming damage of your whole party, so your pool is doing the work of several people."),
                new Foco("res", "Defense and max Stamina, and the second best defense return in the game. You are one of only two classes that takes damage on purpose for other people, so cutting every hit pays you twice.")
            ),
            List.of(
                new Foco("skp", "Strike damage, and your best return after the three above. Worth growing once your survival is settled."),
                new Foco("ene", "Max Ki. Base point only: low return and little to spend it on."),
                new Foco("pwr", "Ki damage. Low return, and none of your healing comes from it.")
            ),
            ""
        ),

        "tank", new Classe(
            "tank", "Tank",
            "The wall. You are built to be hit and to still be standing afterwards.",
            "Half of your Stamina regen is granted again as bonus health regen. Healing you receive is 25% more effective. Below 30% health both of those double.",
            List.of(
                new Foco("res", "Your single best stat, and it pays you twice: the highest defense return in the game AND max Stamina. Your passive turns Stamina regen into health regen, so RES literally heals you."),
                new Foco("str", "Your melee damage. A wall that hurts nobody gets ignored, and being ignored is how a Tank loses: you need enough hit to be worth attacking."),
                new Foco("vit", "Health, your second highest return. A bigger pool gives your regen, and the healing you receive, more to work with.")
            ),
            List.of(
                new Foco("skp", "Strike damage. Base point; your damage stays modest by design."),
                new Foco("pwr", "Ki damage. Low return for you."),
                new Foco("ene", "Max Ki, your lowest return of all. One point and move on.")
            ),
            "Your damage will always be modest, and that is the trade: you also earn 25% more TP than most classes, so you grow faster than they do."
        ),

        "cleric", new Classe(
            "cleric", "Cleric",
            "The healer. You keep everyone else alive, and you are fragile while doing it.",
            "Healing ki attacks come off cooldown 20% faster. Ones that also buff an ally get 15% instead, but the buff lasts 25% longer.",
            List.of(
                new Foco("ene", "Max Ki. Every heal you cast is a ki attack, and your return here is second only to the Spiritualist. Running dry mid fight is how a Cleric loses a fight for the whole party."),
                new Foco("pwr", "Ki damage, and for you it is not only damage: your heals ARE ki attacks, so this is the stat that scales what you do for the party. Take it right after ENE."),
                new Foco("vit", "Health, and your weakest return in the game. You still need it, precisely because you have the lowest health scaling of any class and enemies come looking for the healer.")
            ),
            List.of(
                new Foco("res", "Read this one carefully, because it is split: you have the best max Stamina return in the game here, but one of the worst defense returns. Base point, and grow it only if Stamina is what is limiting you."),
                new Foco("skp", "Strike damage. Base point only; this is not your job."),
                new Foco("str", "Melee damage, one of your worst returns. Stay out of reach.")
            ),
            "You are the cheapest class in the game to grow: you earn 25% more TP and pay 10% less for every point."
        ),

        "unversed", new Classe(
            "unversed", "Unversed",
            "The hybrid. You switch between fists and ki, and each one powers up the other.",
            "Firing a ki attack readies your next 3 melee hits for 15% more damage (8 s). Landing 3 melee hits readies your next ki attacks for 15% more damage (8 s). A Strike cast while your melee is readied gets 15% more for 3 s.",
            List.of(
                new Foco("str", "Melee damage. Half of your rhythm is the punch after the ki attack, so this is one of your two damage stats."),
                new Foco("pwr", "Ki damage, the other half: the ki attack after three hits. Grow it next to STR, never far behind."),
                new Foco("vit", "Health. You fight up close half of the time, so you need the pool.")
            ),
            List.of(
                new Foco("skp", "Strike damage. Your Strike gets the bonus too, so it is worth more than a base point once STR and PWR are settled."),
                new Foco("res", "Defense and max Stamina. Base point, then only if you are dying."),
                new Foco("ene", "Max Ki. Enough to keep the ki half of the rhythm going.")
            ),
            "Your base stats are spread evenly and your scaling is average everywhere: you trade peak damage for always having a bonus ready."
        )
    );

    /** Case-insensitive lookup; null, blank or unknown ids fall back to {@link #GENERICO}. */
    public static Classe de(String id) {
        // The null check runs first so isBlank is never called on null. isBlank also treats
        // whitespace-only ids such as "  " as blank, and those return GENERICO.
        if (id == null || id.isBlank()) return GENERICO;
        // Locale.ROOT keeps lower-casing independent of the player's default locale, so "WARRIOR"
        // always becomes "warrior". The id is not trimmed, so " warrior" with a leading space
        // misses and falls through to GENERICO.
        Classe c = CLASSES.get(id.toLowerCase(Locale.ROOT));
        // An unknown id also gets GENERICO, so the result is never null and callers can use it
        // without a null check.
        return c == null ? GENERICO : c;
    }

    /**
     * Because de never returns null, this is how a caller can tell a real class from the generic
     * fallback. It normalizes the id the same way de does, so it is true exactly when de returns
     * an entry from CLASSES.
     */
    public static boolean conhecida(String id) {
        // Short-circuit evaluation returns false for null before toLowerCase is reached. A blank
        // id is not a key, so it also gives false, matching the blank case in de.
        return id != null && CLASSES.containsKey(id.toLowerCase(Locale.ROOT));
    }
}
